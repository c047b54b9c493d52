/*
 * Shows a calculator keypad that works as a lock screen in three modes, chosen from the launching
 * intent's extras: unlocking this app, turning off the widget-controlled service, or (when neither
 * is given) setting a new calculator password by entering it twice. Key presses build up
 * mMathString, which is echoed into txt. After each digit or operator, checkPasswordMatch checks
 * the entry in the unlock modes, and the equals key runs the fuller checks in ButtonClickListener.
 * Both call isValid, which picks its rule from the stored calc type. onKeyDown, onStop and
 * onActivityResult share keyCode and isNavigated to decide whether leaving the screen finishes it
 * with RESULT_OK or RESULT_CANCELED.
 */
package quaridor.applockzilla.calculator;

import quaridor.applockzilla.CameraView;
import quaridor.applockzilla.FragmentContainerActivity;
import quaridor.applockzilla.LockScreenActivitySetPassword;
import quaridor.applockzilla.R;
import quaridor.applockzilla.utils.Constants;
import quaridor.applockzilla.utils.Debugger;
import quaridor.applockzilla.utils.ForgotPasswordWrapper;
import quaridor.applockzilla.utils.Utils;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

public class CalculatorLockActivity extends Activity {
  /**
   * Display of the current entry; operator keys read it back to rebuild mMathString, so an
   * evaluated result can be continued.
   */
  TextView          txt;
  private StringBuilder                    mMathString;
  private ButtonClickListener mClickListener;
  /**
   * Snapshot of mMathString taken at the moment a check runs; cleared on mismatch or clear.
   */
  String            enteredPasswordString = "";
  /**
   * In set-password mode, holds the Utils.convetToMD5 output of the first entry; once non-empty,
   * the next equals press is treated as the confirmation.
   */
  String            tempPasswordString    = "";
  /**
   * Expected value for the unlock modes; it is loaded only when isSelfApplication or isWidget is
   * set.
   */
  String            originalPasswordString = "";
  boolean           isSelfApplication = false;
  boolean           isWidget = false;

  SharedPreferences sharedPrefSettings;
  /**
   * Failed equals attempts needed before CameraView starts; replaced from settings in onCreate.
   */
  int               thirdEyeCount         = 3;
  /**
   * Failed plain-entry attempts since the last resume or the last camera launch.
   */
  public int              passwordEnterCount    = 0;

  /**
   * Validation mode read from settings; anything other than equation or answer makes isValid use
   * the inclusive startValue..endValue range.
   */
  String type;
  int startValue;
  int endValue;
  String ansValue;

  @Override
  protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    this.requestWindowFeature(Window.FEATURE_NO_TITLE);
    setContentView(R.layout.activity_calc_layout);
    // Without a PASSWORD_SCREEN_TYPE extra, both flags stay false and the screen runs the
    // set-password flow.
    Bundle bundle = getIntent().getExtras();
    if(bundle!=null){
      String passwordScreenType = bundle.getString(Constants.PASSWORD_SCREEN_TYPE);
      if(passwordScreenType!=null){
        if(passwordScreenType.equalsIgnoreCase(Constants.PASSWORD_SCREEN_TYPE_PROTECT_SELF_APPLICATION)){
          isSelfApplication = true;
        }else if(passwordScreenType.equalsIgnoreCase(Constants.PASSWORD_SCREEN_TYPE_WIDGET)){
          isWidget = true;
        }
      }
      isMultiPassword = bundle.getBoolean("isMultiPassword", false);
    }
    sharedPrefSettings = getSharedPreferences(Constants.SHARED_PREF_SETTINGS, 0);
    type = sharedPrefSettings.getString(Constants.SETTING_CALC_TYPE, Constants.SETTING_CALC_EQUATION);
    // Range bounds are stored as strings and converted with Utils.hexToInt; both default to "0".
    startValue = Utils.hexToInt(sharedPrefSettings.getString(Constants.SETTING_CALC_CUSTOM_RANGE_START, "0"));
    endValue = Utils.hexToInt(sharedPrefSettings.getString(Constants.SETTING_CALC_CUSTOM_RANGE_END, "0"));
    ansValue = sharedPrefSettings.getString(Constants.SETTING_CALC_ANSWER_VALUE, "0");
    // Answer-type setups take the expected value from the answer key, and all others take it from
    // the calc password key.
    if(isSelfApplication){
      if(type.equals(Constants.SETTING_CALC_ANSWER)) {
        originalPasswordString = sharedPrefSettings.getString(Constants.SETTING_CALC_ANSWER_VALUE, "1234");
      }else{
        originalPasswordString = sharedPrefSettings.getString(Constants.SETTINGS_CALC_PASSWORD, "1234");
      }
      // The unlock modes label the equals key "=". The set-password flow relabels it "OK" after
      // the first entry.
      Button button = (Button) findViewById(R.id.buttonEquals);
      button.setText("=");
    }
    if(isWidget){
      if(type.equals(Constants.SETTING_CALC_ANSWER)) {
        originalPasswordString = sharedPrefSettings.getString(Constants.SETTING_CALC_ANSWER_VALUE, "1234");
      }else{
        originalPasswordString = sharedPrefSettings.getString(Constants.SETTINGS_CALC_PASSWORD, "1234");
      }
      Button button = (Button) findViewById(R.id.buttonEquals);
      button.setText("=");
    }
    Debugger.logD("type : "+type);
    Debugger.logD("startValue : "+startValue);
    Debugger.logD("endValue : "+endValue);
    thirdEyeCount = sharedPrefSettings.getInt(Constants.SETTING_THIRD_EYE_ATTEMPT_COUNT, 3);
    // Must run after the mode flags are set, because the forgot-password button is only shown when
    // isSelfApplication is true.
    initializeUserInterfaceAndFontSettings();

  }

  @Override
  protected void onResume() {
    super.onResume();
    // Resetting here means intruder-camera attempts are counted per visible session.
    passwordEnterCount = 0;
  }

  /**
   * Creates the input buffer and attaches one shared listener to all sixteen keys, so every key is
   * routed through ButtonClickListener.onClick.
   */
  private void initializeUserInterfaceAndFontSettings() {
    mMathString = new StringBuilder();
    txt = (TextView) findViewById(R.id.txt);
    mClickListener = new ButtonClickListener();
    int[] idList = new int[] {R.id.button0, R.id.button1, R.id.button2, R.id.button3, R.id.button4,
        R.id.button5, R.id.button6, R.id.button7, R.id.button8, R.id.button9, R.id.buttonEquals,
        R.id.buttonPlus, R.id.buttonMinus, R.id.buttonDivide, R.id.buttonTimes, R.id.buttonBackspace };
    for (int id : idList) {
      View v = findViewById(id);
      v.setOnClickListener(mClickListener);
    }
    if (isSelfApplication) {
      Button textViewForgotPassword = (Button) findViewById(R.id.forgotPasswordButton);
      Utils.setFontStyleWhitneySemiBold(getContext(), textViewForgotPassword, -1.0F);
      textViewForgotPassword.setVisibility(View.VISIBLE);
      textViewForgotPassword.setOnClickListener(new View.OnClickListener() {

        @Override
        public void onClick(View view) {
          onForgotPassword();

        }
      });
    }
  }

  /**
   * The recovery type comes from settings. For email or question-answer, the listener is
   * registered before the dialog opens so that its onSuccess can redirect. Any other stored value
   * does nothing.
   */
  protected void onForgotPassword() {
    SharedPreferences sharedPref = getSharedPreferences(Constants.SHARED_PREF_SETTINGS, 0);
    String typeOfReset = sharedPref.getString(Constants.FORGOT_PASSWORD_RECOVERY_TYPE, Constants.FORGOT_PASSWORD_RECOVERY_TYPE_NONE);
    if (typeOfReset.equalsIgnoreCase(Constants.FORGOT_PASSWORD_RECOVERY_TYPE_NONE)) {
      Utils.showToast(getContext(), getString(R.string.no_reset_method_set));
    } else if (typeOfReset.equalsIgnoreCase(Constants.FORGOT_PASSWORD_RECOVERY_TYPE_EMAIL)) {
      Utils.showToast(getContext(), getString(R.string.email_authentication));
      ForgotPasswordWrapper.setForgotPasswordListener(forgotPasswordListner);
      ForgotPasswordWrapper.showEmailAuthenticationDialog(getContext(), false);
    } else if (typeOfReset.equalsIgnoreCase(Constants.FORGOT_PASSWORD_RECOVERY_TYPE_QUESTION_ANSWER)) {
      Utils.showToast(getContext(), getString(R.string.question_answer));
      ForgotPasswordWrapper.setForgotPasswordListener(forgotPasswordListner);
      ForgotPasswordWrapper.showQuestionAnswerDialog(getContext(), false);
    }
  }

  /**
   * After successful recovery, opens LockScreenActivitySetPassword in set-password mode and closes
   * this screen so a new password can be chosen.
   */
  ForgotPasswordWrapper.ForgotPasswordListner forgotPasswordListner = new ForgotPasswordWrapper.ForgotPasswordListner() {
    @Override
    public void onSuccess() {
      Intent intent = new Intent(getContext(), LockScreenActivitySetPassword.class);
      intent.putExtra(Constants.PASSWORD_SCREEN_TYPE, Constants.PASSWORD_SCREEN_TYPE_SET_PASSWORD);
      intent.putExtra("isDialog", false);
      startActivity(intent);
      finish();
    }
  };


  private Context getContext() {
    return this;
  }

  private class ButtonClickListener implements View.OnClickListener {
    @Override
    public void onClick(View v) {
      switch (v.getId()) {
        // The backspace key clears the whole entry, not just one character.
        case R.id.buttonBackspace:
          enteredPasswordString = "";
          mMathString.setLength(0);
          txt.setText("");
          break;
        // An empty entry only shows a toast; no comparison or attempt count takes place.
        case R.id.buttonEquals:
          enteredPasswordString = mMathString.toString();
          if (TextUtils.isEmpty(mMathString.toString())) {
            Toast.makeText(getContext(), getResources().getString(R.string.please_enter_password), Toast.LENGTH_LONG).show();
            break;
          }

          // In self mode, an entry with an operator is evaluated before comparison, while a plain
          // entry is compared as typed.
          if (isSelfApplication) {
            if (mMathString.length() > 0
                && (mMathString.toString().contains("+") || mMathString.toString().contains("-")
                || mMathString.toString().contains("*") || mMathString.toString().contains("/"))) {
              // Complete a trailing operator with a neutral operand
              int lastIndex = mMathString.length() - 1;
              char lastChar = mMathString.charAt(lastIndex);
              // For example, "12+" becomes "12+0" and "12*" becomes "12*1", leaving the value at
              // 12.
              switch (lastChar) {
                case '+':
                case '-':
                  mMathString.append("0");
                  break;
                case '*':
                case '/':
                  mMathString.append("1");
                  break;
              }

              lastIndex = mMathString.length() - 1;
              lastChar = mMathString.charAt(lastIndex);

              switch (lastChar) {
                case '+':
                case '-':
                case '*':
                case '/': {
                  Log.d("CALC", "NONE");
                  break;
                }
                default:
                  // SimpleInterpreter evaluates the entry. The expected side depends on type:
                  // equation type also evaluates originalPasswordString, answer type uses
                  // ansValue, and range type keeps originalPasswordString, which isValid ignores
                  // for ranges.
                  try {
                    String           r = "";
                    String original = originalPasswordString;
                    try {
                      r = SimpleInterpreter.interpretate(mMathString.toString());
                      if(type.equals(Constants.SETTING_CALC_EQUATION)) {
                        original = SimpleInterpreter.interpretate(originalPasswordString.toString());
                      }
                      else if(type.equals(Constants.SETTING_CALC_ANSWER)) {
                        original = ansValue;
                      }
                    }
                    catch (Exception e) {
                      // If the entry itself failed to evaluate, r is still empty and the rethrow
                      // reaches the outer catch. If only the expected side failed, the check goes
                      // on with original unchanged.
                      Log.d("CALC", "PARSE");
                      if (TextUtils.isEmpty(r)) {
                        throw new NumberFormatException("PARSE");
                      }
                    }
                    if (isValid(r, original)) {
                      // On a match, the display is overwritten with Utils.createRandomNumber
                      // output sized to the result before this screen hands over to
                      // FragmentContainerActivity.
                      txt.setText(Utils.createRandomNumber(r.length()));
                      Log.d("CALC", "MATCH");
                      startActivity(new Intent(getContext(), FragmentContainerActivity.class).setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP));
                      finish();
                    }
                    else{
                      // On a mismatch, the result replaces the entry, so "3+4" leaves "7" for the
                      // next operator.
                      txt.setText("" + r);
                      mMathString.setLength(0);
                      mMathString.append(r);
                    }
                  }
                  catch (NumberFormatException e) {
                    // Evaluation errors clear the entry and display and show a short error toast.
                    mMathString.setLength(0);
                    txt.setText("");
                    Toast.makeText(getApplicationContext(), getString(R.string.error), Toast.LENGTH_SHORT).show();
                  }

              }
            }
            else {
              Log.d("CALC", "NO Op");
              if (isSelfApplication) {
                // Plain entries compare the raw digit string, with no evaluation.
                enteredPasswordString = mMathString.toString();
                if (isValid(enteredPasswordString,originalPasswordString)) {
                  startActivity(new Intent(getContext(), FragmentContainerActivity.class).setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP));
                  finish();
                } else {
                  enteredPasswordString = "";
                  mMathString.setLength(0);
                  txt.setText("");
                  Utils.showToast(getContext(), getString(R.string.password_not_match));
                  // Only this plain-entry failure path counts attempts, and only when the watch
                  // log setting is on and the device has a camera. With thirdEyeCount 3, the third
                  // failure satisfies 3 > 2.
                  boolean isWatchdogserviceEnabled = sharedPrefSettings.getBoolean(Constants.SETTING_IS_WATCH_LOG_SERVICE_ENABLE,
                      false);
                  if (isWatchdogserviceEnabled) {
                    PackageManager pm = CalculatorLockActivity.this.getPackageManager();
                    if (pm.hasSystemFeature(PackageManager.FEATURE_CAMERA)) {
                      passwordEnterCount++;
                      if (passwordEnterCount > thirdEyeCount - 1) {
                        Intent activity = new Intent(CalculatorLockActivity.this, CameraView.class);
                        String packagename = getApplicationInfo().packageName;
                        activity.putExtra("applicationame", packagename);
                        activity.putExtra("locktype", Constants.LOCK_TYPE_CALC);
                        // Set before launching CameraView so that the onStop triggered by the
                        // camera screen does not finish this activity; request code 999 clears it
                        // again in onActivityResult.
                        isNavigated = true;
                        startActivityForResult(activity, 999);

                        passwordEnterCount = 0;
                      }
                    }
                  }
                }
              }

            }
          }
          else if (isWidget) {
            // Widget mode compares the raw entry; a match turns off the service through
            // onWidgetSuccess.
            enteredPasswordString = mMathString.toString();
            if (isValid(enteredPasswordString, originalPasswordString)) {
              onWidgetSuccess();
            } else {
              enteredPasswordString = "";
              mMathString.setLength(0);
              txt.setText("");
              Utils.showToast(getContext(), getString(R.string.password_not_match));
            }
          } else {
            if (TextUtils.isEmpty(tempPasswordString)) {
              // The first entry needs at least four characters including an operator. For example,
              // "12+3" is accepted, "1234" is rejected for lacking an operator, and "1+2" is
              // rejected as too short.
              if (mMathString.length() >= 4) {
                if (mMathString.toString().contains("+") || mMathString.toString().contains("-")
                    || mMathString.toString().contains("*") || mMathString.toString().contains("/")) {
                  tempPasswordString = Utils.convetToMD5(enteredPasswordString);
                  enteredPasswordString = "";
                  mMathString.setLength(0);
                  txt.setText("");
                  ((Button) v).setText("OK");
                } else {
                  Toast.makeText(getContext(), getResources().getString(R.string.password_must_op), Toast.LENGTH_LONG).show();
                }
              } else {
                Toast.makeText(getContext(), getString(R.string.min_4_char_required), Toast.LENGTH_LONG).show();
              }
            } else {
              // The confirmation compares both Utils.convetToMD5 outputs, ignoring case. On
              // mismatch, tempPasswordString is kept, so only the confirmation is retried.
              if (Utils.convetToMD5(enteredPasswordString).equalsIgnoreCase(tempPasswordString)) {
                // For multi-password callers, the value is returned to the caller as "equation#-#"
                // plus the digest and nothing is saved to settings.
                if (isMultiPassword) {
                  Intent intent = new Intent();
                  intent.putExtra("password", Constants.SETTING_CALC_EQUATION + "#-#" + Utils.convetToMD5(enteredPasswordString));
                  intent.putExtra("passwordType", Constants.LOCK_TYPE_CALC);
                  setResult(RESULT_OK, intent);
                  finish();
                  return;
                }
                // Otherwise the lock type, the equation calc type and the password digest are each
                // committed to settings.
                SharedPreferences sharedPref = getSharedPreferences(Constants.SHARED_PREF_SETTINGS, 0);
                sharedPref.edit().putString(Constants.LOCK_TYPE, Constants.LOCK_TYPE_CALC).commit();
                sharedPref.edit().putString(Constants.SETTING_CALC_TYPE, Constants.SETTING_CALC_EQUATION).commit();
                sharedPref.edit().putString(Constants.SETTINGS_CALC_PASSWORD, Utils.convetToMD5(enteredPasswordString)).commit();
                finish();
                Utils.showToast(getContext(), getString(R.string.lock_set));
              } else {
                enteredPasswordString = "";
                mMathString.setLength(0);
                txt.setText("");
                Utils.showToast(getContext(), getString(R.string.password_not_match));
              }
            }
          }
          break;
        case R.id.buttonDivide:
        case R.id.buttonTimes:
        case R.id.buttonPlus:
        case R.id.buttonMinus:
          // The buffer is rebuilt from the display, so after an evaluation the operator continues
          // the result. The operator is added only when the display is non-empty, so an entry
          // cannot start with one.
          mMathString.setLength(0);
          mMathString.append(txt.getText());
          if (mMathString.length() > 0) {
            mMathString.append(((Button) v).getText());
          }
          checkPasswordMatch();
          break;
        default:
          // Digit keys append their own label text.
          mMathString.append(((Button) v).getText());
          checkPasswordMatch();
      }
    }
  }

  /**
   * Runs after every digit and operator key, so in the unlock modes a correct entry unlocks
   * without pressing "=". For example, with a range of 100 to 200, typing 1, 5, 0 fails at "1" and
   * "15" and unlocks at "150". In set-password mode it only echoes the entry.
   */
  private void checkPasswordMatch() {
    if (isSelfApplication) {
      enteredPasswordString = mMathString.toString();
      if (isValid(enteredPasswordString,originalPasswordString)) {
        txt.setText(Utils.createRandomNumber(mMathString.length()));
        startActivity(new Intent(getContext(), FragmentContainerActivity.class).setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP));
        finish();
      }
      else{
        txt.setText("" + mMathString);
      }
    }
    else if(isWidget){
      enteredPasswordString = mMathString.toString();
      if (isValid(enteredPasswordString,originalPasswordString)) {
        txt.setText(Utils.createRandomNumber(mMathString.length()));
        onWidgetSuccess();
      }
      else{
        txt.setText("" + mMathString);
      }
    }
    else{
      txt.setText("" + mMathString);
    }
  }

  /**
   * Clears the service-enabled setting, stops checking, updates the widget button, then sends the
   * user to the home screen and closes this one.
   */
  private void onWidgetSuccess() {
    SharedPreferences sharedPref = getContext().getSharedPreferences(Constants.SHARED_PREF_SETTINGS, 0);
    sharedPref.edit().putBoolean(Constants.SETTINGS_SERVICE_ENABLED, false).commit();
    Utils utls = new Utils();
    utls.stopChecking(getContext());
    utls.updateWidgetButton(getContext(), false);
    Intent startMain = new Intent();
    startMain.setAction(Intent.ACTION_MAIN);
    startMain.addCategory(Intent.CATEGORY_HOME);
    startMain.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
    startActivity(startMain);
    finish();
  }

  /**
   * True while a child screen such as CameraView is in front, so that onStop leaves this activity
   * alive.
   */
  boolean isNavigated = false;

  @Override
  protected void onStop() {
    Debugger.logE("calculator  onStop");
    super.onStop();
    // If the screen was left without back and without a child screen (for example by Home), it
    // asks for the lock screen again and finishes with RESULT_OK, unless the email recovery dialog
    // is open. Back finishes with RESULT_CANCELED.
    if (!isNavigated && keyCode != KeyEvent.KEYCODE_BACK) {

      Debugger.logD("calculator Home button pressed");
      if (!ForgotPasswordWrapper.isEmailDialogOpen) {
        sharedPrefSettings.edit().putBoolean(Constants.SHOULD_DISPLAY_LOCK_SCREEN, true).commit();
        Intent intent = new Intent();
        setResult(RESULT_OK, intent);
        CalculatorLockActivity.this.finish();
      }
    } else if (keyCode == KeyEvent.KEYCODE_BACK) {
      Debugger.logD("calculator back button pressed");
      Intent intent = new Intent();
      setResult(RESULT_CANCELED, intent);
      CalculatorLockActivity.this.finish();
      return;
    }
  }

  /**
   * Last key code recorded by onKeyDown, read by onStop to tell a back exit from other exits.
   */
  int keyCode = 0;

  @Override
  public boolean onKeyDown(int keyCode, KeyEvent event) {
    this.keyCode = keyCode;
    return super.onKeyDown(keyCode, event);
  }

  @Override
  protected void onActivityResult(int requestCode, int resultCode, Intent data) {
    Debugger.logE("calculator Yatta got result " + resultCode + " " + requestCode + " " + data);

    switch (requestCode) {
      case Constants.START_ACTIVITY_FOR_RESULT:
        if (resultCode == RESULT_OK) {
          if (data != null && data.hasExtra("TYPE")) {
            Debugger.logD("Profile time sched cancel");
            Intent intent = new Intent();
            setResult(RESULT_CANCELED, intent);
            CalculatorLockActivity.this.finish();
          } else if (data != null && data.hasExtra("EDIT")) {
            Debugger.logE("profile time sched  receive data edit");
            isNavigated = false;
          } else {
            Intent intent = new Intent();
            Debugger.logE("profile time sched  send data 111");

            setResult(RESULT_OK, intent);
            CalculatorLockActivity.this.finish();

          }
        }
        break;
      case 999:
        isNavigated = false;
        break;
    }
  }

  boolean isMultiPassword = false;

  /**
   * Equation and answer types need an exact, case-sensitive match between the Utils.convetToMD5
   * output of r and original. Other types need r to parse as an integer within
   * startValue..endValue inclusive, and a non-integer such as "1+" gives false.
   */
  boolean isValid(String r, String original){
    boolean match = false;
    SharedPreferences sharedPref = getSharedPreferences(Constants.SHARED_PREF_SETTINGS, 0);
    if(type.equals(Constants.SETTING_CALC_EQUATION)||type.equals(Constants.SETTING_CALC_ANSWER)) {
      Debugger.logD("type : "+type);
      match = Utils.convetToMD5(r).equals(original);
    }
    else{
      int result = 0;
      try {
        result = Integer.parseInt(r);
        if ((startValue <= result) && (result <= endValue)) {
          match = true;
        }
      } catch (NumberFormatException e) {}
    }
    return match;
  }

  @Override
  public boolean dispatchKeyEvent(KeyEvent event) {
    int keyCode = event.getKeyCode();
    if (keyCode == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_UP) {
      onBackPressed();
      return true;
    }
    return super.dispatchKeyEvent(event);
  }
}
