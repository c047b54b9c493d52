package quaridor.applockzilla;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.admin.DeviceAdminReceiver;
import android.app.admin.DevicePolicyManager;
import android.app.usage.UsageStatsManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.widget.TextView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowUsageStatsManager;

import quaridor.applockzilla.servicesandreceivers.DeviceAdmin;
import quaridor.applockzilla.servicesandreceivers.LockService;
import quaridor.applockzilla.utils.Constants;
import quaridor.applockzilla.utils.Utils;
import servers.StandInServers;

/** Uninstall protection: the app made a device admin, and Settings, where it is undone, locked. */
@RunWith(RobolectricTestRunner.class)
public class DeviceAdminTest {
	private static final String HOME = "com.example.home";
	private static final String SETTINGS = "com.android.settings";
	private final SharedPreferences settings = AppDriver.app().getSharedPreferences(Constants.SHARED_PREF_SETTINGS, Context.MODE_PRIVATE);
	private final DevicePolicyManager dpm = (DevicePolicyManager) AppDriver.app().getSystemService(Context.DEVICE_POLICY_SERVICE);
	private final ComponentName admin = new ComponentName(AppDriver.app(), DeviceAdmin.class);
	private StandInServers servers;

	@Before
	public void setUp() throws Exception {
		servers = StandInServers.start();
		AppDriver.awaitPasswordMigration();
		settings.edit().putString(Constants.SETTINGS_APPLICATION_TYPE, Constants.SETTINGS_APPLICATION_TYPE_REGULAR)
				.putString(Constants.SETTINGS_PASSWORD, Utils.convetToMD5("1234"))
				.putString(Constants.FORGOT_PASSWORD_RECOVERY_TYPE, Constants.FORGOT_PASSWORD_RECOVERY_TYPE_QUESTION_ANSWER)
				.putString(Constants.RECOVERY_QUESTION, "First pet?").putString(Constants.RECOVERY_ANSWER, "Rex").commit();
		// The phone has Settings and the app's companion package.
		phoneWith(SETTINGS, "quaridor.applockzilla.SystemProtection");
	}

	@After
	public void stopServers() {
		servers.stop();
	}

	@Test
	public void theAdminAskedForInSettingsKeepsSettingsLocked() throws Exception {
		FragmentContainerActivity main = (FragmentContainerActivity) RemoteControlTest.unlock();
		AppDriver.click(main, R.id.settingsLayout);
		// Settings offers the protection at once.
		ShadowDialog.getLatestDialog().findViewById(R.id.dialogPositiveButton).performClick();
		AppDriver.idle();
		Intent ask = AppDriver.nextStarted(main);
		assertEquals(DevicePolicyManager.ACTION_ADD_DEVICE_ADMIN, ask.getAction());
		assertEquals(admin, ask.getParcelableExtra(DevicePolicyManager.EXTRA_DEVICE_ADMIN));

		// The user accepts: the system makes the app an admin and tells its receiver.
		shadowOf(dpm).setActiveAdmin(admin);
		AppDriver.app().sendBroadcast(new Intent(DeviceAdminReceiver.ACTION_DEVICE_ADMIN_ENABLED).setComponent(admin));
		AppDriver.idle();
		shadowOf(main).receiveResult(ask, Activity.RESULT_OK, null);
		AppDriver.idle();
		// Then it asks the same for the companion package, which guards the app's uninstall.
		Intent companion = AppDriver.nextStarted(main);
		assertEquals(DevicePolicyManager.ACTION_ADD_DEVICE_ADMIN, companion.getAction());
		assertEquals("quaridor.applockzilla.SystemProtection",
				((ComponentName) companion.getParcelableExtra(DevicePolicyManager.EXTRA_DEVICE_ADMIN)).getPackageName());

		// While the admin is active, no recovery means no way back in: None is refused.
		AppDriver.click(main, R.id.forgotPassowrdTypeLayout);
		Activity recovery = AppDriver.follow(main);
		AppDriver.click(recovery, R.id.noneButton);
		assertEquals(recovery.getString(R.string.on_recovery_none), ShadowToast.getTextOfLatestToast());

		// Settings, where the admin is removed, now opens behind the lock screen.
		assertEquals(SETTINGS, lockedOnOpening(SETTINGS).getStringExtra(LockScreenActivityConfirmPassword.BlockedPackageName));

		// Inside the app the protection is removed again.
		AppDriver.click(main, R.id.advanceProtectionLayout);
		ShadowDialog.getLatestDialog().findViewById(R.id.dialogPositiveButton).performClick();
		assertFalse(dpm.isAdminActive(admin));
	}

	@Test
	public void withoutARecoveryMethodTheProtectionAsksForOneFirst() {
		settings.edit().remove(Constants.FORGOT_PASSWORD_RECOVERY_TYPE).commit();
		Activity main = RemoteControlTest.unlock();
		AppDriver.click(main, R.id.settingsLayout);
		AppDriver.click(main, R.id.advanceProtectionLayout);
		ShadowDialog.getLatestDialog().findViewById(R.id.dialogPositiveButton).performClick();
		Activity recovery = AppDriver.follow(main);
		assertEquals(ForgotPasswordTypeSelectionActivity.class, recovery.getClass());
		assertEquals(recovery.getString(R.string.recovery_password), ((TextView) recovery.findViewById(R.id.titleTextView)).getText().toString());
		assertFalse(dpm.isAdminActive(admin));
	}

	/** A phone with a home screen and these apps installed. */
	static void phoneWith(String... packageNames) {
		for (String packageName : packageNames) {
			install(packageName);
		}
		ComponentName home = new ComponentName(HOME, HOME + ".Home");
		shadowOf(AppDriver.app().getPackageManager()).addActivityIfNotPresent(home);
		IntentFilter filter = new IntentFilter(Intent.ACTION_MAIN);
		filter.addCategory(Intent.CATEGORY_HOME);
		filter.addCategory(Intent.CATEGORY_DEFAULT);
		shadowOf(AppDriver.app().getPackageManager()).addIntentFilterForActivity(home, filter);
	}

	/** Runs the lock service while the user goes home, then opens the app; returns the lock screen it starts. */
	static Intent lockedOnOpening(String packageName) throws Exception {
		ServiceController<LockService> service = Robolectric.buildService(LockService.class).create().startCommand(0, 1);
		try {
			use(HOME);
			ServersTest.await(() -> HOME.equals(LockService.lastRunningPackageName));
			use(packageName);
			Intent[] started = new Intent[1];
			ServersTest.await(() -> (started[0] = AppDriver.nextStarted(null)) != null);
			return started[0];
		} finally {
			service.withIntent(new Intent().putExtra(LockService.EXTRA_SHOULD_STOP, true)).startCommand(0, 2);
		}
	}

	private static void use(String packageName) {
		long now = System.currentTimeMillis();
		shadowOf((UsageStatsManager) AppDriver.app().getSystemService(Context.USAGE_STATS_SERVICE)).addUsageStats(
				UsageStatsManager.INTERVAL_BEST, ShadowUsageStatsManager.UsageStatsBuilder.newBuilder().setPackageName(packageName)
						.setFirstTimeStamp(now - 1000).setLastTimeStamp(now + 60000).setLastTimeUsed(now).build());
	}

	private static void install(String packageName) {
		PackageInfo info = new PackageInfo();
		info.packageName = packageName;
		info.applicationInfo = new ApplicationInfo();
		info.applicationInfo.packageName = packageName;
		info.applicationInfo.name = packageName;
		shadowOf(AppDriver.app().getPackageManager()).installPackage(info);
	}
}
