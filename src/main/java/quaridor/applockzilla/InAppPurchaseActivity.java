package quaridor.applockzilla;

import quaridor.applockzilla.utils.Constants;
import quaridor.applockzilla.utils.Debugger;
import quaridor.applockzilla.utils.JSONParser;
import quaridor.applockzilla.utils.ParamsGenerator;
import quaridor.applockzilla.utils.Utils;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import billing.Billing;

/**
 * The upgrade screen that the free-limit gates and Settings open with request code 777. It is
 * dialog-themed, so the screen below is paused, not stopped, and does not take it for leaving the
 * app. The tier is stored only when billing says the purchase is paid, or when the promo-code
 * server accepts a code (JSONParser.storePromoCode). Every close returns RESULT_CANCELED; only
 * leaving the app (Home) returns RESULT_OK, which asks the callers for the lock screen.
 */
public class InAppPurchaseActivity extends Activity {

	static final String PRODUCT_ID = "applockzilla_pro";
	static final String URL_CHECK_PROMO_CODE = "https://www.lockservice.example/v1/checkPromoCode";

	SharedPreferences sharedPrefSettings;
	EditText promoCodeEditText;
	ProgressDialog progressDialog;
	int keyCode = 0;
	boolean isNavigated = false;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_in_app_purchase);
		sharedPrefSettings = getSharedPreferences(Constants.SHARED_PREF_SETTINGS, Context.MODE_PRIVATE);

		TextView titleTextView = (TextView) findViewById(R.id.titleTextView);
		TextView descriptionTextView = (TextView) findViewById(R.id.descriptionTextView);
		// From Settings it only offers the upgrade; from a gate it says why it opened.
		if (getIntent().getBooleanExtra("fromSetting", false)) {
			descriptionTextView.setText(getString(R.string.iap_offer));
		} else {
			descriptionTextView.setText(getString(R.string.iap_limit_reached));
		}
		promoCodeEditText = (EditText) findViewById(R.id.promoCodeEditText);

		Button purchaseButton = (Button) findViewById(R.id.purchaseButton);
		purchaseButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (Billing.purchase(PRODUCT_ID)) {
					sharedPrefSettings.edit().putString(Constants.USER_TYPE, Constants.USER_TYPE_PRO_INAPP).commit();
					Utils.showToast(getContext(), getString(R.string.purchase_thanks));
					close();
				} else {
					Utils.showToast(getContext(), getString(R.string.iap_not_paid));
				}
			}
		});

		Button applyPromoCodeButton = (Button) findViewById(R.id.applyPromoCodeButton);
		applyPromoCodeButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				String promoCode = promoCodeEditText.getText().toString().trim();
				if (promoCode.length() == 0) {
					promoCodeEditText.setError(getString(R.string.iap_promo_hint));
				} else if (!Utils.isInternetConnected(getContext())) {
					Utils.showToast(getContext(), getString(R.string.no_internet_connection));
				} else {
					new CheckPromoCode(promoCode).execute();
				}
			}
		});

		Button cancelButton = (Button) findViewById(R.id.dialogNegativeButton);
		cancelButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				close();
			}
		});

		Utils.setFontStyleWhitneySemiBold(getContext(), titleTextView, -1);
		Utils.setFontStyleWhitneyMedium(getContext(), descriptionTextView, -1);
		Utils.setFontStyleWhitneyMedium(getContext(), promoCodeEditText, -1);
		Utils.setFontStyleWhitneySemiBold(getContext(), purchaseButton, -1);
		Utils.setFontStyleWhitneySemiBold(getContext(), applyPromoCodeButton, -1);
		Utils.setFontStyleWhitneySemiBold(getContext(), cancelButton, -1);
	}

	private Context getContext() {
		return InAppPurchaseActivity.this;
	}

	/** A normal close: the caller stays where it is. */
	private void close() {
		isNavigated = true;
		setResult(RESULT_CANCELED, new Intent());
		finish();
	}

	/** Checks a promo code with the server and stores it through JSONParser when it is valid. */
	private class CheckPromoCode extends AsyncTask<Void, Void, String> {
		String promoCode;

		CheckPromoCode(String promoCode) {
			this.promoCode = promoCode;
		}

		@Override
		protected void onPreExecute() {
			progressDialog = ProgressDialog.show(getContext(), "", getString(R.string.please_wait));
		}

		@Override
		protected String doInBackground(Void... params) {
			String response = Utils.callPost(URL_CHECK_PROMO_CODE,
					ParamsGenerator.generatePromoCodeRequest(promoCode));
			return JSONParser.storePromoCode(getContext(), response);
		}

		@Override
		protected void onPostExecute(String result) {
			if (progressDialog.isShowing()) {
				progressDialog.dismiss();
			}
			// storePromoCode answers "true" (stored), "invalid" (expired or used up) or "false".
			if (result.equals("true")) {
				Utils.showToast(getContext(), getString(R.string.iap_promo_applied));
				close();
			} else if (result.equals("invalid")) {
				Utils.showToast(getContext(), getString(R.string.iap_promo_expired));
			} else {
				Utils.showToast(getContext(), getString(R.string.iap_promo_invalid));
			}
		}
	}

	@Override
	protected void onStop() {
		Debugger.logE("in app purchase onStop");
		super.onStop();
		if (!isNavigated && keyCode != KeyEvent.KEYCODE_BACK) {
			// Leaving the app: the callers pass RESULT_OK up and the lock screen shows again.
			sharedPrefSettings.edit().putBoolean(Constants.SHOULD_DISPLAY_LOCK_SCREEN, true).commit();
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
