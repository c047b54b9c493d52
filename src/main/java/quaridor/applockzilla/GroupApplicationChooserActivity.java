/*
 * Lets the user pick which launchable apps belong to an app group, either building a new group
 * keyed by ApplicationListAdapter.timeStamp or editing the group named by
 * GroupListAdapter.editGroupID. LoadApplicationTask gathers the apps in the background. After
 * that, items is the list the section adapter shows and AllItems holds the same objects as the
 * full set, while the search watcher refills items in place from a filtered or full copy. Per-app
 * toggles change flags on those shared objects, and the lock-all and fake-dialog-all AsyncTasks
 * also rewrite the group's rows through DatabaseManager. The right-mark button saves or confirms
 * the group, and onStop, onKeyDown and isNavigated decide the result code and whether an unsaved
 * new group's rows are deleted when the screen is left.
 */
package quaridor.applockzilla;

import quaridor.applockzilla.adapters.ApplicationListAdapter;
import quaridor.applockzilla.adapters.GroupListAdapter;
import quaridor.applockzilla.objects.MyApplicationInfo;
import quaridor.applockzilla.sectionlistview.Sectionizer;
import quaridor.applockzilla.sectionlistview.SimpleSectionAdapter;
import quaridor.applockzilla.utils.Constants;
import quaridor.applockzilla.utils.DatabaseHelper;
import quaridor.applockzilla.utils.DatabaseManager;
import quaridor.applockzilla.utils.Debugger;
import quaridor.applockzilla.utils.Utils;

import android.annotation.SuppressLint;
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
import android.os.Build;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;

public class GroupApplicationChooserActivity extends Activity {
	/**
	 * The list the section adapter displays. After loading, setAdapterToListview refills this same
	 * object in place, so during a search it holds only the matching apps.
	 */
	ArrayList<MyApplicationInfo> items = null;
	/**
	 * Full sorted list, built in onPostExecute as a copy of items. It shares the same
	 * MyApplicationInfo objects, so a flag set through either list is seen in both.
	 */
	ArrayList<MyApplicationInfo> AllItems = null;

	/**
	 * Progress dialog shown while apps load. It stays null if ProgressDialog.show throws, and the
	 * catch in onPostExecute absorbs the resulting failure.
	 */
	ProgressDialog loading = null;
	/**
	 * Holds the four section-wide flags recommAllLock, recommAllFake, genAllLock and genAllFake,
	 * written by updateDtaforTitleSelection and updateTitleSelectionButton. It is public static,
	 * so any class can read the latest values.
	 */
	public static HashMap<String, Boolean> togleButtonData = new HashMap<String, Boolean>();

	ImageButton lockUnlockAllButton, fakeDialogAllButton;
	Button allAppSelectionCheckbox;
	/**
	 * Whether every app is included, and whether every app has the fake dialog. Both start true
	 * and are cleared in onPostExecute when any loaded app lacks the flag, so an empty list leaves
	 * them true.
	 */
	boolean isAllApplicationsLocked = true, isAllFakeDialogEnabled = true;

	SharedPreferences sharedPrefSettings;
	/**
	 * Current answer of the "show again" check box. It is reset to true each time either
	 * confirmation dialog opens and written to preferences on every tap of the box.
	 */
	boolean shouldShowLockUnlockDialog;

	String searchString = "";
	/**
	 * Reused buffer of search matches. It is a separate list from items, which
	 * setAdapterToListview copies into, so clearing it never empties the displayed list.
	 */
	ArrayList<MyApplicationInfo> filterArray = new ArrayList<MyApplicationInfo>();

	ListView applicationListView = null;
	ApplicationListAdapter applicationListAdapter = null;

	private SimpleSectionAdapter<MyApplicationInfo> sectionAdapter = null;
	EditText mySearch;
	/**
	 * Last started block-all tasks, kept so the matching allow-all task can cancel them. Each is
	 * null until its first block-all run.
	 */
	BlockAllApplicationsTask block;
	BlockAllApplicationsWithFakeDialogTask blockFakeDialog;
	/**
	 * Set once a name dialog has saved or renamed the group. onStop then leaves the timeStamp rows
	 * in place instead of deleting them.
	 */
	boolean checkuserhasclickedrightmark = false;
	TextView titleTextView;
	/**
	 * Last key code passed to onKeyDown. onStop reads it to tell a back press from the screen
	 * being left some other way. It starts at 0 and is only ever overwritten by the next key.
	 */
	int keyCode = 0;
	/**
	 * True when this activity finishes on its own after a save. onStart clears it, and onStop
	 * skips its leave-the-app branch while it is set.
	 */
	boolean isNavigated = false;

	ImageButton rightmarkImageButton;
	/**
	 * Request code matched in onActivityResult.
	 */
	final int START_ACTIVITY_FOR_RESULT = 112;
	int apiLevel;

	/**
	 * Splits apps into two list sections by isImportant: important apps go under RECOMMENDED and
	 * the rest under GENERAL. updateDtaforTitleSelection compares these exact titles ignoring
	 * case, and updateTitleSelectionButton looks up header positions by them.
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
	 * Called by the list adapters when one app is toggled, and by the search watcher with a null
	 * app. It stores the new flag, then recomputes isAllApplicationsLocked and swaps the top-bar
	 * icons, and finally refreshes the section header buttons.
	 */
	ApplicationListAdapter.ApplicationListSelectionListener appListSelectionListner1 = new ApplicationListAdapter.ApplicationListSelectionListener() {
		@Override
		public void onToggleApplicationState(MyApplicationInfo application, boolean included) {
			Log.d("ckeck", "app listener for Group application chooser  ");

			if (application != null) {
				// The object is looked up in AllItems and written back at its own index. Because
				// both lists share objects, setIncluded alone already changes the entry seen
				// through AllItems.
				int index = AllItems.indexOf(application);
				application.setIncluded(included);
				AllItems.set(index, application);
			}

			// Turning an app on can make every app included, so the whole list is scanned. Turning
			// one off always means not all are locked, so no scan is needed. Example: with 3 apps
			// of which 2 are included, including the third leaves no excluded app and the icon
			// becomes media_unlock.
			if (included) {
				isAllApplicationsLocked = true;

				for (MyApplicationInfo app : AllItems) {
					if (!app.isIncluded()) {
						isAllApplicationsLocked = false;
						break;
					}
				}

				if (isAllApplicationsLocked) {
					lockUnlockAllButton.setImageResource(R.drawable.media_unlock);
					allAppSelectionCheckbox.setBackgroundResource(R.drawable.unselected_checkbox);
				} else {
					lockUnlockAllButton.setImageResource(R.drawable.lock_all);
					allAppSelectionCheckbox.setBackgroundResource(R.drawable.checkbox);
				}
			} else {
				isAllApplicationsLocked = false;
				lockUnlockAllButton.setImageResource(R.drawable.lock_all);
				allAppSelectionCheckbox.setBackgroundResource(R.drawable.checkbox);

			}
			// Header buttons are refreshed from items, the displayed list, not from AllItems.
			updateTitleSelectionButton(included);
		}
	};
	private final TextWatcher mTextEditorWatcher = new TextWatcher() {
		public void beforeTextChanged(CharSequence s, int start, int count, int after) {
		}

		public void onTextChanged(CharSequence s, int start, int before, int count) {
		}

		// Rebuilds filterArray by matching the trimmed query, ignoring case, as a substring of
		// each label, then shows either the matches or, for an empty query or empty list, every
		// app. Example: " mail " becomes "mail" and matches the label "Gmail". Until loading
		// finishes AllItems is null, so the call throws and the catch leaves the list alone.
		public void afterTextChanged(Editable s) {
			try {
				filterArray.clear();
				// Only leading and trailing whitespace is removed from the query, so "play store"
				// matches the label "Play Store". Lowercasing uses
				// Locale.ENGLISH so matching does not depend on the device locale.
				searchString = mySearch.getText().toString().trim();

				if ((AllItems.size() > 0) && (searchString.length() > 0)) {
					for (MyApplicationInfo application : AllItems) {
						if (application.getLabel().toLowerCase(Locale.ENGLISH).contains(searchString.toLowerCase(Locale.ENGLISH))) {
							filterArray.add(application);
						}
					}
					setAdapterToListview(filterArray);
				} else {
					filterArray.clear();
					setAdapterToListview(AllItems);
				}
				// Passing null skips the per-app update and only recomputes the all-locked state
				// and header buttons for the newly shown list.
				appListSelectionListner1.onToggleApplicationState(null, true);

			} catch (Exception e) {
				e.printStackTrace();
			}
		}

	};

	/**
	 * Sets up the title and search bars before the load task starts, because onPostExecute uses
	 * lockUnlockAllButton, allAppSelectionCheckbox and fakeDialogAllButton found there. items is
	 * still null on a fresh create, so loading starts here every time.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_group_application_chooser);
		sharedPrefSettings = getSharedPreferences(Constants.SHARED_PREF_SETTINGS, Context.MODE_PRIVATE);
		initializeUserInterfaceAndFontSettings();
		apiLevel = Build.VERSION.SDK_INT;
		if (items == null || items.size() <= 0) {
			new LoadApplicationTask().execute();
		}
	}

	/**
	 * Clears isNavigated each time the screen becomes visible again, so a later stop is judged
	 * afresh by onStop.
	 */
	@Override
	protected void onStart() {
		super.onStart();
		isNavigated = false;
	}

	/**
	 * Raises the adapter's static front flag while this screen is in the foreground; onPause
	 * lowers it again.
	 */
	@Override
	public void onResume() {
		super.onResume();
		Debugger.logD("ON RESUME ......................");
		ApplicationListAdapter.isGroupcreateActivityInFront = true;
		checkuserhasclickedrightmark = false;

	}

	@Override
	public void onPause() {
		super.onPause();
		Debugger.logD("ON PAUSE ......................");
		ApplicationListAdapter.isGroupcreateActivityInFront = false;
	}

	/**
	 * Returns the activity itself, used as the Context for dialogs, toasts, database helpers and
	 * adapters.
	 */
	private Context getContext() {
		return GroupApplicationChooserActivity.this;
	}

	private void initializeUserInterfaceAndFontSettings() {
		initializingTitleBar();
		initializingSearchBar();
	}

	/**
	 * A non-null GroupListAdapter.editGroupID means edit mode. In that mode the title shows the
	 * name passed in the "editgroup" extra and tapping it opens the rename dialog; in create mode
	 * the title keeps its layout text and taps do nothing.
	 */
	private void initializingTitleBar() {
		titleTextView = (TextView) findViewById(R.id.titleTextView);

		if (GroupListAdapter.editGroupID != null) {
			Bundle extras = getIntent().getExtras();
			if (extras != null) {
				titleTextView.setText(extras.getString("editgroup"));
			}
		}

		Utils.setFontStyleWhitneySemiBold(getContext(), titleTextView, -1);
		rightmarkImageButton = (ImageButton) findViewById(R.id.rightmarkImageButton);

		titleTextView.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {

				if (GroupListAdapter.editGroupID != null) {
					String oldProfileName = (String) titleTextView.getText();
					showEditProfilNameDialog(oldProfileName, titleTextView);
				}
			}
		});

		rightmarkImageButton.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Create mode keys the new group's rows by ApplicationListAdapter.timeStamp, and
				// the name dialog opens only once at least one app is stored under that key. The
				// count is read from the database, not from the in-memory flags.
				if (GroupListAdapter.editGroupID == null) {
					DatabaseHelper dbh = new DatabaseHelper(getContext());
					DatabaseHelper.initializeInstance(getContext(), dbh);

					int howManyAppselected = dbh.howmanyApplicationSelectedForCreateProfile(ApplicationListAdapter.timeStamp);
					if (howManyAppselected > 0) {
						showGroupNameDialog();
					} else {
						Utils.showToast(getContext(), getString(R.string.select_app));
					}
				} else {
					// Edit mode counts the rows stored under the group's own id instead.
					DatabaseHelper dbh = new DatabaseHelper(getContext());
					int howManyAppselected = dbh.howmanyApplicationSelectedForCreateProfile(GroupListAdapter.editGroupID);
					// In edit mode the selection is already stored, so confirming clears the edit
					// id, as the other exits do, and finishes. The result is RESULT_CANCELED, not
					// RESULT_OK.
					if (howManyAppselected > 0) {
						// Setting isNavigated keeps onStop from running its leave-the-app branch
						// for this finish.
						Utils.showToast(getContext(), getString(R.string.group_update_done));

						isNavigated = true;
						GroupListAdapter.editGroupID = null;
						Intent intent = new Intent();
						setResult(RESULT_CANCELED, intent);
						finish();
					} else {
						Utils.showToast(getContext(), getString(R.string.select_app));
					}
				}

			}
		});

	}

	/**
	 * Attaches the search watcher and wires the three bulk buttons. The all-app check box is
	 * hidden, but it still relays taps to lockUnlockAllButton, so both reach onLockUnlockAll by
	 * one path.
	 */
	private void initializingSearchBar() {
		mySearch = (EditText) findViewById(R.id.input_search_query);
		mySearch.clearFocus();
		mySearch.addTextChangedListener(mTextEditorWatcher);
		Utils.setFontStyleWhitneyMedium(getContext(), mySearch, -1);

		lockUnlockAllButton = (ImageButton) findViewById(R.id.lockUnlockAllButton);
		allAppSelectionCheckbox = (Button) findViewById(R.id.allAppSelectionCheckbox);
		allAppSelectionCheckbox.setVisibility(View.GONE);
		fakeDialogAllButton = (ImageButton) findViewById(R.id.fakedialogAllButton);

		lockUnlockAllButton.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View view) {
				onLockUnlockAll();

			}
		});

		allAppSelectionCheckbox.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				lockUnlockAllButton.performClick();

			}
		});

		fakeDialogAllButton.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View view) {
				onLockUnlockAllFakeDialog();

			}
		});

	}

	/**
	 * Toggles every app between included and excluded. With the confirmation setting on, which is
	 * the default when it is unset, it asks first, offering "unlock" when all apps are locked and
	 * "lock" otherwise. With the setting off it flips the state at once. The icon is media_unlock
	 * while all are locked and lock_all otherwise.
	 */
	protected void onLockUnlockAll() {

		boolean isShowLockUnlockDialog = sharedPrefSettings.getBoolean(Constants.SETTINGS_SHOW_LOCK_UNLOCK_ALL_DIALOG, true);
		if (isShowLockUnlockDialog) {
			if (isAllApplicationsLocked) {
				showLockUnlockAllDialog("unlock");

			} else {
				showLockUnlockAllDialog("lock");

			}
		} else {
			if (isAllApplicationsLocked) {
				isAllApplicationsLocked = false;
				onAllowAll();
				lockUnlockAllButton.setImageResource(R.drawable.lock_all);
				allAppSelectionCheckbox.setBackgroundResource(R.drawable.checkbox);
			} else {
				isAllApplicationsLocked = true;
				onBlockAll();
				lockUnlockAllButton.setImageResource(R.drawable.media_unlock);
				allAppSelectionCheckbox.setBackgroundResource(R.drawable.unselected_checkbox);
			}
		}

	}

	/**
	 * Same pattern for the fake dialog flag: when isAllFakeDialogEnabled is true the offer is
	 * "unlock", which disables it for every app. The fake_dialog_unselected image marks the
	 * all-enabled state and fake_dialog_selected the other, matching onPostExecute.
	 */
	protected void onLockUnlockAllFakeDialog() {
		boolean isShowLockUnlockFakeDialog = sharedPrefSettings.getBoolean(Constants.SETTINGS_SHOW_LOCK_UNLOCK_ALL_FAKE_DIALOG, true);
		if (isShowLockUnlockFakeDialog) {
			if (isAllFakeDialogEnabled) {
				showLockUnlockAllApplicationFakeDialog("unlock");
			} else {
				showLockUnlockAllApplicationFakeDialog("lock");
			}
		} else {
			if (isAllFakeDialogEnabled) {
				isAllFakeDialogEnabled = false;
				onAllowAllFakeDialog();
				fakeDialogAllButton.setImageResource(R.drawable.fake_dialog_selected);
			} else {
				isAllFakeDialogEnabled = true;
				onBlockAllFakeDialog();
				fakeDialogAllButton.setImageResource(R.drawable.fake_dialog_unselected);
			}
		}

	}

	/**
	 * Builds the confirmation dialog for onLockUnlockAll from the dialog_enable_service layout.
	 * lockOrUnlock must be a non-empty word, since its first letter is capitalised for the title.
	 * On OK it is compared, and any value other than "unlock" runs the block-all path. Example:
	 * "unlock" gives the title "Unlock All Applock".
	 */
	private void showLockUnlockAllDialog(final String lockOrUnlock) {
		final Dialog showLockUnlockDialog = new Dialog(getContext());
		showLockUnlockDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		showLockUnlockDialog.setContentView(R.layout.dialog_enable_service);

		Window window = showLockUnlockDialog.getWindow();
		// Each opening starts from "show again", so the first tap on the box turns the prompt off.
		shouldShowLockUnlockDialog = true;
		window.setBackgroundDrawableResource(android.R.color.transparent);

		TextView titleTextView = (TextView) window.findViewById(R.id.titleTextView);
		String stringForTitle = lockOrUnlock.substring(0, 1).toUpperCase(Locale.ENGLISH) + lockOrUnlock.substring(1);
		titleTextView.setText(stringForTitle + " All Applock");

		TextView descriptionTextView = (TextView) window.findViewById(R.id.descriptionTextView);
		descriptionTextView.setText("Are you sure, you want to " + lockOrUnlock + " all applications?");

		final TextView dontShowTextView = (TextView) window.findViewById(R.id.dontShowTextView);
		final ImageView checkBoxButtonImage = (ImageView) window.findViewById(R.id.checkBoxButtonImage);
		// Each tap flips the flag and the box's selected state and saves at once, so the choice is
		// kept even when the user then presses CANCEL. A second tap restores true.
		checkBoxButtonImage.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				if (!shouldShowLockUnlockDialog) {
					v.setSelected(false);
					shouldShowLockUnlockDialog = true;
				} else {
					v.setSelected(true);
					shouldShowLockUnlockDialog = false;
				}
				saveCheckBoxSettingsForLockUnlock();
			}
		});

		// The label forwards its tap to the box, so both share one toggle path.
		dontShowTextView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				checkBoxButtonImage.performClick();
			}
		});

		Button positiveButton = (Button) window.findViewById(R.id.dialogPositiveButton);
		positiveButton.setText("OK");
		positiveButton.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// The same state changes as the no-dialog branch of onLockUnlockAll, run only
				// after the user confirms.
				if (lockOrUnlock.equals("unlock")) {
					isAllApplicationsLocked = false;
					onAllowAll();
					lockUnlockAllButton.setImageResource(R.drawable.lock_all);
					allAppSelectionCheckbox.setBackgroundResource(R.drawable.checkbox);
				} else {
					isAllApplicationsLocked = true;
					onBlockAll();
					lockUnlockAllButton.setImageResource(R.drawable.media_unlock);
					allAppSelectionCheckbox.setBackgroundResource(R.drawable.unselected_checkbox);
				}

				if (showLockUnlockDialog.isShowing()) {
					showLockUnlockDialog.dismiss();
				}
				System.gc();
			}
		});

		Button negativeButton = (Button) window.findViewById(R.id.dialogNegativeButton);
		negativeButton.setText("CANCEL");
		negativeButton.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				if (showLockUnlockDialog.isShowing()) {
					showLockUnlockDialog.dismiss();
					System.gc();
				}
			}
		});

		Utils.setFontStyleAsapBold(getContext(), titleTextView, 18);
		Utils.setFontStyleWhitneySemiBold(getContext(), descriptionTextView, -1);
		Utils.setFontStyleWhitneyMedium(getContext(), dontShowTextView, -1);
		Utils.setFontStyleWhitneySemiBold(getContext(), positiveButton, -1);
		Utils.setFontStyleWhitneySemiBold(getContext(), negativeButton, -1);

		showLockUnlockDialog.show();

	}

	/**
	 * Fake-dialog twin of showLockUnlockAllDialog: same layout, don't-show box and buttons, but
	 * fixed titles, and the box is saved under the fake dialog setting key. The box state still
	 * lives in the shared shouldShowLockUnlockDialog field.
	 */
	private void showLockUnlockAllApplicationFakeDialog(final String lockOrUnlock) {
		final Dialog showLockUnlockDialog = new Dialog(getContext());
		showLockUnlockDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		showLockUnlockDialog.setContentView(R.layout.dialog_enable_service);

		Window window = showLockUnlockDialog.getWindow();
		shouldShowLockUnlockDialog = true;
		window.setBackgroundDrawableResource(android.R.color.transparent);

		TextView titleTextView = (TextView) window.findViewById(R.id.titleTextView);

		if (lockOrUnlock.equals("unlock")) {
			titleTextView.setText("Disable all fakeDialog");
		} else {
			titleTextView.setText("Enable all fakeDialog");
		}

		TextView descriptionTextView = (TextView) window.findViewById(R.id.descriptionTextView);
		if (lockOrUnlock.equals("unlock")) {
			descriptionTextView.setText("Are you sure, you want to disable all applications fakedialog?");
		} else {
			descriptionTextView.setText("Are you sure, you want to enable all applications fakedialog?");
		}

		final TextView dontShowTextView = (TextView) window.findViewById(R.id.dontShowTextView);
		final ImageView checkBoxButtonImage = (ImageView) window.findViewById(R.id.checkBoxButtonImage);
		checkBoxButtonImage.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				if (!shouldShowLockUnlockDialog) {
					v.setSelected(false);
					shouldShowLockUnlockDialog = true;
				} else {
					v.setSelected(true);
					shouldShowLockUnlockDialog = false;
				}
				saveCheckBoxSettingsForLockUnlockFakeDialog();
			}
		});

		dontShowTextView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				checkBoxButtonImage.performClick();
			}
		});

		Button positiveButton = (Button) window.findViewById(R.id.dialogPositiveButton);
		positiveButton.setText("OK");
		positiveButton.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				if (lockOrUnlock.equals("unlock")) {
					isAllFakeDialogEnabled = false;
					onAllowAllFakeDialog();
					fakeDialogAllButton.setImageResource(R.drawable.fake_dialog_selected);
				} else {
					isAllFakeDialogEnabled = true;
					onBlockAllFakeDialog();
					fakeDialogAllButton.setImageResource(R.drawable.fake_dialog_unselected);
				}

				if (showLockUnlockDialog.isShowing()) {
					showLockUnlockDialog.dismiss();
				}
				System.gc();
			}
		});

		Button negativeButton = (Button) window.findViewById(R.id.dialogNegativeButton);
		negativeButton.setText("CANCEL");
		negativeButton.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				if (showLockUnlockDialog.isShowing()) {
					showLockUnlockDialog.dismiss();
					System.gc();
				}
			}
		});

		Utils.setFontStyleAsapBold(getContext(), titleTextView, 18);
		Utils.setFontStyleWhitneySemiBold(getContext(), descriptionTextView, -1);
		Utils.setFontStyleWhitneyMedium(getContext(), dontShowTextView, -1);
		Utils.setFontStyleWhitneySemiBold(getContext(), positiveButton, -1);
		Utils.setFontStyleWhitneySemiBold(getContext(), negativeButton, -1);

		showLockUnlockDialog.show();
	}

	/**
	 * Keeps a reference to the started task so the task started by onAllowAll can cancel it while
	 * it runs.
	 */
	private void onBlockAll() {
		block = new BlockAllApplicationsTask();
		block.execute();

	}

	private void onAllowAll() {
		new AllowAllApplicationsTask().execute();
	}

	private void onBlockAllFakeDialog() {
		blockFakeDialog = new BlockAllApplicationsWithFakeDialogTask();
		blockFakeDialog.execute();

	}

	private void onAllowAllFakeDialog() {
		new AllowAllApplicationsWithFakeDialogTask().execute();
	}

	/**
	 * commit writes the value before returning, and onLockUnlockAll reads this key on its next
	 * call.
	 */
	protected void saveCheckBoxSettingsForLockUnlock() {
		sharedPrefSettings.edit().putBoolean(Constants.SETTINGS_SHOW_LOCK_UNLOCK_ALL_DIALOG, shouldShowLockUnlockDialog).commit();

	}

	protected void saveCheckBoxSettingsForLockUnlockFakeDialog() {
		sharedPrefSettings.edit().putBoolean(Constants.SETTINGS_SHOW_LOCK_UNLOCK_ALL_FAKE_DIALOG, shouldShowLockUnlockDialog).commit();

	}

	/**
	 * Asks for a name for the new group. OK rejects an empty name and any name already returned by
	 * getAllDistinctGroup, compared with exact case-sensitive equality, so "Work" and "work" can
	 * coexist. On success it inserts the group row under ApplicationListAdapter.timeStamp with
	 * status "disable", hides the keyboard and finishes.
	 */
	private void showGroupNameDialog() {
		final Dialog groupNameDialog = new Dialog(getContext());
		groupNameDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		groupNameDialog.setContentView(R.layout.dialog_new_profile_name);

		Window window = groupNameDialog.getWindow();
		window.setBackgroundDrawableResource(android.R.color.transparent);

		TextView titleTextView = (TextView) window.findViewById(R.id.titleTextView);
		titleTextView.setText(getString(R.string.app_group_name));

		final EditText profilename = (EditText) window.findViewById(R.id.profilename);
		profilename.setHint(getString(R.string.enter_app_group_name));
		profilename.requestFocus();
		Button positiveButton = (Button) window.findViewById(R.id.dialogPositiveButton);
		positiveButton.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				String GroupName = profilename.getText().toString();
				if (!TextUtils.isEmpty(GroupName)) {
					DatabaseHelper dbh = new DatabaseHelper(getContext());
					DatabaseHelper.initializeInstance(getContext(), dbh);
					ArrayList<String> grouparray = new ArrayList<String>();
					grouparray = dbh.getAllDistinctGroup();
					if (!grouparray.contains(GroupName)) {
						dbh.insertNewGroupinGroupTable(ApplicationListAdapter.timeStamp, GroupName, "disable");
						// Marks the group as saved, so onStop does not delete the rows just named.
						checkuserhasclickedrightmark = true;

						InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
						imm.hideSoftInputFromWindow(profilename.getWindowToken(), 0);
						if (groupNameDialog.isShowing()) {
							groupNameDialog.cancel();
						}
						Toast.makeText(getContext(), getString(R.string.app_group_created_done), Toast.LENGTH_LONG).show();

						// isNavigated stops onStop from treating this finish as leaving the
						// screen. If back was the last key, the back branch still runs, but it
						// deletes nothing because the saved flag is set.
						isNavigated = true;
						finish();

					} else {
						Toast.makeText(getContext(), getString(R.string.app_group_exist), Toast.LENGTH_LONG).show();
					}
				} else {
					Toast.makeText(getContext(), getString(R.string.please_enter_app_group_name), Toast.LENGTH_LONG).show();
				}
			}
		});

		Button negativeButton = (Button) window.findViewById(R.id.dialogNegativeButton);
		negativeButton.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {

				InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
				imm.hideSoftInputFromWindow(profilename.getWindowToken(), 0);

				groupNameDialog.dismiss();
			}
		});

		profilename.setHintTextColor(getResources().getColor(R.color.hint_color_Edittext));
		Utils.setFontStyleWhitneySemiBold(getContext(), titleTextView, -1);
		Utils.setFontStyleWhitneySemiBold(getContext(), positiveButton, -1);
		Utils.setFontStyleWhitneySemiBold(getContext(), negativeButton, -1);
		Utils.setFontStyleWhitneySemiBold(getContext(), profilename, -1);

		groupNameDialog.show();
		// The keyboard is forced open after show, so the focused name field can be typed into
		// straight away.
		InputMethodManager mgr = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
		mgr.toggleSoftInput(InputMethodManager.SHOW_FORCED, 0);

	}

	/**
	 * Rename dialog for edit mode, prefilled with the current title with the cursor at its end.
	 * The new name is checked against getAllDistinctGroupForEdit for the edited id, written with
	 * DatabaseManager.updateGroupName and copied to the title. Unlike creation, the activity stays
	 * open so apps can still be changed.
	 */
	private void showEditProfilNameDialog(final String oldGroupName, final TextView groupnameTextView) {

		final Dialog groupNameDialog = new Dialog(getContext());
		groupNameDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		groupNameDialog.setContentView(R.layout.dialog_new_profile_name);

		Window window = groupNameDialog.getWindow();
		window.setBackgroundDrawableResource(android.R.color.transparent);

		TextView titleTextView = (TextView) window.findViewById(R.id.titleTextView);
		titleTextView.setText(getString(R.string.app_group_name));

		final EditText profilename = (EditText) window.findViewById(R.id.profilename);
		profilename.setHint(getString(R.string.enter_app_group_name));
		profilename.setText(oldGroupName);
		Button positiveButton = (Button) window.findViewById(R.id.dialogPositiveButton);

		profilename.setSelection(profilename.getText().length());

		positiveButton.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				String newGroupName = profilename.getText().toString();
				if (!TextUtils.isEmpty(newGroupName)) {
					DatabaseHelper dbh = new DatabaseHelper(getContext());
					DatabaseHelper.initializeInstance(getContext(), dbh);

					ArrayList<String> grouparray = new ArrayList<String>();
					grouparray = dbh.getAllDistinctGroupForEdit(GroupListAdapter.editGroupID);

					if (!grouparray.contains(newGroupName)) {

						DatabaseManager.updateGroupName(GroupApplicationChooserActivity.this, newGroupName, GroupListAdapter.editGroupID);
						checkuserhasclickedrightmark = true;

						InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
						imm.hideSoftInputFromWindow(profilename.getWindowToken(), 0);

						if (groupNameDialog.isShowing()) {
							groupNameDialog.cancel();
						}
						// The passed TextView is the title, so the next tap on it prefills the new
						// name.
						groupnameTextView.setText(newGroupName);
						// Keeps the keyboard hidden when the activity window regains focus after
						// the dialog closes.
						getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
						Toast.makeText(getContext(), getString(R.string.app_group_created_done), Toast.LENGTH_LONG).show();

					} else {
						Toast.makeText(getContext(), getString(R.string.app_group_exist), Toast.LENGTH_LONG).show();
					}
				} else {
					Toast.makeText(getContext(), getString(R.string.please_enter_app_group_name), Toast.LENGTH_LONG).show();
				}
			}
		});

		Button negativeButton = (Button) window.findViewById(R.id.dialogNegativeButton);
		negativeButton.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {

				InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
				imm.hideSoftInputFromWindow(profilename.getWindowToken(), 0);

				groupNameDialog.dismiss();
			}
		});

		profilename.setHintTextColor(getResources().getColor(R.color.hint_color_Edittext));
		Utils.setFontStyleWhitneySemiBold(getContext(), titleTextView, -1);
		Utils.setFontStyleWhitneySemiBold(getContext(), positiveButton, -1);
		Utils.setFontStyleWhitneySemiBold(getContext(), negativeButton, -1);
		Utils.setFontStyleWhitneySemiBold(getContext(), profilename, -1);
		groupNameDialog.show();
		InputMethodManager mgr = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
		mgr.toggleSoftInput(InputMethodManager.SHOW_FORCED, 0);

	}

	/**
	 * Builds the app list off the UI thread and then installs the adapters on it. doInBackground
	 * fills items from the package manager; onPostExecute sorts it, sets the bulk-button state,
	 * copies it to AllItems and hands items to both adapters.
	 */
	private class LoadApplicationTask extends AsyncTask<Integer, Integer, Integer> {

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			try {
				loading = ProgressDialog.show(getContext(), getString(R.string.please_wait), getString(R.string.gathering_app));
			} catch (Exception e) {

			}
		}

		@Override
		protected Integer doInBackground(Integer... params) {
			PackageManager manager = getContext().getPackageManager();

			// A fresh list; the adapters built in onPostExecute receive this very object.
			items = new ArrayList<MyApplicationInfo>();
			// There is one entry per launcher activity, so a package with two launcher activities
			// appears twice.
			Intent mainIntent = new Intent(Intent.ACTION_MAIN, null);
			mainIntent.addCategory(Intent.CATEGORY_LAUNCHER);

			List<ResolveInfo> installedApplicationsList = getPackageManager().queryIntentActivities(mainIntent, 0);
			int installedApplicationsCount = installedApplicationsList.size();
			// Package names of home-screen apps, which are skipped below; null when none are
			// found.
			ArrayList<String> launcherActivityArray = getLauncherActivities();
			
			String ProfileFakeDialogincludeString = null;
			String ProfileincludeString = null;
			// In edit mode, the stored group membership and the fake-dialog membership each come
			// back as one string, read once here and checked for each app.
			if (GroupListAdapter.editGroupID != null) {
				DatabaseHelper dbh = new DatabaseHelper(getContext());
				DatabaseHelper.initializeInstance(getContext(), dbh);
				ProfileFakeDialogincludeString = dbh.EditProfileApplicationsNamewithFakeDialog(GroupListAdapter.editGroupID);
				ProfileincludeString = dbh.EditProfileApplicationsName(GroupListAdapter.editGroupID);
			}
			for (int i = 0; i < installedApplicationsCount; i++) {
				ResolveInfo info = installedApplicationsList.get(i);

				Drawable image = info.loadIcon(getPackageManager());
				boolean included = false;
				boolean fakedialog = false;
				String packageName = info.activityInfo.packageName;
				String Lable = info.activityInfo.loadLabel(getPackageManager()).toString();

				// skip home launchers and this app itself
				if (launcherActivityArray != null && launcherActivityArray.contains(packageName)) {
					continue;
				}

				if (packageName.equalsIgnoreCase(getPackageName())) {
					continue;
				}
				if (GroupListAdapter.editGroupID != null) {
					// Matching wraps the package name in "#", so one name cannot match inside
					// another. Example: a stored value "com.a#com.b#" becomes "#com.a#com.b#",
					// which contains "#com.b#" but not "#com.bb#" or "#a#". The fake-dialog flag
					// is only looked at for included apps.
					if (("#" + ProfileincludeString).contains("#" + packageName + "#")) {
						included = true;
						if (("#" + ProfileFakeDialogincludeString).contains("#" + packageName + "#")) {
							fakedialog = true;
						}

					}

				}
				// Fallback version, used when the package lookup fails.
				String versionName = "1.0.0";
				PackageInfo packageInfo;
				try {
					packageInfo = manager.getPackageInfo(packageName, 0);
					versionName = packageInfo.versionName;
				} catch (PackageManager.NameNotFoundException e) {
					e.printStackTrace();
				}

				// checkImportance decides the section. The label comes from the launcher activity,
				// not from the application.
				items.add(new MyApplicationInfo(Lable, info.activityInfo.name, packageName, versionName, image, included, checkImportance(packageName), fakedialog));

			}
			// The package installer is added by name under the label "Install/Uninstall" and is
			// marked important, so it lands in RECOMMENDED. If the package is missing, the lookup
			// throws and the entry is skipped. Membership here uses a plain substring test without
			// the "#" delimiters.
			boolean included = false;
			boolean fakedialog = false;
			ApplicationInfo applicationInfo;
			String versionName = "1.0.0";
			PackageInfo packageInfo;
			try {
				packageInfo = manager.getPackageInfo("com.android.packageinstaller", 0);
				versionName = packageInfo.versionName;
			} catch (PackageManager.NameNotFoundException e) {
				e.printStackTrace();
			}

			String packageName = "com.android.packageinstaller";
			try {
				applicationInfo = getPackageManager().getApplicationInfo(packageName, 0);
				if (GroupListAdapter.editGroupID != null) {
					if (ProfileincludeString.contains(packageName)) {
						included = true;
						if (ProfileFakeDialogincludeString.contains(packageName)) {
							fakedialog = true;
						}
					}
				}
				items.add(new MyApplicationInfo("Install/Uninstall", applicationInfo.name, applicationInfo.packageName, versionName, applicationInfo.loadIcon(getPackageManager()), included,
						true, fakedialog));
			} catch (PackageManager.NameNotFoundException e) {
				e.printStackTrace();
			}

			// System UI is added the same way under "Recent app" when Utils.isPackageExist reports
			// it. Its flags are reset first because the variables are shared with the installer
			// entry above, and its version stays at the fallback.
			if (Utils.isPackageExist(GroupApplicationChooserActivity.this, "com.android.systemui")) {
				included = false;
				fakedialog = false;
				packageName = "com.android.systemui";
				versionName = "1.0.0";
				try {
					applicationInfo = getPackageManager().getApplicationInfo("com.android.systemui", 0);
					if (GroupListAdapter.editGroupID != null) {
						if (ProfileincludeString.contains(packageName)) {
							included = true;
							if (ProfileFakeDialogincludeString.contains(packageName)) {
								fakedialog = true;
							}
						}
					}
					items.add(new MyApplicationInfo("Recent app", applicationInfo.name, applicationInfo.packageName, versionName, applicationInfo.loadIcon(getPackageManager()), included, true,
							fakedialog));
				} catch (PackageManager.NameNotFoundException e) {
					e.printStackTrace();
				}
			}

			return 0;
		}

		/**
		 * Three fixed packages are marked important and so shown under RECOMMENDED.
		 */
		private boolean checkImportance(String packageName) {
			if (("com.android.vending").equals(packageName) || ("com.android.settings").equals(packageName) || ("com.android.mms").equals(packageName)) {
				return true;
			} else {
				return false;
			}
		}

		@Override
		protected void onPostExecute(Integer result) {
			super.onPostExecute(result);
			// Sorting happens before AllItems is copied, so both lists start in the same order.
			Collections.sort(items);
			// The two scans only clear flags that start true, so one app lacking a flag is enough
			// to clear it.
			for (MyApplicationInfo application : items) {
				if (!application.isIncluded()) {
					isAllApplicationsLocked = false;
					break;
				}
			}
			if (isAllApplicationsLocked) {
				lockUnlockAllButton.setImageResource(R.drawable.media_unlock);
				allAppSelectionCheckbox.setBackgroundResource(R.drawable.unselected_checkbox);
			} else {
				lockUnlockAllButton.setImageResource(R.drawable.lock_all);
				allAppSelectionCheckbox.setBackgroundResource(R.drawable.checkbox);
			}
			for (MyApplicationInfo application : items) {
				if (!application.isFakeDialog()) {
					isAllFakeDialogEnabled = false;
					break;
				}
			}
			if (isAllFakeDialogEnabled) {
				fakeDialogAllButton.setImageResource(R.drawable.fake_dialog_unselected);
			} else {
				fakeDialogAllButton.setImageResource(R.drawable.fake_dialog_selected);
			}
			// AllItems is a new list over the same objects. items itself goes to the adapters and
			// is later refilled by setAdapterToListview, while AllItems keeps the full set for
			// searches and bulk writes.
			AllItems = new ArrayList<MyApplicationInfo>(items);
			applicationListAdapter = new ApplicationListAdapter(getContext(), items);
			applicationListView = (ListView) findViewById(R.id.applicationListView);
			// Both the plain adapter and the section adapter are given the same listener.
			applicationListAdapter.setApplicationListSelectionListener(appListSelectionListner1);

			// in hear i have create the section adapter custom adapter
			sectionAdapter = new SimpleSectionAdapter<MyApplicationInfo>(getContext(), applicationListAdapter, R.layout.sd_layout_sectioned, R.id.title, new ListSectionizer(), items,
					appListSelectionListner1);
			// Seeds togleButtonData from AllItems before the list is attached.
			updateDtaforTitleSelection(true);
			applicationListView.setAdapter(sectionAdapter);

			// The edit-mode hint toast shows only if the progress dialog was still up. A null
			// dialog throws into the empty catch, and the toast is then skipped.
			try {
				if (loading.isShowing()) {
					loading.dismiss();
					if (GroupListAdapter.editGroupID != null) {
						Toast.makeText(getContext(), getString(R.string.choose_app_for_app_group), Toast.LENGTH_LONG).show();
					}
				}
			} catch (Exception e) {

			}
		}
	}

	/**
	 * Includes every displayed app with the fake dialog on. onPreExecute sets both flags on items
	 * on the UI thread and redraws. doInBackground deletes the group's rows for the current key
	 * and reinserts every included app in AllItems, stopping early if cancelled.
	 */
	private class BlockAllApplicationsWithFakeDialogTask extends AsyncTask<Integer, Integer, Integer> {

		@SuppressLint("NewApi")
		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			// Only items, the displayed list, is changed here, so during a search the apps hidden
			// by it keep their flags.
			for (MyApplicationInfo app : items) {
				app.setIncluded(true);
				app.setFakeDialog(true);
			}
			updateTitleSelectionButton(true);
			sectionAdapter.notifyDataSetChanged();
			Log.d("ppp", "fake");
		}

		@Override
		protected Integer doInBackground(Integer... params) {
			// An empty or null editGroupID means create mode, keyed by
			// ApplicationListAdapter.timeStamp.
			if (TextUtils.isEmpty(GroupListAdapter.editGroupID)) {
				DatabaseManager.deleteOldCreatedGroup(getContext(), ApplicationListAdapter.timeStamp);
			} else {
				DatabaseManager.deleteOldCreatedGroup(getContext(), GroupListAdapter.editGroupID);
			}

			// Excluded apps are skipped, so an app hidden by a search that was never included
			// stays out of the group.
			for (MyApplicationInfo app : AllItems) {
				if (isCancelled())
					break;
				if (!app.isIncluded())
					continue;
				app.setIncluded(true);

				if (TextUtils.isEmpty(GroupListAdapter.editGroupID)) {
					DatabaseManager.insertNewApplicationinGroupTable(getContext(), app, ApplicationListAdapter.timeStamp);
				} else {
					DatabaseManager.insertNewApplicationinGroupTable(getContext(), app, GroupListAdapter.editGroupID);
				}
			}
			return 0;
		}

		protected void onPostExecute(Integer result) {
			super.onPostExecute(result);
			sectionAdapter.notifyDataSetChanged();
		}
	}

	/**
	 * Same flow as the fake-dialog variant, but it only sets the included flag and leaves each
	 * app's fake-dialog flag as it was.
	 */
	private class BlockAllApplicationsTask extends AsyncTask<Integer, Integer, Integer> {

		@SuppressLint("NewApi")
		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			// Only the displayed apps are marked included; hidden ones keep their own flag for the
			// insert loop.
			for (MyApplicationInfo app : items) {
				app.setIncluded(true);
			}
			updateTitleSelectionButton(true);
			sectionAdapter.notifyDataSetChanged();
		}

		@Override
		protected Integer doInBackground(Integer... params) {
			// The group's rows are deleted first and then every included entry of AllItems is
			// inserted again, so rows of apps hidden by an active search are kept.
			if (TextUtils.isEmpty(GroupListAdapter.editGroupID)) {
				DatabaseManager.deleteOldCreatedGroup(getContext(), ApplicationListAdapter.timeStamp);
			} else {
				DatabaseManager.deleteOldCreatedGroup(getContext(), GroupListAdapter.editGroupID);
			}

			// Checking isCancelled on each app lets AllowAllApplicationsTask stop a run part way
			// through the inserts.
			for (MyApplicationInfo app : AllItems) {
				if (isCancelled())
					break;
				if (!app.isIncluded())
					continue;
				app.setIncluded(true);

				if (TextUtils.isEmpty(GroupListAdapter.editGroupID)) {
					DatabaseManager.insertNewApplicationinGroupTable(getContext(), app, ApplicationListAdapter.timeStamp);
				} else {
					DatabaseManager.insertNewApplicationinGroupTable(getContext(), app, GroupListAdapter.editGroupID);
				}
			}
			return 0;
		}

		protected void onPostExecute(Integer result) {
			super.onPostExecute(result);
			sectionAdapter.notifyDataSetChanged();
		}
	}

	/**
	 * Disables the fake dialog for the group. It first cancels a running fake-dialog block task,
	 * then has DatabaseManager clear the fake-dialog marks for the current key, and clears the
	 * flag on each app in items. When no block task has run, blockFakeDialog is null and the
	 * cancel attempt ends in the empty catch.
	 */
	private class AllowAllApplicationsWithFakeDialogTask extends AsyncTask<Integer, Integer, Integer> {
		@SuppressLint("NewApi")
		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			try {
				// cancel(true) may interrupt the running doInBackground, and that task's loop also
				// stops at its next isCancelled check.
				if (!blockFakeDialog.isCancelled()) {
					blockFakeDialog.cancel(true);
				}
			} catch (Exception e) {

			}
		}

		@Override
		protected Integer doInBackground(Integer... params) {
			if (TextUtils.isEmpty(GroupListAdapter.editGroupID)) {
				DatabaseManager.removeAllFakeDialogFromGroupApplicaitonTable(getContext(), "1", ApplicationListAdapter.timeStamp);
			} else {
				DatabaseManager.removeAllFakeDialogFromGroupApplicaitonTable(getContext(), "1", GroupListAdapter.editGroupID);
			}
			for (MyApplicationInfo app : items) {
				app.setFakeDialog(false);
			}
			return 0;
		}

		/**
		 * Back on the UI thread, the headers and rows are redrawn from the cleared flags.
		 */
		protected void onPostExecute(Integer result) {
			super.onPostExecute(result);
			updateTitleSelectionButton(true);
			sectionAdapter.notifyDataSetChanged();

		}

	}

	/**
	 * Excludes apps. It cancels a running block-all task, deletes every row for the current key,
	 * then clears both flags on each app in items. A null block, before any block-all run, ends in
	 * the empty catch.
	 */
	private class AllowAllApplicationsTask extends AsyncTask<Integer, Integer, Integer> {
		@SuppressLint("NewApi")
		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			try {
				if (!block.isCancelled()) {
					block.cancel(true);
				}
			} catch (Exception e) {

			}

		}

		@Override
		protected Integer doInBackground(Integer... params) {
			if (TextUtils.isEmpty(GroupListAdapter.editGroupID)) {
				DatabaseManager.deleteOldCreatedGroup(getContext(), ApplicationListAdapter.timeStamp);
			} else {
				DatabaseManager.deleteOldCreatedGroup(getContext(), GroupListAdapter.editGroupID);
			}
			// The flag loop walks items, the displayed list, while the delete above covers the
			// whole key.
			for (MyApplicationInfo app : items) {
				app.setFakeDialog(false);
				app.setIncluded(false);
			}
			return 0;
		}

		protected void onPostExecute(Integer result) {
			super.onPostExecute(result);
			updateTitleSelectionButton(true);
			sectionAdapter.notifyDataSetChanged();

		}

	}

	/**
	 * Replaces the contents of the locked-application table with the apps of the profile whose id
	 * is the first argument. It then finishes with isNavigated set, so onStop skips its
	 * leave-the-app branch. At least one string must be passed, since arg0[0] is read.
	 */
	private class InsertAppinLOckTableTask extends AsyncTask<String, Void, Integer> {

		@Override
		protected Integer doInBackground(String... arg0) {
			// The table is cleared before the insert, so only the given profile's apps remain
			// afterwards.
			DatabaseManager.clearLockedApplicationTable(getBaseContext());

			DatabaseHelper dbh = new DatabaseHelper(getBaseContext());
			DatabaseHelper.initializeInstance(getBaseContext(), dbh);
			dbh.insertProfileapplicationInLockedTable(arg0[0]);
			return null;
		}

		@Override
		protected void onPostExecute(Integer result) {
			super.onPostExecute(result);
			isNavigated = true;
			finish();
		}
	}

	/**
	 * Computes the four section-wide flags over AllItems, using ListSectionizer titles to split
	 * the sections, and stores them in togleButtonData. A lock flag is true when every app of its
	 * section is included; a fake flag also needs every app of the section to have the fake
	 * dialog. Example: a RECOMMENDED section of A (included, fake) and B (excluded, fake) makes
	 * both recommAllLock and recommAllFake false, and a section with no apps leaves both true.
	 */
	public void updateDtaforTitleSelection(boolean include) {
		boolean recommAllLock = true, recommAllFake = true, genAllLock = true, genAllFake = true;

		if (!include) {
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

		Log.d("DFDFDFD######", " recfake " + recommAllFake + " reclock " + recommAllLock + " genfake " + genAllFake + " genlock " + genAllLock + " ");
		// These are the same keys updateTitleSelectionButton writes, so whichever ran last decides
		// the stored values.
		togleButtonData.put("recommAllFake", recommAllFake);
		togleButtonData.put("recommAllLock", recommAllLock);
		togleButtonData.put("genAllFake", genAllFake);
		togleButtonData.put("genAllLock", genAllLock);
		Debugger.logE("toggle button data " + togleButtonData);
	}

	/**
	 * Refills items in place, keeping the same list object the adapters hold, then redraws. The
	 * argument must be a different list from items, since items is cleared before copying. Null or
	 * empty input leaves the list empty. Errors, such as items or sectionAdapter not existing
	 * before loading ends, are printed and ignored.
	 */
	public void setAdapterToListview(List<MyApplicationInfo> listForAdapter) {
		try {
			items.clear();
			if (listForAdapter != null && listForAdapter.size() != 0) {
				for (int index = 0; index < listForAdapter.size(); index++) {
					MyApplicationInfo objItem = listForAdapter.get(index);
					items.add(objItem);
				}
			}
			sectionAdapter.notifyDataSetChanged();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Recomputes the same four flags as updateDtaforTitleSelection, but over items, the displayed
	 * list, and using isImportant instead of section titles. It then finds the RECOMMENDED and
	 * GENERAL header rows among the on-screen children and sets their buttons. A header scrolled
	 * off screen gives null from getChildAt and is not touched.
	 */
	public void updateTitleSelectionButton(boolean include) {
		boolean recommAllLock = true, recommAllFake = true, genAllLock = true, genAllFake = true;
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

		Log.d("DFDFDFD######", " recfake " + recommAllFake + " reclock " + recommAllLock + " genfake " + genAllFake + " genlock " + genAllLock + " ");

		togleButtonData.put("recommAllFake", recommAllFake);
		togleButtonData.put("recommAllLock", recommAllLock);
		togleButtonData.put("genAllFake", genAllFake);
		togleButtonData.put("genAllLock", genAllLock);
		Debugger.logE("toggle button data " + togleButtonData);

		// Header positions come from SimpleSectionAdapter.titlePositionArray as adapter positions.
		// The cast unboxes the looked-up value, so a position must already be recorded under each
		// title.
		int wantedPosition = (int) SimpleSectionAdapter.titlePositionArray.get("RECOMMENDED"); // Whatever position you're looking for
		// Subtracting the first visible position and the header view count turns an adapter
		// position into an index among the list's current child views.
		int firstPosition = applicationListView.getFirstVisiblePosition() - applicationListView.getHeaderViewsCount(); // This is the same as child #0
		int wantedChild = wantedPosition - firstPosition;
		// Say, first visible position is 8, you want position 10, wantedChild will now be 2
		// So that means your view is child #2 in the ViewGroup:
		if (wantedChild < 0 || wantedChild >= applicationListView.getChildCount()) {
			// Only logs; the lookup below still runs and yields null for an off-screen index.
			Debugger.logE("Unable to get view for desired position, because it's not being displayed on screen.");
		}

		Debugger.logE("Indexxxx " + wantedChild);
		// Could also check if wantedPosition is between listView.getFirstVisiblePosition() and listView.getLastVisiblePosition() instead.
		View recomView = applicationListView.getChildAt(wantedChild);
		Debugger.logE("Index " + String.valueOf(SimpleSectionAdapter.titlePositionArray.get("RECOMMENDED")));
		Debugger.logE("RECOMMENDED view " + recomView);

		//RECOMMENDED section
		if (recomView != null) {
			// The RECOMMENDED header only gets lock and check-box updates; its fake-dialog button
			// is not changed here.
			ImageButton lockRecom = (ImageButton) recomView.findViewById(R.id.lockunlockAllButton);
			ImageButton checkBoxRecom = (ImageButton) recomView.findViewById(R.id.checkAllAppButton);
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
		//GENERAL section
		View generalview;
		// Same conversion for GENERAL. Example: with GENERAL recorded at 5 and the first visible
		// position at 3, child 2 is used; if GENERAL were at 1, index -2 gives null and the block
		// below is skipped.
		generalview = applicationListView.getChildAt((int) SimpleSectionAdapter.titlePositionArray.get("GENERAL") - firstPosition);
		Debugger.logE("Index " + String.valueOf(SimpleSectionAdapter.titlePositionArray.get("GENERAL")));
		Debugger.logE("GENERAL view " + generalview);
		if (generalview != null) {
			ImageButton fakeGen = (ImageButton) generalview.findViewById(R.id.fakedialogAllButton);
			ImageButton lockGen = (ImageButton) generalview.findViewById(R.id.lockunlockAllButton);
			ImageButton checkBoxGen = (ImageButton) generalview.findViewById(R.id.checkAllAppButton);
			// As with the top-bar button, fake_dialog_unselected marks that every general app has
			// the fake dialog.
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
	 * Decides how the screen ends once it stops. If it was not left through a save and back was
	 * not the last key, it treats the stop as leaving the app: it clears the edit id, sets
	 * SHOULD_DISPLAY_LOCK_SCREEN, deletes unsaved timeStamp rows and finishes with RESULT_OK.
	 * After back it does the same cleanup without the preference and finishes with
	 * RESULT_CANCELED. A saved exit without back does nothing here.
	 */
	@Override
	protected void onStop() {
		Debugger.logE("group choose for group  onStop");
		super.onStop();
		if (!isNavigated && keyCode != KeyEvent.KEYCODE_BACK) {
			Debugger.logD("group choose  Home button pressed");
			GroupListAdapter.editGroupID = null;
			sharedPrefSettings.edit().putBoolean(Constants.SHOULD_DISPLAY_LOCK_SCREEN, true).commit();

			// The rows stay if a name dialog already saved the group.
			if (!checkuserhasclickedrightmark) {
				DatabaseManager.deleteOldCreatedGroup(getContext(), ApplicationListAdapter.timeStamp);
			}
			Debugger.logD("group choose  set result ok");
			Intent intent = new Intent();
			setResult(RESULT_OK, intent);
			finish();
		} else if (keyCode == KeyEvent.KEYCODE_BACK) {
			GroupListAdapter.editGroupID = null;
			if (!checkuserhasclickedrightmark) {
				DatabaseManager.deleteOldCreatedGroup(getContext(), ApplicationListAdapter.timeStamp);
			}
			Debugger.logD("group choose  back button pressed");
			Intent intent = new Intent();
			setResult(RESULT_CANCELED, intent);
			finish();
		}
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Remembered for onStop; the event still goes to the default handling.
		this.keyCode = keyCode;
		return super.onKeyDown(keyCode, event);
	}

	/**
	 * Only request code START_ACTIVITY_FOR_RESULT is handled. A RESULT_OK from it is passed back
	 * to this screen's caller and this screen finishes; any other code or result is ignored.
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		Debugger.logE("group choose Yatta got result" + String.valueOf(requestCode) + " " + String.valueOf(resultCode));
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
	 * Lists the package names of every activity that handles the home intent, so launchers can be
	 * left out of the app list. It returns null rather than an empty list when none match, and the
	 * caller checks for that.
	 */
	private ArrayList<String> getLauncherActivities() {
		final PackageManager pm = getPackageManager();
		Intent i = new Intent(Intent.ACTION_MAIN);
		// ACTION_MAIN with CATEGORY_HOME matches home-screen apps, unlike the CATEGORY_LAUNCHER
		// query that builds the list itself.
		i.addCategory(Intent.CATEGORY_HOME);
		List<ResolveInfo> lst = pm.queryIntentActivities(i, 0);
		if (lst != null) {
			ArrayList<String> list = new ArrayList<String>();
			for (ResolveInfo resolveInfo : lst) {
				list.add(resolveInfo.activityInfo.packageName);
			}
			if (list.size() > 0) {
				return list;
			}
		}
		return null;
	}
}
