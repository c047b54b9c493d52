package quaridor.applockzilla;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.app.NotificationManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.net.Uri;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import java.io.File;
import java.io.InputStream;
import java.nio.file.Files;
import java.util.concurrent.TimeUnit;

import javax.mail.Message;
import javax.mail.internet.MimeMessage;
import javax.mail.internet.MimeMultipart;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.ExternalResource;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import quaridor.applockzilla.utils.Constants;
import quaridor.applockzilla.utils.Utils;
import servers.StandInServers;

/** Settings, reached from the menu of the main screen after the first run, each row as a user taps it. */
@RunWith(RobolectricTestRunner.class)
public class AppSettingsTest {
	static final int[] DIGITS = { R.id.but_zero, R.id.but_one, R.id.but_two, R.id.but_three, R.id.but_four,
			R.id.but_five, R.id.but_six, R.id.but_seven, R.id.but_eight, R.id.but_nine };

	/** The server stand-ins, started before each test and stopped after. */
	static class Servers extends ExternalResource {
		StandInServers stub;

		@Override
		protected void before() throws Throwable {
			stub = StandInServers.start();
		}

		@Override
		protected void after() {
			stub.stop();
		}
	}

	@Rule
	public final Servers servers = new Servers();

	static void type(Activity lockScreen, String digits) {
		for (char c : digits.toCharArray()) {
			AppDriver.click(lockScreen, DIGITS[c - '0']);
		}
	}

	/** The first run from the launcher: passcode 1234 set and confirmed, no recovery; the main screen. */
	static FragmentContainerActivity firstRun() {
		Activity activity = AppDriver.launch();
		AppDriver.runServices();
		activity = AppDriver.follow(activity);
		type(activity, "1234");
		AppDriver.click(activity, R.id.okButton);
		activity = AppDriver.follow(activity);
		type(activity, "1234");
		AppDriver.click(activity, R.id.okButton);
		activity = AppDriver.follow(activity);
		AppDriver.click(activity, R.id.saveButton);
		return AppDriver.follow(activity);
	}

	/** The first run, then the given row of the main screen's menu. */
	static FragmentContainerActivity openMenu(int row) {
		FragmentContainerActivity main = firstRun();
		AppDriver.click(main, row);
		return main;
	}

	static SharedPreferences prefs() {
		return AppDriver.app().getSharedPreferences(Constants.SHARED_PREF_SETTINGS, Context.MODE_PRIVATE);
	}

	/** Taps the row at position of the list in the latest dialog. */
	static void pickInDialog(int list, int position) {
		ListView listView = (ListView) ShadowDialog.getLatestDialog().findViewById(list);
		listView.performItemClick(listView.getAdapter().getView(position, null, listView), position, position);
		AppDriver.idle();
	}

	static void clickInDialog(int id) {
		ShadowDialog.getLatestDialog().findViewById(id).performClick();
		AppDriver.idle();
	}

	static String text(Activity activity, int id) {
		return ((TextView) activity.findViewById(id)).getText().toString();
	}

	@Test
	public void languageRowStoresTheChosenLanguage() {
		FragmentContainerActivity main = openMenu(R.id.settingsLayout);
		assertEquals("Default", text(main, R.id.multiLangDescriptionTextView));

		AppDriver.click(main, R.id.multiLangLayout);
		pickInDialog(R.id.menuListView, 1);

		assertEquals("en", prefs().getString(Constants.SETTINGS_MULTI_LANG, null));
		assertEquals("English", text(main, R.id.multiLangDescriptionTextView));
		assertEquals(main.getString(R.string.multi_lang_desc),
				((TextView) ShadowDialog.getLatestDialog().findViewById(R.id.dialogDescription)).getText().toString());
	}

	@Test
	public void relockTimeIsStoredForTheLockService() {
		FragmentContainerActivity main = openMenu(R.id.settingsLayout);
		assertEquals(View.GONE, main.findViewById(R.id.relockTimeoutLayout).getVisibility());

		AppDriver.click(main, R.id.relockPolicyLayout);
		assertTrue(prefs().getBoolean(Constants.SETTINGS_RELOCK_POLICY, false));
		AppDriver.click(main, R.id.relockTimeoutLayout);
		pickInDialog(R.id.menuListView, Constants.LIMIT_TIME_3_MINUTES);

		assertEquals(180, prefs().getInt(Constants.SETTINGS_RELOCK_TIMEOUT, 0));
		assertEquals(Constants.LIMIT_TIME_3_MINUTES, prefs().getInt(Constants.SETTINGS_RELOCK_TIMEOUT_STRING, -1));
		assertEquals("3 Minutes", text(main, R.id.relockTimeoutDescriptionTextView));
	}

	@Test
	public void lockNewAppsTurnedOffStopsTheOfferForANewApp() {
		FragmentContainerActivity main = openMenu(R.id.settingsLayout);
		assertTrue(main.findViewById(R.id.lockNewAppCheckboxButton).isSelected());
		assertEquals(NewAppInstalledDialogActivity.class.getName(), installed("com.example.first").getComponent().getClassName());

		AppDriver.click(main, R.id.lockNewApplayout);

		assertFalse(main.findViewById(R.id.lockNewAppCheckboxButton).isSelected());
		assertFalse(prefs().getBoolean(Constants.SETTINGS_ADD_NEW_INSTALLED_APP_DIALOG, true));
		assertNull(installed("com.example.second"));
	}

	/**
	 * Installs a package and tells the app as the system does; returns what the app started within
	 * 3 s. Robolectric drops the manifest filter's data scheme, so sendBroadcast would not reach
	 * the receiver: it gets the intent from here.
	 */
	private Intent installed(String packageName) {
		LockTypesTest.drain();
		PackageInfo info = new PackageInfo();
		info.packageName = packageName;
		shadowOf(AppDriver.app().getPackageManager()).installPackage(info);
		Intent added = new Intent(Intent.ACTION_PACKAGE_ADDED, Uri.parse("package:" + packageName));
		for (BroadcastReceiver receiver : shadowOf(AppDriver.app()).getReceiversForIntent(added)) {
			receiver.onReceive(AppDriver.app(), added);
		}
		ShadowLooper.idleMainLooper(3, TimeUnit.SECONDS);
		return AppDriver.nextStarted(null);
	}

	@Test
	public void notificationRowShowsAndHidesTheNotification() {
		FragmentContainerActivity main = openMenu(R.id.settingsLayout);
		NotificationManager notifications = (NotificationManager) main.getSystemService(Context.NOTIFICATION_SERVICE);
		assertEquals(View.VISIBLE, main.findViewById(R.id.notificationLayout).getVisibility());

		AppDriver.click(main, R.id.notificationLayout);
		assertTrue(prefs().getBoolean(Constants.SETTINGS_NOTIFICATION_ENABLED, false));
		assertEquals(1, shadowOf(notifications).getAllNotifications().size());

		AppDriver.click(main, R.id.notificationLayout);
		assertFalse(prefs().getBoolean(Constants.SETTINGS_NOTIFICATION_ENABLED, true));
		assertEquals(0, shadowOf(notifications).getAllNotifications().size());
	}

	@Test
	public void newPasscodeFromLockTypeRowOpensTheAppAtTheNextStart() {
		FragmentContainerActivity main = openMenu(R.id.settingsLayout);
		AppDriver.click(main, R.id.lockTypeLayout);
		LockTypeListActivity lockTypes = AppDriver.follow(main);
		ListView list = (ListView) lockTypes.findViewById(R.id.lockTypeListView);
		list.performItemClick(list.getAdapter().getView(0, null, list), 0, 0);
		Dialog dialog = ShadowDialog.getLatestDialog();
		((EditText) dialog.findViewById(R.id.newPasswordEditText)).setText("5678");
		((EditText) dialog.findViewById(R.id.confirmNewPasswordEditText)).setText("5678");
		clickInDialog(R.id.dialogPositiveButton);
		assertEquals(Utils.convetToMD5("5678"), prefs().getString(Constants.SETTINGS_PASSWORD, ""));

		Activity lockScreen = AppDriver.follow(AppDriver.launch());
		type(lockScreen, "1234");
		assertNull(AppDriver.nextStarted(lockScreen));
		AppDriver.click(lockScreen, R.id.clearButton);
		type(lockScreen, "5678");
		assertEquals(FragmentContainerActivity.class.getName(),
				AppDriver.nextStarted(lockScreen).getComponent().getClassName());
	}

	@Test
	public void advanceProtectionAsksForRecoveryThenHandsTheBundledApkToTheInstaller() throws Exception {
		FragmentContainerActivity main = openMenu(R.id.settingsLayout);
		AppDriver.click(main, R.id.advanceProtectionLayout);
		clickInDialog(R.id.dialogPositiveButton);
		Activity recovery = AppDriver.follow(main);
		AppDriver.click(recovery, R.id.emailAuthButton);
		((EditText) recovery.findViewById(R.id.emailEditText)).setText("owner@mail.example");
		AppDriver.click(recovery, R.id.saveButton);
		assertTrue(recovery.isFinishing());

		AppDriver.click(main, R.id.advanceProtectionLayout);

		Intent install = AppDriver.nextStarted(main);
		File apk = new File(main.getFilesDir(), "System Protection.apk");
		assertEquals(Intent.ACTION_VIEW, install.getAction());
		assertEquals(Uri.fromFile(apk), install.getData());
		assertEquals("application/vnd.android.package-archive", install.getType());
		InputStream asset = main.getAssets().open("System Protection.apk");
		assertArrayEquals(asset.readAllBytes(), Files.readAllBytes(apk.toPath()));
	}

	@Test
	public void uninstallRowAsksThenHandsTheAppToTheSystemUninstaller() {
		FragmentContainerActivity main = openMenu(R.id.settingsLayout);
		AppDriver.click(main, R.id.Uninstalllayout);
		clickInDialog(R.id.dialogPositiveButton);

		Intent uninstall = AppDriver.nextStarted(main);
		assertEquals(Intent.ACTION_DELETE, uninstall.getAction());
		assertEquals(Uri.parse("package:quaridor.applockzilla"), uninstall.getData());
	}

	@Test
	public void switchRowsStoreWhatTheyTurnOn() {
		FragmentContainerActivity main = openMenu(R.id.settingsLayout);
		AppDriver.click(main, R.id.autoStartServiceLayout);
		AppDriver.click(main, R.id.watchdogLayout);
		AppDriver.click(main, R.id.randomLayout);
		AppDriver.click(main, R.id.enableServiceLayout);

		assertTrue(prefs().getBoolean(Constants.SETTINGS_START_PROTECTION_REBOOT, false));
		assertTrue(prefs().getBoolean(Constants.SETTING_IS_WATCH_LOG_SERVICE_ENABLE, false));
		assertTrue(prefs().getBoolean(Constants.SETTINGS_IS_ENABLE_RANDOM_KEYBOARD, false));
		assertFalse(prefs().getBoolean(Constants.SETTINGS_SERVICE_ENABLED, true));
		assertEquals(View.GONE, main.findViewById(R.id.notificationLayout).getVisibility());
	}

	@Test
	public void sendLogMailsBothLogFilesToTheAppsAccount() throws Exception {
		FragmentContainerActivity main = openMenu(R.id.settingsLayout);
		File log = new File(Constants.logFilePath), debugLog = new File(Constants.debugLogFilePath);
		log.getParentFile().mkdirs();
		Files.write(log.toPath(), "log".getBytes());
		Files.write(debugLog.toPath(), "debug log".getBytes());
		AppDriver.click(main, R.id.sendLoglayout);
		ProgressDialog progress = (ProgressDialog) ShadowDialog.getLatestDialog();
		assertEquals(main.getString(R.string.sending_mail), shadowOf(progress).getMessage().toString());
		ServersTest.await(() -> !progress.isShowing());
		assertEquals(main.getString(R.string.sent_mail_done), ShadowToast.getTextOfLatestToast());

		MimeMessage[] received = servers.stub.smtp.getReceivedMessages();
		assertEquals(1, received.length);
		assertEquals(Constants.MAIL_SENDIND_ID, received[0].getRecipients(Message.RecipientType.TO)[0].toString());
		assertEquals("AppLockZilla : Log", received[0].getSubject());
		MimeMultipart parts = (MimeMultipart) received[0].getContent();
		assertEquals(3, parts.getCount());
		assertEquals("log.txt", parts.getBodyPart(1).getFileName());
		assertEquals("log", parts.getBodyPart(1).getContent());
		assertEquals("debugLog.txt", parts.getBodyPart(2).getFileName());
	}
}
