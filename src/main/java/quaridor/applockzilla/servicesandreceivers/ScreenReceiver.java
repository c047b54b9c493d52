package quaridor.applockzilla.servicesandreceivers;

import quaridor.applockzilla.utils.Constants;
import quaridor.applockzilla.utils.Debugger;
import quaridor.applockzilla.utils.Utils;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;

public class ScreenReceiver extends BroadcastReceiver {

	@Override
	public void onReceive(Context context, Intent intent) {
		Utils utls = new Utils();
		SharedPreferences sharedPrefSettings = context.getSharedPreferences(
				Constants.SHARED_PREF_SETTINGS, Context.MODE_PRIVATE);
		boolean isServiceEnable = sharedPrefSettings.getBoolean(
				Constants.SETTINGS_SERVICE_ENABLED, false);
		if (intent.getAction().equals(Intent.ACTION_SCREEN_OFF)) {
			Debugger.logD("Screen off");
			if (isServiceEnable) {
				sharedPrefSettings
						.edit()
						.putString(Constants.SETTINGS_RELOCK_LOCK_OFF_VALUE, "")
						.commit();
				utls.stopChecking(context);
			}

		} else if (intent.getAction().equals(Intent.ACTION_SCREEN_ON)) {
			utls.restartCHeckingAndUpdateApps(context);
			Debugger.logD("Screen on");

		}
	}

}
