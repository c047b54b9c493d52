/*
 * Reacts to a broadcast by reading the connected Wi-Fi SSID. When the lock service is enabled and
 * no location profile is active, it looks up a location profile stored for that SSID and today's
 * weekday. The database answers with one "#-#"-joined record of ID, mode, name and days; onReceive
 * parses it and either applies it through turnOnLocationProfile or, if a time profile is already
 * active, hands the raw record to the conflict dialog activity. When there are no scan results,
 * the service is off, or the try block throws, closeWifiLocationProfile restores checking per the
 * service setting and clears the stored location-profile keys. Instance fields carry the parsed
 * values between methods, and each change posts a notification under one fixed ID.
 */
package quaridor.applockzilla.servicesandreceivers;

import quaridor.applockzilla.LocationProfileConflictsDialogActivity;
import quaridor.applockzilla.R;
import quaridor.applockzilla.utils.Constants;
import quaridor.applockzilla.utils.DatabaseHelper;
import quaridor.applockzilla.utils.Utils;

import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.ScanResult;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.support.v4.app.NotificationCompat;
import android.text.TextUtils;
import android.util.Log;

import java.util.Calendar;
import java.util.List;

public class WifiReceiver extends BroadcastReceiver
{
	String currentLocatioProfileID;
	String currentLocationOperationMode;
	String currentProfileName;
	List<ScanResult> results;
	WifiManager wifi;
	/**
	 * A fixed ID means each enable or disable notification replaces the previous one instead of
	 * stacking.
	 */
	int NOTIFICATIO_ID = 11;
	String selectedDays;

	@Override
	public void onReceive(Context context, Intent intent)
	{
		SharedPreferences sharedPrefSettings = context.getSharedPreferences(
				Constants.SHARED_PREF_SETTINGS, Context.MODE_PRIVATE);
		Log.d("WIFIReceiver", intent.getAction());
		wifi = (WifiManager) context
				.getSystemService(Context.WIFI_SERVICE);

		// startScan is asynchronous, so getScanResults returns the last completed scan, not
		// necessarily the one just requested.
		wifi.startScan();
		results = wifi.getScanResults();
		try
		{
			boolean alreadyServiceChecking = sharedPrefSettings.getBoolean(
					Constants.SETTINGS_SERVICE_ENABLED, false);
			// An empty result list also falls to the else branch, so seeing no networks at all
			// closes an active location profile.
			if (results.size() > 0 && alreadyServiceChecking)
			{

				/* checking if already location profile enable */
				boolean isLocationProfileAlreadyEnabled = sharedPrefSettings
						.getBoolean(Constants.IS_LOCATION_PROFILE_ENABLE,
								false);
				// While a location profile is active, later broadcasts change nothing here until
				// it is closed, so only one location profile applies at a time.
				if (!isLocationProfileAlreadyEnabled)
				{
					Log.d("all connections", String.valueOf(results));
					String currentConnected = getCurrentSsid(context);
					// getCurrentSsid returns "" rather than null when Wi-Fi is not connected, so a
					// disconnected device skips the lookup.
					if ((currentConnected != null)
							&& !currentConnected.equalsIgnoreCase(""))
					{
						Log.d("current connected wifi", currentConnected);
						/* with or without double quotes */
						Character firstchar = currentConnected.charAt(0);
						Character lastchar = currentConnected
								.charAt(currentConnected.length() - 1);
						if (firstchar.equals('"')
								&& lastchar.equals('"'))
						{
							currentConnected = currentConnected.substring(
									1, currentConnected.length() - 1);
						}
						/* Checking is day is selected on this wifi */
						int day = Calendar.getInstance().get(
								Calendar.DAY_OF_WEEK);
						DatabaseHelper dbh = new DatabaseHelper(context);
						DatabaseHelper.initializeInstance(context, dbh);
						// DAY_OF_WEEK runs from 1 (Sunday) to 7 (Saturday) and is passed as text;
						// an empty answer means no enabled profile matches.
						String isEnableString = dbh
								.toCheckThisWifiLocationProfileisEnabled(
										currentConnected, "" + day);

						if (!TextUtils.isEmpty(isEnableString))
						{
							// The record must hold at least four fields; a shorter one throws
							// ArrayIndexOutOfBoundsException, which the catch turns into closing
							// the profile.
							String[] stringsplits = isEnableString
									.split("#-#");
							currentLocatioProfileID = stringsplits[0];
							currentLocationOperationMode = stringsplits[1];
							currentProfileName = stringsplits[2];
							selectedDays = stringsplits[3];

							// contains is a substring test, so day 3 matches wherever a "3"
							// appears in the stored days text.
							if (selectedDays.contains(String.valueOf(day))
									&& !TextUtils.isEmpty(isEnableString))
							{
								boolean isTimeProfileAlreadyEnable = sharedPrefSettings
										.getBoolean(
												Constants.IS_PROFILE_ENABLE,
												false);
								// With no time profile running, the location profile is applied at
								// once; otherwise the user chooses between them in the dialog.
								if (!isTimeProfileAlreadyEnable)
								{
									turnOnLocationProfile(context,
											isEnableString);
								}
								// show dialog
								else
								{
									showEnableLocationProfileDialog(context,
											isEnableString);
								}
							}

						}
					}
				}
			}
			else
			{
				/* no scan results or service disabled */
				closeWifiLocationProfile(context);
			}
		} catch (Exception e)
		{
			e.printStackTrace();
			// Any failure, parse errors included, falls back to closing the location profile.
			closeWifiLocationProfile(context);
		}
	}

	/**
	 * 
	 * @param context
	 * @return SSID of currentConnected wifi or empty string
	 */
	public static String getCurrentSsid(Context context)
	{
		// Starts empty so callers get "" instead of null when Wi-Fi is down or has no SSID.
		String ssid = "";
		ConnectivityManager connManager = (ConnectivityManager) context
				.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo networkInfo = connManager
				.getNetworkInfo(ConnectivityManager.TYPE_WIFI);
		if (networkInfo.isConnected())
		{
			final WifiManager wifiManager = (WifiManager) context
					.getSystemService(Context.WIFI_SERVICE);
			final WifiInfo connectionInfo = wifiManager.getConnectionInfo();
			if ((connectionInfo != null)
					&& !connectionInfo.getSSID().toString()
							.equalsIgnoreCase(""))
			{
				ssid = connectionInfo.getSSID();
			}
		}
		return ssid;
	}

	/**
	 * Undoes a location profile only when the flag says one is active. It restores checking per
	 * the service setting, saves the name, blanks the five profile keys and the flag, rebuilds the
	 * locked list, and notifies. The flag is cleared again at the end in every case.
	 */
	public void closeWifiLocationProfile(Context context)
	{
		SharedPreferences sharedPrefSettings = context.getSharedPreferences(
				Constants.SHARED_PREF_SETTINGS, Context.MODE_PRIVATE);
		boolean isLocatioProfileenable = sharedPrefSettings.getBoolean(
				Constants.IS_LOCATION_PROFILE_ENABLE, false);
		if (isLocatioProfileenable)
		{
			/* restore checking according to the service setting */
			Boolean flag = sharedPrefSettings.getBoolean(
					Constants.SETTINGS_SERVICE_ENABLED, false);
			if (flag)
			{
				Utils utls = new Utils();
				utls.startChecking(context);
				utls.updateWidgetButton(context, true);

			}
			else
			{
				Utils utls = new Utils();
				utls.stopChecking(context);
				utls.updateWidgetButton(context, false);
			}

			// Read before the key is blanked so the disable notification can still name the
			// profile.
			currentProfileName = sharedPrefSettings.getString(
					Constants.CURRENTLY_ENABLED_LOCATION_PROFILE, "");
			sharedPrefSettings.edit()
					.putString(Constants.CURRENTLY_ENABLED_LOCATION_PROFILE, "")
					.commit();
			sharedPrefSettings
					.edit()
					.putString(Constants.CURRENTLY_ENABLED_LOCATION_PROFILE_ID,
							"").commit();
			sharedPrefSettings.edit()
					.putString(Constants.CURRENTLY_ENABLED_LOCATION_PROFILE_ID_MODE,
							"").commit();
			sharedPrefSettings
					.edit()
					.putString(
							Constants.LOCATION_PROFILE_ENABLE_PACKAGENAME_LIST,
							"").commit();
			sharedPrefSettings
					.edit()
					.putString(
							Constants.LOCATION_PROFILE_ENABLE_PACKAGENAME_LIST_WITH_FAKEDIALOG,
							"").commit();
			sharedPrefSettings
					.edit()
					.putBoolean(Constants.IS_LOCATION_PROFILE_ENABLE, false)
					.commit();
			// Runs after the profile keys are cleared, so it works from the post-profile state.
			Utils.setCurrentLockedApplicationList(context);

			shownotification(context, "Profile " + "\"" + currentProfileName
					+ "\"" + " disabled");

		}

		/* set location flag to false */
		sharedPrefSettings.edit()
				.putBoolean(Constants.IS_LOCATION_PROFILE_ENABLE, false)
				.commit();
	}

	/**
	 * Reads only the first three fields. The mode is compared without regard to case against four
	 * known values. An unknown mode changes no state but still posts the "enabled" notification.
	 */
	public void turnOnLocationProfile(Context context, String isEnableString)
	{
		SharedPreferences sharedPrefSettings = context.getSharedPreferences(
				Constants.SHARED_PREF_SETTINGS, Context.MODE_PRIVATE);

		String[] stringsplits = isEnableString.split("#-#");
		currentLocatioProfileID = stringsplits[0];
		currentLocationOperationMode = stringsplits[1];
		currentProfileName = stringsplits[2];

		// Stores flag, name, ID and mode so that closeWifiLocationProfile can later detect and
		// undo this profile.
		if (currentLocationOperationMode
				.equalsIgnoreCase("Protection ON"))
		{
			Utils utls = new Utils();
			utls.startChecking(context);
			utls.updateWidgetButton(context, true);
			Utils.setCurrentLockedApplicationList(context);
			/* setting location profile flag is true */
			sharedPrefSettings
					.edit()
					.putBoolean(Constants.IS_LOCATION_PROFILE_ENABLE, true)
					.commit();
			sharedPrefSettings.edit()
					.putString(Constants.CURRENTLY_ENABLED_LOCATION_PROFILE,
							currentProfileName).commit();
			sharedPrefSettings
					.edit()
					.putString(Constants.CURRENTLY_ENABLED_LOCATION_PROFILE_ID,
							currentLocatioProfileID).commit();
			sharedPrefSettings
					.edit()
					.putString(
							Constants.CURRENTLY_ENABLED_LOCATION_PROFILE_ID_MODE,
							currentLocationOperationMode).commit();
		}
		else if (currentLocationOperationMode
				.equalsIgnoreCase("Protection OFF"))
		{
			// Same bookkeeping as Protection ON, but it stops checking and does not rebuild the
			// locked application list.
			Utils utls = new Utils();
			utls.stopChecking(context);
			utls.updateWidgetButton(context, false);

			/* setting location profile flag is true */
			sharedPrefSettings
					.edit()
					.putBoolean(Constants.IS_LOCATION_PROFILE_ENABLE, true)
					.commit();
			sharedPrefSettings.edit()
					.putString(Constants.CURRENTLY_ENABLED_LOCATION_PROFILE,
							currentProfileName).commit();
			sharedPrefSettings
					.edit()
					.putString(Constants.CURRENTLY_ENABLED_LOCATION_PROFILE_ID,
							currentLocatioProfileID).commit();
			sharedPrefSettings
					.edit()
					.putString(
							Constants.CURRENTLY_ENABLED_LOCATION_PROFILE_ID_MODE,
							currentLocationOperationMode).commit();
		}
		else if (currentLocationOperationMode.equalsIgnoreCase("Group Lock"))
		{
			// The group modes delegate to Utils with the profile ID; this method itself stores
			// only the profile name and does not set IS_LOCATION_PROFILE_ENABLE.
			Utils utls = new Utils();
			utls.activateWiFiLocationProfilewithGroupLock(context,
					currentLocatioProfileID);
			sharedPrefSettings.edit()
					.putString(Constants.CURRENTLY_ENABLED_LOCATION_PROFILE,
							currentProfileName).commit();
		}
		else if (currentLocationOperationMode.equalsIgnoreCase("Group Unlock"))
		{
			Utils utls = new Utils();
			utls.activateWiFiLocationProfileWithGroupUnlock(context,
					currentLocatioProfileID);
			sharedPrefSettings.edit()
					.putString(Constants.CURRENTLY_ENABLED_LOCATION_PROFILE,
							currentProfileName).commit();
		}
		// Posted for every mode, including one that matched no branch.
		shownotification(context, "Profile " + "\"" + currentProfileName
				+ "\"" + " enabled");
	}

	public void showEnableLocationProfileDialog(Context context,
			String isEnableString)
	{
		// The static flag keeps a second conflict dialog from opening while one is already in
		// front.
		if (!LocationProfileConflictsDialogActivity.isConflictActivityInFront)
		{
			Log.d("OPOOoooo", "dialog");
			Intent dialogIntent = new Intent(context,
					LocationProfileConflictsDialogActivity.class);
			// NEW_TASK is required because a receiver's context is not an activity.
			dialogIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			// The full raw record is passed so the dialog has every field needed to apply the
			// profile.
			dialogIntent.putExtra("isEnableString", isEnableString);
			context.startActivity(dialogIntent);
		}
	}

	public void shownotification(Context context, String contenttext)
	{
		// Wraps an empty Intent; setAutoCancel removes the notification once it is tapped.
		PendingIntent pIntent = PendingIntent.getActivity(context, 0,
				new Intent(), PendingIntent.FLAG_IMMUTABLE);
		NotificationCompat.Builder mBuilder = new NotificationCompat.Builder(
				context).setSmallIcon(R.drawable.icon)
				.setContentTitle("AppLockZilla").setContentText(contenttext)
				.setContentIntent(pIntent).setAutoCancel(true);

		NotificationManager notificationManager = (NotificationManager) context
				.getSystemService(Context.NOTIFICATION_SERVICE);

		// getNotification builds the notification; reusing NOTIFICATIO_ID overwrites any earlier
		// one.
		notificationManager.notify(NOTIFICATIO_ID, mBuilder.getNotification());
	}

}
