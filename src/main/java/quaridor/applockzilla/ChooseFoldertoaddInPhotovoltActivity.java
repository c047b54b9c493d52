/*
 * An activity that lists every folder holding MediaStore images as a grid of thumbnails and lets
 * the user move whole folders into the secure images path. loadGridViewItems fills
 * directorywithimages, then countArray and bitmapArray, all keyed by list position, in the
 * background, and then builds ImageAdapter over that list. A tap opens one folder in
 * ChoosePhotosfromFoldertoAddinVolt, while a long press starts selection mode, where the adapter's
 * SparseBooleanArray tracks checked folders. The lock button checks the media limit for limited
 * users and then runs movingphotos, which renames or copies each matching image, records the
 * folder in the database and finally starts BackupForPhotosTable. isNavigated and keyCode are read
 * in onStop to choose between finishing with RESULT_OK after setting the lock-screen flag and
 * finishing with RESULT_CANCELED.
 */
package quaridor.applockzilla;

import quaridor.applockzilla.lazygridViewLoad.ImageLoader;
import quaridor.applockzilla.utils.Constants;
import quaridor.applockzilla.utils.DatabaseHelper;
import quaridor.applockzilla.utils.Debugger;
import quaridor.applockzilla.utils.Utils;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.text.TextUtils;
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
import android.widget.GridView;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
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
import java.util.WeakHashMap;

public class ChooseFoldertoaddInPhotovoltActivity extends Activity {
	/**
	 * Read once when the activity is constructed and passed to getallDirectorywithGalleryimages,
	 * whose MediaStore query does not use it.
	 */
	private String rootSDCard = Environment.getExternalStorageDirectory()
			.getPath();
	/**
	 * Parent directories of MediaStore images, without duplicates, in query order; the index of
	 * each entry is also the key into bitmapArray, countArray and the adapter's selection array.
	 */
	ArrayList<String> directorywithimages = new ArrayList<String>();
	SharedPreferences sharedPrefSettings;
	GridView gridView;
	/**
	 * Created in movingphotos.onPreExecute and updated with "moved/total" text from
	 * onProgressUpdate.
	 */
	ProgressDialog loading = null;
	ImageLoader imageLoader;// Image loader class referrence
	ImageView gridloading;// grid progress loading imageview
	/**
	 * bitmapArray is an array that stores generated bitmap image paths that
	 * will displayed in the gridview. It stores image path of folders
	 * 
	 */
	WeakHashMap<Integer, String> bitmapArray = new WeakHashMap<Integer, String>();
	// Counts no of images in the particular folder
	WeakHashMap<Integer, Integer> countArray = new WeakHashMap<Integer, Integer>();
	// Holds the boxed keys of bitmapArray and countArray so their entries stay reachable
	ArrayList<Integer> positionKeys = new ArrayList<Integer>();
	/**
	 * Set to true before the activity starts its child folder screen or finishes after a move, so
	 * that onStop does not treat the stop as a Home or power press; onStart sets it back to false.
	 */
	public static boolean isNavigated = false;
	RelativeLayout SelectionModeRelativeLayout, titleRelativeLayout;
	ImageButton selectArrawImageButton, selectDeselectAllButton,
			lockAllPhotoButton;
	TextView photosCountTextView, nomediaTextView;
	private ImageAdapter imageAdapter;
	/**
	 * Last key passed to onKeyDown; onStop compares it with KEYCODE_BACK to decide between a
	 * cancelled result and a lock-screen result.
	 */
	int keyCode = 0;
	/**
	 * Side length in pixels of each grid cell's selection overlay, computed in
	 * loadGridViewItems.onPostExecute before the adapter is created.
	 */
	public static int photowidthinpx;
	/**
	 * Request code for the folder screen, matched in onActivityResult.
	 */
	final int START_ACTIVITY_FOR_RESULT = 112;
	/**
	 * When true, a tap on a cell toggles its selection instead of opening the folder.
	 */
	public boolean enableSelectionMode = false;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);// hide app name title bar
		setContentView(R.layout.activity_choose_folder_to_add_in_volt);
		sharedPrefSettings = getSharedPreferences(Constants.SHARED_PREF_SETTINGS, Context.MODE_PRIVATE);
		TextView titleTextView = (TextView) findViewById(R.id.titleTextView);
		Utils.setFontStyleWhitneySemiBold(getContext(), titleTextView, -1);
		imageLoader = new ImageLoader(getApplicationContext());
		// selection buttons
		SelectionModeRelativeLayout = (RelativeLayout) findViewById(R.id.SelectionModeRelativeLayout);

		titleRelativeLayout = (RelativeLayout) findViewById(R.id.titleRelativeLayout);
		selectArrawImageButton = (ImageButton) findViewById(R.id.selectArrowImageButton);
		photosCountTextView = (TextView) findViewById(R.id.photosCountTextView);
		// Leaves selection mode: shows the normal title bar again and clears every checked folder,
		// which also resets the count text to zero selected.
		selectArrawImageButton.setOnClickListener(new View.OnClickListener() {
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

		// The button's selected state is kept by selectallphotos and Deselectallphotos, so it
		// toggles between selecting and clearing every folder.
		selectDeselectAllButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				boolean selected = selectDeselectAllButton.isSelected();
				if (selected) {
					imageAdapter.Deselectallphotos();
				} else {
					imageAdapter.selectallphotos();
				}
			}
		});

		lockAllPhotoButton = (ImageButton) findViewById(R.id.lockAllPhotoButton);
		lockAllPhotoButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {

				// Nothing happens unless at least one folder is checked; otherwise a toast asks
				// the user to select a directory.
				if (imageAdapter.getCheckedItems().size() > 0) {
					// Check user is free app or not
					int mediaCount = sharedPrefSettings.getInt(
							Constants.IMAGE_COUNT_FOR_PRO, 0);
					// free app.. check limitation
					if (Utils.checkUserIsLimitedApp(getContext())
							&& !Utils.checkUserIsFreeOrPaid(getContext())) {
						// Counts the direct images of the checked folders and stops as soon as the
						// count passes Constants.FREE_APPS, because only the fact that the limit
						// is exceeded matters here.
						int totalfilesToMove = 0;

						ArrayList<String> selectedDirectories = imageAdapter
								.getCheckedItems();
						if (selectedDirectories.size() > 0) {
							for (int i = 0; i < selectedDirectories.size(); i++) {
								String directoryPath = selectedDirectories
										.get(i);
								File file = new File(directoryPath);
								File[] files = file.listFiles();
								String[] projection = { MediaStore.MediaColumns.DATA };
								Cursor subCursor = managedQuery(
										MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
										projection,
										MediaStore.Images.Media.DATA
												+ " like ? ",
										new String[] { "%" + directoryPath
												+ "%" }, null);
								int datacolumnIndex = subCursor
										.getColumnIndexOrThrow(MediaStore.Images.Media.DATA);
								// The LIKE pattern also matches images in subfolders, so only rows
								// whose parent path equals the folder (ignoring case) are counted;
								// for folder /sdcard/DCIM, /sdcard/DCIM/Camera/a.jpg is skipped.
								for (int j = 0; j < subCursor.getCount(); j++) {
									subCursor.moveToPosition(j);
									String pathInDirectory = subCursor
											.getString(datacolumnIndex);
									String pathParentDirectoryName = pathInDirectory
											.substring(0, pathInDirectory
													.lastIndexOf("/"));
									if (pathParentDirectoryName
											.equalsIgnoreCase(directoryPath)) {
										totalfilesToMove++;
									}
									if (totalfilesToMove > Constants.FREE_APPS) {
										break;
									}
								}
								if (totalfilesToMove > Constants.FREE_APPS) {
									break;
								}
							}
						}

						// Adds the images stored earlier, as recorded in IMAGE_COUNT_FOR_PRO, to
						// the images of this selection and refuses the move if the total passes
						// the limit.
						mediaCount = mediaCount + totalfilesToMove;
						Log.d("AAAA", mediaCount + " ");
						if (mediaCount > Constants.FREE_APPS) {
							Toast.makeText(
									getContext(),
									getString(
											R.string.lock_restriction_msg_for_media,
											Constants.FREE_APPS),
									Toast.LENGTH_LONG).show();
							return;
						}
					}
					// Reached for users who are not limited, or limited users who are under the
					// limit.
					new movingphotos().execute();
				} else {
					Toast.makeText(getContext(),
							getString(R.string.select_directory),
							Toast.LENGTH_LONG).show();
				}
			}

		});
		gridView = (GridView) findViewById(R.id.gridview);
		nomediaTextView = (TextView) findViewById(R.id.nomediaTextView);
		gridloading = (ImageView) findViewById(R.id.gridloading);
		// Runs the MediaStore scan off the UI thread; the adapter exists only after it finishes,
		// so the button handlers above depend on it having completed.
		new loadGridViewItems().execute();
	}

	private Context getContext() {
		return this;
	}

	@Override
	protected void onStart() {
		// Returning from the child folder screen passes through here, so isNavigated and selection
		// mode are reset before any later onStop.
		isNavigated = false;
		enableSelectionMode = false;
		super.onStart();

	}

	/**
	 * Gets All directory from device where images are stored
	 */
	public void getallDirectorywithGalleryimages(String filepath) {
		try {
			// Queries every external image and derives each folder from the text before the last
			// slash, so a folder appears only if MediaStore has at least one image in it.
			String[] projection = { MediaStore.MediaColumns.DATA};
			Cursor cursor = managedQuery(
					MediaStore.Images.Media.EXTERNAL_CONTENT_URI, projection, null,null,null);
            if(cursor!=null){
            	for(int i=0;i<cursor.getCount();i++){
            		cursor.moveToPosition(i);
            		String photosPath = cursor.getString(cursor.getColumnIndexOrThrow(MediaStore.MediaColumns.DATA));
            		String dirPath = photosPath.substring(0, photosPath.lastIndexOf("/"));
            		// Linear contains check keeps each folder once while keeping the order in
            		// which its first image appears.
            		if (!directorywithimages.contains(dirPath)) {
    					try {
    						directorywithimages
    								.add(dirPath);
    					} catch (Exception e) {
    						e.printStackTrace();
    					}

    				}
            		
            	}
            	
            }
            

		} catch (Exception e) {

			e.printStackTrace();
		}

	}

	/**
	 * Generates random integer value
	 */
	public int randInt(int min, int max) {

		Random rand = new Random();

		// Inclusive on both ends: nextInt(max - min + 1) gives 0..max-min, shifted by min; for
		// (10000, 99999) the result always has five digits.
		int randomNum = rand.nextInt((max - min) + 1) + min;

		return randomNum;
	}

	/**
	 * creates secure directory for storing encrypted images in it
	 * 
	 */

	public void createSecuredirectoryifNotExist(String encrypteddirectoryName) {
		String rootsd = Constants.secureImagesvoltpath;
		// The folder name is appended to secureImagesvoltpath with no separator added, so that
		// path must end in a slash for the folder to be created inside it.
		File dir = new File(rootsd + encrypteddirectoryName);

		if (dir.exists() && dir.isDirectory()) {
			System.out.println("Directory exist");
		} else {
			try {
				if (dir.mkdirs())

					System.out.println("Directory created");

				else

					System.out.println("Directory is not created");

			} catch (Exception e) {
				e.printStackTrace();
			}

		}

	}

	/**
	 * Move file from old location to new location
	 */
	private void moveFile(String inputPath, String inputFile, String outputPath) {

		InputStream in = null;
		OutputStream out = null;
		try {

			// create output directory if it doesn't exist
			File dir = new File(outputPath);
			// Creates the whole output path if needed so the FileOutputStream below can open its
			// target.
			if (!dir.exists()) {
				dir.mkdirs();
			}

			in = new FileInputStream(inputPath + inputFile);
			out = new FileOutputStream(outputPath + inputFile);

			// Copies in 1 KB chunks until read returns -1; the source is deleted only after both
			// streams closed without an exception.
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
		} catch (FileNotFoundException fnfe1) {
			fnfe1.printStackTrace();
		} catch (Exception e) {
			// An error after the output stream opened deletes the partial copy, while the source
			// stays where it was.
			e.printStackTrace();
			if (out != null) {
				new File(outputPath + inputFile).delete();
			}
		} finally {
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
	 * Generates bitmap paths for directories that stored in gridview
	 * 
	 * 
	 */
	@SuppressLint("DefaultLocale")
	public void generatebitmapspathforfolder() {
		// Fills countArray and bitmapArray for every folder index; it must run after
		// getallDirectorywithGalleryimages, as loadGridViewItems does.
		for (int i = 0; i < directorywithimages.size(); i++) {
			String filedirectorypath = directorywithimages.get(i);
			File file = new File(filedirectorypath);
			// get all image path in this directories using MediaStore
			
			String[] projection = {MediaStore.MediaColumns.DATA};
			// LIKE with %path% matches any image whose path contains the folder path, including
			// images in subfolders, which the equality test below filters out.
			Cursor subCursor = managedQuery(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, projection, MediaStore.Images.Media.DATA +" like ? ", new String[]{"%"+filedirectorypath+"%"}, null);
			int datacolumnIndex = subCursor.getColumnIndexOrThrow(MediaStore.Images.Media.DATA);
			int tempcount =0;

			for(int j=0 ;j <subCursor.getCount();j++){
				subCursor.moveToPosition(j);
				String pathInDirectory = subCursor.getString(datacolumnIndex);
				String pathParentDirectoryName= pathInDirectory.substring(0, pathInDirectory.lastIndexOf("/"));
				if(pathParentDirectoryName.equalsIgnoreCase(filedirectorypath)){
					tempcount++;
				}
			}
			// The same boxed key is kept in positionKeys and used for both maps; a later
			// get(position) with a plain int autoboxes to an equal Integer, so the lookup still
			// finds the entry.
			Integer key = Integer.valueOf(i);
			positionKeys.add(key);
			countArray.put(key, tempcount);
			// only the first row is used as the folder thumbnail
			if(subCursor.getCount() > 0){
				// If the first matching row belongs to a subfolder, no thumbnail path is stored
				// for this folder and getView passes null for it.
				subCursor.moveToPosition(0);
				String pathInDirectory = subCursor.getString(datacolumnIndex);
				String pathParentDirectoryName= pathInDirectory.substring(0, pathInDirectory.lastIndexOf("/"));
				if(pathParentDirectoryName.equalsIgnoreCase(filedirectorypath)){
					bitmapArray.put(key, pathInDirectory+"/");
				}
			}
		}
	}

	static class ViewHolder {

		ProgressBar progressBar;
		Button mCheckBox;
		SquareImageView folderpicture;
		TextView foldername;
		TextView foldercount;
	}

	@Override
	protected void onStop() {
		Debugger.logE("photovolt folder onStop");

		super.onStop();

		// Neither navigation nor Back means the app went to the background, so the lock screen is
		// requested and the activity ends with RESULT_OK.
		if (!isNavigated && keyCode != KeyEvent.KEYCODE_BACK) {
			// this works for both home and power
			// button presses coz both calls this
			Debugger.logD("photo volt folder  Home button pressed");
			sharedPrefSettings.edit().putBoolean(Constants.SHOULD_DISPLAY_LOCK_SCREEN, true).commit();
			Intent intent = new Intent();
			setResult(Activity.RESULT_OK, intent);
			finish();
		} else if (keyCode == KeyEvent.KEYCODE_BACK) {
			Debugger.logD("photo volt folder back button pressed");
			Intent intent = new Intent();
			setResult(Activity.RESULT_CANCELED, intent);
			finish();
		}
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Stored before the selection-mode check so onStop can see a Back press; in selection mode
		// it is reset to 0 and the key only leaves selection mode.
		this.keyCode = keyCode;

		if (this.enableSelectionMode) {
			this.keyCode = 0;
			selectArrawImageButton.performClick();
			return true;
		}

		return super.onKeyDown(keyCode, event);

	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode,
			Intent data) {

		Debugger.logE("photovolt folder Yatta got result "
				+ String.valueOf(requestCode) + " "
				+ String.valueOf(resultCode));
		switch (requestCode) {

		case START_ACTIVITY_FOR_RESULT: {
			// A non-OK result, or any other request code, leaves this activity open.
			if (resultCode == RESULT_OK) {
				if (data != null) {
					// An OK result carrying a "RESULT" extra is passed on as RESULT_CANCELED; an
					// OK result without it is passed on as RESULT_OK; both finish this screen.
					if (data.hasExtra("RESULT")) {
						Intent intent = new Intent();
						setResult(Activity.RESULT_CANCELED, intent);
						Debugger.logE("folder  send data cancel");
						finish();
						break;
					}
				}
				Debugger.logE("photovolt folder   Yatta send to applist ");
				Intent intent = new Intent();
				setResult(Activity.RESULT_OK, intent);
				finish();
			}
			break;
		}

		default:
			break;
		}

	}

	/**
	 * Grid adapter over directorywithimages; a folder's position selects its selection flag,
	 * thumbnail path and image count at the same time.
	 */
	public class ImageAdapter extends ArrayAdapter<String> {
		ArrayList<String> mList;
		LayoutInflater mInflater;
		Context mContext;
		/**
		 * Position-to-checked map; positions never set read as false.
		 */
		SparseBooleanArray mSparseBooleanArray;
		ImageButton selectDeselctAllPhotos;

		public ImageAdapter(Context context, int resoureid,
				ArrayList<String> imageList, ImageButton imageButton) {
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
		 * Returns checked folder paths in list order as a new list, so callers can iterate it
		 * while selections change.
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
		 * Counts checked folders starting from 1, so it returns the checked count plus one: with
		 * four folders and three checked it returns 4, which equals the list size.
		 */
		public Integer getCheckedcounts() {
			Integer in = 1;
			for (int i = 0; i < mList.size(); i++) {
				if (mSparseBooleanArray.get(i)) {
					in = in + 1;
				}
			}
			return in;
		}

		/**
		 * Plain checked count starting from 0, used for the "n selected" label.
		 */
		public Integer getCheckedCountForTextView() {
			Integer in = 0;
			for (int i = 0; i < mList.size(); i++) {
				if (mSparseBooleanArray.get(i)) {
					in = in + 1;
				}
			}
			return in;
		}

		/**
		 * Marks every position as checked, then redraws the grid and switches the header button to
		 * its selected state and unselect image.
		 */
		public void selectallphotos() {
			for (int i = 0; i < mList.size(); i++) {
				mSparseBooleanArray.put(i, true);
			}
			notifyDataSetInvalidated();
			// This selected state is what the header's click handler reads to decide between
			// selecting and clearing all folders.
			selectDeselctAllPhotos.setSelected(true);
			selectDeselctAllPhotos.setImageResource(R.drawable.unselect_all);
			photosCountTextView.setText(getCheckedCountForTextView() + " "
					+ getString(R.string.selected));
		}

		/**
		 * Clears every position, redraws, and puts the header button back to its unselected state,
		 * leaving the label at "0 selected".
		 */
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

		@Override
		public View getView(final int position, View convertView,
				ViewGroup parent) {
			ViewHolder holder;
			// Recycles cell views through the ViewHolder tag; every bound value below is reset on
			// each call, because a recycled view still shows the previous position's state.
			if (convertView == null) {
				convertView = mInflater.inflate(
						R.layout.grid_adapter_multiphoto_item_selection_directories,
						null);
				holder = new ViewHolder();
				holder.folderpicture = (SquareImageView) convertView
						.findViewById(R.id.folderPicture);
				holder.foldername = (TextView) convertView
						.findViewById(R.id.foldernametextView1);
				holder.foldername.setEllipsize(TextUtils.TruncateAt.MIDDLE);
				holder.foldercount = (TextView) convertView
						.findViewById(R.id.foldercounttextView1);
				holder.mCheckBox = (Button) convertView
						.findViewById(R.id.rememberMeCheckBox);
				holder.progressBar = (ProgressBar) convertView
						.findViewById(R.id.progressBar1);
				// The overlay button is sized to photowidthinpx on both sides and is not
				// clickable, so taps reach the cell's own click listener.
				RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(
						photowidthinpx, photowidthinpx);
				holder.mCheckBox.setLayoutParams(params);
				holder.mCheckBox.setClickable(false);
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();

			}

			// The overlay button is shown only for checked folders and acts as the check mark.
			boolean checkState = mSparseBooleanArray.get(position);
			if (checkState) {
				holder.mCheckBox.setVisibility(View.VISIBLE);
			} else {
				holder.mCheckBox.setVisibility(View.GONE);
			}
			Log.d("GGGGGGGG", position + "  ");

			try {

				// Thumbnail path comes from bitmapArray by position; any exception from the loader
				// is caught so one bad folder does not break the grid.
				imageLoader.DisplayImage(bitmapArray.get(position),
						holder.folderpicture);

			} catch (Exception e) {
				e.printStackTrace();
			}

			final String filedirectorypath = mList.get(position);

			File file = new File(filedirectorypath);

			holder.foldername.setText(file.getName());
			// countArray holds the number of images directly in this folder, not in its
			// subfolders.
			holder.foldercount.setText(String.valueOf(countArray.get(position))
					+ "  ");

			convertView.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// In selection mode a tap flips this folder's flag and updates the header
					// button and count label from the new state.
					if (enableSelectionMode) {
						boolean value = mSparseBooleanArray.get(position);

						Button btn = (Button) v
								.findViewById(R.id.rememberMeCheckBox);
						if (value) {
							selectDeselctAllPhotos.setSelected(false);
							selectDeselctAllPhotos
									.setImageResource(R.drawable.select_all);
							btn.setVisibility(View.GONE);
						}

						if (!value) {
							// Checks the count before this folder's flag is set: with four folders
							// and three checked, getCheckedcounts returns 4, so this click selects
							// the last one and the header switches to unselect all.
							if (mList.size() == getCheckedcounts()) {
								selectDeselctAllPhotos.setSelected(true);
								selectDeselctAllPhotos
										.setImageResource(R.drawable.unselect_all);
							}
							btn.setVisibility(View.VISIBLE);
						}
						// The flag is written after the header checks above, which depend on
						// reading the old state.
						mSparseBooleanArray
								.put(position, (value) ? false : true);
						photosCountTextView.setText(getCheckedCountForTextView()
								+ " " + getString(R.string.selected));
					} else {
						// Set before starting the child screen so this activity's onStop does not
						// treat the switch as leaving the app.
						ChooseFoldertoaddInPhotovoltActivity.isNavigated = true;
						Intent intent = new Intent(mContext,
								ChoosePhotosfromFoldertoAddinVolt.class);

						intent.putExtra("selectedDirectoryPath",
								filedirectorypath);
						startActivityForResult(intent, START_ACTIVITY_FOR_RESULT);

					}

				}
			});

			convertView.setOnLongClickListener(new View.OnLongClickListener() {

				@Override
				public boolean onLongClick(View v) {
					// Long press enters selection mode, then performClick toggles this folder as
					// the first selection. Returning true consumes the long press so the click on
					// release does not toggle it again.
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
	 * Background load of the folder list and its counts and thumbnails, with a spinning loader
	 * image shown until the grid or the no-media text is displayed.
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
			// The two calls must run in this order, since the second one walks the list that the
			// first one builds.
			getallDirectorywithGalleryimages(rootSDCard);
			generatebitmapspathforfolder();

			return null;
		}

		@Override
		protected void onPostExecute(Void result) {
			super.onPostExecute(result);
			// if length of directory with images list size is 0
			// that means no images is present in the external storage of the
			// device
			if (directorywithimages.size() == 0) {
				// An empty list shows the no-media text and no adapter is created.
				gridView.setVisibility(View.GONE);
				nomediaTextView.setVisibility(View.VISIBLE);
			} else {
				gridView.setVisibility(View.VISIBLE);
				nomediaTextView.setVisibility(View.GONE);
				
				DisplayMetrics displaymetrics = new DisplayMetrics();
				getWindowManager().getDefaultDisplay().getMetrics(displaymetrics);
				// Columns are about 100 dp wide with 10 dp gaps: a 1080 px screen at density 3 is
				// 360 dp, giving 3 columns, (360 - 40) / 3 = 106 dp per cell, and photowidthinpx =
				// 106 * 3 + 1 = 319.
				int widthinpx = displaymetrics.widthPixels;

				int widthindp = (int) (widthinpx / getResources()
						.getDisplayMetrics().density);
				int columnNo = widthindp / 100;
				gridView.setNumColumns(columnNo);

				int totalMargin = widthindp - ((columnNo + 1) * 10);
				int marginSpace = totalMargin / columnNo;

				photowidthinpx = (int) (marginSpace * getResources()
						.getDisplayMetrics().density) + 1;

				// The adapter is created only now, after photowidthinpx is known, and it holds the
				// same list object as directorywithimages.
				imageAdapter = new ImageAdapter(
						getContext(),
						R.layout.grid_adapter_multiphoto_item_selection_directories,
						directorywithimages, selectDeselectAllButton);

				gridView.setAdapter(imageAdapter);
			}

			gridloading.setVisibility(View.GONE);
			showanimation(gridloading, false);

		}
	}

	private class BackupForPhotosTable extends AsyncTask<Void, Void, Void> {

		@Override
		protected Void doInBackground(Void... params) {
			// Deletes any old backup file and creates a new empty one; the photos table text is
			// written only if that creation succeeds.
			File databaseBackupFile = new File(
					Constants.secureImagesvoltpath
							+ "photosTableBackup.txt");
			boolean isfileCreated = false;
			try {
				databaseBackupFile.delete();
				isfileCreated = databaseBackupFile.createNewFile();
			} catch (IOException e) {
				e.printStackTrace();
			}
			// The DatabaseHelper instance is registered before generating the text, as in
			// movingphotos.
			if (isfileCreated) {
				DatabaseHelper dbh = new DatabaseHelper(getContext());
				DatabaseHelper.initializeInstance(getContext(), dbh);
				String data = dbh.generateBackupFileForPhotosTable();

				FileWriter fw = null;
				try {
					fw = new FileWriter(
							databaseBackupFile.getAbsoluteFile());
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

	/**
	 * Moves every direct image of the checked folders into a per-folder subfolder of the secure
	 * path, shows "moved/total" progress and reports whether any file failed.
	 */
	public class movingphotos extends AsyncTask<Void, String, Void> {
		/**
		 * Counts images that were neither renamed nor removed by the copy fallback; it decides
		 * which toast appears at the end.
		 */
		int failedmoves = 0;

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			// Any failure to show the dialog is ignored, so the move continues without one.
			try {
				loading = ProgressDialog.show(getContext(),
						getString(R.string.please_wait),
						getString(R.string.moving_photos));
			} catch (Exception e) {
			}
		}

		@Override
		protected Void doInBackground(Void... params) {

			int totalfilesToMove = 0;
			int filesmoved = 0;

			// first count the photos to move across all selected directories
			// so that the progress can show the total
			ArrayList<String> selectedDirectories = imageAdapter
					.getCheckedItems();
			// The total is counted first so progress can show moved/total, using the same
			// direct-child filter as the limit check in the lock button handler.
			if (selectedDirectories.size() > 0) {
				for (int i = 0; i < selectedDirectories.size(); i++) {
					String directoryPath = selectedDirectories.get(i);
					File file = new File(directoryPath);
					File[] files = file.listFiles();
					String[] projection = { MediaStore.MediaColumns.DATA };
					Cursor subCursor = managedQuery(
							MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
							projection,
							MediaStore.Images.Media.DATA + " like ? ",
							new String[] { "%" + directoryPath + "%" }, null);
					int datacolumnIndex = subCursor
							.getColumnIndexOrThrow(MediaStore.Images.Media.DATA);
					for (int j = 0; j < subCursor.getCount(); j++) {
						subCursor.moveToPosition(j);
						String pathInDirectory = subCursor
								.getString(datacolumnIndex);
						String pathParentDirectoryName = pathInDirectory
								.substring(0,
										pathInDirectory.lastIndexOf("/"));
						if (pathParentDirectoryName
								.equalsIgnoreCase(directoryPath)) {
							totalfilesToMove++;
						}
					}
				}
			}

			// The whole total is added to the stored media count before any file is moved.
			int mediaCount = sharedPrefSettings.getInt(
					Constants.IMAGE_COUNT_FOR_PRO, 0);
			mediaCount = mediaCount + totalfilesToMove;
			sharedPrefSettings.edit()
			.putInt(Constants.IMAGE_COUNT_FOR_PRO, mediaCount).commit();
			if (selectedDirectories.size() > 0) {
				for (int i = 0; i < selectedDirectories.size(); i++) {
					String directoryPath = selectedDirectories.get(i);

					// CHECK DIrectory already exist inside PhotosTable
					/*
					 * For Each directory selected we need to create corrospoding
					 * record in PhotosTable
					 */
					String timestamp = "";

					// Each folder maps to one record: an existing timestamp is reused, so moving
					// the same folder again adds files to the same secure subfolder.
					DatabaseHelper dbh = new DatabaseHelper(getContext());
					DatabaseHelper.initializeInstance(getContext(), dbh);
					String isexisttimestamp = dbh
							.checkDerictoryAlreadyExistInPhotoVolt(directoryPath);
					if (TextUtils.isEmpty(isexisttimestamp)) {
						// The new folder name is the current time in milliseconds followed by a
						// five-digit random number, for example 1000 and 12345 give "100012345".
						timestamp = System.currentTimeMillis()
								+ String.valueOf(randInt(10000, 99999));

						dbh.insertIntoPhotoVoltTable(directoryPath, timestamp);

					} else {
						timestamp = isexisttimestamp;

					}

					// The target subfolder must exist before renameTo below can put files into it.
					createSecuredirectoryifNotExist(timestamp);

					File file = new File(directoryPath);
					File[] files = file.listFiles();
					String[] projection = { MediaStore.MediaColumns.DATA };
					Cursor subCursor = managedQuery(
							MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
							projection,
							MediaStore.Images.Media.DATA + " like ? ",
							new String[] { "%" + directoryPath + "%" }, null);
					int datacolumnIndex = subCursor
							.getColumnIndexOrThrow(MediaStore.Images.Media.DATA);
					for (int j = 0; j < subCursor.getCount(); j++) {
						subCursor.moveToPosition(j);
						String pathInDirectory = subCursor
								.getString(datacolumnIndex);
						String oldfilename = subCursor
								.getString(datacolumnIndex);
						String pathParentDirectoryName = pathInDirectory
								.substring(0,
										pathInDirectory.lastIndexOf("/"));

						// Only images directly in the selected folder are moved; images in its
						// subfolders are skipped.
						if (pathParentDirectoryName
								.equalsIgnoreCase(directoryPath)) {
							// sub cursor selected value == directory path
							// just call move files here
							File subfile = new File(pathInDirectory);

							// The moved file keeps its name inside
							// secureImagesvoltpath/timestamp/.
							File newfilee = new File(
									Constants.secureImagesvoltpath
											+ timestamp + "/"
											+ subfile.getName());
							// renameTo is tried first; when it fails, the copy-then-delete
							// fallback below is used.
							if (subfile.renameTo(newfilee)) {
								// remove the file from media store
								String fileName = subfile.getPath();
								// Single quotes are doubled because the path is placed inside a
								// quoted SQL literal: O'Brien.jpg becomes O''Brien.jpg.
								String filePath = fileName.replaceAll("'", "''");
								try {
									getContentResolver()
											.delete(MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
													MediaStore.MediaColumns.DATA
															+ "='" + filePath
															+ "'", null);

								} catch (Exception e) {
									e.printStackTrace();
								}
								filesmoved++;

								String movedsstatus = filesmoved + "/"
										+ totalfilesToMove;
								publishProgress(movedsstatus);

							} else {
								// The copy fallback does not delete the MediaStore row. Instead, a
								// media-scan broadcast for the old path asks for a rescan.
								moveFile(pathParentDirectoryName + "/",
										subfile.getName(),
										Constants.secureImagesvoltpath
												+ timestamp + "/");

								// The fallback counts as a success only if the source file no
								// longer exists, which moveFile does only after a complete copy.
								if (!subfile.exists()) {
									filesmoved++;
									String movedsstatus = filesmoved + "/"
											+ totalfilesToMove;
									publishProgress(movedsstatus);
								} else {
									failedmoves++;
								}

								try {
									sendBroadcast(new Intent(
											Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, Uri
													.parse("file://"
															+ subfile.getPath())));
								} catch (Exception e) {
									e.printStackTrace();
								}

							}
						}

					}

				}

				// ask the media scanner to rescan external storage
				try {
					sendBroadcast(new Intent(Intent.ACTION_MEDIA_MOUNTED, Uri
							.parse("file://"
									+ Environment.getExternalStorageDirectory())));
				} catch (Exception e) {
					e.printStackTrace();
				}

				// The backup runs once, after every selected folder has been processed.
				new BackupForPhotosTable().execute();
			}

			return null;
		}

		@Override
		protected void onProgressUpdate(String... values) {
			super.onProgressUpdate(values);
			// values[0] is the "moved/total" string from publishProgress, e.g. "3/10".
			loading.setMessage(values[0] + " "
					+ getString(R.string.moving_photos));
		}

		@Override
		protected void onPostExecute(Void result) {
			super.onPostExecute(result);
			try {
				// Errors from the dialog, including a null one if it was never shown, are ignored.
				if (loading.isShowing()) {
					loading.dismiss();
				}

			} catch (Exception e) {
			}

			// Marks the finish as intended so onStop does not request the lock screen for it.
			isNavigated = true;
			finish();
			Toast.makeText(getContext(),
					failedmoves > 0 ? getString(R.string.moving_photos_failed) : getString(R.string.moving_photos_done), Toast.LENGTH_LONG)
					.show();
		}

	}

	/**
	 * Show animation to the loading file
	 */
	private void showanimation(final ImageView view, boolean value) {
		try {
			// false clears the running animation; true starts a new one.
			if (value == false) {
				view.clearAnimation();
			} else {

				Interpolator ANIMATION_INTERPOLATOR = new LinearInterpolator();
				int ROTATION_ANIMATION_DURATION = 2000;
				// Two full turns around the view's center every 2000 ms at a constant speed,
				// repeating until cleared.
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
}
