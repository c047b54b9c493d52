/*
 * Shows a lock screen over another app and unlocks it only when the user taps out the saved rhythm
 * of press durations. The saved durations and total entry time are read from the settings
 * preferences; a multi-lock intent can supply its own rhythm instead. A touch listener records how
 * long each press lasts and checks the attempt after every release. When the attempt matches, the
 * screen records the open time, re-enables a switched-off radio if needed, updates relock settings
 * and shared LockService state, then relaunches the app. When it fails, the Retry button resets
 * the attempt and, after enough failures, may open CameraView.
 */
package quaridor.applockzilla.rhythm;

import quaridor.applockzilla.CameraView;
import quaridor.applockzilla.R;
import quaridor.applockzilla.SwitchLockActivity;
import quaridor.applockzilla.servicesandreceivers.BroadcastReceiverforWifiBluetoothData;
import quaridor.applockzilla.servicesandreceivers.LockService;
import quaridor.applockzilla.utils.Constants;
import quaridor.applockzilla.utils.DatabaseManager;
import quaridor.applockzilla.utils.Utils;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.bluetooth.BluetoothAdapter;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.util.Base64;
import android.util.Log;
import android.view.Display;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnTouchListener;
import android.view.Window;
import android.view.animation.Animation;
import android.view.animation.Animation.AnimationListener;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.LinearLayout.LayoutParams;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.gson.Gson;

import java.io.File;
import java.util.ArrayList;

/**
 * Rhythmlock user interface when other application is locked rhythm is using
 **/
public class RhythmLockActivityForOtherApplications extends Activity {

    /**
     * Set to true only when a rhythm is accepted; onStop reads it and onResume clears it.
     */
    boolean isCorrectPasswordEntered = false;
    boolean isMulti = false;
    /**
     * Failed Retry presses allowed before CameraView opens; replaced in onCreate by the saved
     * setting, which also defaults to 3.
     */
    int thirdEyeCount = 3;
    /**
     * Failed Retry presses since the last reset; reset by onResume and whenever CameraView is
     * started.
     */
    public int passwordEnterCount = 0;
    /**
     * These three strings are the keys used to read the locked app's name, package and Base64 icon
     * from the launching intent.
     */
    public String BlockedApplicationName = "locked application appName";
    public String BlockedPackageName = "locked package appName";
    public String BlockedActivityImage = "locked activity image";
    LinearLayout iconLinearLayout;
    LinearLayout rhythmLinearLayout;
    private SharedPreferences sharedPrefSettings;
    /**
     * Press durations in milliseconds for the current attempt, in order; cleared when Retry finds
     * a mismatch.
     */
    ArrayList<Double> enteredTimes;
    /**
     * Saved press durations in milliseconds, compared with enteredTimes one index at a time.
     */
    ArrayList<Double> originalPasswordTimes;
    private TextView titleTextView;
    private Button btn_cancel;
    private Button btn_OK;
    View view1;
    View view2;
    View view3;
    View view4;
    String applicationName = "";
    String packageName = "";
    /**
     * Wall-clock time of the first press of an attempt; 0 means no press has been made since the
     * last reset.
     */
    long startTime = 0;
    long endTime = 0;
    /**
     * Saved total entry time in milliseconds; 0 turns off the total-time check in checkRhythm.
     */
    long tempTotalTime = 0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.activity_rhythmlock_activity);
        iconLinearLayout = (LinearLayout) findViewById(R.id.iconLinearLayout);
        enteredTimes = new ArrayList<>();
        originalPasswordTimes = new ArrayList<>();
        sharedPrefSettings = getSharedPreferences(Constants.SHARED_PREF_SETTINGS, Context.MODE_PRIVATE);
        tempTotalTime = sharedPrefSettings.getLong(Constants.SETTINGS_RHYTHM_PASSWORD_TIME, 0);
        String json = sharedPrefSettings.getString(Constants.SETTINGS_RHYTHM_PASSWORD, "");
        Gson gson = new Gson();
        originalPasswordTimes.clear();
        // Gson turns JSON numbers into Double when given the raw ArrayList type, which matches the
        // Double elements that checkRhythm reads.
        originalPasswordTimes = gson.fromJson(json, ArrayList.class);
        thirdEyeCount = sharedPrefSettings.getInt(
                Constants.SETTING_THIRD_EYE_ATTEMPT_COUNT, 3);
        initializeUserInterfaceAndFontSettings();
        Bundle bundle = getIntent().getExtras();
        if (bundle != null) {
            isMulti = bundle.getBoolean("isMulti", false);
            applicationName = getIntent().getStringExtra(
                    BlockedApplicationName);
            packageName = getIntent().getStringExtra(BlockedPackageName);
            // A multi-lock intent replaces the saved rhythm with its lockValue and zeroes
            // tempTotalTime, so only the per-press durations are checked.
            if (isMulti) {
                String lockValue = bundle.getString("lockValue");
                if (!TextUtils.isEmpty(lockValue)) {
                    originalPasswordTimes = new ArrayList<>();
                    originalPasswordTimes.clear();
                    originalPasswordTimes = gson
                            .fromJson(lockValue, ArrayList.class);
                    tempTotalTime = 0;
                }
            }
        }
        RelativeLayout titleLayout = (RelativeLayout) findViewById(R.id.titleLayout);
        LinearLayout iconLinearLayout = (LinearLayout) findViewById(R.id.iconLinearLayout);
        // The app-specific header (icon and name) is shown in place of the title layout.
        titleLayout.setVisibility(View.GONE);
        iconLinearLayout.setVisibility(View.VISIBLE);
        TextView applicationNameTextView = (TextView) findViewById(R.id.applicationNameTextView);
        applicationNameTextView.setText(applicationName);
        Utils.setFontStyleWhitneyMedium(getContext(), applicationNameTextView,
                -1);
        String applicationIcon = getIntent().getStringExtra(
                BlockedActivityImage);
        ImageView applicationIconImageView = (ImageView) findViewById(R.id.applicationIconImageView);
        // The icon arrives as a Base64 string without line breaks and is decoded into a bitmap;
        // with no icon extra the image view keeps its layout default.
        if (!TextUtils.isEmpty(applicationIcon)) {
            byte[] decodedString = Base64.decode(applicationIcon,
                    Base64.NO_WRAP);
            Bitmap decodedByte = BitmapFactory.decodeByteArray(decodedString,
                    0, decodedString.length);
            applicationIconImageView.setImageBitmap(decodedByte);
        }
    }

    /**
     * initialize user interface and font settings
     **/
    private void initializeUserInterfaceAndFontSettings() {
        titleTextView = (TextView) findViewById(R.id.titleTextView);
        Utils.setFontStyleWhitneySemiBold(getContext(), titleTextView, -1);
        iconLinearLayout = (LinearLayout) findViewById(R.id.iconLinearLayout);
        rhythmLinearLayout = (LinearLayout) findViewById(R.id.rhythmLinearLayout);
        view1 = findViewById(R.id.view1);
        view2 = findViewById(R.id.view2);
        view3 = findViewById(R.id.view3);
        view4 = findViewById(R.id.view4);
        btn_cancel = (Button) findViewById(R.id.pattern_ok);
        Utils.setFontStyleWhitneyMedium(getContext(), btn_cancel, -1);
        btn_cancel.setText(getString(R.string.btn_back));
        btn_OK = (Button) findViewById(R.id.pattern_cancel);
        Utils.setFontStyleWhitneyMedium(getContext(), btn_OK, -1);
        btn_OK.setText(getString(R.string.btn_retry));
        // The touch circle is 90 dp square in pixels: at density 2.0 that is 180 px.
        final int size = (int) (90 * getContext().getResources()
                .getDisplayMetrics().density);
        // This circle view is added once to rhythmLinearLayout and stays hidden until a press when
        // the visibility setting allows it.
        final View view = new View(this);
        view.setBackgroundResource(R.drawable.circle);
        final LinearLayout.LayoutParams params = new LayoutParams(
                size,
                size);
        params.setMargins(10, 0, 0, 0);
        view.setLayoutParams(params);
        rhythmLinearLayout.addView(view);
        view.setVisibility(View.GONE);
        // When false, presses still count, but no circle is drawn under the finger.
        final boolean visible = sharedPrefSettings.getBoolean(Constants.RHYTHM_VISIBLE_SETTING, true);
        view1.setVisibility(View.INVISIBLE);
        view2.setVisibility(View.INVISIBLE);
        view3.setVisibility(View.INVISIBLE);
        view4.setVisibility(View.INVISIBLE);
        boolean isBackGroundEnabled = sharedPrefSettings.getBoolean(
                Constants.IS_BACKGROUND_ENABLED, false);
        String path = sharedPrefSettings.getString(
                Constants.ENABLED_BACKGROUND_PATH, "");
        File file = new File(path);
        boolean checkBackground = false;
        Bundle extras = getIntent().getExtras();
        if (extras != null) {
            checkBackground = extras.getBoolean(
                    Constants.CHECK_BACKGROUND, false);
        }
        // The custom background is used only when it is enabled, the file exists and the intent
        // asks for it with CHECK_BACKGROUND.
        if (isBackGroundEnabled && file.exists() && checkBackground) {
            setBackground(path);

        }
        // Four separate rightprogress instances are loaded so that each can carry its own listener
        // in the view1→view4 chain.
        final Animation zoom = AnimationUtils.loadAnimation(
                getApplicationContext(), R.anim.zoom);
        final Animation rightProgress = AnimationUtils.loadAnimation(
                getApplicationContext(), R.anim.rightprogress);
        final Animation rightProgress1 = AnimationUtils.loadAnimation(
                getApplicationContext(), R.anim.rightprogress);
        final Animation rightProgress2 = AnimationUtils.loadAnimation(
                getApplicationContext(), R.anim.rightprogress);
        final Animation rightProgress3 = AnimationUtils.loadAnimation(
                getApplicationContext(), R.anim.rightprogress);

        // Each progress animation starts the next one when it ends, lighting view1 to view4 in
        // turn while a press is held; the GONE check lets the release handler stop the chain.
        rightProgress.setAnimationListener(new AnimationListener() {
            public void onAnimationStart(Animation animation) {
                Log.d("start", "animation");
                view.requestLayout();
                view1.setVisibility(View.VISIBLE);
            }

            public void onAnimationRepeat(Animation animation) {
            }

            public void onAnimationEnd(Animation animation) {
                if (view1.getVisibility() != View.GONE) {
                    Log.d("end", "animation");
                    view2.startAnimation(rightProgress1);
                }
            }
        });
        rightProgress1.setAnimationListener(new AnimationListener() {
            public void onAnimationStart(Animation animation) {
                view2.setVisibility(View.VISIBLE);
            }

            public void onAnimationRepeat(Animation animation) {
            }

            public void onAnimationEnd(Animation animation) {
                if (view2.getVisibility() != View.GONE) {
                    view3.startAnimation(rightProgress2);
                }
            }
        });
        rightProgress2.setAnimationListener(new AnimationListener() {
            public void onAnimationStart(Animation animation) {
                view3.setVisibility(View.VISIBLE);
            }

            public void onAnimationRepeat(Animation animation) {
            }

            public void onAnimationEnd(Animation animation) {
                if (view3.getVisibility() != View.GONE) {
                    view4.startAnimation(rightProgress3);
                }
            }
        });
        rightProgress3.setAnimationListener(new AnimationListener() {
            public void onAnimationStart(Animation animation) {
                view4.setVisibility(View.VISIBLE);
            }

            public void onAnimationRepeat(Animation animation) {
            }

            public void onAnimationEnd(Animation animation) {
                if (view4.getVisibility() != View.GONE) {
                    // After view4 finishes, all four are hidden and the chain restarts from view1,
                    // so the progress loops for as long as the finger stays down.
                    view1.setVisibility(View.GONE);
                    view2.setVisibility(View.GONE);
                    view3.setVisibility(View.GONE);
                    view4.setVisibility(View.GONE);
                    view1.startAnimation(rightProgress);
                }
            }
        });
        rhythmLinearLayout.setOnTouchListener(new OnTouchListener() {

            @SuppressLint("ClickableViewAccessibility")
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // On press, the progress chain restarts from view1 and the circle is placed under
                // the finger.
                if (event.getAction() == MotionEvent.ACTION_DOWN) {
                    Log.d("TTT", " DOWN ");
                    view1.setVisibility(View.GONE);
                    view2.setVisibility(View.GONE);
                    view3.setVisibility(View.GONE);
                    view4.setVisibility(View.GONE);
                    view1.startAnimation(rightProgress);
                    if (visible) {
                        // Centers the circle on the touch point: with size 180 and a touch at
                        // (300, 500), leftMargin is 210 and topMargin is 410.
                        params.topMargin = ((int) event.getY()) - (size / 2);
                        params.leftMargin = ((int) event.getX()) - (size / 2);
                        view.setLayoutParams(params);
                        view.setVisibility(View.VISIBLE);
                        view.startAnimation(zoom);
                    }

                    // Set only on the first press, so the total runs from the first press to the
                    // latest release.
                    if (startTime == 0) {
                        startTime = System.currentTimeMillis();
                    }
                } else if (event.getAction() == MotionEvent.ACTION_UP) {

                    if (visible) {
                        view.setVisibility(View.GONE);
                        view.clearAnimation();
                    }
                    view1.setVisibility(View.GONE);
                    view2.setVisibility(View.GONE);
                    view3.setVisibility(View.GONE);
                    view4.setVisibility(View.GONE);
                    view1.clearAnimation();
                    view2.clearAnimation();
                    view3.clearAnimation();
                    view4.clearAnimation();
                    // Duration of this press from the event's own down and up times, e.g. down at
                    // 1000 ms and up at 1450 ms gives 450.0.
                    Double eventDuration = (double) (event.getEventTime() - event
                            .getDownTime());
                    Log.d("TTT", " UP " + eventDuration);
                    enteredTimes.add(eventDuration);
                    endTime = System.currentTimeMillis();
                    // The attempt is checked after every release, so it unlocks as soon as the
                    // press count and timings match, without pressing Retry.
                    checkPasswordMatch();
                } else {
                    // Other actions such as moves are not consumed; returning true for the down
                    // event is what lets this listener receive the matching up event.
                    return false;
                }
                return true;
            }
        });

        // The button found as pattern_ok is labeled Back; it opens the home screen and closes this
        // lock.
        btn_cancel.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent();
                intent.setAction(Intent.ACTION_MAIN)
                        .addCategory(Intent.CATEGORY_HOME)
                        .addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                startActivity(intent);
                finish();
            }
        });

        btn_OK.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // The Retry button first rechecks the current attempt and takes the same success
                // path as checkPasswordMatch.
                if (checkRhythm(originalPasswordTimes, enteredTimes)) {
                    isCorrectPasswordEntered = true;
                    DatabaseManager
                            .updateLastOpenTimeOfLockedApplicationHavingPackgeName(
                                    getContext(), packageName);
                    checkSwitchlock();
                    finish();
                    LockService.lastRunningPackageName = packageName;
                    boolean relockPolicyEnabled = sharedPrefSettings
                            .getBoolean(Constants.SETTINGS_RELOCK_POLICY, false);
                    if (relockPolicyEnabled) {
                        int relockType = sharedPrefSettings.getInt(
                                Constants.SETTINGS_RELOCK_TIMEOUT_STRING, 0);
                        if (relockType == Constants.LIMIT_TIME_UPTO_LOCK) {
                            String relockedApp = sharedPrefSettings
                                    .getString(
                                            Constants.SETTINGS_RELOCK_LOCK_OFF_VALUE,
                                            "");
                            // The list is "##"-separated, and "##" is appended before searching so
                            // the last name also matches: for "##a.b##c.d" and package c.d,
                            // "##c.d##" is found and nothing is appended.
                            if (!(relockedApp + "##").contains("##" + packageName + "##")) {
                                sharedPrefSettings.edit().putString(Constants.SETTINGS_RELOCK_LOCK_OFF_VALUE, relockedApp + "##" + packageName).commit();
                            }
                        }
                    }
                    Utils.startRecentActivity(getContext(), packageName);
                } else {
                    // A mismatch resets the whole attempt, including the timer, so the next press
                    // starts a new one.
                    startTime = 0;
                    endTime = 0;
                    enteredTimes.clear();
                    titleTextView.setTextColor(Color.RED);
                    titleTextView.setText(getText(R.string.sorrry_try_again));
                    boolean isWatchdogserviceEnabled = sharedPrefSettings
                            .getBoolean(
                                    Constants.SETTING_IS_WATCH_LOG_SERVICE_ENABLE,
                                    false);
                    if (isWatchdogserviceEnabled) {
                        if (getPackageManager().hasSystemFeature(
                                PackageManager.FEATURE_CAMERA)) {
                            passwordEnterCount++;
                            // With thirdEyeCount 3, the third failed Retry makes
                            // passwordEnterCount 3, which is greater than 2, so CameraView opens
                            // with request code 999 and the count goes back to 0.
                            if (passwordEnterCount > (thirdEyeCount - 1)) {
                                Intent i = new Intent(
                                        RhythmLockActivityForOtherApplications.this,
                                        CameraView.class);
                                i.putExtra("applicationame", packageName);
                                i.putExtra("locktype", Constants.LOCK_TYPE_RHYTHM);
                                startActivityForResult(i, 999);
                                passwordEnterCount = 0;
                            }
                        }
                    }
                    Handler h = new Handler();
                    // After one second the title goes back from the red error text to the white
                    // prompt.
                    h.postDelayed(mHandleConfirmPattern, 1000);
                }
            }
        });
    }

    /**
     * set background of rhythm lock for other applications user interface when
     * background is enable
     *
     * @param path : path of image use for background
     **/
    private void setBackground(String path) {
        int dw = 0;
        int dh = 0;
        Display mDisplay = getWindowManager().getDefaultDisplay();
        // The display size in pixels bounds the bitmap that Utils.ShrinkBitmap loads for the
        // background.
        dw = mDisplay.getWidth();
        dh = mDisplay.getHeight();
        Log.d("ssss", dw + " " + dh);
        Bitmap bitmap = Utils.ShrinkBitmap(path, dw, dh);
        BitmapDrawable bdrawable = new BitmapDrawable(bitmap);
        LinearLayout background = (LinearLayout) findViewById(R.id.gestureLinearlayout);
        // setBackground exists from API 16; older versions use setBackgroundDrawable with the same
        // drawables.
        if (Build.VERSION.SDK_INT >= 16) {
            background.setBackground(bdrawable);
            btn_cancel.setBackground(getResources().getDrawable(
                    R.drawable.btn_gradiant_trans));
            btn_OK.setBackground(getResources().getDrawable(
                    R.drawable.btn_gradiant_trans));
        } else {
            background.setBackgroundDrawable(bdrawable);
            btn_cancel.setBackgroundDrawable(getResources().getDrawable(
                    R.drawable.btn_gradiant_trans));
            btn_OK.setBackgroundDrawable(getResources().getDrawable(
                    R.drawable.btn_gradiant_trans));
        }
        // With a custom background, the header and the forgot-password button get translucent
        // colors.
        iconLinearLayout.setBackgroundColor(getResources().getColor(
                R.color.black_trans));
        Button forgotPasswordButton = (Button) findViewById(R.id.forgotPasswordButton);
        forgotPasswordButton.setBackgroundColor(getResources().getColor(
                R.color.darker_gray_trans));
    }

    private Context getContext() {
        return this;
    }

    protected void onResume() {
        super.onResume();
        // Each time the lock comes to the front, the failure count and acceptance flag start
        // fresh, including on return from CameraView.
        passwordEnterCount = 0;
        isCorrectPasswordEntered = false;
    }

    protected void onStop() {
        super.onStop();
        // Unless the rhythm was accepted, LockService.lastRunningPackageName is set to a fixed
        // name rather than this package.
        if (!isCorrectPasswordEntered) {
            LockService.lastRunningPackageName = "package1";
        }
    }

    /**
     * checking whether password or rhythm is match or not
     **/
    private void checkPasswordMatch() {
        // A mismatch does nothing here, so the user can keep pressing; only the Retry button
        // reports failure.
        if (checkRhythm(originalPasswordTimes, enteredTimes)) {
            isCorrectPasswordEntered = true;
            DatabaseManager
                    .updateLastOpenTimeOfLockedApplicationHavingPackgeName(
                            getContext(), packageName);
            checkSwitchlock();
            // finish() does not end this method; the following lines still update LockService, the
            // relock list and relaunch the app.
            finish();
            LockService.lastRunningPackageName = packageName;
            boolean relockPolicyEnabled = sharedPrefSettings
                    .getBoolean(Constants.SETTINGS_RELOCK_POLICY, false);
            if (relockPolicyEnabled) {
                int relockType = sharedPrefSettings.getInt(
                        Constants.SETTINGS_RELOCK_TIMEOUT_STRING, 0);
                if (relockType == Constants.LIMIT_TIME_UPTO_LOCK) {
                    String relockedApp = sharedPrefSettings
                            .getString(
                                    Constants.SETTINGS_RELOCK_LOCK_OFF_VALUE,
                                    "");
                    if (!(relockedApp + "##").contains("##" + packageName + "##")) {
                        sharedPrefSettings.edit().putString(Constants.SETTINGS_RELOCK_LOCK_OFF_VALUE, relockedApp + "##" + packageName).commit();
                    }
                }
            }
            Utils.startRecentActivity(getContext(), packageName);
        }
    }

    /**
     * check whether each entered press duration, and the total entry time when
     * one is saved, lies within a third of the saved rhythm
     **/
    private boolean checkRhythm(ArrayList<Double> passwordTimes,
                                ArrayList<Double> enteredTimes) {
        boolean isTrue = true;
        // Different press counts fail at once, e.g. three saved presses against two entered.
        if (passwordTimes.size() == enteredTimes.size()) {
            for (int i = 0; i < enteredTimes.size(); i++) {
                Log.d("dfd", enteredTimes.get(i) + " ");
                Double t = enteredTimes.get(i);
                Double ot = passwordTimes.get(i);
                Log.d("FFF", t + " " + ot);
                // Each press may differ from the saved one by a third: a saved 600 ms accepts 400
                // to 800 ms inclusive.
                Double var = ot / 3;
                Log.d("CHECK", t + " " + (ot - var) + "  " + (ot + var));
                if (!((ot - var <= t) && t <= (ot + var))) {
                    isTrue = false;
                    break;
                }
            }
            // The total is checked only when one was saved and applies even if a press already
            // failed; the result stays false either way.
            if (tempTotalTime != 0) {
                Log.d("^^^", endTime + "  " + startTime);
                long totalEnteredTime = endTime - startTime;
                Log.d("***", totalEnteredTime + "  " + tempTotalTime);
                // The third is taken with long division before the cast: 3000 gives 1000, so 2000
                // to 4000 ms is accepted, and 3001 also gives 1000.
                Double totalVar = (double) (tempTotalTime / 3);
                if (!((tempTotalTime - totalVar <= totalEnteredTime) && totalEnteredTime <= (tempTotalTime + totalVar))) {
                    isTrue = false;
                }
            }
            return isTrue;
        } else {
            return false;
        }
    }

    /**
     * Restores the prompt title; posted one second after a failed Retry.
     */
    private Runnable mHandleConfirmPattern = new Runnable() {
        public void run() {
            titleTextView.setTextColor(Color.WHITE);
            titleTextView.setText(getString(R.string.enter_rhythm));
        }
    };

    public void onBackPressed() {
        Intent intent = new Intent();
        intent.setAction(Intent.ACTION_MAIN)
                .addCategory(Intent.CATEGORY_HOME)
                .addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        startActivity(intent);
        finish();
    }

    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        // Back is consumed on both key down and key up but handled only on up, so one press goes
        // home once.
        if (event.getKeyCode() == KeyEvent.KEYCODE_BACK) {
            if (event.getAction() == KeyEvent.ACTION_UP) {
                onBackPressed();
            }
            return true;
        }
        return super.dispatchKeyEvent(event);
    }

    private void checkSwitchlock() {
        // When the locked item is the Wi-Fi, Bluetooth or Mobile data switch, unlocking clears
        // SwitchLockActivity.setswitchstatechangelock and turns that radio on; the name
        // comparisons ignore case.
        if (applicationName.equalsIgnoreCase("Wi-Fi")) {
            SwitchLockActivity.setswitchstatechangelock = false;
            Log.d("WIFI", "FALSE");
            WifiManager wifiManager = (WifiManager)
                    getSystemService(Context.WIFI_SERVICE);
            wifiManager.setWifiEnabled(true);
        }
        if (applicationName.equalsIgnoreCase("Bluetooth")) {
            SwitchLockActivity.setswitchstatechangelock = false;
            Log.d("BLUETOOTH", "false");
            final BluetoothAdapter mBluetoothAdapter = BluetoothAdapter.getDefaultAdapter();
            mBluetoothAdapter.enable();
        }
        if (applicationName.equalsIgnoreCase("Mobile data")) {
            SwitchLockActivity.setswitchstatechangelock = false;
            BroadcastReceiverforWifiBluetoothData bcr = new BroadcastReceiverforWifiBluetoothData();
            try {
                bcr.turnData(getContext(), true);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }
}
