/*
 * Shows each location profile as a list row and lets the user switch it on or off, open it for
 * editing, or mark it for deletion. Each list entry is one string of fields joined by "#-#", which
 * getView splits into profile name, Wi-Fi name, protection mode and selected days. The constructor
 * loads the names of enabled profiles from the database into profileenablelist. getView reads that
 * list to draw each toggle, and the toggle listener keeps it in step with its database writes.
 * Delete mode and the marked profiles come from static fields of LocationProfilesListActivity, so
 * rows must be redrawn after those change.
 */
package quaridor.applockzilla.adapters;

import quaridor.applockzilla.FragmentContainerActivity;
import quaridor.applockzilla.LocationProfilesListActivity;
import quaridor.applockzilla.ProfileTimeSchedulingActivity;
import quaridor.applockzilla.R;
import quaridor.applockzilla.servicesandreceivers.WifiReceiver;
import quaridor.applockzilla.utils.Constants;
import quaridor.applockzilla.utils.DatabaseHelper;
import quaridor.applockzilla.utils.DatabaseManager;
import quaridor.applockzilla.utils.Utils;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.text.Html;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import java.util.ArrayList;

public class LocationProfileAdapter extends BaseAdapter {

	Context context;
	Activity activity;
	LayoutInflater inflater;
	ArrayList<String> locationProfileArray = null;

	/**
	 * Static, so all instances share it; it chooses between setBackground (API 16 and later) and
	 * setBackgroundDrawable.
	 */
	static int apiLevel = 0;
	/**
	 * Names of enabled profiles; a row's toggle is drawn on only when its parsed name is in this
	 * list by exact string equality.
	 */
	ArrayList<String> profileenablelist = new ArrayList<String>();
	Drawable enabledisableImage = null;

	SharedPreferences sharedPrefSettings;

	private View.OnLongClickListener onGoalLongClickListener1;
	private View.OnClickListener onGoalClickListener1;
	
	/**
	 * Static, so the ID of the last tapped profile stays reachable outside the adapter after the
	 * scheduling activity starts.
	 */
	public static String  editProfileName = null;
	final int START_ACTIVITY_FOR_RESULT = 112;
	

	public LocationProfileAdapter() {

	}

	public LocationProfileAdapter(Context context, ArrayList<String> ProfileArray, Activity activity,
			View.OnLongClickListener onGoalLongClickListener, View.OnClickListener onGoalClickListener) {

		this.context = context;
		this.activity = activity;
		locationProfileArray = ProfileArray;

		inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		apiLevel = Build.VERSION.SDK_INT;
		
		//shared preference for disable profile
		sharedPrefSettings = context.getSharedPreferences(Constants.SHARED_PREF_SETTINGS, Context.MODE_PRIVATE);
		
		// Registers the helper as the shared database instance before it is queried for enabled
		// profiles below.
		DatabaseHelper dbh = new DatabaseHelper(context);
		DatabaseHelper.initializeInstance(context, dbh);

		onGoalClickListener1 = onGoalClickListener;
		onGoalLongClickListener1 = onGoalLongClickListener;
		
		profileenablelist.clear();
	    profileenablelist = dbh.getAllEnabledLocationProfile();
		
	}

	@Override
	public int getCount() {

		return locationProfileArray.size();
	}

	public Object getItem(int position) {
		return locationProfileArray.get(position);
	}

	public long getItemId(int position) {
		// Gives the first index of an equal string, so with duplicate entries a later row reports
		// the earlier row's index.
		return locationProfileArray.indexOf(getItem(position));
	}

	private class ViewHolder {
		TextView wifiLocationDaysTextview, wifiNametextView, ProtactionmodetextView;
		TextView profilenameTextView;
		Button enableProfileButton;
		ImageView checkBoxButtonImage;
	}

	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		if (convertView == null) {

			convertView = inflater.inflate(R.layout.list_adapter_location_profile, null);

			holder = new ViewHolder();

			holder.profilenameTextView = (TextView) convertView.findViewById(R.id.profilename);
			holder.enableProfileButton = (Button) convertView.findViewById(R.id.ProfileselectButton);
			holder.wifiLocationDaysTextview = (TextView) convertView.findViewById(R.id.wifiLocationSelectedDayTextview);
			holder.ProtactionmodetextView = (TextView) convertView.findViewById(R.id.ProtactionmodetextView);
			holder.wifiNametextView = (TextView) convertView.findViewById(R.id.wifiNametextView);
			holder.checkBoxButtonImage = (ImageView) convertView.findViewById(R.id.checkBoxButtonImage);
			Utils.setFontStyleWhitneyMedium(context, holder.profilenameTextView, -1);
			Utils.setFontStyleWhitneyMedium(context, holder.ProtactionmodetextView, -1);
			Utils.setFontStyleWhitneyMedium(context, holder.wifiNametextView, -1);
			Utils.setFontStyleWhitneyMedium(context, holder.wifiLocationDaysTextview, -1);

			convertView.setTag(holder);

		} else {
			holder = (ViewHolder) convertView.getTag();

		}

		// For example "Home#-#HomeNet#-#Strict#-#days" yields four parts in name, Wi-Fi, mode and
		// days order.
		String[] dataparts = locationProfileArray.get(position).split("#-#");

		String temprofile = " ";
		String tempwifi = " ";
		String tempProtectionmode = " ";
		String tempselectedDays = " ";
		// With fewer than four parts the index throws and is swallowed, so fields already read
		// keep their values and the rest stay " "; "Home#-#HomeNet" gives name Home, Wi-Fi
		// HomeNet, and mode and days " ".
		try {
			temprofile = dataparts[0];
			tempwifi = dataparts[1];
			tempProtectionmode = dataparts[2];
			tempselectedDays = dataparts[3];

		} catch (Exception e) {
		}

		final String profile = temprofile;
		final String wifiName = tempwifi;
		final String protectionmode = tempProtectionmode;
		final String selectedDays = tempselectedDays;

		// Stores the profile name on the row under a resource-ID key, so a listener that only
		// receives the view can tell which profile was touched.
		convertView.setTag(R.string.wifiprofilename_tag, profile);

		holder.profilenameTextView.setText(profile);
		holder.ProtactionmodetextView.setText(protectionmode);
		holder.wifiNametextView.setText(wifiName);

		// Turns the stored days into short day names marked up with the two colors, which is why
		// the text goes through Html.fromHtml.
		String aaa = Utils.convertSelectedDaysToShortName(context, selectedDays, "#0897e2", "#a5acb5");

		holder.wifiLocationDaysTextview.setText(Html.fromHtml(aaa));

		// In delete mode every row shows a checkbox, checked only when the profile is in
		// deleteProfilesArray; otherwise the checkbox is removed from layout.
		if (LocationProfilesListActivity.deleteMode) {

			holder.checkBoxButtonImage.setVisibility(View.VISIBLE);

			if (profile.equalsIgnoreCase(LocationProfilesListActivity.profileLongClick)) {

				holder.checkBoxButtonImage.setImageResource(R.drawable.checkbox);
			}
			if (LocationProfilesListActivity.deleteProfilesArray.contains(profile)) {

				holder.checkBoxButtonImage.setImageResource(R.drawable.checkbox);
			} else {

				holder.checkBoxButtonImage.setImageResource(R.drawable.unselected_checkbox);

			}
		} else {
			holder.checkBoxButtonImage.setVisibility(View.GONE);
		}
		Log.d("GGHGGGG", profileenablelist.toString());

		// Both branches set the image and the selected flag because a recycled row may still carry
		// the previous profile's toggle state.
		if (profileenablelist.contains(profile)) {

			enabledisableImage = context.getResources().getDrawable(R.drawable.on_button);
			holder.enableProfileButton.setSelected(true);

		} else {

			enabledisableImage = context.getResources().getDrawable(R.drawable.off_button);
			holder.enableProfileButton.setSelected(false);
		}
		if (apiLevel >= 16) {
			holder.enableProfileButton.setBackground(enabledisableImage);

		} else {
			holder.enableProfileButton.setBackgroundDrawable(enabledisableImage);
		}

		holder.enableProfileButton.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {

				Drawable changeicon = null;
				// The button's selected flag is the toggle state. Turning off removes the profile
				// from the list and stores "0"; if settings name it as the currently enabled
				// location profile, it is also closed through WifiReceiver. Turning on adds it,
				// stores "1" and enables it for its days and Wi-Fi name.
				if (v.isSelected()) {
					
					changeicon = context.getResources().getDrawable(R.drawable.off_button);
					v.setSelected(false);
					profileenablelist.remove(profile);
					DatabaseManager.updateLocationProfileIsEnable(context, profile, "0");
					
					String currentProfile = sharedPrefSettings.getString(Constants.CURRENTLY_ENABLED_LOCATION_PROFILE, "");
					if(currentProfile.equalsIgnoreCase(profile)){
						
						WifiReceiver wifireciever = new WifiReceiver();
						wifireciever.closeWifiLocationProfile(context);
					}
					

				} else {
					
					changeicon = context.getResources().getDrawable(R.drawable.on_button);
					v.setSelected(true);
					profileenablelist.add(profile);
					DatabaseManager.updateLocationProfileIsEnable(context, profile, "1");
					
					Utils utls = new Utils();
					utls.enableWifiLocationProfile(context,selectedDays,wifiName);
				}

				if (apiLevel >= 16) {
					v.setBackground(changeicon);

				} else {
					v.setBackgroundDrawable(changeicon);
				}

			}
		});

		convertView.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {

				DatabaseHelper dbh = new DatabaseHelper(context);
				DatabaseHelper.initializeInstance(context, dbh);
				LocationProfileAdapter.editProfileName = dbh.getProfileIDFromLocationProfileName(profile); 
				
				// Sets the navigation flag before launching; the result returns to the activity
				// passed to the constructor with request code 112.
				quaridor.applockzilla.FragmentContainerActivity.isNavigated = true;
				Intent intent = new Intent(context, ProfileTimeSchedulingActivity.class);
				intent.putExtra("profilename", profile);
				intent.putExtra("wifiSSID", wifiName);
				intent.putExtra("protectionmode", protectionmode);
				intent.putExtra("selecteddays", selectedDays);
				activity.startActivityForResult(intent, START_ACTIVITY_FOR_RESULT);

			}
		});

		convertView.setOnLongClickListener(onGoalLongClickListener1);
		// In delete mode the constructor's click listener replaces the edit listener set above,
		// because a view keeps only its last click listener.
		if (LocationProfilesListActivity.deleteMode)
			convertView.setOnClickListener(onGoalClickListener1);
		return convertView;
	}
}
