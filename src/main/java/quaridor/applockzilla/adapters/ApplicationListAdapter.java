/*
 * Binds a list of MyApplicationInfo entries to rows where the user can lock an app, turn on a fake
 * dialog for it, or tick it while another screen is in a selection mode. Rows are inflated once
 * and reused through a ViewHolder. On every bind, getView tags each button with the row position
 * and its sibling button, so the shared click listeners can find the item and update both buttons.
 * Each lock or fake-dialog change is written through DatabaseManager to one of three tables,
 * chosen at click time from static flags owned by other screens: the locked-apps table, the
 * profile table keyed by AddmoregroupandApplicationinProfile.timestamp, or the group table keyed
 * by timeStamp or GroupListAdapter.editGroupID. A shared-preferences counter of locked apps is
 * compared with Constants.FREE_APPS to refuse further locks for limited users, and each change is
 * reported to a static listener.
 */
package quaridor.applockzilla.adapters;

import quaridor.applockzilla.AddNewIndividualPasswordActivity;
import quaridor.applockzilla.AddmoregroupandApplicationinProfile;
import quaridor.applockzilla.AppListActivity;
import quaridor.applockzilla.R;
import quaridor.applockzilla.dialogs.AlertDialog;
import quaridor.applockzilla.objects.MyApplicationInfo;
import quaridor.applockzilla.servicesandreceivers.DeviceAdmin;
import quaridor.applockzilla.utils.Constants;
import quaridor.applockzilla.utils.DatabaseHelper;
import quaridor.applockzilla.utils.DatabaseManager;
import quaridor.applockzilla.utils.Debugger;
import quaridor.applockzilla.utils.Utils;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.app.admin.DevicePolicyManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Build;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import java.util.ArrayList;
import java.util.Random;

/**
 * Reads the static mode flags of other screens both when binding and when clicking, so those flags
 * must already hold their final values before the list is shown or touched.
 */
public class ApplicationListAdapter extends BaseAdapter {

	/**
	 * Called after a lock or fake-dialog change with the item and its locked state; turning the
	 * fake dialog off also reports true, because the app stays locked.
	 */
	public interface ApplicationListSelectionListener {
		public void onToggleApplicationState(MyApplicationInfo application,
				boolean isEnabled);
	}

	/**
	 * Caches a row's child views; it is stored as the row's tag, so a recycled row skips the
	 * findViewById lookups.
	 */
	private class ViewHolder {
		ImageButton enableToggleButton;
		ImageButton enableFakeDialogButton;
		ImageButton appSelectionCheckbox;
		ImageView applicationIcon;
		TextView label;
		TextView version;
		TextView versionTitle;
	}

	/**
	 * Context of this adapter instance, used for its dialogs and toasts.
	 */
	Context context = null;

	/**
	 * Static, so the listener set on any instance receives toggles from all instances.
	 */
	static ApplicationListSelectionListener appListSelectionListener;
	/**
	 * The live list behind the adapter; the fake-dialog listener writes items back into it by
	 * position, and getCount, getItem and getView read it directly.
	 */
	ArrayList<MyApplicationInfo> applicationArray = null;
	/**
	 * Mirrors the "don't show again" checkbox of the fake-dialog confirmation; it is reset to true
	 * each time that dialog opens, and saved on every tick.
	 */
	Boolean shouldShowLockUnlockDialog = true;

	LayoutInflater inflater;
	/**
	 * Key of a group that is being created; it is used for group-table writes whenever
	 * GroupListAdapter.editGroupID is null. Being static, it keeps its last value across adapter
	 * instances. For example, millis 1000 and random 54321 give "100054321".
	 */
	public static String timeStamp;
	static int apiLevel = 0;
	/**
	 * Set by another screen; while true, rows show only the selection checkbox, toggles write to
	 * the group table, and the free-app counter is left alone.
	 */
	public static boolean isGroupcreateActivityInFront = false;

	/**
	 * Holds the APPCOUNT_FOR_PRO counter and the SETTINGS_SHOW_HIDE_FAKE_DIALOG flag, both read
	 * and written by the click handlers.
	 */
	SharedPreferences sharedPrefSettings;

	/**
	 * Leaves the list, inflater, context and preferences unset; getCount, getView and the click
	 * handlers all need the values from the other constructor.
	 */
	public ApplicationListAdapter() {
	}

	/**
	 * apiLevel and timeStamp are static, so assigning apiLevel through this triggers the
	 * static-access warning suppressed here.
	 */
	@SuppressWarnings("static-access")
	public ApplicationListAdapter(Context context,
			ArrayList<MyApplicationInfo> applicationArray) {
		this.context = context;
		this.applicationArray = applicationArray;
		this.inflater = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		this.apiLevel = Build.VERSION.SDK_INT;

		// A new group key is made only when an adapter is built while the group-create screen is
		// in front; otherwise the previous static value stays.
		if (isGroupcreateActivityInFront) {
			timeStamp = System.currentTimeMillis() + "" + randInt(10000, 99999);
		}

		sharedPrefSettings = context.getSharedPreferences(
				Constants.SHARED_PREF_SETTINGS, Context.MODE_PRIVATE);
	}

	/**
	 * For the constructor's bounds (10000, 99999), nextInt(90000) yields 0 to 89999, and adding
	 * 10000 gives 10000 to 99999, so the suffix always has five digits.
	 */
	public int randInt(int min, int max) {
		// NOTE: Usually this should be a field rather than a method
		// variable so that it is not re-seeded every call.
		Random rand = new Random();
		// nextInt is normally exclusive of the top value,
		// so add 1 to make it inclusive
		int randomNum = rand.nextInt((max - min) + 1) + min;

		return randomNum;
	}

	/**
	 * Because the field is static, the most recent call from any instance decides who hears every
	 * toggle; passing null leaves no listener, and the handlers' try blocks absorb the resulting
	 * exception.
	 */
	public void setApplicationListSelectionListener(
			ApplicationListSelectionListener listner) {
		try {
			if (appListSelectionListener != null) {
				appListSelectionListener = null;
			}
			appListSelectionListener = listner;
		} catch (Exception e) {
			e.printStackTrace();
		}

	}

	public int getCount() {

		return applicationArray.size();
	}

	public Object getItem(int position) {
		return applicationArray.get(position);
	}

	/**
	 * Returns the index of the first element equal to the item at position, which is position
	 * itself unless an earlier element is equal to it.
	 */
	public long getItemId(int position) {
		return applicationArray.indexOf(getItem(position));
	}

	/**
	 * Inflates or reuses a row, applies the selection-mode layout, fills in the text and icon,
	 * re-tags the buttons with the current position, and sets the button images and selected
	 * states from the item's flags.
	 */
	@SuppressLint("NewApi")
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder viewHolder;
		if (convertView == null) {

			try {
				convertView = inflater.inflate(
						R.layout.list_adapter_application, null);

			} catch (Exception e) {
				e.printStackTrace();
			}

			viewHolder = new ViewHolder();
			viewHolder.applicationIcon = (ImageView) convertView
					.findViewById(R.id.applicationIcon);
			viewHolder.label = (TextView) convertView
					.findViewById(R.id.labelTextView);
			viewHolder.versionTitle = (TextView) convertView
					.findViewById(R.id.versionTitleTextView);
			viewHolder.version = (TextView) convertView
					.findViewById(R.id.nameTextView);
			viewHolder.enableToggleButton = (ImageButton) convertView
					.findViewById(R.id.enableToggleButton);
			// This untagged position is set only when the row is inflated; the listeners read the
			// keyed tags that are refreshed on every bind below.
			viewHolder.enableToggleButton.setTag(position);

			viewHolder.enableFakeDialogButton = (ImageButton) convertView
					.findViewById(R.id.fakedialog);
			viewHolder.appSelectionCheckbox = (ImageButton) convertView
					.findViewById(R.id.appSelectionCheckbox);

			// Visibility is chosen only when the row is first inflated; a recycled row keeps the
			// visibility it was given then.
			if (isGroupcreateActivityInFront
					|| AddmoregroupandApplicationinProfile.addmoreapplicationinprofiletable
					|| AddNewIndividualPasswordActivity.addMoreAppsInMultiplePassword) {
				viewHolder.enableFakeDialogButton.setVisibility(View.GONE);
				viewHolder.enableToggleButton.setVisibility(View.GONE);
				viewHolder.appSelectionCheckbox.setVisibility(View.VISIBLE);

			}

			
			Utils.setFontStyleWhitneyMedium(context, viewHolder.label, -1);

			Utils.setFontStyleWhitneyMedium(context, viewHolder.version, -1);

			Utils.setFontStyleWhitneyMedium(context, viewHolder.versionTitle, -1);

			// set the tag
			convertView.setTag(viewHolder);
		} else {
			// view exists for this position.
			viewHolder = (ViewHolder) convertView.getTag();
		}

		MyApplicationInfo application = applicationArray.get(position);

		// Important apps get a subtitle saying what locking them blocks; both installer packages
		// share the install/uninstall text, and any other important package gets a visible but
		// empty subtitle.
		if (application.isImportant()) {
			viewHolder.versionTitle.setVisibility(View.VISIBLE);

			String packageName = application.getPackageName();

			if (packageName.equals("com.android.packageinstaller")) {
				viewHolder
						.versionTitle
						.setText(context
								.getString(R.string.prevent_installing_uninstalling));
			} else if (packageName.equals("com.android.systemui")) {
				viewHolder
						.versionTitle
						.setText(context
								.getString(R.string.prevent_viewing_recent_apps));
			} else if (packageName.equals("com.android.vending")) {
				viewHolder
						.versionTitle
						.setText(context
								.getString(R.string.prevent_installing_uninstalling));
			} else if (packageName.equals("com.android.settings")) {
				viewHolder
						.versionTitle
						.setText(context
								.getString(R.string.prevent_access_to_phone_settings));
			} else if (packageName.equals("com.android.mms")) {
				viewHolder
						.versionTitle
						.setText(context
								.getString(R.string.prevent_access_to_messaging));
			} else {
				viewHolder.versionTitle.setText("");
			}
		} else {
			viewHolder.versionTitle.setVisibility(View.GONE);
		}
		viewHolder.label.setText(application.getLabel());
		viewHolder.version.setText(application.getVersionName());
		viewHolder.applicationIcon.setImageDrawable(application.getIcon());

		/**
		 * 
		 * apps /groups selection for lock and fake dialog toggle buttons
		 */

		viewHolder.enableToggleButton
				.setOnClickListener(enableToggleButtonListener);
		// Re-tagged on every bind because a recycled row can now show a different position; the
		// listeners read the item and the sibling button from these keyed tags.
		viewHolder.enableToggleButton
				.setTag(R.string.positionTag, Integer.valueOf(position));

		viewHolder.enableToggleButton.setTag(R.string.fakedialogbuttonTag,
				viewHolder.enableFakeDialogButton);

		viewHolder.enableToggleButton.setTag(R.string.fakedialogbuttonTag,
				viewHolder.enableFakeDialogButton);


		viewHolder.enableFakeDialogButton
				.setOnClickListener(enableFakeDialogButtonListener);
		viewHolder.enableFakeDialogButton.setTag(R.string.positionTag,
				Integer.valueOf(position));

		viewHolder.enableFakeDialogButton.setTag(R.string.lockbuttonTag,
				viewHolder.enableToggleButton);

		// The toggle's selected state is what enableToggleButtonListener reads to choose lock or
		// unlock, so it has to follow isIncluded here.
		if (application.isIncluded()) {
			viewHolder.enableToggleButton.setImageResource(R.drawable.app_lock_green);
			viewHolder.enableToggleButton.setSelected(true);
		} else {
			viewHolder.enableToggleButton.setImageResource(R.drawable.app_unlock);
			viewHolder.enableToggleButton.setSelected(false);

		}

		if (application.isFakeDialog()) {
			viewHolder.enableFakeDialogButton
					.setImageResource(R.drawable.fake_dialog_selected);
		} else {
			viewHolder.enableFakeDialogButton
					.setImageResource(R.drawable.fake_dialog_unselected);
		}

		// On the app list screen the checkbox state is not refreshed from the item.
		if (!AppListActivity.isAppListActivityInFront) {
			if (application.isIncluded()) {
				viewHolder.appSelectionCheckbox.setSelected(true);
				viewHolder.appSelectionCheckbox
						.setImageResource(R.drawable.checkbox);
			} else {
				viewHolder.appSelectionCheckbox.setSelected(false);
				viewHolder.appSelectionCheckbox
						.setImageResource(R.drawable.unselected_checkbox);
			}
		}

		// Captured so a tap on the checkbox is handled exactly like a tap on the whole row.
		final View tempview = convertView;
		viewHolder.appSelectionCheckbox.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				tempview.performClick();
			}
		});
		// Outside the app list screen, a row tap flips the checkbox after a quota check and then
		// clicks the hidden lock toggle, so enableToggleButtonListener does the lock or unlock and
		// the storage. If FREE_APPS were 3 and the count were 3, a limited, unpaid user would get
		// the toast, and neither the checkbox nor the toggle would change.
		convertView.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				if (!AppListActivity.isAppListActivityInFront) {
					ImageButton checkBoxButton = (ImageButton) v
							.findViewById(R.id.appSelectionCheckbox);
					if (!checkBoxButton.isSelected()) {

						// Only checks the quota here; in this mode the toggle listener raises the
						// counter itself when it locks.
						if (!isGroupcreateActivityInFront) {
							int appCount = sharedPrefSettings.getInt(
									Constants.APPCOUNT_FOR_PRO, 0);
							Log.d("ADF", appCount + " ");
							if (appCount >= Constants.FREE_APPS
									&& Utils.checkUserIsLimitedApp(context)
									&& !Utils.checkUserIsFreeOrPaid(context)) {
								Toast.makeText(
										context,
										context.getString(
												R.string.lock_restriction_msg_for_apps,
												Constants.FREE_APPS),
										Toast.LENGTH_LONG).show();
								return;
							}

						}

						// In multiple-password mode the toggle listener neither counts nor stores,
						// so the counter is raised here instead.
						if (AddNewIndividualPasswordActivity.addMoreAppsInMultiplePassword) {
							int appCount = sharedPrefSettings.getInt(
									Constants.APPCOUNT_FOR_PRO, 0);
							Log.d("ADF", appCount + " ");
							if (appCount >= Constants.FREE_APPS
									&& Utils.checkUserIsLimitedApp(context)
									&& !Utils.checkUserIsFreeOrPaid(context)) {
								Toast.makeText(
										context,
										context.getString(
												R.string.lock_restriction_msg_for_apps,
												Constants.FREE_APPS),
										Toast.LENGTH_LONG).show();
								return;
							}

							sharedPrefSettings
									.edit()
									.putInt(Constants.APPCOUNT_FOR_PRO,
											appCount + 1).commit();
						}

						checkBoxButton.setSelected(true);
						checkBoxButton.setImageResource(R.drawable.checkbox);
					} else {

						// Mirror of the increment above; only multiple-password mode lowers the
						// counter on this path.
						if (AddNewIndividualPasswordActivity.addMoreAppsInMultiplePassword) {
							int appCount = sharedPrefSettings.getInt(
									Constants.APPCOUNT_FOR_PRO, 0);

							sharedPrefSettings
									.edit()
									.putInt(Constants.APPCOUNT_FOR_PRO,
											appCount - 1).commit();
						}

						checkBoxButton.setSelected(false);
						checkBoxButton
								.setImageResource(R.drawable.unselected_checkbox);

					}

					// Routing through performClick keeps the lock state, the storage and the
					// listener call in one place.
					ImageButton toggleButton = (ImageButton) v
							.findViewById(R.id.enableToggleButton);
					toggleButton.performClick();
				}

			}
		});

		return convertView;
	}

	/**
	 * Locks or unlocks the application at the clicked position and stores the
	 * change in the locked apps, group or profile table.
	 */
	View.OnClickListener enableToggleButtonListener = new View.OnClickListener() {
		@SuppressLint("NewApi")
		@Override
		public void onClick(View v) {

			ImageButton clickedButton = (ImageButton) v;
			// The position comes from the keyed tag set in getView; the item is then looked up in
			// the current list by that position.
			Object tag = v.getTag(R.string.positionTag);
			int position = ((Integer) tag).intValue();

			ImageButton fakedialogbtn = (ImageButton) v
					.getTag(R.string.fakedialogbuttonTag);

			final MyApplicationInfo application = (MyApplicationInfo) getItem(position);

			/**
			 * Checks the Admin Permission
			 */
			if (isAdminOnLollipop(application.getPackageName(), true)) {

				// Reached only when isAdminOnLollipop allows it. An unselected toggle means the
				// app is currently unlocked, so this branch locks it.
				if (clickedButton.isSelected() == false) {

					/**
					 * pro version checking for number of apps been lock
					 * 
					 */

					if (!AddNewIndividualPasswordActivity.addMoreAppsInMultiplePassword) {

						// Multiple-password mode skips both counting and storage; only the button,
						// the model and the listener are updated.
						if (!isGroupcreateActivityInFront) {
							// The lock is refused when the count has reached FREE_APPS, Utils
							// reports the user as limited, and the user is not free-or-paid;
							// otherwise the counter is raised before the row is inserted.
							int appCount = sharedPrefSettings.getInt(
									Constants.APPCOUNT_FOR_PRO, 0);
							if (appCount >= Constants.FREE_APPS
									&& Utils.checkUserIsLimitedApp(context)
									&& !Utils.checkUserIsFreeOrPaid(context)) {

								Toast.makeText(
										context,
										context.getString(
												R.string.lock_restriction_msg_for_apps,
												Constants.FREE_APPS),
										Toast.LENGTH_LONG).show();
								return;
							}
							sharedPrefSettings
									.edit()
									.putInt(Constants.APPCOUNT_FOR_PRO,
											appCount + 1)
									.commit();

							// Profile mode stores into the profile table under the profile
							// screen's timestamp, passing empty strings for the last two
							// arguments.
							if (!AddmoregroupandApplicationinProfile.addmoreapplicationinprofiletable) {
								DatabaseManager.insertNewLockedApplication(
										context, application);
							} else {
								DatabaseManager.insertInCreatenewProfileTable(
										context, application,
										AddmoregroupandApplicationinProfile.timestamp,"","");
							}

						} else {
							// A null editGroupID means a group is being created under timeStamp;
							// otherwise rows go to the group being edited. Group mode never
							// touches the counter.
							if (GroupListAdapter.editGroupID == null) {
								DatabaseManager
										.insertNewApplicationinGroupTable(
												context, application,
												timeStamp);
							} else {
								DatabaseManager
										.insertNewApplicationinGroupTable(
												context, application,
												GroupListAdapter.editGroupID);
							}
						}
					}

					// The button and model are updated after any storage, so a refused quota check
					// leaves them unchanged.
					clickedButton.setImageResource(R.drawable.app_lock_green);
					clickedButton.setSelected(true);
					application.setIncluded(true);

					try {
						appListSelectionListener.onToggleApplicationState(
								application, true);
					} catch (Exception e) {
						e.printStackTrace();
					}

				} else {
					// The unlock branch needs no quota check. The counter drops by one with no
					// floor, so a stored 0 becomes -1.
					clickedButton.setImageResource(R.drawable.app_unlock);
					clickedButton.setSelected(false);

					if (!AddNewIndividualPasswordActivity.addMoreAppsInMultiplePassword) {

						if (!isGroupcreateActivityInFront) {
							int appCount = sharedPrefSettings.getInt(
									Constants.APPCOUNT_FOR_PRO, 0);

							sharedPrefSettings
									.edit()
									.putInt(Constants.APPCOUNT_FOR_PRO,
											appCount - 1).commit();

							if (!AddmoregroupandApplicationinProfile.addmoreapplicationinprofiletable) {
								DatabaseManager.deleteLockedApplication(
										context, application);
							} else {
								DatabaseManager
										.deletesingleapplicationfromCreatenewProfileTable(
												context,
												AddmoregroupandApplicationinProfile.timestamp,
												application.getPackageName());
							}

						} else {

							if (GroupListAdapter.editGroupID == null) {
								DatabaseManager
										.deletesingleApplicationfromGrouptable(
												context, application,
												timeStamp);
							} else {
								DatabaseManager
										.deletesingleApplicationfromGrouptable(
												context, application,
												GroupListAdapter.editGroupID);
							}

						}

					}

					// Unlocking also clears the fake dialog on the model and on its button, since
					// every fake-dialog enable path also marks the app as included.
					application.setIncluded(false);
					application.setFakeDialog(false);

					try {
						appListSelectionListener.onToggleApplicationState(
								application, false);
					} catch (Exception e) {
						e.printStackTrace();
					}

					fakedialogbtn
							.setImageResource(R.drawable.fake_dialog_unselected);

				}

				// Makes the list rebind every row from the model, so the other rows pick up the
				// change.
				notifyDataSetInvalidated();

			}
		}

	};

	/**
	 * Turns the fake dialog on or off for the application at the clicked
	 * position, optionally asking for confirmation first, and stores the
	 * change.
	 */
	View.OnClickListener enableFakeDialogButtonListener = new View.OnClickListener() {
		// Has three cases: enable with no confirmation, enable after a confirmation dialog, or
		// disable. Any of them runs only if isAdminOnLollipop allows it, and each case stores
		// through the same mode flags as the lock toggle.
		@SuppressLint("NewApi")
		@Override
		public void onClick(View v) {
			final ImageButton clickedButton = (ImageButton) v;
			Object tag = v.getTag(R.string.positionTag);
			int position = ((Integer) tag).intValue();
			final MyApplicationInfo application = (MyApplicationInfo) getItem(position);
			String packageName = application.getPackageName();

			/**
			 * Checks the Admin Permission
			 */
			if (isAdminOnLollipop(application.getPackageName(), true)) {
				// The lock button tagged in getView, so enabling the fake dialog can show the app
				// as locked as well.
				final ImageButton enablelockbtn = (ImageButton) v
						.getTag(R.string.lockbuttonTag);
				// With the default true, a confirmation dialog is shown until the user ticks
				// "don't show again".
				boolean isShowFakeDialog = sharedPrefSettings.getBoolean(
						Constants.SETTINGS_SHOW_HIDE_FAKE_DIALOG, true);

				// No-confirmation case: the model is flagged at once and stored, with a quota
				// check first outside group mode.
				if (application.isFakeDialog() == false && !isShowFakeDialog) {

					application.setFakeDialog(true);
					application.setIncluded(true);

					if (!isGroupcreateActivityInFront) {
						int appCount = sharedPrefSettings.getInt(
								Constants.APPCOUNT_FOR_PRO, 0);
						Log.d("ADF", appCount + " ");
						if (appCount >= Constants.FREE_APPS
								&& Utils.checkUserIsLimitedApp(context)
								&& !Utils.checkUserIsFreeOrPaid(context)) {

							Toast.makeText(
									context,
									context.getString(
											R.string.lock_restriction_msg_for_apps,
											Constants.FREE_APPS),
									Toast.LENGTH_LONG).show();
							return;

						} else {
							sharedPrefSettings
									.edit()
									.putInt(Constants.APPCOUNT_FOR_PRO,
											appCount + 1).commit();
						}

						try {
							// Deleting and then inserting replaces any existing row, so the stored
							// entry carries the new fake-dialog and included flags whether or not
							// the app was locked before.
							if (!AddmoregroupandApplicationinProfile.addmoreapplicationinprofiletable) {
								DatabaseManager.deleteLockedApplication(
										context, application);

								DatabaseManager.insertNewLockedApplication(
										context, application);
							} else {
								DatabaseManager
										.deletesingleapplicationfromCreatenewProfileTable(
												context,
												AddmoregroupandApplicationinProfile.timestamp,
												application.getPackageName());

								DatabaseManager.insertInCreatenewProfileTable(
										context, application,
										AddmoregroupandApplicationinProfile.timestamp,"","");
							}
						} catch (Exception e) {
							e.printStackTrace();
						}
					} else {
						// Group mode does the same delete-then-insert replacement, without
						// touching the counter.
						try {
							if (GroupListAdapter.editGroupID == null) {
								DatabaseManager
										.deletesingleApplicationfromGrouptable(
												context, application,
												timeStamp);

								DatabaseManager
										.insertNewApplicationinGroupTable(
												context, application,
												timeStamp);
							} else {
								DatabaseManager
										.deletesingleApplicationfromGrouptable(
												context, application,
												GroupListAdapter.editGroupID);

								DatabaseManager
										.insertNewApplicationinGroupTable(
												context, application,
												GroupListAdapter.editGroupID);

							}
						} catch (Exception e) {
							e.printStackTrace();
						}
					}

					try {
						clickedButton
								.setImageResource(R.drawable.fake_dialog_selected);
						enablelockbtn.setImageResource(R.drawable.app_lock_green);

					} catch (Exception e) {
						e.printStackTrace();
					}
					enablelockbtn.setSelected(true);

					// In profile mode the listener is not told about this change.
					if (!AddmoregroupandApplicationinProfile.addmoreapplicationinprofiletable) {
						try {
							appListSelectionListener.onToggleApplicationState(
									application, true);
						} catch (Exception e) {
							e.printStackTrace();
						}
					}

				} else if (application.isFakeDialog() == false
						&& isShowFakeDialog) {
					// Confirmation case: the quota is checked before the dialog opens, so a
					// refused user never sees it.
					int appCount = sharedPrefSettings.getInt(
							Constants.APPCOUNT_FOR_PRO, 0);
					Log.d("ADF", appCount + " ");
					if (appCount >= Constants.FREE_APPS
							&& Utils.checkUserIsLimitedApp(context)
							&& !Utils.checkUserIsFreeOrPaid(context)) {

						Toast.makeText(
								context,
								context.getString(
										R.string.lock_restriction_msg_for_apps,
										Constants.FREE_APPS), Toast.LENGTH_LONG)
								.show();
						return;
					}

					// The count read now is captured, so the positive button writes this value
					// plus one even if the stored count changed while the dialog was open; for
					// example, 2 read here becomes 3.
					final int finalappCount;
					finalappCount = appCount;

					// The dialog alone changes nothing; the model and the tables change only in
					// the positive button's handler.
					final Dialog showLockUnlockDialog = new Dialog(context);
					showLockUnlockDialog.requestWindowFeature(1);
					showLockUnlockDialog.setContentView(R.layout.fakedialog_dialogbox);

					Window window = showLockUnlockDialog.getWindow();
					window.setBackgroundDrawableResource(android.R.color.transparent);

					final MyApplicationInfo newapp = application;

					TextView titleTextView = (TextView) window
							.findViewById(R.id.titleTextView);
					titleTextView.setText(context
							.getString(R.string.fakedialog_title));

					TextView descriptionTextView = (TextView) window
							.findViewById(R.id.descriptionTextView);

					final TextView dontShowTextView = (TextView) window
							.findViewById(R.id.dontShowTextView);

					final ImageView checkBoxButtonImage = (ImageView) window
							.findViewById(R.id.checkBoxButtonImage);

					// The first tick sets this to false and saves false, so the next enable takes
					// the no-confirmation path; a second tick saves true again.
					shouldShowLockUnlockDialog = true;
					checkBoxButtonImage.setOnClickListener(new View.OnClickListener() {

						@Override
						public void onClick(View arg0) {
							try {
								if (shouldShowLockUnlockDialog == false) {
									shouldShowLockUnlockDialog = true;
									checkBoxButtonImage
											.setImageResource(R.drawable.unselected_checkbox);
								} else {
									shouldShowLockUnlockDialog = false;
									checkBoxButtonImage
											.setImageResource(R.drawable.checkbox);
								}

								sharedPrefSettings
										.edit()
										.putBoolean(
												Constants.SETTINGS_SHOW_HIDE_FAKE_DIALOG,
												shouldShowLockUnlockDialog)
										.commit();
							} catch (Exception e) {
								e.printStackTrace();
							}

						}
					});
					// Tapping the "don't show" text counts as a tap on the checkbox.
					dontShowTextView.setOnClickListener(new View.OnClickListener() {

						@Override
						public void onClick(View v) {
							checkBoxButtonImage.performClick();
						}
					});

					final Button positiveButton = (Button) window
							.findViewById(R.id.dialogPositiveButton);
					// Applies the same flag updates and the same delete-then-insert storage as the
					// no-confirmation path, then updates both buttons and closes the dialog.
					positiveButton.setOnClickListener(new View.OnClickListener() {

						@Override
						public void onClick(View v) {
							sharedPrefSettings
									.edit()
									.putInt(Constants.APPCOUNT_FOR_PRO,
											finalappCount + 1).commit();

							// The model is flagged only once the user confirms.
							newapp.setFakeDialog(true);
							newapp.setIncluded(true);

							// The group-create flag is read when the button is pressed, not when
							// the dialog opened.
							if (!isGroupcreateActivityInFront) {
								try {
									if (!AddmoregroupandApplicationinProfile.addmoreapplicationinprofiletable) {
										DatabaseManager
												.deleteLockedApplication(
														context, newapp);

										DatabaseManager
												.insertNewLockedApplication(
														context, newapp);
									} else {
										DatabaseManager
												.deletesingleapplicationfromCreatenewProfileTable(
														context,
														AddmoregroupandApplicationinProfile.timestamp,
														newapp.getPackageName());
										DatabaseManager
												.insertInCreatenewProfileTable(
														context,
														newapp,
														AddmoregroupandApplicationinProfile.timestamp,"","");
									}

								} catch (Exception e) {
									e.printStackTrace();
								}
							} else {
								try {
									if (GroupListAdapter.editGroupID == null) {
										DatabaseManager
												.deletesingleApplicationfromGrouptable(
														context, newapp,
														timeStamp);
										DatabaseManager
												.insertNewApplicationinGroupTable(
														context, newapp,
														timeStamp);
									} else {
										DatabaseManager
												.deletesingleApplicationfromGrouptable(
														context, newapp,
														GroupListAdapter.editGroupID);
										DatabaseManager
												.insertNewApplicationinGroupTable(
														context, newapp,
														GroupListAdapter.editGroupID);
									}
								} catch (Exception e) {
									e.printStackTrace();
								}
							}
							enablelockbtn
									.setImageResource(R.drawable.app_lock_green);
							if (!AddmoregroupandApplicationinProfile.addmoreapplicationinprofiletable) {
								try {
									appListSelectionListener
											.onToggleApplicationState(newapp,
													true);
								} catch (Exception e) {
									e.printStackTrace();
								}
							}
							enablelockbtn.setSelected(true);
							clickedButton
									.setImageResource(R.drawable.fake_dialog_selected);

							// Dismisses only if the dialog is still showing.
							if (showLockUnlockDialog.isShowing()) {
								showLockUnlockDialog.dismiss();
							}

							System.gc();

						}
					});

					

					
					Utils.setFontStyleWhitneySemiBold(context, titleTextView,
							-1);
					
					Utils.setFontStyleWhitneyMedium(context, descriptionTextView,
							-1);
					
					Utils.setFontStyleWhitneyMedium(context, dontShowTextView,
							-1);
					
					Utils.setFontStyleWhitneySemiBold(context, positiveButton,
							-1);

					// A failure to show the dialog is only logged; since nothing was changed yet,
					// the item stays as it was.
					try {
						showLockUnlockDialog.show();
					} catch (Exception e) {
						Debugger.logE("at dialog button");
					}

				} else {
					// Disable case: clears only the fake-dialog flag, so the app stays locked and
					// the toggle is not touched.
					clickedButton
							.setImageResource(R.drawable.fake_dialog_unselected);

					application.setFakeDialog(false);
					try {

						// Outside group mode the counter drops by one here, the opposite of the
						// increment made when the fake dialog was enabled.
						if (!isGroupcreateActivityInFront) {
							int appCount = sharedPrefSettings.getInt(
									Constants.APPCOUNT_FOR_PRO, 0);

							sharedPrefSettings
									.edit()
									.putInt(Constants.APPCOUNT_FOR_PRO,
											appCount - 1).commit();

							// Unlike the enable paths, disabling updates the stored flag to "0" in
							// place instead of deleting and inserting the row.
							if (!AddmoregroupandApplicationinProfile.addmoreapplicationinprofiletable) {
								DatabaseManager.updateFakeDialogEnableDisable(
										context, packageName, "0");
							} else {

								// The profile table is updated through a DatabaseHelper that is
								// made here and passed to initializeInstance before use.
								DatabaseHelper dbh = new DatabaseHelper(context);
								DatabaseHelper
										.initializeInstance(context, dbh);
								dbh.updateFakeDialogEnableDisableInProfileTable(
										context,
										AddmoregroupandApplicationinProfile.timestamp,
										packageName, "0");

							}

						} else {

							if (GroupListAdapter.editGroupID == null) {
								DatabaseManager
										.updateFakeDialogEnableDisableInGroupTable(
												context, packageName, "0",
												timeStamp);

							} else {
								DatabaseManager
										.updateFakeDialogEnableDisableInGroupTable(
												context, packageName, "0",
												GroupListAdapter.editGroupID);
							}

						}

					} catch (Exception e) {
						e.printStackTrace();
					}

					// Reports true because turning off the fake dialog leaves the app locked.
					if (!AddmoregroupandApplicationinProfile.addmoreapplicationinprofiletable) {
						try {
							appListSelectionListener.onToggleApplicationState(
									application, true);
						} catch (Exception e) {
							e.printStackTrace();
						}
					}
				}

				// Runs after all three cases; in the confirmation case this happens before the
				// user answers, so the unchanged item is written back and rebound.
				try {
					applicationArray.set(position, application);

					notifyDataSetChanged();
				} catch (Exception e) {
					e.printStackTrace();
				}

			}
		}

	};

	/**
	 * Returns true unless the device runs Lollipop or later, the package is com.android.settings,
	 * and the DeviceAdmin component is an active admin; in that case it returns false and, when
	 * bool is true, shows the alert. Both callers pass true.
	 */
	private boolean isAdminOnLollipop(String packageName, boolean bool) {
		boolean isValid = true;
		if (Utils.hasLollipop()) {
			if (packageName.equals("com.android.settings")) {
				DevicePolicyManager mDPM = (DevicePolicyManager) context
						.getSystemService(Context.DEVICE_POLICY_SERVICE);
				ComponentName mAdminName = new ComponentName(context,
						DeviceAdmin.class);

				boolean isActive = mDPM.isAdminActive(mAdminName);

				if (isActive) {
					if (bool) {
						openAlterDialog();
					}
					isValid = false;
				}
			}
		}

		return isValid;

	}

	/**
	 * Shows a one-button alert; the OK handler adds nothing to what AlertDialog itself does on OK.
	 */
	private void openAlterDialog() {

		final AlertDialog aboutAlert = new AlertDialog(context, "Title",
				"Device Admin On",context.getString(R.string.btn_ok),
				null);

		aboutAlert.setOnOkListener(new AlertDialog.DialogListener() {

			@Override
			public void onOkClick() {

			}
		});

		aboutAlert.show();

	}

	/**
	 * Debug text listing the context and the whole backing list.
	 */
	public String toString() {
		return "PersonsListAdapter [" + "\n\tcontext=" + context
				+ ",\n\tpersonArray=" + applicationArray + "\n]";
	}

	/**
	 * Runs on the finalizer thread when the adapter is collected; it chains to super first and
	 * then requests a garbage collection.
	 */
	@Override
	protected void finalize() throws Throwable {
		super.finalize();
		System.gc();
	}
	

}
