/*
 * Device admin receiver whose enable and disable callbacks switch the lock setting through
 * Utils.enableLockSettingForLollipop, while onReceive only logs the action before the base class
 * dispatches it.
 */
package quaridor.applockzilla.servicesandreceivers;

import quaridor.applockzilla.utils.Debugger;
import quaridor.applockzilla.utils.Utils;

import android.app.admin.DeviceAdminReceiver;
import android.content.Context;
import android.content.Intent;
import android.util.Log;

public class DeviceAdmin extends DeviceAdminReceiver{
	
    @Override
    public void onReceive(Context context, Intent intent) {
    	Log.e("dax", "onReceive intent :" + intent);
    	// If getAction throws, action stays empty, matches neither disable action and takes the
    	// "yatta no" branch.
    	String action ="";
    	try{
    		action  = intent.getAction();
    		Log.e("dax", "action :" + action);
    	}catch (Exception e) {
			e.printStackTrace();
		}
    	if (action.equalsIgnoreCase("android.app.action.DEVICE_ADMIN_DISABLE_REQUESTED") || 
    			action.equalsIgnoreCase("android.app.action.DEVICE_ADMIN_DISABLED")) {
    		Debugger.logD("yatta");
		}else {
			Debugger.logD("yatta no");
		}
    	// The base class turns the intent into the onEnabled, onDisabled and onDisableRequested
    	// callbacks below.
    	super.onReceive(context, intent);
    }
    
    @Override
    public void onEnabled(Context context, Intent intent) {
    	Log.e("dax", "onEnabled");
    	Utils.enableLockSettingForLollipop(context, true);
    }
    
    @Override
    public void onDisabled(Context context, Intent intent) {
    	Log.e("dax", "onDisabled");
    	Utils.enableLockSettingForLollipop(context, false);
    }
    
    @Override
    public CharSequence onDisableRequested(Context context, Intent intent) {
    	Log.e("dax", "onDisableRequested");
    	// Returning the base result keeps the system's default disable prompt.
    	return super.onDisableRequested(context, intent);
    }
	
}
