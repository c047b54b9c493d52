/*
 * Runs the app list loading on the IntentService worker thread, stores the result in the static
 * itemsData and signals waiting threads through a shared lock and completion flag. Other threads
 * call waitTillLoadData to block until the flag turns true or the timeout passes.
 */
package quaridor.applockzilla.servicesandreceivers;

import quaridor.applockzilla.objects.MyApplicationInfo;
import quaridor.applockzilla.utils.Utils;

import android.app.IntentService;
import android.content.Intent;
import android.os.IBinder;

import java.util.ArrayList;

public class LoadApplicationInfoData extends IntentService {

	private static final Object LOCK = new Object();
	/**
	 * Starts true, so a wait before any load returns true at once.
	 */
	private static volatile boolean isAppDataLoadingCompleted = true;

	public static ArrayList<MyApplicationInfo> itemsData;

	public LoadApplicationInfoData() {
		super("LoadApplicationInfoData");
	}

	@Override
	protected void onHandleIntent(Intent intent) {
		setAppDataLoaded(false);
		try {
			itemsData = Utils.loadApplicationDataForAppList(getApplicationContext());
			setAppDataLoaded(true);
		} catch (Exception e) {
			e.printStackTrace();
			// The flag stays false on failure, so waiters run out their timeout and get false.
			itemsData = null;
		}
	}

	/***************************************************
	 * Sets the loading state and wakes up any waiting threads
	 * 
	 ***************************************************/
	public void setAppDataLoaded(boolean isLoaded) {
		synchronized (LOCK) {
			isAppDataLoadingCompleted = isLoaded;
			LOCK.notifyAll();
		}
	}

	/******************************************************
	 * Wait till either list items fetched or waiting time exceeded
	 * 
	 *************************************************/
	public static boolean waitTillLoadData(long timeout) {
		synchronized (LOCK) {
			long startTime = System.currentTimeMillis();
			// A timeout of zero or less skips waiting and returns the current flag; an interrupt
			// is ignored and the loop resumes.
			while (System.currentTimeMillis() - startTime < timeout && isAppDataLoadingCompleted != true) {
				try {
					// Waits only for the remaining time, e.g. timeout 500 ms with 200 ms gone
					// waits 300 ms; at least 1 ms because wait(0) would block with no limit.
					LOCK.wait(Math.max(1, timeout - (System.currentTimeMillis() - startTime)));
				} catch (InterruptedException e) {
				}
			}
		}
		return isAppDataLoadingCompleted;
	}

	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}

	@Override
	public boolean onUnbind(Intent intent) {
		return super.onUnbind(intent);
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
	}
}
