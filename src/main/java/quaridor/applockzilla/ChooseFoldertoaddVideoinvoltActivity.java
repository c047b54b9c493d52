/*
 * Finds the folders on external storage that hold MediaStore videos, shows them in a grid, and
 * moves the videos of the chosen folders into a private vault directory. loadGridViewItems fills
 * directorywithvideos and the parallel countArray off the UI thread. ImageAdapter then draws each
 * folder with a thumbnail that generatedirectorythumbnailTask produces and bitmapArray caches. A
 * long press enters a selection mode whose checks live in the adapter's SparseBooleanArray; the
 * lock button applies a free-tier file limit and starts movingvideoss, which renames or copies
 * each file into a key-named vault folder recorded through DatabaseHelper and then rewrites a
 * backup text file. The static isNavigated flag and the last key code decide in onStop whether
 * leaving counts as Home, which re-arms the lock screen, or as Back.
 */
package quaridor.applockzilla;

import quaridor.applockzilla.utils.Constants;
import quaridor.applockzilla.utils.DatabaseHelper;
import quaridor.applockzilla.utils.Debugger;
import quaridor.applockzilla.utils.Utils;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.media.ThumbnailUtils;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.provider.MediaStore.Images;
import android.provider.MediaStore.Video;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.util.Log;
import android.util.SparseBooleanArray;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnLongClickListener;
import android.view.ViewGroup;
import android.view.Window;
import android.view.animation.Animation;
import android.view.animation.Interpolator;
import android.view.animation.LinearInterpolator;
import android.view.animation.RotateAnimation;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.GridView;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import java.io.BufferedWriter;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.FileWriter;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Random;
import java.util.WeakHashMap;

public class ChooseFoldertoaddVideoinvoltActivity extends Activity {
	RelativeLayout SelectionModeRelativeLayout;
	RelativeLayout titleRelativeLayout;
	ImageButton selectArrawImageButton;
	TextView photosCountTextView;
	ImageButton selectDeselectAllButton;
	ImageButton lockAllPhotoButton;
	GridView gridView;
	private String rootSDCard;
	TextView nomediaTextView;
	ImageView gridloading;
	SharedPreferences sharedPrefSettings;
	/**
	 * Folder paths in first-seen order. countArray holds, at the same index, the number of videos
	 * directly inside that folder, so the two lists must be appended together.
	 */
	ArrayList<String> directorywithvideos = new ArrayList<String>();
	ArrayList<Integer> countArray = new ArrayList<Integer>();
	/**
	 * Side length in pixels of each cell's selection overlay. loadGridViewItems computes it from
	 * the screen width before it creates the adapter; being static, it is shared by all instances.
	 */
	public static int photoWidthinPx;
	ProgressDialog loading = null;
	/**
	 * Static flag set just before an intended navigation away, such as opening a folder or
	 * finishing after a move, so onStop does not treat the exit as Home; onStart clears it.
	 */
	public static boolean isNavigated = false;
	private ImageAdapter imageAdapter;
	/**
	 * Thumbnail cache keyed by folder path. A null value means a load is running or found nothing,
	 * which keeps getView from starting a second task for the same folder.
	 */
	WeakHashMap<String, Bitmap> bitmapArray = new WeakHashMap<String, Bitmap>();
	/**
	 * Last key passed to onKeyDown, read by onStop to tell a Back exit from other exits.
	 */
	int keyCode = 0;

	/**
	 * Resolves the external storage root path once per instance; it is handed to the folder scan.
	 */
	public ChooseFoldertoaddVideoinvoltActivity() {
		rootSDCard = Environment.getExternalStorageDirectory().getPath();
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_choose_folder_to_add_in_volt);
		TextView titleTextView = (TextView) findViewById(R.id.titleTextView);
		Utils.setFontStyleWhitneySemiBold(getContext(), titleTextView, -1);
		sharedPrefSettings = getSharedPreferences(
				quaridor.applockzilla.utils.Constants.SHARED_PREF_SETTINGS,
				0);

		SelectionModeRelativeLayout = (RelativeLayout) findViewById(R.id.SelectionModeRelativeLayout);
		titleRelativeLayout = (RelativeLayout) findViewById(R.id.titleRelativeLayout);
		selectArrawImageButton = (ImageButton) findViewById(R.id.selectArrowImageButton);
		photosCountTextView = (TextView) findViewById(R.id.photosCountTextView);

		// The arrow button leaves selection mode: it restores the title bar, hides the selection
		// bar and clears every check.
		selectArrawImageButton.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				enableSelectionMode = false;
				photosCountTextView.setText("1 " + getString(R.string.selected));
				titleRelativeLayout.setVisibility(View.VISIBLE);
				SelectionModeRelativeLayout.setVisibility(View.GONE);
				imageAdapter.Deselectallphotos();
			}
		});

		selectDeselectAllButton = (ImageButton) findViewById(R.id.selectAllPhotoButton);
		// The button's selected state mirrors whether the adapter last selected all, so one tap
		// selects every folder and the next clears them.
		selectDeselectAllButton.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				if (selectDeselectAllButton.isSelected()) {
					imageAdapter.Deselectallphotos();
				} else {

					imageAdapter.selectallphotos();
				}
			}
		});
		lockAllPhotoButton = (ImageButton) findViewById(R.id.lockAllPhotoButton);
		lockAllPhotoButton.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				// Without at least one checked folder, only a prompting toast is shown.
				if (imageAdapter.getCheckedItems().size() > 0) {
					int mediaCount = sharedPrefSettings.getInt(Constants.VIDEO_COUNT_FOR_PRO, 0);
					// Only a limited, unpaid user is counted against the media limit; everyone
					// else goes straight to the move.
					if (Utils.checkUserIsLimitedApp(getContext()) && !Utils.checkUserIsFreeOrPaid(getContext())) {
						// Counts the videos directly inside the checked folders and stops early
						// once the running total exceeds FREE_APPS, since the exact total no
						// longer changes the outcome.
						int totalFilesToMove = 0;
						ArrayList<String> selectedDirectories = imageAdapter.getCheckedItems();
						if (selectedDirectories.size() > 0) {
							for (int i = 0; i < selectedDirectories.size(); i++) {
								String directoryPath = selectedDirectories.get(i);
								File file = new File(directoryPath);
								File[] listfile = file.listFiles();
								String[] projection = { Images.Media.DATA };

								// The LIKE pattern also returns videos in deeper subfolders whose
								// path contains directoryPath; the parent-path comparison below
								// keeps only direct children.
								Cursor subCursor = managedQuery(Video.Media.EXTERNAL_CONTENT_URI,
										projection, // Which columns to return
										Images.ImageColumns.DATA + " like ? ",
										new String[] { "%" + directoryPath + "%" },
										null
								);
								int datacolumnIndex = subCursor
										.getColumnIndexOrThrow(Images.Media.DATA);
								for (int j = 0; j < subCursor.getCount(); j++) {
									subCursor.moveToPosition(j);
									String pathInDirectory = subCursor
											.getString(datacolumnIndex);
									String pathParentDirectoryName = pathInDirectory
											.substring(
													0,
													pathInDirectory
															.lastIndexOf("/"));
									if (pathParentDirectoryName
											.equalsIgnoreCase(directoryPath)) {
										totalFilesToMove = totalFilesToMove + 1;
									}
									if (totalFilesToMove > Constants.FREE_APPS) {
										break;
									}
								}
								if (totalFilesToMove > Constants.FREE_APPS) {
									break;
								}
							}
						}
						// Worked case: with 8 videos already stored and 3 selected, mediaCount
						// becomes 11, and if that exceeds FREE_APPS the move is refused with a
						// toast.
						mediaCount = mediaCount + totalFilesToMove;
						if (mediaCount > Constants.FREE_APPS) {
							Toast.makeText(getContext(), getString(R.string.lock_restriction_msg_for_media, Constants.FREE_APPS + ""), Toast.LENGTH_LONG).show();
							return;
						}
					}
					new movingvideoss().execute();
				} else {
					Toast.makeText(getContext(), getString(R.string.select_directory), Toast.LENGTH_LONG).show();

				}
			}
		});
		gridView = (GridView) findViewById(R.id.gridview);
		nomediaTextView = (TextView) findViewById(R.id.nomediaTextView);
		gridloading = (ImageView) findViewById(R.id.gridloading);
		// The folder scan runs in the background, and imageAdapter is created only when it
		// finishes.
		new loadGridViewItems().execute();
	}

	private Context getContext() {
		return this;
	}

	/**
	 * Shows a spinning loader, scans MediaStore for video folders in the background, then lays out
	 * either the grid or the empty-state text.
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
			getallDirectorywithvideos(rootSDCard);
			return null;
		}

		@Override
		protected void onPostExecute(Void param) {
			super.onPostExecute(param);
			if (directorywithvideos.size() == 0) {
				gridView.setVisibility(View.GONE);
				nomediaTextView.setVisibility(View.VISIBLE);
			} else {
				gridView.setVisibility(View.VISIBLE);
				nomediaTextView.setVisibility(View.GONE);
				DisplayMetrics displaymetrics = new DisplayMetrics();
				getWindowManager().getDefaultDisplay().getMetrics(
						displaymetrics);
				// There is one column per whole 100 dp of width. For example, 1080 px at density
				// 3.0 is 360 dp, which gives 3 columns, 360 − 4×10 = 320 dp of cell space, 106 dp
				// per cell and photoWidthinPx = 106×3+1 = 319.
				int widthinpx = displaymetrics.widthPixels;
				int widthindp = (int) (widthinpx / getResources()
						.getDisplayMetrics().density);
				int columnNo = widthindp / 100;
				gridView.setNumColumns(columnNo);
				int totalMargin = widthindp - (columnNo + 1) * 10;
				int marginSpace = totalMargin / (columnNo);
				photoWidthinPx = (int) (marginSpace * getResources()
						.getDisplayMetrics().density) + 1;
				// The adapter wraps directorywithvideos itself, so it shows the list exactly as
				// the scan filled it.
				imageAdapter = new ImageAdapter(
						getContext(),
						R.layout.grid_adapter_multiphoto_item_selection_directories,
						directorywithvideos, selectDeselectAllButton);
				gridView.setAdapter(imageAdapter);

			}
			gridloading.setVisibility(View.GONE);
			showanimation(gridloading, false);
		}
	}

	/**
	 * Walks each external video row and takes the text before the last slash as its folder; a new
	 * folder is appended and its direct children are counted with a second query. For
	 * /sdcard/DCIM/a.mp4 the folder is /sdcard/DCIM; the LIKE query also returns
	 * /sdcard/DCIM/Camera/b.mp4, but that file's parent differs, so it is not counted. An
	 * exception stops the scan and keeps what was gathered so far.
	 */
	public void getallDirectorywithvideos(String filepath) {
		try {
			String[] projection = { Images.Media.DATA };

			Cursor cursor = managedQuery(Video.Media.EXTERNAL_CONTENT_URI,
					projection, // Which columns to return
					null, // Which rows to return (all rows)
					null, // Selection arguments (none)
					null
			);
			if (cursor != null) {
				for (int i = 0; i < cursor.getCount(); i++) {
					cursor.moveToPosition(i);
					String videopath = cursor.getString(cursor
							.getColumnIndexOrThrow(MediaStore.Video.Media.DATA));
					String VideoDirectorypathgallry = videopath.substring(0,
							videopath.lastIndexOf("/"));
					// The contains check adds and counts each folder once, which keeps countArray
					// aligned with directorywithvideos.
					if (!directorywithvideos.contains(VideoDirectorypathgallry)) {
						directorywithvideos.add(VideoDirectorypathgallry);
						Cursor subCursor = managedQuery(
								Video.Media.EXTERNAL_CONTENT_URI, projection, // Which columns to return
								Images.ImageColumns.DATA + " like ? ",
								new String[] { "%" + VideoDirectorypathgallry + "%" },
								null
						);
						int datacolumnIndex = subCursor
								.getColumnIndexOrThrow(Images.Media.DATA);
						int tempcount = 0;
						for (int j = 0; j < subCursor.getCount(); j++) {
							subCursor.moveToPosition(j);
							String pathInDirectory = subCursor
									.getString(datacolumnIndex);
							String pathParentDirectoryName = pathInDirectory
									.substring(0,
											pathInDirectory.lastIndexOf("/"));
							if (pathParentDirectoryName
									.equalsIgnoreCase(VideoDirectorypathgallry))
								tempcount = tempcount + 1;
						}
						countArray.add(tempcount);

					}
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	@Override
	protected void onStart() {
		// Each visible period starts with isNavigated cleared; it must be set again before any
		// intended navigation, or onStop treats leaving as Home.
		isNavigated = false;
		super.onStart();
	}

	/**
	 * Loads one folder's thumbnail by finding the first video directly inside the folder and
	 * passing its path to createVideoThumbnailFromPath.
	 */
	private class generatedirectorythumbnailTask extends AsyncTask<String, Void, Bitmap> {
		String directoryPathAsKeykey;
		/**
		 * A weak reference, so a pending task does not keep a recycled or discarded cell alive.
		 */
		private final WeakReference<ImageView> imageViewReference;

		public generatedirectorythumbnailTask(ImageView imageView) {
			imageViewReference = new WeakReference<ImageView>(imageView);
		}

		// Decode image in background.
		@Override
		protected Bitmap doInBackground(String... params) {
			directoryPathAsKeykey = params[0];
			File file = new File(params[0]);
			Bitmap bitmap = null;
			String[] projection = { Images.Media.DATA };

			Cursor subCursor = managedQuery(Video.Media.EXTERNAL_CONTENT_URI,
					projection, // Which columns to return
					Images.ImageColumns.DATA + " like ? ",
					new String[] { "%" + directoryPathAsKeykey + "%" },
					null
			);
			int datacolumnIndex = subCursor
					.getColumnIndexOrThrow(Images.Media.DATA);
			for (int j = 0; j < subCursor.getCount(); j++) {
				subCursor.moveToPosition(j);
				String videoPathInDirectory = subCursor
						.getString(datacolumnIndex);

				String pathParentDirectoryName = videoPathInDirectory
						.substring(0, videoPathInDirectory.lastIndexOf("/"));
				if (pathParentDirectoryName
						.equalsIgnoreCase(directoryPathAsKeykey)) {
					bitmap = createVideoThumbnailFromPath(videoPathInDirectory);
					break;
				}
			}
			return bitmap;
		}

		// Once complete, see if ImageView is still around and set
		// bitmap.
		@Override
		protected void onPostExecute(Bitmap bitmap) {
			// Stores the result even when it is null, so the folder is not retried while its entry
			// stays in the weak map.
			bitmapArray.put(directoryPathAsKeykey, bitmap);
			if (isCancelled()) {
				bitmap = null;
			}
			if (imageViewReference != null) {
				ImageView imageView = imageViewReference.get();
				// Cells are recycled, so the tag is checked: if the view now shows another folder,
				// the bitmap is not set there. Instead, a non-null result triggers a redraw that
				// picks the bitmap up from bitmapArray.
				if (imageView != null && directoryPathAsKeykey.equals(imageView.getTag())) {
					if (bitmap != null) {
						imageView.setImageBitmap(bitmap);
					} else {
						// A null result leaves the generic player placeholder.
						imageView.setImageResource(R.drawable.mediaplayer);
					}
				} else if (bitmap != null && imageAdapter != null) {
					imageAdapter.notifyDataSetChanged();
				}
			}
		}
	}

	/**
	 * Per-cell view lookups kept in the cell's tag, so recycled cells skip findViewById.
	 */
	static class ViewHolder {
		Button mCheckBox;
		ImageView folderpicture;
		TextView foldername;
		TextView foldercount;
	}

	/**
	 * Grid adapter over folder paths that also owns the selection state: mSparseBooleanArray maps
	 * a position to checked, and absent positions read as false.
	 */
	public class ImageAdapter extends ArrayAdapter<String> {
		Context mContext;
		LayoutInflater mInflater;
		ArrayList<String> mList;
		SparseBooleanArray mSparseBooleanArray;
		ImageButton selectDeselctAllPhotos;
		public ImageAdapter(Context context, int resoureid, ArrayList<String> imageList, ImageButton imageButton) {
			super(context, resoureid, imageList);
			mContext = context;
			mInflater = LayoutInflater.from(mContext);
			mList = new ArrayList<String>();
			mList = imageList;
			mSparseBooleanArray = new SparseBooleanArray();
			selectDeselctAllPhotos = imageButton;
		}

		@Override
		public int getCount() {
			return mList.size();
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		/**
		 * Returns the checked paths in grid order; both the limit check and the mover use it.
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
		 * Starts at 1, so it returns the checked count plus one. The click handler calls it before
		 * recording a new check, so equality with mList.size() means this click checks the last
		 * unchecked folder; for example, 5 folders with 4 checked gives 5.
		 */
		public Integer getCheckedcounts() {
			Integer in = 1;
			for (int i = 0; i < mList.size(); i++) {
				if (mSparseBooleanArray.get(i)) {
					in++;
				}
			}
			return in;
		}

		/**
		 * Plain checked count, used for the selection-bar label.
		 */
		public Integer getCheckedCountForTextView() {
			Integer in = 0;
			for (int i = 0; i < mList.size(); i++) {
				if (mSparseBooleanArray.get(i)) {
					in++;
				}
			}
			return in;
		}

		public void selectallphotos() {
			for (int i = 0; i < mList.size(); i++) {
				mSparseBooleanArray.put(i, true);
			}
			// Invalidating makes the grid rebind every cell, so the overlays follow the new
			// states.
			notifyDataSetInvalidated();
			selectDeselctAllPhotos.setSelected(true);
			selectDeselctAllPhotos.setImageResource(R.drawable.unselect_all);
			photosCountTextView.setText(getCheckedCountForTextView() + " " + getString(R.string.selected));
		}

		public void Deselectallphotos() {
			for (int i = 0; i < mList.size(); i++) {
				mSparseBooleanArray.put(i, false);
			}
			notifyDataSetInvalidated();
			selectDeselctAllPhotos.setSelected(false);
			selectDeselctAllPhotos.setImageResource(R.drawable.select_all);
			photosCountTextView.setText(getCheckedCountForTextView() + " " + getString(R.string.selected));
		}

		/**
		 * Binds one folder cell. It reuses a recycled view through ViewHolder, shows the check
		 * overlay from the saved state, sets the thumbnail from the cache or starts a load, and
		 * attaches click handlers tied to this position.
		 */
		@Override
		public View getView(final int position, View convertView, ViewGroup parent) {
			final String filedirectorypath = mList.get(position);
			File file = new File(filedirectorypath);
			final ViewHolder holder;
			if (convertView == null) {
				convertView = mInflater.inflate(
						R.layout.grid_adapter_multiphoto_item_selection_directories, null);
				holder = new ViewHolder();
				holder.folderpicture = (ImageView) convertView
						.findViewById(R.id.folderPicture);
				holder.foldername = (TextView) convertView
						.findViewById(R.id.foldernametextView1);
				holder.foldercount = (TextView) convertView
						.findViewById(R.id.foldercounttextView1);
				holder.mCheckBox = (Button) convertView
						.findViewById(R.id.rememberMeCheckBox);
				// The overlay is made square at photoWidthinPx and unclickable, so taps reach the
				// cell's own listener.
				holder.mCheckBox.setLayoutParams(new RelativeLayout.LayoutParams(
						photoWidthinPx, photoWidthinPx));
				holder.mCheckBox.setClickable(false);
				convertView.setTag(holder);

			} else {
				holder = (ViewHolder) convertView.getTag();
			}
			boolean checkState = mSparseBooleanArray.get(position);
			if (checkState) {
				holder.mCheckBox.setVisibility(View.VISIBLE);
			} else {
				holder.mCheckBox.setVisibility(View.GONE);
			}
			// The tag records which folder this ImageView now shows; the thumbnail task compares
			// against it before setting its bitmap.
			holder.folderpicture.setTag(filedirectorypath);
			// The placeholder is set first, so a recycled cell never shows the previous folder's
			// picture while the new one loads.
			holder.folderpicture.setImageResource(R.drawable.mediaplayer);
			try {
				if (bitmapArray.containsKey(filedirectorypath)) {
					Bitmap cached = bitmapArray.get(filedirectorypath);
					if (cached != null) {
						holder.folderpicture.setImageBitmap(cached);
					}
				} else {
					// A null entry marks the load as started before execute, so later binds of the
					// same folder do not start another task.
					bitmapArray.put(filedirectorypath, null);
					new generatedirectorythumbnailTask(holder.folderpicture).execute(filedirectorypath);
				}
			} catch (Exception e) {
			}
			holder.foldername.setText(file.getName());
			// countArray is read at the same position as mList, which relies on both lists having
			// been filled together.
			holder.foldercount.setText((String.valueOf(countArray.get(position)) + "  "));
			convertView.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View v) {
					// In selection mode a tap flips this folder's check and updates the overlay,
					// the select-all button and the count label; otherwise it opens the folder's
					// video picker.
					if (enableSelectionMode) {
						boolean value = mSparseBooleanArray.get(position);
						Button btn = (Button) v.findViewById(R.id.rememberMeCheckBox);
						if (value) {
							// Unchecking any folder means not all are selected, so the button
							// reverts to select-all.
							selectDeselctAllPhotos.setSelected(false);
							selectDeselctAllPhotos.setImageResource(R.drawable.select_all);
							btn.setVisibility(View.GONE);
						}
						if (!value) {
							if (mList.size() == getCheckedcounts()) {
								selectDeselctAllPhotos.setSelected(true);
								selectDeselctAllPhotos.setImageResource(R.drawable.unselect_all);
							}
							btn.setVisibility(View.VISIBLE);
						}
						mSparseBooleanArray.put(position, !value);
						photosCountTextView.setText(getCheckedCountForTextView() + " " + getString(R.string.selected));
					} else {
						// Set before leaving, so onStop does not treat the switch to the picker as
						// Home.
						isNavigated = true;
						Intent intent = new Intent(mContext, ChooseVideosfromfoldertoaddInVolt.class);
						intent.putExtra(
								"selectedDirectoryPath",
								filedirectorypath);
						// onActivityResult handles the picker's reply under this request code.
						startActivityForResult(intent, START_ACTIVITY_FOR_RESULT);
					}
				}
			});

			convertView.setOnLongClickListener(new OnLongClickListener() {

				@Override
				public boolean onLongClick(View v) {
					// Entering selection mode and then performing the click checks the pressed
					// folder at once through the same handler. Returning true stops a plain click
					// from also firing.
					enableSelectionMode = true;
					titleRelativeLayout.setVisibility(View.GONE);
					SelectionModeRelativeLayout.setVisibility(View.VISIBLE);
					v.performClick();
					return true;
				}
			});
			return convertView;
		}

	}

	/**
	 * The bounds are inclusive: for 10000..99999, nextInt gets 90000, and the result spans 10000
	 * to 99999.
	 */
	public int randInt(int min, int max) {
		Random rand = new Random();
		int randomNum = rand.nextInt((max - min) + 1) + min;
		return randomNum;
	}

	/**
	 * Creates the vault subfolder named by the given key under secureVideosvoltpath. The name is
	 * appended with no separator, the same way the mover builds destination paths, and outcomes
	 * are only printed.
	 */
	public void createSecuredirectoryifNotExist(String encrypteddirectoryName) {
		File dir = new File(
				quaridor.applockzilla.utils.Constants.secureVideosvoltpath
						+ encrypteddirectoryName);
		if (dir.exists() && dir.isDirectory()) {
			System.out.println("Directory exist");
		} else {
			try {
				if (dir.mkdirs()) {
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
	 * Fallback move by copying and then deleting. inputPath and outputPath must end with a
	 * separator, because names are joined by plain concatenation. The source is deleted only after
	 * the copy has been flushed and closed.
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

			// Copies in 1 KiB chunks until read returns -1 at the end of the stream.
			byte[] buffer = new byte[1024];
			int read;
			while ((read = in.read(buffer)) != -1) {
				out.write(buffer, 0, read);
			}
			in.close();

			// write the output file (You have now copied the file)
			out.flush();
			out.close();
			new File(inputPath + inputFile).delete();

		} catch (FileNotFoundException fnfe1) {
			fnfe1.printStackTrace();
		} catch (Exception e) {
			// On a failure after the output stream opened, the partial copy is removed; the source
			// has not been deleted at that point.
			e.printStackTrace();
			if (out != null) {
				new File(outputPath + inputFile).delete();
			}
		} finally {
			// Releases streams left open by a failure; on the success path they were already
			// closed.
			try {
				if (in != null) {
					in.close();
				}
			} catch (IOException e) {
				e.printStackTrace();
			}
			try {
				if (out != null) {
					out.close();
				}
			} catch (IOException e) {
				e.printStackTrace();
			}
		}

	}

	/**
	 * Looks up the MediaStore _ID for the exact path, then asks MediaStore for the micro
	 * thumbnail; if that runs out of memory, it decodes a thumbnail from the file with
	 * ThumbnailUtils. Other failures, such as a path with no MediaStore row, return null.
	 */
	public Bitmap createVideoThumbnailFromPath(String filePath) {
		Bitmap toReturn = null;
		Cursor cursor = null;

		try {
			int id;
			try {
				String[] proj = { Images.Media._ID };
				cursor = getContentResolver().query(Video.Media.EXTERNAL_CONTENT_URI, proj, "_data=? ", new String[] { filePath }, null);
				int column_index = cursor.getColumnIndexOrThrow(Images.Media._ID);

				cursor.moveToFirst();
				id = cursor.getInt(column_index);
				Log.d("HHHHH", id + " " + filePath);
			} finally {
				if (cursor != null) {
					cursor.close();
				}
			}

			BitmapFactory.Options options = new BitmapFactory.Options();
			options.inDither = false;
			options.inPreferredConfig = Bitmap.Config.ARGB_8888;
			toReturn = MediaStore.Video.Thumbnails.getThumbnail(
					this.getContentResolver(), id,
					Images.Thumbnails.MICRO_KIND, options);
		} catch (java.lang.OutOfMemoryError e) {
			// fall back to decoding the thumbnail from the file itself
			try {
				toReturn = ThumbnailUtils.createVideoThumbnail(filePath,
						Images.Thumbnails.MICRO_KIND);
			} catch (Exception e1) {
				return toReturn;
			}
		} catch (Exception e) {
			return toReturn;
		}

		try {
			ByteArrayOutputStream stream = new ByteArrayOutputStream();
			toReturn.compress(Bitmap.CompressFormat.JPEG, 40, stream);
		} catch (Exception e) {
			return toReturn;
		}
		return toReturn;
	}

	/**
	 * Moves the videos directly inside the checked folders into the vault in two passes. The first
	 * pass counts them to update the stored video count and set the progress total; the second
	 * moves each file.
	 */
	public class movingvideoss extends AsyncTask<Void, String, Void> {
		/**
		 * Counts files whose source still exists after both move attempts; any such file switches
		 * the closing toast to the failure message.
		 */
		int failedmoves = 0;

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			try {
				loading = ProgressDialog.show(getContext(),
						getString(R.string.please_wait),
						getString(R.string.moving_videos));
			} catch (Exception e) {
			}
		}

		@Override
		protected Void doInBackground(Void... params) {
			int totalFilesToMove = 0;
			int filesmoved = 0;
			ArrayList<String> selectedDirectories = imageAdapter
					.getCheckedItems();
			if (selectedDirectories.size() > 0) {
				for (int i = 0; i < selectedDirectories.size(); i++) {
					String directoryPath = selectedDirectories.get(i);
					File file = new File(directoryPath);
					File[] listfile = file.listFiles();
					String[] projection = { Images.Media.DATA };

					Cursor subCursor = managedQuery(Video.Media.EXTERNAL_CONTENT_URI,
							projection,  // Which columns to return
							Images.ImageColumns.DATA + " like ? ",
							new String[] { "%" + directoryPath + "%" },
							null
					);
					int datacolumnIndex = subCursor
							.getColumnIndexOrThrow(Images.Media.DATA);
					for (int j = 0; j < subCursor.getCount(); j++) {
						subCursor.moveToPosition(j);
						String pathInDirectory = subCursor
								.getString(datacolumnIndex);
						String pathParentDirectoryName = pathInDirectory
								.substring(0, pathInDirectory.lastIndexOf("/"));
						if (pathParentDirectoryName
								.equalsIgnoreCase(directoryPath))
							totalFilesToMove = totalFilesToMove + 1;
					}
				}
			}
			// The stored total is raised by the full count and committed before any move is
			// attempted.
			int mediaCount = sharedPrefSettings.getInt(Constants.VIDEO_COUNT_FOR_PRO, 0);
			mediaCount = mediaCount + totalFilesToMove;
			sharedPrefSettings.edit().putInt(Constants.VIDEO_COUNT_FOR_PRO, mediaCount).commit();

			if (selectedDirectories.size() > 0) {
				for (int i = 0; i < selectedDirectories.size(); i++) {
					String directoryPath = selectedDirectories.get(i);
					File file = new File(directoryPath);
					String timestamp;
					// Each folder keeps one vault key. An existing row reuses its key, so repeat
					// locks land in the same vault folder; otherwise a new key is built from the
					// millisecond time followed by a five-digit random number, and it is recorded.
					DatabaseHelper dbh = new DatabaseHelper(getContext());
					DatabaseHelper.initializeInstance(getContext(), dbh);
					String isexisttimestamp = dbh.checkDerictoryAlreadyExistInVideoVolt(directoryPath);
					if (TextUtils.isEmpty(isexisttimestamp)) {
						timestamp = System.currentTimeMillis() + String.valueOf(randInt(10000, 99999));
						dbh.insertIntoVideoVoltTable(directoryPath, timestamp);
					} else {
						timestamp = isexisttimestamp;
					}
					createSecuredirectoryifNotExist(timestamp);
					File[] listfile = file.listFiles();
					String[] projection = { Images.Media.DATA };

					Cursor subCursor = managedQuery(
							Video.Media.EXTERNAL_CONTENT_URI,
							projection, // Which columns to return
							Images.ImageColumns.DATA + " like ? ",
							new String[] { "%" + directoryPath + "%" },
							null
					);
					int datacolumnIndex = subCursor
							.getColumnIndexOrThrow(Images.Media.DATA);
					for (int j = 0; j < subCursor.getCount(); j++) {
						subCursor.moveToPosition(j);
						String pathInDirectory = subCursor
								.getString(datacolumnIndex);
						String pathParentDirectoryName = pathInDirectory
								.substring(0, pathInDirectory.lastIndexOf("/"));

						if (pathParentDirectoryName
								.equalsIgnoreCase(directoryPath)) {
							File subfile = new File(pathInDirectory);
							File newfilee = new File(
									quaridor.applockzilla.utils.Constants.secureVideosvoltpath
											+ timestamp + "/"
											+ subfile.getName());
							// On a successful rename, the MediaStore row is deleted by path, so
							// the file is no longer listed as external media.
							if (subfile.renameTo(newfilee)) {
								String fileName = subfile.getPath();
								// Single quotes are doubled because the path is placed inside an
								// SQL string literal; for example, it's.mp4 becomes it''s.mp4.
								fileName = fileName.replaceAll("'", "''");
								try {
									getContentResolver()
											.delete(Video.Media.EXTERNAL_CONTENT_URI,
													"_data='" + fileName + "'", null);
								} catch (Exception e) {

									e.printStackTrace();
								}

								filesmoved = filesmoved + 1;
								// Progress text such as 3/10 becomes the dialog message in
								// onProgressUpdate.
								publishProgress((filesmoved + "/" + totalFilesToMove));
							} else {
								moveFile(pathParentDirectoryName + "/",
										subfile.getName(), quaridor.applockzilla.utils.Constants.secureVideosvoltpath
												+ timestamp + "/");
								// The copy fallback's success is judged by the source being gone,
								// since moveFile returns nothing.
								if (!subfile.exists()) {
									filesmoved = filesmoved + 1;
									publishProgress((filesmoved + "/" + totalFilesToMove));
								} else {
									failedmoves++;
								}
								try {
									// A media-scan broadcast asks the media scanner to pick up
									// the change, since the MediaStore row is not deleted on this
									// path.
									sendBroadcast(new Intent(
											Intent.ACTION_MEDIA_SCANNER_SCAN_FILE,
											Uri.parse("file://" + subfile.getPath())));
								} catch (Exception e) {

									e.printStackTrace();
								}
							}
						}
					}

				}

				try {
					// Asks for a rescan of the whole external storage after all folders are
					// handled.
					sendBroadcast(new Intent(Intent.ACTION_MEDIA_MOUNTED, Uri.parse("file://" + Environment.getExternalStorageDirectory())));
				} catch (Exception e) {

					e.printStackTrace();
				}
				// Rewrites the vault's database backup file once the folders are processed.
				new BackupForVideosTable().execute();
			}
			return null;
		}

		@Override
		protected void onProgressUpdate(String... values) {
			super.onProgressUpdate(values);
			loading.setMessage(values[0] + " " + getString(R.string.moving_videos));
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
			// Set before finish, so onStop treats this exit as intended navigation and not as
			// Home.
			isNavigated = true;
			finish();
			Toast.makeText(getContext(), failedmoves > 0 ? getString(R.string.moving_videos_failed) : getString(R.string.moving_videos_done), Toast.LENGTH_LONG).show();
		}
	}

	@Override
	protected void onStop() {
		Debugger.logE("videovolt folder onStop");
		super.onStop();
		// Leaving by any route other than Back without isNavigated set
		// is treated as Home: the lock screen is requested again and the caller gets RESULT_OK.
		if (!isNavigated && keyCode != KeyEvent.KEYCODE_BACK) {
			Debugger.logD("videovolt folder  Home button pressed");
			sharedPrefSettings.edit().putBoolean(Constants.SHOULD_DISPLAY_LOCK_SCREEN, true).commit();
			Intent intent = new Intent();
			setResult(Activity.RESULT_OK, intent);
			finish();

		} else if (keyCode == KeyEvent.KEYCODE_BACK) {
			Debugger.logD("videovolt folder back button pressed");
			Intent intent = new Intent();
			setResult(Activity.RESULT_CANCELED, intent);
			finish();
		}
	}

	public boolean enableSelectionMode = false;
	final int START_ACTIVITY_FOR_RESULT = 112;

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Recorded before handling, so onStop can recognise a Back exit.
		this.keyCode = keyCode;
		boolean handled = false;
		// In selection mode any key only leaves selection mode, through the arrow button's
		// handler, and the stored code is cleared so onStop does not treat it as Back.
		if (enableSelectionMode) {
			selectArrawImageButton.performClick();
			this.keyCode = 0;
			handled = true;
		} else {
			handled = super.onKeyDown(keyCode, event);
		}
		return handled;
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		Debugger.logE("videovolt folder Yatta got result " + String.valueOf(requestCode) + " " + String.valueOf(resultCode));
		switch (requestCode) {
			// Only an OK reply from the picker is acted on: with a RESULT extra this screen closes
			// as cancelled, and otherwise it closes as OK. Other replies leave it open.
			case START_ACTIVITY_FOR_RESULT:
				if (resultCode == RESULT_OK) {
					if (data != null && data.hasExtra("RESULT")) {
						Intent intent = new Intent();
						setResult(Activity.RESULT_CANCELED, intent);
						Debugger.logE("folder  send data cancel");
						finish();
					} else {
						Debugger.logE("photovolt folder   Yatta send to applist ");
						Intent intent = new Intent();
						setResult(Activity.RESULT_OK, intent);
						finish();
					}
				}
				break;
			default:
				break;
		}
	}

	private void showanimation(ImageView view, boolean value) {
		try {
			if (value == false) {
				view.clearAnimation();
			} else {
				// Two full turns every 2000 ms at linear speed, which is 360 degrees per second
				// around the view's centre, repeated until clearAnimation.
				Interpolator ANIMATION_INTERPOLATOR = new LinearInterpolator();
				final int ROTATION_ANIMATION_DURATION = 2000;
				Animation mRotateAnimation = new RotateAnimation(0, 720,
						Animation.RELATIVE_TO_SELF, 0.5f,
						Animation.RELATIVE_TO_SELF, 0.5f);
				mRotateAnimation.setInterpolator(ANIMATION_INTERPOLATOR);
				mRotateAnimation.setDuration(ROTATION_ANIMATION_DURATION);
				mRotateAnimation.setRepeatCount(Animation.INFINITE);
				mRotateAnimation.setRepeatMode(Animation.RESTART);
				view.startAnimation(mRotateAnimation);
			}

		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Deletes and recreates videosTableBackup.txt in the vault root, then writes the text
	 * DatabaseHelper builds from the videos table. If the file cannot be created, nothing is
	 * written.
	 */
	private class BackupForVideosTable extends
			AsyncTask<Void, Void, Void> {
		@Override
		protected Void doInBackground(Void... params) {
			File databaseBackupFile = new File(Constants.secureVideosvoltpath + "videosTableBackup.txt");
			boolean isfileCreated = false;
			try {
				databaseBackupFile.delete();
				isfileCreated = databaseBackupFile.createNewFile();
			} catch (IOException e) {
				e.printStackTrace();
			}
			if (isfileCreated) {
				DatabaseHelper dbh = new DatabaseHelper(getContext());
				DatabaseHelper.initializeInstance(getContext(), dbh);
				String data = dbh.generateBackupFileForVideosTable();
				FileWriter fw = null;
				try {
					fw = new FileWriter(databaseBackupFile.getAbsoluteFile());
					BufferedWriter bw = new BufferedWriter(fw);
					bw.write(data);
					bw.close();
				} catch (IOException e) {
					e.printStackTrace();
				} finally {
					try {
						if (fw != null) {
							fw.close();
						}
					} catch (IOException e) {
						e.printStackTrace();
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
