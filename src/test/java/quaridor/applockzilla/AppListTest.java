package quaridor.applockzilla;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AppOpsManager;
import android.app.Dialog;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import java.time.Duration;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import quaridor.applockzilla.adapters.ApplicationListAdapter;
import quaridor.applockzilla.servicesandreceivers.LockService;
import quaridor.applockzilla.servicesandreceivers.NewAppInstallListener;
import quaridor.applockzilla.utils.Constants;
import quaridor.applockzilla.utils.DatabaseHelper;
import quaridor.applockzilla.utils.DatabaseManager;
import servers.StandInServers;

/**
 * The app list on the main screen: locking and unlocking an app, search, the free limit and the
 * per-app fake dialog; and a newly installed app offered for locking. The static helpers (install, mainScreen, row, type, lockedPackages) are
 * shared with the other locking tests.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "h1200dp")
public class AppListTest {
	StandInServers servers;

	@Before
	public void setUp() throws Exception {
		servers = StandInServers.start();
		setUpDevice("com.example.mail", "Mail", "com.example.maps", "Maps");
	}

	@After
	public void tearDown() {
		servers.stop();
	}

	/**
	 * A home screen and the given apps (package, label pairs) installed, usage access granted, and
	 * the app's AsyncTasks run in place so that each screen is loaded when its start returns.
	 */
	static void setUpDevice(String... apps) {
		ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
		// A new process: the database singleton and the lock service's lists start empty. The app's
		// first-start thread ends first, as it uses the singleton across the reset otherwise.
		AppDriver.awaitPasswordMigration();
		ReflectionHelpers.setStaticField(DatabaseHelper.class, "instance", null);
		LockService.lastRunningPackageName = "";
		LockService.lockedApplicationList = "";
		LockService.lockedApplicationwithfakedialog = "";
		// Nor is a group or individual-lock screen in front, as the screens a test leaves finished
		// never pause.
		ApplicationListAdapter.isGroupcreateActivityInFront = false;
		AddNewIndividualPasswordActivity.addMoreAppsInMultiplePassword = false;
		install("com.example.home", "Home", Intent.CATEGORY_HOME);
		for (int i = 0; i < apps.length; i += 2) {
			install(apps[i], apps[i + 1], Intent.CATEGORY_LAUNCHER);
		}
		Context app = AppDriver.app();
		AppOpsManager ops = (AppOpsManager) app.getSystemService(Context.APP_OPS_SERVICE);
		shadowOf(ops).setMode(AppOpsManager.OPSTR_GET_USAGE_STATS, app.getApplicationInfo().uid, app.getPackageName(),
				AppOpsManager.MODE_ALLOWED);
	}

	/** Installs a package whose one activity answers MAIN in the category. */
	static void install(String packageName, String label, String category) {
		PackageInfo info = new PackageInfo();
		info.packageName = packageName;
		info.versionName = "1.0";
		info.applicationInfo = new ApplicationInfo();
		info.applicationInfo.packageName = packageName;
		info.applicationInfo.nonLocalizedLabel = label;
		shadowOf(AppDriver.app().getPackageManager()).installPackage(info);
		ComponentName main = new ComponentName(packageName, packageName + ".Main");
		IntentFilter filter = new IntentFilter(Intent.ACTION_MAIN);
		filter.addCategory(category);
		shadowOf(AppDriver.app().getPackageManager()).addActivityIfNotPresent(main);
		shadowOf(AppDriver.app().getPackageManager()).addIntentFilterForActivity(main, filter);
	}

	/** Types the digits on a passcode screen and presses OK. */
	static void type(Activity screen, String digits) {
		AppSettingsTest.type(screen, digits);
		if (!screen.isFinishing()) {
			AppDriver.click(screen, R.id.okButton);
		}
	}

	/**
	 * First run from the launcher: passcode 1234 set and confirmed, no recovery option, then the
	 * main screen with its app list.
	 */
	static FragmentContainerActivity mainScreen() {
		Activity splash = AppDriver.launch();
		AppDriver.runServices();
		Activity set = AppDriver.follow(splash);
		type(set, "1234");
		Activity confirm = AppDriver.follow(set);
		type(confirm, "1234");
		Activity recovery = AppDriver.follow(confirm);
		AppDriver.click(recovery, R.id.noneButton);
		AppDriver.click(recovery, R.id.saveButton);
		FragmentContainerActivity main = AppDriver.follow(recovery);
		ShadowDialog.getLatestDialog().dismiss();
		return main;
	}

	/** The app list's row of the app with this label. */
	static View row(Activity main, String label) {
		return row((ListView) main.findViewById(R.id.applicationListView), label);
	}

	/** The row of the app with this label in an app list (also one in a dialog). */
	static View row(ListView list, String label) {
		for (int i = 0; i < list.getChildCount(); i++) {
			TextView name = (TextView) list.getChildAt(i).findViewById(R.id.labelTextView);
			if (name != null && label.equals(name.getText().toString())) {
				return list.getChildAt(i);
			}
		}
		throw new AssertionError("no row " + label + " in " + AppDriver.text(list));
	}

	static void click(View row, int id) {
		row.findViewById(id).performClick();
		AppDriver.idle();
	}

	/** The packages of the locked-app table, with "+fake" after those with the fake dialog. */
	static List<String> lockedPackages() {
		List<String> packages = new ArrayList<String>();
		List<HashMap<String, String>> rows = DatabaseManager.getLockedApplicationList(AppDriver.app());
		for (HashMap<String, String> r : rows == null ? new ArrayList<HashMap<String, String>>() : rows) {
			packages.add(r.get(Constants.APPLICATION_PACKAGE_NAME)
					+ ("1".equals(r.get(Constants.APPLICATION_FAKEDIALOG)) ? "+fake" : ""));
		}
		return packages;
	}

	@Test
	public void lockAndUnlockAnAppFromTheList() {
		FragmentContainerActivity main = mainScreen();
		assertEquals("General (2) | Mail | 1.0 | Maps | 1.0 |",
				AppDriver.text(main.findViewById(R.id.applicationListView)));

		click(row(main, "Mail"), R.id.enableToggleButton);
		assertEquals(List.of("com.example.mail"), lockedPackages());

		click(row(main, "Mail"), R.id.enableToggleButton);
		assertEquals(List.of(), lockedPackages());
	}

	@Test
	public void searchFiltersTheList() {
		FragmentContainerActivity main = mainScreen();
		EditText search = (EditText) main.findViewById(R.id.input_search_query);
		ListView list = (ListView) main.findViewById(R.id.applicationListView);

		search.setText("MAP");
		AppDriver.idle();
		assertEquals("General (1) | Maps | 1.0 |", AppDriver.text(list));

		search.setText("");
		AppDriver.idle();
		assertEquals("General (2) | Mail | 1.0 | Maps | 1.0 |", AppDriver.text(list));
	}

	@Test
	public void aLimitedUserLocksAtMostTheFreeNumberOfApps() {
		setUpDevice("com.example.a", "A", "com.example.b", "B", "com.example.c", "C", "com.example.d", "D");
		AppDriver.app().getSharedPreferences(Constants.SHARED_PREF_SETTINGS, 0).edit()
				.putString(Constants.USER_TYPE, Constants.LIMITED_APP).commit();
		FragmentContainerActivity main = mainScreen();
		for (String label : new String[] { "A", "B", "C", "D", "Mail" }) {
			click(row(main, label), R.id.enableToggleButton);
		}
		assertEquals(Constants.FREE_APPS, lockedPackages().size());

		click(row(main, "Maps"), R.id.enableToggleButton);
		assertEquals(main.getString(R.string.lock_restriction_msg_for_apps, Constants.FREE_APPS),
				ShadowToast.getTextOfLatestToast());
		assertEquals(Constants.FREE_APPS, lockedPackages().size());

		click(row(main, "A"), R.id.enableToggleButton);
		click(row(main, "Maps"), R.id.enableToggleButton);
		assertEquals(List.of("com.example.b", "com.example.c", "com.example.d", "com.example.mail", "com.example.maps"),
				lockedPackages());
	}

	@Test
	public void theFakeDialogOptionLocksTheAppWithIt() {
		FragmentContainerActivity main = mainScreen();
		click(row(main, "Maps"), R.id.fakedialog);
		ShadowDialog.getLatestDialog().findViewById(R.id.dialogPositiveButton).performClick();
		AppDriver.idle();
		assertEquals(List.of("com.example.maps+fake"), lockedPackages());

		click(row(main, "Maps"), R.id.fakedialog);
		assertEquals(List.of("com.example.maps"), lockedPackages());
	}

	@Test
	public void aNewAppIsOfferedForLockingAndLocked() {
		mainScreen();
		install("com.example.chat", "Chat", Intent.CATEGORY_LAUNCHER);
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
		assertEquals(List.of("com.example.chat"), lockedPackages());
		assertEquals("com.example.chat#", LockService.lockedApplicationList);
		assertTrue(activity.isFinishing());
	}
}
