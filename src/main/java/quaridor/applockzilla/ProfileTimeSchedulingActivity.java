/*
 * Builds the screen where a user creates or edits a lock profile. A profile is either time based
 * (start time, stop time and weekdays) or tied to a saved Wi-Fi network (an SSID and weekdays),
 * and each has a protection objective. onCreate wires every view and listener in initialization,
 * then pre-fills the form when either adapter's static edit name is set. The Next button validates
 * the form and then either passes the values to a follow-up activity as intent extras or, for a
 * non-group Wi-Fi profile, writes the row itself and finishes. Chosen days are kept in
 * selecteddays as the digits 1 (Sunday) to 7 (Saturday), and isNavigated and keyCode let onStop
 * tell a deliberate move or a Back press apart from the user leaving the app.
 */
package quaridor.applockzilla;

import quaridor.applockzilla.SliderContainer.OnTimeChangeListener;
import quaridor.applockzilla.adapters.DialogListAdapter;
import quaridor.applockzilla.adapters.LocationProfileAdapter;
import quaridor.applockzilla.adapters.ProfileListAdapter;
import quaridor.applockzilla.utils.Constants;
import quaridor.applockzilla.utils.DatabaseHelper;
import quaridor.applockzilla.utils.DatabaseManager;
import quaridor.applockzilla.utils.Debugger;
import quaridor.applockzilla.utils.Utils;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.net.wifi.WifiConfiguration;
import android.net.wifi.WifiManager;
import android.os.Bundle;
import android.text.Html;
import android.text.TextUtils;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.Random;

/**
 * All listeners are anonymous classes created in initialization, and they read and write the
 * fields below, so these fields are the only form state shared between clicks.
 */
public class ProfileTimeSchedulingActivity extends Activity {

	Button timeButton, wifiButton, cancelButton, nextButton, sunButton,
			monButton, tueButton, wedButton, thusButton, friButton, satButton,
			everyDay, weekdays, weekends, custom;
	LinearLayout startTimeLinearlayout, stopTimeLinearlayout,
			profileObjectiveLinearlayout, profileNameLinearlayout,
			activedaysLinearlayout, daysLinearlayout,
			profileSelectionLinearLayout, objectiveSelectLinearLayout,
			groupLockUnlockLinearlayout, protectionOnLineaLayout,
			protectionOffLinearLayout, timeBasedLinearLayout;
	RelativeLayout ProfileNameRelativelayout, wifiLocationsLayout;
	RelativeLayout profileTypeLinearlayout;
	ImageButton profileNameExpandButton, profileTypeExpandButton,
			daysExpandButton, profileObjectiveExpandButton;
	ImageButton profileTypeIcon;
	TextView profileNameDisplay, profileTypeDisplay, daysDisplay;
	TextView profileNameTextView, profileTypeTextView, activeDaysTextView,
			profileObjectiveTextView, startTimeLabel, stopTimeLabel,
			groupLockUnlockTextView, protectionOnTextView,
			protectionOffTextView;
	EditText ProfilenameEdittext;
	RadioButton groupLockUnlockRadioButton, protectionOnRadioButton,
			protectionOffRadioButton;
	TextView titleTextView;
	TextView wifiLocationTitleTextView, wifiLocationDescriptionTextView;

	TextView startAMTextView, startPmTextView, stopAMTextView, stopPMTextView;

	/**
	 * Selects which kind of profile the form is in. Every assignment sets these two flags to
	 * opposite values, so Next runs at most one of its two branches.
	 */
	boolean timeProfileChecked = true;
	boolean wifiProfileChecked = false;
	/**
	 * isProfileTypeClicked and isProfileDaysClicked gate the collapsed summaries.
	 * updateProfileTypeLayout and updateProfiledaysLayout draw nothing until the matching section
	 * has been opened once or an edit has been loaded.
	 */
	boolean isProfileNameClicked, isProfileTypeClicked = false,
			isProfileDaysClicked = false;

	// time picker
	protected SliderContainer mContainerstart;
	/**
	 * Hour and minute are kept as strings and are public static, so they belong to the class
	 * rather than to this activity instance. Next parses them with Integer.parseInt, so they must
	 * hold digits.
	 */
	public static String startHour = "10";
	public static String startMinute = "00";
	/**
	 * Holds "AM" or "PM", set by the AM/PM text views or by a loaded profile. It is appended to
	 * the time before parsing with the "hh:mm aa" pattern.
	 */
	String startAMPM = "AM";
	protected SliderContainer mContainerstop;
	public static String stopHour = "5";
	public static String stopMinute = "00";
	String stopAMPM = "PM";
	/**
	 * One digit per active day, matching the day buttons: 1 is Sunday, 2 is Monday, through 7 for
	 * Saturday. The order follows the click order, so tapping Monday then Sunday gives "21". An
	 * empty string means no day is chosen and blocks Next.
	 */
	public String selecteddays = "";
	SharedPreferences sharedPrefSettings;

	/**
	 * ProtectionMode holds the objective text: "Protection ON", "Protection OFF" or a group value.
	 * If it is empty, Next refuses to continue. profileprename is the name the profile had when it
	 * was loaded for editing.
	 */
	String ProtectionMode = "",profileprename = "";
	/**
	 * SSID picked from the configured-networks dialog or loaded from the intent. An empty value
	 * blocks saving a Wi-Fi profile.
	 */
	String wifiHotspotLocation = "";
	/**
	 * Identifier passed to the next screens and used as the Wi-Fi profile key. A new profile gets
	 * a fresh one in onCreate; an edited profile reuses the adapter's edit name.
	 */
	public String timestamp;
	/**
	 * Last key seen by onKeyDown. onStop compares it with KEYCODE_BACK.
	 */
	int keyCode = 0;

	/**
	 * Set to true just before this screen starts a child activity or finishes on purpose, so the
	 * stop that follows is not treated as the user leaving the app. onActivityResult sets it back
	 * to false when the user returns here.
	 */
	boolean isNavigated = false;
	int apiLevel = 0;
	final int START_ACTIVITY_FOR_RESULT = 112;

	/** Called when the activity is first created. */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// requestWindowFeature must be called before setContentView, which is why the title bar is
		// removed first.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_time_schedular_profile);

		// These settings preferences are used later by onStop, which writes the lock-screen flag
		// into them.
		sharedPrefSettings = getSharedPreferences(
				Constants.SHARED_PREF_SETTINGS, Context.MODE_PRIVATE);
		// The two parts are joined as strings, not added. For example, 123 ms and a random 45678
		// would give "12345678". The five-digit random tail keeps two profiles created in the same
		// millisecond apart.
		timestamp = System.currentTimeMillis() + ""
				+ randInt(10000, 99999);
		Utils.setCurrentApplicationCount(getContext());

		// findViewById needs the inflated layout, so all view lookup, pre-fill and listener wiring
		// happen here, after setContentView.
		initialization();
	}

	/**
	 * Returns an int from min to max, both inclusive. nextInt(max - min + 1) yields 0 to max -
	 * min, and min is then added. For 10000 and 99999 this is nextInt(90000) + 10000, which is
	 * always five digits. A new Random is created on each call.
	 */
	public int randInt(int min, int max) {
		Random rand = new Random();

		int randomNum = rand.nextInt((max - min) + 1) + min;

		return randomNum;
	}

	/**
	 * Gives the anonymous listeners a Context without needing the outer-class this qualifier.
	 */
	private Context getContext() {
		return this;
	}

	/**
	 * Looks up every view, applies fonts, sets default times and selects the profile kind. It then
	 * pre-fills the form from an edited profile, if there is one, and registers every click
	 * listener. The pre-fill comes after the defaults and after the first dayselectionMode call,
	 * so the loaded values overwrite them.
	 */
	@SuppressLint({ "NewApi", "SimpleDateFormat" })
	private void initialization() {
		titleTextView = (TextView) findViewById(R.id.titleTextView);
		Utils.setFontStyleWhitneySemiBold(getContext(), titleTextView, -1);

		profileNameLinearlayout = (LinearLayout) findViewById(R.id.profilenamelinearlayout);
		profileTypeLinearlayout = (RelativeLayout) findViewById(R.id.profiletypelinearlayout);
		activedaysLinearlayout = (LinearLayout) findViewById(R.id.activedayslinearlayout);
		profileObjectiveLinearlayout = (LinearLayout) findViewById(R.id.profileobjectivelinearlayout);
		daysLinearlayout = (LinearLayout) findViewById(R.id.daysLinearlayout);
		profileSelectionLinearLayout = (LinearLayout) findViewById(R.id.profileselectionlinearlayout);
		startTimeLinearlayout = (LinearLayout) findViewById(R.id.starttimelinearlayout);
		stopTimeLinearlayout = (LinearLayout) findViewById(R.id.stoptimelinearlayout);
		objectiveSelectLinearLayout = (LinearLayout) findViewById(R.id.objectiveselectlinearlayout);
		ProfileNameRelativelayout = (RelativeLayout) findViewById(R.id.ProfilenameRelativelayout);

		profileNameExpandButton = (ImageButton) findViewById(R.id.profilenameexpandbutton);
		profileTypeExpandButton = (ImageButton) findViewById(R.id.profiletypeexpandbutton);
		daysExpandButton = (ImageButton) findViewById(R.id.daysexpandbutton);
		profileObjectiveExpandButton = (ImageButton) findViewById(R.id.profileobjectiveexpandbutton);

		profileNameDisplay = (TextView) findViewById(R.id.profilenameDisplay);
		profileTypeDisplay = (TextView) findViewById(R.id.profiletypeDisplay);
		daysDisplay = (TextView) findViewById(R.id.daysDisplay);

		Utils.setFontStyleWhitneyMedium(getContext(), profileNameDisplay, -1);
		Utils.setFontStyleWhitneyMedium(getContext(), profileTypeDisplay, -1);
		Utils.setFontStyleWhitneyMedium(getContext(), daysDisplay, -1);

		profileNameTextView = (TextView) findViewById(R.id.profilenametextView1);
		profileTypeTextView = (TextView) findViewById(R.id.profiletypetextView1);
		activeDaysTextView = (TextView) findViewById(R.id.activedaystextView1);
		profileObjectiveTextView = (TextView) findViewById(R.id.profileobjectivetextView1);

		Utils.setFontStyleWhitneyMedium(getContext(), profileNameTextView, -1);
		Utils.setFontStyleWhitneyMedium(getContext(), profileTypeTextView, -1);
		Utils.setFontStyleWhitneyMedium(getContext(), activeDaysTextView, -1);
		Utils.setFontStyleWhitneyMedium(getContext(), profileObjectiveTextView,
				-1);

		profileTypeIcon = (ImageButton) findViewById(R.id.profiletypeicon);

		startTimeLabel = (TextView) findViewById(R.id.starttimetextlabel);
		stopTimeLabel = (TextView) findViewById(R.id.stoptimetextlabel);

		Utils.setFontStyleWhitneyMedium(getContext(), startTimeLabel, -1);
		Utils.setFontStyleWhitneyMedium(getContext(), stopTimeLabel, -1);

		wifiLocationTitleTextView = (TextView) findViewById(R.id.wifiLocationTitleTextView);
		wifiLocationDescriptionTextView = (TextView) findViewById(R.id.wifiLocationDescriptionTextView);

		Utils.setFontStyleWhitneyMedium(getContext(), wifiLocationTitleTextView,
				-1);
		Utils.setFontStyleWhitneyMedium(getContext(),
				wifiLocationDescriptionTextView, -1);

		groupLockUnlockLinearlayout = (LinearLayout) findViewById(R.id.grouplockunlocklinearlayout);
		protectionOnLineaLayout = (LinearLayout) findViewById(R.id.protectionOnlinearlayout);
		protectionOffLinearLayout = (LinearLayout) findViewById(R.id.protectionofflinearlayout);

		groupLockUnlockTextView = (TextView) findViewById(R.id.grouplockunlocktextView);
		protectionOnTextView = (TextView) findViewById(R.id.protectionontextView);
		protectionOffTextView = (TextView) findViewById(R.id.protectionofftextView);

		Utils.setFontStyleWhitneyMedium(getContext(), groupLockUnlockTextView,
				-1);
		Utils.setFontStyleWhitneyMedium(getContext(), protectionOnTextView, -1);
		Utils.setFontStyleWhitneyMedium(getContext(), protectionOffTextView, -1);

		groupLockUnlockRadioButton = (RadioButton) findViewById(R.id.grouplockunlockradioButton);
		protectionOnRadioButton = (RadioButton) findViewById(R.id.protectionOnradioButton);
		protectionOffRadioButton = (RadioButton) findViewById(R.id.protectionoffradioButton);

		timeBasedLinearLayout = (LinearLayout) findViewById(R.id.timebasedlinearlayout);
		wifiLocationsLayout = (RelativeLayout) findViewById(R.id.wifiLocationsLayout);

		ProfilenameEdittext = (EditText) findViewById(R.id.Profilename);
		Utils.setFontStyleWhitneyMedium(getContext(), ProfilenameEdittext, -1);
		ProfilenameEdittext.setHintTextColor((Color.parseColor("#ced2d8")));

		nextButton = (Button) findViewById(R.id.nextbutton);
		cancelButton = (Button) findViewById(R.id.cancelbutton);

		Utils.setFontStyleWhitneySemiBold(getContext(), nextButton, -1);
		Utils.setFontStyleWhitneySemiBold(getContext(), cancelButton, -1);

		timeButton = (Button) findViewById(R.id.timeButton);
		// The time kind is selected by default, matching timeProfileChecked = true. The intent
		// extras or an edit may switch it further down.
		timeButton.setSelected(true);
		wifiButton = (Button) findViewById(R.id.wifiButton);

		Utils.setFontStyleWhitneyMedium(getContext(), timeButton, -1);
		Utils.setFontStyleWhitneyMedium(getContext(), wifiButton, -1);

		startAMTextView = (TextView) findViewById(R.id.startam);
		startPmTextView = (TextView) findViewById(R.id.startpm);
		stopAMTextView = (TextView) findViewById(R.id.stopam);
		stopPMTextView = (TextView) findViewById(R.id.stoppm);

		Utils.setFontStyleWhitneyMedium(getContext(), startAMTextView, -1);
		Utils.setFontStyleWhitneyMedium(getContext(), startPmTextView, -1);
		Utils.setFontStyleWhitneyMedium(getContext(), stopAMTextView, -1);
		Utils.setFontStyleWhitneyMedium(getContext(), stopPMTextView, -1);

		sunButton = (Button) findViewById(R.id.sun);
		monButton = (Button) findViewById(R.id.mon);
		tueButton = (Button) findViewById(R.id.tue);
		wedButton = (Button) findViewById(R.id.wed);
		thusButton = (Button) findViewById(R.id.thus);
		friButton = (Button) findViewById(R.id.fri);
		satButton = (Button) findViewById(R.id.sat);

		everyDay = (Button) findViewById(R.id.everyday);
		weekdays = (Button) findViewById(R.id.weekdays);
		weekends = (Button) findViewById(R.id.weekends);
		custom = (Button) findViewById(R.id.custom);

		Utils.setFontStyleWhitneyMedium(getContext(), sunButton, -1);
		Utils.setFontStyleWhitneyMedium(getContext(), monButton, -1);
		Utils.setFontStyleWhitneyMedium(getContext(), tueButton, -1);
		Utils.setFontStyleWhitneyMedium(getContext(), wedButton, -1);
		Utils.setFontStyleWhitneyMedium(getContext(), thusButton, -1);
		Utils.setFontStyleWhitneyMedium(getContext(), friButton, -1);
		Utils.setFontStyleWhitneyMedium(getContext(), satButton, -1);

		Utils.setFontStyleWhitneyMedium(getContext(), everyDay, -1);
		Utils.setFontStyleWhitneyMedium(getContext(), weekdays, -1);
		Utils.setFontStyleWhitneyMedium(getContext(), weekends, -1);
		Utils.setFontStyleWhitneyMedium(getContext(), custom, -1);

		// Initialise start time
		mContainerstart = (SliderContainer) findViewById(R.id.dateSliderContainerstart);

		// add a listener
		mContainerstart
				.setOnTimeChangeListener(onTimeChangeListenerstart);

		// Calendar.HOUR is the 12-hour field, so 10 means ten o'clock in whichever AM/PM half the
		// current time falls in. The AM/PM choice itself is kept separately in startAMPM.
		Calendar calstart = Calendar.getInstance();
		calstart.set(Calendar.HOUR, 10);
		calstart.set(Calendar.MINUTE, 0);
		// The start slider moves in five-minute steps.
		mContainerstart.setMinuteInterval(5);
		mContainerstart.setTime(calstart);

		// update label
		startTimeLabel.setText("10:00 AM");
		// The default start is 10:00 AM. These fields feed the validation on Next even if the user
		// never touches the slider.
		startHour = "10";
		startMinute = "00";
		startAMPM = "AM";
		mContainerstop = (SliderContainer) findViewById(R.id.dateSliderContainerstop);

		// add a listener
		mContainerstop
				.setOnTimeChangeListener(onTimeChangeListenerstop);

		Calendar calstop = Calendar.getInstance();
		calstop.set(Calendar.HOUR, 5);
		calstop.set(Calendar.MINUTE, 0);
		mContainerstop.setMinuteInterval(5);
		mContainerstop.setTime(calstop);

		// update label
		stopTimeLabel.setText("05:00 PM");
		// The default stop is 05:00 PM, so an untouched form passes the start-before-stop check
		// (10:00 AM is before 5:00 PM).
		stopHour = "05";
		stopMinute = "00";
		stopAMPM = "PM";

		// Both labels then show the select-time prompt instead of the default times, while the
		// hour and minute fields keep their defaults.
		startTimeLabel.setText(getString(R.string.select_time));
		stopTimeLabel.setText(getString(R.string.select_time));

		// Opens straight into Wi-Fi mode when the extra isprofiletypeWifi equals "wifi", ignoring
		// case. This swaps the visible section and both kind flags.
		try {
			Bundle extrasintent = getIntent().getExtras();
			if (extrasintent != null) {
				String isTrofiletype = extrasintent
						.getString("isprofiletypeWifi");
				if (!TextUtils.isEmpty(isTrofiletype)
						&& isTrofiletype.equalsIgnoreCase("wifi")) {
					wifiButton.setSelected(true);
					timeButton.setSelected(false);
					wifiLocationsLayout.setVisibility(View.VISIBLE);
					timeBasedLinearLayout.setVisibility(View.GONE);
					timeProfileChecked = false;
					wifiProfileChecked = true;
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}

		// Editing a time profile locks the form to the time kind by disabling the Wi-Fi button.
		// This runs after the intent check, so it overrides it.
		if (!TextUtils.isEmpty(ProfileListAdapter.editProfileName)) {
			wifiButton.setEnabled(false);
			timeButton.setSelected(true);
			wifiButton.setSelected(false);
			timeProfileChecked = true;
			wifiProfileChecked = false;
		}
		
		// Editing a Wi-Fi profile does the reverse and disables the time button. As the last of
		// the three checks, it wins when more than one applies.
		if (!TextUtils.isEmpty(LocationProfileAdapter.editProfileName)) {
			timeButton.setEnabled(false);
			wifiButton.setSelected(true);
			timeButton.setSelected(false);
			wifiLocationsLayout.setVisibility(View.VISIBLE);
			timeBasedLinearLayout.setVisibility(View.GONE);
			timeProfileChecked = false;
			wifiProfileChecked = true;
		}

		// Sets the preset buttons from the current selecteddays. For a new profile this is empty,
		// so Custom is highlighted.
		dayselectionMode();

		// This block runs whenever the static edit name is non-null. The stored timings come back
		// as one string joined by "#-#". Positions 0 to 5 are start hour, start minute, start
		// AM/PM, stop hour, stop minute and stop AM/PM; 6 is the day digits, 7 the protection text
		// and 10 the profile name. A missing field or a non-numeric hour throws, and the catch
		// logs it and ends the pre-fill at that point.
		if (ProfileListAdapter.editProfileName != null) {
			try {
				DatabaseHelper dbh = new DatabaseHelper(getContext());
				DatabaseHelper.initializeInstance(getContext(), dbh);
				String editdatas = dbh
						.getStartStopTimingForProfileEnable(ProfileListAdapter.editProfileName);
				String[] timingssplits = editdatas.split("#-#");
				String starthour = timingssplits[0];
				String startminute = timingssplits[1];
				String startampm = timingssplits[2];
				String stophour = timingssplits[3];
				String stopminute = timingssplits[4];
				String stopampm = timingssplits[5];

				String days = timingssplits[6];
				String protection = timingssplits[7];
				profileprename = timingssplits[10];
				// Keeps the edited profile's id rather than the fresh one made in onCreate.
				timestamp = ProfileListAdapter.editProfileName;
				titleTextView.setText(profileprename);
				ProfilenameEdittext.setText(profileprename);

				// Initialise start time
				calstart = Calendar.getInstance();
				calstart.set(Calendar.HOUR, Integer.parseInt(starthour));
				calstart.set(Calendar.MINUTE, Integer.parseInt(startminute));
				mContainerstart.setMinuteInterval(5);
				mContainerstart.setTime(calstart);

				// update label
				updatestartLabel(starthour, startminute, startampm);

				// stop time initialisation
				calstop = Calendar.getInstance();
				calstop.set(Calendar.HOUR, Integer.parseInt(stophour));
				calstop.set(Calendar.MINUTE, Integer.parseInt(stopminute));
				mContainerstop.setMinuteInterval(5);
				mContainerstop.setTime(calstop);

				// update label
				updatestopLabel(stophour, stopminute, stopampm);
				// The shared fields take the loaded values, so Next validates the stored times
				// even if the sliders are never moved.
				startHour = starthour;
				startMinute = startminute;
				stopHour = stophour;
				stopMinute = stopminute;

				startAMPM = startampm;
				stopAMPM = stopampm;
				// Only a PM start and an AM stop are recoloured. The other combinations keep their
				// current colours.
				if (startampm.equalsIgnoreCase("PM")) {
					startAMTextView.setTextColor(Color.parseColor("#b5b8b9"));
					startPmTextView.setTextColor(Color.parseColor("#0897e2"));
				}
				if (stopampm.equalsIgnoreCase("AM")) {
					stopAMTextView.setTextColor(Color.parseColor("#0897e2"));
					stopPMTextView.setTextColor(Color.parseColor("#b5b9bf"));
				}
				// to set days
				selecteddays = "";

				// selecteddays takes the stored digits directly, so later day toggles add to and
				// remove from the loaded set.
				selecteddays = days;
				ProtectionMode = protection;
				Log.d("%%%%%%", ProtectionMode);
				// Maps the stored text to a radio button. Both "Group Lock" and "Group Unlock"
				// select the group option, and ProtectionMode keeps the stored text unchanged.
				if (ProtectionMode.equalsIgnoreCase("Protection ON")) {
					protectionOnRadioButton.setChecked(true);
				}
				if (ProtectionMode.equalsIgnoreCase("Protection OFF")) {
					protectionOffRadioButton.setChecked(true);
				}
				if (ProtectionMode.equalsIgnoreCase("Group Lock")
						|| ProtectionMode.equalsIgnoreCase("Group Unlock"))
					groupLockUnlockRadioButton.setChecked(true);

				// to set the selected days
				if (days.contains("1")) {
					// Each digit found in the stored string selects its day button. For example,
					// "17" selects Sunday and Saturday.
					sunButton.setSelected(true);

				}
				if (days.contains("2")) {
					monButton.setSelected(true);
				}
				if (days.contains("3")) {
					tueButton.setSelected(true);
				}
				if (days.contains("4")) {
					wedButton.setSelected(true);
				}
				if (days.contains("5")) {
					thusButton.setSelected(true);
				}
				if (days.contains("6")) {
					friButton.setSelected(true);
				}
				if (days.contains("7")) {
					satButton.setSelected(true);
				}
				// Runs again now that selecteddays holds the loaded digits, so the matching preset
				// is highlighted. For example, "23456" highlights Weekdays.
				dayselectionMode();
			} catch (Exception e) {
				e.printStackTrace();
			}
			// Marking both sections as opened lets the collapsed summaries show the loaded times
			// and days right away.
			isProfileTypeClicked = true;
			isProfileDaysClicked = true;
			updateProfileTypeLayout();
			updateProfiledaysLayout();
		}
		
		// A Wi-Fi profile being edited is pre-filled from intent extras, not from the database.
		// When extras are present, protectionmode and selecteddays must be among them, because
		// their values are used below outside any try block.
		if (!TextUtils.isEmpty(LocationProfileAdapter.editProfileName)) {
			Bundle extras = getIntent().getExtras();
			if (extras != null) {
				timestamp = LocationProfileAdapter.editProfileName;
				ProtectionMode = extras.getString("protectionmode");
				wifiHotspotLocation = extras.getString("wifiSSID");
				profileprename = extras.getString("profilename");
				selecteddays = extras.getString("selecteddays");
			}

			if (ProtectionMode.equalsIgnoreCase("Protection ON")) {
				protectionOnRadioButton.setChecked(true);
			}
			if (ProtectionMode.equalsIgnoreCase("Protection OFF")) {
				protectionOffRadioButton.setChecked(true);
			}
			if (ProtectionMode.equalsIgnoreCase("Group Lock")
					|| ProtectionMode.equalsIgnoreCase("Group Unlock"))
				groupLockUnlockRadioButton.setChecked(true);

			titleTextView.setText(profileprename);
			ProfilenameEdittext.setText(profileprename);
			// The stored SSID is shown under the Wi-Fi row. updateProfileTypeLayout below reads
			// wifiHotspotLocation for the summary.
			wifiLocationDescriptionTextView.setText(wifiHotspotLocation);

			// Uses the same digit-to-button mapping as the database path above.
			try {
				// to set the selected days
				if (selecteddays.contains("1")) {
					sunButton.setSelected(true);
				}
				if (selecteddays.contains("2")) {
					monButton.setSelected(true);
				}
				if (selecteddays.contains("3")) {
					tueButton.setSelected(true);
				}
				if (selecteddays.contains("4")) {
					wedButton.setSelected(true);
				}
				if (selecteddays.contains("5")) {
					thusButton.setSelected(true);
				}
				if (selecteddays.contains("6")) {
					friButton.setSelected(true);
				}
				if (selecteddays.contains("7")) {
					satButton.setSelected(true);
				}
				dayselectionMode();
			} catch (Exception e) {
				e.printStackTrace();
			}
			isProfileTypeClicked = true;
			isProfileDaysClicked = true;
			updateProfileTypeLayout();
			updateProfiledaysLayout();
		}

		// Validates in a fixed order and stops at the first failure with a toast. For a time
		// profile the order is: name, at least one day, start before stop, no alarm conflict, a
		// name not used by another profile, and a chosen objective. Only one of the two branches
		// runs, because the kind flags are always opposite.
		nextButton.setOnClickListener(new OnClickListener() {

			@SuppressLint("SimpleDateFormat")
			public void onClick(View v) {
				if (timeProfileChecked) {
					if (!TextUtils.isEmpty(ProfilenameEdittext.getText()
							.toString())) {
						if (!TextUtils.isEmpty(selecteddays)) {

							boolean validtime = false;
							// parseInt drops leading zeros, so "05" becomes 5 and "00" becomes 0.
							// The extras below carry these ints, for example starttime "10#0#AM".
							int tempstarth = Integer.parseInt(startHour);
							int tempstartm = Integer.parseInt(startMinute);
							int tempstoph = Integer.parseInt(stopHour);
							int tempstopm = Integer.parseInt(stopMinute);
							// Locale.ENGLISH makes the AM/PM marker parse as the English text held
							// in startAMPM and stopAMPM, whatever the device language.
							SimpleDateFormat sdf = new SimpleDateFormat(
									"hh:mm aa", Locale.ENGLISH);
							try {
								// Both times parse onto the same default day, so before compares
								// the time of day only. For example, "10:0 AM" is 10:00 and "5:0
								// PM" is 17:00, which is valid. "12:30 AM" parses as 00:30 under
								// the hh pattern. A stop equal to the start is rejected, and so is
								// a range that crosses midnight, such as 10 PM to 2 AM.
								Date toCheckstarttime = sdf
										.parse(String.valueOf(tempstarth) + ":"
												+ String.valueOf(tempstartm)
												+ " " + startAMPM);
								Date toCheckstoptime = sdf.parse(String
										.valueOf(tempstoph)
										+ ":"
										+ String.valueOf(tempstopm)
										+ " "
										+ stopAMPM);
								if (toCheckstarttime.before(toCheckstoptime)) {
									validtime = true;
								}
							} catch (ParseException e) {
								e.printStackTrace();
							}
							if (validtime) {
								DatabaseHelper dbh = new DatabaseHelper(
										getContext());
								DatabaseHelper.initializeInstance(getContext(),
										dbh);
								// An empty list from checkAlarmConflicts means no clash.
								// Otherwise, the same values used for the check are passed to
								// showConflictDialog.
								if (dbh.checkAlarmConflicts(selecteddays,
										tempstarth, tempstoph,
										tempstartm, tempstopm,
										startAMPM, stopAMPM,
										profileprename, true).isEmpty()) {
									ArrayList<String> profilearray = dbh
											.getAllDistinctProfile();
									Debugger.logD(profilearray.toString());
									// When editing, the profile's own stored name is removed from
									// the list, so keeping the same name does not count as a
									// duplicate.
									if (ProfileListAdapter.editProfileName != null) {
										profilearray.remove(profileprename);
										Debugger.logD(profilearray.toString()
												+ " after remove");
									}
									// The duplicate check is an exact, case-sensitive match with
									// the typed name.
									boolean profileexist = profilearray
											.contains(ProfilenameEdittext
													.getText().toString());
									if (profileexist) {
										Toast.makeText(
												getContext(),
												getString(R.string.profile_appname_exist),
												Toast.LENGTH_LONG).show();
									} else {
										if (!TextUtils
												.isEmpty(ProtectionMode)) {
											// "Protection ON" or "Protection OFF" goes to the
											// summary screen. Any other non-empty objective,
											// meaning the group choice, goes to the screen for
											// adding groups and apps. Both get the same extras,
											// and both set isNavigated first so that onStop leaves
											// this screen in place.
											if (ProtectionMode
													.equalsIgnoreCase("Protection ON")
													|| ProtectionMode
															.equalsIgnoreCase("Protection OFF")) {
												isNavigated = true;
												Intent i = new Intent(
														getContext(),
														SummaryForProfilefinalChooser.class);
												i.putExtra("timestamp",
														timestamp);
												i.putExtra(
														"profilename",
														ProfilenameEdittext
																.getText()
																.toString());
												i.putExtra("protectionmode",
														ProtectionMode);
												i.putExtra("starttime",
														tempstarth + "#"
																+ tempstartm
																+ "#"
																+ startAMPM);
												i.putExtra("stoptime", tempstoph
														+ "#" + tempstopm + "#"
														+ stopAMPM);
												i.putExtra("selecteddays",
														selecteddays);
												i.putExtra("profileType",
														"TimeProfile");
												startActivityForResult(
														i,
														Constants.START_ACTIVITY_FOR_RESULT);
											} else {
												isNavigated = true;
												Intent i = new Intent(
														getContext(),
														AddmoregroupandApplicationinProfile.class);
												i.putExtra("timestamp",
														timestamp);
												i.putExtra(
														"profilename",
														ProfilenameEdittext
																.getText()
																.toString());
												i.putExtra("protectionmode",
														ProtectionMode);
												i.putExtra("starttime",
														tempstarth + "#"
																+ tempstartm
																+ "#"
																+ startAMPM);
												i.putExtra("stoptime", tempstoph
														+ "#" + tempstopm + "#"
														+ stopAMPM);
												i.putExtra("selecteddays",
														selecteddays);
												i.putExtra("profileType",
														"TimeProfile");
												startActivityForResult(i,
														Constants.START_ACTIVITY_FOR_RESULT);
											}
										} else {
											Toast.makeText(
													getContext(),
													getString(R.string.select_profile_objective),
													Toast.LENGTH_LONG).show();

										}
									}
								} else {
									String message = getString(R.string.schedule_not_saved);
									showConflictDialog(message, selecteddays,
											tempstarth, tempstoph, tempstartm,
											tempstopm, startAMPM, stopAMPM,
											profileprename);
								}
							} else {
								Toast.makeText(
										getContext(),
										getString(R.string.endtime_greaterthan_starttime),
										Toast.LENGTH_LONG).show();
							}
						} else {
							Toast.makeText(getContext(),
									getString(R.string.select_etleast_oneday),
									Toast.LENGTH_LONG).show();
						}
					} else {
						Toast.makeText(getContext(),
								getString(R.string.enter_valid_pro_name),
								Toast.LENGTH_LONG).show();
					}
				}

				// For a Wi-Fi profile the order is: name, a name not already used by a location
				// profile, an SSID chosen, at least one day, an objective chosen, and no day
				// conflict for this SSID.
				if (wifiProfileChecked) {

					if (!TextUtils.isEmpty(ProfilenameEdittext.getText()
							.toString())) {
						DatabaseHelper dbh = new DatabaseHelper(getContext());

						DatabaseHelper.initializeInstance(getContext(), dbh);
						// The lookup receives the current timestamp. contains then requires an
						// exact, case-sensitive match with the typed name.
						ArrayList<String> locationprflarray = dbh
								.getAllDistinctLocationProfileNameOnly(timestamp);
						if (locationprflarray.contains(ProfilenameEdittext
								.getText().toString())) {
							Toast.makeText(getContext(),
									getString(R.string.location_proname_exist),
									Toast.LENGTH_LONG).show();
						} else {
							if (!TextUtils.isEmpty(wifiHotspotLocation)) {

								if (!TextUtils.isEmpty(selecteddays)) {
									if (!TextUtils.isEmpty(ProtectionMode)) {

										// An empty string means no conflicting days. Otherwise,
										// the string is passed on to the Wi-Fi conflict dialog.
										String conflicteddays = dbh
												.checkWifiProfileConflicts(
														profileprename,
														wifiHotspotLocation,
														selecteddays);

										if (TextUtils.isEmpty(conflicteddays)) {
											// Group mode moves on to a screen for choosing groups
											// and apps. The other objectives are saved right here.
											if (groupLockUnlockRadioButton
													.isChecked()) {
												isNavigated = true;
												Intent i = new Intent(
														getContext(),
														AddGroupAndAppLocationProfileActivity.class);
												i.putExtra("protectionmode",
														ProtectionMode);
												i.putExtra("timestamp",
														timestamp);
												i.putExtra(
														"profilename",
														ProfilenameEdittext
																.getText()
																.toString());
												i.putExtra("selecteddays",
														selecteddays);
												i.putExtra("wifiSSID",
														wifiHotspotLocation);
												i.putExtra("profileType",
														"LocationProfile");
												startActivityForResult(i,
														Constants.START_ACTIVITY_FOR_RESULT);
											} else {
												

												// A new profile is inserted under its fresh
												// timestamp. An edit first deletes the row stored
												// under the same timestamp and then inserts again,
												// so the id stays the same. Both calls pass "1" in
												// the same argument position.
												if (TextUtils.isEmpty(LocationProfileAdapter.editProfileName)) {
													dbh.insertIntoLocationProfileTable(
															timestamp,
															ProfilenameEdittext
																	.getText()
																	.toString(),
															wifiHotspotLocation,
															ProtectionMode,
															"1",
															selecteddays);
												} else {
													DatabaseManager.deleteOldCreatedProfilefromLocationProfiletable(getContext(), timestamp);
													dbh.insertIntoLocationProfileTable(
															timestamp,
															ProfilenameEdittext
															.getText()
															.toString(),
															wifiHotspotLocation,
															ProtectionMode,
															"1",
															selecteddays);
													
													
												}

												Toast.makeText(
														getBaseContext(),
														getString(R.string.profile_created_sucessfully),
														Toast.LENGTH_LONG)
														.show();
												// After saving, the profile is enabled for the
												// chosen days and SSID and a flag on
												// FragmentContainerActivity is raised. The screen
												// then closes with isNavigated set, so onStop does
												// not treat the finish as leaving the app.
												Utils utls = new Utils();
												utls.enableWifiLocationProfile(
														getContext(),
														selecteddays,
														wifiHotspotLocation);

												isNavigated = true;
												FragmentContainerActivity.isWifiActiviyShow = true;
												finish();
											}
										} else {
											showWiFiConflictDialog(
													conflicteddays,
													wifiHotspotLocation);
										}
									} else {
										Toast.makeText(
												getContext(),
												getString(R.string.select_profile_objective),
												Toast.LENGTH_LONG).show();
									}
								} else {
									Toast.makeText(
											getContext(),
											getString(R.string.select_etleast_oneday),
											Toast.LENGTH_LONG).show();
								}
							} else {
								Toast.makeText(
										getContext(),
										getString(R.string.wifi_hotspot_loc_not_selected),
										Toast.LENGTH_LONG).show();
							}
						}
					} else {
						Toast.makeText(getContext(),
								getString(R.string.enter_valid_pro_name),
								Toast.LENGTH_LONG).show();
					}
				}
			}
		});

		// Closes without saving. Setting isNavigated keeps onStop from writing the lock-screen
		// flag.
		cancelButton.setOnClickListener(new OnClickListener() {
			public void onClick(View v) {
				isNavigated = true;
				finish();
			}
		});

		// Lists the networks saved on the device, not those currently in range. A null list is
		// taken to mean Wi-Fi is off and shows the turn-on toast, while an empty list shows the
		// not-found toast.
		wifiLocationsLayout.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				Debugger.logD("onClick wifi location");
				final WifiManager wifi = (WifiManager) ProfileTimeSchedulingActivity.this
						.getSystemService(Context.WIFI_SERVICE);
				List<WifiConfiguration> configs = wifi
						.getConfiguredNetworks();
				if (configs != null) {
					ArrayList<String> wifiArray = new ArrayList<String>();
					for (WifiConfiguration config : configs) {
						String ssid = config.SSID.toString();
						// Configured network SSIDs are usually wrapped in double quotes; when
						// present, they are cut off to get the bare name.
						if (ssid.length() >= 2 && ssid.startsWith("\"") && ssid.endsWith("\"")) {
							ssid = ssid.substring(1, ssid.length() - 1);
						}
						wifiArray.add(ssid);
						Log.d("Configured Wifi", "okie " + config.SSID.toString());
					}
					if (wifiArray != null && wifiArray.size() > 0) {
						showDropDownList(wifiArray,
								getString(R.string.select_wifi_location));
					} else {
						Utils.showToast(getContext(),
								getString(R.string.wifi_not_found));
					}
				} else {
					Utils.showToast(getContext(),
							getString(R.string.turnon_wifi));
				}
			}
		});

		// Each day button toggles its own digit. Selecting appends the digit; deselecting removes
		// every copy with replaceAll, where a single digit is a literal regex. For example, with
		// "23", tapping Monday again leaves "3". dayselectionMode then recomputes the preset
		// highlight.
		sunButton.setOnClickListener(new OnClickListener() {
			public void onClick(View v) {
				if (sunButton.isSelected() == false) {
					sunButton.setSelected(true);
					selecteddays = selecteddays + "1";
				} else {
					sunButton.setSelected(false);
					selecteddays = selecteddays.replaceAll("1", "");
				}
				dayselectionMode();
			}
		});
		// Same toggle for Monday, using digit 2.
		monButton.setOnClickListener(new OnClickListener() {
			public void onClick(View v) {

				if (monButton.isSelected() == false) {
					monButton.setSelected(true);
					selecteddays = selecteddays + "2";
				} else {
					monButton.setSelected(false);
					selecteddays = selecteddays.replaceAll("2", "");
				}
				dayselectionMode();
			}
		});

		tueButton.setOnClickListener(new OnClickListener() {
			public void onClick(View v) {

				if (tueButton.isSelected() == false) {
					tueButton.setSelected(true);
					selecteddays = selecteddays + "3";
				} else {
					tueButton.setSelected(false);
					selecteddays = selecteddays.replaceAll("3", "");
				}
				dayselectionMode();
			}
		});

		wedButton.setOnClickListener(new OnClickListener() {
			public void onClick(View v) {
				if (wedButton.isSelected() == false) {
					wedButton.setSelected(true);
					selecteddays = selecteddays + "4";
				} else {
					wedButton.setSelected(false);
					selecteddays = selecteddays.replaceAll("4", "");
				}
				dayselectionMode();
			}
		});

		thusButton.setOnClickListener(new OnClickListener() {
			public void onClick(View v) {
				if (thusButton.isSelected() == false) {
					thusButton.setSelected(true);
					selecteddays = selecteddays + "5";
				} else {
					thusButton.setSelected(false);
					selecteddays = selecteddays.replaceAll("5", "");
				}
				dayselectionMode();
			}
		});

		friButton.setOnClickListener(new OnClickListener() {
			public void onClick(View v) {
				if (friButton.isSelected() == false) {
					friButton.setSelected(true);
					selecteddays = selecteddays + "6";
				} else {
					friButton.setSelected(false);
					selecteddays = selecteddays.replaceAll("6", "");
				}
				dayselectionMode();
			}
		});

		// Same toggle for Saturday, using digit 7, the last in the numbering.
		satButton.setOnClickListener(new OnClickListener() {
			public void onClick(View v) {
				if (satButton.isSelected() == false) {
					satButton.setSelected(true);
					selecteddays = selecteddays + "7";
				} else {
					satButton.setSelected(false);
					selecteddays = selecteddays.replaceAll("7", "");
				}
				dayselectionMode();
			}
		});

		// Each preset overwrites the whole day string and sets the highlight itself instead of
		// calling dayselectionMode. Every day stores "1234567".
		everyDay.setOnClickListener(new OnClickListener() {
			public void onClick(View v) {
				sunButton.setSelected(true);
				monButton.setSelected(true);
				tueButton.setSelected(true);
				wedButton.setSelected(true);
				thusButton.setSelected(true);
				friButton.setSelected(true);
				satButton.setSelected(true);
				selecteddays = "";
				selecteddays = "1234567";
				everyDay.setSelected(true);
				weekdays.setSelected(false);
				weekends.setSelected(false);
				custom.setSelected(false);

			}
		});

		// Weekdays means Monday to Friday, stored as "23456".
		weekdays.setOnClickListener(new OnClickListener() {
			public void onClick(View v) {
				sunButton.setSelected(false);
				monButton.setSelected(true);
				tueButton.setSelected(true);
				wedButton.setSelected(true);
				thusButton.setSelected(true);
				friButton.setSelected(true);
				satButton.setSelected(false);
				selecteddays = "";
				selecteddays = "23456";
				everyDay.setSelected(false);
				weekdays.setSelected(true);
				weekends.setSelected(false);
				custom.setSelected(false);

			}
		});

		// Weekends means Sunday and Saturday, stored as "17", the two ends of the numbering.
		weekends.setOnClickListener(new OnClickListener() {
			public void onClick(View v) {
				sunButton.setSelected(true);
				monButton.setSelected(false);
				tueButton.setSelected(false);
				wedButton.setSelected(false);
				thusButton.setSelected(false);
				friButton.setSelected(false);
				satButton.setSelected(true);
				selecteddays = "";
				selecteddays = "17";
				everyDay.setSelected(false);
				weekdays.setSelected(false);
				weekends.setSelected(true);
				custom.setSelected(false);

			}
		});

		// Custom clears every day and leaves selecteddays empty. Next asks for at least one day
		// until a day button is tapped.
		custom.setOnClickListener(new OnClickListener() {
			public void onClick(View v) {
				sunButton.setSelected(false);
				monButton.setSelected(false);
				tueButton.setSelected(false);
				wedButton.setSelected(false);
				thusButton.setSelected(false);
				friButton.setSelected(false);
				satButton.setSelected(false);
				selecteddays = "";
				everyDay.setSelected(false);
				weekdays.setSelected(false);
				weekends.setSelected(false);
				custom.setSelected(true);

			}
		});

		// The four header rows act as an accordion. Opening one shows its panel, hides the other
		// three, refreshes the summaries of the closed sections and switches the expand icons. The
		// name row hides only its own summary text.
		profileNameLinearlayout.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {

				ProfileNameRelativelayout.setVisibility(View.VISIBLE);
				profileSelectionLinearLayout.setVisibility(View.GONE);
				daysLinearlayout.setVisibility(View.GONE);
				objectiveSelectLinearLayout.setVisibility(View.GONE);
				profileNameDisplay.setVisibility(View.GONE);
				updateProfileTypeLayout();
				updateProfiledaysLayout();
				updateExpandLayoutView(profileNameExpandButton);
			}
		});

		profileTypeLinearlayout.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				// Opening another section dismisses the keyboard from the name field. The name
				// header does not do this, because its panel holds the field.
				InputMethodManager imm = (InputMethodManager) getContext()
						.getSystemService(Context.INPUT_METHOD_SERVICE);
				imm.hideSoftInputFromWindow(
						ProfilenameEdittext.getWindowToken(), 0);
				isProfileTypeClicked = true;
				profileSelectionLinearLayout.setVisibility(View.VISIBLE);
				ProfileNameRelativelayout.setVisibility(View.GONE);
				daysLinearlayout.setVisibility(View.GONE);
				objectiveSelectLinearLayout.setVisibility(View.GONE);

				profileTypeDisplay.setVisibility(View.GONE);
				profileTypeIcon.setVisibility(View.GONE);
				// The name summary is refreshed with whatever has been typed so far.
				updateProfilenameLayout();
				updateProfiledaysLayout();
				updateExpandLayoutView(profileTypeExpandButton);
			}
		});

		// The start and stop sliders share the same space, so opening one hides the other.
		startTimeLinearlayout.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {

				mContainerstop.setVisibility(View.GONE);
				mContainerstart.setVisibility(View.VISIBLE);
			}
		});

		stopTimeLinearlayout.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				mContainerstart.setVisibility(View.GONE);
				mContainerstop.setVisibility(View.VISIBLE);
			}
		});

		// AM/PM taps recolour the pair, store the chosen half and redraw the label. The hour and
		// minute are left unchanged.
		startAMTextView.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				startAMTextView.setTextColor(Color.parseColor("#0897e2"));
				startPmTextView.setTextColor(Color.parseColor("#b5b9bf"));
				startAMPM = "AM";
				updatestartLabel(startHour, startMinute, startAMPM);
			}
		});

		startPmTextView.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				startPmTextView.setTextColor(Color.parseColor("#0897e2"));
				startAMTextView.setTextColor(Color.parseColor("#b5b9bf"));
				startAMPM = "PM";
				updatestartLabel(startHour, startMinute, startAMPM);
			}
		});

		stopAMTextView.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				stopAMTextView.setTextColor(Color.parseColor("#0897e2"));
				stopPMTextView.setTextColor(Color.parseColor("#b5b9bf"));

				stopAMPM = "AM";
				updatestopLabel(stopHour, stopMinute, stopAMPM);
			}
		});

		stopPMTextView.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				stopPMTextView.setTextColor(Color.parseColor("#0897e2"));
				stopAMTextView.setTextColor(Color.parseColor("#b5b9bf"));
				stopAMPM = "PM";
				updatestopLabel(stopHour, stopMinute, stopAMPM);
			}
		});

		// Switching kind swaps the visible section and sets both flags, keeping them opposite.
		// Next branches on this choice.
		timeButton.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				timeBasedLinearLayout.setVisibility(View.VISIBLE);
				wifiLocationsLayout.setVisibility(View.GONE);
				timeButton.setSelected(true);
				wifiButton.setSelected(false);
				timeProfileChecked = true;
				wifiProfileChecked = false;

			}
		});

		wifiButton.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {

				timeBasedLinearLayout.setVisibility(View.GONE);
				wifiLocationsLayout.setVisibility(View.VISIBLE);

				timeButton.setSelected(false);
				wifiButton.setSelected(true);
				timeProfileChecked = false;
				wifiProfileChecked = true;
			}
		});

		// Opens the days panel. It marks the days section as opened, so its summary appears once
		// another section is opened.
		activedaysLinearlayout.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				InputMethodManager imm = (InputMethodManager) getContext()
						.getSystemService(Context.INPUT_METHOD_SERVICE);
				imm.hideSoftInputFromWindow(
						ProfilenameEdittext.getWindowToken(), 0);
				isProfileDaysClicked = true;
				daysLinearlayout.setVisibility(View.VISIBLE);
				ProfileNameRelativelayout.setVisibility(View.GONE);
				profileSelectionLinearLayout.setVisibility(View.GONE);
				objectiveSelectLinearLayout.setVisibility(View.GONE);
				daysDisplay.setVisibility(View.GONE);
				updateProfilenameLayout();
				updateProfileTypeLayout();
				updateExpandLayoutView(daysExpandButton);
			}
		});

		// Opens the objective panel. This section has no summary text of its own.
		profileObjectiveLinearlayout.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				InputMethodManager imm = (InputMethodManager) getContext()
						.getSystemService(Context.INPUT_METHOD_SERVICE);
				imm.hideSoftInputFromWindow(
						ProfilenameEdittext.getWindowToken(), 0);
				objectiveSelectLinearLayout.setVisibility(View.VISIBLE);
				ProfileNameRelativelayout.setVisibility(View.GONE);
				profileSelectionLinearLayout.setVisibility(View.GONE);
				daysLinearlayout.setVisibility(View.GONE);
				updateProfilenameLayout();
				updateProfileTypeLayout();
				updateProfiledaysLayout();
				updateExpandLayoutView(profileObjectiveExpandButton);
			}
		});

		// Each objective row checks its own radio button and unchecks the other two, so exactly
		// one is checked after any row tap. The group row labels the main button Next, while ON
		// and OFF label it Save.
		groupLockUnlockLinearlayout.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				groupLockUnlockRadioButton.setChecked(true);
				protectionOnRadioButton.setChecked(false);
				protectionOffRadioButton.setChecked(false);
				nextButton.setText(R.string.btn_next);
				// "Group Lock/Unlock" matches neither "Protection ON" nor "Protection OFF", so
				// Next sends it down the group path.
				ProtectionMode = "Group Lock/Unlock";
			}
		});

		protectionOnLineaLayout.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				protectionOnRadioButton.setChecked(true);
				groupLockUnlockRadioButton.setChecked(false);
				protectionOffRadioButton.setChecked(false);
				nextButton.setText(R.string.btn_save);
				ProtectionMode = "Protection ON";
			}
		});

		protectionOffLinearLayout.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				protectionOffRadioButton.setChecked(true);
				groupLockUnlockRadioButton.setChecked(false);
				protectionOnRadioButton.setChecked(false);
				nextButton.setText(R.string.btn_save);
				ProtectionMode = "Protection OFF";
			}
		});

		// Clicks on the radio buttons are forwarded to their rows, so both routes run the same
		// handler, including the mutual unchecking.
		groupLockUnlockRadioButton.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {

				groupLockUnlockLinearlayout.performClick();

			}
		});

		protectionOnRadioButton.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {

				protectionOnLineaLayout.performClick();

			}
		});

		protectionOffRadioButton.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {

				protectionOffLinearLayout.performClick();

			}
		});

	}

	/**
	 * Sets all four header icons to collapse and then the given one to expand, so only the opened
	 * section shows the expand icon.
	 */
	public void updateExpandLayoutView(ImageButton btn) {
		profileNameExpandButton.setImageResource(R.drawable.collapse);
		profileTypeExpandButton.setImageResource(R.drawable.collapse);
		daysExpandButton.setImageResource(R.drawable.collapse);
		profileObjectiveExpandButton.setImageResource(R.drawable.collapse);
		btn.setImageResource(R.drawable.expand);
	}

	/**
	 * Slider callback for the start time. It redraws the start label from startHour, startMinute
	 * and startAMPM, and any error in the redraw is caught and logged.
	 */
	private OnTimeChangeListener onTimeChangeListenerstart = new OnTimeChangeListener() {

		@Override
		public void onTimeChange(Calendar time) {
			try {
				updatestartLabel(startHour, startMinute, startAMPM);
			} catch (Exception e) {
				e.printStackTrace();
			}

		}
	};

	/**
	 * Same callback for the stop slider, redrawing from the stop fields.
	 */
	private OnTimeChangeListener onTimeChangeListenerstop = new OnTimeChangeListener() {

		@Override
		public void onTimeChange(Calendar time) {
			try {
				updatestopLabel(stopHour, stopMinute, stopAMPM);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	};

	/**
	 * Pads a one-digit hour or minute with a leading zero. For example, "5", "0", "PM" shows
	 * "05:00 PM". Two-digit values are used as they are, and an empty string stays empty.
	 */
	public void updatestartLabel(String starthour, String startminute,
			String startampm) {

		starthour = (starthour.length() == 1) ? ("0" + starthour) : starthour;
		startminute = (startminute.length() == 1) ? ("0" + startminute)
				: startminute;
		startTimeLabel.setText(starthour + ":" + startminute + " " + startampm);

	}

	/**
	 * Applies the same padding to the stop label.
	 */
	public void updatestopLabel(String stophour, String stopminute,
			String stopampm) {
		stophour = (stophour.length() == 1) ? ("0" + stophour) : stophour;
		stopminute = (stopminute.length() == 1) ? ("0" + stopminute)
				: stopminute;
		stopTimeLabel.setText(stophour + ":" + stopminute + " " + stopampm);
	}

	/**
	 * Works out the preset highlight from selecteddays alone. It clears all four, then chooses by
	 * length and digits: seven characters give Every day, five containing 2 to 6 give Weekdays,
	 * and "17" or "71" give Weekends. Anything else, including an empty string, gives Custom. The
	 * length-7 test relies on there being no repeated digit, which the toggles keep by appending
	 * only for an unselected day.
	 */
	public void dayselectionMode() {
		everyDay.setSelected(false);
		weekdays.setSelected(false);
		weekends.setSelected(false);
		custom.setSelected(false);
		if (selecteddays.length() == 7)
			everyDay.setSelected(true);
		else if (selecteddays.length() == 5 && selecteddays.contains("2")
				&& selecteddays.contains("3") && selecteddays.contains("4")
				&& selecteddays.contains("5") && selecteddays.contains("6"))
			weekdays.setSelected(true);
		else if (selecteddays.length() == 2 && selecteddays.contains("1")
				&& selecteddays.contains("7"))
			weekends.setSelected(true);
		else
			custom.setSelected(true);

	}

	/**
	 * Shows the typed name as the collapsed name summary. An empty field shows empty text.
	 */
	public void updateProfilenameLayout() {
		profileNameDisplay.setVisibility(View.VISIBLE);
		profileNameDisplay.setText(ProfilenameEdittext.getText().toString());
	}

	/**
	 * Summary for the profile-kind row, drawn only after the row has been opened or an edit
	 * loaded. Time mode shows "start-stop" from the two labels, such as "10:00 AM-05:00 PM", or
	 * the prompt text if no time was picked. Wi-Fi mode shows the SSID and hides the icon and text
	 * while none is chosen.
	 */
	public void updateProfileTypeLayout() {
		if (isProfileTypeClicked) {
			profileTypeIcon.setVisibility(View.VISIBLE);
			profileTypeDisplay.setVisibility(View.VISIBLE);
			if (timeProfileChecked) {
				profileTypeIcon.setImageResource(R.drawable.time_based);
				profileTypeDisplay.setText(startTimeLabel.getText() + "-"
						+ stopTimeLabel.getText());
			}
			if (wifiProfileChecked) {
				profileTypeIcon.setImageResource(R.drawable.location_based);

				profileTypeDisplay.setText(wifiHotspotLocation);
				if (TextUtils.isEmpty(wifiHotspotLocation)) {
					profileTypeIcon.setVisibility(View.GONE);
					profileTypeDisplay.setVisibility(View.GONE);
				}

			}
		}
	}

	/**
	 * Utils.convertSelectedDaysToShortName receives the day digits and two colour values. Its
	 * result is parsed as HTML into styled text for the days summary.
	 */
	public void updateProfiledaysLayout() {
		if (isProfileDaysClicked) {
			daysDisplay.setVisibility(View.VISIBLE);

			String aaa = Utils.convertSelectedDaysToShortName(getContext(),
					selecteddays, "#7c838d", "#bbbfc5");
			daysDisplay.setText(Html.fromHtml(aaa));
		}
	}

	/**
	 * Shows a no-title dialog listing the given strings in natural order. The sort is done on the
	 * same list the click handler indexes, so a tapped position maps to the right SSID. Picking an
	 * item stores it as wifiHotspotLocation, shows it under the Wi-Fi row and closes the dialog.
	 */
	private void showDropDownList(final ArrayList<String> itemsArray,
			String title) {
		final Dialog listViewDialog = new Dialog(getContext());

		listViewDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		listViewDialog.setContentView(R.layout.dialog_list_view);
		final Window window = listViewDialog.getWindow();

		window.setBackgroundDrawableResource(android.R.color.transparent);

		final TextView titleTextView = (TextView) window
				.findViewById(R.id.titleTextView);
		titleTextView.setText(title);
		Utils.setFontStyleWhitneySemiBold(getContext(), titleTextView, -1);

		final ListView menuListView = (ListView) window
				.findViewById(R.id.menuListView);
		Collections.sort(itemsArray);
		DialogListAdapter dialogListAdapter = new DialogListAdapter(
				getContext(), itemsArray);
		menuListView.setAdapter(dialogListAdapter);
		menuListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> adapterView, View view,
					int position, long id) {
				wifiHotspotLocation = itemsArray.get(position);
				wifiLocationDescriptionTextView.setText(itemsArray
						.get(position));
				if (listViewDialog.isShowing()) {
					listViewDialog.dismiss();
				}

			}
		});

		listViewDialog.show();
	}

	/**
	 * Dialog for a Wi-Fi day clash. Show opens the Wi-Fi conflict screen with the conflicting days
	 * and SSID, expecting a result like the other child screens. Cancel only closes the dialog and
	 * leaves the form as it was. The shared layout's don't-show option is hidden.
	 */
	private void showWiFiConflictDialog(final String conflicteddays,final String WifiSSID) {
		final Dialog showwifiConflictDialog = new Dialog(getContext());
		showwifiConflictDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		showwifiConflictDialog.setContentView(R.layout.dialog_enable_service);
		final Window window = showwifiConflictDialog.getWindow();
		window.setBackgroundDrawableResource(android.R.color.transparent);
		TextView titleTextView = (TextView) window
				.findViewById(R.id.titleTextView);
		titleTextView.setText(getString(R.string.conflict_occured));
		TextView descriptionTextView = (TextView) window
				.findViewById(R.id.descriptionTextView);
		descriptionTextView.setText(getString(R.string.schedule_not_saved));
		TextView dontShowTextView = (TextView) window
				.findViewById(R.id.dontShowTextView);
		ImageView checkBoxButtonImage = (ImageView) window
				.findViewById(R.id.checkBoxButtonImage);
		dontShowTextView.setVisibility(View.GONE);
		checkBoxButtonImage.setVisibility(View.GONE);
		final Button positiveButton = (Button) window
				.findViewById(R.id.dialogPositiveButton);
		positiveButton.setText("Show");
		positiveButton.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				// Set before starting the conflict screen, so the onStop that follows neither
				// marks the lock screen nor finishes this one.
				isNavigated = true;
				Intent intent = new Intent(getContext(),
						ConflicWiFiShowActivity.class);
				intent.putExtra("days", conflicteddays);
				intent.putExtra("WiFiSsid", WifiSSID);
				startActivityForResult(intent, Constants.START_ACTIVITY_FOR_RESULT);
				

				if (showwifiConflictDialog.isShowing())
					showwifiConflictDialog.dismiss();

				System.gc();
			}
		});
		Button negativeButton = (Button) window
				.findViewById(R.id.dialogNegativeButton);
		negativeButton.setText("Cancel");
		negativeButton.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				if (showwifiConflictDialog.isShowing())
					showwifiConflictDialog.dismiss();
			}
		});
		Utils.setFontStyleWhitneySemiBold(getContext(), titleTextView, -1);
		Utils.setFontStyleWhitneyMedium(getContext(), descriptionTextView, -1);
		Utils.setFontStyleWhitneyMedium(getContext(), dontShowTextView, -1);
		Utils.setFontStyleWhitneySemiBold(getContext(), positiveButton, -1);
		Utils.setFontStyleWhitneySemiBold(getContext(), negativeButton, -1);

		showwifiConflictDialog.show();
	}

	/**
	 * Same dialog for a time clash. Show passes the days, hours, minutes, AM/PM values and the
	 * prior profile name to the alarm conflict screen under short extra keys.
	 */
	private void showConflictDialog(String message, final String days,final int tempstarth,final int tempstoph, final int tempstartm,
			final int tempstopm,final String startampm, final String stopampm, final String profilename) {
		
		
		final Dialog showConflictDialog = new Dialog(getContext());
		showConflictDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		showConflictDialog.setContentView(R.layout.dialog_enable_service);
		final Window window = showConflictDialog.getWindow();
		window.setBackgroundDrawableResource(android.R.color.transparent);
		TextView titleTextView = (TextView) window
				.findViewById(R.id.titleTextView);
		titleTextView.setText(getString(R.string.conflict_occured));
		TextView descriptionTextView = (TextView) window
				.findViewById(R.id.descriptionTextView);
		descriptionTextView.setText(message);
		TextView dontShowTextView = (TextView) window
				.findViewById(R.id.dontShowTextView);
		ImageView checkBoxButtonImage = (ImageView) window
				.findViewById(R.id.checkBoxButtonImage);
		dontShowTextView.setVisibility(View.GONE);
		checkBoxButtonImage.setVisibility(View.GONE);
		final Button positiveButton = (Button) window
				.findViewById(R.id.dialogPositiveButton);
		positiveButton.setText(getString(R.string.btn_show));
		positiveButton.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				// Set before launching, for the same reason as in the Wi-Fi conflict dialog.
				isNavigated = true;
				Intent intent = new Intent(getContext(),
						ConflictAlarmShowActivity.class);
				intent.putExtra("days", days);
				intent.putExtra("strttimeh", tempstarth);
				intent.putExtra("stptimeh", tempstoph);
				intent.putExtra("strttimem", tempstartm);
				intent.putExtra("stptimem", tempstopm);
				intent.putExtra("strttimeampm", startampm);
				intent.putExtra("stptimeampm", stopampm);
				intent.putExtra("proprename", profilename);
				startActivityForResult(intent, Constants.START_ACTIVITY_FOR_RESULT);
				

				if (showConflictDialog.isShowing())
					showConflictDialog.dismiss();

				System.gc();
			}
		});
		Button negativeButton = (Button) window
				.findViewById(R.id.dialogNegativeButton);
		negativeButton.setText("Cancel");
		negativeButton.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				if (showConflictDialog.isShowing())
					showConflictDialog.dismiss();
			}
		});
		Utils.setFontStyleWhitneySemiBold(getContext(), titleTextView, -1);
		Utils.setFontStyleWhitneyMedium(getContext(), descriptionTextView, -1);
		Utils.setFontStyleWhitneyMedium(getContext(), dontShowTextView, -1);
		Utils.setFontStyleWhitneySemiBold(getContext(), positiveButton, -1);
		Utils.setFontStyleWhitneySemiBold(getContext(), negativeButton, -1);

		showConflictDialog.show();

	}

	/**
	 * If isNavigated is false and the last key was not Back, it stores SHOULD_DISPLAY_LOCK_SCREEN
	 * as true and finishes with RESULT_OK. Otherwise, if the last key was Back, it finishes with
	 * RESULT_CANCELED; in any other case nothing happens. commit writes synchronously, so the flag
	 * is stored before finish is called.
	 */
	@Override
	protected void onStop() {
		Debugger.logE("timesched  onStop");
		super.onStop();
		if (!isNavigated && keyCode != KeyEvent.KEYCODE_BACK) {
			Debugger.logD("timesched Home button pressed");
			sharedPrefSettings
					.edit()
					.putBoolean(Constants.SHOULD_DISPLAY_LOCK_SCREEN, true)
					.commit();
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

	/**
	 * Only records the key; the default handling still runs, so Back closes the screen as usual
	 * and onStop then sees KEYCODE_BACK.
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {

		this.keyCode = keyCode;
		return super.onKeyDown(keyCode, event);
	}

	/**
	 * Only replies to START_ACTIVITY_FOR_RESULT are handled. On RESULT_OK, a TYPE extra closes
	 * this screen with RESULT_CANCELED, an EDIT extra keeps it open, and anything else, including
	 * no data, closes it with RESULT_OK. Any other result code keeps the screen open. Both cases
	 * that stay open reset isNavigated, so a later Home press is again treated as leaving.
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode,
			Intent data) {
		Debugger.logE("Profile Time Yatta got result " + resultCode + " "
				+ requestCode + " " + data);
		switch (requestCode) {
		case Constants.START_ACTIVITY_FOR_RESULT:
			if (resultCode == RESULT_OK) {
				if (data != null && data.hasExtra("TYPE")) {
					Debugger.logD("Profile time sched cancel");
					Intent intent = new Intent();
					setResult(RESULT_CANCELED, intent);
					finish();
				} else if (data != null && data.hasExtra("EDIT")) {
					Debugger.logE("profile time sched  receive data edit");
					isNavigated = false;
				} else {
					Intent intent = new Intent();
					Debugger.logE("profile time sched  send data 111");
					setResult(RESULT_OK, intent);
					finish();
				}
			} else {
				isNavigated = false;
			}
			break;
		}
	}
}
