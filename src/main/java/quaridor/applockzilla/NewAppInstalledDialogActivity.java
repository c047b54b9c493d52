/*
 * Asks whether to lock a newly installed app named by the "package" intent extra, then saves it as
 * a locked app, into chosen groups, or into chosen time or location profiles. onCreate shows a
 * yes/no dialog. Yes opens showAppAddDialog, where one of three option rows is chosen. The group
 * and profile rows open picker dialogs, and their GroupProfileListAdapter toggles names in
 * selectedGroupArray or selectedProfileArray. The save button writes rows through DatabaseManager,
 * calls Utils.restartCHeckingAndUpdateApps and finishes the activity. Cancelling or declining
 * either main dialog also finishes it, and the activity never sets a content view of its own.
 */
package quaridor.applockzilla;

import quaridor.applockzilla.objects.MyApplicationInfo;
import quaridor.applockzilla.utils.Constants;
import quaridor.applockzilla.utils.DatabaseHelper;
import quaridor.applockzilla.utils.DatabaseManager;
import quaridor.applockzilla.utils.Utils;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.PackageManager.NameNotFoundException;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.TextView;
import android.widget.Toast;

import java.util.ArrayList;

/**
 * Lives only as long as its dialogs: every exit path from the two main dialogs calls finish().
 */
public class NewAppInstalledDialogActivity extends Activity {

    /**
     * Package name from the "package" intent extra; null if the extra is absent, and it is used
     * as-is for the icon lookup and every insert.
     */
    String packageName;
    /**
     * Display label from isPackageExisted, or null when the package cannot be found.
     */
    String label;
    SharedPreferences sharedPrefSettings;
    Dialog dialog, addAppdialog;
    /**
     * Group names ticked in the group picker; the adapter adds a name only when absent, so it
     * holds no duplicates, and the group picker's cancel button empties it.
     */
    ArrayList<String> selectedGroupArray = new ArrayList<String>();
    /**
     * Time and location profile names ticked in the profile picker, with the same no-duplicate
     * rule as the group list.
     */
    ArrayList<String> selectedProfileArray = new ArrayList<String>();
    /**
     * Time profile names, reloaded each time the profile picker opens; at save a selected name
     * found here is treated as a time profile, any other as a location profile.
     */
    ArrayList<String> timeProfileArray = new ArrayList<String>();
    /**
     * Location profile names, reloaded with the time list and only used to build the picker list.
     */
    ArrayList<String> locationProfileArray = new ArrayList<String>();

    /**
     * Kept as fields because the adapter reads groupRadioButton to decide which selection list a
     * row toggles.
     */
    RadioButton lockAppRadioButton, groupRadioButton, profileRadioButton;
    /**
     * Fields so the picker dialogs' buttons can refresh the "N selected" labels after the add
     * dialog has been built.
     */
    TextView selectGroupCountTextView, selectProfileCountTextView;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // No check is made here, so a missing extra carries a null package name into later
        // lookups.
        packageName = this.getIntent().getStringExtra("package");
        label = isPackageExisted(packageName);

        // Mode 0 is Context.MODE_PRIVATE; the same preferences file receives the "don't show
        // again" flag.
        sharedPrefSettings = getSharedPreferences(Constants.SHARED_PREF_SETTINGS, 0);

        // Cancelling with back or an outside tap finishes the activity, so no windowless activity
        // is left behind.
        dialog = new Dialog(this);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
            @Override
            public void onCancel(DialogInterface d) {
                finish();
            }
        });
        // Reuses the profile-conflict confirm layout; the title and description are overwritten
        // below.
        dialog.setContentView(R.layout.dialog_profile_conflict_confirm);

        TextView titleTextView = (TextView) dialog.findViewById(R.id.titleTextView);
        titleTextView.setText("AppLockZilla");
        TextView descriptionTextView = (TextView) dialog.findViewById(R.id.descriptionTextView);
        descriptionTextView.setText(getString(R.string.lock_label, label));

        // The "don't show" row is made visible on this dialog.
        LinearLayout dontShowMeLinearLayout = (LinearLayout) dialog.findViewById(R.id.dontShowLayout);
        dontShowMeLinearLayout.setVisibility(View.VISIBLE);
        TextView dontShowTextView = (TextView) dialog.findViewById(R.id.dontShowTextView);
        final ImageView checkBoxButtonImage = (ImageView) dialog.findViewById(R.id.checkBoxButtonImage);

        // Tapping the label forwards to the checkbox image so both share one toggle and one save.
        dontShowTextView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                checkBoxButtonImage.performClick();
            }
        });

        // Uses the view's selected state as the checkbox value and persists its inverse on every
        // tap.
        checkBoxButtonImage.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (v.isSelected()) {
                    v.setSelected(false);
                } else {
                    v.setSelected(true);
                }
                // Ticked stores false and unticked stores true, e.g. first tap selects the image
                // and writes false, a second tap writes true.
                saveCheckBoxSettings(v.isSelected() ? false : true);
            }
        });


        // Yes swaps this dialog for the add dialog without finishing, so the activity stays alive
        // for the next step.
        Button positiveButton = (Button) dialog
                .findViewById(R.id.dialogPositiveButton);
        positiveButton.setText(getString(R.string.btn_yes));
        positiveButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (dialog.isShowing()) dialog.dismiss();
                showAppAddDialog();
            }
        });

        // No closes everything; nothing is saved except any checkbox change already committed.
        Button negativeButton = (Button) dialog
                .findViewById(R.id.dialogNegativeButton);
        negativeButton.setText(getString(R.string.btn_no));
        negativeButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (dialog.isShowing()) dialog.dismiss();
                finish();
            }
        });

        Utils.setFontStyleWhitneySemiBold(getContext(), titleTextView, -1);
        Utils.setFontStyleWhitneyMedium(getContext(), descriptionTextView, -1);
        Utils.setFontStyleWhitneyMedium(getContext(), dontShowTextView, -1);
        Utils.setFontStyleWhitneySemiBold(getContext(), positiveButton, -1);
        Utils.setFontStyleWhitneySemiBold(getContext(), negativeButton, -1);
        dialog.show();
    }

    /**
     * commit() writes synchronously on the calling thread, so the flag is on disk before the
     * method returns.
     */
    protected void saveCheckBoxSettings(boolean value) {
        Log.d("value", value + " ");
        sharedPrefSettings.edit()
                .putBoolean(Constants.SETTINGS_ADD_NEW_INSTALLED_APP_DIALOG, value).commit();
    }

    /**
     * Returns the activity itself; inside anonymous listeners plain "this" would be the listener,
     * so the code calls this instead.
     */
    private Context getContext() {
        return this;
    }

    /**
     * Dismisses the two main dialogs if still showing so their windows are not left attached to a
     * destroyed activity.
     */
    @Override
    protected void onDestroy() {
        if (dialog != null && dialog.isShowing())
            dialog.dismiss();
        if (addAppdialog != null && addAppdialog.isShowing())
            addAppdialog.dismiss();
        super.onDestroy();
    }

    /**
     * Builds the add dialog. The lock-app row is checked by default, and the row listeners keep
     * exactly one radio button checked, show the matching count label and enable only the matching
     * picker.
     */
    public void showAppAddDialog() {
        // Stored in a field so onDestroy and the save and cancel buttons can reach it.
        addAppdialog = new Dialog(this);
        addAppdialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        // As with the first dialog, cancelling here finishes the activity without saving.
        addAppdialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
            @Override
            public void onCancel(DialogInterface d) {
                finish();
            }
        });
        addAppdialog.setContentView(R.layout.dialog_add_new_installed_app);

        TextView titleTextView = (TextView) addAppdialog.findViewById(R.id.titleTextView);
        titleTextView.setText(getString(R.string.lock_your_new_app));

        ImageView applicationIconImageView = (ImageView) addAppdialog
                .findViewById(R.id.applicationIconImageView);
        TextView applicationNameTextView = (TextView) addAppdialog
                .findViewById(R.id.applicationNameTextView);

        // If the package cannot be found, the stack trace is printed and the icon view keeps
        // whatever the layout gives it.
        try {
            ApplicationInfo i = getPackageManager().getApplicationInfo(packageName, 0);
            Drawable icon = getPackageManager().getApplicationIcon(i);
            applicationIconImageView.setImageDrawable(icon);
        } catch (NameNotFoundException e) {
            e.printStackTrace();
        }
        applicationNameTextView.setText(label);

        // The "also fake dialog" row is shown only while the lock-app option is chosen; its
        // checkbox is read when saving.
        final LinearLayout fakeDialogLayout = (LinearLayout) addAppdialog.findViewById(R.id.fakeDialogLayout);
        TextView alsoFakedialogTextView = (TextView) addAppdialog.findViewById(R.id.alsoFakedialogTextView);
        final ImageView checkBoxFakeDialogButtonImage = (ImageView) addAppdialog.findViewById(R.id.checkBoxButtonImage);

        alsoFakedialogTextView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                checkBoxFakeDialogButtonImage.performClick();
            }
        });

        // Only toggles the selected state; nothing is persisted until the save button reads it.
        checkBoxFakeDialogButtonImage.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (v.isSelected()) {
                    v.setSelected(false);
                } else {
                    v.setSelected(true);
                }
            }
        });

        lockAppRadioButton = (RadioButton) addAppdialog
                .findViewById(R.id.lockAppRadioButton);
        groupRadioButton = (RadioButton) addAppdialog
                .findViewById(R.id.groupRadioButton);
        profileRadioButton = (RadioButton) addAppdialog
                .findViewById(R.id.profileRadioButton);

        TextView mainAppTextView = (TextView) addAppdialog
                .findViewById(R.id.mainAppTextView);
        TextView groupTextView = (TextView) addAppdialog
                .findViewById(R.id.groupTextView);
        TextView profileTextView = (TextView) addAppdialog
                .findViewById(R.id.profileTextView);
        final LinearLayout mainListLinearLayout = (LinearLayout) addAppdialog
                .findViewById(R.id.mainListLinearLayout);
        final LinearLayout groupLinearLayout = (LinearLayout) addAppdialog
                .findViewById(R.id.groupLinearLayout);
        final LinearLayout profileLinearLayout = (LinearLayout) addAppdialog
                .findViewById(R.id.profileLinearLayout);

        final TextView selectGroupTextView = (TextView) addAppdialog
                .findViewById(R.id.selectGroupTextView);
        final TextView selectProfileTextView = (TextView) addAppdialog
                .findViewById(R.id.selectProfileTextView);

        // Pickers start disabled; a disabled view gets no click, so a picker opens only after its
        // row is chosen.
        selectGroupTextView.setEnabled(false);
        selectProfileTextView.setEnabled(false);

        selectGroupCountTextView = (TextView) addAppdialog
                .findViewById(R.id.selectGroupCountTextView);
        selectProfileCountTextView = (TextView) addAppdialog
                .findViewById(R.id.selectProfileCountTextView);

        // Default choice, matching the visible fake-dialog row and the disabled pickers.
        lockAppRadioButton.setChecked(true);

        // Each radio button forwards to its row's click, keeping all selection logic in the three
        // row handlers below.
        lockAppRadioButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                mainListLinearLayout.performClick();
            }
        });

        groupRadioButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                groupLinearLayout.performClick();
            }
        });

        profileRadioButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                profileLinearLayout.performClick();
            }
        });

        // Lock-app row: unchecks the other two, hides both counts, shows the fake-dialog row and
        // disables both pickers. Earlier group or profile ticks are kept but ignored at save.
        mainListLinearLayout.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                lockAppRadioButton.setChecked(true);
                groupRadioButton.setChecked(false);
                profileRadioButton.setChecked(false);

                selectGroupTextView.setSelected(false);
                selectProfileTextView.setSelected(false);
                selectGroupCountTextView.setVisibility(View.GONE);
                selectProfileCountTextView.setVisibility(View.GONE);

                fakeDialogLayout.setVisibility(View.VISIBLE);

                selectGroupTextView.setEnabled(false);
                selectProfileTextView.setEnabled(false);
            }
        });

        // Group row: enables only the group picker and shows its count, hiding the fake-dialog
        // row.
        groupLinearLayout.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                lockAppRadioButton.setChecked(false);
                groupRadioButton.setChecked(true);
                profileRadioButton.setChecked(false);

                selectGroupTextView.setSelected(true);
                selectProfileTextView.setSelected(false);
                selectGroupTextView.setEnabled(true);
                selectProfileTextView.setEnabled(false);
                selectGroupCountTextView.setVisibility(View.VISIBLE);
                selectProfileCountTextView.setVisibility(View.GONE);

                fakeDialogLayout.setVisibility(View.GONE);

                // Shows the current count, e.g. two ticked groups give "2 " followed by the
                // groups_selected string.
                if (selectedGroupArray.size() > 1)
                    selectGroupCountTextView.setText(selectedGroupArray.size() + " "
                            + getString(R.string.groups_selected));
                else
                    selectGroupCountTextView.setText(selectedGroupArray.size() + " "
                            + getString(R.string.groups_selected));
            }
        });

        // Profile row: the mirror of the group row, enabling only the profile picker and showing
        // its count.
        profileLinearLayout.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                lockAppRadioButton.setChecked(false);
                groupRadioButton.setChecked(false);
                profileRadioButton.setChecked(true);

                selectGroupTextView.setSelected(false);
                selectProfileTextView.setSelected(true);
                selectGroupTextView.setEnabled(false);
                selectProfileTextView.setEnabled(true);
                selectGroupCountTextView.setVisibility(View.GONE);
                selectProfileCountTextView.setVisibility(View.VISIBLE);

                fakeDialogLayout.setVisibility(View.GONE);

                // Same count format as the group label, e.g. no ticked profiles gives "0 "
                // followed by profiles_selected.
                if (selectedProfileArray.size() > 1)
                    selectProfileCountTextView.setText(selectedProfileArray.size()
                            + " " + getString(R.string.profiles_selected));
                else
                    selectProfileCountTextView.setText(selectedProfileArray.size()
                            + " " + getString(R.string.profiles_selected));
            }
        });

        // Reached only while the group row is chosen, since the view is otherwise disabled.
        selectGroupTextView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                showGroupSelectDialog();
            }
        });

        selectProfileTextView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                showProfileSelectDialog();
            }
        });

        Button positiveButton = (Button) addAppdialog
                .findViewById(R.id.dialogPositiveButton);
        // Saves according to whichever radio button is checked, then restarts checking and
        // finishes. An empty group or profile selection shows a toast and returns early, leaving
        // the dialog open.
        positiveButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // Guard for the case where no option is checked; the toast is shown and nothing is
                // written.
                if (!lockAppRadioButton.isChecked() && !groupRadioButton.isChecked()
                        && !profileRadioButton.isChecked()) {
                    Toast.makeText(getContext(), getString(R.string.select_any_one_type), Toast.LENGTH_LONG).show();
                    return;
                }

                // 1: Main App
                // 2: Group
                // 3: Profile
                if (lockAppRadioButton.isChecked()) {
                    // update in main table
                    if (checkBoxFakeDialogButtonImage.isSelected()) {
                        // The last constructor argument follows the fake-dialog checkbox: true
                        // when it is ticked, false otherwise.
                        MyApplicationInfo app = new MyApplicationInfo(label, "",
                                packageName, "", null, true, false, true);
                        DatabaseManager.insertNewLockedApplication(
                                getContext(), app);
                    } else {
                        MyApplicationInfo app = new MyApplicationInfo(label, "",
                                packageName, "", null, true, false, false);
                        DatabaseManager.insertNewLockedApplication(
                                getContext(), app);
                    }

                } else if (groupRadioButton.isChecked()) {
                    // update in group table
                    if (selectedGroupArray.size() > 0) {
                        // A helper is created and passed to initializeInstance before the
                        // DatabaseManager inserts below and before the ID lookups.
                        DatabaseHelper dbh = new DatabaseHelper(getContext());
                        DatabaseHelper
                                .initializeInstance(getContext(), dbh);

                        MyApplicationInfo app = new MyApplicationInfo(label, "",
                                packageName, "", null, true, false, false);

                        // One insert per ticked group, each resolved from name to ID; the
                        // no-duplicate rule means each group is written once.
                        for (int i = 0; i < selectedGroupArray.size(); i++) {
                            String groupID = dbh.getGroupIDfronGroupName(selectedGroupArray.get(i));
                            DatabaseManager.insertNewApplicationinGroupTable(
                                    getContext(), app, groupID);
                        }

                    } else {
                        // No group ticked: shows the toast and returns without dismissing, so the
                        // user can pick and press save again.
                        Toast.makeText(getContext(), getString(R.string.select_group_first), Toast.LENGTH_LONG).show();
                        return;
                    }

                } else if (profileRadioButton.isChecked()) {
                    // update in profile table

                    if (selectedProfileArray.size() > 0) {

                        DatabaseHelper dbh = new DatabaseHelper(getContext());
                        DatabaseHelper
                                .initializeInstance(getContext(), dbh);

                        MyApplicationInfo app = new MyApplicationInfo(label, "",
                                packageName, "", null, true, false, false);

                        // One insert per ticked profile, each resolved to its ID by the list it
                        // came from.
                        for (int i = 0; i < selectedProfileArray.size(); i++) {

                            // A name found in both the time and location lists takes this branch
                            // and is looked up as a time profile.
                            if (timeProfileArray.contains(selectedProfileArray.get(i))) {
                                // Time profile
                                String profileID = dbh.getProfileIDfromProfileName(selectedProfileArray.get(i));

                                DatabaseManager.insertInCreatenewProfileTable(
                                        getContext(), app, profileID, "", "");


                            } else {
                                // Location profile
                                String profileId = dbh.getProfileIDFromLocationProfileName(selectedProfileArray.get(i));
                                // Location profiles use a separate name-to-ID lookup but the same
                                // insert call.
                                DatabaseManager.insertInCreatenewProfileTable(
                                        getContext(), app, profileId, "", "");

                            }

                        }

                    } else {
                        // Empty profile selection is handled like the empty group case: toast,
                        // return, dialog stays open.
                        Toast.makeText(getContext(), getString(R.string.select_profile_first), Toast.LENGTH_LONG).show();
                        return;
                    }
                }

                new Utils();
                // Reached only after one of the three write paths succeeds; the early returns
                // above skip it.
                Utils.restartCHeckingAndUpdateApps(
                        getContext());

                // Closes the add dialog and the activity once the save is done.
                if (addAppdialog.isShowing()) addAppdialog.dismiss();
                finish();

            }
        });

        Button negativeButton = (Button) addAppdialog
                .findViewById(R.id.dialogNegativeButton);
        // Cancel closes without writing anything, discarding any ticks.
        negativeButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (addAppdialog.isShowing()) addAppdialog.dismiss();
                finish();
            }
        });

        Utils.setFontStyleWhitneySemiBold(getContext(), titleTextView, -1);
        Utils.setFontStyleWhitneyMedium(getContext(), mainAppTextView, -1);
        Utils.setFontStyleWhitneyMedium(getContext(), groupTextView, -1);
        Utils.setFontStyleWhitneyMedium(getContext(), profileTextView, -1);
        Utils.setFontStyleWhitneyMedium(getContext(), selectGroupTextView, -1);
        Utils.setFontStyleWhitneyMedium(getContext(), selectProfileTextView, -1);
        Utils.setFontStyleWhitneySemiBold(getContext(), positiveButton, -1);
        Utils.setFontStyleWhitneySemiBold(getContext(), negativeButton, -1);
        addAppdialog.show();
    }

    /**
     * Opens a fresh group picker on each call, listing every distinct group from the database.
     * Ticks go straight into selectedGroupArray as rows are tapped, so confirming only closes and
     * refreshes the count label.
     */
    public void showGroupSelectDialog() {
        // Local and without a cancel listener, so back just dismisses it and keeps the ticks;
        // onDestroy does not track it.
        final Dialog groupSelectdialog = new Dialog(this);
        groupSelectdialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        groupSelectdialog.setContentView(R.layout.dialog_select_group_profile);
        TextView titleTextView = (TextView) groupSelectdialog.findViewById(R.id.titleTextView);
        titleTextView.setText(getString(R.string.groups_selected));

        Button positiveButton = (Button) groupSelectdialog.findViewById(R.id.dialogPositiveButton);
        // Confirm keeps the current ticks and writes the count into the add dialog's label.
        positiveButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (groupSelectdialog.isShowing()) groupSelectdialog.dismiss();

                if (selectedGroupArray.size() > 1)
                    selectGroupCountTextView.setText(selectedGroupArray.size() + " "
                            + getString(R.string.groups_selected));
                else
                    selectGroupCountTextView.setText(selectedGroupArray.size() + " "
                            + getString(R.string.groups_selected));
            }
        });

        Button negativeButton = (Button) groupSelectdialog.findViewById(R.id.dialogNegativeButton);
        // Cancel empties the whole group selection, not just this session's changes, e.g. three
        // ticked groups become "0 " plus the label text.
        negativeButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (groupSelectdialog.isShowing()) groupSelectdialog.dismiss();
                selectedGroupArray.clear();

                if (selectedGroupArray.size() > 1)
                    selectGroupCountTextView.setText(selectedGroupArray.size() + " "
                            + getString(R.string.groups_selected));
                else
                    selectGroupCountTextView.setText(selectedGroupArray.size() + " "
                            + getString(R.string.groups_selected));
            }
        });

        ListView listview = (ListView) groupSelectdialog.findViewById(R.id.listview);
        // The helper is initialized before the group list is queried, as in the save path.
        DatabaseHelper dbh = new DatabaseHelper(getContext());
        DatabaseHelper.initializeInstance(getContext(), dbh);
        ArrayList<String> grouparray = dbh.getAllDistinctGroup();
        GroupProfileListAdapter adapter = new GroupProfileListAdapter(getContext(),
                R.layout.list_adapter_select_group_profile, grouparray);
        listview.setAdapter(adapter);

        Utils.setFontStyleWhitneySemiBold(getContext(), titleTextView, -1);
        Utils.setFontStyleWhitneySemiBold(getContext(), positiveButton, -1);
        Utils.setFontStyleWhitneySemiBold(getContext(), negativeButton, -1);
        groupSelectdialog.show();
    }

    /**
     * Opens a fresh profile picker on each call, listing time profiles then location profiles in
     * one list. Ticks go straight into selectedProfileArray, and the two source lists stay in
     * fields for the save-time type check.
     */
    public void showProfileSelectDialog() {
        final Dialog profileSelectdialog = new Dialog(this);
        profileSelectdialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        profileSelectdialog.setContentView(R.layout.dialog_select_group_profile);
        TextView titleTextView = (TextView) profileSelectdialog.findViewById(R.id.titleTextView);
        titleTextView.setText(getString(R.string.profiles_selected));

        Button positiveButton = (Button) profileSelectdialog.findViewById(R.id.dialogPositiveButton);
        // Confirm keeps the ticks and refreshes the profile count label.
        positiveButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (profileSelectdialog.isShowing()) profileSelectdialog.dismiss();

                if (selectedProfileArray.size() > 1)
                    selectProfileCountTextView.setText(selectedProfileArray.size()
                            + " " + getString(R.string.profiles_selected));
                else
                    selectProfileCountTextView.setText(selectedProfileArray.size()
                            + " " + getString(R.string.profiles_selected));

            }
        });

        Button negativeButton = (Button) profileSelectdialog.findViewById(R.id.dialogNegativeButton);
        // Cancel empties the whole profile selection and resets the label to zero.
        negativeButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (profileSelectdialog.isShowing()) profileSelectdialog.dismiss();
                selectedProfileArray.clear();

                if (selectedProfileArray.size() > 1)
                    selectProfileCountTextView.setText(selectedProfileArray.size()
                            + " " + getString(R.string.profiles_selected));
                else
                    selectProfileCountTextView.setText(selectedProfileArray.size()
                            + " " + getString(R.string.profiles_selected));
            }

        });

        ListView listview = (ListView) profileSelectdialog.findViewById(R.id.listview);
        DatabaseHelper dbh = new DatabaseHelper(getContext());
        DatabaseHelper.initializeInstance(getContext(), dbh);
        // The old lists are emptied and then replaced by fresh query results, so the save-time
        // type check matches what this picker showed.
        timeProfileArray.clear();
        locationProfileArray.clear();
        timeProfileArray = dbh.getAllDistinctProfile();
        locationProfileArray = dbh.getAllLocationProfileNames();


        // Time names come first, then location names; a name present in both appears twice, and
        // both rows toggle the same entry.
        ArrayList<String> profilearray = new ArrayList<String>();
        profilearray.clear();
        profilearray.addAll(timeProfileArray);
        profilearray.addAll(locationProfileArray);

        GroupProfileListAdapter adapter = new GroupProfileListAdapter(getContext(),
                R.layout.list_adapter_select_group_profile, profilearray);
        listview.setAdapter(adapter);

        Utils.setFontStyleWhitneySemiBold(getContext(), titleTextView, -1);
        Utils.setFontStyleWhitneySemiBold(getContext(), positiveButton, -1);
        Utils.setFontStyleWhitneySemiBold(getContext(), negativeButton, -1);
        profileSelectdialog.show();
    }

    /**
     * Caches a row's views in its tag so recycled rows skip findViewById.
     */
    static class ViewHolder {
        ImageView checkBoxButtonImage;
        TextView nameTextView;
    }

    /**
     * Shared by both pickers. It picks the selection list from groupRadioButton, which is checked
     * exactly when the group picker is the one enabled, since the row handlers enable only the
     * chosen picker.
     */
    public class GroupProfileListAdapter extends ArrayAdapter<String> {

        LayoutInflater mInflater;
        Context mContext;
        ArrayList<String> mList;

        public GroupProfileListAdapter(Context context, int resoureid,
                                       ArrayList<String> List) {
            super(context, resoureid, List);
            this.mContext = context;
            this.mInflater = LayoutInflater.from(mContext);
            // Keeps its own reference for getCount and getView, so counts and names come from this
            // list.
            mList = List;
        }

        @Override
        public int getCount() {
            return mList.size();
        }

        @Override
        public long getItemId(int position) {
            // Row IDs are just positions; no stable IDs come from the data.
            return position;
        }

        /**
         * Binds a name to a row, shows its checkbox image from current membership and installs a
         * tap listener that toggles that name.
         */
        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ViewHolder holder;

            if (convertView == null) {
                // Inflated with a null parent, so the row's root layout parameters are not applied
                // from the list view.
                convertView = mInflater.inflate(R.layout.list_adapter_select_group_profile, null);
                holder = new ViewHolder();

                holder.checkBoxButtonImage = (ImageView) convertView.findViewById(R.id.checkBoxButtonImage);
                holder.nameTextView = (TextView) convertView.findViewById(R.id.textView1);
                // Inside this inner class getContext() resolves to ArrayAdapter's method, which
                // returns the context passed to the constructor.
                Utils.setFontStyleWhitneyMedium(getContext(), holder.nameTextView, -1);

                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }

            // Final so the listener captures it; the listener is replaced on every bind, so a
            // recycled row always toggles the name it now shows.
            final String name = mList.get(position);
            holder.nameTextView.setText(name);

            // The image is set on every bind so a recycled row never shows a previous row's state.
            if (groupRadioButton.isChecked()) {
                if (selectedGroupArray.contains(name))
                    holder.checkBoxButtonImage.setImageResource(R.drawable.checkbox);
                else
                    holder.checkBoxButtonImage.setImageResource(R.drawable.unselected_checkbox);

            } else {
                if (selectedProfileArray.contains(name))
                    holder.checkBoxButtonImage.setImageResource(R.drawable.checkbox);
                else
                    holder.checkBoxButtonImage.setImageResource(R.drawable.unselected_checkbox);
            }

            // Toggles membership and updates the image at once, e.g. tapping an unticked "Work"
            // adds it and shows the checked image, and tapping again removes it.
            convertView.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {

                    if (groupRadioButton.isChecked()) {
                        if (selectedGroupArray.contains(name)) {
                            selectedGroupArray.remove(name);
                            // Finds the image through the tapped row rather than the holder; both
                            // refer to the same view.
                            ImageView checkImageView = (ImageView) v.findViewById(R.id.checkBoxButtonImage);
                            checkImageView
                                    .setImageResource(R.drawable.unselected_checkbox);

                        } else {
                            selectedGroupArray.add(name);
                            ImageView checkImageView = (ImageView) v.findViewById(R.id.checkBoxButtonImage);
                            checkImageView.setImageResource(R.drawable.checkbox);
                        }

                    } else {
                        if (selectedProfileArray.contains(name)) {
                            selectedProfileArray.remove(name);
                            ImageView checkImageView = (ImageView) v.findViewById(R.id.checkBoxButtonImage);
                            checkImageView
                                    .setImageResource(R.drawable.unselected_checkbox);
                        } else {
                            selectedProfileArray.add(name);
                            ImageView checkImageView = (ImageView) v.findViewById(R.id.checkBoxButtonImage);
                            checkImageView.setImageResource(R.drawable.checkbox);
                        }
                    }
                }
            });

            return convertView;
        }
    }

    /**
     * Returns the app's label for the given package, or null if the package is not installed. The
     * stack trace is printed in that case and no exception reaches the caller.
     */
    public String isPackageExisted(String targetPackage) {
        PackageManager pm = getPackageManager();
        PackageInfo info;
        String label = null;
        try {
            // GET_META_DATA is requested, though only applicationInfo's label is read from the
            // result.
            info = pm.getPackageInfo(targetPackage, PackageManager.GET_META_DATA);
            label = info.applicationInfo.loadLabel(pm).toString();
        } catch (NameNotFoundException e) {
            e.printStackTrace();
        }
        return label;
    }

}
