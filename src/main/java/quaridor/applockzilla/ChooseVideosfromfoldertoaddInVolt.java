/*
 * Lists the videos that sit directly inside one folder in a grid, lets the user pick some, and
 * moves the picked files into a private subfolder under Constants.secureVideosvoltpath. onCreate
 * reads the folder path from the intent extras and starts loadGridViewItems, which queries
 * MediaStore and then builds the ImageAdapter; the adapter keeps per-position check state and
 * starts generatedirectorythumbnailTask for thumbnails not yet cached. The lock button records the
 * folder in the database under a timestamp name (or reuses the stored one), checks the media limit
 * and runs movingphotos, which relocates each file and ends the activity with RESULT_OK. onKeyDown
 * and onStop share keyCode and isNavigated to tell a back press, a home press and in-app
 * navigation apart when the activity stops.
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
import android.widget.CompoundButton;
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

public class ChooseVideosfromfoldertoaddInVolt  extends Activity{
	ImageView gridloading;
	String SelectedDirectoryPath;

	/**
	 * Filled on a background thread by loadGridViewItems, then passed to ImageAdapter as its
	 * backing list, so adapter positions index straight into this list.
	 */
	private ArrayList<String> videosPathWithinDirectory = new ArrayList<String>();
	SharedPreferences sharedPrefSettings;
	ProgressDialog loading = null;
	/**
	 * Thumbnail cache keyed by video path; a key mapped to null marks a path whose thumbnail task
	 * has already been started or returned nothing, so getView does not start it again.
	 */
	WeakHashMap<String, Bitmap> bitmapArray = new WeakHashMap<String, Bitmap>();
	/**
	 * Side length in pixels of each cell's check overlay; computed in
	 * loadGridViewItems.onPostExecute before the adapter is attached, and read in getView.
	 */
	public static int photoWidthinPx;
	/**
	 * Snapshot of the checked paths taken by the lock button; movingphotos reads it on its
	 * background thread.
	 */
	ArrayList<String> selecteditems;
	/**
	 * Last key seen by onKeyDown, compared with KEYCODE_BACK in onStop to choose between the
	 * cancel and the home-press branches.
	 */
	int keyCode = 0;
	/**
	 * Set before leaving on purpose (opening the video player, finishing after a move) so onStop
	 * does not treat the stop as a home press; cleared again in onStart.
	 */
	boolean isNavigated = false;
	RelativeLayout titleRelativeLayout;
	private ImageAdapter imageAdapter;

	/**
	 * timestamp names the secure subfolder the videos go into; the lock button may replace it with
	 * the value already stored for this folder.
	 */
	String SelectedDirectoryName, timestamp;

	/**
	 * Request code that onActivityResult reacts to.
	 */
	final int START_ACTIVITY_FOR_RESULT = 112;
	
	/**
	 * While true, tapping a cell toggles its check instead of playing the video, and any key press
	 * leaves selection mode.
	 */
	public boolean enableSelectionMode = false;
	TextView photosCountTextView;
	ImageButton selectArrawImageButton, selectDeselectAllButton,
			lockAllPhotoButton;

	RelativeLayout SelectionModeRelativeLayout;
	GridView gridView;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_photo_volt_choose_specific_imagetoaddin_volt);
		TextView titleTextView = (TextView) findViewById(R.id.titleTextView);
		Utils.setFontStyleWhitneySemiBold(getContext(), titleTextView, -1f);

		// Without extras the folder path stays null.
		Bundle extras = getIntent().getExtras();
		if (extras != null) {
			SelectedDirectoryPath = extras.getString("selectedDirectoryPath");
		}

		// Candidate subfolder name: current milliseconds followed by a five-digit random number
		// from 10000 to 99999, e.g. 1000 ms and 42017 give "100042017".
		timestamp = System.currentTimeMillis() + String.valueOf(randInt(10000, 99999));
		sharedPrefSettings = getSharedPreferences(Constants.SHARED_PREF_SETTINGS, Context.MODE_PRIVATE);

		SelectionModeRelativeLayout = (RelativeLayout) findViewById(R.id.SelectionModeRelativeLayout);
		titleRelativeLayout = (RelativeLayout) findViewById(R.id.titleRelativeLayout);
		selectArrawImageButton = (ImageButton) findViewById(R.id.selectArrowImageButton);
		// Leaves selection mode: shows the title bar again, hides the selection bar and clears
		// every check.
		selectArrawImageButton.setOnClickListener(new OnClickListener() {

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
		// The button's selected state means every item is checked; the adapter keeps it in step,
		// so a tap flips between selecting and clearing all.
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
				// Without a checked item only a toast is shown and nothing is written or moved.
				selecteditems = imageAdapter.getCheckedItems();
				if(selecteditems.size() > 0){
					DatabaseHelper dbh = new DatabaseHelper(getContext());
					DatabaseHelper.initializeInstance(getContext(), dbh);
					// An empty result means the folder is not yet in the videos table: a row is
					// added with the new timestamp and the table is backed up; otherwise the
					// stored timestamp is reused so later videos from the same folder land in the
					// same secure subfolder.
					String isexisttimestamp = dbh.checkDerictoryAlreadyExistInVideoVolt(SelectedDirectoryPath);
					if(TextUtils.isEmpty(isexisttimestamp)){
						dbh.insertIntoVideoVoltTable(SelectedDirectoryPath, timestamp);
						new BackupForVideosTable().execute();
					}
					else{
						timestamp = isexisttimestamp;
					}
					// Must run after timestamp is settled, because movingphotos builds its target
					// paths from that field.
					createSecuredirectoryifNotExist(timestamp);
					// Adds the number selected now to the number already locked, e.g. stored 3
					// plus 4 selected gives 7; if that exceeds Constants.FREE_APPS for a limited,
					// unpaid user, a toast shows and no file moves, though the database row and
					// folder above already exist.
					int mediaCount = sharedPrefSettings.getInt(Constants.VIDEO_COUNT_FOR_PRO, 0); 
					mediaCount += imageAdapter.getCheckedItems().size(); 
					if(mediaCount > Constants.FREE_APPS && Utils.checkUserIsLimitedApp(getContext()) && !Utils.checkUserIsFreeOrPaid(getContext())){ 
						Toast.makeText(getContext(), getString(R.string.lock_restriction_msg_for_media , Constants.FREE_APPS), Toast.LENGTH_LONG).show(); 
					}else{ 
						// The new total is committed before the move starts, counting every
						// selected item.
						sharedPrefSettings.edit().putInt(Constants.VIDEO_COUNT_FOR_PRO, mediaCount).commit(); 
						new movingphotos().execute(); 
					} 					
				}
				else{
					Toast.makeText(getContext(), getString(R.string.select_video), Toast.LENGTH_LONG).show();
				}				
			}
		});

		gridView = (GridView) findViewById(R.id.gridview);
		gridloading = (ImageView) findViewById(R.id.gridloading);
		// imageAdapter stays null until this task's onPostExecute assigns it; the button handlers
		// above call it.
		new loadGridViewItems().execute();
		
	}

	@Override
	protected void onStart() {
		super.onStart();
		// Runs each time the activity becomes visible again, e.g. after the video player, so
		// selection mode is off and the next stop is judged afresh.
		enableSelectionMode = false; 
		isNavigated = false;
	}
	/**
	 * Returns a pseudo-random number between min and max, inclusive.
	 * The difference between min and max can be at most
	 * <code>Integer.MAX_VALUE - 1</code>.
	 *
	 * @param min Minimim value
	 * @param max Maximim value.  Must be greater than min.
	 * @return Integer between min and max, inclusive.
	 * @see java.util.Random#nextInt(int)
	 */
	public int randInt(int min, int max) {
	    // Usually this can be a field rather than a method variable
	    Random rand = new Random();

	    // nextInt is normally exclusive of the top value,
	    // so add 1 to make it inclusive
	    int randomNum = rand.nextInt((max - min) + 1) + min;
	    return randomNum;
	}
	/**
	 * Creates the secure subfolder named by the argument when missing; the outcome is only
	 * printed, and moveFile also creates its target folder when needed.
	 */
	public void createSecuredirectoryifNotExist(String encrypteddirectoryName) {

		File dir = new File(Constants.secureVideosvoltpath + encrypteddirectoryName);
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
	 * Finds the MediaStore row whose _data equals the path and asks MediaStore for its micro
	 * thumbnail by row id. On OutOfMemoryError it instead decodes a frame from the file and scales
	 * it to 80 by 80 pixels, recycling the larger bitmap. A null or empty cursor ends in an
	 * exception, and then null is returned.
	 */
	public Bitmap createVideoThumbnailFromPath(String filePath) {
		Bitmap thumb = null;
		Cursor cursor = null;
		try {
			int id;
			try {
				String[] proj = { MediaStore.Video.Media._ID };
				cursor = getContentResolver().query(MediaStore.Video.Media.EXTERNAL_CONTENT_URI, proj, "_data=? ", new String[] { filePath }, null);
				int column_index = cursor.getColumnIndexOrThrow(MediaStore.Video.Media._ID);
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
			thumb = MediaStore.Video.Thumbnails.getThumbnail(getContentResolver(), id, MediaStore.Images.Thumbnails.MICRO_KIND, options);

		} catch (OutOfMemoryError e) {
			// fall back to decoding a small frame straight from the file
			try {
				thumb = ThumbnailUtils.createVideoThumbnail(filePath, MediaStore.Video.Thumbnails.MICRO_KIND);
				thumb = ThumbnailUtils.extractThumbnail(thumb, 80, 80, ThumbnailUtils.OPTIONS_RECYCLE_INPUT);
			} catch (Exception e1) {
				return thumb;
			}
		} catch (Exception e) {
			return thumb;
		}

		try {
			ByteArrayOutputStream bytes = new ByteArrayOutputStream();
			thumb.compress(Bitmap.CompressFormat.JPEG, 20, bytes);
		} catch (Exception e) {

		}

		return thumb;
	}
	/**
	 * Returns the activity itself, for the inner classes where this would mean the inner instance.
	 */
	private Context getContext() {
		return this;
	}

	/**
	 * Holds a cell's image and check overlay so a recycled cell reuses them without looking them
	 * up again.
	 */
	static class ViewHolder {
		ImageView imageVeiw;
		Button mCheckBox;
	}

	/**
	 * Check state lives in a SparseBooleanArray keyed by position, not by path, so it only matches
	 * the paths while mList keeps its order.
	 */
	public class ImageAdapter extends ArrayAdapter<String> {
		LayoutInflater mInflater;
		Context mContext;
		SparseBooleanArray mSparseBooleanArray;
		ArrayList<String> mList;
		ImageButton selectDeselctAllPhotos;

		public ImageAdapter(Context c, int resoureid, ArrayList<String> imageList, ImageButton selectDeselctAllPhotos) {
			super(c, resoureid, imageList);
			mContext = c;
			mInflater = LayoutInflater.from(mContext);
			mSparseBooleanArray = new SparseBooleanArray();
			mList = new ArrayList<String>();
			// mList is the caller's list itself, replacing the empty list created on the line
			// above.
			mList = imageList;
			this.selectDeselctAllPhotos = selectDeselctAllPhotos;

		}

		/**
		 * Walks positions in list order and returns the checked paths; the result is empty when
		 * nothing is checked.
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
		 * Starts from 1, so this returns checked count plus one; callers ask before the toggled
		 * item's new state is stored. E.g. 5 items with 4 checked: tapping the fifth gives 4 + 1 =
		 * 5, equal to the size, so the button switches to "unselect all".
		 */
		public Integer getCheckedcounts() {
			Integer in = 1;
			for (int i = 0; i < mList.size(); i++) {
				if (mSparseBooleanArray.get(i))
					in = in + 1;
			}
			return in;
		}

		/**
		 * Exact number of checked items, used for the "selected" label.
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
		 * Marks every position, redraws the grid and flips the button so its next tap clears all.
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

		public int getCount() {
			return mList.size();
		}

		public long getItemId(int position) {
			return position;
		}


		CompoundButton.OnCheckedChangeListener mCheckedChangeListener = new CompoundButton.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(final CompoundButton buttonView,
					boolean isChecked) {
				
					if (!isChecked) {
						selectDeselctAllPhotos.setSelected(false);
						selectDeselctAllPhotos.setImageResource(R.drawable.select_all);
					}
					if (isChecked) {
						if (mList.size() == getCheckedcounts()) {
							selectDeselctAllPhotos.setSelected(true);
							selectDeselctAllPhotos.setImageResource(R.drawable.unselect_all);
						}
					}
							
				mSparseBooleanArray.put((Integer) buttonView.getTag(), isChecked);
			}
		};

		/**
		 * Rebuilds a cell from the check state and the thumbnail cache each time it is shown,
		 * inflating a new layout only when no recycled view is passed in.
		 */
		public View getView(final int position, View view, ViewGroup parent) {
			final ViewHolder holder;
			if (view == null) {
				view = mInflater.inflate(R.layout.grid_adapter_multiphoto_item_selection, null);
				holder = new ViewHolder();
				holder.imageVeiw = (ImageView) view.findViewById(R.id.profilePicture);
				holder.mCheckBox = (Button) view.findViewById(R.id.rememberMeCheckBox);
				// The overlay is a square of photoWidthinPx pixels, which must be computed before
				// the first cell is drawn.
				holder.mCheckBox.setLayoutParams(new RelativeLayout.LayoutParams(photoWidthinPx, photoWidthinPx));
				// Not clickable, so taps fall through to the cell's own click listener.
				holder.mCheckBox.setClickable(false);
				view.setTag(holder);

			} else {
				holder = (ViewHolder) view.getTag();
			}
			// Positions never stored read as false, so new cells start unchecked.
			final boolean checkState = mSparseBooleanArray.get(position);
			holder.imageVeiw.setSelected(checkState);
			
			if (checkState) {
				holder.mCheckBox.setVisibility(View.VISIBLE);
			} else {
				holder.mCheckBox.setVisibility(View.GONE);
			}
			try{
			// The path is stored as the view's tag so a thumbnail task finishing later can tell
			// whether this view still shows that path.
			holder.imageVeiw.setTag(mList.get(position));
			// The placeholder is set first so a recycled view never keeps the thumbnail of the
			// cell it showed before.
			holder.imageVeiw.setImageResource(R.drawable.mediaplayer);
			// A key with a null value means a task is running or returned nothing, so the
			// placeholder stays; a missing key starts a task and stores null at once, so repeated
			// getView calls do not start a second one.
			if(bitmapArray.containsKey(mList.get(position))){
				Bitmap cached = bitmapArray.get(mList.get(position));
				if (cached != null) {
					holder.imageVeiw.setImageBitmap(cached);
				}
			}
			else{
				new generatedirectorythumbnailTask(holder.imageVeiw).execute(mList.get(position));	
				bitmapArray.put(mList.get(position), null);
			}
			}catch(Exception e){

			}
			view.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					if(enableSelectionMode){
					final boolean value = mSparseBooleanArray.get(position);
					Button btn = (Button) v.findViewById(R.id.rememberMeCheckBox);	
						// value is the state before the toggle, stored only afterwards; unchecking
						// always clears the "all selected" state.
						if (value) {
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
					
					}
					else{

						isNavigated = true;
						Intent photoPicker = new Intent(
								Intent.ACTION_VIEW, Uri.parse(mList.get(position)));
						photoPicker.setDataAndType(Uri.parse("file://"+mList.get(position)),"video/*");
						startActivity(photoPicker);
					}
				}
			});
			// A long press turns on selection mode, shows the selection bar, then performClick
			// runs the click listener, which now sees selection mode and checks this cell as the
			// first selection.
			view.setOnLongClickListener(new OnLongClickListener() {
				
				@Override
				public boolean onLongClick(View v) {
					enableSelectionMode = true;
					titleRelativeLayout.setVisibility(View.GONE);
					SelectionModeRelativeLayout.setVisibility(View.VISIBLE);
					v.performClick();
					return true;
				}
			});

			return view;
		}
	}

	public class loadGridViewItems extends AsyncTask<Void, Void, Void> {
		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			gridloading.setVisibility(View.VISIBLE);
			showanimation(gridloading, true);
		}
		@Override
		protected Void doInBackground(Void... params) {
			//GET ONLY DIRECTORIES CONTENTS
			File file = new File(SelectedDirectoryPath);
			SelectedDirectoryName = file.getName();
			try
			{
			String[] projection = { MediaStore.Video.Media.DATA };
			// LIKE with the path between % signs also matches subfolders and any path containing
			// it, so the loop keeps only rows whose parent folder equals the chosen one, ignoring
			// case: for folder /sdcard/Movies, /sdcard/Movies/a.mp4 is kept and
			// /sdcard/Movies/Trips/b.mp4 is dropped.
			Cursor subCursor = managedQuery(MediaStore.Video.Media.EXTERNAL_CONTENT_URI, projection, MediaStore.Video.Media.DATA + " like ? ", new String[] {"%"+SelectedDirectoryPath+"%"}, null);
			if(subCursor != null)
			{
				int datacolumnIndex = subCursor.getColumnIndexOrThrow(MediaStore.Video.Media.DATA);
				String pathInDirectory;
				for(int j=0; j<subCursor.getCount(); j++)
				{
					subCursor.moveToPosition(j);
					pathInDirectory = subCursor.getString(datacolumnIndex);
					String pathParentDirectoryName = pathInDirectory.substring(0, pathInDirectory.lastIndexOf("/"));
					if(pathParentDirectoryName.equalsIgnoreCase(SelectedDirectoryPath)){
						videosPathWithinDirectory.add(pathInDirectory);
					}
				}  
			}
			}catch(Exception e){
				e.printStackTrace();
			}
			return null;
		}
	

		@Override
		protected void onPostExecute(Void result) {
			super.onPostExecute(result);
			imageAdapter = new ImageAdapter(getContext(), R.layout.grid_adapter_multiphoto_item_selection,
					videosPathWithinDirectory, selectDeselectAllButton);
			DisplayMetrics displaymetrics = new DisplayMetrics();
			getWindowManager().getDefaultDisplay().getMetrics(displaymetrics);
			// Columns are the screen width in dp divided by 100; a 10 dp gap sits before each
			// column and after the last, and the rest is split between columns, then turned back
			// into pixels plus 1. E.g. 1080 px at density 3: 360 dp, 3 columns, 360 - 40 = 320,
			// 320 / 3 = 106 dp, 106 * 3 + 1 = 319 px.
			int widthinpx = displaymetrics.widthPixels;
			int widthindp = (int) (widthinpx / getResources().getDisplayMetrics().density);
			int columnNo = widthindp / 100;
			gridView.setNumColumns(columnNo);
			int totalMargin = widthindp - ((columnNo + 1) * 10);
			int marginSpace = totalMargin / columnNo;
			photoWidthinPx = (int) (marginSpace * getResources().getDisplayMetrics().density) + 1;
			gridView.setAdapter(imageAdapter);
			gridloading.setVisibility(View.GONE);
			showanimation(gridloading, false);

		}

	}

	/**
	 * Copies inputPath+inputFile to outputPath+inputFile in 1 KB chunks, creating the target
	 * folder first, and deletes the source only once the copy is flushed and closed. A missing
	 * source is only logged; on any other failure a partly written copy is removed and the source
	 * stays, which movingphotos checks for.
	 */
	private void moveFile(String inputPath, String inputFile, String outputPath) {
		InputStream in = null;
		OutputStream out = null;
		try {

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
			// Each stream is set to null once closed, so finally does not close it twice and the
			// catch does not delete a finished copy.
			in.close();
			in = null;
			out.flush();
			out.close();
			out = null;
			new File(inputPath + inputFile).delete();
			try {
				sendBroadcast(new Intent(
						Intent.ACTION_MEDIA_MOUNTED,
						Uri.parse("file://" + Environment.getExternalStorageDirectory())));
			} catch (Exception e) {
				e.printStackTrace();
			}
		}

		catch (FileNotFoundException fnfe1) {
			fnfe1.printStackTrace();
		} catch (Exception e) {
			e.printStackTrace();
			if (out != null) {
				new File(outputPath + inputFile).delete();
			}
		} finally {
			try {
				if (in != null) in.close();
			} catch (IOException e) {
				e.printStackTrace();
			}
			try {
				if (out != null) out.close();
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
	}

	/**
	 * Moves each selected video into the secure subfolder on a background thread, reporting
	 * progress in the dialog, then returns RESULT_OK and finishes.
	 */
	public class movingphotos extends AsyncTask<Void, String, Void> {
		/**
		 * Counts files still at their old path after both attempts; it chooses the final toast.
		 */
		int failedmoves = 0;
	
		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			try {
				loading = ProgressDialog.show(getContext(), getString(R.string.please_wait), getString(R.string.moving_videos));
			} catch (Exception e) {

			}

		}
		@Override
		protected Void doInBackground(Void... params) {
			
			// Reads selecteditems and timestamp, which the lock button sets before execute.
			int totalFilesToMove = selecteditems.size();
			int filesmoved = 0;
			for (int i = 0; i < selecteditems.size(); i++) {
				
				File fileinDirectory = new File(selecteditems.get(i));
				File newfilee = new File(Constants.secureVideosvoltpath + timestamp + "/" + fileinDirectory.getName());

				// A rename is tried first; when it works, the video's MediaStore row is deleted by
				// its _data path, with single quotes doubled to fit the quoted literal, e.g.
				// it's.mp4 becomes it''s.mp4.
				boolean d = fileinDirectory.renameTo(newfilee);
				if (d) {
					String fileName = fileinDirectory.getPath().replaceAll("'", "''");
					try {
						getContentResolver().delete(MediaStore.Video.Media.EXTERNAL_CONTENT_URI,MediaStore.Video.Media.DATA + "='" + fileName + "'", null);
					} catch (Exception e) {
						e.printStackTrace();
					}
					filesmoved = filesmoved + 1;
					publishProgress(filesmoved + "/" + totalFilesToMove);
				} else {
					// When the rename fails, the file is copied and deleted by moveFile from
					// SelectedDirectoryPath plus its name; success is judged by the source being
					// gone.
					moveFile((SelectedDirectoryPath+"/"), fileinDirectory.getName(),Constants.secureVideosvoltpath + timestamp + "/");
					// moveFile deletes the source only after a complete copy.
					if (!fileinDirectory.exists()) {
						filesmoved = filesmoved + 1;
						publishProgress(filesmoved + "/" + totalFilesToMove);
					} else {
						failedmoves++;
					}
					// Asks the media scanner to rescan the old path so its index follows the
					// copy-and-delete.
					try {
						sendBroadcast(new Intent(
								Intent.ACTION_MEDIA_SCANNER_SCAN_FILE,
								Uri.parse("file://" + fileinDirectory.getPath())));
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
			}
			// One broadcast after the loop asks for the whole external storage to be rescanned.
			try {
				sendBroadcast(new Intent(
						Intent.ACTION_MEDIA_MOUNTED,
						Uri.parse("file://" + Environment.getExternalStorageDirectory())));
			} catch (Exception e) {
				e.printStackTrace();
			}

			return null;
		}

		@Override
		protected void onProgressUpdate(String[] values) {
			super.onProgressUpdate(values);
			// The message shows progress such as "3/5" before the moving text.
			loading.setMessage(values[0] + "  " + getString(R.string.moving_videos));
		}

		@Override
		protected void onPostExecute(Void result) {
			super.onPostExecute(result);
			try {
				if (loading.isShowing())
					loading.dismiss();
			} catch (Exception e) {

			}
			// Set before finish so the onStop that follows does not take the home-press branch.
			isNavigated = true;
			Intent returnIntent = new Intent();
			returnIntent.putExtra("RESULT", "RESULT_OK");
			setResult(Activity.RESULT_OK, returnIntent);
			Debugger.logE("choose videovolt "+" send data ok");
			finish();
			Toast.makeText(getContext(), failedmoves > 0 ? getString(R.string.moving_videos_failed) : getString(R.string.moving_videos_done), Toast.LENGTH_LONG).show();
		}

	}
	
	@Override
	protected void onStop() {
		Debugger.logE("choose photo "+" onStop");
		try {
			// loading is null if no move has run; the resulting exception is caught and ignored.
			if(loading.isShowing()){ 
				loading.dismiss();
			}
		} catch (Exception e) {

		}
		super.onStop();
		// Not navigated and not back counts as a home press: the lock screen flag is set and the
		// activity finishes with RESULT_OK; back finishes with RESULT_CANCELED; any other stop,
		// such as opening the video player, leaves the activity alive.
		if (!isNavigated && keyCode != KeyEvent.KEYCODE_BACK) {
			Debugger.logD("choose videovolt "+" Home button pressed");
			sharedPrefSettings.edit().putBoolean(Constants.SHOULD_DISPLAY_LOCK_SCREEN, true).commit();
			Intent returnIntent = new Intent();
			setResult(Activity.RESULT_OK, returnIntent);
			finish();
		} else if (keyCode == KeyEvent.KEYCODE_BACK) {
			Debugger.logD("choose videovolt "+" back button pressed");
			Intent returnIntent = new Intent();
			setResult(Activity.RESULT_CANCELED, returnIntent);
			finish();
		}
	}
	

	private class BackupForVideosTable extends AsyncTask<Void, Void, Void> {
		boolean isfileCreated = false;
		@Override
		protected Void doInBackground(Void... params) {
			// Deletes and recreates videosTableBackup.txt in the secure folder, then writes the
			// string built by generateBackupFileForVideosTable into it.
			File databaseBackupFile = new File(Constants.secureVideosvoltpath+"videosTableBackup.txt");
			try {
				databaseBackupFile.delete();
				isfileCreated = databaseBackupFile.createNewFile();
			
			} catch (IOException e) {
				e.printStackTrace();
			}
			// If the file could not be created, for example because the folder is missing, nothing
			// is written.
			if(isfileCreated){
				DatabaseHelper dbh = new DatabaseHelper(getContext());
				DatabaseHelper.initializeInstance(getContext(), dbh);
				String data = dbh.generateBackupFileForVideosTable();
				BufferedWriter bw = null;
				try {
					FileWriter fw = new FileWriter(databaseBackupFile.getAbsoluteFile());
					bw = new BufferedWriter(fw);
					bw.write(data);

				} catch (IOException e) {
					e.printStackTrace();
				} finally {
					try {
						if (bw != null) bw.close();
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
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// The key is recorded for onStop, and cleared again when selection mode consumes it.
		this.keyCode = keyCode;
		if (enableSelectionMode) {
			// Any key in selection mode leaves selection mode and clears all checks, the same as
			// tapping the arrow button.
			selectArrawImageButton.performClick();
			this.keyCode = 0;
			return true;
		} else {
			return super.onKeyDown(keyCode, event);
		}
	}
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		Debugger.logE("choose videovolt "+" Yatta got result "+String.valueOf(requestCode)+" "+String.valueOf(resultCode));
		
		// Only START_ACTIVITY_FOR_RESULT with RESULT_OK matters: the result is passed up and the
		// activity finishes; anything else is ignored.
		switch (requestCode) {
		case START_ACTIVITY_FOR_RESULT:
			if (resultCode == Activity.RESULT_OK) {
				Debugger.logE("choose videovolt "+" Yatta send to folder ");
				Intent returnIntent = new Intent();
				setResult(Activity.RESULT_OK, returnIntent);
				finish();

			}
			break;

		default:
			break;
		}

	}
	private class generatedirectorythumbnailTask extends AsyncTask<String, Void, Bitmap> {
		String key;
		/**
		 * The view is held weakly so a pending task does not keep a recycled or destroyed view
		 * alive.
		 */
		private final WeakReference<ImageView> imageViewReference;
		public generatedirectorythumbnailTask(ImageView imageView) {
			imageViewReference = new WeakReference<ImageView>(imageView);
		}
		@Override
		protected Bitmap doInBackground(String... params) {
			key = params[0];
			Bitmap btm = createVideoThumbnailFromPath(params[0]);
			return btm; 
		}

		@Override
		protected void onPostExecute(Bitmap bitmap) {

			// The result is cached even when null, replacing the marker; getView then sees the key
			// and does not start the task again.
			bitmapArray.put(key, bitmap);
			if (isCancelled()){
				bitmap = null;
			}
			if (imageViewReference != null) { 
				ImageView imageView = imageViewReference.get();   
				// The tag check stops a recycled view from showing another path's thumbnail; in
				// that case the adapter is told to redraw so the cell now showing this path reads
				// it from the cache.
				if (imageView != null && key.equals(imageView.getTag())) {
					if (bitmap != null) { 
						imageView.setImageBitmap(bitmap); 
					} else { 
						imageView.setImageResource(R.drawable.mediaplayer); 
					} 
				} else if (bitmap != null && imageAdapter != null) {
					imageAdapter.notifyDataSetChanged();
				}
			} 
		}
	}
	
	/**
	 * With show true the view spins 720 degrees around its centre every 2000 ms, repeating without
	 * end; with show false the animation is cleared.
	 */
	private void showanimation(ImageView v, boolean show) {
		try {
			if(!show){
				v.clearAnimation();
			}else{
			Interpolator ANIMATION_INTERPOLATOR = new LinearInterpolator();
			int ROTATION_ANIMATION_DURATION = 2000;
			Animation mRotateAnimation = new RotateAnimation(0, 720,
					Animation.RELATIVE_TO_SELF, 0.5f,
					Animation.RELATIVE_TO_SELF, 0.5f);
			mRotateAnimation.setInterpolator(ANIMATION_INTERPOLATOR);
			mRotateAnimation.setDuration(ROTATION_ANIMATION_DURATION);
			mRotateAnimation.setRepeatCount(Animation.INFINITE);
			mRotateAnimation.setRepeatMode(Animation.RESTART);			
			v.startAnimation(mRotateAnimation);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

}
