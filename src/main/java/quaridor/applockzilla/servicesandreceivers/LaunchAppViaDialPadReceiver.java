package quaridor.applockzilla.servicesandreceivers;

import quaridor.applockzilla.utils.Constants;
import quaridor.applockzilla.utils.Debugger;
import quaridor.applockzilla.utils.Utils;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.text.TextUtils;

/***
 * This is receiver which launches lock type activity from the dial pad.
 * 
 *             If launching via dial pad is enabled and no short code has
 *             been set by the user, the lock type activity is launched.
 */
public class LaunchAppViaDialPadReceiver extends BroadcastReceiver {

	@Override
	public void onReceive(Context context, Intent intent) {
		SharedPreferences sharedPrefSettings = context.getSharedPreferences(Constants.SHARED_PREF_SETTINGS, Context.MODE_PRIVATE);
		// The feature counts as enabled when the setting has never been stored.
		boolean isDialpadEnabled = sharedPrefSettings.getBoolean(Constants.SETTINGS_HIDE_APPLICATION_ICON_ENABLED, true);
		Debugger.logD("isDialpadEnabled : " + isDialpadEnabled);
		if (isDialpadEnabled) {
			String dialpadValue = sharedPrefSettings.getString(Constants.SETTINGS_HIDE_APP_ICON_VALUE, "");
			Debugger.logD("dialpadValue : " + dialpadValue);
			// Launches only when no short code is stored. With a code set, the dial receiver
			// handles launching instead.
			if (TextUtils.isEmpty(dialpadValue)) {
				Utils.launchLockActivityBeforeSelfApplication(context);
			}
		}
	}
}
