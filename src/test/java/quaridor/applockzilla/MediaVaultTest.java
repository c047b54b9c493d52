package quaridor.applockzilla;

import billing.TestBilling;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ResolveInfo;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;
import android.support.v4.view.ViewPager;
import android.view.KeyEvent;
import android.widget.GridView;
import android.widget.TextView;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import quaridor.applockzilla.utils.Constants;
import quaridor.applockzilla.utils.DatabaseHelper;
import quaridor.applockzilla.utils.Utils;
import servers.StandInServers;

/**
 * The photo and video vaults (reached from the main screen's menu) and the share target: photos
 * and videos are files on external storage with their media-store rows, as a camera leaves them.
 */
@RunWith(RobolectricTestRunner.class)
public class MediaVaultTest {
	static final Uri PHOTOS = MediaStore.Images.Media.EXTERNAL_CONTENT_URI;
	static final Uri VIDEOS = MediaStore.Video.Media.EXTERNAL_CONTENT_URI;

	StandInServers servers;
	DeviceMediaStore mediaStore;

	@Before
	public void setUp() throws Exception {
		servers = StandInServers.start();
		// The app's AsyncTasks run where they are started, so a step has ended when its click returns.
		ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
		mediaStore = Robolectric.setupContentProvider(DeviceMediaStore.class, "media");
		// The vault paths are fixed when Constants loads, so they outlive a test: each starts empty.
		deleteTree(new File(Constants.secureImagesvoltpath));
		deleteTree(new File(Constants.secureVideosvoltpath));
	}

	@After
	public void tearDown() {
		mediaStore.db.close();
		servers.stop();
	}

	@Test
	public void hidingPhotos() throws Exception {
		paid();
		File a = media(PHOTOS, "DCIM/Holiday", "a.jpg");
		File b = media(PHOTOS, "DCIM/Holiday", "b.jpg");
		File c = media(PHOTOS, "DCIM/Holiday", "c.jpg");
		ActivityController<FragmentContainerActivity> main = openPhotoVault();
		hideFirstTwo(main, "Holiday | 3   |");

		assertArrayEquals(new String[] { "a.jpg", "b.jpg" }, sorted(onlyFolder(Constants.secureImagesvoltpath).list()));
		assertFalse(a.exists() || b.exists() || inMediaStore(PHOTOS, a) || inMediaStore(PHOTOS, b));
		assertTrue(c.exists() && inMediaStore(PHOTOS, c));
		assertEquals("Holiday | 2   |", AppDriver.text(main.get().findViewById(R.id.gridview)));
		assertEquals(2, settings().getInt(Constants.IMAGE_COUNT_FOR_PRO, 0));
		assertFalse(main.get().isFinishing());
	}

	@Test
	public void aPhotoThatCannotBeWrittenToTheVaultIsNotReportedAsMoved() throws Exception {
		paid();
		File b = blocked(PHOTOS, Constants.secureImagesvoltpath, "DCIM/Holiday", "b.jpg");
		ActivityController<FragmentContainerActivity> main = openPhotoVault();
		((GridView) main.get().findViewById(R.id.gridview)).getChildAt(0).performClick();
		Activity folders = leaveFor(main);
		((GridView) folders.findViewById(R.id.gridview)).getChildAt(0).performLongClick();
		AppDriver.click(folders, R.id.lockAllPhotoButton);
		assertTrue(b.exists());
		assertEquals("Some photos could not be moved", ShadowToast.getTextOfLatestToast());

		// The same in the folder's own chooser, and for a video folder.
		File c = media(PHOTOS, "DCIM/Holiday", "c.jpg");
		backTo(main, folders);
		hideFirstTwo(main, "Holiday | 2   |");
		assertTrue(b.exists() && !c.exists());
		assertEquals("Some photos could not be moved", ShadowToast.getTextOfLatestToast());

		File v = blocked(VIDEOS, Constants.secureVideosvoltpath, "DCIM/Trip", "v.mp4");
		AppDriver.click(main.get(), R.id.videoButton);
		((GridView) main.get().findViewById(R.id.gridview)).getChildAt(0).performClick();
		folders = leaveFor(main);
		((GridView) folders.findViewById(R.id.gridview)).getChildAt(0).performLongClick();
		AppDriver.click(folders, R.id.lockAllPhotoButton);
		assertTrue(v.exists());
		assertEquals("Some videos could not be moved", ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void sharedFilesThatCannotBeWrittenToTheVaultAreNotReportedAsMoved() throws Exception {
		paid();
		File b = media(PHOTOS, "DCIM/Holiday", "b.jpg");
		File v = media(VIDEOS, "DCIM/Trip", "v.mp4");
		// Files take the places of the vault folders kept for their folders.
		String key = System.currentTimeMillis() + "12345";
		database().insertIntoPhotoVoltTable(b.getParent(), key);
		database().insertIntoVideoVoltTable(v.getParent(), key);
		write(new File(Constants.secureImagesvoltpath + key));
		write(new File(Constants.secureVideosvoltpath + key));
		AppDriver.start(shareTarget(share(uriOf(PHOTOS, b), uriOf(VIDEOS, v))));
		ShadowDialog.getLatestDialog().findViewById(R.id.dialogPositiveButton).performClick();
		AppDriver.idle();
		assertTrue(b.exists() && v.exists());
		assertTrue(ShadowToast.showedToast("Some photos could not be moved"));
		assertEquals("Some videos could not be moved", ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void seeingAndUnhidingPhotos() throws Exception {
		hidden(Constants.secureImagesvoltpath, "DCIM/Holiday", "a.jpg");
		hidden(Constants.secureImagesvoltpath, "DCIM/Holiday", "b.jpg");
		settings().edit().putInt(Constants.IMAGE_COUNT_FOR_PRO, 2).commit();
		ActivityController<FragmentContainerActivity> main = openPhotoVault();
		Activity folder = openVaultFolder(main, "Holiday | 2   |");
		((GridView) folder.findViewById(R.id.gridview)).getChildAt(1).performClick();
		Activity full = AppDriver.follow(folder);
		assertEquals("Media Vault", ((TextView) full.findViewById(R.id.titleTextView)).getText().toString());
		ViewPager pager = (ViewPager) full.findViewById(R.id.fullScreenViewPager);
		assertEquals(2, pager.getAdapter().getCount());
		assertEquals(1, pager.getCurrentItem());
		full.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		full.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
		result(folder, full);
		assertFalse(folder.isFinishing());

		@SuppressWarnings("unchecked")
		String first = new File(((ArrayList<String>) full.getIntent().getSerializableExtra("MediaObjects")).get(0)).getName();
		unhideFirst(main, folder);
		File restored = new File(Environment.getExternalStorageDirectory(), "DCIM/Holiday/" + first);
		assertTrue(restored.exists() && inMediaStore(PHOTOS, restored));
		assertEquals(1, onlyFolder(Constants.secureImagesvoltpath).list().length);
		assertEquals(1, settings().getInt(Constants.IMAGE_COUNT_FOR_PRO, 0));
		assertEquals("Holiday | 1   |", AppDriver.text(main.get().findViewById(R.id.gridview)));
	}

	@Test
	public void homeAfterBackEndsTheVaultSelectionLocksTheApp() throws Exception {
		hidden(Constants.secureImagesvoltpath, "DCIM/Holiday", "a.jpg");
		ActivityController<FragmentContainerActivity> main = openPhotoVault();
		((GridView) main.get().findViewById(R.id.gridview)).getChildAt(1).performLongClick();
		assertTrue(PhotoVoltMainActivity.enableSelectionMode);
		main.get().dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		main.get().dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
		assertFalse(PhotoVoltMainActivity.enableSelectionMode);
		assertFalse(main.get().isFinishing());

		main.pause().stop();
		assertTrue(main.get().isFinishing());
		assertTrue(settings().getBoolean(Constants.SHOULD_DISPLAY_LOCK_SCREEN, false));
	}

	@Test
	public void hidingVideos() throws Exception {
		paid();
		File a = media(VIDEOS, "DCIM/Trip", "a.mp4");
		File b = media(VIDEOS, "DCIM/Trip", "b.mp4");
		ActivityController<FragmentContainerActivity> main = openPhotoVault();
		AppDriver.click(main.get(), R.id.videoButton);
		hideFirstTwo(main, "Trip | 2   |");

		assertArrayEquals(new String[] { "a.mp4", "b.mp4" }, sorted(onlyFolder(Constants.secureVideosvoltpath).list()));
		assertFalse(a.exists() || b.exists() || inMediaStore(VIDEOS, a) || inMediaStore(VIDEOS, b));
		assertEquals("Trip | 2   |", AppDriver.text(main.get().findViewById(R.id.gridview)));
		assertEquals(2, settings().getInt(Constants.VIDEO_COUNT_FOR_PRO, 0));
	}

	@Test
	public void seeingAndUnhidingVideos() throws Exception {
		hidden(Constants.secureVideosvoltpath, "DCIM/Trip", "a.mp4");
		hidden(Constants.secureVideosvoltpath, "DCIM/Trip", "b.mp4");
		settings().edit().putInt(Constants.VIDEO_COUNT_FOR_PRO, 2).commit();
		ActivityController<FragmentContainerActivity> main = openPhotoVault();
		AppDriver.click(main.get(), R.id.videoButton);
		Activity folder = openVaultFolder(main, "Trip | 2   |");
		((GridView) folder.findViewById(R.id.gridview)).getChildAt(1).performClick();
		Intent player = AppDriver.nextStarted(folder);
		assertEquals(Intent.ACTION_VIEW, player.getAction());
		assertEquals("video/*", player.getType());
		String second = new File(player.getData().getPath()).getName();

		unhideFirst(main, folder);
		File restored = new File(Environment.getExternalStorageDirectory(), "DCIM/Trip/" + (second.equals("a.mp4") ? "b.mp4" : "a.mp4"));
		assertTrue(restored.exists() && inMediaStore(VIDEOS, restored));
		assertArrayEquals(new String[] { second }, onlyFolder(Constants.secureVideosvoltpath).list());
		assertEquals(1, settings().getInt(Constants.VIDEO_COUNT_FOR_PRO, 0));
		assertEquals("Trip | 1   |", AppDriver.text(main.get().findViewById(R.id.gridview)));
	}

	@Test
	public void hidingWhatAnotherAppShares() throws Exception {
		paid();
		File photo = media(PHOTOS, "DCIM/Holiday", "a.jpg");
		File video = media(VIDEOS, "DCIM/Trip", "v.mp4");
		Activity hide = AppDriver.start(shareTarget(share(uriOf(PHOTOS, photo), uriOf(VIDEOS, video))));
		assertEquals("Confirmation | Hide the selected files in AppLockZilla? | Cancel | OK |",
				AppDriver.text(ShadowDialog.getLatestDialog().getWindow().getDecorView()));
		ShadowDialog.getLatestDialog().findViewById(R.id.dialogPositiveButton).performClick();
		AppDriver.idle();

		assertTrue(hide.isFinishing());
		assertTrue(new File(onlyFolder(Constants.secureImagesvoltpath), "a.jpg").exists());
		assertTrue(new File(onlyFolder(Constants.secureVideosvoltpath), "v.mp4").exists());
		assertFalse(photo.exists() || video.exists() || inMediaStore(PHOTOS, photo) || inMediaStore(VIDEOS, video));
		assertEquals("Videos moved", ShadowToast.getTextOfLatestToast());
		// A video shared alone finds the share target too.
		shareTarget(new Intent(Intent.ACTION_SEND).setType("video/mp4"));
	}

	@Test
	public void freeUsersAreSentToThePurchaseScreen() throws Exception {
		File photo = media(PHOTOS, "DCIM/Holiday", "a.jpg");
		Activity hide = AppDriver.start(shareTarget(share(uriOf(PHOTOS, photo))));
		assertTrue(hide.isFinishing());
		assertEquals(InAppPurchaseActivity.class.getName(), AppDriver.nextStarted(hide).getComponent().getClassName());
		assertTrue(photo.exists() && inMediaStore(PHOTOS, photo));

		ActivityController<FragmentContainerActivity> main = openPhotoVault();
		((GridView) main.get().findViewById(R.id.gridview)).getChildAt(0).performClick();
		assertEquals(InAppPurchaseActivity.class.getName(), AppDriver.nextStarted(main.get()).getComponent().getClassName());
	}

	@Test
	public void theFreeCountStopsALimitedUser() throws Exception {
		// The code holds the unpaid "limitedapp" tier to Constants.FREE_APPS hidden items.
		settings().edit().putString(Constants.USER_TYPE, Constants.LIMITED_APP)
				.putInt(Constants.IMAGE_COUNT_FOR_PRO, Constants.FREE_APPS - 1).commit();
		File a = media(PHOTOS, "DCIM/Holiday", "a.jpg");
		File b = media(PHOTOS, "DCIM/Holiday", "b.jpg");
		ActivityController<FragmentContainerActivity> main = openPhotoVault();
		((GridView) main.get().findViewById(R.id.gridview)).getChildAt(0).performClick();
		Activity folders = leaveFor(main);
		GridView grid = (GridView) folders.findViewById(R.id.gridview);
		// The whole folder, two photos, is one more than the count allows.
		grid.getChildAt(0).performLongClick();
		AppDriver.click(folders, R.id.lockAllPhotoButton);
		assertEquals("The free version hides at most 5 items. Upgrade to hide more.", ShadowToast.getTextOfLatestToast());
		assertFalse(folders.isFinishing());
		AppDriver.click(folders, R.id.selectArrowImageButton);
		grid.getChildAt(0).performClick();
		Activity photos = AppDriver.follow(folders);
		grid = (GridView) photos.findViewById(R.id.gridview);
		grid.getChildAt(0).performLongClick();
		grid.getChildAt(1).performClick();
		ShadowToast.reset();
		AppDriver.click(photos, R.id.lockAllPhotoButton);
		assertEquals("The free version hides at most 5 items. Upgrade to hide more.", ShadowToast.getTextOfLatestToast());
		assertTrue(a.exists() && b.exists());
		// One photo fills the count exactly.
		grid.getChildAt(1).performClick();
		AppDriver.click(photos, R.id.lockAllPhotoButton);
		assertFalse(a.exists());
		assertTrue(b.exists());
		assertEquals(Constants.FREE_APPS, settings().getInt(Constants.IMAGE_COUNT_FOR_PRO, 0));
	}

	@Test
	public void aVaultFolderKeepsItsPhoneFolderAndRestoresToIt() throws Exception {
		paid();
		hidden(Constants.secureImagesvoltpath, "DCIM/Holiday", "a.jpg");
		File b = media(PHOTOS, "DCIM/Holiday", "b.jpg");
		settings().edit().putInt(Constants.IMAGE_COUNT_FOR_PRO, 1).commit();
		// Hidden later from the same folder, b joins a in the vault folder kept for it.
		AppDriver.start(shareTarget(share(uriOf(PHOTOS, b))));
		ShadowDialog.getLatestDialog().findViewById(R.id.dialogPositiveButton).performClick();
		AppDriver.idle();
		assertArrayEquals(new String[] { "a.jpg", "b.jpg" }, sorted(onlyFolder(Constants.secureImagesvoltpath).list()));

		// The emptied phone folder is gone; restoring the vault folder makes it again.
		File holiday = b.getParentFile();
		assertTrue(holiday.delete());
		ActivityController<FragmentContainerActivity> main = openPhotoVault();
		GridView vault = (GridView) main.get().findViewById(R.id.gridview);
		vault.getChildAt(1).performLongClick();
		AppDriver.click(main.get(), R.id.lockAllPhotoButton);

		assertArrayEquals(new String[] { "a.jpg", "b.jpg" }, sorted(holiday.list()));
		assertTrue(inMediaStore(PHOTOS, new File(holiday, "a.jpg")) && inMediaStore(PHOTOS, b));
		assertArrayEquals(new String[] { "photosTableBackup.txt" }, new File(Constants.secureImagesvoltpath).list());
		assertEquals("", database().checkDerictoryAlreadyExistInPhotoVolt(holiday.getPath()));
		assertEquals(1, vault.getChildCount());
	}

	@Test
	public void resultsGoToTheScreenThatAskedForThem() throws Exception {
		paid();
		hidden(Constants.secureImagesvoltpath, "DCIM/Holiday", "a.jpg");
		ActivityController<FragmentContainerActivity> main = openMainScreen();
		final int[] got = new int[2];
		main.get().switchContent(new PhotoVoltMainActivity() {
			@Override
			public void onActivityResult(int requestCode, int resultCode, Intent data) {
				got[0] = requestCode;
				got[1] = resultCode;
			}
		});
		AppDriver.idle();
		GridView vault = (GridView) main.get().findViewById(R.id.gridview);
		// The vault asks for the folder's screen itself; leaving that screen by Home answers RESULT_OK.
		vault.getChildAt(1).performClick();
		leaveByHome(main.get());
		assertArrayEquals(new int[] { 777, Activity.RESULT_OK }, got);

		// The add tile asks through the main screen, whose 777 answer locks the app again.
		vault.getChildAt(0).performClick();
		leaveByHome(main.get());
		assertTrue(main.get().isFinishing());
		assertEquals(LockScreenActivityConfirmPassword.class.getName(),
				AppDriver.nextStarted(main.get()).getComponent().getClassName());
	}

	static SharedPreferences settings() {
		return AppDriver.app().getSharedPreferences(Constants.SHARED_PREF_SETTINGS, Context.MODE_PRIVATE);
	}

	/** Pro bought on the purchase screen. */
	static void paid() {
		TestBilling.buyPro();
	}

	static DatabaseHelper database() {
		DatabaseHelper dbh = new DatabaseHelper(AppDriver.app());
		DatabaseHelper.initializeInstance(AppDriver.app(), dbh);
		return dbh;
	}

	/** From the launcher to the main screen, as a user who set the passcode 1234 opens the app. */
	static ActivityController<FragmentContainerActivity> openMainScreen() {
		AppDriver.awaitPasswordMigration();
		settings().edit().putString(Constants.SETTINGS_PASSWORD, Utils.convetToMD5("1234"))
				.putString(Constants.SETTINGS_APPLICATION_TYPE, Constants.SETTINGS_APPLICATION_TYPE_REGULAR).commit();
		Activity splash = AppDriver.launch();
		AppDriver.runServices();
		Activity lock = AppDriver.follow(splash);
		for (int id : new int[] { R.id.but_one, R.id.but_two, R.id.but_three, R.id.but_four, R.id.okButton }) {
			AppDriver.click(lock, id);
		}
		ActivityController<FragmentContainerActivity> main = Robolectric.buildActivity(FragmentContainerActivity.class,
				AppDriver.nextStarted(lock)).setup();
		AppDriver.idle();
		return main;
	}

	/** From the launcher to the photo vault, through the main screen's menu. */
	static ActivityController<FragmentContainerActivity> openPhotoVault() {
		ActivityController<FragmentContainerActivity> main = openMainScreen();
		AppDriver.click(main.get(), R.id.photoLockLayout);
		return main;
	}

	/** The add tile, the phone folder (its tile reads folderTile), its first two items, the lock button. */
	static void hideFirstTwo(ActivityController<FragmentContainerActivity> main, String folderTile) {
		((GridView) main.get().findViewById(R.id.gridview)).getChildAt(0).performClick();
		Activity folders = leaveFor(main);
		assertEquals(folderTile, AppDriver.text(folders.findViewById(R.id.gridview)));
		((GridView) folders.findViewById(R.id.gridview)).getChildAt(0).performClick();
		Activity chooser = AppDriver.follow(folders);
		GridView grid = (GridView) chooser.findViewById(R.id.gridview);
		grid.getChildAt(0).performLongClick();
		grid.getChildAt(1).performClick();
		AppDriver.click(chooser, R.id.lockAllPhotoButton);
		result(folders, chooser);
		backTo(main, folders);
	}

	/** The vault's only folder, whose tile reads folderTile, opens. */
	static Activity openVaultFolder(ActivityController<FragmentContainerActivity> main, String folderTile) {
		GridView vault = (GridView) main.get().findViewById(R.id.gridview);
		assertEquals(folderTile, AppDriver.text(vault));
		vault.getChildAt(1).performClick();
		return leaveFor(main);
	}

	/** In the open vault folder, the first item is chosen and unlocked; back on the main screen after. */
	static void unhideFirst(ActivityController<FragmentContainerActivity> main, Activity folder) {
		((GridView) folder.findViewById(R.id.gridview)).getChildAt(0).performLongClick();
		AppDriver.click(folder, R.id.lockAllPhotoButton);
		backTo(main, folder);
	}

	/** The main screen stops under the screen it asked for, which opens. */
	static Activity leaveFor(ActivityController<FragmentContainerActivity> main) {
		Intent intent = AppDriver.nextStarted(main.get());
		main.pause().stop();
		return AppDriver.start(intent);
	}

	/** The finished child's result goes to the screen that started it. */
	static void result(Activity parent, Activity child) {
		assertTrue(child.isFinishing());
		shadowOf(parent).receiveResult(child.getIntent(), shadowOf(child).getResultCode(), shadowOf(child).getResultIntent());
		AppDriver.idle();
	}

	/** The child has finished and the main screen comes back: onStart, the child's result, onResume. */
	static void backTo(ActivityController<FragmentContainerActivity> main, Activity child) {
		main.restart();
		result(main.get(), child);
		main.resume();
		AppDriver.idle();
	}

	/** The user presses Home on the screen that parent started; its result goes back to parent. */
	static void leaveByHome(Activity parent) throws Exception {
		Intent intent = AppDriver.nextStarted(parent);
		@SuppressWarnings("unchecked")
		Class<Activity> c = (Class<Activity>) Class.forName(intent.getComponent().getClassName());
		ActivityController<Activity> child = Robolectric.buildActivity(c, intent).setup();
		child.pause().stop();
		result(parent, child.get());
	}

	/** A photo or video as a camera leaves it: its file in folder under external storage, and its row. */
	static File media(Uri table, String folder, String name) throws Exception {
		File file = new File(Environment.getExternalStorageDirectory(), folder + "/" + name);
		write(file);
		ContentValues values = new ContentValues();
		values.put(MediaStore.MediaColumns.DATA, file.getPath());
		AppDriver.app().getContentResolver().insert(table, values);
		return file;
	}

	/** A photo or video in folder, beside one the vault keeps from there; a folder of its name stands where it would go. */
	static File blocked(Uri table, String vaultPath, String folder, String name) throws Exception {
		hidden(vaultPath, folder, "kept" + name.substring(name.indexOf('.')));
		File file = media(table, folder, name);
		assertTrue(new File(onlyFolder(vaultPath), name).mkdir());
		return file;
	}

	/** A photo or video that the vault keeps: its file in the vault folder the database names for folder. */
	static void hidden(String vaultPath, String folder, String name) throws Exception {
		String original = new File(Environment.getExternalStorageDirectory(), folder).getPath();
		boolean photos = vaultPath.equals(Constants.secureImagesvoltpath);
		DatabaseHelper dbh = database();
		String key = photos ? dbh.checkDerictoryAlreadyExistInPhotoVolt(original) : dbh.checkDerictoryAlreadyExistInVideoVolt(original);
		if (key.isEmpty()) {
			key = System.currentTimeMillis() + "12345";
			if (photos) {
				dbh.insertIntoPhotoVoltTable(original, key);
			} else {
				dbh.insertIntoVideoVoltTable(original, key);
			}
		}
		write(new File(vaultPath + key, name));
	}

	static void write(File file) throws Exception {
		file.getParentFile().mkdirs();
		FileOutputStream out = new FileOutputStream(file);
		out.write(new byte[] { 1, 2, 3 });
		out.close();
	}

	static void deleteTree(File file) {
		File[] children = file.listFiles();
		if (children != null) {
			for (File child : children) {
				deleteTree(child);
			}
		}
		file.delete();
	}

	static File onlyFolder(String vaultPath) {
		File[] folders = new File(vaultPath).listFiles(File::isDirectory);
		assertEquals(1, folders.length);
		return folders[0];
	}

	static String[] sorted(String[] names) {
		Arrays.sort(names);
		return names;
	}

	static Uri uriOf(Uri table, File file) {
		Cursor c = AppDriver.app().getContentResolver().query(table, new String[] { "_id" }, "_data=?",
				new String[] { file.getPath() }, null);
		assertTrue(c.moveToFirst());
		Uri uri = ContentUris.withAppendedId(table, c.getLong(0));
		c.close();
		return uri;
	}

	static boolean inMediaStore(Uri table, File file) {
		Cursor c = AppDriver.app().getContentResolver().query(table, null, "_data=?", new String[] { file.getPath() }, null);
		boolean found = c.getCount() == 1;
		c.close();
		return found;
	}

	/** What a gallery sends when the user shares these photos and videos. */
	static Intent share(Uri... uris) {
		ArrayList<Uri> streams = new ArrayList<Uri>(Arrays.asList(uris));
		return new Intent(Intent.ACTION_SEND_MULTIPLE).setType("*/*").putParcelableArrayListExtra(Intent.EXTRA_STREAM, streams);
	}

	/** The share intent as the system hands it to the one app that takes it. */
	static Intent shareTarget(Intent share) {
		List<ResolveInfo> targets = AppDriver.app().getPackageManager().queryIntentActivities(share, 0);
		assertEquals(1, targets.size());
		return new Intent(share).setClassName(targets.get(0).activityInfo.packageName, targets.get(0).activityInfo.name);
	}

	/**
	 * The media store as a device keeps it for this app, whose targetSdkVersion (22) gives it
	 * legacy external storage: a table for each media kind, rows keyed by _data, which the app
	 * sets. Robolectric's own fake (API 29 and later) follows scoped storage and refuses _data.
	 */
	public static class DeviceMediaStore extends ContentProvider {
		SQLiteDatabase db;

		@Override
		public boolean onCreate() {
			db = SQLiteDatabase.create(null);
			for (String kind : new String[] { "images", "video" }) {
				db.execSQL("CREATE TABLE " + kind + " (_id INTEGER PRIMARY KEY, _data TEXT UNIQUE, _display_name TEXT, datetaken INTEGER)");
			}
			return true;
		}

		/** content://media/external/KIND/media, or one row: .../media/ID */
		static String kind(Uri uri) {
			return uri.getPathSegments().get(1);
		}

		@Override
		public Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) {
			if (uri.getPathSegments().size() > 3) {
				return db.query(kind(uri), projection, "_id=?", new String[] { uri.getLastPathSegment() }, null, null, null);
			}
			return db.query(kind(uri), projection, selection, args, null, null, order);
		}

		@Override
		public Uri insert(Uri uri, ContentValues values) {
			return ContentUris.withAppendedId(uri, db.insert(kind(uri), null, values));
		}

		@Override
		public int delete(Uri uri, String selection, String[] args) {
			return db.delete(kind(uri), selection, args);
		}

		@Override
		public int update(Uri uri, ContentValues values, String selection, String[] args) {
			return db.update(kind(uri), values, selection, args);
		}

		@Override
		public String getType(Uri uri) {
			return kind(uri).equals("images") ? "image/jpeg" : "video/mp4";
		}
	}
}
