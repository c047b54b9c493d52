package quaridor.applockzilla;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.NotificationManager;
import android.appwidget.AppWidgetManager;
import android.app.usage.UsageStatsManager;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.sqlite.SQLiteDatabase;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import java.lang.reflect.Method;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowUsageStatsManager;

import quaridor.applockzilla.servicesandreceivers.AppLockWidgetProvider;
import quaridor.applockzilla.servicesandreceivers.LockService;
import quaridor.applockzilla.utils.Constants;
import servers.StandInServers;

/**
 * Protection and the lock service: a locked app brought to the foreground gets its lock screen or
 * fake dialog, the relock window, the locked list the service builds, and the service coming back
 * after boot, on screen on and after it is destroyed; protection turned off and on from the main
 * switch and from the home-screen widget.
 *
 * The service polls the foreground app from a java.util.Timer every 500 ms; tick() runs the
 * method that timer runs, on the test thread, so that each poll happens exactly when the test says.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "h1200dp")
public class LockServiceTest {
	StandInServers servers;
	static long lastUsed = 1;

	@Before
	public void setUp() throws Exception {
		servers = StandInServers.start();
		AppListTest.setUpDevice("com.example.mail", "Mail", "com.example.maps", "Maps");
	}

	@After
	public void tearDown() {
		servers.stop();
	}

	static SharedPreferences settings() {
		return AppDriver.app().getSharedPreferences(Constants.SHARED_PREF_SETTINGS, Context.MODE_PRIVATE);
	}

	/** The main screen after the first run, with Mail locked from the app list (with the fake dialog). */
	static FragmentContainerActivity lockMail(boolean fakeDialog) {
		FragmentContainerActivity main = AppListTest.mainScreen();
		if (fakeDialog) {
			AppListTest.click(AppListTest.row(main, "Mail"), R.id.fakedialog);
			ShadowDialog.getLatestDialog().findViewById(R.id.dialogPositiveButton).performClick();
		} else {
			AppListTest.click(AppListTest.row(main, "Mail"), R.id.enableToggleButton);
		}
		AppDriver.idle();
		return main;
	}

	/** Takes every service start the app asked for and returns the last one of the lock service. */
	static Intent lastServiceStart() {
		Intent last = null;
		for (Intent i; (i = shadowOf(AppDriver.app()).getNextStartedService()) != null;) {
			if (i.getComponent().getClassName().equals(LockService.class.getName())) {
				last = i;
			}
		}
		return last;
	}

	/** Creates the lock service from the app's last start of it. */
	static ServiceController<LockService> startService() {
		Intent start = lastServiceStart();
		assertNotNull("the app did not start the lock service", start);
		assertFalse(start.getBooleanExtra(LockService.EXTRA_SHOULD_STOP, false));
		return Robolectric.buildService(LockService.class, start).create();
	}

	/** Makes the package the most recently used one, as the usage-stats manager reports it. */
	static void foreground(String packageName) {
		UsageStatsManager usage = (UsageStatsManager) AppDriver.app().getSystemService(Context.USAGE_STATS_SERVICE);
		shadowOf(usage).addUsageStats(UsageStatsManager.INTERVAL_BEST,
				ShadowUsageStatsManager.UsageStatsBuilder.newBuilder().setPackageName(packageName).setFirstTimeStamp(0)
						.setLastTimeStamp(Long.MAX_VALUE / 2).setLastTimeUsed(++lastUsed).build());
	}

	/** One poll of the lock service, as its timer runs it; returns the screen it asked to start. */
	static Intent tick(LockService service) throws Exception {
		Method check = LockService.class.getDeclaredMethod("checkForLockedApplications");
		check.setAccessible(true);
		check.invoke(service);
		return shadowOf(AppDriver.app()).getNextStartedActivity();
	}

	@Test
	public void aLockedAppAsksForThePasscodeOnce() throws Exception {
		lockMail(false);
		LockService service = startService().get();

		foreground("com.example.maps");
		assertNull(tick(service));

		foreground("com.example.mail");
		Intent shown = tick(service);
		assertEquals(LockScreenActivity.class.getName(), shown.getComponent().getClassName());
		LockScreenActivity lock = AppDriver.start(shown);
		assertEquals("Mail", ((TextView) lock.findViewById(R.id.applicationNameTextView)).getText().toString());
		assertNotNull(((ImageView) lock.findViewById(R.id.applicationIconImageView)).getDrawable());

		AppListTest.type(lock, "9999");
		assertEquals(lock.getString(R.string.wrong_passcode), ShadowToast.getTextOfLatestToast());
		assertFalse(lock.isFinishing());

		AppListTest.type(lock, "1234");
		assertTrue(lock.isFinishing());
		assertEquals("com.example.mail", AppDriver.nextStarted(lock).getComponent().getPackageName());
		assertNull(tick(service));
	}

	@Test
	public void anAppWithTheFakeDialogShowsItFirst() throws Exception {
		lockMail(true);
		LockService service = startService().get();
		foreground("com.example.mail");
		Activity fake = AppDriver.start(tick(service));
		assertEquals(FakeDialogActivity.class, fake.getClass());
		assertEquals("Unfortunately, Mail has stopped.",
				((TextView) fake.findViewById(R.id.descriptionTextView)).getText().toString());

		fake.findViewById(R.id.dialogPositiveButton).performLongClick();
		Intent lock = AppDriver.nextStarted(fake);
		assertEquals(LockScreenActivity.class.getName(), lock.getComponent().getClassName());
		assertEquals("com.example.mail", lock.getStringExtra(LockScreenActivity.BlockedPackageName));
	}

	@Test
	public void theRelockWindowSparesTheUnlockedAppUntilItEnds() throws Exception {
		// Relock after 30 seconds, as the settings screen stores it.
		settings().edit().putBoolean(Constants.SETTINGS_RELOCK_POLICY, true).putInt(Constants.SETTINGS_RELOCK_TIMEOUT, 30)
				.putInt(Constants.SETTINGS_RELOCK_TIMEOUT_STRING, Constants.LIMIT_TIME_30_SECONDS).commit();
		lockMail(false);
		LockService service = startService().get();
		foreground("com.example.mail");
		Activity lock = AppDriver.start(tick(service));
		AppListTest.type(lock, "1234");
		assertEquals("com.example.mail", AppDriver.nextStarted(lock).getComponent().getPackageName());

		foreground("com.example.home");
		assertNull(tick(service));
		foreground("com.example.mail");
		assertNull(tick(service));

		SQLiteDatabase db = AppDriver.app().openOrCreateDatabase("MyAppLockerApplications.db", 0, null);
		db.execSQL("UPDATE LockedApplications SET lastOpenTime = ? WHERE packageName = ?",
				new Object[] { System.currentTimeMillis() / 1000 - 31, "com.example.mail" });
		db.close();
		foreground("com.example.home");
		assertNull(tick(service));
		foreground("com.example.mail");
		assertEquals(LockScreenActivity.class.getName(), tick(service).getComponent().getClassName());
	}

	@Test
	public void anAppUnlockedUntilScreenOffSparesNoOtherAppWhoseNameItHolds() throws Exception {
		// Relock at screen off, with Mailbox unlocked: the lock screen lists it so.
		settings().edit().putBoolean(Constants.SETTINGS_RELOCK_POLICY, true)
				.putInt(Constants.SETTINGS_RELOCK_TIMEOUT_STRING, Constants.LIMIT_TIME_UPTO_LOCK)
				.putString(Constants.SETTINGS_RELOCK_LOCK_OFF_VALUE, "##com.example.mailbox").commit();
		lockMail(false);
		LockService service = startService().get();
		foreground("com.example.mail");
		assertEquals(LockScreenActivity.class.getName(), tick(service).getComponent().getClassName());
	}

	@Test
	public void theLockedListTakesTheActiveProfileIntoAccount() throws Exception {
		// A locked "com.example.mail" does not lock "com.example.mai".
		AppListTest.install("com.example.mai", "Mai", Intent.CATEGORY_LAUNCHER);
		lockMail(false);
		// An active Group Unlock time profile with Mail, as the profile screens store it.
		settings().edit().putBoolean(Constants.IS_PROFILE_ENABLE, true)
				.putString(Constants.CURRENTLY_ENABLED_PROFILE_ID_MODE, Constants.PROTECTIONMODE_GROUPUNLOCK)
				.putString(Constants.PROFILE_ENABLE_PACKAGENAME_LIST, "com.example.mail#").commit();
		LockService service = startService().get();
		assertEquals("", LockService.lockedApplicationList);
		foreground("com.example.mail");
		assertNull(tick(service));

		settings().edit().putString(Constants.CURRENTLY_ENABLED_PROFILE_ID_MODE, Constants.PROTECTIONMODE_GROUPLOCK)
				.putString(Constants.PROFILE_ENABLE_PACKAGENAME_LIST, "com.example.maps#").commit();
		service = Robolectric.buildService(LockService.class).create().get();
		assertEquals("com.example.mail#com.example.maps#", LockService.lockedApplicationList);
		foreground("com.example.mai");
		assertNull(tick(service));
		foreground("com.example.maps");
		assertNotNull(tick(service));
	}

	@Test
	public void theMainSwitchTurnsProtectionOffAndOn() throws Exception {
		// The status notification on, as the settings screen stores it.
		settings().edit().putBoolean(Constants.SETTINGS_NOTIFICATION_ENABLED, true).commit();
		FragmentContainerActivity main = lockMail(false);
		NotificationManager notifications = (NotificationManager) main.getSystemService(Context.NOTIFICATION_SERVICE);
		ServiceController<LockService> service = startService();
		assertEquals(1, shadowOf(notifications).size());

		AppDriver.click(main, R.id.serviceCheckboxButton);
		assertFalse(settings().getBoolean(Constants.SETTINGS_SERVICE_ENABLED, true));
		assertEquals(0, shadowOf(notifications).size());
		Intent stop = lastServiceStart();
		assertTrue(stop.getBooleanExtra(LockService.EXTRA_SHOULD_STOP, false));
		service.withIntent(stop).startCommand(0, 2);
		assertTrue(shadowOf(service.get()).isStoppedBySelf());
		service.destroy();
		assertNull(lastServiceStart());

		AppDriver.click(main, R.id.serviceCheckboxButton);
		assertTrue(settings().getBoolean(Constants.SETTINGS_SERVICE_ENABLED, false));
		assertEquals("Protection is on",
				shadowOf(shadowOf(notifications).getAllNotifications().get(0)).getContentText().toString());
		foreground("com.example.mail");
		assertNotNull(tick(startService().get()));
	}

	@Test
	public void bootStartsProtectionWhenSetTo() throws Exception {
		// Start protection at boot, as the settings screen stores it; protection then turned off.
		settings().edit().putBoolean(Constants.SETTINGS_START_PROTECTION_REBOOT, true).commit();
		FragmentContainerActivity main = lockMail(false);
		AppDriver.click(main, R.id.serviceCheckboxButton);
		lastServiceStart();

		AppDriver.app().sendBroadcast(new Intent(Intent.ACTION_BOOT_COMPLETED));
		AppDriver.idle();
		assertTrue(settings().getBoolean(Constants.SETTINGS_SERVICE_ENABLED, false));
		LockService service = startService().get();
		foreground("com.example.mail");
		assertNotNull(tick(service));
	}

	@Test
	public void theServiceStartsItselfAgainWhenDestroyed() throws Exception {
		lockMail(false);
		startService().destroy();
		LockService again = startService().get();
		foreground("com.example.mail");
		assertNotNull(tick(again));
	}

	@Test
	public void screenOnResumesPolling() throws Exception {
		lockMail(false);
		ServiceController<LockService> service = startService();
		foreground("com.example.mail");
		AppDriver.app().sendBroadcast(new Intent(Intent.ACTION_SCREEN_ON));
		AppDriver.idle();
		// The service's timer now polls on its own thread; its first poll is immediate.
		Intent shown = null;
		for (int i = 0; i < 250 && shown == null; i++) {
			Thread.sleep(20);
			shown = shadowOf(AppDriver.app()).getNextStartedActivity();
		}
		service.destroy();
		assertNotNull("no poll after screen on", shown);
		assertEquals(LockScreenActivity.class.getName(), shown.getComponent().getClassName());
	}

	static View widgetButton(AppWidgetManager manager, int id) {
		return shadowOf(manager).getViewFor(id).findViewById(R.id.widgetButton);
	}

	static int background(View button) {
		return shadowOf(button.getBackground()).getCreatedFromResId();
	}

	@Test
	public void theWidgetButtonTurnsProtectionOffWithThePasscodeAndOnAgain() {
		AppListTest.mainScreen();
		AppWidgetManager manager = AppWidgetManager.getInstance(AppDriver.app());
		int id = shadowOf(manager).createWidget(AppLockWidgetProvider.class, R.layout.widget_layout);
		assertEquals(R.drawable.on_button, background(widgetButton(manager, id)));
		lastServiceStart();

		widgetButton(manager, id).performClick();
		AppDriver.idle();
		Activity lock = AppDriver.follow(null);
		assertEquals(LockScreenActivityConfirmPassword.class, lock.getClass());
		AppListTest.type(lock, "9999");
		assertEquals(lock.getString(R.string.wrong_passcode), ShadowToast.getTextOfLatestToast());
		assertTrue(settings().getBoolean(Constants.SETTINGS_SERVICE_ENABLED, false));
		AppListTest.type(lock, "1234");
		assertFalse(settings().getBoolean(Constants.SETTINGS_SERVICE_ENABLED, true));
		assertTrue(lastServiceStart().getBooleanExtra(LockService.EXTRA_SHOULD_STOP, false));

		// The widget's next update shows protection off.
		AppDriver.app().sendBroadcast(new Intent(AppWidgetManager.ACTION_APPWIDGET_UPDATE)
				.putExtra(AppWidgetManager.EXTRA_APPWIDGET_IDS, new int[] { id }));
		AppDriver.idle();
		assertEquals(R.drawable.off_button, background(widgetButton(manager, id)));

		widgetButton(manager, id).performClick();
		AppDriver.idle();
		assertTrue(settings().getBoolean(Constants.SETTINGS_SERVICE_ENABLED, false));
		startService();
	}
}
