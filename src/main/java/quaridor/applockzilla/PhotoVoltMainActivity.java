/*
 * Shows the photo vault as a grid of folders, with a first tile for adding more, and moves the
 * files of selected folders back to their original phone folders. On start, a background task
 * scans the secure images path, deletes empty folders, and records each folder's file count and
 * first file path. It then builds the adapter on the UI thread. The adapter shares
 * directorywithimages with the fragment and inserts the add tile at index 0, so folder data keyed
 * i + 1 matches grid positions. A long press enters selection mode; the unlock button then runs
 * movingphotos, which renames or copies the files out and reloads the grid by calling onStart
 * again.
 */
package quaridor.applockzilla;

import quaridor.applockzilla.lazygridViewLoad.ImageLoader;
import quaridor.applockzilla.utils.Constants;
import quaridor.applockzilla.utils.DatabaseHelper;
import quaridor.applockzilla.utils.Debugger;
import quaridor.applockzilla.utils.Utils;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.support.v4.app.Fragment;
import android.text.Html;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.util.Log;
import android.util.SparseBooleanArray;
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
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.Random;
import java.util.WeakHashMap;

public class PhotoVoltMainActivity extends Fragment
{
	/**
	 * Progress dialog opened by movingphotos before the move, updated with "moved/total" counts
	 * during it and dismissed at the end.
	 */
	ProgressDialog loading = null;
	private ImageAdapter imageAdapter; 
	/**
	 * True from onStart until onStop, so other code can tell whether this grid is on screen.
	 */
	public static boolean isPhotoVaultInfront = false; 
	public static boolean isNavigated = false;
	/**
	 * When false, onActivityCreated skips the how-to dialog once and then sets it back to true, so
	 * only that one creation is affected.
	 */
	public static boolean isShowMediaSelectionDialog = true;
	/**
	 * Read by the adapter's click handler: when true, a tap toggles a folder's check instead of
	 * opening it. The long press sets it; onStart, the arrow button and the end of a move reset it
	 * to false.
	 */
	public static boolean enableSelectionMode = false;
	SharedPreferences sharedPrefSettings;
	ImageButton helpButton;
	// image loader
	ImageLoader imageLoader;

	GridView gridView;
	ImageView gridloading;
	/**
	 * Set in onActivityCreated; inst() and the static onBackPress depend on that having run,
	 * because selectArrawImageButton is assigned there too.
	 */
	static PhotoVoltMainActivity photoVaultActivity;
	TextView noPhoptosInVaultTextView;
	TextView photosCountTextView;
	Button photoButton;
	Button videoButton;
	ImageButton selectDeselectAllButton;
	ImageButton unlockAllPhotoButton;
	/**
	 * Mirrors the "don't show again" box in the how-to dialog; its current value is what each
	 * toggle saves to preferences.
	 */
	boolean isDisplayHowToSelectionDialog =  true;
	static ImageButton selectArrawImageButton;
	RelativeLayout titleRelativeLayout;
	RelativeLayout SelectionModeRelativeLayout;

	
	/**
	 * Returns the most recently created instance, or null if onActivityCreated has not run yet.
	 */
	public static PhotoVoltMainActivity inst() 
	{
		return photoVaultActivity;
	}
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, 
			Bundle savedInstanceState) {
		
		View v = inflater.inflate(R.layout.activity_photo_volt_main_activity, container, false);
		
		return v;
	}
	
	@Override
	public void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		
	}

	// For intializing all the ui component
	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		// The image loader and the secure images directory are set up here, before any grid load,
		// because onStart's background scan lists that directory and getView hands thumbnails to
		// the loader.
		super.onActivityCreated(savedInstanceState);
		photoVaultActivity = this;
		imageLoader = new ImageLoader(getActivity().getApplicationContext());
		createSecuredirectoryifNotExist(Constants.secureImagesvoltpath);
		sharedPrefSettings = getActivity().getSharedPreferences(Constants.SHARED_PREF_SETTINGS, Context.MODE_PRIVATE);
		TextView titleTextView = (TextView) getActivity().findViewById(R.id.titleTextView);
		Utils.setFontStyleWhitneySemiBold(getActivity(), titleTextView, -1);
		
		noPhoptosInVaultTextView = (TextView) getActivity().findViewById(R.id.nophotosInVault);
		ImageButton leftBarButton = (ImageButton) getActivity().findViewById(R.id.leftNavigationBarButton);
		leftBarButton.setVisibility(View.VISIBLE);
		leftBarButton.setOnClickListener(new OnClickListener() 
		{
			@Override
			public void onClick(View v)
			{
				((FragmentContainerActivity)getActivity()).toggleSlidingMenu();
			}
		});
		
		SelectionModeRelativeLayout = (RelativeLayout)getActivity().findViewById(R.id.SelectionModeRelativeLayout);
		titleRelativeLayout = (RelativeLayout)getActivity().findViewById(R.id.titleRelativeLayout);
		selectArrawImageButton = (ImageButton)getActivity().findViewById(R.id.selectArrowImageButton);
		photosCountTextView =  (TextView)getActivity().findViewById(R.id.photosCountTextView);
		photoButton = (Button) getActivity().findViewById(R.id.photoButton);
		videoButton = (Button) getActivity().findViewById(R.id.videoButton);
		
		try 
		{
			// The video button shows a count only when at least one non-empty video folder exists;
			// if counting throws, the plain label stays.
			int videoCount = getallDirectorywithvideoCount();
			if (videoCount > 0) 
			{
				// Html.fromHtml renders the number in the given colour after the label, for
				// example the label followed by a highlighted 3.
				String aaa = getString(R.string.videos)+" <font color=#8bcaeb>"+videoCount+"</font>";
				videoButton.setText(Html.fromHtml(aaa));
			}
		
		} catch (Exception e) 
		{
			e.printStackTrace();
		}
		
		videoButton.setOnClickListener(new OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				FragmentContainerActivity fca=(FragmentContainerActivity)getActivity();
				fca.switchContent(new VideoVoltMainActivity());
			}
		});
		
		// Leaves selection mode. The count text set here is immediately overwritten by
		// Deselectallphotos, which writes the real count, 0 after clearing.
		selectArrawImageButton.setOnClickListener(new OnClickListener() 
		{
			@Override
			public void onClick(View v)
			{
				enableSelectionMode = false;
				photosCountTextView.setText("1 "+ "Selected");
				titleRelativeLayout.setVisibility(View.VISIBLE);
				SelectionModeRelativeLayout.setVisibility(View.GONE);
				imageAdapter.Deselectallphotos();
			}
		});
		selectDeselectAllButton = (ImageButton) getActivity().findViewById(R.id.selectAllPhotoButton);
		helpButton = (ImageButton) getActivity().findViewById(R.id.helpButton1);
		// The button's selected state tracks whether every folder is checked, so one button serves
		// as both select all and deselect all.
		selectDeselectAllButton.setOnClickListener(new OnClickListener() 
		{
			@Override
			public void onClick(View v)
			{
				if (selectDeselectAllButton.isSelected())
				{
					imageAdapter.Deselectallphotos();
				} 
				else 
				{
					imageAdapter.selectallphotos();
				}
			}
		});
		helpButton.setOnClickListener(new OnClickListener() 
		{
			@Override
			public void onClick(View v) 
			{
				// Create FAQ questions and answers
				ArrayList<String> Questionlist = new ArrayList<String>();
				// Questions and answers are paired by index, so both lists must keep the same
				// order.
				Questionlist.add(getActivity().getResources().getString(R.string.what_is_mediavault_que));
				Questionlist.add(getActivity().getResources().getString(R.string.how_to_unlock_mediavault_que));
						           		
				ArrayList<String> Answerlist = new ArrayList<String>();
				Answerlist.add(getActivity().getResources().getString(R.string.what_is_mediavault_ans));
				Answerlist.add(getActivity().getResources().getString(R.string.how_to_unlock_mediavault_ans));
				FragmentContainerActivity.isNavigated = true;
				
				// Start FAQ activity
				Intent intent=new Intent(getActivity(),FAQquestionActivity.class);
				intent.putExtra("QuestionObjects", Questionlist);
				intent.putExtra("AnswerObjects", Answerlist);
				intent.putExtra("FAQScreenName", getString(R.string.media_vault));
				startActivityForResult(intent, Constants.START_ACTIVITY_FOR_RESULT);
			}
		});
		unlockAllPhotoButton = (ImageButton) getActivity().findViewById(R.id.lockAllPhotoButton);
		unlockAllPhotoButton.setImageResource(R.drawable.media_unlock);
		unlockAllPhotoButton.setOnClickListener(new OnClickListener() 
		{
			@Override
			public void onClick(View v)
			{
				// Moving needs at least one checked folder; otherwise a toast asks for one.
				if (imageAdapter.getCheckedItems().size() > 0) 
				{
					new movingphotos().execute();
				} 
				else 
				{
					Toast.makeText(getActivity(), getString(R.string.select_atleast_one_directorry),
							Toast.LENGTH_LONG).show();
				}
			}
		});
		// The how-to dialog shows only when both the saved setting (default true) and the static
		// flag are true.
		boolean isShowEnableMediaSelectionModeDialog = sharedPrefSettings.getBoolean(Constants.SETTINGS_SHOW_MEDIA_SELECTIONMODE_DIALOG, true);
		if (isShowEnableMediaSelectionModeDialog) 
		{
			if (isShowMediaSelectionDialog) 
			{
				showHowToSelectionDialog();
			}
		}
		if (!isShowMediaSelectionDialog) 
		{
			isShowMediaSelectionDialog = true;
		}

		
	}
	
	// Leaves selection mode by clicking the selection arrow button
	public static void onBackPress() 
	{
		// Simulates a tap on the arrow button, so it runs the same exit-selection handler; the
		// static button must already have been set in onActivityCreated.
		selectArrawImageButton.performClick();
	}
	
	@Override
	public void onStart()
	{
		super.onStart();
		isNavigated = false;
		enableSelectionMode = false;
		// A new list is started because the scan appends to it and the adapter adds its tile
		// at index 0. The previous adapter keeps reading its own list.
		directorywithimages = new ArrayList<String>();
		isPhotoVaultInfront = true;
		gridView = (GridView) getActivity().findViewById(R.id.gridview);
		
		// Load loading animation
		gridloading = (ImageView) getActivity().findViewById(R.id.gridloading);
		new loadGridViewItems().execute();
	}
	
	private void showHowToSelectionDialog()
	{
		final Dialog enableSelectionModeDialog = new Dialog(getActivity());
		enableSelectionModeDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		enableSelectionModeDialog.setContentView(R.layout.dialog_enable_advance_protection);
		Window window = enableSelectionModeDialog.getWindow();
		window.setBackgroundDrawableResource(android.R.color.transparent);
		// Starts at true so that the simulated click below flips it to false.
		isDisplayHowToSelectionDialog = true;
		TextView titleTextView = (TextView) window.findViewById(R.id.titleTextView);
		titleTextView.setText(getString(R.string.media_vault));
		TextView descriptionTextView = (TextView) window.findViewById(R.id.descriptionTextView);
		descriptionTextView.setText(getString(R.string.enable_selection_mode));
		final TextView dontShowTextView = (TextView) window.findViewById(R.id.dontShowTextView);
		final ImageView checkBoxButtonImage = (ImageView) window.findViewById(R.id.checkBoxButtonImage);
		dontShowTextView.setOnClickListener(new OnClickListener() 
		{
			@Override
			public void onClick(View v)
			{
				checkBoxButtonImage.performClick();
			}
		});
		checkBoxButtonImage.setOnClickListener(new OnClickListener() 
		{
			@Override
			public void onClick(View v)
			{
				// Each tap flips the tick and the flag together and saves the new flag with commit
				// right away.
				if (!isDisplayHowToSelectionDialog) 
				{
					checkBoxButtonImage.setSelected(false);
					isDisplayHowToSelectionDialog = true;
				} 
				else
				{
					checkBoxButtonImage.setSelected(true);
					isDisplayHowToSelectionDialog = false;
				}
				sharedPrefSettings.edit()
				.putBoolean(Constants.SETTINGS_SHOW_MEDIA_SELECTIONMODE_DIALOG, isDisplayHowToSelectionDialog)
				.commit();
			}
		});
		// Trace: the flag was just set to true, so this click ticks the box and saves false.
		// Unless the user unticks it before closing, the dialog will not show on later visits.
		checkBoxButtonImage.performClick();
		Button positiveButton = (Button) window.findViewById(R.id.dialogPositiveButton);
		positiveButton.setText(getString(R.string.btn_ok));
		positiveButton.setOnClickListener(new OnClickListener() 
		{
			@Override
			public void onClick(View v) 
			{
				if (enableSelectionModeDialog.isShowing()) 
				{
					enableSelectionModeDialog.cancel();
				}
			}
		});
		Button negativeButton = (Button) window.findViewById(R.id.dialogNegativeButton);
		// Only OK is shown; the hidden negative button keeps the same dismiss handler.
		negativeButton.setVisibility(View.GONE);
		negativeButton.setOnClickListener(new OnClickListener() 
		{
			@Override
			public void onClick(View v) 
			{
				if (enableSelectionModeDialog.isShowing()) 
				{
					enableSelectionModeDialog.cancel();
				}
			}
		});
		
		Utils.setFontStyleWhitneySemiBold(getActivity(), titleTextView, -1);
		Utils.setFontStyleWhitneyMedium(getActivity(), descriptionTextView, -1);
		Utils.setFontStyleWhitneyMedium(getActivity(), dontShowTextView, -1);
		Utils.setFontStyleWhitneySemiBold(getActivity(), positiveButton, -1);
		Utils.setFontStyleWhitneySemiBold(getActivity(), negativeButton, -1);
		enableSelectionModeDialog.show();
	}
	public class onCreateAsync extends AsyncTask<Void, Void, Void> {

		@Override
		protected void onPreExecute() 
		{
			super.onPreExecute();

		}

		@Override
		protected Void doInBackground(Void... params) {
			
			return null;
		}

		@Override
		protected void onPostExecute(Void result) {
			super.onPostExecute(result);
			

		}

	}

	
	// Load gridview photo items..
	public class loadGridViewItems extends AsyncTask<Void, Void, Void> 
	{
		@Override
		protected void onPreExecute() 
		{
				
			super.onPreExecute();
			gridloading.setVisibility(View.VISIBLE);
			showanimation(gridloading, true);
			
		}
		
		@Override
		protected Void doInBackground(Void... params)
		{
			/*
			 * Load gridview item from single backgrownd process, It will not create many thread for each for gridview item 
			 * */
			try
			{
				// The scan must finish before generatebitmapspathforfolder, which reads the list
				// the scan fills. Both run off the UI thread, and an exception leaves whatever was
				// gathered so far.
				getallDirectorywithimages(Constants.secureImagesvoltpath);
				generatebitmapspathforfolder();
				
			} catch (Exception e)
			{
				e.printStackTrace();
			}
			return null;
		}
		@Override
		protected void onPostExecute(Void result)
		{
			super.onPostExecute(result);
			try 
			{
				// Example: 1080 px wide at density 3 gives 360 dp and 3 columns. totalMargin is
				// 360 - 4 * 10 = 320, marginSpace is 106, and photowidthinpx is 106 * 3 + 1 = 319.
				DisplayMetrics displaymetrics = new DisplayMetrics();
				getActivity().getWindowManager().getDefaultDisplay().getMetrics(displaymetrics);
				int widthinpx = displaymetrics.widthPixels;
				int widthindp = (int) (widthinpx / getActivity().getResources().getDisplayMetrics().density);
				int columnNo = widthindp / 100;
				gridView.setNumColumns(columnNo);

				// Ten dp is kept for each gap, with one more gap than columns. The rest is split
				// among the columns and converted back to pixels, plus one, to size the tick
				// overlay in getView.
				int totalMargin = (widthindp - (columnNo + 1) * 10);
				int marginSpace = (totalMargin / columnNo);

				photowidthinpx = (int) ((marginSpace * getActivity().getResources().getDisplayMetrics().density) + 1);
						
				// The count is read here while the list still holds only folders, because the
				// adapter built below inserts the add tile into this same list.
				if (directorywithimages.size() > 0)
				{
					String aaa =  getString(R.string.photos)+" <font color=#8bcaeb>"+directorywithimages.size()+"</font>";
					photoButton.setText(Html.fromHtml(aaa));
				} else {
					photoButton.setText(getString(R.string.photos));
				}
				
				noPhoptosInVaultTextView.setVisibility(View.GONE);
				gridView.setVisibility(View.VISIBLE);
				imageAdapter = new ImageAdapter(getActivity(), R.layout.grid_adapter_multiphoto_item_selection_directories, directorywithimages, selectDeselectAllButton);
				gridView.setAdapter(imageAdapter);
			} catch (Exception e)
			{
				e.printStackTrace();
			}
			// The spinner is hidden even if building the grid failed.
			gridloading.setVisibility(View.GONE);
			showanimation(gridloading, false);
		}
	}

	// Creating the gridview adapter
	public class ImageAdapter extends ArrayAdapter<String>
	{
		LayoutInflater mInflater;
		Context mContext;
		ArrayList<String> mList;
		/**
		 * Checked state per grid position; a position that was never put reads as false.
		 */
		SparseBooleanArray mSparseBooleanArray;
		ImageButton selectDeselctAllPhotos;
		public ImageAdapter(Context context, int resoureid, ArrayList<String> imageList , ImageButton imageButton) 
		{
			super(context, resoureid, imageList);
			mContext = context;
			mInflater = LayoutInflater.from(mContext);
			// This new list is replaced on the next line, so mList ends up being the caller's
			// list.
			mList = new ArrayList<String>();
			this.mList = imageList;
			mSparseBooleanArray = new SparseBooleanArray();
			// This also changes the caller's list, because mList is the same object as
			// directorywithimages. Index 0 becomes the "add in vault" tile, and real folders start
			// at 1. bitmapArray and countArray are keyed i + 1 to match. onStart replaces the list
			// before each reload so the tile is not added twice.
			mList.add(0, "add in vault");
			selectDeselctAllPhotos = imageButton;
		}

		@Override
		public int getCount() 
		{
			return mList.size();
		}

		@Override
		public long getItemId(int position)
		{
			return position;
		}

		/**
		 * Returns the folder paths at checked positions, in grid order. No handler ever checks
		 * position 0, the add tile, so only folder paths appear.
		 */
		public ArrayList<String> getCheckedItems()
		{
			ArrayList<String> mTempArry = new ArrayList<String>();

			for (int i = 0; i < mList.size(); i++)
			{
				if (mSparseBooleanArray.get(i)) 
				{
					mTempArry.add(mList.get(i));
				}
			}

			return mTempArry;
		}
		
		/**
		 * Starts from 1, so it returns the checked count plus one; the click handler's comparison
		 * depends on that offset.
		 */
		public Integer getCheckedcounts()
		{
			Integer in = 1;

			for (int i = 0; i < mList.size(); i++)
			{
				if (mSparseBooleanArray.get(i)) 
				{
					in++;
				}
			}

			return in;
		}
		
		/**
		 * The plain number of checked positions, shown in the "N selected" text.
		 */
		public Integer getCheckedCountForTextView()
		{
			Integer in = 0;

			for (int i = 0; i < mList.size(); i++)
			{
				if (mSparseBooleanArray.get(i)) 
				{
					in++;
				}
			}

			return in;
		}
		
		/**
		 * Checks every folder position and leaves position 0, the tile, unchecked. With the tile
		 * plus 3 folders, the text reads 3 selected.
		 */
		public void selectallphotos() 
		{
			for (int i = 0; i < mList.size(); i++) 
			{
				if (i == 0) 
				{
					mSparseBooleanArray.put(i, false);
				} else {
					mSparseBooleanArray.put(i, true);
				} 
			}
			notifyDataSetInvalidated();
			selectDeselctAllPhotos.setSelected(true);
			selectDeselctAllPhotos.setImageResource(R.drawable.unselect_all);
			photosCountTextView.setText(getCheckedCountForTextView()+" "+getString(R.string.selected));
		}
		
		/**
		 * Clears every position, including the tile.
		 */
		public void Deselectallphotos()
		{
			for (int i = 0; i < mList.size(); i++) 
			{
				mSparseBooleanArray.put(i, false);
			}
			notifyDataSetInvalidated();
			selectDeselctAllPhotos.setSelected(false);
			selectDeselctAllPhotos.setImageResource(R.drawable.select_all);
			photosCountTextView.setText(getCheckedCountForTextView()+" "+getString(R.string.selected));
		}
		
		@Override
		public View getView(final int position, View convertView, ViewGroup parent)
		{
			final ViewHolder holder;
			// A new row is inflated and its child views are cached in a ViewHolder stored as the
			// tag; a recycled row reuses it. The tick overlay is a square of photowidthinpx, so
			// that value must be computed before the adapter is attached.
			if (convertView == null)
			{
				convertView = mInflater.inflate(R.layout.grid_adapter_multiphoto_item_selection_directories, null);

				holder = new ViewHolder();
				holder.folderpicture = (SquareImageView) convertView.findViewById(R.id.folderPicture);				
				holder.foldername = (TextView) convertView.findViewById(R.id.foldernametextView1);
				holder.foldername.setEllipsize(TextUtils.TruncateAt.MIDDLE);						
				holder.foldercount = (TextView) convertView.findViewById(R.id.foldercounttextView1);
				holder.mCheckBox = (Button) convertView.findViewById(R.id.rememberMeCheckBox);
				holder.mCheckBox.setLayoutParams(new RelativeLayout.LayoutParams(photowidthinpx, photowidthinpx));
				holder.dirnamelinearlayout = (LinearLayout) convertView.findViewById(R.id.dirnamelinearlayout);
				holder.progressBar = (ProgressBar) convertView.findViewById(R.id.progressBar1);
				holder.mCheckBox.setClickable(false);
				convertView.setTag(holder);
			} 
			else
			{
				holder = (ViewHolder) convertView.getTag();
			}

			// A recycled view still shows the previous row's tick, so visibility is set every time
			// from this position's state.
			boolean checkState = mSparseBooleanArray.get(position);
			
			if (checkState) 
			{
				holder.mCheckBox.setVisibility(View.VISIBLE);
			} 
			else 
			{
				holder.mCheckBox.setVisibility(View.GONE);
			}
			
			try
			{
				if (position == 0)
				{
					holder.progressBar.setVisibility(View.GONE);
					holder.folderpicture.setImageResource(R.drawable.add_photo);
				}
				else
				{
					// Shows the first file path recorded for this folder at scan time.
					imageLoader.DisplayImage(bitmapArray.get(position), holder.folderpicture);
				}
			
			} catch (Exception e) 
			{
				// If loading the picture throws, only the progress bar is hidden.
				holder.progressBar.setVisibility(View.GONE);
			}
			final String filedirectorypath = mList.get(position);
			File file = new File(filedirectorypath);
			// Folders on disk carry encrypted names; the database maps each name back to the
			// original phone folder path, whose last segment becomes the label. The lookup also
			// runs for the tile, whose label is hidden.
			DatabaseHelper dbh = new DatabaseHelper(mContext);
			DatabaseHelper.initializeInstance(mContext, dbh);
			String originalpath = dbh.getOriginalPhoneFolderNameFromEncryptedName(file.getName());
			final File fileoriginalpath = new File(originalpath);
			if (position == 0) 
			{
				holder.dirnamelinearlayout.setVisibility(View.GONE);
			} else 
			{
				holder.dirnamelinearlayout.setVisibility(View.VISIBLE);
				holder.foldername.setText(fileoriginalpath.getName());
				// Number of files found in the folder at scan time.
				holder.foldercount.setText(String.valueOf(countArray.get(position)) + "  ");
			}
			convertView.setOnClickListener(new OnClickListener() 
			{
				@Override
				public void onClick(View v)
				{
					// In selection mode a tap toggles a folder; taps on the tile do nothing.
					if (enableSelectionMode) 
					{
						if (position == 0) 
						{
						} 
						else
						{
							boolean value = mSparseBooleanArray.get(position);
							Button btn = (Button) v.findViewById(R.id.rememberMeCheckBox);
							if (value)
							{
								selectDeselctAllPhotos.setSelected(false);
								selectDeselctAllPhotos.setImageResource(R.drawable.select_all);
								btn.setVisibility(View.GONE);
							}
							if (!value) 
							{
								// Checked before the toggle. Example: tile plus 3 folders gives
								// size 4; with 2 already checked, getCheckedcounts is 3, plus 1 is
								// 4, so checking this third folder marks the select-all button as
								// selected.
								if ((mList.size()) == getCheckedcounts()+1) 
								{
									selectDeselctAllPhotos.setSelected(true);
									selectDeselctAllPhotos.setImageResource(R.drawable.unselect_all);
								} 
								btn.setVisibility(View.VISIBLE);
							}
							// The stored state flips only after the visuals are updated, so the
							// count text below reflects the new state.
							mSparseBooleanArray.put(position, value ? false : true);
							photosCountTextView.setText(getCheckedCountForTextView()+" "+getString(R.string.selected));
						}
					} 
					else
					{
						
						if (position == 0) 
						{
							// The tile opens the folder chooser only when one of the two Utils
							// checks passes; otherwise it opens the purchase screen.
							if (Utils.checkUserIsFreeOrPaid(getContext())
									|| Utils.checkUserIsLimitedApp(getContext())) 
							{
								FragmentContainerActivity.isNavigated = true;
								getActivity().startActivityForResult(new Intent(getActivity(), ChooseFoldertoaddInPhotovoltActivity.class), Constants.START_ACTIVITY_FOR_RESULT);
							} 
							else 
							{
								Intent intent = new Intent(getActivity(), InAppPurchaseActivity.class);
								getActivity().startActivityForResult(intent, Constants.START_ACTIVITY_FOR_RESULT);
							}
						} 
						else 
						{
							// A folder tap opens that folder's contents, passing its
							// encrypted-name path; it is started from the fragment rather than the
							// activity.
							FragmentContainerActivity.isNavigated = true;
							Intent intent = new Intent(mContext,ChoosePhotosFromVolttoAddinPhone.class);
							intent.putExtra("selectedDirectoryPath", filedirectorypath);
							startActivityForResult(intent, Constants.START_ACTIVITY_FOR_RESULT);
						}
					}
				}
			});

			// A long press on a folder turns on selection mode and swaps the title bar. The
			// simulated click then checks the pressed folder. Returning true for a folder stops
			// the normal click from toggling it again on release.
			convertView.setOnLongClickListener(new OnLongClickListener() 
			{
				@Override
				public boolean onLongClick(View v)
				{
					if (position == 0) 
					{
					} 
					else
					{
						enableSelectionMode = true;
						titleRelativeLayout.setVisibility(View.GONE);
						SelectionModeRelativeLayout.setVisibility(View.VISIBLE);
						v.performClick();
						return true;
					}
					return false;
				}
			}); 

			return convertView;
		}

	}

	public class movingphotos extends AsyncTask<Void, String, Void> 
	{
		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			try
			{
				loading = ProgressDialog.show(getActivity(), getString(R.string.wait),getString(R.string.moving_photos));
			} catch (Exception e) 
			{
				e.printStackTrace();
			}
		}

		@Override
		protected Void doInBackground(Void... params) 
		{
			File[] list;
			int totalfilestoMove = 0;
			int filesmoved = 0;
			// The selection is read from the adapter once; both passes below use this same list.
			ArrayList<String> selectedDirectories = imageAdapter.getCheckedItems();
			if (selectedDirectories.size() > 0)
			{
				for (int i = 0; i < selectedDirectories.size(); i++)
				{
					String directoryPath = selectedDirectories.get(i);
					File file = new File(directoryPath);
					list = file.listFiles();
					// Each folder's file count adds to the total that appears after the slash in
					// the progress text.
					totalfilestoMove = totalfilestoMove + list.length;
				}
			}
			
			// Reduce count from total count for pro
			int mediaCount = sharedPrefSettings.getInt(Constants.IMAGE_COUNT_FOR_PRO, 0);
			Log.d("MMM", mediaCount+" "+totalfilestoMove);
			// The stored pro media counter is reduced by all files selected for moving, counted
			// before any move starts. Example: 50 stored and 12 selected leaves 38.
			sharedPrefSettings.edit().putInt(Constants.IMAGE_COUNT_FOR_PRO, mediaCount - totalfilestoMove).commit();
			if (selectedDirectories.size() > 0)
			{
				for (int i = 0; i < selectedDirectories.size(); i++) 
				{
					String directoryPath = selectedDirectories.get(i);
					File file = new File(directoryPath);
					DatabaseHelper dbh = new DatabaseHelper(getActivity());
					DatabaseHelper.initializeInstance(getActivity(), dbh);
					// The destination is the original phone folder recorded for this encrypted
					// folder name, created if missing.
					String originalpathtowhichimagesend = dbh.getOriginalPhoneFolderNameFromEncryptedName(file.getName());
					createSecuredirectoryifNotExist(originalpathtowhichimagesend);
					list = file.listFiles();
					for (int b = 0; b < list.length; b++)
					{
						boolean d1;
						File subfile = list[b];
						File newfilee = new File(originalpathtowhichimagesend+"/"+ subfile.getName());
						// A plain rename is tried first; if it returns false, the file is copied
						// instead.
						d1 = subfile.renameTo(newfilee);
						if (d1)
						{
							ContentValues values = new ContentValues();
							// Only a successful rename registers the file in MediaStore. The copy
							// path falls back to a media-scan broadcast.
							values.put(MediaStore.Images.Media.DATA, newfilee.getPath());
							values.put(MediaStore.Images.Media.DATE_TAKEN, newfilee.lastModified());
							getActivity().getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
							getActivity().getContentResolver().notifyChange(Uri.parse("file://" + newfilee.getPath()),	null);
							filesmoved++;
							publishProgress(filesmoved+"/"+totalfilestoMove);
						} 
						else 
						{
							// Paths get a trailing slash because moveFile joins path and name by
							// plain concatenation.
							moveFile(directoryPath+"/", subfile.getName(),originalpathtowhichimagesend+"/");

							// moveFile deletes the source only after a complete copy, so a
							// remaining source means the copy failed.
							if (subfile.exists())
							{
								continue;
							}
							filesmoved++;
							publishProgress(filesmoved+"/"+totalfilestoMove);
							try 
							{
								getActivity().sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE,Uri.parse("file://" + newfilee.getPath())));
							} catch (Exception e)
							{
								e.printStackTrace();
							}
						}
					}
				}
				try 
				{
					// After all folders are done, a media-mounted broadcast for the external
					// storage root requests a wider rescan.
					getActivity().sendBroadcast(new Intent(Intent.ACTION_MEDIA_MOUNTED,Uri.parse("file://"+ Environment.getExternalStorageDirectory())));
				} catch (Exception e) 
				{
					e.printStackTrace();
				}
			} 

			return null;
		}
		
		@Override
	    protected void onProgressUpdate(String... values) 
		{
	        super.onProgressUpdate(values);
	        // Example message: "3/10  Moving Photos... ".
	        loading.setMessage(values[0]+ "  "+"Moving Photos... ");
	         
	    }

		@Override
		protected void onPostExecute(Void result) {
			super.onPostExecute(result);
			try {

				if (loading.isShowing())
					loading.dismiss();

			} catch (Exception e) {

			}
			// Restores the title bar and reloads by calling onStart directly, which starts a fresh
			// list and a new load task.
			enableSelectionMode = false;
			titleRelativeLayout.setVisibility(View.VISIBLE);
			SelectionModeRelativeLayout.setVisibility(View.GONE);
			onStart();
			Toast.makeText(getActivity(), "Photos moved successfully", Toast.LENGTH_LONG).show();
		}
	}

	public int getallDirectorywithvideoCount() 
	{
		int count = 0;
		// Fixed hidden path under the external storage root. Only subdirectories with at least one
		// entry are counted; loose files are ignored.
		String secureVideosvoltpath = Environment.getExternalStorageDirectory() + "/.Secured/.SystemData/" + ".Videos/";
		File filesecureVideo = new File(secureVideosvoltpath);
		File[] files = filesecureVideo.listFiles();
		if (files != null) 
		{
			for (int i = 0; i < files.length; i++) 
			{
				File file = files[i];
				if (file.isDirectory()) {
					File[] subFile = file.listFiles();
					if (subFile.length > 0) 
					{
						count++;
					}
				}
			}
		}

		return count;

	}

	/**
	 * Caches a row's child views so getView skips findViewById on recycled rows.
	 */
	static class ViewHolder 
	{
		SquareImageView folderpicture;
		TextView foldername;
		TextView foldercount;
		LinearLayout dirnamelinearlayout;
		Button mCheckBox;
		ProgressBar progressBar;
		
	}

	/**
	 * Example: randInt(1, 6) calls nextInt(6), which gives 0 to 5; adding 1 gives 1 to 6.
	 */
	public int randInt(int min, int max) 
	{

		// NOTE: Usually this should be a field rather than a method
		// variable so that it is not re-seeded every call.
		Random rand = new Random();

		// nextInt is normally exclusive of the top value,
		// so add 1 to make it inclusive
		int randomNum = rand.nextInt((max - min) + 1) + min;

		return randomNum;
	}

	/**
	 * Copies inputPath + inputFile to outputPath + inputFile in 1024-byte chunks and deletes the
	 * source only after the copy is flushed and closed. Both paths must end in a separator.
	 */
	private void moveFile(String inputPath, String inputFile, String outputPath) 
	{
		InputStream in = null;
		OutputStream out = null;
		try
		{
			// create output directory if it doesn't exist
			File dir = new File(outputPath);
			if (!dir.exists()) 
			{
				dir.mkdirs();
			}
			in = new FileInputStream(inputPath + inputFile);
			out = new FileOutputStream(outputPath + inputFile);
			byte[] buffer = new byte[1024];
			int read;
			while ((read = in.read(buffer)) != -1) 
			{
				out.write(buffer, 0, read);
			}
			in.close();
			// write the output file
			out.flush();
			out.close();
			// delete the original file
			new File(inputPath + inputFile).delete();
		} catch (FileNotFoundException e) 
		{
			e.printStackTrace();
		} catch (Exception e)
		{
			e.printStackTrace();
			if (out != null)
			{
				new File(outputPath + inputFile).delete();
			}
		} finally
		{
			// Closes whichever streams were opened; closing again after the normal path already
			// closed them has no effect on file streams.
			try
			{
				if (in != null)
				{
					in.close();
				}
			} catch (Exception e)
			{
				e.printStackTrace();
			}
			try
			{
				if (out != null)
				{
					out.close();
				}
			} catch (Exception e)
			{
				e.printStackTrace();
			}
		}
	}

	/**
	 * Creates the directory and any missing parents unless it already exists as a directory; the
	 * outcome is only printed. It serves both the vault root and move destinations.
	 */
	public void createSecuredirectoryifNotExist(String encrypteddirectoryName) 
	{
		File dir = new File(encrypteddirectoryName);
		if (dir.exists() && (dir.isDirectory()))
		{
			System.out.println("Directory exist");
		} else
		{
			try
			{
				if (dir.mkdirs())
				{
					System.out.println("Directory created");
				} else
				{
					System.out.println("Directory is not created");
				}
			} catch (Exception e)
			{
				e.printStackTrace();
			}
		}
	}

	/**
	 * Folder paths from the latest scan; the adapter inserts the tile at index 0 into this same
	 * list.
	 */
	ArrayList<String> directorywithimages = new ArrayList<String>();

	/**
	 * Appends to directorywithimages and never clears it. Callers must start from an empty list, as
	 * onStart does.
	 */
	public void getallDirectorywithimages(String filepath)
	{

		File filesecureimage = new File(filepath);
		File[] directoryfiles = filesecureimage.listFiles();
		if (directoryfiles != null) 
		{
			for (int i = 0; i < directoryfiles.length; i++) 
			{
				File dirctoryfile = directoryfiles[i];
				if (dirctoryfile.isDirectory()) 
				{
					File[] subFile = dirctoryfile.listFiles();
					if (subFile.length > 0) 
					{
						directorywithimages.add(dirctoryfile.getPath());
					}
					if (subFile.length == 0) 
					{
						// An empty folder is removed from disk and its vault table row is deleted
						// by encrypted folder name, so it never appears in the grid.
						dirctoryfile.delete();
						DatabaseHelper dbh = new DatabaseHelper(getActivity());
						DatabaseHelper.initializeInstance(getActivity(), dbh);
						dbh.deleteRowFromPhotopVoltDetailTable(dirctoryfile.getName());
					}
				}
			}
		} 
	}

	/**
	 * Grid position to the path of the folder's first listed file, used as its thumbnail.
	 */
	WeakHashMap<Integer, String> bitmapArray = new WeakHashMap<Integer, String>();

	/**
	 * Grid position to the folder's file count at scan time.
	 */
	WeakHashMap<Integer, Integer> countArray = new WeakHashMap<Integer, Integer>();

	// One key object per folder index, held strongly so the weak maps keep their entries.
	private final ArrayList<Integer> folderKeys = new ArrayList<Integer>();

	@SuppressLint("DefaultLocale")
	public void generatebitmapspathforfolder()
	{
		// Trace: the folder at list index 0 gets key 1, which matches its grid position once the
		// tile is inserted ahead of it.
		for (int i = 0; i < directorywithimages.size(); i++) 
		{
			String filedirectorypath = directorywithimages.get(i);
			File[] list = new File(filedirectorypath).listFiles();
			// Each key is created once per index and reused on later scans, so this list only
			// grows; entries past the current folder count are never read by any grid position.
			if (folderKeys.size() <= i)
			{
				folderKeys.add(i + 1);
			}
			countArray.put(folderKeys.get(i), list.length);
			for (int j = 0; j < list.length; j++) {
				File subfile = list[j];
				String photopath = subfile.getPath();

				try 
				{
					bitmapArray.put(folderKeys.get(i), photopath);
				} catch (Exception e) 
				{
					e.printStackTrace();
				}
				// Only the first file, in listFiles order, becomes the thumbnail.
				break;

			}
		}
	}
	
	@Override
	public void onStop()
	{
		Debugger.logE("photovolt  onStop");
		super.onStop();
		// Paired with onStart, which sets it back to true.
		isPhotoVaultInfront = false;
	}

	private void showanimation(ImageView view, boolean value) 
	{
		try {
			if (!value) 
			{
				view.clearAnimation();
			} else {
				Interpolator ANIMATION_INTERPOLATOR = new LinearInterpolator();
				int ROTATION_ANIMATION_DURATION = 2000;

				// Two full turns per 2000 ms cycle around the view's centre, repeating until
				// clearAnimation is called.
				Animation mRotateAnimation = new RotateAnimation(0, 720,
						RotateAnimation.RELATIVE_TO_SELF, 0.5f,
						RotateAnimation.RELATIVE_TO_SELF, 0.5f);
				mRotateAnimation.setInterpolator(ANIMATION_INTERPOLATOR);
				mRotateAnimation.setDuration(ROTATION_ANIMATION_DURATION);
				mRotateAnimation.setRepeatCount(Animation.INFINITE);
				mRotateAnimation.setRepeatMode(Animation.RESTART);
				view.startAnimation(mRotateAnimation);
			}
		} catch (Exception e)
		{
			e.printStackTrace();
		}
	}	
	final int START_ACTIVITY_FOR_RESULT = 112;
	int keyCode = 0;
	/**
	 * Tick overlay size in pixels, computed when the grid loads and read by getView.
	 */
	public static int photowidthinpx;
		
}
