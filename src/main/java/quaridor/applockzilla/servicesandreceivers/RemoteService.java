package quaridor.applockzilla.servicesandreceivers;

import quaridor.applockzilla.CameraView;
import quaridor.applockzilla.RemoteForgotPassword;
import quaridor.applockzilla.SwitchLockActivity;
import quaridor.applockzilla.utils.Constants;
import quaridor.applockzilla.utils.DatabaseManager;
import quaridor.applockzilla.utils.Utils;

import android.app.Service;
import android.bluetooth.BluetoothAdapter;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.wifi.WifiManager;
import android.os.Bundle;
import android.os.IBinder;
import android.text.TextUtils;
import android.util.Log;

public class RemoteService extends Service {

	@Override
	public void onCreate() {
		super.onCreate();
		Utils utls = new Utils();
		utls.restartCHeckingAndUpdateApps(getContext());
		
	}

	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}

	@Override
	public void onStart(Intent intent, int startid) {

	}

	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		try {
			Bundle extras = intent.getExtras();
			if (extras != null) {
				boolean value = extras.getBoolean("data", false);
				if (value) {
					LockService.lastRunningPackageName = "package1";
				}

				boolean isWatchDogEnabled = extras.getBoolean("isWatchDogEnabled",false);

				if (isWatchDogEnabled) {
					Intent i = new Intent(getContext(), CameraView.class);
					i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
					Log.d("SDSDSDSD",extras.getString("applicationame") + "   "+ extras.getString("locktype"));
					i.putExtra("applicationame",extras.getString("applicationame"));
					i.putExtra("locktype", extras.getString("locktype"));
					getContext().startActivity(i);
				}

				boolean forgotPassword = extras.getBoolean("forgotPassword",false);
				if (forgotPassword) {
					Intent i = new Intent(getContext(),RemoteForgotPassword.class);
					i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
					getContext().startActivity(i);

				}

				String switchValue = extras.getString("switchLock");

				if (!TextUtils.isEmpty(switchValue)) {

					if (switchValue.equalsIgnoreCase("Wi-Fi")) {

						SwitchLockActivity.setswitchstatechangelock = false;
						Log.d("WIFI", "FALSE");
						WifiManager mainWifi = (WifiManager) getSystemService(Context.WIFI_SERVICE);
						mainWifi.setWifiEnabled(true);

					}

					if (switchValue.equalsIgnoreCase("Bluetooth")) {

						SwitchLockActivity.setswitchstatechangelock = false;
						Log.d("BLUETOOTH", "false");
						BluetoothAdapter mBluetoothAdapter = BluetoothAdapter.getDefaultAdapter();
						mBluetoothAdapter.enable();

					}

					if (switchValue.equalsIgnoreCase("Mobile data")) {

						SwitchLockActivity.setswitchstatechangelock = false;

						BroadcastReceiverforWifiBluetoothData bcr = new BroadcastReceiverforWifiBluetoothData();
						try {
							bcr.turnData(getContext(), true);
						} catch (Exception e) {
							e.printStackTrace();
						}

					}

				}

				String packageName = extras.getString("relock");
				if (!TextUtils.isEmpty(packageName)) {
					DatabaseManager.updateLastOpenTimeOfLockedApplicationHavingPackgeName(getContext(), packageName);
					LockService.lastRunningPackageName = packageName;

					SharedPreferences sharedPref = getContext()
							.getSharedPreferences(
									Constants.SHARED_PREF_SETTINGS,
									Context.MODE_PRIVATE);
					boolean relockPolicyEnabled = sharedPref.getBoolean(
							Constants.SETTINGS_RELOCK_POLICY, false);
					if (relockPolicyEnabled) {
						int relockType = sharedPref.getInt(
								Constants.SETTINGS_RELOCK_TIMEOUT_STRING, 0);
						if (relockType == Constants.LIMIT_TIME_UPTO_LOCK) {
							String relockedApp = sharedPref.getString(
									Constants.SETTINGS_RELOCK_LOCK_OFF_VALUE,
									"");

							if (!(relockedApp + "##").contains("##" + packageName + "##")) {
								sharedPref
										.edit()
										.putString(
												Constants.SETTINGS_RELOCK_LOCK_OFF_VALUE,
												relockedApp + "##" + packageName)
										.commit();
							}

						}
					}

				}
				boolean isWidget = extras.getBoolean("isWidget", false);

				if (isWidget) {
					Log.d("isWidget", isWidget + " ");
					onWidgetSuccess();

				}
			}

		} catch (Exception e) {
			e.printStackTrace();
		}
		return super.onStartCommand(intent, flags, startId);
	}

	private Context getContext() {
		return RemoteService.this;
	}

	
	private void onWidgetSuccess() {
		RemoteService context = this;
		SharedPreferences sharedPref = context.getSharedPreferences(
				Constants.SHARED_PREF_SETTINGS, Context.MODE_PRIVATE);
		sharedPref.edit().putBoolean(Constants.SETTINGS_SERVICE_ENABLED, false)
				.commit();
		Utils utls = new Utils();
		utls.stopChecking(context);
		utls.updateWidgetButton(context, false);

		Intent intent = new Intent();
		intent.setAction(Intent.ACTION_MAIN)
				.addCategory(Intent.CATEGORY_HOME)
				.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		startActivity(intent);
		

	}

	

}
