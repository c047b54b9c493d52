/*
 * Reacts to package installs and removals. On an install, when the new-app dialog setting is on, a
 * package whose name contains "quaridor.applockzilla" is applied as a theme through the shared
 * settings, except for one excluded name. Any other package not already in the stored launcher
 * list gets NewAppInstalledDialogActivity after 2 s, and the list is rebuilt. On a removal the
 * list is rebuilt and the package is deleted from the locked-app table.
 */
package quaridor.applockzilla.servicesandreceivers;

import quaridor.applockzilla.NewAppInstalledDialogActivity;
import quaridor.applockzilla.utils.Constants;
import quaridor.applockzilla.utils.DatabaseHelper;
import quaridor.applockzilla.utils.DatabaseManager;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.os.Handler;
import android.util.Log;
import android.widget.Toast;

import java.util.List;

public class NewAppInstallListener extends BroadcastReceiver {

    @Override
    public void onReceive(final Context context, Intent intent) {
        if (intent.getAction().equals(Intent.ACTION_PACKAGE_ADDED)) {
            Log.d("DDDD", "ISTALL");
            final SharedPreferences sharedPrefSettings = context.getSharedPreferences(Constants.SHARED_PREF_SETTINGS,
                    Context.MODE_PRIVATE);
            boolean isShowAddNewInstalledAppDialog =
                    sharedPrefSettings.getBoolean(Constants.SETTINGS_ADD_NEW_INSTALLED_APP_DIALOG, true);
            if (isShowAddNewInstalledAppDialog) {
                Log.d("AAA", "" + getPackageName(intent));
                final String packageName = getPackageName(intent);
                if (packageName.contains("quaridor.applockzilla")) {
                    if (!packageName.equalsIgnoreCase("quaridor.applockzilla.SystemProtection")) {
                        DatabaseHelper dbh = new DatabaseHelper(context);
                        DatabaseHelper.initializeInstance(context, dbh);
                        // The theme name is read only to show it in the toast; the two commits
                        // then turn theming on and record this package as the active theme.
                        String themeName = dbh.getThemeNameFromPackageName(context, packageName);
                        Toast.makeText(context,
                                themeName + " Applied",
                                Toast.LENGTH_LONG).show();
                        sharedPrefSettings.edit().putBoolean(Constants.IS_THEME_ENABLED, true).commit();
                        sharedPrefSettings.edit().putString(Constants.ENABLED_THEME_PACKAGENAME, packageName).commit();
                    }
                } else {
                    String preAllPackage = sharedPrefSettings.getString(Constants.ALL_PACKAGES_NAME, "");
                    Log.d("PPP", preAllPackage + " ");
                    // The stored string holds launcher packages joined by "#", so a package
                    // already listed gets no dialog.
                    if (!preAllPackage.contains(packageName + "#")) {
                        Log.d("TTT", " time ");

                        // show the dialog for the new package after a short delay
                        Handler handler = new Handler();
                        // The Handler posts to the thread the receiver runs on, and the dialog
                        // opens 2 s later. FLAG_ACTIVITY_NEW_TASK is needed because a receiver's
                        // context is not an activity.
                        handler.postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                Intent i = new Intent(context, NewAppInstalledDialogActivity.class);
                                i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                                i.putExtra("package", packageName);
                                context.startActivity(i);
                            }
                        }, 2000);
                    }

                    // The list is rebuilt after the check above, so the new package counts as
                    // known next time. The rebuild runs on its own thread and can finish after
                    // onReceive returns.
                    savePackageName(context, sharedPrefSettings);
                }
            }
        }

        if (intent.getAction().equals(Intent.ACTION_PACKAGE_REMOVED)) {
            Log.d("DDDD", "UNISTALL " + getPackageName(intent));
            final SharedPreferences sharedPrefSettings = context.getSharedPreferences(Constants.SHARED_PREF_SETTINGS,
                    Context.MODE_PRIVATE);
            savePackageName(context, sharedPrefSettings);
            DatabaseManager.deleteLockedApplication(context, getPackageName(intent));
        }
    }

    /**
     * Package broadcasts carry a "package:" data URI whose scheme-specific part is the package
     * name; the result is null when the intent has no data.
     */
    String getPackageName(Intent intent) {
        Uri uri = intent.getData();
        String pkgName = uri != null ? uri.getSchemeSpecificPart() : null;
        return pkgName;
    }

    /**
     * Stores the package of every launcher activity, each followed by "#", for example "a.b#c.d#";
     * a package with several launcher activities appears more than once.
     */
    private void savePackageName(final Context context, final SharedPreferences sharedPrefSettings) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                Intent mainIntent = new Intent(Intent.ACTION_MAIN, null);
                mainIntent.addCategory(Intent.CATEGORY_LAUNCHER);
                List<ResolveInfo> pkgAppsList = context.getPackageManager().queryIntentActivities(mainIntent, 0);
                String packageString = "";
                for (int j = 0; j < pkgAppsList.size(); j++) {
                    String pkg = pkgAppsList.get(j).activityInfo.packageName;
                    packageString += pkg + "#";
                }
                sharedPrefSettings.edit().putString(Constants.ALL_PACKAGES_NAME, packageString).commit();
            }
        }).start();
    }
}
