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
import android.graphics.Bitmap;
import android.graphics.Color;
import android.database.Cursor;
import android.hardware.Camera;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;
import android.widget.GridView;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowCamera;
import org.robolectric.shadows.ShadowToast;

import quaridor.applockzilla.cropImage.CropImage;
import quaridor.applockzilla.utils.Constants;
import quaridor.applockzilla.utils.DatabaseHelper;
import quaridor.applockzilla.utils.Utils;

/** The rules of the third-eye camera, the purchase screen, the crop screen and the photo unhide. */
@RunWith(RobolectricTestRunner.class)
public class MissingClassesPart2Test {
	private final SharedPreferences settings = AppDriver.app().getSharedPreferences(Constants.SHARED_PREF_SETTINGS, Context.MODE_PRIVATE);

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
