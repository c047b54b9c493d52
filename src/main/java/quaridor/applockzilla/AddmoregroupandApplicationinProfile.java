/*
 * Builds the screen where a profile, keyed by the timestamp passed in the intent, is given a group
 * of apps, a group lock or unlock mode, extra single apps, and per-app fake-dialog choices.
 * onCreate reads the intent extras and calls initialize. initialize wires the views, shows the
 * group and apps already stored for the timestamp through DatabaseHelper, and starts
 * ChooseFakeDialogTask. The group chooser writes the picked group to the profile table. The app
 * dialog runs LoadApplicationTask to build a sectioned, selectable list. Each change reruns
 * ChooseFakeDialogTask, which rebuilds the list of apps already chosen, with their fake-dialog
 * toggles. Next saves fakeDialogEnabledString and opens the summary screen for a result, which
 * onActivityResult passes back up; onStop finishes the screen when it is left another way.
 */
package quaridor.applockzilla;

import quaridor.applockzilla.adapters.ApplicationListAdapter;
import quaridor.applockzilla.adapters.FakeDialogChooseInProfileAdapter;
import quaridor.applockzilla.adapters.ProfileListAdapter;
import quaridor.applockzilla.objects.MyApplicationInfo;
import quaridor.applockzilla.sectionlistview.SectionAdapterForFakeDialogSelection;
import quaridor.applockzilla.sectionlistview.Sectionizer;
import quaridor.applockzilla.sectionlistview.SimpleSectionAdapter;
import quaridor.applockzilla.utils.Constants;
import quaridor.applockzilla.utils.DatabaseHelper;
import quaridor.applockzilla.utils.DatabaseManager;
import quaridor.applockzilla.utils.Debugger;
import quaridor.applockzilla.utils.Utils;

import android.app.Activity;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.PackageManager.NameNotFoundException;
import android.content.pm.ResolveInfo;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;

/**
 * Several public static fields below keep their values across instances and are visible to other
 * classes, so they hold the state of whichever instance last wrote them.
 */
public class AddmoregroupandApplicationinProfile extends Activity {
	Utils utls = new Utils();

	String appdescription;
	/**
	 * Set to true when the add-apps dialog is built and reset to false in onPause.
	 */
	public static boolean addmoreapplicationinprofiletable = false;
	/**
	 * True only when every app in fakeitems has its fake dialog on. It is recomputed after each
	 * chosen-apps load and on each fake toggle.
	 */
	public static boolean isAllFakeEnabled = true;
	/**
	 * Holds four keys, recommAllFake, recommAllLock, genAllFake and genAllLock, written by both
	 * header-state methods below. A section's lock flag is true when all its apps are included;
	 * its fake flag is true when all are also fake.
	 */
	public static HashMap<String, Boolean> togleButtonData = new HashMap<String, Boolean>();
	/**
	 * Rebuilt from scratch by each LoadApplicationTask run and handed to ApplicationListAdapter.
	 */
	ArrayList<MyApplicationInfo> items = null;
	/**
	 * The chosen-apps list. It is replaced as a whole in ChooseFakeDialogTask.onPostExecute and is
	 * read by the fake-dialog listener.
	 */
	ArrayList<MyApplicationInfo> fakeitems = null;
	/**
	 * A copy of items taken after sorting, which updateDtaforTitleSelection scans.
	 */
	ArrayList<MyApplicationInfo> AllItems = null;
	ProgressDialog loading = null;
	ApplicationListAdapter applicationListAdapter = null;
	private SimpleSectionAdapter<MyApplicationInfo> sectionAdapter = null;
	private SectionAdapterForFakeDialogSelection<MyApplicationInfo> fakeSelectionSectionAdapter = null;
	Dialog addmoreApplicationinLocktableDialog = null;
	FakeDialogChooseInProfileAdapter fakeChooseListAdapter = null;
	/**
	 * Compared case-insensitively against "Group Lock", "Group Unlock", "Protection ON" and
	 * "Protection OFF" throughout the class.
	 */
	String ProtectionMode = "";
	String selectedGroupID = "";
	String Groupname = "";
	TextView titleTextView, lockTextView, choosegrouptitleTextView,
			addmoreapptitleTextView, choosegroupDescriptionTextView,
			addmoreappDescriptionTextView, groupappcounttextView1,
			MorechoosenappcounttextView1;
	Button NextButton, backButton;
	RelativeLayout choosegrouprtRelativeLayout, addmoreapplicationRelativeLayout;
	Button choosegroupsbutton1, addmoreapplicationsbutton1, groupCheckBox;
	String selecteddays, starttime, stoptime, profilename;
	/**
	 * True from onStart until onPause, so it reads true only while this screen is in front.
	 */
	public static boolean addMoreAppInTimeProfileInFront = false;	

	/**
	 * Loaded by ChooseFakeDialogTask for the current timestamp and written back to the profile
	 * table when Next is pressed.
	 */
	public static String fakeDialogEnabledString = "";

	ArrayAdapter<String> dataAdapter;
	/**
	 * Holds the group package string for the profile, cut at the first "-----" separator.
	 */
	public static String groupTablePackageNameFilter = "";
	ListView listapplicationListView;
	/**
	 * Static profile key. Every database call in this class passes it to select the profile's
	 * rows.
	 */
	public static String timestamp;
	ListView fakeDialogChooseListview;

	SharedPreferences sharedPrefSettings;
	int apiLevel;
	int howmanyapplicationadded;
	/**
	 * Remembers the last key pressed, so that onStop can tell a Back press from leaving by other
	 * means.
	 */
	int keyCode = 0;
	/**
	 * Set to true by the Next and back buttons so onStop does not treat those exits as leaving the
	 * screen; onStart clears it.
	 */
	boolean isNavigated = false;
	final int START_ACTIVITY_FOR_RESULT = 112;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_add_group_and_more_application);
		// Read by setGroupCheckboxView to choose between the two background setters.
		apiLevel = android.os.Build.VERSION.SDK_INT;
		sharedPrefSettings = getSharedPreferences(
				Constants.SHARED_PREF_SETTINGS, 0);

		// All six extras are forwarded unchanged to the summary screen when Next is pressed.
		Bundle extras = getIntent().getExtras();
		if (extras != null) {
			timestamp = extras.getString("timestamp");
			ProtectionMode = extras.getString("protectionmode");
			starttime = extras.getString("starttime");
			stoptime = extras.getString("stoptime");
			profilename = extras.getString("profilename");
			selecteddays = extras.getString("selecteddays");
		}

		// This runs after the extras are read, because initialize depends on ProtectionMode and
		// timestamp.
		initialize();
	}

	@Override
	protected void onPause() {
		super.onPause();
		// Dismisses the progress dialog so it is not left attached to the window of an activity
		// that is going away.
		if (loading != null && loading.isShowing())
			loading.dismiss();
		// Clearing both flags here keeps them true only while this screen is in front.
		addmoreapplicationinprofiletable = false;
		addMoreAppInTimeProfileInFront = false;
		System.gc();
	}

	/**
	 * Uses the button as a two-state switch. Its selected state is what the click listener reads,
	 * and the drawable only shows that state.
	 */
	private void setGroupCheckboxView(boolean enableValue) {
		Drawable checkboxImage;

		if (enableValue) {
			// View.setBackground first appeared in API 16, so older devices use the deprecated
			// setBackgroundDrawable instead.
			checkboxImage = getResources().getDrawable(R.drawable.on_button);
			if (apiLevel >= 16)
				groupCheckBox.setBackground(checkboxImage);
			else
				groupCheckBox.setBackgroundDrawable(checkboxImage);
			groupCheckBox.setSelected(true);
		} else {
			checkboxImage = getResources().getDrawable(R.drawable.off_button);
			if (apiLevel >= 16)
				groupCheckBox.setBackground(checkboxImage);
			else
				groupCheckBox.setBackgroundDrawable(checkboxImage);
			groupCheckBox.setSelected(false);
		}
	}

	private void initialize() {
		titleTextView = (TextView) findViewById(R.id.titleTextView);
		lockTextView = (TextView) findViewById(R.id.lockTextView);

		// The stored profile name replaces the title only when ProfileListAdapter.editProfileName
		// is non-null.
		if (ProfileListAdapter.editProfileName != null) {
			titleTextView.setText(profilename);
		}
		Utils.setFontStyleWhitneySemiBold(getContext(), titleTextView, -1);
		Utils.setFontStyleWhitneySemiBold(getContext(), lockTextView, -1);

		choosegrouprtRelativeLayout = (RelativeLayout) findViewById(R.id.choosegroupLayout);
		addmoreapplicationRelativeLayout = (RelativeLayout) findViewById(R.id.addmoreapplicationLayout);

		// title view for this component
		choosegrouptitleTextView = (TextView) findViewById(R.id.choosegroupTitleTextView);
		addmoreapptitleTextView = (TextView) findViewById(R.id.addmoreappTitleTextView);

		Utils.setFontStyleWhitneyMedium(getContext(), choosegrouptitleTextView,
				-1);
		Utils.setFontStyleWhitneyMedium(getContext(), addmoreapptitleTextView,
				-1);

		// Description view for this component
		choosegroupDescriptionTextView = (TextView) findViewById(R.id.choosegroupDescriptionTextView);
		addmoreappDescriptionTextView = (TextView) findViewById(R.id.addmoreappDescriptionTextView);

		groupappcounttextView1 = (TextView) findViewById(R.id.groupappcounttextView1);
		MorechoosenappcounttextView1 = (TextView) findViewById(R.id.chooseappcounttextView1);

		Utils.setFontStyleWhitneyMedium(getContext(),
				choosegroupDescriptionTextView, -1);
		Utils.setFontStyleWhitneyMedium(getContext(),
				addmoreappDescriptionTextView, -1);
		Utils.setFontStyleWhitneyMedium(getContext(), groupappcounttextView1,
				-1);
		Utils.setFontStyleWhitneyMedium(getContext(),
				MorechoosenappcounttextView1, -1);

		choosegroupsbutton1 = (Button) findViewById(R.id.choosegroupsbutton1);
		addmoreapplicationsbutton1 = (Button) findViewById(R.id.addmoreapplicationsbutton1);

		groupCheckBox = (Button) findViewById(R.id.groupCheckboxButton);

		// Only "Group Lock" and "Group Unlock" are kept as passed. Any other value, including an
		// empty one, turns the switch on and becomes "Group Lock".
		if (ProtectionMode.equalsIgnoreCase("Group Lock"))
			setGroupCheckboxView(true);
		else if (ProtectionMode.equalsIgnoreCase("Group Unlock"))
			setGroupCheckboxView(false);
		else {
			setGroupCheckboxView(true);
			ProtectionMode = "Group Lock";
		}

		// Each tap flips the selected state set by setGroupCheckboxView and keeps ProtectionMode
		// matching it: on means "Group Lock" and off means "Group Unlock".
		groupCheckBox.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				if (!v.isSelected()) {
					setGroupCheckboxView(true);
					ProtectionMode = "Group Lock";
				} else {
					setGroupCheckboxView(false);
					ProtectionMode = "Group Unlock";
				}
			}
		});

		// Greys out both rows, makes them unclickable and hides their buttons. The two row click
		// handlers below check the same pair of modes again.
		if (ProtectionMode.equalsIgnoreCase("Protection ON")
				|| ProtectionMode.equalsIgnoreCase("Protection OFF")) {
			choosegrouptitleTextView.setTextColor(Color.parseColor("#dddfe3"));
			addmoreapptitleTextView.setTextColor(Color.parseColor("#dddfe3"));
			addmoreappDescriptionTextView
					.setTextColor(Color.parseColor("#ced3d8"));
			choosegroupDescriptionTextView.setTextColor(Color
					.parseColor("#ced3d8"));
			groupappcounttextView1.setTextColor(Color.parseColor("#ced3d8"));			
			choosegrouprtRelativeLayout.setClickable(false);
			addmoreapplicationRelativeLayout.setClickable(false);
			choosegroupsbutton1.setVisibility(View.GONE);
			addmoreapplicationsbutton1.setVisibility(View.GONE);
		}

		DatabaseHelper dbh = new DatabaseHelper(getContext());
		DatabaseHelper.initializeInstance(getContext(), dbh);
		// A result containing "#-#" is split in two. For example, "Maps, Mail#-#(2)" puts "Maps,
		// Mail" in the description and "(2)" in the count view. An empty result shows the
		// placeholder text only on screen, so appdescription stays empty for the Next check.
		appdescription = dbh.HowmanyApplicationAdded(timestamp);
		if (appdescription.contains("#-#")) {
			String[] apppart = appdescription.split("#-#");
			addmoreappDescriptionTextView.setText(apppart[0]);
			MorechoosenappcounttextView1.setText(apppart[1]);
		} else if (!TextUtils.isEmpty(appdescription)) {
			addmoreappDescriptionTextView.setText(appdescription);
			MorechoosenappcounttextView1.setText("");
		} else {
			addmoreappDescriptionTextView.setText("No applications added");
			MorechoosenappcounttextView1.setText("");
		}

		// find the button of screen
		NextButton = (Button) findViewById(R.id.NextButton);
		backButton = (Button) findViewById(R.id.backButton);

		Utils.setFontStyleWhitneySemiBold(getContext(), NextButton, -1);
		Utils.setFontStyleWhitneySemiBold(getContext(), backButton, -1);

		DatabaseHelper dbh1 = new DatabaseHelper(getContext());
		DatabaseHelper.initializeInstance(getContext(), dbh1);
		// When the profile already has a group, its name and app count are shown as "Name (n)".
		// Groupname is also what the Next check and LoadApplicationTask read.
		String groupid = dbh1.getGroupIDForEditProfile(timestamp);
		if (!TextUtils.isEmpty(groupid)) {
			Groupname = dbh1.getGroupNameForEditProfile(groupid);
			int count = dbh1
					.getappcountfromgroupapplicationtable(groupid);
			choosegroupDescriptionTextView.setText(Groupname);
			groupappcounttextView1.setText(" (" + count + ")");
		}
		// Fills the chosen-apps list at start-up. The same task runs again after a group is picked
		// and after the app dialog's Done.
		new ChooseFakeDialogTask().execute();

		choosegrouprtRelativeLayout.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				if (!ProtectionMode.equalsIgnoreCase("Protection ON")
						&& !ProtectionMode.equalsIgnoreCase("Protection OFF")) {
					DatabaseHelper dbh = new DatabaseHelper(getContext());
					DatabaseHelper.initializeInstance(getContext(), dbh);
					// The chooser opens only when at least one group exists; otherwise a toast is
					// shown and nothing changes.
					List<String> grouparray = dbh.getAllDistinctGroup();
					if (grouparray.size() > 0) {
						// provide the group list for choose and lock
						showgroupchooserDialog();
					} else {
						Toast.makeText(getContext(),
								"You have not created any group yet",
								Toast.LENGTH_LONG).show();
					}
				}
			}
		});

		addmoreapplicationRelativeLayout
				.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						if (!ProtectionMode.equalsIgnoreCase("Protection ON")
								&& !ProtectionMode
										.equalsIgnoreCase("Protection OFF")) {
							addmoreapplicationDialog();
						}
					}
				});

		// find the button Next which perform tasks after all choose are done
		// yet
		NextButton.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// In the two group modes, Next needs either an added-app description or a group
				// name. Other modes skip the check.
				boolean validation = true;
				
				if (ProtectionMode.equalsIgnoreCase("Group Lock")
						|| ProtectionMode.equalsIgnoreCase("Group Unlock")) {
					if (TextUtils.isEmpty(appdescription)
							&& TextUtils.isEmpty(Groupname)) {
						validation = false;
					}
				}
				if (validation) {					
					// Saves the fake-dialog string for the profile before leaving, using the value
					// from the latest ChooseFakeDialogTask run.
					DatabaseManager.updateFakeDialogStringForGroupInProfileTable(
							getContext(), fakeDialogEnabledString, timestamp);
					Intent i = new Intent(AddmoregroupandApplicationinProfile.this,
							SummaryForProfilefinalChooser.class);
					i.putExtra("timestamp", timestamp);
					i.putExtra("protectionmode", ProtectionMode);
					i.putExtra("profilename", profilename);
					i.putExtra("starttime", starttime);
					i.putExtra("stoptime", stoptime);
					i.putExtra("selecteddays", selecteddays);

					// The group name and the total count of added apps are sent only for modes
					// other than Protection ON or OFF.
					if (!ProtectionMode.equalsIgnoreCase("Protection ON")
							&& !ProtectionMode.equalsIgnoreCase("Protection OFF")) {					
						i.putExtra("groupname", Groupname);
						DatabaseHelper dbh = new DatabaseHelper(getContext());
						DatabaseHelper.initializeInstance(getContext(), dbh);
						i.putExtra("moreappcount", dbh.totalApplicaitonAddedInProfile(timestamp));
					}
					// Marking the exit as navigation keeps onStop from finishing this screen while
					// the summary screen is on top.
					isNavigated = true;
					// The request code here is the one onActivityResult switches on.
					startActivityForResult(i, Constants.START_ACTIVITY_FOR_RESULT);
				} else {
					Toast.makeText(getContext(),
							getString(R.string.select_group_or_app2),
							Toast.LENGTH_LONG).show();
				}
			}
		});

		backButton.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Setting this before finish means onStop neither sets a result nor calls finish
				// again, unless the last key pressed was Back.
				isNavigated = true;
				finish();
			}
		});
	}

	public void showgroupchooserDialog() {
		DatabaseHelper dbh = new DatabaseHelper(getContext());
		DatabaseHelper.initializeInstance(getContext(), dbh);
		// The display list below is built in the same order as grouparray, so a clicked position
		// maps back to the plain group name.
		final List<String> grouparray = dbh.getAllDistinctGroup();

		final Dialog OperationselectDialog = new Dialog(getContext());
		OperationselectDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);

		OperationselectDialog.setContentView(R.layout.dialog_operationmode_selection);

		Window window = OperationselectDialog.getWindow();

		TextView titleTextView = (TextView) window.findViewById(R.id.titleTextView);
		titleTextView.setText("Select Group");
		Utils.setFontStyleWhitneySemiBold(getContext(), titleTextView, -1);

		ArrayList<String> groupCountArray = new ArrayList<String>();
		for (String string : grouparray) {
			// Each row is shown as "name (count)". The count comes from one database query per
			// group.
			int count = dbh.getAllDistinctGroupwithApplicationcount(string);
			String countString = string + " (" + count + ")";
			groupCountArray.add(countString);
		}

		ListView operatinlist = (ListView) window.findViewById(R.id.listView1);
		View view = window.findViewById(R.id.view);
		LinearLayout linearLayout = (LinearLayout) window.findViewById(R.id.linearLayout);
		// The shared dialog layout has an extra view and a button area, which this chooser hides.
		view.setVisibility(View.GONE);
		linearLayout.setVisibility(View.GONE);

		ArrayAdapter<String> adapter = new ArrayAdapter<String>(this,
				android.R.layout.simple_list_item_1, android.R.id.text1, groupCountArray);

		operatinlist.setAdapter(adapter);
		operatinlist.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, final View view, int position, long id) {
				// Groupname is set before the limit check and reset to "" if the pick is rejected,
				// so a rejected group is not kept.
				Groupname = grouparray.get(position);
				DatabaseHelper dbh = new DatabaseHelper(getContext());
				DatabaseHelper.initializeInstance(getContext(), dbh);
				int count = dbh.getAllDistinctGroupwithApplicationcount(Groupname);
				// The check adds the group's app count to the stored running total. For example, a
				// group of 4 with a stored 3 gives 7, which is rejected when 7 exceeds FREE_APPS
				// for a limited, unpaid user.
				int appCount = sharedPrefSettings.getInt(Constants.APPCOUNT_FOR_PRO, 0);
				int total = count + appCount;
				Log.d("ADF", appCount + " ");
				if (total > Constants.FREE_APPS && Utils.checkUserIsLimitedApp(getContext())
						&& !Utils.checkUserIsFreeOrPaid(getContext())) {
					Toast.makeText(getContext(),
							"You can lock maximum " + Constants.FREE_APPS
									+ " Apps in current user mode",
							Toast.LENGTH_LONG).show();
					Groupname = "";
				} else {
					// Each accepted pick writes the new total back, so later picks are counted on
					// top of it.
					sharedPrefSettings.edit().putInt(Constants.APPCOUNT_FOR_PRO, total).commit();
					choosegroupDescriptionTextView.setText(Groupname);
					groupappcounttextView1.setText(" (" + count + ")");
					dbh.checkGroupIsAlreadyInProfileLockedTable(timestamp);
					// The group ID is looked up from the name, and a row linking it to the profile
					// is inserted. The chosen-apps list is then rebuilt to show the group's apps.
					selectedGroupID = dbh.getGroupIDfronGroupName(Groupname);
					DatabaseManager.insertInCreatenewProfileTable(getContext(),
							null, timestamp, "1", selectedGroupID);
					OperationselectDialog.dismiss();				
					new ChooseFakeDialogTask().execute();
				}

			}
		});

		OperationselectDialog.show();
	}

	private void addmoreapplicationDialog() {
		// The dialog is built here but not shown. LoadApplicationTask.onPostExecute shows it once
		// the app list is ready.
		addmoreapplicationinprofiletable = true;
		addmoreApplicationinLocktableDialog = new Dialog(getContext());
		addmoreApplicationinLocktableDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		addmoreApplicationinLocktableDialog.setContentView(R.layout.dialog_add_more_application_in_profile);
		Window window = addmoreApplicationinLocktableDialog.getWindow();
		window.setLayout(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);

		TextView titleTextView = (TextView) window.findViewById(R.id.titleTextView);
		Utils.setFontStyleWhitneySemiBold(getContext(), titleTextView, -1);
		listapplicationListView = (ListView) window.findViewById(R.id.applicationListView);
		Button DoneButton = (Button) window.findViewById(R.id.buttondone);
		Utils.setFontStyleWhitneySemiBold(getContext(), DoneButton, -1);

		new LoadApplicationTask().execute();

		DoneButton.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// After the dialog closes, the description and count are refreshed from the
				// database, splitting on "#-#" as initialize does. The chosen-apps list is then
				// rebuilt to include the new choices.
				addmoreApplicationinLocktableDialog.dismiss();
				DatabaseHelper dbh = new DatabaseHelper(getContext());
				DatabaseHelper.initializeInstance(getContext(), dbh);
				appdescription = dbh.HowmanyApplicationAdded(timestamp);
				if (appdescription.contains("#-#")) {
					String[] apppart = appdescription.split("#-#");
					addmoreappDescriptionTextView.setText(apppart[0]);
					MorechoosenappcounttextView1.setText(apppart[1]);
				} else if (!TextUtils.isEmpty(appdescription)) {
					addmoreappDescriptionTextView.setText(appdescription);
					MorechoosenappcounttextView1.setText("");
				} else {
					addmoreappDescriptionTextView.setText("No applications added");
					MorechoosenappcounttextView1.setText("");
				}
				new ChooseFakeDialogTask().execute();
			}
		});

	}

	/**
	 * Returns the activity itself. Inside the anonymous listeners and tasks, `this` refers to a
	 * different object.
	 */
	private Context getContext() {
		return AddmoregroupandApplicationinProfile.this;
	}

	/**
	 * Sorts apps into two sections by isImportant: important apps go under "RECOMMENDED" and all
	 * others under "GENERAL".
	 */
	class ListSectionizer implements Sectionizer<MyApplicationInfo> {
		@Override
		public String getSectionTitleForItem(MyApplicationInfo application) {
			String headerName;
			if (application.isImportant()) {
				headerName = "RECOMMENDED";
			} else {
				headerName = "GENERAL";
			}
			return headerName;
		}
	}

	/**
	 * Builds the list of apps the user can add to the profile, working off the main thread. It
	 * then shows the dialog with a sectioned adapter.
	 */
	private class LoadApplicationTask extends AsyncTask<Integer, Integer, Integer> {
		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			// If the progress dialog fails to show, the exception is swallowed and loading keeps
			// its previous value.
			try {
				loading = ProgressDialog.show(getContext(),
						getString(R.string.please_wait),
						getString(R.string.gathering_app));
			} catch (Exception e) {
			}
		}

		@Override
		protected Integer doInBackground(Integer... params) {
			PackageManager manager = getContext().getPackageManager();
			items = new ArrayList<MyApplicationInfo>();
			Intent mainIntent = new Intent(Intent.ACTION_MAIN, null);
			mainIntent.addCategory(Intent.CATEGORY_LAUNCHER);
			// Launcher activities are listed one per activity, so an app with several launcher
			// activities is listed once for each.
			List<ResolveInfo> installedApplicationsList = getPackageManager().queryIntentActivities(mainIntent, 0);
			String alllockedApplicationforspecificIDString = "";
			DatabaseHelper dbh = new DatabaseHelper(getContext());
			DatabaseHelper.initializeInstance(getContext(), dbh);
			// Apps of the chosen group are excluded only when a group name is set. Note that the
			// group string is matched against labels, while the profile strings are matched
			// against package names.
			if (Groupname != null && !TextUtils.isEmpty(Groupname)) {
				selectedGroupID = dbh.getGroupIDfronGroupName(Groupname);
				alllockedApplicationforspecificIDString = dbh
						.allLockedApplicationFromSpecificGroupNameString(selectedGroupID);
			}
			// Both values are package names joined into one string, each followed by "#". In the
			// loop below, membership is a match of a whole entry.
			String profiletablepackagename = dbh.getallpackagenamefromprofilelockedapplicationtable(timestamp);
			String profiletablepackagenamewithfakedialog = dbh.getallpackagenamewithfakedialogfromprofilelockedapplicationtable(timestamp);

			int installedApplicationsCount = installedApplicationsList.size();
			// Home-screen apps and this app itself are skipped, so they can never be offered.
			ArrayList<String> launcherActivityArray = getLauncherActivities();
			for (int i = 0; i < installedApplicationsCount; i++) {
				ResolveInfo info = installedApplicationsList.get(i);
				Drawable image = info.loadIcon(getPackageManager());
				boolean included = false;
				boolean fakedialog = false;
				String packageName = info.activityInfo.packageName;
				String Lable = info.activityInfo.loadLabel(getPackageManager()).toString();

				if ((launcherActivityArray != null && launcherActivityArray.contains(packageName))
						|| packageName.equalsIgnoreCase(getContext().getPackageName()))
					continue;

				// Adding the leading "#" makes the match whole-entry. For example, with
				// "Maps#Mail#" the string "#Maps#Mail#" contains "#Mail#", but "#Ma#" would not
				// match.
				if (("#" + alllockedApplicationforspecificIDString).contains("#" + Lable + "#"))
					continue;

				// An app is marked included when the profile already holds it. Its fake-dialog
				// flag is checked only in that case.
				if (("#" + profiletablepackagename).contains("#" + packageName + "#")) {
					included = true;
					if (("#" + profiletablepackagenamewithfakedialog).contains("#" + packageName + "#"))
						fakedialog = true;
				}

				// If the package lookup fails, the version stays "1.0.0" and the app is still
				// listed.
				String versionName = "1.0.0";
				try {
					PackageInfo packageInfo = manager.getPackageInfo(
							packageName, 0);
					versionName = packageInfo.versionName;
				} catch (NameNotFoundException e) {
					e.printStackTrace();
				}

				items.add(new MyApplicationInfo(Lable, info.activityInfo.name, packageName, versionName, image,
						included, checkImportance(packageName), fakedialog));
			}

			// The package installer is added under the fixed label "Install/Uninstall" and always
			// counts as important. Its membership checks here are plain substring tests without
			// "#" bounds.
			String settingspackages = "com.android.packageinstaller";
			boolean included = false;
			boolean fakedialog = false;
			String versionName = "1.0.0";

			try {
				PackageInfo packageInfo = manager.getPackageInfo(settingspackages, 0);
				versionName = packageInfo.versionName;
			} catch (NameNotFoundException e) {
				e.printStackTrace();
			}
			try {
				ApplicationInfo info = getPackageManager().
						getApplicationInfo(settingspackages, 0);

				String Lable = info.loadLabel(getPackageManager()).toString();

				if (!("#" + alllockedApplicationforspecificIDString).contains("#" + Lable + "#")) {
					if (profiletablepackagename.contains(info.packageName)) {
						included = true;
						if (profiletablepackagenamewithfakedialog.contains(info.packageName))
							fakedialog = true;
					}

					items.add(new MyApplicationInfo("Install/Uninstall", info.name, info.packageName,
							versionName, info.loadIcon(getPackageManager()),
							included, true, fakedialog));
				}
			} catch (NameNotFoundException e) {
				e.printStackTrace();
			}

			// System UI is added only when the package exists. If its label is in the group
			// string, the method returns at once, since nothing else is left to build.
			settingspackages = "com.android.systemui";
			included = false;
			fakedialog = false;
			versionName = "1.0.0";
			if (Utils.isPackageExist(getContext(), settingspackages)) {
				try {
					ApplicationInfo info = getPackageManager().getApplicationInfo("com.android.systemui", 0);
					String Lable = info.loadLabel(getPackageManager()).toString();
					if (("#" + alllockedApplicationforspecificIDString).contains("#" + Lable + "#"))
						return 0;

					if (profiletablepackagename.contains(info.packageName)) {
						included = true;
						if (profiletablepackagenamewithfakedialog.contains(info.packageName))
							fakedialog = true;
					}

					items.add(new MyApplicationInfo(Lable, info.name, info.packageName, versionName,
									info.loadIcon(getPackageManager()),
									included, true, fakedialog));
				} catch (NameNotFoundException e) {
					e.printStackTrace();
				}
			}

			return 0;
		}

		/**
		 * Only these three packages count as important, which places them under "RECOMMENDED".
		 */
		private boolean checkImportance(String packageName) {
			if ("com.android.vending".equals(packageName)
					|| "com.android.settings".equals(packageName)
					|| "com.android.mms".equals(packageName)) {
				return true;
			}
			return false;
		}

		@Override
		protected void onPostExecute(Integer result) {
			super.onPostExecute(result);
			// The dialog is shown only after the background build has finished, so it never
			// appears with an empty list.
			addmoreApplicationinLocktableDialog.show();			
			
			// The list is sorted by MyApplicationInfo's natural order before it is copied, so
			// AllItems and both adapters see the same order.
			Collections.sort(items);
			AllItems = new ArrayList<MyApplicationInfo>(items);
			applicationListAdapter = new ApplicationListAdapter(getContext(), items);
			applicationListAdapter.setApplicationListSelectionListener(applicationListSelectionListner);
			sectionAdapter = new SimpleSectionAdapter<MyApplicationInfo>(getContext(),
					applicationListAdapter, R.layout.sd_layout_sectioned, R.id.title,
					new ListSectionizer(), items, applicationListSelectionListner);
			
			// Fills togleButtonData from AllItems before the adapter is attached to the list view.
			updateDtaforTitleSelection(true);
			listapplicationListView.setAdapter(sectionAdapter);

			// makeinvisible loading when application load complete
			Handler handler = new Handler();
			// The progress dialog is closed 500 ms after the list is set. Any exception is
			// swallowed, including the one thrown when loading is null.
			handler.postDelayed(new Runnable() {

				@Override
				public void run() {
					try {
						if (loading.isShowing())
							loading.dismiss();
					} catch (Exception e) {
					}
				}
			}, 500);
		}

		/**
		 * Inside this task, the simple name ListSectionizer resolves to this nested class rather
		 * than the outer one. It uses the same RECOMMENDED/GENERAL rule.
		 */
		class ListSectionizer implements Sectionizer<MyApplicationInfo> {
			@Override
			public String getSectionTitleForItem(MyApplicationInfo application) {
				String headerName;
				if (application.isImportant()) {
					headerName = "RECOMMENDED";
				} else {
					headerName = "GENERAL";
				}
				return headerName;
			}
		}
	}

	/**
	 * Each toggle in the add-apps list recomputes the section header states.
	 */
	ApplicationListAdapter.ApplicationListSelectionListener applicationListSelectionListner = new ApplicationListAdapter.ApplicationListSelectionListener() {
		@Override
		public void onToggleApplicationState(MyApplicationInfo application, boolean included) {
			updateTitleSelectionButton(included);
		}
	};

	/**
	 * Recomputes the four flags over items and redraws the two section headers only if they are on
	 * screen. A section with no apps keeps both flags true.
	 */
	public void updateTitleSelectionButton(boolean isCheckedMode) {
		boolean recommAllLock = true;
		boolean recommAllFake = true;
		boolean genAllLock = true;
		boolean genAllFake = true;

		// The first important app that is not included clears both of that section's flags. The
		// next loop clears only the fake flag.
		for (MyApplicationInfo app : items) {
			if (app.isImportant() && !app.isIncluded()) {
				recommAllFake = false;
				recommAllLock = false;
				break;
			}
		}
		for (MyApplicationInfo app : items) {
			if (app.isImportant() && !app.isFakeDialog()) {
				recommAllFake = false;
				break;
			}
		}
		for (MyApplicationInfo app : items) {
			if (!app.isImportant() && !app.isIncluded()) {
				genAllFake = false;
				genAllLock = false;
				break;
			}
		}
		for (MyApplicationInfo app : items) {
			if (!app.isImportant() && !app.isFakeDialog()) {
				genAllFake = false;
				break;
			}
		}

		togleButtonData.put("recommAllFake", recommAllFake);
		togleButtonData.put("recommAllLock", recommAllLock);
		togleButtonData.put("genAllFake", genAllFake);
		togleButtonData.put("genAllLock", genAllLock);

		Debugger.logE("toggle button data " + togleButtonData);
		// A header's child index is its adapter position minus the first visible position. For
		// example, a header at position 0 with the first visible position at 3 gives -3;
		// getChildAt then returns null and the header is skipped.
		int wantedPosition = SimpleSectionAdapter.titlePositionArray.get("RECOMMENDED");

		int firstPosition = listapplicationListView.getFirstVisiblePosition() -
				listapplicationListView.getHeaderViewsCount();

		int wantedChild = wantedPosition - firstPosition;

		if (wantedChild < 0 || wantedChild >= listapplicationListView.getChildCount()) {
			Debugger.logE("Unable to get view for desired position, because it's not being displayed on screen.");
		}
		Debugger.logE("Indexxxx " + wantedChild);
		View recomView = listapplicationListView.getChildAt(wantedChild);
		Debugger.logE("Index "
				+ String.valueOf(SimpleSectionAdapter.titlePositionArray.get("RECOMMENDED")));
		Debugger.logE("RECOMMENDED view " + recomView);

		if (recomView != null) {
		ImageButton fakeRecom = (ImageButton) recomView.findViewById(R.id.fakedialogAllButton);
		ImageButton lockRecom = (ImageButton) recomView
				.findViewById(R.id.lockunlockAllButton);
		ImageButton checkBoxRecom = (ImageButton) recomView.findViewById(R.id.checkAllAppButton);

		// The selected state mirrors the flag. The drawable names used for the two states are set
		// exactly as written here.
		if (recommAllFake) {
			fakeRecom.setImageResource(R.drawable.fake_dialog_unselected);
			fakeRecom.setSelected(true);
		} else {
			fakeRecom.setImageResource(R.drawable.fake_dialog_selected);
			fakeRecom.setSelected(false);
		}

		if (recommAllLock) {
			lockRecom.setImageResource(R.drawable.app_unlock);
			lockRecom.setSelected(true);
			checkBoxRecom.setSelected(true);
			checkBoxRecom.setImageResource(R.drawable.checkbox);
		} else {
			lockRecom.setImageResource(R.drawable.app_lock);
			lockRecom.setSelected(false);
			checkBoxRecom.setSelected(false);
			checkBoxRecom.setImageResource(R.drawable.unselected_checkbox);
		}

		}
		// The GENERAL header is found the same way. If it is not on screen, the method returns
		// without changing anything.
		View generalview = listapplicationListView
				.getChildAt(SimpleSectionAdapter.titlePositionArray.get("GENERAL") - firstPosition);
		Debugger.logE("Index "
				+ String.valueOf(SimpleSectionAdapter.titlePositionArray.get("GENERAL")));
		Debugger.logE("GENERAL view " + generalview);
		if (generalview == null)
			return;
		ImageButton fakeGen = (ImageButton) generalview.findViewById(R.id.fakedialogAllButton);
		ImageButton lockGen = (ImageButton) generalview.findViewById(R.id.lockunlockAllButton);
		ImageButton checkBoxGen = (ImageButton) generalview.findViewById(R.id.checkAllAppButton);

		if (genAllFake) {
			fakeGen.setImageResource(R.drawable.fake_dialog_unselected);
			fakeGen.setSelected(true);
		} else {
			fakeGen.setImageResource(R.drawable.fake_dialog_selected);
			fakeGen.setSelected(false);
		}

		if (genAllLock) {
			lockGen.setImageResource(R.drawable.app_unlock);
			lockGen.setSelected(true);
			checkBoxGen.setSelected(true);
			checkBoxGen.setImageResource(R.drawable.checkbox);
		} else {
			lockGen.setImageResource(R.drawable.app_lock);
			lockGen.setSelected(false);
			checkBoxGen.setSelected(false);
			checkBoxGen.setImageResource(R.drawable.unselected_checkbox);
		}
	}

	/**
	 * Computes the same four flags as updateTitleSelectionButton, but from AllItems, sorting apps
	 * by section title through ListSectionizer. It does not touch any views. Both branches run the
	 * same four scans, so the flags do not depend on isCheckedMode.
	 */
	public void updateDtaforTitleSelection(boolean isCheckedMode) {
		boolean recommAllLock = true;
		boolean recommAllFake = true;
		boolean genAllLock = true;
		boolean genAllFake = true;

		if (!isCheckedMode) {
			for (MyApplicationInfo app : AllItems) {
				if (new ListSectionizer().getSectionTitleForItem(app).equalsIgnoreCase("RECOMMENDED")) {
					if (!app.isIncluded()) {
						recommAllFake = false;
						recommAllLock = false;
						break;
					}
				}
			}
			for (MyApplicationInfo app : AllItems) {
				if (new ListSectionizer().getSectionTitleForItem(app).equalsIgnoreCase("RECOMMENDED")) {
					if (!app.isFakeDialog()) {
						recommAllFake = false;
						break;
					}
				}
			}
			for (MyApplicationInfo app : AllItems) {
				if (!new ListSectionizer().getSectionTitleForItem(app).equalsIgnoreCase("RECOMMENDED")) {
					if (!app.isIncluded()) {
						genAllFake = false;
						genAllLock = false;
						break;
					}
				}
			}
			for (MyApplicationInfo app : AllItems) {
				if (!new ListSectionizer().getSectionTitleForItem(app).equalsIgnoreCase("RECOMMENDED")) {
					if (!app.isFakeDialog()) {
						genAllFake = false;
						break;
					}
				}
			}
		} else {
			for (MyApplicationInfo app : AllItems) {
				if (new ListSectionizer().getSectionTitleForItem(app).equalsIgnoreCase("RECOMMENDED")) {
					if (!app.isIncluded()) {
						recommAllFake = false;
						recommAllLock = false;
						break;
					}
				}
			}
			for (MyApplicationInfo app : AllItems) {
				if (new ListSectionizer().getSectionTitleForItem(app).equalsIgnoreCase("RECOMMENDED")) {
					if (!app.isFakeDialog()) {
						recommAllFake = false;
						break;
					}
				}
			}
			for (MyApplicationInfo app : AllItems) {
				if (!new ListSectionizer().getSectionTitleForItem(app).equalsIgnoreCase("RECOMMENDED")) {
					if (!app.isIncluded()) {
						genAllFake = false;
						genAllLock = false;
						break;
					}
				}
			}
			for (MyApplicationInfo app : AllItems) {
				if (!new ListSectionizer().getSectionTitleForItem(app).equalsIgnoreCase("RECOMMENDED")) {
					if (!app.isFakeDialog()) {
						genAllFake = false;
						break;
					}
				}
			}
		}

		togleButtonData.put("recommAllFake", recommAllFake);
		togleButtonData.put("recommAllLock", recommAllLock);
		togleButtonData.put("genAllFake", genAllFake);
		togleButtonData.put("genAllLock", genAllLock);

		Debugger.logE("toggle button data " + togleButtonData);
	}

	@Override
	protected void onStart() {
		super.onStart();
		// Coming back from the summary screen resets the flag, so the next stop is judged afresh.
		isNavigated = false;
		addMoreAppInTimeProfileInFront = true;
	}

	@Override
	protected void onStop() {
		Debugger.logE("add more app  onStop");
		super.onStop();

		// Leaving this screen by any route other than the Next or back buttons or the Back key
		// sets SHOULD_DISPLAY_LOCK_SCREEN to true, returns
		// RESULT_OK and finishes. A Back key press instead returns RESULT_CANCELED and finishes.
		// When isNavigated is true and the last key was not Back, the activity stays alive.
		if ((!isNavigated) && (keyCode != KeyEvent.KEYCODE_BACK)) {
			Debugger.logD("addmore app Home button pressed");
			sharedPrefSettings .edit().putBoolean(
							Constants.SHOULD_DISPLAY_LOCK_SCREEN, true)
					.commit();
			Intent intent = new Intent();
			setResult(Activity.RESULT_OK, intent);
			finish();
		} else if (keyCode == KeyEvent.KEYCODE_BACK) {
			Debugger.logD("addmore app back button pressed");
			Intent intent = new Intent();
			setResult(Activity.RESULT_CANCELED, intent);
			finish();
		}
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Only records the key and passes it on unchanged. The value stays set until another key
		// is pressed.
		this.keyCode = keyCode;
		return super.onKeyDown(keyCode, event);
	}

	/**
	 * Collects the package names of apps that handle the HOME category. It returns null rather
	 * than an empty list when none are found, which is why callers check for null.
	 */
	private ArrayList<String> getLauncherActivities() {
		PackageManager pm = getPackageManager();
		Intent i = new Intent(Intent.ACTION_MAIN);
		i.addCategory(Intent.CATEGORY_HOME);
		List<ResolveInfo> lst = pm.queryIntentActivities(i, 0);
		if (lst != null) {
			ArrayList<String> list = new ArrayList<String>();
			for (ResolveInfo resolveInfo : lst) {
				list.add(resolveInfo.activityInfo.packageName);
			}
			if (list.size() > 0)
				return list;
		}
		return null;
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		Debugger.logE("add more app Time Yatta got result " + resultCode + " " + requestCode
				+ " " + data);
		// Only results from the summary request that come back OK are handled. Any other result
		// leaves this screen open.
		switch (requestCode) {
		case Constants.START_ACTIVITY_FOR_RESULT:
			if (resultCode == Activity.RESULT_OK) {
				// A "TYPE" marker is passed up as "TYPE_OK" and an "EDIT" marker as "EDIT_OK". Any
				// other OK result is passed up without extras, and in each case this screen
				// finishes too.
				if (data != null && data.hasExtra("TYPE")) {
					Intent intent = new Intent();
					intent.putExtra("TYPE", "TYPE_OK");
					setResult(Activity.RESULT_OK, intent);
					Debugger.logE("add more  send data type_ok");
					finish();
				} else if (data != null && data.hasExtra("EDIT")) {
					Intent intent = new Intent();
					intent.putExtra("EDIT", "EDIT_OK");
					setResult(Activity.RESULT_OK, intent);
					Debugger.logE("add more  send data edit");
					finish();					
				} else {
					Intent intent = new Intent();
					setResult(Activity.RESULT_OK, intent);
					finish();
				}
			}
			break;
		}
	}

	/**
	 * async class for choose Application
	 * */
	private class ChooseFakeDialogTask extends
			AsyncTask<Integer, Integer, Integer> {
		/**
		 * Carries the list built in doInBackground over to onPostExecute, which publishes it to
		 * the fakeitems field on the UI thread.
		 */
		private ArrayList<MyApplicationInfo> builtFakeItems = null;

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
		}

		@Override
		protected Integer doInBackground(Integer... params) {
			PackageManager manager = getPackageManager();
			// A new list is built on each run and replaces the old one in onPostExecute. The
			// fake-dialog listener reads whichever list is current.
			ArrayList<MyApplicationInfo> fakeitems = new ArrayList<MyApplicationInfo>();
			builtFakeItems = fakeitems;
			Intent mainIntent = new Intent(Intent.ACTION_MAIN, null);
			mainIntent.addCategory(Intent.CATEGORY_LAUNCHER);
			List<ResolveInfo> installedApplicationsList = getPackageManager()
					.queryIntentActivities(mainIntent, 0);

			int installedApplicationsCount = installedApplicationsList.size();

			ArrayList<String> launcherActivityArray = getLauncherActivities();

			DatabaseHelper dbh = new DatabaseHelper(getContext());
			DatabaseHelper.initializeInstance(getContext(), dbh);
			String profiletablepackagename = dbh
					.getallpackagenamefromprofilelockedapplicationtable(timestamp);
			String profiletablepackagenamewithfakedialog = dbh
					.getallpackagenamewithfakedialogfromprofilelockedapplicationtable(timestamp);
			String grouptablepackagename = dbh
					.getallpackagenamefromgrouplockedapplicationtable(timestamp);

			// When the group string contains "-----", only the part before the first separator is
			// kept. For example, "a#b#-----c#" becomes "a#b#". Both branches keep the first part.
			if (!TextUtils.isEmpty(grouptablepackagename)) {
				try {
					String[] arraypart = grouptablepackagename.split("-----");
					if (arraypart.length == 1)
						grouptablepackagename = arraypart[0];
					else {
						grouptablepackagename = arraypart[0];
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
			}

			groupTablePackageNameFilter = grouptablepackagename;
			fakeDialogEnabledString = dbh
					.getAllGroupFakeDialogStringForProfile(timestamp);
			String grouptablepackagenamewithfakedialog = fakeDialogEnabledString;

			// Each entry ends with "#", so joining the two lists still gives whole entries. For
			// example, "a#" plus "b#" gives "a#b#", and "#a#b#" contains "#b#".
			String checkString = profiletablepackagename
					+ grouptablepackagename;

			String checkStringForFakeDialog = profiletablepackagenamewithfakedialog
					+ grouptablepackagenamewithfakedialog;

			for (int i = 0; i < installedApplicationsCount; i++) {
				ResolveInfo info = installedApplicationsList.get(i);
				Drawable image = info.loadIcon(getPackageManager());
				// Every app listed here is already chosen for the profile or its group, so
				// included is always true.
				boolean included = true;
				boolean fakedialog = false;
				String packageName = info.activityInfo.packageName;
				// Only launcher apps whose package appears in the combined string are listed.
				// Their labels are loaded only after this match.
				if (("#" + checkString).contains("#" + packageName + "#")) {
					String Lable = info.activityInfo.loadLabel(
							getPackageManager()).toString();

					// The two nested ifs skip home-screen apps and this app itself, as
					// LoadApplicationTask does.
					if (launcherActivityArray == null
							|| !launcherActivityArray.contains(packageName))
						if (!packageName.equalsIgnoreCase(getPackageName())) {

							if (("#" + checkStringForFakeDialog).contains("#" + packageName + "#")) {
								fakedialog = true;
							}

							String versionName = "1.0.0";
							try {
								PackageInfo packageInfo = manager
										.getPackageInfo(packageName, 0);
								versionName = packageInfo.versionName;
							} catch (NameNotFoundException e) {
								e.printStackTrace();
							}

							fakeitems.add(new MyApplicationInfo(Lable, info.activityInfo.name,
									packageName, versionName, image, included,
									checkImportance(packageName), fakedialog));
						}
				}
			}

			// The package installer and system UI are added separately, through plain substring
			// checks on the combined strings, and are always marked important.
			if (checkString.contains("com.android.packageinstaller")) {

				boolean included = true;
				boolean fakedialog = false;

				String versionName = "1.0.0";
				try {
					PackageInfo packageInfo = manager.getPackageInfo(
							"com.android.packageinstaller", 0);
					versionName = packageInfo.versionName;
				} catch (NameNotFoundException e) {
					e.printStackTrace();
				}

				try {
					ApplicationInfo info = getPackageManager()
							.getApplicationInfo(
									"com.android.packageinstaller", 0);

					if (checkStringForFakeDialog
							.contains("com.android.packageinstaller"))
						fakedialog = true;

					String Lable = info.loadLabel(getPackageManager())
							.toString();

					fakeitems.add(new MyApplicationInfo(Lable, info.name,
							info.packageName, versionName, info
									.loadIcon(getPackageManager()), included,
							true, fakedialog));
				} catch (NameNotFoundException e) {
					e.printStackTrace();
				}
			}

			if (checkString.contains("com.android.systemui")) {

				boolean included = true;
				boolean fakedialog = false;

				String versionName = "1.0.0";
				try {
					PackageInfo packageInfo = manager.getPackageInfo(
							"com.android.systemui", 0);
					versionName = packageInfo.versionName;
				} catch (NameNotFoundException e) {
					e.printStackTrace();
				}

				try {
					ApplicationInfo info = getPackageManager()
							.getApplicationInfo(
									"com.android.systemui", 0);

					if (checkStringForFakeDialog
							.contains("com.android.systemui")) {
						fakedialog = true;
					}
					String Lable = info.loadLabel(getPackageManager())
							.toString();

					fakeitems.add(new MyApplicationInfo(Lable, info.name,
							info.packageName, versionName, info
									.loadIcon(getPackageManager()), included,
							true, fakedialog));
				} catch (NameNotFoundException e) {
					e.printStackTrace();
				}
			}

			return null;
		}

		private boolean checkImportance(String packageName) {
			if ("com.android.vending".equals(packageName)
					|| "com.android.settings"
							.equals(packageName)
					|| "com.android.mms".equals(packageName)) {
				return true;
			}
			return false;
		}

		@Override
		protected void onPostExecute(Integer result) {
			super.onPostExecute(result);
			// The finished list is published here, on the UI thread.
			fakeitems = builtFakeItems;
			fakeDialogChooseListview = (ListView) findViewById(R.id.choosenAppListview);
			// An empty chosen list hides the list view. In that case isAllFakeEnabled keeps
			// whatever value it had before.
			if (fakeitems.size() > 0) {
				fakeDialogChooseListview.setVisibility(View.VISIBLE);
				fakeChooseListAdapter = new FakeDialogChooseInProfileAdapter(
						getContext(), fakeitems, timestamp);

				// The flag stays true only if every chosen app has its fake dialog on.
				isAllFakeEnabled = true;
				for (MyApplicationInfo app : fakeitems) {
					if (!app.isFakeDialog()) {
						isAllFakeEnabled = false;
						break;
					}
				}
				Log.d("DDDDDDDD",isAllFakeEnabled+" ");
				fakeChooseListAdapter
						.setApplicationListSelectionListener(appListSelectionListner);
				// This task has no nested sectionizer, so the outer ListSectionizer groups the
				// chosen apps.
				fakeSelectionSectionAdapter = new SectionAdapterForFakeDialogSelection<MyApplicationInfo>(
						getContext(), fakeChooseListAdapter,
						R.layout.sd_layout_sectioned, R.id.title,
						new ListSectionizer(), timestamp);
				fakeDialogChooseListview.setAdapter(fakeSelectionSectionAdapter);

			} else {
				fakeDialogChooseListview.setVisibility(View.GONE);
			}

		}
	}

	// fake dialog select listener
	FakeDialogChooseInProfileAdapter.ApplicationListSelectionListenerForFake appListSelectionListner = new FakeDialogChooseInProfileAdapter.ApplicationListSelectionListenerForFake() {

		@Override
		public void onToggleApplicationState(MyApplicationInfo application,
				boolean included) {
			// The flag is recomputed over the whole current chosen list after every toggle.
			isAllFakeEnabled = true;
			for (MyApplicationInfo app : fakeitems) {
				if (!app.isFakeDialog()) {
					isAllFakeEnabled = false;
					break;
				}
			}

			// The all-button is read from the first row of the chosen-apps list, when on screen.
			View firstRow = fakeDialogChooseListview.getChildAt(fakeDialogChooseListview.getHeaderViewsCount()
					- fakeDialogChooseListview.getFirstVisiblePosition());
			// The child index is the header count minus the first visible position. With no
			// headers and the list at the top this gives 0. Scrolled so position 2 is first, it
			// gives -2, the row is null and the button is left unchanged.
			if (firstRow == null)
				return;
			ImageButton fakeDialog = (ImageButton) firstRow.findViewById(R.id.fakedialogAllButton);

			Log.d("aaaaa", isAllFakeEnabled + " ");
			// The selected state of the all-button mirrors isAllFakeEnabled, and the drawable is
			// switched to match.
			if (isAllFakeEnabled) {
				fakeDialog.setSelected(true);
				fakeDialog.setImageResource(R.drawable.fake_dialog_unselect_all);
			} else {
				fakeDialog.setSelected(false);
				fakeDialog.setImageResource(R.drawable.fake_dialog_select_all);
			}
		}
	};

}
