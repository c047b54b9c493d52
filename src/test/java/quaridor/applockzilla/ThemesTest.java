package quaridor.applockzilla;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Environment;
import android.view.KeyEvent;
import android.view.View;
import android.widget.GridView;
import android.widget.ImageView;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.nio.file.Files;
import java.util.LinkedHashMap;
import java.util.Map;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import org.robolectric.shadows.ShadowToast;

import quaridor.applockzilla.cropImage.CropImage;
import quaridor.applockzilla.utils.Constants;
import quaridor.applockzilla.utils.DatabaseHelper;
import quaridor.applockzilla.utils.DatabaseManager;
import quaridor.applockzilla.utils.Utils;
import servers.StandInServers;

/** Themes from the catalogue, installed themes and the lock-screen background, from the main screen. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class ThemesTest {
	private StandInServers servers;

	@Before
	public void setUp() throws Exception {
		servers = StandInServers.start();
		ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
		// The app's database helper is static, and so are the picture folders' paths: empty the
		// theme table, the backgrounds and the theme pictures that an earlier test left.
		DatabaseHelper dbh = new DatabaseHelper(AppDriver.app());
		DatabaseHelper.initializeInstance(AppDriver.app(), dbh);
		dbh.deleteValuesFromTable(DatabaseManager.TABLE_THEME, null);
		for (String path : new String[] { Constants.backGroundImagepath, Constants.themeImagepath }) {
			File[] files = new File(path).listFiles();
			for (int i = 0; files != null && i < files.length; i++) {
				files[i].delete();
			}
		}
	}

	@After
	public void tearDown() {
		servers.stop();
	}

	/** A PNG of one colour. */
	private static byte[] png(int width, int height, int color) {
		Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
		bitmap.eraseColor(color);
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
		return out.toByteArray();
	}

	/** Puts a theme in the catalogue, with its picture served for this (mdpi) screen. */
	private void catalogue(String name, String packageName, byte[] picture) {
		Map<String, String> theme = new LinkedHashMap<String, String>();
		theme.put(Constants.THEME_NAME, name);
		theme.put(Constants.THEME_IMAGE_URL, servers.baseUrl() + "/themes/mdpi/" + name + ".png");
		theme.put(Constants.THEME_PLAYSTORE_LINK, "https://store.example/" + packageName);
		theme.put(Constants.THEME_DESCRIPTION, name + " theme");
		theme.put(Constants.THEME_DOWNLOAD, "10");
		theme.put(Constants.THEME_PACKAGENAME, packageName);
		servers.themes.add(theme);
		servers.files.put("/themes/mdpi/" + name + ".png", picture);
	}

	/** The splash screen as the launcher opens it, then the main screen and its Themes entry. */
	private static FragmentContainerActivity openThemes() {
		FragmentContainerActivity main = StartTest.openMainScreen();
		AppDriver.click(main, R.id.themeLayout);
		return main;
	}

	@Test
	public void themesComeFromTheCatalogueWithTheirPictureAndOpenTheirStorePage() throws Exception {
		catalogue("Ocean", "quaridor.applockzilla.theme.ocean", png(3, 2, Color.BLUE));
		FragmentContainerActivity main = openThemes();
		final GridView grid = (GridView) main.findViewById(R.id.gridview);
		// A cell bound while the picture is still downloading decodes an empty file first.
		ServersTest.await(() -> grid.getChildCount() == 1
				&& ((ImageView) grid.getChildAt(0).findViewById(R.id.imageView)).getDrawable() instanceof BitmapDrawable
				&& ((BitmapDrawable) ((ImageView) grid.getChildAt(0).findViewById(R.id.imageView)).getDrawable()).getBitmap() != null);
		View cell = grid.getChildAt(0);
		assertEquals("Ocean |", AppDriver.text(cell));
		Bitmap picture = ((BitmapDrawable) ((ImageView) cell.findViewById(R.id.imageView)).getDrawable()).getBitmap();
		assertEquals(3, picture.getWidth());
		assertEquals(Color.BLUE, picture.getPixel(0, 0));

		cell.performClick();
		ThemeDetailsActivity details = AppDriver.follow(main);
		assertEquals("Ocean |", AppDriver.text(details.findViewById(R.id.titleTextView)));
		assertEquals(Color.BLUE, ((BitmapDrawable) ((ImageView) details.findViewById(R.id.imageView)).getDrawable())
				.getBitmap().getPixel(0, 0));
		AppDriver.click(details, R.id.donebutton);
		Intent store = AppDriver.nextStarted(details);
		assertEquals(Intent.ACTION_VIEW, store.getAction());
		assertEquals(Uri.parse("market://details?id=quaridor.applockzilla.theme.ocean"), store.getData());

		// The table keeps the catalogue: the next visit lists it without the server.
		servers.themes.clear();
		AppDriver.click(main, R.id.installedButton);
		AppDriver.click(main, R.id.featuredButton);
		assertEquals("Ocean |", AppDriver.text(main.findViewById(R.id.gridview)));
	}

	/** Installs a theme package of this version on the device. */
	private static void install(String packageName, String version) {
		PackageInfo info = new PackageInfo();
		info.packageName = packageName;
		info.versionName = version;
		info.applicationInfo = new ApplicationInfo();
		info.applicationInfo.packageName = packageName;
		shadowOf(AppDriver.app().getPackageManager()).installPackage(info);
	}

	private static SharedPreferences settings() {
		return AppDriver.app().getSharedPreferences(Constants.SHARED_PREF_SETTINGS, Context.MODE_PRIVATE);
	}

	/** The grid's cell at this position, scrolled to as a user does. */
	private static View cell(GridView grid, int position) {
		grid.setSelection(position);
		AppDriver.idle();
		return grid.getChildAt(position - grid.getFirstVisiblePosition());
	}

	/** Whether the grid cell's check mark shows. */
	private static boolean checked(GridView grid, int position) {
		return cell(grid, position).findViewById(R.id.checkBoxButtonImage).getVisibility() == View.VISIBLE;
	}

	@Test
	public void anInstalledThemeIsChosenForTheLockScreensAndDefaultTurnsItOff() throws Exception {
		catalogue("Forest", "quaridor.applockzilla.theme.forest", png(2, 2, Color.GREEN));
		catalogue("Desert", "quaridor.applockzilla.theme.desert", png(2, 2, Color.YELLOW));
		install("quaridor.applockzilla.theme.forest", "2.0");
		FragmentContainerActivity main = openThemes();
		final GridView featured = (GridView) main.findViewById(R.id.gridview);
		ServersTest.await(() -> featured.getChildCount() == 1);
		assertEquals("Desert |", AppDriver.text(featured));

		AppDriver.click(main, R.id.installedButton);
		final GridView installed = (GridView) main.findViewById(R.id.gridview);
		ServersTest.await(() -> installed.getCount() == 2);
		assertEquals("Default |", AppDriver.text(cell(installed, 0)));
		assertTrue(checked(installed, 0));
		assertEquals("Forest |", AppDriver.text(cell(installed, 1)));
		assertFalse(checked(installed, 1));
		cell(installed, 1).performClick();
		ThemeDetailsActivity details = AppDriver.follow(main);
		AppDriver.click(details, R.id.donebutton);
		assertEquals("Forest Applied", ShadowToast.getTextOfLatestToast());
		assertTrue(details.isFinishing());
		assertTrue(settings().getBoolean(Constants.IS_THEME_ENABLED, false));
		assertEquals("quaridor.applockzilla.theme.forest", settings().getString(Constants.ENABLED_THEME_PACKAGENAME, ""));

		AppDriver.click(main, R.id.featuredButton);
		AppDriver.click(main, R.id.installedButton);
		final GridView again = (GridView) main.findViewById(R.id.gridview);
		ServersTest.await(() -> again.getCount() == 2);
		assertTrue(checked(again, 1));
		assertFalse(checked(again, 0));
		cell(again, 0).performClick();
		details = AppDriver.follow(main);
		assertEquals("Default |", AppDriver.text(details.findViewById(R.id.titleTextView)));
		AppDriver.click(details, R.id.donebutton);
		assertEquals(main.getString(R.string.default_theme_applied), ShadowToast.getTextOfLatestToast());
		assertFalse(settings().getBoolean(Constants.IS_THEME_ENABLED, true));
		assertEquals("", settings().getString(Constants.ENABLED_THEME_PACKAGENAME, null));
	}

	@Test
	public void aPickedAndCroppedImageIsShownBehindTheLockScreenUntilThePlainColourIsChosen() throws Exception {
		File picked = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES), "sunset.png");
		picked.getParentFile().mkdirs();
		Files.write(picked.toPath(), png(40, 60, Color.RED));
		FragmentContainerActivity main = openThemes();
		AppDriver.click(main, R.id.galleryButton);
		BackGroundThemeChooserActivity chooser = AppDriver.follow(main);
		AppDriver.click(chooser, R.id.addbutton);
		Intent pick = AppDriver.nextStarted(chooser);
		assertEquals("image/*", pick.getType());
		shadowOf(chooser).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(picked)));
		AppDriver.idle();
		Intent cropping = AppDriver.nextStarted(chooser);
		assertEquals(picked.getPath(), cropping.getStringExtra("image-enabledPath"));
		CropImage crop = AppDriver.start(cropping);
		AppDriver.click(crop, R.id.saveButton);
		shadowOf(chooser).receiveResult(cropping, Activity.RESULT_OK, shadowOf(crop).getResultIntent());
		File saved = new File(Constants.backGroundImagepath, "sunset.png");
		assertTrue(saved.exists());

		// Back on the Themes screen, the backgrounds list the saved one after the plain colour.
		chooser.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		chooser.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
		assertTrue(chooser.isFinishing());
		AppDriver.click(main, R.id.galleryButton);
		chooser = AppDriver.follow(main);
		GridView grid = (GridView) chooser.findViewById(R.id.gridview);
		assertTrue(checked(grid, 0));
		cell(grid, 1).performClick();
		AppDriver.idle();
		assertTrue(checked(grid, 1));
		assertFalse(checked(grid, 0));
		Utils.launchLockActivityBeforeSelfApplication(AppDriver.app());
		LockScreenActivityConfirmPassword lock = AppDriver.follow(null);
		Bitmap background = ((BitmapDrawable) lock.findViewById(R.id.backgroundLayout).getBackground()).getBitmap();
		assertEquals(3 * background.getWidth() / 2, background.getHeight());
		int pixel = background.getPixel(background.getWidth() / 2, background.getHeight() / 2);
		assertTrue(Integer.toHexString(pixel), Color.red(pixel) > 240 && Color.green(pixel) < 16 && Color.blue(pixel) < 16);

		cell(grid, 0).performClick();
		Utils.launchLockActivityBeforeSelfApplication(AppDriver.app());
		lock = AppDriver.follow(null);
		assertFalse(lock.findViewById(R.id.backgroundLayout).getBackground() instanceof BitmapDrawable);
	}

	@Test
	public void withoutThemesTheScreenSaysWhyOfflineOrWithAnEmptyCatalogue() throws Exception {
		ConnectivityManager connectivity = (ConnectivityManager) AppDriver.app().getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo online = connectivity.getActiveNetworkInfo();
		shadowOf(connectivity).setActiveNetworkInfo(null);
		FragmentContainerActivity main = openThemes();
		assertEquals(main.getString(R.string.Check_your_network_settings), ShadowToast.getTextOfLatestToast());

		shadowOf(connectivity).setActiveNetworkInfo(online);
		AppDriver.click(main, R.id.installedButton);
		AppDriver.click(main, R.id.featuredButton);
		final View noThemes = main.findViewById(R.id.noThemes);
		ServersTest.await(() -> noThemes.getVisibility() == View.VISIBLE);
		assertEquals(View.GONE, main.findViewById(R.id.gridview).getVisibility());
	}

	@Test
	public void anOutdatedThemeIsOfferedAnUpdateInsteadOfBeingApplied() throws Exception {
		catalogue("Meadow", "quaridor.applockzilla.theme.meadow", png(2, 2, Color.GREEN));
		install("quaridor.applockzilla.theme.meadow", "1.0");
		FragmentContainerActivity main = openThemes();
		// Featured lists none, as the catalogue's only theme is installed.
		final View noThemes = main.findViewById(R.id.noThemes);
		ServersTest.await(() -> noThemes.getVisibility() == View.VISIBLE);
		AppDriver.click(main, R.id.installedButton);
		cell((GridView) main.findViewById(R.id.gridview), 1).performClick();
		ThemeDetailsActivity details = AppDriver.follow(main);
		AppDriver.click(details, R.id.donebutton);
		ShadowDialog.getLatestDialog().findViewById(R.id.dialogPositiveButton).performClick();
		assertEquals(Uri.parse("market://details?id=quaridor.applockzilla.theme.meadow"), AppDriver.nextStarted(details).getData());
		assertFalse(settings().getBoolean(Constants.IS_THEME_ENABLED, false));
	}

	/** Installs a theme package and tells the app, as the system does. */
	private static void installAndAnnounce(String packageName, String version) throws Exception {
		install(packageName, version);
		Intent added = new Intent(Intent.ACTION_PACKAGE_ADDED, Uri.parse("package:" + packageName));
		// Robolectric's sendBroadcast matches manifest receivers on their actions alone, so an
		// intent with package: data reaches none; the receiver that the manifest gives it gets it.
		ResolveInfo receiver = AppDriver.app().getPackageManager().queryBroadcastReceivers(added, 0).get(0);
		((BroadcastReceiver) Class.forName(receiver.activityInfo.name).newInstance()).onReceive(AppDriver.app(), added);
		AppDriver.idle();
	}

	@Test
	public void aThemePackageInstalledLaterIsAppliedAndTurnedOffAtStartOnceRemovedOrOutdated() throws Exception {
		installAndAnnounce("quaridor.applockzilla.theme.dusk", "2.0");
		assertTrue(settings().getBoolean(Constants.IS_THEME_ENABLED, false));
		AppDriver.launch();
		assertEquals("quaridor.applockzilla.theme.dusk", settings().getString(Constants.ENABLED_THEME_PACKAGENAME, ""));
		shadowOf(AppDriver.app().getPackageManager()).deletePackage("quaridor.applockzilla.theme.dusk");
		AppDriver.launch();
		assertFalse(settings().getBoolean(Constants.IS_THEME_ENABLED, true));
		assertEquals("", settings().getString(Constants.ENABLED_THEME_PACKAGENAME, null));

		installAndAnnounce("quaridor.applockzilla.theme.old", "1.0");
		assertEquals("quaridor.applockzilla.theme.old", settings().getString(Constants.ENABLED_THEME_PACKAGENAME, ""));
		AppDriver.launch();
		assertEquals("", settings().getString(Constants.ENABLED_THEME_PACKAGENAME, null));
	}

	@Test
	public void deletingTheBackgroundInUseTurnsItOff() throws Exception {
		File dir = new File(Constants.backGroundImagepath);
		dir.mkdirs();
		Files.write(new File(dir, "a.png").toPath(), png(20, 30, Color.RED));
		FragmentContainerActivity main = openThemes();
		AppDriver.click(main, R.id.galleryButton);
		BackGroundThemeChooserActivity chooser = AppDriver.follow(main);
		GridView grid = (GridView) chooser.findViewById(R.id.gridview);
		cell(grid, 1).performClick();
		assertTrue(settings().getBoolean(Constants.IS_BACKGROUND_ENABLED, false));
		cell(grid, 1).performLongClick();
		AppDriver.click(chooser, R.id.deleteImageButton);
		ShadowDialog.getLatestDialog().findViewById(R.id.dialogPositiveButton).performClick();
		AppDriver.idle();
		assertEquals(chooser.getString(R.string.delete_background_done), ShadowToast.getTextOfLatestToast());
		assertFalse(new File(dir, "a.png").exists());
		assertFalse(settings().getBoolean(Constants.IS_BACKGROUND_ENABLED, true));
		assertEquals("", settings().getString(Constants.ENABLED_BACKGROUND_PATH, null));
		assertEquals(1, grid.getAdapter().getCount());
	}
}
