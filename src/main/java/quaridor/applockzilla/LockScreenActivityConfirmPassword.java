/*
 * Shows a numeric keypad lock screen that checks a typed PIN in one of four modes chosen by the
 * launching intent: confirming a newly set password, unlocking this app itself, unlocking from a
 * widget, or unlocking a blocked app whose name and icon arrive as extras. Digits collect in
 * enteredPasswordString. After each digit and on OK, the entry is hashed with Utils.convetToMD5
 * and compared to the stored value; in time-pin mode it is instead compared as plain text with the
 * current clock time. A match leads to onSuccess, whose action depends on the mode. onResume must
 * run the two view-setup methods before any button handler, because they fill the view fields and
 * btnArray. Repeated wrong entries can open CameraView, the keypad labels can be shuffled on focus
 * changes, and the screen finishes itself whenever it stops unless the email recovery dialog is
 * open.
 */
package quaridor.applockzilla;

import quaridor.applockzilla.utils.Constants;
import quaridor.applockzilla.utils.DatabaseManager;
import quaridor.applockzilla.utils.ForgotPasswordWrapper;
import quaridor.applockzilla.utils.Utils;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.WallpaperManager;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Bundle;
import android.provider.Settings;
import android.text.TextUtils;
import android.util.Base64;
import android.util.Log;
import android.view.Display;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import java.io.File;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Random;

public class LockScreenActivityConfirmPassword extends Activity {
    /**
     * enteredPasswordString holds the raw digits typed so far. originalPasswordString holds the
     * value to match, in the same hashed form that Utils.convetToMD5 produces, because every
     * non-time-pin check hashes the entry before comparing.
     */
    private String enteredPasswordString = "", originalPasswordString = "";
    /**
     * These mode flags are set from the PASSWORD_SCREEN_TYPE extra by an else-if chain, so each
     * pass sets at most one of them; when none is set, the screen runs in blocked-app mode.
     */
    boolean isConfirmPassword = false;
    boolean isSelfApplication = false;
    boolean isWidget = false;
    String applicationName;
    EditText enteredPasswordEditText;
    TextView titleTextView, appNameTextView;
    LinearLayout backgroundLayout, iconLinearLayout;
    /**
     * This is the only request code onActivityResult acts on; a RESULT_OK under it is passed on to
     * this screen's caller and the screen closes.
     */
    final int START_ACTIVITY_APP_LIST = 222;
    SharedPreferences sharedPrefSettings;
    Button zeroButton, oneButton, twoButton, threeButton, fourButton, fiveButton, sixButton, sevenButton, eightButton,
            nineButton;
    Button clearButton, okButton;
    int apiLevel;
    /**
     * Holds the ten digit buttons in the order zero to nine, so the random keyboard can relabel
     * them by index.
     */
    Button[] btnArray;
    RelativeLayout editTextRelativelayout;
    /**
     * Number of wrong entries that triggers CameraView. It is reloaded from settings on every
     * resume and defaults to 3.
     */
    int thirdEyeCount = 3;
    Bundle bundle = null;

    /**
     * Counts wrong entries while the watch-log setting is on. It is reset on each resume and after
     * each camera launch.
     */
    public int passwordEnterCount = 0;
    boolean isTimePin = false;
    /**
     * Holds the time-pin variant (normal, reverse or custom). It keeps the NORMAL default unless
     * the screen was opened as a time pin.
     */
    String type = Constants.SETTING_TIMEPIN_NORMAL;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Log.d("LockScreenActivityConfirmPassword", "LockScreenActivityConfirmPassword -> onCreate");
        // The no-title feature has to be requested before setContentView; Android rejects window
        // feature requests made after content is added.
        this.requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.activity_lockscreen);
        sharedPrefSettings = getSharedPreferences(Constants.SHARED_PREF_SETTINGS, 0);

        Bundle extras = getIntent().getExtras();
        if (extras != null) {
            // The time-pin flag is read only once here. The other extras are read again on every
            // resume by initializeUserInterfaceAndFontSettings.
            isTimePin = extras.getBoolean(Constants.IS_TIMEPIN, false);
        }

        if (isTimePin) {
            // Only time-pin screens read the variant. checkTimePin is reached only when isTimePin
            // is true, so the NORMAL default never matters for other screens.
            type = sharedPrefSettings.getString(Constants.SETTING_TIMEPIN_TYPE, Constants.SETTING_TIMEPIN_NORMAL);
        }

        apiLevel = android.os.Build.VERSION.SDK_INT;

        enteredPasswordString = "";
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Because the counter resets on every resume, wrong attempts spread over separate visits
        // never add up toward the camera threshold.
        passwordEnterCount = 0;
        thirdEyeCount = sharedPrefSettings.getInt(Constants.SETTING_THIRD_EYE_ATTEMPT_COUNT, 3);
        // Order matters here. The first call finds enteredPasswordEditText, which the next lines
        // use; the second fills btnArray, which onWindowFocusChanged relabels.
        initializeUserInterfaceAndFontSettings();
        intializingAllOtherViews();
        enteredPasswordString = "";
        enteredPasswordEditText.setTextSize(20);
        enteredPasswordEditText.setText("");
    }

    private Context getContext() {
        return LockScreenActivityConfirmPassword.this;
    }

    @SuppressLint("NewApi")
    private void assignCurrentBackgroundToLockScreen() {
        WallpaperManager wallpaperManager = WallpaperManager.getInstance(this);
        Drawable wallpaperDrawable = wallpaperManager.getDrawable();
        LinearLayout backgroundLayout = (LinearLayout) findViewById(R.id.backgroundLayout);
        if (android.os.Build.VERSION.SDK_INT >= 16) {
            backgroundLayout.setBackground(wallpaperDrawable);
        } else {
            backgroundLayout.setBackgroundDrawable(wallpaperDrawable);
        }
    }

    /**
     * Decides the screen mode from the intent extras and loads the value to compare against for
     * that mode. It also sets the title and hint texts, wires the backspace button and, in
     * self-application mode only, the forgot-password button. Because it runs on each resume, the
     * extras are parsed again every time, and the mode flags are only ever switched on, never
     * cleared.
     */
    private void initializeUserInterfaceAndFontSettings() {
        enteredPasswordEditText = (EditText) findViewById(R.id.enteredPasswordEditText);
        Utils.setFontStyleWhitneyMedium(getContext(), enteredPasswordEditText, -1);

        TextView passwordTitleTextView = (TextView) findViewById(R.id.titleTextView);
        bundle = getIntent().getExtras();
        if (bundle != null) {
            String screenType = bundle.getString(Constants.PASSWORD_SCREEN_TYPE);
            if (screenType != null) {
                if (screenType.equalsIgnoreCase(Constants.PASSWORD_SCREEN_TYPE_CONFIRM_PASSWORD)) {
                    isConfirmPassword = true;
                } else if (screenType.equalsIgnoreCase(Constants.PASSWORD_SCREEN_TYPE_PROTECT_SELF_APPLICATION)) {
                    isSelfApplication = true;
                } else if (screenType.equalsIgnoreCase(Constants.PASSWORD_SCREEN_TYPE_WIDGET)) {
                    isWidget = true;
                }
            }
        }

        // In confirm mode the target comes from the SET_PASSWORD extra rather than from settings.
        // Since the entry is hashed before comparison, that extra must already carry the hashed
        // form.
        if (isConfirmPassword) {
            originalPasswordString = bundle.getString(Constants.SET_PASSWORD);
            passwordTitleTextView.setText(getResources().getString(R.string.password_description_enter_confirm_password));
            enteredPasswordEditText.setHint(R.string.password_description_reenter_unlock_password);
        } else if (isSelfApplication) {
            passwordTitleTextView.setText(getResources().getString(R.string.password_description_enter_unlock_password));
            // When no password is stored, the comparison target falls back to the hash of "1234".
            // The second read just below uses an empty default so that it can tell whether any
            // password exists at all.
            originalPasswordString = sharedPrefSettings.getString(Constants.SETTINGS_PASSWORD, Utils.convetToMD5("1234"));

            String pass = sharedPrefSettings.getString(Constants.SETTINGS_PASSWORD, "");
            // With no stored password, self-application mode builds the lock table, turns the
            // hide-icon setting on and sends the user to the set-password screen. finish() does
            // not stop this method, so the remaining setup still runs before the activity closes.
            if (TextUtils.isEmpty(pass)) {
                DatabaseManager dbm = new DatabaseManager();
                dbm.createTableLockApplication(this);
                sharedPrefSettings.edit()
                        .putBoolean(Constants.SETTINGS_HIDE_APPLICATION_ICON_ENABLED, true).commit();

                Intent intent = new Intent(this, LockScreenActivitySetPassword.class);
                startActivity(intent);
                finish();
            }
        } else if (isWidget) {
            passwordTitleTextView.setText(getResources().getString(R.string.password_description_enter_unlock_password));
            originalPasswordString = sharedPrefSettings.getString(Constants.SETTINGS_PASSWORD, Utils.convetToMD5("1234"));
        } else {
            passwordTitleTextView.setText(getResources().getString(R.string.password_description_enter_unlock_password));
            originalPasswordString = sharedPrefSettings.getString(Constants.SETTINGS_PASSWORD, Utils.convetToMD5("1234"));

            // Blocked-app mode expects the launcher to pass the app's display name and its icon as
            // a Base64 string without line wraps, under the keys declared at the bottom of this
            // class.
            applicationName = getIntent().getStringExtra(BlockedApplicationName);
            String applicationIcon = getIntent().getStringExtra(BlockedActivityImage);

            TextView applicationNameTextView = (TextView) findViewById(R.id.applicationNameTextView);
            applicationNameTextView.setText(applicationName);

            byte[] bytes = Base64.decode(applicationIcon, Base64.NO_WRAP);
            Bitmap bitmap = BitmapFactory.decodeByteArray(bytes, 0, bytes.length);
            ImageView applicationIconImageView = (ImageView) findViewById(R.id.applicationIconImageView);
            applicationIconImageView.setImageBitmap(bitmap);

        }

        ImageButton backspaceButton = (ImageButton) findViewById(R.id.backspaceButton);
        backspaceButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Removes the last typed digit. The text size drops back to 20 once the entry is
                // empty, matching the empty state used by the clear and OK handlers, while any
                // typed digits show at size 30.
                if (enteredPasswordString.length() > 0) {
                    enteredPasswordString = enteredPasswordString.substring(0, enteredPasswordString.length() - 1);
                    if (enteredPasswordString.length() == 0) {
                        enteredPasswordEditText.setTextSize(20);
                    }
                    enteredPasswordEditText.setText(enteredPasswordString);
                } else {
                    enteredPasswordEditText.setTextSize(20);
                }
            }
        });
        // The forgot-password button and its divider line are shown only when this app itself is
        // being unlocked.
        if (isSelfApplication) {
            Button forgotPasswordButton = (Button) findViewById(R.id.forgotPasswordButton);
            forgotPasswordButton.setVisibility(View.VISIBLE);
            Utils.setFontStyleWhitneyMedium(getContext(), forgotPasswordButton, -1);
            (findViewById(R.id.lineBeforeForgotPasswordLockScreenActivity)).setVisibility(View.VISIBLE);
            forgotPasswordButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    onForgotPassword();
                }
            });
        }
    }

    /**
     * Looks up the title, layout and keypad views, applies the fonts, optionally swaps in a custom
     * background, and builds btnArray. The view fields it sets are used by setBackground,
     * onWindowFocusChanged and the click handlers.
     */
    private void intializingAllOtherViews() {
        titleTextView = (TextView) findViewById(R.id.titleTextView);
        appNameTextView = (TextView) findViewById(R.id.applicationNameTextView);
        backgroundLayout = (LinearLayout) findViewById(R.id.backgroundLayout);
        iconLinearLayout = (LinearLayout) findViewById(R.id.iconLinearLayout);
        editTextRelativelayout = (RelativeLayout) findViewById(R.id.editTextRelativelayout);
        Utils.setFontStyleWhitneySemiBold(getContext(), titleTextView, -1);
        Utils.setFontStyleWhitneyMedium(getContext(), appNameTextView, -1);

        zeroButton = (Button) findViewById(R.id.but_zero);
        oneButton = (Button) findViewById(R.id.but_one);
        twoButton = (Button) findViewById(R.id.but_two);
        threeButton = (Button) findViewById(R.id.but_three);
        fourButton = (Button) findViewById(R.id.but_four);
        fiveButton = (Button) findViewById(R.id.but_five);
        sixButton = (Button) findViewById(R.id.but_six);
        sevenButton = (Button) findViewById(R.id.but_seven);
        eightButton = (Button) findViewById(R.id.but_eight);
        nineButton = (Button) findViewById(R.id.but_nine);
        clearButton = (Button) findViewById(R.id.clearButton);
        okButton = (Button) findViewById(R.id.okButton);

        Utils.setFontStyleWhitneySemiBold(getContext(), zeroButton, -1);
        Utils.setFontStyleWhitneySemiBold(getContext(), oneButton, -1);
        Utils.setFontStyleWhitneySemiBold(getContext(), twoButton, -1);
        Utils.setFontStyleWhitneySemiBold(getContext(), threeButton, -1);
        Utils.setFontStyleWhitneySemiBold(getContext(), fourButton, -1);
        Utils.setFontStyleWhitneySemiBold(getContext(), fiveButton, -1);
        Utils.setFontStyleWhitneySemiBold(getContext(), sixButton, -1);
        Utils.setFontStyleWhitneySemiBold(getContext(), sevenButton, -1);
        Utils.setFontStyleWhitneySemiBold(getContext(), eightButton, -1);
        Utils.setFontStyleWhitneySemiBold(getContext(), nineButton, -1);
        Utils.setFontStyleWhitneySemiBold(getContext(), clearButton, -1);
        Utils.setFontStyleWhitneySemiBold(getContext(), okButton, -1);

        boolean isBackGroundEnabled = sharedPrefSettings.getBoolean(Constants.IS_BACKGROUND_ENABLED, false);
        String path = sharedPrefSettings.getString(Constants.ENABLED_BACKGROUND_PATH, "");
        File file = new File(path);

        boolean checkBackground = false;

        Bundle extras = getIntent().getExtras();
        if (extras != null) {
            checkBackground = extras.getBoolean(Constants.CHECK_BACKGROUND, false);
        }

        // A custom background is applied only when all three hold: the setting is on, the saved
        // image file exists, and the launching intent asked for it with CHECK_BACKGROUND.
        if (isBackGroundEnabled && file.exists() && checkBackground) {
            setBackground(path);
        }

        // Index i in this array is button i, so the final shuffle in onWindowFocusChanged writes
        // the i-th shuffled digit onto the button at that position.
        btnArray = new Button[]{zeroButton, oneButton, twoButton, threeButton, fourButton, fiveButton, sixButton,
                sevenButton, eightButton, nineButton};

    }

    /**
     * Switches the title, forgot-password button and keypad to their transparent drawables, then
     * fills the background with the image at path, scaled against the screen size. It depends on
     * the view fields set in intializingAllOtherViews, so it must run after those lookups.
     */
    public void setBackground(String path) {
        iconLinearLayout.setBackgroundColor(getResources().getColor(R.color.lock_button_normal_transparent));
        editTextRelativelayout.setBackgroundColor(Color.parseColor("#701c242e"));

        Button forgotPasswordButton = (Button) findViewById(R.id.forgotPasswordButton);
        // setBackground(Drawable) exists only from API 16; older devices need the deprecated
        // setBackgroundDrawable, which is why every assignment is duplicated here and below.
        if (apiLevel >= 16) {
            titleTextView.setBackground(this.getResources().getDrawable(R.drawable.btn_gradiant_normal_trans_color));
            forgotPasswordButton.setBackground(getResources().getDrawable(R.drawable.btn_gradiant_normal_trans_color));
            zeroButton.setBackground(this.getResources().getDrawable(R.drawable.lockscreen_button_transparent));
            oneButton.setBackground(this.getResources().getDrawable(R.drawable.lockscreen_button_transparent));
            twoButton.setBackground(this.getResources().getDrawable(R.drawable.lockscreen_button_transparent));
            threeButton.setBackground(this.getResources().getDrawable(R.drawable.lockscreen_button_transparent));
            fourButton.setBackground(this.getResources().getDrawable(R.drawable.lockscreen_button_transparent));
            fiveButton.setBackground(this.getResources().getDrawable(R.drawable.lockscreen_button_transparent));
            sixButton.setBackground(this.getResources().getDrawable(R.drawable.lockscreen_button_transparent));
            sevenButton.setBackground(this.getResources().getDrawable(R.drawable.lockscreen_button_transparent));
            eightButton.setBackground(this.getResources().getDrawable(R.drawable.lockscreen_button_transparent));
            nineButton.setBackground(this.getResources().getDrawable(R.drawable.lockscreen_button_transparent));
            clearButton.setBackground(this.getResources().getDrawable(R.drawable.lockscreen_button_transparent));
            okButton.setBackground(this.getResources().getDrawable(R.drawable.lockscreen_button_transparent));
        } else {
            titleTextView.setBackgroundDrawable(this.getResources().getDrawable(
                    R.drawable.btn_gradiant_normal_trans_color));
            forgotPasswordButton.setBackgroundDrawable(this.getResources().getDrawable(
                    R.drawable.btn_gradiant_normal_trans_color));
            zeroButton.setBackgroundDrawable(this.getResources().getDrawable(
                    R.drawable.lockscreen_button_transparent));
            oneButton.setBackgroundDrawable(this.getResources().getDrawable(
                    R.drawable.lockscreen_button_transparent));
            twoButton.setBackgroundDrawable(this.getResources().getDrawable(
                    R.drawable.lockscreen_button_transparent));
            threeButton.setBackgroundDrawable(this.getResources().getDrawable(
                    R.drawable.lockscreen_button_transparent));
            fourButton.setBackgroundDrawable(this.getResources().getDrawable(
                    R.drawable.lockscreen_button_transparent));
            fiveButton.setBackgroundDrawable(this.getResources().getDrawable(
                    R.drawable.lockscreen_button_transparent));
            sixButton.setBackgroundDrawable(this.getResources().getDrawable(
                    R.drawable.lockscreen_button_transparent));
            sevenButton.setBackgroundDrawable(this.getResources().getDrawable(
                    R.drawable.lockscreen_button_transparent));
            eightButton.setBackgroundDrawable(this.getResources().getDrawable(
                    R.drawable.lockscreen_button_transparent));
            nineButton.setBackgroundDrawable(this.getResources().getDrawable(
                    R.drawable.lockscreen_button_transparent));
            clearButton.setBackgroundDrawable(this.getResources().getDrawable(
                    R.drawable.lockscreen_button_transparent));
            okButton.setBackgroundDrawable(this.getResources().getDrawable(
                    R.drawable.lockscreen_button_transparent));
        }

        // getting device screen resolution
        Display mDisplay = getWindowManager().getDefaultDisplay();
        @SuppressWarnings("deprecation")
        int width = mDisplay.getWidth();
        @SuppressWarnings("deprecation")
        int height = mDisplay.getHeight();
        Log.d("ssss", width + " " + height);

        // The image is loaded through Utils.ShrinkBitmap with the display width and height read
        // above, rather than being decoded at its stored size.
        Bitmap bitmap = Utils.ShrinkBitmap(path, width, height);
        BitmapDrawable bdrawable = new BitmapDrawable(bitmap);

        if (apiLevel >= 16) {
            backgroundLayout.setBackground(bdrawable);
        } else {
            backgroundLayout.setBackgroundDrawable(bdrawable);
        }
    }

    /**
     * Opens the password recovery flow that is stored in settings. With no method set it only
     * shows a toast. Email and question-answer each show a toast and then their dialog. A stored
     * type matching none of the three does nothing.
     */
    protected void onForgotPassword() {
        SharedPreferences sharedPref = getSharedPreferences(Constants.SHARED_PREF_SETTINGS, 0);
        String typeOfReset = sharedPref.getString(Constants.FORGOT_PASSWORD_RECOVERY_TYPE,
                Constants.FORGOT_PASSWORD_RECOVERY_TYPE_NONE);

        if (typeOfReset.equalsIgnoreCase(Constants.FORGOT_PASSWORD_RECOVERY_TYPE_NONE)) {
            Utils.showToast(getContext(), getString(R.string.no_reset_method_set));
        } else if (typeOfReset.equalsIgnoreCase(Constants.FORGOT_PASSWORD_RECOVERY_TYPE_EMAIL)) {
            Utils.showToast(getContext(), getString(R.string.email_authentication));
            // The listener is registered before the dialog opens, so that a successful recovery
            // calls forgotPasswordListner.onSuccess and leads to the set-password screen.
            ForgotPasswordWrapper.setForgotPasswordListener(forgotPasswordListner);
            ForgotPasswordWrapper.showEmailAuthenticationDialog(getContext(), false);
        } else if (typeOfReset.equalsIgnoreCase(Constants.FORGOT_PASSWORD_RECOVERY_TYPE_QUESTION_ANSWER)) {
            Utils.showToast(getContext(), getString(R.string.question_answer));
            ForgotPasswordWrapper.setForgotPasswordListener(forgotPasswordListner);
            ForgotPasswordWrapper.showQuestionAnswerDialog(getContext(), false);
        }
    }

    /**
     * Appends the clicked button's current label rather than a fixed digit. This way a shuffled
     * keypad still enters the digit shown, and a press during the random flicker appends whatever
     * digit is displayed at that moment.
     */
    public void onNumberButtonClicked(View view) {
        Button clickedButton = (Button) view;
        enteredPasswordString += clickedButton.getText().toString();

        if (enteredPasswordString.length() > 0) {
            enteredPasswordEditText.setTextSize(30);
        } else {
            enteredPasswordEditText.setTextSize(20);
        }

        enteredPasswordEditText.setText(enteredPasswordString);

        // Outside confirm mode the entry is checked after every digit, so no OK press is needed.
        // For example, with the stored hash of 1234, pressing 1, 2, 3 and 4 unlocks on the fourth
        // press. In confirm mode only the OK handler compares.
        if (!isConfirmPassword) {
            if (isTimePin) {
                // checkTimePin calls onSuccess itself on a match. A miss here leaves the digits in
                // place so the user can keep typing.
                checkTimePin();
            } else if (Utils.convetToMD5(enteredPasswordString).equalsIgnoreCase(originalPasswordString)) {
                onSuccess();
            }
        }
    }

    public void onClearAllButtonClicked(View view) {
        enteredPasswordEditText.setTextSize(20);
        enteredPasswordEditText.setText("");
        enteredPasswordString = "";
    }

    /**
     * Runs the final check for the typed entry. An empty entry gets a prompt and nothing else. A
     * wrong entry clears the field, shows a message and may start CameraView once enough misses
     * have been counted. A correct entry reaches onSuccess, either directly or through
     * checkTimePin.
     */
    @SuppressWarnings("deprecation")
    public void onOkButtonClicked(View view) {

        if (enteredPasswordString == null || enteredPasswordString.equalsIgnoreCase("")) {
            enteredPasswordEditText.setTextSize(20);
            enteredPasswordEditText.setText("");
            enteredPasswordString = "";
            Utils.showToast(getContext(), getString(R.string.enter_passcode));
            return;
        }

        // For time pins, checkTimePin has already called onSuccess on a match, so only the miss
        // case is handled here.
        if (isTimePin) {
            boolean isRight = checkTimePin();
            if (!isRight) {
                enteredPasswordEditText.setTextSize(20);
                enteredPasswordEditText.setText("");
                enteredPasswordString = "";
                Utils.showToast(getContext(), getString(R.string.wrong_passcode));

                boolean isWatchdogserviceEnabled = sharedPrefSettings.getBoolean(
                        Constants.SETTING_IS_WATCH_LOG_SERVICE_ENABLE, false);
                if (isWatchdogserviceEnabled
                        && getPackageManager().hasSystemFeature(PackageManager.FEATURE_CAMERA)) {
                    // With thirdEyeCount at its default of 3, the counter goes 1, 2, 3; the third
                    // miss passes 3 > 2, so CameraView starts and the counter returns to 0. A
                    // setting of 0 or 1 makes every miss start it.
                    passwordEnterCount++;
                    if (passwordEnterCount > thirdEyeCount - 1) {
                        Intent i = new Intent(LockScreenActivityConfirmPassword.this, CameraView.class);
                        i.putExtra("applicationame", getPackageName());
                        i.putExtra("locktype", "Lock Type - Password");
                        if (isTimePin) {
                            // Time-pin screens replace the password lock-type label with
                            // LOCK_TYPE_TIMEPIN.
                            i.putExtra("locktype", Constants.LOCK_TYPE_TIMEPIN);
                        }
                        // onActivityResult handles only request code 222, so the result of this
                        // request code 999 falls through to its default case and is ignored.
                        startActivityForResult(i, 999);
                        passwordEnterCount = 0;
                    }
                }
            }

        } else {
            // The hashed entry is compared ignoring case, so stored hash text in upper- or
            // lower-case hex matches either way.
            if (Utils.convetToMD5(enteredPasswordString).equalsIgnoreCase(originalPasswordString)) {
                onSuccess();
            } else {

                // A mismatch in confirm mode means the second entry differs from the first one, so
                // it gets its own long toast instead of the wrong-passcode message.
                if (isConfirmPassword) {
                    Toast.makeText(LockScreenActivityConfirmPassword.this, getString(R.string.password_not_match), Toast.LENGTH_LONG)
                            .show();
                } else {
                    Utils.showToast(getContext(), getString(R.string.wrong_passcode));
                }
                enteredPasswordEditText.setTextSize(20);
                enteredPasswordEditText.setText("");
                enteredPasswordString = "";

                // This uses the same camera-trigger counting as the time-pin branch above.
                boolean isWatchdogserviceEnabled = sharedPrefSettings.getBoolean(
                        Constants.SETTING_IS_WATCH_LOG_SERVICE_ENABLE, false);
                if (isWatchdogserviceEnabled
                        && getPackageManager().hasSystemFeature(PackageManager.FEATURE_CAMERA)) {
                    passwordEnterCount++;
                    if (passwordEnterCount > thirdEyeCount - 1) {
                        Intent i = new Intent(LockScreenActivityConfirmPassword.this, CameraView.class);
                        i.putExtra("applicationame", getPackageName());
                        i.putExtra("locktype", "Lock Type - Password");
                        if (isTimePin) {
                            i.putExtra("locktype", Constants.LOCK_TYPE_TIMEPIN);
                        }
                        startActivityForResult(i, 999);
                        passwordEnterCount = 0;
                    }
                }

            }
        }

    }

    /**
     * Builds the expected code from the current time as a two-digit hour followed by two-digit
     * minutes, and compares it with the raw entry. The hour follows the device's 12/24-hour
     * setting, and the custom variant first shifts the clock by a stored number of minutes. It
     * calls onSuccess on a match and returns whether the entry matched.
     */
    @SuppressWarnings("deprecation")
    private boolean checkTimePin() {
        boolean isMatched = false;

        Calendar cal = Calendar.getInstance();
        if (type.equals(Constants.SETTING_TIMEPIN_CUSTOM)) {
            int value = sharedPrefSettings.getInt(Constants.SETTING_TIMEPIN_CUSTOM_VALUE, 0);
            // Custom variant example: with an offset of 15 at 10:50, the calendar becomes 11:05
            // and the expected code is "1105". Negative offsets move the time back.
            cal.add(Calendar.MINUTE, value);
        }
        // 12-hour format stays the default when the system setting cannot be found, because the
        // exception below is caught.
        int time_format = 12;

        String Hour = String.format("%02d", cal.get(Calendar.HOUR));
        String Minutes = String.format("%02d", cal.get(Calendar.MINUTE));

        String hour = "";
        String min = "";

        try {
            time_format = android.provider.Settings.System.getInt(getContentResolver(),
                    android.provider.Settings.System.TIME_12_24);
        } catch (Settings.SettingNotFoundException e) {
            e.printStackTrace();
        }

        // 24-hour example: at 21:07 the expected code is "2107".
        if (time_format == 24) {
            hour = String.format("%02d", cal.get(Calendar.HOUR_OF_DAY));
            min = String.format("%02d", cal.get(Calendar.MINUTE));
        } else {
            // Calendar.HOUR runs from 0 to 11, so both noon and midnight read as 0; the two checks
            // below turn that into "12". For example, 00:30 gives "1230" and 13:05 gives "0105".
            hour = String.format("%02d", cal.get(Calendar.HOUR));
            min = String.format("%02d", cal.get(Calendar.MINUTE));
            if ((cal.get(Calendar.AM_PM) == 1) && (cal.get(Calendar.HOUR) == 0)) {
                hour = "12";
            }
            if ((cal.get(Calendar.AM_PM) == 0) && (cal.get(Calendar.HOUR) == 0)) {
                hour = "12";
            }
        }

        Log.d("TIME", hour + "  " + min + "  " + time_format);

        if (type.equals(Constants.SETTING_TIMEPIN_NORMAL)) {
            if (enteredPasswordString.equalsIgnoreCase(hour + min)) {
                isMatched = true;
                onSuccess();
            }
        } else if (type.equals(Constants.SETTING_TIMEPIN_REVERSE)) {
            // The reverse variant expects the digits backwards: at 09:45 the normal code "0945"
            // becomes "5490".
            String reverse = new StringBuilder(hour + min).reverse().toString();

            if (enteredPasswordString.equalsIgnoreCase(reverse)) {
                isMatched = true;
                onSuccess();
            }
        } else if (type.equals(Constants.SETTING_TIMEPIN_CUSTOM)) {
            // The custom variant compares against the already shifted hour and minute.
            if (enteredPasswordString.equalsIgnoreCase(hour + min)) {
                isMatched = true;
                onSuccess();
            }
        }
        return isMatched;
    }

    /**
     * Carries out the success action for the current mode. Confirm mode saves the new password and
     * moves on into the app. Self-application mode opens the main screen. Widget mode turns the
     * lock service off and goes home. Blocked-app mode records the open time, broadcasts that the
     * package passed, and closes this screen.
     */
    private void onSuccess() {
        if (isConfirmPassword) {
            SharedPreferences sharedPref = getContext().getSharedPreferences(Constants.SHARED_PREF_SETTINGS, 0);
            // The entry is saved hashed. It already hashed to the value passed in SET_PASSWORD, so
            // what is stored equals what was confirmed. The application type and lock type are
            // then set to regular and password.
            sharedPref.edit().putString(Constants.SETTINGS_PASSWORD, Utils.convetToMD5(enteredPasswordString))
                    .commit();
            sharedPref.edit()
                    .putString(Constants.SETTINGS_APPLICATION_TYPE, Constants.SETTINGS_APPLICATION_TYPE_REGULAR)
                    .commit();
            sharedPref.edit().putString(Constants.LOCK_TYPE, Constants.LOCK_TYPE_PASSWORD).commit();
            new Utils();
            Utils.showToast(getContext(), getString(R.string.password_set_sucessfuly));

            // first run after setting the password goes to the recovery options
            boolean isAppOpenForFirstTime = sharedPref.getBoolean("first_time_open_app", false);
            Intent intent;
            if (!isAppOpenForFirstTime) {
                sharedPref.edit().putBoolean("first_time_open_app", true).commit();
                intent = new Intent(this, ForgotPasswordTypeSelectionActivity.class);
                intent.putExtra("recovery_option_from_lock_screen", true);
            } else {
                intent = new Intent(this, FragmentContainerActivity.class);
            }
            // NEW_TASK together with CLEAR_TASK replaces the whole task, so Back from the next
            // screen cannot return to the set or confirm password screens.
            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK);
            startActivity(intent);
            finish();
        } else if (isSelfApplication) {
            startActivity(new Intent(this, FragmentContainerActivity.class));
            finish();
        } else if (isWidget) {
            SharedPreferences sharedPref = getContext().getSharedPreferences(Constants.SHARED_PREF_SETTINGS, 0);
            // Widget unlock disables the lock: the service setting is switched off,
            // Utils.stopChecking runs and the widget button is updated to its off state before
            // going to the home screen.
            sharedPref.edit().putBoolean(Constants.SETTINGS_SERVICE_ENABLED, false).commit();
            Utils utls = new Utils();
            utls.stopChecking(getContext());
            utls.updateWidgetButton(getContext(), false);

            Intent intent = new Intent();
            intent.setAction(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_HOME)
                    .addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            startActivity(intent);
            finish();
        } else {
            // Blocked-app unlock records the package's last open time and broadcasts
            // ACTION_APPLICATION_PASSED carrying that package name. It then finishes, so this
            // screen leaves the stack.
            DatabaseManager
                    .updateLastOpenTimeOfLockedApplicationHavingPackgeName(getContext(),
                            getIntent().getStringExtra(BlockedPackageName));
            sendBroadcast(new Intent().setAction(ACTION_APPLICATION_PASSED).putExtra(EXTRA_PACKAGE_NAME,
                    getIntent().getStringExtra(BlockedPackageName)));
            finish();
        }

    }

    @Override
    protected void onStop() {
        super.onStop();
        // Leaving the screen closes it, so a later return needs a fresh launch and a fresh entry.
        // The one exception is while the email recovery dialog is open, since the user is still in
        // that flow.
        if (!ForgotPasswordWrapper.isEmailDialogOpen) {
            finish();
        }
    }

    @Override
    public void onBackPressed() {
        // In confirm mode Back returns to the set-password step. In every other mode it goes to
        // the home screen instead of the screen that was locked.
        if (isConfirmPassword) {
            Intent intent = new Intent(this, LockScreenActivitySetPassword.class);
            intent.putExtra(Constants.PASSWORD_SCREEN_TYPE, Constants.PASSWORD_SCREEN_TYPE_SET_PASSWORD);
            startActivity(intent);
            finish();
        } else {
            Intent intent = new Intent();
            intent.setAction(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_HOME)
                    .addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            startActivity(intent);
            finish();
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only request code 222 is acted on; the CameraView request (999) and any other codes fall
        // to the default case.
        switch (requestCode) {
            case START_ACTIVITY_APP_LIST: {
                if (resultCode == RESULT_OK) {
                    Intent intent = new Intent();
                    setResult(RESULT_OK, intent);
                    finish();
                }
                break;
            }
            default:
                break;
        }
    }

    @Override
    protected void finalize() throws Throwable {
        super.finalize();
        System.gc();
    }

    @Override
    protected void onStart() {
        super.onStart();
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
        // This runs on every focus change, whether focus is gained or lost, so the keypad can be
        // reshuffled each time the window regains or loses focus.
        boolean randomKeyboardEnabled = sharedPrefSettings.getBoolean(
                Constants.SETTINGS_IS_ENABLE_RANDOM_KEYBOARD, false);
        // A background thread waits 500 ms, then changes all labels to random digits ten times at
        // 100 ms intervals, and finally assigns a shuffled 0–9 set. Each change is posted with
        // runOnUiThread because views may only be touched on the main thread.
        if (!isConfirmPassword && randomKeyboardEnabled) {

            // flicker random digits on the keypad, then settle on a shuffled layout
            new Thread(new Runnable() {
                @Override
                public void run() {
                    try {
                        Thread.sleep(500);
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    }
                    for (int j = 0; j < 10; j++) {

                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                for (int i = 0; i < btnArray.length; i++) {
                                    // Each digit is drawn on its own, so during the flicker
                                    // several buttons can show the same digit.
                                    btnArray[i].setText("" + randInt(0, 9));
                                }
                            }
                        });

                        try {
                            Thread.sleep(100);
                        } catch (InterruptedException e) {
                            e.printStackTrace();
                        }
                    }

                    final ArrayList<String> number = new ArrayList<String>();
                    number.add("0");
                    number.add("1");
                    number.add("2");
                    number.add("3");
                    number.add("4");
                    number.add("5");
                    number.add("6");
                    number.add("7");
                    number.add("8");
                    number.add("9");
                    // After the shuffle each digit 0–9 appears exactly once, so the final keypad
                    // can still enter every digit.
                    Collections.shuffle(number);

                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {

                            for (int i = 0; i < btnArray.length; i++) {
                                btnArray[i].setText(number.get(i));
                            }
                        }
                    });

                }
            }).start();
        }
    }

    /**
     * Returns a value in the range min to max, both ends included. For example, randInt(0, 9)
     * calls nextInt(10) and adds 0, giving 0 through 9.
     */
    public int randInt(int min, int max) {
        Random rand = new Random();
        int randomNum = rand.nextInt((max - min) + 1) + min;

        return randomNum;
    }

    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        // The Back key is consumed on both press and release, and onBackPressed runs only on the
        // release. One press therefore triggers exactly one navigation, and returning true keeps
        // the default Back handling from also running.
        if ((event.getKeyCode() == KeyEvent.KEYCODE_BACK)) {
            if (event.getAction() == KeyEvent.ACTION_UP) {
                onBackPressed();
            }
            return true;
        }
        return super.dispatchKeyEvent(event);
    }

    /**
     * These are the extra keys a launcher uses to pass the blocked app's package, icon and name.
     * The action and package-name extra below make up the broadcast that onSuccess sends after a
     * blocked app is unlocked.
     */
    public static final String BlockedPackageName = "locked package appName";
    public static final String BlockedActivityImage = "locked activity image";
    public static final String BlockedActivityName = "locked activity appName";
    public static final String BlockedApplicationName = "locked application appName";
    public static final String ACTION_APPLICATION_PASSED = "com.annantapps.applocker.applicationpassedtest";
    public static final String EXTRA_PACKAGE_NAME = "com.gueei.annantapps.extra.package.name";

    /**
     * Receives the result of the recovery dialogs opened in onForgotPassword. Once recovery
     * succeeds, it opens the set-password screen in set-password mode with isDialog false, then
     * closes this screen.
     */
    ForgotPasswordWrapper.ForgotPasswordListner forgotPasswordListner = new ForgotPasswordWrapper.ForgotPasswordListner() {

        @Override
        public void onSuccess() {
            // start intent for set password
            Intent intent = new Intent(LockScreenActivityConfirmPassword.this, LockScreenActivitySetPassword.class);
            intent.putExtra(Constants.PASSWORD_SCREEN_TYPE, Constants.PASSWORD_SCREEN_TYPE_SET_PASSWORD);
            intent.putExtra("isDialog", false);
            startActivity(intent);
            finish();
        }
    };
}
