/*
 * Runs two password-recovery dialogs. One checks a stored security question against a typed
 * answer. The other checks an emailed numeric code against what the user types back. Both end in
 * showSetPasswordScreen, which fires the registered listener's onSuccess, so
 * setForgotPasswordListener must be called before either dialog can succeed. The email dialog
 * keeps its views, pending code, wrong-code count and progress dialog in static fields so the mail
 * thread's UI callback can reach them; each new dialog overwrites these, so only the latest one is
 * addressed.
 */
package quaridor.applockzilla.utils;

import quaridor.applockzilla.R;

import android.app.Activity;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.text.TextUtils;
import android.view.View;
import android.view.Window;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import java.security.SecureRandom;

public class ForgotPasswordWrapper {

	/**
	 * Holds a single listener; each call to the setter replaces the previous one.
	 */
	static ForgotPasswordListner forgotPasswordListener;
	static EditText requestCodeEditText;
	/**
	 * These views belong to the email dialog. Each showEmailAuthenticationDialog call sets them,
	 * and the mail callback later reads them to reveal the code entry.
	 */
	static View marginViewForEmailAuthonDialog;
	static RelativeLayout editTextRelativeLayout;
	static ImageView editTextImageView;
	static Button requestCodeButton;
	/**
	 * Shared by every sender; CreateProgressDialog replaces it and the send callbacks dismiss
	 * whichever one was created last.
	 */
	static ProgressDialog progressDialog;
	/**
	 * Only the email dialog assigns this; the question dialog uses a local variable of the same
	 * name.
	 */
	static Button positiveButton;
	static SendEmail sendEmail;
	/**
	 * While true, the email dialog opens with the code field, OK button and margin hidden, and
	 * they appear only after a successful send.
	 */
	static boolean isUiSkipInEmailAuthentication = true;
	/**
	 * True from showing the email dialog until OK accepts the code, Cancel is pressed, or the
	 * dialog is dismissed.
	 */
	public static boolean isForgotPasswordDialogOpen = false;

	/**
	 * -1 means no usable code is pending. Generated codes are never -1, so the OK button can use
	 * it as a sentinel.
	 */
	static int requestCode = -1;
	/** Wrong codes typed against the pending code; the fifth one voids it. */
	static int wrongCodeCount = 0;

	/**
	 * Set at the start of showEmailAuthenticationDialog and cleared again when no email is stored
	 * or when the dialog is dismissed.
	 */
	public static boolean isEmailDialogOpen = false;

	public static void setForgotPasswordListener(ForgotPasswordListner listner) {
		try {
			if (forgotPasswordListener != null) {
				forgotPasswordListener = null;
			}

			forgotPasswordListener = listner;

		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Reads the recovery question and answer from settings; if either is missing or empty, only a
	 * toast is shown. Otherwise OK compares the typed answer to the stored one ignoring case, so a
	 * stored "Paris" accepts "paris".
	 */
	public static void showQuestionAnswerDialog(final Context context, final boolean isremote) {
		final SharedPreferences sharedPref = context.getSharedPreferences(Constants.SHARED_PREF_SETTINGS, Context.MODE_PRIVATE);
		final String storedQuestion = sharedPref.getString(Constants.RECOVERY_QUESTION, "");
		final String storedAnswer = sharedPref.getString(Constants.RECOVERY_ANSWER, "");

		if (storedQuestion == null || storedQuestion.equalsIgnoreCase("") || storedAnswer == null || storedAnswer.equalsIgnoreCase("")) {
			Utils.showToast(context, context.getString(R.string.no_que_ans_set_for_resetting_password));
		} else {
			final Dialog logoutDialog = new Dialog(context);
			logoutDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
			logoutDialog.setContentView(R.layout.dialog_security_question_answer);
			Window window = logoutDialog.getWindow();
			window.setBackgroundDrawableResource(android.R.color.transparent);
			final TextView titleTextView = (TextView) window.findViewById(R.id.titleTextView);
			titleTextView.setText(context.getString(R.string.reset_password));
			final TextView questionTitleTextView = (TextView) window.findViewById(R.id.questionTitleTextView);
			final TextView answerTitleTextView = (TextView) window.findViewById(R.id.answerTitleTextView);
			final TextView questionValueTextView = (TextView) window.findViewById(R.id.questionValueTextView);
			questionValueTextView.setText(storedQuestion);
			final EditText answerEditText = (EditText) window.findViewById(R.id.answerValueEditText);
			Button positiveButton = (Button) window.findViewById(R.id.dialogPositiveButton);
			positiveButton.setText(context.getString(R.string.btn_ok));
			positiveButton.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					String answer = answerEditText.getText().toString();
					InputMethodManager imm = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
					imm.hideSoftInputFromWindow(answerEditText.getWindowToken(), 0);
					Utils utls = new Utils();
					// An answer rejected by Utils.isValidString gets a prompt and is never
					// compared with the stored answer.
					if (!utls.isValidString(answer)) {
						Utils.showToast(context, context.getString(R.string.enter_ans));
					} else if (!answer.equalsIgnoreCase(storedAnswer)) {
						Utils.showToast(context, context.getString(R.string.ans_verification_failed));
					} else {
						// When isremote is set, this dismissal also finishes the hosting Activity
						// through the dismiss listener below.
						if (logoutDialog.isShowing()) {
							logoutDialog.dismiss();
						}
						showSetPasswordScreen(context);
					}
				}
			});

			Button negativeButton = (Button) window.findViewById(R.id.dialogNegativeButton);
			negativeButton.setText(context.getString(R.string.btn_cancel));
			negativeButton.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					if (logoutDialog.isShowing()) {
						logoutDialog.dismiss();
					}
				}
			});
			
			// Success, Cancel and any other dismissal all reach this listener. With isremote the
			// host is finished, which requires context to be an Activity; any failure is only
			// printed.
			logoutDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
				
				@Override
				public void onDismiss(DialogInterface dialog) {
					if(isremote){
						try {
							dialog.dismiss();
							((Activity) context).finish();
						} catch (Exception e) {
							e.printStackTrace();
						}
					}
				}
			});

			// set font styling
			Utils utls = new Utils();
			Utils.setFontStyleAsapBold(context, titleTextView, 18);
			Utils.setFontStyleAsapBold(context, positiveButton, -1);
			Utils.setFontStyleAsapBold(context, negativeButton, -1);
			Utils.setFontStyleWhitneyMedium(context, questionTitleTextView, -1);
			answerEditText.setHintTextColor(context.getResources().getColor(R.color.hint_color));
			Utils.setFontStyleWhitneyMedium(context, answerTitleTextView, -1);
			Utils.setFontStyleWhitneySemiBold(context, questionValueTextView, -1);
			Utils.setFontStyleWhitneySemiBold(context, answerEditText, -1);
			logoutDialog.show();
		}

	}

	/**
	 * Shows the email dialog for the stored recovery address, or only a toast if none is stored.
	 * Requesting a code generates a new one, resets the wrong-code count and mails it on a
	 * background thread; OK then compares the typed number with the pending code.
	 */
	public static void showEmailAuthenticationDialog(final Context context, final boolean isRemote) {
		final SharedPreferences sharedPref = context.getSharedPreferences(Constants.SHARED_PREF_SETTINGS, Context.MODE_PRIVATE);
		final String storedEmail = sharedPref.getString(Constants.RECOVERY_EMAIL, "");
		isEmailDialogOpen = true;

		if (storedEmail == null || storedEmail.equalsIgnoreCase("")) {
			Utils.showToast(context, context.getString(R.string.no_email_set_for_reset_password));
			isEmailDialogOpen = false;
		} else {
			final Dialog logoutDialog = new Dialog(context);
			logoutDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
			logoutDialog.setContentView(R.layout.dialog_email_authentication);
			Window window = logoutDialog.getWindow();
			window.setBackgroundDrawableResource(android.R.color.transparent);
			final TextView titleTextView = (TextView) window.findViewById(R.id.titleTextView);
			titleTextView.setText(context.getString(R.string.reset_password));
			titleTextView.setTextColor(context.getResources().getColor(R.color.title_reset_password_email_dialog_color));
			final TextView verifiedEmailTitleTextView = (TextView) window.findViewById(R.id.verifiedEmailTitleTextView);
			final TextView verifiedEmailValueTextView = (TextView) window.findViewById(R.id.verifiedEmailValueTextView);
			verifiedEmailValueTextView.setText(storedEmail);
			marginViewForEmailAuthonDialog = window.findViewById(R.id.marginViewForEmailAuthonDialog);
			requestCodeEditText = (EditText) window.findViewById(R.id.requestCodeEditText);
			editTextImageView = (ImageView) window.findViewById(R.id.editTextImageView);
			editTextRelativeLayout = (RelativeLayout) window.findViewById(R.id.editTextRelativeLayout);
			// Each new dialog starts with no pending code, so OK fails until a code has been
			// requested.
			requestCode = -1;
			requestCodeButton = (Button) window.findViewById(R.id.requestCodeButton);
			requestCodeButton.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(final View v) {
					// A fresh code replaces any earlier one, so only the latest code is accepted,
					// and the five-attempt allowance starts over.
					requestCode = generateRandomRequestCode();
					wrongCodeCount = 0;
					CreateProgressDialog(context, context.getString(R.string.code_request_sending));
					// The mail is sent off the UI thread and the result is posted back with
					// runOnUiThread, which needs context to be an Activity.
					new Thread(new Runnable() {

						@Override
						public void run() {
							final Boolean value = Utils.sendBALockerResetPasswordMail(requestCode, storedEmail);
							((Activity) context).runOnUiThread(new Runnable() {

								@Override
								public void run() {
									progressDialog.dismiss();
									// The button switches to its resend label after every attempt,
									// whether or not the mail went out.
									requestCodeButton.setText(context.getString(R.string.resend_code));
									if (value) {
										Utils.showToast(context, context.getString(R.string.email_sent));
										// The code entry is revealed only after a successful send.
										editTextRelativeLayout.setVisibility(View.VISIBLE);
										requestCodeEditText.setVisibility(View.VISIBLE);
										editTextImageView.setVisibility(View.VISIBLE);
										positiveButton.setVisibility(View.VISIBLE);
										marginViewForEmailAuthonDialog.setVisibility(View.VISIBLE);
									} else {
										Utils.showToast(context, context.getString(R.string.email_not_sent));
									}
								}
							});

						}
					}).start();

				}
			});

			positiveButton = (Button) window.findViewById(R.id.dialogPositiveButton);
			positiveButton.setText(context.getString(R.string.btn_ok));
			positiveButton.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// -1 covers both cases: no code requested yet, and a code voided after five
					// wrong tries.
					if (requestCode == -1) {
						Utils.showToast(context, context.getString(R.string.email_verification_failed));
					} else if (TextUtils.isEmpty(requestCodeEditText.getText().toString())) {
						Utils.showToast(context, context.getString(R.string.enter_verification_code));
					} else {
						// Parsing drops leading zeros, so a typed "01234" equals 1234.
						int enteredCode = Integer.valueOf(requestCodeEditText.getText().toString());
						if (enteredCode != requestCode) {
							Utils.showToast(context, context.getString(R.string.wrong_verification_code_entered));
							// Entries one to four leave the code pending. After the fifth, even
							// the right code fails until Request or Resend generates a new one.
							if (++wrongCodeCount >= 5) {
								requestCode = -1;
							}
						} else {
							isForgotPasswordDialogOpen = false;
							if (logoutDialog.isShowing()) {
								logoutDialog.dismiss();
							}
							showSetPasswordScreen(context);
						}
					}
				}

			});

			Button negativeButton = (Button) window.findViewById(R.id.dialogNegativeButton);
			negativeButton.setText(context.getString(R.string.btn_cancel));
			negativeButton.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					isForgotPasswordDialogOpen = false;
					if (logoutDialog.isShowing()) {
						logoutDialog.dismiss();
					}
				}

			});
			
			// Clears both open flags however the dialog closes. With isRemote it also finishes the
			// host, which requires an Activity context.
			logoutDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
				
				@Override
				public void onDismiss(DialogInterface dialog) {
					isEmailDialogOpen = false;
					isForgotPasswordDialogOpen = false;
					if(isRemote){
						try {
							dialog.dismiss();
							((Activity) context).finish();
						} catch (Exception e) {
							e.printStackTrace();
						}
					}
					
				}
			});

			// set font styling
			Utils.setFontStyleAsapBold(context, titleTextView, 18);
			Utils.setFontStyleWhitneyMedium(context, verifiedEmailTitleTextView, -1);
			Utils.setFontStyleWhitneySemiBold(context, verifiedEmailValueTextView, -1);
			Utils.setFontStyleWhitneySemiBold(context, requestCodeButton, -1);
			Utils.setFontStyleWhitneySemiBold(context, requestCodeEditText, -1);
			Utils.setFontStyleAsapBold(context, positiveButton, -1);
			Utils.setFontStyleAsapBold(context, negativeButton, -1);

			if (isUiSkipInEmailAuthentication) {
				requestCodeEditText.setVisibility(View.GONE);
				editTextImageView.setVisibility(View.GONE);
				editTextRelativeLayout.setVisibility(View.GONE);
				positiveButton.setVisibility(View.GONE);
				marginViewForEmailAuthonDialog.setVisibility(View.GONE);
			} else {
				requestCodeEditText.setVisibility(View.VISIBLE);
				editTextImageView.setVisibility(View.VISIBLE);
				editTextRelativeLayout.setVisibility(View.VISIBLE);
				positiveButton.setVisibility(View.VISIBLE);
				marginViewForEmailAuthonDialog.setVisibility(View.VISIBLE);
			}

			logoutDialog.show();
			// Set only after show, so the flag is true only while this dialog is up.
			isForgotPasswordDialogOpen = true;
		}
	}

	/**
	 * Precondition: a listener must already be registered through setForgotPasswordListener.
	 */
	protected static void showSetPasswordScreen(Context context) {

		Utils.showToast(context, context.getString(R.string.you_can_reset_password));
		forgotPasswordListener.onSuccess();
	}

	private static void sendEmailVarification(final Context context, String sendEmailAddress, int requestCode) {
		final Mail mail = new Mail("support@mailer.example", "MAIL_PASSWORD_PLACEHOLDER");
		String[] toArr = { sendEmailAddress };
		mail.set_to(toArr);
		mail.set_from("support@mailer.example");
		mail.set_subject("AppLockZilla : Reset password code");
		mail.set_body(context.getString(R.string.requested_code_for_reseting_password, requestCode, "AppLockZilla"));
		try {
			if (mail.send()) {

				Utils.showToast(context, context.getString(R.string.email_sent));
			} else {

				Utils.showToast(context, context.getString(R.string.email_not_sent));
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Callback fired once a security answer or an emailed code has been verified.
	 */
	public interface ForgotPasswordListner {
		public void onSuccess();

	}

	/**
	 * nextInt(9000) yields 0 to 8999, so codes run from 1001 to 10000 inclusive and are never -1;
	 * for example, a draw of 0 gives 1001.
	 */
	private static int generateRandomRequestCode() {
		int min = 1001;
		int max = 10000;
		SecureRandom r = new SecureRandom();
		int randomCode = r.nextInt(max - min) + min;
		return randomCode;
	}

	/**
	 * Shows a non-cancelable progress dialog with the given message
	 */
	public static void CreateProgressDialog(Context context, String msg) {
		// The send callbacks later dismiss this dialog through the shared static field.
		progressDialog = new ProgressDialog(context);
		progressDialog.setTitle("");
		progressDialog.setMessage(msg);
		progressDialog.setCancelable(false);
		progressDialog.show();
	}

	private static class SendEmail extends AsyncTask<Void, Void, Void> {
		Mail mail;
		boolean isEmailSent = false;
		String sendEmailAddress = "";
		Context context;

		public SendEmail(Context context, String emailAddress) {
			sendEmailAddress = emailAddress;
			this.context = context;
		}

		@Override
		protected void onPreExecute() {
			CreateProgressDialog(context, context.getString(R.string.code_request_sending));
			mail = new Mail("support@mailer.example", "MAIL_PASSWORD_PLACEHOLDER");
			String[] toArr = { sendEmailAddress };
			mail.set_to(toArr);
			mail.set_from("support@mailer.example");
			mail.set_subject("AppLockZilla : Reset password code");
			mail.set_body(context.getString(R.string.requested_code_for_reseting_password, requestCode, "AppLockZilla"));

			super.onPreExecute();
		}

		@Override
		protected Void doInBackground(Void... arg0) {
			try {
				if (mail.send()) {
					isEmailSent = true;
				} else {
					isEmailSent = false;
				}
			} catch (Exception e) {
				isEmailSent = false;
				e.printStackTrace();
			}

			return null;
		}

		@Override
		protected void onPostExecute(Void result) {

			progressDialog.dismiss();
			requestCodeButton.setText(context.getString(R.string.resend_code));

			if (isEmailSent) {

				Utils.showToast(context, context.getString(R.string.email_sent));
				requestCodeEditText.setVisibility(View.VISIBLE);
				positiveButton.setVisibility(View.VISIBLE);
				marginViewForEmailAuthonDialog.setVisibility(View.VISIBLE);
			} else {

				Utils.showToast(context, context.getString(R.string.email_not_sent));
			}
			super.onPostExecute(result);
		}

	}
}
