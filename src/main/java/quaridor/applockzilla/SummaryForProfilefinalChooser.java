/*
 * Shows a read-only summary of a time-based lock profile assembled on earlier screens and saves it
 * when the user confirms. The extras supply the timestamp, protection mode, start and stop times,
 * profile name and selected days. For modes other than "Protection ON" and "Protection OFF" they
 * also supply a group name and a count of extra apps. onCreate parses and pads the times, and
 * initialization binds the views and the two buttons. OK reserves alarm ids, writes the schedule
 * and profile rows and starts EnableProfileTask. Each exit sets a result and finishes, and onStop
 * uses isNavigated and the last key code to tell button exits, back presses and other departures
 * apart.
 */
package quaridor.applockzilla;

import quaridor.applockzilla.adapters.ProfileListAdapter;
import quaridor.applockzilla.utils.Constants;
import quaridor.applockzilla.utils.DatabaseHelper;
import quaridor.applockzilla.utils.DatabaseManager;
import quaridor.applockzilla.utils.Debugger;
import quaridor.applockzilla.utils.Utils;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.Html;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

public class SummaryForProfilefinalChooser extends Activity {

    /**
     * Only set and read when the mode is neither "Protection ON" nor "Protection OFF".
     */
    int moreappcount;
    String timestamp;
    String groupname;
    String ProtectionMode;
    String starttime;
    String stoptime;
    String selecteddays;
    String profilename;
    String dayString = "";
    /**
     * Last key code seen by onKeyDown; onStop compares it with KEYCODE_BACK.
     */
    int keyCode = 0;

    RelativeLayout GroupRelativeLayout;
    View lineAboveNotificationLayout;

    TextView ProfileTitleTextView;
    TextView GroupTitleTextView;
    TextView StartTimeTitleTextView;
    TextView ProtectiontitleTextView;

    TextView ProfileDescriptionTextView;
    TextView ProtectionDescriptionTextView;
    TextView GroupDescriptionTextView;
    TextView StartTimeDescriptionTextView;
    TextView SelectedDaysDescriptionTextView;

    String starthour;
    String startminute;
    String startampm;
    String stophour;
    String stopminute;
    String stopampm;

    Button OkButton, EditButton;
    SharedPreferences sharedPrefSettings;

    /**
     * Request code whose OK result onActivityResult passes back to this screen's caller.
     */
    final int START_ACTIVITY_FOR_RESULT = 112;

    /**
     * Becomes true once OK or Edit is chosen, and is cleared again in onStart.
     */
    boolean isNavigated = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.activity_summary_for_final_profile);
        sharedPrefSettings = getSharedPreferences(Constants.SHARED_PREF_SETTINGS, Context.MODE_PRIVATE);
        Bundle extras = getIntent().getExtras();
        if (extras != null) {
            timestamp = extras.getString("timestamp");
            ProtectionMode = extras.getString("protectionmode");
            starttime = extras.getString("starttime");
            stoptime = extras.getString("stoptime");
            profilename = extras.getString("profilename");
            selecteddays = extras.getString("selecteddays");
            // The comparison ignores case, so "protection on" also skips reading the group extras.
            if (!(ProtectionMode.equalsIgnoreCase("Protection ON") || ProtectionMode
                    .equalsIgnoreCase("Protection OFF"))) {

                groupname = extras.getString("groupname");
                moreappcount = extras.getInt("moreappcount");
            }
        }

        // times arrive as "hour#minute#ampm"
        String[] timearray = starttime.split("#");
        starthour = timearray[0];
        // Single-digit parts are padded, so "7#5#PM" shows as "07:05 PM". Integer.parseInt still
        // reads "07" as 7 when the row is saved.
        if (starthour.length() == 1) {
            starthour = "0" + starthour;
        }
        startminute = timearray[1];
        if (startminute.length() == 1) {
            startminute = "0" + startminute;
        }
        startampm = timearray[2];

        timearray = stoptime.split("#");
        stophour = timearray[0];
        if (stophour.length() == 1) {
            stophour = "0" + stophour;
        }
        stopminute = timearray[1];
        if (stopminute.length() == 1) {
            stopminute = "0" + stopminute;
        }
        stopampm = timearray[2];

        // The day summary is an HTML string built with the two given hex colours; initialization
        // renders it with Html.fromHtml.
        dayString = Utils.convertSelectedDaysToShortName(getContext(), selecteddays, "#0897e2",
                "#2e3641");

        // Must run after the fields above are filled, because it reads them to fill the text
        // views.
        this.initialization();

    }

    @Override
    protected void onPause() {
        super.onPause();
        System.gc();
    }

    private Context getContext() {
        return this;
    }

    /**
     * Binds every view, applies fonts, fills the summary text and wires the OK and Edit buttons.
     */
    private void initialization() {
        TextView titleTextView = (TextView) findViewById(R.id.titleTextView);
        Utils.setFontStyleWhitneySemiBold(getContext(), titleTextView, -1);
        ProfileTitleTextView = (TextView) findViewById(R.id.ProfileTitleTextView);
        ProtectiontitleTextView = (TextView) findViewById(R.id.ProtectionTitleTextView);
        GroupTitleTextView = (TextView) findViewById(R.id.GroupTitleTextView);
        StartTimeTitleTextView = (TextView) findViewById(R.id.StartTimeTitleTextView);
        Utils.setFontStyleWhitneyMedium(getContext(), ProfileTitleTextView, -1);
        Utils.setFontStyleWhitneyMedium(getContext(), ProtectiontitleTextView, -1);
        Utils.setFontStyleWhitneyMedium(getContext(), GroupTitleTextView, -1);
        Utils.setFontStyleWhitneyMedium(getContext(), StartTimeTitleTextView, -1);
        ProfileDescriptionTextView = (TextView) findViewById(R.id.ProfileDescriptionTextView);
        ProtectionDescriptionTextView = (TextView) findViewById(R.id.ProtectionDescriptionTextView);
        StartTimeDescriptionTextView = (TextView) findViewById(R.id.StartTimeDescriptionTextView);
        SelectedDaysDescriptionTextView = (TextView) findViewById(R.id.SelectedDaysDescriptionTextView);

        GroupRelativeLayout = (RelativeLayout) findViewById(R.id.GroupRelativeLayout);
        lineAboveNotificationLayout = findViewById(R.id.lineAboveNotificationLayout7);

        GroupDescriptionTextView = (TextView) findViewById(R.id.GroupDescriptionTextView);
        Utils.setFontStyleWhitneyMedium(getContext(), ProfileDescriptionTextView, -1);
        Utils.setFontStyleWhitneyMedium(getContext(), ProtectionDescriptionTextView, -1);
        Utils.setFontStyleWhitneyMedium(getContext(), StartTimeDescriptionTextView, -1);
        Utils.setFontStyleWhitneyMedium(getContext(), SelectedDaysDescriptionTextView, -1);
        Utils.setFontStyleWhitneyMedium(getContext(), GroupDescriptionTextView, -1);

        OkButton = (Button) findViewById(R.id.buttonOK);
        EditButton = (Button) findViewById(R.id.buttonEDIT);
        Utils.setFontStyleWhitneySemiBold(getContext(), OkButton, -1);
        Utils.setFontStyleWhitneySemiBold(getContext(), EditButton, -1);

        // The fixed ON and OFF modes hide the group row and the divider line above it.
        if (ProtectionMode.equalsIgnoreCase("Protection ON") || ProtectionMode.equalsIgnoreCase("Protection OFF")) {
            GroupRelativeLayout.setVisibility(View.GONE);
            lineAboveNotificationLayout.setVisibility(View.GONE);
        } else {
            // With group "Work" and count 3 the text is "Work group and 3 more applications"; with
            // no group and count 0 it is "No group and no more applications".
            if (!TextUtils.isEmpty(groupname)) {
                if (moreappcount == 0) {
                    GroupDescriptionTextView.setText(groupname + " group and no more applications");
                } else {
                    GroupDescriptionTextView.setText(groupname + " group and " + moreappcount
                            + " more applications");
                }
            } else {
                if (moreappcount == 0) {
                    GroupDescriptionTextView.setText("No group and no more applications");
                } else {
                    GroupDescriptionTextView.setText("No group and " + moreappcount
                            + " more applications");
                }
            }
        }

        ProfileDescriptionTextView.setText(profilename);
        ProtectionDescriptionTextView.setText(ProtectionMode);
        StartTimeDescriptionTextView.setText(starthour + ":" + startminute + " " + startampm + " - "
                + stophour + ":" + stopminute + " " + stopampm);
        SelectedDaysDescriptionTextView.setText(Html.fromHtml(dayString));

        OkButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // one start and one stop alarm id per selected day
                int maxAlarmID = sharedPrefSettings.getInt(Constants.MAX_ALARMID, 1);
                String startID = "";
                String stopID = "";
                int i = 0;
                // Each loop runs once per character of selecteddays, and all start ids come before
                // the stop ids. With MAX_ALARMID unset (default 1) and a 3-character string,
                // startID is "1-2-3-", stopID is "4-5-6-" and 7 is stored as the next free id.
                for (i = 0; i < selecteddays.length(); i++) {
                    startID = startID + maxAlarmID + "-";
                    maxAlarmID++;
                }

                for (i = 0; i < selecteddays.length(); i++) {
                    stopID = stopID + maxAlarmID + "-";
                    maxAlarmID++;
                }

                // Storing the next free id before the inserts means a later profile cannot reuse
                // these alarm ids.
                sharedPrefSettings.edit().putInt(Constants.MAX_ALARMID, maxAlarmID).commit();
                // A null edit name means a new profile. Otherwise the old rows keyed by the same
                // timestamp are deleted first, so the inserts below replace them. Both branches
                // then write the same rows with the enabled value 1.
                if (ProfileListAdapter.editProfileName == null) {
                    DatabaseHelper dbh = new DatabaseHelper(getContext());

                    DatabaseHelper.initializeInstance(getContext(), dbh);
                    dbh.insertValuesInProfileScheduleTiming(timestamp, profilename,
                            Integer.parseInt(starthour), Integer.parseInt(startminute), startampm,
                            Integer.parseInt(stophour), Integer.parseInt(stopminute), stopampm,
                            selecteddays, 1, ProtectionMode, startID, stopID, groupname);
                    dbh.insertNewProfileInProfileTable(timestamp, profilename, "1");
                    // Alarm scheduling and the enable update run in the task after both rows have
                    // been written.
                    new EnableProfileTask().execute(profilename);
                } else {
                    DatabaseManager.deleteOldCreatedProfilefromIDNametable(getContext(), timestamp);
                    DatabaseManager.deleteOldCreatedProfilefromscheduletimeProfile(getContext(),
                            timestamp);
                    DatabaseHelper dbh = new DatabaseHelper(getContext());

                    DatabaseHelper.initializeInstance(getContext(), dbh);
                    dbh.insertValuesInProfileScheduleTiming(timestamp, profilename,
                            Integer.parseInt(starthour), Integer.parseInt(startminute), startampm,
                            Integer.parseInt(stophour), Integer.parseInt(stopminute), stopampm,
                            selecteddays, 1, ProtectionMode, startID, stopID, groupname);
                    dbh.insertNewProfileInProfileTable(timestamp, profilename, "1");
                    new EnableProfileTask().execute(profilename);
                }
                // Marking the exit as navigated keeps the onStop that follows finish from treating
                // it as leaving via the home button.
                isNavigated = true;
                FragmentContainerActivity.keyCode = 0;
                FragmentContainerActivity.isTimeProfileActiviyShow = true;

                Intent intent = new Intent();
                // The TYPE extra lets the caller tell this result apart from Edit, which sends
                // EDIT, and from the bare OK results sent by onStop and onActivityResult.
                intent.putExtra("TYPE", "TYPE_OK");
                setResult(RESULT_OK, intent);
                finish();
            }
        });

        EditButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                isNavigated = true;
                Intent intent = new Intent();
                intent.putExtra("EDIT", "EDIT_OK");
                setResult(RESULT_OK, intent);
                Debugger.logE("summary  send data edit");
                finish();
            }
        });

    }

    @Override
    protected void onStart() {
        super.onStart();
        // Each time the screen becomes visible it starts as not yet navigated, so onStop judges
        // only the latest exit.
        isNavigated = false;
    }

    @Override
    protected void onStop() {
        Debugger.logE("summary onStop");
        super.onStop();
        // Stopping without a button choice and without back is treated as the home button: the
        // lock screen flag is set, a bare OK result is sent and the screen closes. Back sends
        // RESULT_CANCELED instead. After OK or Edit, only the back case can still act here.
        if (!isNavigated && keyCode != KeyEvent.KEYCODE_BACK) {
            Debugger.logD("summary Home button pressed");
            sharedPrefSettings.edit().putBoolean(Constants.SHOULD_DISPLAY_LOCK_SCREEN, true)
                    .commit();
            Intent intent = new Intent();
            setResult(RESULT_OK, intent);
            finish();
        } else if (keyCode == KeyEvent.KEYCODE_BACK) {
            Debugger.logD("summary back button pressed");
            Intent intent = new Intent();
            setResult(RESULT_CANCELED, intent);
            finish();
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Records the key before default handling so onStop can tell a back press from other ways
        // of leaving.
        this.keyCode = keyCode;
        return super.onKeyDown(keyCode, event);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {

        Debugger.logE("summmary Yatta got result and send to previous");
        // Only an OK result for START_ACTIVITY_FOR_RESULT is handled; it is forwarded as a bare OK
        // result and this screen closes.
        switch (requestCode) {
            case START_ACTIVITY_FOR_RESULT:
                if (resultCode == RESULT_OK) {
                    Intent intent = new Intent();
                    setResult(RESULT_OK, intent);
                    finish();
                }
                break;
        }
    }

    /**
     * Enables a saved profile away from the UI thread, taking the profile name as args[0]. A
     * confirmation toast is shown first. The background step schedules the profile's alarms
     * through Utils and marks the profile "1" in the id/name table. It returns null, and
     * onPostExecute adds nothing.
     */
    private class EnableProfileTask extends AsyncTask<String, Void, Integer> {
        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            try {
                // Any error while showing the toast is swallowed so the background work still
                // runs.
                Toast.makeText(getContext(), getString(R.string.lock_profile_set_done),
                        Toast.LENGTH_LONG).show();
            } catch (Exception e) {

            }
        }

        @Override
        protected Integer doInBackground(String... args) {

            Utils utls = new Utils();
            utls.enableprofilealarm(args[0], getContext());

            DatabaseManager.updateprofileIdNameEnableTable(getContext(), "1", args[0]);

            return null;
        }

        @Override
        protected void onPostExecute(Integer temp_bucket_name) {
            super.onPostExecute(temp_bucket_name);

        }
    }
}
