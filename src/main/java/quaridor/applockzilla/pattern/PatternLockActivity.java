/*
 * Shows a pattern lock screen in one of two modes picked by intent extras: setting a new pattern
 * (draw, Continue, redraw, Confirm) or matching a drawing against the hash stored under the
 * "patter_lock" preference. LockPatternView reports each finished drawing to onPatternDetected,
 * which turns it into a digit string for handlePattern, which checks it or passes it to
 * setLockPattern. The shared fields temp_pattern, pattern_set_and_confirm and pattern_match decide
 * the header text and button labels. On success DoLogin leaves the screen, and onStop uses
 * isNavigated and the last key code to tell a home press from back or an intended move.
 */
package quaridor.applockzilla.pattern;

import quaridor.applockzilla.CameraView;
import quaridor.applockzilla.FragmentContainerActivity;
import quaridor.applockzilla.LockScreenActivitySetPassword;
import quaridor.applockzilla.R;
import quaridor.applockzilla.pattern.LockPatternView.Cell;
import quaridor.applockzilla.pattern.LockPatternView.DrawingColor;
import quaridor.applockzilla.pattern.LockPatternView.OnPatternListener;
import quaridor.applockzilla.servicesandreceivers.LockService;
import quaridor.applockzilla.utils.Constants;
import quaridor.applockzilla.utils.DatabaseManager;
import quaridor.applockzilla.utils.Debugger;
import quaridor.applockzilla.utils.ForgotPasswordWrapper;
import quaridor.applockzilla.utils.ForgotPasswordWrapper.ForgotPasswordListner;
import quaridor.applockzilla.utils.Utils;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;
import android.view.Display;
import android.view.KeyEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.io.File;
import java.util.Iterator;
import java.util.List;

public class PatternLockActivity extends Activity implements OnPatternListener {
	/**
	 * Intent action and extra keys; after a successful unlock the action is broadcast with
	 * EXTRA_PACKAGE_NAME, and of the Blocked* keys only BlockedPackageName is read here.
	 */
	public static final String ACTION_APPLICATION_PASSED = "com.annantapps.applocker.applicationpassedtest";
	public static final String BlockedActivityImage = "locked activity image";
	public static final String BlockedActivityName = "locked activity appName";
	public static final String BlockedApplicationName = "locked application appName";
	public static final String BlockedPackageName = "locked package appName";
	public static final String EXTRA_PACKAGE_NAME = "com.gueei.annantapps.extra.package.name";

	/**
	 * Defaults to match mode until initPatternConfig reads a "pattern_match" extra.
	 */
	public boolean pattern_match = true;
	public boolean pattern_match_startup = false;
	/**
	 * First drawing of a new pattern, kept as a digit string until the redraw is compared with it;
	 * null means no drawing has been recorded yet.
	 */
	public String temp_pattern = null;
	private boolean pattern_set_and_confirm = false;
	/**
	 * Last key seen by onKeyDown, read by onStop to tell a back press from leaving by other means.
	 */
	int keyCode = 0;
	/**
	 * Set before any deliberate move to another screen so onStop does not treat the stop as a home
	 * press; cleared again in onStart and onResume.
	 */
	boolean isNavigated = false;
	/**
	 * Failed matches counted toward launching CameraView; reset in onResume and after each launch.
	 */
	public int passwordEnterCount = 0;
	/**
	 * Failed-attempt threshold read from settings in onCreate, default 3.
	 */
	int thirdEyeCount = 3;
	boolean isMultiPassword = false;
	boolean isChangePassword = false;

	private TextView pattern_header;
	private LockPatternView patternView;
	private Button btn_cancel;
	private Button btn_continue;

	SharedPreferences sharedPrefSettings;
	boolean isSelfApplication;
	boolean isWidget;
	int apiLevel;

	TextView titleTextView;
	LinearLayout lockPatternLinearLayout;

	@SuppressLint("ResourceAsColor")
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);

		setContentView(R.layout.lockpattern);
		titleTextView=(TextView)findViewById(R.id.titleTextView);
		lockPatternLinearLayout=(LinearLayout)findViewById(R.id.lockPatternLinearLayout);
		Utils.setFontStyleWhitneySemiBold(getContext(), titleTextView, -1);
		apiLevel = Build.VERSION.SDK_INT;

		pattern_header = (TextView) findViewById(R.id.pattern_header);
		Utils.setFontStyleWhitneyMedium(getContext(), pattern_header, -1);

		patternView = (LockPatternView) findViewById(R.id.pattern);
		
		btn_cancel = (Button) findViewById(R.id.pattern_ok);
		Utils.setFontStyleWhitneyMedium(getContext(), btn_cancel, -1);

		btn_continue = (Button) findViewById(R.id.pattern_cancel);
		Utils.setFontStyleWhitneyMedium(getContext(), btn_continue, -1);

		patternView.setOnPatternListener(this);
		onPatternCleared();
		initPatternConfig(getIntent());
		updateVisiblityOfForget();

		// Reset here and then set from the PASSWORD_SCREEN_TYPE extra inside
		// initializeForgotPassword.
		isSelfApplication = false;
		isWidget = false;
		initializeForgotPassword();
		
		sharedPrefSettings = getSharedPreferences(Constants.SHARED_PREF_SETTINGS, 0);
		thirdEyeCount = sharedPrefSettings.getInt(Constants.SETTING_THIRD_EYE_ATTEMPT_COUNT, 3);
		boolean isBackGroundEnabled = sharedPrefSettings.getBoolean(Constants.IS_BACKGROUND_ENABLED, false);
		String path = sharedPrefSettings.getString(Constants.ENABLED_BACKGROUND_PATH, "");
		File file = new File(path);

		boolean checkBackground = false;
		Bundle extras = getIntent().getExtras();
		if (extras != null) {
			checkBackground = extras.getBoolean(Constants.CHECK_BACKGROUND, false);
			isMultiPassword=extras.getBoolean("isMultiPassword",false);
			isChangePassword=extras.getBoolean("isChangeLockType",false);
		}


		TextView applicationNameTextView=(TextView)findViewById(R.id.applicationNameTextView);
		ImageView applicationIconImageView=(ImageView)findViewById(R.id.applicationIconImageView);
		LinearLayout iconLinearLayout=(LinearLayout)findViewById(R.id.iconLinearLayout);
		
		
		if (isBackGroundEnabled&&file.exists()&&checkBackground) {
			iconLinearLayout.setBackgroundColor(getResources().getColor(R.color.black_trans));
			Display mDisplay = this.getWindowManager().getDefaultDisplay();
			int width = mDisplay.getWidth();
			int height =mDisplay.getHeight();
			Log.d("ssss", width+" "+height);
			// Scales the saved image to the display size before using it as the layout background.
			Bitmap bitmap = Utils.ShrinkBitmap(path,width,height );
			BitmapDrawable bdrawable = new BitmapDrawable(bitmap);
			Button forgotPasswordButton=(Button)findViewById(R.id.forgotPasswordButton);

			
			// setBackground is used from API 16 on, setBackgroundDrawable on older releases.
			if (apiLevel >= Build.VERSION_CODES.JELLY_BEAN) {
				titleTextView.setBackground(null);
				lockPatternLinearLayout.setBackground(bdrawable);
				pattern_header.setBackground(getResources().getDrawable(R.drawable.btn_gradiant_trans));
				forgotPasswordButton.setBackground(getResources().getDrawable(R.drawable.btn_gradiant_trans));
			} else {
				titleTextView.setBackgroundDrawable(null);
				lockPatternLinearLayout.setBackgroundDrawable(bdrawable);
				pattern_header.setBackgroundDrawable(getResources().getDrawable(R.drawable.btn_gradiant_trans));
				forgotPasswordButton.setBackgroundDrawable(getResources().getDrawable(R.drawable.btn_gradiant_trans));
			}
		}

		// Plain lock mode: uses the configured line color and shows the title instead of the app
		// name and icon.
		if (!isSelfApplication && !isWidget) {
	        patternView.mPathPaint.setColor(getResources().getColor(R.color.pattern_draw_line_color));
			applicationNameTextView.setVisibility(View.GONE);
			applicationIconImageView.setVisibility(View.GONE);
			titleTextView.setVisibility(View.VISIBLE);
		}
	}

	@Override
	protected void onStart() {
		super.onStart();
		isNavigated = false;
		Log.d("JKJKJK", "lock activity onStart");
	}

	@Override
	protected void onResume() {
		// Re-reads the mode extras and starts the failed-attempt count from zero each time the
		// screen returns to the front.
		super.onResume();
		isNavigated = false;
		initPatternConfig(getIntent());
		updateVisiblityOfForget();
		passwordEnterCount = 0;

	}

	/**
	 * Marks the screen as self-protection or widget from the PASSWORD_SCREEN_TYPE extra; only
	 * self-protection shows the forgot-password button.
	 */
	private void initializeForgotPassword() {

		Bundle bundle = getIntent().getExtras();
		if (bundle != null) {
			String screenType = bundle.getString(Constants.PASSWORD_SCREEN_TYPE);
			if (screenType != null) {
				if (screenType.equalsIgnoreCase(Constants.PASSWORD_SCREEN_TYPE_PROTECT_SELF_APPLICATION)) {
					isSelfApplication = true;
				} else if (screenType.equalsIgnoreCase(Constants.PASSWORD_SCREEN_TYPE_WIDGET)) {
					isWidget = true;
				}
			}
		}

		if (isSelfApplication) {
			Button forgotPasswordButton = (Button) findViewById(R.id.forgotPasswordButton);
			Utils.setFontStyleWhitneySemiBold(getContext(), forgotPasswordButton, -1);
			forgotPasswordButton.setVisibility(View.VISIBLE);
			forgotPasswordButton.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View v) {
					onForgotPassword();
				}
			});
		}
	}

	/**
	 * Uses the recovery method saved in settings; with none saved it shows a toast, otherwise it
	 * registers forgotPasswordListner and opens the email or question-answer dialog.
	 */
	protected void onForgotPassword() {

		SharedPreferences sharedPref = getSharedPreferences(Constants.SHARED_PREF_SETTINGS, 0);
		String typeOfReset = sharedPref.getString(Constants.FORGOT_PASSWORD_RECOVERY_TYPE, Constants.FORGOT_PASSWORD_RECOVERY_TYPE_NONE);
		if (typeOfReset.equalsIgnoreCase(Constants.FORGOT_PASSWORD_RECOVERY_TYPE_NONE)) {
			Utils.showToast(getContext(), getString(R.string.no_reset_method_set));
		} else if (typeOfReset.equalsIgnoreCase(Constants.FORGOT_PASSWORD_RECOVERY_TYPE_EMAIL)) {
			Utils.showToast(getContext(), getString(R.string.email_authentication));
			ForgotPasswordWrapper.setForgotPasswordListener(forgotPasswordListner);
			ForgotPasswordWrapper.showEmailAuthenticationDialog(getContext(), false);
		} else if (typeOfReset.equalsIgnoreCase(Constants.FORGOT_PASSWORD_RECOVERY_TYPE_QUESTION_ANSWER)) {
			Utils.showToast(getContext(), getString(R.string.question_answer));
			ForgotPasswordWrapper.setForgotPasswordListener(forgotPasswordListner);
			ForgotPasswordWrapper.showQuestionAnswerDialog(getContext(), false);
		}
	}

	ForgotPasswordListner forgotPasswordListner = new ForgotPasswordListner() {

		@Override
		public void onSuccess() {
			// Marks the move as intended so onStop does not also react, then replaces this screen
			// with the set-password screen.
			isNavigated = true;
			Intent intent = new Intent(PatternLockActivity.this, LockScreenActivitySetPassword.class);
			intent.putExtra(Constants.PASSWORD_SCREEN_TYPE, Constants.PASSWORD_SCREEN_TYPE_SET_PASSWORD);
			intent.putExtra("isDialog", false);
			startActivity(intent);
			finish();
		}
	};

	@Override
	protected void onStop() {
		Debugger.logE("pattern  onStop");
		Debugger.logE("isNavigated " + isNavigated);
		Debugger.logE("this.keyCode " + keyCode);
		Debugger.logE("pattern_set_and_confirm " + pattern_set_and_confirm);
		Debugger.logE("pattern_match " + pattern_match);
		Debugger.logE("pattern_match_startup " + pattern_match_startup);

		// Set mode: leaving without back or an intended move asks for the lock screen to be shown
		// again and returns RESULT_OK, while back returns RESULT_CANCELED. Startup match mode:
		// unless protecting this app or while the forgot-password dialog is open, a home press
		// sends the user home and back cancels.
		super.onStop();
		if (pattern_set_and_confirm) {
			Debugger.logE("pattenr set and confirm");
			if (!isNavigated && this.keyCode != KeyEvent.KEYCODE_BACK) {
				Debugger.logD("pattern Home button pressed");
				SharedPreferences sharedPref = getSharedPreferences(Constants.SHARED_PREF_SETTINGS, 0);
				sharedPref.edit().putBoolean(Constants.SHOULD_DISPLAY_LOCK_SCREEN, true).commit();

				Intent intent = new Intent();
				setResult(RESULT_OK, intent);
				finish();
			} else if (this.keyCode == KeyEvent.KEYCODE_BACK) {
				Debugger.logD("AppList back button pressed");
				Intent intent = new Intent();
				setResult(RESULT_CANCELED, intent);
				finish();
			}
		} else if (pattern_match_startup) {
			Debugger.logE("pattern match startup");
			if (!isSelfApplication && !ForgotPasswordWrapper.isForgotPasswordDialogOpen) {
				if (!isNavigated && this.keyCode != KeyEvent.KEYCODE_BACK) {
					Debugger.logD(" pattern home button pressed");
					Intent intent = new Intent();
					intent.setAction(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_HOME).addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
					startActivity(intent);
					finish();
				} else if (this.keyCode == KeyEvent.KEYCODE_BACK) {
					Debugger.logD(" pattern back button pressed");
					Intent intent = new Intent();
					setResult(RESULT_CANCELED, intent);
					finish();
				}

			}
		}
	}

	/**
	 * Runs one second after a failed or too-short drawing to clear it and restore the header for
	 * the current step; does nothing while patternView.mDrawingProfilingStarted is true.
	 */
	private Runnable mHandleConfirmPattern = new Runnable() {
		@Override
		public void run() {
			if (!patternView.mDrawingProfilingStarted) {
				patternView.clearPattern();
				pattern_header.setTextColor(Color.WHITE);
				if (pattern_set_and_confirm) {
					// Set mode: prompts for the redraw once a first pattern is recorded, otherwise
					// for the first drawing.
					if (temp_pattern != null)
						pattern_header.setText(R.string.re_draw_pattern);
					else
						pattern_header.setText(R.string.draw_pattern);
				} else if (pattern_match) {
					pattern_header.setText(R.string.draw_your_pattern);
				}
			}
		}
	};


	public void onPatternCleared() {
		patternView.setDrawingColor(DrawingColor.BLUE);
		
	}
	 public void onPatternStart() {
		pattern_header.setTextColor(Color.WHITE);
		pattern_header.setText(R.string.release_done);
	    }
	

	/**
	 * Reads the mode flags from the activity's intent. pattern_match_startup is reset to false on
	 * each call when extras exist, and when both modes are set the match text wins because it is
	 * set last.
	 */
	private void initPatternConfig(final Intent i) {
		pattern_header.setTextColor(Color.WHITE);
		if (getIntent().getExtras() != null) {
			if (getIntent().getExtras().containsKey("pattern_set"))
				pattern_set_and_confirm = getIntent().getExtras().getBoolean("pattern_set");
			if (getIntent().getExtras().containsKey("pattern_match"))
				pattern_match = getIntent().getExtras().getBoolean("pattern_match");

			pattern_match_startup = false;
			if (getIntent().getExtras().containsKey("pattern_match_startup"))
				pattern_match_startup = getIntent().getExtras().getBoolean("pattern_match_startup");
		}
		if (pattern_set_and_confirm) {
			pattern_header.setText(R.string.draw_pattern);
		}
		if (pattern_match) {
			pattern_header.setText(R.string.draw_your_pattern);
		}
		initializeButtons();
	}

	public void onPatternCellAdded(List<Cell> pattern) {
	}

	/**
	 * With rows and columns counted from 0, cells (0,0),(0,1),(1,1),(2,2) become "1259"; fewer
	 * than four cells give "", which handlePattern treats as too short.
	 */
	public void onPatternDetected(List<Cell> pattern) {
		String myPattern = generatePatternString(pattern);
		handlePattern(myPattern);
	}

	private void handlePattern(String myPattern) {
		Utils utls = new Utils();

		// A non-empty string means at least four cells were drawn.
		if (myPattern.length() > 0) {
			if (pattern_match) {
				String stored_pattern = utls.getPref(getContext(), "patter_lock", "");
				// The stored preference holds the value from Utils.convetToMD5, so the drawing is
				// passed through the same function before comparing.
				if (stored_pattern.equals(Utils.convetToMD5(myPattern))) {
					btn_cancel.setEnabled(true);
					btn_continue.setEnabled(true);
					btn_continue.setTextColor(Utils.getColor("#ffffff"));
					pattern_header.setTextColor(Color.WHITE);
					pattern_header.setText(R.string.pattern_confirmed);
					// In set mode a correct match only enables the buttons and does not log in.
					if (!pattern_set_and_confirm)
						DoLogin();
				} else {
					patternView.setDrawingColor(DrawingColor.RED);
					pattern_header.setTextColor(Color.RED);
					pattern_header.setText(getString(R.string.sorrry_try_again));

					SharedPreferences sharedPrefSettings = getSharedPreferences(Constants.SHARED_PREF_SETTINGS, 0);
					boolean isWatchdogserviceEnabled=sharedPrefSettings.getBoolean(Constants.SETTING_IS_WATCH_LOG_SERVICE_ENABLE,false);
					// Counts failures only while the setting is on and the device has a camera.
					// With thirdEyeCount 3, the third failure makes passwordEnterCount 3 > 2, so
					// CameraView opens with request code 999 and the count returns to 0.
					if(isWatchdogserviceEnabled && getPackageManager().hasSystemFeature(PackageManager.FEATURE_CAMERA))
					{
						passwordEnterCount++;
						if (passwordEnterCount > thirdEyeCount - 1) {
							Intent i = new Intent(this, CameraView.class);
							i.putExtra("applicationame", getPackageName());
							i.putExtra("locktype", Constants.LOCK_TYPE_PATTERN);
							isNavigated = true;
							startActivityForResult(i, 999);
							passwordEnterCount = 0;
						}
					}
					
					
					
					Handler h = new Handler();
					h.postDelayed(mHandleConfirmPattern, 1000);
				}
			} else {
				setLockPattern(myPattern);
			}
		} else {
			patternView.setDrawingColor(DrawingColor.RED);
			pattern_header.setTextColor(Color.RED);
			pattern_header.setText(getString(R.string.patternlock_limit_info));
			// During the confirm step a too-short redraw shows the shorter retry message instead.
			if (temp_pattern != null && temp_pattern.length() > 0) {
				pattern_header.setText(getString(R.string.try_again));
				onConfirm_error = true;
			}

			btn_cancel.setEnabled(true);
			btn_continue.setEnabled(false);
			btn_continue.setTextColor(Utils.getColor("#bbbbbb"));
			Handler h = new Handler();
			h.postDelayed(mHandleConfirmPattern, 1000);
		}
	}

	/**
	 * First call records the drawing in temp_pattern and locks the view until Continue; the next
	 * call compares the redraw with it and on a match enables Confirm, otherwise shows an error
	 * and clears after one second.
	 */
	private void setLockPattern(String myPattern) {
		Utils utls = new Utils();
		String stored_lock = utls.getPref(getContext(), "patter_lock", "");
		if (temp_pattern != null) {
			if (temp_pattern.equals(myPattern)) {
				onConfirm_error = false;
				pattern_header.setTextColor(Color.WHITE);
				pattern_header.setText(R.string.pattern_confirmed);
				patternView.setEnabled(false);
				btn_cancel.setEnabled(true);
				btn_continue.setEnabled(true);				
				btn_continue.setTextColor(Utils.getColor("#ffffff"));
			} else {
				patternView.setDrawingColor(DrawingColor.RED);
				pattern_header.setTextColor(Color.RED);
				pattern_header.setText(getText(R.string.sorrry_try_again));
				onConfirm_error = true;
				btn_cancel.setEnabled(true);
				btn_continue.setEnabled(false);				
				btn_continue.setTextColor(Utils.getColor("#bbbbbb"));
				Handler h = new Handler();
				h.postDelayed(mHandleConfirmPattern, 1000);
			}
		} else {
			temp_pattern = myPattern;
			pattern_header.setTextColor(Color.WHITE);
			pattern_header.setText(R.string.pattern_recorded);
			patternView.setEnabled(false);
			initializeButtons();
		}
	}

	private String generatePatternString(List<Cell> pattern) {
		String myPattern = "";
		Iterator<Cell> itr = pattern.iterator();
		while (itr.hasNext()) {
			Cell cell = itr.next();
			// Each cell gives row*3 + column + 1; for example row 1, column 2 gives 3 + 3 = 6.
			myPattern += String.valueOf((cell.getRow() * 3) + (cell.getColumn() + 1));
		}

		if (myPattern.length() >= 4) {
			Log.d("Pattern", "" + myPattern.length());
		} else {
			myPattern = "";
		}

		return myPattern;
	}

	private boolean onConfirm_error = false;

	/**
	 * Uses the button tag to tell Cancel, which closes the screen, from Retry, which drops
	 * temp_pattern and starts the set flow over. Every path but Cancel rebuilds the buttons.
	 */
	private OnClickListener onCancelListener = new OnClickListener() {
		public void onClick(View v) {
			patternView.setEnabled(true);
			if (pattern_set_and_confirm) {
				if (v.getTag().equals(getText(R.string.btn_cancel).toString())) {
					finish();
					onConfirm_error = false;
					return;
				} else if (v.getTag().equals(getText(R.string.btn_retry).toString())) {
					pattern_header.setTextColor(Color.WHITE);
					pattern_header.setText(R.string.draw_pattern);
					patternView.clearPattern();
					temp_pattern = null;
				}
			}
			onConfirm_error = false;
			initializeButtons();
		}

	};

	/**
	 * Labels and tags come from string resources so the click listeners can compare tags; no
	 * recorded pattern gives Cancel and a disabled Continue, a recorded one gives Retry and an
	 * enabled Continue.
	 */
	private void initializeButtons() {
		Utils utls = new Utils();
		if (temp_pattern == null) {
			btn_cancel.setText(getText(R.string.btn_cancel));
			btn_cancel.setTag(getText(R.string.btn_cancel));
			btn_continue.setText(getText(R.string.btn_continue));
			btn_continue.setTag(getText(R.string.btn_continue));
			btn_continue.setEnabled(false);
			btn_continue.setTextColor(Utils.getColor("#bbbbbb"));
			btn_continue.setSelected(false);
		} else if (temp_pattern != null) {
			btn_cancel.setText(getText(R.string.btn_retry));
			btn_cancel.setTag(getText(R.string.btn_retry));
			btn_continue.setText(getText(R.string.btn_continue));
			btn_continue.setTag(getText(R.string.btn_continue));
			btn_continue.setEnabled(true);
			btn_continue.setTextColor(Utils.getColor("#ffffff"));
			btn_continue.setSelected(true);
		} else if (pattern_match) {
			btn_cancel.setText(getText(R.string.btn_cancel));
			btn_cancel.setTag(getText(R.string.btn_cancel));
			btn_continue.setText(getText(R.string.btn_continue));
			btn_continue.setTag(getText(R.string.btn_continue));
			btn_continue.setEnabled(false);
			btn_continue.setTextColor(Utils.getColor("#bbbbbb"));
			btn_continue.setSelected(false);
		}
		// Listeners are attached again on every call, so the buttons keep working after
		// relabeling.
		btn_cancel.setOnClickListener(onCancelListener);
		btn_continue.setOnClickListener(onContinuelistener);
	}

	/**
	 * Continue moves from the first drawing to the redraw step and relabels the buttons Cancel and
	 * Confirm; Confirm stays disabled until setLockPattern sees a matching redraw.
	 */
	private OnClickListener onContinuelistener = new OnClickListener() {
		public void onClick(View v) {
			patternView.setEnabled(true);
			
			Utils utls = new Utils();
			if (temp_pattern != null && v.getTag().equals(getText(R.string.btn_continue).toString())) {
				pattern_header.setTextColor(Color.WHITE);
				pattern_header.setText(R.string.re_draw_pattern);
				patternView.clearPattern();
				btn_cancel.setText(getText(R.string.btn_cancel));
				btn_cancel.setTag(getText(R.string.btn_cancel));
				btn_continue.setText(getText(R.string.btn_confirm));
				btn_continue.setTag(getText(R.string.btn_confirm));
				btn_cancel.setEnabled(true);
				btn_continue.setEnabled(false);
				btn_continue.setTextColor(Utils.getColor("#bbbbbb"));
			} else if (temp_pattern != null && v.getTag().equals(getText(R.string.btn_confirm).toString())) {
				// Multi-password callers receive the hashed pattern and its type through the
				// result instead of having it saved here.
				if(isMultiPassword){
					Intent intent=new Intent();
					intent.putExtra("password", Utils.convetToMD5(temp_pattern) );
					intent.putExtra("passwordType", Constants.LOCK_TYPE_PATTERN);
					setResult(RESULT_OK, intent);					
                    finish();					
				}else{
					if(isChangePassword)
						sharedPrefSettings.edit().putString("userType", "unlimitedapp").commit();
					// Saves the hashed pattern and records pattern as the lock type before logging
					// in.
					utls.setPref(getContext(), "patter_lock", Utils.convetToMD5(temp_pattern));
					SharedPreferences sharedperf=getSharedPreferences(Constants.SHARED_PREF_SETTINGS, Context.MODE_PRIVATE);
					sharedperf.edit().putString(Constants.LOCK_TYPE,Constants.LOCK_TYPE_PATTERN).commit();
					DoLogin();
				} 
			} else if (pattern_match) {
				DoLogin();
			}
		}

	};

	/**
	 * Set mode records privacy_confirmation, closes and shows a toast. Otherwise a worker thread
	 * with its own Looper opens the app's main screen, turns off the service for the widget and
	 * goes home, or marks the blocked package as passed for the lock service.
	 */
	public void DoLogin() {
		Utils utls = new Utils();
		if (pattern_set_and_confirm) {
			utls.setPref(getContext(), "privacy_confirmation", true);
			finish();
			Utils.showToast(getContext(), getString(R.string.pattern_set));
		} else {

			new Thread() {
				public void run() {
					// Prepares a Looper on this thread so the Handler made below has a queue to
					// post to.
					Looper.prepare();
					try {
						if (isSelfApplication) {
							isNavigated = true;
							startActivity(new Intent(getContext(),FragmentContainerActivity.class).setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP));
						} else if (isWidget) {
							SharedPreferences sharedPref = getContext().getSharedPreferences(Constants.SHARED_PREF_SETTINGS, 0);
							sharedPref.edit().putBoolean(Constants.SETTINGS_SERVICE_ENABLED, false).commit();
							utls.stopChecking(getContext());
							utls.updateWidgetButton(getContext(), false);

							Intent intent = new Intent();
							intent.setAction(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_HOME).addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
							startActivity(intent);
							finish();
						} else {
							isNavigated = true;
							SharedPreferences sharedPref = getSharedPreferences(Constants.SHARED_PREF_SETTINGS, 0);
							sharedPref.edit().putBoolean(Constants.SHOULD_DISPLAY_LOCK_SCREEN, false).commit();
							// Stores the open time for the blocked package, then broadcasts
							// ACTION_APPLICATION_PASSED naming it.
							DatabaseManager.updateLastOpenTimeOfLockedApplicationHavingPackgeName(getContext(),getIntent().getStringExtra(BlockedPackageName));

							sendBroadcast(new Intent().setAction(ACTION_APPLICATION_PASSED).putExtra(EXTRA_PACKAGE_NAME,
									getIntent().getStringExtra(BlockedPackageName)));

							finish();
							String a = getIntent().getStringExtra(BlockedPackageName);
							// Static LockService fields are set so the service sees that this
							// package was just unlocked.
							LockService.passwordenterbyuserconfirmflag = true;
							LockService.lastRunningPackageName = a;
						}
						finish();
					} catch (Exception e) {
						e.printStackTrace();
					}
					// Queues a quit and then enters the loop, which runs that quit at once and
					// lets the thread end.
					new Handler().post(new Runnable() {
						@Override
						public void run() {
							Looper.myLooper().quit();
						}
					});
					Looper.loop();
				}
			}.start();

		}
	}

	private Context getContext() {
		return this;
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
	}

	/**
	 * Outside set mode the Cancel and Continue buttons and their separator are hidden.
	 */
	private void updateVisiblityOfForget() {
		View seprator = findViewById(R.id.button_seprator);
		Utils utls = new Utils();
		if (!pattern_set_and_confirm) {
			if (utls.getPref(getContext(), "recovery_confirmation", -1) == -1 || utls.getPref(getContext(), "recovery_confirmation", -1) == 2) {
				btn_cancel.setVisibility(View.GONE);
				btn_continue.setVisibility(View.GONE);
				seprator.setVisibility(View.GONE);
			} else {
				btn_cancel.setVisibility(View.GONE);
				btn_continue.setVisibility(View.GONE);
				seprator.setVisibility(View.GONE);
			}
		}
	}

	@Override
	public void onBackPressed() {
		// Set mode closes the screen; in match mode, protecting this app also just closes, other
		// cases go to the home screen first. With neither mode set, back does nothing.
		if (pattern_set_and_confirm) {
			finish();
		} else if (pattern_match) {
			if (isSelfApplication) {
				finish();
			} else {
				Intent intent = new Intent();
				intent.setAction(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_HOME).addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
				startActivity(intent);
				finish();
			}

		}

	}

	@Override
	public boolean onKeyDown(final int keyCode, KeyEvent event) {
		this.keyCode = keyCode;
		return super.onKeyDown(keyCode, event);
	}

	@Override
	public boolean dispatchKeyEvent(KeyEvent event) {
		// Only the key-up of back is taken here; the key-down still passes to onKeyDown, so
		// keyCode already holds KEYCODE_BACK when onStop runs.
		if (event.getKeyCode() == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_UP) {
			onBackPressed();
			return true;
		}
		return super.dispatchKeyEvent(event);
	}
}
