package quaridor.applockzilla;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.telephony.TelephonyManager;
import android.view.View;
import android.widget.EditText;

import java.util.Map;
import java.util.concurrent.Callable;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import quaridor.applockzilla.utils.Constants;
import quaridor.applockzilla.utils.Utils;
import servers.StandInServers;

/** What the app sends to the servers reaches the stand-in, which keeps it. */
@RunWith(RobolectricTestRunner.class)
public class ServersTest {
	private static final String DEVICE_ID = "356938035643809";
	private final SharedPreferences settings = AppDriver.app().getSharedPreferences(Constants.SHARED_PREF_SETTINGS, Context.MODE_PRIVATE);
	private StandInServers servers;

	@Before
	public void startServers() throws Exception {
		servers = StandInServers.start();
		shadowOf((TelephonyManager) AppDriver.app().getSystemService(Context.TELEPHONY_SERVICE)).setDeviceId(DEVICE_ID);
	}

	@After
	public void stopServers() {
		servers.stop();
	}

	@Test
	public void theStartSendsTheUserDetails() {
		settings.edit().putString(Constants.USER_TYPE, Constants.LIMITED_APP).commit();
		AppDriver.launch();
		AppDriver.runServices();
		Map<String, String> stored = servers.userDetails.get(DEVICE_ID);
		assertNotNull(servers.userDetails.keySet().toString(), stored);
		assertEquals("Android", stored.get(Constants.OPERATING_SYSTEM));
		assertEquals(Constants.LIMITED_APP, stored.get(Constants.USER_TYPE));
		assertEquals(Utils.getPackageVer(AppDriver.app(), AppDriver.app().getPackageName()), stored.get(Constants.APP_VERSION));
		assertTrue(stored.containsKey(Constants.CREATED_TIME));
	}

	@Test
	public void aFeedbackSentFromItsScreenIsStored() throws Exception {
		SplashScreenActivity.LoadAppData(AppDriver.app());
		AppDriver.runServices();
		FragmentContainerActivity main = AppDriver.start(new Intent(AppDriver.app(), FragmentContainerActivity.class));
		AppDriver.click(main, R.id.feedbackLayout);
		((EditText) main.findViewById(R.id.fdbck_title)).setText("Locks too slowly");
		((EditText) main.findViewById(R.id.fdbck_desc)).setText("The lock screen shows a second late.");
		((EditText) main.findViewById(R.id.fdbck_email)).setText("owner@example.com");
		AppDriver.click(main, R.id.dialogPositiveButton);
		await(() -> main.getString(R.string.thanks_for_feedback).equals(ShadowToast.getTextOfLatestToast()));

		assertEquals(1, servers.feedback.size());
		Map<String, String> stored = servers.feedback.get(0);
		assertEquals("General Feedback", stored.get("title"));
		assertEquals("Locks too slowly", stored.get(Constants.FEEDBACK_SUBJECT));
		assertEquals("The lock screen shows a second late.", stored.get(Constants.FEEDBACK_DESC));
		assertEquals("owner@example.com", stored.get(Constants.FEEDBACK_EMAILID));
		assertEquals(DEVICE_ID, stored.get(Constants.DEVICE_ID));
	}

	@Test
	public void aForgottenPasswordMailsTheCodeThatOpensTheReset() throws Exception {
		AppDriver.awaitPasswordMigration();
		settings.edit().putString(Constants.SETTINGS_APPLICATION_TYPE, Constants.SETTINGS_APPLICATION_TYPE_REGULAR)
				.putString(Constants.SETTINGS_PASSWORD, Utils.convetToMD5("1234"))
				.putString(Constants.FORGOT_PASSWORD_RECOVERY_TYPE, Constants.FORGOT_PASSWORD_RECOVERY_TYPE_EMAIL)
				.putString(Constants.RECOVERY_EMAIL, "owner@example.com").commit();
		Activity lock = AppDriver.follow(AppDriver.launch());
		AppDriver.click(lock, R.id.forgotPasswordButton);
		Dialog dialog = ShadowDialog.getLatestDialog();
		dialog.findViewById(R.id.requestCodeButton).performClick();
		EditText code = (EditText) dialog.findViewById(R.id.requestCodeEditText);
		await(() -> code.getVisibility() == View.VISIBLE);

		assertEquals(1, servers.mails.size());
		Map<String, String> mail = servers.mails.get(0);
		assertEquals("owner@example.com", mail.get("to"));
		assertEquals("sendResetPassword", mail.get("kind"));
		// The code in the mail is the one the dialog takes.
		code.setText(mail.get("code"));
		dialog.findViewById(R.id.dialogPositiveButton).performClick();
		AppDriver.idle();
		assertEquals(LockScreenActivitySetPassword.class.getName(), AppDriver.nextStarted(lock).getComponent().getClassName());
	}

	/** Idles the main thread until the condition holds, while the app's worker threads run. */
	static void await(Callable<Boolean> condition) throws Exception {
		for (long end = System.currentTimeMillis() + 10000; !condition.call(); Thread.sleep(20)) {
			assertTrue("timed out", System.currentTimeMillis() < end);
			AppDriver.idle();
		}
	}
}
