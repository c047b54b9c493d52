package quaridor.applockzilla;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.appwidget.AppWidgetManager;
import android.content.Intent;
import android.view.View;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

import quaridor.applockzilla.servicesandreceivers.AppLockWidgetProvider;
import quaridor.applockzilla.servicesandreceivers.LockService;
import quaridor.applockzilla.utils.Constants;
import servers.StandInServers;

/** The home-screen widget: it shows whether protection is on, and its button toggles it. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "h1200dp")
public class AppLockWidgetTest {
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

	static View widgetButton(AppWidgetManager manager, int id) {
		return shadowOf(manager).getViewFor(id).findViewById(R.id.widgetButton);
	}

	static int background(View button) {
		return shadowOf(button.getBackground()).getCreatedFromResId();
	}

	@Test
	public void theWidgetButtonTurnsProtectionOffWithThePasscodeAndOnAgain() {
		AppListTest.mainScreen();
		AppWidgetManager manager = AppWidgetManager.getInstance(AppDriver.app());
		int id = shadowOf(manager).createWidget(AppLockWidgetProvider.class, R.layout.widget_layout);
		assertEquals(R.drawable.on_button, background(widgetButton(manager, id)));
		LockServiceTest.lastServiceStart();

		widgetButton(manager, id).performClick();
		AppDriver.idle();
		Activity lock = AppDriver.follow(null);
		assertEquals(LockScreenActivityWidget.class, lock.getClass());
		AppListTest.type(lock, "9999");
		assertEquals(lock.getString(R.string.wrong_passcode), ShadowToast.getTextOfLatestToast());
		assertTrue(LockServiceTest.settings().getBoolean(Constants.SETTINGS_SERVICE_ENABLED, false));
		AppListTest.type(lock, "1234");
		assertFalse(LockServiceTest.settings().getBoolean(Constants.SETTINGS_SERVICE_ENABLED, true));
		assertTrue(LockServiceTest.lastServiceStart().getBooleanExtra(LockService.EXTRA_SHOULD_STOP, false));

		// The widget's next update shows protection off.
		AppDriver.app().sendBroadcast(new Intent(AppWidgetManager.ACTION_APPWIDGET_UPDATE)
				.putExtra(AppWidgetManager.EXTRA_APPWIDGET_IDS, new int[] { id }));
		AppDriver.idle();
		assertEquals(R.drawable.off_button, background(widgetButton(manager, id)));

		widgetButton(manager, id).performClick();
		AppDriver.idle();
		assertTrue(LockServiceTest.settings().getBoolean(Constants.SETTINGS_SERVICE_ENABLED, false));
		LockServiceTest.startService();
	}
}
