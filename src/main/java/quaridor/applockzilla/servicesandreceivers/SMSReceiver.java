package quaridor.applockzilla.servicesandreceivers;

import quaridor.applockzilla.utils.Constants;
import quaridor.applockzilla.utils.Utils;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.telephony.SmsManager;
import android.telephony.SmsMessage;
import android.util.Log;

public class SMSReceiver extends BroadcastReceiver {

	final SmsManager sms = SmsManager.getDefault();

	public void onReceive(Context context, Intent intent) {

		Bundle bundle = intent.getExtras();        
		SharedPreferences sharedPrefSettings = context.getSharedPreferences( 
				Constants.SHARED_PREF_SETTINGS, Context.MODE_PRIVATE); 

		boolean serviceEnabled = sharedPrefSettings.getBoolean(Constants.SETTING_REMOTE_CONTROL_ENABLE,
				false); 

		if (serviceEnabled) { 

			if (bundle != null) { 

				try {
					Object[] pdusObj = (Object[]) bundle.get("pdus");
					for (int i = 0; i < pdusObj.length; i++) {

						SmsMessage currentMessage = SmsMessage

								.createFromPdu((byte[]) pdusObj[i]);
						String phoneNumber = currentMessage
								.getDisplayOriginatingAddress();

						String message = currentMessage.getDisplayMessageBody();

						Log.d("SmsReceiver", "senderNum: " + phoneNumber);

						String lockKeyword = sharedPrefSettings.getString(Constants.SETTING_REMOTE_LOCK_KEYWORD, "lock");
						String unlockKeyword = sharedPrefSettings.getString(Constants.SETTING_REMOTE_UNLOCK_KEYWORD, "unlock");
						String remoteCommand = sharedPrefSettings.getString(Constants.SETTING_REMOTE_LOCK_COMMAND, Constants.SETTING_REMOTE_LOCK_SELECTED_APP);
						
						////////////////////////////////////////// Locking Block /////////////////////////////
						if (message.equalsIgnoreCase(lockKeyword)) {
							if (remoteCommand.equalsIgnoreCase(Constants.SETTING_REMOTE_LOCK_SELECTED_APP)) {
								sharedPrefSettings.edit().putBoolean(Constants.SETTINGS_SERVICE_ENABLED, true).commit();
								Utils utls = new Utils();
								utls.startChecking(context);
								utls.updateWidgetButton(context, true);
								utls.restartCHeckingAndUpdateApps(context);
							}
							if (remoteCommand.equalsIgnoreCase(Constants.SETTING_REMOTE_LOCK_ALL_APP)) {
								sharedPrefSettings.edit().putBoolean(Constants.SETTING_REMOTE_IS_ENABLED_LOCK_ALL_APP, true).commit();
								sharedPrefSettings.edit().putBoolean(Constants.SETTINGS_SERVICE_ENABLED, true).commit();
								Utils utls = new Utils();	
								utls.startChecking(context);
								utls.updateWidgetButton(context, true);
								utls.restartCHeckingAndUpdateApps(context);
							}
						}
						////////////////////////////////////////// Unlocking Block /////////////////////////////		
						if (message.equalsIgnoreCase(unlockKeyword)) {
							sharedPrefSettings.edit().putBoolean(Constants.SETTINGS_SERVICE_ENABLED, false).commit();
							Utils utls = new Utils();			
							utls.stopChecking(context);
							utls.updateWidgetButton(context, false);
						}
					}

				} catch (Exception e) {
					Log.e("SmsReceiver", "Exception smsReceiver" + e);
				}
			} 

		} 

	}
}
