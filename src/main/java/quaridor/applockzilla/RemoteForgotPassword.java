/*
 * Runs password recovery as soon as it is created. It reads the chosen recovery method from the
 * settings preferences; for e-mail or question-and-answer, it registers forgotPasswordListner with
 * ForgotPasswordWrapper before asking the wrapper to show the matching dialog. On success, the
 * listener opens LockScreenActivitySetPassword in set-password mode. With no method set, only a
 * toast appears.
 */
package quaridor.applockzilla;

import quaridor.applockzilla.utils.Constants;
import quaridor.applockzilla.utils.ForgotPasswordWrapper;
import quaridor.applockzilla.utils.ForgotPasswordWrapper.ForgotPasswordListner;
import quaridor.applockzilla.utils.Utils;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.Window;
import android.widget.TextView;

public class RemoteForgotPassword extends Activity {

	/**
	 * Kept in a field so the same instance is handed to the wrapper on either recovery path. It
	 * starts the set-password screen in a new task, full-screen rather than as a dialog.
	 */
	ForgotPasswordListner forgotPasswordListner = new ForgotPasswordListner() {
		@Override
		public void onSuccess() {
			Intent intent = new Intent(getContext(),LockScreenActivitySetPassword.class);
			intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			intent.putExtra(Constants.PASSWORD_SCREEN_TYPE,Constants.PASSWORD_SCREEN_TYPE_SET_PASSWORD);
			intent.putExtra("isDialog", false);
			getContext().startActivity(intent);
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);

		setContentView(R.layout.activity_remote_forgot_password);
		TextView titleTextView = (TextView)findViewById(R.id.titleTextView);
		Utils.setFontStyleWhitneySemiBold(getContext(), titleTextView, -1);
		onForgotPassword();
	}
	
	private Context getContext() {
		return RemoteForgotPassword.this;
	}
	
	protected void onForgotPassword() {
		SharedPreferences sharedPref = getSharedPreferences(Constants.SHARED_PREF_SETTINGS,
				Context.MODE_PRIVATE);
		String typeOfReset = sharedPref.getString(Constants.FORGOT_PASSWORD_RECOVERY_TYPE, Constants.FORGOT_PASSWORD_RECOVERY_TYPE_NONE);
		
		// Comparisons ignore case. A stored value matching none of the three constants shows
		// nothing at all.
		if (typeOfReset
				.equalsIgnoreCase(Constants.FORGOT_PASSWORD_RECOVERY_TYPE_NONE)) {
			Utils.showToast(getContext(), getString(R.string.no_reset_method_set));
		}else if (typeOfReset
				.equalsIgnoreCase(Constants.FORGOT_PASSWORD_RECOVERY_TYPE_EMAIL)) {
			Utils.showToast(getContext(), getString(R.string.email_authentication));
			ForgotPasswordWrapper.setForgotPasswordListener(forgotPasswordListner);
			ForgotPasswordWrapper.showEmailAuthenticationDialog(getContext(), true);
		}else if (typeOfReset
				.equalsIgnoreCase(Constants.FORGOT_PASSWORD_RECOVERY_TYPE_QUESTION_ANSWER)) {
			Utils.showToast(getContext(), getString(R.string.question_answer));
			ForgotPasswordWrapper.setForgotPasswordListener(forgotPasswordListner);
			ForgotPasswordWrapper.showQuestionAnswerDialog(getContext(), true);
		}
		
	}

}
