/*
 * Lets the user finish a Wi-Fi location profile by choosing Group Lock or Group Unlock, at most
 * one app group and extra apps, and then saving it. Every database row is keyed by `timestamp`,
 * which comes from the launching intent or is generated here. `onCreate` reads the extras and
 * `initialize` loads what is already stored for that key. `initialize` also starts
 * `ChooseFakeDialogTask`, which lists the profile's and group's apps with their fake-dialog flags.
 * The group chooser and the add-more dialog write to the database as soon as a choice is made and
 * then rerun that task. Save writes the profile row and returns `RESULT_OK`. Several public static
 * fields share state with the adapters and with `AddmoregroupandApplicationinProfile`.
 */
package quaridor.applockzilla;

import quaridor.applockzilla.adapters.ApplicationListAdapter;
import quaridor.applockzilla.adapters.ApplicationListAdapter.ApplicationListSelectionListener;
import quaridor.applockzilla.adapters.FakeDialogChooseInProfileAdapter;
import quaridor.applockzilla.adapters.FakeDialogChooseInProfileAdapter.ApplicationListSelectionListenerForFake;
import quaridor.applockzilla.adapters.LocationProfileAdapter;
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
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup.LayoutParams;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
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
import java.util.List;
import java.util.Random;

public class AddGroupAndAppLocationProfileActivity extends Activity {
	/**
	 * Filled once in onCreate from Build.VERSION.SDK_INT. It is compared with 16 to choose between
	 * setBackground and the older setBackgroundDrawable.
	 */
	int apiLevel;
	SharedPreferences sharedPrefSettings;
	/**
	 * Key that joins this profile's rows across tables. By default it is the current millisecond
	 * count followed by a number from 10000 to 99999. Any extras bundle replaces it with the
	 * "timestamp" extra.
	 */
	public String timestamp;
	String profilename;
	String selecteddays;
	TextView titleTextView,lockTextView;
	TextView choosegrouptitleTextView,addmoreapptitleTextView,choosegroupDescriptionTextView,addmoreappDescriptionTextView,groupappcounttextView1,MorechoosenappcounttextView1;
	Utils utls=new Utils();
	/**
	 * Rows of the add-more dialog. LoadApplicationTask builds it on the background thread and
	 * sorts it in onPostExecute, and updateTitleSelectionButton scans it on each toggle.
	 */
	ArrayList<MyApplicationInfo> items= null;	
	/**
	 * Copy of items taken right after sorting, so later changes to the order of items do not reach
	 * it.
	 */
	ArrayList<MyApplicationInfo> AllItems= null;	
	ListView listapplicationListView;
	ProgressDialog loading = null;
	ApplicationListAdapter applicationListAdapter = null;
	private SimpleSectionAdapter<MyApplicationInfo> sectionAdapter = null;
	Dialog addmoreApplicationinLocktableDialog=null;
	ListView fakeDialogChooseListview;
	/**
	 * Rows of the on-screen fake-dialog list. Each finished ChooseFakeDialogTask replaces it, and
	 * appListSelectionListner reads it.
	 */
	ArrayList<MyApplicationInfo> fakeitems = null;
	/**
	 * Summary text from HowmanyApplicationAdded for this timestamp. Save treats an empty value as
	 * "no extra apps chosen".
	 */
	String appdescription;
	RelativeLayout choosegrouprtRelativeLayout,addmoreapplicationRelativeLayout;
	Button SaveButton;
	/**
	 * After initialize this holds "Group Lock" or "Group Unlock". The toggle switches between
	 * those two values.
	 */
	String ProtectionMode = "";
	String wifiHotspotLocation = "";
	Button choosegroupsbutton1,addmoreapplicationsbutton1;
	/**
	 * Stays empty until a group is resolved, either by the chooser or by LoadApplicationTask from
	 * Groupname. Save links a group to the profile only when this is non-empty.
	 */
	String selectedGroupID = "";
	/**
	 * Name of the chosen group. It is read from the database when editing, set by the chooser and
	 * cleared again when the app limit blocks the choice.
	 */
	String Groupname="";
	FakeDialogChooseInProfileAdapter fakeChooseListAdapter = null;
	private SectionAdapterForFakeDialogSelection<MyApplicationInfo> fakeSelectionSectionAdapter = null;
	/**
	 * Fake-dialog string for the profile's group. ChooseFakeDialogTask loads it from the database
	 * and Save writes it back. It is public static, so other classes can reach it.
	 */
	public static String fakeDialogEnabledString = "";
	/**
	 * Package string of the profile's group, keeping only the part before "-----".
	 * ChooseFakeDialogTask sets it.
	 */
	public static String groupTablePackageNameFilter = "";
	/**
	 * True when every row of the latest non-empty fake list has its fake dialog flag on. When the
	 * list is empty it keeps its last value.
	 */
	public static boolean isAllFakeEnabled = true;
	Button backButton;
	/**
	 * Last key code that onKeyDown received. It is never reset, and onStop uses it to tell a Back
	 * press from other ways of leaving.
	 */
	int keyCode = 0;
	/**
	 * Set true just before Save or the back button calls finish, and reset in onStart. Only when
	 * it is false does onStop take the "left unexpectedly" path.
	 */
	boolean isNavigated = false;
	/**
	 * Request code that onActivityResult matches against.
	 */
	final int START_ACTIVITY_FOR_RESULT = 112;
	/**
	 * True between onStart and onPause, so other code can tell that this screen is in front.
	 */
	public static boolean addMoreAppInLocationProfileInFront = false;
	Button groupCheckBox;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Android requires window features to be requested before setContentView.
		requestWindowFeature(Window.FEATURE_NO_TITLE);		
		setContentView(R.layout.activity_add_new_location_profile);		
		apiLevel = Build.VERSION.SDK_INT;
		sharedPrefSettings = getSharedPreferences(Constants.SHARED_PREF_SETTINGS,0);	
		timestamp = System.currentTimeMillis() + String.valueOf(randInt(10000, 99999));			
		Bundle extras = getIntent().getExtras();
		// When any extras are present, every field is taken from them. A missing key yields null
		// and replaces the default, including the generated timestamp.
		if(extras != null){
			timestamp = extras.getString("timestamp");
			ProtectionMode = extras.getString("protectionmode");
			wifiHotspotLocation = extras.getString("wifiSSID");
			profilename = extras.getString("profilename");
			selecteddays = extras.getString("selecteddays");
		}
		// Runs after the extras are read, because initialize uses profilename, ProtectionMode and
		// timestamp.
		initialize();
	}
   /**
    * Returns a value in the inclusive range min..max. nextInt(bound) gives 0..bound-1, so for
    * 10000 and 99999 the bound is 90000 and the result is 10000 to 99999.
    */
   public int randInt(int min, int max) {
		Random rand = new Random();
		int randomNum = rand.nextInt((max - min) + 1) + min;
		return randomNum;
   }
	
	@Override
	protected void onPause() {
		super.onPause();
		// The progress dialog belongs to this activity's window, so it is closed before the
		// activity leaves the foreground.
		if (loading != null && loading.isShowing()) {
			loading.dismiss();
		}
		addMoreAppInLocationProfileInFront = false;
		System.gc();
	}
	
	/**
	 * Binds views and applies fonts, then sets the mode toggle. It shows the group and app
	 * summaries stored for timestamp, starts the fake-dialog list task and installs the click
	 * handlers for the group row, the add-more row, Save and Back.
	 */
	private void initialize(){
		titleTextView =(TextView) findViewById(R.id.titleTextView);	
		lockTextView =(TextView) findViewById(R.id.lockTextView);	
		titleTextView.setText(profilename);
		Utils.setFontStyleWhitneySemiBold(getContext(), titleTextView, -1);
		Utils.setFontStyleWhitneySemiBold(getContext(), lockTextView, -1);
		choosegrouprtRelativeLayout=(RelativeLayout) findViewById(R.id.choosegroupLayout);
		addmoreapplicationRelativeLayout=(RelativeLayout) findViewById(R.id.addmoreapplicationLayout);
		choosegrouptitleTextView=(TextView)findViewById(R.id.choosegroupTitleTextView);
		addmoreapptitleTextView=(TextView)findViewById(R.id.addmoreappTitleTextView);
		Utils.setFontStyleWhitneyMedium(getContext(), choosegrouptitleTextView, -1);
		Utils.setFontStyleWhitneyMedium(getContext(), addmoreapptitleTextView, -1);
		choosegroupDescriptionTextView=(TextView)findViewById(R.id.choosegroupDescriptionTextView);
		addmoreappDescriptionTextView=(TextView)findViewById(R.id.addmoreappDescriptionTextView);
		groupappcounttextView1=(TextView)findViewById(R.id.groupappcounttextView1);
		MorechoosenappcounttextView1=(TextView)findViewById(R.id.chooseappcounttextView1);
		Utils.setFontStyleWhitneyMedium(getContext(), choosegroupDescriptionTextView, -1);
		Utils.setFontStyleWhitneyMedium(getContext(), addmoreappDescriptionTextView, -1);
		Utils.setFontStyleWhitneyMedium(getContext(), groupappcounttextView1, -1);
		Utils.setFontStyleWhitneyMedium(getContext(), MorechoosenappcounttextView1, -1);
        choosegroupsbutton1=(Button)findViewById(R.id.choosegroupsbutton1);
        addmoreapplicationsbutton1=(Button)findViewById(R.id.addmoreapplicationsbutton1);
        groupCheckBox = (Button)findViewById(R.id.groupCheckboxButton);
        // Any value other than the two group modes, including an empty one, is turned into "Group
        // Lock" with the toggle on.
        if(ProtectionMode.equalsIgnoreCase("Group Lock")){
        	setGroupCheckboxView(true);
        }else if(ProtectionMode.equalsIgnoreCase("Group Unlock")){
        	setGroupCheckboxView(false);
        }else{
        	setGroupCheckboxView(true);
        	ProtectionMode = "Group Lock";
        }
        // The button's selected state, set by setGroupCheckboxView, is the current mode. A click
        // flips it and keeps ProtectionMode in step.
        groupCheckBox.setOnClickListener(new OnClickListener(){
			@Override
			public void onClick(View v) {
				if(!v.isSelected()){
					setGroupCheckboxView(true);
					ProtectionMode = "Group Lock";
				}else{
					setGroupCheckboxView(false);
					ProtectionMode = "Group Unlock";
				}
			}});
		DatabaseHelper dbh1 = new DatabaseHelper(getContext());
        DatabaseHelper.initializeInstance(getContext(),dbh1);
		// An empty id means no group is stored for this profile, so the group row keeps its layout
		// text.
		String groupid=dbh1.getGroupIDForEditProfile(timestamp);
		if(!TextUtils.isEmpty(groupid)){
			Groupname=dbh1.getGroupNameForEditProfile(groupid);
			int count=dbh1.getappcountfromgroupapplicationtable(groupid);
			choosegroupDescriptionTextView.setText(Groupname);
			groupappcounttextView1.setText(" ("+count+")");
		}
		// A summary containing "#-#" is split in two. For "x#-#y", "x" goes to the description and
		// "y" to the count view. Any other non-empty text is shown whole, and an empty result
		// shows "No applications".
		appdescription=dbh1.HowmanyApplicationAdded(timestamp);
		if(appdescription.contains("#-#")){
			String[] apppart=appdescription.split("#-#");	
			addmoreappDescriptionTextView.setText(apppart[0]);	
			this.MorechoosenappcounttextView1.setText(apppart[1]);
		}
		else if (!TextUtils.isEmpty(appdescription)) {	
			addmoreappDescriptionTextView.setText(appdescription);	
			this.MorechoosenappcounttextView1.setText("");
		} else {
			addmoreappDescriptionTextView.setText("No applications");
			MorechoosenappcounttextView1.setText("");
		}
		// Builds the fake-dialog list from what is already stored for this timestamp.
		new ChooseFakeDialogTask().execute();
		if(ProtectionMode.equalsIgnoreCase("Protection ON") || ProtectionMode.equalsIgnoreCase("Protection OFF")){
			choosegrouptitleTextView.setTextColor(Color.parseColor("#dddfe3"));
			addmoreapptitleTextView.setTextColor(Color.parseColor("#dddfe3"));
			addmoreappDescriptionTextView.setTextColor(Color.parseColor("#ced3d8"));
			choosegroupDescriptionTextView.setTextColor(Color.parseColor("#ced3d8"));
			groupappcounttextView1.setTextColor(Color.parseColor("#ced3d8"));
			choosegrouprtRelativeLayout.setClickable(false);
			addmoreapplicationRelativeLayout.setClickable(false);
			choosegroupsbutton1.setVisibility(View.GONE);
			addmoreapplicationsbutton1.setVisibility(View.GONE);
		}
		// The Save action is bound to the view whose id is NextButton.
		SaveButton =(Button) findViewById(R.id.NextButton);
		backButton = (Button)findViewById(R.id.backbutton);
		Utils.setFontStyleWhitneySemiBold(getContext(), SaveButton, -1);
		Utils.setFontStyleWhitneySemiBold(getContext(), backButton, -1);
		// Reads the group list from the database on each click. With no groups it shows a toast,
		// otherwise it opens the chooser.
		choosegrouprtRelativeLayout.setOnClickListener(new OnClickListener(){
			public void onClick(View v){
				DatabaseHelper dbh=new DatabaseHelper(getContext());
				DatabaseHelper.initializeInstance(getContext(),dbh);
				ArrayList<String> grouparray=dbh.getAllDistinctGroup();
				if(grouparray.size()>0){
					if(!ProtectionMode.equalsIgnoreCase("Protection ON") && !ProtectionMode.equalsIgnoreCase("Protection OFF")){
						showgroupchooserDialog();
					}
				}
				else {
					Toast.makeText(getContext(), "Sorry, you have not created any group ", Toast.LENGTH_LONG).show();
				}
			}});
		addmoreapplicationRelativeLayout.setOnClickListener(new OnClickListener() {		
			@Override
			public void onClick(View v) {
				if(!ProtectionMode.equalsIgnoreCase("Protection ON") && !ProtectionMode.equalsIgnoreCase("Protection OFF")){
					addmoreapplicationDialog();
				}
			}
		});
		// Checks the mode and the selection, then writes the profile, returns RESULT_OK with
		// TYPE_OK and turns on Wi-Fi location checking for the chosen days and SSID.
		SaveButton.setOnClickListener(new OnClickListener(){
			@Override
			public void onClick(View v){
				if(!TextUtils.isEmpty(ProtectionMode)){
					boolean validation = true;
					// In a group mode, saving needs a chosen group or at least one extra app. Both
					// empty gives the select_group_or_app2 toast.
					if(ProtectionMode.equalsIgnoreCase("Group Lock") || ProtectionMode.equalsIgnoreCase("Group Unlock")){
						if(TextUtils.isEmpty(appdescription)  && TextUtils.isEmpty(Groupname)){
							validation = false;
						}
					}
					if(validation){
						DatabaseHelper dbh = new DatabaseHelper(getContext());
			            DatabaseHelper.initializeInstance(getContext(), dbh);    
			            // An empty editProfileName means a new profile. Otherwise the old row for
			            // this timestamp is deleted before the insert, so an edit replaces the row
			            // instead of adding a second one.
			            if(TextUtils.isEmpty(LocationProfileAdapter.editProfileName)){						
				            	dbh.insertIntoLocationProfileTable(timestamp,profilename,wifiHotspotLocation,ProtectionMode,"1",selecteddays);
				            	
							if(!selectedGroupID.isEmpty()){
								// Runs before the group link is inserted. The chooser calls these
								// two in the same order.
								dbh.checkGroupIsAlreadyInProfileLockedTable(timestamp);
								DatabaseManager.insertInCreatenewProfileTable(getContext(),null,timestamp,"1",selectedGroupID);
							}							
							DatabaseManager.updateFakeDialogStringForGroupInProfileTable(getContext(), fakeDialogEnabledString, timestamp);
				            Toast.makeText(getContext(), "Profile set Successfully", Toast.LENGTH_LONG).show();
						}
						else {
							DatabaseManager.deleteOldCreatedProfilefromLocationProfiletable(getContext(), timestamp);
							dbh.insertIntoLocationProfileTable(timestamp,profilename,wifiHotspotLocation,ProtectionMode,"1",selecteddays);							
							if(!selectedGroupID.isEmpty()){
								dbh.checkGroupIsAlreadyInProfileLockedTable(timestamp);
								DatabaseManager.insertInCreatenewProfileTable(getContext(),null,timestamp,"1",selectedGroupID);
							}						
			            }
						// Runs for both the new and the edit path, so the edit path also stores
						// the current fake-dialog string.
						DatabaseManager.updateFakeDialogStringForGroupInProfileTable(getContext(), fakeDialogEnabledString, timestamp);
						// Marks this as a deliberate exit, so onStop neither sets the lock-screen
						// flag nor overrides the result.
						isNavigated = true;
						FragmentContainerActivity.isWifiActiviyShow=true;
						Intent intent = new Intent();
						intent.putExtra("TYPE", "TYPE_OK");
						setResult(Activity.RESULT_OK, intent);
						// finish only schedules the close, so the call that follows still runs,
						// using getApplicationContext rather than the finishing activity.
						finish();
						utls.enableWifiLocationProfile(getApplicationContext(), selecteddays, wifiHotspotLocation);
					}
					else {
						Toast.makeText(getContext(), getString(R.string.select_group_or_app2), Toast.LENGTH_LONG).show();
					}
				}
				else{
					Toast.makeText(getContext(), getString(R.string.select_op_mode), Toast.LENGTH_LONG).show();
				}
			}
		});
		// Sets no result, so the caller gets the default cancelled result unless onStop sets one.
		backButton.setOnClickListener(new OnClickListener(){
			@Override
			public void onClick(View v){				
				isNavigated = true;
				finish();
			}
		});
	}
	
	/**
	 * Shows the on or off drawable and stores the same value in the button's selected state. The
	 * toggle's click handler reads that state.
	 */
	private void setGroupCheckboxView(boolean enableValue){
		Drawable checkboxImage;
		if(enableValue){
			checkboxImage = getResources().getDrawable(R.drawable.on_button);
			if(apiLevel >=16){
				groupCheckBox.setBackground(checkboxImage);
			}else{
				groupCheckBox.setBackgroundDrawable(checkboxImage);
			}
			groupCheckBox.setSelected(true);			
		}else{
			checkboxImage = getResources().getDrawable(R.drawable.off_button);
			if(apiLevel >=16){
				groupCheckBox.setBackground(checkboxImage);
			}else{
				groupCheckBox.setBackgroundDrawable(checkboxImage);
			}
			groupCheckBox.setSelected(false);	
		}
	}
        
    /**
     * Lists every group as "name (count)". A tap checks the app limit, then links the group to
     * this profile at once, updates the group row and rebuilds the fake-dialog list.
     */
    public void showgroupchooserDialog() {
        DatabaseHelper dbh = new DatabaseHelper(getContext());
        DatabaseHelper.initializeInstance(getContext(),dbh); 
        final List<String> grouparray = dbh.getAllDistinctGroup();
        final Dialog OperationselectDialog=new Dialog(getContext());
        OperationselectDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        OperationselectDialog.setContentView(R.layout.dialog_operationmode_selection);
        Window window=OperationselectDialog.getWindow();
        final TextView titleTextView=(TextView)window.findViewById(R.id.titleTextView);
		titleTextView.setText("Select Group");
    	Utils.setFontStyleWhitneySemiBold(getContext(), titleTextView, -1);
    	// Labels are built in grouparray order, so a list position indexes grouparray directly to
    	// get the bare name.
    	List<String> groupCountArray = new ArrayList<String>();
    	for (String string : grouparray) {
			int count = dbh.getAllDistinctGroupwithApplicationcount(string);
			groupCountArray.add(string+" ("+count+")");
		}
        ListView operatinlist=(ListView)window.findViewById(R.id.listView1);
        View view=window.findViewById(R.id.view);
        LinearLayout linearLayout=(LinearLayout)window.findViewById(R.id.linearLayout);
        // The dialog layout is shared with the operation-mode picker, and its extra view and
        // linear layout are hidden here.
        view.setVisibility(View.GONE);
        linearLayout.setVisibility(View.GONE);
        final ArrayAdapter<String> adapter =
                new ArrayAdapter<String>(this, 
                        android.R.layout.simple_list_item_1,android.R.id.text1,groupCountArray);
        operatinlist.setAdapter(adapter);
        operatinlist.setOnItemClickListener(new OnItemClickListener(){
			@Override
			public void onItemClick(AdapterView<?> parent, View view,int position, long id) {
				Groupname=grouparray.get(position);
				DatabaseHelper dbh=new DatabaseHelper(getContext());
				DatabaseHelper.initializeInstance(getContext(),dbh); 
				int count = dbh.getAllDistinctGroupwithApplicationcount(Groupname);
				// The running count stored in preferences under APPCOUNT_FOR_PRO is added to the
				// group's size. For example, a group of 4 with 3 stored gives total 7, which is
				// compared with Constants.FREE_APPS.
				int appCount = sharedPrefSettings.getInt(Constants.APPCOUNT_FOR_PRO, 0);
				int total = count + appCount;
				Log.d("ADF", appCount + " ");
				// When total is above the free limit and the user is a limited-app user, a free
				// user gets a toast, Groupname is cleared and the dialog stays open. A paid user
				// goes through the same steps as the else branch.
				if(total> Constants.FREE_APPS && Utils.checkUserIsLimitedApp(getContext())){
					if (!Utils.checkUserIsFreeOrPaid(getContext())) {
						Toast.makeText(getContext(),
								"You can lock maximum "+Constants.FREE_APPS+" Apps in current user mode",
								Toast.LENGTH_LONG).show();
						Groupname = "";
					}else {
						// The grown total is written back. Each accepted choice adds the group's
						// size to the stored count.
						sharedPrefSettings.edit().putInt(Constants.APPCOUNT_FOR_PRO, total).commit();
						choosegroupDescriptionTextView.setText(Groupname);
						groupappcounttextView1.setText(" ("+count+")");
						dbh.checkGroupIsAlreadyInProfileLockedTable(timestamp);
						selectedGroupID = dbh.getGroupIDfronGroupName(Groupname);
						// The group link is written now, before Save. Save writes it again when
						// selectedGroupID is non-empty.
						DatabaseManager.insertInCreatenewProfileTable(getContext(),null,timestamp,"1",selectedGroupID);
						OperationselectDialog.dismiss();
						
						// Rebuilds the fake list so the newly linked group's apps appear.
						new ChooseFakeDialogTask().execute();
					}
				}else {
				sharedPrefSettings.edit().putInt(Constants.APPCOUNT_FOR_PRO, total).commit();
				choosegroupDescriptionTextView.setText(Groupname);
				groupappcounttextView1.setText(" ("+count+")");
				dbh.checkGroupIsAlreadyInProfileLockedTable(timestamp);
				selectedGroupID = dbh.getGroupIDfronGroupName(Groupname);
				DatabaseManager.insertInCreatenewProfileTable(getContext(),null,timestamp,"1",selectedGroupID);
				OperationselectDialog.dismiss();
				
				new ChooseFakeDialogTask().execute();
				}
				
			}		
        });
        
       OperationselectDialog.show();
	}
    
    /**
     * Opens the dialog for choosing single apps for this profile. It first publishes this
     * profile's timestamp through the static fields of AddmoregroupandApplicationinProfile, which
     * onStop clears again.
     */
    private void addmoreapplicationDialog() {
		addmoreApplicationinLocktableDialog=new Dialog(getContext());
		addmoreApplicationinLocktableDialog.requestWindowFeature(Window.FEATURE_NO_TITLE); 
		addmoreApplicationinLocktableDialog.setContentView(R.layout.dialog_add_more_application_in_profile);
		Window window=addmoreApplicationinLocktableDialog.getWindow(); 
		window.setLayout(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
		AddmoregroupandApplicationinProfile.addmoreapplicationinprofiletable=true;
		AddmoregroupandApplicationinProfile.timestamp=timestamp;		
		TextView titleTextView=(TextView)window. findViewById(R.id.titleTextView); 
		Utils.setFontStyleWhitneySemiBold(getContext(), titleTextView, -1);
        listapplicationListView=(ListView)window.findViewById(R.id.applicationListView);   
        Button DoneButton=(Button)window.findViewById(R.id.buttondone);
		Utils.setFontStyleWhitneySemiBold(getContext(), DoneButton, -1);
        // The dialog is shown only in LoadApplicationTask.onPostExecute, after the list has been
        // built.
        new LoadApplicationTask().execute();		
		DoneButton.setOnClickListener(new OnClickListener(){
			@Override
			public void onClick(View v) {				
				addmoreApplicationinLocktableDialog.dismiss();
				DatabaseHelper dbh = new DatabaseHelper(getContext());
				DatabaseHelper.initializeInstance(getContext(),dbh);  
	            // The adapters may have changed the profile's app table, so the summary is read
	            // again and parsed the same way as in initialize. The fake list is then rebuilt.
	            appdescription=dbh.HowmanyApplicationAdded(timestamp);	
				if(appdescription.contains("#-#")){
					String[] apppart=appdescription.split("#-#");	
					addmoreappDescriptionTextView.setText(apppart[0]);	
					MorechoosenappcounttextView1.setText(apppart[1]);
				}
				else if (!TextUtils.isEmpty(appdescription)) {	
					addmoreappDescriptionTextView.setText(appdescription);	
					MorechoosenappcounttextView1.setText("");
				} else {
					addmoreappDescriptionTextView.setText("No applications");
					MorechoosenappcounttextView1.setText("");
				}
				new ChooseFakeDialogTask().execute();
			}
		});
	}
    
    
	/**
	 * Lists the apps in this profile or in its group that can get a fake dialog. Only launcher
	 * entries are kept, minus home-screen apps and this app, plus the package installer and system
	 * UI when they are named. Each row is marked included.
	 */
	private class ChooseFakeDialogTask extends AsyncTask<Integer, Integer, Integer> {
		private ArrayList<MyApplicationInfo> builtItems;
		@Override
		protected void onPreExecute() {
	 		super.onPreExecute();
	    }
		@Override
		protected Integer doInBackground(Integer... params) {
			PackageManager manager = getPackageManager();
			// A fresh list is built off the UI thread. onPostExecute then stores it in the field.
			ArrayList<MyApplicationInfo> fakeitems = null;
			fakeitems=new ArrayList<MyApplicationInfo>();
	 	    Intent mainIntent = new Intent(Intent.ACTION_MAIN, null);
	 	    mainIntent.addCategory(Intent.CATEGORY_LAUNCHER);
	 	    List<ResolveInfo> installedApplicationsList = getPackageManager().queryIntentActivities(mainIntent, 0);	 	    
	 	    int installedApplicationsCount = installedApplicationsList.size();
	 	    ArrayList<String> launcherActivityArray = getLauncherActivities();
	 	    
	 	    DatabaseHelper dbh = new DatabaseHelper(getContext());
	        DatabaseHelper.initializeInstance(getContext(),dbh);
	        // These database strings are matched below as "#"-terminated package lists for the
	        // profile's own apps, the profile's fake-dialog apps and the group's apps.
	        String profiletablepackagename = dbh.getallpackagenamefromprofilelockedapplicationtable(timestamp);
	        String profiletablepackagenamewithfakedialog = dbh.getallpackagenamewithfakedialogfromprofilelockedapplicationtable(timestamp);
	        String grouptablepackagename = dbh.getallpackagenamefromgrouplockedapplicationtable(timestamp);
	        if (!TextUtils.isEmpty(grouptablepackagename)) {
				try {
					// The group string may hold a second part after "-----". Only the first part
					// is used for matching.
					String[]arraypart=grouptablepackagename.split("-----");
					if(arraypart.length==1){
						grouptablepackagename=arraypart[0];
					}
					else {
						grouptablepackagename=arraypart[0];
						String packComplete=arraypart[1];
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
	        groupTablePackageNameFilter = grouptablepackagename;
	        fakeDialogEnabledString = dbh.getAllGroupFakeDialogStringForProfile(timestamp);
	        String grouptablepackagenamewithfakedialog = fakeDialogEnabledString;
	        // Membership is tested on the concatenated package strings, so an installed package
	        // is listed when its name is a whole "#"-terminated entry of the profile or group
	        // string.
	        String checkString = profiletablepackagename+grouptablepackagename;
	        String checkStringForFakeDialog  = profiletablepackagenamewithfakedialog+grouptablepackagenamewithfakedialog;
	 	    for (int i = 0; i < installedApplicationsCount; i++) {
	 	    	ResolveInfo info = installedApplicationsList.get(i);
	 	    	Drawable  image = info.loadIcon(getPackageManager());
	 	        boolean included = true;
	 	        boolean fakedialog = false;
	 		    String packageName = info.activityInfo.packageName;
	 		    // For example, with checkString "a.b#c.d#" the test looks for "#c.d#" in
	 		    // "#a.b#c.d#" and finds it, while a package "c" would not match.
	 		    if(("#" + checkString).contains("#" + packageName + "#")){
	 		    	String Lable = info.activityInfo.loadLabel(getPackageManager()).toString();
	                 // Home-screen packages and this app's own package are left out even when they
	                 // are stored in the profile.
	                 if((launcherActivityArray == null || !launcherActivityArray.contains(packageName)) && !packageName.equalsIgnoreCase(getPackageName())){ 		 
	                	 if(("#" + checkStringForFakeDialog).contains("#" + packageName + "#")){
	                		 fakedialog = true;
	                	 }
	                	 // Shown when the package lookup below fails.
	                	 String versionName = "1.0.0";
	                	 try {
	     					PackageInfo packageInfo = manager.getPackageInfo (packageName, 0);	
	     					versionName = packageInfo.versionName;						
	                	 }catch (NameNotFoundException e) {  e.printStackTrace();   }				
	 		    		fakeitems.add(new MyApplicationInfo(Lable, info.activityInfo.name, packageName, versionName, image, included, checkImportance(packageName), fakedialog));
	                 }
 		    	} 
	 	    }
	 	    
	 	   // The launcher query does not return these two system packages, so each is checked on
	 	   // its own. This check is a plain substring test, not the "#"-delimited one, and the row
	 	   // is always marked important.
	 	   if(checkString.contains("com.android.packageinstaller")){
	 		  boolean included = true;
	 	      boolean fakedialog = false;
	 	      String versionName = "1.0.0";
	 	     try {
	 			  PackageInfo packageInfo = manager.getPackageInfo ("com.android.packageinstaller", 0);	
	 			  versionName = packageInfo.versionName;						
	         }catch (NameNotFoundException e) {  e.printStackTrace();   }
	 	      try {
				ApplicationInfo info = getPackageManager().getApplicationInfo("com.android.packageinstaller", 0);
				if(checkStringForFakeDialog.contains("com.android.packageinstaller")){
           		 	fakedialog = true;
           	 	}
				String Lable = info.loadLabel(getPackageManager()).toString();
				fakeitems.add(new MyApplicationInfo(Lable, info.name, info.packageName, versionName, info.loadIcon(getPackageManager()), included, true, fakedialog));
			}catch (NameNotFoundException e1) {   e1.printStackTrace(); }
		   }
	       
	       
	      if(checkString.contains("com.android.systemui")){
	    	boolean included = true;
	    	boolean fakedialog = false;
			String versionName = "1.0.0";
		    try {
				PackageInfo packageInfo = manager.getPackageInfo ("com.android.systemui", 0);	
				versionName = packageInfo.versionName;						
	        }catch (NameNotFoundException e) {  e.printStackTrace();   }
			try {
			 	ApplicationInfo info = getPackageManager().getApplicationInfo("com.android.systemui", 0);
			 	if(checkStringForFakeDialog.contains("com.android.systemui")){
	       		 	fakedialog = true;
	       	 	}
	            String Lable = info.loadLabel(getPackageManager()).toString();
	            fakeitems.add(new MyApplicationInfo(Lable, info.name, info.packageName, versionName, info.loadIcon(getPackageManager()), included, true, fakedialog));
			}catch (NameNotFoundException e1) {   e1.printStackTrace(); }

		  }
	 	  // Only the field is set here. The shared fakeitems is replaced on the UI thread in
	 	  // onPostExecute.
	 	  builtItems = fakeitems;
	 	  return null;
	 	}
		/**
		 * These three packages count as important, which places them under the RECOMMENDED header.
		 */
		private boolean checkImportance(String packageName) {
			return "com.android.vending".equals(packageName)
					|| "com.android.settings".equals(packageName)
					|| "com.android.mms".equals(packageName);
		}
		@Override
	    protected void onPostExecute(Integer result) {
			super.onPostExecute(result);
			fakeDialogChooseListview = (ListView)findViewById(R.id.choosenAppListview);
			fakeitems = builtItems;
			if (fakeitems.size() > 0) {
				fakeDialogChooseListview.setVisibility(View.VISIBLE);
				fakeChooseListAdapter = new FakeDialogChooseInProfileAdapter(getContext(), fakeitems, timestamp);
				// Starts true and turns false at the first row without the fake flag.
				isAllFakeEnabled = true;
				for (MyApplicationInfo app : fakeitems) {
					if(!app.isFakeDialog()){
						isAllFakeEnabled = false;
						break;
					}
				}
				fakeChooseListAdapter.setApplicationListSelectionListener(appListSelectionListner);
				fakeSelectionSectionAdapter = new SectionAdapterForFakeDialogSelection<MyApplicationInfo>(getContext(), fakeChooseListAdapter,
						R.layout.sd_layout_sectioned, R.id.title, new ListSectionizer(), timestamp);
				fakeDialogChooseListview.setAdapter(fakeSelectionSectionAdapter);
		    }
			else {
				fakeDialogChooseListview.setVisibility(View.GONE);
			}
	    }
	}
	
	
	/**
	 * Returns "" unless the Wi-Fi network reports as connected and WifiInfo gives a non-empty
	 * SSID. Otherwise it returns the SSID string exactly as WifiInfo gives it.
	 */
	public static String getCurrentSsid(Context context) {
        String ssid = "";
        ConnectivityManager connManager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo networkInfo = connManager.getNetworkInfo(ConnectivityManager.TYPE_WIFI);
        if (networkInfo.isConnected()) {
            WifiManager wifiManager = (WifiManager) context.getSystemService(Context.WIFI_SERVICE);
            WifiInfo connectionInfo = wifiManager.getConnectionInfo();
            if (connectionInfo != null && !connectionInfo.getSSID().toString().equalsIgnoreCase("")) {
                ssid = connectionInfo.getSSID();
            }
        }
        return ssid;
    }
	
	/**
	 * ApplicationListAdapter calls this on each row toggle in the add-more dialog, which refreshes
	 * the section header buttons.
	 */
	ApplicationListSelectionListener applicationListSelectionListner = new ApplicationListSelectionListener() {
		@Override
		public void onToggleApplicationState(MyApplicationInfo application, boolean included) {
			updateTitleSelectionButton(included);
		}
	};
	/**
	 * Builds the add-more dialog's rows from all launcher apps, minus home-screen apps, this app
	 * and apps already in the chosen group. Rows are marked included, and marked fake dialog, when
	 * the profile's stored strings name them.
	 */
	private class LoadApplicationTask extends AsyncTask<Integer, Integer, Integer> {
		@Override
		protected void onPreExecute() {
	 		super.onPreExecute();
	 		// A failure to show the progress dialog is ignored, and loading then keeps its earlier
	 		// value.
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
	 	    List<ResolveInfo> installedApplicationsList = getPackageManager().queryIntentActivities(mainIntent, 0);	
	 	    String alllockedApplicationforspecificIDString = "";
	 	    DatabaseHelper dbh = new DatabaseHelper(getContext());
	        DatabaseHelper.initializeInstance(getContext(),dbh); 
	 	    // With a group chosen, selectedGroupID is also resolved here. That can make Save write
	 	    // the group link even when the chooser was not used in this session.
	 	    if (Groupname != null && !TextUtils.isEmpty(Groupname)) {
	 	    	selectedGroupID = dbh.getGroupIDfronGroupName(Groupname);
				alllockedApplicationforspecificIDString = dbh.allLockedApplicationFromSpecificGroupNameString(selectedGroupID);
			}
	        String profiletablepackagename = dbh.getallpackagenamefromprofilelockedapplicationtable(timestamp);
	        String profiletablepackagenamewithfakedialog = dbh.getallpackagenamewithfakedialogfromprofilelockedapplicationtable(timestamp);
	        int installedApplicationsCount = installedApplicationsList.size();
	 	    ArrayList<String> launcherActivityArray = getLauncherActivities();
	 	    for (int i = 0; i < installedApplicationsCount; i++) {
	 	    	ResolveInfo info = installedApplicationsList.get(i);
	 	    	Drawable  image = info.loadIcon(getPackageManager());
	 	        boolean included = false, fakedialog = false;
	 		    String packageName = info.activityInfo.packageName; 
	 		    String Lable = info.activityInfo.loadLabel(getPackageManager()).toString();
                 // Group members are excluded by comparing the label, not the package name,
                 // against the "#"-delimited group string.
                 if((launcherActivityArray == null || !launcherActivityArray.contains(packageName)) && !packageName.equalsIgnoreCase(getContext().getPackageName()) && !("#" + alllockedApplicationforspecificIDString).contains("#" + Lable + "#")){
                	 // The fake-dialog flag is set only for apps that are included.
                	 if(("#" + profiletablepackagename).contains("#" + packageName + "#")){
                		 included = true;
                		 if(("#" + profiletablepackagenamewithfakedialog).contains("#" + packageName + "#")){
                			 fakedialog = true;
                		 }
                	 }
                	 
                	 String versionName = "1.0.0";
                	 try {
     					PackageInfo packageInfo = manager.getPackageInfo (packageName, 0);	
     					versionName = packageInfo.versionName;						
                	 }catch (NameNotFoundException e) {  e.printStackTrace();   }				
 		    		items.add(new MyApplicationInfo(Lable, info.activityInfo.name, packageName, versionName, image, included, checkImportance(packageName), fakedialog));
                 }			
	 	     }
	 	    
	 	   // The package installer is always offered, under the fixed label "Install/Uninstall".
	 	   // It is excluded by label, while its included and fake flags use plain substring tests
	 	   // on the package name.
	 	   boolean included = false, fakedialog = false;
	 	    String versionName="1.0.0";
			try {
			 		PackageInfo packageInfo = manager.getPackageInfo ("com.android.packageinstaller", 0);	
			 		versionName = packageInfo.versionName;						
	        }catch (NameNotFoundException e) {  e.printStackTrace();   }
			 ApplicationInfo info1 ;
				try {
					info1 = getPackageManager().getApplicationInfo("com.android.packageinstaller", 0);
				String Lable = info1.loadLabel(getPackageManager()).toString();
				if(!("#" + alllockedApplicationforspecificIDString).contains("#" + Lable + "#")){
					if(profiletablepackagename.contains(info1.packageName)){
                		 included = true;
                		 if(profiletablepackagenamewithfakedialog.contains(info1.packageName)){
                			 fakedialog = true;
                	 }
                	}
					items.add(new MyApplicationInfo("Install/Uninstall", info1.name, info1.packageName, versionName, info1.loadIcon(getPackageManager()), included, true, fakedialog));
				}
			}catch (NameNotFoundException e1) {   e1.printStackTrace(); }
			// System UI is offered only when Utils.isPackageExist reports it. Unlike the
			// installer, it is excluded by package name.
			String packageName ="com.android.systemui";
			 included = false;
			 fakedialog = false;
			 versionName="1.0.0";
			if(Utils.isPackageExist(getContext(),packageName)){
				try {
				 	info1 = getPackageManager().getApplicationInfo("com.android.systemui", 0);
		            String Label = info1.loadLabel(getPackageManager()).toString();
					if(!alllockedApplicationforspecificIDString.contains(info1.packageName)){
						if(profiletablepackagename.contains(info1.packageName)){
		               		 included = true;
		               		 if(profiletablepackagenamewithfakedialog.contains(info1.packageName)){
		               			 fakedialog = true;
		               	 }
		               	}
						items.add(new MyApplicationInfo(Label, info1.name, info1.packageName, versionName, info1.loadIcon(getPackageManager()), included, true, fakedialog));
					}
				}catch (NameNotFoundException e1) {   e1.printStackTrace(); }
			  }
	 	  return 0;
	 	}
		private boolean checkImportance(String packageName) {
			return "com.android.vending".equals(packageName)
					|| "com.android.settings".equals(packageName)
					|| "com.android.mms".equals(packageName);
		}
		@Override
	    protected void onPostExecute(Integer result) {
			super.onPostExecute(result);
			// The dialog opens before the adapter is set, and the rows appear once setAdapter runs
			// below.
			addmoreApplicationinLocktableDialog.show();	
			// Sorted in place, so the list adapter, the section adapter and
			// updateTitleSelectionButton all see the same order.
			Collections.sort(items);
			AllItems = new ArrayList<MyApplicationInfo>(items);
			applicationListAdapter = new ApplicationListAdapter(getContext(), items);
			applicationListAdapter.setApplicationListSelectionListener(applicationListSelectionListner);
			sectionAdapter = new SimpleSectionAdapter<MyApplicationInfo>(getContext(), applicationListAdapter,
					R.layout.sd_layout_sectioned, R.id.title, new ListSectionizer(), items, applicationListSelectionListner);
			listapplicationListView.setAdapter(sectionAdapter);
			// The progress dialog is closed 500 ms later. An exception there, such as loading
			// being null, is swallowed.
			Handler handler = new Handler();
		    handler.postDelayed(new Runnable() {
		           public void run() {
		               try {
							if (loading.isShowing()) {
								loading.dismiss();
							}
		               } catch (Exception e) {
		            	   
		               }
		           }
		    }, 500); 
	    }
	}
	
	/**
	 * Returns the packages that answer the HOME category, used to leave home-screen apps out of
	 * the lists. It returns null instead of an empty list when there are none, so callers check
	 * for null.
	 */
	private ArrayList<String> getLauncherActivities(){
		PackageManager pm = getPackageManager(); 
        Intent i = new Intent(Intent.ACTION_MAIN);
        i.addCategory(Intent.CATEGORY_HOME);
        List<ResolveInfo> lst = pm.queryIntentActivities(i, 0);
        if(lst != null){
        	ArrayList<String> list = new ArrayList<String>();
        	for (ResolveInfo resolveInfo : lst) {
				list.add(resolveInfo.activityInfo.packageName);
			}
        	if(list.size() > 0)
        		return list; 
        }
        return null;
	}
	
	/**
	 * Works out four flags from items. recommAllLock means every important row is included, and
	 * recommAllFake means every important row is also fake. The two general flags are the same for
	 * the other rows. A section with no rows leaves its flags true. The flags go into
	 * togleButtonData, then the header rows that are on screen are redrawn.
	 */
	public void updateTitleSelectionButton(boolean include) {
		boolean recommAllLock = true, recommAllFake = true, genAllFake = true, genAllLock = true;

		// check recommended all
		for (MyApplicationInfo app : items) {
			if (app.isImportant()) {
				if (!app.isIncluded()) {
					recommAllLock = false;
					recommAllFake = false;
					break;
				}
			}
		}

		for (MyApplicationInfo app : items) {
			if (app.isImportant()) {
				if (!app.isFakeDialog()) {
					recommAllFake = false;
					break;
				}
			}
		}

		// check general all
		for (MyApplicationInfo app : items) {
			if (!app.isImportant() && !app.isIncluded()) {
				genAllLock = false;
				genAllFake = false;
				break;
			}
		}

		for (MyApplicationInfo app : items) {
			if (!app.isImportant() && !app.isFakeDialog()) {
				genAllFake = false;
				break;
			}
		}
		
		AddmoregroupandApplicationinProfile.togleButtonData.put("recommAllFake", recommAllFake);
		AddmoregroupandApplicationinProfile.togleButtonData.put("recommAllLock", recommAllLock);
		AddmoregroupandApplicationinProfile.togleButtonData.put("genAllFake", genAllFake);
		AddmoregroupandApplicationinProfile.togleButtonData.put("genAllLock", genAllLock);

		// The row index of each section header comes from titlePositionArray, keyed by the titles
		// ListSectionizer returns.
		int wantedPosition = SimpleSectionAdapter.titlePositionArray.get("RECOMMENDED");
		int firstPosition = listapplicationListView.getFirstVisiblePosition() - listapplicationListView.getHeaderViewsCount(); // This is the same as child #0
		int wantedChild = wantedPosition - firstPosition;
		// Say, first visible position is 8, you want position 10, wantedChild will now be 2
		// So that means your view is child #2 in the ViewGroup:
		if (wantedChild < 0 || wantedChild >= listapplicationListView.getChildCount())
		{
		    Debugger.logE("Unable to get view for desired position, because it's not being displayed on screen.");
		}
		else {
			
		
			View recomView = listapplicationListView.getChildAt(wantedChild);
			ImageButton fakeRecom = (ImageButton) recomView.findViewById(R.id.fakedialogAllButton);
			ImageButton lockRecom = (ImageButton) recomView.findViewById(R.id.lockunlockAllButton);
			ImageButton checkBoxRecom = (ImageButton) recomView.findViewById(R.id.checkAllAppButton);
				Drawable drawImageFake, drawImageLock;
				// A selected state is paired with the drawable named fake_dialog_unselected, and
				// the same pairing holds for the lock buttons below.
				if (recommAllFake){
					drawImageFake = getContext().getResources().getDrawable(R.drawable.fake_dialog_unselected); 
					fakeRecom.setSelected(true);
				}else{
					drawImageFake = getContext().getResources().getDrawable(R.drawable.fake_dialog_selected); 
					fakeRecom.setSelected(false);
				} 
	
				if (recommAllLock){
					drawImageLock = getContext().getResources().getDrawable(R.drawable.app_unlock); 
					lockRecom.setSelected(true);
					checkBoxRecom.setSelected(true);
					checkBoxRecom.setImageResource(R.drawable.unselected_checkbox);
				}else{
					drawImageLock = getContext().getResources().getDrawable(R.drawable.app_lock);
					lockRecom.setSelected(false);
					checkBoxRecom.setSelected(false);
					checkBoxRecom.setImageResource(R.drawable.checkbox);
				} 
	
				if (apiLevel >= 16) {
					fakeRecom.setBackground(drawImageFake);
					lockRecom.setBackground(drawImageLock);
				} else {
					fakeRecom.setBackgroundDrawable(drawImageFake);
					lockRecom.setBackgroundDrawable(drawImageLock);
				}
	
	
			// getChildAt returns null for an index that is off screen, so the null check below
			// covers a GENERAL header that is not visible.
			View generalview = listapplicationListView.getChildAt(SimpleSectionAdapter.titlePositionArray.get("GENERAL") - firstPosition);
			if (generalview == null)
				return;
	
				ImageButton fakeGen = (ImageButton) generalview.findViewById(R.id.fakedialogAllButton);
				ImageButton lockGen = (ImageButton) generalview.findViewById(R.id.lockunlockAllButton);
				ImageButton checkBoxGen = (ImageButton) generalview.findViewById(R.id.checkAllAppButton);
				if (genAllFake){
					drawImageFake = getContext().getResources().getDrawable(R.drawable.fake_dialog_unselected);
					fakeGen.setSelected(true);
				}else{
					drawImageFake = getContext().getResources().getDrawable(R.drawable.fake_dialog_selected); 
					fakeGen.setSelected(false);
				} 
	
				if (genAllLock){
					drawImageLock = getContext().getResources().getDrawable(R.drawable.app_unlock); 
					lockGen.setSelected(true);
					checkBoxGen.setSelected(true);
					checkBoxGen.setImageResource(R.drawable.unselected_checkbox);
				}else{
					drawImageLock = getContext().getResources().getDrawable(R.drawable.app_lock);
					lockGen.setSelected(false);
					checkBoxGen.setSelected(false);
					checkBoxGen.setImageResource(R.drawable.checkbox);
				}
				if (apiLevel >= 16) {
					fakeGen.setBackground(drawImageFake);
					lockGen.setBackground(drawImageLock);
				} else {
					fakeGen.setBackgroundDrawable(drawImageFake);
					lockGen.setBackgroundDrawable(drawImageLock);
				}
			}

	}
	
	/**
	 * Puts important rows under "RECOMMENDED" and the rest under "GENERAL". These two strings are
	 * also the keys looked up in titlePositionArray.
	 */
	class ListSectionizer implements Sectionizer<MyApplicationInfo> {

		@Override
		public String getSectionTitleForItem(MyApplicationInfo application) {
			String headerName = "";
			if (application.isImportant()) {
				headerName = "RECOMMENDED";
			} else {
				headerName = "GENERAL";
			}
			return headerName;
		}
	}
	
	/**
	 * Attached to each new FakeDialogChooseInProfileAdapter in ChooseFakeDialogTask.onPostExecute.
	 * It scans the fakeitems field, so it always reflects the latest finished task.
	 */
	ApplicationListSelectionListenerForFake appListSelectionListner = new ApplicationListSelectionListenerForFake() {
		@Override
		public void onToggleApplicationState(MyApplicationInfo application, boolean included) {
			// Recomputed on every toggle. The header row holding the fake-all button is taken to
			// be child 0 of the list; when it is not shown, only the flag is updated.
			isAllFakeEnabled = true;
			for (MyApplicationInfo app : fakeitems) {
				if(!app.isFakeDialog()){
					isAllFakeEnabled = false;
					break;
				}
			}
			View headerView = fakeDialogChooseListview.getChildAt(0);
			ImageButton fakeDialog = headerView == null ? null : (ImageButton) headerView.findViewById(R.id.fakedialogAllButton);
			if (fakeDialog == null) {
				return;
			}
			Drawable drawableFake;
			if(isAllFakeEnabled){
				fakeDialog.setSelected(true);
				drawableFake = getResources().getDrawable(R.drawable.fake_dialog_unselected);
			}else{
				fakeDialog.setSelected(false);
				drawableFake = getResources().getDrawable(R.drawable.fake_dialog_selected);
			}
			if(apiLevel >= 16){
				fakeDialog.setBackground(drawableFake);
			}else{
				fakeDialog.setBackgroundDrawable(drawableFake);
			}
		}
	};
	
	/**
	 * Returns the activity itself. It serves as the Context for database helpers, toasts and
	 * dialogs, so dialogs are tied to this window.
	 */
	private Context getContext() {
		return this;
	}
	

    @Override
    protected void onStart() {
    	super.onStart();
		// Clears isNavigated each time the screen becomes visible again, so a later stop is judged
		// afresh.
		isNavigated = false;
		addMoreAppInLocationProfileInFront = true;
    }
	
    /**
     * Clears the static profile fields that addmoreapplicationDialog set. If the screen is left
     * without Save or Back and the last key was not Back, it sets SHOULD_DISPLAY_LOCK_SCREEN and
     * finishes with RESULT_OK. After a Back key it finishes with RESULT_CANCELED.
     */
    @Override
    protected void onStop() {
    	AddmoregroupandApplicationinProfile.addmoreapplicationinprofiletable=false;    
    	AddmoregroupandApplicationinProfile.timestamp=null;    	
        super.onStop();
        
        if(!isNavigated && keyCode != KeyEvent.KEYCODE_BACK){
        	sharedPrefSettings.edit().putBoolean(Constants.SHOULD_DISPLAY_LOCK_SCREEN, true).commit();
        	
        	Intent intent = new Intent();
			setResult(Activity.RESULT_OK, intent);
			finish();
        }else if(keyCode == KeyEvent.KEYCODE_BACK){
        	Intent intent = new Intent();
			setResult(Activity.RESULT_CANCELED, intent);
			finish();
        }
    }
    
  @Override
  public boolean onKeyDown(int keyCode, KeyEvent event) {
	  // Only records the key. Normal handling, including Back closing the activity, still runs
	  // through super.
	  this.keyCode = keyCode;
	  return super.onKeyDown(keyCode, event);
  }

  /**
   * Acts only on request code 112 with RESULT_OK. It passes a TYPE or EDIT marker on to its own
   * caller as TYPE_OK or EDIT_OK, or sends an empty OK result, and then finishes. Any other
   * request or result is ignored.
   */
  @Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		switch (requestCode) {
		default:
			break;
		case START_ACTIVITY_FOR_RESULT: {
			if (resultCode == Activity.RESULT_OK) {
				if(data != null && data.hasExtra("TYPE")){
					Intent intent = new Intent();
					intent.putExtra("TYPE", "TYPE_OK");
					// Activity finished ok, return the data
					setResult(Activity.RESULT_OK, intent);
					finish();
				}else if(data != null && data.hasExtra("EDIT")){
					Intent intent = new Intent();
					intent.putExtra("EDIT", "EDIT_OK");
					// Activity finished ok, return the data
					setResult(Activity.RESULT_OK, intent);
					finish();
				}else{
					Intent intent = new Intent();
					setResult(Activity.RESULT_OK, intent);
					finish();
				}
			}
		}
			break;
		}
	}
}
