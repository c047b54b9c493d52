/*
 * Handles content shared into the app. It collects the incoming stream URIs, sorts them into image
 * and video lists by MIME type, and after a confirmation dialog moves each file into a vault
 * folder under the secure image or video path. The move runs in two background tasks, photos first
 * and videos after them: the photo task starts the video task, and the last task to run closes the
 * activity. Both tasks share the loading dialog and the timestamp field, and each source directory
 * is mapped to one vault subfolder through the database helper. After each batch, a backup task
 * rewrites a text dump of the matching table in that vault root.
 */
package quaridor.applockzilla;

import quaridor.applockzilla.utils.Constants;
import quaridor.applockzilla.utils.DatabaseHelper;
import quaridor.applockzilla.utils.Utils;

import android.app.Activity;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.ContentResolver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import java.io.BufferedWriter;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.FileWriter;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.Random;

public class HidePhotoDialogActivity extends Activity {
	Dialog dialog;
	/**
	 * filesUris holds every shared URI. imagesUris and videosUris are subsets picked by MIME type,
	 * so a URI whose type contains neither word stays only in filesUris.
	 */
	ArrayList<Uri> filesUris;
	ArrayList<Uri> imagesUris;
	ArrayList<Uri> videosUris;

	/**
	 * Name of the vault subfolder for the file being moved. The move loops overwrite it for each
	 * file, either with a fresh value or with the one the database already holds for that file's
	 * source directory.
	 */
	String timestamp;
	/**
	 * Progress dialog shared by both move tasks; each task's onPreExecute replaces it with its
	 * own.
	 */
	ProgressDialog loading = null;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		Intent receivedIntent = getIntent();
		String receivedAction = receivedIntent.getAction();
		receivedIntent.getType();
		filesUris = new ArrayList<Uri>();
		imagesUris = new ArrayList<Uri>();
		videosUris = new ArrayList<Uri>();

		// Seed value built from the current milliseconds followed by a five-digit random number,
		// e.g. 123456 ms and 40213 give "12345640213". The move loops replace it before any use.
		timestamp = System.currentTimeMillis()
				+ String.valueOf(randInt(10000, 99999));

		// Only the two share actions fill the lists. Any other action leaves all three lists
		// empty, which later makes the activity finish without showing the dialog.
		if (receivedAction != null
				&& (receivedAction.equals(Intent.ACTION_SEND_MULTIPLE) || receivedAction
						.equals(Intent.ACTION_SEND))) {

			if (receivedAction.equals(Intent.ACTION_SEND_MULTIPLE)) {

				// getExtras() is dereferenced directly, so these branches assume the share intent
				// carries an extras bundle.
				if (receivedIntent.getExtras().containsKey(
						Intent.EXTRA_STREAM)) {
					ArrayList<Uri> imageUris = receivedIntent
							.getParcelableArrayListExtra(Intent.EXTRA_STREAM);
					filesUris.addAll(imageUris);
				}
			} else if (receivedAction.equals(Intent.ACTION_SEND)) {
				if (receivedIntent.getExtras().containsKey(
						Intent.EXTRA_STREAM)) {
					Uri imageUri = (Uri) receivedIntent.getExtras().get(
							Intent.EXTRA_STREAM);
					filesUris.add(imageUri);
				}
			}
			
		
			Log.d("URIS", filesUris.toString() + " ");
			ContentResolver cR = getContentResolver();
			// Classification is by substring: a type such as "image/jpeg" lands in imagesUris and
			// "video/mp4" in videosUris, while a null or empty type from the resolver is skipped.
			for (int i = 0; i < filesUris.size(); i++) {
				String type1 = cR.getType(filesUris.get(i));
				if(!TextUtils.isEmpty(type1)){
					if (type1.contains("image")) {
						imagesUris.add(filesUris.get(i));
					}
					if (type1.contains("video")) {
						videosUris.add(filesUris.get(i));
					}
				}
			}
		}

		dialog = new Dialog(this);
		dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		// Cancelling the dialog, by the back key or a touch outside, ends the activity, since
		// nothing else is on screen.
		dialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
			@Override
			public void onCancel(DialogInterface d) {
				finish();
			}
		});
		dialog.setContentView(R.layout.dialog_profile_conflict_confirm);
		TextView titleTextView, descriptionTextView;
		Button positiveButton, negativeButton;

		titleTextView = (TextView) dialog.findViewById(R.id.titleTextView);
		titleTextView.setText(getString(R.string.confirmation));

		descriptionTextView = (TextView) dialog
				.findViewById(R.id.descriptionTextView);
		descriptionTextView.setText(getString(R.string.hide_selected_file, "AppLockZilla"));

		positiveButton = (Button) dialog.findViewById(R.id.dialogPositiveButton);
		positiveButton.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				// Photos are handled first, and the photo task starts the video task itself
				// afterwards. So this starts the video task directly only when there are no
				// images, and if neither list has entries the click does nothing.
				if(imagesUris.size()>0){
					new movingphotos().execute();
				}else if(videosUris.size()>0){
					new movingVideos().execute();
					
				}

			}
		});
		negativeButton = (Button) dialog.findViewById(R.id.dialogNegativeButton);
		negativeButton.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				if (dialog.isShowing()) {
					dialog.dismiss();
				}
				finish();
			}
		});
		Utils.setFontStyleWhitneySemiBold(getContext(), titleTextView, -1);
		Utils.setFontStyleWhitneyMedium(getContext(), descriptionTextView, -1);
		Utils.setFontStyleWhitneySemiBold(getContext(), positiveButton, -1);
		Utils.setFontStyleWhitneySemiBold(getContext(), negativeButton, -1);
		
		
		// When the check returns true, the dialog is shown only if something was shared. Otherwise
		// the purchase screen is launched and this activity ends at once.
		if (Utils.checkUserIsFreeOrPaid(getContext())) {
			
			if(filesUris.size()>0){
				dialog.show();
			}else{
				finish();
			}
			
		} else {
			Intent intent = new Intent(getContext(), InAppPurchaseActivity.class);
			startActivityForResult(intent, Constants.START_ACTIVITY_FOR_RESULT);
			finish();
		}
	}

	@Override
	protected void onDestroy() {
		// Dismissing here keeps the dialog window from outliving the activity that owns it.
		if (dialog != null && dialog.isShowing()) {
			dialog.dismiss();
		}
		super.onDestroy();
	}

	/**
	 * Returns the activity itself, for use inside the anonymous listeners and inner task classes
	 * where this refers to another object.
	 */
	private Context getContext() {
		return HidePhotoDialogActivity.this;
	}

	/**
	 * Returns a value in the inclusive range min..max: nextInt(max - min + 1) yields 0..max-min,
	 * and then min is added. For 10000 and 99999 this is nextInt(90000) + 10000, so the result
	 * always has five digits.
	 */
	public int randInt(int min, int max) {

		// Usually this can be a field rather than a method variable
		Random rand = new Random();

		// nextInt is normally exclusive of the top value,
		// so add 1 to make it inclusive
		int randomNum = rand.nextInt((max - min) + 1) + min;
		return randomNum;
	}

	public String processImageUri(String _uri) {
		String filePathOriginal = "";
		if (_uri != null) {
			if (_uri.startsWith("content:")) {
				filePathOriginal = getAbsoluteImagePathFromUri(Uri.parse(_uri));
			}

			if (_uri.matches("https?://\\w+\\.googleusercontent\\.com/.+")) {
				filePathOriginal = _uri;
			}

			if (_uri.startsWith("file://")) {
				filePathOriginal = _uri.substring(7);
			}
		}
		return filePathOriginal;
	}

	/**
	 * Compares canonical paths so that links or ".." segments cannot hide that a path lies in this
	 * app's own data directory. The separator suffix keeps a sibling such as "dataX" from matching
	 * "data". Any IOException counts as inside, so the caller skips that file.
	 */
	private boolean isInsideAppDataDir(String path) {
		try {
			String base = new File(getApplicationInfo().dataDir).getCanonicalPath();
			String target = new File(path).getCanonicalPath();
			return target.equals(base)
					|| target.startsWith(base + File.separator);
		} catch (IOException e) {
			return true;
		}
	}

	/**
	 * Retrieves absolute image path from Uri. For
	 * (com.google.android.gallery3d) content the Uri itself is returned.
	 */
	protected String getAbsoluteImagePathFromUri(Uri imageUri) {
		// Rewrites the old gallery3d authority to the newer one before querying. For that provider
		// the URI string itself is returned; otherwise the result is the DATA column of the first
		// row. A null cursor, no rows, or no DATA column all give "", and the cursor is closed in
		// finally whichever branch runs.
		String[] proj = { MediaStore.Images.Media.DATA,
				MediaStore.Images.Media.DISPLAY_NAME };
		String filePath = "";
		if (imageUri.toString().startsWith(
				"content://com.android.gallery3d.provider")) {
			imageUri = Uri.parse(imageUri.toString().replace(
					"com.android.gallery3d", "com.google.android.gallery3d"));
		}

		Cursor cursor = getContentResolver().query(imageUri, proj, null, null, null);
		if (cursor == null) {
			return filePath;
		}
		try {
			boolean hasRow = cursor.moveToFirst();

			if (imageUri.toString().startsWith(
					"content://com.google.android.gallery3d")) {
				filePath = imageUri.toString();
			} else {
				int file_ColumnIndex = cursor
						.getColumnIndex(MediaStore.Images.Media.DATA);

				if (hasRow && file_ColumnIndex >= 0) {
					filePath = cursor.getString(file_ColumnIndex);
				}
			}
		} finally {
			cursor.close();
		}

		return filePath;
	}

	
	
	/**
	 * Creates the photo vault subfolder with the given name under the secure image path. An
	 * existing directory is left as is, and a failure is only printed, so callers cannot count on
	 * the folder existing afterwards.
	 */
	public void createSecuredirectoryifNotExist(
			String encrypteddirectoryName) {

		File direct = new File(Constants.secureImagesvoltpath
				+ encrypteddirectoryName);
		if (direct.exists() && direct.isDirectory()) {
			System.out.println("Directory exist");
		} else {
			try {
				if (direct.mkdirs()) {
					System.out.println("Directory created");
				} else {
					System.out.println("Directory is not created");
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

	/**
	 * Same as the photo variant, but under the secure video path.
	 */
	public void createVideoSecuredirectoryifNotExist(
			String encrypteddirectoryName) {

		File direct = new File(Constants.secureVideosvoltpath
				+ encrypteddirectoryName);
		if (direct.exists() && direct.isDirectory()) {
			System.out.println("Directory exist");
		} else {
			try {
				if (direct.mkdirs()) {
					System.out.println("Directory created");
				} else {
					System.out.println("Directory is not created");
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

	
	/**
	 * Copies inputPath+inputFile to outputPath+inputFile in 1 KB chunks, then deletes the source.
	 * Both paths must end with a separator because they are joined directly. The source is deleted
	 * only after the copy has been flushed and closed.
	 */
	private void moveFile(String inputPath, String inputFile, String outputPath) {

		InputStream in = null;
		OutputStream out = null;
		boolean copied = false;
		try {

			// create output directory if it doesn't exist
			File dir = new File(outputPath);
			if (!dir.exists()) {
				dir.mkdirs();
			}

			in = new FileInputStream(inputPath + inputFile);
			out = new FileOutputStream(outputPath + inputFile);

			byte[] buffer = new byte[1024];
			int read;
			while ((read = in.read(buffer)) != -1) {
				out.write(buffer, 0, read);
			}
			in.close();

			// write the output file
			out.flush();
			out.close();
			// Set only after a complete write, so the finally block can tell a finished copy from
			// a partial one.
			copied = true;

			// delete the original file
			new File(inputPath + inputFile).delete();

		} catch (FileNotFoundException fnfe1) {
			Log.e("tag", fnfe1.getMessage());
			fnfe1.printStackTrace();
		} catch (Exception e) {
			Log.e("tag", e.getMessage());
			e.printStackTrace();
		} finally {
			if (in != null) {
				try {
					in.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
			if (out != null) {
				try {
					out.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
				// A partial output file left by a failed copy is removed, so the caller's later
				// existence check on the destination reports the failure.
				if (!copied) {
					new File(outputPath + inputFile).delete();
				}
			}
		}

	}

	/**
	 * Moves every image URI into the photo vault and shows "done/total" progress, then triggers
	 * the photos table backup. On completion it either starts the video task or closes the
	 * activity.
	 */
	public class movingphotos extends AsyncTask<Void, String, Void> {
		/**
		 * Counts files whose copy fallback left no destination file. Entries skipped for an empty
		 * path, a path inside app data, or no parent are neither counted nor reported in progress,
		 * so the final moved count can stay below the total.
		 */
		int failedmoves = 0;

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			
			try {
				loading = ProgressDialog.show(getContext(), getString(R.string.please_wait), getString(R.string.moving_photos));				
			} catch (Exception e) {
			}

		}

		/*
		 * The method doInBackground executes in a background thread, separate
		 * from the UI thread.
		 */
		@Override
		protected Void doInBackground(Void... params) {
			DatabaseHelper dbh = new DatabaseHelper(getContext());
			DatabaseHelper.initializeInstance(getContext(), dbh);

			
			int totalFilesToMove = imagesUris.size();
			int filesmoved = 0;
			
			for (int i = 0; i < imagesUris.size(); i++) {
				
				String sourcePath = processImageUri(imagesUris.get(i).toString());
				if (TextUtils.isEmpty(sourcePath) || isInsideAppDataDir(sourcePath)) {
					continue;
				}
				File fileinDirectory = new File(sourcePath);

				File parentDirectory = fileinDirectory.getParentFile();
				if (parentDirectory == null) {
					continue;
				}
				
				// Looks up the vault folder already assigned to this source directory. Reusing it
				// keeps all files from one folder together, and a new value is stored only for
				// directories not yet seen.
				String isexisttimestamp = dbh.checkDerictoryAlreadyExistInPhotoVolt(parentDirectory
								.getAbsolutePath());
				
				if (TextUtils.isEmpty(isexisttimestamp)) {
					timestamp = System.currentTimeMillis()
							+ String.valueOf(randInt(10000, 99999));
					// insertvalues into db add and move
					dbh.insertIntoPhotoVoltTable(
							parentDirectory.getAbsolutePath(), timestamp);
					
				} else {
					timestamp = isexisttimestamp;
				}

				createSecuredirectoryifNotExist(timestamp);
				
				File newfilee = new File(Constants.secureImagesvoltpath
						+ timestamp + "/" + fileinDirectory.getName());

				// renameTo succeeds only within one filesystem; when it fails, the code falls back
				// to copy-and-delete in moveFile.
				boolean d = fileinDirectory.renameTo(newfilee);
				if (d) {
					Log.d("file moved", "true " + newfilee.getPath());					
					//clear from media table
					try {
						// Single quotes are doubled so the path can sit inside the quoted literal
						// of the where clause, which removes the media index row for the old
						// location.
						String fileName = fileinDirectory.getPath().replaceAll(
								"'", "''");
						getContentResolver().delete(
								MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
								MediaStore.Images.Media.DATA + "='" + fileName + "'",
								null);

					} catch (Exception e) {
						e.printStackTrace();
					}
					
					filesmoved++;
					publishProgress(String.valueOf(filesmoved) + "/" + totalFilesToMove);					
					
				} else {
					// move file to protected voult
					moveFile(parentDirectory.getAbsolutePath() + "/",
							fileinDirectory.getName(),
							Constants.secureImagesvoltpath + timestamp + "/");
					// moveFile returns nothing, so the existence of the destination file is the
					// only sign that the copy worked.
					if (!newfilee.exists()) {
						failedmoves++;
						continue;
					}
					
					filesmoved++;
					publishProgress(String.valueOf(filesmoved) + "/" + totalFilesToMove);					

					
					// let the media store refresh the old location
					try {
						// The old path no longer exists, so scanning it lets the media index drop
						// the entry.
						sendBroadcast(new Intent(
								Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, Uri.parse("file://"
										+ fileinDirectory.getPath())));

					} catch (Exception e) {
						e.printStackTrace();
					}
				}
			}
			try {
				// Sent once after the loop; a failure here does not affect files already moved.
				sendBroadcast(new Intent(Intent.ACTION_MEDIA_MOUNTED,
						Uri.parse("file://" + Environment.getExternalStorageDirectory())));

			} catch (Exception e) {
				e.printStackTrace();
			}
			
			// The backup runs after all moves, so the dump includes any directory rows inserted in
			// this loop.
			new BackupForPhotosTable().execute();
			
			return null;
		}

		@Override
		protected void onProgressUpdate(String... values) {
			super.onProgressUpdate(values);
			
			// values[0] is the "moved/total" string from publishProgress, e.g. "3/10".
			loading.setMessage(values[0]+"  "+getString(R.string.moving_photos));
		}
		
		@Override
		protected void onPostExecute(Void result) {
			super.onPostExecute(result);
			
			try {
				if(loading.isShowing()){
					loading.dismiss();
				}
			} catch (Exception e) {
			}
			

			
			// Shared content can mix images and videos, so the video batch continues from here.
			// The activity is finished here only when there are no videos to move.
			if (videosUris.size()>0) {
				new movingVideos().execute();
			} else {
				if (dialog.isShowing()) {
					dialog.dismiss();
				}
				finish();
			}
			// The message depends only on failedmoves, so a batch with skipped entries still shows
			// the done text.
			Toast.makeText(getContext(),
					failedmoves > 0 ? getString(R.string.moving_photos_failed) : getString(R.string.moving_photos_done), Toast.LENGTH_LONG).show();
		}

	}

	/**
	 * Follows the same flow as the photo task, but over videosUris, the video table methods and
	 * the secure video path. It always finishes the activity when done.
	 */
	public class movingVideos extends AsyncTask<Void, String, Void> {
		int failedmoves = 0;

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			
			try {
				loading = ProgressDialog.show(getContext(), getString(R.string.please_wait), getString(R.string.moving_videos));				
			} catch (Exception e) {
			}

		}

		/*
		 * The method doInBackground executes in a background thread, separate
		 * from the UI thread.
		 */
		@Override
		protected Void doInBackground(Void... params) {

			
			DatabaseHelper dbh = new DatabaseHelper(getContext());
			DatabaseHelper.initializeInstance(getContext(), dbh);

			int totalFilesToMove = videosUris.size();
			int filesmoved = 0;
			
			for (int i = 0; i < videosUris.size(); i++) {

				Log.d("VVVVV", processImageUri(videosUris.get(i).toString())+" ");
				
				// The same path resolver, with its image-column query, serves videos as well as
				// photos.
				String sourcePath = processImageUri(videosUris.get(i).toString());
				if (TextUtils.isEmpty(sourcePath) || isInsideAppDataDir(sourcePath)) {
					continue;
				}
				File fileinDirectory = new File(sourcePath);
				

				File parentDirectory = fileinDirectory.getParentFile();
				if (parentDirectory == null) {
					continue;
				}

				// Video directories are looked up and inserted through the video-table methods,
				// independently of the photo lookups.
				String isexisttimestamp = dbh.checkDerictoryAlreadyExistInVideoVolt(parentDirectory
								.getAbsolutePath());
				if (TextUtils.isEmpty(isexisttimestamp)) {
					timestamp = System.currentTimeMillis()
							+ String.valueOf(randInt(10000, 99999));
					// insertvalues into db add and move
					dbh.insertIntoVideoVoltTable(
							parentDirectory.getAbsolutePath(), timestamp);

				} else {
					timestamp = isexisttimestamp;
				}
				
				createVideoSecuredirectoryifNotExist(timestamp);				

				File newfilee = new File(Constants.secureVideosvoltpath
						+ timestamp + "/" + fileinDirectory.getName());

				boolean d1 = fileinDirectory.renameTo(newfilee);
				if (d1) {
					//clear media table
					try {
						String fileName = fileinDirectory.getPath().replaceAll(
								"'", "''");
						getContentResolver().delete(
								MediaStore.Video.Media.EXTERNAL_CONTENT_URI,
								MediaStore.Video.Media.DATA + "='" + fileName + "'",
								null);
					} catch (Exception e) {
						e.printStackTrace();
					}
					filesmoved++;
					publishProgress(String.valueOf(filesmoved) + "/" + totalFilesToMove);
					
				} else {
					// move file to protected voult
					moveFile(parentDirectory.getAbsolutePath() + "/",
							fileinDirectory.getName(),
							Constants.secureVideosvoltpath + timestamp + "/");
					// As in the photo task, a missing destination after the copy fallback is the
					// only failure signal.
					if (!newfilee.exists()) {
						failedmoves++;
						continue;
					}
					
					filesmoved++;
					publishProgress(String.valueOf(filesmoved) + "/" + totalFilesToMove);
					// let the media store refresh the old location
					try {
						sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE,
								Uri.parse("file://" + fileinDirectory.getPath())));
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
			}
			try {
				sendBroadcast(new Intent(Intent.ACTION_MEDIA_MOUNTED,
						Uri.parse("file://" + Environment.getExternalStorageDirectory())));
			} catch (Exception e) {
				e.printStackTrace();
			}
			new BackupForVideosTable().execute();
			
			return null;
		}

		@Override
		protected void onProgressUpdate(String... values) {
			super.onProgressUpdate(values);
			
			loading.setMessage(values[0]+"  "+getString(R.string.moving_videos));
		}
		
		@Override
		protected void onPostExecute(Void result) {
			super.onPostExecute(result);
			
			try {
				if(loading.isShowing()){
					loading.dismiss();
				}
			} catch (Exception e) {
			}
			
			
			// Last step of the whole flow: the dialog is closed and the activity finished whether
			// or not the photo task ran first.
			if (dialog.isShowing()) {
				dialog.dismiss();
			}
			finish();
			Toast.makeText(getContext(),
					failedmoves > 0 ? getString(R.string.moving_videos_failed) : getString(R.string.moving_videos_done), Toast.LENGTH_LONG).show();
		}

	}

	/**
	 * Replaces photosTableBackup.txt in the image vault root with the text the database helper
	 * generates for the photos table. The file is written only when createNewFile reports a fresh
	 * file, so a failure there leaves no backup.
	 */
	private class BackupForPhotosTable extends AsyncTask<Void, Void, Void> {

		@Override
		protected Void doInBackground(Void... params) {
			File databaseBackupFile = new File(
					Constants.secureImagesvoltpath
							+ "photosTableBackup.txt");
			boolean isfileCreated = false;
			try {
				// The old backup is deleted first so that createNewFile can return true; an
				// existing file would make it return false, and the write would be skipped.
				databaseBackupFile.delete();
				isfileCreated = databaseBackupFile.createNewFile();

			} catch (IOException e1) {
				e1.printStackTrace();
			}

			if (isfileCreated) {

				DatabaseHelper dbh = new DatabaseHelper(getContext());
				DatabaseHelper.initializeInstance(getContext(), dbh);

				String data = dbh.generateBackupFileForPhotosTable();
				BufferedWriter bw = null;
				try {
					FileWriter fw = new FileWriter(
							databaseBackupFile.getAbsoluteFile());
					bw = new BufferedWriter(fw);
					bw.write(data);
					bw.close();
					
				} catch (IOException e) {
					e.printStackTrace();
				} finally {
					if (bw != null) {
						try {
							// This second close has no effect after the close in the try block; it
							// covers the case where write throws before reaching that close.
							bw.close();
						} catch (IOException e) {
							e.printStackTrace();
						}
					}
				}

			}
			return null;
		}

		@Override
		protected void onPostExecute(Void result) {
			super.onPostExecute(result);
		}
	}

	/**
	 * Same as the photos backup, but for the video table in the video vault root.
	 */
	private class BackupForVideosTable extends AsyncTask<Void, Void, Void> {

		@Override
		protected Void doInBackground(Void... params) {
			File databaseBackupFile = new File(
					Constants.secureVideosvoltpath
							+ "videosTableBackup.txt");
			boolean isfileCreated = false;
			try {
				databaseBackupFile.delete();
				isfileCreated = databaseBackupFile.createNewFile();

			} catch (IOException e1) {
				e1.printStackTrace();
			}

			if (isfileCreated) {

				DatabaseHelper dbh = new DatabaseHelper(getContext());
				DatabaseHelper.initializeInstance(getContext(), dbh);

				String data = dbh.generateBackupFileForVideosTable();
				BufferedWriter bw = null;
				try {
					FileWriter fw = new FileWriter(
							databaseBackupFile.getAbsoluteFile());
					bw = new BufferedWriter(fw);
					bw.write(data);
					bw.close();
					
				} catch (IOException e) {
					e.printStackTrace();
				} finally {
					if (bw != null) {
						try {
							bw.close();
						} catch (IOException e) {
							e.printStackTrace();
						}
					}
				}

			}
			return null;
		}

		@Override
		protected void onPostExecute(Void result) {
			super.onPostExecute(result);
		}
	}

}
