package quaridor.applockzilla.servicesandreceivers;

import quaridor.applockzilla.utils.Constants;
import quaridor.applockzilla.utils.DatabaseHelper;
import quaridor.applockzilla.utils.Utils;

import android.R;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.AsyncTask;

import java.util.ArrayList;

public class StartupServiceReceiver extends BroadcastReceiver {

	@Override
	public void onReceive(Context context, Intent intent) {
		SharedPreferences sharedPrefSettings = context.getSharedPreferences(
				Constants.SHARED_PREF_SETTINGS, Context.MODE_PRIVATE);
		boolean isAutoStartProtection = sharedPrefSettings.getBoolean(
				Constants.SETTINGS_START_PROTECTION_REBOOT, false);
		boolean serviceEnabled = sharedPrefSettings.getBoolean(
				Constants.SETTINGS_SERVICE_ENABLED, true);

		
		if (intent.getAction().equals(Intent.ACTION_BOOT_COMPLETED)) {

			if (isAutoStartProtection && !serviceEnabled) {
				serviceEnabled = true;
				sharedPrefSettings.edit()
						.putBoolean(Constants.SETTINGS_SERVICE_ENABLED, serviceEnabled)
						.commit();
			}
			
			try {
				DatabaseHelper dbh = new DatabaseHelper(context);
				DatabaseHelper.initializeInstance(context, dbh);

			ArrayList<String>profileenablelist=dbh.getAllEnabledProfile();
			if(profileenablelist.size()>0)
			{
				new EnableProfileTask(context, profileenablelist).execute();
			}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		if (serviceEnabled) {
			Utils utls = new Utils();
			utls.restartCHeckingAndUpdateApps(context);
		}
	}

	///////////////////////////////////// AsynTask for Profile
	private class EnableProfileTask extends
			AsyncTask<String, Void, R.integer> {
		Context context;
		ArrayList<String> profileenablelist;
		
		public EnableProfileTask(Context context,ArrayList<String> profileenablelist) {
			this.context = context;
			this.profileenablelist=profileenablelist;
		}

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
		}

		@Override
		protected R.integer doInBackground(String... arg0) {
			if(profileenablelist.size()>0)
			{
				Utils utls = new Utils();
				for(int i=0;i<profileenablelist.size();i++)
				{
					try {
						utls.enableprofilealarm(profileenablelist.get(i),context);
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
			}
			return null;
		}

		@Override
		protected void onPostExecute(R.integer result) {
			super.onPostExecute(result);
		}
	}
}
