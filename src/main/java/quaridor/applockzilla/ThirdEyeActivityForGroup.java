/*
 * Shows the recorded failed unlock attempts for one application, whose package name arrives as the
 * "applicationName" intent extra. Each row has a front and a back photo, the lock type, the time,
 * and an optional mail marker. onStart reloads the records from DatabaseHelper and rebuilds the
 * ImageAdapter, and it finishes the activity when there are none. Attempts can be deleted all at
 * once or one row at a time; a single-row delete calls onStart again to refresh the list. The
 * isNavigated and keyCode fields are set by in-app actions and by onKeyDown, and onStop reads them
 * to choose between finishing quietly and asking for the lock screen again.
 */
package quaridor.applockzilla;

import quaridor.applockzilla.lazygridViewLoad.ImageLoader;
import quaridor.applockzilla.utils.Constants;
import quaridor.applockzilla.utils.DatabaseHelper;
import quaridor.applockzilla.utils.Debugger;
import quaridor.applockzilla.utils.Utils;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Locale;

public class ThirdEyeActivityForGroup extends Activity
{
	

	/**
	 * Package name whose attempts are listed. It stays null when the intent lacks the extra, yet
	 * onStart calls equals on it, so callers must supply it.
	 */
	String applicationName;
	SharedPreferences sharedPrefSettings;
	TextView titleTextView;
	Button deleteAllThirdEyeListForGroup;
	ImageLoader imageLoader;
	/**
	 * Each entry is one "#-#"-separated record that getView parses. onStart replaces the whole
	 * list on every run.
	 */
	ArrayList<String> photoPathlist = new ArrayList<String>();
	TextView noWatchDog;
	ListView LogListView;
	ImageAdapter adapter;
	/**
	 * Last key passed to onKeyDown, read by onStop to tell a back press apart from other ways of
	 * leaving. It starts at 0 and is never cleared.
	 */
	int keyCode = 0;
	static int apiLevel = 0;
	/**
	 * True when the activity is leaving or stepping aside on purpose: after a delete-all, an empty
	 * list, or opening the full-screen viewer. onStop then skips the lock-screen request. onStart
	 * and the EDIT result reset it to false.
	 */
	boolean isNavigated = false;
	/**
	 * Most recently created confirmation dialog, kept so onDestroy can dismiss it and no dialog
	 * window outlives the activity.
	 */
	Dialog openDialog;
	protected void onCreate(Bundle savedInstanceState) 
	{
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_watch_log_for_perticular_group);

		titleTextView = (TextView) findViewById(R.id.titleTextView);
		Utils.setFontStyleWhitneySemiBold(getContext(), titleTextView, -1);
		sharedPrefSettings = getSharedPreferences(Constants.SHARED_PREF_SETTINGS, Context.MODE_PRIVATE);
		deleteAllThirdEyeListForGroup=(Button) findViewById(R.id.deleteAllthirdeyelist);
		Utils.setFontStyleWhitneySemiBold(getContext(), deleteAllThirdEyeListForGroup, -1);
		noWatchDog=(TextView)findViewById(R.id.logtextview);

		// Stored so the icon code below can pick between setBackground, which needs API 16 or
		// later, and the older setBackgroundDrawable.
		apiLevel = android.os.Build.VERSION.SDK_INT;
		imageLoader=new ImageLoader(getApplicationContext());
		if(getIntent().hasExtra("applicationName"))
		{
			applicationName= getIntent().getExtras().getString("applicationName");
		}

		Button appIconButton=(Button)findViewById(R.id.appiconbutton);
		Drawable appIcon=Utils.getAppIcon(getContext(), applicationName);
		try
		{
			if(apiLevel>=16)
			{
				appIconButton.setBackground(appIcon);
			}
			else
			{
				appIconButton.setBackgroundDrawable(appIcon);
			}
		} catch (Exception e) 
		{
			e.printStackTrace();
		}

		deleteAllThirdEyeListForGroup.setOnClickListener(new View.OnClickListener() 
		{
			@Override
			public void onClick(View arg0)
			{
				DatabaseHelper dbh = new DatabaseHelper(getContext());
				dbh.initializeInstance(getContext(),dbh);
				// The paths are read before the dialog opens and captured as final, so the
				// positive button deletes exactly the files that existed when the user tapped
				// delete-all.
				final ArrayList<String> photosPaths=dbh.getAllPhotosPathForPerticularApp(applicationName);

				if(photosPaths.size()>0) 
				{

					final Dialog deleteConfirmDialogDialog = new Dialog(getContext());
					openDialog = deleteConfirmDialogDialog;
					deleteConfirmDialogDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
					deleteConfirmDialogDialog.setContentView(R.layout.dialog_delete_profile);

					Window window = deleteConfirmDialogDialog.getWindow();

					window.setBackgroundDrawableResource(android.R.color.transparent);

					TextView titleTextView = (TextView)window.findViewById(R.id.titleTextView);
					TextView descriptionTextView = (TextView)window.findViewById(R.id.descriptionTextView);
					
					titleTextView.setText("Alert!");
					descriptionTextView.setText(getString(R.string.delete_third_eye_events));

					Button positiveButton = (Button)window.findViewById(R.id.dialogPositiveButton);
					positiveButton.setOnClickListener(new View.OnClickListener() 
					{
						@Override
						public void onClick(View arg0)
						{
							DatabaseHelper dbh = new DatabaseHelper(getContext());
							dbh.initializeInstance(getContext(),dbh);

							// The database rows go first; the photo files are then removed one by
							// one. File.delete simply returns false for a file that is already
							// gone, and that result is ignored.
							dbh.deleteFromWrongPasswordForPerticularApplication(applicationName);

							if(photosPaths.size()>0) 
							{
								for(int i=0;i<photosPaths.size();i++) 
								{
									String frontPhotoPath=photosPaths.get(i);;
									// The back photo path is derived by replacing every "front" in
									// the path with "back". For example, ".../front_12.jpg"
									// becomes ".../back_12.jpg".
									String backPhotoPath=frontPhotoPath.replace("front", "back");

									File frontfile=new File(frontPhotoPath);
									frontfile.delete();
									File backfile=new File(backPhotoPath);
									backfile.delete();

								}
							}

							if(deleteConfirmDialogDialog.isShowing())
							{
								deleteConfirmDialogDialog.cancel();
							}
							// Set before finish so onStop treats this exit as intentional and does
							// not request the lock screen.
							isNavigated = true;
							finish();
						}
					});

					Button negativeButton = (Button)window.findViewById(R.id.dialogNegativeButton);
					negativeButton.setOnClickListener(new View.OnClickListener() 
					{
						@Override
						public void onClick(View arg0)
						{
							if(deleteConfirmDialogDialog.isShowing())
							{
								deleteConfirmDialogDialog.cancel();
							}
						}
					});
					

					Utils.setFontStyleWhitneySemiBold(getContext(), titleTextView, -1);
					Utils.setFontStyleWhitneyMedium(getContext(), descriptionTextView, -1);
					Utils.setFontStyleWhitneySemiBold(getContext(), positiveButton, -1);
					Utils.setFontStyleWhitneySemiBold(getContext(), negativeButton, -1);
					deleteConfirmDialogDialog.show();
				}
				else
				{
					// Delete-all is a no-op apart from this toast when the app has no stored
					// photos.
					Toast.makeText(getContext(),getString(R.string.no_third_eye_list_available),Toast.LENGTH_LONG).show();
				}
			}
		});

	}

	/**
	 * Returns the activity itself. Inside the anonymous listeners, "this" would refer to the
	 * listener instead of the activity.
	 */
	private Context getContext() {
		return ThirdEyeActivityForGroup.this;
	}

	/**
	 * Runs on every return to the foreground, and is also called directly after a single-row
	 * delete, so the list, title and delete button always reflect the current database contents.
	 */
	public void onStart()
	{
		super.onStart();
		LogListView = (ListView) findViewById(R.id.listView1);
		DatabaseHelper dbh = new DatabaseHelper(getContext());
		dbh.initializeInstance(getContext(),dbh);

		photoPathlist= dbh.getAllPhotosForDataForPerticularApplication(applicationName);
		isNavigated = false;
		if(photoPathlist.size()>0)
		{
			noWatchDog.setVisibility(TextView.GONE);
			// The title switches between singular and plural: one record gives "1 Attempt in <app
			// name>", three give "3 Attempts in <app name>".
			if(photoPathlist.size() == 1)
			{
				titleTextView.setText(photoPathlist.size() + " Attempt in "  + Utils.getAppName(getContext(),applicationName));
			}
			else
				titleTextView.setText(photoPathlist.size() + " Attempts in "  + Utils.getAppName(getContext(),applicationName));

			// When the attempts belong to this app's own package, the label is replaced with the
			// fixed app name instead of the name Utils looks up.
			if(applicationName.equals(getContext().getPackageName()))
			{
				if(photoPathlist.size() == 1)
				{
					titleTextView.setText(photoPathlist.size() + " Attempt in " + "AppLockZilla");
				}
				else
					titleTextView.setText(photoPathlist.size() + " Attempts in " + "AppLockZilla");
			}

			deleteAllThirdEyeListForGroup.setVisibility(View.VISIBLE);
		}
		else
		{
			noWatchDog.setVisibility(TextView.VISIBLE);

			titleTextView.setText("WATCH DOG");
			deleteAllThirdEyeListForGroup.setVisibility(View.GONE);
			// With nothing left to show, the screen closes itself. isNavigated keeps onStop from
			// treating that close as the user leaving the app.
			isNavigated = true;
			finish();



		}
		// A new adapter is built on each run because photoPathlist was just replaced with a new
		// list.
		adapter = new ImageAdapter(getContext(),R.layout.list_adapter_passwordlog,photoPathlist);
		LogListView.setAdapter(adapter);


	}

	protected void onStop(){
		Debugger.logE("timesched  onStop");
		super.onStop();

		// Leaving by any way other than back or an in-app navigation asks for the lock screen again
		if(isNavigated || keyCode == KeyEvent.KEYCODE_BACK){
			// When isNavigated is true and the last key was not back, nothing happens here, so an
			// in-app navigation leaves this screen on the back stack.
			if(keyCode == KeyEvent.KEYCODE_BACK){
				Debugger.logD("watch log group back button pressed");
				Intent i=new Intent();
				setResult(Activity.RESULT_CANCELED,i);
				finish();
			}
		}
		else {
			Debugger.logD("watch log group  Home button pressed");
			// commit writes the flag synchronously, so it is saved before finish hands RESULT_OK
			// back to the caller.
			sharedPrefSettings.edit().putBoolean(Constants.SHOULD_DISPLAY_LOCK_SCREEN, true).commit();
			Intent i=new Intent();
			setResult(Activity.RESULT_OK,i);
			finish();
		}


	}

	@Override
	protected void onDestroy() {
		if (openDialog != null && openDialog.isShowing()) {
			openDialog.dismiss();
		}
		super.onDestroy();
	}

	@Override
	public boolean onKeyDown(int _keyCode, KeyEvent event) {
		// Every key press is recorded before the default handling runs.
		keyCode = _keyCode;
		return super.onKeyDown(_keyCode, event);
	}

	/**
	 * Binds each "#-#" record to a row that shows both photos, the lock-type icon and label, the
	 * formatted time and the mail marker. Tapping a row opens the photos full screen; the row's
	 * delete button removes that one attempt.
	 */
	public class ImageAdapter extends ArrayAdapter<String> {
		Context mContext;
		LayoutInflater mInflater;
		ImageButton selectDeselctAllPhotos;
		ArrayList<String> mList = new ArrayList<String>();

		public ImageAdapter(Context context, int resoureid, ArrayList<String> imageList) {
			super(context, resoureid, imageList);
			mContext = context;
			mInflater = LayoutInflater.from(mContext);
			// The adapter holds the same list object the activity loaded, and it is also the list
			// handed to ArrayAdapter.
			mList = imageList;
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
		public View getView(final int position, View inflatedView, ViewGroup parent) {
			final ViewHolder holder;
			Log.d("LLLLLL", position + "");
			// A row is inflated only once; its child views are cached in a ViewHolder set as the
			// tag, so recycled rows skip the findViewById calls.
			if (inflatedView == null) {
				inflatedView = mInflater.inflate(R.layout.list_adapter_passwordlog_for_group, null);
				holder = new ViewHolder();

				holder.frontphotoImage = (ImageView) inflatedView.findViewById(R.id.fronttakenPicture);
				holder.backphotoImage = (ImageView) inflatedView.findViewById(R.id.backtakenPicture);

				holder.timeOfAttempPasswordTextView = (TextView) inflatedView.findViewById(R.id.timetextView);
				Utils.setFontStyleWhitneySemiBold(getContext(), holder.timeOfAttempPasswordTextView, -1);
				holder.deleteDogButton = (ImageButton) inflatedView.findViewById(R.id.deleteimageview);
				holder.mailButton = (ImageButton) inflatedView.findViewById(R.id.mailimageview);
				holder.passwordTypeImageButton = (ImageButton) inflatedView.findViewById(R.id.passwordtypeimageview);
				holder.typeTextView = (TextView) inflatedView.findViewById(R.id.typeTextView);
				Utils.setFontStyleWhitneyMedium(getContext(), holder.typeTextView, -1);
				inflatedView.setTag(holder);
			} else {
				holder = (ViewHolder) inflatedView.getTag();
			}

			String photopathAndData = mList.get(position);

			// Expected record layout: photo path, lock type, timestamp in milliseconds, an unused
			// field, and the mail flag. An example is "/p/front_1.jpg#-#Lock Type -
			// Password#-#12345#-#x#-#1".
			String[] dataParts = photopathAndData.split("#-#");

			String photoPath = "";
			String passwordType = "";
			String timeStamp = "";
			String isMailSent="";

			// When a record has fewer than five parts, the exception is caught after the earlier
			// fields are filled, and the remaining fields stay empty strings.
			try{
				photoPath = dataParts[0];
				passwordType = dataParts[1];
				timeStamp = dataParts[2];
				String extraPart = dataParts[3];
				isMailSent = dataParts[4];
			} catch(Exception e){
				e.printStackTrace();
			}

			// Final copies are made for the click listeners created below, which capture this
			// row's values.
			final String frontphotopath = photoPath;
			final String temptimestamp = timeStamp;

			String backPhotoPath = photoPath.replace("front", "back");

			imageLoader.DisplayImage(photoPath, holder.frontphotoImage);
			imageLoader.DisplayImage(backPhotoPath, holder.backphotoImage);


			// The lock type picks the row's icon and label. The first case compares against a
			// literal string; the others compare against Constants values, and all comparisons
			// ignore case.
			if(passwordType.equalsIgnoreCase("Lock Type - Password")){
				holder.passwordTypeImageButton.setImageResource(R.drawable.password_thirdeye);
				holder.typeTextView.setText(getString(R.string.password));
			}	
			else if(passwordType.equalsIgnoreCase(Constants.LOCK_TYPE_PATTERN)){
				holder.passwordTypeImageButton.setImageResource(R.drawable.pattern_thirdeye);
				holder.typeTextView.setText(getString(R.string.pattern));
			}	
			else if(passwordType.equalsIgnoreCase(Constants.LOCK_TYPE_GESTURE)){
				holder.passwordTypeImageButton.setImageResource(R.drawable.gesture_thirdeye);
				holder.typeTextView.setText(getString(R.string.gesture));
			}	
			else if(passwordType.equalsIgnoreCase(Constants.LOCK_TYPE_TIMEPIN)){
				holder.passwordTypeImageButton.setImageResource(R.drawable.timepin_thirdeye);
				holder.typeTextView.setText(getString(R.string.time_pin));
			}
			else if(passwordType.equalsIgnoreCase(Constants.LOCK_TYPE_TAP)){
				holder.passwordTypeImageButton.setImageResource(R.drawable.tap_thirdeye);
				holder.typeTextView.setText(getString(R.string.tap));
			}	
			else if(passwordType.equalsIgnoreCase(Constants.LOCK_TYPE_RHYTHM)){
				holder.passwordTypeImageButton.setImageResource(R.drawable.rhythm_thirdeye);
				holder.typeTextView.setText(getString(R.string.rhythm));
			}
			else if(passwordType.equalsIgnoreCase(Constants.LOCK_TYPE_CALC)){
				holder.passwordTypeImageButton.setImageResource(R.drawable.calculator_thirdeye);
				holder.typeTextView.setText(getString(R.string.calculator));
			}

			Calendar cal = Calendar.getInstance();
			cal.setTimeInMillis(Long.parseLong(timeStamp));

			// The pattern gives day, short month, four-digit year and a 12-hour time with an AM/PM
			// marker. Locale.US keeps the month names and the marker in English whatever the
			// device language.
			SimpleDateFormat sdf = new SimpleDateFormat("dd MMM yyyy hh:mm:ss aa",Locale.US);
			String dateString = sdf.format(cal.getTime());
			holder.timeOfAttempPasswordTextView.setText(dateString);
			
			// Only the flag "1" shows the mail icon. Every other value sets it to GONE, which also
			// clears the icon on a recycled row.
			if(isMailSent.equalsIgnoreCase("1")){
				holder.mailButton.setVisibility(View.VISIBLE);
			}
			else{
				holder.mailButton.setVisibility(View.GONE);
			}
			
			// Listeners are set again on every bind so a recycled view points at its current
			// record, not the one it showed before.
			inflatedView.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View arg0) {

					ArrayList<String> viewPagerlist= new ArrayList<String>();

					 
					viewPagerlist.add(frontphotopath);
					 
					String backPhotoPath = frontphotopath.replace("front", "back");

					Log.d("HJHJHJH", backPhotoPath);
					viewPagerlist.add(backPhotoPath);

					// Opening the viewer is an in-app navigation, so onStop does not request the
					// lock screen. The viewer's reply comes back through onActivityResult under
					// START_ACTIVITY_FOR_RESULT.
					isNavigated = true;
					Intent thirdEyeIntent = new Intent(mContext, ImageFullScreenViewActivity.class);
					// The viewer receives two paths, front first and then the back path derived
					// from it.
					thirdEyeIntent.putExtra("MediaObjects", viewPagerlist);
					thirdEyeIntent.putExtra("ScreenName","Third Eye Images");
					startActivityForResult(thirdEyeIntent,Constants.START_ACTIVITY_FOR_RESULT);
				}
			});


			holder.deleteDogButton.setOnClickListener(new View.OnClickListener()
			{

				@Override
				public void onClick(View arg0) {

					ArrayList<String> viewPagerlist= new ArrayList<String>();

					 
					viewPagerlist.add(frontphotopath);
					 
					String backPhotoPath = frontphotopath.replace("front", "back");

					Log.d("HJHJHJH", backPhotoPath);
					viewPagerlist.add(backPhotoPath);
					showProfilDeleteDialog(viewPagerlist,temptimestamp);

				}
			});
			return inflatedView;
		}

		/**
		 * Asks for confirmation, then deletes the given photo files and the database row matched
		 * by the attempt's timestamp.
		 */
		private void showProfilDeleteDialog(final ArrayList<String> photospath, final String timestamp) 
		{

			final Dialog profileNameDialog = new Dialog(mContext);
			openDialog = profileNameDialog;
			profileNameDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
			profileNameDialog.setContentView(R.layout.dialog_delete_profile);

			Window window = profileNameDialog.getWindow();
			window.setBackgroundDrawableResource(android.R.color.transparent);

			TextView titleTextView = (TextView)window.findViewById(R.id.titleTextView);
			TextView descriptionTextView = (TextView)window.findViewById(R.id.descriptionTextView);
			titleTextView.setText(getString(R.string.alert));
			descriptionTextView.setText(getString(R.string.delete_third_eye_events));

			Button positiveButton = (Button)window.findViewById(R.id.dialogPositiveButton);
			positiveButton.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View arg0) 
				{
					if(photospath.size()>0)
					{
						for(int i=0;i<photospath.size();i++)
						{
							File file=new File(photospath.get(i));
							file.delete();
						}
					}
					DatabaseHelper dbh = new DatabaseHelper(mContext);
					DatabaseHelper.initializeInstance(mContext, dbh);
					// The row is found by its timestamp string, the same value that was parsed
					// from the record's third field.
					dbh.deleterowFromWrongPasswordAttemptTable(timestamp);

					if(profileNameDialog.isShowing())
					{
						profileNameDialog.cancel();
					}

					// onStart is called directly to reload the list and title. If this was the
					// last attempt, onStart finishes the activity.
					onStart();

				}
			});

			Button negativeButton = (Button)window.findViewById(R.id.dialogNegativeButton);
			negativeButton.setOnClickListener(new View.OnClickListener() 
			{
				@Override
				public void onClick(View arg0)
				{
					if(profileNameDialog.isShowing())
					{
						profileNameDialog.cancel();
					}
				}
			});
			Utils.setFontStyleWhitneySemiBold(getContext(), titleTextView, -1);
			Utils.setFontStyleWhitneyMedium(getContext(), descriptionTextView, -1);
			Utils.setFontStyleWhitneySemiBold(getContext(), positiveButton, -1);
			Utils.setFontStyleWhitneySemiBold(getContext(), negativeButton, -1);
			profileNameDialog.show();
		}

	}
	/**
	 * Caches the child views of one row so getView can rebind it without searching the layout
	 * again.
	 */
	private class ViewHolder{
		ImageView frontphotoImage,backphotoImage;
		TextView timeOfAttempPasswordTextView,typeTextView;
		ImageButton deleteDogButton,mailButton,passwordTypeImageButton;
	}


	/**
	 * Only replies from the full-screen viewer are handled, and only when they are RESULT_OK. A
	 * TYPE extra makes this screen finish with RESULT_CANCELED. An EDIT extra keeps it open and
	 * clears isNavigated. Any other OK reply is passed up as RESULT_OK and the screen finishes.
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) 
	{
		Debugger.logE("watch log group Yatta got result "+resultCode+" "+requestCode+" "+data);
		switch (requestCode) 
		{


		case Constants.START_ACTIVITY_FOR_RESULT:

			if(resultCode == RESULT_OK)
			{
                if(data != null && data.hasExtra("TYPE")) {
                    Debugger.logD("Profile time sched cancel");
					Intent intent = new Intent();
					setResult(RESULT_CANCELED,intent);
					finish();
                }
                else if(data != null && data.hasExtra("EDIT"))
                {

                    Debugger.logE("profile time sched  receive data edit");
                    isNavigated = false;
                } else{
                    Intent intent = new Intent();
                    Debugger.logE("profile time sched  send data 111");
                    setResult(RESULT_OK,intent);
                    finish();
                }
			}



			break;
		}

	}
	
}
