/*
 * Lets the user choose and configure one of seven lock types from a list: a password, pattern,
 * gesture, time PIN, tap, rhythm or calculator lock. onResume builds the list, and onItemClick
 * maps each row position to a dialog or to a child activity. Password, time-PIN and
 * calculator-answer or calculator-range choices are saved to the settings SharedPreferences here,
 * while the other types are handed to their own activities under request code 113. In
 * multi-password mode nothing is saved; the chosen secret is returned to the caller in the result
 * Intent as "password" and "passwordType" extras. The static isNavigated flag and the last pressed
 * key decide in onStop whether the screen finishes itself.
 */
package quaridor.applockzilla;

import quaridor.applockzilla.adapters.LockTypeListAdapter;
import quaridor.applockzilla.calculator.CalculatorLockActivity;
import quaridor.applockzilla.gestures.GestureCreateActivity;
import quaridor.applockzilla.pattern.PatternLockActivity;
import quaridor.applockzilla.rhythm.RhythmLockActivity;
import quaridor.applockzilla.utils.Constants;
import quaridor.applockzilla.utils.Debugger;
import quaridor.applockzilla.utils.Utils;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.TextView;
import android.widget.Toast;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * The activity is also the OnItemClickListener of its own list, so row taps arrive in onItemClick.
 */
public class LockTypeListActivity extends Activity implements
		OnItemClickListener {

	/**
	 * Set to true just before any child screen is opened, so that onStop knows the activity is
	 * only covered and does not finish it. onResume clears it again. It is static, so every
	 * instance of this class shares it.
	 */
	public static boolean isNavigated = false;
	private SharedPreferences sharedPrefSettings = null;
	LockTypeListAdapter listAdapter = null;
	/**
	 * Holds the most recent key passed to onKeyDown, and nothing else resets it. onStop compares
	 * it with KEYCODE_BACK to choose between finishing with RESULT_OK and finishing with
	 * RESULT_CANCELED.
	 */
	int keyCode = 0;
	/**
	 * These hold the calculator settings the dialog is working on: the stored custom-answer hash,
	 * and the range start and end as stored strings or as typed in the dialog.
	 */
	String answer, startValue, endValue;
	
	/**
	 * Request code for the pattern, gesture, tap, rhythm and calculator screens. onActivityResult
	 * forwards or acts on results only for this code.
	 */
	final int START_ACTIVITY_LOCK_TYPES = 113;
	
	/**
	 * Set from the "isMultiPassword" extra. When true, each setup path returns the secret to the
	 * caller instead of writing preferences, and the flag is passed on to child screens.
	 */
	boolean isMultiPassword = false;
	boolean isChangePassword = false;
	/**
	 * Read from the extras only in multi-password mode, otherwise it stays empty; loadListView
	 * passes it to the adapter.
	 */
	String passwordType = "";
	
	/**
	 * Time-PIN offset that the plus and minus buttons edit. showTimepinDialog reloads it from
	 * preferences each time it opens, so an edit abandoned with Cancel is not shown again.
	 */
	int min=0;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Android requires window features to be requested before setContentView adds the content,
		// so these two calls cannot swap places.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_lock_type_list);

		sharedPrefSettings = getSharedPreferences(
				Constants.SHARED_PREF_SETTINGS, 0);
		initializeUserInterfaceAndFontSettings();

		// With no extras, both flags stay false, passwordType stays empty, and the screen works on
		// the app's own stored settings.
		Bundle extras = getIntent().getExtras();
		if (extras != null) {
			isMultiPassword = extras.getBoolean("isMultiPassword", false);
			isChangePassword = extras.getBoolean("isChangeLockType", false);
			
			if(isMultiPassword)
				passwordType = extras.getString("passwordType");
		}
	}

	private Context getContext() {
		return LockTypeListActivity.this;
	}

	private void initializeUserInterfaceAndFontSettings() {
		initializingTitleBar();
	}

	private void initializingTitleBar() {

		TextView titleTextView = (TextView) findViewById(R.id.titleTextView);
		titleTextView.setText(getString(R.string.lock_type));
		Utils.setFontStyleWhitneySemiBold(getContext(), titleTextView, -1);

		ImageButton helpButton = (ImageButton) findViewById(R.id.helpButton1);
		// Builds two parallel lists for the FAQ screen. The question at index i is answered by the
		// answer at index i, so both lists must keep the same order and the same length (nine
		// entries each).
		helpButton.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				//Question part
			    ArrayList<String> Questionlist = new ArrayList<String>();
				Questionlist.add(LockTypeListActivity.this.getResources().getString( R.string.what_is_timepin_que));
				Questionlist.add(LockTypeListActivity.this.getResources().getString( R.string.what_is_normal_rev_que));
				Questionlist.add(LockTypeListActivity.this.getResources().getString( R.string.what_is_custom_que));
				Questionlist.add(LockTypeListActivity.this.getResources().getString( R.string.what_is_taplock_que));
				Questionlist.add(LockTypeListActivity.this.getResources().getString( R.string.how_taplock_works_que));
				Questionlist.add(LockTypeListActivity.this.getResources().getString( R.string.what_is_rhythmlock_que));
				Questionlist.add(LockTypeListActivity.this.getResources().getString( R.string.how_rhythmlock_works_que));
				Questionlist.add(LockTypeListActivity.this.getResources().getString( R.string.what_is_calclock_que));
				Questionlist.add(LockTypeListActivity.this.getResources().getString( R.string.how_calclock_works_que));
				
				
				//Answer part
				ArrayList<String> Answerlist = new ArrayList<String>();
				Answerlist.add(LockTypeListActivity.this.getResources().getString( R.string.what_is_timepin_ans));
				Answerlist.add(LockTypeListActivity.this.getResources().getString( R.string.what_is_normal_rev_ans));
				Answerlist.add(LockTypeListActivity.this.getResources().getString( R.string.what_is_custom_ans));
				Answerlist.add(LockTypeListActivity.this.getResources().getString( R.string.what_is_taplock_ans));
				Answerlist.add(LockTypeListActivity.this.getResources().getString( R.string.how_taplock_works_ans));
				Answerlist.add(LockTypeListActivity.this.getResources().getString( R.string.what_is_rhythmlock_ans));
				Answerlist.add(LockTypeListActivity.this.getResources().getString( R.string.how_rhythmlock_works_ans));
				Answerlist.add(LockTypeListActivity.this.getResources().getString( R.string.what_is_calc_ans));
				Answerlist.add(LockTypeListActivity.this.getResources().getString( R.string.how_calclock_works_ans));
				
				// Without this flag, the onStop that runs when the FAQ screen covers this one
				// would finish the activity.
				isNavigated = true;   //Flag for FAQ screen
				Intent intent = new Intent(LockTypeListActivity.this.getContext(),
						FAQquestionActivity.class);
				intent.putExtra("QuestionObjects", Questionlist);
				intent.putExtra("AnswerObjects", Answerlist);	
				intent.putExtra("FAQScreenName", getString(R.string.lock_type));
				startActivityForResult(intent, Constants.START_ACTIVITY_FOR_RESULT);
			}
		});
	}

	/**
	 * Rebuilds the whole list and a new adapter on each call. It runs from onResume and after a
	 * choice is saved, so the adapter is always created with the current passwordType and
	 * isMultiPassword.
	 */
	private void loadListView() {
		ArrayList<HashMap<String, Object>> listArray = new ArrayList<HashMap<String, Object>>();

		// R.array.lock_type must have at least seven entries, because indexes 0 to 6 are read
		// directly. The order of the maps added below fixes the row positions that onItemClick
		// relies on.
		String lockTypeStrings[] = getResources().getStringArray(
				R.array.lock_type);
		HashMap<String, Object> password = new HashMap<String, Object>();
		password.put("title", lockTypeStrings[0]);
		password.put("icon", R.drawable.password_icon);
		password.put("id", Constants.LOCK_TYPE_PASSWORD);
		listArray.add(password);

		HashMap<String, Object> pattern = new HashMap<String, Object>();
		pattern.put("title", lockTypeStrings[1]);
		pattern.put("icon", R.drawable.pattern_icon);
		pattern.put("id", Constants.LOCK_TYPE_PATTERN);
		listArray.add(pattern);

		HashMap<String, Object> gesture = new HashMap<String, Object>();
		gesture.put("title", lockTypeStrings[2]);
		gesture.put("icon", R.drawable.gesture_icon);
		gesture.put("id", Constants.LOCK_TYPE_GESTURE);
		listArray.add(gesture);
		
		HashMap<String, Object> timepin = new HashMap<String, Object>();
		timepin.put("title", lockTypeStrings[3]);
		timepin.put("icon", R.drawable.timepin_icon);
		timepin.put("id", Constants.LOCK_TYPE_TIMEPIN);
		listArray.add(timepin);
		
		HashMap<String, Object> taplock = new HashMap<String, Object>();
		taplock.put("title", lockTypeStrings[4]);
		taplock.put("icon", R.drawable.tap_icon);
		taplock.put("id", Constants.LOCK_TYPE_TAP);
		listArray.add(taplock);
		
		HashMap<String, Object> rhythmlock = new HashMap<String, Object>();
		rhythmlock.put("title", lockTypeStrings[5]);
		rhythmlock.put("icon", R.drawable.rhythm_icon);
		rhythmlock.put("id", Constants.LOCK_TYPE_RHYTHM);
		listArray.add(rhythmlock);
		
		HashMap<String, Object> calclock = new HashMap<String, Object>();
		calclock.put("title", lockTypeStrings[6]);
		calclock.put("icon", R.drawable.calculator_icon);
		calclock.put("id", Constants.LOCK_TYPE_CALC);
		listArray.add(calclock);

		// The click listener is set again on each rebuild, which is harmless because it is always
		// this activity.
		ListView lockTypeListView = (ListView) findViewById(R.id.lockTypeListView);
		lockTypeListView.setOnItemClickListener(this);

		listAdapter = new LockTypeListAdapter(getContext(), listArray,
				passwordType, isMultiPassword);
		lockTypeListView.setAdapter(listAdapter);
	}

	/**
	 * Clearing isNavigated here means a screen that returns from a child starts fresh, so a later
	 * stop with nothing opened is treated as leaving the app.
	 */
	@Override
	protected void onResume() {
		super.onResume();
		isNavigated = false;
		loadListView();
	}

	@Override
	protected void onPause() {
		super.onPause();
		System.gc();
	}

	/**
	 * Three cases are handled. When nothing was opened and Back was not the last key, the lock
	 * screen is flagged to show, and the activity finishes with RESULT_OK. When Back was the last
	 * key, it finishes with RESULT_CANCELED. When a child screen was opened, the activity stays
	 * alive.
	 */
	@Override
	protected void onStop() {
		super.onStop();

		// SHOULD_DISPLAY_LOCK_SCREEN is written with commit(), so it is saved to disk before
		// finish() runs.
		if (!isNavigated && keyCode != KeyEvent.KEYCODE_BACK) {
			sharedPrefSettings.edit()
					.putBoolean(Constants.SHOULD_DISPLAY_LOCK_SCREEN, true)
					.commit();
			Intent intent = new Intent();
			setResult(Activity.RESULT_OK, intent);
			finish();
		} else if (keyCode == KeyEvent.KEYCODE_BACK) {
			// This branch also runs when isNavigated is true, because keyCode is not cleared after
			// a child screen returns.
			Intent intent = new Intent();
			setResult(Activity.RESULT_CANCELED, intent);
			finish();
		}
	}

	/**
	 * Positions match the order of the maps built in loadListView: 0 password, 1 pattern, 2
	 * gesture, 3 time PIN, 4 tap, 5 rhythm, 6 calculator. Adding or reordering rows requires
	 * changing both places.
	 */
	@Override
	public void onItemClick(AdapterView<?> adapterView, View view, int position,
			long id) {
		if (position == 0) {
			showPasswordDialog();
		} else if (position == 1) {
			showPatternScreen();
		} else if (position == 2) {
			showGestureScreen();
		} else if (position == 3) {
			showTimepinDialog();
		}else if (position == 4) {
			showTapScreen();
		}else if (position == 5) {
			showRhythmScreen();
		}
		else if (position == 6) {
			openCalcDialog();
		}
		
	}

	/**
	 * Shows a three-option dialog for the calculator lock: an equation mode that opens
	 * CalculatorLockActivity, a fixed answer of at least four digits, and a flexible start/end
	 * range. It starts with the option stored in preferences selected.
	 */
	private void openCalcDialog() {
		final Dialog clacTypeDialog = new Dialog(getContext());
		clacTypeDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		clacTypeDialog.setContentView(R.layout.dialog_calc);

		Window window = clacTypeDialog.getWindow();

		// Copies the window's current attributes and changes only the size, so the dialog fills
		// the screen width while keeping its other attributes.
		WindowManager.LayoutParams lp = new WindowManager.LayoutParams();
		lp.copyFrom(window.getAttributes());
		lp.width = WindowManager.LayoutParams.MATCH_PARENT;
		lp.height = WindowManager.LayoutParams.WRAP_CONTENT;
		window.setAttributes(lp);
		
		// These fields are filled from preferences before the views are set up. The prefill step
		// below reads startValue and endValue.
		startValue = sharedPrefSettings.getString(
				Constants.SETTING_CALC_CUSTOM_RANGE_START, "");
		endValue = sharedPrefSettings.getString(
				Constants.SETTING_CALC_CUSTOM_RANGE_END, "");
		answer = sharedPrefSettings.getString(Constants.SETTING_CALC_ANSWER_VALUE, "");

		TextView titleTextView = (TextView) window
				.findViewById(R.id.titleTextView);
		titleTextView.setText(getString(R.string.calc_lock_type));
		
		//Normal Equation Details
		final LinearLayout equationLinearlayout = (LinearLayout) window.findViewById(R.id.Normallinearlayout);		
		final TextView NormaltextView = (TextView) window
				.findViewById(R.id.NormaltextView);
		final RadioButton NormalRadioButton = (RadioButton) window
				.findViewById(R.id.NormalRadioButton);
		
		final LinearLayout normalDescLinearlayout = (LinearLayout) window
				.findViewById(R.id.normalDesclinearlayout);


		//Custom Flexible
		final LinearLayout flexibleLinearlayout = (LinearLayout) window.findViewById(R.id.customlinearlayout);
		final TextView customtextView = (TextView) window
				.findViewById(R.id.customtextView);
		final RadioButton customRadioButton = (RadioButton) window
				.findViewById(R.id.customRadioButton);
		final LinearLayout customDesclinearlayout = (LinearLayout) window
				.findViewById(R.id.customDesclinearlayout);
		
		final EditText startCalcEditText = (EditText) window
				.findViewById(R.id.startCalcEditText);
		final EditText endCalcEditText = (EditText) window
				.findViewById(R.id.endCalcEditText);
		

		//Custom Answer
		final LinearLayout anslinearlayout = (LinearLayout) window
				.findViewById(R.id.answerLinearlayout);
		final TextView anstextView = (TextView) window
				.findViewById(R.id.answertextView);
		final RadioButton ansRadioButton = (RadioButton) window
				.findViewById(R.id.answerRadioButton);
		final LinearLayout ansDesclinearlayout = (LinearLayout) window
				.findViewById(R.id.answerDesclinearlayout);
		final EditText ansCalcEditText = (EditText) window
				.findViewById(R.id.answerCalcEditText);

		// Falls back to the fixed-answer option when no calculator type has been stored yet.
		String type = sharedPrefSettings.getString(Constants.SETTING_CALC_TYPE,
				Constants.SETTING_CALC_ANSWER);

		// All three description panels are hidden first, so exactly one becomes visible below. An
		// unknown stored type leaves all three hidden and no option checked.
		customDesclinearlayout.setVisibility(View.GONE);
		ansDesclinearlayout.setVisibility(View.GONE);
		normalDescLinearlayout.setVisibility(View.GONE);

		if (type.equals(Constants.SETTING_CALC_EQUATION)) {
			NormalRadioButton.setChecked(true);
			normalDescLinearlayout.setVisibility(View.VISIBLE);
		} else if (type.equals(Constants.SETTING_CALC_FLEXIBLE)) {
			customRadioButton.setChecked(true);
			customDesclinearlayout.setVisibility(View.VISIBLE);

			// The stored range is converted back with Utils.hexToInt for display. This is skipped
			// in multi-password mode, where the dialog is setting up a separate secret.
			if (!isMultiPassword &&( TextUtils.isEmpty(startValue) == false))
				startCalcEditText.setText("" + Utils.hexToInt(startValue));

			if (!isMultiPassword &&( TextUtils.isEmpty(endValue) == false))
				endCalcEditText.setText("" + Utils.hexToInt(endValue));
		} else if (type.equals(Constants.SETTING_CALC_ANSWER)) {

			ansRadioButton.setChecked(true);
			ansDesclinearlayout.setVisibility(View.VISIBLE);
		}

		
		// In change-lock-type mode the row only shows a toast. Otherwise, users who pass either
		// Utils check can select it, and everyone else is sent to InAppPurchaseActivity.
		// isNavigated is set before that so onStop does not finish this screen.
		equationLinearlayout.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				if(isChangePassword) {
					Toast.makeText(getContext(), 
							getString(R.string.user_mode_in_lock_type), 
							Toast.LENGTH_LONG)
							.show();
					
					return;
				}
				else if (Utils.checkUserIsFreeOrPaid(getContext()) ||
						Utils.checkUserIsLimitedApp(getContext())) {
					NormalRadioButton.setChecked(true);
					customRadioButton.setChecked(false);
					ansRadioButton.setChecked(false);

					customDesclinearlayout.setVisibility(View.GONE);
					ansDesclinearlayout.setVisibility(View.GONE);
					normalDescLinearlayout.setVisibility(View.VISIBLE);
					
					

				} else {
					isNavigated = true;
					Intent intent = new Intent(getContext(),
							InAppPurchaseActivity.class);
					startActivityForResult(intent, Constants.START_ACTIVITY_FOR_RESULT);
				}
			}
		});

		// The fixed-answer option has no checks, so it can always be selected.
		anslinearlayout.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				//getting the respective UI elements to the current state
				NormalRadioButton.setChecked(false);
				customRadioButton.setChecked(false);
				ansRadioButton.setChecked(true);

				customDesclinearlayout.setVisibility(View.GONE);
				ansDesclinearlayout.setVisibility(View.VISIBLE);
				normalDescLinearlayout.setVisibility(View.GONE);
			}
		});

		// Applies the same change-mode block and purchase check as the equation row before the
		// range option can be selected.
		flexibleLinearlayout.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				if(isChangePassword) {
					Toast.makeText(getContext(), 
							getString(R.string.user_mode_in_lock_type), 
							Toast.LENGTH_LONG)
							.show();
					
					return;
				}
				else if (Utils.checkUserIsFreeOrPaid(getContext()) ||
						Utils.checkUserIsLimitedApp(getContext())) {
					NormalRadioButton.setChecked(false);
					customRadioButton.setChecked(true);
					ansRadioButton.setChecked(false);

					customDesclinearlayout.setVisibility(View.VISIBLE);
					ansDesclinearlayout.setVisibility(View.GONE);
					normalDescLinearlayout.setVisibility(View.GONE);
				} else {
					isNavigated = true;
					Intent intent = new Intent(getContext(),
							InAppPurchaseActivity.class);
					startActivityForResult(intent, Constants.START_ACTIVITY_FOR_RESULT);
				}
			}
		});

		// The radio buttons ignore direct taps, so selection changes only through the row
		// listeners above. Each of those listeners checks one button and clears the other two.
		NormalRadioButton.setClickable(false);
		ansRadioButton.setClickable(false);
		customRadioButton.setClickable(false);

		Button positiveButton = (Button) window
				.findViewById(R.id.dialogPositiveButton);
		// Acts on whichever radio button is checked. Only the answer and range paths validate
		// input, and they keep the dialog open with a toast when a check fails.
		positiveButton.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				//Normal - Equation
				if (NormalRadioButton.isChecked()) {
					
					// Equation mode saves nothing here; setup continues in CalculatorLockActivity,
					// whose result comes back under request code 113.
					showCalcScreen();
					loadListView();
					if (clacTypeDialog.isShowing()) {
						clacTypeDialog.cancel();
					}
				}
				// Custom - Answer 
				else if (ansRadioButton.isChecked()) {
					// Checks run in order: empty first, then length. For example, "123" fails the
					// length check, while "0007" passes because only the number of characters is
					// counted.
					answer = ansCalcEditText.getText().toString();
					if (TextUtils.isEmpty(answer)) {
						Toast.makeText(
								getContext(),
								getString(R.string.calculator_answer_value),
								Toast.LENGTH_SHORT).show();
					}
					else if (answer.length() < 4) {
						Toast.makeText(getContext(),"Minimum 4 digits required.", Toast.LENGTH_SHORT).show();
					} else {
						
						// In multi-password mode, the result has the form answer-type + "#-#" +
						// MD5 of the answer, and finish() runs without touching preferences.
						if(isMultiPassword) {
							if (clacTypeDialog.isShowing()) {
								clacTypeDialog.cancel();
							}
							Intent intent = new Intent();
							intent.putExtra("password", Constants.SETTING_CALC_ANSWER
									+ "#-#"+ Utils.convetToMD5(answer));
							intent.putExtra("passwordType", Constants.LOCK_TYPE_CALC);
							setResult(Activity.RESULT_OK, intent);
							finish();
							
							return;
						}
						
						
						// Three separate commits store the lock type, the calculator type and the
						// hashed answer. Each is written to disk before the next begins.
						sharedPrefSettings.edit()
								.putString(Constants.LOCK_TYPE,
										Constants.LOCK_TYPE_CALC).commit();

						sharedPrefSettings
								.edit()
								.putString(Constants.SETTING_CALC_TYPE,
										Constants.SETTING_CALC_ANSWER)
								.commit();
						sharedPrefSettings
								.edit()
								.putString(Constants.SETTING_CALC_ANSWER_VALUE,
										Utils.convetToMD5(answer)).commit();
						
						// A lock set up in change-lock-type mode also stores the string
						// "unlimitedapp" under "userType".
						if(isChangePassword) {
							sharedPrefSettings.edit()
							.putString("userType", 
									"unlimitedapp")
									.commit();
						}

						loadListView();
						if (clacTypeDialog.isShowing()) {
							clacTypeDialog.cancel();
						}
					}

				}
				//Custom - Flexible
				else if (customRadioButton.isChecked()) {
					// The values are read again from the fields, replacing what was loaded from
					// preferences.
					startValue = startCalcEditText.getText().toString();
					endValue = endCalcEditText.getText().toString();
					if (TextUtils.isEmpty(startValue)) {
						Toast.makeText(
								getContext(),
								getString(R.string.calculator_start_value),
								Toast.LENGTH_SHORT).show();
					} else if (TextUtils.isEmpty(endValue)) {
						Toast.makeText(getContext(),
								getString(R.string.calculator_end_value),
								Toast.LENGTH_SHORT).show();
					} else if (Integer.parseInt(startValue) >= Integer
							.parseInt(endValue)) {
						// Range checks run in order: empty start, empty end, numeric order, then
						// length. "5000" and "1000" fail the numeric check because 5000 >= 1000.
						// "999" and "5000" pass that check but fail the length check, since "999"
						// has three characters.
						Toast.makeText(
								getContext(),
								getString(R.string.start_value_lessthan_end_value),
								Toast.LENGTH_SHORT).show();
					} else if (startValue.length() < 4 || endValue.length() < 4) {
						// Length is counted on the raw text, so "0100" counts as four digits even
						// though it parses to 100.
						Toast.makeText(getContext(), "Minimum 4 digits required.", Toast.LENGTH_SHORT)
								.show();
					} else {
						
						if(isMultiPassword) {
							if (clacTypeDialog.isShowing()) {
								clacTypeDialog.cancel();
							}
							Intent intent = new Intent();
							// Multi-password result format: flexible-type + "#-#" +
							// Utils.intToHex(start) + "#-#" + Utils.intToHex(end). The same
							// conversion is used for the values stored below.
							intent.putExtra(
									"password",
									Constants.SETTING_CALC_FLEXIBLE
											+ "#-#"
											+ Utils.intToHex(Integer
													.parseInt(startValue))
											+ "#-#"
											+ Utils.intToHex(Integer
													.parseInt(endValue)));
							intent.putExtra("passwordType", Constants.LOCK_TYPE_CALC);
							setResult(Activity.RESULT_OK, intent);
							finish();
							
							return;
						}
						
						

						// Stores the lock type, the calculator type, and both range ends converted
						// with Utils.intToHex. openCalcDialog reads them back with hexToInt.
						sharedPrefSettings.edit()
								.putString(Constants.LOCK_TYPE,
										Constants.LOCK_TYPE_CALC).commit();

						sharedPrefSettings
								.edit()
								.putString(Constants.SETTING_CALC_TYPE,
										Constants.SETTING_CALC_FLEXIBLE)
								.commit();
						sharedPrefSettings.edit()
								.putString(
										Constants.SETTING_CALC_CUSTOM_RANGE_START,
										Utils.intToHex(Integer
												.parseInt(startValue)))
								.commit();
						sharedPrefSettings.edit()
								.putString(
										Constants.SETTING_CALC_CUSTOM_RANGE_END,
										Utils.intToHex(Integer
												.parseInt(endValue))).commit();

						loadListView();
						if (clacTypeDialog.isShowing()) {
							clacTypeDialog.cancel();
						}

					}
				}
			}
		});

		Button negativeButton = (Button) window
				.findViewById(R.id.dialogNegativeButton);
		negativeButton.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				if (clacTypeDialog.isShowing()) {
					clacTypeDialog.cancel();
				}
			}
		});

		Utils.setFontStyleWhitneySemiBold(getContext(), titleTextView, -1);

		Utils.setFontStyleWhitneyMedium(getContext(), anstextView, -1);
		Utils.setFontStyleWhitneyMedium(getContext(), NormaltextView, -1);
		Utils.setFontStyleWhitneyMedium(getContext(), customtextView, -1);

		Utils.setFontStyleWhitneySemiBold(getContext(), positiveButton, -1);
		Utils.setFontStyleWhitneySemiBold(getContext(), negativeButton, -1);

		clacTypeDialog.show();
	}

	/**
	 * Asks for a new password twice and checks that both entries match. It then returns or stores
	 * the MD5 form of the password, never the plain text.
	 */
	private void showPasswordDialog() {
		final Dialog editPasswordDialog = new Dialog(getContext());
		editPasswordDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		editPasswordDialog.setContentView(R.layout.dialog_edit_password);

		Window window = editPasswordDialog.getWindow();
		TextView titleTextView = (TextView) window
				.findViewById(R.id.titleTextView);
		titleTextView.setText(getString(R.string.edit_password));

		final EditText newPasswordEditText = (EditText) window
				.findViewById(R.id.newPasswordEditText);
		final EditText confirmNewPasswordEditText = (EditText) window
				.findViewById(R.id.confirmNewPasswordEditText);

		Button okButton = (Button) window
				.findViewById(R.id.dialogPositiveButton);
		okButton.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				String enteredNewPassword = newPasswordEditText.getText()
						.toString();

				// getText().toString() does not return null here, so the empty-string test is the
				// check that takes effect.
				if (enteredNewPassword == null
						|| enteredNewPassword.equalsIgnoreCase("")) {
					Utils.showToast(getContext(),
							getString(R.string.enter_new_passcode));
				} else {
					String enteredConfirmNewPassword = confirmNewPasswordEditText
							.getText().toString();
					if (enteredConfirmNewPassword == null
							|| enteredConfirmNewPassword.equalsIgnoreCase("")) {
						Utils.showToast(getContext(),
								getString(R.string.enter_confirm_passcode));
					} else {

						// The two entries are compared with equals, which is case-sensitive, even
						// though the emptiness checks above use equalsIgnoreCase.
						if (!enteredNewPassword
								.equals(enteredConfirmNewPassword)) {
							Utils.showToast(getContext(),
									getString(R.string.password_not_match));
						} else {
							// The keyboard is hidden before the dialog closes, because it was
							// forced open when the dialog was shown.
							InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
							imm.hideSoftInputFromWindow(
									newPasswordEditText.getWindowToken(), 0);

							// In multi-password mode, only the MD5 hash and the password type go
							// back to the caller; preferences are left as they were.
							if(isMultiPassword) {
								if (editPasswordDialog.isShowing()) {
									editPasswordDialog.dismiss();
								}
								
								Intent intent = new Intent();
								intent.putExtra("password", Utils.convetToMD5(enteredNewPassword));
								intent.putExtra("passwordType", Constants.LOCK_TYPE_PASSWORD);
								setResult(Activity.RESULT_OK, intent);
								finish();
								
								return;
							}
							
							// The hash is stored before LOCK_TYPE is switched to password, so the
							// lock type never points at a password that has not been saved.
							sharedPrefSettings
									.edit()
									.putString(
											Constants.SETTINGS_PASSWORD,
											Utils.convetToMD5(enteredNewPassword))
									.commit();
							sharedPrefSettings
									.edit()
									.putString(Constants.LOCK_TYPE,
											Constants.LOCK_TYPE_PASSWORD)
									.commit();
							loadListView();
							if (editPasswordDialog.isShowing()) {
								editPasswordDialog.dismiss();
							}
							Utils.showToast(
									getContext(),
									getString(R.string.password_set_sucessfully));

							// This runs after the success toast, but it still completes before the
							// handler returns.
							if(isChangePassword) {
								sharedPrefSettings.edit()
								.putString("userType", 
										"unlimitedapp")
										.commit();
							}
						}
					}

				}
			}
		});

		Button cancelButton = (Button) window
				.findViewById(R.id.dialogNegativeButton);
		cancelButton.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				if (editPasswordDialog.isShowing()) {
					editPasswordDialog.dismiss();
				}
				// Changes the soft-input mode of the activity's window, not the dialog's, so the
				// keyboard stays hidden on this screen after the dialog is cancelled.
				getWindow().setSoftInputMode(
						WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
			}
		});

		Utils.setFontStyleWhitneySemiBold(getContext(), titleTextView, -1);
		Utils.setFontStyleWhitneySemiBold(getContext(), okButton, -1);
		Utils.setFontStyleWhitneySemiBold(getContext(), cancelButton, -1);

		newPasswordEditText.setHintTextColor(getResources().getColor(
				R.color.hint_color_Edittext));
		confirmNewPasswordEditText.setHintTextColor(getResources().getColor(
				R.color.hint_color_Edittext));

		Utils.setFontStyleWhitneyMedium(getContext(), newPasswordEditText, -1);
		Utils.setFontStyleWhitneyMedium(getContext(),
				confirmNewPasswordEditText, -1);

		editPasswordDialog.show();

		// SHOW_FORCED opens the keyboard right after the dialog appears. The OK path closes it
		// with hideSoftInputFromWindow.
		InputMethodManager mgr = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
		mgr.toggleSoftInput(InputMethodManager.SHOW_FORCED, 0);
	}

	
	
	/**
	 * Opens the pattern screen in set mode, passing on the multi-password and change-lock-type
	 * flags. Its result arrives under code 113.
	 */
	private void showPatternScreen() {
		isNavigated = true;
		Intent i = new Intent(this,
				PatternLockActivity.class);
		i.putExtra("pattern_set", true);
		i.putExtra("pattern_match", false);
		
		if(isMultiPassword)
			i.putExtra("isMultiPassword", true);
		
		if(isChangePassword)
			i.putExtra("isChangeLockType", true);
		
		startActivityForResult(i, START_ACTIVITY_LOCK_TYPES);
	}

	/**
	 * Same hand-off as the pattern screen, without the set or match extras.
	 */
	private void showGestureScreen() {
		isNavigated = true;
		Intent intent = new Intent(this, GestureCreateActivity.class);
		if(isMultiPassword)
			intent.putExtra("isMultiPassword", true);
		
		if(isChangePassword)
			intent.putExtra("isChangeLockType", true);
		
		startActivityForResult(intent, START_ACTIVITY_LOCK_TYPES);
	}

	
	/**
	 * Uses the same three-way gate as the premium dialog options: blocked in change-lock-type
	 * mode, opened for users who pass either Utils check, and otherwise sent to the purchase
	 * screen. Unlike the pattern and gesture screens, only the multi-password flag is passed on.
	 */
	private void showTapScreen() {
		if(isChangePassword) {
			Toast.makeText(getContext(), 
					getString(R.string.user_mode_in_lock_type), 
					Toast.LENGTH_LONG)
					.show();
			
			return;
		}
		else if(Utils.checkUserIsFreeOrPaid(getContext()) ||
				Utils.checkUserIsLimitedApp(getContext())) {
			
			isNavigated = true;
			Intent i = new Intent(this,
					TapLockActivity.class);
			
			if(isMultiPassword)
				i.putExtra("isMultiPassword", true);
			
			startActivityForResult(i, START_ACTIVITY_LOCK_TYPES);
		}  else {
			isNavigated = true;
			Intent intent = new Intent(getContext(),
					InAppPurchaseActivity.class);
			startActivityForResult(intent, Constants.START_ACTIVITY_FOR_RESULT);
		}
		
	}
	
	
	
	/**
	 * Gated exactly like showTapScreen before it opens RhythmLockActivity.
	 */
	private void showRhythmScreen() {
		if(isChangePassword) {
			Toast.makeText(getContext(), 
					getString(R.string.user_mode_in_lock_type), 
					Toast.LENGTH_LONG)
					.show();
			
			return;
		}
		else if(Utils.checkUserIsFreeOrPaid(getContext()) ||
				Utils.checkUserIsLimitedApp(getContext())) {
			
			isNavigated = true;
			
			Intent i = new Intent(this,
					RhythmLockActivity.class);
			if(isMultiPassword)
				i.putExtra("isMultiPassword", true);
			
			startActivityForResult(i, START_ACTIVITY_LOCK_TYPES);
			
		} else {
			isNavigated = true;
			Intent intent = new Intent(getContext(), InAppPurchaseActivity.class);
			startActivityForResult(intent, Constants.START_ACTIVITY_FOR_RESULT);
			
		}
		
		
	}
	
	
	/**
	 * Called only from the equation option of the calculator dialog, which has already applied the
	 * purchase check.
	 */
	private void showCalcScreen() {
		isNavigated = true;
		Intent i = new Intent(this,
				CalculatorLockActivity.class);
		
		if(isMultiPassword)
			i.putExtra("isMultiPassword", true);
		
		startActivityForResult(i, START_ACTIVITY_LOCK_TYPES);
	}

	private void showColorPairScreen() {
		isNavigated = true;

	}
	
	
	
	/**
	 * Records the key before the default handling, so onStop, which may run right after Back, sees
	 * KEYCODE_BACK.
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		this.keyCode = keyCode;
		return super.onKeyDown(keyCode, event);
	}

	/**
	 * Handles only results from the lock-setup screens. Results for any other request code are
	 * ignored.
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		Debugger.logE("lock type " + resultCode + " " + requestCode + " "
				+ data);
		switch (requestCode) {
		case START_ACTIVITY_LOCK_TYPES:
			// A child that returns a "password" extra is treated as a multi-password setup, and
			// its password and type are passed up unchanged to this activity's caller.
			if (data != null && data.hasExtra("password")) {
				String password = data.getStringExtra("password");
				String passwordType = data.getStringExtra("passwordType");
				Log.d("BBBBB", password + "  " + passwordType);
				Intent intent = new Intent();
				intent.putExtra("password", password);
				intent.putExtra("passwordType", passwordType);
				setResult(Activity.RESULT_OK, intent);
				finish();
			} else if(resultCode == RESULT_OK) {
				// A plain RESULT_OK from a child means the lock was saved there, so this screen
				// closes as well. Any other result leaves the list open.
				Intent intent = new Intent();
				setResult(Activity.RESULT_OK, intent);
				finish();
			}
			break;

		default:
			break;
		}
	}
	
	@Override
	protected void finalize() throws Throwable {
		super.finalize();
		System.gc();
	}
	
	
	/**
	 * Offers three time-PIN modes and, for the custom mode, a minute offset between -59 and +59
	 * set with plus and minus buttons. The choice is either returned in multi-password mode or
	 * saved as the current lock type.
	 */
	public void showTimepinDialog() {
		final Dialog timePinDialog = new Dialog(getContext());
		timePinDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		timePinDialog.setContentView(R.layout.dialog_time_pin);

		Window window = timePinDialog.getWindow();

		// A missing value reads as 0, so the counter starts at "0".
		min = sharedPrefSettings.getInt(
				Constants.SETTING_TIMEPIN_CUSTOM_VALUE, 0);

		TextView titleTextView = (TextView) window.findViewById(R.id.titleTextView);
		titleTextView.setText(getString(R.string.time_pin));
		
		//normal
		final LinearLayout Normallinearlayout = (LinearLayout) window.findViewById(R.id.Normallinearlayout);		
		final TextView NormaltextView = (TextView) window.findViewById(R.id.NormaltextView);
		final RadioButton NormalRadioButton = (RadioButton) window.findViewById(R.id.NormalRadioButton);
		
		final LinearLayout reverselinearlayout = (LinearLayout) window.findViewById(R.id.reverselinearlayout);
		final TextView reversetextView = (TextView) window.findViewById(R.id.reversetextView);
		final RadioButton reverseRadioButton = (RadioButton) window.findViewById(R.id.reverseRadioButton);
		
		final LinearLayout customlinearlayout = (LinearLayout) window.findViewById(R.id.customlinearlayout);
		final TextView customtextView = (TextView) window.findViewById(R.id.customtextView);
		final RadioButton customRadioButton = (RadioButton) window.findViewById(R.id.customRadioButton);
		

		
		
		final LinearLayout NormalDesclinearlayout = (LinearLayout) window.findViewById(R.id.NormalDesclinearlayout);
		final TextView desc1textView = (TextView) window.findViewById(R.id.desc1textView);
		final TextView desc2textView = (TextView) window.findViewById(R.id.desc2textView);
		
		final LinearLayout ReversDesclinearlayout = (LinearLayout) window.findViewById(R.id.ReversDesclinearlayout);
		final TextView desc3textView = (TextView) window.findViewById(R.id.desc3textView);
		final TextView desc4textView = (TextView) window.findViewById(R.id.desc4textView);
		
		
		final LinearLayout customDesclinearlayout = (LinearLayout) window.findViewById(R.id.customDesclinearlayout);
		
		final Button plusButton = (Button) window.findViewById(R.id.plusButton);
		final EditText time = (EditText) window.findViewById(R.id.time);
		final Button minusButton = (Button) window.findViewById(R.id.minusButton);
		
		// Positive values are shown with an explicit "+", as in "+5"; a negative value already
		// carries its "-" sign from the integer-to-string conversion.
		if(min>0)
		{
		time.setText("+"+min);
		}
		else
		{
			time.setText(""+min);
		}

		// Increments, then clamps at 59. At 59, a press gives 60, which is set back to 59 and
		// shown as "+59". From -1, a press gives 0, which is shown as "0".
		plusButton.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				min++;
				if (min==0) {
					time.setText(""+min);
				}
				else if(min>0)
				{
					if(min>=59){
						min=59;
					}
					time.setText("+"+min);
				}
				else
				{
					time.setText(""+min);
				}
			}
		});
		
		// Mirror of the plus button, clamping at -59. From -59, a press gives -60, which is set
		// back to -59 and shown as "-59".
		minusButton.setOnClickListener(new OnClickListener() {	
			@Override
			public void onClick(View v) {
				min--;
				if (min==0) {
					time.setText(""+min);
				}
				else if(min>0)
				{
					time.setText("+"+min);
				}
				else
				{
					if(min<=-59)
					{
					min=-59;	
					}
					time.setText(""+min);
				}
			}
		});

		// The normal mode is the default when no type has been stored. Hiding all three panels
		// first means at most one panel is visible.
		String type = sharedPrefSettings.getString(Constants.SETTING_TIMEPIN_TYPE, Constants.SETTING_TIMEPIN_NORMAL);
		
		NormalDesclinearlayout.setVisibility(View.GONE);
		ReversDesclinearlayout.setVisibility(View.GONE);
		customDesclinearlayout.setVisibility(View.GONE);

		if (type.equals(Constants.SETTING_TIMEPIN_NORMAL)) {
			NormalRadioButton.setChecked(true);
			NormalDesclinearlayout.setVisibility(View.VISIBLE);
		} else if (type.equals(Constants.SETTING_TIMEPIN_REVERSE)) {
			reverseRadioButton.setChecked(true);
			ReversDesclinearlayout.setVisibility(View.VISIBLE);
		} else if (type.equals(Constants.SETTING_TIMEPIN_CUSTOM)) {

			customRadioButton.setChecked(true);
			customDesclinearlayout.setVisibility(View.VISIBLE);
		}
		
		Normallinearlayout.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				NormalRadioButton.setChecked(true);
				reverseRadioButton.setChecked(false);
				customRadioButton.setChecked(false);
				
				NormalDesclinearlayout.setVisibility(View.VISIBLE);
				ReversDesclinearlayout.setVisibility(View.GONE);
				customDesclinearlayout.setVisibility(View.GONE);
				
			}
		});
		
		
		reverselinearlayout.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				NormalRadioButton.setChecked(false);
				reverseRadioButton.setChecked(true);
				customRadioButton.setChecked(false);
				
				NormalDesclinearlayout.setVisibility(View.GONE);
				ReversDesclinearlayout.setVisibility(View.VISIBLE);
				customDesclinearlayout.setVisibility(View.GONE);
				
			}
		});
		

		// Only the custom mode is gated; the normal and reverse rows above can always be selected.
		customlinearlayout.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				if(isChangePassword) {
					Toast.makeText(getContext(), 
							getString(R.string.user_mode_in_lock_type), 
							Toast.LENGTH_LONG)
							.show();
					
					return;
				}
				else if (Utils.checkUserIsFreeOrPaid(getContext()) ||
						Utils.checkUserIsLimitedApp(getContext())) {
					NormalRadioButton.setChecked(false);
					reverseRadioButton.setChecked(false);
					customRadioButton.setChecked(true);
					
					NormalDesclinearlayout.setVisibility(View.GONE);
					ReversDesclinearlayout.setVisibility(View.GONE);
					customDesclinearlayout.setVisibility(View.VISIBLE);
					

				} else {
					isNavigated = true;
					Intent intent = new Intent(getContext(),
							InAppPurchaseActivity.class);
					startActivityForResult(intent, Constants.START_ACTIVITY_FOR_RESULT);
				}
			}
		});
		
		
		// As in the calculator dialog, the radio buttons change only through their rows, which
		// keep exactly one of them checked.
		NormalRadioButton.setClickable(false);
		reverseRadioButton.setClickable(false);
		customRadioButton.setClickable(false);
		
		
		Button positiveButton = (Button) window
				.findViewById(R.id.dialogPositiveButton);
		// No input is validated, because every mode is valid and min is already clamped by the
		// buttons.
		positiveButton.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
					// In multi-password mode, the result carries the mode, an empty "password",
					// the time-PIN type, and the offset. The offset is min for the custom mode and
					// 0 otherwise.
					if(isMultiPassword) {
						if (timePinDialog.isShowing())
							timePinDialog.cancel();
						
						String type = "";
						int customValue = 0;
						
						if (NormalRadioButton.isChecked()) {
							type = Constants.SETTING_TIMEPIN_NORMAL;
						}
						else if (reverseRadioButton.isChecked()) {
							type = Constants.SETTING_TIMEPIN_REVERSE;
						}
						else if (customRadioButton.isChecked()) {
							type = Constants.SETTING_TIMEPIN_CUSTOM;
							customValue = min;
						}
						
						Intent intent = new Intent();
						intent.putExtra("timepinType", type);
						intent.putExtra("password", "");
						intent.putExtra("passwordType", Constants.LOCK_TYPE_TIMEPIN);
						intent.putExtra("customValue", customValue);
						
						setResult(Activity.RESULT_OK, intent);
						finish();
						
						return;
					}
					
					
					// Only the normal and reverse branches write "unlimitedapp" in
					// change-lock-type mode; the custom row cannot be selected in that mode.
					if (NormalRadioButton.isChecked()) {
						sharedPrefSettings
						.edit()
						.putString(
								Constants.SETTING_TIMEPIN_TYPE,
								Constants.SETTING_TIMEPIN_NORMAL).commit();
						
						if(isChangePassword) {
							sharedPrefSettings.edit()
							.putString("userType", 
									"unlimitedapp")
									.commit();
						}
						
					}
					else if (reverseRadioButton.isChecked()) {
						sharedPrefSettings
						.edit()
						.putString(
								Constants.SETTING_TIMEPIN_TYPE,
								Constants.SETTING_TIMEPIN_REVERSE).commit();
						
						if(isChangePassword) {
							sharedPrefSettings.edit()
							.putString("userType", 
									"unlimitedapp")
									.commit();
						}
					}
					else if (customRadioButton.isChecked()) {
						// Stores the offset only for the custom mode; the other modes keep any
						// earlier stored offset untouched.
						sharedPrefSettings
						.edit()
						.putString(
								Constants.SETTING_TIMEPIN_TYPE,
								Constants.SETTING_TIMEPIN_CUSTOM).commit();
						
						sharedPrefSettings
						.edit()
						.putInt(
								Constants.SETTING_TIMEPIN_CUSTOM_VALUE,
								min).commit();
					}

					// LOCK_TYPE is set to time PIN after the mode is saved. If no radio button is
					// checked, only this line takes effect.
					sharedPrefSettings.edit()
							.putString(Constants.LOCK_TYPE,
									Constants.LOCK_TYPE_TIMEPIN)
							.commit();
					loadListView();
					if (timePinDialog.isShowing()) {
						timePinDialog.cancel();
					}
				}
		});

		Button negativeButton = (Button) window
				.findViewById(R.id.dialogNegativeButton);
		// Cancel discards the dialog without saving, but min keeps its edited value until the next
		// showTimepinDialog reloads it.
		negativeButton.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				if (timePinDialog.isShowing()) {
					timePinDialog.cancel();
				}
			}
		});

		Utils.setFontStyleWhitneySemiBold(getContext(), titleTextView, -1);
		
		Utils.setFontStyleWhitneyMedium(getContext(), NormaltextView, -1);
		Utils.setFontStyleWhitneyMedium(getContext(), reversetextView, -1);
		Utils.setFontStyleWhitneyMedium(getContext(), customtextView, -1);
		
		Utils.setFontStyleWhitneyMedium(getContext(), desc1textView, -1);
		Utils.setFontStyleWhitneyMedium(getContext(), desc2textView, -1);
		Utils.setFontStyleWhitneyMedium(getContext(), desc3textView, -1);
		Utils.setFontStyleWhitneyMedium(getContext(), desc4textView, -1);

		Utils.setFontStyleWhitneySemiBold(getContext(), positiveButton, -1);
		Utils.setFontStyleWhitneySemiBold(getContext(), negativeButton, -1);

		timePinDialog.show();
	}
	
}
