/*
 * Feeds a ListView with one row per lock profile. Each entry in ProfileArray is a single string of
 * fields joined by "#-#". The constructor loads the names of enabled profiles from the database
 * once and keeps them in profileenablelist. getView reads that list to draw each row's on/off
 * button and updates it locally when the user toggles a row, while DisableProfileTask and
 * EnableProfileTask write the change and its alarm off the UI thread. Row taps read and write
 * static state held by ProfileListActivity and FragmentContainerActivity, and opening the
 * scheduling screen passes the chosen profile through the static editProfileName.
 * showsummarydialog builds a read-only summary of one profile straight from the database, with an
 * edit shortcut into the same scheduling screen.
 */
package quaridor.applockzilla.adapters;

import quaridor.applockzilla.FragmentContainerActivity;
import quaridor.applockzilla.InAppPurchaseActivity;
import quaridor.applockzilla.ProfileListActivity;
import quaridor.applockzilla.ProfileTimeSchedulingActivity;
import quaridor.applockzilla.R;
import quaridor.applockzilla.utils.Constants;
import quaridor.applockzilla.utils.DatabaseHelper;
import quaridor.applockzilla.utils.DatabaseManager;
import quaridor.applockzilla.utils.Utils;

import android.app.Activity;
import android.app.Dialog;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.drawable.Drawable;
import android.os.AsyncTask;
import android.support.v4.app.NotificationCompat;
import android.text.Html;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnLongClickListener;
import android.view.ViewGroup;
import android.view.ViewGroup.LayoutParams;
import android.view.Window;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import java.util.ArrayList;

public class ProfileListAdapter extends BaseAdapter {
    /**
     * Set just before ProfileTimeSchedulingActivity is started, by both the row click and the
     * summary dialog's edit button. Despite its name it holds the profile ID returned by
     * getProfileIDfromProfileName, not the name. Being static, it is shared with the started
     * screen and is overwritten by the next edit.
     */
    public static String editProfileName = null;
    
    /**
     * Set from Build.VERSION.SDK_INT by the constructor and compared with 16 to choose between
     * setBackground and setBackgroundDrawable. It is static, so every instance shares the last
     * value written.
     */
    static int apiLevel = 0;
    Activity mActivity;
    Context context;
    LayoutInflater inflater;
    SharedPreferences sharedPrefSettings;
    /**
     * Each entry has the form "name#-#mode#-#group#-#days#-#times"; getView splits it and indexes
     * five fields.
     */
    ArrayList<String> ProfileArray = null;
    /**
     * Names of enabled profiles, loaded once in the constructor and then kept in step by the
     * toggle button's add and remove. Redrawn rows therefore show the toggled state without
     * another database read.
     */
    ArrayList<String> profileenablelist = null;

    /**
     * Scratch holder for the on or off drawable chosen in getView; it is overwritten for every row
     * drawn.
     */
    Drawable enabledisableImage = null;

    final int START_ACTIVITY_FOR_RESULT = 112;
    private View.OnClickListener onProfileClickListener1;
    private View.OnLongClickListener onProfileLongClickListener1;

    /**
     * Leaves every field unset, while getCount, getView and showsummarydialog all need the list,
     * context, inflater and activity that the other constructor assigns.
     */
    public ProfileListAdapter() {
    }

    /**
     * Both listener parameters are stored for getView. The long-click one goes on every row, and
     * the click one replaces the row's own click handling only while ProfileListActivity is in
     * delete mode.
     */
    public ProfileListAdapter(Context context, ArrayList<String> ProfileArray,
            Activity activity, OnLongClickListener onGoalLongClickListener,
            OnClickListener onGoalClickListener) {
        this.context = context;
        this.mActivity = activity;
        this.ProfileArray = ProfileArray;
        inflater = (LayoutInflater) context
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        apiLevel = android.os.Build.VERSION.SDK_INT;

        sharedPrefSettings = context.getSharedPreferences(
                Constants.SHARED_PREF_SETTINGS, Context.MODE_PRIVATE);

        // A new helper is registered through initializeInstance before it is queried. The enabled
        // list read from it below is the adapter's only load of that state.
        DatabaseHelper dbh = new DatabaseHelper(context);
        DatabaseHelper.initializeInstance(context, dbh);
        this.onProfileClickListener1 = onGoalClickListener;
        this.onProfileLongClickListener1 = onGoalLongClickListener;

        profileenablelist = dbh.getAllEnabledProfile();
    }

    @Override
    public int getCount() {
        return ProfileArray.size();
    }

    @Override
    public Object getItem(int position) {
        return ProfileArray.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Looks the entry up again by value, so if ProfileArray holds two equal strings, both rows
        // report the index of the first one.
        return ProfileArray.indexOf(getItem(position));
    }

    /**
     * Caches a row's child views in the row's tag so getView can skip findViewById when a row is
     * recycled.
     */
    private class ViewHolder {
        TextView profilenameTextView;
        TextView daysTextView, ProtactionmodetextView;
        TextView timeTextView;
        ImageView checkBoxButtonImage;
        Button enableProfileButton;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder = null;
        // Inflates the layout and sets fonts only when no recycled row is supplied. A reused row
        // keeps its holder and fonts, and all per-row content is set again below.
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.list_adapter_profile, null);
            holder = new ViewHolder();
            holder.profilenameTextView = (TextView) convertView
                    .findViewById(R.id.profilename);
            holder.enableProfileButton = (Button) convertView
                    .findViewById(R.id.ProfileselectButton);
            holder.daysTextView = (TextView) convertView
                    .findViewById(R.id.reminder_days);
            holder.ProtactionmodetextView = (TextView) convertView
                    .findViewById(R.id.ProtactionmodetextView);
            holder.timeTextView = (TextView) convertView
                    .findViewById(R.id.timetextView);
            holder.checkBoxButtonImage = (ImageView) convertView
                    .findViewById(R.id.checkBoxButtonImage);
            Utils.setFontStyleWhitneyMedium(context,
                    holder.profilenameTextView, -1);
            Utils.setFontStyleWhitneyMedium(context,
                    holder.ProtactionmodetextView, -1);
            Utils.setFontStyleWhitneyMedium(context, holder.daysTextView, -1);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        // Example: "Work#-#Protection ON#-#Social#-#23456#-#09:00 AM - 05:00 PM" gives profile
        // "Work", mode "Protection ON", group "Social", days "23456" and the time text unchanged.
        // String.split drops trailing empty fields, so an entry whose last field is empty yields
        // fewer than five parts.
        final String[] dataparts = (ProfileArray.get(position)).split("#-#");
        final String profile = dataparts[0];

        // Stores the name under a resource-keyed tag next to the holder tag, so the holder stays
        // readable and listeners attached to the row can read which profile it shows.
        convertView.setTag(R.string.profilename_tag, profile);

        holder.profilenameTextView.setText(profile);
        // In delete mode every row shows a checkbox image, checked when the profile is in
        // Deleteprofilearray. Outside delete mode the image is removed from the layout.
        if (ProfileListActivity.deletemode == true) {
            holder.checkBoxButtonImage.setVisibility(View.VISIBLE);
            if (profile
                    .equalsIgnoreCase(ProfileListActivity.profilelongclick)) {
                holder.checkBoxButtonImage
                        .setImageResource(R.drawable.checkbox);
            }
            if (ProfileListActivity.Deleteprofilearray.contains(profile)) {
                holder.checkBoxButtonImage
                        .setImageResource(R.drawable.checkbox);
            } else {
                holder.checkBoxButtonImage
                        .setImageResource(R.drawable.unselected_checkbox);
            }
        } else {
            holder.checkBoxButtonImage.setVisibility(View.GONE);
        }

        final String protectionmode = dataparts[1];
        final String groupname = dataparts[2];
        final String days = dataparts[3];
        final String times = dataparts[4];
        // The helper receives two colour strings and returns HTML, so the text goes through
        // Html.fromHtml instead of being set directly.
        String aaa = Utils.convertSelectedDaysToShortName(context, days,
                "#0897e2", "#a5acb5");
        holder.daysTextView.setText(Html.fromHtml(aaa));
        Utils.setFontStyleWhitneyMedium(context, holder.daysTextView, -1);

        holder.timeTextView.setText(times);
        Utils.setFontStyleWhitneyMedium(context, holder.timeTextView, -1);

        // The two fixed mode strings map to localized labels. Any other mode is shown as mode plus
        // group, with a localized no-group label when the group field is empty.
        if (protectionmode.equalsIgnoreCase("Protection ON")) {
            holder.ProtactionmodetextView.setText(context
                    .getString(R.string.protection_on_value));
        } else if (protectionmode.equalsIgnoreCase("Protection OFF")) {
            holder.ProtactionmodetextView.setText(context
                    .getString(R.string.protection_off_value));
        } else {
            String group = groupname;
            if (TextUtils.isEmpty(group)) {
                group = context.getString(R.string.no_group);
            }
            holder.ProtactionmodetextView.setText(protectionmode + " - "
                    + group);

        }

        // The button's selected state mirrors membership in profileenablelist, and the click
        // handler reads isSelected to decide whether a tap enables or disables.
        if (profileenablelist.contains(profile)) {
            enabledisableImage = context.getResources().getDrawable(
                    R.drawable.on_button);
            holder.enableProfileButton.setSelected(true);
        } else {
            enabledisableImage = context.getResources().getDrawable(
                    R.drawable.off_button);
            holder.enableProfileButton.setSelected(false);
        }

        // setBackground exists only from API 16; older devices use the deprecated
        // setBackgroundDrawable.
        if (apiLevel >= 16) {
            holder.enableProfileButton.setBackground(enabledisableImage);
        } else {
            holder.enableProfileButton.setBackgroundDrawable(enabledisableImage);
        }

        holder.enableProfileButton.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                // Users who fail both checks are sent to the purchase screen, and the toggle is
                // left unchanged.
                if (!Utils.checkUserIsFreeOrPaid(mActivity)
                        && !Utils.checkUserIsLimitedApp(mActivity)) {
                    Intent intent = new Intent(context,
                            InAppPurchaseActivity.class);
                    mActivity.startActivityForResult(intent, Constants.START_ACTIVITY_FOR_RESULT);
                } else {
                    final Drawable changeicon;
                    // Disabling flips the button, starts the background write and drops the name
                    // from the local list straight away. The row is therefore already correct
                    // before the task finishes.
                    if (v.isSelected()) {
                        changeicon = context.getResources().getDrawable(
                                R.drawable.off_button);
                        v.setSelected(false);
                        new DisableProfileTask().execute(profile);
                        profileenablelist.remove(profile);

                        String currentprofile = sharedPrefSettings.getString(
                                Constants.CURRENTLY_ENABLED_PROFILE, "");
                        // Extra cleanup runs only when the disabled profile is the one recorded in
                        // preferences as currently enabled, compared without regard to case.
                        if (currentprofile
                                .equalsIgnoreCase(profile)) {
                            Boolean flag = sharedPrefSettings.getBoolean(
                                    Constants.SETTINGS_SERVICE_ENABLED, false);
                            // Whether checking restarts or stops, and which widget state is shown,
                            // follows the general service setting saved in preferences.
                            if (flag == true) {
                                Utils utls = new Utils();
                                utls.startChecking(context);
                                utls.updateWidgetButton(context, true);
                            } else {
                                Utils utls = new Utils();
                                utls.stopChecking(context);
                                utls.updateWidgetButton(context, false);
                            }
                            // Clears the current-profile flag, name, ID, mode and both package
                            // lists, each with its own synchronous commit, before the locked
                            // application list is recomputed.
                            sharedPrefSettings
                                    .edit()
                                    .putBoolean(Constants.IS_PROFILE_ENABLE,
                                            false).commit();
                            sharedPrefSettings
                                    .edit()
                                    .putString(Constants.CURRENTLY_ENABLED_PROFILE, "")
                                    .commit();
                            sharedPrefSettings
                                    .edit()
                                    .putString(
                                            Constants.CURRENTLY_ENABLED_PROFILE_ID, "")
                                    .commit();
                            sharedPrefSettings
                                    .edit()
                                    .putString(
                                            Constants.CURRENTLY_ENABLED_PROFILE_ID_MODE, "")
                                    .commit();
                            sharedPrefSettings
                                    .edit()
                                    .putString(
                                            Constants.PROFILE_ENABLE_PACKAGENAME_LIST_WITH_FAKEDIALOG,
                                            "").commit();
                            sharedPrefSettings
                                    .edit()
                                    .putString(
                                            Constants.PROFILE_ENABLE_PACKAGENAME_LIST,
                                            "").commit();
                            Utils.setCurrentLockedApplicationList(context);
                            // An empty intent gives the notification a content action that opens
                            // nothing; with setAutoCancel, a tap just dismisses it.
                            PendingIntent pIntent = PendingIntent.getActivity(
                                    context, 0, new Intent(), PendingIntent.FLAG_IMMUTABLE);
                            @SuppressWarnings("deprecation")
                            NotificationCompat.Builder mBuilder = new NotificationCompat.Builder(
                                    context)
                                    .setSmallIcon(R.drawable.icon)
                                    .setContentTitle("AppLockZilla")
                                    .setContentText(
                                            context.getString(
                                                    R.string.profile_disabled,
                                                    profile))
                                    .setContentIntent(pIntent)
                                    .setAutoCancel(true);

                            NotificationManager notificationManager = (NotificationManager) context
                                    .getSystemService(Context.NOTIFICATION_SERVICE);
                            // The fixed ID 11 means a later disable replaces this notification
                            // instead of adding another.
                            notificationManager.notify(11,
                                    mBuilder.getNotification());
                        }
                    } else {
                        // Enabling flips the button, starts the background write and adds the name
                        // to the local list. No preference cleanup happens on this path.
                        changeicon = context.getResources().getDrawable(
                                R.drawable.on_button);
                        v.setSelected(true);
                        new EnableProfileTask().execute(profile);
                        profileenablelist.add(profile);
                    }

                    // Applies the new drawable to the tapped button itself, using the same API 16
                    // split as getView.
                    if (apiLevel >= 16) {
                        v.setBackground(changeicon);
                    } else {
                        v.setBackgroundDrawable(changeicon);
                    }
                }
            }

        });

        // Outside delete mode, a tap opens the scheduling screen for this profile, behind the same
        // purchase check as the toggle.
        convertView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (ProfileListActivity.deletemode == false) {
                    if (!Utils.checkUserIsFreeOrPaid(mActivity)
                            && !Utils.checkUserIsLimitedApp(context)) {
                        Intent intent = new Intent(context,
                                InAppPurchaseActivity.class);
                        mActivity
                                .startActivityForResult(
                                        intent,
                                        Constants.START_ACTIVITY_FOR_RESULT);
                    } else {
                        DatabaseHelper dbh = new DatabaseHelper(context);
                        DatabaseHelper.initializeInstance(context, dbh);
                        // The ID is looked up fresh and left in the static field for the
                        // scheduling screen to read, and isNavigated is set before the screen
                        // starts.
                        editProfileName = dbh
                                .getProfileIDfromProfileName(profile);
                                FragmentContainerActivity.isNavigated = true;
                                Intent intent = new Intent(context,
                                        ProfileTimeSchedulingActivity.class);
                                mActivity
                                        .startActivityForResult(
                                                intent,
                                                Constants.START_ACTIVITY_FOR_RESULT);
                    }
                }
            }
        });

        // The caller's long-click listener is attached to every row, in either mode.
        convertView.setOnLongClickListener(onProfileLongClickListener1);
        // This is set after the row's own handler, so in delete mode the caller's click listener
        // replaces it. A row leaving delete mode gets the row handler back on its next redraw.
        if (ProfileListActivity.deletemode == true) {
            convertView.setOnClickListener(onProfileClickListener1);
        }

        return convertView;
    }

    /**
     * Runs a disable in the background. The toast shows on the UI thread before the work starts;
     * then the alarm is cancelled and the enable table is set to "0" for the single name passed to
     * execute, arg0[0].
     */
    private class DisableProfileTask extends AsyncTask<String, Void, android.R.integer> {
        protected void onPreExecute() {
            super.onPreExecute();
            // Any exception from building or showing the toast is caught and ignored, so the task
            // still runs.
            try {
                Toast.makeText(
                        context,
                        context.getString(R.string.profile_disabled_done),
                        Toast.LENGTH_LONG).show();
            } catch (Exception e) {
            }
        }

        @Override
        protected android.R.integer doInBackground(String... arg0) {
            Utils utls = new Utils();
            utls.DisableProfileAlarm(arg0[0], context);
            DatabaseManager
                    .updateprofileIdNameEnableTable(context, "0", arg0[0]);
            return null;
        }

        protected void onPostExecute(android.R.integer result) {
            super.onPostExecute(result);
        }
    }

    /**
     * Mirror of DisableProfileTask. It shows a toast on the UI thread, then in the background sets
     * the alarm and writes "1" to the enable table for the name in arg0[0].
     */
    private class EnableProfileTask extends AsyncTask<String, Void, android.R.integer> {
        protected void onPreExecute() {
            super.onPreExecute();
            try {
                Toast.makeText(context,
                        context.getString(R.string.profile_set_done),
                        Toast.LENGTH_LONG).show();
            } catch (Exception e) {
            }
        }

        @Override
        protected android.R.integer doInBackground(String... arg0) {
            Utils utls = new Utils();
            utls.enableprofilealarm(arg0[0], context);
            DatabaseManager
                    .updateprofileIdNameEnableTable(context, "1", arg0[0]);
            return null;
        }

        protected void onPostExecute(android.R.integer result) {
            super.onPostExecute(result);
        }
    }

    /**
     * Builds and shows a summary dialog for one profile, using the activity as its window context.
     * Schedule, mode and group are read from the database by the profile's ID, not from
     * ProfileArray.
     */
    public void showsummarydialog(final String profile) {
        final Dialog SummaryDialog = new Dialog(mActivity);
        SummaryDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        SummaryDialog.setContentView(R.layout.dialog_profile_summary);
        Window window = SummaryDialog.getWindow();
        // Widens the untitled dialog to the full screen width, with its height fitted to the
        // content.
        window.setLayout(LayoutParams.MATCH_PARENT,
                LayoutParams.WRAP_CONTENT);
        TextView titleTextView = (TextView) window
                .findViewById(R.id.titleTextView);
        Utils.setFontStyleWhitneySemiBold(context, titleTextView, -1);

        TextView ProfileTitleTextView = (TextView) window
                .findViewById(R.id.ProfileTitleTextView);
        TextView ProtectiontitleTextView = (TextView) window
                .findViewById(R.id.ProtectionTitleTextView);
        TextView GroupTitleTextView = (TextView) window
                .findViewById(R.id.GroupTitleTextView);
        TextView StartTimeTitleTextView = (TextView) window
                .findViewById(R.id.StartTimeTitleTextView);
        Utils.setFontStyleWhitneyMedium(context, ProfileTitleTextView, -1);
        Utils.setFontStyleWhitneyMedium(context, ProtectiontitleTextView, -1);
        Utils.setFontStyleWhitneyMedium(context, GroupTitleTextView, -1);
        Utils.setFontStyleWhitneyMedium(context, StartTimeTitleTextView, -1);

        TextView ProfileDescriptionTextView = (TextView) window
                .findViewById(R.id.ProfileDescriptionTextView);
        TextView ProtectionDescriptionTextView = (TextView) window
                .findViewById(R.id.ProtectionDescriptionTextView);
        TextView StartTimeDescriptionTextView = (TextView) window
                .findViewById(R.id.StartTimeDescriptionTextView);
        TextView SelectedDaysDescriptionTextView = (TextView) window
                .findViewById(R.id.SelectedDaysDescriptionTextView);
        TextView GroupDescriptionTextView = (TextView) window
                .findViewById(R.id.GroupDescriptionTextView);
        Utils.setFontStyleWhitneyMedium(context, ProfileDescriptionTextView, -1);
        Utils.setFontStyleWhitneyMedium(context, ProtectionDescriptionTextView,
                -1);
        Utils.setFontStyleWhitneyMedium(context, StartTimeDescriptionTextView,
                -1);
        Utils.setFontStyleWhitneyMedium(context,
                SelectedDaysDescriptionTextView, -1);
        Utils.setFontStyleWhitneyMedium(context, GroupDescriptionTextView, -1);

        RelativeLayout GroupRelativeLayout = (RelativeLayout) window
                .findViewById(R.id.GroupRelativeLayout);
        View lineAboveNotificationLayout = window
                .findViewById(R.id.lineAboveNotificationLayout7);
        Button OkButton = (Button) window.findViewById(R.id.buttonOK);
        Button EditButton = (Button) window.findViewById(R.id.buttonEDIT);
        Utils.setFontStyleWhitneySemiBold(context, OkButton, -1);
        Utils.setFontStyleWhitneySemiBold(context, EditButton, -1);

        DatabaseHelper dbh = new DatabaseHelper(context);
        DatabaseHelper.initializeInstance(context, dbh);
        // The profile name is mapped to an ID here, and the timing lookup and group queries below
        // all key on that ID.
        String profileID = dbh.getProfileIDfromProfileName(profile);
        String editdatas = dbh.getStartStopTimingForProfileEnable(profileID);
        // Stays null when the profile has no group ID, which leads to the no-group messages below.
        String Groupname=null;
        // The stored timing must split into eight fields: start hour, minute, AM/PM, stop hour,
        // minute, AM/PM, days and protection mode. Fewer fields throw when indexed.
        String[] timingssplits = editdatas.split("#-#");
        String starthour = timingssplits[0];
        String startminute = timingssplits[1];
        String startAMPM = timingssplits[2];
        String stophour = timingssplits[3];
        String stopminute = timingssplits[4];
        String stopAMPM = timingssplits[5];
        String days = timingssplits[6];
        String protection = timingssplits[7];

        // Group details apply only to modes other than the two fixed ones; for the fixed modes,
        // the group row and the line above it are hidden.
        if (!protection.equalsIgnoreCase("Protection ON")
                && !protection.equalsIgnoreCase("Protection OFF")) {
            String groupid = dbh.getGroupIDForEditProfile(profileID);
            if (!TextUtils.isEmpty(groupid)) {
                Groupname = dbh.getGroupNameForEditProfile(groupid);
            }
            // Four message variants come from whether a group name was found and whether the
            // profile has zero added apps. For example, a group name with 3 apps uses
            // desc_group_app with the name and 3.
            int moreappcount = dbh.totalApplicaitonAddedInProfile(profileID);
            if (!TextUtils.isEmpty(Groupname)) {
                if (moreappcount == 0) {
                    GroupDescriptionTextView
                            .setText(context.getString(
                                    R.string.desc_group_no_app, Groupname));
                } else {
                    GroupDescriptionTextView.setText(context.getString(
                            R.string.desc_group_app, Groupname, moreappcount));
                }
            } else {
                if (moreappcount == 0) {
                    GroupDescriptionTextView.setText(context
                            .getString(R.string.desc_no_group_no_app));
                } else {
                    GroupDescriptionTextView.setText(context.getString(
                            R.string.desc_no_group_app, moreappcount));
                }

            }
        } else {
            GroupRelativeLayout.setVisibility(View.GONE);
            lineAboveNotificationLayout.setVisibility(View.GONE);
        }
        ProfileDescriptionTextView.setText(profile);
        // For any other mode this text is not set and keeps whatever the layout provides.
        if (protection.equalsIgnoreCase("Protection ON")) {
            ProtectionDescriptionTextView.setText(context
                    .getString(R.string.protection_on_value));
        } else if (protection.equalsIgnoreCase("Protection OFF")) {
            ProtectionDescriptionTextView.setText(context
                    .getString(R.string.protection_off_value));
        }
        // Pads single-digit values with one leading zero. Example: "9", "5", "AM", "5", "30", "PM"
        // shows as "09:05 AM - 05:30 PM".
        if (starthour.length() == 1) {
            starthour = "0" + starthour;
        }
        if (startminute.length() == 1) {
            startminute = "0" + startminute;
        }
        if (stophour.length() == 1) {
            stophour = "0" + stophour;
        }
        if (stopminute.length() == 1) {
            stopminute = "0" + stopminute;
        }
        StartTimeDescriptionTextView.setText(starthour + ":" + startminute
                + " " + startAMPM + " - " + stophour + ":" + stopminute + " "
                + stopAMPM);

        // Each weekday digit is tested with contains and given one of two font colours. The order
        // runs from digit 2 to 7 and ends with digit 1, so days "23456" colours M, T, W, T and F
        // differently from the last two S.
        SelectedDaysDescriptionTextView
                .setText(Html
                        .fromHtml((days.contains("2") ? "<font color=#0897e2>M - </font>"
                                : "<font color=#2e3641>M - </font>")
                                + (days.contains("3") ? "<font color=#0897e2>T - </font>"
                                        : "<font color=#2e3641>T - </font>")
                                + (days.contains("4") ? "<font color=#0897e2>W - </font>"
                                        : "<font color=#2e3641>W - </font>")
                                + (days.contains("5") ? "<font color=#0897e2>T - </font>"
                                        : "<font color=#2e3641>T - </font>")
                                + (days.contains("6") ? "<font color=#0897e2>F - </font>"
                                        : "<font color=#2e3641>F - </font>")
                                + (days.contains("7") ? "<font color=#0897e2>S - </font>"
                                        : "<font color=#2e3641>S - </font>")
                                + (days.contains("1") ? "<font color=#0897e2>S</font>"
                                        : "<font color=#2e3641>S</font>")));
        OkButton.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                SummaryDialog.dismiss();
            }
        });
        // Uses the same purchase gate and scheduling-screen launch as a row tap. The dialog is
        // dismissed only when the screen is actually started.
        EditButton.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                if (!Utils.checkUserIsFreeOrPaid(mActivity)
                        && !Utils.checkUserIsLimitedApp(mActivity)) {
                    Intent intent = new Intent(context,
                            InAppPurchaseActivity.class);
                    mActivity.startActivityForResult(intent, Constants.START_ACTIVITY_FOR_RESULT);
                } else {
                    DatabaseHelper dbh = new DatabaseHelper(context);
                    DatabaseHelper.initializeInstance(context, dbh);
                    editProfileName = dbh.getProfileIDfromProfileName(profile);
                    FragmentContainerActivity.isNavigated = true;
                    Intent intent = new Intent(context,
                            ProfileTimeSchedulingActivity.class);
                    mActivity.startActivityForResult(intent, Constants.START_ACTIVITY_FOR_RESULT);
                    SummaryDialog.dismiss();
                }
            }
        });
        SummaryDialog.show();
    }
}
