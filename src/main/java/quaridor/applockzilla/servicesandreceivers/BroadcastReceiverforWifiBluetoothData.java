/*
 * Reacts to connectivity, Wi-Fi state and Bluetooth state broadcasts: when the matching lock
 * setting is on and that radio has just come on, it switches the radio back off and opens the lock
 * screen through blockActivity. Each branch reads its own flag from the settings preferences and
 * checks the static SwitchLockActivity.setswitchstatechangelock, which, when false, lets one
 * change through and is then set back to true. Mobile data is switched off by turnData, which
 * calls hidden system methods through reflection, choosing the route by API level.
 */
package quaridor.applockzilla.servicesandreceivers;

import quaridor.applockzilla.SwitchLockActivity;
import quaridor.applockzilla.utils.Constants;
import quaridor.applockzilla.utils.Utils;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.telephony.TelephonyManager;
import android.util.Log;

import java.lang.reflect.Field;
import java.lang.reflect.Method;

/**
 * Broadcast receiver that listens whether wifi/bluetooth/data has been turned
 * on while the matching lock is enabled. If yes, it turns them off and
 * launches the lock activity.
 */
public class BroadcastReceiverforWifiBluetoothData extends BroadcastReceiver {

	/**
	 * Reassigned from the settings preferences at the start of every onReceive and only read
	 * within that call.
	 */
	SharedPreferences sharedPrefSettings;

	@Override
	public void onReceive(Context context, Intent intent) {
		sharedPrefSettings = context.getSharedPreferences(
				Constants.SHARED_PREF_SETTINGS, Context.MODE_PRIVATE);
		Log.d("FGFGFFG", "onReceive");
		ConnectivityManager conMan = (ConnectivityManager) context
				.getSystemService(Context.CONNECTIVITY_SERVICE);
		// mobile data lock condition: only a connectivity change whose active network is mobile
		NetworkInfo netInfo = conMan.getActiveNetworkInfo();
		Log.d("FGFGFFG", String.valueOf(netInfo));
		// Needs a connectivity broadcast whose active network is mobile; with no active network
		// (null) or a Wi-Fi network the data lock is skipped.
		if (ConnectivityManager.CONNECTIVITY_ACTION.equals(intent.getAction())
				&& netInfo != null && netInfo.getType() == ConnectivityManager.TYPE_MOBILE) {
			Boolean isdatalockenable = sharedPrefSettings.getBoolean(
					Constants.IS_DATA_LOCK_ENABLED, false);
			if (isdatalockenable == true) {

				// False lets this change stand; the flag is set back to true just after in either
				// case, so only one change slips through per reset.
				if(SwitchLockActivity.setswitchstatechangelock){
					try {

						// Reflection errors are caught here, so the lock screen still opens even
						// when data could not be switched off.
						turnData(context, false);

					} catch (Exception e) {
						e.printStackTrace();
					}

					blockActivity(context, " ", null, "Mobile data",null, null);
				}
				SwitchLockActivity.setswitchstatechangelock = true;
			}
		}
		// wi-fi lock condition
		if (intent.getAction().equals("android.net.wifi.WIFI_STATE_CHANGED")) {
			Boolean iswifilockenable = sharedPrefSettings.getBoolean(
					Constants.IS_WIFI_LOCK_ENABLED, false);
			// A missing state extra yields the default 4, which is not WIFI_STATE_ENABLED, so only
			// a broadcast reporting Wi-Fi fully on is acted on.
			if (iswifilockenable == true
					&& intent.getIntExtra(WifiManager.EXTRA_WIFI_STATE, 4) == WifiManager.WIFI_STATE_ENABLED) {

				// Unlike the data and Bluetooth branches, the flag is reset to true only when it
				// was false.
				if(SwitchLockActivity.setswitchstatechangelock){
					
					Log.d("WIFI check", "true");
					WifiManager wifiManager = (WifiManager) context.getSystemService(Context.WIFI_SERVICE);
					if (wifiManager.isWifiEnabled()) {
						wifiManager.setWifiEnabled(false);
						blockActivity(context, " ", null, "Wi-Fi",null, null);

					}
				}else{
					SwitchLockActivity.setswitchstatechangelock = true;
					Log.d("FGFGFGFGWIFI", "true");
				}
			}
		}

		// bluetooth lock condition
		if (intent.getAction().equals(BluetoothAdapter.ACTION_STATE_CHANGED)) {
			Boolean isbluetoothlockenable = sharedPrefSettings.getBoolean(
					Constants.IS_BLUETOOTH_LOCK_ENABLED, false);
			if (isbluetoothlockenable == true
					&& intent.getIntExtra(BluetoothAdapter.EXTRA_STATE,Integer.MIN_VALUE) == BluetoothAdapter.STATE_ON) {
				if(SwitchLockActivity.setswitchstatechangelock){
					BluetoothAdapter mBluetoothAdapter;
					// BluetoothManager exists only from API 18, so older devices fall back to the
					// static default adapter.
					if (Build.VERSION.SDK_INT < 18) {
						mBluetoothAdapter = BluetoothAdapter.getDefaultAdapter();
						Log.d("getDefaultAdapter", "true");
					} else {
						BluetoothManager bluetoothManager = (BluetoothManager) context.getSystemService(Context.BLUETOOTH_SERVICE);
						mBluetoothAdapter = bluetoothManager.getAdapter();
						Log.d("BLUETOOTH_SERVICE", "true");
					}

					// The lock screen opens only when the adapter is still on and is being
					// disabled here.
					if (mBluetoothAdapter.isEnabled()) {
						mBluetoothAdapter.disable();
						blockActivity(context, " ", null, "Bluetooth",null, null);
					}
				}
				SwitchLockActivity.setswitchstatechangelock=true;
				Log.d("bluetooth", "true");
			}
		}
	}

	/**
	 * Reads the chosen lock type, defaulting to password, and hands it with the radio's display
	 * name to Utils; callers pass a single space as packageName and null for activityName and
	 * image.
	 */
	private void blockActivity(Context context, String packageName,String activityName, String applicationName, String image,String fakedialog) {
		SharedPreferences sharedPrefSettings = context.getSharedPreferences(Constants.SHARED_PREF_SETTINGS, Context.MODE_PRIVATE);
		String typeOfLock = sharedPrefSettings.getString(Constants.LOCK_TYPE, Constants.LOCK_TYPE_PASSWORD);
		Utils.launchLockActivityBeforeOtherApplications(context, typeOfLock, activityName, packageName, applicationName, image, false, "");
	}

	/**
	 * ON picks enabling or disabling; the API 8 path catches and prints its own errors, while the
	 * other path throws any reflection failure to the caller.
	 */
	public void turnData(Context context, boolean ON) throws Exception {

		// API 8 reaches the telephony stub via the private getITelephony method and calls
		// enableDataConnectivity or disableDataConnectivity on it.
		if (Build.VERSION.SDK_INT == 8) {
			Log.i("version:", "Found Froyo");
			try {
				TelephonyManager telephonyManager = (TelephonyManager) context
						.getSystemService(Context.TELEPHONY_SERVICE);
				Class<?> telephonyManagerClass;
				Method getITelephonyMethod;
				Object ITelephonyStub;
				Class<?> ITelephonyClass;
				Method dataConnSwitchmethod;
				telephonyManagerClass = Class.forName(telephonyManager
						.getClass().getName());
				getITelephonyMethod = telephonyManagerClass
						.getDeclaredMethod("getITelephony");
				getITelephonyMethod.setAccessible(true);
				ITelephonyStub = getITelephonyMethod.invoke(telephonyManager);
				ITelephonyClass = Class.forName(ITelephonyStub.getClass()
						.getName());
				if (ON) {
					dataConnSwitchmethod = ITelephonyClass
							.getDeclaredMethod("enableDataConnectivity");
				} else {
					dataConnSwitchmethod = ITelephonyClass
							.getDeclaredMethod("disableDataConnectivity");
				}
				dataConnSwitchmethod.setAccessible(true);
				dataConnSwitchmethod.invoke(ITelephonyStub);
			} catch (Exception e) {
				e.printStackTrace();
			}

		} else {

			Log.i("version:", "Found Gingerbread+");
			ConnectivityManager conman = (ConnectivityManager) context
					.getSystemService(Context.CONNECTIVITY_SERVICE);
			// Later versions read the private mService field of ConnectivityManager and invoke
			// setMobileDataEnabled(boolean) on that object.
			Class<?> conmanclass = Class.forName(conman.getClass().getName());
			Field iConnectivityManagerField = conmanclass
					.getDeclaredField("mService");
			iConnectivityManagerField.setAccessible(true);
			Object iConnectivityManager = iConnectivityManagerField.get(conman);
			Class<?> iConnectivityManagerClass = Class
					.forName(iConnectivityManager.getClass().getName());
			Method setMobileDataEnabledMethod = iConnectivityManagerClass
					.getDeclaredMethod("setMobileDataEnabled", Boolean.TYPE);
			setMobileDataEnabledMethod.setAccessible(true);
			setMobileDataEnabledMethod.invoke(iConnectivityManager, ON);

		}
	}
}
