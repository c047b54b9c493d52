package quaridor.applockzilla;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.widget.EditText;

import java.io.ByteArrayOutputStream;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import quaridor.applockzilla.utils.Constants;
import quaridor.applockzilla.utils.Utils;
import servers.StandInServers;

/** Remote control by SMS: the setting on its screen, then texts that lock and unlock. */
@RunWith(RobolectricTestRunner.class)
public class RemoteControlTest {
	private final SharedPreferences settings = AppDriver.app().getSharedPreferences(Constants.SHARED_PREF_SETTINGS, Context.MODE_PRIVATE);

	private static final String NOTES = "com.example.notes";
	private StandInServers servers;

	@Before
	public void setUp() throws Exception {
		servers = StandInServers.start();
		AppDriver.awaitPasswordMigration();
		settings.edit().clear().putString(Constants.SETTINGS_APPLICATION_TYPE, Constants.SETTINGS_APPLICATION_TYPE_REGULAR)
				.putString(Constants.SETTINGS_PASSWORD, Utils.convetToMD5("1234")).commit();
	}

	@After
	public void stopServers() {
		servers.stop();
	}

	@Test
	public void textsWithTheSetKeywordsLockAllAppsAndUnlock() throws Exception {
		DeviceAdminTest.phoneWith(NOTES);
		Activity main = unlock();
		AppDriver.click(main, R.id.remoteLayout);
		AppDriver.click(main, R.id.remoteEnableLayout);
		AppDriver.click(main, R.id.lockKeywordLayout);
		enter("Shut");
		AppDriver.click(main, R.id.unlockKeywordLayout);
		enter("Open");
		AppDriver.click(main, R.id.commandLayout);
		Dialog command = ShadowDialog.getLatestDialog();
		command.findViewById(R.id.allApplayout).performClick();
		command.findViewById(R.id.dialogPositiveButton).performClick();

		// The first open turned protection on.
		assertTrue(settings.getBoolean(Constants.SETTINGS_SERVICE_ENABLED, false));
		sms("OPEN");
		assertFalse(settings.getBoolean(Constants.SETTINGS_SERVICE_ENABLED, true));
		sms("Hello");
		assertFalse(settings.getBoolean(Constants.SETTINGS_SERVICE_ENABLED, true));
		sms("shut");
		assertTrue(settings.getBoolean(Constants.SETTINGS_SERVICE_ENABLED, false));
		// An app that nobody locked now opens behind the lock screen.
		assertEquals(NOTES, DeviceAdminTest.lockedOnOpening(NOTES).getStringExtra(LockScreenActivityConfirmPassword.BlockedPackageName));

		AppDriver.click(main, R.id.remoteEnableLayout);
		sms("Open");
		assertTrue(settings.getBoolean(Constants.SETTINGS_SERVICE_ENABLED, false));
	}

	@Test
	public void onlyAWholeKeywordCountsAndTheDefaultsAreLockAndUnlock() {
		settings.edit().putBoolean(Constants.SETTING_REMOTE_CONTROL_ENABLE, true).commit();
		sms("lock it");
		assertFalse(settings.getBoolean(Constants.SETTINGS_SERVICE_ENABLED, false));
		sms("LOCK");
		assertTrue(settings.getBoolean(Constants.SETTINGS_SERVICE_ENABLED, false));
		// The default command locks the selected apps only.
		assertFalse(settings.getBoolean(Constants.SETTING_REMOTE_IS_ENABLED_LOCK_ALL_APP, false));
		sms("Unlock");
		assertFalse(settings.getBoolean(Constants.SETTINGS_SERVICE_ENABLED, true));
	}

	/** Opens the app from its launcher and types the password on its lock screen. */
	static Activity unlock() {
		Activity splash = AppDriver.launch();
		AppDriver.runServices();
		return AppDriver.follow(enterPassword(AppDriver.follow(splash)));
	}

	/** Types the password 1234 on the app's lock screen; returns the screen. */
	static Activity enterPassword(Activity lock) {
		AppSettingsTest.type(lock, "1234");
		return lock;
	}

	/** Types the text into the latest dialog's field and presses its OK. */
	static void enter(String text) {
		Dialog dialog = ShadowDialog.getLatestDialog();
		((EditText) dialog.findViewById(R.id.profilename)).setText(text);
		dialog.findViewById(R.id.dialogPositiveButton).performClick();
		AppDriver.idle();
	}

	/** Delivers a text as the phone does: SMS_RECEIVED with a GSM SMS-DELIVER PDU. */
	static void sms(String text) {
		Intent intent = new Intent("android.provider.Telephony.SMS_RECEIVED");
		intent.putExtra("pdus", new Object[] { deliverPdu("+15550100", text) });
		intent.putExtra("format", "3gpp");
		AppDriver.app().sendBroadcast(intent);
		AppDriver.idle();
	}

	/** No service centre, SMS-DELIVER, an international sender, 7-bit text. */
	private static byte[] deliverPdu(String from, String text) {
		ByteArrayOutputStream pdu = new ByteArrayOutputStream();
		String digits = from.substring(1);
		pdu.write(0x00);
		pdu.write(0x04);
		pdu.write(digits.length());
		pdu.write(0x91);
		String padded = digits.length() % 2 == 0 ? digits : digits + "F";
		for (int i = 0; i < padded.length(); i += 2) {
			pdu.write(Character.digit(padded.charAt(i + 1), 16) << 4 | Character.digit(padded.charAt(i), 16));
		}
		pdu.write(0x00);
		pdu.write(0x00);
		pdu.write(new byte[] { 0x52, 0x10, 0x10, 0x21, 0x43, 0x65, 0x00 }, 0, 7);
		pdu.write(text.length());
		int bits = 0, acc = 0;
		for (char c : text.toCharArray()) {
			acc |= (c & 0x7f) << bits;
			bits += 7;
			while (bits >= 8) {
				pdu.write(acc & 0xff);
				acc >>= 8;
				bits -= 8;
			}
		}
		if (bits > 0) {
			pdu.write(acc);
		}
		return pdu.toByteArray();
	}
}
