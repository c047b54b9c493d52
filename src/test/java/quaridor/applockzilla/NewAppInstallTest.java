package quaridor.applockzilla;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.os.Looper;
import android.widget.TextView;

import java.time.Duration;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

import quaridor.applockzilla.servicesandreceivers.LockService;
import quaridor.applockzilla.servicesandreceivers.NewAppInstallListener;
import servers.StandInServers;

/** A newly installed app: the prompt to lock it, and locking it from there. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "h1200dp")
public class NewAppInstallTest {
	StandInServers servers;

	@Before
	public void setUp() throws Exception {
		servers = StandInServers.start();
		AppListTest.setUpDevice("com.example.mail", "Mail");
	}

	@After
	public void tearDown() {
		servers.stop();
	}

	@Test
	public void aNewAppIsOfferedForLockingAndLocked() {
		AppListTest.mainScreen();
		AppListTest.install("com.example.chat", "Chat", Intent.CATEGORY_LAUNCHER);
		Intent added = new Intent(Intent.ACTION_PACKAGE_ADDED, Uri.parse("package:com.example.chat"));
		// Robolectric's sendBroadcast matches manifest receivers on their actions alone, so an
		// intent with package: data reaches none; the receiver that the manifest gives it gets it.
		List<ResolveInfo> receivers = AppDriver.app().getPackageManager().queryBroadcastReceivers(added, 0);
		assertEquals(NewAppInstallListener.class.getName(), receivers.get(0).activityInfo.name);
		new NewAppInstallListener().onReceive(AppDriver.app(), added);
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));

		Intent prompt = AppDriver.nextStarted(null);
		assertEquals("com.example.chat", prompt.getStringExtra("package"));
		Activity activity = AppDriver.start(prompt);
		Dialog ask = ShadowDialog.getLatestDialog();
		assertEquals("Do you want to lock Chat?",
				((TextView) ask.findViewById(R.id.descriptionTextView)).getText().toString());
		ask.findViewById(R.id.dialogPositiveButton).performClick();

		Dialog add = ShadowDialog.getLatestDialog();
		assertEquals("Chat", ((TextView) add.findViewById(R.id.applicationNameTextView)).getText().toString());
		add.findViewById(R.id.dialogPositiveButton).performClick();
		AppDriver.idle();
		assertEquals(List.of("com.example.chat"), AppListTest.lockedPackages());
		assertEquals("com.example.chat#", LockService.lockedApplicationList);
		assertTrue(activity.isFinishing());
	}
}
