package quaridor.applockzilla;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import androidx.test.platform.app.InstrumentationRegistry;

import java.util.Arrays;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import quaridor.applockzilla.servicesandreceivers.LockService;
import quaridor.applockzilla.utils.Constants;
import quaridor.applockzilla.utils.Utils;
import servers.StandInServers;

/**
 * Individual locks, reached from the main screen's menu: chosen apps get a password and lock type
 * of their own, which the lock service asks for them instead of the main one; edited, switched
 * off and deleted; a paid feature.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "h1200dp")
public class IndividualPasswordTest {
	StandInServers servers;

	@Before
	public void setUp() throws Exception {
		servers = StandInServers.start();
		AppListTest.setUpDevice("com.example.mail", "Mail", "com.example.maps", "Maps");
		// The user taps the screen: lists in dialogs show no selected row, as on a device.
		InstrumentationRegistry.getInstrumentation().setInTouchMode(true);
	}

	@After
	public void tearDown() {
		InstrumentationRegistry.getInstrumentation().setInTouchMode(false);
		servers.stop();
	}

	/** The main screen showing the individual locks, reached through the menu. */
	static ActivityController<FragmentContainerActivity> passwordList() {
		ActivityController<FragmentContainerActivity> main = MediaVaultTest.openMainScreen();
		AppDriver.click(main.get(), R.id.multiplePasswordLayout);
		return main;
	}

	/** The password lock type chosen on the lock-type screen with this pin; its result goes back. */
	static void lockType(Activity screen, String pin) {
		AppDriver.click(screen, R.id.lockTypeLayout);
		Activity types = AppDriver.follow(screen);
		ListView list = (ListView) types.findViewById(R.id.lockTypeListView);
		list.performItemClick(list.getChildAt(0), 0, 0);
		Dialog dialog = ShadowDialog.getLatestDialog();
		((EditText) dialog.findViewById(R.id.newPasswordEditText)).setText(pin);
		((EditText) dialog.findViewById(R.id.confirmNewPasswordEditText)).setText(pin);
		dialog.findViewById(R.id.dialogPositiveButton).performClick();
		MediaVaultTest.result(screen, types);
	}

	/** The + button, the app with this label added, the password lock with this pin, and the name. */
	static void addPassword(ActivityController<FragmentContainerActivity> main, String name, String label, String pin) {
		AppDriver.click(main.get(), R.id.imageButton1);
		Activity add = MediaVaultTest.leaveFor(main);
		AppDriver.click(add, R.id.addmoreapplicationLayout);
		Dialog apps = ShadowDialog.getLatestDialog();
		AppListTest.click(AppListTest.row((ListView) apps.findViewById(R.id.applicationListView), label), R.id.enableToggleButton);
		apps.findViewById(R.id.buttondone).performClick();
		AppDriver.idle();
		lockType(add, pin);
		AppDriver.click(add, R.id.rightmarkImageButton);
		Dialog dialog = ShadowDialog.getLatestDialog();
		((EditText) dialog.findViewById(R.id.profilename)).setText(name);
		dialog.findViewById(R.id.dialogPositiveButton).performClick();
		MediaVaultTest.backTo(main, add);
	}

	/** The screen the lock service asks for when the package comes to the foreground. */
	static Intent askedFor(LockService service, String packageName) throws Exception {
		LockServiceTest.foreground(packageName);
		return LockServiceTest.tick(service);
	}

	/** An individual lock for the packages, with a password, as the individual lock screen stores it. */
	static void stored(String packages, String fakeDialogPackages) {
		MediaVaultTest.database().insertNewMultiplePasswordTable("Mail PIN", "170000000000012345",
				Constants.LOCK_TYPE_PASSWORD, Utils.convetToMD5("5678"), "1", packages, fakeDialogPackages);
	}

	@Test
	public void anAppGetsAPasswordOfItsOwnThatTheServiceAsks() throws Exception {
		MediaVaultTest.paid();
		ActivityController<FragmentContainerActivity> main = passwordList();
		assertEquals("Individual Locks | No individual locks yet. Tap + to create one. |", GroupListTest.content(main));
		addPassword(main, "Mail PIN", "Mail", "5678");
		assertEquals("Individual Locks | Mail PIN (1) | On/Off |", GroupListTest.content(main));

		LockService service = GroupListTest.service();
		Activity lock = AppDriver.start(askedFor(service, "com.example.mail"));
		assertEquals(LockScreenActivity.class, lock.getClass());
		AppListTest.type(lock, "1234");
		assertEquals("Wrong passcode", ShadowToast.getTextOfLatestToast());
		assertFalse(lock.isFinishing());
		AppListTest.type(lock, "5678");
		assertTrue(lock.isFinishing());
		assertEquals("com.example.mail", AppDriver.nextStarted(lock).getComponent().getPackageName());
		assertNull(askedFor(service, "com.example.maps"));
	}

	@Test
	public void aWholeSectionChosenForAnIndividualLockLeavesTheMainLockedList() throws Exception {
		MediaVaultTest.paid();
		ActivityController<FragmentContainerActivity> main = MediaVaultTest.openMainScreen();
		AppListTest.click(AppListTest.row(main.get(), "Mail"), R.id.enableToggleButton);
		AppDriver.click(main.get(), R.id.multiplePasswordLayout);
		AppDriver.click(main.get(), R.id.imageButton1);
		Activity add = MediaVaultTest.leaveFor(main);
		AppDriver.click(add, R.id.addmoreapplicationLayout);
		ListView apps = (ListView) ShadowDialog.getLatestDialog().findViewById(R.id.applicationListView);
		apps.getChildAt(0).findViewById(R.id.checkAllAppButton).performClick();
		AppDriver.idle();
		assertEquals(Arrays.asList("com.example.mail"), AppListTest.lockedPackages());
	}

	@Test
	public void anIndividualPasswordIsEditedAndDeleted() throws Exception {
		MediaVaultTest.paid();
		ActivityController<FragmentContainerActivity> main = passwordList();
		addPassword(main, "Mail PIN", "Mail", "5678");
		LockService service = GroupListTest.service();

		GroupListTest.list(main).getChildAt(0).performClick();
		Activity editor = MediaVaultTest.leaveFor(main);
		assertEquals("Mail PIN", ((TextView) editor.findViewById(R.id.titleTextView)).getText().toString());
		lockType(editor, "4321");
		AppDriver.click(editor, R.id.rightmarkImageButton);
		assertEquals("Individual lock updated", ShadowToast.getTextOfLatestToast());
		MediaVaultTest.backTo(main, editor);
		// The lock service takes the changed lock when the list is left.
		AppDriver.click(main.get(), R.id.appListLayout);
		assertEquals(Utils.convetToMD5("4321"), askedFor(service, "com.example.mail").getStringExtra("lockValue"));
		AppDriver.click(main.get(), R.id.multiplePasswordLayout);

		GroupListTest.list(main).getChildAt(0).performLongClick();
		AppDriver.click(main.get(), R.id.deleteProfileButton);
		ShadowDialog.getLatestDialog().findViewById(R.id.dialogPositiveButton).performClick();
		AppDriver.idle();
		assertEquals("Individual Locks | No individual locks yet. Tap + to create one. |", GroupListTest.content(main));
		// Mail is opened again after another app.
		askedFor(service, "com.example.maps");
		assertNull(askedFor(service, "com.example.mail"));
	}

	@Test
	public void aFreeUserIsSentToThePurchaseScreen() {
		stored("com.example.mail#", "");
		ActivityController<FragmentContainerActivity> main = passwordList();
		AppDriver.click(main.get(), R.id.imageButton1);
		assertEquals(InAppPurchaseActivity.class.getName(), AppDriver.nextStarted(main.get()).getComponent().getClassName());
		GroupListTest.list(main).getChildAt(0).performClick();
		assertEquals(InAppPurchaseActivity.class.getName(), AppDriver.nextStarted(main.get()).getComponent().getClassName());
	}

	@Test
	public void theIndividualPasswordIsAskedOverTheMainOneWhileItIsOn() throws Exception {
		stored("com.example.mail#com.example.maps#", "com.example.maps#");
		ActivityController<FragmentContainerActivity> main = MediaVaultTest.openMainScreen();
		AppListTest.click(AppListTest.row(main.get(), "Mail"), R.id.enableToggleButton);
		LockService service = GroupListTest.service();

		Intent mail = askedFor(service, "com.example.mail");
		assertTrue(mail.getBooleanExtra("isMulti", false));
		assertEquals(Utils.convetToMD5("5678"), mail.getStringExtra("lockValue"));
		Intent maps = askedFor(service, "com.example.maps");
		assertEquals(FakeDialogActivity.class.getName(), maps.getComponent().getClassName());
		assertEquals(Utils.convetToMD5("5678"), maps.getStringExtra("lockValue"));

		// Switched off in the list, the lock leaves its apps to the main password when the list is left.
		AppDriver.click(main.get(), R.id.multiplePasswordLayout);
		AppListTest.click(GroupListTest.list(main).getChildAt(0), R.id.passwordEnable);
		AppDriver.click(main.get(), R.id.appListLayout);
		mail = askedFor(service, "com.example.mail");
		assertFalse(mail.getBooleanExtra("isMulti", true));
		assertNull(askedFor(service, "com.example.maps"));
	}
}
