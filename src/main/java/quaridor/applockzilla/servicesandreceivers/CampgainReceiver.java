/*
 * Saves the install referrer string, when the broadcast carries a "referrer" extra, into the
 * settings preferences under USER_SOURCE; broadcasts without it are ignored.
 */
package quaridor.applockzilla.servicesandreceivers;

import quaridor.applockzilla.utils.Constants;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.util.Log;

public class CampgainReceiver extends BroadcastReceiver {
	@Override
	public void onReceive(Context context, Intent intent) {
		Log.e("Campgain", "Received Install Referrer...");
		if (intent != null && intent.getExtras() != null
				&& intent.getExtras().containsKey("referrer")) {
			Log.e("Referrer", intent.getExtras().getString("referrer"));
			Log.i("Extras", intent.getExtras().toString());
			SharedPreferences preferences = context.getSharedPreferences(Constants.SHARED_PREF_SETTINGS, Context.MODE_PRIVATE);
			// commit writes synchronously, so the value is on disk before onReceive returns; a
			// later referrer overwrites an earlier one.
			preferences.edit().putString(Constants.USER_SOURCE, intent.getExtras().getString("referrer")).commit();
		}
	}

}
