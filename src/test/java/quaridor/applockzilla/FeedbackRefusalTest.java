package quaridor.applockzilla;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.widget.EditText;
import android.widget.TextView;

import java.util.Map;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * Feedback from the menu: what it refuses to send, the category picked reaching the server, and
 * leaving before the server answers.
 */
@RunWith(RobolectricTestRunner.class)
public class FeedbackRefusalTest {
	@Rule
	public final AppSettingsTest.Servers servers = new AppSettingsTest.Servers();

	static String error(FragmentContainerActivity main, int id) {
		CharSequence error = ((TextView) main.findViewById(id)).getError();
		return error == null ? null : error.toString();
	}

	static void enter(FragmentContainerActivity main, int id, String text) {
		((EditText) main.findViewById(id)).setText(text);
	}

	@Test
	public void anEmptySubjectOrAnInvalidOrMissingAddressIsRefusedWithItsMessage() throws Exception {
		FragmentContainerActivity main = AppSettingsTest.openMenu(R.id.feedbackLayout);
		enter(main, R.id.fdbck_desc, "Locks well.");
		enter(main, R.id.fdbck_email, "user@mail.example");
		AppDriver.click(main, R.id.dialogPositiveButton);
		assertEquals(main.getString(R.string.subject_required), error(main, R.id.fdbck_title));

		enter(main, R.id.fdbck_title, "Praise");
		enter(main, R.id.fdbck_email, "user at mail");
		AppDriver.click(main, R.id.dialogPositiveButton);
		assertEquals(main.getString(R.string.enter_email_add_error), error(main, R.id.fdbck_email));

		enter(main, R.id.fdbck_email, "");
		AppDriver.click(main, R.id.dialogPositiveButton);
		assertEquals(main.getString(R.string.enter_email_add), error(main, R.id.fdbck_email));

		Thread.sleep(300);
		assertTrue(servers.stub.feedback.isEmpty());
	}

	@Test
	public void theCategoryPickedReachesTheServerWithTheFeedback() throws Exception {
		FragmentContainerActivity main = AppSettingsTest.openMenu(R.id.feedbackLayout);
		AppDriver.click(main, R.id.feedBackTitleButton);
		AppSettingsTest.pickInDialog(R.id.menuListView, 1);
		enter(main, R.id.fdbck_title, "Crash");
		enter(main, R.id.fdbck_desc, "It stops on start.");
		enter(main, R.id.fdbck_email, "user@mail.example");
		AppDriver.click(main, R.id.dialogPositiveButton);
		assertNull(error(main, R.id.fdbck_email));

		ServersTest.await(() -> !servers.stub.feedback.isEmpty());
		Map<String, String> kept = servers.stub.feedback.get(0);
		assertEquals("Report a Problem", kept.get("title"));
		assertEquals("Crash", kept.get("subject"));
		assertEquals("5", kept.get("ratings"));
	}

	@Test
	public void leavingBeforeTheServerAnswersEndsTheSendQuietly() throws Exception {
		FragmentContainerActivity main = AppSettingsTest.openMenu(R.id.feedbackLayout);
		enter(main, R.id.fdbck_title, "Crash");
		enter(main, R.id.fdbck_desc, "It stops on start.");
		enter(main, R.id.fdbck_email, "user@mail.example");
		main.findViewById(R.id.dialogPositiveButton).performClick();
		main.switchContent(new AppListActivity());
		main.getSupportFragmentManager().executePendingTransactions();
		for (long end = System.currentTimeMillis() + 10000; servers.stub.feedback.isEmpty(); Thread.sleep(20)) {
			assertTrue("timed out", System.currentTimeMillis() < end);
		}
		AppDriver.awaitThreadsOf(FeedbackActivity.class);
		// The answer comes to the screen left behind.
		AppDriver.idle();
		assertEquals(1, servers.stub.feedback.size());
	}
}
