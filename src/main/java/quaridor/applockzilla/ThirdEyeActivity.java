/*
 * Shows the list of records that the database returns for wrong-password entries, each a
 * "#-#"-joined string, and lets the user turn on the capture setting, open help or settings, and
 * delete records. onActivityCreated looks up views in the host activity and wires the click
 * handlers. onStart re-queries the database, picks one of three screen states, and installs a new
 * ImageAdapter over the fresh list. Each delete dialog removes database rows and image files and
 * then calls onStart to rebuild the list and count. openDialog holds the last dialog shown so that
 * onDestroy can dismiss it.
 */
package quaridor.applockzilla;

import quaridor.applockzilla.lazygridViewLoad.ImageLoader;
import quaridor.applockzilla.utils.Constants;
import quaridor.applockzilla.utils.DatabaseHelper;
import quaridor.applockzilla.utils.Utils;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.drawable.Drawable;
import android.hardware.Camera;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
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
import java.util.ArrayList;

public class ThirdEyeActivity extends Fragment {
	
	Context context;
	TextView thirdEyeCount;
	ListView LogListView;
	Button thirdeyeCheckboxButton;
	ImageButton settingButton, helpButton;
	TextView noWatchDog,enableThirdEyeTextview;
	ImageLoader imageLoader;
	SharedPreferences sharedPrefSettings;
	/**
	 * Read once in onActivityCreated. setViewForCheckBox and getView use it to choose
	 * setBackground on API 16 and up, or setBackgroundDrawable below that.
	 */
	static int apiLevel=0;
	ImageButton deleteAllDogImageButton;
	ImageAdapter adapter;
	TextView titleTextView;
	/**
	 * Replaced on every onStart. The same list object becomes the backing list of the adapter
	 * built there.
	 */
	ArrayList<String> photoPathlist = new ArrayList<String>();
	/**
	 * Set by both delete dialogs so that onDestroy can dismiss whichever one is still open.
	 */
	Dialog openDialog;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// attachToRoot is false because the fragment manager attaches the returned view itself.
		View v = inflater.inflate(R.layout.activity_watch_log_photos, container,
				false);
		return v;
	}

	@Override
	public void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		
		// Every view below is found through getActivity().findViewById, so these ids must already
		// exist in the activity's hierarchy when this method runs.
		context = getActivity();
		sharedPrefSettings = getActivity().getSharedPreferences(
				Constants.SHARED_PREF_SETTINGS, Context.MODE_PRIVATE);
		imageLoader = new ImageLoader(getActivity().getApplicationContext());

		titleTextView = (TextView) getActivity().findViewById(
				R.id.titleTextView);

		thirdEyeCount = (TextView) getActivity().findViewById(
				R.id.thirdeyecount);
		
		apiLevel = Build.VERSION.SDK_INT;

		Utils.setFontStyleWhitneySemiBold(context, titleTextView, -1f);
		Utils.setFontStyleWhitneySemiBold(context, thirdEyeCount, -1f);

		final ImageButton leftBarButton = (ImageButton) getActivity()
				.findViewById(R.id.leftNavigationBarButton);

		deleteAllDogImageButton = (ImageButton) getActivity().findViewById(
				R.id.deleteAllDogPhotosList);

		noWatchDog = (TextView) getActivity().findViewById(R.id.logtextview);
		 enableThirdEyeTextview = (TextView) getActivity().findViewById(R.id.enabletextview);
		thirdeyeCheckboxButton = (Button) getActivity().findViewById(R.id.thirdeyeCheckboxButton);
		
		thirdeyeCheckboxButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// On a device reporting zero cameras the toggle and the preference stay unchanged
				// and only a toast is shown.
				int numberCamera = Camera.getNumberOfCameras();
				 if (numberCamera > 0) 
				 { 
				 // The button's selected state stands for the on/off state. setViewForCheckBox
				 // changes it together with the background, and commit() writes the preference
				 // synchronously.
				 if (!v.isSelected())
				{
					setViewForCheckBox(true, R.drawable.on_button);
					
					enableThirdEyeTextview.setText(getString(R.string.thirdeye_service_enabled));
					sharedPrefSettings.edit().putBoolean(Constants.SETTING_IS_WATCH_LOG_SERVICE_ENABLE, true).commit();
				}
				else {
					setViewForCheckBox(false, R.drawable.off_button);
					enableThirdEyeTextview.setText(getString(R.string.thirdeye_service_not_enabled));
					sharedPrefSettings.edit().putBoolean(Constants.SETTING_IS_WATCH_LOG_SERVICE_ENABLE, false).commit();

				}
			}
				else
				{
					Utils.showToast(getActivity(),"You dont have any Camera");
				}
			}
		});
		leftBarButton.setVisibility(View.VISIBLE);
		// The delete-all button starts hidden here.
		deleteAllDogImageButton.setVisibility(View.GONE);

		leftBarButton.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				((FragmentContainerActivity) getActivity()).toggleSlidingMenu();
			}
		});

		helpButton = (ImageButton) getActivity().findViewById(R.id.helpButton1);
		
		
		helpButton.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// Question and answer lists are parallel by index, and each holds one entry.
				ArrayList<String> Questionlist=new ArrayList<String>();
				Questionlist.add(getActivity().getResources().getString(R.string.what_is_thirdeye_que));
				ArrayList<String> Answerlist=new ArrayList<String>();
				Answerlist.add(getActivity().getResources().getString(R.string.what_is_thirdeye_ans));
				// isNavigated is set before each of the three screens this file starts: help,
				// settings and a row's detail.
				FragmentContainerActivity.isNavigated = true;
				Intent fintent = new Intent(getActivity(), FAQquestionActivity.class);
			    fintent.putExtra("QuestionObjects",Questionlist);
			    fintent.putExtra("AnswerObjects", Answerlist);
			    fintent.putExtra("FAQScreenName",getString(R.string.third_eye));
			    // This calls the fragment's startActivityForResult, so the result is routed to the
			    // fragment. Settings and row clicks call the activity's version, so their results
			    // go to the activity.
			    startActivityForResult(fintent,Constants.START_ACTIVITY_FOR_RESULT);
				
			}
		});
		settingButton = (ImageButton) getActivity()
				.findViewById(R.id.settingButton);
		settingButton.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				
				FragmentContainerActivity.isNavigated=true;
				Intent intent = new Intent(getActivity(),
						ThirdEyeSettingActivity.class);
				getActivity().startActivityForResult(intent,
						Constants.START_ACTIVITY_FOR_RESULT);

			}
		});

		deleteAllDogImageButton.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {

				// A new DatabaseHelper is built and registered through initializeInstance before
				// every query in this file.
				DatabaseHelper dbh = new DatabaseHelper(getActivity());
				DatabaseHelper.initializeInstance(getActivity(), dbh);
				
				// This local list shadows the field. It is used only to decide whether there is
				// anything to delete.
				ArrayList<String> photoPathlist = dbh
						.getAllPhotosWhithDataforWrongPassword();
				if (photoPathlist.size() > 0) {

					final Dialog profileNameDialog = new Dialog(context);
					openDialog = profileNameDialog;
					profileNameDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);

					profileNameDialog.setContentView(R.layout.dialog_delete_profile);
					Window window = profileNameDialog.getWindow();
					window.setBackgroundDrawableResource(android.R.color.transparent);
					
					
					
					TextView titleTextView = (TextView) window.findViewById(R.id.titleTextView);
					TextView descriptionTextView = (TextView) window.findViewById(R.id.descriptionTextView);
					
					titleTextView.setText(getString(R.string.alert));
					descriptionTextView.setText(getString(R.string.delete_photo_dog));
					

					Button positiveButton = (Button) window.findViewById(R.id.dialogPositiveButton);

					positiveButton.setOnClickListener(new OnClickListener() {

						@Override
						public void onClick(View v) {
							DatabaseHelper dbh = new DatabaseHelper(context);
							DatabaseHelper.initializeInstance(context, dbh);
							// Rows are deleted first. Then each top-level entry of the image
							// directory is deleted. listFiles returns null when the directory is
							// missing, and that case is guarded below.
							dbh.deleteFromWrongPasswordAttemptTable();
							

							File file = new File(
									Environment.getExternalStorageDirectory()
											+ "/.Secured/.SystemData/.PasswordImages/");

							// list all the directory contents
							File list[] = file.listFiles();

							if (list != null && list.length > 0) {
								for (int i = 0; i < list.length; i++) {
									File subfile = list[i];
									subfile.delete();
								}

							}
							if (profileNameDialog.isShowing())
								profileNameDialog.cancel();
							// Calling onStart directly re-runs the query and rebuilds the adapter,
							// so the emptied list and the count show at once.
							onStart();
						}
					});
					Button negativeButton = (Button) window.findViewById(R.id.dialogNegativeButton);

					negativeButton.setOnClickListener(new OnClickListener() {

						@Override
						public void onClick(View v) {
									if(profileNameDialog.isShowing())
									profileNameDialog.cancel();
						}
					});
							
					Utils.setFontStyleWhitneySemiBold(getActivity(), titleTextView, -1f);
					Utils.setFontStyleWhitneyMedium(getActivity(), descriptionTextView, -1f);
					
					Utils.setFontStyleWhitneySemiBold(getActivity(), positiveButton, -1f);
					Utils.setFontStyleWhitneySemiBold(getActivity(), negativeButton, -1f);
					
					
					profileNameDialog.show();

				} else {
					Toast.makeText(getActivity(),getString(R.string.no_third_eye_list_available),
							Toast.LENGTH_LONG).show();
				}

			}
		});

	}

	/**
	 * Keeps the background and the selected flag in step, so the toggle's isSelected test matches
	 * what the user sees.
	 */
	private void setViewForCheckBox(boolean isSelected,int rID) {
		
		Drawable checkboxImage=getResources().getDrawable(rID);
		if (apiLevel >= 16) {
			thirdeyeCheckboxButton.setBackground(checkboxImage);
		} else {
			thirdeyeCheckboxButton.setBackgroundDrawable(checkboxImage);
		}
		
		thirdeyeCheckboxButton.setSelected(isSelected);
		
	}

	@Override
	public void onStart() {
		super.onStart();

		LogListView = (ListView) getActivity().findViewById(R.id.listView1);
		DatabaseHelper dbh = new DatabaseHelper(getActivity());
		DatabaseHelper.initializeInstance(getActivity(), dbh);
		photoPathlist = dbh.getAllPhotosWhithDataforWrongPassword();
		
		
		 // There are three states. With records, the count label is shown, for example "1 " plus
		 // the singular string or "3 " plus the plural one. With no records and the setting off,
		 // the enable prompt and an off toggle are shown. With no records and the setting on, only
		 // the empty-log message is shown.
		 if(photoPathlist.size()>0) {
			 
			 noWatchDog.setVisibility(View.GONE);
			 enableThirdEyeTextview.setVisibility(View.GONE);
			 thirdeyeCheckboxButton.setVisibility(View.GONE);
			 
			 thirdEyeCount.setVisibility(View.VISIBLE);
			 if(photoPathlist.size()>1)
			 {
				 thirdEyeCount.setText(photoPathlist.size()+" "+getString(R.string.events));
			 }
			 else
			 {
				 thirdEyeCount.setText(photoPathlist.size()+" "+getString(R.string.event));
			 }
			 enableThirdEyeTextview.setVisibility(View.GONE);
			 thirdeyeCheckboxButton.setVisibility(View.GONE);

		 }
	     else
	     {
	    	 thirdEyeCount.setVisibility(View.GONE);
	    	 boolean serviceEnabled = sharedPrefSettings.getBoolean(Constants.SETTING_IS_WATCH_LOG_SERVICE_ENABLE, false);
			 if (!serviceEnabled) {	    	 
		    	 noWatchDog.setVisibility(View.GONE);

		         
		         enableThirdEyeTextview.setVisibility(View.VISIBLE);
		         thirdeyeCheckboxButton.setVisibility(View.VISIBLE);
		         // Resets the toggle to off so that it matches the stored false value.
		         setViewForCheckBox(false,R.drawable.off_button);
		         enableThirdEyeTextview.setText(getString(R.string.thirdeye_service_not_enabled));
			 }
			 else
			 {
				 noWatchDog.setVisibility(View.VISIBLE);
		         enableThirdEyeTextview.setVisibility(View.GONE);
		         thirdeyeCheckboxButton.setVisibility(View.GONE);
		         
			 }
	    }
		
		// A new adapter is built each time over the freshly queried list instead of refreshing the
		// old one.
		adapter=new ImageAdapter(context, R.layout.list_adapter_passwordlog,photoPathlist);
		LogListView.setAdapter(adapter);

		

}

	@Override
	public void onDestroy() {
		// Dismissing here keeps a dialog from outliving the activity window it was attached to.
		if (openDialog != null && openDialog.isShowing()) {
			openDialog.dismiss();
		}
		super.onDestroy();
	}
	
	/**
	 * Caches one row's child views in the row's tag, so a recycled row skips the findViewById
	 * calls.
	 */
	private class ViewHolder {
		ImageView frontphotoImage, backphotoImage;
		Button appIconButton;
		TextView attemptTextView;
		TextView applicationnameTextView;
		TextView lasttextTextView;
		TextView attemptCountTextView;
		
		TextView dateOfAttempPasswordTextView;
		ImageButton deleteDogButton;
	}
	
	public class ImageAdapter extends ArrayAdapter<String> {
		Context mContext;
		LayoutInflater mInflater;
		ImageButton selectDeselctAllPhotos;
		ArrayList<String> mList;

		/**
		 * mList ends up as the same list object passed to super, so getCount and ArrayAdapter read
		 * the same data.
		 */
		public ImageAdapter(Context context, int resoureid, ArrayList<String> imageList) {

			super(context, resoureid, imageList);
			mContext = context;
			mInflater = LayoutInflater.from(mContext);
			mList = new ArrayList<String>();
			mList = imageList;
		}

		public int getCount() {
			return mList.size();
		}

		public long getItemId(int position) {
			return position;
		}

		public View getView(int position, View convertView, ViewGroup parent) {
			Log.d("LLLLLL", position + "");

			ViewHolder holder;

			// A row is inflated and its fonts are set only when no recycled view is supplied.
			// Recycled rows keep both.
			if (convertView == null) {

				convertView = mInflater.inflate(R.layout.list_adapter_passwordlog, null);

				holder = new ViewHolder();

				holder.frontphotoImage = (ImageView) convertView.findViewById(R.id.fronttakenPicture);
				holder.backphotoImage = (ImageView) convertView.findViewById(R.id.backtakenPicture);
				holder.appIconButton=(Button)convertView.findViewById(R.id.appiconbutton);
				
			    holder.applicationnameTextView=(TextView)convertView.findViewById(R.id.appnametextView);
			    
			    holder.attemptCountTextView=(TextView)convertView.findViewById(R.id.attemptCountTextView);
			    holder.attemptTextView=(TextView)convertView.findViewById(R.id.attempttextView);
			    
			    holder.deleteDogButton=(ImageButton)convertView.findViewById(R.id.deletedogbutton);
			    holder.lasttextTextView=(TextView)convertView.findViewById(R.id.lasttextTextView);
			    holder.dateOfAttempPasswordTextView=(TextView)convertView.findViewById(R.id.attempttimetextView);
			
				Utils.setFontStyleWhitneySemiBold(getContext(), holder.applicationnameTextView, -1f);
				Utils.setFontStyleWhitneySemiBold(getContext(), holder.attemptCountTextView, -1f);
				Utils.setFontStyleWhitneySemiBold(getContext(), holder.attemptTextView, -1f);
				Utils.setFontStyleWhitneySemiBold(getContext(), holder.lasttextTextView, -1f);
				Utils.setFontStyleWhitneySemiBold(getContext(), holder.dateOfAttempPasswordTextView, -1f);
				

				convertView.setTag(holder);

			} else {

				holder = (ViewHolder) convertView.getTag();
			}

			String photopathAndData = mList.get(position);

			// fields are joined with "#-#": photo path, flag, timestamp, application name
			String[] dataParts = photopathAndData.split("#-#");

			String photoPath;
		    String applicationName;
		    String timeStamp;
			
			// The empty defaults stand when a record has fewer parts. For example, "a#-#b#-#123"
			// fills photoPath "a" and timeStamp "123", and the missing index 3 throws into the
			// catch, leaving applicationName as "".
			photoPath = "";
			applicationName = "";
			timeStamp="";
				try {
					photoPath = dataParts[0];
					String isPasswordCorredFromStealthModePhoto=dataParts[1];
					timeStamp = dataParts[2];
					applicationName = dataParts[3];
				} catch (Exception e) {
					e.printStackTrace();
				}
			holder.applicationnameTextView.setText(Utils.getAppName(mContext,applicationName));

			// A final copy lets the row and delete listeners capture the app name.
			final String appName=applicationName;

			// String.replace swaps every "front" for "back", for example "/x/front_1.jpg" becomes
			// "/x/back_1.jpg". The delete dialog derives back paths the same way.
			String backPhotoPath=photoPath.replace("front", "back");

			imageLoader.DisplayImage(photoPath,holder.frontphotoImage);
			imageLoader.DisplayImage(backPhotoPath,holder.backphotoImage);
			
			if (apiLevel >= 16) {
				holder.appIconButton.setBackground(Utils.getAppIcon(mContext, appName));
			} else {
				holder.appIconButton.setBackgroundDrawable(Utils.getAppIcon(mContext, appName));
			}
			
			
			 DatabaseHelper dbh=new DatabaseHelper(mContext);
			 DatabaseHelper.initializeInstance(mContext, dbh);
				// The count is the total for the app, queried on each render, not a count for this
				// single record. A count of 1 takes the singular label, and 2 or more takes the
				// plural one.
				int appattemptCount=dbh.getAllPhotosCountForPerticularApp(applicationName);
			
			 holder.attemptCountTextView.setText(appattemptCount+"");
			 
			 if(appattemptCount>1)
			 {
				 holder.attemptTextView.setText(getString(R.string.attempts));
			 }
			 else
			 {
				 holder.attemptTextView.setText(getString(R.string.attempt));
			 }
		
			 // Both values are turned into whole seconds before subtracting. For example, now
			 // 500000 ms and a stamp of 410000 ms give 500 − 410 = 90 seconds.
			 long difference=(System.currentTimeMillis()/1000)-(Long.parseLong(timeStamp)/1000);
		
			 
			String dateString=Utils.getTimeDifferenceInWordsAgo(getContext(),difference);
			
			 holder.dateOfAttempPasswordTextView.setText(dateString);
			
			
			// The listener is set again on each render, so a recycled row opens its current app
			// and not the one it showed before.
			convertView.setOnClickListener(new OnClickListener() {
				
				@Override
				public void onClick(View v) {
					FragmentContainerActivity.isNavigated=true;
					Intent intent=new Intent(mContext,ThirdEyeActivityForGroup.class);
					intent.putExtra("applicationName", appName);
					getActivity().startActivityForResult(intent, Constants.START_ACTIVITY_FOR_RESULT);
				}
			});
			
			holder.deleteDogButton.setOnClickListener(new OnClickListener() {
				
				@Override
				public void onClick(View v) {
					
					showProfilDeleteDialog(appName);
				}

			});
						
			return convertView;
		}
		
		/**
		 * Asks for confirmation, then removes every record and both photo files for one
		 * application.
		 */
		private void showProfilDeleteDialog(final String applicationName) {

			final Dialog profileNameDialog = new Dialog(mContext);
			openDialog = profileNameDialog;
			profileNameDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);

			profileNameDialog.setContentView(R.layout.dialog_delete_profile);
			Window window = profileNameDialog.getWindow();
			window.setBackgroundDrawableResource(android.R.color.transparent);
			
			TextView titleTextView = (TextView) window.findViewById(R.id.titleTextView);
			TextView descriptionTextView = (TextView) window.findViewById(R.id.descriptionTextView);
			
			titleTextView.setText(getString(R.string.alert));
			descriptionTextView.setText(getString(R.string.delete_third_eye_events));
			

			Button positiveButton = (Button) window.findViewById(R.id.dialogPositiveButton);

			positiveButton.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View v) {
					DatabaseHelper dbh = new DatabaseHelper(getContext());
					DatabaseHelper.initializeInstance(getContext(), dbh);

					// Paths are read before the rows are deleted, because afterwards the query
					// would find nothing to remove from disk.
					ArrayList<String> photosPaths=dbh.getAllPhotosPathForPerticularApp(applicationName);
					dbh.deleteFromWrongPasswordForPerticularApplication(applicationName);
					
					if(photosPaths.size()>0)
					{
						for(int i=0;i<photosPaths.size();i++)
						{
							String frontPhotoPath=photosPaths.get(i);
							String backPhotoPath=frontPhotoPath.replace("front", "back");
							
							File frontfile = new File(frontPhotoPath);
							// Each record has a front file and a back file, and both are deleted.
							frontfile.delete();
							
							File backfile = new File(backPhotoPath);
							backfile.delete();
						}
					}
			
					if (profileNameDialog.isShowing())
						profileNameDialog.cancel();
					// Rebuilds the list and count through the same path used on screen start.
					onStart();
				}
			});
			Button negativeButton = (Button) window.findViewById(R.id.dialogNegativeButton);

			negativeButton.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View v) {
							if(profileNameDialog.isShowing())
							profileNameDialog.cancel();
				}
			});
					
			Utils.setFontStyleWhitneySemiBold(getActivity(), titleTextView, -1f);
			Utils.setFontStyleWhitneyMedium(getActivity(), descriptionTextView, -1f);
			
			Utils.setFontStyleWhitneySemiBold(getActivity(), positiveButton, -1f);
			Utils.setFontStyleWhitneySemiBold(getActivity(), negativeButton, -1f);
			
			
			profileNameDialog.show();
		

	}
	}
	
	
}
