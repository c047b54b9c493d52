package quaridor.applockzilla;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.widget.EditText;
import android.widget.ListView;

import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import quaridor.applockzilla.servicesandreceivers.LockService;
import servers.StandInServers;

/**
 * App groups, reached from the main screen's menu: a group is created with a name and its apps,
 * locked and unlocked as a whole from the group list, edited and deleted.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "h1200dp")
public class GroupListTest {
	StandInServers servers;

	@Before
	public void setUp() throws Exception {
		servers = StandInServers.start();
		AppListTest.setUpDevice("com.example.mail", "Mail", "com.example.maps", "Maps", "com.example.chat", "Chat");
	}

	@After
	public void tearDown() {
		servers.stop();
	}

	/** The main screen showing the group list, reached through the menu. */
	static ActivityController<FragmentContainerActivity> groupList() {
		ActivityController<FragmentContainerActivity> main = MediaVaultTest.openMainScreen();
		AppDriver.click(main.get(), R.id.groupsLayout);
		return main;
	}

	/** A running lock service; the screens started on the way in are not its own. */
	static LockService service() {
		LockService service = Robolectric.buildService(LockService.class).create().get();
		shadowOf(AppDriver.app()).clearNextStartedActivities();
		return service;
	}

	/** The text of the screen shown on the main screen. */
	static String content(ActivityController<FragmentContainerActivity> main) {
		return AppDriver.text(main.get().findViewById(R.id.content_frame));
	}

	/** The list of the screen shown on the main screen (groups or individual locks). */
	static ListView list(ActivityController<FragmentContainerActivity> main) {
		return (ListView) main.get().findViewById(R.id.listView1);
	}

	/**
	 * The + button, the apps with these labels ticked, the check mark, and the name given after an
	 * empty one is refused.
	 */
	static void createGroup(ActivityController<FragmentContainerActivity> main, String name, String... labels) {
		AppDriver.click(main.get(), R.id.imageButton1);
		Activity chooser = MediaVaultTest.leaveFor(main);
		for (String label : labels) {
			AppListTest.click(AppListTest.row(chooser, label), R.id.enableToggleButton);
		}
		AppDriver.click(chooser, R.id.rightmarkImageButton);
		Dialog dialog = ShadowDialog.getLatestDialog();
		// A group without a name is refused.
		dialog.findViewById(R.id.dialogPositiveButton).performClick();
		assertEquals("Please enter an app group name", ShadowToast.getTextOfLatestToast());
		((EditText) dialog.findViewById(R.id.profilename)).setText(name);
		dialog.findViewById(R.id.dialogPositiveButton).performClick();
		assertEquals("App group saved", ShadowToast.getTextOfLatestToast());
		MediaVaultTest.backTo(main, chooser);
	}

	@Test
	public void aGroupIsCreatedAndLockedAndUnlockedFromTheList() throws Exception {
		ActivityController<FragmentContainerActivity> main = groupList();
		assertEquals("App Groups | No groups yet. Tap + to create one. |", content(main));
		LockService service = service();

		createGroup(main, "Work", "Mail", "Maps");
		assertEquals("App Groups 1 | Work | 2 applications | On/Off |", content(main));

		AppListTest.click(list(main).getChildAt(0), R.id.ProfileselectButton);
		assertEquals(List.of("com.example.mail", "com.example.maps"), AppListTest.lockedPackages());
		LockServiceTest.foreground("com.example.maps");
		assertEquals(LockScreenActivity.class.getName(), LockServiceTest.tick(service).getComponent().getClassName());

		AppListTest.click(list(main).getChildAt(0), R.id.ProfileselectButton);
		assertEquals(List.of(), AppListTest.lockedPackages());
		LockServiceTest.foreground("com.example.mail");
		assertNull(LockServiceTest.tick(service));
	}


	@Test
	public void lockAllWhileSearchingKeepsTheAppsTickedBefore() {
		AppListTest.install("com.android.settings", "Settings", Intent.CATEGORY_LAUNCHER);
		ActivityController<FragmentContainerActivity> main = groupList();
		AppDriver.click(main.get(), R.id.imageButton1);
		Activity chooser = MediaVaultTest.leaveFor(main);
		AppListTest.click(AppListTest.row(chooser, "Mail"), R.id.enableToggleButton);
		EditText search = (EditText) chooser.findViewById(R.id.input_search_query);
		search.setText("Map");
		AppDriver.idle();
		AppDriver.click(chooser, R.id.lockUnlockAllButton);
		ShadowDialog.getLatestDialog().findViewById(R.id.dialogPositiveButton).performClick();
		AppDriver.idle();
		search.setText("");
		AppDriver.idle();
		AppDriver.click(chooser, R.id.rightmarkImageButton);
		Dialog dialog = ShadowDialog.getLatestDialog();
		((EditText) dialog.findViewById(R.id.profilename)).setText("Work");
		dialog.findViewById(R.id.dialogPositiveButton).performClick();
		MediaVaultTest.backTo(main, chooser);
		assertEquals("App Groups 1 | Work | 2 applications | On/Off |", content(main));
	}
	@Test
	public void aGroupIsEditedAndDeleted() {
		ActivityController<FragmentContainerActivity> main = groupList();
		createGroup(main, "Work", "Mail", "Maps");

		list(main).getChildAt(0).performClick();
		Activity editor = MediaVaultTest.leaveFor(main);
		AppListTest.click(AppListTest.row(editor, "Maps"), R.id.enableToggleButton);
		AppDriver.click(editor, R.id.titleTextView);
		Dialog rename = ShadowDialog.getLatestDialog();
		((EditText) rename.findViewById(R.id.profilename)).setText("Office");
		rename.findViewById(R.id.dialogPositiveButton).performClick();
		AppDriver.click(editor, R.id.rightmarkImageButton);
		assertEquals("App group updated", ShadowToast.getTextOfLatestToast());
		MediaVaultTest.backTo(main, editor);
		// The next + makes a new group, not another edit of this one.
		createGroup(main, "Social", "Chat");
		assertEquals("App Groups 2 | Office | 1 application | On/Off | Social | 1 application | On/Off |", content(main));

		list(main).getChildAt(0).performLongClick();
		AppDriver.click(main.get(), R.id.deleteProfileButton);
		ShadowDialog.getLatestDialog().findViewById(R.id.dialogPositiveButton).performClick();
		AppDriver.idle();
		assertEquals("App Groups 1 | Social | 1 application | On/Off |", content(main));
	}

	@Test
	public void aLockedGroupTakesThePlaceOfTheLockedApps() {
		ActivityController<FragmentContainerActivity> main = MediaVaultTest.openMainScreen();
		AppListTest.click(AppListTest.row(main.get(), "Chat"), R.id.enableToggleButton);
		AppDriver.click(main.get(), R.id.groupsLayout);
		createGroup(main, "Work", "Mail");
		createGroup(main, "Social", "Maps");

		AppListTest.click(list(main).getChildAt(0), R.id.ProfileselectButton);
		assertEquals(List.of("com.example.mail"), AppListTest.lockedPackages());
		// One group is on at a time: turning Social on turns Work off.
		AppListTest.click(list(main).getChildAt(1), R.id.ProfileselectButton);
		assertEquals(List.of("com.example.maps"), AppListTest.lockedPackages());
		assertEquals("com.example.maps#", LockService.lockedApplicationList);
		assertEquals(R.drawable.off_button, LockServiceTest.background(list(main).getChildAt(0).findViewById(R.id.ProfileselectButton)));
		assertEquals(R.drawable.on_button, LockServiceTest.background(list(main).getChildAt(1).findViewById(R.id.ProfileselectButton)));
	}
}
