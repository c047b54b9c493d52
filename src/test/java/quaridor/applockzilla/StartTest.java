package quaridor.applockzilla;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.view.KeyEvent;
import android.view.ViewGroup;
import android.widget.ListView;

import java.util.Locale;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import org.robolectric.shadows.ShadowToast;

import servers.StandInServers;

/** The app from its launcher, as a user opens it the first time and later. */
@RunWith(RobolectricTestRunner.class)
public class StartTest {
	private StandInServers servers;

	@Before
	public void setUp() throws Exception {
		servers = StandInServers.start();
		// The app list loads on an AsyncTask: run its background work in place.
		ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
	}

	@After
	public void tearDown() {
		servers.stop();
	}

	/** Types the digits and OK on a password screen, which refuses them with the message. */
	private static void refused(Activity screen, String digits, int message) {
		AppSettingsTest.type(screen, digits);
		AppDriver.click(screen, R.id.okButton);
		assertEquals(screen.getString(message), ShadowToast.getTextOfLatestToast());
		assertNull(AppDriver.nextStarted(screen));
	}

	/** Installs apps with a launcher activity each, as the app list finds them. */
	private static void install(String... packages) {
		for (String p : packages) {
			ComponentName c = new ComponentName(p, p + ".Main");
			shadowOf(AppDriver.app().getPackageManager()).addActivityIfNotPresent(c);
			IntentFilter filter = new IntentFilter(Intent.ACTION_MAIN);
			filter.addCategory(Intent.CATEGORY_LAUNCHER);
			shadowOf(AppDriver.app().getPackageManager()).addIntentFilterForActivity(c, filter);
		}
	}

	/** The splash screen as the launcher opens it, then the main screen by its own intent. */
	static FragmentContainerActivity openMainScreen() {
		AppDriver.launch();
		AppDriver.runServices();
		return AppDriver.start(new Intent(AppDriver.app(), FragmentContainerActivity.class));
	}

	private static void back(Activity activity) {
		activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
		AppDriver.idle();
	}

	@Test
	public void firstOpenSetsThePasswordThenRecoveryThenOpensTheMainScreen() {
		Activity splash = AppDriver.launch();
		AppDriver.runServices();
		Activity set = AppDriver.follow(splash);
		assertTrue(set instanceof LockScreenActivitySetPassword);
		ShadowDialog.getLatestDialog().findViewById(R.id.dialogPositiveButton).performClick();
		refused(set, "12", R.string.minimun_4_digit_required);
		AppSettingsTest.type(set, "34");
		AppDriver.click(set, R.id.okButton);
		Activity confirm = AppDriver.follow(set);
		assertTrue(confirm instanceof LockScreenActivityConfirmPassword);
		refused(confirm, "4321", R.string.password_not_match);
		AppSettingsTest.type(confirm, "1234");
		AppDriver.click(confirm, R.id.okButton);
		Activity recovery = AppDriver.follow(confirm);
		assertTrue(recovery instanceof ForgotPasswordTypeSelectionActivity);
		AppDriver.click(recovery, R.id.saveButton);
		assertTrue(AppDriver.follow(recovery) instanceof FragmentContainerActivity);
	}

	@Test
	public void backOnTheConfirmScreenReturnsToSetThePasswordOnce() {
		Activity splash = AppDriver.launch();
		AppDriver.runServices();
		Activity set = AppDriver.follow(splash);
		ShadowDialog.getLatestDialog().findViewById(R.id.dialogPositiveButton).performClick();
		AppSettingsTest.type(set, "1234");
		AppDriver.click(set, R.id.okButton);
		Activity confirm = AppDriver.follow(set);
		confirm.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		back(confirm);
		assertTrue(confirm.isFinishing());
		assertEquals(LockScreenActivitySetPassword.class.getName(), AppDriver.nextStarted(confirm).getComponent().getClassName());
		assertNull(AppDriver.nextStarted(confirm));
	}

	@Test
	public void mainScreenListsTheAppsInSectionsAndItsMenuOpensEachScreen() {
		install("com.android.vending", "com.example.notes");
		FragmentContainerActivity main = openMainScreen();
		assertEquals("Recommended (1) | com.android.vending.Main | Prevent installing and uninstalling apps | "
				+ "General (1) | com.example.notes.Main |", AppDriver.text(main.findViewById(R.id.applicationListView)));

		ViewGroup menu = (ViewGroup) main.findViewById(R.id.appListLayout).getParent();
		Class<?>[] screens = { AppListActivity.class, GroupListActivity.class, IndividualPasswordListActivity.class,
				ProfileListActivity.class, PhotoVoltMainActivity.class, ThemeActivity.class, RemoteControl.class,
				SwitchLockActivity.class, ThirdEyeActivity.class, AppSettingsActivity.class, FAQActivity.class,
				FeedbackActivity.class, AboutUsActivity.class };
		assertEquals(1 + screens.length, menu.getChildCount());
		for (int i = 0; i < screens.length; i++) {
			main.getSlidingMenu().showMenu();
			AppDriver.idle();
			ViewGroup entry = (ViewGroup) menu.getChildAt(i + 1);
			assertTrue(AppDriver.text(entry) + " is not shown", entry.getChildAt(1).getWidth() > 0);
			entry.performClick();
			AppDriver.idle();
			assertEquals(screens[i], FragmentContainerActivity.mContent.getClass());
			assertTrue(screens[i].getSimpleName(), FragmentContainerActivity.mContent.isVisible());
		}

		back(main);
		assertTrue(main.getSlidingMenu().isMenuShowing());
		back(main);
		assertEquals(main.getString(R.string.exit_app), ShadowToast.getTextOfLatestToast());
		assertFalse(main.isFinishing());
		back(main);
		assertTrue(main.isFinishing());
	}

	@Test
	public void laterOpenAsksForTheStoredPasswordOnTheLockScreen() {
		// The state that the first open leaves: password 1234, lock type password.
		firstOpenSetsThePasswordThenRecoveryThenOpensTheMainScreen();
		Activity lock = AppDriver.follow(AppDriver.launch());
		assertTrue(lock instanceof LockScreenActivityConfirmPassword);
		refused(lock, "1243", R.string.wrong_passcode);
		AppSettingsTest.type(lock, "1234");
		assertTrue(AppDriver.follow(lock) instanceof FragmentContainerActivity);
	}

	@Test
	@Config(qualifiers = "fr")
	public void theChosenLanguageIsAppliedAtStartAndTheUserDetailsReachTheServer() {
		FragmentContainerActivity main = openMainScreen();
		assertEquals("fr", Locale.getDefault().getLanguage());
		assertFalse(servers.userDetails.isEmpty());

		AppDriver.click(main, R.id.settingsLayout);
		AppDriver.click(main, R.id.multiLangLayout);
		// English, the second entry of lang_array
		((ListView) ShadowDialog.getLatestDialog().findViewById(R.id.menuListView)).performItemClick(null, 1, 1);

		AppDriver.launch();
		assertEquals("en", Locale.getDefault().getLanguage());
		assertEquals("en", AppDriver.app().getResources().getConfiguration().locale.getLanguage());
	}
}
