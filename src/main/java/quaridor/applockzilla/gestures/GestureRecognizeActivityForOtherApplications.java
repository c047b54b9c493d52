/*
 * Shows a lock screen that asks the user to draw a gesture and matches it against a stored gesture
 * library before letting them through. onCreate reads intent extras and settings to choose the
 * library, the screen mode (protecting this app itself, the widget, or another locked app) and an
 * optional background image. onGesturePerformed then acts on a match according to that mode. A
 * match for another app marks it as passed, broadcasts its package name, records it in LockService
 * and the relock settings, and reopens it, while repeated misses may launch CameraView. onStop,
 * onKeyDown, dispatchKeyEvent and onBackPressed together send the user to the home screen when the
 * screen is left without passing.
 */
package quaridor.applockzilla.gestures;

import quaridor.applockzilla.CameraView;
import quaridor.applockzilla.FragmentContainerActivity;
import quaridor.applockzilla.LockScreenActivitySetPassword;
import quaridor.applockzilla.R;
import quaridor.applockzilla.SwitchLockActivity;
import quaridor.applockzilla.servicesandreceivers.BroadcastReceiverforWifiBluetoothData;
import quaridor.applockzilla.servicesandreceivers.LockService;
import quaridor.applockzilla.utils.Constants;
import quaridor.applockzilla.utils.DatabaseManager;
import quaridor.applockzilla.utils.Debugger;
import quaridor.applockzilla.utils.ForgotPasswordWrapper;
import quaridor.applockzilla.utils.Utils;

import android.app.Activity;
import android.bluetooth.BluetoothAdapter;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.gesture.Gesture;
import android.gesture.GestureLibraries;
import android.gesture.GestureLibrary;
import android.gesture.GestureOverlayView;
import android.gesture.Prediction;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Base64;
import android.util.Log;
import android.view.Display;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import java.io.File;
import java.util.ArrayList;

/**
 * Listens to its own GestureOverlayView; the flags set during onCreate decide what a recognized
 * gesture unlocks.
 */
public class GestureRecognizeActivityForOtherApplications extends Activity implements
		GestureOverlayView.OnGesturePerformedListener {

	/**
	 * Intent key for the package name (String) represented by this entry. Value
	 * is assumed to be a complete package name of a single package.
	 */
	public static final String EXTRA_PACKAGE_NAME = "com.gueei.annantapps.extra.package.name";

	/**
	 * Broadcast Action: Sent when user successfully passed the test and
	 * the controlling application can unlock current app .
	 */
	public static final String ACTION_APPLICATION_PASSED = "com.annantapps.applocker.applicationpassedtest";

	/**
	 * Intent extra keys read by this activity; the value under BlockedPackageName is also sent in
	 * the pass broadcast and stored in LockService.
	 */
	public static final String BlockedApplicationName = "locked application appName";
	public static final String BlockedPackageName = "locked package appName";
	public static final String BlockedActivityImage = "locked activity image";
	public static final String BlockedActivityName = "locked activity appName";

	/**
	 * Filled from the "gesture_match_startup" extra in initializeForgotPassword; while false,
	 * onStop does nothing beyond logging.
	 */
	public boolean gestureMatchStartUp = false;

	GestureLibrary mLibrary;
	/**
	 * Last key code seen by onKeyDown, read in onStop to tell a back press apart from leaving by
	 * other means.
	 */
	int keyCode = 0;

	/**
	 * Set to true just before this activity leaves on purpose (a successful match or a
	 * forgot-password reset), so onStop does not treat the exit as a home press; onStart and
	 * onResume clear it again.
	 */
	boolean isNavigated = false;
	boolean isMulti = false;
	private TextView titleTextView;
	LinearLayout gestureLinearlayout;
	int apiLevel;
	boolean isSelfApplication;
	boolean isWidget;

	/**
	 * Failed attempts since the last onResume, compared against thirdEyeCount to decide when to
	 * start CameraView.
	 */
	public int passwordEnterCount = 0;
	int thirdEyeCount = 3;
	SharedPreferences sharedPrefSettings;
	Utils utls = new Utils();

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.recognize_gesture);

		titleTextView = (TextView) findViewById(R.id.titleTextView);
		Utils.setFontStyleWhitneySemiBold(getContext(), titleTextView, -1);
		apiLevel = Build.VERSION.SDK_INT;

		gestureLinearlayout = (LinearLayout) findViewById(R.id.gestureLinearlayout);

		GestureOverlayView gestures = (GestureOverlayView) findViewById(R.id.gestures);
		gestures.addOnGesturePerformedListener(this);

		isSelfApplication = false;
		isWidget = false;
		// Must run after setContentView because it looks up the forgot-password button, and after
		// the two mode flags are reset just above, since it may set one of them.
		initializeForgotPassword();

        sharedPrefSettings = getSharedPreferences(
                Constants.SHARED_PREF_SETTINGS, 0);
        thirdEyeCount = sharedPrefSettings.getInt(Constants.SETTING_THIRD_EYE_ATTEMPT_COUNT, 3);
        
		boolean isBackGroundEnabled = sharedPrefSettings.getBoolean(
				Constants.IS_BACKGROUND_ENABLED, false);
		String path = sharedPrefSettings.getString(Constants.ENABLED_BACKGROUND_PATH,
				"");
		// When no background path is stored, this is a File for the empty path; the exists() check
		// further down then keeps the background from being applied.
		File f = new File(path);

		// Default library is the private file "gestures"; in multi mode a non-empty lockValue
		// replaces it with a library loaded from that file path.
		mLibrary = GestureLibraries.fromPrivateFile(this, "gestures");
		boolean checkBackground = false;
		Bundle params = getIntent().getExtras();

		if (params != null) {
			checkBackground = params
					.getBoolean(Constants.CHECK_BACKGROUND, false);
			isMulti = params.getBoolean("isMulti", false);
			if (isMulti) {
				String lockValue = params.getString("lockValue");
				Log.d("KKKKK", lockValue + " ");
				if (!TextUtils.isEmpty(lockValue)) {
					mLibrary = null;
					mLibrary = GestureLibraries.fromFile(lockValue);

				}
			}

		}

		// Without a loaded library there is nothing to match a drawing against, so the screen
		// shows a toast and closes.
		if (!mLibrary.load()) {
			Toast.makeText(GestureRecognizeActivityForOtherApplications.this,
					getString(R.string.could_not_load_gestures),
					Toast.LENGTH_SHORT).show();
			finish();
		}

		String appName = getIntent().getStringExtra(BlockedApplicationName);
		String image = "";
		image = getIntent().getStringExtra(BlockedActivityImage);
		TextView applicationNameTextView = (TextView) findViewById(R.id.applicationNameTextView);
		applicationNameTextView.setText(appName);
		Utils.setFontStyleWhitneyMedium(getContext(), applicationNameTextView,
				-1);
		ImageView applicationIconImageView = (ImageView) findViewById(R.id.applicationIconImageView);
		if (!TextUtils.isEmpty(image)) {
			// The locked app's icon arrives as a Base64 string of encoded image bytes and is
			// decoded back into a Bitmap here.
			byte[] bitmapdata = Base64.decode(image, Base64.NO_WRAP);
			Bitmap bitmap1 = BitmapFactory.decodeByteArray(bitmapdata, 0,
					bitmapdata.length);
			applicationIconImageView.setImageBitmap(bitmap1);
		}

		// The custom background is used only when all three hold: the setting is on, the image
		// file exists, and the caller asked for it through CHECK_BACKGROUND.
		if (isBackGroundEnabled && f.exists() && checkBackground) {
			// This is to check if the background is enabled and file exists to
			// set the Background for Gesture view.
			titleTextView.setBackgroundColor(Color.parseColor("#701c242e"));
			Display mDisplay = getWindowManager().getDefaultDisplay();
			int measuredWidth = mDisplay.getWidth();
			int measuredHeight = mDisplay.getHeight();

			Log.d("ssss", measuredWidth + " " + measuredHeight);

			// Decoded near the display size rather than at full size to limit memory use.
			Bitmap bitmap = ShrinkBitmap(path, measuredWidth, measuredHeight);

			BitmapDrawable bd = new BitmapDrawable(bitmap);

			if (apiLevel >= 16) {
				// setBackground needs API 16; older versions use setBackgroundDrawable.
				gestureLinearlayout.setBackground(bd);
			} else {
				gestureLinearlayout.setBackgroundDrawable(bd);
			}
		}

	}

	/**
	 * Decodes an image file in two passes: the first reads only its dimensions, and the second
	 * decodes it using the larger of the two size ratios as inSampleSize. For a 3000x2000 image on
	 * a 1080x1920 display, widthRatio is ceil(2.78) = 3 and heightRatio is ceil(1.04) = 2, so 3 is
	 * used.
	 */
	Bitmap ShrinkBitmap(String file, int width, int height) {

		BitmapFactory.Options bmpFactoryOptions = new BitmapFactory.Options();
		bmpFactoryOptions.inJustDecodeBounds = true;
		Bitmap bitmap = BitmapFactory.decodeFile(file, bmpFactoryOptions);

		int heightRatio = (int) Math.ceil(bmpFactoryOptions.outHeight
				/ (float) height);
		int widthRatio = (int) Math.ceil(bmpFactoryOptions.outWidth
				/ (float) width);

		// When both ratios are 1 or less, inSampleSize keeps its default and the image is decoded
		// at full size.
		if (heightRatio > 1 || widthRatio > 1) {
			if (heightRatio > widthRatio) {
				bmpFactoryOptions.inSampleSize = heightRatio;
				Log.d("insample", heightRatio + " ");
			} else {
				bmpFactoryOptions.inSampleSize = widthRatio;
				Log.d("insample", widthRatio + " ");
			}
		}

		bmpFactoryOptions.inJustDecodeBounds = false;
		bitmap = BitmapFactory.decodeFile(file, bmpFactoryOptions);

		return bitmap;

	}

	@Override
	protected void onStart() {
		super.onStart();
		isNavigated = false;
		Log.d("JKJKJK", "lock activity onStart");

	}

	@Override
	protected void onResume() {
		super.onResume();
		isNavigated = false;
		// Each return to the screen starts the failed-attempt count from zero.
		passwordEnterCount = 0;

	}

	@Override
	protected void onStop() {
		Debugger.logE("pattern  onStop");
		Debugger.logE("isNavigated " + isNavigated);
		Debugger.logE("this.keyCode " + keyCode);
		Debugger.logE("gestureMatchStartUp " + gestureMatchStartUp);
		super.onStop();

		// With the startup flag set, leaving without isNavigated and without a back key is treated
		// as a home press: the home screen is started and this screen closes. A back key instead
		// closes it with RESULT_CANCELED.
		if (gestureMatchStartUp) {
			Debugger.logE("gestureMatchStartUp");
			if (!isNavigated && this.keyCode != KeyEvent.KEYCODE_BACK) {
				Debugger.logD(" gesture home button pressed");
				// Home button clicked
				Intent startMain = new Intent();
				startMain.setAction(Intent.ACTION_MAIN).addCategory(
						Intent.CATEGORY_HOME).addFlags(
						Intent.FLAG_ACTIVITY_CLEAR_TOP);
				startActivity(startMain);
				finish();
			} else if (keyCode == KeyEvent.KEYCODE_BACK) {
				Debugger.logD(" pattern back button pressed");
				Intent intent = new Intent();
				setResult(Activity.RESULT_CANCELED, intent);
				finish();
			}
		}
	}

	private Context getContext() {
		return this;
	}

	/**
	 * Reads the screen type from the extras; at most one of isSelfApplication and isWidget is set.
	 * It also reads gestureMatchStartUp, which is left false when the extra is absent.
	 */
	private void initializeForgotPassword() {
		Bundle bundle = getIntent().getExtras();
		if (bundle != null) {
			String screenType = bundle
					.getString(Constants.PASSWORD_SCREEN_TYPE);
			if (screenType != null) {
				if (screenType
						.equalsIgnoreCase(Constants.PASSWORD_SCREEN_TYPE_PROTECT_SELF_APPLICATION)) {
					isSelfApplication = true;
				} else if (screenType
						.equalsIgnoreCase(Constants.PASSWORD_SCREEN_TYPE_WIDGET)) {
					isWidget = true;
				}
			}
			gestureMatchStartUp = false;
			if (getIntent().getExtras().containsKey(
					"gesture_match_startup")) {
				gestureMatchStartUp = getIntent().getExtras().getBoolean(
						"gesture_match_startup");
			}
		}

		// The forgot-password button is shown only when this app protects itself.
		if (isSelfApplication) {
			Button forgotPasswordButton = (Button) findViewById(R.id.forgotPasswordButton);
			Utils.setFontStyleWhitneySemiBold(getContext(),
					forgotPasswordButton, -1);

			forgotPasswordButton.setVisibility(View.VISIBLE);
			forgotPasswordButton
					.setOnClickListener(new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							onForgotPassword();
						}
					});
		}
	}

	/**
	 * Looks up the stored recovery method, which defaults to NONE. Email and question-answer each
	 * register forgotPasswordListner before showing their dialog; any other stored value does
	 * nothing.
	 */
	protected void onForgotPassword() {
		SharedPreferences sharedPref = getSharedPreferences(
				Constants.SHARED_PREF_SETTINGS, 0);

		String typeOfReset = sharedPref.getString(
				Constants.FORGOT_PASSWORD_RECOVERY_TYPE,
				Constants.FORGOT_PASSWORD_RECOVERY_TYPE_NONE);

		if (typeOfReset
				.equalsIgnoreCase(Constants.FORGOT_PASSWORD_RECOVERY_TYPE_NONE)) {
			Utils.showToast(getContext(),
					getString(R.string.no_reset_method_set));
		} else if (typeOfReset
				.equalsIgnoreCase(Constants.FORGOT_PASSWORD_RECOVERY_TYPE_EMAIL)) {
			Utils.showToast(getContext(),
					getString(R.string.email_authentication));
			ForgotPasswordWrapper.setForgotPasswordListener(forgotPasswordListner);
			ForgotPasswordWrapper.showEmailAuthenticationDialog(getContext(), false);
		} else if (typeOfReset
				.equalsIgnoreCase(Constants.FORGOT_PASSWORD_RECOVERY_TYPE_QUESTION_ANSWER)) {
			Utils.showToast(getContext(), getString(R.string.question_answer));
			ForgotPasswordWrapper.setForgotPasswordListener(forgotPasswordListner);
			ForgotPasswordWrapper.showQuestionAnswerDialog(getContext(), false);
		}
	}

	/**
	 * On a successful recovery, marks the exit as deliberate so onStop leaves it alone, then opens
	 * LockScreenActivitySetPassword in set-password mode.
	 */
	ForgotPasswordWrapper.ForgotPasswordListner forgotPasswordListner = new ForgotPasswordWrapper.ForgotPasswordListner() {
		@Override
		public void onSuccess() {
			isNavigated = true;
			Intent intent = new Intent(
					GestureRecognizeActivityForOtherApplications.this,
					LockScreenActivitySetPassword.class);
			intent.putExtra(Constants.PASSWORD_SCREEN_TYPE,
					Constants.PASSWORD_SCREEN_TYPE_SET_PASSWORD);
			startActivity(intent);
			finish();
		}
	};

	@Override
	public void onGesturePerformed(GestureOverlayView overlay, Gesture gesture) {
		// Only the top prediction counts, and its score must be at least 4.0. A top score of 3.5
		// is a miss and goes to the outer else, where attempts are counted; a high score for a
		// name other than "aaa" only shows the toast.
		ArrayList<Prediction> predictions = mLibrary.recognize(gesture);
		if (!predictions.isEmpty() && predictions.get(0).score >= 4.0) {
			String result = predictions.get(0).name;
			if ("aaa".equalsIgnoreCase(result)) {
				// Self-protection mode opens the app's main screen.
				if (isSelfApplication) {
					isNavigated = true;
					startActivity(new Intent(
							GestureRecognizeActivityForOtherApplications.this,
							FragmentContainerActivity.class));
					finish();
				} else if (isWidget) {
					// Widget mode turns the lock service setting off, stops checking, updates the
					// widget button, then goes to the home screen.
					getContext().getSharedPreferences(Constants.SHARED_PREF_SETTINGS, Context.MODE_PRIVATE)
							.edit().putBoolean(Constants.SETTINGS_SERVICE_ENABLED, false).commit();
					utls.stopChecking(getContext());
					utls.updateWidgetButton(getContext(), false);

					Intent startMain = new Intent();
					startMain.setAction(Intent.ACTION_MAIN).addCategory(
							Intent.CATEGORY_HOME).addFlags(
							Intent.FLAG_ACTIVITY_CLEAR_TOP);
					startActivity(startMain);
					finish();
				} else {
					isNavigated = true;
					SharedPreferences settings = this.getSharedPreferences(
							Constants.SHARED_PREF_SETTINGS, 0);
					// Records that the lock screen should not be shown again right away.
					settings.edit()
							.putBoolean(Constants.SHOULD_DISPLAY_LOCK_SCREEN,
									false).commit();

					String packageString = getIntent().getStringExtra(
							BlockedPackageName);
					DatabaseManager.updateLastOpenTimeOfLockedApplicationHavingPackgeName(
							getContext(), packageString);

					// Tells listeners that the package in EXTRA_PACKAGE_NAME passed the check.
					sendBroadcast(new Intent()
							.setAction(ACTION_APPLICATION_PASSED)
							.putExtra(
									EXTRA_PACKAGE_NAME,
									getIntent().getStringExtra(
											BlockedPackageName)));
					// finish only schedules the close, so the steps below still run.
					finish();
					// store the running packageName in LockService so that it
					// does not ask the password again if packageName is same
					String RunningPackageName = getIntent().getStringExtra(
							BlockedPackageName);
					// Static field shared with LockService; per the comment above, holding the
					// name here keeps the same package from being locked again at once.
					LockService.lastRunningPackageName = RunningPackageName;

					// If relock policy is set to
					// LIMIT_TIME_UPTO_LOCK then need to store
					// packageNames with a delimiter in Shared preference menu
					boolean relockPolicyEnabled = sharedPrefSettings
							.getBoolean(Constants.SETTINGS_RELOCK_POLICY, false);
					if (relockPolicyEnabled) {
						int relockType = sharedPrefSettings.getInt(
								Constants.SETTINGS_RELOCK_TIMEOUT_STRING, 0);
						if (relockType == Constants.LIMIT_TIME_UPTO_LOCK) {
							String relockedApp = sharedPrefSettings.getString(
									Constants.SETTINGS_RELOCK_LOCK_OFF_VALUE,
									"");
							// The stored list is "##"-delimited, for example "##com.a##com.b".
							// Wrapping both sides in "##" makes the test an exact-name match:
							// "##com.b##" is found in "####com.a##com.b##", while "com.bb" would
							// not match the entry "com.b". The first add turns "" into "##pkg".
							if (!("##" + relockedApp + "##").contains("##" + packageString + "##")) {
								sharedPrefSettings
										.edit()
										.putString(
												Constants.SETTINGS_RELOCK_LOCK_OFF_VALUE,
												relockedApp + "##"
														+ packageString)
										.commit();
							}
						}
					}
					// Brings the unlocked app back to the front.
					Utils.startRecentActivity(getContext(),
							RunningPackageName);

					String appName = getIntent().getStringExtra(BlockedApplicationName);

					// These names stand for switch locks rather than apps: after a pass, the
					// setswitchstatechangelock flag is cleared and the matching radio is turned
					// on.
					if (appName.equalsIgnoreCase("Wi-Fi")) {
						SwitchLockActivity.setswitchstatechangelock = false;
						Log.d("WIFI", "FALSE");
						WifiManager wifiManager = (WifiManager) getSystemService(WIFI_SERVICE);
						wifiManager.setWifiEnabled(true);
					}

					if (appName.equalsIgnoreCase("Bluetooth")) {
						SwitchLockActivity.setswitchstatechangelock = false;
						Log.d("BLUETOOTH", "false");
						BluetoothAdapter mBluetoothAdapter = BluetoothAdapter
								.getDefaultAdapter();
						mBluetoothAdapter.enable();
					}

					if (appName.equalsIgnoreCase("Mobile data")) {
						SwitchLockActivity.setswitchstatechangelock = false;
						BroadcastReceiverforWifiBluetoothData bcr = new BroadcastReceiverforWifiBluetoothData();

						try {
							// Failures while turning mobile data on are only printed and otherwise
							// ignored.
							bcr.turnData(getContext(), true);
						} catch (Exception e) {
							e.printStackTrace();
						}
					}

				}
			} else {
				Utils.showToast(getContext(),
						getString(R.string.not_matched));
			}
		} else {
			Utils.showToast(getContext(),
					getString(R.string.not_matched));
			SharedPreferences sharedPrefSettings = getSharedPreferences(
					Constants.SHARED_PREF_SETTINGS,
					Context.MODE_PRIVATE);
			boolean isWatchdogserviceEnabled = sharedPrefSettings
					.getBoolean(Constants.SETTING_IS_WATCH_LOG_SERVICE_ENABLE,
							false);

			// A photo capture is considered only when the watchdog setting is on and the device
			// has a camera.
			if (isWatchdogserviceEnabled
					&& getPackageManager()
					.hasSystemFeature(PackageManager.FEATURE_CAMERA)) {
				String applicationName = getIntent().getStringExtra(BlockedPackageName);
				passwordEnterCount += 1;
				// This fires once the count reaches thirdEyeCount. With a count of 3, the third
				// miss starts CameraView with request code 999 and resets the counter to 0.
				if (passwordEnterCount > thirdEyeCount - 1) {
                    Intent i = new Intent(this, CameraView.class);
                    i.putExtra("applicationame", applicationName);
                    i.putExtra("locktype", Constants.LOCK_TYPE_GESTURE);
                    startActivityForResult(i, 999);
					passwordEnterCount = 0;
				}
            }
		}
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Stored for onStop; back presses reach here on key down because dispatchKeyEvent passes
		// those events to super.
		this.keyCode = keyCode;
		return super.onKeyDown(keyCode, event);
	}

	@Override
	public void onBackPressed() {
		// In self-protection mode, back simply closes the screen; for any other mode it goes to
		// the home screen instead of returning to the locked app.
		if (isSelfApplication) {
			finish();
		} else {
			Intent startMain = new Intent();
			startMain.setAction(Intent.ACTION_MAIN).addCategory(
					Intent.CATEGORY_HOME).addFlags(
					Intent.FLAG_ACTIVITY_CLEAR_TOP);
			startActivity(startMain);

			finish();
		}
	}

	@Override
	public boolean dispatchKeyEvent(KeyEvent event) {
		// Back is handled on key release and consumed there, so onBackPressed runs once per press
		// while the key-down event still updates keyCode.
		if (event.getKeyCode() == KeyEvent.KEYCODE_BACK
				&& event.getAction() == KeyEvent.ACTION_UP) {
			onBackPressed();
			return true;
		}
		return super.dispatchKeyEvent(event);
	}
}
