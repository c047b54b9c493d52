package quaridor.applockzilla;

import billing.TestBilling;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.appwidget.AppWidgetManager;
import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.gesture.GestureOverlayView;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Environment;
import android.os.SystemClock;
import android.provider.Settings;
import android.util.Base64;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.util.Calendar;
import java.util.function.Consumer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import quaridor.applockzilla.calculator.CalculatorLockActivity;
import quaridor.applockzilla.calculator.CalculatorLockActivityForOtherApplications;
import quaridor.applockzilla.gestures.GestureCreateActivity;
import quaridor.applockzilla.gestures.GestureRecognizeActivity;
import quaridor.applockzilla.gestures.GestureRecognizeActivityForOtherApplications;
import quaridor.applockzilla.pattern.LockPatternView;
import quaridor.applockzilla.pattern.PatternLockActivity;
import quaridor.applockzilla.pattern.PatternLockActivityForOtherApplications;
import quaridor.applockzilla.rhythm.RhythmLockActivity;
import quaridor.applockzilla.rhythm.RhythmLockActivityForOtherApplications;
import quaridor.applockzilla.servicesandreceivers.AppLockWidgetProvider;
import quaridor.applockzilla.utils.Constants;
import quaridor.applockzilla.utils.Utils;
import servers.StandInServers;

/**
 * Each lock type as a user meets it: chosen in the lock type list, set up with its confirmation,
 * then unlocking the app itself from its launcher and a locked app, with wrong input refused and
 * counted. The rhythm screens time presses with System.currentTimeMillis, so their package is
 * instrumented to read the test's clock.
 */
@RunWith(RobolectricTestRunner.class)
@Config(instrumentedPackages = "quaridor.applockzilla.rhythm")
public class LockTypesTest {
	private static final String MAIL = "com.example.mail";

	private StandInServers servers;

	@Before
	public void setUp() throws Exception {
		servers = StandInServers.start();
	}

	@After
	public void tearDown() {
		servers.stop();
	}

	@Test
	public void theListOffersEachTypeAndKeepsThePaidOnesBehindTheTier() {
		firstRun();
		Activity list = lockTypeList();
		assertEquals("Lock Type | Passcode | Use | Pattern | Use | Gesture | Use | Time PIN | Use | Tap | Use | Rhythm | Use"
				+ " | Calculator | Use |", AppDriver.text(list.findViewById(R.id.lockTypeListView).getRootView()));

		choose(list, 0);
		assertNotNull(ShadowDialog.getLatestDialog().findViewById(R.id.confirmNewPasswordEditText));
		choose(list, 1);
		Intent pattern = AppDriver.nextStarted(list);
		assertEquals(PatternLockActivity.class.getName(), pattern.getComponent().getClassName());
		assertTrue(pattern.getBooleanExtra(Constants.PATTERN_SET, false));
		choose(list, 2);
		assertStarted(list, GestureCreateActivity.class);
		choose(list, 3);
		assertNotNull(ShadowDialog.getLatestDialog().findViewById(R.id.reverseRadioButton));
		choose(list, 4);
		assertStarted(list, InAppPurchaseActivity.class);
		choose(list, 5);
		assertStarted(list, InAppPurchaseActivity.class);
		choose(list, 6);
		ShadowDialog.getLatestDialog().findViewById(R.id.Normallinearlayout).performClick();
		assertStarted(list, InAppPurchaseActivity.class);

		TestBilling.buyPro();
		choose(list, 4);
		assertStarted(list, TapLockActivity.class);
		choose(list, 5);
		assertStarted(list, RhythmLockActivity.class);
	}

	/**
	 * What a user reads as screens open: the widget's and rhythm screens' headings, the upgrade
	 * dialog's texts whole, and the pattern header's white on a dark band.
	 */
	@Test
	@GraphicsMode(GraphicsMode.Mode.NATIVE)
	public void screensOpenWithAHeadingThatReadsWhole() {
		firstRun();
		AppWidgetManager manager = AppWidgetManager.getInstance(AppDriver.app());
		int widget = shadowOf(manager).createWidget(AppLockWidgetProvider.class, R.layout.widget_layout);
		assertHeading(R.string.password_description_enter_unlock_password, tapTheWidgetTwice(manager, widget));

		Activity list = lockTypeList();
		choose(list, 5);
		Activity upgrade = AppDriver.follow(list);
		// no word is broken across lines, a one-line field shows its hint whole, and no text is cut below
		for (int id : new int[] { R.id.titleTextView, R.id.descriptionTextView, R.id.purchaseButton,
				R.id.applyPromoCodeButton, R.id.promoCodeEditText }) {
			TextView view = upgrade.findViewById(id);
			String shown = (view.getText().length() > 0 ? view.getText() : view.getHint()).toString();
			for (String word : view.getMaxLines() == 1 ? new String[] { shown } : shown.split(" ")) {
				assertTrue(word, view.getPaint().measureText(word) <= view.getWidth() - view.getTotalPaddingLeft()
						- view.getTotalPaddingRight());
			}
			assertTrue(shown, view.getLayout().getHeight() <= view.getHeight() - view.getTotalPaddingTop()
					- view.getTotalPaddingBottom());
		}
		TestBilling.buyPro();
		choose(list, 5);
		assertHeading(R.string.enter_rhythm, AppDriver.follow(list));
		assertHeading(R.string.enter_rhythm, lockedApp(Constants.LOCK_TYPE_RHYTHM));

		choose(list, 1);
		TextView header = AppDriver.<Activity>follow(list).findViewById(R.id.pattern_header);
		assertEquals(Color.WHITE, header.getCurrentTextColor());
		// contrast of white on the band at least 4.5 to 1
		assertTrue(1.05 / (Color.luminance(((ColorDrawable) header.getBackground()).getColor()) + 0.05) >= 4.5);
	}

	/** The widget's first tap turns protection on, the second opens the unlock screen. */
	private static <T extends Activity> T tapTheWidgetTwice(AppWidgetManager manager, int widget) {
		LockServiceTest.widgetButton(manager, widget).performClick();
		LockServiceTest.widgetButton(manager, widget).performClick();
		AppDriver.idle();
		return AppDriver.follow(null);
	}

	private static void assertHeading(int text, Activity screen) {
		assertEquals(screen.getString(text), ((TextView) screen.findViewById(R.id.titleTextView)).getText().toString());
	}

	@Test
	public void passcodeIsSetOnTheKeypadsThenUnlocksTheAppAndALockedApp() {
		Activity set = AppDriver.follow(AppDriver.launch());
		AppSettingsTest.type(set, "123");
		AppDriver.click(set, R.id.okButton);
		assertEquals(set.getString(R.string.minimun_4_digit_required), ShadowToast.getTextOfLatestToast());
		AppSettingsTest.type(set, "4");
		AppDriver.click(set, R.id.okButton);
		Activity confirm = AppDriver.follow(set);
		AppSettingsTest.type(confirm, "1243");
		AppDriver.click(confirm, R.id.okButton);
		assertEquals(confirm.getString(R.string.password_not_match), ShadowToast.getTextOfLatestToast());
		AppSettingsTest.type(confirm, "1234");
		AppDriver.click(confirm, R.id.okButton);
		assertEquals(Utils.convetToMD5("1234"), settings().getString(Constants.SETTINGS_PASSWORD, ""));
		countWrongAttempts();

		unlockTheAppAndMail(Constants.LOCK_TYPE_PASSWORD, LockScreenActivityConfirmPassword.class,
				LockScreenActivity.class, lock -> {
					AppSettingsTest.type(lock, "9999");
					AppDriver.click(lock, R.id.okButton);
					assertEquals(lock.getString(R.string.wrong_passcode), ShadowToast.getTextOfLatestToast());
				}, lock -> AppSettingsTest.type(lock, "1234"));
	}

	@Test
	public void timePinIsChosenInTheListThenUnlocksWithTheTimeReversed() {
		firstRun();
		countWrongAttempts();
		Settings.System.putString(AppDriver.app().getContentResolver(), Settings.System.TIME_12_24, "24");
		choose(lockTypeList(), 3);
		Dialog dialog = ShadowDialog.getLatestDialog();
		dialog.findViewById(R.id.reverselinearlayout).performClick();
		dialog.findViewById(R.id.dialogPositiveButton).performClick();
		assertEquals(Constants.LOCK_TYPE_TIMEPIN, settings().getString(Constants.LOCK_TYPE, ""));

		unlockTheAppAndMail(Constants.LOCK_TYPE_TIMEPIN, LockScreenActivityConfirmPassword.class,
				LockScreenActivity.class, lock -> {
					AppSettingsTest.type(lock, "9999");
					AppDriver.click(lock, R.id.okButton);
				}, lock -> AppSettingsTest.type(lock, time(Calendar.HOUR_OF_DAY, 0, true)));
	}

	@Test
	public void timePinIsTheTimeAsSetOrShiftedInTwelveHourForm() {
		firstRun();
		Settings.System.putString(AppDriver.app().getContentResolver(), Settings.System.TIME_12_24, "12");
		settings().edit().putString(Constants.SETTING_TIMEPIN_TYPE, Constants.SETTING_TIMEPIN_NORMAL).commit();
		LockScreenActivity normal = lockedApp(Constants.LOCK_TYPE_TIMEPIN);
		AppSettingsTest.type(normal, "9999");
		AppDriver.click(normal, R.id.okButton);
		assertFalse(normal.isFinishing());
		AppSettingsTest.type(normal, time(Calendar.HOUR, 0, false));
		assertLetThrough(normal);

		settings().edit().putString(Constants.SETTING_TIMEPIN_TYPE, Constants.SETTING_TIMEPIN_CUSTOM)
				.putInt(Constants.SETTING_TIMEPIN_CUSTOM_VALUE, -25).commit();
		LockScreenActivity shifted = lockedApp(Constants.LOCK_TYPE_TIMEPIN);
		AppSettingsTest.type(shifted, time(Calendar.HOUR, 0, false));
		AppDriver.click(shifted, R.id.okButton);
		AppSettingsTest.type(shifted, time(Calendar.HOUR, -25, false));
		assertLetThrough(shifted);
	}

	@Test
	public void patternIsDrawnTwiceThenUnlocksTheAppAndALockedApp() {
		firstRun();
		countWrongAttempts();
		Activity list = lockTypeList();
		choose(list, 1);
		PatternLockActivity set = AppDriver.follow(list);
		TextView header = set.findViewById(R.id.pattern_header);
		draw(set, 1, 2, 3);
		assertEquals(set.getString(R.string.patternlock_limit_info), header.getText().toString());
		// 1 to 3 crosses 2, and 3 to 9 crosses 6: the pattern is 1-2-3-6-9-8
		draw(set, 1, 3, 9, 8);
		AppDriver.click(set, R.id.pattern_cancel);
		draw(set, 1, 2, 3, 6, 9, 8);
		assertEquals(set.getString(R.string.pattern_confirmed), header.getText().toString());
		AppDriver.click(set, R.id.pattern_cancel);
		assertEquals(Constants.LOCK_TYPE_PATTERN, settings().getString(Constants.LOCK_TYPE, ""));

		unlockTheAppAndMail(Constants.LOCK_TYPE_PATTERN, PatternLockActivity.class,
				PatternLockActivityForOtherApplications.class, lock -> draw(lock, 7, 8, 9, 6), lock -> draw(lock, 1, 3, 9, 8));
		// The threads on which both pattern screens let the user through end afterwards.
		AppDriver.awaitThreadsOf(PatternLockActivity.class);
	}

	@Test
	public void theWidgetAsksForThePatternOnceItIsTheLockType() {
		firstRun();
		Activity list = lockTypeList();
		choose(list, 1);
		PatternLockActivity set = AppDriver.follow(list);
		draw(set, 1, 2, 3, 6, 9, 8);
		AppDriver.click(set, R.id.pattern_cancel);
		draw(set, 1, 2, 3, 6, 9, 8);
		AppDriver.click(set, R.id.pattern_cancel);
		drain();
		AppWidgetManager manager = AppWidgetManager.getInstance(AppDriver.app());
		int widget = shadowOf(manager).createWidget(AppLockWidgetProvider.class, R.layout.widget_layout);
		PatternLockActivity lock = tapTheWidgetTwice(manager, widget);
		draw(lock, 7, 8, 9, 6);
		assertEquals(lock.getString(R.string.sorrry_try_again),
				((TextView) lock.findViewById(R.id.pattern_header)).getText().toString());
		assertTrue(settings().getBoolean(Constants.SETTINGS_SERVICE_ENABLED, false));
		draw(lock, 1, 3, 9, 8);
		// the pattern screen goes home on a thread of its own
		assertTrue(awaitStarted().hasCategory(Intent.CATEGORY_HOME));
		assertFalse(settings().getBoolean(Constants.SETTINGS_SERVICE_ENABLED, true));
		assertEquals(R.drawable.off_button, LockServiceTest.background(LockServiceTest.widgetButton(manager, widget)));
	}

	@Test
	public void gestureIsDrawnTwiceThenUnlocksTheAppAndALockedApp() {
		firstRun();
		countWrongAttempts();
		Activity list = lockTypeList();
		choose(list, 2);
		GestureCreateActivity set = AppDriver.follow(list);
		View done = set.findViewById(R.id.doneButton);
		gesture(set, R.id.gestures_overlay, 0.4f, 0.4f, 0.45f, 0.4f, 0.5f, 0.4f);
		assertEquals(set.getString(R.string.draw_gesture), ShadowToast.getTextOfLatestToast());
		assertFalse(done.isEnabled());
		gesture(set, R.id.gestures_overlay, Z);
		AppDriver.click(set, R.id.doneButton);
		gesture(set, R.id.gestures_overlay, V);
		AppDriver.click(set, R.id.doneButton);
		assertEquals(set.getString(R.string.not_matched), ShadowToast.getTextOfLatestToast());
		gesture(set, R.id.gestures_overlay, Z);
		AppDriver.click(set, R.id.doneButton);
		assertEquals(Constants.LOCK_TYPE_GESTURE, settings().getString(Constants.LOCK_TYPE, ""));
		assertFalse(new File(Environment.getExternalStorageDirectory(), "gestures").exists());

		unlockTheAppAndMail(Constants.LOCK_TYPE_GESTURE, GestureRecognizeActivity.class,
				GestureRecognizeActivityForOtherApplications.class, lock -> gesture(lock, R.id.gestures, V),
				lock -> gesture(lock, R.id.gestures, Z));

		// A new gesture drawn once and then cancelled leaves the one set before in force.
		GestureCreateActivity again = AppDriver.start(new Intent(AppDriver.app(), GestureCreateActivity.class));
		gesture(again, R.id.gestures_overlay, V);
		AppDriver.click(again, R.id.doneButton);
		AppDriver.click(again, R.id.cancelButton);
		Activity other = lockedApp(Constants.LOCK_TYPE_GESTURE);
		gesture(other, R.id.gestures, Z);
		assertLetThrough(other);
	}

	@Test
	public void rhythmIsTappedTwiceThenUnlocksTheAppAndALockedApp() {
		firstRun();
		countWrongAttempts();
		TestBilling.buyPro();
		Activity list = lockTypeList();
		choose(list, 5);
		RhythmLockActivity set = AppDriver.follow(list);
		rhythm(set, 300, 200, 600, 200, 300);
		AppDriver.click(set, R.id.pattern_cancel);
		rhythm(set, 300, 200, 600, 200, 300);
		AppDriver.click(set, R.id.pattern_cancel);
		assertEquals(Constants.LOCK_TYPE_RHYTHM, settings().getString(Constants.LOCK_TYPE, ""));

		unlockTheAppAndMail(Constants.LOCK_TYPE_RHYTHM, RhythmLockActivity.class,
				RhythmLockActivityForOtherApplications.class, lock -> {
					rhythm(lock, 300, 200, 900, 200, 300);
					AppDriver.click(lock, R.id.pattern_cancel);
				}, lock -> rhythm(lock, 300, 200, 600, 200, 300));
	}

	@Test
	public void rhythmAllowsAThirdEitherWayOnEachPressAndOnTheWhole() {
		firstRun();
		settings().edit().putString(Constants.SETTINGS_RHYTHM_PASSWORD, "[300.0,600.0,300.0]")
				.putLong(Constants.SETTINGS_RHYTHM_PASSWORD_TIME, 1600).commit();
		RhythmLockActivityForOtherApplications lock = lockedApp(Constants.LOCK_TYPE_RHYTHM);
		rhythm(lock, 300, 200, 850, 200, 300);
		AppDriver.click(lock, R.id.pattern_cancel);
		rhythm(lock, 300, 700, 600, 700, 300);
		AppDriver.click(lock, R.id.pattern_cancel);
		assertFalse(lock.isFinishing());
		rhythm(lock, 390, 200, 790, 200, 390);
		assertLetThrough(lock);
	}

	@Test
	public void tapIsEnteredTwiceThenUnlocksTheAppHidingTapsAndALockedApp() {
		firstRun();
		countWrongAttempts();
		TestBilling.buyPro();
		Activity list = lockTypeList();
		choose(list, 4);
		TapLockActivity set = AppDriver.follow(list);
		taps(set, "1324");
		AppDriver.click(set, R.id.pattern_ok);
		taps(set, "1324");
		AppDriver.click(set, R.id.pattern_ok);
		assertEquals(Constants.LOCK_TYPE_TAP, settings().getString(Constants.LOCK_TYPE, ""));
		// the list's "Show taps" under the chosen tap row turns the touch circle off
		ListView rows = lockTypeList().findViewById(R.id.lockTypeListView);
		rows.getChildAt(4).findViewById(R.id.appSelectionCheckbox).performClick();
		assertFalse(settings().getBoolean(Constants.TAP_VISIBLE_SETTING, true));

		TapLockActivity self = openApp();
		long now = SystemClock.uptimeMillis();
		self.findViewById(R.id.firstLayout).dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 10, 10, 0));
		ViewGroup pad = self.findViewById(R.id.rhythmLinearLayout);
		assertEquals(View.GONE, pad.getChildAt(pad.getChildCount() - 1).getVisibility());

		unlockTheAppAndMail(Constants.LOCK_TYPE_TAP, TapLockActivity.class, TapLockActivityForOtherApplications.class,
				lock -> {
					taps(lock, "4444");
					AppDriver.click(lock, R.id.pattern_ok);
				}, lock -> taps(lock, "1324"));
	}

	@Test
	public void calculatorAnswerIsSetInTheListThenAnySumGivingItUnlocks() {
		firstRun();
		countWrongAttempts();
		choose(lockTypeList(), 6);
		Dialog dialog = ShadowDialog.getLatestDialog();
		EditText answer = dialog.findViewById(R.id.answerCalcEditText);
		answer.setText("123");
		dialog.findViewById(R.id.dialogPositiveButton).performClick();
		assertEquals("Minimum 4 digits required.", ShadowToast.getTextOfLatestToast());
		answer.setText("1234");
		dialog.findViewById(R.id.dialogPositiveButton).performClick();
		assertEquals(Constants.LOCK_TYPE_CALC, settings().getString(Constants.LOCK_TYPE, ""));

		unlockTheAppAndMail(Constants.LOCK_TYPE_CALC, CalculatorLockActivity.class,
				CalculatorLockActivityForOtherApplications.class, lock -> {
					calc(lock, "1000+200=");
					assertEquals("1200", ((TextView) lock.findViewById(R.id.txt)).getText().toString());
					calc(lock, "=");
				}, lock -> calc(lock, "1000+234="));
	}

	@Test
	public void calculatorEquationIsSetOnItsKeysAndARangeTakesAnySumWithin() {
		firstRun();
		TestBilling.buyPro();
		Activity list = lockTypeList();
		choose(list, 6);
		ShadowDialog.getLatestDialog().findViewById(R.id.Normallinearlayout).performClick();
		ShadowDialog.getLatestDialog().findViewById(R.id.dialogPositiveButton).performClick();
		CalculatorLockActivity set = AppDriver.follow(list);
		calc(set, "1234=");
		assertEquals(set.getString(R.string.password_must_op), ShadowToast.getTextOfLatestToast());
		calc(set, "C12+34=12+34=");
		assertEquals(Constants.SETTING_CALC_EQUATION, settings().getString(Constants.SETTING_CALC_TYPE, ""));
		CalculatorLockActivity self = openApp();
		calc(self, "46=");
		assertFalse(self.isFinishing());
		calc(self, "C12+34");
		assertStarted(self, FragmentContainerActivity.class);

		choose(list, 6);
		Dialog dialog = ShadowDialog.getLatestDialog();
		dialog.findViewById(R.id.customlinearlayout).performClick();
		((EditText) dialog.findViewById(R.id.startCalcEditText)).setText("1000");
		((EditText) dialog.findViewById(R.id.endCalcEditText)).setText("2000");
		dialog.findViewById(R.id.dialogPositiveButton).performClick();
		CalculatorLockActivityForOtherApplications other = lockedApp(Constants.LOCK_TYPE_CALC);
		calc(other, "900+1200=");
		assertFalse(other.isFinishing());
		calc(other, "C900+700=");
		assertLetThrough(other);
	}

	/* ---------------- The user's input ---------------- */

	/** Draws over the grid's cells, numbered 1 to 9 row by row, with one finger. */
	static void draw(Activity lock, int... cells) {
		LockPatternView grid = lock.findViewById(R.id.pattern);
		long t = SystemClock.uptimeMillis();
		for (int i = 0; i <= cells.length; i++) {
			int cell = cells[Math.min(i, cells.length - 1)] - 1;
			float x = (cell % 3 + 0.5f) * grid.getWidth() / 3, y = (cell / 3 + 0.5f) * grid.getHeight() / 3;
			int action = i == 0 ? MotionEvent.ACTION_DOWN : i == cells.length ? MotionEvent.ACTION_UP : MotionEvent.ACTION_MOVE;
			grid.dispatchTouchEvent(MotionEvent.obtain(t, t + 20 * i, action, x, y, 0));
		}
		AppDriver.idle();
	}

	/** A Z across the overlay, and a V: two gestures that do not match. */
	static final float[] Z = { 0.2f, 0.2f, 0.5f, 0.2f, 0.8f, 0.2f, 0.5f, 0.5f, 0.2f, 0.8f, 0.5f, 0.8f, 0.8f, 0.8f };
	static final float[] V = { 0.2f, 0.2f, 0.35f, 0.5f, 0.5f, 0.8f, 0.65f, 0.5f, 0.8f, 0.2f };

	/** One stroke through the points (x, y pairs as fractions of the overlay), then the fade-out. */
	static void gesture(Activity lock, int overlayId, float... points) {
		GestureOverlayView overlay = lock.findViewById(overlayId);
		long t = SystemClock.uptimeMillis();
		for (int i = 0; i < points.length; i += 2) {
			int action = i == 0 ? MotionEvent.ACTION_DOWN
					: i == points.length - 2 ? MotionEvent.ACTION_UP : MotionEvent.ACTION_MOVE;
			overlay.dispatchTouchEvent(MotionEvent.obtain(t, t + 10 * i, action, points[i] * overlay.getWidth(),
					points[i + 1] * overlay.getHeight(), 0));
		}
		ShadowLooper.idleMainLooper(1, java.util.concurrent.TimeUnit.SECONDS);
	}

	/**
	 * Presses the rhythm pad for the times at even places, pausing for those between. The clock
	 * moves on without running the screen's looping hold animation.
	 */
	static void rhythm(Activity lock, long... times) {
		View pad = lock.findViewById(R.id.rhythmLinearLayout);
		for (int i = 0; i < times.length; i += 2) {
			long t = SystemClock.uptimeMillis();
			pad.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 50, 50, 0));
			SystemClock.setCurrentTimeMillis(t + times[i]);
			pad.dispatchTouchEvent(MotionEvent.obtain(t, t + times[i], MotionEvent.ACTION_UP, 50, 50, 0));
			SystemClock.setCurrentTimeMillis(t + times[i] + (i + 1 < times.length ? times[i + 1] : 0));
		}
		AppDriver.idle();
	}

	/** Taps the tap lock's four fields, numbered 1 to 4. */
	static void taps(Activity lock, String fields) {
		int[] ids = { R.id.firstLayout, R.id.secondLayout, R.id.thirdLayout, R.id.fourthLayout };
		for (char c : fields.toCharArray()) {
			AppDriver.click(lock, ids[c - '1']);
		}
	}

	/** Presses the calculator's keys; C is its clear key. */
	static void calc(Activity lock, String keys) {
		int[] digits = { R.id.button0, R.id.button1, R.id.button2, R.id.button3, R.id.button4, R.id.button5,
				R.id.button6, R.id.button7, R.id.button8, R.id.button9 };
		for (char c : keys.toCharArray()) {
			int id = Character.isDigit(c) ? digits[c - '0']
					: c == '+' ? R.id.buttonPlus : c == '-' ? R.id.buttonMinus : c == '*' ? R.id.buttonTimes
							: c == '/' ? R.id.buttonDivide : c == '=' ? R.id.buttonEquals : R.id.buttonBackspace;
			AppDriver.click(lock, id);
		}
	}

	/** The time PIN for now moved by the minutes given, as hhmm or reversed. */
	private static String time(int hourField, int minutes, boolean reversed) {
		while (Calendar.getInstance().get(Calendar.SECOND) >= 58) {
			pause(100);
		}
		Calendar now = Calendar.getInstance();
		now.add(Calendar.MINUTE, minutes);
		int hour = now.get(hourField);
		String pin = String.format("%02d%02d", hourField == Calendar.HOUR && hour == 0 ? 12 : hour,
				now.get(Calendar.MINUTE));
		return reversed ? new StringBuilder(pin).reverse().toString() : pin;
	}

	/* ---------------- The app's screens ---------------- */

	static SharedPreferences settings() {
		return AppDriver.app().getSharedPreferences(Constants.SHARED_PREF_SETTINGS, 0);
	}

	/** The first run from the launcher: passcode 1234 set and confirmed. */
	private static void firstRun() {
		Activity set = AppDriver.follow(AppDriver.launch());
		AppSettingsTest.type(set, "1234");
		AppDriver.click(set, R.id.okButton);
		Activity confirm = AppDriver.follow(set);
		AppSettingsTest.type(confirm, "1234");
		AppDriver.click(confirm, R.id.okButton);
	}

	/** Wrong attempts are counted for the third eye, which needs it on and a camera. */
	static void countWrongAttempts() {
		settings().edit().putBoolean(Constants.SETTING_IS_WATCH_LOG_SERVICE_ENABLE, true).commit();
		shadowOf(AppDriver.app().getPackageManager()).setSystemFeature(PackageManager.FEATURE_CAMERA, true);
	}

	/** The lock type list, as the settings screen opens it. */
	private static Activity lockTypeList() {
		drain();
		return AppDriver.start(new Intent(AppDriver.app(), LockTypeListActivity.class));
	}

	private static void choose(Activity list, int row) {
		ListView rows = list.findViewById(R.id.lockTypeListView);
		shadowOf(rows).performItemClick(row);
		AppDriver.idle();
	}

	/** Opens the app from its launcher again: its lock screen. */
	private static <T extends Activity> T openApp() {
		drain();
		return AppDriver.follow(AppDriver.launch());
	}

	/**
	 * Mail is installed and opened while locked: the lock screen that LockService would start, with
	 * the app's name and its icon as a Base64 PNG.
	 */
	@SuppressWarnings("unchecked")
	static <T extends Activity> T lockedApp(String lockType) {
		ComponentName inbox = new ComponentName(MAIL, MAIL + ".Inbox");
		shadowOf(AppDriver.app().getPackageManager()).addActivityIfNotPresent(inbox);
		IntentFilter launcher = new IntentFilter(Intent.ACTION_MAIN);
		launcher.addCategory(Intent.CATEGORY_LAUNCHER);
		shadowOf(AppDriver.app().getPackageManager()).addIntentFilterForActivity(inbox, launcher);
		ByteArrayOutputStream png = new ByteArrayOutputStream();
		Bitmap.createBitmap(48, 48, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, png);
		drain();
		Utils.launchLockActivityBeforeOtherApplications(AppDriver.app(), lockType, inbox.getClassName(), MAIL, "Mail",
				Base64.encodeToString(png.toByteArray(), Base64.NO_WRAP), false, "");
		return (T) AppDriver.follow(null);
	}

	/**
	 * Opens the app from its launcher, then Mail while locked: on each lock screen the wrong input
	 * is refused and counted, and the right one opens the main screen or lets Mail through. Each
	 * lock screen but the calculator, which passes for one, shows Mail's name and icon.
	 */
	private static void unlockTheAppAndMail(String lockType, Class<? extends Activity> selfScreen,
			Class<? extends Activity> otherScreen, Consumer<Activity> wrong, Consumer<Activity> right) {
		Activity self = openApp();
		assertEquals(selfScreen, self.getClass());
		wrong.accept(self);
		assertEquals(1, wrongAttempts(self));
		right.accept(self);
		assertStarted(self, FragmentContainerActivity.class);

		Activity other = lockedApp(lockType);
		assertEquals(otherScreen, other.getClass());
		if (!Constants.LOCK_TYPE_CALC.equals(lockType)) {
			assertEquals("Mail", ((TextView) other.findViewById(R.id.applicationNameTextView)).getText().toString());
			assertNotNull(((ImageView) other.findViewById(R.id.applicationIconImageView)).getDrawable());
		}
		wrong.accept(other);
		assertEquals(1, wrongAttempts(other));
		right.accept(other);
		assertLetThrough(other);
	}

	/** Each lock screen's public passwordEnterCount. */
	static int wrongAttempts(Activity lock) {
		try {
			return lock.getClass().getField("passwordEnterCount").getInt(lock);
		} catch (ReflectiveOperationException e) {
			throw new AssertionError(e);
		}
	}

	/** The lock screen closed and Mail came back to the front. */
	private static void assertLetThrough(Activity lock) {
		Intent next = awaitStarted();
		assertNotNull("Mail was not let through", next);
		assertEquals(MAIL, next.getComponent().getPackageName());
		assertTrue(lock.isFinishing());
	}

	private static void assertStarted(Activity from, Class<? extends Activity> screen) {
		Intent next = awaitStarted();
		assertNotNull(screen.getSimpleName() + " was not started", next);
		assertEquals(screen.getName(), next.getComponent().getClassName());
		assertNull(AppDriver.nextStarted(from));
	}

	/** The next activity started, waiting for the pattern screens, which start it on a thread. */
	private static Intent awaitStarted() {
		for (int i = 0; i < 200; i++) {
			Intent next = AppDriver.nextStarted(null);
			if (next != null) {
				return next;
			}
			pause(10);
		}
		return null;
	}

	/** A real pause: the wall clock, not Robolectric's. */
	private static void pause(long millis) {
		try {
			Thread.sleep(millis);
		} catch (InterruptedException e) {
			throw new AssertionError(e);
		}
	}

	static void drain() {
		while (AppDriver.nextStarted(null) != null) {
		}
	}
}
