/*
 * Lists applications, each with a button that turns a per-app fake-dialog flag on or off inside a
 * profile. Rows are recycled through a ViewHolder stored as the view tag, and each bind sets the
 * button image from the item's isFakeDialog flag. A click flips that flag on the item itself.
 * Then, depending on static flags of three activities, it writes '1' or '0' to the profile table
 * for the profile id given as Timestamp, or adds or removes the package in a '#'-terminated string
 * held by the time or location profile activity. Last, the static listener hears the new state.
 */
package quaridor.applockzilla.adapters;

import quaridor.applockzilla.AddGroupAndAppLocationProfileActivity;
import quaridor.applockzilla.AddNewIndividualPasswordActivity;
import quaridor.applockzilla.AddmoregroupandApplicationinProfile;
import quaridor.applockzilla.R;
import quaridor.applockzilla.objects.MyApplicationInfo;
import quaridor.applockzilla.utils.DatabaseHelper;
import quaridor.applockzilla.utils.Utils;

import android.content.Context;
import android.content.SharedPreferences;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.regex.Pattern;

public class FakeDialogChooseInProfileAdapter extends BaseAdapter {

	/**
	 * The context belongs to this instance. The listener is static, so the most recently
	 * constructed adapter's listener is used by every instance.
	 */
	Context context;
	static int apiLevel = 0;
	LayoutInflater inflater;
	SharedPreferences sharedPrefSettings;
	String timeStamp,GroupID;
	static ApplicationListSelectionListenerForFake appListSelectionListener;

	ArrayList<MyApplicationInfo> fakeListArray = null;

	public FakeDialogChooseInProfileAdapter(Context context,
			ArrayList<MyApplicationInfo> fakeListArray,String Timestamp) {
		inflater = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		this.context = context;
		this.fakeListArray = fakeListArray;
		apiLevel = android.os.Build.VERSION.SDK_INT;
		timeStamp=Timestamp;
		
		// The database helper is registered before the group id is looked up for the profile id
		// passed in.
		DatabaseHelper dbh = new DatabaseHelper(context);
		DatabaseHelper.initializeInstance(context, dbh);
		GroupID = dbh.getGroupIDForProfileID(Timestamp);
	}

	public void setApplicationListSelectionListener(ApplicationListSelectionListenerForFake listner) {

		try {
			if (appListSelectionListener != null) {
				appListSelectionListener = null;
			}
			// Replaces the shared static listener, so a later call from any instance overrides
			// this one.
			appListSelectionListener = listner;
		} catch (Exception e) {
			e.printStackTrace();
		}

	}

	@Override
	public int getCount() {
		return fakeListArray.size();
	}

	@Override
	public Object getItem(int position) {
		return (Object) fakeListArray.get(position);
	}

	@Override
	public long getItemId(int position) {
		return fakeListArray.indexOf(getItem(position));
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		ViewHolder viewHolder;
		// A new row is built only when there is none to recycle; its views and fonts are set up
		// once and kept in the ViewHolder tag.
		if (convertView == null) {
			convertView = inflater.inflate(
					R.layout.list_adapter_fakedialog_choose, null);

			viewHolder = new ViewHolder();
			viewHolder.applicationIcon = (ImageView) convertView
					.findViewById(R.id.applicationIcon);
			viewHolder.label = (TextView) convertView
					.findViewById(R.id.labelTextView);
			viewHolder.version = (TextView) convertView
					.findViewById(R.id.nameTextView);
			viewHolder.versionTitle = (TextView) convertView
					.findViewById(R.id.versionTitleTextView);

			viewHolder.enableFakeDialogButton = (ImageButton) convertView.findViewById(R.id.fakedialog);

			Utils.setFontStyleWhitneyMedium(context, viewHolder.label, -1);
			Utils.setFontStyleWhitneyMedium(context, viewHolder.version, -1);
			Utils.setFontStyleWhitneyMedium(context, viewHolder.versionTitle,
					-1);

			convertView.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder) convertView.getTag();
		}

		final MyApplicationInfo application = fakeListArray.get(position);

		viewHolder.label.setText(application.getLabel());
		viewHolder.version.setText(application.getVersionName());
		viewHolder.applicationIcon.setImageDrawable(application.getIcon());

		// The image is set on every bind, since a recycled button still shows the state of the app
		// it held before.
		if(application.isFakeDialog()){
			viewHolder.enableFakeDialogButton.setImageResource(R.drawable.fake_dialog_selected);
		} else{
			viewHolder.enableFakeDialogButton.setImageResource(R.drawable.fake_dialog_unselected);
		}
		
		viewHolder.enableFakeDialogButton.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// Looks the item up again by the position captured at bind time and reads its
				// current flag, so each click flips the state shown.
				MyApplicationInfo application= (MyApplicationInfo) getItem(position);

				if (application.isFakeDialog()) {
					
					ImageButton imagebtn=(ImageButton) v;
					imagebtn.setImageResource(R.drawable.fake_dialog_unselected);
					
					application.setFakeDialog(false);
					
					// The change is written straight to the database, as '0' for off, only when
					// the multiple-password screen is adding apps.
					if(AddNewIndividualPasswordActivity.addMoreAppsInMultiplePassword)
					{
						DatabaseHelper dbh = new DatabaseHelper(context);
						DatabaseHelper.initializeInstance(context, dbh);

						dbh.updateFakeDialogEnableDisableInProfileTable(context, timeStamp, application.getPackageName(), "0");
					}
					
					if(AddmoregroupandApplicationinProfile.addMoreAppInTimeProfileInFront)
					{
						// Packages not in the group filter leave the string unchanged.
						if(AddmoregroupandApplicationinProfile.groupTablePackageNameFilter.contains(application.getPackageName())){
						// The lookbehind allows a match only at the start or right after '#', so
						// only the whole entry goes: removing 'a.b' from 'a.b#xa.b#' leaves
						// 'xa.b#'.
						AddmoregroupandApplicationinProfile.fakeDialogEnabledString=AddmoregroupandApplicationinProfile.fakeDialogEnabledString.replaceAll("(?<![^#])"+Pattern.quote(application.getPackageName()+"#"), "");
						}
						Log.d("UUUUtime", AddmoregroupandApplicationinProfile.fakeDialogEnabledString+" ");	
					}
					
					if(AddGroupAndAppLocationProfileActivity.addMoreAppInLocationProfileInFront)
					{
						if(AddGroupAndAppLocationProfileActivity.groupTablePackageNameFilter.contains(application.getPackageName())){
						// Same whole-entry removal as above, on the location profile activity's
						// string.
						AddGroupAndAppLocationProfileActivity.fakeDialogEnabledString=AddGroupAndAppLocationProfileActivity.fakeDialogEnabledString.replaceAll("(?<![^#])"+Pattern.quote(application.getPackageName()+"#"), "");
						}
						Log.d("UUUUwifi", AddGroupAndAppLocationProfileActivity.fakeDialogEnabledString+" ");	
					}
					
					// With no listener set, the call throws and is caught here, so the toggle
					// still completes.
					try {
						appListSelectionListener
								.onToggleApplicationState(application, false);
					} catch (Exception e) {
						e.printStackTrace();
					}

				} else {
					ImageButton imagebtn=(ImageButton) v;
					imagebtn.setImageResource(R.drawable.fake_dialog_selected);
					application.setFakeDialog(true);

					// Writes '1' for on, under the same condition as the off branch.
					if(AddNewIndividualPasswordActivity.addMoreAppsInMultiplePassword)
					{
						DatabaseHelper dbh = new DatabaseHelper(context);
						DatabaseHelper.initializeInstance(context, dbh);

						dbh.updateFakeDialogEnableDisableInProfileTable(context, timeStamp, application.getPackageName(), "1");
					}
					
					
					if(AddmoregroupandApplicationinProfile.addMoreAppInTimeProfileInFront)
					{
						if(AddmoregroupandApplicationinProfile.groupTablePackageNameFilter.contains(application.getPackageName()))
						{
						// Appends the package with its '#' terminator, the form the removal
						// pattern above expects.
						AddmoregroupandApplicationinProfile.fakeDialogEnabledString=AddmoregroupandApplicationinProfile.fakeDialogEnabledString+application.getPackageName()+"#";
						}
					}
					
					if(AddGroupAndAppLocationProfileActivity.addMoreAppInLocationProfileInFront)
					{
						if(AddGroupAndAppLocationProfileActivity.groupTablePackageNameFilter.contains(application.getPackageName()))
						{
						AddGroupAndAppLocationProfileActivity.fakeDialogEnabledString=AddGroupAndAppLocationProfileActivity.fakeDialogEnabledString+application.getPackageName()+"#";
						}
					}
					
					try {
						appListSelectionListener
								.onToggleApplicationState(application, true);
					} catch (Exception e) {
						e.printStackTrace();
					}
				}

			}
		});

		return convertView;
	}

	

	/**
	 * Holds a row's views so a recycled row skips findViewById.
	 */
	private class ViewHolder {
		ImageView applicationIcon;
		TextView label, version, versionTitle;
		ImageButton enableFakeDialogButton;
	}

	/**
	 * Told of each toggle with the item and its new state, after the item's flag and any stored
	 * string or row have already changed.
	 */
	public static interface ApplicationListSelectionListenerForFake {
		public void onToggleApplicationState(
				MyApplicationInfo applicationInfo, boolean enable);
	}
}
