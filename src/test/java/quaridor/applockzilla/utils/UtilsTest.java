package quaridor.applockzilla.utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.view.View;
import android.widget.TextView;

import java.util.Calendar;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlarmManager.ScheduledAlarm;

import quaridor.applockzilla.AppDriver;
import quaridor.applockzilla.BroadcastReceiverForAlarm;
import quaridor.applockzilla.LockScreenActivity;
import quaridor.applockzilla.LockScreenActivityConfirmPassword;
import quaridor.applockzilla.R;
import quaridor.applockzilla.TapLockActivity;
import quaridor.applockzilla.TapLockActivityForOtherApplications;
import quaridor.applockzilla.calculator.CalculatorLockActivity;
import quaridor.applockzilla.calculator.CalculatorLockActivityForOtherApplications;
import quaridor.applockzilla.gestures.GestureRecognizeActivity;
import quaridor.applockzilla.gestures.GestureRecognizeActivityForOtherApplications;
import quaridor.applockzilla.pattern.PatternLockActivity;
import quaridor.applockzilla.pattern.PatternLockActivityForOtherApplications;
import quaridor.applockzilla.rhythm.RhythmLockActivity;
import quaridor.applockzilla.rhythm.RhythmLockActivityForOtherApplications;

/** The rules in Utils that the jobs rest on. */
@RunWith(RobolectricTestRunner.class)
public class UtilsTest {
	private final Application app = AppDriver.app();
	private final SharedPreferences settings = app.getSharedPreferences(Constants.SHARED_PREF_SETTINGS, Context.MODE_PRIVATE);

	@Test
	public void passwordsAreStoredAndCheckedAsMd5() {
		assertEquals("81dc9bdb52d04dc20036dbd8313ed055", Utils.convetToMD5("1234"));
		assertTrue(Utils.isValidMD5(Utils.convetToMD5("1234")));
		assertTrue(Utils.isValidMD5("81DC9BDB52D04DC20036DBD8313ED055"));
		assertFalse(Utils.isValidMD5("1234"));
		assertFalse(Utils.isValidMD5(null));
	}

	@Test
	public void onlyPaidUsersArePaidAndOnlyLimitedappIsLimited() {
		assertFalse(Utils.checkUserIsFreeOrPaid(app));
		assertFalse(Utils.checkUserIsLimitedApp(app));
		String[][] cases = { { "", "" }, { Constants.UNLIMITED_APP, "" }, { Constants.USER_TYPE_FREE, "" },
				{ Constants.LIMITED_APP, "limited" }, { Constants.USER_TYPE_PRO_INAPP, "paid" },
				{ Constants.USER_TYPE_PRO_PROMOCODE, "paid" } };
		for (String[] c : cases) {
			settings.edit().putString(Constants.USER_TYPE, c[0]).commit();
			assertEquals(c[0], c[1].equals("paid"), Utils.checkUserIsFreeOrPaid(app));
			assertEquals(c[0], c[1].equals("limited"), Utils.checkUserIsLimitedApp(app));
		}
	}

	@Test
	public void eachLockTypeOpensItsOwnScreen() {
		Object[][] cases = {
				{ Constants.LOCK_TYPE_PASSWORD, LockScreenActivityConfirmPassword.class, LockScreenActivity.class, null },
				{ Constants.LOCK_TYPE_TIMEPIN, LockScreenActivityConfirmPassword.class, LockScreenActivity.class, Constants.IS_TIMEPIN },
				{ Constants.LOCK_TYPE_PATTERN, PatternLockActivity.class, PatternLockActivityForOtherApplications.class, Constants.PATTERN_MATCH_STARTUP },
				{ Constants.LOCK_TYPE_GESTURE, GestureRecognizeActivity.class, GestureRecognizeActivityForOtherApplications.class, Constants.GESTURE_MATCH_STARTUP },
				{ Constants.LOCK_TYPE_TAP, TapLockActivity.class, TapLockActivityForOtherApplications.class, null },
				{ Constants.LOCK_TYPE_RHYTHM, RhythmLockActivity.class, RhythmLockActivityForOtherApplications.class, null },
				{ Constants.LOCK_TYPE_CALC, CalculatorLockActivity.class, CalculatorLockActivityForOtherApplications.class, null } };
		for (Object[] c : cases) {
			String type = (String) c[0];
			settings.edit().putString(Constants.LOCK_TYPE, type).commit();
			Utils.launchLockActivityBeforeSelfApplication(app);
			Intent self = AppDriver.nextStarted(null);
			assertEquals(type, ((Class<?>) c[1]).getName(), self.getComponent().getClassName());
			assertEquals(Constants.PASSWORD_SCREEN_TYPE_PROTECT_SELF_APPLICATION, self.getStringExtra(Constants.PASSWORD_SCREEN_TYPE));

			Utils.launchLockActivityBeforeOtherApplications(app, type, "com.example.mail.Inbox", "com.example.mail", "Mail", "", true, "1");
			Intent other = AppDriver.nextStarted(null);
			assertEquals(type, ((Class<?>) c[2]).getName(), other.getComponent().getClassName());
			assertEquals(Constants.PASSWORD_SCREEN_TYPE_PROTECT_OTHER_APPLICATION, other.getStringExtra(Constants.PASSWORD_SCREEN_TYPE));
			assertEquals("com.example.mail", other.getStringExtra(LockScreenActivity.BlockedPackageName));
			assertEquals("Mail", other.getStringExtra(LockScreenActivity.BlockedApplicationName));
			assertTrue(other.getBooleanExtra("isMulti", false));
			assertEquals("1", other.getStringExtra("lockValue"));

			for (Intent intent : new Intent[] { self, other }) {
				assertTrue(intent.getBooleanExtra(Constants.CHECK_BACKGROUND, false));
				for (String flag : new String[] { Constants.IS_TIMEPIN, Constants.PATTERN_MATCH_STARTUP, Constants.GESTURE_MATCH_STARTUP }) {
					assertEquals(type + " " + flag, flag.equals(c[3]), intent.getBooleanExtra(flag, false));
				}
			}
		}

		// The password screen opens from the intent it is sent, asking for the stored password.
		AppDriver.awaitPasswordMigration();
		settings.edit().putString(Constants.LOCK_TYPE, Constants.LOCK_TYPE_PASSWORD)
				.putString(Constants.SETTINGS_PASSWORD, Utils.convetToMD5("1234")).commit();
		Utils.launchLockActivityBeforeSelfApplication(app);
		LockScreenActivityConfirmPassword screen = AppDriver.start(AppDriver.nextStarted(null));
		assertFalse(screen.isFinishing());
		assertEquals(app.getString(R.string.password_description_enter_unlock_password), ((TextView) screen.findViewById(R.id.titleTextView)).getText().toString());
		assertEquals(View.VISIBLE, screen.findViewById(R.id.forgotPasswordButton).getVisibility());
	}

	@Test
	public void aProfileSetsAStartAndStopAlarmEachDayAndCancelsThem() {
		// Stored as the profile summary screen stores it: 9:30 AM to 5:00 PM on Monday and
		// Tuesday, alarm ids 10-11 to start and 12-13 to stop.
		Utils.createGroupAndProfile(app);
		DatabaseHelper dbh = new DatabaseHelper(app);
		DatabaseHelper.initializeInstance(app, dbh);
		dbh.insertValuesInProfileScheduleTiming("1001", "Office hours", 9, 30, "AM", 5, 0, "PM", "23", 1,
				Constants.PROTECTIONMODE_ON, "10-11-", "12-13-", "");
		dbh.insertNewProfileInProfileTable("1001", "Office hours", "1");

		Utils.enableprofilealarm("Office hours", app);
		List<ScheduledAlarm> alarms = shadowOf((AlarmManager) app.getSystemService(Context.ALARM_SERVICE)).getScheduledAlarms();
		assertEquals(4, alarms.size());
		int starts = 0;
		for (ScheduledAlarm alarm : alarms) {
			assertEquals(AlarmManager.INTERVAL_DAY * 7, alarm.getIntervalMs());
			Intent intent = shadowOf(alarm.operation).getSavedIntent();
			assertEquals(BroadcastReceiverForAlarm.class.getName(), intent.getComponent().getClassName());
			assertEquals("1001", intent.getStringExtra("profileID"));
			assertEquals(Constants.PROTECTIONMODE_ON, intent.getStringExtra("protectionMode"));
			Calendar at = Calendar.getInstance();
			at.setTimeInMillis(alarm.getTriggerAtMs());
			assertEquals(intent.getIntExtra("alarmday", 0), at.get(Calendar.DAY_OF_WEEK));
			boolean start = intent.getBooleanExtra("alarmmode", false);
			starts += start ? 1 : 0;
			assertEquals(start ? 9 : 17, at.get(Calendar.HOUR_OF_DAY));
			assertEquals(start ? 30 : 0, at.get(Calendar.MINUTE));
			assertTrue(at.get(Calendar.DAY_OF_WEEK) == Calendar.MONDAY || at.get(Calendar.DAY_OF_WEEK) == Calendar.TUESDAY);
		}
		assertEquals(2, starts);

		Utils.DisableProfileAlarm("Office hours", app);
		assertEquals(0, shadowOf((AlarmManager) app.getSystemService(Context.ALARM_SERVICE)).getScheduledAlarms().size());
	}
}
