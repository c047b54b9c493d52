package quaridor.applockzilla.utils;

import quaridor.applockzilla.BroadcastReceiverForAlarm;
import quaridor.applockzilla.LockScreenActivity;
import quaridor.applockzilla.LockScreenActivityConfirmPassword;
import quaridor.applockzilla.R;
import quaridor.applockzilla.SplashScreenActivity;
import quaridor.applockzilla.TapLockActivity;
import quaridor.applockzilla.TapLockActivityForOtherApplications;
import quaridor.applockzilla.calculator.CalculatorLockActivity;
import quaridor.applockzilla.calculator.CalculatorLockActivityForOtherApplications;
import quaridor.applockzilla.gestures.GestureRecognizeActivity;
import quaridor.applockzilla.gestures.GestureRecognizeActivityForOtherApplications;
import quaridor.applockzilla.objects.MyApplicationInfo;
import quaridor.applockzilla.objects.Theme;
import quaridor.applockzilla.pattern.PatternLockActivity;
import quaridor.applockzilla.pattern.PatternLockActivityForOtherApplications;
import quaridor.applockzilla.rhythm.RhythmLockActivity;
import quaridor.applockzilla.rhythm.RhythmLockActivityForOtherApplications;
import quaridor.applockzilla.servicesandreceivers.DeviceAdmin;
import quaridor.applockzilla.servicesandreceivers.LockService;
import quaridor.applockzilla.servicesandreceivers.UserDetailsSubmitIntentService;
import quaridor.applockzilla.servicesandreceivers.WifiReceiver;

import android.app.Activity;
import android.app.AlarmManager;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.admin.DevicePolicyManager;
import android.appwidget.AppWidgetManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;
import android.preference.PreferenceManager;
import android.support.v4.app.NotificationCompat;
import android.text.TextUtils;
import android.text.format.DateUtils;
import android.util.Patterns;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.RemoteViews;
import android.widget.TextView;
import android.widget.Toast;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.security.MessageDigest;
import java.text.DateFormatSymbols;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashSet;
import java.util.List;
import java.util.Random;
import java.util.Set;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Helpers shared by the activities, services and receivers: lock service control, lock screens,
 * profiles and their alarms, preferences and user tier, package info, server calls, hashing and
 * UI helpers.
 */
@SuppressWarnings("deprecation")
public class Utils {

	/** Id of the ongoing "protection on" notification; the profile notices use 11. */
	private static final int NOTIFICATION_ID = 12;
	private static final String WIDGET_PROVIDER = "quaridor.applockzilla.servicesandreceivers.AppLockWidgetProvider";
	private static final String URL_USER_DETAILS = "http://api.vendor.example/userdetails/rest.json";
	private static final String URL_THEMES = "https://www.lockservice.example/v1/themes";
	/** The hosts whose scheme://host[:port] the "applockzilla.server" setting replaces. */
	private static final String[] SERVER_HOSTS = { "api.vendor.example", "api.feedback-service.example",
			"www.lockservice.example" };

	private static Typeface whitneySemiBold;
	private static Typeface whitneyMedium;
	private static Typeface asapBold;

	public Utils() {
	}

	private static SharedPreferences settings(Context context) {
		return context.getSharedPreferences(Constants.SHARED_PREF_SETTINGS, Context.MODE_PRIVATE);
	}

	private static DatabaseHelper db(Context context) {
		DatabaseHelper dbh = new DatabaseHelper(context);
		DatabaseHelper.initializeInstance(context, dbh);
		return dbh;
	}

	/* ---------------- Lock service, locked list, widget, notification ---------------- */

	/** Starts LockService polling. The caller writes the service setting. */
	public static void startChecking(Context context) {
		context.startService(new Intent(context, LockService.class));
		if (settings(context).getBoolean(Constants.SETTINGS_NOTIFICATION_ENABLED, false)) {
			showNotification(context);
		}
	}

	/**
	 * Stops LockService through its stop extra; a plain stopService would make it start itself
	 * again in onDestroy.
	 */
	public static void stopChecking(Context context) {
		context.startService(new Intent(context, LockService.class).putExtra(LockService.EXTRA_SHOULD_STOP, true));
		hideNotification(context);
	}

	/**
	 * Reloads the individual passwords and the locked list, then starts or stops checking. An
	 * active time or Wi-Fi profile decides first: Protection OFF stops, Protection ON and Group
	 * Lock start. Otherwise the service setting decides.
	 */
	public static void restartCHeckingAndUpdateApps(Context context) {
		try {
			db(context).setMultiplePasswordArray();
		} catch (Exception e) {
			e.printStackTrace();
		}
		setCurrentLockedApplicationList(context);

		SharedPreferences prefs = settings(context);
		String mode = "";
		if (prefs.getBoolean(Constants.IS_PROFILE_ENABLE, false)) {
			mode = prefs.getString(Constants.CURRENTLY_ENABLED_PROFILE_ID_MODE, "");
		} else if (prefs.getBoolean(Constants.IS_LOCATION_PROFILE_ENABLE, false)) {
			mode = prefs.getString(Constants.CURRENTLY_ENABLED_LOCATION_PROFILE_ID_MODE, "");
		}
		boolean check;
		if (mode.equalsIgnoreCase(Constants.PROTECTIONMODE_OFF)) {
			check = false;
		} else if (mode.equalsIgnoreCase(Constants.PROTECTIONMODE_ON)
				|| mode.equalsIgnoreCase(Constants.PROTECTIONMODE_GROUPLOCK)) {
			check = true;
		} else {
			check = prefs.getBoolean(Constants.SETTINGS_SERVICE_ENABLED, false);
		}
		if (check) {
			startChecking(context);
		} else {
			stopChecking(context);
		}
	}

	/**
	 * Rebuilds LockService's "pkg#pkg#" lists from the locked table, then adds the apps of an
	 * active time or Wi-Fi profile, or takes them out for a Group Unlock profile.
	 */
	public static void setCurrentLockedApplicationList(Context context) {
		try {
			db(context).setCurrentLockedApplicationList();
		} catch (Exception e) {
			e.printStackTrace();
		}
		SharedPreferences prefs = settings(context);
		if (prefs.getBoolean(Constants.IS_PROFILE_ENABLE, false)) {
			applyProfileList(prefs.getString(Constants.CURRENTLY_ENABLED_PROFILE_ID_MODE, ""),
					prefs.getString(Constants.PROFILE_ENABLE_PACKAGENAME_LIST, ""),
					prefs.getString(Constants.PROFILE_ENABLE_PACKAGENAME_LIST_WITH_FAKEDIALOG, ""));
		}
		if (prefs.getBoolean(Constants.IS_LOCATION_PROFILE_ENABLE, false)) {
			applyProfileList(prefs.getString(Constants.CURRENTLY_ENABLED_LOCATION_PROFILE_ID_MODE, ""),
					prefs.getString(Constants.LOCATION_PROFILE_ENABLE_PACKAGENAME_LIST, ""),
					prefs.getString(Constants.LOCATION_PROFILE_ENABLE_PACKAGENAME_LIST_WITH_FAKEDIALOG, ""));
		}
	}

	private static void applyProfileList(String mode, String packages, String fakePackages) {
		if (mode.equalsIgnoreCase(Constants.PROTECTIONMODE_GROUPUNLOCK)) {
			LockService.lockedApplicationList = removePackages(LockService.lockedApplicationList, packages);
			LockService.lockedApplicationwithfakedialog = removePackages(LockService.lockedApplicationwithfakedialog, packages);
		} else {
			LockService.lockedApplicationList = addPackages(LockService.lockedApplicationList, packages);
			LockService.lockedApplicationwithfakedialog = addPackages(LockService.lockedApplicationwithfakedialog, fakePackages);
		}
	}

	private static String addPackages(String list, String packages) {
		for (String packageName : packages.split("#")) {
			if (packageName.length() > 0 && !("#" + list).contains("#" + packageName + "#")) {
				list += packageName + "#";
			}
		}
		return list;
	}

	private static String removePackages(String list, String packages) {
		String result = "";
		for (String packageName : list.split("#")) {
			if (packageName.length() > 0 && !("#" + packages).contains("#" + packageName + "#")) {
				result += packageName + "#";
			}
		}
		return result;
	}

	/**
	 * Shows the service state on the home-screen widget's button. A partial update keeps the
	 * click intent that the widget provider sets.
	 */
	public static void updateWidgetButton(Context context, boolean serviceOn) {
		try {
			AppWidgetManager manager = AppWidgetManager.getInstance(context);
			int[] ids = manager.getAppWidgetIds(new ComponentName(context, WIDGET_PROVIDER));
			RemoteViews views = new RemoteViews(context.getPackageName(), R.layout.widget_layout);
			views.setInt(R.id.widgetButton, "setBackgroundResource",
					serviceOn ? R.drawable.on_button : R.drawable.off_button);
			manager.partiallyUpdateAppWidget(ids, views);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/** The ongoing notice that protection is on; a tap opens the app. */
	public static void showNotification(Context context) {
		PendingIntent pIntent = PendingIntent.getActivity(context, 0,
				new Intent(context, SplashScreenActivity.class), 0);
		NotificationCompat.Builder builder = new NotificationCompat.Builder(context)
				.setSmallIcon(R.drawable.icon).setContentTitle("AppLockZilla")
				.setContentText("Protection is on").setContentIntent(pIntent).setOngoing(true);
		NotificationManager notificationManager = (NotificationManager) context
				.getSystemService(Context.NOTIFICATION_SERVICE);
		notificationManager.notify(NOTIFICATION_ID, builder.getNotification());
	}

	public static void hideNotification(Context context) {
		NotificationManager notificationManager = (NotificationManager) context
				.getSystemService(Context.NOTIFICATION_SERVICE);
		notificationManager.cancel(NOTIFICATION_ID);
	}

	/** Run when the main screen opens: brings checking in line with the settings. */
	public static void service_version_auto(Context context) {
		restartCHeckingAndUpdateApps(context);
	}

	/* ---------------- Lock screens ---------------- */

	/** Opens the unlock screen of the stored lock type in front of this app. */
	public static void launchLockActivityBeforeSelfApplication(Context context) {
		launchLockActivityBeforeSelfApplication(context, Constants.PASSWORD_SCREEN_TYPE_PROTECT_SELF_APPLICATION);
	}

	/** Opens the unlock screen of the stored lock type as screenType, such as the widget's. */
	public static void launchLockActivityBeforeSelfApplication(Context context, String screenType) {
		String lockType = settings(context).getString(Constants.LOCK_TYPE, Constants.LOCK_TYPE_PASSWORD);
		Class<?> screen = LockScreenActivityConfirmPassword.class;
		if (Constants.LOCK_TYPE_PATTERN.equals(lockType)) {
			screen = PatternLockActivity.class;
		} else if (Constants.LOCK_TYPE_GESTURE.equals(lockType)) {
			screen = GestureRecognizeActivity.class;
		} else if (Constants.LOCK_TYPE_TAP.equals(lockType)) {
			screen = TapLockActivity.class;
		} else if (Constants.LOCK_TYPE_RHYTHM.equals(lockType)) {
			screen = RhythmLockActivity.class;
		} else if (Constants.LOCK_TYPE_CALC.equals(lockType)) {
			screen = CalculatorLockActivity.class;
		}
		Intent intent = new Intent(context, screen);
		intent.putExtra(Constants.PASSWORD_SCREEN_TYPE, screenType);
		putLockTypeExtras(intent, lockType);
		startActivity(context, intent);
	}

	/**
	 * Opens the unlock screen of typeOfLock in front of a locked app or a locked Wi-Fi, Bluetooth
	 * or mobile-data switch (then activityName and image are null).
	 */
	public static void launchLockActivityBeforeOtherApplications(Context context, String typeOfLock,
			String activityName, String packageName, String applicationName, String image,
			boolean isMulti, String lockValue) {
		Class<?> screen = LockScreenActivity.class;
		if (Constants.LOCK_TYPE_PATTERN.equals(typeOfLock)) {
			screen = PatternLockActivityForOtherApplications.class;
		} else if (Constants.LOCK_TYPE_GESTURE.equals(typeOfLock)) {
			screen = GestureRecognizeActivityForOtherApplications.class;
		} else if (Constants.LOCK_TYPE_TAP.equals(typeOfLock)) {
			screen = TapLockActivityForOtherApplications.class;
		} else if (Constants.LOCK_TYPE_RHYTHM.equals(typeOfLock)) {
			screen = RhythmLockActivityForOtherApplications.class;
		} else if (Constants.LOCK_TYPE_CALC.equals(typeOfLock)) {
			screen = CalculatorLockActivityForOtherApplications.class;
		}
		Intent intent = new Intent(context, screen);
		intent.putExtra(Constants.PASSWORD_SCREEN_TYPE, Constants.PASSWORD_SCREEN_TYPE_PROTECT_OTHER_APPLICATION);
		intent.putExtra(LockScreenActivity.BlockedPackageName, packageName)
				.putExtra(LockScreenActivity.BlockedActivityName, activityName)
				.putExtra(LockScreenActivity.BlockedApplicationName, applicationName)
				.putExtra(LockScreenActivity.BlockedActivityImage, image)
				.putExtra("isMulti", isMulti).putExtra("lockValue", lockValue);
		putLockTypeExtras(intent, typeOfLock);
		startActivity(context, intent);
	}

	private static void putLockTypeExtras(Intent intent, String lockType) {
		intent.putExtra(Constants.CHECK_BACKGROUND, true);
		if (Constants.LOCK_TYPE_TIMEPIN.equals(lockType)) {
			intent.putExtra(Constants.IS_TIMEPIN, true);
		} else if (Constants.LOCK_TYPE_PATTERN.equals(lockType)) {
			intent.putExtra(Constants.PATTERN_MATCH, true);
			intent.putExtra(Constants.PATTERN_MATCH_STARTUP, true);
		} else if (Constants.LOCK_TYPE_GESTURE.equals(lockType)) {
			intent.putExtra(Constants.GESTURE_MATCH_STARTUP, true);
		}
	}

	private static void startActivity(Context context, Intent intent) {
		if (!(context instanceof Activity)) {
			intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		}
		context.startActivity(intent);
	}

	/** Brings the unlocked app's task back to the front, as its launcher icon would. */
	public static void startRecentActivity(Context context, String packageName) {
		try {
			Intent intent = context.getPackageManager().getLaunchIntentForPackage(packageName);
			if (intent != null) {
				intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_RESET_TASK_IF_NEEDED);
				context.startActivity(intent);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/* ---------------- Time and Wi-Fi profiles ---------------- */

	/**
	 * Sets a weekly start and stop alarm for each day of a time profile, with the request codes
	 * stored in its schedule row. Each first alarm falls in the current week, so one already past
	 * fires at once; BroadcastReceiverForAlarm acts only on the day it names.
	 */
	public static void enableprofilealarm(String profileName, Context context) {
		try {
			DatabaseHelper dbh = db(context);
			String profileID = dbh.getProfileIDfromProfileName(profileName);
			// startHour#-#startMinute#-#startAMPM#-#stopHour#-#stopMinute#-#stopAMPM#-#days#-#
			// operation#-#startIDs#-#stopIDs#-#profileName
			String[] timing = dbh.getStartStopTimingForProfileEnable(profileID).split("#-#");
			String days = timing[6];
			String[] startIDs = timing[8].split("-");
			String[] stopIDs = timing[9].split("-");
			for (int i = 0; i < days.length(); i++) {
				int day = Character.getNumericValue(days.charAt(i));
				setProfileAlarm(context, Integer.parseInt(startIDs[i]), true, profileID, timing[7], day,
						profileName, Integer.parseInt(timing[0]), Integer.parseInt(timing[1]), timing[2]);
				setProfileAlarm(context, Integer.parseInt(stopIDs[i]), false, profileID, timing[7], day,
						profileName, Integer.parseInt(timing[3]), Integer.parseInt(timing[4]), timing[5]);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	private static void setProfileAlarm(Context context, int requestCode, boolean start, String profileID,
			String operation, int day, String profileName, int hour, int minute, String ampm) {
		Calendar calendar = Calendar.getInstance();
		calendar.set(Calendar.DAY_OF_WEEK, day);
		calendar.set(Calendar.HOUR_OF_DAY, hour % 12 + ("PM".equalsIgnoreCase(ampm) ? 12 : 0));
		calendar.set(Calendar.MINUTE, minute);
		calendar.set(Calendar.SECOND, 0);
		calendar.set(Calendar.MILLISECOND, 0);

		Intent intent = new Intent(context, BroadcastReceiverForAlarm.class);
		intent.putExtra("alarmmode", start).putExtra("profileID", profileID)
				.putExtra("protectionMode", operation).putExtra("alarmday", day)
				.putExtra("profilename", profileName).putExtra("time", calendar.getTimeInMillis());
		PendingIntent pendingIntent = PendingIntent.getBroadcast(context, requestCode, intent,
				PendingIntent.FLAG_UPDATE_CURRENT);
		AlarmManager alarmManager = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
		alarmManager.setRepeating(AlarmManager.RTC_WAKEUP, calendar.getTimeInMillis(),
				AlarmManager.INTERVAL_DAY * 7, pendingIntent);
	}

	/** Cancels every alarm enableprofilealarm set, by the request codes in the schedule row. */
	public static void DisableProfileAlarm(String profileName, Context context) {
		try {
			DatabaseHelper dbh = db(context);
			String profileID = dbh.getProfileIDfromProfileName(profileName);
			// days#-#startIDs#-#stopIDs#-#
			String[] alarmIDs = dbh.getStartStopAlarmIDforProfile(profileID).split("#-#");
			AlarmManager alarmManager = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
			for (int i = 1; i < alarmIDs.length && i <= 2; i++) {
				for (String id : alarmIDs[i].split("-")) {
					if (id.length() > 0) {
						PendingIntent pendingIntent = PendingIntent.getBroadcast(context, Integer.parseInt(id),
								new Intent(context, BroadcastReceiverForAlarm.class), 0);
						alarmManager.cancel(pendingIntent);
						pendingIntent.cancel();
					}
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/** Cancels the LockService alarm of versions before 2.1, which polled through AlarmManager. */
	public static void stopLegacyAlarms(Context context) {
		PendingIntent pendingIntent = PendingIntent.getService(context, 0,
				new Intent(context, LockService.class), 0);
		AlarmManager alarmManager = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
		alarmManager.cancel(pendingIntent);
		pendingIntent.cancel();
	}

	public static void activateProfileWithGrouplock(Context context, String profileID) {
		activateGroupProfile(context, profileID, Constants.PROTECTIONMODE_GROUPLOCK, false);
	}

	public static void activateProfileWithGroupUnlock(Context context, String profileID) {
		activateGroupProfile(context, profileID, Constants.PROTECTIONMODE_GROUPUNLOCK, false);
	}

	public static void activateWiFiLocationProfilewithGroupLock(Context context, String locationProfileID) {
		activateGroupProfile(context, locationProfileID, Constants.PROTECTIONMODE_GROUPLOCK, true);
	}

	public static void activateWiFiLocationProfileWithGroupUnlock(Context context, String locationProfileID) {
		activateGroupProfile(context, locationProfileID, Constants.PROTECTIONMODE_GROUPUNLOCK, true);
	}

	/**
	 * Stores a group-mode profile as the active one with its apps. Group Lock also turns checking
	 * on; Group Unlock leaves it to the service setting.
	 */
	private static void activateGroupProfile(Context context, String profileID, String mode, boolean location) {
		String[] packages = profilePackages(context, profileID);
		SharedPreferences.Editor editor = settings(context).edit();
		if (location) {
			editor.putBoolean(Constants.IS_LOCATION_PROFILE_ENABLE, true)
					.putString(Constants.CURRENTLY_ENABLED_LOCATION_PROFILE_ID, profileID)
					.putString(Constants.CURRENTLY_ENABLED_LOCATION_PROFILE_ID_MODE, mode)
					.putString(Constants.LOCATION_PROFILE_ENABLE_PACKAGENAME_LIST, packages[0])
					.putString(Constants.LOCATION_PROFILE_ENABLE_PACKAGENAME_LIST_WITH_FAKEDIALOG, packages[1]);
		} else {
			editor.putBoolean(Constants.IS_PROFILE_ENABLE, true)
					.putString(Constants.CURRENTLY_ENABLED_PROFILE_ID, profileID)
					.putString(Constants.CURRENTLY_ENABLED_PROFILE_ID_MODE, mode)
					.putString(Constants.PROFILE_ENABLE_PACKAGENAME_LIST, packages[0])
					.putString(Constants.PROFILE_ENABLE_PACKAGENAME_LIST_WITH_FAKEDIALOG, packages[1]);
		}
		editor.commit();
		if (mode.equals(Constants.PROTECTIONMODE_GROUPLOCK)) {
			startChecking(context);
			updateWidgetButton(context, true);
		}
		setCurrentLockedApplicationList(context);
	}

	/** The profile's own apps plus its group's, and of those the fake-dialog ones. */
	private static String[] profilePackages(Context context, String profileID) {
		String packages = "";
		String fakePackages = "";
		try {
			DatabaseHelper dbh = db(context);
			packages = dbh.getallpackagenamefromprofilelockedapplicationtable(profileID);
			fakePackages = dbh.getallpackagenamewithfakedialogfromprofilelockedapplicationtable(profileID);
			String groupID = dbh.getGroupIDForProfileID(profileID);
			if (!TextUtils.isEmpty(groupID)) {
				packages += dbh.getAllPackageNameFromGroup(groupID);
				String groupFakePackages = dbh.getAllGroupFakeDialogStringForProfile(profileID);
				if (groupFakePackages != null) {
					fakePackages += groupFakePackages;
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return new String[] { packages, fakePackages };
	}

	/**
	 * Activates a Wi-Fi location profile at once when the device is on its network on one of its
	 * days, as WifiReceiver would; otherwise the next Wi-Fi broadcast does it.
	 */
	public static void enableWifiLocationProfile(Context context, String selectedDays, String wifiSsid) {
		SharedPreferences prefs = settings(context);
		if (!prefs.getBoolean(Constants.SETTINGS_SERVICE_ENABLED, false)
				|| prefs.getBoolean(Constants.IS_LOCATION_PROFILE_ENABLE, false)) {
			return;
		}
		try {
			String current = WifiReceiver.getCurrentSsid(context);
			if (current.length() > 1 && current.startsWith("\"") && current.endsWith("\"")) {
				current = current.substring(1, current.length() - 1);
			}
			String day = "" + Calendar.getInstance().get(Calendar.DAY_OF_WEEK);
			if (!current.equals(wifiSsid) || !selectedDays.contains(day)) {
				return;
			}
			String isEnableString = db(context).toCheckThisWifiLocationProfileisEnabled(current, day);
			String[] parts = isEnableString.split("#-#");
			if (parts.length < 4 || !parts[3].contains(day)) {
				return;
			}
			WifiReceiver wifiReceiver = new WifiReceiver();
			if (!prefs.getBoolean(Constants.IS_PROFILE_ENABLE, false)) {
				wifiReceiver.turnOnLocationProfile(context, isEnableString);
			} else {
				wifiReceiver.showEnableLocationProfileDialog(context, isEnableString);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Brings the active-profile preferences in line with the database: an active profile that was
	 * deleted, or when no profile is enabled any more, is cleared; an active group profile gets
	 * its app lists again. The locked list is then rebuilt.
	 */
	public static void updateTimeWifiProfilesharedpreferences(Context context) {
		SharedPreferences prefs = settings(context);
		try {
			DatabaseHelper dbh = db(context);
			if (prefs.getBoolean(Constants.IS_PROFILE_ENABLE, false)) {
				String name = prefs.getString(Constants.CURRENTLY_ENABLED_PROFILE, "");
				if (dbh.getAllEnabledProfileCount() == 0 || dbh.getProfileIDfromProfileName(name) == null) {
					prefs.edit().putBoolean(Constants.IS_PROFILE_ENABLE, false)
							.putString(Constants.CURRENTLY_ENABLED_PROFILE, "")
							.putString(Constants.CURRENTLY_ENABLED_PROFILE_ID, "")
							.putString(Constants.CURRENTLY_ENABLED_PROFILE_ID_MODE, "")
							.putString(Constants.PROFILE_ENABLE_PACKAGENAME_LIST, "")
							.putString(Constants.PROFILE_ENABLE_PACKAGENAME_LIST_WITH_FAKEDIALOG, "").commit();
				} else if (isGroupMode(prefs.getString(Constants.CURRENTLY_ENABLED_PROFILE_ID_MODE, ""))) {
					String[] packages = profilePackages(context, prefs.getString(Constants.CURRENTLY_ENABLED_PROFILE_ID, ""));
					prefs.edit().putString(Constants.PROFILE_ENABLE_PACKAGENAME_LIST, packages[0])
							.putString(Constants.PROFILE_ENABLE_PACKAGENAME_LIST_WITH_FAKEDIALOG, packages[1]).commit();
				}
			}
			if (prefs.getBoolean(Constants.IS_LOCATION_PROFILE_ENABLE, false)) {
				String name = prefs.getString(Constants.CURRENTLY_ENABLED_LOCATION_PROFILE, "");
				if (dbh.getAllEnabledLocationProfileCount() == 0 || dbh.getProfileIDFromLocationProfileName(name) == null) {
					prefs.edit().putBoolean(Constants.IS_LOCATION_PROFILE_ENABLE, false)
							.putString(Constants.CURRENTLY_ENABLED_LOCATION_PROFILE, "")
							.putString(Constants.CURRENTLY_ENABLED_LOCATION_PROFILE_ID, "")
							.putString(Constants.CURRENTLY_ENABLED_LOCATION_PROFILE_ID_MODE, "")
							.putString(Constants.LOCATION_PROFILE_ENABLE_PACKAGENAME_LIST, "")
							.putString(Constants.LOCATION_PROFILE_ENABLE_PACKAGENAME_LIST_WITH_FAKEDIALOG, "").commit();
				} else if (isGroupMode(prefs.getString(Constants.CURRENTLY_ENABLED_LOCATION_PROFILE_ID_MODE, ""))) {
					String[] packages = profilePackages(context, prefs.getString(Constants.CURRENTLY_ENABLED_LOCATION_PROFILE_ID, ""));
					prefs.edit().putString(Constants.LOCATION_PROFILE_ENABLE_PACKAGENAME_LIST, packages[0])
							.putString(Constants.LOCATION_PROFILE_ENABLE_PACKAGENAME_LIST_WITH_FAKEDIALOG, packages[1]).commit();
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		setCurrentLockedApplicationList(context);
	}

	private static boolean isGroupMode(String mode) {
		return mode.equalsIgnoreCase(Constants.PROTECTIONMODE_GROUPLOCK)
				|| mode.equalsIgnoreCase(Constants.PROTECTIONMODE_GROUPUNLOCK);
	}

	/* ---------------- Preferences, user tier, counters ---------------- */

	/** The pattern keys live in the default preferences, apart from SHARED_PREF_SETTINGS. */
	public static String getPref(Context context, String key, String defValue) {
		return PreferenceManager.getDefaultSharedPreferences(context).getString(key, defValue);
	}

	public static int getPref(Context context, String key, int defValue) {
		return PreferenceManager.getDefaultSharedPreferences(context).getInt(key, defValue);
	}

	public static void setPref(Context context, String key, String value) {
		PreferenceManager.getDefaultSharedPreferences(context).edit().putString(key, value).commit();
	}

	public static void setPref(Context context, String key, boolean value) {
		PreferenceManager.getDefaultSharedPreferences(context).edit().putBoolean(key, value).commit();
	}

	/**
	 * True only for a paid user: the in-app purchase or an accepted promo code stored
	 * "inappUser" or "promocodeUser" as the user type.
	 */
	public static boolean checkUserIsFreeOrPaid(Context context) {
		String userType = settings(context).getString(Constants.USER_TYPE, "");
		return userType.equals(Constants.USER_TYPE_PRO_INAPP) || userType.equals(Constants.USER_TYPE_PRO_PROMOCODE);
	}

	/** True for the "limitedapp" user mode, the one capped at Constants.FREE_APPS. */
	public static boolean checkUserIsLimitedApp(Context context) {
		return Constants.LIMITED_APP.equalsIgnoreCase(settings(context).getString(Constants.USER_TYPE, ""));
	}

	/** Stores the number of distinct apps locked in the main table, profiles and groups. */
	public static void setCurrentApplicationCount(Context context) {
		try {
			DatabaseHelper dbh = db(context);
			Set<String> packages = new HashSet<String>(dbh.getTotalLockedAppPackageList());
			packages.addAll(dbh.getGroupLockedAppPackageList());
			settings(context).edit().putInt(Constants.APPCOUNT_FOR_PRO, packages.size()).commit();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/* ---------------- Packages, device admin ---------------- */

	public static boolean isPackageExist(Context context, String packageName) {
		try {
			context.getPackageManager().getPackageInfo(packageName, 0);
			return true;
		} catch (Exception e) {
			return false;
		}
	}

	/** The installed version name, or "-1" when the package is missing. */
	public static String getPackageVer(Context context, String packageName) {
		try {
			String versionName = context.getPackageManager().getPackageInfo(packageName, 0).versionName;
			return versionName == null ? "-1" : versionName;
		} catch (Exception e) {
			return "-1";
		}
	}

	/** The package of the installed app with this label; the label itself when none has it. */
	public static String getPakageName(Context context, String appLabel) {
		PackageManager pm = context.getPackageManager();
		for (ApplicationInfo app : pm.getInstalledApplications(0)) {
			if (pm.getApplicationLabel(app).toString().equals(appLabel)) {
				return app.packageName;
			}
		}
		return appLabel == null ? "" : appLabel;
	}

	/** The app's label; the value itself when it names no installed package. */
	public static String getAppName(Context context, String packageName) {
		try {
			PackageManager pm = context.getPackageManager();
			return pm.getApplicationLabel(pm.getApplicationInfo(packageName, 0)).toString();
		} catch (Exception e) {
			return packageName == null ? "" : packageName;
		}
	}

	/** The app's icon; this app's icon when the package is missing. */
	public static Drawable getAppIcon(Context context, String packageName) {
		PackageManager pm = context.getPackageManager();
		try {
			return pm.getApplicationIcon(packageName);
		} catch (Exception e) {
			return pm.getApplicationIcon(context.getApplicationInfo());
		}
	}

	/** The main lock list: every launchable app, plus the package installer and System UI. */
	public static ArrayList<MyApplicationInfo> loadApplicationDataForAppList(Context context) {
		ArrayList<MyApplicationInfo> items = new ArrayList<MyApplicationInfo>();
		try {
			PackageManager pm = context.getPackageManager();
			DatabaseHelper dbh = db(context);
			String locked = "#" + dbh.allLockedApplicationPackageNameString();
			String fakeDialog = "#" + dbh.allLockedApplicationPackageNameStringwithDialogenable();

			// Home screens and this app are never listed; each package is listed once.
			List<String> skip = new ArrayList<String>();
			skip.add(context.getPackageName());
			for (ResolveInfo home : pm.queryIntentActivities(
					new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_HOME), 0)) {
				skip.add(home.activityInfo.packageName);
			}
			for (ResolveInfo info : pm.queryIntentActivities(
					new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER), 0)) {
				String packageName = info.activityInfo.packageName;
				if (!skip.contains(packageName)) {
					skip.add(packageName);
					items.add(new MyApplicationInfo(info.loadLabel(pm).toString(), info.activityInfo.name,
							packageName, versionName(pm, packageName), info.loadIcon(pm),
							locked.contains("#" + packageName + "#"), isImportant(packageName),
							fakeDialog.contains("#" + packageName + "#")));
				}
			}
			for (String packageName : new String[] { Packages.SYSTEM_PACKAGE_INSTALLER, Packages.SYSTEM_UI }) {
				if (!skip.contains(packageName) && isPackageExist(context, packageName)) {
					ApplicationInfo app = pm.getApplicationInfo(packageName, 0);
					String label = packageName.equals(Packages.SYSTEM_PACKAGE_INSTALLER) ? "Install/Uninstall"
							: app.loadLabel(pm).toString();
					items.add(new MyApplicationInfo(label, app.name, packageName, versionName(pm, packageName),
							app.loadIcon(pm), locked.contains("#" + packageName + "#"), true,
							fakeDialog.contains("#" + packageName + "#")));
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return items;
	}

	private static String versionName(PackageManager pm, String packageName) {
		try {
			return pm.getPackageInfo(packageName, 0).versionName;
		} catch (Exception e) {
			return "1.0.0";
		}
	}

	/** The "RECOMMENDED" apps. */
	private static boolean isImportant(String packageName) {
		return "com.android.vending".equals(packageName) || Packages.SYSTEM_SETTING.equals(packageName)
				|| "com.android.mms".equals(packageName);
	}

	public static boolean hasLollipop() {
		return Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP;
	}

	public static boolean isDeviceAdminEnable(Context context) {
		DevicePolicyManager dpm = (DevicePolicyManager) context.getSystemService(Context.DEVICE_POLICY_SERVICE);
		return dpm.isAdminActive(new ComponentName(context, DeviceAdmin.class));
	}

	/**
	 * On Lollipop and later the lock service cannot spot the device-admin screen, so while the
	 * admin is active Settings is kept locked. Then the locked list is rebuilt.
	 */
	public static void enableLockSettingForLollipop(Context context, boolean enable) {
		if (enable && hasLollipop() && isDeviceAdminEnable(context)) {
			try {
				PackageManager pm = context.getPackageManager();
				ApplicationInfo app = pm.getApplicationInfo(Packages.SYSTEM_SETTING, 0);
				DatabaseManager.insertNewLockedApplication(context, new MyApplicationInfo(app.loadLabel(pm).toString(),
						app.name, Packages.SYSTEM_SETTING, versionName(pm, Packages.SYSTEM_SETTING), null, true, true, false));
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		setCurrentLockedApplicationList(context);
	}

	/* ---------------- Database and vault maintenance ---------------- */

	/** Refills the photo vault table from the backup file the vault screens keep. */
	public static void restorePhotoVaultTableData(Context context) {
		restoreVaultTable(context, Constants.secureImagesvoltpath + "photosTableBackup.txt", "photosTableBackup",
				Constants.APPLICATION_PHOTO_ORIGINAL_PATH, Constants.APPLICATION_PHOTO_ENCRYPTED_PATH, true);
	}

	public static void restoreVideoVaultTableData(Context context) {
		restoreVaultTable(context, Constants.secureVideosvoltpath + "videosTableBackup.txt", "videosTableBackup",
				Constants.APPLICATION_VIDEO_ORIGINAL_PATH, Constants.APPLICATION_VIDEO_ENCRYPTED_PATH, false);
	}

	private static void restoreVaultTable(Context context, String path, String rootKey, String originalKey,
			String encryptedKey, boolean photos) {
		try {
			File file = new File(path);
			if (!file.exists()) {
				return;
			}
			JSONArray rows = new JSONObject(new String(readAll(new FileInputStream(file)), "UTF-8")).getJSONArray(rootKey);
			DatabaseHelper dbh = db(context);
			for (int i = 0; i < rows.length(); i++) {
				String original = rows.getJSONObject(i).getString(originalKey);
				String encrypted = rows.getJSONObject(i).getString(encryptedKey);
				if (photos) {
					if (dbh.checkDerictoryAlreadyExistInPhotoVolt(original).length() == 0) {
						dbh.insertIntoPhotoVoltTable(original, encrypted);
					}
				} else if (dbh.checkDerictoryAlreadyExistInVideoVolt(original).length() == 0) {
					dbh.insertIntoVideoVoltTable(original, encrypted);
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/** Makes sure the group and profile tables (with all the others) exist. */
	public static void createGroupAndProfile(Context context) {
		new DatabaseManager().createTableLockApplication(context);
	}

	/** Creates any table an older install lacks; existing tables are left as they are. */
	public static void updateDatabaseTable(Context context) {
		new DatabaseManager().createTableLockApplication(context);
	}

	/** Turns app labels stored in the wrong-password table into package names. */
	public static void updateWrongPasswordTableForPackageName(Context context) {
		try {
			db(context).updatePasswordPhotoTable(context);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/* ---------------- Network and server ---------------- */

	public static boolean isInternetConnected(Context context) {
		ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo networkInfo = cm.getActiveNetworkInfo();
		return networkInfo != null && networkInfo.isConnected();
	}

	/** GET; the answer body, or "" on any error. */
	public static String callGet(String url) {
		return call("GET", url, null);
	}

	/** POST of a form-encoded body; the answer body, or "" on any error. */
	public static String callPost(String url, String body) {
		return call("POST", url, body);
	}

	/** PUT of a form-encoded body; the answer body, or "" on any error. */
	public static String callPut(String url, String body) {
		return call("PUT", url, body);
	}

	private static String call(String method, String url, String body) {
		HttpURLConnection connection = null;
		try {
			connection = (HttpURLConnection) new URL(serverUrl(url)).openConnection();
			connection.setConnectTimeout(Constants.SERVER_TIMEOUT);
			connection.setReadTimeout(Constants.SERVER_TIMEOUT);
			connection.setRequestMethod(method);
			if (body != null) {
				connection.setDoOutput(true);
				connection.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
				OutputStream out = connection.getOutputStream();
				out.write(body.getBytes("UTF-8"));
				out.close();
			}
			return new String(readAll(connection.getInputStream()), "UTF-8");
		} catch (Exception e) {
			e.printStackTrace();
			return "";
		} finally {
			if (connection != null) {
				connection.disconnect();
			}
		}
	}

	/**
	 * Every URL the app opens passes here. When the system property "applockzilla.server" is set,
	 * it replaces the scheme://host[:port] of the app's own server hosts, keeping path and query.
	 */
	private static String serverUrl(String url) {
		String server = System.getProperty("applockzilla.server");
		if (server == null || server.length() == 0) {
			return url;
		}
		try {
			URL parsed = new URL(url);
			for (String host : SERVER_HOSTS) {
				if (host.equalsIgnoreCase(parsed.getHost())) {
					if (server.endsWith("/")) {
						server = server.substring(0, server.length() - 1);
					}
					return server + parsed.getFile();
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return url;
	}

	private static byte[] readAll(InputStream in) throws java.io.IOException {
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		byte[] buffer = new byte[8192];
		int count;
		while ((count = in.read(buffer)) > 0) {
			out.write(buffer, 0, count);
		}
		in.close();
		return out.toByteArray();
	}

	/** A server answer of {"code":1,...}. */
	public static boolean isCodeOne(String response) {
		try {
			return new JSONObject(response).optInt("code") == 1;
		} catch (Exception e) {
			return false;
		}
	}

	/** The device, the app and its user, as the user-details server keeps them. */
	private static String userDetails(Context context, String emails) {
		SharedPreferences prefs = settings(context);
		return ParamsGenerator.form(Constants.DEVICE_ID, DeviceDetails.getDeviceId(context),
				Constants.APP_VERSION, DeviceDetails.getAppVersion(context),
				Constants.APP_COUNT, "" + DeviceDetails.getInstalledAppCount(context),
				Constants.APPLICATION_NAMES, DeviceDetails.getInstalledAppName(context),
				Constants.EMAIL_ID, emails,
				Constants.COUNTRY_CODE, DeviceDetails.getCountryCode(context),
				Constants.GMT_OFFSET, DeviceDetails.getGMT(),
				Constants.TIMEZONE, DeviceDetails.getTimezone(),
				Constants.PHONE_MODEL, DeviceDetails.getPhoneModel(context),
				Constants.OPERATING_SYSTEM, "Android",
				Constants.OS_VERSION, DeviceDetails.getOsVersion(context),
				Constants.CARRIER_NAME, DeviceDetails.getCarrierName(context),
				Constants.INTERNAL_FREE_MEMORY, "" + DeviceDetails.getFreeInternalMemory(),
				Constants.INTERNAL_AVAIL_MEMORY, "" + DeviceDetails.getTotalInternalMemory(),
				Constants.EXTERNAL_FREE_MEMORY, "" + DeviceDetails.getFreeExternalMemory(),
				Constants.EXTERNAL_AVAIL_MEMORY, "" + DeviceDetails.getTotalExternalMemory(),
				Constants.SOURCE, prefs.getString(Constants.USER_SOURCE, ""),
				Constants.USER_TYPE, prefs.getString(Constants.USER_TYPE, ""));
	}

	public static String generateUserDetailsRequest(Context context, String emails) {
		return userDetails(context, emails) + "&" + ParamsGenerator.form(Constants.CREATED_TIME, "" + System.currentTimeMillis());
	}

	public static String generateUserDetailsUpdateRequest(Context context, String emails) {
		return userDetails(context, emails) + "&" + ParamsGenerator.form(Constants.UPDATED_TIME, "" + System.currentTimeMillis());
	}

	/** The query that asks whether this device's details are stored. */
	public static String generateUserDetailsStatusRequest(Context context) {
		return ParamsGenerator.form(Constants.DEVICE_ID, DeviceDetails.getDeviceId(context));
	}

	public static String getEmailIDs(Context context) {
		return DeviceDetails.getEmailIDs(context);
	}

	/** Uploads the user details in the background. */
	public static void sendUserDetails(Context context) {
		context.startService(new Intent(context, UserDetailsSubmitIntentService.class));
	}

	/** Tells the user-details server of an app upgrade, with the details updated. */
	public static void sendVersionUpgradeDetails(Context context, String newVersion, String oldVersion) {
		if (isInternetConnected(context)) {
			callPut(URL_USER_DETAILS, generateUserDetailsUpdateRequest(context, getEmailIDs(context)) + "&"
					+ ParamsGenerator.form(Constants.OLD_APP_VERSION, oldVersion, Constants.NEW_APP_VERSION, newVersion,
							Constants.UPDATION_TIME, "" + System.currentTimeMillis()));
		}
	}

	/** Asks the lock service to mail the dial code that opens the hidden app. */
	public static boolean sendBALockerStartMethodMail(String email, String dialCode) {
		return isCodeOne(callPost(Constants.URL_HIDE_APP_LOCK,
				ParamsGenerator.form("email", email, "dialCode", dialCode, "imageURL", Constants.URL_IMAGE_PATH)));
	}

	/** Asks the lock service to mail the password-reset code. */
	public static boolean sendBALockerResetPasswordMail(int requestCode, String email) {
		return isCodeOne(callPost(Constants.URL_RESET_PASSWORD, ParamsGenerator.form("email", email, "code", "" + requestCode)));
	}

	/** Fetches the theme catalogue into the theme table. */
	public static void getThemeData(Context context) {
		try {
			JSONObject answer = new JSONObject(callGet(URL_THEMES));
			if (answer.optInt("code") != 1) {
				return;
			}
			JSONArray data = answer.getJSONArray("data");
			DatabaseHelper dbh = db(context);
			for (int i = 0; i < data.length(); i++) {
				JSONObject theme = data.getJSONObject(i);
				dbh.insertintoThemeTable(new Theme(theme.optString(Constants.THEME_NAME),
						theme.optString(Constants.THEME_IMAGE_URL), theme.optString(Constants.THEME_PLAYSTORE_LINK),
						theme.optString(Constants.THEME_DESCRIPTION), theme.optString(Constants.THEME_DOWNLOAD),
						theme.optString(Constants.THEME_PACKAGENAME)));
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/* ---------------- Hashing, encoding, validation ---------------- */

	/** MD5 of the UTF-8 text as 32 lower-case hex digits. */
	public static String convetToMD5(String text) {
		try {
			byte[] digest = MessageDigest.getInstance("MD5").digest(text.getBytes("UTF-8"));
			StringBuilder hex = new StringBuilder();
			for (byte b : digest) {
				hex.append(String.format("%02x", b & 0xff));
			}
			return hex.toString();
		} catch (Exception e) {
			e.printStackTrace();
			return "";
		}
	}

	public static boolean isValidMD5(String text) {
		return text != null && text.matches("[a-fA-F0-9]{32}");
	}

	/** Reverses intToHex; 0 for a value that is not hex. */
	public static int hexToInt(String hex) {
		try {
			return (int) Long.parseLong(hex.trim(), 16);
		} catch (Exception e) {
			return 0;
		}
	}

	public static String intToHex(int value) {
		return Integer.toHexString(value);
	}

	/** A string of length random decimal digits. */
	public static String createRandomNumber(int length) {
		Random random = new Random();
		StringBuilder number = new StringBuilder();
		for (int i = 0; i < length; i++) {
			number.append(random.nextInt(10));
		}
		return number.toString();
	}

	public static boolean isValidEmailAddress(String email) {
		return email != null && Patterns.EMAIL_ADDRESS.matcher(email).matches();
	}

	public static boolean isValidString(String text) {
		return text != null && text.trim().length() > 0;
	}

	/* ---------------- UI helpers ---------------- */

	/** A size of -1 keeps the size set in the layout. */
	public static void setFontStyleWhitneySemiBold(Context context, TextView view, float textSize) {
		if (whitneySemiBold == null) {
			whitneySemiBold = Typeface.createFromAsset(context.getAssets(), "fonts/WhitneySemiBold.ttf");
		}
		setFont(view, whitneySemiBold, textSize);
	}

	public static void setFontStyleWhitneyMedium(Context context, TextView view, float textSize) {
		if (whitneyMedium == null) {
			whitneyMedium = Typeface.createFromAsset(context.getAssets(), "fonts/WhitneyMedium.ttf");
		}
		setFont(view, whitneyMedium, textSize);
	}

	public static void setFontStyleAsapBold(Context context, TextView view, float textSize) {
		if (asapBold == null) {
			asapBold = Typeface.createFromAsset(context.getAssets(), "fonts/AsapBold.ttf");
		}
		setFont(view, asapBold, textSize);
	}

	private static void setFont(TextView view, Typeface typeface, float textSize) {
		view.setTypeface(typeface);
		if (textSize != -1) {
			view.setTextSize(textSize);
		}
	}

	public static void showToast(Context context, String message) {
		Toast.makeText(context, message, Toast.LENGTH_SHORT).show();
	}

	public static int getColor(String colorString) {
		return Color.parseColor(colorString);
	}

	public static void hideSoftKeyBord(Context context, View view) {
		InputMethodManager imm = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
		imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
	}

	/* ---------------- Images ---------------- */

	/** Decodes the file down-sampled to about width x height; null if it can't be decoded. */
	public static Bitmap ShrinkBitmap(String filePath, int width, int height) {
		BitmapFactory.Options options = new BitmapFactory.Options();
		options.inJustDecodeBounds = true;
		BitmapFactory.decodeFile(filePath, options);
		options.inSampleSize = sampleSize(options, width, height);
		options.inJustDecodeBounds = false;
		return BitmapFactory.decodeFile(filePath, options);
	}

	public static Bitmap ShrinkBitmap(Context context, int drawableResId, int width, int height) {
		BitmapFactory.Options options = new BitmapFactory.Options();
		options.inJustDecodeBounds = true;
		BitmapFactory.decodeResource(context.getResources(), drawableResId, options);
		options.inSampleSize = sampleSize(options, width, height);
		options.inJustDecodeBounds = false;
		return BitmapFactory.decodeResource(context.getResources(), drawableResId, options);
	}

	private static int sampleSize(BitmapFactory.Options options, int width, int height) {
		int heightRatio = (int) Math.ceil(options.outHeight / (float) height);
		int widthRatio = (int) Math.ceil(options.outWidth / (float) width);
		return Math.max(1, Math.max(heightRatio, widthRatio));
	}

	/** Any drawable as a bitmap, drawn at its own size (96 x 96 when it has none). */
	public static Bitmap getAppIcon(Context context, Drawable icon) {
		if (icon instanceof BitmapDrawable && ((BitmapDrawable) icon).getBitmap() != null) {
			return ((BitmapDrawable) icon).getBitmap();
		}
		int width = icon.getIntrinsicWidth() > 0 ? icon.getIntrinsicWidth() : 96;
		int height = icon.getIntrinsicHeight() > 0 ? icon.getIntrinsicHeight() : 96;
		Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
		Canvas canvas = new Canvas(bitmap);
		icon.setBounds(0, 0, width, height);
		icon.draw(canvas);
		return bitmap;
	}

	/* ---------------- Dates ---------------- */

	/**
	 * HTML of the seven short day names, Sunday first, each in selectedColor when its digit
	 * (1 = Sunday ... 7 = Saturday) is in selectedDays, else in unselectedColor.
	 */
	public static String convertSelectedDaysToShortName(Context context, String selectedDays,
			String selectedColor, String unselectedColor) {
		String[] names = new DateFormatSymbols().getShortWeekdays();
		String html = "";
		for (int day = Calendar.SUNDAY; day <= Calendar.SATURDAY; day++) {
			String color = selectedDays.contains("" + day) ? selectedColor : unselectedColor;
			html += (day == Calendar.SUNDAY ? "" : " ") + "<font color=" + color + ">" + names[day] + "</font>";
		}
		return html;
	}

	/** E.g. "5 minutes ago", for a time secondsAgo seconds back. */
	public static String getTimeDifferenceInWordsAgo(Context context, long secondsAgo) {
		long now = System.currentTimeMillis();
		return DateUtils.getRelativeTimeSpanString(now - secondsAgo * 1000, now, DateUtils.SECOND_IN_MILLIS).toString();
	}
}
