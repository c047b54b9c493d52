package quaridor.applockzilla;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.gesture.Gesture;
import android.gesture.GestureLibraries;
import android.gesture.GestureLibrary;
import android.gesture.GesturePoint;
import android.gesture.GestureStroke;
import android.hardware.Camera;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;

import java.io.File;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.function.Consumer;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowCamera;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import quaridor.applockzilla.utils.Constants;
import quaridor.applockzilla.utils.DatabaseHelper;
import quaridor.applockzilla.utils.Utils;

/**
 * The third eye: its setting, the intruder photo that a lock screen takes after the set number
 * of wrong attempts (Robolectric's camera hands CameraView an empty picture), and the screens that
 * list and delete the photos. The rhythm screens read the test's clock (see LockTypesTest).
 */
@RunWith(RobolectricTestRunner.class)
@Config(instrumentedPackages = "quaridor.applockzilla.rhythm")
public class ThirdEyeTest {
	private static final String MAIL = "com.example.mail";

	@Rule
	public final AppSettingsTest.Servers servers = new AppSettingsTest.Servers();

	@Test
	public void theSettingTurnsItOnAndOffAndSetsTheCountAndTheMailAddress() {
		AppListTest.setUpDevice();
		cameras(true, true);
		FragmentContainerActivity main = AppSettingsTest.openMenu(R.id.watchLogLayout);
		AppDriver.click(main, R.id.thirdeyeCheckboxButton);
		assertTrue(AppSettingsTest.prefs().getBoolean(Constants.SETTING_IS_WATCH_LOG_SERVICE_ENABLE, false));
		AppDriver.click(main, R.id.settingButton);
		ThirdEyeSettingActivity setting = AppDriver.follow(main);
		assertTrue(setting.findViewById(R.id.thirdEyeCheckboxButton).isSelected());

		AppDriver.click(setting, R.id.attemptLayout);
		for (int id : new int[] { R.id.minusButton, R.id.minusButton, R.id.minusButton, R.id.plusButton }) {
			AppSettingsTest.clickInDialog(id);
		}
		AppSettingsTest.clickInDialog(R.id.dialogPositiveButton);
		assertEquals(2, AppSettingsTest.prefs().getInt(Constants.SETTING_THIRD_EYE_ATTEMPT_COUNT, 0));
		assertEquals("Take a photo after 2 wrong attempts", AppSettingsTest.text(setting, R.id.attemptDescriptionTextView));

		AppDriver.click(setting, R.id.sendEmailLayout);
		AppDriver.click(setting, R.id.sendToLayout);
		EditText address = ShadowDialog.getLatestDialog().findViewById(R.id.profilename);
		address.setText("owner@example");
		AppSettingsTest.clickInDialog(R.id.dialogPositiveButton);
		assertEquals(setting.getString(R.string.enter_email_add_error), ShadowToast.getTextOfLatestToast());
		assertEquals("", AppSettingsTest.prefs().getString(Constants.SETTING_THIRD_EYE_SEND_MAIL_ID, ""));
		address.setText("owner@example.com");
		AppSettingsTest.clickInDialog(R.id.dialogPositiveButton);
		assertTrue(AppSettingsTest.prefs().getBoolean(Constants.SETTING_THIRD_EYE_IS_ENABLE_SEND_MAIL, false));
		assertEquals("owner@example.com", AppSettingsTest.prefs().getString(Constants.SETTING_THIRD_EYE_SEND_MAIL_ID, ""));
		assertEquals("owner@example.com", AppSettingsTest.text(setting, R.id.sendTotDescriptionTextView));

		// Off takes the mail option with it, which cannot come back on alone.
		AppDriver.click(setting, R.id.thirdEyeCheckboxButton);
		AppDriver.click(setting, R.id.sendEmailLayout);
		assertEquals(setting.getString(R.string.enable_third_eye), ShadowToast.getTextOfLatestToast());
		assertFalse(AppSettingsTest.prefs().getBoolean(Constants.SETTING_IS_WATCH_LOG_SERVICE_ENABLE, true));
		assertFalse(AppSettingsTest.prefs().getBoolean(Constants.SETTING_THIRD_EYE_IS_ENABLE_SEND_MAIL, true));
		assertEquals(View.GONE, setting.findViewById(R.id.sendToLayout).getVisibility());
	}

	@Test
	public void theSetNumberOfWrongAttemptsTakesThePhotoAndMailsIt() {
		AppListTest.setUpDevice(MAIL, "Mail");
		cameras(true, true);
		AppSettingsTest.firstRun();
		LockTypesTest.countWrongAttempts();
		AppSettingsTest.prefs().edit().putInt(Constants.SETTING_THIRD_EYE_ATTEMPT_COUNT, 2)
				.putBoolean(Constants.SETTING_THIRD_EYE_IS_ENABLE_SEND_MAIL, true)
				.putString(Constants.SETTING_THIRD_EYE_SEND_MAIL_ID, "owner@example.com").commit();

		LockScreenActivity lock = LockTypesTest.lockedApp(Constants.LOCK_TYPE_PASSWORD);
		AppListTest.type(lock, "9999");
		assertNull(AppDriver.nextStarted(lock));
		AppListTest.type(lock, "9999");
		CameraView camera = AppDriver.follow(lock);
		assertTrue(camera.isFinishing());

		String[] row = DatabaseHelper.getInstance().getAllPhotosForDataForPerticularApplication(MAIL).get(0).split("#-#");
		assertEquals("Lock Type - Password", row[1]);
		assertEquals("1", row[4]);
		assertEquals(1, servers.stub.mails.size());
		Map<String, String> mail = servers.stub.mails.get(0);
		assertEquals("owner@example.com", mail.get("to"));
		assertEquals("sendThirdEyeNotification", mail.get("kind"));
		assertEquals(MAIL, mail.get(Constants.WRONG_PASSWORD_APPNAME));
		assertEquals(row[2], mail.get(Constants.TIMESTAMP));
		assertEquals(2, servers.stub.uploads.size());
	}

	@Test
	public void thePhotosAreSeenPerAppWithTimeAndTypeAndDeletedOneOrAll() {
		AppListTest.setUpDevice(MAIL, "Mail", "com.example.maps", "Maps");
		cameras(true, true);
		FragmentContainerActivity main = AppSettingsTest.firstRun();
		camera(MAIL, Constants.LOCK_TYPE_PATTERN);
		camera("com.example.maps", Constants.LOCK_TYPE_TAP);
		camera(MAIL, "Lock Type - Password");
		List<String> mailPhotos = DatabaseHelper.getInstance().getAllPhotosPathForPerticularApp(MAIL);

		AppDriver.click(main, R.id.watchLogLayout);
		ListView apps = (ListView) main.findViewById(R.id.listView1);
		assertEquals("2 events", AppSettingsTest.text(main, R.id.thirdeyecount));
		String ago = " \\| Last attempt:  \\| \\d+ seconds? ago \\|";
		assertTrue(AppDriver.text(apps), AppDriver.text(apps).matches("Mail \\| 2 \\| attempts" + ago + " Maps \\| 1 \\| attempt" + ago));
		apps.getChildAt(1).findViewById(R.id.deletedogbutton).performClick();
		AppSettingsTest.clickInDialog(R.id.dialogPositiveButton);
		assertTrue(AppDriver.text(apps), AppDriver.text(apps).matches("Mail \\| 2 \\| attempts" + ago));

		apps.getChildAt(0).performClick();
		ThirdEyeActivityForGroup group = AppDriver.follow(main);
		assertEquals("2 Attempts in Mail", AppSettingsTest.text(group, R.id.titleTextView));
		ListView rows = group.findViewById(R.id.listView1);
		String time = "\\d\\d [A-Z][a-z]{2} \\d{4} \\d\\d:\\d\\d:\\d\\d [AP]M";
		assertTrue(AppDriver.text(rows), AppDriver.text(rows).matches("Passcode \\| " + time + " \\| Pattern \\| " + time + " \\|"));

		rows.getChildAt(0).performClick();
		ImageFullScreenViewActivity full = AppDriver.follow(group);
		assertEquals("Third Eye Images", AppSettingsTest.text(full, R.id.titleTextView));
		assertEquals(List.of(mailPhotos.get(1), mailPhotos.get(1).replace("front", "back")),
				full.getIntent().getSerializableExtra("MediaObjects"));
		assertEquals(2, ((ViewPager) full.findViewById(R.id.fullScreenViewPager)).getAdapter().getCount());

		rows.getChildAt(0).findViewById(R.id.deleteimageview).performClick();
		AppSettingsTest.clickInDialog(R.id.dialogPositiveButton);
		assertEquals("1 Attempt in Mail", AppSettingsTest.text(group, R.id.titleTextView));
		assertFalse(new File(mailPhotos.get(1)).exists());
		assertFalse(new File(mailPhotos.get(1).replace("front", "back")).exists());
		assertTrue(new File(mailPhotos.get(0)).exists());

		AppDriver.click(group, R.id.deleteAllthirdeyelist);
		AppSettingsTest.clickInDialog(R.id.dialogPositiveButton);
		assertTrue(group.isFinishing());
		assertFalse(new File(mailPhotos.get(0)).exists());
		assertEquals(0, DatabaseHelper.getInstance().getAllPhotosWhithDataforWrongPassword().size());
	}

	/**
	 * Each lock screen, of the app itself and of Mail, counts wrong attempts only with the third
	 * eye on, and at the set number starts the camera with its package and lock type, then counts
	 * again from nought.
	 */
	@Test
	public void eachLockScreenStartsTheCameraAtTheSetNumberOfWrongAttempts() {
		AppListTest.setUpDevice();
		AppSettingsTest.firstRun();
		Consumer<Activity> wrongPasscode = lock -> AppListTest.type(lock, "9999");
		Map<String, Consumer<Activity>> wrong = new LinkedHashMap<String, Consumer<Activity>>();
		wrong.put(Constants.LOCK_TYPE_PASSWORD, wrongPasscode);
		wrong.put(Constants.LOCK_TYPE_TIMEPIN, wrongPasscode);
		wrong.put(Constants.LOCK_TYPE_PATTERN, lock -> LockTypesTest.draw(lock, 7, 8, 9, 6));
		wrong.put(Constants.LOCK_TYPE_GESTURE, lock -> LockTypesTest.gesture(lock, R.id.gestures, LockTypesTest.V));
		wrong.put(Constants.LOCK_TYPE_RHYTHM, lock -> {
			LockTypesTest.rhythm(lock, 300, 200, 900, 200, 300);
			AppDriver.click(lock, R.id.pattern_cancel);
		});
		wrong.put(Constants.LOCK_TYPE_TAP, lock -> {
			LockTypesTest.taps(lock, "4444");
			AppDriver.click(lock, R.id.pattern_ok);
		});
		wrong.put(Constants.LOCK_TYPE_CALC, lock -> LockTypesTest.calc(lock, "9="));
		AppSettingsTest.prefs().edit().putString(Constants.SETTINGS_RHYTHM_PASSWORD, "[300.0,600.0,300.0]")
				.putLong(Constants.SETTINGS_RHYTHM_PASSWORD_TIME, 1600).commit();
		saveGesture();

		LockTypesTest.countWrongAttempts();
		AppSettingsTest.prefs().edit().putInt(Constants.SETTING_THIRD_EYE_ATTEMPT_COUNT, 2)
				.putBoolean(Constants.SETTING_IS_WATCH_LOG_SERVICE_ENABLE, false).commit();
		Activity off = LockTypesTest.lockedApp(Constants.LOCK_TYPE_PASSWORD);
		wrongPasscode.accept(off);
		assertEquals(0, LockTypesTest.wrongAttempts(off));

		AppSettingsTest.prefs().edit().putBoolean(Constants.SETTING_IS_WATCH_LOG_SERVICE_ENABLE, true).commit();
		for (Map.Entry<String, Consumer<Activity>> type : wrong.entrySet()) {
			AppSettingsTest.prefs().edit().putString(Constants.LOCK_TYPE, type.getKey()).commit();
			LockTypesTest.drain();
			Utils.launchLockActivityBeforeSelfApplication(AppDriver.app());
			Activity self = AppDriver.follow(null);
			Activity other = LockTypesTest.lockedApp(type.getKey());
			for (Activity lock : new Activity[] { self, other }) {
				String where = lock.getClass().getSimpleName();
				type.getValue().accept(lock);
				assertNull(where, AppDriver.nextStarted(lock));
				type.getValue().accept(lock);
				Intent camera = AppDriver.nextStarted(lock);
				assertNotNull(where, camera);
				assertEquals(where, CameraView.class.getName(), camera.getComponent().getClassName());
				assertEquals(where, lock == self ? AppDriver.app().getPackageName() : MAIL, camera.getStringExtra("applicationame"));
				assertEquals(where, Constants.LOCK_TYPE_PASSWORD.equals(type.getKey()) ? "Lock Type - Password" : type.getKey(),
						camera.getStringExtra("locktype"));
				assertEquals(where, 0, LockTypesTest.wrongAttempts(lock));
			}
		}
	}

	/**
	 * Without a front camera the back photo still sits at the stored front path turned to "back";
	 * a mail the server refuses leaves the row unmarked.
	 */
	@Test
	public void aBackCameraAloneKeepsTheBackPathAndARefusedMailLeavesTheRowUnmarked() {
		AppListTest.setUpDevice();
		cameras(false, true);
		AppSettingsTest.prefs().edit().putBoolean(Constants.SETTING_THIRD_EYE_IS_ENABLE_SEND_MAIL, true).commit();
		camera(MAIL, Constants.LOCK_TYPE_GESTURE);

		String[] row = DatabaseHelper.getInstance().getAllPhotosForDataForPerticularApplication(MAIL).get(0).split("#-#");
		assertFalse(new File(row[0]).exists());
		assertTrue(new File(row[0].replace("front", "back")).exists());
		assertEquals("0", row[4]);
		assertEquals(1, servers.stub.uploads.size());
		assertEquals(0, servers.stub.mails.size());
	}

	/* ---------------- Helpers ---------------- */

	/** The device's cameras, as Robolectric's camera shadow reports them. */
	static void cameras(boolean front, boolean back) {
		int id = 0;
		for (int facing : new int[] { front ? Camera.CameraInfo.CAMERA_FACING_FRONT : -1,
				back ? Camera.CameraInfo.CAMERA_FACING_BACK : -1 }) {
			if (facing >= 0) {
				Camera.CameraInfo info = new Camera.CameraInfo();
				info.facing = facing;
				ShadowCamera.addCameraInfo(id++, info);
			}
		}
	}

	/** CameraView started as a lock screen starts it after too many wrong attempts. */
	private static void camera(String packageName, String lockType) {
		AppDriver.start(new Intent(AppDriver.app(), CameraView.class).putExtra("applicationame", packageName)
				.putExtra("locktype", lockType));
	}

	/** A Z stored as the gesture lock, as the gesture screens store it. */
	private static void saveGesture() {
		GestureLibrary library = GestureLibraries.fromPrivateFile(AppDriver.app(), "gestures");
		ArrayList<GesturePoint> points = new ArrayList<GesturePoint>();
		for (int i = 0; i < LockTypesTest.Z.length; i += 2) {
			points.add(new GesturePoint(LockTypesTest.Z[i] * 400, LockTypesTest.Z[i + 1] * 400, i));
		}
		Gesture gesture = new Gesture();
		gesture.addStroke(new GestureStroke(points));
		library.addGesture("aaa", gesture);
		assertTrue(library.save());
	}
}
