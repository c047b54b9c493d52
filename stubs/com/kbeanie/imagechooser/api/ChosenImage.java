/*
 * Stand-in for the kbeanie image-chooser's ChosenImage, which no registry here serves: the file
 * path of the image the user picked.
 */
package com.kbeanie.imagechooser.api;

public class ChosenImage {

	private final String filePathOriginal;

	ChosenImage(String filePathOriginal) {
		this.filePathOriginal = filePathOriginal;
	}

	public String getFilePathOriginal() {
		return filePathOriginal;
	}
}
