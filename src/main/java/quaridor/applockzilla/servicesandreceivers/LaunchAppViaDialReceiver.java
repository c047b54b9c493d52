package quaridor.applockzilla.servicesandreceivers;

import quaridor.applockzilla.utils.Constants;
import quaridor.applockzilla.utils.Debugger;
import quaridor.applockzilla.utils.Utils;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;

/***
 * This is receiver which launches lock type activity by using a short code via dial pad
 * 
 * This receiver is called whenever user tries to call a number. 
 * At that time, if this receiver receives,  it will check whether dialed number is matching with short code set by user or not. If it is set, then launch lock type activity.
 */
public class LaunchAppViaDialReceiver extends BroadcastReceiver {

	@Override
	public void onReceive(Context context, Intent intent) {
		Bundle bundle = intent.getExtras();
		// Broadcasts without extras are ignored, so no call is cancelled.
		if (bundle != null) {
			String phoneNubmer = intent.getStringExtra(Intent.EXTRA_PHONE_NUMBER);
			Debugger.logD("phonenumber " + phoneNubmer);
			SharedPreferences sharedPrefSettings = context.getSharedPreferences(Constants.SHARED_PREF_SETTINGS, Context.MODE_PRIVATE);
			// This defaults to enabled like the dial pad receiver. The default code below,
			// however, means a call can match here even when the dial pad receiver sees no stored
			// code.
			boolean isDialpadEnabled = sharedPrefSettings.getBoolean(Constants.SETTINGS_HIDE_APPLICATION_ICON_ENABLED, true);
			if (isDialpadEnabled) {
				String dialpadValue = sharedPrefSettings.getString(Constants.SETTINGS_HIDE_APP_ICON_VALUE, "*#123123#*");
				Debugger.logD("dialpadValue " + dialpadValue);
				// The match is exact and case-sensitive, with no trimming or number formatting.
				if (phoneNubmer != null && phoneNubmer.equals(dialpadValue)) {
					setResultData(null); // clearing the result data cancels the outgoing call
					Utils.launchLockActivityBeforeSelfApplication(context);
				}
			}
		}

	}
}
