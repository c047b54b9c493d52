package quaridor.applockzilla;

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
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.hardware.Camera;
import android.net.Uri;
import android.os.Environment;
import android.os.SystemClock;
import android.provider.MediaStore;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.TextView;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowCamera;
import org.robolectric.shadows.ShadowToast;

import quaridor.applockzilla.cropImage.CropImage;
import quaridor.applockzilla.objects.MyApplicationInfo;
import quaridor.applockzilla.pattern.PatternLockActivity;
import quaridor.applockzilla.utils.Constants;
import quaridor.applockzilla.utils.DatabaseHelper;
import quaridor.applockzilla.utils.Utils;

/**
 * The rules of the classes the screens are built on: the pattern view, the time slider, the app
 * order, the sliding menu, the third-eye camera, the purchase screen, the crop screen and the photo
 * unhide.
 */
@RunWith(RobolectricTestRunner.class)
public class SupportingClassesTest {
	private final SharedPreferences settings = AppDriver.app().getSharedPreferences(Constants.SHARED_PREF_SETTINGS, Context.MODE_PRIVATE);

	@Test
	public void aDrawnPatternGivesItsCellsInOrderWithTheSkippedMiddleOne() {
		Intent intent = new Intent(AppDriver.app(), PatternLockActivity.class).putExtra("pattern_set", true)
				.putExtra("pattern_match", false);
		PatternLockActivity screen = AppDriver.start(intent);
		View pattern = screen.findViewById(R.id.pattern);
		TextView header = (TextView) screen.findViewById(R.id.pattern_header);

		// Three dots are too few.
		touch(pattern, MotionEvent.ACTION_DOWN, 1, 0);
		touch(pattern, MotionEvent.ACTION_MOVE, 1, 1);
		touch(pattern, MotionEvent.ACTION_UP, 2, 1);
		assertEquals(screen.getString(R.string.patternlock_limit_info), header.getText().toString());

		// Top left straight to top right passes the top middle dot, which joins the pattern.
		touch(pattern, MotionEvent.ACTION_DOWN, 0, 0);
		touch(pattern, MotionEvent.ACTION_MOVE, 0, 2);
		assertEquals(screen.getString(R.string.release_done), header.getText().toString());
		touch(pattern, MotionEvent.ACTION_MOVE, 1, 2);
		touch(pattern, MotionEvent.ACTION_UP, 2, 2);
		assertEquals("12369", screen.temp_pattern);
		assertEquals(screen.getString(R.string.pattern_recorded), header.getText().toString());

		// Once recorded, the view takes no more drawing.
		touch(pattern, MotionEvent.ACTION_DOWN, 2, 0);
		touch(pattern, MotionEvent.ACTION_MOVE, 2, 1);
		touch(pattern, MotionEvent.ACTION_MOVE, 1, 1);
		touch(pattern, MotionEvent.ACTION_UP, 0, 1);
		assertEquals("12369", screen.temp_pattern);
	}

	private static void touch(View view, int action, int row, int column) {
		float cellWidth = (view.getWidth() - view.getPaddingLeft() - view.getPaddingRight()) / 3f;
		float cellHeight = (view.getHeight() - view.getPaddingTop() - view.getPaddingBottom()) / 3f;
		float x = view.getPaddingLeft() + (column + 0.5f) * cellWidth;
		float y = view.getPaddingTop() + (row + 0.5f) * cellHeight;
		long now = SystemClock.uptimeMillis();
		MotionEvent event = MotionEvent.obtain(now, now, action, x, y, 0);
		view.dispatchTouchEvent(event);
		event.recycle();
		AppDriver.idle();
	}

	@Test
	public void theSlidersWriteTheTimesTheProfileScreenReads() {
		ProfileTimeSchedulingActivity screen = AppDriver.start(new Intent(AppDriver.app(), ProfileTimeSchedulingActivity.class));
		AppDriver.click(screen, R.id.profiletypelinearlayout);
		ViewGroup start = (ViewGroup) screen.findViewById(R.id.dateSliderContainerstart);
		// A tap on the hour right of the middle one, a drag of the minutes two labels to the left.
		tapBeside((ViewGroup) start.getChildAt(0), 1);
		dragLeft((ViewGroup) start.getChildAt(1), 2);
		assertEquals("11", ProfileTimeSchedulingActivity.startHour);
		assertEquals("10", ProfileTimeSchedulingActivity.startMinute);
		assertEquals("11:10 AM", ((TextView) screen.findViewById(R.id.starttimetextlabel)).getText().toString());

		AppDriver.click(screen, R.id.stoptimelinearlayout);
		ViewGroup stop = (ViewGroup) screen.findViewById(R.id.dateSliderContainerstop);
		tapBeside((ViewGroup) stop.getChildAt(0), -1);
		assertEquals("4", ProfileTimeSchedulingActivity.stopHour);
		assertEquals("00", ProfileTimeSchedulingActivity.stopMinute);
		assertEquals("04:00 PM", ((TextView) screen.findViewById(R.id.stoptimetextlabel)).getText().toString());
		assertEquals("11", ProfileTimeSchedulingActivity.startHour);
	}

	/** Taps the label that lies steps away from the middle one of a slider strip. */
	static void tapBeside(ViewGroup strip, int steps) {
		View label = strip.getChildAt(strip.getChildCount() / 2 + steps);
		float x = (label.getLeft() + label.getRight()) / 2f;
		stripEvent(strip, MotionEvent.ACTION_DOWN, x);
		stripEvent(strip, MotionEvent.ACTION_UP, x);
	}

	private static void dragLeft(ViewGroup strip, int labels) {
		View label = strip.getChildAt(strip.getChildCount() / 2);
		float x = (label.getLeft() + label.getRight()) / 2f;
		stripEvent(strip, MotionEvent.ACTION_DOWN, x);
		stripEvent(strip, MotionEvent.ACTION_MOVE, x - labels * label.getWidth() - 1);
		stripEvent(strip, MotionEvent.ACTION_UP, x - labels * label.getWidth() - 1);
	}

	private static void stripEvent(View strip, int action, float x) {
		long now = SystemClock.uptimeMillis();
		MotionEvent event = MotionEvent.obtain(now, now, action, x, strip.getHeight() / 2f, 0);
		strip.dispatchTouchEvent(event);
		event.recycle();
		AppDriver.idle();
	}

	@Test
	public void recommendedAppsComeFirstThenByLabelIgnoringCase() {
		List<MyApplicationInfo> apps = new ArrayList<MyApplicationInfo>();
		for (String label : new String[] { "camera", "Settings", "Browser", "Play Store", "alarm" }) {
			apps.add(new MyApplicationInfo(label, label, "pkg." + label, "1", null, false,
					label.equals("Settings") || label.equals("Play Store"), false));
		}
		Collections.sort(apps);
		List<String> labels = new ArrayList<String>();
		for (MyApplicationInfo app : apps) {
			labels.add(app.getLabel());
		}
		assertEquals(Arrays.asList("Play Store", "Settings", "alarm", "Browser", "camera"), labels);
	}

	@Test
	public void theMainScreenTogglesItsMenuAndBackOpensItThenLeaves() {
		// The app list that the main screen shows is loaded at the start, as the splash screen does.
		SplashScreenActivity.LoadAppData(AppDriver.app());
		AppDriver.runServices();
		FragmentContainerActivity main = AppDriver.start(new Intent(AppDriver.app(), FragmentContainerActivity.class));
		View menu = main.findViewById(R.id.menu_frame);
		View content = main.findViewById(R.id.content_frame);
		assertFalse(menu.isShown());
		assertTrue(content.isShown());

		main.toggleSlidingMenu();
		assertTrue(menu.isShown());
		assertFalse(content.isShown());
		main.toggleSlidingMenu();
		assertFalse(menu.isShown());
		assertTrue(content.isShown());

		// Back on the content opens the menu; back on the menu warns, and a second back leaves.
		back(main);
		assertTrue(menu.isShown());
		assertFalse(main.isFinishing());
		back(main);
		assertEquals(main.getString(R.string.exit_app), ShadowToast.getTextOfLatestToast());
		assertFalse(main.isFinishing());
		back(main);
		assertTrue(main.isFinishing());
	}

	private static void back(FragmentContainerActivity activity) {
		activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
		AppDriver.idle();
	}

	@Test
	public void theThirdEyeSavesAFrontAndABackPhotoAndItsRow() {
		Camera.CameraInfo back = new Camera.CameraInfo();
		back.facing = Camera.CameraInfo.CAMERA_FACING_BACK;
		Camera.CameraInfo front = new Camera.CameraInfo();
		front.facing = Camera.CameraInfo.CAMERA_FACING_FRONT;
		ShadowCamera.addCameraInfo(0, back);
		ShadowCamera.addCameraInfo(1, front);
		Utils.createGroupAndProfile(AppDriver.app());

		// As a lock screen starts it after too many wrong tries.
		CameraView camera = AppDriver.start(new Intent(AppDriver.app(), CameraView.class)
				.putExtra("applicationame", "com.example.mail").putExtra("locktype", Constants.LOCK_TYPE_PATTERN));
		assertTrue(camera.isFinishing());

		List<String> rows = DatabaseHelper.getInstance().getAllPhotosForDataForPerticularApplication("com.example.mail");
		// The newest row first.
		String[] row = rows.get(0).split("#-#");
		assertTrue(row[0], row[0].startsWith(CameraView.thirdEyePath + "front_"));
		assertEquals(Constants.LOCK_TYPE_PATTERN, row[1]);
		assertTrue(new File(row[0]).exists());
		assertTrue(new File(row[0].replace("front", "back")).exists());
	}

	@Test
	public void anUnpaidPurchaseLeavesTheTierAsItWas() {
		settings.edit().putString(Constants.USER_TYPE, Constants.LIMITED_APP).commit();
		Activity purchase = AppDriver.start(new Intent(AppDriver.app(), InAppPurchaseActivity.class));
		AppDriver.click(purchase, R.id.purchaseButton);
		assertEquals(purchase.getString(R.string.iap_not_paid), ShadowToast.getTextOfLatestToast());
		assertEquals(Constants.LIMITED_APP, settings.getString(Constants.USER_TYPE, ""));
		assertFalse(Utils.checkUserIsFreeOrPaid(purchase));
		assertFalse(purchase.isFinishing());
	}

	@Test
	@GraphicsMode(GraphicsMode.Mode.NATIVE)
	public void savingACropReturnsTheFramedPartAtTheAskedSize() throws Exception {
		// A picture red on the left half and blue on the right.
		Bitmap picture = Bitmap.createBitmap(600, 600, Bitmap.Config.ARGB_8888);
		for (int x = 0; x < 600; x++) {
			for (int y = 0; y < 600; y++) {
				picture.setPixel(x, y, x < 300 ? Color.RED : Color.BLUE);
			}
		}
		File file = new File(AppDriver.app().getCacheDir(), "picture.png");
		FileOutputStream out = new FileOutputStream(file);
		picture.compress(Bitmap.CompressFormat.PNG, 100, out);
		out.close();

		// The intent the background chooser sends.
		CropImage crop = AppDriver.start(new Intent(AppDriver.app(), CropImage.class).putExtra("image-enabledPath", file.getPath())
				.putExtra("outputX", 320).putExtra("outputY", 480).putExtra("aspectX", 2).putExtra("aspectY", 3)
				.putExtra("return-data", true).putExtra("scale", true));
		AppDriver.click(crop, R.id.saveButton);
		assertEquals(Activity.RESULT_OK, shadowOf(crop).getResultCode());
		Bitmap cropped = shadowOf(crop).getResultIntent().getParcelableExtra("data");
		assertEquals(320, cropped.getWidth());
		assertEquals(480, cropped.getHeight());
		assertEquals(Color.RED, cropped.getPixel(20, 240));
		assertEquals(Color.BLUE, cropped.getPixel(300, 240));
	}

	@Test
	public void unhiddenPhotosGoBackToTheirFolder() throws Exception {
		// A vault folder as the hide screens leave it: named by its time stamp, mapped to the
		// phone folder the photos came from.
		File phoneFolder = new File(Environment.getExternalStorageDirectory(), "DCIM/Camera");
		File vaultFolder = new File(Constants.secureImagesvoltpath + "1700000000000");
		vaultFolder.mkdirs();
		for (String name : new String[] { "a.jpg", "b.jpg" }) {
			FileOutputStream out = new FileOutputStream(new File(vaultFolder, name));
			out.write(name.getBytes());
			out.close();
		}
		Utils.createGroupAndProfile(AppDriver.app());
		DatabaseHelper.getInstance().insertIntoPhotoVoltTable(phoneFolder.getPath(), "1700000000000");
		settings.edit().putInt(Constants.IMAGE_COUNT_FOR_PRO, 5).commit();

		// A device's media store takes the new paths from this app (it targets an SDK before
		// scoped storage); Robolectric's own refuses any _data.
		MediaStoreOnDevice mediaStore = Robolectric.buildContentProvider(MediaStoreOnDevice.class).create(MediaStore.AUTHORITY).get();

		Activity unhide = AppDriver.start(new Intent(AppDriver.app(), ChoosePhotosFromVolttoAddinPhone.class)
				.putExtra("selectedDirectoryPath", vaultFolder.getPath()));
		GridView grid = (GridView) unhide.findViewById(R.id.gridview);
		grid.getChildAt(0).performLongClick();
		AppDriver.click(unhide, R.id.selectAllPhotoButton);
		AppDriver.click(unhide, R.id.lockAllPhotoButton);
		for (long end = System.currentTimeMillis() + 5000; !unhide.isFinishing() && System.currentTimeMillis() < end;) {
			Thread.sleep(20);
			AppDriver.idle();
		}
		assertTrue(unhide.isFinishing());
		assertTrue(new File(phoneFolder, "a.jpg").exists());
		assertTrue(new File(phoneFolder, "b.jpg").exists());
		assertEquals(0, vaultFolder.list().length);
		assertEquals(3, settings.getInt(Constants.IMAGE_COUNT_FOR_PRO, 0));
		assertEquals(2, mediaStore.paths.size());
		assertTrue(mediaStore.paths.contains(new File(phoneFolder, "a.jpg").getPath()));
	}

	public static class MediaStoreOnDevice extends ContentProvider {
		final List<String> paths = new ArrayList<String>();

		@Override
		public Uri insert(Uri uri, ContentValues values) {
			paths.add(values.getAsString(MediaStore.MediaColumns.DATA));
			return ContentUris.withAppendedId(uri, paths.size());
		}

		@Override
		public boolean onCreate() {
			return true;
		}

		@Override
		public Cursor query(Uri uri, String[] projection, String selection, String[] args, String sortOrder) {
			return null;
		}

		@Override
		public String getType(Uri uri) {
			return null;
		}

		@Override
		public int delete(Uri uri, String selection, String[] args) {
			return 0;
		}

		@Override
		public int update(Uri uri, ContentValues values, String selection, String[] args) {
			return 0;
		}
	}
}
