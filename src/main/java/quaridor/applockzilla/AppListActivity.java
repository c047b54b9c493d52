/*
 * Shows the installed applications in a list split into RECOMMENDED and GENERAL sections. The user
 * can lock each app or turn on a fake dialog for it, one at a time or all at once, and can filter
 * the list with a search box. On creation the fragment runs one-time setup steps gated by
 * shared-preference flags, may ask for usage access and service enablement, then starts
 * LoadApplicationTask. That task fills items, keeps a full copy in AllItems and attaches the
 * section adapter. The lock-all and fake-dialog-all actions run as AsyncTasks that change the
 * in-memory flags and rebuild the locked-application table. The selection listener and
 * updateTitleSelectionButton keep the top buttons, the section header buttons and the static
 * togleButtonData map in step with those flags.
 */
package quaridor.applockzilla;

import quaridor.applockzilla.adapters.ApplicationListAdapter;
import quaridor.applockzilla.dialogs.AlertDialog;
import quaridor.applockzilla.objects.MyApplicationInfo;
import quaridor.applockzilla.sectionlistview.Sectionizer;
import quaridor.applockzilla.sectionlistview.SimpleSectionAdapter;
import quaridor.applockzilla.servicesandreceivers.LoadApplicationInfoData;
import quaridor.applockzilla.utils.Constants;
import quaridor.applockzilla.utils.DatabaseManager;
import quaridor.applockzilla.utils.Debugger;
import quaridor.applockzilla.utils.Utils;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.app.AppOpsManager;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.graphics.drawable.Drawable;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;

/**
 * Listens for item clicks on the application list and watches the search field; of the three
 * TextWatcher callbacks only afterTextChanged does any work.
 */
public class AppListActivity extends Fragment implements AdapterView.OnItemClickListener, TextWatcher
{
	/**
	 * Set to the hosting activity in onActivityCreated; the adapters and the usage-access dialog
	 * are built with it.
	 */
	public static Context context;
	/**
	 * Filled from Build.VERSION.SDK_INT in onActivityCreated and compared against 16 to pick
	 * setBackground or setBackgroundDrawable.
	 */
	static int apiLevel = 0;
	/**
	 * Holds four header-button flags, recommAllFake, recommAllLock, genAllFake and genAllLock,
	 * which updateTitleSelectionButton and updateDtaforTitleSelection always rewrite together.
	 */
	public static HashMap<String, Boolean> togleButtonData = new HashMap<String, Boolean>();
	/**
	 * True from onStart until onPause.
	 */
	public static boolean isAppListActivityInFront = false;
	SharedPreferences sharedPrefSettings;
	Button serviceCheckboxButton;
	ImageButton lockUnlockAllButton, fakeDialogAllButton;
	/**
	 * Kept in a field so AllowAllApplicationsTask can cancel a lock-all run that is still in
	 * progress.
	 */
	BlockAllApplicationsTask block;
	
	
	/**
	 * Kept so AllowAllApplicationsWithFakeDialogTask can cancel a fake-dialog-all run that is
	 * still in progress.
	 */
	BlockAllApplicationsWithFakeDialogTask blockFakeDialog;
	boolean shouldShowEnableServiceDialog, shouldShowLockUnlockDialog;
	Button blockAllButton;
	/**
	 * The list both adapters display. setAdapterToListview clears and refills it in place, so it
	 * holds either every app or only the current search matches.
	 */
	public ArrayList<MyApplicationInfo> items;
	/**
	 * Full, unfiltered copy made when loading finishes, and null until then. It holds the same
	 * MyApplicationInfo objects as items, so a flag set through either list shows in both.
	 */
	ArrayList<MyApplicationInfo> AllItems = null;
	final int START_ACTIVITY_SETTINGS = 111;
	private SimpleSectionAdapter<MyApplicationInfo> sectionAdapter = null;
	ApplicationListAdapter applicationListAdapter = null;
	ProgressDialog loading = null;
	/**
	 * Both "all" flags start true, and the scans only clear them when they find an app without the
	 * flag, so an empty list leaves them true.
	 */
	boolean isAllApplicationsLocked = true, isAllFakeDialogEnabled = true,isNavigated = false;
	int keyCode = 0;    
	private boolean onBackPressed = false;
	ListView  applicationListView = null;
	EditText mySearch;
	String searchString = "";
	ArrayList<MyApplicationInfo> filterArray = new ArrayList<MyApplicationInfo>();
	
	
	/**
	 * Called by the adapters when one app, or a whole section, changes state. It writes the change
	 * into AllItems, recomputes the two top "all" buttons, then refreshes the section header
	 * buttons.
	 */
	ApplicationListAdapter.ApplicationListSelectionListener appListSelectionListner = new ApplicationListAdapter.ApplicationListSelectionListener() {
		
		@Override
		public void onToggleApplicationState(MyApplicationInfo application,	boolean included) {
			
			
			// setAdapterToListview passes null, which skips the write and only refreshes the
			// buttons from the current flags.
			if(application != null){
				final int index = AllItems.indexOf(application);
				application.setIncluded(included);
				AllItems.set(index, application);						
			}
			
			
			Log.d("ckeck", "app listener for main app list ");
			
						
	        if(included){					// recheck all apps; if any is not locked or has no fake dialog, the "all" buttons are cleared
	           
	        	// Reset to true before scanning, so a scan that finds no exception leaves the flag
	        	// set.
	        	isAllApplicationsLocked = true;
	            isAllFakeDialogEnabled = true;
	        	
	            for (MyApplicationInfo app : AllItems) {
                    if (!app.isIncluded()) {
                        isAllApplicationsLocked = false;
                        break;
                    }
                }

                
                for (MyApplicationInfo app : AllItems) {
                    if (!app.isFakeDialog()) {
                    	isAllFakeDialogEnabled = false;
                        break;
                    }
                }

                
                // The icon shows what a press will do: with every app locked it shows the unlock
                // image, otherwise the lock-all image.
                if ( isAllApplicationsLocked) {
                    lockUnlockAllButton.setImageResource(R.drawable.media_unlock);
                    
                } else {
                    lockUnlockAllButton.setImageResource(R.drawable.lock_all);
                }
                if (isAllFakeDialogEnabled) {
                    fakeDialogAllButton.setImageResource(R.drawable.fake_dialog_unselected);
                }
                if (!isAllFakeDialogEnabled) {
                    fakeDialogAllButton.setImageResource(R.drawable.fake_dialog_selected);
                }
	        }
	        else {      		// for lock and fake dialog all check box make all false
	                // A single app leaving the lock set is enough to clear both flags, so no scan
	                // is needed on this path.
	                isAllApplicationsLocked = false;
	                lockUnlockAllButton.setImageResource(R.drawable.lock_all);
	                isAllFakeDialogEnabled = false;
	                fakeDialogAllButton.setImageResource(R.drawable.fake_dialog_selected);
	            }
		     // The header buttons are computed from items, which may be a filtered subset, while
		     // the flags above are computed from AllItems.
		     updateTitleSelectionButton(included);
		     
		     
		}
	};

	public AppListActivity()
	{
		
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,Bundle savedInstanceState) {
		
		// Inflated without attaching; later lookups go through getActivity(), so they only work
		// once onActivityCreated has run.
		View v = inflater.inflate(R.layout.activity_app_list, container,false);
		return v;
	}
	
	
	@Override
	public void onSaveInstanceState(Bundle outState) {		
		super.onSaveInstanceState(outState);
	}
	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		
		// Every step below runs each time the fragment's activity is created, in this order:
		// first-run setup, a one-time table update, the service prompt, the permission prompt, UI
		// wiring, and then the asynchronous load.
		super.onActivityCreated(savedInstanceState);
		
		context =  getActivity();
		
		apiLevel = Build.VERSION.SDK_INT;

		sharedPrefSettings = getActivity().getSharedPreferences(Constants.SHARED_PREF_SETTINGS, Context.MODE_PRIVATE);
		
		Utils utls = new Utils();
		utls.updateTimeWifiProfilesharedpreferences(getContext());
		
		// Reads false until first-run setup commits it, so the block below runs once until the
		// preferences are cleared.
		boolean isRestoreDataRequired = sharedPrefSettings.getBoolean(Constants.SETTINGS_RESTORE_VAULT_DATA_FIRST_TIME, false);
		if(!isRestoreDataRequired){
			utls.restorePhotoVaultTableData(getContext());
			utls.restoreVideoVaultTableData(getContext());
			sharedPrefSettings.edit().putBoolean(Constants.SETTINGS_RESTORE_VAULT_DATA_FIRST_TIME, true).commit();
			// Because this commits the service as enabled, the enable-service prompt further down
			// is not shown on the first run.
			sharedPrefSettings.edit().putBoolean(Constants.SETTINGS_SERVICE_ENABLED, true).commit();
			utls.startChecking(getContext());
			
			// Group and profile creation runs off the UI thread; nothing here waits for it to
			// finish.
			new Thread (new Runnable() {	
				@Override
				public void run() {
					utls.createGroupAndProfile(getContext());
				}
			}).start();
			showAppLockHelpGuideDialog();
		}
		
		
		boolean isChangeAppToPackage = sharedPrefSettings.getBoolean(Constants.CHANGE_APP_TO_PACKAGENAME, false);
		Debugger.logD("change" + isChangeAppToPackage);
		if(!isChangeAppToPackage){					// one-time update of app names to package names in the wrong password table
			new Thread(new Runnable() {
				@Override
				public void run() {
					Utils.updateWrongPasswordTableForPackageName(getContext());
					
				}
			}).start();
			
			
			// Committed right after the thread is started, without waiting for the table update to
			// finish.
			sharedPrefSettings.edit().putBoolean(Constants.CHANGE_APP_TO_PACKAGENAME, true).commit();
		}
		
		boolean isServiceEnabled = sharedPrefSettings.getBoolean(Constants.SETTINGS_SERVICE_ENABLED, false);
		boolean isShowEnableServiceDialog = sharedPrefSettings.getBoolean(Constants.SETTINGS_SHOW_ENABLE_SERVICE_DIALOG, true);
		
		// The prompt appears only when the service is off and the user has not ticked its
		// don't-show box.
		if(!isServiceEnabled){
			if(isShowEnableServiceDialog){
					showEnableServiceDialog();
			}
		}
			
		
		// On Lollipop and newer, a missing usage-access grant opens a dialog that leads to the
		// system settings screen.
		boolean isNeedPermission = needPermissionForBlocking(getContext());
    	if(isNeedPermission){
    		openPermissionDialog();
    	}	
		
		// Finds the buttons that LoadApplicationTask.onPostExecute later sets images on; that
		// callback runs on the UI thread after this method returns.
		initializeUserInterfaceAndFontSettings();
		
		LoadApplicationTask loadApplications = new LoadApplicationTask(getContext());
		loadApplications.execute();
		
		
		// Cleared on every creation of this fragment.
		sharedPrefSettings.edit().putBoolean(Constants.SETTING_REMOTE_IS_ENABLED_LOCK_ALL_APP, false).commit();
	}
	
	
	/**
	 * Explains why usage access is needed. OK sends the user to the system usage-access settings
	 * through the container activity, which also receives the result.
	 */
	private void openPermissionDialog() {
		AlertDialog alertDialog = new AlertDialog(context, getString(R.string.enable_for_lollipop),
    			getString(R.string.enable_for_lollipop_desc), getString(R.string.btn_ok), null);
    	alertDialog.setOnOkListener(new AlertDialog.DialogListener() {				
			@Override
			public void onOkClick() {
				// isNavigated is set before the settings screen starts, so this fragment's onStop
				// treats leaving as in-app navigation and does not log a home press.
				Intent intent = new Intent("android.settings.USAGE_ACCESS_SETTINGS");
				FragmentContainerActivity.isNavigated = true;
				
				FragmentContainerActivity.fragmentContainerActivity.startActivityForResult(intent, Constants.START_ACTIVITY_FOR_RESULT);													
			}
		});
    	alertDialog.show();
	}
	
	
	
	/**
	 * Answers whether the app still lacks the usage-stats app-op.
	 */
	@TargetApi(value = 19)
	public static boolean needPermissionForBlocking(Context context){
	   // Below Lollipop nothing is checked and the method returns false.
	   if(Utils.hasLollipop()){//only for lollipop or newer versions
	      try {
	         PackageManager packageManager = context.getPackageManager();
	         ApplicationInfo applicationInfo = packageManager.getApplicationInfo(context.getPackageName(), 0);
	         AppOpsManager appOpsManager = (AppOpsManager) context.getSystemService(Context.APP_OPS_SERVICE);
	         int mode = appOpsManager.checkOpNoThrow(AppOpsManager.OPSTR_GET_USAGE_STATS, 
	                   applicationInfo.uid, applicationInfo.packageName);
	         // Any mode other than MODE_ALLOWED, such as ignored or default, counts as needing
	         // permission.
	         return (mode != AppOpsManager.MODE_ALLOWED);

	      } catch (PackageManager.NameNotFoundException e) {
	         // If the app's own package cannot be looked up, the answer is that permission is
	         // needed.
	         return true;
	      }
	   }
	   return false;
	}
	
	
	
	@Override
	public void onStart() {
		super.onStart();
		
		// items may still be null here because loading runs asynchronously; LoadApplicationTask
		// builds a new adapter once the data is ready.
		applicationListAdapter  = new ApplicationListAdapter (context, items);	
		isAppListActivityInFront = true;
		
		Utils.setCurrentApplicationCount(getContext());
		
	}

	
	/**
	 * Builds the enable-service prompt from dialog_enable_service, with a don't-show checkbox
	 * whose state is saved on every tap.
	 */
	private void showEnableServiceDialog() {
		final Dialog enableServiceDialog = new Dialog(getContext());
		enableServiceDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		enableServiceDialog.setContentView(R.layout.dialog_enable_service);
		Window window = enableServiceDialog.getWindow();
		
		// Reset to true whenever the dialog opens, matching the unticked box, so the first tick
		// stores false.
		shouldShowEnableServiceDialog = true;
		window.setBackgroundDrawableResource(android.R.color.transparent);
		
		TextView titleTextView = (TextView) window.findViewById(R.id.titleTextView);
		titleTextView.setText(getString(R.string.enable_applock));
		
		TextView descriptionTextView = (TextView) window.findViewById(R.id.descriptionTextView);
		TextView dontShowTextView = (TextView) window.findViewById(R.id.dontShowTextView);
		
		final ImageView checkBoxButtonImage = (ImageView) window.findViewById(R.id.checkBoxButtonImage);
		
		// Tapping the label forwards the click to the checkbox, so the label and the box flip the
		// same state.
		dontShowTextView.setOnClickListener(new View.OnClickListener() {	
			@Override
			public void onClick(View v) {
				checkBoxButtonImage.performClick();
			}
		});
		
		checkBoxButtonImage.setOnClickListener(new View.OnClickListener() {		
			@Override
			public void onClick(View v) {
				// Each tap flips both the flag and the box's selected state and commits at once,
				// so the choice is kept even if the dialog is then cancelled.
				if(shouldShowEnableServiceDialog){
					v.setSelected(true);
					shouldShowEnableServiceDialog = false;
				}else{
					v.setSelected(false);
					shouldShowEnableServiceDialog = true;
				}
				saveCheckBoxSettings();
			}
		});
		
		Button positiveButton = (Button) window.findViewById(R.id.dialogPositiveButton);
		positiveButton.setOnClickListener(new View.OnClickListener() {			
			@Override
			public void onClick(View v) {
				
				// The preference is committed before startChecking and setServiceView, because
				// setServiceView reads it to decide the toggle image.
				sharedPrefSettings.edit().putBoolean(Constants.SETTINGS_SERVICE_ENABLED, true).commit();
					
				Utils utls = new Utils();
				utls.startChecking(getContext());
				
				if(enableServiceDialog.isShowing()){
					enableServiceDialog.cancel();
				}
				
				setServiceView();
			}
		});
		
		Button negativeButton = (Button) window.findViewById(R.id.dialogNegativeButton);
		negativeButton.setOnClickListener(new View.OnClickListener() {			
			@Override
			public void onClick(View v) {
				if(enableServiceDialog.isShowing()){
					enableServiceDialog.cancel();
				}
			}
		});
		
		Utils.setFontStyleWhitneySemiBold(getContext(), titleTextView, -1);
		Utils.setFontStyleWhitneyMedium(getContext(), descriptionTextView, -1);
		Utils.setFontStyleWhitneyMedium(getContext(), dontShowTextView, -1);
		Utils.setFontStyleWhitneySemiBold(getContext(),positiveButton, -1);
		Utils.setFontStyleWhitneySemiBold(getContext(),negativeButton, -1);
		
		enableServiceDialog.show();
	}
	
	/**
	 * Stores false once the user ticks don't-show; onActivityCreated reads it the next time.
	 */
	protected void saveCheckBoxSettings() {
		sharedPrefSettings.edit().putBoolean(Constants.SETTINGS_SHOW_ENABLE_SERVICE_DIALOG, shouldShowEnableServiceDialog).commit();
		
	}

	/**
	 * Shown only on the first-run path of onActivityCreated; OK just dismisses it.
	 */
	public void showAppLockHelpGuideDialog()
	{
		
		
        final Dialog appHelpGuideDialog = new Dialog(getContext());
        appHelpGuideDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        appHelpGuideDialog.setContentView(R.layout.dialog_firsttime_applist_open_show);
        Window window = appHelpGuideDialog.getWindow();
        window.setBackgroundDrawableResource(android.R.color.transparent);
        
        TextView titleTextView = (TextView) window.findViewById(R.id.titleTextView);
        titleTextView.setText(getString(R.string.help));
        
        
        
        Button positiveButton = (Button) window.findViewById(R.id.dialogPositiveButton);
        positiveButton.setText(getString(R.string.btn_ok));
        positiveButton.setOnClickListener(new View.OnClickListener() {			
            @Override
            public void onClick(View arg0) {
                appHelpGuideDialog.dismiss();
            }
        });
        
        Utils.setFontStyleWhitneySemiBold(getActivity(), titleTextView, -1);
        Utils.setFontStyleWhitneySemiBold(getActivity(), positiveButton, -1);
        appHelpGuideDialog.show();
    }
	
	
	
	@Override
	public void onResume() {
		
		super.onResume();
		// Clears the in-app navigation marker and the last key code so that a later onStop judges
		// only what happened after this resume.
		isNavigated = false;
		
		FragmentContainerActivity.keyCode = 0;
		
		try{
			// applicationListAdapter comes from onStart or from the load task; the catch keeps
			// onResume going if this call throws.
			applicationListAdapter.setApplicationListSelectionListener(appListSelectionListner);
		}catch(Exception e){
			e.printStackTrace();
		}
		
	}
	@Override
	public void onPause() {
		
		super.onPause();
		// Marks the list as no longer in front, then asks Utils to restart checking with the
		// current app data.
		isAppListActivityInFront = false;
		new Utils();
		Utils.restartCHeckingAndUpdateApps(getContext());
		System.gc();
		
	}
	
	
	
	
	@Override
	public void onStop() {
		Debugger.logE("AppList onStop");
		super.onStop();
		Debugger.logE("AppList onStop2");
		// FragmentContainerActivity.isNavigated is set, for example, by the usage-access dialog
		// before it opens settings, which suppresses the home-press log.
		if(!FragmentContainerActivity.isNavigated){
			// Any key code other than Back, without an in-app navigation, is logged as a home press.
			if(FragmentContainerActivity.keyCode != KeyEvent.KEYCODE_BACK){		//for home button
				Debugger.logD("AppList Home button pressed");
			}
			
		}
		
		System.gc();
		
	}



	@Override
	public void onDestroy() {
		super.onDestroy();
	}
	
	
	
	/**
	 * Returns the host activity, which is null while the fragment is detached.
	 */
	private Context getContext(){
		return getActivity();
	}
	
	
	
	/**
	 * Wires the title bar first, because it finds serviceCheckboxButton and sets its image, and
	 * then the search bar, which finds the two "all" buttons.
	 */
	private void initializeUserInterfaceAndFontSettings() {
		initializingTitleBar();
		
		initializingSearchBar();
		
	}
	

	/**
	 * Makes the service toggle's image and selected state match the stored service preference.
	 */
	@SuppressLint("NewApi")
	private void setServiceView() {
		
		boolean serviceEnabled = sharedPrefSettings.getBoolean(Constants.SETTINGS_SERVICE_ENABLED, false);
		
		Drawable checkboxImage;
		if(serviceEnabled){
			
			checkboxImage = getResources().getDrawable(R.drawable.on_button);
			// Below level 16 the older setBackgroundDrawable is used for the same effect.
			if(apiLevel >= 16){
	        	serviceCheckboxButton.setBackground(checkboxImage);
	        }else{
	        	serviceCheckboxButton.setBackgroundDrawable(checkboxImage);
	        }	
			serviceCheckboxButton.setSelected(true);
		}else{
			
			checkboxImage = getResources().getDrawable(R.drawable.off_button);
			if(apiLevel >= 16){
	        	serviceCheckboxButton.setBackground(checkboxImage);
	        }else{
	        	serviceCheckboxButton.setBackgroundDrawable(checkboxImage);
	        }
			serviceCheckboxButton.setSelected(false);
		}
		
	}
	
	private void initializingTitleBar() {
		
		
		// The menu button casts the host to FragmentContainerActivity, so this fragment must be
		// hosted by that activity.
		ImageButton leftBarButton = (ImageButton) getActivity().findViewById(R.id.leftNavigationBarButton);
		
		leftBarButton.setVisibility(View.VISIBLE);
		
		leftBarButton.setOnClickListener(new View.OnClickListener() {			
			@Override
			public void onClick(View v) {
				((FragmentContainerActivity)getActivity()).toggleSlidingMenu();
			}
		});
		
		
		
		serviceCheckboxButton = (Button) getActivity().findViewById(R.id.serviceCheckboxButton);
		setServiceView();
		
		
		// The button's selected state, not the preference, decides which way a press goes;
		// setServiceView keeps the two in line.
		serviceCheckboxButton.setOnClickListener(new View.OnClickListener() {		
			@Override
			public void onClick(View v) {
				Utils utls = new Utils();
				if(!v.isSelected()){
					Drawable checkboxImage = getResources().getDrawable(R.drawable.on_button);
			        if(apiLevel >= 16){
			        	serviceCheckboxButton.setBackground(checkboxImage);
			        }else{
			        	serviceCheckboxButton.setBackgroundDrawable(checkboxImage);
			        }	
			        
			        serviceCheckboxButton.setSelected(true);
			        // Turning on commits the preference, refreshes time, Wi-Fi and profile
			        // preferences, starts checking, updates the widget and restarts checking with
			        // fresh app data.
			        sharedPrefSettings.edit().putBoolean(Constants.SETTINGS_SERVICE_ENABLED, true).commit();
			        utls.updateTimeWifiProfilesharedpreferences(getContext());
			        utls.startChecking(getContext());	
			        utls.updateWidgetButton(getContext(), true);
			        Utils.restartCHeckingAndUpdateApps(getContext());
				}else{
					Drawable checkboxImage = getResources().getDrawable(R.drawable.off_button);
			        if(apiLevel >= 16){
			        	serviceCheckboxButton.setBackground(checkboxImage);
			        }else{
			        	serviceCheckboxButton.setBackgroundDrawable(checkboxImage);
			        }
			        serviceCheckboxButton.setSelected(false);
			        // Turning off commits the preference, stops checking and updates the widget to
			        // its off state.
			        sharedPrefSettings.edit().putBoolean(Constants.SETTINGS_SERVICE_ENABLED, false).commit();
			        utls.stopChecking(getContext());
			        utls.updateWidgetButton(getContext(), false);
				}
				
			}
		});
	}

	
	
	/**
	 * Connects the search box to afterTextChanged and finds the two "all" buttons; they start
	 * hidden, but their listeners and images are still kept up to date.
	 */
	private void initializingSearchBar() {
		mySearch = (EditText) getActivity().findViewById(R.id.input_search_query);
		mySearch.addTextChangedListener(this);		
		Utils.setFontStyleWhitneyMedium(getContext(), mySearch, -1);
		
		lockUnlockAllButton = (ImageButton) getActivity ().findViewById(R.id.lockUnlockAllButton); 
		fakeDialogAllButton = (ImageButton) getActivity ().findViewById(R.id.fakedialogAllButton);
		
		fakeDialogAllButton.setVisibility(View.GONE);
		lockUnlockAllButton.setVisibility(View.GONE);
		
		lockUnlockAllButton.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {

				onLockUnlockAll();				
			}
		});
		
		fakeDialogAllButton.setOnClickListener(new View.OnClickListener() {			
			@Override
			public void onClick(View v) {
				
				onLockUnlockAllFakeDialog();
			}
		});
	}
	

	/**
	 * Reverses the current lock-all state, after a confirmation dialog unless the user turned that
	 * dialog off. The dialog offers the opposite of the present state: with every app locked it
	 * asks to unlock.
	 */
	protected void onLockUnlockAll() {
		boolean isShowLockUnlockDialog = sharedPrefSettings.getBoolean(Constants.SETTINGS_SHOW_LOCK_UNLOCK_ALL_DIALOG, true);
		
		if(isShowLockUnlockDialog){
			if(isAllApplicationsLocked){
				showLockUnlockAllDialog("unlock");
			}else {
				showLockUnlockAllDialog("lock");
			}
		}else{
			
			// With the confirmation turned off, the flag, the task and the icon change at once,
			// with the same effect as pressing OK in the dialog.
			if(isAllApplicationsLocked){
				isAllApplicationsLocked=false;
				onAllowAll();
				lockUnlockAllButton.setImageResource(R.drawable.lock_all);
			}else {
				isAllApplicationsLocked=true;
				onBlockAll();
				lockUnlockAllButton.setImageResource(R.drawable.media_unlock);
			}
		}
	}
	
	/**
	 * The fake-dialog counterpart of onLockUnlockAll: "unlock" here means turning every fake
	 * dialog off.
	 */
	protected void onLockUnlockAllFakeDialog() {
		boolean isShowLockUnlockFakeDialog = sharedPrefSettings.getBoolean(Constants.SETTINGS_SHOW_LOCK_UNLOCK_ALL_FAKE_DIALOG, true);
		
		if(isShowLockUnlockFakeDialog){
			if(isAllFakeDialogEnabled){
				showLockUnlockAllApplicationFakeDialog("unlock");
			}else {
				showLockUnlockAllApplicationFakeDialog("lock");
			}
		}else{
			
			if(isAllFakeDialogEnabled){
				isAllFakeDialogEnabled = false;
				onAllowAllFakeDialog();
				fakeDialogAllButton.setImageResource(R.drawable.fake_dialog_selected);
			}else {
				isAllFakeDialogEnabled = true;
				onBlockAllFakeDialog();
				fakeDialogAllButton.setImageResource( R.drawable.fake_dialog_unselected);
			}
		}
	}
	
	/**
	 * Confirmation for lock-all or unlock-all; lockOrUnlock must be exactly "lock" or "unlock",
	 * since OK tests for "unlock" and treats anything else as lock.
	 */
	private void showLockUnlockAllDialog( final String lockOrUnlock) {
		final Dialog showLockUnlockDialog = new Dialog(getContext());
		showLockUnlockDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		showLockUnlockDialog.setContentView(R.layout.dialog_enable_service);
		Window window = showLockUnlockDialog.getWindow();
		
		// Shared with the fake-dialog confirmation, and reset each time either dialog opens.
		shouldShowLockUnlockDialog = true;
		window.setBackgroundDrawableResource(android.R.color.transparent);
		
		TextView titleTextView = (TextView) window.findViewById(R.id.titleTextView);
		
		
		// Capitalises the first letter, so "unlock" becomes "Unlock" and the title reads "Unlock
		// All Applock"; an empty argument would make substring throw.
		String stringForTitle = lockOrUnlock.substring(0,1).toUpperCase(Locale.ENGLISH)+lockOrUnlock.substring(1);
		
		titleTextView.setText(stringForTitle+" All Applock");
		
		
		TextView descriptionTextView = (TextView) window.findViewById(R.id.descriptionTextView);
		descriptionTextView.setText("Are you sure, you want to " + lockOrUnlock + " all applications?");
		
		TextView dontShowTextView = (TextView) window.findViewById(R.id.dontShowTextView);
		
		final ImageView checkBoxButtonImage = (ImageView) window.findViewById(R.id.checkBoxButtonImage);
		
		checkBoxButtonImage.setOnClickListener(new View.OnClickListener() {		
			@Override
			public void onClick(View v) {
				if(shouldShowLockUnlockDialog){
					v.setSelected(true);
					shouldShowLockUnlockDialog = false;
				}else{
					v.setSelected(false);
					shouldShowLockUnlockDialog = true;
				}
				saveCheckBoxSettingsForLockUnlock();
			}
		});
		
		dontShowTextView.setOnClickListener(new View.OnClickListener() {	
			@Override
			public void onClick(View v) {
				checkBoxButtonImage.performClick();
			}
		});
		
		Button positiveButton = (Button) window.findViewById(R.id.dialogPositiveButton);
		positiveButton.setText("OK");
		positiveButton.setOnClickListener(new View.OnClickListener() {			
			@Override
			public void onClick(View v) {
				
				// Unlocking runs AllowAllApplicationsTask and locking runs
				// BlockAllApplicationsTask, each with the matching top icon.
				if(lockOrUnlock.equals("unlock")){
					isAllApplicationsLocked=false;
					onAllowAll();
					lockUnlockAllButton.setImageResource(R.drawable.lock_all);
				}else {
					isAllApplicationsLocked=true;
					onBlockAll();
					lockUnlockAllButton.setImageResource(R.drawable.media_unlock);
				}
				
				if(showLockUnlockDialog.isShowing()){
					showLockUnlockDialog.dismiss();
				}
				System.gc();
				
			}
		});
		
		Button negativeButton = (Button) window.findViewById(R.id.dialogNegativeButton);
		negativeButton.setText("CANCEL");
		negativeButton.setOnClickListener(new View.OnClickListener() {			
			@Override
			public void onClick(View v) {
				if (showLockUnlockDialog.isShowing()) {
					showLockUnlockDialog.dismiss();
					System.gc();
				}
			}
		});
		
		Utils.setFontStyleWhitneySemiBold(getContext(), titleTextView, -1);
		Utils.setFontStyleWhitneyMedium(getContext(), descriptionTextView, -1);
		Utils.setFontStyleWhitneyMedium(getContext(), dontShowTextView, -1);
		Utils.setFontStyleWhitneySemiBold(getContext(),positiveButton, -1);
		Utils.setFontStyleWhitneySemiBold(getContext(),negativeButton, -1);
		
		showLockUnlockDialog.show();
		
	}
	
	/**
	 * Confirmation for turning every fake dialog on or off. Its layout and don't-show handling
	 * match the lock dialog, but its choice is saved under a separate preference key.
	 */
	private void showLockUnlockAllApplicationFakeDialog(final String lockOrUnlock) {
		final Dialog showLockUnlockDialog = new Dialog(getContext());
		showLockUnlockDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		showLockUnlockDialog.setContentView(R.layout.dialog_enable_service);
		Window window = showLockUnlockDialog.getWindow();
		
		shouldShowLockUnlockDialog = true;
		window.setBackgroundDrawableResource(android.R.color.transparent);
		
		TextView titleTextView = (TextView) window.findViewById(R.id.titleTextView);
		
		if(lockOrUnlock.equals("unlock"))
			titleTextView.setText("Disable all fakeDialog");
		else
			titleTextView.setText("Enable all fakeDialog");
		
		
		TextView descriptionTextView = (TextView) window.findViewById(R.id.descriptionTextView);
		if(lockOrUnlock.equals("unlock"))
			descriptionTextView.setText("Are you sure, you want to disable all applications fakedialog?");
		else
			descriptionTextView.setText("Are you sure, you want to enable all applications fakedialog?");
		
		TextView dontShowTextView = (TextView) window.findViewById(R.id.dontShowTextView);
		
		final ImageView checkBoxButtonImage = (ImageView) window.findViewById(R.id.checkBoxButtonImage);
		
		checkBoxButtonImage.setOnClickListener(new View.OnClickListener() {		
			@Override
			public void onClick(View v) {
				if(shouldShowLockUnlockDialog){
					v.setSelected(true);
					shouldShowLockUnlockDialog = false;
				}else{
					v.setSelected(false);
					shouldShowLockUnlockDialog = true;
				}
				saveCheckBoxSettingsForLockUnlockFakeDialog();
			}
		});
		
		dontShowTextView.setOnClickListener(new View.OnClickListener() {	
			@Override
			public void onClick(View v) {
				checkBoxButtonImage.performClick();
			}
		});
		
		Button positiveButton = (Button) window.findViewById(R.id.dialogPositiveButton);
		positiveButton.setText("OK");
		positiveButton.setOnClickListener(new View.OnClickListener() {			
			@Override
			public void onClick(View v) {
				
				// "unlock" turns every fake dialog off; any other value turns them all on,
				// together with the lock.
				if(lockOrUnlock.equals("unlock")){
					isAllFakeDialogEnabled = false;
					onAllowAllFakeDialog();
					fakeDialogAllButton.setImageResource(R.drawable.fake_dialog_selected);
				}else {
					isAllFakeDialogEnabled = true;
					onBlockAllFakeDialog();
					fakeDialogAllButton.setImageResource( R.drawable.fake_dialog_unselected);				}
				
				if(showLockUnlockDialog.isShowing()){
					showLockUnlockDialog.dismiss();
				}
			
				System.gc();
				
			}
		});
		
		Button negativeButton = (Button) window.findViewById(R.id.dialogNegativeButton);
		negativeButton.setText("CANCEL");
		negativeButton.setOnClickListener(new View.OnClickListener() {			
			@Override
			public void onClick(View v) {
				if (showLockUnlockDialog.isShowing()) {
					showLockUnlockDialog.dismiss();
					System.gc();
				}
			}
		});
		
		Utils.setFontStyleWhitneySemiBold(getContext(), titleTextView, -1);
		Utils.setFontStyleWhitneyMedium(getContext(), descriptionTextView, -1);
		Utils.setFontStyleWhitneyMedium(getContext(), dontShowTextView, -1);
		Utils.setFontStyleWhitneySemiBold(getContext(),positiveButton, -1);
		Utils.setFontStyleWhitneySemiBold(getContext(),negativeButton, -1);		
		
		showLockUnlockDialog.show();
		
	}
	
	
	/**
	 * Saves the don't-show choice of the lock-all confirmation, read by onLockUnlockAll.
	 */
	protected void saveCheckBoxSettingsForLockUnlock() {
		sharedPrefSettings.edit().putBoolean(Constants.SETTINGS_SHOW_LOCK_UNLOCK_ALL_DIALOG, shouldShowLockUnlockDialog).commit();
		
	}
	
	/**
	 * Saves the don't-show choice of the fake-dialog confirmation, read by
	 * onLockUnlockAllFakeDialog.
	 */
	protected void saveCheckBoxSettingsForLockUnlockFakeDialog() {
		sharedPrefSettings.edit().putBoolean(Constants.SETTINGS_SHOW_LOCK_UNLOCK_ALL_FAKE_DIALOG, shouldShowLockUnlockDialog).commit();
		
	}

	
	/**
	 * Converts the clicked list position, which counts section headers, into an index into the
	 * wrapped list, shows both numbers in a toast and redraws.
	 */
	@Override
	public void onItemClick(AdapterView<?> arg0, View arg1, int position,long arg3) {
		int index = sectionAdapter.getIndexForPosition(position);
		Toast.makeText(getActivity(), "index " + index + " Position " + position + " ->", Toast.LENGTH_SHORT).show();
		
		
		sectionAdapter.notifyDataSetChanged();
		
	}
	
	/**
	 * Turns on lock and fake dialog for every shown app, then rebuilds the locked-application
	 * table in the background.
	 */
	private class BlockAllApplicationsWithFakeDialogTask extends AsyncTask<Integer, Integer, Integer> {

		@SuppressLint("NewApi")
		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			
			// Runs on the UI thread, so the shown list and the header buttons change before any
			// database work starts.
			for (MyApplicationInfo application : items) {
				application.setIncluded(true);
				application.setFakeDialog(true);
            }
			updateTitleSelectionButton(true);
			sectionAdapter.notifyDataSetChanged();
			Log.d("ppp", "fake");
			
		}

		@Override
		protected Integer doInBackground(Integer... arg0) {
			
			// Clears the whole table, then re-inserts every app in AllItems that is included.
			// Because AllItems shares objects with items, that means the apps just marked plus any
			// locked before. Example: with a search showing 2 of 10 apps and 3 others already
			// locked, 5 rows are written.
			DatabaseManager.clearLockedApplicationTable(getContext());
            for (MyApplicationInfo application : AllItems) {
                // Set when an allow-all task cancels this run; the table then keeps only the rows
                // written so far.
                if (isCancelled()) {
                    break;
                }
                if (!application.isIncluded()) {
                    continue;
                }
                application.setIncluded(true);
                DatabaseManager.insertNewLockedApplication(getContext(), application);
            }
            return 0;
		}
		
		@Override
		protected void onPostExecute(Integer result) {
			
			super.onPostExecute(result);
			sectionAdapter.notifyDataSetChanged();
			
			
		}
		
	}
	
	/**
	 * Locks every shown app, then rebuilds the locked-application table from AllItems in the
	 * background, in the same way as the fake-dialog task but without touching fake-dialog flags.
	 */
	private class BlockAllApplicationsTask extends AsyncTask<Integer, Integer, Integer> {

		@SuppressLint("NewApi")
		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			
			// Only items, the shown and possibly filtered list, is marked here.
			for (MyApplicationInfo application : items) {
				application.setIncluded(true);				
            }
			updateTitleSelectionButton(true);
			sectionAdapter.notifyDataSetChanged();
			Log.d("pppp", "app");
			
		}

		@Override
		protected Integer doInBackground(Integer... arg0) {
			
			DatabaseManager.clearLockedApplicationTable(getContext());
            for (MyApplicationInfo application : AllItems) {
                if (isCancelled()) {
                    break;
                }
                if (!application.isIncluded()) {
                    continue;
                }
                application.setIncluded(true);                
                DatabaseManager.insertNewLockedApplication(getContext(), application);
            }
            return 0;
		}
		
		@Override
		protected void onPostExecute(Integer result) {
			
			super.onPostExecute(result);
			sectionAdapter.notifyDataSetChanged();
			
			
		}
		
	}
	

	/**
	 * Turns off the fake dialog for the shown apps after stopping any fake-dialog-all run still in
	 * progress.
	 */
	private class AllowAllApplicationsWithFakeDialogTask extends AsyncTask<Integer, Integer, Integer> {

		@SuppressLint("NewApi")
		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			
			// blockFakeDialog is null until a fake-dialog-all run has been started; the empty
			// catch absorbs the resulting exception.
			try {
				if (!blockFakeDialog.isCancelled()) {
					blockFakeDialog.cancel(true);
				}
			} catch (Exception e) {
			}
			
		}

		@Override
		protected Integer doInBackground(Integer... arg0) {
			DatabaseManager.removeAllFakeDialogFromApplicaitonTable(getContext(), "1");
			
			// Only the shown list has its fake-dialog flag cleared; apps hidden by the search keep
			// theirs in memory.
			for (MyApplicationInfo application : items) {
				application.setFakeDialog(false);	 
            }
			return 0; 
		}
		
		@Override
		protected void onPostExecute(Integer result) {
			
			super.onPostExecute(result);
			updateTitleSelectionButton(true);
			sectionAdapter.notifyDataSetChanged();
			
		}
		
	}
	
	/**
	 * Unlocks the shown apps after stopping any lock-all run still in progress; the table itself
	 * is emptied for every app.
	 */
	private class AllowAllApplicationsTask extends AsyncTask<Integer, Integer, Integer> {

		@SuppressLint("NewApi")
		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			
			try {
				if (!block.isCancelled()) {
					block.cancel(true);
				}
			} catch (Exception e) {
			}
			
		}

		@Override
		protected Integer doInBackground(Integer... arg0) {
			// The table is cleared for all apps, while the in-memory lock and fake-dialog flags
			// below are cleared only for the shown list.
			DatabaseManager.clearLockedApplicationTable(getContext());
			
			for (MyApplicationInfo application : items) {
				application.setFakeDialog(false);
				application.setIncluded(false);	 
            }
			return 0; 
		}
		
		@Override
		protected void onPostExecute(Integer result) {
			
			super.onPostExecute(result);
			// Refreshes the header buttons on the UI thread once the background work is done.
			updateTitleSelectionButton(true);
			sectionAdapter.notifyDataSetChanged();
			
		}
		
	}
	
	
	/**
	 * Stores the task in block before starting it, so a following unlock-all can cancel it.
	 */
	private void onBlockAll() {
		block = new BlockAllApplicationsTask();
		block.execute();
		
	}

	private void onAllowAll() {
		AllowAllApplicationsTask allow = new AllowAllApplicationsTask();
		allow.execute();
		
	}
	
	/**
	 * Stores the task in blockFakeDialog before starting it, so a following disable-all can cancel
	 * it.
	 */
	private void onBlockAllFakeDialog() {
		blockFakeDialog = new BlockAllApplicationsWithFakeDialogTask();
		blockFakeDialog.execute();
		
	}

	private void onAllowAllFakeDialog() {
		AllowAllApplicationsWithFakeDialogTask allowFakeDialog = new AllowAllApplicationsWithFakeDialogTask();
		allowFakeDialog.execute();
		
	}
	
	
	@Override
	public void afterTextChanged(Editable s) {
		try {
			filterArray.clear();
			searchString = mySearch.getText().toString();
			if (AllItems.size() > 0 && searchString.length() > 0){ // filter the full list by label
				for (MyApplicationInfo application : AllItems)
				{
					// Case-insensitive substring test on the label under English rules: the query
					// "ma" matches "Maps" and "Gmail".
					if (application.getLabel().toLowerCase(Locale.ENGLISH).contains(searchString.toLowerCase(Locale.ENGLISH))){
					filterArray.add(application);
					}
				}
				
				// filterArray is a reusable list that is cleared on every keystroke, so it always
				// holds just the latest matches.
				setAdapterToListview(filterArray);
				
			} else	{
			// An empty query, or an empty full list, shows every app again. Before loading
			// finishes, AllItems is null and the catch below prints the exception.
			filterArray.clear(); 
			setAdapterToListview(AllItems);
				
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		
	}
	

	@Override
	public void beforeTextChanged(CharSequence s, int start, int count,	int after) 
	{
		
		
	}
	@Override
	public void onTextChanged(CharSequence s, int start, int before, int count) 
	{
		
	}
	
	/**
	 * Gets the app list off the UI thread, then sorts it, sets the "all" flags and icons, makes
	 * the AllItems copy and attaches the sectioned adapter.
	 */
	private class LoadApplicationTask extends AsyncTask<Integer, Integer, Integer>{
		Context mContext;
		
		
		
		public LoadApplicationTask(Context context) {
			super();
			this.mContext = context;
		}

		@Override
		protected Integer doInBackground(Integer... params) {
			
			// When LoadApplicationInfoData reports its data ready within the given limit, that
			// shared list is used as is; otherwise the list is built here.
			if(LoadApplicationInfoData.waitTillLoadData(3000L)){
				items = LoadApplicationInfoData.itemsData;
			}else{
				items = Utils.loadApplicationDataForAppList(mContext);
			}
			
			return 0;
		}
		
		@Override
		protected void onPostExecute(Integer result) {
			
			super.onPostExecute(result);
			// Relies on MyApplicationInfo's natural order. The sort runs before the copy below, so
			// AllItems gets the same order.
			Collections.sort(items);
			
			// The scans only clear the flags, which start true in the fields, so a list with no
			// exceptions, or an empty one, leaves them true.
			for (MyApplicationInfo application : items) {
                if (!application.isIncluded()) {
                    isAllApplicationsLocked = false;
                    break;
                }
            }
            for (MyApplicationInfo application : items) {
                if (!application.isFakeDialog()) {
                    isAllFakeDialogEnabled = false;
                    break;
                }
            }
            if (isAllApplicationsLocked) {
                lockUnlockAllButton.setImageResource(R.drawable.media_unlock);
            } else {
                lockUnlockAllButton.setImageResource(R.drawable.lock_all);
            }
            if (isAllFakeDialogEnabled) {
                fakeDialogAllButton.setImageResource(R.drawable.fake_dialog_unselected);
            } else {
                fakeDialogAllButton.setImageResource(R.drawable.fake_dialog_selected);
            }
			
			try {
			
				// The copy is a new list of the same objects, so filtering can empty and refill
				// items without losing the full set.
				AllItems = new ArrayList<MyApplicationInfo>(items);
				

				applicationListAdapter = new ApplicationListAdapter(context, items);
				applicationListView = (ListView) AppListActivity.this.getActivity().findViewById(R.id.applicationListView);
				applicationListAdapter.setApplicationListSelectionListener(appListSelectionListner);
				// The section adapter wraps the per-app adapter, groups rows with ListSectionizer
				// and gets the same listener, so header buttons report through
				// onToggleApplicationState too.
				sectionAdapter = new SimpleSectionAdapter<MyApplicationInfo>(mContext, applicationListAdapter, R.layout.sd_layout_sectioned, R.id.title , new ListSectionizer(), items, appListSelectionListner);
				updateDtaforTitleSelection(true);			//for mapping button with corresponding template;
				
				applicationListView.setAdapter(sectionAdapter);
				
				

				// Registered only after the adapter is set, so item clicks always find
				// sectionAdapter built.
				applicationListView.setOnItemClickListener(AppListActivity.this);
				
				
				Log.d("GHHGHGH", "exit in post execute");
			} catch (Exception e) {
				e.printStackTrace();
			}
			
		
			
		}
		
	}
	
	
	
	
	
	/**
	 * Refills items in place rather than assigning a new list, since items is the list both
	 * adapters were built with; then redraws and refreshes the buttons.
	 */
	public void setAdapterToListview(List<MyApplicationInfo> listForAdapter)
	{
		try {
			items.clear();
			// A null or empty argument leaves items empty, so the list shows no rows.
			if(listForAdapter == null || listForAdapter.size() == 0 )
			{
				
			}
			else{
				for(int index=0; index<listForAdapter.size(); index++)
				{
					MyApplicationInfo objItem = listForAdapter.get(index);
					items.add(objItem);
				}
			}
			
			
			sectionAdapter.notifyDataSetChanged();
			// The null application makes the listener skip its write to AllItems and recompute the
			// button flags only.
			appListSelectionListner.onToggleApplicationState(null, true);
			
		} catch (Exception e) {
			e.printStackTrace();
			
		}
		
	}
	
	
	   /**
	    * Computes the four header flags from items, stores them in togleButtonData and updates the
	    * lock and fake buttons of any section header now on screen. Both branches of include yield
	    * the same flags.
	    */
	   public void  updateTitleSelectionButton(boolean include){
			
			boolean recommAllLock = true, recommAllFake= true, genAllLock = true, genAllFake = true;
			// In this branch the trailing test in the second loop only ends the loop at once when
			// the first loop has already cleared recommAllFake.
			if(!include){
				for (MyApplicationInfo application : items) {
					// ListSectionizer puts important apps in RECOMMENDED and all others in
					// GENERAL; these names must match the keys of titlePositionArray.
					String sectionName = new ListSectionizer().getSectionTitleForItem(application);
					if(sectionName.equalsIgnoreCase("RECOMMENDED") &&  ! application.isIncluded()){
						
						recommAllLock = false;
						recommAllFake = false;
						break;
					}
				} 
				for (MyApplicationInfo application : items) {
					String sectionName = new ListSectionizer().getSectionTitleForItem(application);
					if(sectionName.equalsIgnoreCase("RECOMMENDED") &&  ! application.isFakeDialog() || !recommAllFake ){
						recommAllFake = false;
						break;
					}
				}
				
				for (MyApplicationInfo application : items) {
					String sectionName = new ListSectionizer().getSectionTitleForItem(application);
					if(!sectionName.equalsIgnoreCase("RECOMMENDED") &&   ! application.isIncluded()){
						genAllFake= genAllLock =false;
						break;
					}
				}
				
				for (MyApplicationInfo application : items) {
					String sectionName = new ListSectionizer().getSectionTitleForItem(application);
					if(!sectionName.equalsIgnoreCase("RECOMMENDED") &&  !application.isFakeDialog()){
						genAllFake= false;
						break;
					}
				}
				
				
			}else{
				
				// Worked example: RECOMMENDED apps A (locked, no fake) and B (locked, fake) with
				// GENERAL app C (unlocked) give recommAllLock true, recommAllFake false,
				// genAllLock false and genAllFake false.
				for (MyApplicationInfo application : items) {
					String sectionName = new ListSectionizer().getSectionTitleForItem(application);
					if(sectionName.equalsIgnoreCase("RECOMMENDED") &&  ! application.isIncluded()){
						
						recommAllLock = false;
						recommAllFake = false;
						break;
					}
				}
				
				
				for (MyApplicationInfo application : items) {
					String sectionName = new ListSectionizer().getSectionTitleForItem(application);
					if(sectionName.equalsIgnoreCase("RECOMMENDED") &&  ! application.isFakeDialog())
					{
						recommAllFake = false;
						break;
					}
				}
				
				
				for (MyApplicationInfo application : items) {
					String sectionName = new ListSectionizer().getSectionTitleForItem(application);
					if(!sectionName.equalsIgnoreCase("RECOMMENDED") && ! application.isIncluded()){
						// An unlocked GENERAL app clears both general flags, since the fake-all
						// state also requires every app to be locked.
						genAllFake= genAllLock = false;
						break;
					}
				}
				
				
				for (MyApplicationInfo application : items) {
					String sectionName = new ListSectionizer().getSectionTitleForItem(application);
					if(!sectionName.equalsIgnoreCase("RECOMMENDED") && !application.isFakeDialog()){
						genAllFake= false;
						break;
					}
				}
				
				
				
			}
			
			
			togleButtonData.put("recommAllFake", recommAllFake);    // toggle button data updates.
			togleButtonData.put("recommAllLock", recommAllLock);
			togleButtonData.put("genAllFake", genAllFake);
			togleButtonData.put("genAllLock", genAllLock);
			
			
			Log.d("JJJJJJ", togleButtonData.toString()+ "  ");
			
			// Turns the header's adapter position into a child index among the visible rows.
			// Example: header at 0, first visible position 3 and no header views gives -3.
			int wantedPosition = SimpleSectionAdapter.titlePositionArray.get("RECOMMENDED");
			int firstPosition = applicationListView.getFirstVisiblePosition() - applicationListView.getHeaderViewsCount(); // This is the same as child #0
			int wantedChild = wantedPosition - firstPosition;
			// the header view is child number wantedChild in the ViewGroup
			if (wantedChild < 0 || wantedChild >= applicationListView.getChildCount()) {
			    Debugger.logE("Unable to get view for desired position, because it's not being displayed on screen.");
			}
			
			
			// ViewGroup.getChildAt returns null for an index outside the visible children, so an
			// off-screen header is skipped; it is drawn from togleButtonData when it scrolls back.
			View recomView = applicationListView.getChildAt(wantedChild);
			if (recomView != null)
			{
				ImageButton fakeRecom = ((ImageButton)recomView.findViewById(R.id.fakedialogAllButton));
				ImageButton lockRecom = ((ImageButton)recomView.findViewById(R.id.lockunlockAllButton));
				
				
				
				if(fakeRecom != null)
				{
					
					if(recommAllFake){
					fakeRecom.setImageResource(R.drawable.fake_dialog_unselect_all);
					fakeRecom.setSelected(true);
				}
					else{
						fakeRecom.setImageResource(R.drawable.fake_dialog_select_all);
						fakeRecom.setSelected(false);
					}
				}
				
				if(lockRecom != null)
				{
					if(recommAllLock )
					{
						lockRecom.setImageResource(R.drawable.app_unlock);
						lockRecom.setSelected(true);
					}
					else{
						lockRecom.setImageResource(R.drawable.app_lock);
						lockRecom.setSelected(false);
					}
					
				}
			}	
			
			
			
			// Same position-to-child mapping for the GENERAL header, without the visibility log.
			View generalview = applicationListView.getChildAt(SimpleSectionAdapter.titlePositionArray.get("GENERAL") - firstPosition);
			
			if(generalview != null){
				ImageButton fakeGen = ((ImageButton)generalview.findViewById(R.id.fakedialogAllButton));
				ImageButton lockGen = ((ImageButton)generalview.findViewById(R.id.lockunlockAllButton));
				
				if(fakeGen != null){
					
					if(genAllFake){
					fakeGen.setImageResource(R.drawable.fake_dialog_unselect_all);
					fakeGen.setSelected(true);
				}
					else{
						fakeGen.setImageResource(R.drawable.fake_dialog_select_all);
						fakeGen.setSelected(false);
					}
				}
				
				if(lockGen != null){
					if(genAllLock) {
						lockGen.setImageResource(R.drawable.app_unlock);
						lockGen.setSelected(true);
					}
					else{
						lockGen.setImageResource(R.drawable.app_lock);
						lockGen.setSelected(false);
					}
					
				}
			}
			
			
		}
	   
	   /**
	    * Computes and stores the same four flags as updateTitleSelectionButton without touching
	    * any views, so it works before the adapter is attached to the ListView.
	    */
	   public void  updateDtaforTitleSelection(boolean include){
		   
			
			boolean recommAllLock = true, recommAllFake= true , genAllLock = true, genAllFake = true;
			if(!include){
				for (MyApplicationInfo application : items) {
					String sectionName = new ListSectionizer().getSectionTitleForItem(application);
					if(sectionName.equalsIgnoreCase("RECOMMENDED") &&  !application.isIncluded()){
						
						recommAllLock = false;
						recommAllFake = false;
						break;
					}
				}
				
				
				
				for (MyApplicationInfo application : items) {
					String sectionName = new ListSectionizer().getSectionTitleForItem(application);
					if(sectionName.equalsIgnoreCase("RECOMMENDED") &&  ! application.isFakeDialog() || !recommAllFake ){
						recommAllFake = false;
						break;
					}
				}
				
				for (MyApplicationInfo application : items) {
					String sectionName = new ListSectionizer().getSectionTitleForItem(application);
					if(!sectionName.equalsIgnoreCase("RECOMMENDED") &&   ! application.isIncluded()){
						genAllFake= genAllLock =false;
						break;
					}
				}
				
				for (MyApplicationInfo application : items) {
					String sectionName = new ListSectionizer().getSectionTitleForItem(application);
					if(!sectionName.equalsIgnoreCase("RECOMMENDED") &&  !application.isFakeDialog()){
						genAllFake= false;
						break;
					}
				}
				
			}else{
				
				for (MyApplicationInfo application : items) {
					String sectionName = new ListSectionizer().getSectionTitleForItem(application);
					if(sectionName.equalsIgnoreCase("RECOMMENDED") &&  !application.isIncluded()){
						
						recommAllLock = false;
						recommAllFake = false;
						break;
					}
				}
				for (MyApplicationInfo application : items) {
					String sectionName = new ListSectionizer().getSectionTitleForItem(application);
					if(sectionName.equalsIgnoreCase("RECOMMENDED") && !application.isFakeDialog())
					{
						recommAllFake = false;
						break;
					}
				}
				
				
				for (MyApplicationInfo application : items) {
					String sectionName = new ListSectionizer().getSectionTitleForItem(application);
					if(!sectionName.equalsIgnoreCase("RECOMMENDED") && !application.isIncluded()){
						genAllFake= genAllLock = false;
						break;
					}
				}
				
				
				for (MyApplicationInfo application : items) {
					String sectionName = new ListSectionizer().getSectionTitleForItem(application);
					if(!sectionName.equalsIgnoreCase("RECOMMENDED") && !application.isFakeDialog()){
						genAllFake= false;
						break;
					}
				}
				
				
				
				
			}
			
			
			togleButtonData.put("recommAllFake", recommAllFake);    // toggle button data updates.
			togleButtonData.put("recommAllLock", recommAllLock);
			togleButtonData.put("genAllFake", genAllFake);
			togleButtonData.put("genAllLock", genAllLock);
			Debugger.logE("toggle button data "+togleButtonData);
			
		}
	
	/**
	 * Maps each app to its header title; both the title scans and the header position lookup
	 * depend on these two exact strings.
	 */
	class ListSectionizer implements Sectionizer<MyApplicationInfo> {

        @Override
        public String getSectionTitleForItem(MyApplicationInfo application) {
            String headerName;
            if(application.isImportant()){
                headerName = "RECOMMENDED";
            }else{
                headerName = "GENERAL";
            }
            return headerName;

        }
    }
	
	
	
	/**
	 * Runs when the collector finalizes the fragment, and only asks for another collection after
	 * the default finalization.
	 */
	@Override
	protected void finalize() throws Throwable {
		super.finalize();
		System.gc();
		
	}
	
	
	
	
}
