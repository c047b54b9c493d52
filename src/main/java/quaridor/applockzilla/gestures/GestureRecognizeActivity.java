/*
 * Shows an unlock screen that scores each drawn gesture against the app-private "gestures"
 * library. A gesture passes only if the top prediction scores at least 4.0 and is named "aaa".
 * Intent extras choose what success does: protecting this app opens FragmentContainerActivity, the
 * widget mode turns the lock service setting off and goes home, and otherwise the locked package
 * is released through a broadcast and LockService fields. When the watchdog setting is on and a
 * camera exists, low-scoring attempts are counted and start CameraView after thirdEyeCount
 * failures. isNavigated and keyCode tell onStop whether leaving was the user's own exit or this
 * screen's navigation.
 */
package quaridor.applockzilla.gestures;

import quaridor.applockzilla.CameraView;
import quaridor.applockzilla.FragmentContainerActivity;
import quaridor.applockzilla.LockScreenActivitySetPassword;
import quaridor.applockzilla.R;
import quaridor.applockzilla.servicesandreceivers.LockService;
import quaridor.applockzilla.utils.Constants;
import quaridor.applockzilla.utils.DatabaseManager;
import quaridor.applockzilla.utils.Debugger;
import quaridor.applockzilla.utils.ForgotPasswordWrapper;
import quaridor.applockzilla.utils.Utils;

import android.app.Activity;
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
import android.graphics.drawable.BitmapDrawable;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;
import android.view.Display;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import java.io.File;
import java.util.ArrayList;

public class GestureRecognizeActivity extends Activity implements GestureOverlayView.OnGesturePerformedListener {
	

	LinearLayout gestureLinearlayout;
	/**
	 * Taken from the "gesture_match_startup" extra; onStop acts only when it is true.
	 */
	public boolean gestureMatchStartUp = false;
	GestureLibrary mLibrary;
	/**
	 * Extra key and broadcast action sent when a locked application's gesture matches.
	 */
	public static final String EXTRA_PACKAGE_NAME = "com.gueei.annantapps.extra.package.name";
	public static final String ACTION_APPLICATION_PASSED = "com.annantapps.applocker.applicationpassedtest";
	public static final String BlockedApplicationName = "locked application appName";
	public static final String BlockedActivityName = "locked activity appName";
	/**
	 * Extra key holding the locked package name, read on a successful match.
	 */
	public static final String BlockedPackageName = "locked package appName";
	private TextView titleTextView;
	public static final String BlockedActivityImage = "locked activity image";
	boolean isSelfApplication;
	boolean isWidget;
	int keyCode =0;
	/**
	 * Set to true when this screen itself starts another screen, so onStop does not treat the stop
	 * as leaving through home.
	 */
	boolean isNavigated=false;
	/**
	 * Failed attempts counted toward the camera trigger; reset on each resume and after CameraView
	 * starts.
	 */
	public int passwordEnterCount = 0;
	/**
	 * Number of failures that starts CameraView; defaults to 3 and is replaced from settings in
	 * onCreate.
	 */
	int thirdEyeCount = 3;
	Utils utls = new Utils();
	SharedPreferences sharedPrefSettings;
	 int apiLevel;
	
	 
	@Override
	public void onCreate(Bundle savedInstanceState) {

		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		
		setContentView(R.layout.recognize_gesture);
		 titleTextView = (TextView) findViewById(R.id.titleTextView);

		 Utils.setFontStyleWhitneySemiBold(getContext(), titleTextView, -1F);
		 apiLevel = Build.VERSION.SDK_INT;
		// Same private file name that GestureCreateActivity writes in single-password mode.
		mLibrary = GestureLibraries.fromPrivateFile(this, "gestures");
		// If the library cannot be loaded, a toast is shown and the screen is closed.
		if (!mLibrary.load()) {
			Toast.makeText(this, getString(R.string.could_not_load_gestures), Toast.LENGTH_SHORT).show();
			finish();
		}
		gestureLinearlayout = (LinearLayout) findViewById(R.id.gestureLinearlayout);
		GestureOverlayView gestures = (GestureOverlayView) findViewById(R.id.gestures);
		gestures.addOnGesturePerformedListener(this);
		// Both flags are reset before initializeForgotPassword, which may set one of them from the
		// screen-type extra.
		isSelfApplication = false;
		isWidget = false;
		initializeForgotPassword();
		sharedPrefSettings = getSharedPreferences(Constants.SHARED_PREF_SETTINGS, Context.MODE_PRIVATE);
		thirdEyeCount = sharedPrefSettings.getInt(Constants.SETTING_THIRD_EYE_ATTEMPT_COUNT, 3); 	
		boolean isBackGroundEnabled = sharedPrefSettings.getBoolean(Constants.IS_BACKGROUND_ENABLED, false);
		String path = sharedPrefSettings.getString(Constants.ENABLED_BACKGROUND_PATH, "");
		File file = new File(path);
		boolean checkBackground=false;	
		Bundle extras = getIntent().getExtras();
		if (extras != null) {
			checkBackground = extras.getBoolean(Constants.CHECK_BACKGROUND,false);
		}
		
		TextView applicationNameTextView = (TextView) findViewById(R.id.applicationNameTextView);
		Utils.setFontStyleWhitneyMedium(getContext(), applicationNameTextView, -1F);
		// A custom background needs the setting on, the image file present, and the caller's
		// CHECK_BACKGROUND extra set to true; ShrinkBitmap scales the image to the display size.
		if(isBackGroundEnabled&&file.exists()&&checkBackground){
			Button forgotPasswordButton =(Button) findViewById(R.id.forgotPasswordButton);
			LinearLayout iconLinearLayout = (LinearLayout) findViewById(R.id.iconLinearLayout);
			Display mDisplay = getWindowManager().getDefaultDisplay();
			int width = mDisplay.getWidth();
			int height = mDisplay.getHeight();
			Log.d("ssss", width+" "+height);
			Bitmap bitmap = Utils.ShrinkBitmap(path, width, height);
			
			BitmapDrawable bdrawable = new BitmapDrawable(bitmap);
			
			// setBackground exists only from API 16, so older devices use setBackgroundDrawable.
			if(apiLevel>=16){
				gestureLinearlayout.setBackground(bdrawable);
				titleTextView.setBackground(getResources().getDrawable(R.drawable.btn_gradiant_normal_trans_color));
				forgotPasswordButton.setBackground(getResources().getDrawable(R.drawable.btn_gradiant_trans));
				
			}else{
				gestureLinearlayout.setBackgroundDrawable(bdrawable);
				titleTextView.setBackgroundDrawable(getResources().getDrawable(R.drawable.btn_gradiant_normal_trans_color));
				forgotPasswordButton.setBackgroundDrawable(getResources().getDrawable(R.drawable.btn_gradiant_trans));
			}
				iconLinearLayout.setBackgroundColor(getResources().getColor(R.color.black_trans));
			
		}
		
	}
	@Override
	protected void onStart() {
		super.onStart();
		isNavigated=false;
    	Log.d("JKJKJK", "lock activity onStart");
	}
	@Override
	protected void onResume() {
		super.onResume();
		isNavigated=false;
		// Each resume starts the failure count again from zero.
		passwordEnterCount = 0;
	}
	
	@Override
	protected void onStop() {
		Debugger.logE("pattern  onStop");
		Debugger.logE("isNavigated "+isNavigated);
		Debugger.logE("this.keyCode "+ keyCode);
		Debugger.logE("gestureMatchStartUp "+gestureMatchStartUp);
		super.onStop();
		// Without the startup flag, onStop does nothing beyond the superclass.
		if(gestureMatchStartUp) {
			Debugger.logE("gestureMatchStartUp");
			
			if (!isSelfApplication && !ForgotPasswordWrapper.isForgotPasswordDialogOpen) {
				
				// A stop that is neither this screen's own navigation nor a back press sends the
				// user to the home screen and finishes.
				if (!isNavigated && keyCode != KeyEvent.KEYCODE_BACK) {
					Debugger.logD(" gesture home button pressed");
					Intent intent = new Intent();
					intent.setAction(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_HOME).addFlags(
							Intent.FLAG_ACTIVITY_CLEAR_TOP);
					startActivity(intent);
					finish();
				}else if(keyCode == KeyEvent.KEYCODE_BACK){
					Debugger.logD(" pattern back button pressed");
					Intent intent = new Intent();
					setResult(RESULT_CANCELED,intent);
					finish();
				}
			}
		}
	}

	private Context getContext() {
		return GestureRecognizeActivity.this;
	}

	private void initializeForgotPassword() {

		Bundle bundle = getIntent().getExtras();
		if (bundle != null) {
			// A missing or unrecognized screen type leaves both flags false, which selects the
			// locked-application path on success.
			String screenType = bundle.getString(Constants.PASSWORD_SCREEN_TYPE);
			if (screenType != null) {
				if (screenType.equalsIgnoreCase(Constants.PASSWORD_SCREEN_TYPE_PROTECT_SELF_APPLICATION)) {
					isSelfApplication = true;
				} else if (screenType.equalsIgnoreCase(Constants.PASSWORD_SCREEN_TYPE_WIDGET)) {
					isWidget = true;
				}
				
			}
			gestureMatchStartUp = false;
			if(getIntent().getExtras().containsKey("gesture_match_startup")) {
	    		gestureMatchStartUp = getIntent().getExtras().getBoolean("gesture_match_startup");    		
	    }
		}
		// The forgot-password button is shown only when this app itself is protected.
		if (isSelfApplication) {
			Button forgotPasswordButton =(Button) findViewById(R.id.forgotPasswordButton);
			Utils.setFontStyleWhitneySemiBold(getContext(), forgotPasswordButton, -1F);
			forgotPasswordButton.setVisibility(View.VISIBLE);
			forgotPasswordButton.setOnClickListener(new View.OnClickListener() {
				public void onClick(View v) {
					onForgotPassword();
				}
			});
		}
	}

	protected void onForgotPassword() {
		SharedPreferences sharedPref = getSharedPreferences(Constants.SHARED_PREF_SETTINGS, Context.MODE_PRIVATE);
		// With no recovery type saved, NONE is used and only a toast appears; a value matching
		// none of the three types does nothing.
		String typeOfReset = sharedPref.getString(Constants.FORGOT_PASSWORD_RECOVERY_TYPE,
		Constants.FORGOT_PASSWORD_RECOVERY_TYPE_NONE);
		if (typeOfReset.equalsIgnoreCase(Constants.FORGOT_PASSWORD_RECOVERY_TYPE_NONE)) {
			Utils.showToast(getContext(), "No Reset Method set");
		} else if (typeOfReset.equalsIgnoreCase(Constants.FORGOT_PASSWORD_RECOVERY_TYPE_EMAIL)) {
			Utils.showToast(getContext(), "Email Authentication");
			// The listener is registered before the dialog opens, so a successful recovery reaches
			// forgotPasswordListner.
			ForgotPasswordWrapper.setForgotPasswordListener(forgotPasswordListner);
			ForgotPasswordWrapper.showEmailAuthenticationDialog(getContext(), false);
		} else if (typeOfReset.equalsIgnoreCase(Constants.FORGOT_PASSWORD_RECOVERY_TYPE_QUESTION_ANSWER)) {
			Utils.showToast(getContext(), getString(R.string.question_answer));
			ForgotPasswordWrapper.setForgotPasswordListener(forgotPasswordListner);
			ForgotPasswordWrapper.showQuestionAnswerDialog(getContext(), false);
		}
	}

	ForgotPasswordWrapper.ForgotPasswordListner forgotPasswordListner = new ForgotPasswordWrapper.ForgotPasswordListner() {

		@Override
		public void onSuccess() {
			// Marked as navigation so onStop does not send the user home while the set-password
			// screen opens.
			isNavigated=true;
			Intent intent = new Intent(GestureRecognizeActivity.this, LockScreenActivitySetPassword.class);
			intent.putExtra("isDialog", false);
			intent.putExtra(Constants.PASSWORD_SCREEN_TYPE, Constants.PASSWORD_SCREEN_TYPE_SET_PASSWORD);
			startActivity(intent);
			finish();

		}
	};

	public void onGesturePerformed(GestureOverlayView overlay, Gesture gesture) {

		// GestureLibrary.recognize returns predictions sorted by score, so index 0 is the best
		// match.
		ArrayList<Prediction> predictions = mLibrary.recognize(gesture);
		Prediction prediction = null ;
		// An empty prediction list is handled like a low score.
		if (!predictions.isEmpty() && predictions.get(0).score >= 4.0) {
			prediction = predictions.get(0);
			String name = prediction.name;
			
			// A strong match under another name only shows a toast and does not count toward the
			// camera trigger.
			if("aaa".equalsIgnoreCase(name)){
				if (isSelfApplication) {
					isNavigated = true;
					startActivity(new Intent(GestureRecognizeActivity.this, FragmentContainerActivity.class));
					finish();
				} else {
					if (isWidget) {
						SharedPreferences sharedPref = getContext().getSharedPreferences(Constants.SHARED_PREF_SETTINGS,
						Context.MODE_PRIVATE);
						// In widget mode, a match switches the lock service setting off, stops
						// checking, updates the widget, and then goes home.
						sharedPref.edit().putBoolean(Constants.SETTINGS_SERVICE_ENABLED, false).commit();
						utls.stopChecking(getContext());
						utls.updateWidgetButton(getContext(), false);

						Intent intent = new Intent();
						intent
						.setAction(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_HOME).addFlags(
								Intent.FLAG_ACTIVITY_CLEAR_TOP);
						startActivity(intent);
						finish();
					} else {
						isNavigated=true;
						SharedPreferences sharedPref = getSharedPreferences(Constants.SHARED_PREF_SETTINGS, Context.MODE_PRIVATE);
						// Clears the lock-screen flag and records the open time for the locked
						// package before notifying listeners.
						sharedPref.edit().putBoolean(Constants.SHOULD_DISPLAY_LOCK_SCREEN, false).commit();
						DatabaseManager.updateLastOpenTimeOfLockedApplicationHavingPackgeName(getContext(),
								getIntent().getStringExtra(BlockedPackageName));
						sendBroadcast(new Intent().setAction(ACTION_APPLICATION_PASSED).putExtra(EXTRA_PACKAGE_NAME,
								getIntent().getStringExtra(BlockedPackageName)));
						// finish only requests closing, so the LockService fields below are still
						// set.
						finish();
						String lockedPackageName = getIntent().getStringExtra(BlockedPackageName);
						LockService.passwordenterbyuserconfirmflag = true;

						LockService.lastRunningPackageName = lockedPackageName;
					}
				}
			}else{
				Utils.showToast(getContext(), getString(R.string.not_matched));
			}
		} else {
			// Low-score and empty results count as failures only when the watchdog setting is on
			// and the device has a camera.
			Utils.showToast(getContext(), getString(R.string.not_matched));
			SharedPreferences sharedPrefSettings = getSharedPreferences(Constants.SHARED_PREF_SETTINGS, Context.MODE_PRIVATE);
			boolean isWatchdogserviceEnabled = sharedPrefSettings.getBoolean(Constants.SETTING_IS_WATCH_LOG_SERVICE_ENABLE, false);
			if(isWatchdogserviceEnabled){
				if (getPackageManager().hasSystemFeature(
                        PackageManager.FEATURE_CAMERA)) {
					passwordEnterCount++;
					
					// With thirdEyeCount 3, failures 1 and 2 do nothing; on the third, 3 > 2
					// starts CameraView and the count returns to 0.
					if(passwordEnterCount>(thirdEyeCount-1)){
						Intent i = new Intent(this,CameraView.class);
						i.putExtra("applicationame", getPackageName());
						i.putExtra("locktype", Constants.LOCK_TYPE_GESTURE);
						isNavigated = true;
						startActivityForResult(i, 999);
					
						passwordEnterCount=0;
					}
					
				}
			}
			
		}
	}
	
	@Override
	public boolean onKeyDown(int keyCode, @SuppressWarnings("deprecation") KeyEvent event) {
		// Kept for onStop, which compares it with KEYCODE_BACK.
		this.keyCode =keyCode;
		return super.onKeyDown(keyCode, event);
	}

	@Override
	public void onBackPressed() {
		// In self-application mode back just closes; in other modes it opens the home screen.
		if (isSelfApplication) {
			finish();
		} else {
			Intent intent = new Intent();
			intent.setAction(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_HOME).addFlags(
					Intent.FLAG_ACTIVITY_CLEAR_TOP);
			startActivity(intent);
			finish();
		}

	}
	@Override
    public boolean dispatchKeyEvent(KeyEvent event) {
		// Back is handled on key release and consumed here. The key-down event still reaches
		// onKeyDown, so keyCode is recorded as back.
		if (event.getKeyCode() == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_UP) {
	       onBackPressed();
	       return true;
	    }
	    return super.dispatchKeyEvent(event);
	}
}
