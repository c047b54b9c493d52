/*
 * Lists the files of a vault folder in a grid with lazily made video thumbnails, lets the user
 * select some, and moves the selected files back to the folder that a DatabaseHelper lookup
 * returns for the vault folder's name. The folder path arrives as the "selectedDirectoryPath"
 * extra. loadGridViewItems fills videosPathWithinDirectory off the main thread and then builds
 * ImageAdapter, whose SparseBooleanArray holds the selection by grid position. The unlock button
 * copies the checked paths into selectedItems and sets originalPathOfDirectoryToSendVideo before
 * it starts movingphotos, which reads both. onKeyDown records keyCode and movingphotos or a video
 * tap sets isNavigated; onStop reads both to choose between raising the lock-screen flag with
 * RESULT_OK and finishing with RESULT_CANCELED.
 */
package quaridor.applockzilla;

import quaridor.applockzilla.utils.Constants;
import quaridor.applockzilla.utils.DatabaseHelper;
import quaridor.applockzilla.utils.Debugger;
import quaridor.applockzilla.utils.Utils;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.media.ThumbnailUtils;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.util.DisplayMetrics;
import android.util.Log;
import android.util.SparseBooleanArray;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.animation.Animation;
import android.view.animation.Interpolator;
import android.view.animation.LinearInterpolator;
import android.view.animation.RotateAnimation;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.GridView;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.WeakHashMap;

public class ChooseVideosfromvolttoaddinPhone extends Activity {

	/**
	 * Created by movingphotos and dismissed in its onPostExecute and in onStop; it stays null
	 * until the first move, and the try/catch blocks around isShowing absorb that case.
	 */
	ProgressDialog loading = null;

	// View references.
	GridView gridView;
	ImageView gridloading;
	ImageButton selectArrawImageButton, selectDeselectAllButton,
			UNlockAllVideoButton;
	TextView photosCountTextView;
	RelativeLayout titleRelativeLayout, SelectionModeRelativeLayout;

	/**
	 * SelectedDirectoryPath comes from the launching intent, SelectedDirectoryName is set by
	 * loadGridViewItems to the folder's last path segment, and originalPathOfDirectoryToSendVideo
	 * is set by the unlock button just before movingphotos runs.
	 */
	String SelectedDirectoryPath, SelectedDirectoryName,
			originalPathOfDirectoryToSendVideo;

	/**
	 * Replaced on each unlock click by the fresh list from getCheckedItems; movingphotos iterates
	 * it in the background.
	 */
	ArrayList<String> selectedItems = new ArrayList<String>();
	/**
	 * This same list object becomes the adapter's backing list, so the grid shows exactly the
	 * entries the loader added.
	 */
	private ArrayList<String> videosPathWithinDirectory;
	private ImageAdapter imageAdapter;

	SharedPreferences sharedPrefSettings;

	/**
	 * Cell side in pixels, computed in loadGridViewItems.onPostExecute before the adapter is
	 * attached, then read in getView to size the check overlay.
	 */
	public static int photoWidthinPx;

	/**
	 * Last key seen by onKeyDown; onStop treats KEYCODE_BACK as a back exit, and onKeyDown resets
	 * it to 0 when a key only closes selection mode.
	 */
	int keyCode = 0;
	/**
	 * Set before leaving on purpose (opening a video, finishing after a move) so onStop does not
	 * raise the lock-screen flag; onStart clears it.
	 */
	boolean isNavigated = false;

	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);

		setContentView(R.layout.activity_photo_volt_choose_specific_imagetoaddin_volt);
		Bundle extras = getIntent().getExtras();
		if (extras != null) {
			SelectedDirectoryPath = extras.getString("selectedDirectoryPath");
		}

		videosPathWithinDirectory = new ArrayList<String>();
		sharedPrefSettings = getSharedPreferences(
				Constants.SHARED_PREF_SETTINGS, Context.MODE_PRIVATE);

		// textview
		TextView titleTextView = (TextView) findViewById(R.id.titleTextView);
		Utils.setFontStyleWhitneySemiBold(getContext(), titleTextView, -1.0f);

		// realtivelayout

		SelectionModeRelativeLayout = (RelativeLayout) findViewById(R.id.SelectionModeRelativeLayout);
		titleRelativeLayout = (RelativeLayout) findViewById(R.id.titleRelativeLayout);

		selectArrawImageButton = (ImageButton) findViewById(R.id.selectArrowImageButton);
		// Leaves selection mode, restores the title bar and unchecks every cell; onKeyDown also
		// triggers this handler when a key is pressed in selection mode.
		selectArrawImageButton.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {

				enableSelectionMode = false;
				titleRelativeLayout.setVisibility(View.VISIBLE);
				SelectionModeRelativeLayout.setVisibility(View.GONE);
				imageAdapter.Deselectallphotos();

			}
		});

		photosCountTextView = (TextView) findViewById(R.id.photosCountTextView);

		selectDeselectAllButton = (ImageButton) findViewById(R.id.selectAllPhotoButton);

		selectDeselectAllButton.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// The button's selected state mirrors "all checked", since the adapter's
				// select/deselect methods and the cell click handler keep it in step.
				if (selectDeselectAllButton.isSelected()) {
					imageAdapter.Deselectallphotos();
				} else {
					imageAdapter.selectallphotos();
				}
			}
		});

		UNlockAllVideoButton = (ImageButton) findViewById(R.id.lockAllPhotoButton);
		UNlockAllVideoButton.setImageResource(R.drawable.media_unlock);

		UNlockAllVideoButton.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				selectedItems.clear();
				// getCheckedItems builds a new list, so this reassignment replaces the list that
				// clear() just emptied.
				selectedItems = imageAdapter.getCheckedItems();
				if (selectedItems.size() > 0) {

					DatabaseHelper dbh = new DatabaseHelper(getContext());
					DatabaseHelper.initializeInstance(getContext(), dbh);
					// The lookup key is the vault folder's name, which loadGridViewItems sets
					// while loading, so this depends on the grid having loaded.
					originalPathOfDirectoryToSendVideo = dbh
							.getOriginalvideofoldernamefromencryptedname(SelectedDirectoryName);
					// Makes the destination folder exist so both renameTo and the copy fallback
					// have a place to write.
					createSecuredirectoryifNotExist(originalPathOfDirectoryToSendVideo);
					new movingphotos().execute();

				} else {
					Toast.makeText(getContext(),
							getString(R.string.select_video), Toast.LENGTH_LONG)
							.show();
				}

			}
		});

		gridView = (GridView) findViewById(R.id.gridview);
		gridloading = (ImageView) findViewById(R.id.gridloading);

		new loadGridViewItems().execute();

	}

	@Override
	protected void onStart() {
		super.onStart();
		// Returning from the video player starts with isNavigated false again, so a later Home
		// press is handled in onStop.
		enableSelectionMode = false;
		isNavigated = false;
	}

	/**
	 * Moves each selected file out of the vault, updating progress and the media store as it goes,
	 * then finishes the activity.
	 */
	public class movingphotos extends AsyncTask<Void, String, Void> {

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			// If the dialog cannot be shown, the exception is ignored and the move still runs.
			try {
				loading = ProgressDialog.show(getContext(),
						getString(R.string.please_wait),
						getString(R.string.moving_videos));
			} catch (Exception e) {
			}

		}

		@Override
		protected Void doInBackground(Void... params) {
			int totalFilesToMove = selectedItems.size();
			int filesmoved = 0;

			// The stored count drops by the number selected before any move is tried, whether or
			// not each move succeeds; for example a stored 10 with 3 selected becomes 7.
			int mediaCount = sharedPrefSettings.getInt(
					Constants.VIDEO_COUNT_FOR_PRO, 0);

			sharedPrefSettings
					.edit()
					.putInt(Constants.VIDEO_COUNT_FOR_PRO,
							mediaCount - totalFilesToMove).commit();

			for (int i = 0; i < selectedItems.size(); i++) {

				File fileInVault = new File(selectedItems.get(i));
				File newfilee = new File(originalPathOfDirectoryToSendVideo
						+ "/" + fileInVault.getName());

				// renameTo is tried first; on success the new path and its modification time are
				// inserted into the external video media store.
				boolean renamed = fileInVault.renameTo(newfilee);

				if (renamed) {

					ContentValues values = new ContentValues();
					values.put(MediaStore.Video.Media.DATA, newfilee.getPath());
					values.put(MediaStore.Video.Media.DATE_TAKEN,
							newfilee.lastModified());

					getContentResolver().insert(
							MediaStore.Video.Media.EXTERNAL_CONTENT_URI, values);

					getContentResolver().notifyChange(
							Uri.parse("file://" + newfilee.getPath()), null);

					filesmoved = filesmoved + 1;
					publishProgress(filesmoved + "/" + totalFilesToMove);
				} else {

					// The fallback copies through moveFile; SelectedDirectoryPath plus the name is
					// the same file as fileInVault, because items come from that folder's listing.
					moveFile(
							SelectedDirectoryPath + "/",
							fileInVault.getName(),
							originalPathOfDirectoryToSendVideo + "/");

					if (fileInVault.exists()) {
						// the copy failed, so the file stays in the vault
						continue;
					}

					// A file counts only when it has left the vault, so the progress numerator can
					// stay below the total.
					filesmoved = filesmoved + 1;
					publishProgress(filesmoved + "/" + totalFilesToMove);

					try {
						sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE,
								Uri.parse("file://" + newfilee.getPath())));
					} catch (Exception e) {
						e.printStackTrace();
					}

				}

			}

			try {
				// Asks for a rescan of the whole external storage; any exception here, including
				// one some platform versions raise for this system broadcast, is only logged.
				sendBroadcast(new Intent(Intent.ACTION_MEDIA_MOUNTED, Uri
						.parse("file://" + Environment
								.getExternalStorageDirectory())));

			} catch (Exception e) {
				e.printStackTrace();
			}

			return null;
		}

		protected void onProgressUpdate(String... values) {
			super.onProgressUpdate(values);
			// The message reads like "2/5  " followed by the moving-videos text.
			loading.setMessage(values[0] + "  "
					+ getString(R.string.moving_videos));
		}

		@Override
		protected void onPostExecute(Void result) {
			super.onPostExecute(result);
			try {
				if (loading.isShowing()) {
					loading.dismiss();
				}
			} catch (Exception e) {
			}

			// Marks this exit as intended so the onStop that follows finish() does not set the
			// lock-screen flag.
			isNavigated = true;
			finish();
			Toast.makeText(getContext(),
					getString(R.string.moving_videos_done), Toast.LENGTH_LONG)
					.show();
		}
	}

	/**
	 * Copies inputPath+inputFile to outputPath+inputFile in 1 KB chunks, closes both streams, then
	 * deletes the source. A missing source is caught silently and nothing changes; on any other
	 * failure after the output stream opened, the partial copy is deleted and the source is kept.
	 * The finally block closes the streams again, which also covers exits before the normal close
	 * calls.
	 */
	private void moveFile(String inputPath, String inputFile, String outputPath) {

		InputStream in = null;
		OutputStream out = null;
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

			// delete the original file
			new File(inputPath + inputFile).delete();

			try {

				sendBroadcast(new Intent(Intent.ACTION_MEDIA_MOUNTED, Uri
						.parse("file://" + Environment
								.getExternalStorageDirectory())));

			} catch (Exception e) {
				e.printStackTrace();
			}

		} catch (FileNotFoundException fnfe1) {

		} catch (Exception e) {
			if (out != null) {
				new File(outputPath + inputFile).delete();
			}
		} finally {
			try {
				if (in != null) {
					in.close();
				}
			} catch (Exception e) {
			}
			try {
				if (out != null) {
					out.close();
				}
			} catch (Exception e) {
			}
		}

	}

	/**
	 * Only prints the outcome; a failed mkdirs does not stop the caller, which goes on to the move
	 * anyway.
	 */
	public void createSecuredirectoryifNotExist(String originaldirectorypath) {
		File secureStorageDir = new File(originaldirectorypath);
		if (secureStorageDir.exists() && secureStorageDir.isDirectory()) {
			System.out.println("Directory exist");
		} else {
			try {
				if (secureStorageDir.mkdirs()) {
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
	 * Gives inner classes and listeners the activity as their Context.
	 */
	private Context getContext() {
		return this;
	}

	/**
	 * Lists the chosen folder off the main thread, then sizes the grid and attaches the adapter on
	 * the main thread.
	 */
	public class loadGridViewItems extends AsyncTask<Void, Void, Void> {

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			gridloading.setVisibility(View.VISIBLE);
			showanimation(gridloading, true);
		}

		@Override
		protected Void doInBackground(Void... params) {

			File file = new File(SelectedDirectoryPath);
			// Setting the name here is what lets the unlock handler look up the original folder
			// later.
			SelectedDirectoryName = file.getName();

			// Every entry is added without filtering by type; a null listing, such as for a folder
			// that cannot be read, leaves the grid empty.
			File[] list = file.listFiles();

			if (list != null) {

				for (int i = 0; i < list.length; i++) {

					File subfile = list[i];

					videosPathWithinDirectory.add(subfile.getPath());

				}

			}

			return null;
		}

		@Override
		protected void onPostExecute(Void result) {
			super.onPostExecute(result);

			imageAdapter = new ImageAdapter(getContext(),
					R.layout.grid_adapter_multiphoto_item_selection,
					videosPathWithinDirectory, selectDeselectAllButton);
			DisplayMetrics displaymetrics = new DisplayMetrics();
			getWindowManager().getDefaultDisplay().getMetrics(displaymetrics);

			int widthinpx = displaymetrics.widthPixels;

			// Example: 1080 px at density 3 is 360 dp, giving 3 columns; margins take (3+1)*10 =
			// 40 dp, leaving 320, so each cell is 106 dp and photoWidthinPx is 106*3+1 = 319.
			int widthindp = (int) (widthinpx / (getResources()
					.getDisplayMetrics().density));

			int columnNo = widthindp / 100; // for each cell width is approx 100dp;

			gridView.setNumColumns(columnNo);

			int totalMargin = widthindp - (((columnNo + 1) * 10)); // 10dp of margin per column gap

			int marginSpace = totalMargin / columnNo;

			photoWidthinPx = (int) (marginSpace * (getResources()
					.getDisplayMetrics().density)) + 1;

			// The adapter is attached only after photoWidthinPx is set, so getView sizes overlays
			// with the computed value.
			gridView.setAdapter(imageAdapter);

			gridloading.setVisibility(View.GONE);
			showanimation(gridloading, false);

		}
	}

	/**
	 * Caches a cell's thumbnail view and check overlay so recycled cells skip findViewById.
	 */
	static class ViewHolder {
		ImageView imageVeiw;
		Button mCheckBox;
	}

	/**
	 * Shows one cell per path; selection is stored by position in mSparseBooleanArray, and a
	 * position never set reads as unchecked.
	 */
	public class ImageAdapter extends ArrayAdapter<String> {

		Context mContext;
		LayoutInflater mInflater;
		ArrayList<String> mList;
		ImageButton selectDeselctAllPhotos;

		SparseBooleanArray mSparseBooleanArray;

		/**
		 * Returns a new list of checked paths in grid order.
		 */
		public ArrayList<String> getCheckedItems() {
			ArrayList<String> mTempArry = new ArrayList<String>();

			for (int i = 0; i < mList.size(); i++) {
				if (mSparseBooleanArray.get(i)) {
					mTempArry.add(mList.get(i));
				}
			}

			return mTempArry;
		}

		/**
		 * Starts at 1, so it returns checked+1; callers use it before recording a new check. With
		 * 4 items and 3 checked, tapping the fourth gives 4, which equals the size, so the
		 * select-all button turns on.
		 */
		public Integer getCheckedcounts() {
			Integer count = 1;

			for (int i = 0; i < mList.size(); i++) {
				if (mSparseBooleanArray.get(i)) {
					count = count + 1;
				}
			}

			return count;
		}

		/**
		 * Exact number of checked cells, used for the "N selected" label.
		 */
		public Integer getCheckedCountForTextView() {
			Integer count = 0;

			for (int i = 0; i < mList.size(); i++) {
				if (mSparseBooleanArray.get(i)) {
					count = count + 1;

				}
			}

			return count;
		}

		/**
		 * Checks every position, redraws all cells, switches the button to its all-selected state
		 * and refreshes the label; Deselectallphotos below does the reverse.
		 */
		public void selectallphotos() {

			for (int i = 0; i < mList.size(); i++) {

				mSparseBooleanArray.put(i, true);

			}

			notifyDataSetInvalidated();

			selectDeselctAllPhotos.setSelected(true);
			selectDeselctAllPhotos.setImageResource(R.drawable.unselect_all);
			photosCountTextView.setText(getCheckedCountForTextView() + " "
					+ getString(R.string.selected));

		}

		public void Deselectallphotos() {

			for (int i = 0; i < mList.size(); i++) {

				mSparseBooleanArray.put(i, false);

			}

			notifyDataSetInvalidated();

			selectDeselctAllPhotos.setSelected(false);
			selectDeselctAllPhotos.setImageResource(R.drawable.select_all);
			photosCountTextView.setText(getCheckedCountForTextView() + " "
					+ getString(R.string.selected));

		}

		CompoundButton.OnCheckedChangeListener mCheckedChangeListener = new CompoundButton.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(CompoundButton buttonView,
					boolean isChecked) {

				if (!isChecked) {
					selectDeselctAllPhotos.setSelected(false);
					selectDeselctAllPhotos.setImageResource(R.drawable.select_all);
				}

				if (isChecked
						&& (mList.size() == getCheckedcounts().intValue())) {
					selectDeselctAllPhotos.setSelected(true);
					selectDeselctAllPhotos.setImageResource(R.drawable.unselect_all);
				}

				mSparseBooleanArray.put((Integer) buttonView.getTag(),
						isChecked);
			}
		};

		/**
		 * mList ends up as the same list handed to the superclass, so both read one backing list.
		 */
		public ImageAdapter(Context context, int resoureid,
				ArrayList<String> imageList,
				ImageButton selectDeselectAllButton2) {
			super(context, resoureid, imageList);
			mContext = context;
			mInflater = LayoutInflater.from(mContext);
			mSparseBooleanArray = new SparseBooleanArray();
			mList = new ArrayList<String>();
			mList = imageList;
			selectDeselctAllPhotos = selectDeselectAllButton2;

		}

		@Override
		public int getCount() {
			return mList.size();
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(final int position, View convertView,
				ViewGroup parent) {

			ViewHolder holder;

			if (convertView == null) {

				convertView = mInflater.inflate(
						R.layout.grid_adapter_multiphoto_item_selection, null);

				holder = new ViewHolder();

				holder.imageVeiw = (ImageView) convertView
						.findViewById(R.id.profilePicture);
				holder.mCheckBox = (Button) convertView
						.findViewById(R.id.rememberMeCheckBox);
				// The overlay is a square of the computed cell size, and it is made non-clickable
				// so taps reach the cell's own listeners.
				RelativeLayout.LayoutParams mParams = new RelativeLayout.LayoutParams(
						photoWidthinPx, photoWidthinPx);

				holder.mCheckBox.setLayoutParams(mParams);

				holder.mCheckBox.setClickable(false);

				convertView.setTag(holder);

			} else {
				holder = (ViewHolder) convertView.getTag();
			}

			// Position-based state: a recycled view shows whatever is stored for its new position.
			boolean checkState = mSparseBooleanArray.get(position);
			holder.imageVeiw.setSelected(checkState);

			if (checkState) {
				holder.mCheckBox.setVisibility(View.VISIBLE);
			} else {
				holder.mCheckBox.setVisibility(View.GONE);
			}

			// The path tag lets a finished thumbnail task confirm that this view still shows the
			// same video before it draws.
			holder.imageVeiw.setTag(mList.get(position));
			// The default icon is set first so a recycled cell never keeps another video's
			// thumbnail.
			holder.imageVeiw.setImageResource(R.drawable.mediaplayer);

			try {
				synchronized (bitmapArray) {
				// The placeholder makes containsKey true while generation runs. A cell bound to
				// that path in the meantime keeps the media icon.
				if (bitmapArray.containsKey(mList.get(position))) {
					Log.d("AAA " + position, "ARRAY");
					Bitmap cached = bitmapArray.get(mList.get(position));
					if (cached != null) {
						holder.imageVeiw.setImageBitmap(cached);
					}
				} else {
					Log.d("AAA " + position, "CREATE");
					// The task is started before the placeholder is stored, but its own put also
					// locks bitmapArray, so it cannot store its result before this block has
					// released the lock.
					generatedirectorythumbnailTask ManagePicksTaskObject = new generatedirectorythumbnailTask(
							holder.imageVeiw);

					ManagePicksTaskObject.execute(mList.get(position));

					// placeholder entry so the thumbnail is generated only once
					bitmapArray.put(mList.get(position), null);
				}
				}
			} catch (Exception e) {

			}

			convertView.setOnClickListener(new View.OnClickListener() {
				public void onClick(View v) {

					if (enableSelectionMode) {

						boolean value = mSparseBooleanArray.get(position);

						Button btn = (Button) v
								.findViewById(R.id.rememberMeCheckBox);

						if (value) {

							selectDeselctAllPhotos.setSelected(false);

							selectDeselctAllPhotos.setImageResource(R.drawable.select_all);

							btn.setVisibility(View.GONE);

						}

						if (!value) {

							// Read before the toggle below is stored, hence the +1 built into
							// getCheckedcounts.
							if ((mList.size() == getCheckedcounts().intValue())) {
								selectDeselctAllPhotos.setSelected(true);

								selectDeselctAllPhotos.setImageResource(R.drawable.unselect_all);

							}

							btn.setVisibility(View.VISIBLE);
						}

						// The new state is stored only after the button and overlay have been
						// updated from the old value.
						mSparseBooleanArray.put(position, !value);

						photosCountTextView.setText(getCheckedCountForTextView()
								+ " " + getString(R.string.selected));

					} else {

						isNavigated = true;

						Intent intent = new Intent(
								android.content.Intent.ACTION_VIEW, Uri
										.parse(mList.get(position)));

						intent.setDataAndType(
								Uri.parse("file://" + mList.get(position)),
								"video/*");

						startActivity(intent);

					}

				}
			});

			// A long press turns on selection mode and then performs a click, so the pressed cell
			// becomes the first one checked.
			convertView.setOnLongClickListener(new View.OnLongClickListener() {

				@Override
				public boolean onLongClick(View v) {

					enableSelectionMode = true;
					titleRelativeLayout.setVisibility(View.GONE);
					SelectionModeRelativeLayout.setVisibility(View.VISIBLE);
					// clicking the current layout to add the images to the
					// selection
					v.performClick();

					return true;
				}
			});

			return convertView;

		}

	}

	/**
	 * Request code that onActivityResult checks before passing RESULT_OK on to its own caller.
	 */
	final int START_ACTIVITY_FOR_RESULT = 112;

	@Override
	protected void onStop() {
		// Before any move loading is null, and the resulting exception is caught here.
		try {
			if (loading.isShowing()) {
				loading.dismiss();
			}
		} catch (Exception e) {
		}
		Debugger.logE("video volt to phone onStop");
		super.onStop();

		// Leaving by any route other than Back or an in-app navigation
		// raises the lock-screen flag and finishes with RESULT_OK. Leaving with the back key
		// finishes with RESULT_CANCELED.
		if (!isNavigated && keyCode != KeyEvent.KEYCODE_BACK) {

			Debugger.logD("video volt to phone Home button pressed... "
					+ keyCode);
			sharedPrefSettings.edit()
					.putBoolean(Constants.SHOULD_DISPLAY_LOCK_SCREEN, true)
					.commit();

			Intent intent = new Intent();
			setResult(RESULT_OK, intent);

			finish();

		} else if (keyCode == KeyEvent.KEYCODE_BACK) {
			Debugger.logD("video volt to phone back button pressed");
			Intent intent = new Intent();
			setResult(RESULT_CANCELED, intent);

			finish();
		}

	}

	/**
	 * Set by a long press and cleared by the back arrow and by onStart; cell clicks and onKeyDown
	 * both branch on it.
	 */
	public boolean enableSelectionMode = false;

	/**
	 * Any key pressed in selection mode only closes selection mode and is consumed; keyCode is
	 * then cleared so the next onStop does not count it as a back exit.
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {

		this.keyCode = keyCode;

		// dont finish activity if pressed backbutton to exit selection option
		boolean dispatched = false;
		if (enableSelectionMode) {
			selectArrawImageButton.performClick();
			this.keyCode = 0;
			dispatched = true;
		} else {
			dispatched = super.onKeyDown(keyCode, event);
		}
		return dispatched;
	}

	/**
	 * A RESULT_OK from request 112 is passed on to this activity's caller as RESULT_OK, and the
	 * activity finishes.
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode,
			Intent data) {
		Debugger.logE("video volt to phone Yatta got result "
				+ String.valueOf(requestCode) + " " + String.valueOf(resultCode));
		switch (requestCode) {
		case START_ACTIVITY_FOR_RESULT: {
			if (resultCode == RESULT_OK) {
				// send this to applist
				Debugger.logE("video volt to phone Yatta send to applist ");

				Intent intent = new Intent();
				setResult(RESULT_OK, intent);
				finish();
			}
			break;
		}
		}
	}

	/**
	 * true starts two full turns every 2 seconds, repeating forever at constant speed around the
	 * view's centre; false clears it.
	 */
	private void showanimation(ImageView imageview, boolean flag) {

		try {
			if (!flag) {

				imageview.clearAnimation();

			} else {
				Interpolator ANIMATION_INTERPOLATOR = new LinearInterpolator();
				int ROTATION_ANIMATION_DURATION = 2000;

				Animation mRotateAnimation = new RotateAnimation(0.0f, 360.0f * 2,
						Animation.RELATIVE_TO_SELF, 0.5f,
						Animation.RELATIVE_TO_SELF, 0.5f);
				mRotateAnimation.setInterpolator(ANIMATION_INTERPOLATOR);
				mRotateAnimation.setDuration(ROTATION_ANIMATION_DURATION);
				mRotateAnimation.setRepeatCount(Animation.INFINITE);
				mRotateAnimation.setRepeatMode(Animation.RESTART);

				imageview.startAnimation(mRotateAnimation);

			}

		} catch (Exception e) {
			e.printStackTrace();

		}

	}

	/**
	 * Weak keys, but the keys are the same String objects held in mList, so entries stay for as
	 * long as the list holds those paths.
	 */
	WeakHashMap<String, Bitmap> bitmapArray = new WeakHashMap<String, Bitmap>();// thumbnails by video path
	/**
	 * Builds one thumbnail off the main thread, stores it in bitmapArray and draws it if the
	 * target view still shows that path.
	 */
	private class generatedirectorythumbnailTask extends AsyncTask<String, Void, Bitmap> {
		private final WeakReference<ImageView> imageViewReference;
		String key;

		public generatedirectorythumbnailTask(ImageView imageview) {
			// Use a WeakReference to ensure the ImageView can be garbage
			// collected

			imageViewReference = new WeakReference<ImageView>(imageview);
		}

		// Decode image in background.
		@Override
		protected Bitmap doInBackground(String... params) {
			// The path is kept in a field so onPostExecute can compare it with the view's tag.
			key = params[0];
			Bitmap btm = createVideoThumbnailFromPath(key);

			// Up to five more tries after the first, so at most six attempts in all.
			if (btm == null) {
				// five times repeat
				for (int i = 0; i < 5; i++) {
					btm = createVideoThumbnailFromPath(key);
					if (btm != null) {
						break;
					}
				}
			}
			synchronized (bitmapArray) {
				// A null result still replaces the placeholder, and containsKey stays true, so
				// that path keeps the media icon without another attempt.
				bitmapArray.put(key, btm);
			}

			return btm;
		}

		// Once complete, see if ImageView is still around and set bitmap.
		@Override
		protected void onPostExecute(Bitmap bitmap) {
			if (isCancelled()) {
				bitmap = null;
			}

			if (imageViewReference != null) {
				ImageView imageView = imageViewReference.get();

				// Draws only if the view still exists and its tag is this task's path.
				if (imageView != null && key.equals(imageView.getTag())) {
					if (bitmap != null) {
						imageView.setImageBitmap(bitmap);
					} else {
						imageView.setImageResource(R.drawable.mediaplayer);
					}
				} else if (bitmap != null && imageAdapter != null) {
					// If the view now shows a different path, a refresh lets the cell holding this
					// path rebind and read the new bitmap from the cache.
					imageAdapter.notifyDataSetChanged();
				}
			}
		}

	}

	/**
	 * Makes a MICRO_KIND frame and crops it to 80x80, recycling the larger frame; an
	 * OutOfMemoryError triggers one identical retry. Any other exception returns whatever b holds
	 * by then, possibly null, which the caller treats as a failed try.
	 */
	public Bitmap createVideoThumbnailFromPath(String path) {
		Bitmap b = null;
		try {

			try {

				b = ThumbnailUtils.createVideoThumbnail(path,
						MediaStore.Video.Thumbnails.MICRO_KIND);
				b = ThumbnailUtils.extractThumbnail(b, 80, 80,
						ThumbnailUtils.OPTIONS_RECYCLE_INPUT);

			} catch (OutOfMemoryError e) {

				b = ThumbnailUtils.createVideoThumbnail(path,
						MediaStore.Video.Thumbnails.MICRO_KIND);
				b = ThumbnailUtils.extractThumbnail(b, 80, 80,
						ThumbnailUtils.OPTIONS_RECYCLE_INPUT);

			}

			ByteArrayOutputStream bytes = new ByteArrayOutputStream();
			b.compress(Bitmap.CompressFormat.JPEG, 20, bytes);

			return b;

		} catch (Exception e) {
		}
		return b;

	}
}
