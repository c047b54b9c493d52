/*
 * Shows a working calculator as the unlock screen for one locked app or system switch, and lets
 * the user through when the input fits the configured rule. onCreate reads the rule from settings
 * or, for per-app locks, from the launching intent. The rule is either an equation or answer
 * string checked through Utils.convetToMD5, or a hex-encoded numeric range. ButtonClickListener
 * builds the expression in mMathString, calls checkPasswordMatch after every digit and operator,
 * and evaluates it with SimpleInterpreter on "=". A match runs letThrough, which marks success,
 * reopens the locked package and may turn Wi-Fi, Bluetooth or mobile data back on.
 */
package quaridor.applockzilla.calculator;

import quaridor.applockzilla.CameraView;
import quaridor.applockzilla.R;
import quaridor.applockzilla.SwitchLockActivity;
import quaridor.applockzilla.servicesandreceivers.BroadcastReceiverforWifiBluetoothData;
import quaridor.applockzilla.servicesandreceivers.LockService;
import quaridor.applockzilla.utils.Constants;
import quaridor.applockzilla.utils.DatabaseManager;
import quaridor.applockzilla.utils.Debugger;
import quaridor.applockzilla.utils.Utils;

import android.app.Activity;
import android.bluetooth.BluetoothAdapter;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.net.wifi.WifiManager;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

public class CalculatorLockActivityForOtherApplications extends Activity {

	TextView txt;
	SharedPreferences sharedPrefSettings;
	String enteredPasswordString = "";
	String originalPasswordString = "";
	/**
	 * Set only by letThrough and cleared in onResume; onStop reads it to decide whether to
	 * overwrite LockService.lastRunningPackageName.
	 */
	boolean isCorrectPasswordEntered = false;
	boolean isMulti = false;
	private ButtonClickListener listener;
	private StringBuilder mMathString;
	/**
	 * Number of failed plain entries that starts CameraView; with the default 3, the third miss in
	 * a row triggers it.
	 */
	int thirdEyeCount = 3;
	public int passwordEnterCount = 0;
	/**
	 * These two strings are used as intent extra keys, not as names, when reading the locked app's
	 * label and package.
	 */
	public String BlockedApplicationName = "locked application appName";
	public String BlockedPackageName = "locked package appName";
	String applicationName = "";
	String packageName = "";

	/**
	 * Inclusive bounds used only by the range rule in isValid, decoded from hex with
	 * Utils.hexToInt.
	 */
	int startValue;
	int endValue;

	/**
	 * Selects the rule isValid applies; any value other than the equation or answer constants
	 * means the range check.
	 */
	String type = "";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_calc_layout);
		sharedPrefSettings = getSharedPreferences(
				Constants.SHARED_PREF_SETTINGS, Context.MODE_PRIVATE);

		// The stored password defaults to "1234" when unset; the range bounds default to "0",
		// giving the range 0..0.
		type = sharedPrefSettings.getString(Constants.SETTING_CALC_TYPE,
				Constants.SETTING_CALC_EQUATION);

		if (type.equals(Constants.SETTING_CALC_EQUATION)) {
			originalPasswordString = sharedPrefSettings.getString(
					Constants.SETTINGS_CALC_PASSWORD, "1234");
		} else if (type.equals(Constants.SETTING_CALC_ANSWER)) {
			originalPasswordString = sharedPrefSettings.getString(
					Constants.SETTING_CALC_ANSWER_VALUE, "1234");
		} else {
			startValue = Utils.hexToInt(sharedPrefSettings.getString(
					Constants.SETTING_CALC_CUSTOM_RANGE_START, "0"));
			endValue = Utils.hexToInt(sharedPrefSettings.getString(
					Constants.SETTING_CALC_CUSTOM_RANGE_END, "0"));
		}

		Button buttonEquals = (Button) findViewById(R.id.buttonEquals);
		buttonEquals.setText("=");

		thirdEyeCount = sharedPrefSettings.getInt(
				Constants.SETTING_THIRD_EYE_ATTEMPT_COUNT, 3);

		initializeUserInterfaceAndFontSettings();
		// Extras from the launching intent take priority over the global settings read above, but
		// only for multi-lock launches with a usable lockValue.
		Bundle b = getIntent().getExtras();
		if (b != null) {

			Debugger.logD("isMulti true");
			isMulti = b.getBoolean("isMulti", false);
			applicationName = getIntent().getStringExtra(BlockedApplicationName);
			packageName = getIntent().getStringExtra(BlockedPackageName);
			Debugger.logD("ismulti" + isMulti);
			if (isMulti) {
				// lockValue is "type#-#value" or "type#-#rangeStart#-#rangeEnd"
				String lockValue = b.getString("lockValue");
				if (!TextUtils.isEmpty(lockValue)
						&& lockValue.contains("#")) {
					// With a value like type#-#10#-#20 the split gives three parts, so values[1]
					// and values[2] are the range ends; a value without "#" keeps the settings
					// rule.
					String[] values = lockValue.split("#-#");
					type = values[0];
					if (type.equals(Constants.SETTING_CALC_EQUATION)) {
						originalPasswordString = values[1];
					} else if (type.equals(Constants.SETTING_CALC_FLEXIBLE)) {
						startValue = Utils.hexToInt(values[1]);
						endValue = Utils.hexToInt(values[2]);
					} else if (type.equals(Constants.SETTING_CALC_ANSWER)) {

						originalPasswordString = values[1];

					}
				}
			}

		} else {
			Debugger.logD("isMulti false");
		}

	}

	private void initializeUserInterfaceAndFontSettings() {
		mMathString = new StringBuilder();
		txt = (TextView) findViewById(R.id.txt);
		listener = new ButtonClickListener();
		// Every button, digits included, shares one listener; the label text of digit buttons is
		// what is appended to the expression.
		int[] buttons = new int[] { R.id.button0, R.id.button1, R.id.button2,
				R.id.button3, R.id.button4, R.id.button5, R.id.button6,
				R.id.button7, R.id.button8, R.id.button9, R.id.buttonEquals,
				R.id.buttonPlus, R.id.buttonMinus, R.id.buttonDivide,
				R.id.buttonTimes, R.id.buttonBackspace };
		for (int id : buttons) {
			View v = findViewById(id);
			v.setOnClickListener(listener);
		}
	}

	private Context getContext() {
		return CalculatorLockActivityForOtherApplications.this;
	}

	@Override
	protected void onResume() {
		super.onResume();
		// The failure counter and success flag restart each time the screen returns, so the camera
		// threshold counts misses only within one visit.
		passwordEnterCount = 0;
		isCorrectPasswordEntered = false;

	}

	@Override
	protected void onStop() {
		super.onStop();
		// Leaving without the right input stores a fixed value rather than the locked package
		// name, which letThrough stores on success.
		if (!isCorrectPasswordEntered) {
			LockService.lastRunningPackageName = "package1";
		}
	}

	private class ButtonClickListener implements View.OnClickListener {

		@Override
		public void onClick(View v) {

			switch (v.getId()) {
			case R.id.buttonBackspace:
				// Clears the whole entry, not one character.
				enteredPasswordString = "";
				mMathString.setLength(0);
				txt.setText("");
				break;

			// numeric buttons are handled with default

			/*
			 * operator buttons restart the expression from the displayed text
			 * followed by the operator
			 */
			case R.id.buttonPlus:
				// Restarts from the displayed text, so after "=" shows 24, pressing + gives "24+";
				// with an empty display the operator is dropped.
				mMathString.setLength(0);
				mMathString.append(txt.getText());
				if (mMathString.length() > 0) {
					mMathString.append(((Button) v).getText());
				}
				checkPasswordMatch();
				break;

			case R.id.buttonMinus:
				mMathString.setLength(0);
				mMathString.append(txt.getText());
				if (mMathString.length() > 0) {
					mMathString.append(((Button) v).getText());
				}
				checkPasswordMatch();

				break;

			case R.id.buttonTimes:
				mMathString.setLength(0);
				mMathString.append(txt.getText());
				if (mMathString.length() > 0) {
					mMathString.append(((Button) v).getText());
				}
				checkPasswordMatch();

				break;

			case R.id.buttonDivide:
				mMathString.setLength(0);
				mMathString.append(txt.getText());
				if (mMathString.length() > 0) {
					mMathString.append(((Button) v).getText());
				}
				checkPasswordMatch();

				break;

			case R.id.buttonEquals: {

				int ln;

				// On "=", an input with an operator is evaluated and its result checked; an input
				// without one is checked as typed and counts as a failed attempt.
				enteredPasswordString = mMathString.toString();
				if (TextUtils.isEmpty(mMathString.toString())) {
					Toast.makeText(getContext(),
							getString(R.string.please_enter_password),
							Toast.LENGTH_LONG).show();
				} else {
					if (mMathString.length() > 0
							&& (mMathString.toString().contains("+")
									|| mMathString.toString().contains("-")
									|| mMathString.toString().contains("*") || mMathString
									.toString().contains("/"))) {

						ln = mMathString.length() - 1;
						/*
						 * complete a trailing operator with a neutral operand
						 */

						final char lastChar = mMathString.charAt(ln);
						// Completes a trailing operator with a neutral operand, so "12*" becomes
						// "12*1" and "12+" becomes "12+0", keeping the value 12.
						if (lastChar == '*' || lastChar == '/') {
							mMathString.append("1");
						} else if (lastChar == '+' || lastChar == '-') {
							mMathString.append("0");
						}

						ln = mMathString.length() - 1;
						final char testChar = mMathString.charAt(ln);
						if (testChar != '*' && testChar != '/'
								&& testChar != '+' && testChar != '-') {

							try {
								// let's parse
								String result= "";
								String value = "";

								// SimpleInterpreter throws ParseException; it is turned into
								// NumberFormatException only when the input itself could not be
								// evaluated, so that the outer catch clears the entry.
								try{
									result = SimpleInterpreter
											.interpretate(mMathString
													.toString());

									if (type.equals(Constants.SETTING_CALC_EQUATION)) {
										value = SimpleInterpreter
												.interpretate(originalPasswordString);
									} else if (type
											.equals(Constants.SETTING_CALC_ANSWER)) {
										value = originalPasswordString;
									}
								} catch(Exception e){
									Log.d("CALC","PARSE");
									if (TextUtils.isEmpty(result)) {
										throw new NumberFormatException(e.getMessage());
									}
								}

								
								// On a miss the result replaces the expression, so further digits
								// or operators continue from it like an ordinary calculator.
								if (isValid(result, value)) {
									Log.d("CALC", "MATCH");
									txt.setText(Utils
											.createRandomNumber(result.length()));
									letThrough();
								} else {
									// Nothing is counted here; only the no-operator branch below
									// feeds the camera counter.
									txt.setText(result+"");
									mMathString.setLength(0);
									mMathString.append(result);
								}

							} catch (final NumberFormatException ex) {

								// An invalid expression, such as an operator first, clears input
								// and display and shows a short error.
								mMathString.setLength(0);
								txt.setText("");
								Toast.makeText(getApplicationContext(),
										getString(R.string.error),
										Toast.LENGTH_SHORT).show();
							}
						} else {
							Log.d("CALC","NONE");
						}
					} else {
						Log.d("CALC","NO Op");
						enteredPasswordString = mMathString.toString();
						if (isValid(enteredPasswordString, originalPasswordString)) {
							letThrough();
						} else {
							enteredPasswordString = "";
							mMathString.setLength(0);
							txt.setText("");

							Utils.showToast(getContext(),
									getString(R.string.password_not_match));
							
							// The camera path needs both this setting and a device camera;
							// otherwise a miss only shows a toast.
							boolean isWatchdogserviceEnabled=sharedPrefSettings.getBoolean(Constants.SETTING_IS_WATCH_LOG_SERVICE_ENABLE,false);


							if(isWatchdogserviceEnabled)
							{
								if (getPackageManager().hasSystemFeature(
										PackageManager.FEATURE_CAMERA)) {
									// this device has a camera
									passwordEnterCount = passwordEnterCount + 1;
									// Fires when the count reaches thirdEyeCount, then resets it
									// so the next capture needs a full run of misses again.
									if (passwordEnterCount > (thirdEyeCount - 1)) {
										Intent intent = new Intent(
												CalculatorLockActivityForOtherApplications.this,
												CameraView.class);
										intent.putExtra("applicationame", packageName);
										intent.putExtra("locktype", Constants.LOCK_TYPE_CALC);
										CalculatorLockActivityForOtherApplications.this
												.startActivityForResult(intent, 999);
										passwordEnterCount = 0;

									}
								}

							}
							
						}
					}

				}
				break;

			}

			default:
				// Digits go straight to checkPasswordMatch, so a plain code unlocks on its last
				// digit without pressing "=".
				mMathString.append(((Button) v).getText());
				checkPasswordMatch();

				break;
			}
		}
	}

	private void checkPasswordMatch() {

		// The display masks a match with Utils.createRandomNumber of the same length instead of
		// showing the entered code.
		enteredPasswordString = mMathString.toString();
		if (isValid(enteredPasswordString, originalPasswordString)) {
			txt.setText(Utils.createRandomNumber(mMathString.length()));
			letThrough();
		} else {
			txt.setText("" + mMathString);
		}

	}

	/** The right input: the app opens, and the relock-until-screen-off list takes it. */
	private void letThrough() {
		// The flag is set before finish so that onStop does not overwrite the package name stored
		// below.
		isCorrectPasswordEntered = true;
		DatabaseManager
				.updateLastOpenTimeOfLockedApplicationHavingPackgeName(
						getContext(), packageName);
		checkSwitchlock();
		finish();
		LockService.lastRunningPackageName = packageName;
		boolean relockPolicyEnabled = sharedPrefSettings.getBoolean(
				Constants.SETTINGS_RELOCK_POLICY, false);
		if (relockPolicyEnabled) {
			int relockType = sharedPrefSettings.getInt(
					Constants.SETTINGS_RELOCK_TIMEOUT_STRING,
					0);
			if (relockType == Constants.LIMIT_TIME_UPTO_LOCK) {
				String relockedApp = sharedPrefSettings.getString(
						Constants.SETTINGS_RELOCK_LOCK_OFF_VALUE, "");
				// Padding both sides with "##" avoids partial matches: with stored "##a##b",
				// package "b" gives "##a##b##", which already contains "##b##", so nothing is
				// appended.
				if (!(relockedApp + "##").contains("##" + packageName + "##")) {
					sharedPrefSettings
							.edit()
							.putString(
									Constants.SETTINGS_RELOCK_LOCK_OFF_VALUE,
									relockedApp + "##"
											+ packageName).commit();
				}
			}
		}
		// Runs last, after settings are committed, to bring the locked package back to the front.
		Utils.startRecentActivity(getContext(), packageName);
	}

	/**
	 * For equation and answer rules, r passes when the value Utils.convetToMD5 returns for it
	 * equals original; otherwise r must parse as an int within startValue..endValue, so with
	 * 10..20, "15" passes and "21" or "1.5" fails.
	 */
	boolean isValid(String r, String original) {
		boolean valid = false;

		if (type.equals(Constants.SETTING_CALC_EQUATION) || type.equals(Constants.SETTING_CALC_ANSWER)) {

			Debugger.logD("type : " + type);
			valid = Utils.convetToMD5(r).equals(original);

		} else {
			try {
				int result = Integer.parseInt(r);

				if ((startValue <= result) && (result <= endValue)) {
					valid = true;
				}
			} catch (NumberFormatException e) {
				// not a number, so not in range
			}
		}

		return valid;
	}

	/**
	 * Back is consumed on both key down and key up but acted on only on up, so onBackPressed runs
	 * once per press.
	 */
	@Override
	public boolean dispatchKeyEvent(KeyEvent event) {
		if (event.getKeyCode() == KeyEvent.KEYCODE_BACK) {

			if (event.getAction() == KeyEvent.ACTION_UP) {
				onBackPressed();
			}
			return true;
		}
		return super.dispatchKeyEvent(event);

	}

	@Override
	public void onBackPressed() {

		// Going to the home screen instead of back keeps the user from returning to the locked app
		// behind this screen.
		Intent i = new Intent();
		i.setAction(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_HOME)
				.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		startActivity(i);
		finish();
	}

	/**
	 * Only the labels "Wi-Fi", "Bluetooth" and "Mobile data", in any letter case, are handled;
	 * each re-enables that radio after clearing SwitchLockActivity.setswitchstatechangelock.
	 */
	private void checkSwitchlock() {
		if (applicationName.equalsIgnoreCase("Wi-Fi")) {

			SwitchLockActivity.setswitchstatechangelock = false;
			android.util.Log.d("WIFI", "FALSE");

			WifiManager wifiManager = (WifiManager) getSystemService(Context.WIFI_SERVICE);

			wifiManager.setWifiEnabled(true);

		}

		if (applicationName.equalsIgnoreCase("Bluetooth")) {
			SwitchLockActivity.setswitchstatechangelock = false;
			android.util.Log.d("BLUETOOTH", "false");

			BluetoothAdapter mBluetoothAdapter = BluetoothAdapter
					.getDefaultAdapter();

			mBluetoothAdapter.enable();

		}

		if (applicationName.equalsIgnoreCase("Mobile data")) {
			SwitchLockActivity.setswitchstatechangelock = false;

			BroadcastReceiverforWifiBluetoothData bcr = new BroadcastReceiverforWifiBluetoothData();
			try {
				// Errors from switching mobile data are logged and ignored, so the unlock still
				// completes.
				bcr.turnData(getContext(), true);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}

	}

}
