package quaridor.applockzilla;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.bluetooth.BluetoothAdapter;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.WifiManager;
import android.widget.TextView;

import org.junit.After;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowToast;

import quaridor.applockzilla.utils.Constants;

/**
 * The switch lock from the main screen's menu: with Wi-Fi, Bluetooth or mobile data locked, the
 * switch turned on is turned back off and the passcode asked; the right passcode turns it on and
 * lets that change stand. The switches are the shadow managers'; each change reaches the app as
 * the system's broadcast, through the manifest's filter.
 */
@RunWith(RobolectricTestRunner.class)
public class SwitchLockTest {
	@Rule
	public final AppSettingsTest.Servers servers = new AppSettingsTest.Servers();

	@After
	public void tearDown() {
		SwitchLockActivity.setswitchstatechangelock = true;
	}

	static WifiManager wifi() {
		return (WifiManager) AppDriver.app().getSystemService(Context.WIFI_SERVICE);
	}

	/** Switch lock from the menu after the first run, with the given lock row turned on. */
	static FragmentContainerActivity lock(int row) {
		FragmentContainerActivity main = AppSettingsTest.openMenu(R.id.switchLockLayout);
		AppDriver.click(main, row);
		return main;
	}

	static void wifiTurnedOn() {
		wifi().setWifiEnabled(true);
		AppDriver.app().sendBroadcast(new Intent(WifiManager.WIFI_STATE_CHANGED_ACTION)
				.putExtra(WifiManager.EXTRA_WIFI_STATE, WifiManager.WIFI_STATE_ENABLED));
		AppDriver.idle();
	}

	static void bluetoothTurnedOn() {
		BluetoothAdapter.getDefaultAdapter().enable();
		AppDriver.app().sendBroadcast(new Intent(BluetoothAdapter.ACTION_STATE_CHANGED)
				.putExtra(BluetoothAdapter.EXTRA_STATE, BluetoothAdapter.STATE_ON));
		AppDriver.idle();
	}

	static void mobileDataActive() {
		ConnectivityManager connectivity = (ConnectivityManager) AppDriver.app().getSystemService(Context.CONNECTIVITY_SERVICE);
		shadowOf(connectivity).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
				ConnectivityManager.TYPE_MOBILE, 0, true, NetworkInfo.State.CONNECTED));
	}

	static void mobileDataTurnedOn() {
		mobileDataActive();
		AppDriver.app().sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
		AppDriver.idle();
	}

	/** The passcode screen that the switch change brought up, for the switch it names. */
	static Activity passcodeScreen(String switchName) {
		Activity lock = AppDriver.follow(null);
		assertEquals(LockScreenActivity.class, lock.getClass());
		assertEquals(switchName, ((TextView) lock.findViewById(R.id.applicationNameTextView)).getText().toString());
		return lock;
	}

	@Test
	public void wifiTurnedOnIsTurnedBackOffUntilThePasscode() {
		FragmentContainerActivity main = lock(R.id.wifilockrelativelayout);
		assertTrue(AppSettingsTest.prefs().getBoolean(Constants.IS_WIFI_LOCK_ENABLED, false));

		wifiTurnedOn();
		assertFalse(wifi().isWifiEnabled());
		Activity lock = passcodeScreen("Wi-Fi");
		AppListTest.type(lock, "9999");
		assertEquals(lock.getString(R.string.wrong_passcode), ShadowToast.getTextOfLatestToast());
		assertFalse(wifi().isWifiEnabled());
		AppListTest.type(lock, "1234");
		assertTrue(lock.isFinishing());
		assertTrue(wifi().isWifiEnabled());
		// The system's broadcast of that change lets it stand.
		wifiTurnedOn();
		assertTrue(wifi().isWifiEnabled());
		assertNull(AppDriver.nextStarted(null));

		// The lock's button turns it off.
		AppDriver.click(main, R.id.wifiButton);
		wifi().setWifiEnabled(false);
		wifiTurnedOn();
		assertTrue(wifi().isWifiEnabled());
		assertNull(AppDriver.nextStarted(null));
	}

	@Test
	public void bluetoothTurnedOnIsTurnedBackOffUntilThePasscode() {
		lock(R.id.bluetoothlockrelativelayout);
		bluetoothTurnedOn();
		assertFalse(BluetoothAdapter.getDefaultAdapter().isEnabled());
		AppListTest.type(passcodeScreen("Bluetooth"), "1234");
		assertTrue(BluetoothAdapter.getDefaultAdapter().isEnabled());
		bluetoothTurnedOn();
		assertTrue(BluetoothAdapter.getDefaultAdapter().isEnabled());
		assertNull(AppDriver.nextStarted(null));
	}

	/**
	 * The app turns mobile data off and on through a hidden ConnectivityManager call that this
	 * Android version does not have, so only the passcode is checked here.
	 */
	@Test
	public void mobileDataTurnedOnAsksForThePasscodeOncePerChange() {
		lock(R.id.datalockrelativelayout);
		mobileDataTurnedOn();
		AppListTest.type(passcodeScreen("Mobile data"), "1234");
		mobileDataTurnedOn();
		assertNull(AppDriver.nextStarted(null));
		mobileDataTurnedOn();
		passcodeScreen("Mobile data");
	}

	/** On mobile data, a Wi-Fi change asks for Wi-Fi alone, once; only a connectivity change asks for mobile data. */
	@Test
	public void wifiTurnedOnOverMobileDataAsksOnlyForWifi() {
		AppDriver.click(lock(R.id.wifilockrelativelayout), R.id.datalockrelativelayout);
		mobileDataActive();
		wifiTurnedOn();
		AppListTest.type(passcodeScreen("Wi-Fi"), "1234");
		assertNull(AppDriver.nextStarted(null));
		wifiTurnedOn();
		assertTrue(wifi().isWifiEnabled());
		assertNull(AppDriver.nextStarted(null));
		mobileDataTurnedOn();
		passcodeScreen("Mobile data");
	}
}
