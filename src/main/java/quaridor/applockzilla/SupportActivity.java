package quaridor.applockzilla;

import quaridor.applockzilla.utils.Constants;
import quaridor.applockzilla.utils.Debugger;
import quaridor.applockzilla.utils.Utils;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.TextView;

/**
 * The support screen of About Us: how to reach support, and a button that hands a mail to the
 * support address to the system's mail app. Back returns RESULT_CANCELED; leaving the app
 * returns RESULT_OK.
 */
public class SupportActivity extends Activity {

	int keyCode = 0;
	boolean isNavigated = false;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_support);

		TextView titleTextView = (TextView) findViewById(R.id.titleTextView);
		TextView descriptionTextView = (TextView) findViewById(R.id.descriptionTextView);
		descriptionTextView.setText(getString(R.string.support_description, Constants.MAIL_SENDIND_ID));
		Button mailButton = (Button) findViewById(R.id.supportMailButton);
		mailButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				isNavigated = true;
				Intent intent = new Intent(Intent.ACTION_SENDTO, Uri.parse("mailto:" + Constants.MAIL_SENDIND_ID));
				intent.putExtra(Intent.EXTRA_SUBJECT, getString(R.string.support_mail_subject));
				startActivity(Intent.createChooser(intent, getString(R.string.support_mail)));
			}
		});
		Utils.setFontStyleWhitneySemiBold(this, titleTextView, -1);
		Utils.setFontStyleWhitneyMedium(this, descriptionTextView, -1);
		Utils.setFontStyleWhitneySemiBold(this, mailButton, -1);
	}

	@Override
	protected void onResume() {
		super.onResume();
		isNavigated = false;
	}

	@Override
	protected void onStop() {
		Debugger.logE("support onStop");
		super.onStop();
		if (!isNavigated && keyCode != KeyEvent.KEYCODE_BACK) {
			getSharedPreferences(Constants.SHARED_PREF_SETTINGS, MODE_PRIVATE).edit()
					.putBoolean(Constants.SHOULD_DISPLAY_LOCK_SCREEN, true).commit();
			setResult(RESULT_OK, new Intent());
			finish();
		} else if (keyCode == KeyEvent.KEYCODE_BACK) {
			setResult(RESULT_CANCELED, new Intent());
			finish();
		}
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		this.keyCode = keyCode;
		return super.onKeyDown(keyCode, event);
	}
}
