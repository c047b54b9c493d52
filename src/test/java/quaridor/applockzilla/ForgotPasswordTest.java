package quaridor.applockzilla;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import quaridor.applockzilla.servicesandreceivers.RemoteService;
import quaridor.applockzilla.utils.Constants;
import quaridor.applockzilla.utils.Utils;
import servers.StandInServers;

/** A forgotten password reset by the security question or by a mailed code. */
@RunWith(RobolectricTestRunner.class)
public class ForgotPasswordTest {
	private final SharedPreferences settings = AppDriver.app().getSharedPreferences(Constants.SHARED_PREF_SETTINGS, Context.MODE_PRIVATE);
	private StandInServers servers;

	@Before
	public void startServers() throws Exception {
		servers = StandInServers.start();
	}

	@After
	public void stopServers() {
		servers.stop();
	}

	@Test
	public void theQuestionSetAtTheFirstOpenResetsThePasswordOnTheRightAnswerOnly() {
		// The first open: set a password, confirm it, then choose the question as the way back.
		Activity splash = AppDriver.launch();
		AppDriver.runServices();
		Activity confirm = AppDriver.follow(type(AppDriver.follow(splash), "1234"));
		Activity recovery = AppDriver.follow(type(confirm, "1234"));
		AppDriver.click(recovery, R.id.queAnsButton);
		((EditText) recovery.findViewById(R.id.questionEditText)).setText("First pet?");
		((EditText) recovery.findViewById(R.id.answerEditText)).setText("Rex");
		AppDriver.click(recovery, R.id.saveButton);
		assertEquals(FragmentContainerActivity.class.getName(), AppDriver.nextStarted(recovery).getComponent().getClassName());

		splash = AppDriver.launch();
		AppDriver.runServices();
		Activity lock = AppDriver.follow(splash);
		AppDriver.click(lock, R.id.forgotPasswordButton);
		Dialog dialog = ShadowDialog.getLatestDialog();
		assertEquals("First pet?", ((TextView) dialog.findViewById(R.id.questionValueTextView)).getText().toString());
		EditText answer = (EditText) dialog.findViewById(R.id.answerValueEditText);
		answer.setText("Max");
		dialog.findViewById(R.id.dialogPositiveButton).performClick();
		assertEquals(lock.getString(R.string.ans_verification_failed), ShadowToast.getTextOfLatestToast());
		assertNull(AppDriver.nextStarted(lock));

		answer.setText("rex");
		dialog.findViewById(R.id.dialogPositiveButton).performClick();
		Activity newPassword = AppDriver.follow(lock);
		assertEquals(LockScreenActivitySetPassword.class, newPassword.getClass());
		type(AppDriver.follow(type(newPassword, "5678")), "5678");
		assertEquals(Utils.convetToMD5("5678"), settings.getString(Constants.SETTINGS_PASSWORD, ""));
	}

	@Test
	public void aResetAskedThroughTheRemoteServiceRefusesAWrongCode() throws Exception {
		settings.edit().putString(Constants.FORGOT_PASSWORD_RECOVERY_TYPE, Constants.FORGOT_PASSWORD_RECOVERY_TYPE_EMAIL)
				.putString(Constants.RECOVERY_EMAIL, "owner@example.com").commit();
		// A lock screen of another package asks the app's exported service for the reset.
		Robolectric.buildService(RemoteService.class, new Intent().putExtra("forgotPassword", true)).create().startCommand(0, 1);
		Activity remote = AppDriver.follow(null);
		Dialog dialog = ShadowDialog.getLatestDialog();
		dialog.findViewById(R.id.requestCodeButton).performClick();
		EditText code = (EditText) dialog.findViewById(R.id.requestCodeEditText);
		ServersTest.await(() -> code.getVisibility() == View.VISIBLE);
		int sent = Integer.parseInt(servers.mails.get(0).get("code"));

		code.setText("");
		dialog.findViewById(R.id.dialogPositiveButton).performClick();
		assertEquals(remote.getString(R.string.enter_verification_code), ShadowToast.getTextOfLatestToast());
		code.setText("" + (sent == 9999 ? 1001 : sent + 1));
		dialog.findViewById(R.id.dialogPositiveButton).performClick();
		assertEquals(remote.getString(R.string.wrong_verification_code_entered), ShadowToast.getTextOfLatestToast());
		assertNull(AppDriver.nextStarted(remote));

		code.setText("" + sent);
		dialog.findViewById(R.id.dialogPositiveButton).performClick();
		AppDriver.idle();
		assertEquals(LockScreenActivitySetPassword.class.getName(), AppDriver.nextStarted(remote).getComponent().getClassName());
		assertTrue(remote.isFinishing());
	}

	/** Types the digits and OK on a password screen; returns the screen. */
	private static Activity type(Activity screen, String digits) {
		AppSettingsTest.type(screen, digits);
		AppDriver.click(screen, R.id.okButton);
		return screen;
	}
}
