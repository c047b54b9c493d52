/*
 * Shows and edits the settings kept in SharedPreferences: the main toggle stored under
 * SETTING_IS_WATCH_LOG_SERVICE_ENABLE, the send-mail toggle, the attempt count and the mail
 * address. onCreate reads the saved count, then initializeUserInterfaceAndFontSettings binds the
 * views, restores both toggles from preferences, seeds the address and wires the click handlers.
 * Every change is committed to preferences as soon as it is made. Send-mail can be turned on only
 * while the main toggle is on, and turning the main toggle off clicks send-mail off too. onStop
 * and onActivityResult decide, from the last key pressed and the extras returned, whether to
 * finish and with which result.
 */
package quaridor.applockzilla;

import quaridor.applockzilla.utils.Constants;
import quaridor.applockzilla.utils.Debugger;
import quaridor.applockzilla.utils.DeviceDetails;
import quaridor.applockzilla.utils.Utils;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

public class ThirdEyeSettingActivity extends Activity {
	/**
	 * Platform SDK level, read in onCreate; at 16 and above backgrounds are set with
	 * setBackground, below that with setBackgroundDrawable.
	 */
	int apiLevel = 0;
	/**
	 * Attempt count shown in the attempt row, loaded from preferences in onCreate.
	 */
	int thirdEyeCount = 3;
	SharedPreferences sharedPrefSettings;
	RelativeLayout attemptLayout,sendEmailLayout,sendToLayout;
	TextView attemptTitleTextView,attemptDescriptionTextView,sendEmailTitleTextView,sendEmailDescriptionTextView,
	sendToTitleTextView,sendTotDescriptionTextView;
	Button thirdEyeCheckboxButton,sendEmailCheckboxButton;
	/**
	 * Address shown in the send-to row; replaced when the email dialog saves a valid address.
	 */
	String mail="";
	/**
	 * Last key code seen by onKeyDown; 0 until a key is pressed, and onStop compares it with
	 * KEYCODE_BACK to pick the result.
	 */
	int keyCode=0;
	/**
	 * onStop takes its first branch only while this is false; onActivityResult sets it to false
	 * when an EDIT extra comes back.
	 */
	boolean isNavigated=false;
	/**
	 * Working value for the attempt dialog, shared by its plus, minus and positive handlers and
	 * reloaded from preferences each time the dialog opens.
	 */
	int count=0;
	View sendToView;
	/**
	 * Most recently opened dialog, kept so onDestroy can dismiss it if it is still showing.
	 */
	private Dialog openDialog;

	@Override
	protected void onCreate(Bundle savedInstanceState) {

		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_third_eye_setting);
		apiLevel= Integer.valueOf(Build.VERSION.SDK_INT);
		sharedPrefSettings = getSharedPreferences(
				Constants.SHARED_PREF_SETTINGS, 0);
		// Default 3 matches the field's initial value and is used while no count has been saved.
		thirdEyeCount=sharedPrefSettings.getInt(Constants.SETTING_THIRD_EYE_ATTEMPT_COUNT, 3);
	TextView titleTextView = (TextView) findViewById(R.id.titleTextView);
		
		Utils.setFontStyleWhitneySemiBold(getContext(), titleTextView,
				-1);
		

		initializeUserInterfaceAndFontSettings();
		
	}
	
	private void initializeUserInterfaceAndFontSettings() {
		attemptLayout=(RelativeLayout) findViewById(R.id.attemptLayout);
		sendEmailLayout=(RelativeLayout) findViewById(R.id.sendEmailLayout);
		sendToLayout=(RelativeLayout) findViewById(R.id.sendToLayout);
		sendToView= findViewById(R.id.sendToView);
		attemptTitleTextView=(TextView) findViewById(R.id.attemptTitleTextView);
		attemptDescriptionTextView=(TextView) findViewById(R.id.attemptDescriptionTextView);
		sendEmailTitleTextView=(TextView) findViewById(R.id.sendEmailTitleTextView);
		sendEmailDescriptionTextView=(TextView) findViewById(R.id.sendEmailDescriptionTextView);
		sendToTitleTextView=(TextView) findViewById(R.id.sendToTitleTextView);
		sendTotDescriptionTextView=(TextView) findViewById(R.id.sendTotDescriptionTextView);
		// The count fills the placeholder of attempt_times, so a saved count of 5 is shown as that
		// string with 5 in it.
		attemptDescriptionTextView.setText(getString(R.string.attempt_times,thirdEyeCount));
		Utils.setFontStyleWhitneyMedium(getContext(), attemptTitleTextView,-1);
		Utils.setFontStyleWhitneyMedium(getContext(), attemptDescriptionTextView,-1);
		Utils.setFontStyleWhitneyMedium(getContext(), sendEmailTitleTextView,-1);
		Utils.setFontStyleWhitneyMedium(getContext(), sendEmailDescriptionTextView,-1);
		Utils.setFontStyleWhitneyMedium(getContext(), sendToTitleTextView,-1);
		Utils.setFontStyleWhitneyMedium(getContext(), sendTotDescriptionTextView,-1);
		
		thirdEyeCheckboxButton = (Button) findViewById(R.id.thirdEyeCheckboxButton);
		sendEmailCheckboxButton = (Button) findViewById(R.id.sendEmailCheckboxButton);

		// Both toggles are restored before their listeners are attached, so the starting state
		// comes straight from preferences and no handler or commit runs; setSendMailView also
		// shows or hides the send-to row.
		setThirdEyeView();
		setSendMailView();
		String mailID=sharedPrefSettings.getString(Constants.SETTING_THIRD_EYE_SEND_MAIL_ID,"");
		// When no address is saved yet, the device address from DeviceDetails is stored, unless
		// the lookup returns the "No Email-ID" marker.
		if(TextUtils.isEmpty(mailID))
		{
			String tmp_email=DeviceDetails.getEmailIDGmail(getContext());
			if(!tmp_email.equalsIgnoreCase("No Email-ID"))
			{
				sharedPrefSettings.edit().putString(Constants.SETTING_THIRD_EYE_SEND_MAIL_ID,tmp_email).commit();
			}
		}
		// The default "Email Id" is shown only when nothing was saved, that is when the lookup
		// above returned the marker.
		mail=sharedPrefSettings.getString(Constants.SETTING_THIRD_EYE_SEND_MAIL_ID,"Email Id");
		sendTotDescriptionTextView.setText(mail);
		
		thirdEyeCheckboxButton.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Drawable checkboxImage = null;
				// The button's selected state is the toggle value: an unselected button is off, so
				// a click turns it on, swaps in the on background and commits true.
				if (!(v.isSelected())) {
					checkboxImage = getResources().getDrawable(
							R.drawable.on_button);
					if (apiLevel >= 16) {
						thirdEyeCheckboxButton
								.setBackground(checkboxImage);
					} else {
						thirdEyeCheckboxButton
								.setBackgroundDrawable(checkboxImage);
					}
					thirdEyeCheckboxButton.setSelected(true);
					sharedPrefSettings
							.edit()
							.putBoolean(
									Constants.SETTING_IS_WATCH_LOG_SERVICE_ENABLE,
									true).commit();
				} else {
					
					checkboxImage = getResources().getDrawable(
							R.drawable.off_button);
					if (apiLevel >= 16) {
						thirdEyeCheckboxButton
								.setBackground(checkboxImage);
					} else {
						thirdEyeCheckboxButton.setBackgroundDrawable(checkboxImage);
					}
					thirdEyeCheckboxButton.setSelected(false);
					sharedPrefSettings.edit()
							.putBoolean(
									Constants.SETTING_IS_WATCH_LOG_SERVICE_ENABLE,
									false).commit();
					// Sending mail depends on third eye, so switch it off too
					if(sendEmailCheckboxButton.isSelected())
					{
						
						// performClick runs the send-mail listener's selected branch, which turns
						// it off, commits false and hides the send-to row, so both settings stay
						// consistent.
						sendEmailCheckboxButton.performClick();
					}
				}

			}
		});
		
		sendEmailCheckboxButton.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Drawable checkboxImage = null;
				if (!(v.isSelected())) {
					// Turning send-mail on is refused with a toast while the main toggle is off;
					// the button stays unselected and nothing is saved.
					if(!thirdEyeCheckboxButton.isSelected() )
					{
						Toast.makeText(getContext(), getString(R.string.enable_third_eye), Toast.LENGTH_LONG).show();
					}
					else
					{
						checkboxImage = getResources().getDrawable(
								R.drawable.on_button);
						if (apiLevel >= 16) {
							sendEmailCheckboxButton
									.setBackground(checkboxImage);
						} else {
							sendEmailCheckboxButton
									.setBackgroundDrawable(checkboxImage);
						}
						sendEmailCheckboxButton.setSelected(true);
						sharedPrefSettings
								.edit()
								.putBoolean(
										Constants.SETTING_THIRD_EYE_IS_ENABLE_SEND_MAIL,
										true).commit();
						// The send-to row and its divider view are visible only while send-mail is
						// on.
						sendToLayout.setVisibility(View.VISIBLE);
						sendToView.setVisibility(View.VISIBLE);
					}
				} else {
					
					checkboxImage = getResources().getDrawable(
							R.drawable.off_button);
					if (apiLevel >= 16) {
						sendEmailCheckboxButton
								.setBackground(checkboxImage);
					} else {
						sendEmailCheckboxButton.setBackgroundDrawable(checkboxImage);
					}
					sendEmailCheckboxButton.setSelected(false);
					sharedPrefSettings.edit()
							.putBoolean(
									Constants.SETTING_THIRD_EYE_IS_ENABLE_SEND_MAIL,
									false).commit();
					sendToLayout.setVisibility(View.GONE);
					sendToView.setVisibility(View.GONE);
				}

			}
		});

		
		attemptLayout.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				showAttemptCountDialog();

			}
		});
		sendEmailLayout.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Tapping anywhere on the row acts like tapping its toggle, with the same check on
				// the main toggle.
				sendEmailCheckboxButton.performClick();

			}
		});
		sendToLayout.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				showEmailIdDialog();
			}
		});

		
		
	}
	
	private Context getContext() {
		return ThirdEyeSettingActivity.this;
	}
	/**
	 * Applies the saved main-toggle value to the button's background and selected state without
	 * writing to preferences.
	 */
	private void setThirdEyeView()
	{
		boolean serviceEnabled = sharedPrefSettings.getBoolean(
				Constants.SETTING_IS_WATCH_LOG_SERVICE_ENABLE, false);
		Drawable checkboxImage = null;
		if (serviceEnabled) {
			checkboxImage = getResources().getDrawable(R.drawable.on_button);
			if (apiLevel >= 16) {
				thirdEyeCheckboxButton.setBackground(checkboxImage);
			} else {
				thirdEyeCheckboxButton.setBackgroundDrawable(checkboxImage);
			}
			thirdEyeCheckboxButton.setSelected(true);
		} else {
			checkboxImage = getResources().getDrawable(R.drawable.off_button);
			if (apiLevel >= 16) {
				thirdEyeCheckboxButton
						.setBackground(checkboxImage);
			} else {
				thirdEyeCheckboxButton
						.setBackgroundDrawable(checkboxImage);
			}
			thirdEyeCheckboxButton
			.setSelected(false);
		}
	}

	/**
	 * Same as setThirdEyeView for the send-mail toggle, and also sets the visibility of the
	 * send-to row and its divider.
	 */
	private void setSendMailView() {
		boolean serviceEnabled = sharedPrefSettings.getBoolean(
				Constants.SETTING_THIRD_EYE_IS_ENABLE_SEND_MAIL, false);
		Drawable checkboxImage = null;
		if (serviceEnabled) {
			checkboxImage = getResources().getDrawable(R.drawable.on_button);
			if (apiLevel >= 16) {
				sendEmailCheckboxButton.setBackground(checkboxImage);
			} else {
				sendEmailCheckboxButton.setBackgroundDrawable(checkboxImage);
			}
			sendEmailCheckboxButton.setSelected(true);
			sendToLayout.setVisibility(View.VISIBLE);
			sendToView.setVisibility(View.VISIBLE);
		} else {
			checkboxImage = getResources().getDrawable(R.drawable.off_button);
			if (apiLevel >= 16) {
				sendEmailCheckboxButton
						.setBackground(checkboxImage);
			} else {
				sendEmailCheckboxButton
						.setBackgroundDrawable(checkboxImage);
			}
			sendEmailCheckboxButton.setSelected(false);
			sendToLayout.setVisibility(View.GONE);
			sendToView.setVisibility(View.GONE);
		}
	}
	
	/**
	 * Builds and shows the attempt-count dialog; the value lives in the count field while the
	 * dialog is open and is committed only by the positive button.
	 */
	public void showAttemptCountDialog() {
		final Dialog thirdEyeCountDialog = new Dialog(ThirdEyeSettingActivity.this);
		openDialog = thirdEyeCountDialog;
		thirdEyeCountDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		thirdEyeCountDialog.setContentView(R.layout.dialog_choose_attempt_count_thirdeye);
		Window window = thirdEyeCountDialog.getWindow();
		TextView titleTextView = (TextView) window
				.findViewById(R.id.titleTextView);
		titleTextView.setText(getString(R.string.capture_after_wrong_attempt));

		TextView descriptionTextView = (TextView) window
				.findViewById(R.id.dialogDescription);
		LinearLayout layout = (LinearLayout) window
		.findViewById(R.id.customDesclinearlayout);
		Button plusButton= (Button) window.findViewById(R.id.plusButton);
		final EditText time= (EditText) window.findViewById(R.id.time);
		Button minusButton= (Button) window.findViewById(R.id.minusButton);
		
		// count is reloaded from preferences each time, so steps taken in a dialog that was
		// cancelled are dropped.
		count=sharedPrefSettings.getInt(Constants.SETTING_THIRD_EYE_ATTEMPT_COUNT, 3);
		time.setText(""+count);
		// Attempt count is kept between 1 and 99
		plusButton.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				count++;
				// Example: at 98 one plus click gives 99; the next click reaches 100 and is
				// clamped back to 99.
				if(count>=99)
				{
					count=99;
				}
				time.setText(""+count);
				
				
			}
		});
		minusButton.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				count--;
				// Example: at 2 one minus click gives 1; the next click reaches 0 and is clamped
				// back to 1.
				if(count<=1)
				{
					count=1;
				}
				time.setText(""+count);
				
				
			}
		});


		Button positiveButton = (Button) window
				.findViewById(R.id.dialogPositiveButton);
		positiveButton.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {				

				// Saves the count field, not the EditText text, so the stored value is the one the
				// plus and minus buttons produced; the attempt row is refreshed to match.
				sharedPrefSettings
						.edit()
						.putInt(
								Constants.SETTING_THIRD_EYE_ATTEMPT_COUNT,
								count).commit();
				attemptDescriptionTextView.setText(getString(R.string.attempt_times,count));
				if (thirdEyeCountDialog.isShowing()) {
					thirdEyeCountDialog.cancel();
				}
				

			}
		});
		Button negativeButton = (Button) window
				.findViewById(R.id.dialogNegativeButton);

		negativeButton.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {

				if (thirdEyeCountDialog.isShowing()) {
					thirdEyeCountDialog.cancel();
				}

			}
		});

		Utils.setFontStyleWhitneySemiBold(getContext(), titleTextView,
				-1);
		Utils.setFontStyleWhitneyMedium(getContext(), descriptionTextView,
				-1);
		Utils.setFontStyleWhitneySemiBold(getContext(), positiveButton,
				-1);
		Utils.setFontStyleWhitneySemiBold(getContext(), negativeButton,
				-1);

		thirdEyeCountDialog.show();

	
	}

	
/**
 * Shows a dialog to edit the mail address, prefilled with the saved address or, when none is
 * saved, with the device address unless the lookup returns the marker; Save closes it only once
 * the address passes validation.
 */
private void showEmailIdDialog() {

		final Dialog emailIdDialog = new Dialog(getContext());
		openDialog = emailIdDialog;
		emailIdDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		emailIdDialog.setContentView(R.layout.dialog_new_profile_name);
		Window window = emailIdDialog.getWindow();
		window.setBackgroundDrawableResource(android.R.color.transparent);
		TextView titleTextView = (TextView) window
				.findViewById(R.id.titleTextView);
		titleTextView.setText(getString(R.string.email_id));
		
		final EditText emailIdEditText = (EditText) window
				.findViewById(R.id.profilename);
		String mailID=sharedPrefSettings.getString(Constants.SETTING_THIRD_EYE_SEND_MAIL_ID,"");
		emailIdEditText.setHint(getString(R.string.enter_email_add));
		if(!TextUtils.isEmpty(mailID))
		{
			emailIdEditText.setText(mailID);
		}
		else
		{
			String tmp_email=DeviceDetails.getEmailIDGmail(getContext());
			if(!tmp_email.equalsIgnoreCase("No Email-ID"))
			{
				emailIdEditText.setText(tmp_email);
			}
			
		}
		emailIdEditText.requestFocus();

		Button positiveButton = (Button) window
				.findViewById(R.id.dialogPositiveButton);
		positiveButton.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				String email = emailIdEditText.getText().toString();
				// An empty entry and an address rejected by Utils.isValidEmailAddress each show a
				// toast and leave the dialog open for another try.
				if (TextUtils.isEmpty(email)) {
					Toast.makeText(getContext(),
							getString(R.string.enter_email_add),
							Toast.LENGTH_LONG).show();
				} else if(!Utils.isValidEmailAddress(email)) {
					Toast.makeText(getContext(), getString(R.string.enter_email_add_error),
							Toast.LENGTH_LONG).show();
				}
				else {
					// A valid address updates the field, the send-to row and preferences, and the
					// keyboard is hidden before the dialog is dismissed.
					mail=email;
					sendTotDescriptionTextView.setText(mail);
					sharedPrefSettings
							.edit()
							.putString(
									Constants.SETTING_THIRD_EYE_SEND_MAIL_ID,
									email).commit();
					InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
					imm.hideSoftInputFromWindow(
							emailIdEditText.getWindowToken(), 0);
					emailIdDialog.dismiss();
				}

			}
		});
		Button negativeButton = (Button) window
				.findViewById(R.id.dialogNegativeButton);

		negativeButton.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
				imm.hideSoftInputFromWindow(emailIdEditText.getWindowToken(), 0);
				emailIdDialog.dismiss();

			}
		});
		emailIdEditText.setHintTextColor(getResources().getColor(
				R.color.hint_color_Edittext));

		Utils.setFontStyleWhitneySemiBold(getContext(), titleTextView,
				-1);
		Utils.setFontStyleWhitneySemiBold(getContext(), positiveButton,
				-1);
		Utils.setFontStyleWhitneySemiBold(getContext(), negativeButton,
				-1);
		Utils.setFontStyleWhitneySemiBold(getContext(), emailIdEditText,
				-1);

		emailIdDialog.show();
		
		// Forces the soft keyboard up after show so the focused field can be typed into at once;
		// both buttons hide it again before dismissing.
		InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
		imm.toggleSoftInput(InputMethodManager.SHOW_FORCED, 0);

	}

@Override
protected void onStop() {
	Debugger.logE("third eye setting onStop");
	super.onStop();
	// If no navigation is flagged and the last key was not Back (for example Home, or no key at
	// all), SHOULD_DISPLAY_LOCK_SCREEN is set and the activity finishes with RESULT_OK; after Back
	// it finishes with RESULT_CANCELED; otherwise it stays.
	if(isNavigated==false && keyCode!=KeyEvent.KEYCODE_BACK)
	{
		Debugger.logD("third eye setting Home button pressed");
		sharedPrefSettings
				.edit()
				.putBoolean(
						Constants.SHOULD_DISPLAY_LOCK_SCREEN,
						true).commit();
		Intent data = new Intent();
		setResult(RESULT_OK, data);
		finish();
	}
	else if(keyCode==KeyEvent.KEYCODE_BACK)
	{
		Debugger.logD("third eye setting back button pressed");
		Intent data = new Intent();
		setResult(RESULT_CANCELED, data);
		finish();
	}
	
	
}
@Override
protected void onDestroy() {
	// Dismisses any dialog still showing before the activity's window goes away.
	if (openDialog != null && openDialog.isShowing()) {
		openDialog.dismiss();
	}
	super.onDestroy();
}
@Override
public boolean onKeyDown(int keyCode, KeyEvent event) {
	// Records every key before passing it on, so onStop can tell a Back exit from any other.
	this.keyCode=keyCode;
	return super.onKeyDown(keyCode, event);
}
@Override
protected void onActivityResult(int requestCode, int resultCode, Intent data) {
	Debugger.logE("third eye setting got result "+resultCode+" "+requestCode+" "+data);
	switch (requestCode) {
	case Constants.START_ACTIVITY_FOR_RESULT:
		if (resultCode==RESULT_OK) {
	
			// For RESULT_OK on START_ACTIVITY_FOR_RESULT: a TYPE extra finishes with
			// RESULT_CANCELED, an EDIT extra keeps the activity open and clears isNavigated, and
			// anything else, null data included, finishes with RESULT_OK; other codes do nothing.
			if(data!=null && data.hasExtra("TYPE") )
			{
				Debugger.logD("third eye setting cancel");
				Intent data1 = new Intent();
				setResult(RESULT_CANCELED, data1);
				finish();
			}
			else if(data!=null && data.hasExtra("EDIT") )
			{
				Debugger.logE("third eye setting receive data edit");
				isNavigated=false;
			}
			else
			{
				Intent data1 = new Intent();
				Debugger.logE("third eye setting send data 111");
				setResult(RESULT_OK, data1);
				finish();
			}
		
			
		}
		
		break;
	default:
		break;
	}
}
}
