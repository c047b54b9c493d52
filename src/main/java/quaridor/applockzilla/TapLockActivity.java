/*
 * Shows a pad of four tap zones, each adding one digit from 1 to 4 to a typed sequence, and uses
 * that sequence either to unlock the app itself or a widget toggle, or to record a new tap
 * password in two steps. onCreate reads the screen mode from the intent extras and loads the
 * stored hash; initializeUserInterfaceAndFontSettings wires the zones and buttons.
 * checkPasswordMatch runs after every tap in unlock modes, while the continue listener handles
 * retries, set-and-confirm, and the camera launch after repeated failures. The isNavigated and
 * keyCode fields decide in onStop whether leaving the screen finishes it, and with which result.
 */
package quaridor.applockzilla;

import quaridor.applockzilla.utils.Constants;
import quaridor.applockzilla.utils.Debugger;
import quaridor.applockzilla.utils.ForgotPasswordWrapper;
import quaridor.applockzilla.utils.ForgotPasswordWrapper.ForgotPasswordListner;
import quaridor.applockzilla.utils.Utils;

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
import android.text.TextUtils;
import android.util.Log;
import android.view.Display;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnTouchListener;
import android.view.Window;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import java.io.File;
import java.util.ArrayList;

public class TapLockActivity extends Activity {
	SharedPreferences sharedPrefSettings;

	/**
	 * Set from the screen type extra. When neither this nor isWidget is true, the screen runs in
	 * set-password mode.
	 */
	boolean isSelfApplication = false;
	boolean isWidget = false;
	/**
	 * Holds the digits typed so far, one character per tap. It has no length limit, is hashed as a
	 * whole, and is reset to "" after every failed check and after the first entry in set mode.
	 */
	String enteredPasswordString = "";
	/**
	 * MD5 of the first entry in set mode. While it is empty, the next continue press records a
	 * first entry; once it is set, the press is a confirmation.
	 */
	String tempPasswordString = "";
	/**
	 * The stored hash compared against in unlock modes. It stays "" in set mode.
	 */
	String originalPasswordString = "";
	/**
	 * Number of failed attempts that triggers the camera screen. It falls back to 3 when the
	 * preference is absent.
	 */
	int thirdEyeCount = 3;
	public int passwordEnterCount = 0;
	Button firstButton, secondButton, thirdButton, fourthButton;
	LinearLayout lockPatternLinearLayout;
	private TextView titleTextView;
	private Button btn_cancel;
	private Button btn_continue;
	RelativeLayout titleLayout;
	LinearLayout iconLinearLayout;
	ImageButton helpButton;
	/**
	 * Last key code seen by onKeyDown. onStop reads it to tell a back press apart from other ways
	 * of leaving.
	 */
	int keyCode = 0;
	/**
	 * Set to true before starting another screen for a result, so the onStop that follows does not
	 * treat leaving as a home press. onActivityResult clears it again.
	 */
	boolean isNavigated = false;
	boolean isMultiPassword = false;
	boolean visible=true;
	/**
	 * After a recovery dialog succeeds, opens the set-password screen and finishes this one, so
	 * the user picks a new password.
	 */
	ForgotPasswordListner forgotPasswordListner = new ForgotPasswordListner() {

		@Override
		public void onSuccess() {
			Intent intent = new Intent(getContext(),
					LockScreenActivitySetPassword.class);
			intent.putExtra(Constants.PASSWORD_SCREEN_TYPE,
					Constants.PASSWORD_SCREEN_TYPE_SET_PASSWORD);
			intent.putExtra("isDialog", false);
			startActivity(intent);
			finish();
		}
	};
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_taplock_layout);

		sharedPrefSettings = getSharedPreferences(
				Constants.SHARED_PREF_SETTINGS, Context.MODE_PRIVATE);
		// Read before the flag is cleared below, so the FAQ intent built in the help listener
		// still carries true on the very first launch.
		final boolean isfirstTimeTap = sharedPrefSettings.getBoolean(
				Constants.SETTINGS_FIRSTTIME_TAP, true);

		helpButton = (ImageButton) findViewById(R.id.helpButton1);

		helpButton.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {

				ArrayList<String> Questionlist = new ArrayList<String>();
				Questionlist.add(getResources().getString(
						R.string.what_is_taplock_que));
				Questionlist.add(getResources().getString(
						R.string.how_taplock_works_que));
				ArrayList<String> Answerlist = new ArrayList<String>();
				Answerlist.add(getResources().getString(
						R.string.what_is_taplock_ans));
				Answerlist.add(getResources().getString(
						R.string.how_taplock_works_ans));
				// Keeps onStop from finishing this screen while the FAQ screen covers it.
				isNavigated = true;
				Intent intent = new Intent(getContext(),
						FAQquestionActivity.class);
				intent.putExtra("QuestionObjects", Questionlist);
				intent.putExtra("AnswerObjects", Answerlist);
				intent.putExtra("FAQScreenName", getString(R.string.tap_lock));
				intent.putExtra("isFirstTime", isfirstTimeTap);
				startActivityForResult(intent, Constants.START_ACTIVITY_FOR_RESULT);
			}
		});

		Bundle extras = getIntent().getExtras();
		if (extras != null) {
			String screenType = extras
					.getString(Constants.PASSWORD_SCREEN_TYPE);
			if (screenType != null) {
				if (screenType
						.equalsIgnoreCase(Constants.PASSWORD_SCREEN_TYPE_PROTECT_SELF_APPLICATION)) {
					isSelfApplication = true;
					helpButton.setVisibility(View.GONE);

				} else if (screenType
						.equalsIgnoreCase(Constants.PASSWORD_SCREEN_TYPE_WIDGET)) {
					isWidget = true;
					helpButton.setVisibility(View.GONE);

				}
			}
			
			// When true, a confirmed new password is returned to the caller instead of being
			// saved.
			isMultiPassword = extras.getBoolean("isMultiPassword", false);
		}
		
		// The flag is committed before performClick, so the FAQ opens on its own only once.
		if (isfirstTimeTap) {
			sharedPrefSettings.edit()
					.putBoolean(Constants.SETTINGS_FIRSTTIME_TAP, false)
					.commit();
			helpButton.performClick();
		}
		// Both unlock modes read the same key. The literal is used only when nothing has been
		// stored.
		if (isSelfApplication) {
			originalPasswordString = sharedPrefSettings.getString(
					Constants.SETTINGS_TAP_PASSWORD, "2134");
		}
		if (isWidget) {
			originalPasswordString = sharedPrefSettings.getString(
					Constants.SETTINGS_TAP_PASSWORD, "2134");
		}
		thirdEyeCount = sharedPrefSettings.getInt(
				Constants.SETTING_THIRD_EYE_ATTEMPT_COUNT, 3);

		// Must run before the lines below, because btn_continue, titleLayout and iconLinearLayout
		// are assigned inside it.
		initializeUserInterfaceAndFontSettings();
		if (isSelfApplication || isWidget) {
			btn_continue.setText(getString(R.string.btn_retry));
			titleLayout.setVisibility(View.GONE);
			iconLinearLayout.setVisibility(View.VISIBLE);
			TextView applicationNameTextView = (TextView) findViewById(R.id.applicationNameTextView);
			Utils.setFontStyleWhitneyMedium(getContext(),
					applicationNameTextView, -1);
		} else {
			titleLayout.setVisibility(View.VISIBLE);
			iconLinearLayout.setVisibility(View.GONE);
		}

	}

	@Override
	protected void onResume() {
		super.onResume();
		// Failure counting starts over each time the screen becomes visible again.
		passwordEnterCount = 0;
	}

	private void initializeUserInterfaceAndFontSettings() {

		titleTextView = (TextView) findViewById(R.id.titleTextView);
		Utils.setFontStyleWhitneySemiBold(getContext(), titleTextView, -1);

		btn_cancel = (Button) findViewById(R.id.pattern_cancel);
		Utils.setFontStyleWhitneyMedium(getContext(), btn_cancel, -1);

		btn_continue = (Button) findViewById(R.id.pattern_ok);
		Utils.setFontStyleWhitneyMedium(getContext(), btn_continue, -1);

		btn_cancel.setOnClickListener(onClickCancel);
		btn_continue.setOnClickListener(onClickContinue);

		firstButton = (Button) findViewById(R.id.firstLayout);
		secondButton = (Button) findViewById(R.id.secondLayout);
		thirdButton = (Button) findViewById(R.id.thirdLayout);
		fourthButton = (Button) findViewById(R.id.fourthLayout);
		lockPatternLinearLayout = (LinearLayout) findViewById(R.id.lockPatternLinearLayout);
		titleLayout = (RelativeLayout) findViewById(R.id.titleLayout);
		iconLinearLayout = (LinearLayout) findViewById(R.id.iconLinearLayout);
		
		boolean isBackGroundEnabled = sharedPrefSettings.getBoolean(
				Constants.IS_BACKGROUND_ENABLED, false);
		String path = sharedPrefSettings.getString(
				Constants.ENABLED_BACKGROUND_PATH, "");
		// The path is "" when no background has been chosen; the exists() check below guards that
		// case.
		File file = new File(path);

		Bundle extras = getIntent().getExtras();
		boolean checkBackground = false;
		if(extras != null){
		 checkBackground = extras.getBoolean(Constants.CHECK_BACKGROUND,false);
		}
		// The image is applied only if the preference is on, the file exists, and the caller asked
		// for it through CHECK_BACKGROUND.
		if(isBackGroundEnabled && file.exists() && checkBackground){
			setBackground(path);
		}

		LinearLayout relativeLayout =(LinearLayout) findViewById(R.id.rhythmLinearLayout);
		
		// Circle that is shown and animated at the touched position
		int px = (int) (90 * getContext().getResources().getDisplayMetrics().density);
		// The circle is 90 dp converted to pixels; at a density of 2.0, px is 180.
		final View view = new View(this);
		view.setBackgroundResource(R.drawable.circle);
		
        // One params object is shared by all four touch listeners, each of which rewrites its
        // margins before showing the circle.
        final LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(px,px);
        params.setMargins(10, 0, 0, 0);
        view.setLayoutParams(params);

		relativeLayout.addView(view);
		view.setVisibility(View.VISIBLE);
		// The view ends up GONE and appears only on ACTION_DOWN.
		view.setVisibility(View.GONE);
		
		// The preference to hide the circle takes effect only when protecting the app itself; in
		// every other mode the circle is shown.
		visible = sharedPrefSettings.getBoolean(Constants.TAP_VISIBLE_SETTING, true);
		if (!isSelfApplication)
			visible = true;
		
		firstButton.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				enteredPasswordString = enteredPasswordString + "1";
				Log.d("AAA", enteredPasswordString + " ");

				// In unlock modes, a match unlocks at once without pressing continue. In set mode
				// this call does nothing.
				checkPasswordMatch();
			}
		});
		
		// A single animation instance is shared by all four zones.
		final Animation zoom = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.zoom);
		
		// Returning false lets the click listener still run, so a tap both shows the circle and
		// adds a digit.
		firstButton.setOnTouchListener(new OnTouchListener() {
			
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				if(visible) {
					if(event.getAction() == MotionEvent.ACTION_DOWN) {
						Log.d("TTT", " DOWN " + event.getX() +" " + event.getY() + "  " + view.getWidth());
						
						// Centres the circle on the touch point. For a touch at (100, 60) with px
						// 180, the top margin is -30 and the left margin is 10.
						params.topMargin=(int) event.getY() - px/2;
						params.leftMargin=(int) event.getX() - px/2;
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
		
		secondButton.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				enteredPasswordString = enteredPasswordString + "2";
				checkPasswordMatch();
			}
		});
		
		secondButton.setOnTouchListener(new OnTouchListener() {
			
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				if(visible) {
					if(event.getAction() == MotionEvent.ACTION_DOWN) {
						Log.d("TTT", " DOWN " + event.getX() +" " + event.getY());
						
						params.topMargin=(int) event.getY() - px/2;
						// Adds the button width so the button-local x lands one button-width to
						// the right in the parent's coordinates.
						params.leftMargin=(int) event.getX() - px / 2 + secondButton.getWidth();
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

		thirdButton.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				enteredPasswordString = enteredPasswordString + "3";
				checkPasswordMatch();
			}
		});
		
		thirdButton.setOnTouchListener(new OnTouchListener() {
			
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				if(visible) {
					if(event.getAction() == MotionEvent.ACTION_DOWN) {
						Log.d("TTT", " DOWN " + event.getX() +" " + event.getY());
						
						// Adds the button height, shifting the circle down by one row.
						params.topMargin=(int) event.getY() - px/2 + thirdButton.getHeight();
						params.leftMargin=(int) event.getX() - px/2;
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

		fourthButton.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				enteredPasswordString = enteredPasswordString + "4";
				checkPasswordMatch();
			}
		});
		
		fourthButton.setOnTouchListener(new OnTouchListener() {
			
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				if(visible) {
					if(event.getAction() == MotionEvent.ACTION_DOWN) {
						Log.d("TTT", " DOWN " + event.getX() +" " + event.getY());
						
						// Adds both height and width, placing the circle one row down and one
						// column right.
						params.topMargin=(int) event.getY() - px / 2 + fourthButton.getHeight();
						params.leftMargin=(int) event.getX() - px / 2 + fourthButton.getWidth();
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

		// The forgot-password button is offered only when protecting the app itself.
		if (isSelfApplication) {
			Button forgotPasswordButton = (Button) findViewById(R.id.forgotPasswordButton);
			Utils.setFontStyleWhitneySemiBold(getContext(),
					forgotPasswordButton, -1);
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
	 * Scales the chosen image toward the display size, sets it as the pad background, and gives
	 * the buttons and header translucent backgrounds so the image shows through.
	 */
	private void setBackground(String path){
		Display mDisplay = getWindowManager().getDefaultDisplay();
		int width = mDisplay.getWidth();
		int height = mDisplay.getHeight();

		
		Log.d("ssss",width + " "+ height);
		Bitmap bitmap = Utils.ShrinkBitmap(path, width, height);
		BitmapDrawable bdrawable = new BitmapDrawable(bitmap);
		// View.setBackground exists from API 16 onward; older releases use setBackgroundDrawable.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
			lockPatternLinearLayout.setBackground(bdrawable);
			btn_cancel.setBackground(getResources().getDrawable(R.drawable.btn_gradiant_trans));
			btn_continue.setBackground(getResources().getDrawable(R.drawable.btn_gradiant_trans));
		} else {
			lockPatternLinearLayout.setBackgroundDrawable(bdrawable);
			btn_cancel.setBackgroundDrawable(getResources().getDrawable(R.drawable.btn_gradiant_trans));
			btn_continue.setBackgroundDrawable(getResources().getDrawable(R.drawable.btn_gradiant_trans));
		}
		
		
		iconLinearLayout.setBackgroundColor(getResources().getColor(R.color.black_trans));
		Button forgotPasswordButton = (Button) findViewById(R.id.forgotPasswordButton);
		forgotPasswordButton
				.setBackgroundColor(getResources().getColor(R.color.darker_gray_trans));
	}

	OnClickListener onClickCancel = new OnClickListener() {
		@Override
		public void onClick(View v) {
			// Finishes without setting a result.
			finish();
		}
	};

	OnClickListener onClickContinue = new OnClickListener() {

		@Override
		public void onClick(View v) {
			if (isSelfApplication) {
				// The typed digits are hashed and compared case-insensitively with the stored hex
				// hash.
				if (Utils.convetToMD5(enteredPasswordString).equalsIgnoreCase(
						originalPasswordString)) {
					startActivity(new Intent(getContext(),
							FragmentContainerActivity.class)
							.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP));
					finish();
				} else {
					// Cleared so the next attempt starts from an empty sequence.
					enteredPasswordString = "";
					titleTextView.setTextColor(Color.RED);
					titleTextView.setText(getText(R.string.sorrry_try_again));

					boolean isWatchdogserviceEnabled = sharedPrefSettings
							.getBoolean(
									Constants.SETTING_IS_WATCH_LOG_SERVICE_ENABLE,
									false);
					// Failures are counted only when the watchdog setting is on and the device
					// reports a camera.
					if (isWatchdogserviceEnabled
							&& getPackageManager()
									.hasSystemFeature(
											PackageManager.FEATURE_CAMERA)) {

						passwordEnterCount++;

						// With thirdEyeCount 3, the third failure makes the count 3, which is
						// greater than 2, so the camera screen opens and the count restarts at 0.
						if (passwordEnterCount > thirdEyeCount - 1) {
							Intent i = new Intent(TapLockActivity.this,
									CameraView.class);
							i.putExtra("applicationame", getPackageName());
							i.putExtra("locktype", Constants.LOCK_TYPE_TAP);
							isNavigated = true;
							// Request code 999 is matched in onActivityResult, which clears
							// isNavigated when the camera screen returns.
							startActivityForResult(i, 999);
							passwordEnterCount=0;
						}

					}
					Handler h = new Handler();
					// The red error title reverts after one second through mHandleConfirmPattern.
					h.postDelayed(mHandleConfirmPattern, 1000);
				}
			} else if (isWidget) {
				if (Utils.convetToMD5(enteredPasswordString).equalsIgnoreCase(
						originalPasswordString)) {
					onWidgetSuccess();
				} else {
					enteredPasswordString = "";
					titleTextView.setTextColor(Color.RED);
					titleTextView.setText(getText(R.string.sorrry_try_again));

					Handler h = new Handler();
					h.postDelayed(mHandleConfirmPattern, 1000);
				}
			} else {

				Log.d("AAA", enteredPasswordString + "--" + tempPasswordString);
				if (TextUtils.isEmpty(tempPasswordString)) {

					// Help is hidden once set-up starts, so the FAQ cannot interrupt the two-step
					// entry.
					helpButton.setVisibility(View.GONE);

					// Keeps only the hash of the first entry and clears the typed digits for the
					// confirmation pass.
					tempPasswordString = Utils
							.convetToMD5(enteredPasswordString);
					btn_continue
							.setText(TapLockActivity.this
									.getText(R.string.btn_confirm));

					enteredPasswordString = "";
					titleTextView.setText(getString(R.string.confirm_tap_lock));

				} else {
					if (Utils.convetToMD5(enteredPasswordString)
							.equalsIgnoreCase(tempPasswordString)) {
						
						// In multi-password mode, the hash and lock type go back to the caller and
						// nothing is saved here.
						if(isMultiPassword){
							Intent intent = new Intent();
							intent.putExtra("password", Utils.convetToMD5(enteredPasswordString));
							intent.putExtra("passwordType", Constants.LOCK_TYPE_TAP);
							setResult(Activity.RESULT_OK, intent);
							finish();
						}
						else {
							SharedPreferences sharedPrefSettings = getSharedPreferences(
									Constants.SHARED_PREF_SETTINGS, Context.MODE_PRIVATE);
	
							// The lock type and the hash are saved in two separate commits.
							sharedPrefSettings.edit()
									.putString(Constants.LOCK_TYPE, Constants.LOCK_TYPE_TAP)
									.commit();
	
							sharedPrefSettings
									.edit()
									.putString(Constants.SETTINGS_TAP_PASSWORD,
											Utils.convetToMD5(enteredPasswordString))
									.commit();
	
							finish();
							Utils.showToast(getContext(),
									getString(R.string.tap_pattern_set_sucessfully));
						}

					} else {

						// tempPasswordString is kept, so after a mismatch only the confirmation
						// step is repeated.
						enteredPasswordString = "";
						titleTextView.setTextColor(Color.RED);
						titleTextView
								.setText(getText(R.string.sorrry_try_again));

						Handler h = new Handler();
						h.postDelayed(mHandleConfirmPattern, 1000);
					}
				}

			}
		}
	};
	
	/**
	 * Restores the title in white with the confirm prompt. It is posted after every failed
	 * attempt, whatever the mode.
	 */
	private Runnable mHandleConfirmPattern = new Runnable() {
		public void run() {
			titleTextView.setTextColor(Color.WHITE);
			titleTextView
					.setText(getString(R.string.confirm_tap_lock));
		}
	};

	/**
	 * Reads the chosen recovery type and opens the matching dialog. The listener is registered
	 * first so that success reaches forgotPasswordListner. An unrecognised type does nothing.
	 */
	protected void onForgotPassword() {

		SharedPreferences sharedPref = getSharedPreferences(
				Constants.SHARED_PREF_SETTINGS, 0);
		String typeOfReset = sharedPref.getString(
				Constants.FORGOT_PASSWORD_RECOVERY_TYPE,
				Constants.FORGOT_PASSWORD_RECOVERY_TYPE_NONE);

		if (typeOfReset
				.equalsIgnoreCase(Constants.FORGOT_PASSWORD_RECOVERY_TYPE_NONE)) {
			Utils.showToast(getContext(), "No Reset Method set");
		} else if (typeOfReset
				.equalsIgnoreCase(Constants.FORGOT_PASSWORD_RECOVERY_TYPE_EMAIL)) {
			Utils.showToast(getContext(), getString(R.string.email_authentication));
			ForgotPasswordWrapper.setForgotPasswordListener(forgotPasswordListner);
			ForgotPasswordWrapper.showEmailAuthenticationDialog(getContext(), false);
		} else if (typeOfReset
				.equalsIgnoreCase(Constants.FORGOT_PASSWORD_RECOVERY_TYPE_QUESTION_ANSWER)) {
			Utils.showToast(
					getContext(),
					getString(R.string.question_answer));
			ForgotPasswordWrapper.setForgotPasswordListener(forgotPasswordListner);
			ForgotPasswordWrapper.showQuestionAnswerDialog(getContext(), false);
		}

	}

	/**
	 * Returns the activity itself, used where anonymous listeners need a Context.
	 */
	private Context getContext() {
		return this;
	}

	/**
	 * Called after each tap. Only a match acts; mismatches stay silent until continue is pressed.
	 */
	private void checkPasswordMatch() {
		if (isSelfApplication) {
			if (Utils.convetToMD5(enteredPasswordString).equalsIgnoreCase(
					originalPasswordString)) {
				startActivity(new Intent(getContext(),
						FragmentContainerActivity.class).setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP));
				finish();
			} 
		} else if (isWidget) {
			if (Utils.convetToMD5(enteredPasswordString).equalsIgnoreCase(
					originalPasswordString)) {
				onWidgetSuccess();
			} 
		}
	}

	/**
	 * Turns off the service flag, stops checking, updates the widget button to off, then sends the
	 * user to the home screen and finishes.
	 */
	private void onWidgetSuccess() {

		SharedPreferences sharedPref = getContext().getSharedPreferences(
				Constants.SHARED_PREF_SETTINGS, 0);
		sharedPref.edit()
				.putBoolean(Constants.SETTINGS_SERVICE_ENABLED, false)
				.commit();

		Utils utls = new Utils();
		utls.stopChecking(getContext());
		utls.updateWidgetButton(getContext(), false);
		Intent intent = new Intent();
		intent.setAction(Intent.ACTION_MAIN)
				.addCategory(Intent.CATEGORY_HOME)
				.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);

		startActivity(intent);
		finish();

	}

	/**
	 * Handles three cases. After a back press, it finishes with a cancelled result. While another
	 * screen was opened from here, it keeps this one alive. Otherwise it treats the stop as a home
	 * press.
	 */
	@Override
	protected void onStop() {

		Debugger.logE("tap" + " " + " onStop");

		super.onStop();

		if (isNavigated || keyCode == KeyEvent.KEYCODE_BACK) {
			if (keyCode == KeyEvent.KEYCODE_BACK) {
				Debugger.logD("tap" + " " + "back button pressed");
				Intent intent = new Intent();
				setResult(Activity.RESULT_CANCELED, intent);
				finish();
			}
		} else {
			Debugger.logD("tap" + " " + " Home button pressed");
			// While the email recovery dialog is open, the screen is left alone so the dialog can
			// complete.
			if (!ForgotPasswordWrapper.isEmailDialogOpen){
				// Flags that the lock screen must be shown again, then finishes with an ok result.
				sharedPrefSettings
				.edit()
				.putBoolean(Constants.SHOULD_DISPLAY_LOCK_SCREEN,
						true)
				.commit();
				Intent intent = new Intent();
				setResult(Activity.RESULT_OK, intent);
				finish();
			}
		}
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		Debugger.logD("onKeyDown");
		// The back key's ACTION_DOWN reaches here through super.dispatchKeyEvent, so keyCode is
		// already BACK when the matching ACTION_UP calls onBackPressed.
		this.keyCode = keyCode;

		return super.onKeyDown(keyCode, event);
	}

	@Override
	public boolean dispatchKeyEvent(KeyEvent event) {
		Debugger.logD("dispatchKeyEvent");
		// Only the release of the back key is consumed here; all other events take the normal
		// route.
		if (event.getKeyCode() == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_UP) {
			Debugger.logD("onBackPressed");
			onBackPressed();
			return true;
		}
		return super.dispatchKeyEvent(event);
	}
	

	@Override
	protected void onActivityResult(final int requestCode, final int resultCode, final Intent data) {
		Debugger.logE("tap" + " " + "Yatta got result " + resultCode
				+ " " + requestCode+ " "+data);
		// START_ACTIVITY_FOR_RESULT comes from the FAQ screen. A non-ok result from it leaves
		// isNavigated set.
		switch (requestCode) {
		case Constants.START_ACTIVITY_FOR_RESULT:

			if (resultCode == RESULT_OK) {
				// A TYPE extra cancels and closes this screen.
				if (data != null && data.hasExtra("TYPE")) {
					Debugger.logD("Profile"
							+ " " + "time sched" + " " + "cancel");
					Intent intent = new Intent();
					setResult(Activity.RESULT_CANCELED, intent);
					finish();
				
				} else if (data != null && data.hasExtra("EDIT")) {
					Debugger.logE("profile"
							+ " " + "time sched" + " " + " receive data edit");
					// An EDIT extra keeps this screen open and lets onStop treat later exits
					// normally again.
					isNavigated = false;
					
				} else {
					// Any other ok result from the FAQ closes this screen with an ok result.
					Intent intent = new Intent();
					Debugger.logE("profile"
							+ " " + "time sched" + " " + " send data "+111);
					setResult(Activity.RESULT_OK, intent);
					finish();
				}
			}
			break;
		case 999:
			// The camera screen has returned, so the next stop counts as leaving again.
			isNavigated = false;
			break;
		}

	}
}
