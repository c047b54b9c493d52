/*
 * Runs a lock screen whose secret is a rhythm: the press length of each tap on a touch area, plus
 * the total time from first press to last release. It has three modes. Setting a new rhythm takes
 * a record pass and a confirm pass. Unlocking the app itself and unlocking from the widget both
 * compare taps with a rhythm stored as JSON in the settings preferences. The touch listener fills
 * enteredTimes, startTime and endTime. checkRhythm compares them with a reference list, called
 * after every release in the unlock modes and from the continue button in all modes. onStop,
 * onKeyDown and isNavigated together decide whether leaving the screen finishes it with RESULT_OK
 * or RESULT_CANCELED.
 */
package quaridor.applockzilla.rhythm;

import quaridor.applockzilla.CameraView;
import quaridor.applockzilla.FAQquestionActivity;
import quaridor.applockzilla.FragmentContainerActivity;
import quaridor.applockzilla.LockScreenActivitySetPassword;
import quaridor.applockzilla.R;
import quaridor.applockzilla.utils.Constants;
import quaridor.applockzilla.utils.Debugger;
import quaridor.applockzilla.utils.ForgotPasswordWrapper;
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
import android.util.Log;
import android.view.Display;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnTouchListener;
import android.view.Window;
import android.view.animation.Animation;
import android.view.animation.Animation.AnimationListener;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.LinearLayout.LayoutParams;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.gson.Gson;

import java.io.File;
import java.util.ArrayList;

public class RhythmLockActivity extends Activity {

	/**
	 * Set from the PASSWORD_SCREEN_TYPE extra in onCreate. When this and isWidget are both false,
	 * the screen records a new rhythm instead of checking one.
	 */
	boolean isSelfApplication = false;
	boolean isWidget = false;
	/**
	 * Failed self-app attempts allowed before the camera screen opens. Read from settings with a
	 * default of 3.
	 */
	int thirdEyeCount = 3;
	/**
	 * Counts failed continue presses while the watchdog setting and a camera are both present.
	 * Reset in onResume and after each camera launch.
	 */
	public int passwordEnterCount = 0;
	/**
	 * Last key seen by onKeyDown, used by onStop to tell a back press from leaving by other means.
	 */
	int keyCode = 0;
	/**
	 * True while this activity has opened the FAQ or camera screen itself, so onStop does not
	 * treat that as the user leaving.
	 */
	boolean isNavigated = false;
	boolean isMultiPassword = false;
	ImageButton helpButton;
	LinearLayout iconLinearLayout;
	/**
	 * Press durations in milliseconds for the current attempt, one entry per ACTION_UP.
	 */
	ArrayList<Double> enteredTimes;
	/**
	 * Reference rhythm for the unlock modes, parsed from the stored JSON.
	 */
	ArrayList<Double> originalPasswordTimes;
	/**
	 * First-pass rhythm in set mode. It stays empty until continue is pressed with at least one
	 * tap recorded, so continue with no taps keeps the screen in its first stage.
	 */
	ArrayList<Double> tempTimes;
	/**
	 * Wall-clock time of the first press of an attempt. Zero means no press yet, and the failure
	 * paths reset it to zero.
	 */
	long startTime = 0;
	long endTime = 0;
	/**
	 * Reference total duration in milliseconds. It comes from settings in self-app mode and from
	 * the first pass in set mode, and stays zero in widget mode, where checkRhythm then skips the
	 * total check.
	 */
	long tempTotalTime = 0;
	int apiLevel = 0;
	SharedPreferences sharedPrefSettings;
	/**
	 * Whether a circle is drawn under the finger. Only self-app mode honours the stored setting;
	 * the other modes force it on.
	 */
	boolean visible = true;

	/**
	 * Reads the mode extras before initializeUserInterfaceAndFontSettings runs, because that
	 * method uses isSelfApplication to decide visibility and whether to show the forgot-password
	 * button. btn_continue is only usable after that call.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_rhythmlock_activity);
		enteredTimes = new ArrayList<Double>();
		originalPasswordTimes = new ArrayList<Double>();
		tempTimes = new ArrayList<Double>();
		apiLevel = Build.VERSION.SDK_INT;
		sharedPrefSettings = getSharedPreferences(Constants.SHARED_PREF_SETTINGS, 0);
		// Passed to the FAQ screen as isFirstTime, and also used below to open the FAQ
		// automatically on first use.
		final boolean isfirstTimeRhythm = sharedPrefSettings.getBoolean(Constants.SETTINGS_FIRSTTIME_RHYTHM, true);
		helpButton = (ImageButton) findViewById(R.id.helpButton1);
		iconLinearLayout = (LinearLayout) findViewById(R.id.iconLinearLayout);
		helpButton.setOnClickListener(new OnClickListener() {
			public void onClick(View v) {
				ArrayList<String> Questionlist = new ArrayList<String>();
				Questionlist.add((getResources()
						.getString(R.string.what_is_rhythmlock_que)));
				Questionlist.add((getResources()
						.getString(R.string.how_rhythmlock_works_que)));
				ArrayList<String> Answerlist = new ArrayList<String>();
				Answerlist.add((getResources()
						.getString(R.string.what_is_rhythmlock_ans)));
				Answerlist.add((getResources()
						.getString(R.string.how_rhythmlock_works_ans)));
				// Stops onStop from finishing this screen while the FAQ is in front.
				isNavigated = true;
				Intent intent = new Intent(getContext(),
						FAQquestionActivity.class);
				intent.putExtra("QuestionObjects", Questionlist);
				intent.putExtra("AnswerObjects", Answerlist);
				intent.putExtra("FAQScreenName",
						getString(R.string.rhythm_lock));
				intent.putExtra("isFirstTime", isfirstTimeRhythm);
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
			// Set mode returns the confirmed rhythm to the caller instead of saving it when this
			// extra is true.
			isMultiPassword = extras.getBoolean("isMultiPassword", false);
		}

		// The flag is written as false before the automatic click, so the FAQ opens by itself only
		// once.
		if (isfirstTimeRhythm) {

			sharedPrefSettings.edit()
					.putBoolean(Constants.SETTINGS_FIRSTTIME_RHYTHM, false)
					.commit();
			helpButton.performClick();
		}
		if (isSelfApplication) {

			String json = sharedPrefSettings.getString(
					Constants.SETTINGS_RHYTHM_PASSWORD, "");
			Log.d("JJJ", json.length() + " ");
			Gson gson = new Gson();
			originalPasswordTimes.clear();
			// Gson maps JSON numbers in a raw list to Double, which matches the element type that
			// checkRhythm reads.
			originalPasswordTimes = gson.fromJson(json, ArrayList.class);
			Log.d("JJJ", originalPasswordTimes.size() + " ");
			// Total duration saved together with the rhythm in set mode. Widget mode does not load
			// it.
			tempTotalTime = sharedPrefSettings.getLong(
					Constants.SETTINGS_RHYTHM_PASSWORD_TIME, 0);

		}
		if (isWidget) {
			String json = sharedPrefSettings.getString(
					Constants.SETTINGS_RHYTHM_PASSWORD, "");
			Log.d("JJJ", json.length() + " ");
			Gson gson = new Gson();
			originalPasswordTimes.clear();
			originalPasswordTimes = gson.fromJson(json, ArrayList.class);
			Log.d("JJJ", originalPasswordTimes.size() + " ");
		}
		// Read after the mode checks. Only the self-app failure path uses it.
		thirdEyeCount = sharedPrefSettings.getInt(
				Constants.SETTING_THIRD_EYE_ATTEMPT_COUNT, 3);
		initializeUserInterfaceAndFontSettings();

		RelativeLayout titleLayout = (RelativeLayout) findViewById(R.id.titleLayout);
		// Both unlock modes hide the title bar, show the icon row, and relabel continue as Retry.
		if (isSelfApplication || isWidget) {
			titleLayout.setVisibility(View.GONE);
			iconLinearLayout.setVisibility(View.VISIBLE);

			TextView applicationNameTextView = (TextView) findViewById(R.id.applicationNameTextView);
			Utils.setFontStyleWhitneyMedium(getContext(),
					applicationNameTextView, -1);
			btn_continue.setText("Retry");
		} else {
			titleLayout.setVisibility(View.VISIBLE);
			iconLinearLayout.setVisibility(View.GONE);
		}
	}

	/**
	 * A new visit to the screen starts the camera-trigger count from zero.
	 */
	@Override
	protected void onResume() {
		super.onResume();
		passwordEnterCount = 0;
	}

	View view1;
	View view2;
	View view3;
	View view4;
	LinearLayout rhythmLinearLayout;
	LinearLayout progressLayout;

	/**
	 * Finds the views and wires the buttons. It then builds the touch circle, the background and
	 * the four-step progress animation, and sets the touch listener that records each press.
	 */
	private void initializeUserInterfaceAndFontSettings() {
		this.titleTextView = (TextView) findViewById(R.id.titleTextView);
		Utils.setFontStyleWhitneySemiBold(getContext(), this.titleTextView, -1);

		rhythmLinearLayout = (LinearLayout) findViewById(R.id.rhythmLinearLayout);
		view1 = findViewById(R.id.view1);
		view2 = findViewById(R.id.view2);
		view3 = findViewById(R.id.view3);
		view4 = findViewById(R.id.view4);
		progressLayout = (LinearLayout) findViewById(R.id.viewlayout);
		btn_cancel = (Button) findViewById(R.id.pattern_ok);
		Utils.setFontStyleWhitneyMedium(getContext(), btn_cancel, -1);
		btn_continue = (Button) findViewById(R.id.pattern_cancel);
		Utils.setFontStyleWhitneyMedium(getContext(), btn_continue, -1);
		btn_cancel.setOnClickListener(onClickCancel);
		btn_continue.setOnClickListener(onClickContinue);

		// Circle size of 90 density-independent pixels in real pixels. For example, density 2
		// gives 180 px.
		final int px = (int) (90 * getContext().getResources()
				.getDisplayMetrics().density);
		// Circle drawn under the finger. It is added once here, kept hidden, and only moved and
		// shown on each press.
		final View view = new View(this);
		view.setBackgroundResource(R.drawable.circle);
		final LayoutParams params = new LayoutParams(px, px);
		params.setMargins(10, 0, 0, 0);
		view.setLayoutParams(params);
		rhythmLinearLayout.addView(view);
		view.setVisibility(View.VISIBLE);
		view.setVisibility(View.GONE);

		// This reads isSelfApplication, so onCreate must set it before calling this method.
		visible = sharedPrefSettings.getBoolean(
				Constants.RHYTHM_VISIBLE_SETTING,
				true);

		if (isSelfApplication == false) {
			visible = true;
		}

		// Background code
		boolean isBackGroundEnabled = sharedPrefSettings.getBoolean(
				Constants.IS_BACKGROUND_ENABLED,
				false);
		String path = sharedPrefSettings.getString(
				Constants.ENABLED_BACKGROUND_PATH, "");
		File file = new File(path);
		boolean checkBackground = false;
		Bundle extras = getIntent().getExtras();
		if (extras != null) {
			checkBackground = extras.getBoolean(Constants.CHECK_BACKGROUND, false);
		}
		// A custom background is applied only if it is enabled in settings, its file exists, and
		// the launching intent asks for it.
		if (isBackGroundEnabled && file.exists() && checkBackground) {
			setBackground(path);
		}

		// On API 10 and lower the whole progress container is hidden. On newer levels only the
		// four step views are hidden.
		if (apiLevel <= 10) {
			progressLayout.setVisibility(View.INVISIBLE);
		} else {
			view1.setVisibility(View.INVISIBLE);
			view2.setVisibility(View.INVISIBLE);
			view3.setVisibility(View.INVISIBLE);
			view4.setVisibility(View.INVISIBLE);
		}
		final Animation animation = AnimationUtils.loadAnimation(
				getApplicationContext(), R.anim.zoom);

		final Animation rightProgress1 = AnimationUtils.loadAnimation(
				getApplicationContext(), R.anim.rightprogress);
		final Animation rightProgress2 = AnimationUtils.loadAnimation(
				getApplicationContext(), R.anim.rightprogress);
		final Animation rightProgress3 = AnimationUtils.loadAnimation(
				getApplicationContext(), R.anim.rightprogress);
		final Animation rightProgress4 = AnimationUtils.loadAnimation(
				getApplicationContext(), R.anim.rightprogress);
		// The four animations form a loop. Each start shows its view, each end starts the next
		// step, and the end of step four hides all four views and restarts step one, so the
		// indicator cycles for as long as the finger is down.
		rightProgress1.setAnimationListener(new AnimationListener() {

			@Override
			public void onAnimationStart(Animation animation) {
				Log.d("start", "animation");
				view1.setVisibility(View.VISIBLE);
			}

			@Override
			public void onAnimationRepeat(Animation animation) {

			}

			@Override
			public void onAnimationEnd(Animation animation) {
				// Each link continues only while its view is not GONE, so hiding the views on
				// ACTION_UP is what stops the loop.
				if (view1.getVisibility() != View.GONE) {
					Log.d("end", "animation");
					view2.startAnimation(rightProgress2);
				}

			}
		});
		rightProgress2.setAnimationListener(new AnimationListener() {

			@Override
			public void onAnimationStart(Animation animation) {
				view2.setVisibility(View.VISIBLE);
			}

			@Override
			public void onAnimationRepeat(Animation animation) {

			}

			@Override
			public void onAnimationEnd(Animation animation) {
				if (view2.getVisibility() != View.GONE)
					view3.startAnimation(rightProgress3);

			}
		});
		rightProgress3.setAnimationListener(new AnimationListener() {

			@Override
			public void onAnimationStart(Animation animation) {
				view3.setVisibility(View.VISIBLE);
			}

			@Override
			public void onAnimationRepeat(Animation animation) {

			}

			@Override
			public void onAnimationEnd(Animation animation) {
				if (view3.getVisibility() != View.GONE)
					view4.startAnimation(rightProgress4);

			}
		});
		rightProgress4.setAnimationListener(new AnimationListener() {

			@Override
			public void onAnimationStart(Animation animation) {
				view4.setVisibility(View.VISIBLE);
			}

			@Override
			public void onAnimationRepeat(Animation animation) {

			}

			@Override
			public void onAnimationEnd(Animation animation) {
				if (view4.getVisibility() != View.GONE) {
					view1.setVisibility(View.GONE);
					view2.setVisibility(View.GONE);
					view3.setVisibility(View.GONE);
					view4.setVisibility(View.GONE);
					view1.startAnimation(rightProgress1);
				}

			}
		});

		// Returning true for ACTION_DOWN keeps the rest of the gesture, including its ACTION_UP,
		// coming to this listener. Other actions return false.
		rhythmLinearLayout.setOnTouchListener(new OnTouchListener() {

			@SuppressLint("ClickableViewAccessibility")
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				boolean flag = true;
				// A press restarts the progress loop from step one and shows the circle at the
				// touch point.
				if (event.getAction() == MotionEvent.ACTION_DOWN) {

					if (apiLevel <= 10) {
						progressLayout.setVisibility(View.VISIBLE);
						view1.setVisibility(View.GONE);
						view2.setVisibility(View.GONE);
						view3.setVisibility(View.GONE);
						view4.setVisibility(View.GONE);
						view1.startAnimation(rightProgress1);
					} else {
						view1.setVisibility(View.GONE);
						view2.setVisibility(View.GONE);
						view3.setVisibility(View.GONE);
						view4.setVisibility(View.GONE);
						view1.startAnimation(rightProgress1);

					}

					// Centres the circle on the finger. With px 180 and a touch at (300, 400),
					// leftMargin becomes 210 and topMargin 310.
					if (visible) {
						params.topMargin = (int) event.getY() - px / 2;
						params.leftMargin = (int) event.getX() - px / 2;
						view.setLayoutParams(params);
						view.setVisibility(View.VISIBLE);
						view.startAnimation(animation);

					}

					// Only the first press of an attempt sets the start, so endTime minus
					// startTime spans the whole rhythm.
					if (startTime == 0) {
						startTime = System.currentTimeMillis();
					}
					flag = true;
				} else if (event.getAction() == MotionEvent.ACTION_UP) {
					// A release hides the circle and progress views and records how long this
					// press lasted.
					if (visible) {

						view.setVisibility(View.GONE);

						view.clearAnimation();
					}
					if (apiLevel <= 10) {
						progressLayout.setVisibility(View.GONE);
						view1.setVisibility(View.GONE);
						view2.setVisibility(View.GONE);
						view3.setVisibility(View.GONE);
						view4.setVisibility(View.GONE);
						view1.clearAnimation();
						view2.clearAnimation();
						view3.clearAnimation();
						view4.clearAnimation();
					} else {
						view1.setVisibility(View.GONE);
						view2.setVisibility(View.GONE);
						view3.setVisibility(View.GONE);
						view4.setVisibility(View.GONE);
						view1.clearAnimation();
						view2.clearAnimation();
						view3.clearAnimation();
						view4.clearAnimation();
					}
					// Down time to up time of this one gesture, in milliseconds. For example, a
					// press at 1000 and a release at 1450 records 450.0.
					Double eventDuration = (double) (event.getEventTime() - event
							.getDownTime());
					Log.d("TTT", " UP ");
					enteredTimes.add(eventDuration);

					endTime = System.currentTimeMillis();
				
					// In the unlock modes this unlocks as soon as the taps so far match. In set
					// mode it does nothing.
					checkPasswordMatch();
					flag = true;
				} else {
					flag = false;
				}
				return flag;
			}
		});
		// The forgot-password button is shown only when the screen guards the app itself.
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
	 * Scales the image at path to the display size and sets it as the screen background. It also
	 * switches the buttons and bars to translucent backgrounds so the image shows through.
	 */
	@SuppressWarnings("deprecation")
	private void setBackground(String path) {
		Display mDisplay = getWindowManager().getDefaultDisplay();
		int width = mDisplay.getWidth(); // deprecated
		int height = mDisplay.getHeight();

		Log.d("ssss", width + " " + height);
		Bitmap bitmap = Utils.ShrinkBitmap(path, width, height);
		BitmapDrawable bdrawable = new BitmapDrawable(bitmap);
		LinearLayout background = (LinearLayout) findViewById(R.id.gestureLinearlayout);

		// setBackground exists from API 16. Older levels use setBackgroundDrawable.
		if (Build.VERSION.SDK_INT >= 16) {
			background.setBackground(bdrawable);
			btn_cancel.setBackground(getResources().getDrawable(
					R.drawable.btn_gradiant_trans));
			btn_continue.setBackground(getResources().getDrawable(
					R.drawable.btn_gradiant_trans));
		} else {
			background.setBackgroundDrawable(bdrawable);
			btn_cancel.setBackgroundDrawable(getResources().getDrawable(
					R.drawable.btn_gradiant_trans));
			btn_continue.setBackgroundDrawable(getResources().getDrawable(
					R.drawable.btn_gradiant_trans));
		}

		iconLinearLayout.setBackgroundColor(getResources().getColor(
				R.color.black_trans));
		Button forgotPasswordButton = (Button) findViewById(R.id.forgotPasswordButton);
		forgotPasswordButton.setBackgroundColor(getResources().getColor(
				R.color.darker_gray_trans));
	}

	/**
	 * After a successful recovery, opens the set-password screen and closes this one.
	 */
	ForgotPasswordWrapper.ForgotPasswordListner forgotPasswordListner = new ForgotPasswordWrapper.ForgotPasswordListner() {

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

	/**
	 * Picks the recovery flow from the stored recovery type, which defaults to none. Email and
	 * question-answer register the listener before showing their dialog, so a success reaches the
	 * listener's onSuccess.
	 */
	protected void onForgotPassword() {
		SharedPreferences sharedPref = getSharedPreferences(
				Constants.SHARED_PREF_SETTINGS, 0);
		String typeOfReset = sharedPref.getString(
				Constants.FORGOT_PASSWORD_RECOVERY_TYPE,
				Constants.FORGOT_PASSWORD_RECOVERY_TYPE_NONE);
		if (typeOfReset.equalsIgnoreCase(Constants.FORGOT_PASSWORD_RECOVERY_TYPE_NONE)) {
			Utils.showToast(getContext(),
					getString(R.string.no_reset_method_set));
		} else if (typeOfReset
				.equalsIgnoreCase(Constants.FORGOT_PASSWORD_RECOVERY_TYPE_EMAIL)) {
			Utils.showToast(getContext(),
					getString(R.string.email_authentication));
			ForgotPasswordWrapper
					.setForgotPasswordListener(forgotPasswordListner);
			ForgotPasswordWrapper.showEmailAuthenticationDialog(getContext(),
					false);
		} else if (typeOfReset
				.equalsIgnoreCase(Constants.FORGOT_PASSWORD_RECOVERY_TYPE_QUESTION_ANSWER)) {
			Utils.showToast(getContext(), getString(R.string.question_answer));
			ForgotPasswordWrapper
					.setForgotPasswordListener(forgotPasswordListner);
			ForgotPasswordWrapper.showQuestionAnswerDialog(getContext(), false);
		}
	}

	private Context getContext() {
		return this;
	}

	private TextView titleTextView;
	private Button btn_cancel;
	private Button btn_continue;
	/**
	 * Closes the screen without a result being set here.
	 */
	View.OnClickListener onClickCancel = new View.OnClickListener() {

		public void onClick(View v) {
			finish();
		}
	};
	/**
	 * Handles continue and Retry in every mode. Unlock modes check against the stored rhythm. In
	 * set mode the first press stores the first pass and the second compares against it.
	 */
	View.OnClickListener onClickContinue = new View.OnClickListener() {

		@SuppressLint("NewApi")
		public void onClick(View v) {
			if (isSelfApplication) {
				if (checkRhythm(originalPasswordTimes, enteredTimes)) {
					startActivity(new Intent(getContext(),
							FragmentContainerActivity.class)
							.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP));
					finish();

				} else {
					// A failed attempt clears the timing state so the next press starts a new
					// attempt, shows the error title, and restores the title after one second.
					startTime = 0;
					endTime = 0;
					enteredTimes.clear();
					titleTextView.setTextColor(Color.RED);
					titleTextView.setText(getText(R.string.sorrry_try_again));
					boolean isWatchdogserviceEnabled = sharedPrefSettings
							.getBoolean(Constants.SETTING_IS_WATCH_LOG_SERVICE_ENABLE,false);
					if (isWatchdogserviceEnabled && getPackageManager()
							.hasSystemFeature(PackageManager.FEATURE_CAMERA)) {

						passwordEnterCount++;
						// Fires on the failure that brings the count to thirdEyeCount. With the
						// default of 3, the third failure opens the camera and the count starts
						// again.
						if (passwordEnterCount > thirdEyeCount - 1) {
							Intent i = new Intent(RhythmLockActivity.this,
									CameraView.class);
							i.putExtra("applicationame", getPackageName());
							i.putExtra("locktype",
									Constants.LOCK_TYPE_RHYTHM);
							// Keeps onStop from finishing this screen while the camera is open.
							// Result 999 clears the flag again.
							isNavigated = true;
							startActivityForResult(i, 999);
							passwordEnterCount = 0;
						}
					}
					Handler h = new Handler();
					h.postDelayed(mHandleConfirmPattern, 1000);
				}
			} else if (isWidget) {

				if (checkRhythm(originalPasswordTimes, enteredTimes)) {

					onWidgetSuccess();
				} else {
					startTime = 0;
					endTime = 0;
					enteredTimes.clear();
					titleTextView.setTextColor(Color.RED);
					titleTextView.setText(getText(R.string.sorrry_try_again));
					Handler h = new Handler();
					h.postDelayed(mHandleConfirmPattern, 1000);

				}
			} else if (tempTimes.size() == 0) {
				// First pass of set mode: keeps the taps and total time as the reference and
				// prepares for the confirm pass.
				helpButton.setVisibility(View.GONE);
				tempTimes.addAll(enteredTimes);

				enteredTimes.clear();

				btn_continue.setText(getString(R.string.btn_confirm));
				titleTextView.setText(getString(R.string.confirm_rhythm));

				// Total span of the first pass. From now on checkRhythm also checks the total
				// duration of the confirm pass.
				tempTotalTime = endTime - startTime;
				startTime = 0;
				endTime = 0;
			} else {
				// The confirm pass must match the first pass within the same tolerances as an
				// unlock.
				if (checkRhythm(tempTimes, enteredTimes)) {

					// Multi-password callers receive the rhythm as JSON in the result intent, and
					// nothing is written to settings.
					if (isMultiPassword) {
						Gson gson = new Gson();
						String json = gson.toJson(enteredTimes);
						Intent intent = new Intent();
						intent.putExtra("password", json);
						intent.putExtra("passwordType",
								Constants.LOCK_TYPE_RHYTHM);
						setResult(RESULT_OK, intent);
						finish();

					} else {
						// Saves the lock type, the rhythm JSON and its total span. Self-app mode
						// later reads the last two back in onCreate.
						SharedPreferences sharedPrefSettings = getSharedPreferences(
								Constants.SHARED_PREF_SETTINGS, 0);
						sharedPrefSettings
								.edit()
								.putString(Constants.LOCK_TYPE,
										Constants.LOCK_TYPE_RHYTHM).commit();
						Gson gson = new Gson();
						String json = gson.toJson(enteredTimes);
						Log.d("JJJ", json.length() + " ");
						sharedPrefSettings
								.edit()
								.putString(Constants.SETTINGS_RHYTHM_PASSWORD,
										json).commit();

						// The stored rhythm and total come from the confirm pass, not from the
						// first pass.
						long totalEnteredTime = endTime - startTime;
						sharedPrefSettings.edit()
								.putLong(Constants.SETTINGS_RHYTHM_PASSWORD_TIME,
										totalEnteredTime)
								.commit();
						finish();

						Utils.showToast(getContext(),
								getString(R.string.rhythm_lock_set_done));
					}
				}

				else {
					startTime = 0;
					endTime = 0;
					enteredTimes.clear();
					titleTextView.setTextColor(Color.RED);
					titleTextView.setText(getText(R.string.sorrry_try_again));
					Handler h = new Handler();
					h.postDelayed(mHandleConfirmPattern, 1000);
				}
			}
		}
	};
	/**
	 * Runs one second after a failure and puts the title back to the prompt for the current mode.
	 */
	private Runnable mHandleConfirmPattern = new Runnable() {
		public void run() {

			titleTextView.setTextColor(Color.WHITE);
			if (isWidget || isSelfApplication)
				titleTextView.setText(getString(R.string.enter_rhythm));
			else
				titleTextView.setText(getString(R.string.confirm_rhythm));
		}
	};

	/**
	 * A widget unlock turns the service setting off, stops checking, updates the widget button,
	 * and then goes to the home screen.
	 */
	private void onWidgetSuccess() {
		SharedPreferences sharedPref = getContext().getSharedPreferences(
				Constants.SHARED_PREF_SETTINGS, 0);
		sharedPref.edit().putBoolean(Constants.SETTINGS_SERVICE_ENABLED, false)
				.commit();
		Utils utls = new Utils();
		utls.stopChecking(getContext());
		utls.updateWidgetButton(getContext(), false);

		Intent intent = new Intent();
		intent.setAction(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_HOME)
				.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		startActivity(intent);
		finish();
	}

	/**
	 * Called after every release. It only acts on success, so a partial or wrong rhythm leaves the
	 * screen waiting for more taps or for Retry.
	 */
	private void checkPasswordMatch() {
		if (isSelfApplication) {
			if (checkRhythm(originalPasswordTimes, enteredTimes)) {
				startActivity(new Intent(getContext(),
						FragmentContainerActivity.class)
						.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP));
				finish();

			}
		} else if (isWidget) {
			if (checkRhythm(originalPasswordTimes, enteredTimes)) {
				onWidgetSuccess();
			}
		}
	}

	// Each tap and the whole rhythm must lie within a third of the stored duration.
	private boolean checkRhythm(ArrayList<Double> passwordTimes,
			ArrayList<Double> enteredTimes) {
		// Lists of different lengths never match. Two empty lists pass the tap loop.
		boolean isTrue = true;
		if (passwordTimes.size() == enteredTimes.size()) {
			for (int i = 0; i < enteredTimes.size(); i++) {

				Log.d("dfd", i + " ");
				Double t = enteredTimes.get(i);
				Double ot = passwordTimes.get(i);
				Log.d("FFF", i + " ");
				// Each tap may differ from the stored one by a third of the stored value. A stored
				// 600 ms tap accepts 400 to 800 ms, so 850 ms fails.
				Double var = ot / 3;
				Log.d("CHECK", i + " ");
				if ((ot - var <= t) && (t <= ot + var)) {

				} else {
					isTrue = false;
					break;
				}

			}
			// The total is checked only when a reference total exists, and its result is combined
			// with the per-tap result.
			if (tempTotalTime != 0) {
				Log.d("^^^", endTime + "  " + startTime);
				long totalEnteredTime = endTime - startTime;
				Log.d("***", "total time check");
				// The division is done in long arithmetic before the conversion. A total of 3001
				// ms gives 1000, so 2001 to 4001 ms is accepted.
				Double totalVar = (double) (tempTotalTime / 3);
				if ((tempTotalTime - totalVar <= totalEnteredTime)
						&& (totalEnteredTime <= tempTotalTime + totalVar)) {

				} else {
					isTrue = false;
				}
			}
			return isTrue;
		}

		return false;
	}

	/**
	 * Leaving without isNavigated set and without a back press counts as leaving the app. It flags
	 * the lock screen to show again and finishes with RESULT_OK, unless the email recovery dialog
	 * is open. A back press finishes with RESULT_CANCELED.
	 */
	@Override
	protected void onStop() {
		Debugger.logE("rhythm  onStop");
		super.onStop();
		if (!isNavigated && keyCode != KeyEvent.KEYCODE_BACK) {
			Debugger.logD("rhythm  Home button pressed");
			if (!ForgotPasswordWrapper.isEmailDialogOpen) {
				sharedPrefSettings
						.edit()
						.putBoolean(Constants.SHOULD_DISPLAY_LOCK_SCREEN, true)
						.commit();
				Intent intent = new Intent();
				setResult(RESULT_OK, intent);
				finish();
			}
		} else if (keyCode == KeyEvent.KEYCODE_BACK) {
			Debugger.logD("rhythm back button pressed");
			Intent intent = new Intent();
			setResult(RESULT_CANCELED, intent);
			finish();
		}

	}

	/**
	 * Records the key so onStop can tell how the screen was left.
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		this.keyCode = keyCode;
		return super.onKeyDown(keyCode, event);
	}

	@Override
	public boolean dispatchKeyEvent(KeyEvent event) {
		// onBackPressed is called once, on back key-up; key-down goes through normal dispatch, so
		// onKeyDown still runs and records the key.
		if (event.getKeyCode() == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_UP) {
			onBackPressed();
			return true;
		}

		return super.dispatchKeyEvent(event);
	}

	/**
	 * Handles the FAQ result. Only RESULT_OK is acted on: a TYPE extra cancels, an EDIT extra
	 * clears isNavigated so the screen stays, and anything else finishes with RESULT_OK.
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		Debugger.logE("rhythm Yatta got result " + resultCode + " "
				+ requestCode + " " + data);
		switch (requestCode) {
		case Constants.START_ACTIVITY_FOR_RESULT: {
			if (resultCode == RESULT_OK) {
				if (data != null && data.hasExtra("TYPE")) {
					Debugger.logD("Profile time sched cancel");
					Intent intent = new Intent();
					setResult(RESULT_CANCELED, intent);
					finish();
				} else if (data != null && data.hasExtra("EDIT")) {
					Debugger.logE("profile time sched  receive data edit");
					// Clearing the flag means a later home press is treated as leaving again. When
					// the FAQ returns something other than RESULT_OK, the flag stays set.
					isNavigated = false;
				} else {
					Intent intent = new Intent();
					Debugger.logE("profile time sched  send data 111");
					setResult(RESULT_OK, intent);
					finish();
				}
			}
			break;
		}
		// Back from the camera capture: onStop treats a home press as one again.
		case 999: {
			isNavigated = false;
			break;
		}
		}
	}

}
