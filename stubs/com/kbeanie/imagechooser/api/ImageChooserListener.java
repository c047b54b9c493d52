/*
 * Stand-in for the kbeanie image-chooser's ImageChooserListener, which no registry here serves.
 * Only the two callbacks the app implements; ImageChooserManager calls them on the main thread.
 */
package com.kbeanie.imagechooser.api;

public interface ImageChooserListener {

	void onImageChosen(ChosenImage image);

	void onError(String reason);
}
