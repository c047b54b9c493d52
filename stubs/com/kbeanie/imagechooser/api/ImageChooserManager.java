/*
 * Stand-in for the kbeanie image-chooser's ImageChooserManager, which no registry here serves.
 * Only what the app calls: choose() asks the system for an image (ACTION_GET_CONTENT, image/*)
 * with the chooser type as request code, and submit() turns the picked Uri into a file path on a
 * background thread, copying the content into the app's cache dir when it has no file of its own,
 * then calls the listener on the main thread.
 */
package com.kbeanie.imagechooser.api;

import android.app.Activity;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.AsyncTask;
import android.provider.MediaStore;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;

public class ImageChooserManager {

	private final Activity activity;
	private final int type;
	private ImageChooserListener listener;

	/**
	 * type is the request code the result comes back with (291 picks a picture).
	 */
	public ImageChooserManager(Activity activity, int type) {
		this.activity = activity;
		this.type = type;
	}

	public void setImageChooserListener(ImageChooserListener listener) {
		this.listener = listener;
	}

	public void choose() {
		Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
		intent.setType("image/*");
		activity.startActivityForResult(intent, type);
	}

	/**
	 * data is the picker's result Intent.
	 */
	public void submit(int requestCode, Intent data) {
		new ProcessImageTask().execute(data == null ? null : data.getData());
	}

	/**
	 * A file: Uri, or a content: Uri whose MediaStore row names a readable file, gives that file.
	 * Any other Uri is copied into a new file.
	 */
	private String getFilePath(Uri uri) throws Exception {
		if ("file".equals(uri.getScheme())) {
			return uri.getPath();
		}
		Cursor cursor = activity.getContentResolver().query(uri,
				new String[] { MediaStore.Images.Media.DATA }, null, null, null);
		if (cursor != null) {
			String path = null;
			if (cursor.moveToFirst()) {
				path = cursor.getString(0);
			}
			cursor.close();
			if (path != null && new File(path).canRead()) {
				return path;
			}
		}
		File file = new File(activity.getCacheDir(), "chosen_"
				+ System.currentTimeMillis() + ".jpg");
		InputStream in = activity.getContentResolver().openInputStream(uri);
		OutputStream out = new FileOutputStream(file);
		try {
			byte[] buffer = new byte[8192];
			int read;
			while ((read = in.read(buffer)) != -1) {
				out.write(buffer, 0, read);
			}
		} finally {
			in.close();
			out.close();
		}
		return file.getPath();
	}

	class ProcessImageTask extends AsyncTask<Uri, Void, String> {
		String error;

		@Override
		protected String doInBackground(Uri... uris) {
			if (uris[0] == null) {
				error = "No image was picked";
				return null;
			}
			try {
				return getFilePath(uris[0]);
			} catch (Exception e) {
				error = "Could not read the picked image: " + e;
				return null;
			}
		}

		@Override
		protected void onPostExecute(String path) {
			if (path != null) {
				listener.onImageChosen(new ChosenImage(path));
			} else {
				listener.onError(error);
			}
		}
	}
}
