package quaridor.applockzilla;

import billing.TestBilling;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.WifiConfiguration;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import java.util.List;

import org.junit.After;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowScanResult;
import org.robolectric.shadows.ShadowWifiInfo;

import quaridor.applockzilla.adapters.LocationProfileAdapter;
import quaridor.applockzilla.servicesandreceivers.LockService;
import quaridor.applockzilla.utils.Constants;
import quaridor.applockzilla.utils.DatabaseHelper;

/**
 * Wi-Fi location profiles from the Profiles screen's Location tab: creating one for a saved
 * network, the Wi-Fi receiver applying it when the device joins that network and undoing it when
 * no network is left, a network claimed twice, and the list's rows. The device's Wi-Fi is the
 * shadow WifiManager and ConnectivityManager; each change reaches the app as the system's
 * broadcast, through the manifest's filter.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "h1200dp")
public class LocationProfilesTest {
	@Rule
	public final AppSettingsTest.Servers servers = new AppSettingsTest.Servers();

	@After
	public void tearDown() {
		new TimeProfilesTest().tearDown();
		// Flags that the location screens clear when stopped or resumed, which they may not be here.
		LocationProfileAdapter.editProfileName = null;
		LocationProfilesListActivity.deleteMode = false;
		LocationProfileConflictsDialogActivity.isConflictActivityInFront = false;
		FragmentContainerActivity.isWifiActiviyShow = false;
	}

	static WifiManager wifi() {
		return (WifiManager) AppDriver.app().getSystemService(Context.WIFI_SERVICE);
	}

	/** The first run (as a paid user, or not) with Home and Office saved, then Profiles, Location. */
	static FragmentContainerActivity locationList(boolean paid) {
		for (String ssid : new String[] { "Office", "Home" }) {
			WifiConfiguration config = new WifiConfiguration();
			config.SSID = "\"" + ssid + "\"";
			wifi().addNetwork(config);
		}
		FragmentContainerActivity main = TimeProfilesTest.profileList(paid);
		AppDriver.click(main, R.id.LocationButton);
		return main;
	}

	static FragmentContainerActivity locationList() {
		return locationList(true);
	}

	/** The + button's form, in Wi-Fi mode, with a name, a saved network, a days preset and a mode. */
	static ProfileTimeSchedulingActivity newProfile(Activity main, String name, String network, int days, int mode) {
		AppDriver.click(main, R.id.addProfileButton);
		ProfileTimeSchedulingActivity form = AppDriver.follow(main);
		((EditText) form.findViewById(R.id.Profilename)).setText(name);
		AppDriver.click(form, R.id.profiletypelinearlayout);
		AppDriver.click(form, R.id.wifiLocationsLayout);
		AppSettingsTest.pickInDialog(R.id.menuListView, network.equals("Home") ? 0 : 1);
		AppDriver.click(form, days);
		AppDriver.click(form, R.id.profileobjectivelinearlayout);
		AppDriver.click(form, mode);
		return form;
	}

	/** A Protection ON or OFF profile on every day, saved; the list shown again. */
	static void createProfile(FragmentContainerActivity main, String name, String network, int mode) {
		ProfileTimeSchedulingActivity form = newProfile(main, name, network, R.id.everyday, mode);
		AppDriver.click(form, R.id.nextbutton);
		assertTrue(form.isFinishing());
		TimeProfilesTest.showAgain(main);
	}

	/** The device joins the network: connected to it, it in range, and the system's broadcast. */
	static void connect(String ssid) {
		WifiInfo info = ShadowWifiInfo.newInstance();
		shadowOf(info).setSSID(ssid);
		shadowOf(wifi()).setConnectionInfo(info);
		shadowOf(wifi()).setScanResults(List.of(ShadowScanResult.newInstance(ssid, "02:00:00:00:00:01", "", -50, 2412)));
		networkState(NetworkInfo.State.CONNECTED, NetworkInfo.DetailedState.CONNECTED);
	}

	/** The device leaves the network with none other in range (or Wi-Fi is turned off). */
	static void leave() {
		shadowOf(wifi()).setConnectionInfo(ShadowWifiInfo.newInstance());
		shadowOf(wifi()).setScanResults(List.of());
		networkState(NetworkInfo.State.DISCONNECTED, NetworkInfo.DetailedState.DISCONNECTED);
	}

	private static void networkState(NetworkInfo.State state, NetworkInfo.DetailedState detail) {
		NetworkInfo info = ShadowNetworkInfo.newInstance(detail, ConnectivityManager.TYPE_WIFI, 0, true, state);
		ConnectivityManager connectivity = (ConnectivityManager) AppDriver.app().getSystemService(Context.CONNECTIVITY_SERVICE);
		shadowOf(connectivity).setNetworkInfo(ConnectivityManager.TYPE_WIFI, info);
		AppDriver.app().sendBroadcast(new Intent(WifiManager.NETWORK_STATE_CHANGED_ACTION)
				.putExtra(WifiManager.EXTRA_NETWORK_INFO, info));
		AppDriver.idle();
	}

	static String activeProfile() {
		return LockServiceTest.settings().getString(Constants.CURRENTLY_ENABLED_LOCATION_PROFILE, "");
	}

	static View row(Activity main, int position) {
		return ((ListView) main.findViewById(R.id.profilesListView)).getChildAt(position);
	}

	@Test
	public void aFreeUserIsSentToThePurchaseScreen() {
		FragmentContainerActivity main = locationList(false);
		AppDriver.click(main, R.id.addProfileButton);
		assertEquals(InAppPurchaseActivity.class.getName(), AppDriver.nextStarted(main).getComponent().getClassName());
	}

	@Test
	public void aGroupLockProfileIsCreatedForASavedNetworkWithItsGroupAndAnApp() {
		FragmentContainerActivity main = locationList();
		DatabaseHelper dbh = TimeProfilesTest.workGroup(main);

		AppDriver.click(main, R.id.addProfileButton);
		ProfileTimeSchedulingActivity form = AppDriver.follow(main);
		((EditText) form.findViewById(R.id.Profilename)).setText("Office days");
		AppDriver.click(form, R.id.everyday);
		AppDriver.click(form, R.id.profileobjectivelinearlayout);
		AppDriver.click(form, R.id.grouplockunlocklinearlayout);
		AppDriver.click(form, R.id.nextbutton);
		assertEquals(form.getString(R.string.wifi_hotspot_loc_not_selected), TimeProfilesTest.toast());
		AppDriver.click(form, R.id.profiletypelinearlayout);
		AppDriver.click(form, R.id.wifiLocationsLayout);
		assertEquals("Select Wi-Fi Location | Home | Office |",
				AppDriver.text(ShadowDialog.getLatestDialog().getWindow().getDecorView()));
		AppSettingsTest.pickInDialog(R.id.menuListView, 1);
		AppDriver.click(form, R.id.nextbutton);

		AddGroupAndAppLocationProfileActivity more = AppDriver.follow(form);
		TimeProfilesTest.chooseGroupAndMail(more);
		assertEquals("Office days | Lock chosen apps | On/Off | Choose Group | Work |  (1) | Choose | Add more applications | Mail"
				+ " | Add | Selected Apps (2) | Mail | Version | 1.0 | Maps | Version | 1.0 | Back | Save |",
				AppDriver.text(more.findViewById(android.R.id.content)));
		AppDriver.click(more, R.id.NextButton);
		MediaVaultTest.result(form, more);
		MediaVaultTest.result(main, form);
		TimeProfilesTest.showAgain(main);

		assertEquals("Office days | Group Lock | Office | Sun Mon Tue Wed Thu Fri Sat | On/Off |",
				AppDriver.text(main.findViewById(R.id.profilesListView)));
		assertTrue(row(main, 0).findViewById(R.id.ProfileselectButton).isSelected());
		String id = dbh.getProfileIDFromLocationProfileName("Office days");
		assertEquals(id + "#-#Group Lock#-#Office days#-#1234567", dbh.toCheckThisWifiLocationProfileisEnabled("Office", "2"));
		assertEquals("7001", dbh.getGroupIDForProfileID(id));
		assertEquals("com.example.mail#", dbh.getallpackagenamefromprofilelockedapplicationtable(id));

		// At the office the group's app and the profile's own are locked.
		connect("Office");
		assertEquals("com.example.mail#com.example.maps#", LockService.lockedApplicationList);
		leave();
		assertEquals("", LockService.lockedApplicationList);
	}

	@Test
	public void joiningTheNetworkAppliesTheProfileAndLeavingUndoesIt() {
		FragmentContainerActivity main = locationList();
		createProfile(main, "At the office", "Office", R.id.protectionofflinearlayout);
		LockServiceTest.lastServiceStart();

		connect("Home");
		assertEquals("", activeProfile());
		assertNull(LockServiceTest.lastServiceStart());

		connect("Office");
		assertEquals("At the office", activeProfile());
		assertEquals(Constants.PROTECTIONMODE_OFF,
				LockServiceTest.settings().getString(Constants.CURRENTLY_ENABLED_LOCATION_PROFILE_ID_MODE, ""));
		assertTrue(LockServiceTest.lastServiceStart().getBooleanExtra(LockService.EXTRA_SHOULD_STOP, false));
		assertEquals("Profile \"At the office\" enabled", TimeProfilesTest.notification());

		leave();
		assertFalse(LockServiceTest.settings().getBoolean(Constants.IS_LOCATION_PROFILE_ENABLE, true));
		assertFalse(LockServiceTest.lastServiceStart().hasExtra(LockService.EXTRA_SHOULD_STOP));
		assertEquals("Profile \"At the office\" disabled", TimeProfilesTest.notification());
	}

	@Test
	public void aNetworkClaimedOnASharedDayIsRefusedAndTheDaysListed() {
		FragmentContainerActivity main = locationList();
		ProfileTimeSchedulingActivity form = newProfile(main, "Weekdays", "Office", R.id.weekdays, R.id.protectionOnlinearlayout);
		AppDriver.click(form, R.id.nextbutton);
		TimeProfilesTest.showAgain(main);

		// Weekends and Monday at the office.
		form = newProfile(main, "Overtime", "Office", R.id.weekends, R.id.protectionofflinearlayout);
		AppDriver.click(form, R.id.mon);
		AppDriver.click(form, R.id.nextbutton);
		Dialog conflict = ShadowDialog.getLatestDialog();
		assertEquals("Conflict Occurred | This schedule overlaps another profile and was not saved. | Cancel | Show |",
				AppDriver.text(conflict.getWindow().getDecorView()));
		AppSettingsTest.clickInDialog(R.id.dialogPositiveButton);

		ConflicWiFiShowActivity list = AppDriver.follow(form);
		assertEquals("Conflicts | Monday | Office |", AppDriver.text(list.findViewById(android.R.id.content)));
		assertEquals(List.of("Weekdays"), new DatabaseHelper(main).getAllLocationProfileNames());
	}

	@Test
	public void joiningDuringATimeProfileAsksFirst() {
		FragmentContainerActivity main = locationList();
		createProfile(main, "At the office", "Office", R.id.protectionOnlinearlayout);
		// A time profile active, as the alarm receiver stores it.
		LockServiceTest.settings().edit().putBoolean(Constants.IS_PROFILE_ENABLE, true).commit();

		connect("Office");
		assertEquals("", activeProfile());
		Activity ask = AppDriver.follow(null);
		assertEquals(LocationProfileConflictsDialogActivity.class, ask.getClass());
		assertEquals("A time profile is active now. Enable this Wi-Fi location profile instead?",
				((TextView) ShadowDialog.getLatestDialog().findViewById(R.id.descriptionTextView)).getText().toString());
		AppSettingsTest.clickInDialog(R.id.dialogPositiveButton);
		assertEquals("At the office", activeProfile());
		assertEquals("Profile \"At the office\" enabled", TimeProfilesTest.notification());
		assertTrue(ask.isFinishing());
	}

	@Test
	public void aProfileIsRenamedFromItsRow() {
		FragmentContainerActivity main = locationList();
		createProfile(main, "Office", "Office", R.id.protectionOnlinearlayout);

		row(main, 0).performClick();
		ProfileTimeSchedulingActivity form = AppDriver.follow(main);
		assertEquals("Office", ((EditText) form.findViewById(R.id.Profilename)).getText().toString());
		((EditText) form.findViewById(R.id.Profilename)).setText("Head office");
		AppDriver.click(form, R.id.nextbutton);
		assertTrue(form.isFinishing());
		TimeProfilesTest.showAgain(main);
		assertEquals("Head office | Protection ON | Office | Sun Mon Tue Wed Thu Fri Sat | On/Off |",
				AppDriver.text(main.findViewById(R.id.profilesListView)));
	}

	@Test
	public void theSwitchAndDeleteCloseTheActiveProfile() {
		FragmentContainerActivity main = locationList();
		createProfile(main, "At the office", "Office", R.id.protectionOnlinearlayout);
		connect("Office");
		assertEquals("At the office", activeProfile());

		AppListTest.click(row(main, 0), R.id.ProfileselectButton);
		assertEquals("", activeProfile());
		assertEquals("Profile \"At the office\" disabled", TimeProfilesTest.notification());
		// Switched on again while on its network, it applies at once.
		AppListTest.click(row(main, 0), R.id.ProfileselectButton);
		assertEquals("At the office", activeProfile());

		row(main, 0).performLongClick();
		AppDriver.click(main, R.id.deleteProfileButton);
		AppSettingsTest.clickInDialog(R.id.dialogPositiveButton);
		assertEquals("", activeProfile());
		assertEquals(View.VISIBLE, main.findViewById(R.id.noProfilesAvailableTextView).getVisibility());
	}

	@Test
	public void theNetworkJoinedAppliesItsEnabledProfileForToday() {
		FragmentContainerActivity main = locationList();
		String today = "" + TimeProfilesTest.today();
		String otherDays = "1234567".replace(today, "");
		// Profiles as the form stores them.
		DatabaseHelper dbh = new DatabaseHelper(main);
		dbh.insertIntoLocationProfileTable("1", "Not today", "Office", Constants.PROTECTIONMODE_ON, "1", otherDays);
		dbh.insertIntoLocationProfileTable("2", "Today", "Office", Constants.PROTECTIONMODE_ON, "1", today);
		dbh.insertIntoLocationProfileTable("3", "Other days", "Home", Constants.PROTECTIONMODE_ON, "1", otherDays);
		dbh.insertIntoLocationProfileTable("4", "Switched off", "Gym", Constants.PROTECTIONMODE_ON, "0", "1234567");
		dbh.insertIntoLocationProfileTable("5", "Coffee", "Joe's", Constants.PROTECTIONMODE_ON, "1", "1234567");
		String[][] cases = {
				// network joined, profile applied
				{ "Office", "Today" }, { "Home", "" }, { "Gym", "" }, { "Joe's", "Coffee" }, { "Office 2", "" } };
		for (String[] c : cases) {
			connect(c[0]);
			assertEquals(c[0], c[1], activeProfile());
			leave();
		}
	}
}
