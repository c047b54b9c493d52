/*
 * Handles a scheduled alarm broadcast that starts or stops a time-based profile, acting only when
 * the alarm's weekday matches today's. A start alarm applies the profile's protection mode unless
 * a location profile is already on, in which case a conflict activity is opened instead. A stop
 * alarm, when a time profile is on, returns protection to the global service setting, clears the
 * stored profile state and posts a notification. The field time is shared: onReceive stores it
 * from the extras and shownotification reads it, so onReceive must run first.
 */
package quaridor.applockzilla;

import quaridor.applockzilla.utils.Constants;
import quaridor.applockzilla.utils.Utils;

import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.v4.app.NotificationCompat;
import android.widget.Toast;

import java.util.Calendar;

public class BroadcastReceiverForAlarm extends BroadcastReceiver {

	/**
	 * Fixed id, so each new notification replaces the previous one.
	 */
	int NOTIFICATIO_ID = 11;
	SharedPreferences sharedPrefSettings;
	/**
	 * Defaults to 0 when the extra is absent, and 0 is never later than the current time, so the
	 * due-time checks then always pass.
	 */
	long time = 0;

	@Override
	public void onReceive(Context context, Intent intent) {
		boolean value = false;
		String profileID = "";
		String protectionMode = "";
		String profilename = "";
		// With no extras this stays 0, while Calendar.DAY_OF_WEEK runs from 1 (Sunday) to 7, so no
		// day matches and the broadcast is ignored.
		int alarmday = 0;
		sharedPrefSettings = context.getSharedPreferences(Constants.SHARED_PREF_SETTINGS, Context.MODE_PRIVATE);

		Bundle extras = intent.getExtras();
		if (extras != null) {
			value = extras.getBoolean("alarmmode", false);
			profileID = extras.getString("profileID");
			protectionMode = extras.getString("protectionMode");
			alarmday = extras.getInt("alarmday");
			profilename = extras.getString("profilename");
			time = extras.getLong("time");
		}

		// For example, on a Monday this is 2, so only alarms stored with alarmday 2 act.
		int day = java.util.Calendar.getInstance().get(Calendar.DAY_OF_WEEK);

		if (alarmday == day) {
			// alarmmode true marks a start alarm and false a stop alarm.
			if (value) {
				boolean isLocationProfileAlreadyEnable = sharedPrefSettings.getBoolean(
						Constants.IS_LOCATION_PROFILE_ENABLE, false);
				// A location profile takes precedence, so the time profile is never turned on over
				// it without the user choosing.
				if (!isLocationProfileAlreadyEnable) {
					turnONTimeProfile(context, protectionMode, profilename, profileID);
				} else {
					// show conflict
					showEnableTimeProfileDialog(context, protectionMode, profilename, profileID);
				}
			} else {

				boolean isTimeProfileenable = sharedPrefSettings.getBoolean(Constants.IS_PROFILE_ENABLE, false);
				// The stop branch runs only while a time profile is recorded as on, so a stop
				// alarm for an inactive profile changes nothing.
				if (isTimeProfileenable) {
					// The stop toast appears once the alarm's time has come.
					if (time <= System.currentTimeMillis()) {
						// show toast
						Toast.makeText(context, "'" + profilename + "' profile stop", Toast.LENGTH_LONG).show();
					}
					// Mode names are compared ignoring case; a mode outside both pairs skips this
					// restore but still clears the profile name and notifies.
					if (protectionMode.equalsIgnoreCase("Protection ON") || protectionMode.equalsIgnoreCase("Protection OFF")) {

						// Once the profile ends, checking follows the user's global service
						// setting again.
						Boolean flag = sharedPrefSettings.getBoolean(Constants.SETTINGS_SERVICE_ENABLED, false);
						if (flag) {
							Utils utls = new Utils();
							utls.startChecking(context);
							utls.updateWidgetButton(context, true);
						} else {
							Utils utls = new Utils();
							utls.stopChecking(context);
							utls.updateWidgetButton(context, false);
						}
						Utils.setCurrentLockedApplicationList(context);
						// Only IS_PROFILE_ENABLE is reset here; the stored profile id and mode are
						// left as they were.
						sharedPrefSettings.edit().putBoolean(Constants.IS_PROFILE_ENABLE, false).commit();
					} else if (protectionMode.equalsIgnoreCase("Group Lock") || protectionMode.equalsIgnoreCase("Group Unlock")) {
						Boolean flag = sharedPrefSettings.getBoolean(Constants.SETTINGS_SERVICE_ENABLED, false);
						if (flag) {
							Utils utls = new Utils();
							utls.startChecking(context);
							utls.updateWidgetButton(context, true);
						} else {
							Utils utls = new Utils();
							utls.stopChecking(context);
							utls.updateWidgetButton(context, false);
						}
						Utils.setCurrentLockedApplicationList(context);
						// Each key is cleared in its own commit, which writes synchronously, so
						// the list rebuild below runs on the cleared values.
						sharedPrefSettings.edit().putString(Constants.CURRENTLY_ENABLED_PROFILE_ID, "").commit();
						sharedPrefSettings.edit().putString(Constants.CURRENTLY_ENABLED_PROFILE_ID_MODE, "").commit();
						sharedPrefSettings.edit().putString(Constants.PROFILE_ENABLE_PACKAGENAME_LIST, "").commit();
						sharedPrefSettings.edit().putString(Constants.PROFILE_ENABLE_PACKAGENAME_LIST_WITH_FAKEDIALOG, "")
								.commit();
						sharedPrefSettings.edit().putBoolean(Constants.IS_PROFILE_ENABLE, false).commit();
						Utils.setCurrentLockedApplicationList(context);
					}
					sharedPrefSettings.edit().putString(Constants.CURRENTLY_ENABLED_PROFILE, "").commit();
					// Posts only if the alarm's time has come, because shownotification checks the
					// shared time field.
					shownotification(context, "Profile \"" + profilename + "\" disabled");
				}
			}
		}

	}

	/**
	 * Posts once the alarm's time has come. A fixed id means each new notification
	 * replaces the previous one.
	 */
	public void shownotification(Context context, String contenttext) {
		if (time <= System.currentTimeMillis()) {
			// The content intent carries no target, and with auto-cancel set, tapping just removes
			// the notification.
			PendingIntent pIntent = PendingIntent.getActivity(context, 0, new Intent(), PendingIntent.FLAG_IMMUTABLE);
			android.support.v4.app.NotificationCompat.Builder mBuilder = new NotificationCompat.Builder(context)
					.setSmallIcon(R.drawable.icon).setContentTitle("AppLockZilla").setContentText(contenttext)
					.setContentIntent(pIntent).setAutoCancel(true);
			NotificationManager notificationManager = (NotificationManager) context
					.getSystemService(Context.NOTIFICATION_SERVICE);
			notificationManager.notify(NOTIFICATIO_ID, mBuilder.getNotification());
		}
	}

	/**
	 * Starts a profile: applies its mode, records its name, notifies when the service setting is
	 * on, then restarts checking; for group modes the stored state is left to the Utils activation
	 * calls, and an unknown mode records only the name.
	 */
	public void turnONTimeProfile(Context context, String protectionMode, String profilename, String profileID) {
		// A local copy that shadows the field, so this method also works when called without
		// onReceive.
		SharedPreferences sharedPrefSettings = context.getSharedPreferences(Constants.SHARED_PREF_SETTINGS,
				Context.MODE_PRIVATE);

		Toast.makeText(context, "'" + profilename + "' profile start", Toast.LENGTH_LONG).show();
		Utils utls = new Utils();
		if (protectionMode.equalsIgnoreCase("Protection ON")) {
			utls.startChecking(context);
			utls.updateWidgetButton(context, true);
			Utils.setCurrentLockedApplicationList(context);
			sharedPrefSettings.edit().putBoolean(Constants.IS_PROFILE_ENABLE, true).commit();
			sharedPrefSettings.edit().putString(Constants.CURRENTLY_ENABLED_PROFILE_ID, profileID).commit();
			sharedPrefSettings.edit().putString(Constants.CURRENTLY_ENABLED_PROFILE_ID_MODE, protectionMode).commit();
		} else if (protectionMode.equalsIgnoreCase("Protection OFF")) {

			utls.stopChecking(context);
			utls.updateWidgetButton(context, false);
			sharedPrefSettings.edit().putBoolean(Constants.IS_PROFILE_ENABLE, true).commit();
			sharedPrefSettings.edit().putString(Constants.CURRENTLY_ENABLED_PROFILE_ID, profileID).commit();
			sharedPrefSettings.edit().putString(Constants.CURRENTLY_ENABLED_PROFILE_ID_MODE, protectionMode).commit();
		} else if (protectionMode.equalsIgnoreCase("Group Lock")) {
			utls.activateProfileWithGrouplock(context, profileID);

		} else if (protectionMode.equalsIgnoreCase("Group Unlock")) {
			utls.activateProfileWithGroupUnlock(context, profileID);

		}
		// Written for every mode; the stop branch of onReceive clears this key again.
		sharedPrefSettings.edit().putString(Constants.CURRENTLY_ENABLED_PROFILE, profilename).commit();

		boolean serviceEnabled = sharedPrefSettings.getBoolean(Constants.SETTINGS_SERVICE_ENABLED, false);

		// The "enabled" notification needs both the service setting on and a due alarm time.
		if (serviceEnabled)
			shownotification(context, "Profile \"" + profilename + "\" enabled");
		// Runs last so the restart sees every preference written above.
		Utils.restartCHeckingAndUpdateApps(context);
	}

	/**
	 * Opens the conflict screen carrying the profile's mode, name and id; the in-front check keeps
	 * repeated alarms from stacking several copies.
	 */
	private void showEnableTimeProfileDialog(Context context, String protectionMode, String profilename, String profileID) {
		if (!TimeProfileConflictsDialogActivity.isConflictActivityInFront) {
			Intent profileTimeConflictDialogIntent = new Intent(context, TimeProfileConflictsDialogActivity.class);
			// Needed because a receiver's context is not an activity and cannot start one in an
			// existing task.
			profileTimeConflictDialogIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			profileTimeConflictDialogIntent.putExtra("protectionMode", protectionMode);
			profileTimeConflictDialogIntent.putExtra("profilename", profilename);
			profileTimeConflictDialogIntent.putExtra("profileID", profileID);

			context.startActivity(profileTimeConflictDialogIntent);
		}
	}

}
