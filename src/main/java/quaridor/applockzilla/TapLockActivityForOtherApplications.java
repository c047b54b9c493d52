/*
 * Shows a tap-pattern lock screen in front of a locked application and unlocks it when the right
 * sequence of taps is entered. Each of the four tap zones appends its digit, "1" to "4", to
 * enteredPasswordString. After every tap, checkPasswordMatch compares Utils.convetToMD5 of that
 * string, ignoring case, against the stored hash, which comes from shared preferences or from the
 * "lockValue" extra. On a match it records the open time, turns a locked Wi-Fi, Bluetooth or
 * mobile data switch back on, and updates LockService.lastRunningPackageName and the relock list.
 * It then relaunches the package. The Retry button runs the same check and also counts failures
 * toward a CameraView launch, while back and cancel send the user to the home screen.
 */
package quaridor.applockzilla;

import quaridor.applockzilla.servicesandreceivers.BroadcastReceiverforWifiBluetoothData;
import quaridor.applockzilla.servicesandreceivers.LockService;
import quaridor.applockzilla.utils.Constants;
import quaridor.applockzilla.utils.DatabaseManager;
import quaridor.applockzilla.utils.Utils;

import android.app.Activity;
import android.bluetooth.BluetoothAdapter;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.util.Base64;
import android.util.Log;
import android.view.Display;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import java.io.File;

public class TapLockActivityForOtherApplications extends Activity {
	/**
	 * The four tap zones. Each click appends that zone's digit and re-checks the pattern at once.
	 */
	Button firstButton, secondButton, thirdButton, fourthButton;
	/**
	 * Digits tapped so far. Only a failed Retry clears it.
	 */
	String enteredPasswordString = "";
	/**
	 * Hash the entered digits are compared against. It is set from preferences and replaced by a
	 * non-empty "lockValue" extra when isMulti is true.
	 */
	String originalPasswordString = "";
	private TextView titleTextView;
	/**
	 * Set on a successful match and reset in onResume. onStop reads it to decide whether to
	 * overwrite LockService.lastRunningPackageName.
	 */
	boolean isCorrectPasswordEntered = false;
	boolean isMulti = false;
	/**
	 * Failed Retry attempts allowed before CameraView starts. It is read from settings and
	 * defaults to 3.
	 */
	int thirdEyeCount = 3;
	/**
	 * Failed Retry attempts since the last resume or the last camera launch.
	 */
	public int passwordEnterCount = 0;
	/**
	 * variables which are declared for the Lock Activity
	 */
	public String BlockedApplicationName = "locked application appName";
	/**
	 * These three strings are the intent extra keys used to read the locked app's name, package
	 * and encoded icon, not the values themselves.
	 */
	public String BlockedPackageName = "locked package appName";
	public String BlockedActivityImage = "locked activity image";
	String applicationName = "";
	String packageName = "";
	private Button btn_cancel;
	private Button btn_ok;
	private SharedPreferences sharedPrefSettings;
	/**
	 * Assigned inside initializeUserInterfaceAndFontSettings, so onCreate must call that method
	 * before using them.
	 */
	LinearLayout iconLinearLayout,lockPatternLinearLayout;
	RelativeLayout titleLayout;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_taplock_layout);

		// Mode 0 is Context.MODE_PRIVATE. The preferences must be loaded before the UI setup,
		// which reads tap and background settings from them.
		sharedPrefSettings = getSharedPreferences(Constants.SHARED_PREF_SETTINGS, 0);
		originalPasswordString = sharedPrefSettings.getString(Constants.SETTINGS_TAP_PASSWORD, "");
		thirdEyeCount = sharedPrefSettings.getInt(Constants.SETTING_THIRD_EYE_ATTEMPT_COUNT, 3);
		// Must come after sharedPrefSettings is loaded and before titleLayout and iconLinearLayout
		// are used below.
		initializeUserInterfaceAndFontSettings();
		Bundle extras = getIntent().getExtras();
		if (extras != null) {
			/**
			 * get applicationName and PackageName from intent and set it to
			 * lock activity UI
			 * 
			 */
			isMulti = extras.getBoolean("isMulti", false);
			applicationName = getIntent().getStringExtra(BlockedApplicationName);
			packageName = getIntent().getStringExtra(BlockedPackageName);
			if (isMulti) {
				String lockedFileName = extras.getString("lockValue");
				// An empty or missing "lockValue" keeps the hash read from preferences.
				if (!TextUtils.isEmpty(lockedFileName)) {
					originalPasswordString = lockedFileName;
				}
			}
		}

		titleLayout.setVisibility(View.GONE);
		
		iconLinearLayout.setVisibility(View.VISIBLE);

		TextView applicationNameTextView = (TextView) findViewById(R.id.applicationNameTextView);
		applicationNameTextView.setText(applicationName);
		Utils.setFontStyleWhitneyMedium(getContext(), applicationNameTextView, -1);

		String activityImageString = getIntent().getStringExtra(BlockedActivityImage);
		/**
		 * get the bitmap from the encoded image string passed in intent and set
		 * it to Lock Activity UI
		 * 
		 */
		ImageView applicationIconImageView = (ImageView) findViewById(R.id.applicationIconImageView);
		// The icon arrives as a Base64 string decoded with NO_WRAP. When it is empty the layout's
		// own image stays.
		if (!TextUtils.isEmpty(activityImageString)) {
			byte[] imageAsBytes = Base64.decode(activityImageString, Base64.NO_WRAP);
			Bitmap bmp = BitmapFactory.decodeByteArray(imageAsBytes, 0, imageAsBytes.length);
			applicationIconImageView.setImageBitmap(bmp);
		}
	}

	private void initializeUserInterfaceAndFontSettings() {
		titleTextView = (TextView) findViewById(R.id.titleTextView);
		Utils.setFontStyleWhitneySemiBold(getContext(), titleTextView, -1);
		titleTextView.setText(getString(R.string.enter_tappattern));
		btn_cancel = (Button) findViewById(R.id.pattern_cancel);
		Utils.setFontStyleWhitneyMedium(getContext(), btn_cancel, -1);
		btn_cancel.setText(getString(R.string.btn_cancel));
		btn_ok = (Button) findViewById(R.id.pattern_ok);
		Utils.setFontStyleWhitneyMedium(getContext(), btn_ok, -1);
		btn_ok.setText("Retry");
		firstButton = (Button) findViewById(R.id.firstLayout);
		secondButton = (Button) findViewById(R.id.secondLayout);
		thirdButton = (Button) findViewById(R.id.thirdLayout);
		fourthButton = (Button) findViewById(R.id.fourthLayout);
		LinearLayout relativeLayout = (LinearLayout) findViewById(R.id.rhythmLinearLayout);

		// 90dp converted to pixels, which is the diameter of the feedback circle. For example, at
		// density 2.0 it is 180 px.
		final int px = (int) (90 * getContext().getResources().getDisplayMetrics().density);
		// A single circle view, shared by all four touch listeners, is added to the rhythm layout.
		// It ends up hidden until a touch shows it.
		final View view = new View(this);
		view.setBackgroundResource(R.drawable.circle);
		final LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(px, px);
		params.setMargins(10, 0, 0, 0);
		view.setLayoutParams(params);
		relativeLayout.addView(view);
		view.setVisibility(View.VISIBLE);
		view.setVisibility(View.GONE);
		// Read once and captured by the touch listeners. When false, taps show no circle.
		final boolean visible = sharedPrefSettings.getBoolean(Constants.TAP_VISIBLE_SETTING, true);
		firstButton.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View view) {
				enteredPasswordString = enteredPasswordString + "1";
				checkPasswordMatch();
			}
		});
		lockPatternLinearLayout = (LinearLayout) findViewById(R.id.lockPatternLinearLayout);
		titleLayout = (RelativeLayout) findViewById(R.id.titleLayout);
		iconLinearLayout = (LinearLayout) findViewById(R.id.iconLinearLayout);
		boolean isEnabled = sharedPrefSettings.getBoolean(Constants.IS_BACKGROUND_ENABLED, false);
		String path = sharedPrefSettings.getString(Constants.ENABLED_BACKGROUND_PATH, "");
		File file = new File(path);
		Bundle bundle = getIntent().getExtras();
		boolean checkBackground = false;
		if(bundle!=null){
			checkBackground = bundle.getBoolean(Constants.CHECK_BACKGROUND, false);
		}
		// A custom background is applied only when it is enabled, the image file exists, and the
		// intent asks for it through CHECK_BACKGROUND.
		if(isEnabled&&file.exists()&&checkBackground){
			setBackground(path);
		}
		

		final Animation zoom = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.zoom);
		// On ACTION_DOWN this moves the circle so its centre sits on the touch point, and it hides
		// the circle on ACTION_UP. For example, a touch at (100, 50) with px 180 gives leftMargin
		// 10 and topMargin -40. Returning false lets the click listener still fire.
		firstButton.setOnTouchListener(new View.OnTouchListener() {

			@Override
			public boolean onTouch(View touchedView, MotionEvent event) {
				if (visible) {
					if (event.getAction() == MotionEvent.ACTION_DOWN) {
						Log.d("TTT", " DOWN " + event.getX() + " " + event.getY() + "  " + view.getWidth());
						params.topMargin = (int) event.getY() - px / 2;
						params.leftMargin = (int) event.getX() - px / 2;
						view.setLayoutParams(params);
						view.setVisibility(View.VISIBLE);
						view.startAnimation(zoom);
					}
					if (event.getAction() == MotionEvent.ACTION_UP) {
						view.setVisibility(View.GONE);
						view.clearAnimation();
					}
				}
				return false;
			}
		});
		secondButton.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View view) {
				enteredPasswordString = enteredPasswordString + "2";
				checkPasswordMatch();
			}
		});
		secondButton.setOnTouchListener(new View.OnTouchListener() {

			@Override
			public boolean onTouch(View touchedView, MotionEvent event) {
				if (visible) {
					if (event.getAction() == MotionEvent.ACTION_DOWN) {
						Log.d("TTT", " DOWN " + event.getX() + " " + event.getY());
						params.topMargin = (int) event.getY() - px / 2;
						// Adds the button's width to the left margin. Together with the height
						// offset in the third listener and both offsets in the fourth, the offsets
						// treat the zones as a two-by-two grid.
						params.leftMargin = (int) event.getX() - px / 2 + secondButton.getWidth();
						view.setLayoutParams(params);
						view.setVisibility(View.VISIBLE);
						view.startAnimation(zoom);
					}
					if (event.getAction() == MotionEvent.ACTION_UP) {
						view.setVisibility(View.GONE);
						view.clearAnimation();
					}
				}
				return false;
			}
		});
		thirdButton.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View view) {
				enteredPasswordString = enteredPasswordString + "3";
				checkPasswordMatch();
			}
		});
		thirdButton.setOnTouchListener(new View.OnTouchListener() {

			@Override
			public boolean onTouch(View touchedView, MotionEvent event) {
				if (visible) {
					if (event.getAction() == MotionEvent.ACTION_DOWN) {
						Log.d("TTT", " DOWN " + event.getX() + " " + event.getY());
						params.topMargin = (int) event.getY() - px / 2 + thirdButton.getHeight();
						params.leftMargin = (int) event.getX() - px / 2;
						view.setLayoutParams(params);
						view.setVisibility(View.VISIBLE);
						view.startAnimation(zoom);
					}
					if (event.getAction() == MotionEvent.ACTION_UP) {
						view.setVisibility(View.GONE);
						view.clearAnimation();
					}
				}
				return false;
			}
		});
		fourthButton.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View view) {
				enteredPasswordString = enteredPasswordString + "4";
				checkPasswordMatch();
			}
		});
		fourthButton.setOnTouchListener(new View.OnTouchListener() {

			@Override
			public boolean onTouch(View touchedView, MotionEvent event) {
				if (visible) {
					if (event.getAction() == MotionEvent.ACTION_DOWN) {
						Log.d("TTT", " DOWN " + event.getX() + " " + event.getY());
						params.topMargin = (int) event.getY() - px / 2 + fourthButton.getHeight();
						params.leftMargin = (int) event.getX() - px / 2 + fourthButton.getWidth();
						view.setLayoutParams(params);
						view.setVisibility(View.VISIBLE);
						view.startAnimation(zoom);
					}
					if (event.getAction() == MotionEvent.ACTION_UP) {
						view.setVisibility(View.GONE);
						view.clearAnimation();
					}
				}
				return false;
			}
		});
		// Runs the same success path as checkPasswordMatch, except that the relock timeout
		// defaults to 0 here. On failure it resets the input and may start the camera.
		btn_ok.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				String convertedEnteredValue = Utils.convetToMD5(enteredPasswordString);
				if (convertedEnteredValue.equalsIgnoreCase(originalPasswordString)) {
					isCorrectPasswordEntered = true;
					DatabaseManager.updateLastOpenTimeOfLockedApplicationHavingPackgeName(getContext(), packageName);
					checkSwitchlock();
					// finish only schedules the close, so the rest of this method still runs.
					finish();
					// Because isCorrectPasswordEntered is now true, onStop will not overwrite this
					// value.
					LockService.lastRunningPackageName = packageName;
					boolean isRelockPolicyEnabled = sharedPrefSettings.getBoolean(Constants.SETTINGS_RELOCK_POLICY, false);
					if (isRelockPolicyEnabled) {
						int timeLimitValueSelected = sharedPrefSettings.getInt(Constants.SETTINGS_RELOCK_TIMEOUT_STRING, 0);
						if (timeLimitValueSelected == Constants.LIMIT_TIME_UPTO_LOCK) {
							String previousPackageNames = sharedPrefSettings.getString(Constants.SETTINGS_RELOCK_LOCK_OFF_VALUE, "");
							// The relock list is "##"-separated. Appending "##" to the list and
							// wrapping the package in "##" matches whole entries only. For
							// example, "##com.a##com.b" plus "##" contains "##com.b##" but not
							// "##com.bc##".
							if (!(previousPackageNames + "##").contains("##" + packageName + "##")) {
								previousPackageNames = previousPackageNames + "##" + packageName;
								sharedPrefSettings.edit().putString(Constants.SETTINGS_RELOCK_LOCK_OFF_VALUE, previousPackageNames).commit();
							}
						}
					}
					Utils.startRecentActivity(getContext(), packageName);
				} else {
					// A failed Retry discards the digits, so the next attempt starts from an empty
					// sequence.
					enteredPasswordString = "";
					titleTextView.setTextColor(Color.RED);
					titleTextView.setText(TapLockActivityForOtherApplications.this.getText(R.string.sorrry_try_again));
					boolean isWatchdogserviceEnabled = sharedPrefSettings.getBoolean(Constants.SETTING_IS_WATCH_LOG_SERVICE_ENABLE,false);
					// Failures are only counted when the watchdog setting is on and the device has
					// a camera.
					if(isWatchdogserviceEnabled&& getPackageManager().hasSystemFeature(PackageManager.FEATURE_CAMERA)){
						passwordEnterCount++;
						// With thirdEyeCount 3, the third failure gives 3 > 2 and starts
						// CameraView, and the counter then starts again from 0.
						if(passwordEnterCount>(thirdEyeCount-1)){
							Intent intent = new Intent(TapLockActivityForOtherApplications.this,CameraView.class);
							intent.putExtra("applicationame", packageName);
							intent.putExtra("locktype",Constants.LOCK_TYPE_TAP);
					    	startActivityForResult(intent,999);
					    	passwordEnterCount = 0;
						}
					}
					Handler handler = new Handler();
					// After one second the prompt returns to white text through
					// mHandleConfirmPattern.
					handler.postDelayed(mHandleConfirmPattern, 1000L);
				}
			}
		});
		btn_cancel.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				final Intent intent = new Intent();
				// Opens the home screen and then finishes, so the lock screen does not remain
				// above the locked app.
				intent.setAction(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_HOME).addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
				startActivity(intent);
				finish();
			}
		});
	}
	
	/**
	 * Scales the image at path to the display size with Utils.ShrinkBitmap, uses it as the screen
	 * background, and makes the buttons and icon row translucent over it.
	 */
	private void setBackground(String path) {

		Display mDisplay = getWindowManager().getDefaultDisplay();
		int width = mDisplay.getWidth();
		int height = mDisplay.getHeight();
		Log.d("ssss", width + " " + height);
		Bitmap bitmap = Utils.ShrinkBitmap(path, width, height);
		BitmapDrawable bdrawable = new BitmapDrawable(bitmap);
		// setBackground exists only from API 16. Older versions use the deprecated
		// setBackgroundDrawable.
		if (Build.VERSION.SDK_INT >= 16){
			lockPatternLinearLayout.setBackground(bdrawable);
			btn_cancel.setBackground(getResources().getDrawable(R.drawable.btn_gradiant_trans));
			btn_ok.setBackground(getResources().getDrawable(R.drawable.btn_gradiant_trans));
		}else{
			lockPatternLinearLayout.setBackgroundDrawable(bdrawable);
			btn_cancel.setBackgroundDrawable(getResources().getDrawable(R.drawable.btn_gradiant_trans));
			btn_ok.setBackgroundDrawable(getResources().getDrawable(R.drawable.btn_gradiant_trans));
		}
		iconLinearLayout.setBackgroundColor(getResources().getColor(R.color.black_trans));
		Button forgotPasswordButton = (Button) findViewById(R.id.forgotPasswordButton);
		forgotPasswordButton.setBackgroundColor(getResources().getColor(R.color.darker_gray_trans));
		
	}

	private Context getContext() {
		return this;
	}

	/**
	 * Restores the normal prompt after the red failure message.
	 */
	private Runnable mHandleConfirmPattern = new Runnable() {
		public void run() {
			titleTextView.setTextColor(Color.WHITE);
			titleTextView.setText("Confirm tap pattern");
		}
	};

	
	/**
	 * Each time the lock screen is shown, the failure count and the success flag start fresh.
	 */
	protected void onResume() {
		super.onResume();
		passwordEnterCount = 0;
		isCorrectPasswordEntered = false;
	}

	protected void onStop() {
		super.onStop();
		// Leaving without unlocking replaces LockService.lastRunningPackageName with the literal
		// "package1" instead of the locked package.
		if (!isCorrectPasswordEntered) {
			LockService.lastRunningPackageName = "package1";
		}
	}

	/**
	 * Called after every tap, so the correct pattern unlocks without pressing Retry. On a mismatch
	 * it does nothing, and digits keep accumulating. For example, with a stored hash of "1234",
	 * taps 1, 2 and 3 fail silently and tap 4 unlocks.
	 */
	private void checkPasswordMatch () {
		String convertedEnteredValue = Utils.convetToMD5(enteredPasswordString);
		if (convertedEnteredValue.equalsIgnoreCase(originalPasswordString)) {
			isCorrectPasswordEntered = true;
			DatabaseManager.updateLastOpenTimeOfLockedApplicationHavingPackgeName(getContext(), packageName);
			checkSwitchlock();
			finish();
			LockService.lastRunningPackageName = packageName;
			boolean isRelockPolicyEnabled = sharedPrefSettings.getBoolean(Constants.SETTINGS_RELOCK_POLICY, false);
			if (isRelockPolicyEnabled) {
				// The default here is LIMIT_TIME_3_MINUTES, whereas the Retry path defaults to 0.
				int timeLimitValueSelected = sharedPrefSettings.getInt(Constants.SETTINGS_RELOCK_TIMEOUT_STRING, Constants.LIMIT_TIME_3_MINUTES);
				if (timeLimitValueSelected == Constants.LIMIT_TIME_UPTO_LOCK) {
					String previousPackageNames = sharedPrefSettings.getString(Constants.SETTINGS_RELOCK_LOCK_OFF_VALUE, "");
					if (!(previousPackageNames + "##").contains("##" + packageName + "##")) {
						previousPackageNames = previousPackageNames + "##" + packageName;
						sharedPrefSettings.edit().putString(Constants.SETTINGS_RELOCK_LOCK_OFF_VALUE, previousPackageNames)
								.commit();
					}
				}
			}
			Utils.startRecentActivity(getContext(), packageName);
		}
	}
	
	/**
	 * Back goes to the home screen rather than to the locked app underneath.
	 */
	public void onBackPressed() {
		final Intent intent = new Intent();
		intent.setAction(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_HOME).addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		startActivity(intent);
		finish();
	}

	@Override
	public boolean dispatchKeyEvent(KeyEvent event) {
		// Both the down and up events of the back key are consumed, but only the up event triggers
		// onBackPressed, so it fires once per press.
		if (event.getKeyCode() == KeyEvent.KEYCODE_BACK) {
			if (event.getAction() == KeyEvent.ACTION_UP) {
				onBackPressed();
			}
			return true;
		}
		return super.dispatchKeyEvent(event);
	}

	/**
	 * When the locked entry is the Wi-Fi, Bluetooth or mobile data switch, matched by name and
	 * ignoring case, this clears SwitchLockActivity.setswitchstatechangelock and turns that radio
	 * on.
	 */
	private void checkSwitchlock() {
		if (applicationName.equalsIgnoreCase("Wi-Fi")) {
			SwitchLockActivity.setswitchstatechangelock = false;
			Log.d("WIFI", "FALSE");
			WifiManager wifiManager = (WifiManager) getSystemService(WIFI_SERVICE);
			wifiManager.setWifiEnabled(true);
		}
		if (applicationName.equalsIgnoreCase("Bluetooth")) {
			SwitchLockActivity.setswitchstatechangelock = false;
			Log.d("BLUETOOTH", "false");
			BluetoothAdapter mBluetoothAdapter = BluetoothAdapter.getDefaultAdapter();
			mBluetoothAdapter.enable();
		}
		if (applicationName.equalsIgnoreCase("Mobile data")) {
			SwitchLockActivity.setswitchstatechangelock = false;
			BroadcastReceiverforWifiBluetoothData bcr = new BroadcastReceiverforWifiBluetoothData();
			// Any exception from turnData is printed and ignored, so unlocking still proceeds.
			try {
				bcr.turnData(getContext(), true);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}
}
