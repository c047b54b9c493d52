/*
 * Watches which app is in the foreground and shows a lock screen or a fake dialog when a locked
 * app comes to the front. A screen on/off receiver and onStartCommand start or stop a Timer that
 * calls checkForLockedApplications every 500 ms. That method finds the top package (usage stats on
 * Lollipop and later, running tasks before) and, when the package changes, hands it to
 * onActivityStarting. onActivityStarting matches the package against the "#"-separated static
 * lists and maps, consults the relock policy and calls blockActivity to launch the lock UI. Static
 * fields, readable by other classes, hold the locked lists, the last seen package and activity,
 * and several flags.
 */
package quaridor.applockzilla.servicesandreceivers;

import quaridor.applockzilla.FakeDialogActivity;
import quaridor.applockzilla.utils.Constants;
import quaridor.applockzilla.utils.DatabaseHelper;
import quaridor.applockzilla.utils.DatabaseManager;
import quaridor.applockzilla.utils.Utils;

import android.annotation.TargetApi;
import android.app.ActivityManager;
import android.app.Service;
import android.app.admin.DevicePolicyManager;
import android.app.usage.UsageStats;
import android.app.usage.UsageStatsManager;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.IBinder;
import android.util.Base64;
import android.util.Log;

import java.io.ByteArrayOutputStream;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.List;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;

public class LockService extends Service {

    /**
     * Extra read by onStartCommand; when true the service cancels its timer and stops itself, and
     * onDestroy then does not start it again.
     */
    public static final String EXTRA_SHOULD_STOP = "should_stop";

    /**
     * Package seen on the previous tick. checkForLockedApplications only acts when the top package
     * differs from it, so an app that stays on screen is not blocked again on every tick. stopLock
     * clears it so the first app after screen on is checked afresh.
     */
    public static String lastRunningPackageName = "";
    public static String lastRunningActivityName = "";

    /**
     * Keys are "#"-separated package lists and values are "type###value" strings;
     * onActivityStarting and blockActivity read them. fakeMap has the same shape, takes priority
     * in blockActivity, and a match there forces the fake dialog.
     */
    public static Map<String, String> map;
    public static Map<String, String> fakeMap;

    public static boolean passwordenterbyuserconfirmflag = false;

    /**
     * Locked packages joined by "#". Checks prepend "#" and search for "#pkg#", so the last entry
     * only matches when the stored string ends with "#".
     */
    public static String lockedApplicationList = "";
    public static String lockedApplicationwithfakedialog = "";

    private static final String TAG = "LockService";
    /**
     * Width of the usage-stats query window, 30 s back from now; if no app was used in that window
     * the tick does nothing.
     */
    private static final int INTERVAL_USAGE_STATS_MILLIS = 30000;
    private ActivityManager activityManager;
    private UsageStatsManager mUsageStatsManager;
    ComponentName component;
    public ArrayList<String> launcherActivityArray;
    /**
     * Gates the device-admin screen check below; this class only ever sets it back to true.
     */
    public static boolean ischeckingEnableforDeviceAdmin = true;
    SharedPreferences sharedPrefSettings;
    /**
     * Reset to false each time a new foreground package is handed to onActivityStarting.
     */
    public static boolean isCorrectPasswordEntered = false;
    public static boolean isdeviceAdminOpen = false;

    /**
     * Sorts by last use, newest first, because rhs and lhs are swapped, so element 0 is the most
     * recently used package.
     */
    static Comparator<UsageStats> RECENT_USAGE_COMPARATOR = new Comparator<UsageStats>() {
        @Override
        @TargetApi(Build.VERSION_CODES.LOLLIPOP)
        public int compare(UsageStats lhs, UsageStats rhs) {
            return Long.compare(rhs.getLastTimeUsed(), lhs.getLastTimeUsed());
        }
    };
    private boolean mShouldStopService;

    public static String packageName;

    String activityName;

    /**
     * Screen on restarts polling; screen off stops it and empties the unlocked-until-screen-off
     * list used by checkForRelockPolicy.
     */
    BroadcastReceiver mReceiver = new BroadcastReceiver() {

        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent.getAction().equals(Intent.ACTION_SCREEN_ON)) {
                startLock();
            } else if (intent.getAction().equals(Intent.ACTION_SCREEN_OFF)) {
                stopLock();
                resetRelockPolicy();

            }
        }
    };
    private Timer mTimer;

    /**
     * Registers the screen receiver, loads the home-screen packages that onActivityStarting never
     * locks, and prepares the database helper; polling itself only starts from onStartCommand or a
     * screen-on broadcast.
     */
    @Override
    public void onCreate() {
        super.onCreate();

        IntentFilter filter = new IntentFilter(Intent.ACTION_SCREEN_ON);
        filter.addAction(Intent.ACTION_SCREEN_OFF);
        registerReceiver(mReceiver, filter);
        activityManager = (ActivityManager) getSystemService(ACTIVITY_SERVICE);
        sharedPrefSettings = getContext().getSharedPreferences(Constants.SHARED_PREF_SETTINGS, Context.MODE_PRIVATE);
        launcherActivityArray = getLauncherActivities();
        DatabaseHelper dbh = new DatabaseHelper(getContext());
        DatabaseHelper.initializeInstance(getContext(), dbh);
        dbh.setMultiplePasswordArray();
        dbh.close();

        //set up everything again
        Utils.restartCHeckingAndUpdateApps(this);
    }

    /**
     * Empties the list of packages left unlocked until screen off, but only while the service
     * setting is on; the LIMIT_TIME_UPTO_LOCK branch of checkForRelockPolicy reads this list.
     */
    private void resetRelockPolicy() {
        boolean isServiceEnable = sharedPrefSettings.getBoolean(Constants.SETTINGS_SERVICE_ENABLED, false);
        if (isServiceEnable == true) {
            sharedPrefSettings.edit().putString(Constants.SETTINGS_RELOCK_LOCK_OFF_VALUE, "").commit();
        }
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // A null intent, as when the system recreates a sticky service, counts as a start request.
        mShouldStopService = intent != null && intent.getBooleanExtra(EXTRA_SHOULD_STOP, false);
        Log.d(TAG, "onStartCommand should stop service : " + mShouldStopService);
        int returnValue;

        // Stopping returns START_NOT_STICKY so the system does not recreate the service; starting
        // returns START_STICKY so it does.
        if (mShouldStopService) {
            stopLock();
            stopSelf();
            returnValue = START_NOT_STICKY;
        } else {
            startLock();
            returnValue = START_STICKY;
        }

        return returnValue;
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    /**
     * Cancels polling under the same class lock as startLock, then forgets the last package and
     * activity so the next start treats the first foreground app as new.
     */
    private void stopLock() {
        synchronized (LockService.class) {
            if (mTimer != null) {
                mTimer.cancel();
            }
        }
        lastRunningPackageName = "";
        lastRunningActivityName = "";
    }

    /**
     * Cancels any earlier timer before creating a new one so that at most one polling task runs.
     * The task starts at once and repeats every 500 ms on the timer thread; exceptions are caught
     * and printed, because an uncaught exception would end the Timer thread and stop polling.
     */
    private void startLock() {
        synchronized (LockService.class) {
            if (mTimer != null) {
                mTimer.cancel();
            }
            mTimer = new Timer();
            mTimer.scheduleAtFixedRate(new TimerTask() {
                @Override
                public void run() {

                    try {
                        checkForLockedApplications();

                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }, 0, 500);
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Unless the last start intent asked to stop, the service starts itself again so that
        // locking continues after it is destroyed.
        stopLock();
        unregisterReceiver(mReceiver);
        if (!mShouldStopService) {
            startService(new Intent(this, LockService.class));
        }
    }

    private void checkForLockedApplications() {
        // On Lollipop and later the top package is the most recently used one in the last 30 s,
        // and activityName is left empty, so the activity-name checks below can only match on
        // older releases. Example: stats for A (last used at 100) and B (at 200) sort to [B, A],
        // so B is taken. With no stats the tick returns without changing any state.
        if (Utils.hasLollipop()) {
            if (mUsageStatsManager == null) {
                mUsageStatsManager = (UsageStatsManager) getSystemService(Context.USAGE_STATS_SERVICE);
            }
            long endTimeMillis = System.currentTimeMillis();
            long beginTimeMillis = endTimeMillis - INTERVAL_USAGE_STATS_MILLIS;
            List<UsageStats> usageStats = mUsageStatsManager.queryUsageStats(UsageStatsManager.INTERVAL_BEST, beginTimeMillis, endTimeMillis);
            if (usageStats != null && usageStats.size() > 0) {
                Collections.sort(usageStats, RECENT_USAGE_COMPARATOR);
                packageName = usageStats.get(0).getPackageName();
                activityName = "";
            } else {
                return;
            }
        } else {
            // getRunningTasks(1) asks only for the top task; its top activity supplies both the
            // package and the class name.
            component = activityManager.getRunningTasks(1).get(0).topActivity;
            packageName = component.getPackageName();
            activityName = component.getClassName();
        }
        Log.d(TAG, "Top stack : " + packageName);
        // A move from the package installer straight to the settings package sets
        // isdeviceAdminOpen; this class never clears it.
        if (lastRunningPackageName.equalsIgnoreCase("com.android.packageinstaller") && packageName.equalsIgnoreCase("com.android.settings")) {
            isdeviceAdminOpen = true;
        }
        // Acts only when the top package changed and does not contain this app's own package name,
        // so this app's own screens never start a new check.
        if (!lastRunningPackageName.equals(packageName) && !packageName.contains(getPackageName())) {
            // When the device-admin activation screen newly comes to the front while the check
            // flag is set and this app's admin is active, the lock screen is shown over it with
            // the settings package's label and icon.
            if (activityName.equalsIgnoreCase("com.android.settings.DeviceAdminAdd") && LockService.ischeckingEnableforDeviceAdmin && !lastRunningActivityName.equalsIgnoreCase("com.android.settings.DeviceAdminAdd")) {
                DevicePolicyManager mDPM = (DevicePolicyManager) getContext().getSystemService(Context.DEVICE_POLICY_SERVICE);

                ComponentName mAdminName = new ComponentName(getContext(), DeviceAdmin.class);
                if (mDPM.isAdminActive(mAdminName)) {

                    Log.d("111AAA", packageName + "   " + activityName);
                    // No fake dialog is requested here, but blockActivity still switches to one if
                    // a fakeMap key lists the package.
                    String fakedialog = "0";
                    String appName, image;
                    try {
                        ApplicationInfo app = getPackageManager().getApplicationInfo(packageName, 0);
                        Drawable icon = getPackageManager().getApplicationIcon(app);
                        appName = (String) getPackageManager().getApplicationLabel(app);
                        Bitmap bitmap = ((BitmapDrawable) icon).getBitmap();
                        ByteArrayOutputStream stream = new ByteArrayOutputStream();
                        bitmap.compress(Bitmap.CompressFormat.PNG, 100, stream);
                        byte[] byteArray = stream.toByteArray();
                        image = Base64.encodeToString(byteArray, Base64.NO_WRAP);
                    } catch (PackageManager.NameNotFoundException e) {
                        e.printStackTrace();
                        return;
                    }

                    blockActivity(packageName, activityName, appName, image, fakedialog);
                }
            }
            // Any screen other than the admin screen and this app's lock screen re-arms the
            // device-admin check.
            if (!activityName.equalsIgnoreCase("com.android.settings.DeviceAdminAdd") && !activityName.equalsIgnoreCase("quaridor.applockzilla.LockScreenActivity"))
            {

                ischeckingEnableforDeviceAdmin = true;

            }

            // If the previous top package was this app itself, for example its lock screen, the
            // new package passes without a check; otherwise the password flag is reset and the
            // package is checked.
            if (!lastRunningPackageName.equalsIgnoreCase(getPackageName())) {
                isCorrectPasswordEntered = false;
                onActivityStarting(packageName, activityName);
            }
            lastRunningPackageName = packageName;
            lastRunningActivityName = activityName;
            // After either of these two screens the last package is recorded as the settings
            // package, so a following switch to the settings package is not seen as a change and
            // is not checked.
            if (activityName.equalsIgnoreCase("com.cyanogenmod.trebuchet.preference.Preferences") || activityName.equalsIgnoreCase("com.tmobile.themechooser.ThemeChooser")) {
                lastRunningPackageName = "com.android.settings";
            }
        }
    }


    private Context getContext() {
        return this;
    }

    /**
     * Locks packageName unless it is a home-screen package. It counts as locked when it is in
     * lockedApplicationList, when the lock-all remote setting is on, or when any key of map lists
     * it; it then shows the lock UI unless the relock policy still covers it. Runs synchronized on
     * the service instance and prints any exception instead of throwing it.
     */
    private void onActivityStarting(String packageName, String activityName) {
        try {
            synchronized (this) {
                if (!launcherActivityArray.contains(packageName)) {
                    boolean isActivityLocked = false;
                    boolean remoteServiceEnabled = sharedPrefSettings.getBoolean(Constants.SETTING_REMOTE_IS_ENABLED_LOCK_ALL_APP, false);
                    // Example: the list "a.b#c.d#" becomes "#a.b#c.d#", which contains "#c.d#" but
                    // not "#c#", so a mere prefix of a package name does not match.
                    if (("#" + lockedApplicationList).contains("#" + packageName + "#") || remoteServiceEnabled) {
                        isActivityLocked = true;
                    } else {
                        if (!map.isEmpty()) {
                            for (String key : map.keySet()) {
                                // A key matches when one of its "#"-separated entries equals the package name.
                                String activity = key + "#";
                                if (("#" + activity).contains("#" + packageName + "#")) {
                                    isActivityLocked = true;
                                    break;
                                }
                            }
                        }
                    }
                    Log.d(TAG, "Should block " + isActivityLocked);
                    if (isActivityLocked) {
                        String fakedialog = "0";
                        String appName, image;
                        try {
                            ApplicationInfo app = getPackageManager().getApplicationInfo(packageName, 0);
                            Drawable icon = getPackageManager().getApplicationIcon(app);
                            appName = (String) getPackageManager().getApplicationLabel(app);
                            // The icon becomes a bitmap, is PNG-compressed and is Base64-encoded
                            // without line breaks so it can travel as a string extra to the lock
                            // screen.
                            Bitmap bitmap = Utils.getAppIcon(getContext(), icon);
                            ByteArrayOutputStream stream = new ByteArrayOutputStream();
                            bitmap.compress(Bitmap.CompressFormat.PNG, 100, stream);
                            byte[] byteArray = stream.toByteArray();
                            image = Base64.encodeToString(byteArray, Base64.NO_WRAP);
                        } catch (PackageManager.NameNotFoundException e) {
                            e.printStackTrace();
                            return;
                        }
                        // Packages in the fake-dialog list get FakeDialogActivity instead of the
                        // normal lock screen.
                        if (("#" + lockedApplicationwithfakedialog).contains("#" + packageName + "#")) {
                            fakedialog = "1";
                        }

                        if (checkForRelockPolicy(packageName)) {//apps is relocked just update last time and don't show any activity
                            DatabaseManager.updateLastOpenTimeOfLockedApplicationHavingPackgeName(getContext(), packageName);

                        } else {
                            blockActivity(packageName, activityName, appName, image, fakedialog);
                        }
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * @param packageString
     * @return : false if the relock policy is disabled, the app is past its relock time OR no such app exist
     * true for other cases
     */
    private boolean checkForRelockPolicy(String packageString) {
        // The timeout defaults to 30 and is added to a stored last-open time, which is compared
        // with the current time in seconds (milliseconds divided by 1000).
        int relockTimeoutSharedPref = sharedPrefSettings.getInt(Constants.SETTINGS_RELOCK_TIMEOUT, 30);
        boolean relockPolicyEnabled = sharedPrefSettings.getBoolean(Constants.SETTINGS_RELOCK_POLICY, false);
        if (!relockPolicyEnabled) {
            return false;
        } else {
            int relockType = sharedPrefSettings.getInt(Constants.SETTINGS_RELOCK_TIMEOUT_STRING, 0);
            // In this mode an app stays unlocked while its name is in the stored list, which is
            // cleared on screen off. The match is an exact match on a "##"-separated entry.
            if (relockType == Constants.LIMIT_TIME_UPTO_LOCK) {
                String s = sharedPrefSettings.getString(Constants.SETTINGS_RELOCK_LOCK_OFF_VALUE, "");
                // Example: a stored "##a.b##c.d" becomes "##a.b##c.d##", which contains "##c.d##",
                // so c.d stays unlocked.
                return (s + "##").contains("##" + packageString + "##");

            } else {
                String lastOpenTime = DatabaseManager.getlastOpenTimeOfApplication(getContext(), packageString);
                if (lastOpenTime.equalsIgnoreCase("-1") || lastOpenTime.equalsIgnoreCase("")) {//app is not found in database
                    return false;
                }
                long lastOpenTimeInLong = Long.valueOf(lastOpenTime);
                // Example: last open at 1000 with timeout 30 gives noLockTime 1030; at 1025 the
                // result is true and the app stays unlocked, at 1031 it is false and the lock is
                // shown again.
                long noLockTime = lastOpenTimeInLong + relockTimeoutSharedPref;
                long currentTimeLong = new Date().getTime() / 1000;
                Log.e("RELOCK", "1 lastOpenTimeInLong : " + lastOpenTimeInLong);
                Log.e("RELOCK", "1 relockTimeoutSharedPref : " + relockTimeoutSharedPref);
                Log.e("RELOCK", "1 currentTimeLong : " + currentTimeLong);
                Log.e("RELOCK", "1 deff : " + (currentTimeLong - noLockTime));
                return currentTimeLong <= noLockTime;
            }
        }
    }

    /**
     * Picks the lock type, the lock value and which screen to show. It starts from the global lock
     * type and the fakedialog passed in. A fakeMap key listing the package overrides both and
     * forces the fake dialog; otherwise a map key listing it sets its own type and value and
     * forces the normal screen. A value "T###V" gives type T and value V. The loops do not break,
     * so when several keys match, the last one iterated wins.
     */
    private void blockActivity(String packageName, String activityName, String appName, String image, String fakedialog) {
        String typeOfLock = sharedPrefSettings.getString(Constants.LOCK_TYPE, Constants.LOCK_TYPE_PASSWORD);
        boolean isMulti = false;
        String lockValue = "";
        if (!fakeMap.isEmpty()) {
            for (String key : fakeMap.keySet()) {
                if (("#" + key + "#").contains("#" + packageName + "#")) {
                    String value = fakeMap.get(key);
                    String typeValue[] = value.split("###");
                    typeOfLock = typeValue[0];
                    lockValue = typeValue[1];
                    fakedialog = "1";
                    isMulti = true;
                }
            }
        }
        if (!isMulti) {
            if (!map.isEmpty()) {
                for (String key : map.keySet()) {
                    if (("#" + key + "#").contains("#" + packageName + "#")) {
                        String value = map.get(key);
                        Log.d("KEY", key + " " + value);
                        String typeValue[] = value.split("###");
                        typeOfLock = typeValue[0];
                        lockValue = typeValue[1];
                        isMulti = true;
                        fakedialog = "0";
                    }
                }
            }
        }
        Log.d(TAG, "Blocked " + packageName);
        // FakeDialogActivity needs FLAG_ACTIVITY_NEW_TASK because a service is not an activity
        // context. It receives the package, activity, app name, Base64 icon and lock settings as
        // extras; otherwise Utils launches the regular lock screen with the same data.
        if (fakedialog.equalsIgnoreCase("1")) {
            Intent i = new Intent(getContext(), FakeDialogActivity.class);
            i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            i.putExtra("locked activity appName", activityName).putExtra("locked package appName", packageName).putExtra("locked application appName", appName).putExtra("locked activity image", image)
                    .putExtra("isMulti", isMulti).putExtra("lockType", typeOfLock).putExtra("lockValue", lockValue);
            getContext().startActivity(i);
        } else {


            Utils.launchLockActivityBeforeOtherApplications(getContext(), typeOfLock, activityName, packageName, appName, image, isMulti, lockValue);


        }
    }

    /**
     * Collects the packages of activities that answer the home intent, which are the launchers;
     * returns null rather than an empty list when none are found.
     */
    public ArrayList<String> getLauncherActivities() {
        PackageManager pm = getPackageManager();
        final Intent i = new Intent(Intent.ACTION_MAIN);
        i.addCategory(Intent.CATEGORY_HOME);
        final List<ResolveInfo> lst = pm.queryIntentActivities(i, 0);
        if (lst == null)
            return null;
        else {
            ArrayList<String> list = new ArrayList<>();
            for (ResolveInfo resolveInfo : lst) {
                list.add(resolveInfo.activityInfo.packageName);
            }
            if (list.size() > 0) {
                return list;
            } else {
                return null;
            }
        }
    }
}
