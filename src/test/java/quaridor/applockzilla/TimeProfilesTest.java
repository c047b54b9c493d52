package quaridor.applockzilla;

import billing.TestBilling;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlarmManager;
import android.app.Dialog;
import android.app.Instrumentation;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import androidx.test.platform.app.InstrumentationRegistry;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.TimeZone;

import org.junit.After;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlarmManager.ScheduledAlarm;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import quaridor.applockzilla.objects.MyApplicationInfo;
import quaridor.applockzilla.servicesandreceivers.LockService;
import quaridor.applockzilla.utils.Constants;
import quaridor.applockzilla.utils.DatabaseHelper;
import quaridor.applockzilla.utils.DatabaseManager;

/**
 * Time profiles from the menu's Profiles screen: creating one, its alarms set and cancelled by
 * the list's switch and delete, the alarms applying and undoing it, and profiles that overlap.
 *
 * The app reads the JVM's clock (Calendar, System.currentTimeMillis), which a test cannot set;
 * where an alarm must be due, the device's time zone is chosen so that the local time is 8 PM.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "h1200dp")
public class TimeProfilesTest {
	@Rule
	public final AppSettingsTest.Servers servers = new AppSettingsTest.Servers();

	private final TimeZone zone = TimeZone.getDefault();

	@After
	public void tearDown() {
		TimeZone.setDefault(zone);
		InstrumentationRegistry.getInstrumentation().setInTouchMode(false);
		// Flags that the profile screens clear when paused or stopped, which they never are here.
		AddmoregroupandApplicationinProfile.addmoreapplicationinprofiletable = false;
		AddmoregroupandApplicationinProfile.addMoreAppInTimeProfileInFront = false;
		TimeProfileConflictsDialogActivity.isConflictActivityInFront = false;
	}

	/**
	 * The first run, as a user who bought Pro or not, then Profiles from the menu, used by touch as a
	 * user does (in touch mode a list selects no row, whose selection would select its buttons).
	 */
	static FragmentContainerActivity profileList(boolean paid) {
		AppListTest.setUpDevice("com.example.mail", "Mail", "com.example.maps", "Maps");
		if (paid) {
			TestBilling.buyPro();
		}
		InstrumentationRegistry.getInstrumentation().setInTouchMode(true);
		FragmentContainerActivity main = AppListTest.mainScreen();
		AppDriver.click(main, R.id.profilesLayout);
		return main;
	}

	/** As a user who bought Pro on the purchase screen. */
	static FragmentContainerActivity profileList() {
		return profileList(true);
	}

	/** The + button's form with a name, a days preset and a protection mode; times as they open. */
	static ProfileTimeSchedulingActivity newProfile(Activity main, String name, int days, int mode) {
		AppDriver.click(main, R.id.imageButton1);
		ProfileTimeSchedulingActivity form = AppDriver.follow(main);
		((EditText) form.findViewById(R.id.Profilename)).setText(name);
		AppDriver.click(form, days);
		AppDriver.click(form, R.id.profileobjectivelinearlayout);
		AppDriver.click(form, mode);
		return form;
	}

	/** A Protection ON or OFF profile on every day, 10:00 AM to 05:00 PM, saved; the list shown again. */
	static void createProfile(FragmentContainerActivity main, String name, int mode) {
		ProfileTimeSchedulingActivity form = newProfile(main, name, R.id.everyday, mode);
		AppDriver.click(form, R.id.nextbutton);
		save(main, AppDriver.follow(form), form);
	}

	/** OK on the summary; each screen hands its result back to the one that started it. */
	static void save(FragmentContainerActivity main, SummaryForProfilefinalChooser summary, Activity... openers) {
		AppDriver.click(summary, R.id.buttonOK);
		Activity from = summary;
		for (Activity to : openers) {
			MediaVaultTest.result(to, from);
			from = to;
		}
		MediaVaultTest.result(main, from);
		showAgain(main);
	}

	/** The main screen hidden behind the profile screens, then shown again when they close. */
	static void showAgain(Activity main) {
		Instrumentation instrumentation = InstrumentationRegistry.getInstrumentation();
		instrumentation.callActivityOnPause(main);
		instrumentation.callActivityOnStop(main);
		instrumentation.callActivityOnRestart(main);
		instrumentation.callActivityOnStart(main);
		instrumentation.callActivityOnResume(main);
		AppDriver.idle();
	}

	static String toast() {
		return ShadowToast.getTextOfLatestToast();
	}

	static ViewGroup hourStrip(Activity form, int slider) {
		return (ViewGroup) ((ViewGroup) form.findViewById(slider)).getChildAt(0);
	}

	static View profileRow(Activity main, int position) {
		return ((ListView) main.findViewById(R.id.listView1)).getChildAt(position);
	}

	static List<ScheduledAlarm> alarms() {
		return shadowOf((AlarmManager) AppDriver.app().getSystemService(Context.ALARM_SERVICE)).getScheduledAlarms();
	}

	/** The intent of the scheduled start or stop alarm for the given weekday. */
	static Intent alarm(boolean start, int day) {
		for (ScheduledAlarm alarm : alarms()) {
			Intent intent = shadowOf(alarm.operation).getSavedIntent();
			if (intent.getBooleanExtra("alarmmode", !start) == start && intent.getIntExtra("alarmday", 0) == day) {
				return intent;
			}
		}
		throw new AssertionError("no alarm for day " + day);
	}

	static int today() {
		return Calendar.getInstance().get(Calendar.DAY_OF_WEEK);
	}

	/** Fires the alarm: its intent goes to the receiver that it names. */
	static void fire(Intent alarm) {
		AppDriver.app().sendBroadcast(alarm);
		AppDriver.idle();
	}

	/** The local time made 8 PM today through the device's time zone. */
	static void eightPm() {
		int utcHour = Calendar.getInstance(TimeZone.getTimeZone("UTC")).get(Calendar.HOUR_OF_DAY);
		int offset = (20 - utcHour + 24) % 24;
		TimeZone.setDefault(TimeZone.getTimeZone(String.format("GMT%+d", offset > 12 ? offset - 24 : offset)));
	}

	static String notification() {
		NotificationManager manager = (NotificationManager) AppDriver.app().getSystemService(Context.NOTIFICATION_SERVICE);
		return shadowOf(shadowOf(manager).getNotification(11)).getContentText().toString();
	}

	/** A group "Work" with Maps, stored as the group screens store one. */
	static DatabaseHelper workGroup(Context context) {
		DatabaseHelper dbh = new DatabaseHelper(context);
		DatabaseHelper.initializeInstance(context, dbh);
		dbh.insertNewGroupinGroupTable("7001", "Work", "disable");
		DatabaseManager.insertNewApplicationinGroupTable(context,
				new MyApplicationInfo("Maps", "com.example.maps.Main", "com.example.maps", "1.0", null, true, false, false), "7001");
		return dbh;
	}

	/** On a group and app chooser: the first group, and Mail added from the apps dialog. */
	static void chooseGroupAndMail(Activity chooser) {
		AppDriver.click(chooser, R.id.choosegroupLayout);
		AppSettingsTest.pickInDialog(R.id.listView1, 0);
		AppDriver.click(chooser, R.id.addmoreapplicationLayout);
		Dialog apps = ShadowDialog.getLatestDialog();
		AppListTest.click(AppListTest.row((ListView) apps.findViewById(R.id.applicationListView), "Mail"),
				R.id.appSelectionCheckbox);
		apps.findViewById(R.id.buttondone).performClick();
		AppDriver.idle();
	}

	@Test
	public void aFreeUserIsSentToThePurchaseScreen() {
		FragmentContainerActivity main = profileList(false);
		AppDriver.click(main, R.id.imageButton1);
		assertEquals(InAppPurchaseActivity.class.getName(), AppDriver.nextStarted(main).getComponent().getClassName());
	}

	@Test
	public void aGroupUnlockProfileIsCreatedWithItsGroupAndAnApp() {
		FragmentContainerActivity main = profileList();
		DatabaseHelper dbh = workGroup(main);

		AppDriver.click(main, R.id.imageButton1);
		ProfileTimeSchedulingActivity form = AppDriver.follow(main);
		AppDriver.click(form, R.id.nextbutton);
		assertEquals(form.getString(R.string.enter_valid_pro_name), toast());
		((EditText) form.findViewById(R.id.Profilename)).setText("Office");
		AppDriver.click(form, R.id.nextbutton);
		assertEquals(form.getString(R.string.select_etleast_oneday), toast());

		AppDriver.click(form, R.id.mon);
		AppDriver.click(form, R.id.tue);
		// 9:00 AM to 6:00 PM: one hour either side of the 10 to 5 the sliders open at.
		AppDriver.click(form, R.id.profiletypelinearlayout);
		SupportingClassesTest.tapBeside(hourStrip(form, R.id.dateSliderContainerstart), -1);
		AppDriver.click(form, R.id.stoptimelinearlayout);
		SupportingClassesTest.tapBeside(hourStrip(form, R.id.dateSliderContainerstop), 1);
		AppDriver.click(form, R.id.profileobjectivelinearlayout);
		AppDriver.click(form, R.id.grouplockunlocklinearlayout);
		AppDriver.click(form, R.id.nextbutton);

		AddmoregroupandApplicationinProfile more = AppDriver.follow(form);
		AppDriver.click(more, R.id.groupCheckboxButton);
		chooseGroupAndMail(more);
		assertEquals("Mail", AppSettingsTest.text(more, R.id.addmoreappDescriptionTextView));
		AppDriver.click(more, R.id.NextButton);

		SummaryForProfilefinalChooser summary = AppDriver.follow(more);
		assertEquals("Profile summary | Profile name | Office | Protection | Group Unlock | Time and days | "
				+ "09:00 AM - 06:00 PM | Sun Mon Tue Wed Thu Fri Sat | Group and apps | Work group and 1 more applications | Edit | OK |",
				AppDriver.text(summary.findViewById(android.R.id.content)));
		save(main, summary, more, form);

		assertEquals("Office | Group Unlock - Work | 09:00 AM - 06:00 PM | Sun Mon Tue Wed Thu Fri Sat | On/Off |",
				AppDriver.text(main.findViewById(R.id.listView1)));
		String id = dbh.getProfileIDfromProfileName("Office");
		assertTrue(dbh.getStartStopTimingForProfileEnable(id).startsWith("9#-#0#-#AM#-#6#-#0#-#PM#-#23#-#Group Unlock#-#"));
		assertEquals("7001", dbh.getGroupIDForProfileID(id));
		assertEquals("com.example.mail#", dbh.getallpackagenamefromprofilelockedapplicationtable(id));
		// Saved enabled: its switch on and a start and a stop alarm for each of its two days.
		assertTrue(profileRow(main, 0).findViewById(R.id.ProfileselectButton).isSelected());
		assertEquals(4, alarms().size());
	}

	@Test
	public void theSwitchAndDeleteSetAndCancelTheAlarmsWhichTurnProtectionOffAndOn() {
		eightPm();
		FragmentContainerActivity main = profileList();
		createProfile(main, "Quiet hours", R.id.protectionofflinearlayout);
		assertEquals(14, alarms().size());

		AppListTest.click(profileRow(main, 0), R.id.ProfileselectButton);
		assertEquals(main.getString(R.string.profile_disabled_done), toast());
		assertEquals(0, alarms().size());
		AppListTest.click(profileRow(main, 0), R.id.ProfileselectButton);
		assertEquals(main.getString(R.string.profile_set_done), toast());
		assertEquals(14, alarms().size());

		// Another day's alarm does nothing today.
		LockServiceTest.lastServiceStart();
		fire(alarm(true, today() % 7 + 1));
		assertFalse(LockServiceTest.settings().getBoolean(Constants.IS_PROFILE_ENABLE, false));
		assertNull(LockServiceTest.lastServiceStart());

		fire(alarm(true, today()));
		assertEquals("Quiet hours", LockServiceTest.settings().getString(Constants.CURRENTLY_ENABLED_PROFILE, ""));
		assertEquals(Constants.PROTECTIONMODE_OFF, LockServiceTest.settings().getString(Constants.CURRENTLY_ENABLED_PROFILE_ID_MODE, ""));
		assertTrue(LockServiceTest.lastServiceStart().getBooleanExtra(LockService.EXTRA_SHOULD_STOP, false));
		assertEquals("Profile \"Quiet hours\" enabled", notification());

		fire(alarm(false, today()));
		assertFalse(LockServiceTest.settings().getBoolean(Constants.IS_PROFILE_ENABLE, true));
		assertFalse(LockServiceTest.lastServiceStart().hasExtra(LockService.EXTRA_SHOULD_STOP));
		assertEquals("'Quiet hours' profile stop", toast());
		assertEquals("Profile \"Quiet hours\" disabled", notification());

		profileRow(main, 0).performLongClick();
		AppDriver.click(main, R.id.deleteProfileButton);
		AppSettingsTest.clickInDialog(R.id.dialogPositiveButton);
		assertEquals(0, alarms().size());
		assertEquals(View.VISIBLE, main.findViewById(R.id.addnewprofile).getVisibility());
	}

	@Test
	public void anOverlappingProfileIsRefusedAndItsConflictsListed() {
		FragmentContainerActivity main = profileList();
		createProfile(main, "Office", R.id.protectionOnlinearlayout);

		// 12:00 PM to 5:00 PM on weekends, inside Office's 10:00 AM to 5:00 PM.
		ProfileTimeSchedulingActivity form = newProfile(main, "Lunch", R.id.weekends, R.id.protectionofflinearlayout);
		AppDriver.click(form, R.id.profiletypelinearlayout);
		SupportingClassesTest.tapBeside(hourStrip(form, R.id.dateSliderContainerstart), 1);
		SupportingClassesTest.tapBeside(hourStrip(form, R.id.dateSliderContainerstart), 1);
		AppDriver.click(form, R.id.startpm);
		AppDriver.click(form, R.id.nextbutton);
		Dialog conflict = ShadowDialog.getLatestDialog();
		assertEquals("Conflict Occurred | This schedule overlaps another profile and was not saved. | Cancel | Show |",
				AppDriver.text(conflict.getWindow().getDecorView()));
		AppSettingsTest.clickInDialog(R.id.dialogPositiveButton);

		ConflictAlarmShowActivity list = AppDriver.follow(form);
		assertEquals("Conflicts | Sunday | 10:00 AM | 05:00 PM | Saturday | 10:00 AM | 05:00 PM |",
				AppDriver.text(list.findViewById(android.R.id.content)));
		assertEquals(14, alarms().size());
	}

	@Test
	public void aProfileStartingDuringAWifiProfileAsksFirst() {
		FragmentContainerActivity main = profileList();
		createProfile(main, "Office", R.id.protectionOnlinearlayout);
		// A Wi-Fi location profile active, as the Wi-Fi receiver stores it.
		LockServiceTest.settings().edit().putBoolean(Constants.IS_LOCATION_PROFILE_ENABLE, true).commit();

		fire(alarm(true, today()));
		assertFalse(LockServiceTest.settings().getBoolean(Constants.IS_PROFILE_ENABLE, false));
		Activity ask = AppDriver.follow(null);
		assertEquals(TimeProfileConflictsDialogActivity.class, ask.getClass());
		Dialog dialog = ShadowDialog.getLatestDialog();
		assertEquals("A Wi-Fi location profile is active now. Enable this time profile instead?",
				((TextView) dialog.findViewById(R.id.descriptionTextView)).getText().toString());
		AppSettingsTest.clickInDialog(R.id.dialogPositiveButton);
		assertEquals("Office", LockServiceTest.settings().getString(Constants.CURRENTLY_ENABLED_PROFILE, ""));
		assertEquals(Constants.PROTECTIONMODE_ON, LockServiceTest.settings().getString(Constants.CURRENTLY_ENABLED_PROFILE_ID_MODE, ""));
		assertTrue(ask.isFinishing());
	}

	@Test
	public void overlapIsAnySharedTimeOnASharedDay() {
		AppListTest.setUpDevice();
		DatabaseHelper dbh = new DatabaseHelper(AppDriver.app());
		DatabaseHelper.initializeInstance(AppDriver.app(), dbh);
		// Office: 10:00 AM to 5:00 PM on Monday and Tuesday, as the summary screen stores it.
		dbh.insertValuesInProfileScheduleTiming("1", "Office", 10, 0, "AM", 5, 0, "PM", "23", 1,
				Constants.PROTECTIONMODE_ON, "1-2-", "3-4-", "");
		Object[][] cases = {
				// days, start, stop, profile being edited, conflicts
				{ "2", "12:00 PM", "1:00 PM", "", 1 }, // inside
				{ "3", "9:00 AM", "11:00 AM", "", 1 }, // across its start
				{ "2", "4:00 PM", "6:00 PM", "", 1 }, // across its stop
				{ "23", "9:00 AM", "6:00 PM", "", 2 }, // around it, on both days
				{ "2", "10:00 AM", "5:00 PM", "", 1 }, // the same times
				{ "2", "5:00 PM", "6:00 PM", "", 0 }, // starting as it stops
				{ "2", "12:00 AM", "10:00 AM", "", 0 }, // from midnight to its start
				{ "4", "10:00 AM", "5:00 PM", "", 0 }, // another day
				{ "2", "10:00 AM", "5:00 PM", "Office", 0 }, // Office itself, being edited
		};
		for (Object[] c : cases) {
			String[] start = ((String) c[1]).split("[: ]");
			String[] stop = ((String) c[2]).split("[: ]");
			ArrayList<String> conflicts = dbh.checkAlarmConflicts((String) c[0], Integer.parseInt(start[0]),
					Integer.parseInt(stop[0]), Integer.parseInt(start[1]), Integer.parseInt(stop[1]), start[2], stop[2],
					(String) c[3], false);
			assertEquals(c[0] + " " + c[1] + "-" + c[2] + " " + conflicts, c[4], conflicts.size());
		}
	}

	@Test
	public void theFormTakesOnlyAStopAfterTheStartOnTheSameDay() {
		FragmentContainerActivity main = profileList();
		// 10:00 AM to 5:00 AM, overnight.
		ProfileTimeSchedulingActivity form = newProfile(main, "Night", R.id.weekdays, R.id.protectionOnlinearlayout);
		AppDriver.click(form, R.id.profiletypelinearlayout);
		AppDriver.click(form, R.id.stopam);
		AppDriver.click(form, R.id.nextbutton);
		assertEquals(form.getString(R.string.endtime_greaterthan_starttime), toast());
		assertNull(AppDriver.nextStarted(form));
	}
}
