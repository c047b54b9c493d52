package quaridor.applockzilla;

import billing.TestBilling;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.widget.TextView;

import java.util.List;
import java.util.Map;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import quaridor.applockzilla.utils.Constants;
import quaridor.applockzilla.utils.Utils;
import servers.StandInServers;

/** The launcher icon hidden, and the app opened again by dialling its code. */
@RunWith(RobolectricTestRunner.class)
public class HideIconTest {
	private final SharedPreferences settings = AppDriver.app().getSharedPreferences(Constants.SHARED_PREF_SETTINGS, Context.MODE_PRIVATE);
	private StandInServers servers;

	@Before
	public void setUp() throws Exception {
		servers = StandInServers.start();
		AppDriver.awaitPasswordMigration();
		settings.edit().putString(Constants.SETTINGS_APPLICATION_TYPE, Constants.SETTINGS_APPLICATION_TYPE_REGULAR)
				.putString(Constants.SETTINGS_PASSWORD, Utils.convetToMD5("1234")).commit();
	}

	@After
	public void stopServers() {
		servers.stop();
	}

	@Test
	public void theHiddenAppOpensByDiallingItsCodeWhichIsMailed() {
		// Hiding the icon is for paid users: Pro bought on the purchase screen.
		TestBilling.buyPro();
		Activity main = RemoteControlTest.unlock();
		AppDriver.click(main, R.id.settingsLayout);
		AppDriver.click(main, R.id.applicationIconLayout);
		Activity hide = AppDriver.follow(main);
		AppDriver.click(hide, R.id.dialPadValue);
		RemoteControlTest.enter("*#4321#*");
		AppDriver.click(hide, R.id.hideIconCheckboxButton);
		assertNull(AppDriver.app().getPackageManager().getLaunchIntentForPackage(AppDriver.app().getPackageName()));

		AppDriver.click(hide, R.id.emailButton);
		RemoteControlTest.enter("owner@example.com");
		assertEquals(hide.getString(R.string.sent_mail_done), ShadowToast.getTextOfLatestToast());
		Map<String, String> mail = servers.mails.get(0);
		assertEquals("sendStartMethod", mail.get("kind"));
		assertEquals("owner@example.com", mail.get("to"));
		assertEquals("*#4321#*", mail.get("dialCode"));
		assertEquals(Constants.URL_IMAGE_PATH, mail.get("imageURL"));

		// Dialling the code cancels the call and opens the app's lock screen.
		assertNull(dial("*#4321#*"));
		Activity lock = RemoteControlTest.enterPassword(AppDriver.follow(hide));
		assertEquals(FragmentContainerActivity.class.getName(), AppDriver.nextStarted(lock).getComponent().getClassName());
	}

	@Test
	public void onlyTheSetCodeOpensTheApp() {
		// A user who had the app before its first open stored a code has no code of their own:
		// the screen offers the secret code that the manifest declares.
		settings.edit().remove(Constants.SETTINGS_HIDE_APP_ICON_VALUE).putBoolean(Constants.SETTINGS_HIDE_APPLICATION_ICON_ENABLED, true).commit();
		Activity hide = AppDriver.start(new Intent(AppDriver.app(), HideIconSettingActivity.class));
		assertEquals("*#*#123123#*#*", ((TextView) hide.findViewById(R.id.dialPadValue)).getText().toString());
		secretCode("123123");
		assertEquals(LockScreenActivityConfirmPassword.class.getName(), AppDriver.nextStarted(hide).getComponent().getClassName());

		// Codes that the dialler keeps for itself are refused.
		AppDriver.click(hide, R.id.dialPadValue);
		RemoteControlTest.enter("*#*#4321#*#*");
		assertEquals(hide.getString(R.string.enter_valid_dialpad_number), ShadowToast.getTextOfLatestToast());
		RemoteControlTest.enter("*#06#");
		assertEquals(hide.getString(R.string.enter_valid_dialpad_number), ShadowToast.getTextOfLatestToast());
		RemoteControlTest.enter("*#4321#*");
		// Once a code is set, the secret code and other numbers no longer open the app.
		secretCode("123123");
		assertEquals("5550100", dial("5550100"));
		assertNull(AppDriver.nextStarted(hide));
	}

	/**
	 * Dials *#*#code#*#* as the dialler does: the SECRET_CODE broadcast goes to each receiver whose
	 * manifest filter takes android_secret_code://code (Robolectric matches manifest receivers on
	 * their actions alone, so the package manager resolves the filter here).
	 */
	private static void secretCode(String code) {
		Intent intent = new Intent("android.provider.Telephony.SECRET_CODE", Uri.parse("android_secret_code://" + code));
		List<ResolveInfo> receivers = AppDriver.app().getPackageManager().queryBroadcastReceivers(intent, 0);
		assertEquals(1, receivers.size());
		AppDriver.app().sendBroadcast(intent.setClassName(AppDriver.app(), receivers.get(0).activityInfo.name));
		AppDriver.idle();
	}

	/** Dials the number as the phone does; returns the number the call goes on with (null: cancelled). */
	private static String dial(String number) {
		final String[] result = { "unset" };
		Intent call = new Intent(Intent.ACTION_NEW_OUTGOING_CALL).putExtra(Intent.EXTRA_PHONE_NUMBER, number);
		AppDriver.app().sendOrderedBroadcast(call, null, new BroadcastReceiver() {
			@Override
			public void onReceive(Context context, Intent intent) {
				result[0] = getResultData();
			}
		}, null, Activity.RESULT_OK, number, null);
		AppDriver.idle();
		return result[0];
	}
}
