package quaridor.applockzilla;

import quaridor.applockzilla.utils.Constants;
import quaridor.applockzilla.utils.DatabaseHelper;
import quaridor.applockzilla.utils.DatabaseManager;
import quaridor.applockzilla.utils.Debugger;
import quaridor.applockzilla.utils.Utils;

import android.app.Application;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.gesture.Gesture;
import android.gesture.GestureLibraries;
import android.gesture.GestureLibrary;
import android.os.Environment;
import android.text.TextUtils;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;

public class AppLockerApplication extends Application {
	SharedPreferences sharedPrefSettings;

	@Override
	public void onCreate() {
		super.onCreate();

		sharedPrefSettings = getSharedPreferences(Constants.SHARED_PREF_SETTINGS,
				Context.MODE_PRIVATE);

		boolean isOpenFirstTime = sharedPrefSettings.getBoolean(Constants.SETTINGS_RESTORE_VAULT_DATA_FIRST_TIME, false);

		Debugger.logD("isOpenFirstTime"+isOpenFirstTime);

		if(!isOpenFirstTime){
			DatabaseManager dbm = new DatabaseManager();
			dbm.createTableLockApplication(this);
			sharedPrefSettings.edit().putString(Constants.SETTINGS_HIDE_APP_ICON_VALUE, "*#123123#*").commit();
		}

		boolean isChangeInPassword = sharedPrefSettings.getBoolean(Constants.REQ_MD5, false);

		Debugger.logD("isChangeInPassword"+isChangeInPassword);

		if (!isChangeInPassword) {

			// One-time migration of stored passwords to MD5 hashes
			new Thread(new Runnable() {
				@Override
				public void run() {
					changeToMd5(Constants.SETTINGS_PASSWORD);
					changeToMd5(Constants.SETTINGS_CALC_PASSWORD);
					changeToMd5(Constants.SETTING_CALC_ANSWER_VALUE);
					changeToMd5(Constants.SETTINGS_TAP_PASSWORD);
					changeToMd5UsingDefault("patter_lock");

					changeToMd5InDatabase();
					deleteSharefPref();
					sharedPrefSettings.edit().putBoolean(Constants.REQ_MD5, true)
					.commit();
				}
			}).start();
		}

		moveGesturesToOwnFiles();
		saveVersion();
	}

	/** The gesture lock, once kept as "gestures" in shared storage, moves into the app's own files. */
	private void moveGesturesToOwnFiles() {
		File sharedFile = new File(Environment.getExternalStorageDirectory(), "gestures");
		GestureLibrary oldLibrary = GestureLibraries.fromFile(sharedFile);
		if (!getFileStreamPath("gestures").exists() && oldLibrary.load()) {
			GestureLibrary library = GestureLibraries.fromPrivateFile(this, "gestures");
			for (String name : oldLibrary.getGestureEntries()) {
				for (Gesture gesture : oldLibrary.getGestures(name)) {
					library.addGesture(name, gesture);
				}
			}
			if (library.save()) {
				sharedFile.delete();
			}
		}
	}

	private void changeToMd5(String prefName){
		String oldPassword = sharedPrefSettings.getString(prefName, "");
		Debugger.logD("oldPassword");
		if(!Utils.isValidMD5(oldPassword)){
			sharedPrefSettings.edit().putString(prefName, Utils.convetToMD5(oldPassword)).commit();
		}
	}

	private void changeToMd5UsingDefault(String prefName){
		String oldPassword = Utils.getPref(this, prefName, "");
		Debugger.logD("oldPassword");
		if(!Utils.isValidMD5(oldPassword)){
			Utils.setPref(this, prefName, Utils.convetToMD5(oldPassword));
		}
	}

	private void changeToMd5InDatabase(){
		DatabaseHelper dbh = new DatabaseHelper(this);
		dbh.initializeInstance(this, dbh);
		dbh.updateAllMultiPasswordTable(this);
	}

	private void saveVersion(){
		String newVersion = "";

		try {
			PackageInfo pInfo = getPackageManager().getPackageInfo(getPackageName(), 0);
			newVersion = pInfo.versionName;
		}
		catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}
		String version = sharedPrefSettings.getString(Constants.SETTINGS_APP_VERSION, "");

		Debugger.logD("version : "+version);
		Debugger.logD("newVersion : "+newVersion);

		if(TextUtils.isEmpty(version) || !version.equals(newVersion)){
			sharedPrefSettings.edit().putString(Constants.SETTINGS_APP_VERSION, newVersion).commit();
			if(!TextUtils.isEmpty(version)){
				onVersionChange(newVersion, version);
			}
		}
	}

	private void onVersionChange(final String newVersion, final String oldVersion){

		Debugger.logD("onVersionChange");
		
		boolean isChangeRelock = sharedPrefSettings.getBoolean(Constants.REQ_RELOCK, false);
		
		Debugger.logD("isChangeRelock "+isChangeRelock);
		
		float old = Float.parseFloat(oldVersion);
		
		if(!isChangeRelock){
			
			Debugger.logD("old "+old);
			
			if(old<=1.8){
				try{

					ArrayList<String> list = new ArrayList<String>(
							Arrays.asList(getResources().getStringArray(R.array.relock_time)));
					String relockTimeValue = sharedPrefSettings.getString(Constants.SETTINGS_RELOCK_TIMEOUT_STRING, "");
					
					Debugger.logD("relockTimeValue "+relockTimeValue);
					
					if(list.contains(relockTimeValue)){
						
						Debugger.logD("list "+relockTimeValue);
						
						sharedPrefSettings.edit().putInt(Constants.SETTINGS_RELOCK_TIMEOUT_STRING, list.indexOf(relockTimeValue)).commit();						
					}

				}catch(Exception e){
					sharedPrefSettings.edit().putInt(Constants.SETTINGS_RELOCK_TIMEOUT_STRING, 0).commit();	
				}	
			}

			sharedPrefSettings.edit().putBoolean(Constants.REQ_RELOCK, true).commit();
		}

		new Thread(new Runnable() {
			@Override
			public void run() {
				Utils.sendVersionUpgradeDetails(getApplicationContext(), newVersion, oldVersion);
			}
		}).start();
		
		if(old<2.1f){
			Utils.stopLegacyAlarms(this);
			Utils.restartCHeckingAndUpdateApps(this);
		}
	}

	private void deleteSharefPref(){
		File myPath = new File(Environment.getExternalStorageDirectory().toString());
		File myFile = new File(myPath, "MySharedPreferences.txt");
		if(myFile.exists()){
			myFile.delete();
		}
	}
}
