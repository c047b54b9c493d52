/*
 * Builds or edits one individual lock record: the user picks app groups and single apps, chooses a
 * lock type on LockTypeListActivity, marks which of the chosen apps get a fake dialog, and then
 * names and saves the record through DatabaseHelper or DatabaseManager. Package selections live in
 * fields as '#'-terminated strings such as "a#b#". Membership is tested by prefixing "#" and
 * searching for "#pkg#". Each dialog edits a working copy (tempGroups, tempPackageName) that is
 * copied into the committed field only on its confirm button. Two AsyncTasks read the installed
 * launcher apps: one fills the add-apps dialog and one lists the chosen apps for fake-dialog
 * marking, and each rebuilds its list on every run. onStop finishes the activity unless a
 * deliberate navigation flag is set.
 */
package quaridor.applockzilla;

import quaridor.applockzilla.adapters.ApplicationListAdapter;
import quaridor.applockzilla.adapters.FakeDialogChooseInProfileAdapter;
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
import android.content.pm.ResolveInfo;
import android.graphics.drawable.Drawable;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.inputmethod.InputMethodManager;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Random;

/**
 * Every selection and the lock data are kept in instance fields and static fields, and the dialogs
 * and tasks below read and write them directly. Edit mode means editPasswordName is non-empty,
 * which happens only when the launching intent carries a non-empty "password" extra. In that mode
 * the record's ID, packages, fake packages, type and secret are loaded in onCreate.
 */
public class AddNewIndividualPasswordActivity extends Activity {
	/**
	 * Working copy of the single-app selection while the add-apps dialog is open. It is seeded
	 * from selectedPackageName when the dialog opens and copied back only by the Done button.
	 * Because it is static, onCreate resets it to "" so a value from an earlier instance is not
	 * picked up.
	 */
	public static String tempPackageName = "";
	/**
	 * '#'-terminated packages marked for a fake dialog. Unlike the app selection there is no
	 * commit step: appListSelectionListner edits it in place, and both save paths write it as it
	 * stands.
	 */
	public static String tempFakedialogPackageName = "";
	/**
	 * Holds four flags under the keys recommAllFake, recommAllLock, genAllFake and genAllLock.
	 * Both updateDtaforTitleSelection and updateTitleSelectionButton overwrite all four on every
	 * call.
	 */
	public static HashMap<String, Boolean> togleButtonData = new HashMap<String, Boolean>();
	TextView titleTextView, addmoreapptitleTextView, choosegrouptitleTextView,
			lockTypeTitleTextView;
	RelativeLayout choosegrouprtRelativeLayout, lockTypeLayout,
			addmoreapplicationRelativeLayout;
	ImageView lockTypeImageView;
	Button lockTypeArrowButton;
	ImageButton rightmarkImageButton;
	/**
	 * Stays empty until it is loaded from the database in edit mode or returned by the lock type
	 * screen. The save button refuses to proceed while it is empty.
	 */
	String passwordType = "";
	/**
	 * Set to true in onResume and back to false in onStop, so it is true exactly while this
	 * activity is between those two callbacks.
	 */
	public static boolean addMoreAppsInMultiplePassword = false;
	/**
	 * Holds the last key seen by onKeyDown, and onStop compares it with KEYCODE_BACK. Nothing
	 * resets it, so after one back press it stays KEYCODE_BACK for the life of the instance.
	 */
	int keyCode = 0;
	/**
	 * Set to true before each deliberate launch of another screen or call to finish, so onStop
	 * does not treat that stop as the user leaving the app. onResume clears it again.
	 */
	boolean isNavigated = false;
	/**
	 * selectedGroups holds the confirmed group names. tempGroups is the chooser's working copy,
	 * which the rows toggle and the positive button copies into selectedGroups.
	 */
	ArrayList<String> selectedGroups = new ArrayList<String>();
	ArrayList<String> tempGroups = new ArrayList<String>();
	/**
	 * True when every entry in fakeitems has its fake dialog flag set.
	 * ChooseFakeDialogTask.onPostExecute recomputes it, and so does each toggle in
	 * appListSelectionListner.
	 */
	public static boolean isAllFakeEnabled = true;
	/**
	 * Built by getAllGroupPackageName as the plain concatenation of each selected group's package
	 * string. Groups that share apps therefore leave repeated names here.
	 */
	String selectedGroupsPackageName = "";
	/**
	 * '#'-terminated list of individually chosen packages. In edit mode it receives the record's
	 * whole stored package list, while the group string starts empty.
	 */
	String selectedPackageName = "";
	/**
	 * The lock secret, taken from the lock type result or the database. For a time pin it is
	 * rewritten in onActivityResult.
	 */
	String password;
	/**
	 * Shallow copy of items made after sorting in LoadApplicationTask.onPostExecute. It holds the
	 * same MyApplicationInfo objects, so flag changes made on an element are seen through both
	 * lists.
	 */
	ArrayList<MyApplicationInfo> AllItems = null;
	ApplicationListAdapter applicationListAdapter = null;
	private SimpleSectionAdapter<MyApplicationInfo> sectionAdapter = null;
	FakeDialogChooseInProfileAdapter fakeChooseListAdapter = null;
	private SectionAdapterForFakeDialogSelection<MyApplicationInfo> fakeSelectionSectionAdapter = null;
	String editPasswordName = "";
	Dialog addmoreApplicationinLocktableDialog = null;
	ListView listapplicationListView;
	ListView fakeDialogChooseListview;
	/**
	 * Built by LoadApplicationTask on its worker thread. The same list object is then handed to
	 * ApplicationListAdapter and SimpleSectionAdapter and scanned by updateTitleSelectionButton.
	 */
	ArrayList<MyApplicationInfo> items = null;
	/**
	 * Record ID made of the current time in milliseconds followed by a five-digit random number;
	 * for example, time 1000 and random 12345 give "100012345". In edit mode it is replaced by the
	 * stored passwordID.
	 */
	public String timestamp;
	public String calcRange;
	/**
	 * timepinType and customValue are filled only from a time pin result. customValue is read only
	 * when the type is custom, so otherwise it keeps its previous value, which starts at 0.
	 */
	String timepinType;
	int customValue;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// requestWindowFeature has to run before setContentView; Android rejects feature requests
		// once content has been added.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_add_multiple_password);
		// The static working strings are cleared so this instance starts from an empty selection.
		// Edit mode then reloads the fake packages from the database.
		tempPackageName = "";
		tempFakedialogPackageName = "";
		// A fresh ID is generated for a new record. In edit mode it is overwritten a few lines
		// below.
		timestamp = System.currentTimeMillis() + ""
				+ String.valueOf(randInt(10000, 99999));
		Bundle extras = getIntent().getExtras();

		if (extras != null) {
			editPasswordName = extras.getString("password");
			// A non-empty "password" extra switches to edit mode. The passwordID extra then
			// becomes the timestamp, so later updates and inserts address the existing record.
			if (!TextUtils.isEmpty(editPasswordName)) {
				timestamp = extras.getString("passwordID");
				DatabaseHelper dbh = new DatabaseHelper(getContext());
				DatabaseHelper.initializeInstance(getContext(), dbh);

				// All stored packages of the record are loaded as single-app selections. Group
				// membership is not rebuilt in edit mode.
				selectedPackageName = dbh
						.getPackagefromPasswordId(timestamp);
				tempFakedialogPackageName = dbh
						.getFakePackagefromPasswordId(timestamp);
				passwordType = dbh.getpasswordTypefromPasswordId(timestamp);
				password = dbh.getPasswordValuefromPasswordId(timestamp);
			}

		}
		Utils.setCurrentApplicationCount(getContext());
		// The views must be bound before setPasswordType below sets their visibility and image.
		initializeUserInterfaceAndFontSettings();
		if (!TextUtils.isEmpty(editPasswordName)) {
			setPasswordType();
			// Fills the fake-dialog list from the loaded packages straight away, so an edited
			// record shows its chosen apps without the user opening a dialog first.
			new ChooseFakeDialogTask().execute();
		}

	}

	/**
	 * Returns a value between min and max, both inclusive, using a new Random on each call. For
	 * randInt(10000, 99999), nextInt(90000) yields 0 to 89999, and adding 10000 gives 10000 to
	 * 99999.
	 */
	public int randInt(int min, int max) {
		Random rand = new Random();
		int randomNum = rand.nextInt((max - min) + 1) + min;
		return randomNum;
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Pairs with onStop, which sets the flag back to false. Clearing isNavigated here re-arms
		// the leave detection after returning from the lock type screen.
		addMoreAppsInMultiplePassword = true;
		isNavigated = false;
	}

	/**
	 * Binds the main views, applies fonts and wires five click handlers: group chooser, lock type,
	 * save, add apps and title rename.
	 */
	private void initializeUserInterfaceAndFontSettings() {
		titleTextView = (TextView) findViewById(R.id.titleTextView);
		Utils.setFontStyleWhitneySemiBold(getContext(), titleTextView, -1);
		if (!TextUtils.isEmpty(editPasswordName)) {
			titleTextView.setText(editPasswordName);
		}
		choosegrouprtRelativeLayout = (RelativeLayout) findViewById(R.id.choosegroupLayout);
		lockTypeLayout = (RelativeLayout) findViewById(R.id.lockTypeLayout);
		addmoreapplicationRelativeLayout = (RelativeLayout) findViewById(R.id.addmoreapplicationLayout);
		choosegrouptitleTextView = (TextView) findViewById(R.id.choosegroupTitleTextView);
		lockTypeTitleTextView = (TextView) findViewById(R.id.lockTypeTitleTextView);
		lockTypeImageView = (ImageView) findViewById(R.id.lockType);
		lockTypeArrowButton = (Button) findViewById(R.id.lockTypeArrowButton);
		addmoreapptitleTextView = (TextView) findViewById(R.id.addmoreappTitleTextView);
		Utils.setFontStyleWhitneyMedium(getContext(), addmoreapptitleTextView,
				-1);
		rightmarkImageButton = (ImageButton) findViewById(R.id.rightmarkImageButton);
		Utils.setFontStyleWhitneyMedium(getContext(), choosegrouptitleTextView,
				-1);
		Utils.setFontStyleWhitneyMedium(getContext(), lockTypeTitleTextView, -1);
		choosegrouprtRelativeLayout.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// The group chooser opens only when the database holds at least one group;
				// otherwise a toast is shown and nothing changes.
				DatabaseHelper dbh = new DatabaseHelper(getContext());
				DatabaseHelper.initializeInstance(getContext(), dbh);
				List<String> grouparray = dbh.getAllDistinctGroup();
				if (grouparray.size() > 0) {
					showgroupchooserDialog();
				} else {
					Toast.makeText(getContext(),
							getString(R.string.not_any_group),
							Toast.LENGTH_LONG).show();

				}
			}
		});
		lockTypeLayout.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// isNavigated is set first so that the onStop caused by the new screen does not
				// finish this one. The result returns in onActivityResult under
				// START_ACTIVITY_FOR_RESULT.
				isNavigated = true;
				Intent intent = new Intent(getContext(), LockTypeListActivity.class);
				intent.putExtra("isMultiPassword", true);
				intent.putExtra("passwordType", passwordType);
				AddNewIndividualPasswordActivity.this.startActivityForResult(intent, Constants.START_ACTIVITY_FOR_RESULT);
				
			}
		});
		rightmarkImageButton.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Save runs its checks in order: at least one app or group, then a lock type, then
				// it branches on edit mode against new record.
				if (TextUtils.isEmpty(selectedPackageName)
						&& TextUtils.isEmpty(selectedGroupsPackageName)) {
					Toast.makeText(getContext(),
							getString(R.string.select_group_or_app),
							Toast.LENGTH_LONG).show();
				} else if (TextUtils.isEmpty(passwordType)) {
					Toast.makeText(getContext(),
							getString(R.string.select_lock_type),
							Toast.LENGTH_LONG).show();
				} else if (!TextUtils.isEmpty(editPasswordName)) {

					DatabaseHelper dbh = new DatabaseHelper(getContext());
					DatabaseHelper.initializeInstance(getContext(), dbh);
					// Group packages and single packages are joined and then deduplicated before
					// the conflict check.
					String packageString = getUniquePackageString(selectedGroupsPackageName
							+ selectedPackageName);
					String name = "";
					// The conflict check passes the name the activity was started with, not
					// editPasswordName, which the title dialog may have changed since.
					Bundle extras = getIntent().getExtras();
					if (extras != null) {
						name = extras.getString("password");
					}
					ArrayList<String> previousPasswords = dbh
							.ckeckPreviousPasswordsInMultiplePassword(
									getPackageArray(packageString), name);
					// When other records already use some of these packages, the user confirms in
					// showPreviousPasswordsDialog; otherwise the update is written directly.
					if (previousPasswords.size() > 0) {
						showPreviousPasswordsDialog(previousPasswords,
								editPasswordName, packageString);

					} else {
						// The direct update stores the raw concatenation of group and single
						// packages, not the deduplicated packageString.
						DatabaseManager.updateMultiplePasswordTable(
								getContext(), timestamp, editPasswordName,
								passwordType, password,
								selectedGroupsPackageName
										+ selectedPackageName,
								tempFakedialogPackageName);
						Toast.makeText(getContext(),
								getString(R.string.individual_lock_name_update),
								Toast.LENGTH_LONG).show();
						isNavigated = true;
						finish();
					}
				} else {
					// A new record needs a name before anything is written, so saving continues in
					// showEnterPasswordNameDialog.
					showEnterPasswordNameDialog();

				}

			}
		});
		addmoreapplicationRelativeLayout
				.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						addmoreapplicationDialog();
					}
				});
		titleTextView.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Renaming is offered only in edit mode; for a new record the name is asked for at
				// save time.
				if (!TextUtils.isEmpty(editPasswordName)) {
					showEditPasswordNameDialog();

				}

			}
		});
	}

	private Context getContext() {
		return this;

	}

	/**
	 * Renames the record in memory only. The new editPasswordName reaches the database when the
	 * save button is pressed later.
	 */
	private void showEditPasswordNameDialog() {
		final Dialog groupNameDialog = new Dialog(getContext());
		groupNameDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		groupNameDialog.setContentView(R.layout.dialog_new_profile_name);
		Window window = groupNameDialog.getWindow();
		window.setBackgroundDrawableResource(android.R.color.transparent);
		TextView titleTextView = (TextView) window
				.findViewById(R.id.titleTextView);
		titleTextView.setText(getString(R.string.individual_lock_name));
		final EditText profilename = (EditText) window
				.findViewById(R.id.profilename);
		profilename.setHint(getString(R.string.enter_individual_lock_name));
		profilename.setText(editPasswordName);
		Button positiveButton = (Button) window
				.findViewById(R.id.dialogPositiveButton);
		// Moves the cursor to the end of the prefilled current name.
		profilename.setSelection(profilename.getText().length());
		positiveButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				String newPasswordName = profilename.getText().toString();
				if (TextUtils.isEmpty(newPasswordName)) {
					Toast.makeText(
							getContext(),
							getString(R.string.please_enter_individual_lock_name),
							Toast.LENGTH_LONG).show();
				} else if (newPasswordName.equals(editPasswordName)) {
					InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
					imm.hideSoftInputFromWindow(profilename.getWindowToken(), 0);

					groupNameDialog.dismiss();
				} else {
					DatabaseHelper dbh = new DatabaseHelper(getContext());
					DatabaseHelper.initializeInstance(getContext(), dbh);
					ArrayList<String> passwordArray = dbh
							.getAllDistinctPassword();
					// A new name must not match any name returned by getAllDistinctPassword.
					if (passwordArray.contains(newPasswordName)) {
						Toast.makeText(getContext(),
								getString(R.string.individual_lock_name_exist),
								Toast.LENGTH_LONG).show();

					} else {

						editPasswordName = newPasswordName;
						AddNewIndividualPasswordActivity.this.titleTextView.setText(editPasswordName);
						InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
						imm.hideSoftInputFromWindow(profilename.getWindowToken(), 0);

						groupNameDialog.dismiss();
					}

				}

			}
		});
		Button negativeButton = (Button) window
				.findViewById(R.id.dialogNegativeButton);
		negativeButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
				imm.hideSoftInputFromWindow(profilename.getWindowToken(), 0);

				groupNameDialog.dismiss();

			}
		});
		profilename.setHintTextColor(getResources().getColor(
				R.color.hint_color_Edittext));
		Utils.setFontStyleWhitneySemiBold(getContext(), titleTextView, -1);
		Utils.setFontStyleWhitneySemiBold(getContext(), positiveButton, -1);
		Utils.setFontStyleWhitneySemiBold(getContext(), negativeButton, -1);
		Utils.setFontStyleWhitneySemiBold(getContext(), profilename, -1);

		groupNameDialog.show();
		InputMethodManager inputMgr = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
		// SHOW_FORCED opens the keyboard along with the dialog. Each close path hides it again
		// through the EditText's window token.
		inputMgr.toggleSoftInput(InputMethodManager.SHOW_FORCED, 0);

	}

	/**
	 * Shows every group with its app count as a checkable row. Confirming commits the choice,
	 * rebuilds the group package string, applies the free-app limit and refreshes the fake-dialog
	 * list.
	 */
	public void showgroupchooserDialog() {
		final String text = getResources().getString(R.string.choose_group);
		DatabaseHelper dbh = new DatabaseHelper(getContext());
		DatabaseHelper.initializeInstance(getContext(), dbh);
		ArrayList<String> grouparray = dbh.getAllDistinctGroup();
		final Dialog OperationselectDialog = new Dialog(this);
		OperationselectDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);

		OperationselectDialog.setContentView(R.layout.dialog_operationmode_selection);
		Window window = OperationselectDialog.getWindow();
		TextView titleTextView = (TextView) window.findViewById(R.id.titleTextView);
		titleTextView.setText(text);
		Utils.setFontStyleWhitneySemiBold(getContext(), titleTextView, -1);
		ListView operatinlist = (ListView) window.findViewById(R.id.listView1);

		// The working copy starts from the committed groups, so clicking rows and then pressing
		// cancel leaves selectedGroups unchanged.
		tempGroups.clear();
		tempGroups.addAll(selectedGroups);

		GroupListAdapter adapter = new GroupListAdapter(getContext(),
				R.layout.list_adapter_groupchooser, grouparray);
		operatinlist.setAdapter(adapter);

		Button positiveButton = (Button) window
				.findViewById(R.id.dialogPositiveButton);
		positiveButton.setOnClickListener(new android.view.View.OnClickListener() {

			@Override
			public void onClick(View v) {
				selectedGroups.clear();

				selectedGroups.addAll(tempGroups);
				tempGroups.clear();
				// Has to run after selectedGroups is updated, because it reads that list to
				// rebuild selectedGroupsPackageName.
				getAllGroupPackageName();
				try {

					// Counts one entry per '#'-separated part. For example, a stored count of 3
					// plus groups giving "a#b#" makes total 5, since the trailing empty part is
					// dropped by split.
					String[] apps = selectedGroupsPackageName.split("#");

					SharedPreferences sharedPrefSettings = getSharedPreferences(
							Constants.SHARED_PREF_SETTINGS, MODE_PRIVATE);
					int appCount = sharedPrefSettings.getInt(Constants.APPCOUNT_FOR_PRO,0);
					
					int total = appCount + apps.length;
					
					Log.d("ADF",appCount+" ");
					// The limit applies only when total exceeds FREE_APPS, the user is limited and
					// not paid. In that case the group selection is cleared, the stored count is
					// left as it was, and the return keeps the dialog open.
					if (total > Constants.FREE_APPS
							&& Utils.checkUserIsLimitedApp(getContext()) ) {
						if(!Utils.checkUserIsFreeOrPaid(getContext())){
							Toast.makeText(getContext(),
									"You can lock maximum "
											+ Constants.FREE_APPS
											+ " Apps in current user mode", Toast.LENGTH_LONG)
									.show();
							selectedGroups.clear();
							selectedGroupsPackageName = "";
							return;
							}
					}
					// The stored count becomes total and is the starting value the next
					// confirmation reads.
					sharedPrefSettings.edit().putInt(Constants.APPCOUNT_FOR_PRO, total).commit();
				} catch (Exception e) {
					e.printStackTrace();
				}
				if (OperationselectDialog.isShowing()) {

					OperationselectDialog.cancel();
				}
				// The group count appears in the row title only for a new record.
				if (TextUtils.isEmpty(editPasswordName)) {
					choosegrouptitleTextView.setText(text+ " ("+ selectedGroups.size() + ")");

				}

				// Rebuilds the fake-dialog list so that it reflects the new group selection.
				new ChooseFakeDialogTask().execute();

			}
		});

		Button negativeButton = (Button) window
				.findViewById(R.id.dialogNegativeButton);
		negativeButton.setOnClickListener(new android.view.View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (OperationselectDialog.isShowing()) {

					OperationselectDialog.cancel();
				}
			}
		});
		Utils.setFontStyleWhitneySemiBold(getContext(), positiveButton, -1);
		Utils.setFontStyleWhitneySemiBold(getContext(), negativeButton, -1);
		OperationselectDialog.show();

	}

	/**
	 * Asks for the name of a new record, checks that it is unique, checks for package conflicts
	 * with other records, and then inserts and finishes or hands over to the conflict dialog.
	 */
	private void showEnterPasswordNameDialog() {
		final Dialog passwordDialog = new Dialog(getContext());
		passwordDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		passwordDialog.setContentView(R.layout.dialog_new_profile_name);
		Window window = passwordDialog.getWindow();
		window.setBackgroundDrawableResource(android.R.color.transparent);
		TextView titleTextView = (TextView) window
				.findViewById(R.id.titleTextView);
		titleTextView.setText(getString(R.string.individual_lock_name));
		final EditText profilename = (EditText) window
				.findViewById(R.id.profilename);
		profilename.setHint(getString(R.string.enter_individual_lock_name));
		profilename.requestFocus();
		Button positiveButton = (Button) window
				.findViewById(R.id.dialogPositiveButton);
		positiveButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				String passwordName = profilename.getText().toString();
				if (TextUtils.isEmpty(passwordName)) {
					Toast.makeText(
							getContext(),
							getString(R.string.please_enter_individual_lock_name),
							Toast.LENGTH_LONG).show();
				} else {
					DatabaseHelper dbh = new DatabaseHelper(getContext());
					DatabaseHelper.initializeInstance(getContext(), dbh);
					ArrayList<String> passwordArray = dbh
							.getAllDistinctPassword();
					if (passwordArray.contains(passwordName)) {
						Toast.makeText(
								getContext(),
								getString(R.string.individual_lock_name_exist),
								Toast.LENGTH_LONG).show();

					} else {
						// Duplicates from overlapping groups and single picks are removed before
						// both the conflict check and the insert.
						String packageString = getUniquePackageString(selectedGroupsPackageName
								+ selectedPackageName);
						// An empty name is passed here because no record of this activity exists
						// yet.
						ArrayList<String> previousPasswords = dbh
								.ckeckPreviousPasswordsInMultiplePassword(
										getPackageArray(packageString), "");
						if (previousPasswords.size() > 0) {
							// On a conflict, this name dialog closes and the conflict dialog takes
							// over the insert.
							showPreviousPasswordsDialog(previousPasswords,
									passwordName, packageString);

							InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
							imm.hideSoftInputFromWindow(
									profilename.getWindowToken(), 0);
							passwordDialog.dismiss();
						} else {

							// Removal runs before the insert, which is the same order that
							// showPreviousPasswordsDialog uses on confirm.
							dbh.removePreviousPasswordsInMultiplePassword(getPackageArray(packageString));
							// Arguments in order are name, ID, lock type, secret, the literal "1",
							// the deduplicated packages and the fake-dialog packages.
							dbh.insertNewMultiplePasswordTable(passwordName,
									timestamp, passwordType, password, "1",
                                    packageString, tempFakedialogPackageName);

							InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
							imm.hideSoftInputFromWindow(
									profilename.getWindowToken(), 0);
							if (passwordDialog.isShowing()) {
								passwordDialog.cancel();
							}
							Toast.makeText(getContext(),
									getString(R.string.individual_lock_name_set),
									Toast.LENGTH_LONG).show();
							// Finishing is deliberate here, so isNavigated keeps onStop from
							// treating it as a home press.
							isNavigated = true;
							finish();

						}

					}

				}

			}
		});
		Button negativeButton = (Button) window
				.findViewById(R.id.dialogNegativeButton);
		negativeButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
				imm.hideSoftInputFromWindow(profilename.getWindowToken(), 0);
				passwordDialog.dismiss();
			}
		});
		profilename.setHintTextColor(getResources().getColor(
				R.color.hint_color_Edittext));
		Utils.setFontStyleWhitneySemiBold(getContext(), titleTextView, -1);
		Utils.setFontStyleWhitneySemiBold(getContext(), positiveButton, -1);
		Utils.setFontStyleWhitneySemiBold(getContext(), negativeButton, -1);
		Utils.setFontStyleWhitneySemiBold(getContext(), profilename, -1);

		passwordDialog.show();
		InputMethodManager inputMgr = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
		inputMgr.toggleSoftInput(InputMethodManager.SHOW_FORCED, 0);

	}

	/**
	 * Lists the other records that already hold some of these packages. Confirming removes those
	 * entries and then updates this record in edit mode or inserts it otherwise, and both paths
	 * finish the activity.
	 */
	private void showPreviousPasswordsDialog(
			ArrayList<String> previousPasswords, final String passwordName,
			final String packageString) {
		final Dialog passwordDialog = new Dialog(getContext());
		passwordDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		passwordDialog
				.setContentView(R.layout.dialog_previous_multiple_password);
		Window window = passwordDialog.getWindow();
		window.setBackgroundDrawableResource(android.R.color.transparent);
		TextView titleTextView = (TextView) window
				.findViewById(R.id.titleTextView);
		titleTextView.setText(getString(R.string.alert));
		TextView descriptionTextView = (TextView) window
				.findViewById(R.id.descriptionTextView);
		ListView listView = (ListView) window
				.findViewById(R.id.applicationListView);
		PasswordListAdapter adapter = new PasswordListAdapter(getContext(),
				R.layout.list_adapter_previous_password, previousPasswords);
		listView.setAdapter(adapter);
		Button positiveButton = (Button) window
				.findViewById(R.id.dialogPositiveButton);
		positiveButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				DatabaseHelper dbh = new DatabaseHelper(getContext());
				DatabaseHelper.initializeInstance(getContext(), dbh);
				// Removal always runs before the update or insert, in both modes.
				dbh.removePreviousPasswordsInMultiplePassword(getPackageArray(packageString));
				if (!TextUtils.isEmpty(editPasswordName)) {

					// The update writes the raw concatenation of packages, while the insert below
					// writes the deduplicated packageString.
					DatabaseManager.updateMultiplePasswordTable(getContext(),
							timestamp, editPasswordName, passwordType,
							password, selectedGroupsPackageName
							+ selectedPackageName,tempFakedialogPackageName);
					Toast.makeText(getContext(),
							getString(R.string.individual_lock_name_update),
							Toast.LENGTH_LONG).show();
					if (passwordDialog.isShowing()) {
						passwordDialog.cancel();
					}
					isNavigated = true;
					finish();
				} else {
                    dbh.insertNewMultiplePasswordTable(passwordName, timestamp, passwordType, password, "1", packageString,tempFakedialogPackageName);
					Toast.makeText(getContext(),
							getString(R.string.individual_lock_name_added),
							Toast.LENGTH_LONG).show();
					if (passwordDialog.isShowing()) {
						passwordDialog.cancel();
					}
					isNavigated = true;
					finish();
				}

			}
		});
		Button negativeButton = (Button) window
				.findViewById(R.id.dialogNegativeButton);
		negativeButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {

				passwordDialog.dismiss();
			}
		});

		Utils.setFontStyleWhitneySemiBold(getContext(), titleTextView, -1);
		Utils.setFontStyleWhitneyMedium(getContext(), descriptionTextView, -1);
		Utils.setFontStyleWhitneySemiBold(getContext(), positiveButton, -1);
		Utils.setFontStyleWhitneySemiBold(getContext(), negativeButton, -1);

		passwordDialog.show();

	}

	/**
	 * Deduplicates a '#'-separated string and keeps the order of first appearance; for example,
	 * "a#b#a#" becomes "a#b#". Every kept entry gets a trailing '#', and the contains check makes
	 * the work quadratic in the number of entries.
	 */
	private String getUniquePackageString(String packages) {
		String[] apps = packages.split("#");
		ArrayList<String> list = new ArrayList<String>();
		for (int i = 0; i < apps.length; i++) {
			if (!list.contains(apps[i])) {
				list.add(apps[i]);
			}
		}
		String packageString = "";
		for (String string : list) {
			packageString = packageString + string + "#";
		}
		return packageString;
	}

	/**
	 * Uses the same deduplication as getUniquePackageString but returns the entries as a list; for
	 * example, "a#b#a#" gives ["a", "b"].
	 */
	private ArrayList<String> getPackageArray(String packages) {
		String[] apps = packages.split("#");
		ArrayList<String> list = new ArrayList<String>();
		for (int i = 0; i < apps.length; i++) {
			if (!list.contains(apps[i])) {
				list.add(apps[i]);
			}
		}
		return list;
	}

	static class ViewHolderPassword {
		TextView appName;
		ImageView applicationIcon;
		ImageView lockType;
		TextView passwordName;
	}

	/**
	 * Each entry has the form name###type###package. The constructor splits every entry once and
	 * fills four parallel lists indexed by position, which getView then reads.
	 */
	public class PasswordListAdapter extends ArrayAdapter<String> {
		Context mContext;
		LayoutInflater mInflater;
		ArrayList<String> mList;
		Drawable enabledisableImage = null;
		ArrayList<String> appNames = new ArrayList<String>();
		ArrayList<String> passwordName = new ArrayList<String>();
		ArrayList<String> type = new ArrayList<String>();
		ArrayList<Drawable> icons = new ArrayList<Drawable>();

		public PasswordListAdapter(Context context, int resoureid,
				ArrayList<String> groupList) {

			super(context, resoureid, groupList);
			mContext = context;
			mInflater = LayoutInflater.from(mContext);
			mList = new ArrayList<String>();
			mList = groupList;
			String[] data;
			String packageName;
			for (String s : groupList) {
				// data[0], data[1] and data[2] are read unconditionally, so each entry needs at
				// least three "###"-separated parts.
				data = s.split("###");
				passwordName.add(data[0]);
				type.add(data[1]);

				packageName = data[2];
				// A package that is no longer installed adds a null icon and an empty label, which
				// keeps the parallel lists the same length as mList.
				try {
					ApplicationInfo app = getPackageManager()
							.getApplicationInfo(packageName, 0);
					icons.add(getPackageManager().getApplicationIcon(app));
					appNames.add((String) getPackageManager()
							.getApplicationLabel(app));
				} catch (PackageManager.NameNotFoundException e) {

					e.printStackTrace();
					icons.add(null);
					appNames.add("");
				}

			}

		}

		@Override
		public int getCount() {

			return mList.size();
		}

		@Override
		public long getItemId(int position) {

			return position;
		}

		@Override
		public View getView(final int position, View convertView,
				ViewGroup parent) {
			final ViewHolderPassword holder;

			// A recycled row reuses the holder stored in its tag instead of calling findViewById
			// again.
			if (convertView == null) {
				convertView = mInflater.inflate(
						R.layout.list_adapter_previous_password, null);
				holder = new ViewHolderPassword();
				holder.appName = (TextView) convertView
						.findViewById(R.id.appName);
				holder.passwordName = (TextView) convertView
						.findViewById(R.id.passwordName);
				holder.applicationIcon = (ImageView) convertView
						.findViewById(R.id.applicationIcon);
				holder.lockType = (ImageView) convertView
						.findViewById(R.id.lockType);

				convertView.setTag(holder);
			} else {
				holder = (ViewHolderPassword) convertView.getTag();
			}

			holder.appName.setText(appNames.get(position));
			holder.applicationIcon.setImageDrawable(icons.get(position));
			holder.passwordName.setText(passwordName.get(position));
			// Calls the two-argument overload, which sets the small lock type icon used in list
			// rows.
			setPasswordType(type.get(position), holder.lockType);

			return convertView;
		}

	}

	static class ViewHolder {
		ImageView mCheckBox;
		TextView groupName;
	}

	/**
	 * Looks up each group's app count in the constructor, with one database query per group. Row
	 * clicks only toggle tempGroups, which the chooser's positive button commits.
	 */
	public class GroupListAdapter extends ArrayAdapter<String> {
		Context mContext;
		LayoutInflater mInflater;
		ArrayList<String> cList;
		ArrayList<String> mList;
		Drawable enabledisableImage = null;

		public GroupListAdapter(Context context, int resoureid,
				ArrayList<String> groupList) {

			super(context, resoureid, groupList);
			mContext = context;
			mInflater = LayoutInflater.from(mContext);
			mList = new ArrayList<String>();
			cList = new ArrayList<String>();
			int count;
			mList = groupList;
			DatabaseHelper dbh = new DatabaseHelper(mContext);
			for (String string : groupList) {
				count = dbh.getAllDistinctGroupwithApplicationcount(string);
				cList.add(count + "");
			}

		}

		@Override
		public int getCount() {

			return mList.size();
		}

		@Override
		public long getItemId(int position) {

			return position;
		}

		@Override
		public View getView(final int position, View convertView,
				ViewGroup parent) {
			final ViewHolder holder;

			if (convertView == null) {
				convertView = mInflater.inflate(
						R.layout.list_adapter_groupchooser, null);
				holder = new ViewHolder();
				holder.groupName = (TextView) convertView
						.findViewById(R.id.passwordName);
				holder.mCheckBox = (ImageView) convertView
						.findViewById(R.id.checkBoxButtonImage);

				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}
			final String password = mList.get(position);
			final String count = cList.get(position);
			holder.groupName.setText(password + " (" + count + ")");
			// The checkbox state is taken from tempGroups on every bind, so a recycled row shows
			// its new group's state.
			if (tempGroups.contains(password)) {
				holder.mCheckBox.setImageResource(R.drawable.checkbox);
			} else {
				holder.mCheckBox.setImageResource(R.drawable.unselected_checkbox);
			}
			// A new click listener is attached on each bind. It flips the checkbox image directly
			// instead of refreshing the adapter, so tempGroups and the visible image change
			// together.
			convertView.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					ImageView checkImageView = (ImageView) v
							.findViewById(R.id.checkBoxButtonImage);

					if (tempGroups.contains(password)) {
						checkImageView
								.setImageResource(R.drawable.unselected_checkbox);
						tempGroups.remove(password);
					} else {
						checkImageView.setImageResource(R.drawable.checkbox);
						tempGroups.add(password);
					}

				}
			});

			return convertView;
		}

	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		Debugger.logE("multi pasword "+resultCode+" "+requestCode+" "+data);
		switch (requestCode) {
		case Constants.START_ACTIVITY_FOR_RESULT:
			if (resultCode == RESULT_OK) {
				// Only a result that carries a "password" extra updates the lock data; any other
				// result leaves the current type and secret unchanged.
				if (data != null && data.hasExtra("password")) {
					password = data.getStringExtra("password");
					passwordType = data.getStringExtra("passwordType");
					Log.d("AAAAA", password + "  " + passwordType);
					// For a time pin, the secret stored is not the returned password but the
					// string <timepinType>#-#<customValue>.
					if (passwordType
							.equalsIgnoreCase(Constants.LOCK_TYPE_TIMEPIN)) {
						timepinType = data.getStringExtra("timepinType");
						if (timepinType
								.equalsIgnoreCase(Constants.SETTING_TIMEPIN_CUSTOM)) {
							customValue = data.getIntExtra("customValue", 0);
							Log.d("AAAAA", timepinType + "  " + customValue);
						}
						Log.d("AAAAA", timepinType + "  ");
						password = timepinType + "#-#" + customValue;

					}
					// Updates the lock type row to match the newly returned type.
					setPasswordType();

				}

			}

			break;
		default:
			break;
		}

	}

	/**
	 * Each of the seven known lock types hides the arrow and shows its icon in the lock type row.
	 * Any other value, including the empty string, leaves the row unchanged with the arrow
	 * showing.
	 */
	private void setPasswordType() {
		if (passwordType.equalsIgnoreCase(Constants.LOCK_TYPE_PASSWORD)) {
			lockTypeArrowButton.setVisibility(View.GONE);
			lockTypeImageView.setVisibility(View.VISIBLE);
			lockTypeImageView.setImageResource(R.drawable.password_icon);
		} else if (passwordType.equalsIgnoreCase(Constants.LOCK_TYPE_PATTERN)) {
			lockTypeArrowButton.setVisibility(View.GONE);
			lockTypeImageView.setVisibility(View.VISIBLE);
			lockTypeImageView.setImageResource(R.drawable.pattern_icon);
		} else if (passwordType.equalsIgnoreCase(Constants.LOCK_TYPE_GESTURE)) {
			lockTypeArrowButton.setVisibility(View.GONE);
			lockTypeImageView.setVisibility(View.VISIBLE);
			lockTypeImageView.setImageResource(R.drawable.gesture_icon);
		} else if (passwordType.equalsIgnoreCase(Constants.LOCK_TYPE_TIMEPIN)) {
			lockTypeArrowButton.setVisibility(View.GONE);
			lockTypeImageView.setVisibility(View.VISIBLE);
			lockTypeImageView.setImageResource(R.drawable.timepin_icon);
		} else if (passwordType.equalsIgnoreCase(Constants.LOCK_TYPE_TAP)) {
			lockTypeArrowButton.setVisibility(View.GONE);
			lockTypeImageView.setVisibility(View.VISIBLE);
			lockTypeImageView.setImageResource(R.drawable.tap_icon);
		} else if (passwordType.equalsIgnoreCase(Constants.LOCK_TYPE_RHYTHM)) {
			lockTypeArrowButton.setVisibility(View.GONE);
			lockTypeImageView.setVisibility(View.VISIBLE);
			lockTypeImageView.setImageResource(R.drawable.rhythm_icon);
		} else if (passwordType.equalsIgnoreCase(Constants.LOCK_TYPE_CALC)) {
			lockTypeArrowButton.setVisibility(View.GONE);
			lockTypeImageView.setVisibility(View.VISIBLE);
			lockTypeImageView.setImageResource(R.drawable.calculator_icon);
		}
	}

	/**
	 * Handles three cases. An undeliberate stop without back sets SHOULD_DISPLAY_LOCK_SCREEN,
	 * returns RESULT_OK and finishes. A back press returns RESULT_CANCELED and finishes. A
	 * deliberate navigation without back keeps the activity alive.
	 */
	@Override
	protected void onStop() {
		Debugger.logE("add password  onStop");
		super.onStop();
		addMoreAppsInMultiplePassword = false;
		// Reaching this branch means neither a deliberate navigation nor a back press caused the
		// stop.
		if (!isNavigated && keyCode != KeyEvent.KEYCODE_BACK) {
			Debugger.logD("add password  Home button pressed");
			SharedPreferences sharedPrefSettings = getSharedPreferences(
					Constants.SHARED_PREF_SETTINGS, MODE_PRIVATE);
			sharedPrefSettings.edit()
					.putBoolean(Constants.SHOULD_DISPLAY_LOCK_SCREEN, true)
					.commit();
			Intent intent = new Intent();
			setResult(RESULT_OK, intent);
			finish();
		} else if (keyCode == KeyEvent.KEYCODE_BACK) {
			Debugger.logD("add password  back button pressed");
			Intent intent = new Intent();
			setResult(RESULT_CANCELED, intent);
			finish();
		}
	}

	/**
	 * Records the key before default handling, so a back press is already known when the resulting
	 * onStop runs.
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		this.keyCode = keyCode;
		return super.onKeyDown(keyCode, event);
	}

	/**
	 * The list is rebuilt from the selected groups on every call, in new and edit mode alike.
	 */
	private void getAllGroupPackageName() {
		DatabaseHelper dbh = new DatabaseHelper(getContext());
		DatabaseHelper.initializeInstance(getContext(), dbh);
		String groupId;
		// The string is cleared first and then each group's package string is appended in
		// selectedGroups order, with no separator added and duplicates kept.
		selectedGroupsPackageName = "";
		for (int i = 0; i < selectedGroups.size(); i++) {
			groupId = dbh.getGroupIDfronGroupName(selectedGroups.get(i));
			String app = dbh.getAllPackageNameFromGroup(groupId);
			selectedGroupsPackageName = selectedGroupsPackageName + app;
		}

	}

	/**
	 * Overload used by list rows: it sets the *_thirdeye icon for a type and leaves the view
	 * unchanged for an unknown type. Its parameters shadow the fields of the same names.
	 */
	private void setPasswordType(String passwordType,
			ImageView lockTypeImageView) {
		if (passwordType.equalsIgnoreCase(Constants.LOCK_TYPE_PASSWORD)) {
			lockTypeImageView.setImageResource(R.drawable.password_thirdeye);
		} else if (passwordType.equalsIgnoreCase(Constants.LOCK_TYPE_PATTERN)) {
			lockTypeImageView.setImageResource(R.drawable.pattern_thirdeye);
		} else if (passwordType.equalsIgnoreCase(Constants.LOCK_TYPE_GESTURE)) {
			lockTypeImageView.setImageResource(R.drawable.gesture_thirdeye);
		} else if (passwordType.equalsIgnoreCase(Constants.LOCK_TYPE_TIMEPIN)) {
			lockTypeImageView.setImageResource(R.drawable.timepin_thirdeye);
		} else if (passwordType.equalsIgnoreCase(Constants.LOCK_TYPE_TAP)) {
			lockTypeImageView.setImageResource(R.drawable.tap_thirdeye);
		} else if (passwordType.equalsIgnoreCase(Constants.LOCK_TYPE_RHYTHM)) {
			lockTypeImageView.setImageResource(R.drawable.rhythm_thirdeye);
		} else if (passwordType.equalsIgnoreCase(Constants.LOCK_TYPE_CALC)) {
			lockTypeImageView.setImageResource(R.drawable.calculator_thirdeye);
		}
	}

	/**
	 * Loads the installed apps for the add-apps dialog, leaving out apps already covered by
	 * selected groups. It marks the current single picks as included and shows the dialog only
	 * once the list is ready.
	 */
	private class LoadApplicationTask extends
			AsyncTask<Integer, Integer, Integer> {
		ProgressDialog loading = null;

		@Override
		protected void onPreExecute() {

			super.onPreExecute();
			try{
				// If showing the progress dialog fails, loading stays null; the delayed dismiss in
				// onPostExecute is inside its own try, so that case is absorbed there.
				loading = ProgressDialog.show(getContext(),
						getString(R.string.please_wait),
						getString(R.string.gathering_app));

			}catch(Exception e){
				
			}
		}

		@Override
		protected Integer doInBackground(Integer... params) {

			final PackageManager manager = getContext().getPackageManager();
			// Each run replaces the activity's items list with a new one.
			items = new ArrayList<MyApplicationInfo>();
			Intent mainIntent = new Intent(Intent.ACTION_MAIN, null);
			mainIntent.addCategory(Intent.CATEGORY_LAUNCHER);

			List<ResolveInfo> installedApplicationsList = getPackageManager().queryIntentActivities(mainIntent, 0);
			int installedApplicationsCount = installedApplicationsList.size();
			ResolveInfo info;
			String Lable, versionName;
			PackageInfo packageInfo;
			Drawable image;
			String packageName;
			boolean included = false;
			boolean fakedialog = false;

			// Home-screen apps and this app itself are never offered.
			ArrayList<String> launcherActivityArray = getLauncherActivities();
			String checkString = selectedPackageName;
			for (int i = 0; i < installedApplicationsCount; i++) {
				info = installedApplicationsList.get(i);
				image = info.loadIcon(getPackageManager());
				packageName = info.activityInfo.packageName;
				Lable = info.activityInfo.loadLabel(getPackageManager()).toString();
				if (launcherActivityArray != null && launcherActivityArray.contains(packageName)) {
					continue;
				} else if (packageName.equalsIgnoreCase(getContext().getPackageName())) {
					continue;

				}
				// The "#" prefix makes the match whole-name only: "#com.ab#" does not contain
				// "#com.a#", so com.a is not hidden by com.ab.
				if (("#" + selectedGroupsPackageName).contains("#" + packageName + "#")) {
					continue;
				}
				// Included comes from the single-app selection only, because group apps were
				// already skipped above.
				if (("#" + checkString).contains("#" + packageName + "#")) {
					included = true;
				} else {
					included = false;
				}
				// "1.0.0" is used when the package lookup fails.
				versionName = "1.0.0";
				try {
					packageInfo = manager.getPackageInfo(packageName, 0);
					versionName = packageInfo.versionName;
				} catch (PackageManager.NameNotFoundException e) {

					e.printStackTrace();
				}
				items.add(new MyApplicationInfo(Lable, info.activityInfo.name,
						packageName, versionName, image, included,
						checkImportance(packageName), fakedialog));
			}
			// The package installer is added separately under the fixed label "Install/Uninstall",
			// always in the RECOMMENDED section, and only when it is found on the device.
			included = false;
			fakedialog = false;
			versionName = "1.0.0";
			try {
				packageInfo = manager.getPackageInfo(
						"com.android.packageinstaller", 0);
				versionName = packageInfo.versionName;
			} catch (PackageManager.NameNotFoundException e) {
				e.printStackTrace();
			}
			ApplicationInfo info1;
			try {
				info1 = getPackageManager().getApplicationInfo(
						"com.android.packageinstaller", 0);
				Lable = info1.loadLabel(getPackageManager()).toString();
				// Unlike the loop above, these two entries use a plain substring test on the
				// package strings, not the '#'-bounded match.
				if (selectedGroupsPackageName.contains(info1.packageName)) {

				} else {
					if (checkString.contains(info1.packageName)) {
						included = true;
					} else {
						included = false;
					}
					items.add(new MyApplicationInfo("Install/Uninstall",
							info1.name, info1.packageName, versionName,
							info1.loadIcon(getPackageManager()), included,
							true, fakedialog));
				}

			} catch (PackageManager.NameNotFoundException e) {

				e.printStackTrace();
			}
			packageName = "com.android.systemui";
			included = false;
			fakedialog = false;
			versionName = "1.0.0";
			// The system UI entry is added only when Utils reports that the package exists.
			if (Utils.isPackageExist(getContext(), packageName)) {
				try {
					info1 = getPackageManager().getApplicationInfo(
							"com.android.systemui", 0);
					Lable = info1.loadLabel(getPackageManager()).toString();
					if (selectedGroupsPackageName.contains(info1.packageName)) {

					} else {
						if (checkString.contains(info1.packageName)) {
							included = true;
						} else {
							included = false;
						}
						items.add(new MyApplicationInfo(Lable, info1.name,
								info1.packageName, versionName, info1
										.loadIcon(getPackageManager()), included,
								true, fakedialog));
					}

				} catch (PackageManager.NameNotFoundException e) {

					e.printStackTrace();
				}
			}
			return 0;
		}

		/**
		 * These three packages are flagged important, which puts them under RECOMMENDED; every
		 * other launcher app goes under GENERAL.
		 */
		private boolean checkImportance(String packageName) {
			return "com.android.vending".equals(packageName)
					|| "com.android.settings".equals(packageName)
					|| "com.android.mms".equals(packageName);
		}

		@Override
		protected void onPostExecute(Integer result) {

			super.onPostExecute(result);
			// The dialog built in addmoreapplicationDialog is shown only here, after the list is
			// ready.
			addmoreApplicationinLocktableDialog.show();
			Collections.sort(items);
			// AllItems is taken after sorting, so it shares its order and its element objects with
			// items.
			AllItems = new ArrayList<MyApplicationInfo>(items);
			applicationListAdapter = new ApplicationListAdapter(getContext(), items);
			applicationListAdapter.setApplicationListSelectionListener(applicationListSelectionListner);
			
			sectionAdapter = new SimpleSectionAdapter<MyApplicationInfo>(getContext(),
					applicationListAdapter, R.layout.sd_layout_sectioned,
					R.id.title, new ListSectionizer(), items,applicationListSelectionListner);
			// The header toggle flags are computed before the adapter is attached to the list.
			updateDtaforTitleSelection(true);
			listapplicationListView.setAdapter(sectionAdapter);
			final Handler handler = new Handler();
			// The progress dialog is dismissed 500 ms later on the main thread, and the catch
			// absorbs a null loading.
			handler.postDelayed(new Runnable() {
				@Override
				public void run() {
					try{
						if (loading.isShowing()) {
							loading.dismiss();
						}
					}catch(Exception e){
					}
				}
			}, 500);

		}

	}

	/**
	 * Each item goes to one of two section titles, chosen only by isImportant.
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
	 * Builds the add-apps dialog and starts LoadApplicationTask, which shows the dialog when
	 * loading finishes. Only Done commits the edited selection.
	 */
	private void addmoreapplicationDialog() {
		addmoreApplicationinLocktableDialog = new Dialog(getContext());
		addmoreApplicationinLocktableDialog
				.requestWindowFeature(Window.FEATURE_NO_TITLE);
		addmoreApplicationinLocktableDialog
				.setContentView(R.layout.dialog_add_more_application_in_profile);
		Window window = addmoreApplicationinLocktableDialog.getWindow();
		window.setLayout(
				ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT);
		// The working copy starts from the committed single picks; the adapter's toggle listener
		// edits it.
		tempPackageName = selectedPackageName;
		TextView titleTextView = (TextView) window
				.findViewById(R.id.titleTextView);

		Utils.setFontStyleWhitneySemiBold(getContext(), titleTextView, -1);

		listapplicationListView = (ListView) window
				.findViewById(R.id.applicationListView);
		Button DoneButton = (Button) window.findViewById(R.id.buttondone);

		Utils.setFontStyleWhitneySemiBold(getContext(), DoneButton, -1);
		new LoadApplicationTask().execute();
		DoneButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Commits the picks, clears the working copy, and rebuilds the fake-dialog list
				// from the new selection.
				selectedPackageName = tempPackageName;
				tempPackageName = "";
				addmoreApplicationinLocktableDialog.dismiss();
				new ChooseFakeDialogTask().execute();
			}
		});

	}

	/**
	 * Returns the packages that answer the HOME intent, or null when the query gives null or no
	 * entries; both tasks check for null.
	 */
	private ArrayList<String> getLauncherActivities() {
		PackageManager pm = getPackageManager();
		Intent i = new Intent(Intent.ACTION_MAIN);
		i.addCategory(Intent.CATEGORY_HOME);
		List<ResolveInfo> lst = pm.queryIntentActivities(i, 0);
		if (lst == null)
			return null;
		ArrayList<String> list = new ArrayList<String>();
		for (ResolveInfo resolveInfo : lst) {
			list.add(resolveInfo.activityInfo.packageName);
		}
		if (list.size() <= 0)
			return null;
		return list;
	}

	/**
	 * Sets the four header flags in togleButtonData by scanning AllItems per section. An AllLock
	 * flag is false when any app in its section is not included. An AllFake flag is false when any
	 * app is not included or lacks the fake dialog flag, so AllFake implies AllLock. An empty
	 * section leaves both of its flags true.
	 */
	public void updateDtaforTitleSelection(boolean include) {
		boolean recommAllFake = true;
		boolean recommAllLock = true;

		boolean genAllFake = true;
		boolean genAllLock = true;

		if (!include) {
			for (MyApplicationInfo app : AllItems) {
				if (new ListSectionizer().getSectionTitleForItem(app)
						.equalsIgnoreCase("RECOMMENDED")) {
					if (!app.isIncluded()) {
						recommAllFake = false;
						recommAllLock = false;
						break;
					}
				}

			}
			for (MyApplicationInfo app : AllItems) {
				if (new ListSectionizer().getSectionTitleForItem(app)
						.equalsIgnoreCase("RECOMMENDED")) {
					if (!app.isFakeDialog()) {
						recommAllFake = false;
						break;
					}
				}

			}

			for (MyApplicationInfo app : AllItems) {
				if (!new ListSectionizer().getSectionTitleForItem(app)
						.equalsIgnoreCase("RECOMMENDED")) {
					if (!app.isIncluded()) {
						genAllFake = false;
						genAllLock = false;
						break;
					}
				}

			}
			for (MyApplicationInfo app : AllItems) {
				if (!new ListSectionizer().getSectionTitleForItem(app)
						.equalsIgnoreCase("RECOMMENDED")) {
					if (!app.isFakeDialog()) {
						genAllFake = false;
						break;
					}
				}

			}

		} else {
			for (MyApplicationInfo app : AllItems) {
				if (new ListSectionizer().getSectionTitleForItem(app)
						.equalsIgnoreCase("RECOMMENDED")) {
					if (!app.isIncluded()) {
						recommAllFake = false;
						recommAllLock = false;
						break;
					}
				}

			}
			for (MyApplicationInfo app : AllItems) {
				if (new ListSectionizer().getSectionTitleForItem(app)
						.equalsIgnoreCase("RECOMMENDED")) {
					if (!app.isFakeDialog()) {
						recommAllFake = false;
						break;
					}
				}

			}

			for (MyApplicationInfo app : AllItems) {
				if (!new ListSectionizer().getSectionTitleForItem(app)
						.equalsIgnoreCase("RECOMMENDED")) {
					if (!app.isIncluded()) {
						genAllFake = false;
						genAllLock = false;
						break;
					}
				}

			}
			for (MyApplicationInfo app : AllItems) {
				if (!new ListSectionizer().getSectionTitleForItem(app)
						.equalsIgnoreCase("RECOMMENDED")) {
					if (!app.isFakeDialog()) {
						genAllFake = false;
						break;
					}
				}

			}

		}

		// The four keys are overwritten on every call.
		togleButtonData.put("recommAllFake", recommAllFake);
		togleButtonData.put("recommAllLock", recommAllLock);

		togleButtonData.put("genAllFake", genAllFake);
		togleButtonData.put("genAllLock", genAllLock);
		Debugger.logE("toggle button data " + togleButtonData);

	}

	/**
	 * Recomputes the four header flags from items after a toggle, then repaints the toggle buttons
	 * of the RECOMMENDED and GENERAL header rows in place without rebuilding the adapter.
	 */
	public void updateTitleSelectionButton(boolean include) {
		boolean recommAllFake = true;
		boolean recommAllLock = true;

		boolean genAllFake = true;
		boolean genAllLock = true;
		for (MyApplicationInfo app : items) {
			if (app.isImportant()) {
				if (!app.isIncluded()) {
					recommAllFake = false;
					recommAllLock = false;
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

		for (MyApplicationInfo app : items) {
			if (!app.isImportant()) {
				if (!app.isIncluded()) {
					genAllFake = false;
					genAllLock = false;
					break;
				}
			}

		}
		for (MyApplicationInfo app : items) {
			if (!app.isImportant()) {
				if (!app.isFakeDialog()) {
					genAllFake = false;
					break;
				}
			}

		}
		togleButtonData.put("recommAllFake", recommAllFake);
		togleButtonData.put("recommAllLock", recommAllLock);

		togleButtonData.put("genAllFake", genAllFake);
		togleButtonData.put("genAllLock", genAllLock);
		Debugger.logE("toggle button data " + togleButtonData);

		// titlePositionArray is a static map in SimpleSectionAdapter holding each section title's
		// adapter position.
		int wantedPosition = SimpleSectionAdapter.titlePositionArray
				.get("RECOMMENDED");

		// adapter position of child #0
		int firstPosition = listapplicationListView.getFirstVisiblePosition()
				- listapplicationListView.getHeaderViewsCount();

		// child index of the header within the visible rows
		int wantedChild = wantedPosition - firstPosition;
		// A header that is off screen is only logged. getChildAt returns null for an index outside
		// 0 to getChildCount()-1, so the repaint below is skipped; for example, header position 0
		// with first visible position 3 gives index -3.
		if (wantedChild < 0
				|| wantedChild >= listapplicationListView.getChildCount()) {
			Debugger.logE("Unable to get view for desired position, because it's not being displayed on screen.");

		}

		Debugger.logE("Indexxxx " + wantedChild);
		View recomView = listapplicationListView.getChildAt(wantedChild);
		Debugger.logE("Index "
				+ SimpleSectionAdapter.titlePositionArray.get("RECOMMENDED"));
		Debugger.logE("RECOMMENDED view " + recomView);

		if (recomView != null) {
			ImageButton fakeRecom, lockRecom, checkBoxRecom;

			fakeRecom = (ImageButton) recomView
					.findViewById(R.id.fakedialogAllButton);
			lockRecom = (ImageButton) recomView
					.findViewById(R.id.lockunlockAllButton);
			checkBoxRecom = (ImageButton) recomView
					.findViewById(R.id.checkAllAppButton);

			// A true flag sets the button selected with the *_unselected image; a false flag
			// clears the selection and shows the *_selected image.
			if (recommAllFake) {
				fakeRecom.setImageResource(R.drawable.fake_dialog_unselected);
				fakeRecom.setSelected(true);
			} else {
				fakeRecom.setImageResource(R.drawable.fake_dialog_selected);

				fakeRecom.setSelected(false);
			}

			// The lock button and the section checkbox both follow the same AllLock flag.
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

		// The GENERAL header is found the same way; an index off screen gives null and skips the
		// repaint.
		View generalview = listapplicationListView
				.getChildAt(SimpleSectionAdapter.titlePositionArray
						.get("GENERAL") - firstPosition);

		Debugger.logE("Index "
				+ SimpleSectionAdapter.titlePositionArray.get("GENERAL"));
		Debugger.logE("GENERAL view " + generalview);

		if (generalview != null) {
			ImageButton fakeGen, lockGen, checkBoxGen;
			fakeGen = (ImageButton) generalview
					.findViewById(R.id.fakedialogAllButton);
			lockGen = (ImageButton) generalview
					.findViewById(R.id.lockunlockAllButton);
			checkBoxGen = (ImageButton) generalview
					.findViewById(R.id.checkAllAppButton);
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

	}

	/**
	 * Keeps tempPackageName in step with the add-apps rows and then repaints the header toggles.
	 * Adding appends "pkg#"; for example, "a#" becomes "a#b#".
	 */
	ApplicationListAdapter.ApplicationListSelectionListener applicationListSelectionListner = new ApplicationListAdapter.ApplicationListSelectionListener() {
		@Override
		public void onToggleApplicationState(MyApplicationInfo application,
				boolean included) {
			Log.d("AAA", application.getPackageName() + "  " + included);
			if (included) {

				tempPackageName = tempPackageName
						+ application.getPackageName() + "#";

			} else {
				// Removal wraps the string with "#", replaces "#pkg#" with "#" and drops the added
				// "#": "a#b#c#" becomes "#a#b#c#", then "#a#c#", then "a#c#". replace removes
				// every occurrence, so duplicates go too.
				tempPackageName = ("#" + tempPackageName).replace(
						"#" + application.getPackageName() + "#", "#").substring(1);

			}
			Log.d("TTT", tempPackageName);
			// The same list objects are shared with the adapter, so the header flags are
			// recomputed from items here.
			updateTitleSelectionButton(included);
		}
	};

	/**
	 * Keeps tempFakedialogPackageName in step with the fake-dialog rows, using the same append and
	 * remove scheme, and then updates the all-fake button.
	 */
	FakeDialogChooseInProfileAdapter.ApplicationListSelectionListenerForFake appListSelectionListner = new FakeDialogChooseInProfileAdapter.ApplicationListSelectionListenerForFake() {
		@Override
		public void onToggleApplicationState(MyApplicationInfo application,
				boolean included) {
			if (included) {

				tempFakedialogPackageName = tempFakedialogPackageName
						+ application.getPackageName() + "#";

			} else {
				tempFakedialogPackageName = ("#" + tempFakedialogPackageName).replace(
						"#" + application.getPackageName() + "#", "#").substring(1);

			}
			Log.d("AAAAA", tempFakedialogPackageName + " ");

			// Recomputed over the activity's fakeitems, which ChooseFakeDialogTask.onPostExecute
			// publishes.
			isAllFakeEnabled = true;
			for (MyApplicationInfo app : fakeitems) {
				if (!app.isFakeDialog()) {
					isAllFakeEnabled = false;
					break;
				}

			}
			// The all-fake button is read from the list's first row, only while it is on screen.
			View firstRow = fakeDialogChooseListview.getChildAt(fakeDialogChooseListview
					.getHeaderViewsCount() - fakeDialogChooseListview.getFirstVisiblePosition());
			ImageButton fakeDialog = firstRow == null ? null : (ImageButton) firstRow
					.findViewById(R.id.fakedialogAllButton);
			Log.d("aaaaa", isAllFakeEnabled + " ");
			// A first row scrolled out of view gives null, and the method returns without changing
			// the button.
			if (fakeDialog == null) {
				return;
			}
			if (isAllFakeEnabled) {
				fakeDialog.setSelected(true);
				fakeDialog.setImageResource(R.drawable.fake_dialog_unselect_all);
			} else {
				fakeDialog.setSelected(false);
				fakeDialog.setImageResource(R.drawable.fake_dialog_select_all);
			}

		}
	};

	/**
	 * The activity's current fake-dialog list. It stays null until the first ChooseFakeDialogTask
	 * finishes.
	 */
	ArrayList<MyApplicationInfo> fakeitems = null;

	/**
	 * Builds the list of chosen apps, from groups and single picks together, for fake-dialog
	 * marking. Each entry is marked included, and its fake flag comes from
	 * tempFakedialogPackageName.
	 */
	private class ChooseFakeDialogTask extends
			AsyncTask<Integer, Integer, Integer> {
		// Filled on the worker thread, then handed to the activity in onPostExecute.
		ArrayList<MyApplicationInfo> fakeitems = null;

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
		}

		@Override
		protected Integer doInBackground(Integer... params) {
			Drawable image;
			String Lable;
			PackageInfo packageInfo;

			String versionName;
			final PackageManager manager = getPackageManager();
			// Replaced on each run; the activity's list changes only in onPostExecute.
			fakeitems = null;
			fakeitems = new ArrayList<MyApplicationInfo>();
			Intent mainIntent = new Intent(Intent.ACTION_MAIN, null);
			mainIntent.addCategory(Intent.CATEGORY_LAUNCHER);

			List<ResolveInfo> installedApplicationsList = getPackageManager()
					.queryIntentActivities(mainIntent, 0);
			int installedApplicationsCount = installedApplicationsList.size();
			ArrayList<String> launcherActivityArray = getLauncherActivities();
			// Groups and single picks are joined, so an app chosen both ways matches the same
			// launcher entry.
			String checkString = selectedGroupsPackageName
					+ selectedPackageName;
			ResolveInfo info;
			for (int i = 0; i < installedApplicationsCount; i++) {
				info = installedApplicationsList.get(i);
				image = info.loadIcon(getPackageManager());
				// Every listed app is already chosen, so included is always true here.
				boolean included = true;
				boolean fakedialog = false;
				String packageName = info.activityInfo.packageName;
				// Matching is whole-name thanks to the "#" prefix; apps that are not chosen are
				// skipped before their label is loaded.
				if (("#" + checkString).contains("#" + packageName + "#")) {
					Lable = info.activityInfo.loadLabel(getPackageManager())
							.toString();
					// Home-screen apps and this app are dropped even when they are part of the
					// selection.
					if (launcherActivityArray != null
							&& launcherActivityArray.contains(packageName)) {
						continue;
					} else if (packageName
							.equalsIgnoreCase(getPackageName())) {
						continue;
					}

					// The fake flag uses the same '#'-bounded match against the fake package
					// string.
					if (("#" + tempFakedialogPackageName).contains("#" + packageName + "#")) {
						fakedialog = true;
					}
					versionName = "1.0.0";
					try {
						packageInfo = manager.getPackageInfo(packageName, 0);
						versionName = packageInfo.versionName;
					} catch (PackageManager.NameNotFoundException e) {
						e.printStackTrace();
					}
					fakeitems.add(new MyApplicationInfo(Lable,
							info.activityInfo.name, packageName, versionName,
							image, included, checkImportance(packageName),
							fakedialog));

				}
			}

			// The package installer and system UI are not launcher entries, so they are added when
			// they appear in the selection, by plain substring test, always as important.
			if (checkString.contains("com.android.packageinstaller")) {
				boolean included = true;
				boolean fakedialog = false;
				versionName = "1.0.0";
				try {
					packageInfo = manager.getPackageInfo(
							"com.android.packageinstaller", 0);
					versionName = packageInfo.versionName;
				} catch (PackageManager.NameNotFoundException e1) {
					e1.printStackTrace();
				}

				try {
					ApplicationInfo info1 = getPackageManager()
							.getApplicationInfo(
									"com.android.packageinstaller", 0);

					if (tempFakedialogPackageName
							.contains("com.android.packageinstaller")) {
						fakedialog = true;
					}

					Lable = info1.loadLabel(getPackageManager()).toString();

					fakeitems.add(new MyApplicationInfo(Lable, info1.name,
							info1.packageName, versionName, info1
									.loadIcon(getPackageManager()), included,
							true, fakedialog));

				} catch (PackageManager.NameNotFoundException e) {

					e.printStackTrace();
				}
			}
			if (checkString.contains("com.android.systemui")) {
				boolean included = true;
				boolean fakedialog = false;
				versionName = "1.0.0";

				try {
					packageInfo = manager.getPackageInfo("com.android.systemui",
							0);
					versionName = packageInfo.versionName;
				} catch (PackageManager.NameNotFoundException e1) {
					e1.printStackTrace();
				}

				try {
					ApplicationInfo info1 = getPackageManager()
							.getApplicationInfo("com.android.systemui", 0);

					if (tempFakedialogPackageName
							.contains("com.android.systemui")) {
						fakedialog = true;
					}

					Lable = info1.loadLabel(getPackageManager()).toString();

					fakeitems.add(new MyApplicationInfo(Lable, info1.name,
							info1.packageName, versionName, info1
									.loadIcon(getPackageManager()), included,
							true, fakedialog));

				} catch (PackageManager.NameNotFoundException e) {

					e.printStackTrace();
				}
			}

			return null;
		}

		private boolean checkImportance(String packageName) {
			return "com.android.vending".equals(packageName)
					|| "com.android.settings".equals(packageName)
					|| "com.android.mms".equals(packageName);
		}

		@Override
		protected void onPostExecute(Integer result) {
			super.onPostExecute(result);

			// Publishing the list on the main thread is what lets appListSelectionListner scan it.
			AddNewIndividualPasswordActivity.this.fakeitems = fakeitems;
			fakeDialogChooseListview = (ListView) findViewById(R.id.choosenAppListview);
			// An empty selection hides the list instead of showing an empty one.
			if (fakeitems.size() > 0) {
				fakeDialogChooseListview.setVisibility(View.VISIBLE);
				// The adapter and its section wrapper both get the record ID, and the wrapper uses
				// the same two-section split as the add-apps list.
				fakeChooseListAdapter = new FakeDialogChooseInProfileAdapter(
						getContext(), fakeitems, timestamp);
				isAllFakeEnabled = true;
				for (MyApplicationInfo app : fakeitems) {
					if (!app.isFakeDialog()) {
						isAllFakeEnabled = false;
						break;
					}

				}
				Log.d("DDDDDDDD", isAllFakeEnabled + " ");

				fakeChooseListAdapter
						.setApplicationListSelectionListener(appListSelectionListner);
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
}
