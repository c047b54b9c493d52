/*
 * Lets the user choose how a forgotten password can be recovered: not at all, by an email address,
 * or by a question and answer. On creation it reads the saved choice and recovery fields from the
 * settings preferences, fills the inputs and marks the matching option. Taps on the three option
 * buttons only change the in-memory recoveryType and which inputs are visible; nothing is stored
 * until the save button validates the inputs and commits them. onPause uses isNavigated and the
 * last key code recorded by onKeyDown to choose between flagging the lock screen, going to the
 * dashboard or cancelling.
 */
package quaridor.applockzilla;

import quaridor.applockzilla.servicesandreceivers.DeviceAdmin;
import quaridor.applockzilla.utils.Constants;
import quaridor.applockzilla.utils.DeviceDetails;
import quaridor.applockzilla.utils.Utils;

import android.app.Activity;
import android.app.admin.DevicePolicyManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Patterns;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.TextView;
import android.widget.Toast;

public class ForgotPasswordTypeSelectionActivity extends Activity {

	Button noneButton, emailAuthButton, queAnsButton, saveButton;
	SharedPreferences sharedPref = null;
	/**
	 * Currently marked option; it is overwritten from preferences during onCreate and then by each
	 * option tap, and onSave reads it to choose which fields to validate and store.
	 */
	String recoveryType = "";
	EditText emailEditText, questionEditText, answerEditText;
	/**
	 * Account address looked up on the device; it is used as the email hint and as the value saved
	 * when the email field is left empty.
	 */
	String tmp_email;;
	/**
	 * Last key code seen by onKeyDown; onPause compares it with KEYCODE_BACK to tell a back press
	 * from other ways of leaving.
	 */
	int keyCode = 0;
	/**
	 * Cleared on every resume; while false, a pause not caused by back marks the lock screen for
	 * display and closes this screen.
	 */
	boolean isNavigated = false;
	/**
	 * Taken from the recovery_option_from_lock_screen extra; when true, leaving after a save or a
	 * back press opens FragmentContainerActivity instead of only returning to the caller.
	 */
	boolean isOpenedFromLockedScreen = false;

	Utils utls = new Utils();
	/**
	 * Taken from the isAdvanceProtection extra; it only changes the title and description texts.
	 */
	boolean isAdvanceProtection = false;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_forgot_password_type_selection);
		sharedPref = getSharedPreferences(Constants.SHARED_PREF_SETTINGS,
				Context.MODE_PRIVATE);
		// The extra must be read before the view setup below, because the title and description
		// texts are chosen from isAdvanceProtection.
		Bundle bundle = getIntent().getExtras();
		if (bundle != null) {
			isAdvanceProtection = bundle.getBoolean("isAdvanceProtection",
					false);
		}
		initializeUserInterfaceAndFontSettings();
		// Runs second because it styles the button and field references assigned by the previous
		// call; in the other order they would still be null.
		intializingAllOtherViews();
	}

	private Context getContext() {
		return this;
	}

	@Override
	protected void onResume() {
		super.onResume();
		isNavigated = false;
	}

	@Override
	protected void onPause() {
		super.onPause();
		// Any pause not caused by back, such as the home key, sets SHOULD_DISPLAY_LOCK_SCREEN and
		// closes the screen with RESULT_OK. keyCode starts at 0, so a pause before any key press
		// takes this branch. This branch also runs after onSave finishes the screen, since that
		// path changes neither isNavigated nor keyCode.
		if ((!isNavigated) && (keyCode != KeyEvent.KEYCODE_BACK)) {
			sharedPref.edit().putBoolean(Constants.SHOULD_DISPLAY_LOCK_SCREEN, true)
					.commit();
			Intent returnIntent = new Intent();
			setResult(Activity.RESULT_OK, returnIntent);
			finish();
		} else if (keyCode == KeyEvent.KEYCODE_BACK) {
			if (isOpenedFromLockedScreen) {
				startDashboardActivity();
			} else {
				Intent returnIntent = new Intent();
				setResult(Activity.RESULT_CANCELED, returnIntent);
				finish();
			}
		}
	}

	@Override
	protected void onStop() {
		super.onStop();
	}

	private void initializeUserInterfaceAndFontSettings() {
		initializingTitleBar();
		// Read before the buttons are wired, so onSave and onPause can later choose between the
		// dashboard and a plain finish.
		isOpenedFromLockedScreen = getIntent().getBooleanExtra(
				"recovery_option_from_lock_screen", false);
		noneButton = (Button) findViewById(R.id.noneButton);
		emailAuthButton = (Button) findViewById(R.id.emailAuthButton);
		queAnsButton = (Button) findViewById(R.id.queAnsButton);
		saveButton = (Button) findViewById(R.id.saveButton);

		emailEditText = (EditText) findViewById(R.id.emailEditText);
		questionEditText = (EditText) findViewById(R.id.questionEditText);
		answerEditText = (EditText) findViewById(R.id.answerEditText);

		noneButton.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				onRecoveryNone();
			}
		});
		emailAuthButton.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				onRecoveryEmail();
			}
		});
		queAnsButton.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				onRecoveryQuestionAnswer();
			}
		});
		saveButton.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				onSave();
			}
		});

		// Called last, once every button and field reference above is assigned, since it fills and
		// toggles them.
		setAppropriateViewAccordingToRecoveryType();
	}

	private void initializingTitleBar() {
		TextView titleTextView = (TextView) findViewById(R.id.titleTextView);
		titleTextView.setText(getString(R.string.reset_password));
		titleTextView.setPadding(1, 0, 0, 0);
		// The reset title set just above is replaced when the screen was opened for advanced
		// protection.
		if (isAdvanceProtection) {
			titleTextView.setText(getString(R.string.recovery_password));
		}
		Utils.setFontStyleWhitneySemiBold(getContext(), titleTextView, -1);
		titleTextView.setTextColor(getResources().getColor(
				R.color.title_reset_password_color));

		ImageButton rightNavigationBarButton = (ImageButton) findViewById(R.id.rightNavigationBarButton);
		rightNavigationBarButton.setVisibility(View.GONE);
	}

	private void intializingAllOtherViews() {
		TextView descriptionTextView = (TextView) findViewById(R.id.descriptionTextView);
		Utils.setFontStyleWhitneyMedium(getContext(), descriptionTextView, 16);
		Utils.setFontStyleWhitneyMedium(getContext(), noneButton, 16);
		Utils.setFontStyleWhitneyMedium(getContext(), emailAuthButton, 16);
		Utils.setFontStyleWhitneyMedium(getContext(), queAnsButton, 16);

		Utils.setFontStyleWhitneyMedium(getContext(), emailEditText, 16);
		Utils.setFontStyleWhitneyMedium(getContext(), questionEditText, 16);
		Utils.setFontStyleWhitneyMedium(getContext(), answerEditText, 16);

		Utils.setFontStyleWhitneySemiBold(getContext(), saveButton, 20);
		descriptionTextView.setTextColor(getResources().getColor(R.color.description_reset_password_color));
		saveButton.setTextColor(getResources().getColor(R.color.save_button_reset_password));
		descriptionTextView.setText(getString(R.string.reset_password_desc_first));
		if (isAdvanceProtection) {
			descriptionTextView.setText(getString(R.string.recovery_password_desc));
		}
	}

	private void setAppropriateViewAccordingToRecoveryType() {
		// The saved type defaults to the none constant when no choice was stored yet; the stored
		// email, question and answer default to empty text.
		recoveryType = sharedPref.getString(Constants.FORGOT_PASSWORD_RECOVERY_TYPE,
				Constants.FORGOT_PASSWORD_RECOVERY_TYPE_NONE);
		String email = sharedPref.getString(Constants.RECOVERY_EMAIL, "");
		String question = sharedPref.getString(Constants.RECOVERY_QUESTION, "");
		String answer = sharedPref.getString(Constants.RECOVERY_ANSWER, "");
		emailEditText.setText(email);

		// The device address is only looked up from API level 5; below that tmp_email stays null,
		// which TextUtils.isEmpty in onSave accepts.
		if (android.os.Build.VERSION.SDK_INT >= 5) {
			tmp_email = DeviceDetails.getEmailIDGmail(getContext());
			// The hint is set only when the lookup returned something other than the "No Email-ID"
			// text, compared ignoring case.
			if (!tmp_email.equalsIgnoreCase("No Email-ID")) {
				emailEditText.setHint(tmp_email);
			}
		}

		questionEditText.setText(question);
		answerEditText.setText(answer);
		// An unrecognised stored value gets the same display as none.
		if (recoveryType
				.equalsIgnoreCase(Constants.FORGOT_PASSWORD_RECOVERY_TYPE_NONE)) {
			setViewAccordingToRecoveryTypeNone();
		} else if (recoveryType
				.equalsIgnoreCase(Constants.FORGOT_PASSWORD_RECOVERY_TYPE_EMAIL)) {
			setViewAccordingToRecoveryTypeEmail();
		} else if (recoveryType
				.equalsIgnoreCase(Constants.FORGOT_PASSWORD_RECOVERY_TYPE_QUESTION_ANSWER)) {
			setViewAccordingToRecoveryTypeQuestionAnswer();
		} else {
			setViewAccordingToRecoveryTypeNone();
		}
	}

	/**
	 * Each of the three view setters puts the check drawable on the right of exactly one option,
	 * clears it from the other two and shows only the inputs that option needs; text typed into a
	 * hidden input is kept.
	 */
	private void setViewAccordingToRecoveryTypeNone() {
		noneButton.setCompoundDrawablesWithIntrinsicBounds(null, null,
				getResources().getDrawable(R.drawable.selected_right), null);
		emailAuthButton.setCompoundDrawablesWithIntrinsicBounds(null, null,
				null, null);
		queAnsButton.setCompoundDrawablesWithIntrinsicBounds(null, null,
				null, null);

		emailEditText.setVisibility(View.GONE);
		questionEditText.setVisibility(View.GONE);
		answerEditText.setVisibility(View.GONE);
	}

	private void setViewAccordingToRecoveryTypeEmail() {
		emailAuthButton.setCompoundDrawablesWithIntrinsicBounds(null, null,
				getResources().getDrawable(R.drawable.selected_right), null);
		noneButton.setCompoundDrawablesWithIntrinsicBounds(null, null, null,
				null);
		queAnsButton.setCompoundDrawablesWithIntrinsicBounds(null, null,
				null, null);

		emailEditText.setVisibility(View.VISIBLE);
		questionEditText.setVisibility(View.GONE);
		answerEditText.setVisibility(View.GONE);
	}

	private void setViewAccordingToRecoveryTypeQuestionAnswer() {
		queAnsButton.setCompoundDrawablesWithIntrinsicBounds(null,
				null, getResources()
						.getDrawable(R.drawable.selected_right), null);
		emailAuthButton.setCompoundDrawablesWithIntrinsicBounds(null, null,
				null, null);
		noneButton.setCompoundDrawablesWithIntrinsicBounds(null, null, null,
				null);

		emailEditText.setVisibility(View.GONE);
		questionEditText.setVisibility(View.VISIBLE);
		answerEditText.setVisibility(View.VISIBLE);
	}

	protected void onRecoveryNone() {
		// While this app's DeviceAdmin component is active, choosing no recovery is refused with a
		// toast, and recoveryType and the display stay as they were.
		DevicePolicyManager mDPM = (DevicePolicyManager) getSystemService(Context.DEVICE_POLICY_SERVICE);
		ComponentName mAdminName = new ComponentName(getContext(),DeviceAdmin.class);
		if(mDPM.isAdminActive(mAdminName)){
			Toast.makeText(getContext(), getString(R.string.on_recovery_none), Toast.LENGTH_LONG).show();
		}
		else{
		recoveryType = Constants.FORGOT_PASSWORD_RECOVERY_TYPE_NONE;
		setViewAccordingToRecoveryTypeNone();
		}
	}

	protected void onRecoveryEmail() {
		// Only the in-memory choice and the display change here; the preferences are written by
		// onSave.
		recoveryType = Constants.FORGOT_PASSWORD_RECOVERY_TYPE_EMAIL;
		setViewAccordingToRecoveryTypeEmail();
	}

	protected void onRecoveryQuestionAnswer() {
		recoveryType = Constants.FORGOT_PASSWORD_RECOVERY_TYPE_QUESTION_ANSWER;
		setViewAccordingToRecoveryTypeQuestionAnswer();
	}

	protected void onSave() {
		// Each branch writes its fields only after its checks pass; a failed check shows a toast
		// and leaves the screen open with nothing stored.
		if (recoveryType
				.equalsIgnoreCase(Constants.FORGOT_PASSWORD_RECOVERY_TYPE_NONE)) {
			sharedPref.edit()
					.putString(Constants.FORGOT_PASSWORD_RECOVERY_TYPE,
							Constants.FORGOT_PASSWORD_RECOVERY_TYPE_NONE)
					.commit();
			if (isOpenedFromLockedScreen) {
				startDashboardActivity();
			} else {
				finish();
			}
		} else if (recoveryType
				.equalsIgnoreCase(Constants.FORGOT_PASSWORD_RECOVERY_TYPE_EMAIL)) {
			// Example: with the field empty and tmp_email holding a device address, that address
			// is validated and saved; with text in the field, the typed text is used even if it
			// differs from the hint.
			String email = emailEditText.getText().toString();

			if (TextUtils.isEmpty(email) && !TextUtils.isEmpty(tmp_email)) {
				email = tmp_email;
			}

			// isValidString runs first so an empty entry gets the missing-address message; only
			// text that passes it is matched against the email pattern.
			if (!utls.isValidString(email)) {
				Utils.showToast(getContext(), getString(R.string.enter_email_add));
			} else if (!isValidEmail(email)) {
				Utils.showToast(getContext(), getString(R.string.enter_email_add_error));
			} else {
				// The type and the address are committed in two separate edits, the type first.
				sharedPref
						.edit()
						.putString(Constants.FORGOT_PASSWORD_RECOVERY_TYPE,
								Constants.FORGOT_PASSWORD_RECOVERY_TYPE_EMAIL)
						.commit();
				sharedPref.edit().putString(Constants.RECOVERY_EMAIL, email)
						.commit();
				if (isOpenedFromLockedScreen) {
					startDashboardActivity();
				} else {
					finish();
				}
			}
		} else if (recoveryType
				.equalsIgnoreCase(Constants.FORGOT_PASSWORD_RECOVERY_TYPE_QUESTION_ANSWER)) {
			// The question is checked before the answer is read, so an empty question produces
			// only the question message.
			String question = questionEditText.getText().toString();
			if (!utls.isValidString(question)) {
				Utils.showToast(getContext(), getString(R.string.enter_que));
			} else {
				String answer = answerEditText.getText().toString();
				if (!utls.isValidString(answer)) {
					Utils.showToast(getContext(), getString(R.string.enter_ans));
				} else {
					sharedPref
							.edit()
							.putString(
									Constants.FORGOT_PASSWORD_RECOVERY_TYPE,
									Constants.FORGOT_PASSWORD_RECOVERY_TYPE_QUESTION_ANSWER)
							.commit();
					sharedPref.edit()
							.putString(Constants.RECOVERY_QUESTION, question)
							.commit();
					sharedPref.edit()
							.putString(Constants.RECOVERY_ANSWER, answer)
							.commit();
					if (isOpenedFromLockedScreen) {
						startDashboardActivity();
					} else {
						finish();
					}
				}
			}
		} else {
			// Reached only when recoveryType holds none of the three constants; none is then
			// saved.
			sharedPref.edit()
					.putString(Constants.FORGOT_PASSWORD_RECOVERY_TYPE,
							Constants.FORGOT_PASSWORD_RECOVERY_TYPE_NONE)
					.commit();
			if (isOpenedFromLockedScreen) {
				startDashboardActivity();
			} else {
				finish();
			}
		}
	}

	/**
	 * Opens the dashboard and finishes this screen, so back from the dashboard does not return
	 * here.
	 */
	public void startDashboardActivity() {
		Intent settingsIntent = new Intent(this, FragmentContainerActivity.class);
		startActivity(settingsIntent);
		finish();
	}

	private boolean isValidEmail(CharSequence target) {
		// Returns false for null; otherwise the whole text must match the platform's EMAIL_ADDRESS
		// pattern.
		return target == null ? false : Patterns.EMAIL_ADDRESS.matcher(target)
				.matches();
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Records the key before the default handling, so the onPause that a back press triggers
		// sees KEYCODE_BACK.
		this.keyCode = keyCode;
		return super.onKeyDown(keyCode, event);
	}
}
