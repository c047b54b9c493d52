/*
 * Lets the user choose what a schedule profile does: turn protection on, turn it off, or lock and
 * unlock chosen groups. Profile details arrive as intent extras in onCreate, the radio buttons set
 * ProtectionMode, and the next button either starts a child screen with the same details or, for a
 * location profile with protection on or off, writes the profile to the database, enables the
 * Wi-Fi location profile and finishes. Results from child screens come back in onActivityResult
 * and are passed up to the caller. isNavigated and keyCode are shared by the click handlers,
 * onResume, onKeyDown and onStop, so onStop can tell going to a child screen apart from going back
 * or leaving the app.
 */
package quaridor.applockzilla;

import quaridor.applockzilla.adapters.LocationProfileAdapter;
import quaridor.applockzilla.utils.Constants;
import quaridor.applockzilla.utils.DatabaseHelper;
import quaridor.applockzilla.utils.DatabaseManager;
import quaridor.applockzilla.utils.Debugger;
import quaridor.applockzilla.utils.Utils;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.RadioButton;
import android.widget.TextView;
import android.widget.Toast;

public class OperationChooserActivity extends Activity {
    RadioButton protectionOnradioButton, protectionOffradioButton, groupLockUnlockradioButton;
    Button nextButton, backButton;

    /**
     * ProtectionMode starts empty, so the checks in onCreate match nothing when there are no
     * extras. After a click it holds "Protection ON", "Protection OFF" or "Group Lock/Unlock";
     * otherwise it holds whatever mode string the caller passed.
     */
    String ProtectionMode = "", starttime, stoptime, profileprename, profilename, selectedGroupID = "",
            selecteddays, wifiHotspotLocation, profileType;
    TextView titleTextView;
    SharedPreferences sharedPrefSettings;
    /**
     * Holds the last key passed to onKeyDown. It stays 0 until a key is pressed, so onStop treats
     * the stop as leaving the app unless BACK was the last key.
     */
    int keyCode = 0;
    boolean isNavigated = false;
    /**
     * Because it is static, the value from the most recent onCreate with extras is visible to
     * every instance and to other classes.
     */
    public static String timestamp;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.activity_operation_chooser);
        sharedPrefSettings = getSharedPreferences(Constants.SHARED_PREF_SETTINGS, 0);

        protectionOnradioButton = (RadioButton) findViewById(R.id.protectionOnradioButton);
        protectionOffradioButton = (RadioButton) findViewById(R.id.protectionOffradioButton);
        groupLockUnlockradioButton = (RadioButton) findViewById(R.id.groupLockUnlockradioButton);
        nextButton = (Button) findViewById(R.id.nextbutton);
        backButton = (Button) findViewById(R.id.cancelbutton);


        Bundle extras = getIntent().getExtras();
        if (extras != null) {
            timestamp = extras.getString("timestamp");
            ProtectionMode = extras.getString("protectionmode");
            starttime = extras.getString("starttime");
            stoptime = extras.getString("stoptime");
            profilename = extras.getString("profilename");
            selecteddays = extras.getString("selecteddays");
            wifiHotspotLocation = extras.getString("wifiSSID");
            profileType = extras.getString("profileType");

        }

        titleTextView = (TextView) findViewById(R.id.titleTextView);
        titleTextView.setText(profilename);

        // These checks restore an earlier choice. A stored "Group Lock" or "Group Unlock" both
        // select the group button, while an empty or unknown mode leaves all three buttons
        // unchecked.
        if (ProtectionMode.equalsIgnoreCase("Protection ON")) {
            protectionOnradioButton.setChecked(true);
        }
        if (ProtectionMode.equalsIgnoreCase("Protection OFF")) {
            protectionOffradioButton.setChecked(true);
        }
        if (ProtectionMode.equalsIgnoreCase("Group Lock") || ProtectionMode.equalsIgnoreCase("Group Unlock")) {
            groupLockUnlockradioButton.setChecked(true);
        }
        Log.d("KLKLKLK", timestamp + " " + ProtectionMode + " " + starttime + " " + stoptime + " " + profilename + " " + selecteddays);

        // Each radio handler checks its own button and clears the other two, so only one mode is
        // selected, and stores the mode string that nextButton later sends on. The label switches
        // to save for ON/OFF and to next for group mode.
        protectionOnradioButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                protectionOnradioButton.setChecked(true);
                protectionOffradioButton.setChecked(false);
                groupLockUnlockradioButton.setChecked(false);
                nextButton.setText("SAVE");
                ProtectionMode = "Protection ON";
            }
        });
        protectionOffradioButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                protectionOffradioButton.setChecked(true);
                protectionOnradioButton.setChecked(false);
                groupLockUnlockradioButton.setChecked(false);
                nextButton.setText(getString(R.string.btn_save));
                ProtectionMode = "Protection OFF";
            }
        });
        groupLockUnlockradioButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                groupLockUnlockradioButton.setChecked(true);
                protectionOnradioButton.setChecked(false);
                protectionOffradioButton.setChecked(false);
                nextButton.setText(getString(R.string.btn_next));
                // This string equals neither "Protection ON" nor "Protection OFF", so for a time
                // profile nextButton takes the group branch.
                ProtectionMode = "Group Lock/Unlock";
            }
        });

        nextButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Nothing can be checked here only when the incoming mode matched none of the
                // three and the user has clicked none.
                if (!protectionOnradioButton.isChecked() && !protectionOffradioButton.isChecked()
                        && !groupLockUnlockradioButton.isChecked()) {
                    Toast.makeText(OperationChooserActivity.this, getString(R.string.select_any_one_type), Toast.LENGTH_LONG).show();
                } else {
                    // Only the profile types "TimeProfile" and "LocationProfile" (case ignored)
                    // lead anywhere. Any other or null profileType makes the button do nothing
                    // beyond this check.
                    if ("TimeProfile".equalsIgnoreCase(profileType)) {
                        // With mode "Protection OFF", a time profile goes to the summary screen.
                        // With "Group Lock/Unlock", or a passed-in "Group Lock", it goes to the
                        // screen for adding groups and applications.
                        if (ProtectionMode.equalsIgnoreCase("Protection ON") || ProtectionMode.equalsIgnoreCase("Protection OFF")) {
                            // This is set before any child screen is started, so the onStop that
                            // follows when the child covers this screen does not take the
                            // leaving-the-app branch and finish this screen. onResume sets it
                            // back to false when this screen returns.
                            isNavigated = true;
                            Intent intent = new Intent(OperationChooserActivity.this, SummaryForProfilefinalChooser.class);
                            intent.putExtra("timestamp", timestamp);
                            intent.putExtra("profilename", profilename);
                            intent.putExtra("protectionmode", ProtectionMode);
                            intent.putExtra("starttime", starttime);
                            intent.putExtra("stoptime", stoptime);
                            intent.putExtra("selecteddays", selecteddays);
                            intent.putExtra("profileType", "TimeProfile");
                            startActivityForResult(intent, Constants.START_ACTIVITY_FOR_RESULT);

                        } else {
                            isNavigated = true;
                            Intent intent = new Intent(OperationChooserActivity.this, AddmoregroupandApplicationinProfile.class);
                            intent.putExtra("timestamp", timestamp);
                            intent.putExtra("profilename", profilename);
                            intent.putExtra("protectionmode", ProtectionMode);
                            intent.putExtra("starttime", starttime);
                            intent.putExtra("stoptime", stoptime);
                            intent.putExtra("selecteddays", selecteddays);
                            intent.putExtra("profileType", "TimeProfile");
                            startActivityForResult(intent, Constants.START_ACTIVITY_FOR_RESULT);
                        }
                    }
                    // For a location profile, the group radio button, not ProtectionMode, picks
                    // the branch. The Wi-Fi SSID is passed instead of start and stop times.
                    if ("LocationProfile".equalsIgnoreCase(profileType)) {
                        isNavigated = true;
                        if (groupLockUnlockradioButton.isChecked()) {
                            Intent intent = new Intent(OperationChooserActivity.this, AddGroupAndAppLocationProfileActivity.class);
                            intent.putExtra("protectionmode", ProtectionMode);
                            intent.putExtra("timestamp", timestamp);
                            intent.putExtra("profilename", profilename);
                            intent.putExtra("selecteddays", selecteddays);
                            intent.putExtra("wifiSSID", wifiHotspotLocation);
                            intent.putExtra("profileType", "LocationProfile");

                            startActivityForResult(intent, Constants.START_ACTIVITY_FOR_RESULT);
                        } else {
                            // add protection on or off to a location profile and save
                            final DatabaseHelper dbh = new DatabaseHelper(getContext());
                            DatabaseHelper.initializeInstance(getContext(), dbh);

                            // TextUtils.isEmpty is true for both null and "", so an unset static
                            // editProfileName means a new profile. Otherwise the row with this
                            // timestamp is deleted before the insert, so the profile is not stored
                            // twice.
                            if(TextUtils.isEmpty(LocationProfileAdapter.editProfileName)){
                                dbh.insertIntoLocationProfileTable(timestamp, profilename,
                                        wifiHotspotLocation, ProtectionMode, "1",
                                        selecteddays);


                            } else{
                                // editing: replace the old entry of this profile
                                DatabaseManager.deleteOldCreatedProfilefromLocationProfiletable(getContext(), timestamp);
                                dbh.insertIntoLocationProfileTable(timestamp, profilename,
                                        wifiHotspotLocation, ProtectionMode, "1",
                                        selecteddays);
                            }
                            // The same message is shown whether the profile was new or edited.
                            Toast.makeText(getBaseContext(),
                                    "New location profile created Successfully", Toast.LENGTH_LONG).show();
                            Utils utls = new Utils();
                            // This runs after the row is written, with the same days and SSID that
                            // were stored.
                            utls.enableWifiLocationProfile(getContext(), selecteddays, wifiHotspotLocation);

                            // With isNavigated true and keyCode not BACK, the onStop that follows
                            // finish neither sets the lock-screen flag nor replaces the result set
                            // below.
                            isNavigated = true;
                            // This static flag on FragmentContainerActivity is set before
                            // finishing. The result carries TYPE_OK, the same extra this screen
                            // forwards from onActivityResult.
                            FragmentContainerActivity.isWifiActiviyShow = true;
                            Intent intent1 = new Intent();
                            intent1.putExtra("TYPE", "TYPE_OK");
                            setResult(RESULT_OK, intent1);
                            finish();

                        }
                    }
                }
            }

        });

        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // finish leads to onStop, where isNavigated and keyCode decide which result goes
                // back to the caller.
                finish();
            }
        });
    }

    @Override
    protected void onResume() {
        super.onResume();
        // This is reset on every return to the foreground, including when a child screen returns
        // without finishing this one, so a later stop is judged afresh.
        isNavigated = false;
    }

    private Context getContext() {
        return this;
    }

    /**
     * Returns "" unless the Wi-Fi network is connected and its connection info has a non-empty
     * SSID.
     */
    public static String getCurrentSsid(Context context) {
        String ssid = "";
        ConnectivityManager connManager = (ConnectivityManager) context
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo networkInfo = connManager.getNetworkInfo(ConnectivityManager.TYPE_WIFI);

        if (networkInfo.isConnected()) {
            WifiManager wifiManager = (WifiManager) context
                    .getSystemService(Context.WIFI_SERVICE);
            WifiInfo connectionInfo = wifiManager.getConnectionInfo();
            if (connectionInfo != null
                    && !connectionInfo.getSSID().toString().equalsIgnoreCase("")) {
                ssid = connectionInfo.getSSID();
            }
        }
        return ssid;
    }

    @Override
    protected void onStop() {
        Debugger.logE("timesched  onStop");
        super.onStop();
        // There are three cases. If the screen is not navigating and the last key was not BACK
        // (for example keyCode still 0), it marks that the lock screen should show, returns
        // RESULT_OK and finishes. If the last key was BACK, it returns RESULT_CANCELED and
        // finishes. If it is navigating to a child with no BACK pressed, it does nothing, so this
        // screen stays under the child.
        if (!isNavigated && keyCode != KeyEvent.KEYCODE_BACK) {
            Debugger.logD("timesched Home button pressed");
            sharedPrefSettings = getSharedPreferences(Constants.SHARED_PREF_SETTINGS, 0);
            // commit writes synchronously, so the flag is stored before finish runs.
            sharedPrefSettings.edit().putBoolean(Constants.SHOULD_DISPLAY_LOCK_SCREEN, true).commit();
            Intent intent = new Intent();
            setResult(RESULT_OK, intent);
            finish();
        } else if (keyCode == KeyEvent.KEYCODE_BACK) {
            Debugger.logD("timesched back button pressed");
            Intent intent = new Intent();
            setResult(RESULT_CANCELED, intent);
            finish();
        }
    }

    // Remember the last pressed key so onStop can tell a back press from leaving the app
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        this.keyCode = keyCode;
        return super.onKeyDown(keyCode, event);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent intent) {
        Debugger.logE("operation chooser Yatta got result " + resultCode + " " + requestCode + " " + intent);
        // Only START_ACTIVITY_FOR_RESULT with RESULT_OK is handled. A cancelled child leaves this
        // screen open for another choice.
        switch (requestCode) {
            case Constants.START_ACTIVITY_FOR_RESULT:
                if (resultCode == RESULT_OK) {
                    // TYPE is checked before EDIT, so a result carrying both is forwarded as
                    // TYPE_OK. In every OK case this screen finishes, passing the outcome one
                    // level up.
                    if (intent != null && intent.hasExtra("TYPE")) {
                        Intent intent1 = new Intent();
                        intent1.putExtra("TYPE", "TYPE_OK");
                        setResult(RESULT_OK, intent1);
                        Debugger.logE("operation chooser  send data type_ok");
                        finish();
                    } else if(intent!=null && intent.hasExtra("EDIT")){
                        Debugger.logE("operation chooser receive data edit");
                        Intent intent1 = new Intent();
                        Debugger.logE("operation chooser send data result_edit");
                        intent1.putExtra("EDIT", "EDIT_OK");
                        setResult(RESULT_OK, intent1);
                        finish();
                    }
                    else {
                        // A null intent, or one with neither extra, still finishes with a plain
                        // RESULT_OK and no extras.
                        Intent intent1 = new Intent();
                        Debugger.logE("operation chooser send data result_OK");
                        setResult(RESULT_OK, intent1);
                        finish();
                    }
                }
                break;
        }
    }

}
