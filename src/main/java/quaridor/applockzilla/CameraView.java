package quaridor.applockzilla;

import quaridor.applockzilla.utils.Constants;
import quaridor.applockzilla.utils.DatabaseHelper;
import quaridor.applockzilla.utils.DatabaseManager;
import quaridor.applockzilla.utils.Debugger;
import quaridor.applockzilla.utils.ParamsGenerator;
import quaridor.applockzilla.utils.Utils;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.SurfaceTexture;
import android.hardware.Camera;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Environment;
import android.util.Base64;

import java.io.File;
import java.io.FileOutputStream;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * The third eye. It shows nothing (translucent theme), so the lock screen below is only paused: it
 * takes a photo with the front camera and one with the back camera where there is one, stores the
 * row the third-eye screens list, sends the notification when the mail setting is on, and
 * finishes. Extras: "applicationame" (the locked package) and "locktype".
 */
@SuppressWarnings("deprecation")
public class CameraView extends Activity {

	/**
	 * Photos are saved here as front_<timestamp>.jpg and back_<timestamp>.jpg. The third-eye
	 * screens find the back photo by turning every "front" of the stored front path into "back",
	 * which is where it is saved.
	 */
	public static final String thirdEyePath = Environment.getExternalStorageDirectory()
			+ "/.Secured/.SystemData/.PasswordImages/";

	String applicationName, lockType, timestamp, frontPath;
	int frontCameraId = -1, backCameraId = -1;
	SurfaceTexture surfaceTexture = new SurfaceTexture(0);
	/** JPEG of each saved photo by file name, for the upload. */
	Map<String, byte[]> savedPhotos = new LinkedHashMap<String, byte[]>();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		applicationName = getIntent().getStringExtra("applicationame");
		lockType = getIntent().getStringExtra("locktype");
		// The password screen of this app itself sends no package name.
		if (applicationName == null) {
			applicationName = getPackageName();
		}
		timestamp = String.valueOf(System.currentTimeMillis());
		frontPath = thirdEyePath + "front_" + timestamp + ".jpg";

		Camera.CameraInfo info = new Camera.CameraInfo();
		for (int i = 0; i < Camera.getNumberOfCameras(); i++) {
			Camera.getCameraInfo(i, info);
			if (info.facing == Camera.CameraInfo.CAMERA_FACING_FRONT && frontCameraId < 0) {
				frontCameraId = i;
			} else if (info.facing == Camera.CameraInfo.CAMERA_FACING_BACK && backCameraId < 0) {
				backCameraId = i;
			}
		}
		takeNextPicture();
	}

	private Context getContext() {
		return CameraView.this;
	}

	/** Front first, then back; one camera is open at a time. */
	private void takeNextPicture() {
		if (frontCameraId >= 0) {
			int id = frontCameraId;
			frontCameraId = -1;
			takePicture(id, frontPath);
		} else if (backCameraId >= 0) {
			int id = backCameraId;
			backCameraId = -1;
			takePicture(id, frontPath.replace("front", "back"));
		} else {
			onPicturesTaken();
		}
	}

	private void takePicture(int cameraId, final String path) {
		Camera camera = null;
		try {
			camera = Camera.open(cameraId);
			// A preview must run before a picture can be taken; it goes to a texture nobody sees.
			camera.setPreviewTexture(surfaceTexture);
			camera.startPreview();
			camera.takePicture(null, null, new Camera.PictureCallback() {
				@Override
				public void onPictureTaken(byte[] data, Camera taken) {
					savePhoto(path, data);
					taken.release();
					takeNextPicture();
				}
			});
		} catch (Exception e) {
			// A camera that is busy or fails is skipped.
			e.printStackTrace();
			if (camera != null) {
				camera.release();
			}
			takeNextPicture();
		}
	}

	private void savePhoto(String path, byte[] data) {
		try {
			File file = new File(path);
			file.getParentFile().mkdirs();
			FileOutputStream out = new FileOutputStream(file);
			out.write(data);
			out.close();
			savedPhotos.put(file.getName(), data);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/** The row holds the front path even without a front camera; the screens bear a missing photo. */
	private void onPicturesTaken() {
		surfaceTexture.release();
		if (!savedPhotos.isEmpty()) {
			DatabaseHelper dbh = new DatabaseHelper(getContext());
			DatabaseHelper.initializeInstance(getContext(), dbh);
			dbh.insertintoPasswordPhotoTable(frontPath, lockType, timestamp, applicationName);
			Debugger.logD("third eye photo stored " + frontPath);

			SharedPreferences sharedPrefSettings = getSharedPreferences(
					Constants.SHARED_PREF_SETTINGS, Context.MODE_PRIVATE);
			if (sharedPrefSettings.getBoolean(Constants.SETTING_THIRD_EYE_IS_ENABLE_SEND_MAIL, false)) {
				new SendThirdEyeMail(getApplicationContext(), sharedPrefSettings.getString(
						Constants.SETTING_THIRD_EYE_SEND_MAIL_ID, "")).execute();
			}
		}
		finish();
	}

	/**
	 * Uploads the photos, asks the lock service to mail the notification, and marks the row as
	 * mailed when the service answers code 1. It outlives the activity, which finishes at once.
	 */
	private class SendThirdEyeMail extends AsyncTask<Void, Void, Void> {
		Context context;
		String email;

		SendThirdEyeMail(Context context, String email) {
			this.context = context;
			this.email = email;
		}

		@Override
		protected Void doInBackground(Void... params) {
			for (Map.Entry<String, byte[]> photo : savedPhotos.entrySet()) {
				Utils.callPost(Constants.URL_IMAGE_UPLOAD, ParamsGenerator.generateImageUploadRequest(
						email, timestamp, photo.getKey(), Base64.encodeToString(photo.getValue(), Base64.NO_WRAP)));
			}
			String response = Utils.callPost(Constants.URL_SENDD_THIRDEYE_MAIL, ParamsGenerator
					.generateThirdEyeRequest(email, frontPath, lockType, timestamp, applicationName));
			if (Utils.isCodeOne(response)) {
				DatabaseManager.updateMailSentThirdEyeTable(context, timestamp);
			} else {
				Debugger.logD("third eye mail not sent: " + response);
			}
			return null;
		}
	}
}
