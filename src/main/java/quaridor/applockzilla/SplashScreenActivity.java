/*
 * Runs at launch to prepare app-wide state and then hands off to the right first screen. In order,
 * it relaxes StrictMode, initialises the shared image loader, sends user details, drops a stale
 * theme selection, starts the app-info loading service, clears expired promo data and applies a
 * saved language. It then opens either the set-password screen or the lock screen and finishes
 * itself. All persisted state comes from, and goes back to, the settings SharedPreferences file.
 */
package quaridor.applockzilla;

import quaridor.applockzilla.objects.Language;
import quaridor.applockzilla.servicesandreceivers.LoadApplicationInfoData;
import quaridor.applockzilla.utils.Constants;
import quaridor.applockzilla.utils.Utils;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.os.Build;
import android.os.Bundle;
import android.os.StrictMode;
import android.text.TextUtils;
import android.view.Window;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;

import java.util.Date;
import java.util.Locale;

public class SplashScreenActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.activity_main);
        // Permitting everything stops StrictMode from flagging disk or network work that runs
        // synchronously on the main thread in this method.
        if (Build.VERSION.SDK_INT >= 9) {
			StrictMode.ThreadPolicy policy = new StrictMode.ThreadPolicy.Builder()
					.permitAll().build();
			StrictMode.setThreadPolicy(policy);
		}
        // The image loader singleton is configured here, before any later screen is launched.
        ImageLoaderConfiguration config = new ImageLoaderConfiguration.Builder(
				getContext()).build();
		ImageLoader.getInstance().init(config);

        SharedPreferences sharedPrefSettings = getSharedPreferences(Constants.SHARED_PREF_SETTINGS, Context.MODE_PRIVATE);

        sendUserDetailsOnServer();

        String packagename = sharedPrefSettings.getString(Constants.ENABLED_THEME_PACKAGENAME, "");
        boolean isPackageAvailable = Utils.isPackageExist(getContext(), packagename);
        String themeVer = Utils.getPackageVer(getContext(), packagename);
        // A theme whose package is absent, or reports version "-1" or "1.0", is switched off and
        // its package name cleared. The two settings are committed in separate edits.
        if (!isPackageAvailable || themeVer.equalsIgnoreCase("-1") || themeVer.equalsIgnoreCase("1.0")) {
            sharedPrefSettings.edit().putBoolean(Constants.IS_THEME_ENABLED, false).commit();
            sharedPrefSettings.edit().putString(Constants.ENABLED_THEME_PACKAGENAME, "").commit();
        }

        // Uses the application context so the started service is not tied to this short-lived
        // activity.
        LoadAppData(getApplicationContext());

        // The expiry is read as epoch milliseconds; once the current time passes it, the expiry,
        // promo code and user type are all reset to empty strings.
        String expiryDate = sharedPrefSettings.getString("expirationDate", "");
        if (!TextUtils.isEmpty(expiryDate)) {
            Long expiry = Long.valueOf(expiryDate);
            if (new Date().getTime() > expiry) {
                sharedPrefSettings.edit().putString("expirationDate", "").commit();
                sharedPrefSettings.edit().putString("promoCode", "").commit();
                sharedPrefSettings.edit().putString("userType", "").commit();
            }
        }

        String lang = sharedPrefSettings.getString(Constants.SETTINGS_MULTI_LANG, Language.DEFAULT.toString());
        // Only a non-default language changes the process default locale and the application
        // resources, so later screens pick it up.
        if (!lang.equals(Language.DEFAULT.toString())) {
            Locale locale = new Locale(lang);
            Locale.setDefault(locale);
            Configuration config1 = new Configuration();
            config1.locale = locale;
            getApplicationContext().getResources().updateConfiguration(config1, null);
        }

        String applicationType = sharedPrefSettings.getString(Constants.SETTINGS_APPLICATION_TYPE, Constants.SETTINGS_APPLICATION_TYPE_NEW);
        // A missing setting defaults to the new-install value, so a first run always goes to the
        // set-password screen.
        if (applicationType.equalsIgnoreCase(Constants.SETTINGS_APPLICATION_TYPE_NEW)) {
            Intent intent = new Intent(this, LockScreenActivitySetPassword.class);
            intent.putExtra(Constants.PASSWORD_SCREEN_TYPE,
                    Constants.PASSWORD_SCREEN_TYPE_SET_PASSWORD);
            startActivity(intent);
        } else {
            Utils.launchLockActivityBeforeSelfApplication(this);
        }
        // Finishing removes the splash screen from the back stack once the next screen is started.
        finish();
        System.gc();
    }

    /**
     * Any failure is caught and printed so the launch sequence carries on.
     */
    private void sendUserDetailsOnServer() {
        try {
            Utils.sendUserDetails(this);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    Context getContext() {
        return this;
    }

    /**
     * Static so it can be called from other places; an exception from startService is printed, not
     * rethrown.
     */
    public static void LoadAppData(Context context) {
        try {
            Intent i = new Intent(context, LoadApplicationInfoData.class);
            context.startService(i);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

}
