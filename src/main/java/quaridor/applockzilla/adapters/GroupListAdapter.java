/*
 * Lists named groups with their application counts and an On/Off button, plus a checkbox per row
 * in delete mode. The On button stores the group's name as the selected profile in shared settings
 * and, on a background task, refills the locked-application table with that group's apps; the Off
 * button clears both. Tapping a row looks up the group's id into the static editGroupID and opens
 * the application chooser for that group, unless delete mode swaps in the click listener passed
 * in. Since the setting holds one name, only rows with that name show On, and every toggle redraws
 * all rows.
 */
package quaridor.applockzilla.adapters;

import quaridor.applockzilla.FragmentContainerActivity;
import quaridor.applockzilla.GroupApplicationChooserActivity;
import quaridor.applockzilla.GroupListActivity;
import quaridor.applockzilla.R;
import quaridor.applockzilla.utils.Constants;
import quaridor.applockzilla.utils.DatabaseHelper;
import quaridor.applockzilla.utils.DatabaseManager;
import quaridor.applockzilla.utils.Utils;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.drawable.Drawable;
import android.os.AsyncTask;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import java.util.ArrayList;

public class GroupListAdapter extends BaseAdapter {
	Context context;
	LayoutInflater inflater;

	SharedPreferences sharedPrefSettings;
	ArrayList<String> ProfileArray = null;
	Drawable enabledisableImage = null;
	static int apiLevel = 0;
	/**
	 * Set on each row tap to the id of the tapped group, before the chooser opens; it is public
	 * and static, so it outlives this adapter.
	 */
	public static String editGroupID = null;
	String profilestring;
	private View.OnClickListener onGoalClickListener1;
	private View.OnLongClickListener onGoalLongClickListener1;

	DatabaseHelper dbh;

	final int START_ACTIVITY_FOR_RESULT = 112;

	Activity activity;

	public GroupListAdapter() {
	}

	public GroupListAdapter(Context context, ArrayList<String> ProfileArray,Activity activity,
			View.OnLongClickListener onGoalLongClickListener,
			android.view.View.OnClickListener onGoalClickListener) {

		this.context = context;

		this.activity = activity;

		this.ProfileArray = ProfileArray;

		inflater = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

		apiLevel = android.os.Build.VERSION.SDK_INT;

		sharedPrefSettings = context.getSharedPreferences(
				Constants.SHARED_PREF_SETTINGS, Context.MODE_PRIVATE);

		this.onGoalClickListener1 = onGoalClickListener;
		this.onGoalLongClickListener1 = onGoalLongClickListener;
		this.dbh = new DatabaseHelper(context);
		DatabaseHelper.initializeInstance(context, dbh);
	}

	@Override
	public int getCount() {
		return ProfileArray.size();
	}

	@Override
	public Object getItem(int position) {
		return (Object) ProfileArray.get(position);
	}

	@Override
	public long getItemId(int position) {
		return ProfileArray.indexOf(getItem(position));
	}

	/**
	 * Re-reads the selected group name; an empty string means none is selected.
	 */
	public void refreshProfileString() {
		profilestring = sharedPrefSettings.getString(
				Constants.SELECTED_APP_PROFILE, "");
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		ViewHolder viewHolder;
		if (convertView == null) {
			convertView = inflater
					.inflate(R.layout.list_adapter_group, null);
			viewHolder = new ViewHolder();


			viewHolder.profilenameTextView = (TextView) convertView
					.findViewById(R.id.profilename);
			viewHolder.applicationcounttextView = (TextView) convertView
					.findViewById(R.id.applicationcounttextView);
			viewHolder.enableGroupButton = (Button) convertView
					.findViewById(R.id.ProfileselectButton);


			Utils.setFontStyleWhitneyMedium(context,
					viewHolder.profilenameTextView, -1);

			Utils.setFontStyleWhitneyMedium(context,
					viewHolder.applicationcounttextView, -1);

			
			convertView.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder) convertView.getTag();
		}

		// Rebuilt if missing so the count query below has a helper.
		if (dbh == null) {
			dbh = new DatabaseHelper(context);
			DatabaseHelper.initializeInstance(context, dbh);
		}
		
		final String group = ProfileArray.get(position);
	

		viewHolder.profilenameTextView.setText(group);
		
		// A keyed tag, so the group name sits beside the ViewHolder tag without replacing it, for
		// listeners that get only the view.
		convertView.setTag(R.string.groupadapterTag,group);
			
		if (GroupListActivity.deletemode) {
			viewHolder.checkBoxButtonImage = (ImageView) convertView
					.findViewById(R.id.checkBoxButtonImage);
			viewHolder.checkBoxButtonImage.setVisibility(View.VISIBLE);

			// A row is checked if it is the long-clicked group or already among those marked for
			// deletion.
			if(group.equalsIgnoreCase(GroupListActivity.Grouplongclick) || GroupListActivity.Deletegrouparray.contains(group))
			{
				viewHolder.checkBoxButtonImage
						.setImageResource(R.drawable.checkbox);
			}
			else
			{
				viewHolder.checkBoxButtonImage
						.setImageResource(R.drawable.unselected_checkbox);
			}
			
		}

		final int appcount = dbh.getAllDistinctGroupwithApplicationcount(group);

		// Only a count of exactly 1 takes the singular label; 0 and 2 both read as plural, e.g. '2
		// applications'.
		if (appcount == 1) {
			String aaa = "<font color=#5a6778>" + appcount + "</font> "
					+ context.getString(R.string.application);
			viewHolder.applicationcounttextView.setText(Html.fromHtml(aaa));

		} else {
			String aaa = "<font color=#5a6778>" + appcount + "</font> "
					+ context.getString(R.string.applications);
			viewHolder.applicationcounttextView.setText(Html.fromHtml(aaa));

		}

		convertView.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {

				DatabaseHelper dbh = new DatabaseHelper(context);
				DatabaseHelper.initializeInstance(context, dbh);

				// The id is fetched at tap time, not at bind time, so it follows the current
				// database.
				editGroupID = dbh.getGroupIDfronGroupName(group);
				FragmentContainerActivity.isNavigated = true;

				Intent intent = new Intent(context,
						GroupApplicationChooserActivity.class);
				intent.putExtra("editgroup", group);
				final int COMPLETED = 777;
				activity.startActivityForResult(intent, COMPLETED);
			}
		});

		convertView.setOnLongClickListener(onGoalLongClickListener1);

		// The On/Off button locks the whole group: its apps replace the locked table and it is
		// kept as the selected group. Off empties the locked table again.
		refreshProfileString();
		// The name is re-read on each bind so the button shows the current selection.
		viewHolder.enableGroupButton.setBackgroundResource(group.equals(profilestring) ? R.drawable.on_button : R.drawable.off_button);
		viewHolder.enableGroupButton.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Read again at click time, because another row may have changed the selection
				// since this row was drawn.
				refreshProfileString();
				if (group.equals(profilestring)) {
					// commit writes synchronously, so the cleared setting is stored before the
					// locked table is emptied and the list reloaded.
					sharedPrefSettings.edit().putString(Constants.SELECTED_APP_PROFILE, "").commit();
					DatabaseManager.clearLockedApplicationTable(context);
					Utils.setCurrentLockedApplicationList(context);
				} else {
					sharedPrefSettings.edit().putString(Constants.SELECTED_APP_PROFILE, group).commit();
					// The setting is saved first; the table is refilled off the main thread, and
					// the task's onPostExecute reloads the list.
					new InsertAppinLOckTableTask().execute(dbh.getGroupIDfronGroupName(group));
				}
				// Redraws every row so the group that was On before now shows Off.
				notifyDataSetChanged();
			}
		});
		
		if (GroupListActivity.deletemode) {

			
			// Set after the chooser listener, so in delete mode this one replaces it.
			convertView.setOnClickListener(onGoalClickListener1);
		}

		return convertView;

	}

	private class ViewHolder {
		TextView profilenameTextView, applicationcounttextView;
		Button enableGroupButton;
		ImageView checkBoxButtonImage;

	}

	/**
	 * Clears the locked-application table before inserting the profile's apps from arg0[0], so the
	 * table ends up with only that profile. Called with no argument, arg0[0] throws. On completion
	 * the lock service's lists are rebuilt and a toast follows.
	 */
	private class InsertAppinLOckTableTask extends AsyncTask<String, Void, android.R.integer> {

		@Override
		protected android.R.integer doInBackground(String... arg0) {

			// Runs on a worker thread, keeping both the clear and the insert off the UI thread.
			DatabaseManager.clearLockedApplicationTable(context);
			DatabaseHelper dbh = new DatabaseHelper(context);
			DatabaseHelper.initializeInstance(context, dbh);
			dbh.insertProfileapplicationInLockedTable(arg0[0]);
			return null;
		}

		@Override
		protected void onPostExecute(android.R.integer result) {

			super.onPostExecute(result);
			// Runs on the main thread after the insert, so the reloaded list already holds the
			// group's apps.
			Utils.setCurrentLockedApplicationList(context);

			Utils.showToast(context,
					context.getString(R.string.profile_set_done));

		}
	}

}
