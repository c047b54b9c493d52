/*
 * Hosts the app's main screens as fragments inside a sliding-menu layout: the content frame starts
 * with AppListActivity, the menu frame with MenuOptionsFragment, and switchContent later swaps the
 * content. Other classes share state with it through static fields: inst() returns the current
 * instance, and the two show flags ask onResume to switch to a profile list. The static
 * isNavigated and keyCode decide in onStop whether leaving flags the lock screen and finishes the
 * activity. onActivityResult chains device-admin requests, first for this app's DeviceAdmin and
 * then for the SystemProtection package's. App checking is paused during these requests and
 * restarted in onResume, or at once when the second request fails.
 */
package quaridor.applockzilla;

import quaridor.applockzilla.servicesandreceivers.DeviceAdmin;
import quaridor.applockzilla.servicesandreceivers.LockService;
import quaridor.applockzilla.utils.Constants;
import quaridor.applockzilla.utils.Debugger;
import quaridor.applockzilla.utils.Utils;

import android.app.Activity;
import android.app.admin.DevicePolicyManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.KeyEvent;
import android.widget.ImageView;

import com.actionbarsherlock.view.MenuItem;

import java.io.File;
import java.util.Timer;

public class FragmentContainerActivity extends BaseActivity {
	public FragmentContainerActivity() {
		super(R.string.title);
	}

	public static boolean firstTime;
	static FragmentContainerActivity fragmentContainerActivity;

	/**
	 * Static request flags: when one is true at the next onResume, the matching list fragment
	 * replaces the content and the flag is cleared.
	 */
	public static boolean isWifiActiviyShow = false;
	public static boolean isTimeProfileActiviyShow = false;
	/**
	 * Static, so shared by every instance; true while this activity deliberately opens another
	 * screen, which stops onStop from finishing and flagging the lock screen.
	 */
	public static boolean isNavigated = false;
	/**
	 * Static copy of the last key code seen by dispatchKeyEvent; it is reset to 0 once a back
	 * press has been handled here, so a later stop counts as leaving the app.
	 */
	public static int keyCode = 0;
	public static Fragment mContent;
	public static int i = 0;
	Timer myTimer;
	/**
	 * Arms the two-step exit: true for two seconds after the first back press while the menu is
	 * showing.
	 */
	private boolean onBackPressed = false;
	/**
	 * Request code handled in onActivityResult; a RESULT_OK result finishes this activity, showing
	 * the lock first if the settings ask for it.
	 */
	final int START_ACTIVITY_FOR_RESULT = 777;
	/**
	 * Set when a device-admin request starts, so the next onResume leaves isNavigated unchanged
	 * once.
	 */
	boolean isDeviceAdmin = false;
	/**
	 * This flag and deviceAdminCount delay the restart of app checking by one extra resume; see
	 * onResume.
	 */
	boolean isAdvanceAppDeviceAdmin = false;
	int deviceAdminCount = 0;
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		mContent = null;
		if (mContent == null) {
			mContent = new AppListActivity();
		}
		// set the Above View
		setContentView(R.layout.content_frame);

		getSupportFragmentManager().beginTransaction()
				.replace(R.id.content_frame, mContent).commit();

		// set the Behind View
		setBehindContentView(R.layout.menu_frame);
		getSupportFragmentManager()
				.beginTransaction()
				.replace(R.id.menu_frame, new MenuOptionsFragment())
				.commit();

		// customize the SlidingMenu: open it by touching anywhere on the screen
		getSlidingMenu().setTouchModeAbove(1);

		setSlidingActionBarEnabled(true);

		// Any exception from the lookup or the cast is swallowed, so padding the home icon can
		// never stop onCreate.
		try {
			ImageView imgview = ((ImageView) findViewById(android.R.id.home));
			imgview.setPadding(10, 0, 5, 0);
		} catch (Exception e) {

		}

		// This is set last, so inst() returns null until the first onCreate finishes, and
		// afterwards the most recently created instance until that one is destroyed.
		fragmentContainerActivity = this;
		Utils.service_version_auto(this);
	}

	@Override
	protected void onResume() {
		super.onResume();
		if (isWifiActiviyShow) {
			switchContent(new LocationProfilesListActivity());
			isWifiActiviyShow = false;
		}

		if (isTimeProfileActiviyShow) {
			switchContent(new ProfileListActivity());
			isTimeProfileActiviyShow = false;
		}

		// Keeps isNavigated true for this one resume after an admin request, so the stop caused by
		// the next admin screen does not finish the activity.
		if(!isDeviceAdmin){
			isNavigated = false;	
		}else{
			isDeviceAdmin = false;	
		}
		
		// The count test comes before the increment below, which makes the restart wait one
		// resume: the resume that sees isAdvanceAppDeviceAdmin raises the count to 1, and the
		// following resume restarts checking and resets it to 0.
		if(deviceAdminCount == 1){
			isNavigated = false;	
			LockService.lastRunningActivityName = "com.android.settings.DeviceAdminAdd";
			LockService.lastRunningPackageName = getPackageName();
			Utils utls = new Utils();
			utls.restartCHeckingAndUpdateApps(getContext());
			deviceAdminCount = 0;
			isNavigated = false;
		}
		
		if(isAdvanceAppDeviceAdmin){
			deviceAdminCount++;
			isAdvanceAppDeviceAdmin = false;
		}

	}

	@Override
	protected void onStart() {
		super.onStart();
	}

	@Override
	protected void onStop() {
		super.onStop();
		// Leaving by any means other than back while not navigating sets
		// SHOULD_DISPLAY_LOCK_SCREEN and finishes the activity; after back, nothing changes.
		if ((!isNavigated) && (keyCode != KeyEvent.KEYCODE_BACK)) {
			SharedPreferences sharedPrefSettings = getSharedPreferences(
					Constants.SHARED_PREF_SETTINGS, Context.MODE_PRIVATE);
			sharedPrefSettings
					.edit()
					.putBoolean(Constants.SHOULD_DISPLAY_LOCK_SCREEN, true)
					.commit();
			finish();
		} else if (keyCode == KeyEvent.KEYCODE_BACK) {

		}
	}

	@Override
	public void onPause() {
		super.onPause();
		Debugger.logE("Fragment pause");
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Clears the static reference only if no newer instance has replaced it, so inst() does
		// not lose a live activity.
		if (fragmentContainerActivity == this) {
			fragmentContainerActivity = null;
		}
		Debugger.logE("Fragment Destroyed");
	}

	@Override
	protected void finalize() throws Throwable {
	 
	    super.finalize();
	    Debugger.logE("Fragment finalize");
	     System.gc();
		
	}

	public static FragmentContainerActivity inst() {
		return fragmentContainerActivity;
	}

	@Override
	public void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
	}

	public void switchContent(Fragment fragment) {
		try {
			// Any exception from the transaction is only printed, and the sliding menu is then
			// left as it was.
			mContent = fragment;
			i++;
			getSupportFragmentManager()
					.beginTransaction()
					.replace(R.id.content_frame, fragment)
					.commit();
			
			// Closes the sliding menu so the new content is visible.
			getSlidingMenu().showContent();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	protected void showFragment(int containerId, Fragment fragment,
			String fragmentTag, String backStackStateName, boolean addToBackStack) {
		FragmentManager fragmentManager = getSupportFragmentManager();
		FragmentTransaction transaction = fragmentManager.beginTransaction();

		// A fragment already tagged with backStackStateName is removed in the same transaction,
		// before the new fragment is shown or added.
		if (backStackStateName != null) {
			Fragment three = fragmentManager
					.findFragmentByTag(backStackStateName);
			if (three != null) {
				transaction.remove(three);
			}
		}

		// A fragment that is already added is only shown again, not added a second time.
		if (fragment.isAdded()) {
			transaction.show(fragment);
		} else {
			transaction.add(containerId, fragment, fragmentTag)
					.setBreadCrumbShortTitle(fragmentTag);
		}

		if (addToBackStack) {
			transaction.addToBackStack(fragmentTag);
		}

		transaction.commit();
	}

	public void toggleSlidingMenu() {
		getSlidingMenu().toggle();
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		return super.onOptionsItemSelected(item);
	}

	private void doExtraWorkForBackButton() {
		// With the menu open, the first back shows the exit toast and arms onBackPressed; a second
		// back within two seconds runs the default back handling. Example: back at 0 s shows the
		// toast, back at 1.5 s exits, back at 3 s shows the toast again. With the menu closed,
		// back opens the menu instead.
		if (getSlidingMenu().isMenuShowing()) {
			if (!onBackPressed) {

				Utils.showToast(FragmentContainerActivity.this,
						getResources().getString(R.string.exit_app));
				onBackPressed = true;
				keyCode = 0;
				Thread thr = new Thread() {

					@Override
					public void run() {
						super.run();
						try {
							// A background thread clears the flag after the sleep, or at once if
							// the sleep is interrupted.
							sleep(2000);
							onBackPressed = false;
						} catch (Exception e) {
							onBackPressed = false;
						}
					}

				};
				thr.start();
			} else {
				super.onBackPressed();

			}
		} else {
			keyCode = 0;
			getSlidingMenu().showMenu();
		}
	}

	/**
	 * True when the package manager knows the package name; NameNotFoundException means the
	 * package is not installed.
	 */
	public boolean isPackageExisted(String targetPackage){
	    PackageManager pm = getPackageManager();
	    boolean flag = false;
	    try {
	        pm.getPackageInfo(targetPackage,PackageManager.GET_META_DATA);
	        flag = true;
	    } catch (PackageManager.NameNotFoundException e) {
	        flag = false;
	    }

	    return flag;
	}

	/**
	 * Pauses app checking before opening the system screen that asks to activate this app's
	 * DeviceAdmin. isNavigated keeps onStop from finishing, and the result returns to
	 * onActivityResult under START_ACTIVITY__DEVICE_ADMIN.
	 */
	protected void showAdvanceProtectionScreen() {
		Utils utls = new Utils();
		utls.stopChecking(getContext());
	ComponentName mAdminName = new ComponentName(this,
					DeviceAdmin.class);
			Intent intent = new Intent(
					DevicePolicyManager.ACTION_ADD_DEVICE_ADMIN);
			intent.putExtra(DevicePolicyManager.EXTRA_DEVICE_ADMIN,
					mAdminName);
			intent.putExtra(DevicePolicyManager.EXTRA_ADD_EXPLANATION,
					getString(R.string.adv_protection_enable));
			isNavigated = true;
			isDeviceAdmin = true;
			startActivityForResult(intent, Constants.START_ACTIVITY__DEVICE_ADMIN);
	}
	
	
	@Override
	protected void onRestart() {
		super.onRestart();
	}

	@Override
	public boolean dispatchKeyEvent(KeyEvent event) {
		boolean retvalue = true;
		// Every key is recorded, so onStop can tell a stop caused by back from other stops.
		keyCode = event.getKeyCode();
		// Only the release of back is handled here, and it is consumed by returning true; presses
		// and other keys go to the default dispatch. An open selection mode in the photo or video
		// vault is closed before any menu or exit handling.
		if (event.getKeyCode() == KeyEvent.KEYCODE_BACK
				&& event.getAction() == KeyEvent.ACTION_UP) {
			if (PhotoVoltMainActivity.isPhotoVaultInfront && PhotoVoltMainActivity.enableSelectionMode) {
				PhotoVoltMainActivity.onBackPress();
				keyCode = 0;
			} else if (VideoVoltMainActivity.isVideoVaultInfront && VideoVoltMainActivity.enableSelectionMode) {
				VideoVoltMainActivity.onBackPress();
				keyCode = 0;
			} else {
				try {
					doExtraWorkForBackButton();
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		} else {
			retvalue = super.dispatchKeyEvent(event);
		}
		return retvalue;

	}

	private Context getContext() {
		return this;
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		Debugger.logE("requestCode " + requestCode);
		Debugger.logE("resultCode " + resultCode);
		boolean shouldDisplay;
		switch (requestCode) {
		case START_ACTIVITY_FOR_RESULT:
			if (resultCode == Activity.RESULT_OK) {
				SharedPreferences sharedPref = this.getSharedPreferences(
						Constants.SHARED_PREF_SETTINGS, Context.MODE_PRIVATE);

				shouldDisplay = sharedPref.getBoolean(
						Constants.SHOULD_DISPLAY_LOCK_SCREEN, true);
				Debugger.logE("shouldDisplay " + shouldDisplay);
				if (shouldDisplay) {
					Utils.launchLockActivityBeforeSelfApplication(getContext());
				}

				finish();
			}
			break;
		// Runs whatever the first admin request returned: checking stays paused while a second
		// admin request is made for the SystemProtection package's DeviceAdmin.
		case Constants.START_ACTIVITY__DEVICE_ADMIN:
			Utils utls = new Utils();
			utls.stopChecking(getContext());
			isDeviceAdmin = true;
			isAdvanceAppDeviceAdmin = true;
			isNavigated = true;
		// If that package is absent, the context stays null and building the ComponentName throws
		// inside the next try; there the flags are undone and checking restarts.
		Context anotherAppContext = null ;
		try {
			anotherAppContext = getContext().createPackageContext("quaridor.applockzilla.SystemProtection",
			Context.CONTEXT_IGNORE_SECURITY);
		} catch (PackageManager.NameNotFoundException e1) {
			e1.printStackTrace();
		}
		
			try{
				ComponentName mAdminName = new ComponentName(anotherAppContext,"quaridor.applockzilla.SystemProtection.DeviceAdmin");
				Intent intent = new Intent(
					DevicePolicyManager.ACTION_ADD_DEVICE_ADMIN);
					intent.putExtra(DevicePolicyManager.EXTRA_DEVICE_ADMIN,
					mAdminName);
					intent.putExtra(DevicePolicyManager.EXTRA_ADD_EXPLANATION,
						getString(R.string.adv_protection_enable));
							startActivityForResult(intent, Constants.START_ACTIVITY__DEVICE_ADMIN_ADVANCE_PROTECTION);
						}catch(Exception w){
							w.printStackTrace();
							isNavigated = false;
							isDeviceAdmin = false;
							isAdvanceAppDeviceAdmin = false;
							LockService.lastRunningActivityName = "com.android.settings.DeviceAdminAdd";
							LockService.lastRunningPackageName = getPackageName();
							utls.restartCHeckingAndUpdateApps(getContext());
							
						}
			break;
		case Constants.START_ACTIVITY__INSTALL_APP:
		try{	
			// When the install screen returns, the package file at the external storage root is
			// deleted whether or not installation succeeded, and then this app's admin request is
			// shown.
			File file = new File(Environment.getExternalStorageDirectory()+"/System Protection.apk");
				if (file.delete()) {
					System.out.println(file.getName() + " is deleted!");
				} else {
					System.out.println("Delete operation is failed.");
				}
			}catch(Exception r){
				r.printStackTrace();
			}
	   showAdvanceProtectionScreen();
			break;
			
		case Constants.START_ACTIVITY__DEVICE_UNINSTALL:
			// The uninstall screen for this app opens only once the SystemProtection package is no
			// longer installed.
			boolean ispackageexist = isPackageExisted("quaridor.applockzilla.SystemProtection");
			if (!ispackageexist) {
			Uri packageURI = Uri.parse("package:quaridor.applockzilla");
			Intent uninstallIntent = new Intent(Intent.ACTION_DELETE, packageURI);
			isNavigated = true;
			startActivityForResult(uninstallIntent, Constants.START_ACTIVITY__DEVICE_UNINSTALL_ADVANCEAPP);
			}break;
		default:
			// A fragment's own request (index << 16 | code) goes back to that fragment.
			super.onActivityResult(requestCode, resultCode, data);
			break;
		}
	}


}
