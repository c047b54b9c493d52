/*
 * Builds the settings screen as a fragment: it looks up the rows and on/off buttons in the host
 * activity, hooks up click listeners, and keeps each toggle in step with a boolean or string in
 * one SharedPreferences file. onActivityCreated records the API level, sets up the title bar and
 * calls assignDefaultSettings. That method binds the views, loads the preferences, draws every
 * toggle from them and may show the advanced-protection prompt. Each click handler flips the
 * stored value, swaps the button's on/off background, sets its selected state and description, and
 * commits at once. Other screens, the device-admin request and the bundled companion package are
 * started through the host activity. onResume redraws the settings those screens can change. The
 * preferences handle and the purchase-row text views are static, so the static refreshView and the
 * mail task can reach them.
 */
package quaridor.applockzilla;

import static quaridor.applockzilla.utils.Constants.*;

import quaridor.applockzilla.adapters.DialogListAdapter;
import quaridor.applockzilla.objects.Language;
import quaridor.applockzilla.servicesandreceivers.DeviceAdmin;
import quaridor.applockzilla.utils.Constants;
import quaridor.applockzilla.utils.Mail;
import quaridor.applockzilla.utils.Utils;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.app.admin.DevicePolicyManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Environment;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.Arrays;

/**
 * Every toggle follows one pattern. The stored value picks the on_button or off_button drawable,
 * the selected flag and, for most rows, a description string. Some listeners read the stored value
 * to decide the new state and others read the button's selected flag. Both only agree because each
 * set*View method sets the flag from the stored value before any click can happen.
 */
@SuppressLint("NewApi")
public class AppSettingsActivity extends Fragment {

	/**
	 * On/off buttons. Their selected flag always mirrors the stored preference after a render or a
	 * click. enableWatchlockService, relockPolicyListner and showHideNotificationListner use that
	 * flag as the current value.
	 */
	Button enableServiceCheckboxButton,
			relockPolicyCheckboxButton, randomCheckboxButton,
			autoStartCheckboxButton, notificationCheckboxButton, lockNewAppCheckboxButton, advanceProtectionCheckboxButton, enableWatchdogServiceCheckboxButton;

	/**
	 * Full-width rows that act as larger click targets. Some share a listener with their button
	 * and some have their own listener that reads the preference instead.
	 */
	RelativeLayout lockTypeLayout, forgotPasswordTypeLayout, lockNewApplayout,
			advanceProtectionLayout, autoStartLayout, relockPolicyLayout,
			relockTimeoutLayout, editPasswordLayout, notificationLayout,
			applicationIconLayout, enableServiceLayout, ThirdEyeLayout, randomLayout,
			Uninstalllayout,sendLoglayout, multiLangLayout;

	/**
	 * Static so it is reachable without an instance. It is reassigned each time
	 * assignDefaultSettings runs, so it points at the most recently bound view.
	 */
	static RelativeLayout upgradeToProLayout;
	
	/**
	 * Secondary text lines under each row title. The click listeners and set*View methods rewrite
	 * them whenever a toggle changes.
	 */
	TextView relockTimeoutDescriptionTextView, uninstallTitleTextView,
			UninstallDescriptionTextView, enableServiceDescriptionTextView,
			autoStartDescriptionTextView, relockPolicyDescriptionTextView,
			notificationDescriptionTextView, multiLangDescriptionTextView,
			applicationIconDescriptionTextView, lockTypeDescriptionTextView,
			forgotPasswordTypeDescriptionTextView, sendLogTitleTextView,
			sendLogDescriptionTextView,lockNewAppTitleTextView,
			lockNewAppDescriptionTextView,advanceProtectionTitleTextView, advanceProtectionDescriptionTextView,randomTitleTextView,randomDescriptionTextView,
			enableThirdEyeServiceTitleTextView, enableThirdEyeServiceDescriptionTextView;
	
	/**
	 * Static handle to the settings preferences, assigned in assignDefaultSettings. It stays null
	 * until that first runs, which is why onResume checks it before redrawing. The static
	 * refreshView depends on it being set.
	 */
	static SharedPreferences sharedPrefSettings;
	/**
	 * Component of the DeviceAdmin receiver, created in setAdvanceProtectionView. The
	 * advanced-protection and uninstall handlers pass it to the policy manager, so that method
	 * must have run before they fire.
	 */
	private ComponentName mAdminName;
	/**
	 * Device policy service fetched in setAdvanceProtectionView. It is used to check whether this
	 * app is an active admin and to remove it.
	 */
	private DevicePolicyManager mDPM;

	/**
	 * Platform SDK level read in onActivityCreated before any view is drawn. Values of 16 or more
	 * use View.setBackground; lower levels fall back to the older setBackgroundDrawable.
	 */
	int apiLevel;

	/**
	 * A single shared progress dialog. CreateProgressDialog replaces it and
	 * SendEmail.onPostExecute dismisses whatever instance it holds at that moment.
	 */
	static ProgressDialog progressDialog;

	/**
	 * Labels for the relock time choices, loaded from a string array. The stored list position
	 * under SETTINGS_RELOCK_TIMEOUT_STRING indexes into this list to pick the description text.
	 */
	ArrayList<String> relockItemsArray;
	/**
	 * True while the fragment is between onStart and onPause. It is public and static so other
	 * code can ask whether settings are on screen.
	 */
	public static boolean isSettingActivityInFront = false;
	
	int keyCode = 0;
	/**
	 * relockView is shown and hidden together with relockTimeoutLayout.
	 * lineAboveNotificationLayout is shown and hidden together with notificationLayout.
	 */
	View relockView, lineAboveNotificationLayout;
	/**
	 * Cleared on every resume.
	 */
	boolean isNavigated = false;
	
	/**
	 * Backs the "don't show again" box in the advanced-protection prompt. Each tap of the box
	 * flips it, and it is then written under SETTINGS_SHOW_ENABLE_ADVANCE_PROTECTION_DIALOG.
	 */
	boolean isDisplayAdvanceProtectionDialog = true;
	final int START_ACTIVITY_FOR_RESULT = 112;

	/**
	 * Title and description of the purchase row. They are static so that refreshView can change
	 * their text from a static context.
	 */
	static TextView upgradeToProTitleTextView, upgradeToProDescriptionTextView;
	
	/**
	 * Only inflates the layout. All view lookups happen later through the host activity, after the
	 * fragment's view has been attached.
	 */
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View v = inflater.inflate(R.layout.activity_settings, container, false);
		return v;
	}
	
	/**
	 * apiLevel must be set before assignDefaultSettings, because every set*View call there
	 * branches on it to choose the background setter.
	 */
	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		apiLevel = android.os.Build.VERSION.SDK_INT;
		initializingTitleBar();
		assignDefaultSettings();
	}

	/**
	 * Sets the in-front flag. onPause clears it again.
	 */
	@Override
	public void onStart() {
		super.onStart();
		isSettingActivityInFront = true;
	}

	@SuppressWarnings("unused")
	void registerReciever(){
		IntentFilter myFilter = new IntentFilter();
		myFilter.addAction(Intent.ACTION_SCREEN_OFF);
		myFilter.addAction(Intent.ACTION_SCREEN_ON);
	}
	
	/**
	 * The title bar belongs to the host activity, not to this fragment's layout. The left button's
	 * handler casts the host to FragmentContainerActivity, so this fragment only works inside that
	 * activity.
	 */
	private void initializingTitleBar(){
		TextView titleTextView = (TextView) getActivity().findViewById(R.id.titleTextView);
		Utils.setFontStyleWhitneySemiBold(getContext(), titleTextView, -1);
		ImageButton rightNavigationBarButton = (ImageButton) getActivity()
				.findViewById(R.id.rightNavigationBarButton);
		rightNavigationBarButton.setVisibility(View.GONE);
		ImageButton leftNavigationBarButton = (ImageButton) getActivity()
				.findViewById(R.id.leftNavigationBarButton);
		leftNavigationBarButton.setVisibility(View.VISIBLE);
		
		leftNavigationBarButton.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				((FragmentContainerActivity) getActivity()).toggleSlidingMenu();
			}
		});
		
	}
	
	

	/**
	 * Shared by the service row and its button. It decides the new state from the stored
	 * SETTINGS_SERVICE_ENABLED (default false), not from the button, so both click targets agree.
	 * Turning the service off stops checking, updates the widget and hides the notification row.
	 * Turning it on does the reverse and also calls restartCHeckingAndUpdateApps.
	 */
	OnClickListener enableServiceLayoutListner = new OnClickListener() {

		@SuppressLint("NewApi")
		@Override
		public void onClick(View v) {
			Boolean flag = sharedPrefSettings.getBoolean(
					SETTINGS_SERVICE_ENABLED, false);
			Drawable checkboxImage;
			Utils utls = new Utils();
			if (flag) {
				checkboxImage = getResources().getDrawable(
						(R.drawable.off_button));
				

				// Level 16 is the threshold for View.setBackground. The deprecated
				// setBackgroundDrawable is used below it.
				if (apiLevel >= 16) {
					enableServiceCheckboxButton.setBackground(checkboxImage);
				} else
					enableServiceCheckboxButton.setBackgroundDrawable(checkboxImage);

				enableServiceCheckboxButton.setSelected(false);
				enableServiceDescriptionTextView
						.setText(getString(R.string.lock_service_off));
				// commit writes synchronously, so the new value is already stored when
				// stopChecking and updateWidgetButton run.
				sharedPrefSettings.edit()
						.putBoolean(SETTINGS_SERVICE_ENABLED, false).commit();
				utls.stopChecking(getContext());
				
				utls.updateWidgetButton(getContext(), false);
				
				// The notification toggle is only reachable while the lock service is on.
				// setServiceView applies the same rule when drawing.
				notificationLayout.setVisibility(View.GONE);
				lineAboveNotificationLayout.setVisibility(View.GONE);				
			} else {
				checkboxImage = getResources().getDrawable(
						(R.drawable.on_button));

				if (apiLevel >= 16) {
					enableServiceCheckboxButton.setBackground(checkboxImage);
				} else
					enableServiceCheckboxButton.setBackgroundDrawable(checkboxImage);

				enableServiceCheckboxButton.setSelected(true);
				enableServiceDescriptionTextView
						.setText(getString(R.string.lock_service_on));
				sharedPrefSettings.edit()
						.putBoolean(SETTINGS_SERVICE_ENABLED, true).commit();
				utls.startChecking(getContext());
				
				utls.updateWidgetButton(getContext(),true);
				// Shows the notification row again along with its divider, matching the rule in
				// setServiceView.
				notificationLayout.setVisibility(View.VISIBLE);
				lineAboveNotificationLayout.setVisibility(View.VISIBLE);	
				Utils.restartCHeckingAndUpdateApps(getContext());
			}

		}
	};

	/**
	 * Row handler for the notification setting. It reads SETTINGS_NOTIFICATION_ENABLED (default
	 * false), while the button itself uses showHideNotificationListner, which reads the button's
	 * selected flag. Both write the same key and then call showNotification or hideNotification.
	 */
	OnClickListener showHideNotificationLayoutListner = new OnClickListener() {

		@SuppressLint("NewApi")
		@Override
		public void onClick(View v) {
			Utils utls = new Utils();
			Boolean flag = sharedPrefSettings.getBoolean(
					SETTINGS_NOTIFICATION_ENABLED, false);
			Drawable checkboxImage;
			if (flag) {
				checkboxImage = getResources().getDrawable(
						(R.drawable.off_button));

				

				if (apiLevel >= 16) {
					notificationCheckboxButton.setBackground(checkboxImage);
				} else
					notificationCheckboxButton
							.setBackgroundDrawable(checkboxImage);

				notificationCheckboxButton.setSelected(false);
				notificationDescriptionTextView
						.setText(getString(R.string.notification_off));
				// The preference is stored before the notification is hidden. showNotification in
				// the other branch follows the same order.
				sharedPrefSettings.edit()
						.putBoolean(SETTINGS_NOTIFICATION_ENABLED, false).commit();
				
				utls.hideNotification(getContext());
			} else {
				checkboxImage = getResources().getDrawable(
						(R.drawable.on_button));

				

				if (apiLevel >= 16) {
					notificationCheckboxButton.setBackground(checkboxImage);
				} else
					notificationCheckboxButton
							.setBackgroundDrawable(checkboxImage);

				notificationCheckboxButton.setSelected(true);
				notificationDescriptionTextView
						.setText(getString(R.string.notification_on));
				sharedPrefSettings.edit()
						.putBoolean(SETTINGS_NOTIFICATION_ENABLED, true).commit();
				
				utls.showNotification(getContext());
			}

			sharedPrefSettings.getBoolean(
						SETTINGS_SERVICE_ENABLED, true);
		}
	};
	

	/**
	 * Starts the log-mail task with the host activity as context. The recipient is the
	 * MAIL_SENDIND_ID constant.
	 */
	OnClickListener sendLogListner = new OnClickListener() {

		@SuppressLint("NewApi")
		@Override
		public void onClick(View v) {
			new SendEmail(getActivity(), MAIL_SENDIND_ID).execute();
		}
	};
	
	
	/**
	 * The random keyboard can only be toggled when the stored LOCK_TYPE is the password or
	 * time-PIN type. An unset type counts as password. For any other type, for example pattern, a
	 * long toast explains this and the preference is left unchanged.
	 */
	OnClickListener randomKeyboardListener = new OnClickListener() {

		@SuppressLint("NewApi")
		@Override
		public void onClick(View v) {
			String typeOfLock = sharedPrefSettings.getString(
					LOCK_TYPE, LOCK_TYPE_PASSWORD);

			// The lock types are compared case-insensitively, like setLockTypeView does.
			if(typeOfLock.equalsIgnoreCase(LOCK_TYPE_PASSWORD) || typeOfLock.equalsIgnoreCase(LOCK_TYPE_TIMEPIN)){
				Boolean flag = sharedPrefSettings.getBoolean(
						SETTINGS_IS_ENABLE_RANDOM_KEYBOARD, false);
				Drawable checkboxImage;
				
				// Here flag is the current value, so true means the random keyboard is switched
				// off by this click.
				if (flag) {
					checkboxImage = getResources().getDrawable(
							(R.drawable.off_button));

					if (apiLevel >= 16) {
						randomCheckboxButton.setBackground(checkboxImage);
					} else
						randomCheckboxButton.setBackgroundDrawable(checkboxImage);

					randomCheckboxButton.setSelected(false);
					sharedPrefSettings.edit()
					.putBoolean(SETTINGS_IS_ENABLE_RANDOM_KEYBOARD, false).commit();
					randomDescriptionTextView.setText(getString(R.string.random_keyborad_inactive));
				} else {
					checkboxImage = getResources().getDrawable(
							(R.drawable.on_button));

					if (apiLevel >= 16) {
						randomCheckboxButton.setBackground(checkboxImage);
					} else
						randomCheckboxButton.setBackgroundDrawable(checkboxImage);

					randomCheckboxButton.setSelected(true);
					sharedPrefSettings.edit()
							.putBoolean(SETTINGS_IS_ENABLE_RANDOM_KEYBOARD, true).commit();
					randomDescriptionTextView.setText(getString(R.string.random_keyborad_active));
				}
			}else {
				Toast.makeText(getContext(),getString(R.string.random_keyborad_msg), Toast.LENGTH_LONG).show();
			}
		}
	};
	
	
	/**
	 * Delegates to setPrefAndCheckBox, which treats a missing
	 * SETTINGS_ADD_NEW_INSTALLED_APP_DIALOG as true. The first click on a fresh install therefore
	 * turns it off.
	 */
	OnClickListener addNewInstalledAppListener = new OnClickListener() {

		@Override
		public void onClick(View v) {
			setPrefAndCheckBox(SETTINGS_ADD_NEW_INSTALLED_APP_DIALOG, lockNewAppCheckboxButton);
		}
	};
	
	
	/**
	 * Picks one of four outcomes. With no password recovery type stored, it asks the user to set
	 * one and stops. With recovery set but admin not active, it either opens the device-admin
	 * request, when the companion package is installed, or installs that package from assets. When
	 * admin is already active, it offers to remove it.
	 */
	OnClickListener advanceProtectionListner = new OnClickListener() {

		@Override
		public void onClick(View v) {
			String recoveryType = sharedPrefSettings.getString(
					FORGOT_PASSWORD_RECOVERY_TYPE,
					FORGOT_PASSWORD_RECOVERY_TYPE_NONE);
			
			// Advanced protection needs a recovery method first, so a NONE or missing recovery
			// type blocks every other branch.
			if(recoveryType.equalsIgnoreCase(FORGOT_PASSWORD_RECOVERY_TYPE_NONE)){
				showResetPasswordDialog(getContext());
				return;
			}
			
			// Needs mDPM and mAdminName, which setAdvanceProtectionView initialises during
			// assignDefaultSettings and again on each resume.
			if (mDPM.isAdminActive(mAdminName)!= true) {
				
				// The companion package must already be present before the admin request is shown.
				// Otherwise the bundled copy is installed first, and the user taps again after
				// installing.
				boolean ispackageexist = isPackageExisted("quaridor.applockzilla.SystemProtection");
				if(ispackageexist){
					showAdvanceProtectionEnableScreen();	
				}else{
					installAdvanceProtectionApp();
				}				
			} else {
				showRemoveAdvanceProtectionDialog(getContext());				
			}
		}
		
	};
	
	
	/**
	 * Branches on the stored userType string. An exact "inappUser" shows a thank-you dialog and
	 * "promocodeUser" shows the promo details. Anything else, including the empty default here,
	 * opens the purchase screen with fromSetting set to true.
	 */
	OnClickListener upgradeToProListener = new OnClickListener() {

		@Override
		public void onClick(View v) {
			String userType = sharedPrefSettings.getString("userType", "");
			if(userType.equals("inappUser")){
				showPurchaseThanksDialog(getContext());
			}else if(userType.equals("promocodeUser")){
				showPromocodeDialog(getContext());
			}else{
				// Sets the host activity's static navigation flag before it starts another screen.
				FragmentContainerActivity.isNavigated = true;
				Intent intent=new Intent(getContext(), InAppPurchaseActivity.class);
				intent.putExtra("fromSetting", true);
				// Started through the host activity, so the result is delivered to the activity's
				// onActivityResult rather than to this fragment.
				getActivity().startActivityForResult(intent,Constants.START_ACTIVITY_FOR_RESULT);
			}
		}
	};
	
	
	/**
	 * Opens the hide-icon screen only when either Utils check returns true. Otherwise it sends the
	 * user to the purchase screen.
	 */
	OnClickListener showHideApplicationIconLayoutListner = new OnClickListener() {

		@Override
		public void onClick(View v) {
			if (Utils.checkUserIsFreeOrPaid(getContext())
					|| Utils.checkUserIsLimitedApp(getContext())) {
				FragmentContainerActivity.isNavigated = true;
				 Intent intent = new Intent(getActivity(), HideIconSettingActivity.class);
				 getActivity().startActivityForResult(intent,Constants.START_ACTIVITY_FOR_RESULT);
			} else {
				Intent intent=new Intent(getContext(), InAppPurchaseActivity.class);
				getActivity().startActivityForResult(intent,Constants.START_ACTIVITY_FOR_RESULT);
			}
		}


	
	};
	
	/**
	 * Shows a list of languages from the lang_array resource. Picking row N stores
	 * Language.getEnum(N) as a string under SETTINGS_MULTI_LANG and shows the row's label.
	 * setMultiLangView maps the stored value back with Language.toInt, so the array order and the
	 * enum order must stay the same.
	 */
	OnClickListener multiLangListner = new OnClickListener() {
		@Override
		public void onClick(View v) {			
			final Dialog listViewDialog = new Dialog(getContext());
			// The title bar is removed and the window background made transparent, so only the
			// custom layout's own drawing shows.
			listViewDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
			listViewDialog.setContentView(R.layout.dialog_list_view);
			Window window = listViewDialog.getWindow();
		    window.setBackgroundDrawableResource(android.R.color.transparent);
		    
		    TextView titleTextView = (TextView) window.findViewById(R.id.titleTextView);
			titleTextView.setText(getResources().getString(R.string.select_language));
			Utils.setFontStyleWhitneySemiBold(getContext(), titleTextView,-1);
			
			ListView menuListView = (ListView)window.findViewById(R.id.menuListView);
			final ArrayList<String> itemsArray = new ArrayList<String>(Arrays.asList(getResources().getStringArray(R.array.lang_array))); 
			DialogListAdapter dialogListAdapter = new DialogListAdapter(getContext(), itemsArray);
			menuListView.setAdapter(dialogListAdapter);
			
			menuListView.setOnItemClickListener(new OnItemClickListener() {
				
				@Override
				public void onItemClick(AdapterView<?> adapterView, View view, int position,long id) {
					Language.getEnum(position).toString();
					multiLangDescriptionTextView.setText(itemsArray.get(position));
					// The enum name is stored, not the displayed label, so the stored value does
					// not depend on the translated text.
					sharedPrefSettings.edit()
					.putString(Constants.SETTINGS_MULTI_LANG, Language.getEnum(position).toString()).commit();
					
					// The notice about the language change only opens when this dialog was still
					// showing, and it opens after this one closes.
					if(listViewDialog.isShowing()){
						listViewDialog.dismiss();
						openDialog();
					}
				}
			});
			listViewDialog.show();
		}
	};
	
	/**
	 * Row handler for the relock policy. It reads SETTINGS_RELOCK_POLICY (default false), while
	 * the button uses relockPolicyListner, which reads its selected flag. Both show or hide the
	 * timeout row and its divider and enable or disable every child of that row.
	 */
	OnClickListener relockPolicyLayoutListner = new OnClickListener() {

		@Override
		public void onClick(View v) {
			Boolean flag = sharedPrefSettings.getBoolean(
					SETTINGS_RELOCK_POLICY, false);

			Drawable checkboxImage;

			if (flag) {
				// The timeout row and divider are hidden whenever the policy is off.
				// assignDefaultSettings draws them the same way at startup.
				relockTimeoutLayout.setVisibility(View.GONE);
				relockView.setVisibility(View.GONE);
				checkboxImage = getResources().getDrawable(
						(R.drawable.off_button));
				
				

				if (apiLevel >= 16) {
					relockPolicyCheckboxButton.setBackground(checkboxImage);
				} else
					relockPolicyCheckboxButton.setBackgroundDrawable(checkboxImage);

				relockPolicyCheckboxButton.setSelected(false);
				relockPolicyDescriptionTextView.setText(getString(R.string.relock_on));
				// Recursively disables the timeout row so its children ignore touches as well.
				enableDisableView(relockTimeoutLayout, false);
				sharedPrefSettings.edit().putBoolean(SETTINGS_RELOCK_POLICY, false)
						.commit();
			} else {
				relockTimeoutLayout.setVisibility(View.VISIBLE);
				relockView.setVisibility(View.VISIBLE);
				checkboxImage = getResources().getDrawable(
						(R.drawable.on_button));

				

				if (apiLevel >= 16) {
					relockPolicyCheckboxButton.setBackground(checkboxImage);
				} else
					relockPolicyCheckboxButton.setBackgroundDrawable(checkboxImage);

				relockPolicyCheckboxButton.setSelected(true);
				relockPolicyDescriptionTextView.setText(getString(R.string.relock_on));
				enableDisableView(relockTimeoutLayout, true);
				sharedPrefSettings.edit().putBoolean(SETTINGS_RELOCK_POLICY, true)
						.commit();
			}
		}
	};

	/**
	 * Only asks for confirmation; the uninstall steps run in the dialog's positive button.
	 */
	OnClickListener UninstallApplicationListener = new OnClickListener() {

		@Override
		public void onClick(View v) {
			showUninstallApplicationDialog(getContext());
		}
	};
	
	
	/**
	 * Button handler for the watchdog setting. It uses the button's own selected flag as the
	 * current state, so it depends on setWatchdogServiceView having set that flag from
	 * SETTING_IS_WATCH_LOG_SERVICE_ENABLE. Unselected means this click turns it on.
	 */
	OnClickListener enableWatchlockService = new OnClickListener() {

		@Override
		public void onClick(View v) {
			Drawable checkboxImage;

			if (!v.isSelected()) {
			checkboxImage = getResources().getDrawable(
			(R.drawable.on_button));
			
			if (apiLevel >= 16) {
			enableWatchdogServiceCheckboxButton.setBackground(checkboxImage);
			} else
			enableWatchdogServiceCheckboxButton.setBackgroundDrawable(checkboxImage);

			enableWatchdogServiceCheckboxButton.setSelected(true);
			enableThirdEyeServiceDescriptionTextView.setText(getString(R.string.third_eye_active));
			sharedPrefSettings.edit().putBoolean(SETTING_IS_WATCH_LOG_SERVICE_ENABLE, true)
			.commit();
			} else {
			checkboxImage = getResources().getDrawable(
			(R.drawable.off_button));
			
			if (apiLevel >= 16) {
			enableWatchdogServiceCheckboxButton.setBackground(checkboxImage);
			} else
			enableWatchdogServiceCheckboxButton.setBackgroundDrawable(checkboxImage);

			enableWatchdogServiceCheckboxButton.setSelected(false);
			enableThirdEyeServiceDescriptionTextView.setText(getString(R.string.third_eye_inactive));
			sharedPrefSettings.edit().putBoolean(SETTING_IS_WATCH_LOG_SERVICE_ENABLE, false)
			.commit();
			}
		}
	};
			
	/**
	 * The row forwards to its button by finding the button inside the clicked row and calling
	 * performClick, so both go through enableWatchlockService. The button must be a descendant of
	 * the row, or the lookup returns null.
	 */
	OnClickListener enableWatchlockServicelayout = new OnClickListener() {

		@Override
		public void onClick(View v) {
			Button btn = (Button) v.findViewById(R.id.enableWatchdogServiceCheckboxButton);
			btn.performClick();
		}
	};		

	/**
	 * Shared by the auto-start row and its button. It reads SETTINGS_START_PROTECTION_REBOOT
	 * (default false). Unlike the other toggles it changes no description text.
	 */
	OnClickListener autoStartServiceListener = new OnClickListener() {

		@SuppressLint("NewApi")
		@Override
		public void onClick(View v) {
			boolean isEnabled = sharedPrefSettings.getBoolean(SETTINGS_START_PROTECTION_REBOOT, false);
			Drawable checkboxImage;
			
			if (!isEnabled) {
				checkboxImage = getResources().getDrawable((R.drawable.on_button));
				if (apiLevel >= 16) {
					autoStartCheckboxButton.setBackground(checkboxImage);
				} else
					autoStartCheckboxButton.setBackgroundDrawable(checkboxImage);

				
				autoStartCheckboxButton.setSelected(true);
				sharedPrefSettings.edit().putBoolean(SETTINGS_START_PROTECTION_REBOOT, true).commit();
			} else {
				checkboxImage = getResources().getDrawable(
						(R.drawable.off_button));
				
				if (apiLevel >= 16) {
					autoStartCheckboxButton.setBackground(checkboxImage);
				} else
					autoStartCheckboxButton.setBackgroundDrawable(checkboxImage);

				autoStartCheckboxButton.setSelected(false);
				sharedPrefSettings.edit().putBoolean(SETTINGS_START_PROTECTION_REBOOT, false).commit();
			}
		}
	};

	/**
	 * Button handler for the relock policy. It uses the selected flag as the current value, so it
	 * mirrors relockPolicyLayoutListner only while that flag matches the stored
	 * SETTINGS_RELOCK_POLICY.
	 */
	OnClickListener relockPolicyListner = new OnClickListener() {

		@Override
		public void onClick(View v) {
			Drawable checkboxImage;

			if (!v.isSelected()) {
				relockTimeoutLayout.setVisibility(View.VISIBLE);
				relockView.setVisibility(View.VISIBLE);
				checkboxImage = getResources().getDrawable(
						(R.drawable.on_button));
				
				if (apiLevel >= 16) {
					relockPolicyCheckboxButton.setBackground(checkboxImage);
				} else
					relockPolicyCheckboxButton.setBackgroundDrawable(checkboxImage);

				relockPolicyCheckboxButton.setSelected(true);
				relockPolicyDescriptionTextView.setText(getString(R.string.relock_on));
				enableDisableView(relockTimeoutLayout, true);
				sharedPrefSettings.edit().putBoolean(SETTINGS_RELOCK_POLICY, true)
						.commit();
			} else {
			    relockTimeoutLayout.setVisibility(View.GONE);
			    relockView.setVisibility(View.GONE);
				checkboxImage = getResources().getDrawable(
						(R.drawable.off_button));
				
				if (apiLevel >= 16) {
					relockPolicyCheckboxButton.setBackground(checkboxImage);
				} else
					relockPolicyCheckboxButton.setBackgroundDrawable(checkboxImage);

				relockPolicyCheckboxButton.setSelected(false);
				relockPolicyDescriptionTextView.setText(getString(R.string.relock_on));
				enableDisableView(relockTimeoutLayout, false);
				sharedPrefSettings.edit().putBoolean(SETTINGS_RELOCK_POLICY, false)
						.commit();
			}
		}
	};

	/**
	 * Opens the relock time list. The row is only visible while the relock policy is on.
	 */
	OnClickListener relockTimeoutListner = new OnClickListener() {

		@Override
		public void onClick(View v) {
			showRelockTimeSelectionDialog();
		}
	};

	OnClickListener editPasswordListner = new OnClickListener() {

		@Override
		public void onClick(View v) {
			showEditPasswordDialog();
		}
	};

	/**
	 * Button handler for notifications, using the selected flag as the current value. Unselected
	 * means this click shows the notification and stores true.
	 */
	OnClickListener showHideNotificationListner = new OnClickListener() {

		@SuppressLint("NewApi")
		@Override
		public void onClick(View v) {
			Drawable checkboxImage;
			Utils utls = new Utils();
			if (!v.isSelected()) {
				checkboxImage = getResources().getDrawable(
						(R.drawable.on_button));

				if (apiLevel >= 16) {
					notificationCheckboxButton.setBackground(checkboxImage);
				} else
					notificationCheckboxButton
							.setBackgroundDrawable(checkboxImage);

				notificationCheckboxButton.setSelected(true);
				notificationDescriptionTextView
						.setText(getString(R.string.notification_on));

				sharedPrefSettings.edit()
						.putBoolean(SETTINGS_NOTIFICATION_ENABLED, true).commit();
				utls.showNotification(getContext());

			} else {
				checkboxImage = getResources().getDrawable(
						(R.drawable.off_button));

				if (apiLevel >= 16) {
					notificationCheckboxButton.setBackground(checkboxImage);
				} else
					notificationCheckboxButton
							.setBackgroundDrawable(checkboxImage);

				notificationCheckboxButton.setSelected(false);
				notificationDescriptionTextView
						.setText(getString(R.string.notification_off));

				sharedPrefSettings.edit()
						.putBoolean(SETTINGS_NOTIFICATION_ENABLED, false).commit();
				utls.hideNotification(getContext());
			}
		}
	};
	
	/**
	 * Opens the lock type list screen. onResume then redraws the lock type label from whatever was
	 * saved there.
	 */
	OnClickListener lockTypeListner = new OnClickListener() {

		@Override
		public void onClick(View v) {
			showLockTypesListScreen();
		}
	};
	
	/**
	 * Opens the recovery type screen. onResume then redraws the recovery label.
	 */
	OnClickListener forgotPasswordListner = new OnClickListener() {

		@Override
		public void onClick(View v) {
			showForgotPassowrdTypesScreen();
		}
	};
	
	/**
	 * Every dialog and toast here uses the host activity as context. This is null whenever the
	 * fragment is detached.
	 */
	private Context getContext() {
		return getActivity();
	}

	/**
	 * Binds every view through the host activity and hooks up the listeners. It then fetches the
	 * preferences, applies fonts and draws each setting. The preferences are fetched before the
	 * draw block because every set*View reads them. The listeners are attached earlier, but no
	 * click can run before this method returns. It ends by optionally showing the
	 * advanced-protection prompt.
	 */
	private void assignDefaultSettings() {

		TextView enableApplockSettingsTitleTextView = (TextView) getActivity()
				.findViewById(R.id.enableApplockSettingsTitleTextView);
		TextView generalSettingsTitleTextView = (TextView) getActivity()
				.findViewById(R.id.generalSettingsTitleTextView);
		TextView enableApplockServiceTitleTextView = (TextView) getActivity()
				.findViewById(R.id.enableApplockServiceTitleTextView);
		TextView advanceTV = (TextView) getActivity()
				.findViewById(R.id.advance);

		TextView enableServiceTitleTextView = (TextView) getActivity()
				.findViewById(R.id.enableServiceTitleTextView);

		TextView autoStartServiceTitleTextView = (TextView) getActivity()
				.findViewById(R.id.autoStartServiceTitleTextView);

		TextView relockPolicyTitleTextView = (TextView) getActivity()
				.findViewById(R.id.relockPolicyTitleTextView);
		TextView relockTimeoutTitleTextView = (TextView) getActivity()
				.findViewById(R.id.relockTimeoutTitleTextView);
		TextView notificationTitleTextView = (TextView) getActivity()
				.findViewById(R.id.notificationTitleTextView);
		

		TextView lockTypeTitleTextView = (TextView) getActivity()
				.findViewById(R.id.lockTypeTitleTextView);
		TextView forgotPasswordTypeTitleTextView = (TextView) getActivity()
		.findViewById(R.id.forgotPasswordTypeTitleTextView);
		TextView applicationIconTitleTextView = (TextView) getActivity()
				.findViewById(R.id.applicationIconTitleTextView);
		
		TextView multiLangTitleTextView = (TextView) getActivity()
				.findViewById(R.id.multiLangTitleTextView);
		multiLangDescriptionTextView = (TextView) getActivity()
				.findViewById(R.id.multiLangDescriptionTextView);
		
		enableServiceCheckboxButton = (Button) getActivity().findViewById(
				R.id.enableServiceCheckboxButton);
		enableWatchdogServiceCheckboxButton = (Button) getActivity().findViewById(
				R.id.enableWatchdogServiceCheckboxButton);
		autoStartCheckboxButton = (Button) getActivity().findViewById(
				R.id.autoStartServiceCheckboxButton);
		relockPolicyCheckboxButton = (Button) getActivity().findViewById(
				R.id.relockPolicyCheckboxButton);
    	randomCheckboxButton = (Button) getActivity().findViewById(R.id.randomCheckboxButton);
		notificationCheckboxButton = (Button) getActivity().findViewById(
				R.id.notificationCheckboxButton);
		
		randomTitleTextView = (TextView) getActivity()
				.findViewById(R.id.randomTitleTextView);
		randomDescriptionTextView = (TextView) getActivity()
				.findViewById(R.id.randomDescriptionTextView);
		
		enableThirdEyeServiceTitleTextView = (TextView) getActivity()
				.findViewById(R.id.enableWatchServiceTitleTextView);
		enableThirdEyeServiceDescriptionTextView = (TextView) getActivity()
				.findViewById(R.id.enableWatchServiceDescriptionTextView);
		
		upgradeToProTitleTextView = (TextView) getActivity()
				.findViewById(R.id.upgradetoproTitleTextView);
		upgradeToProDescriptionTextView = (TextView) getActivity()
				.findViewById(R.id.upgradetoproDescriptionTextView);
		sendLogTitleTextView = (TextView) getActivity()
				.findViewById(R.id.sendLogTitleTextView);
		sendLogDescriptionTextView = (TextView) getActivity()
				.findViewById(R.id.sendLogDescriptionTextView);
		lockNewAppTitleTextView = (TextView) getActivity()
				.findViewById(R.id.lockNewAppTitleTextView);
		lockNewAppDescriptionTextView = (TextView) getActivity()
				.findViewById(R.id.lockNewAppDescriptionTextView);
		advanceProtectionTitleTextView = (TextView) getActivity()
				.findViewById(R.id.advanceProtectionTitleTextView);
				advanceProtectionDescriptionTextView = (TextView) getActivity()
				.findViewById(R.id.advanceProtectionDescriptionTextView);

		uninstallTitleTextView = (TextView) getActivity().findViewById(
				R.id.uninstallTitleTextView);
		UninstallDescriptionTextView = (TextView) getActivity().findViewById(
				R.id.UninstallDescriptionTextView);

		enableServiceDescriptionTextView = (TextView) getActivity()
				.findViewById(R.id.enableServiceDescriptionTextView);

		autoStartDescriptionTextView = (TextView) getActivity().findViewById(
				R.id.autoStartServiceDescriptionTextView);

		relockPolicyDescriptionTextView = (TextView) getActivity().findViewById(
				R.id.relockPolicyDescriptionTextView);

		relockTimeoutDescriptionTextView = (TextView) getActivity()
				.findViewById(R.id.relockTimeoutDescriptionTextView);

		notificationDescriptionTextView = (TextView) getActivity().findViewById(
				R.id.notificationDescriptionTextView);
		applicationIconDescriptionTextView = (TextView) getActivity()
				.findViewById(R.id.applicationIconDescriptionTextView);

		lockTypeDescriptionTextView = (TextView) getActivity().findViewById(
				R.id.lockTypeDescriptionTextView);
		forgotPasswordTypeDescriptionTextView = (TextView) getActivity().findViewById(
				R.id.forgotPasswordTypeDescriptionTextView);
		autoStartLayout = (RelativeLayout) getActivity().findViewById(
				R.id.autoStartServiceLayout);
		relockTimeoutLayout = (RelativeLayout) getActivity().findViewById(
				R.id.relockTimeoutLayout);
		enableServiceLayout = (RelativeLayout) getActivity()
				.findViewById(R.id.enableServiceLayout);
		ThirdEyeLayout= (RelativeLayout) getActivity()
				.findViewById(R.id.watchdogLayout);
		upgradeToProLayout = (RelativeLayout) getActivity()
				.findViewById(R.id.upgradetoproLayout);
		notificationLayout = (RelativeLayout) getActivity().findViewById(
				R.id.notificationLayout);
		applicationIconLayout = (RelativeLayout) getActivity().findViewById(
				R.id.applicationIconLayout);
		multiLangLayout = (RelativeLayout) getActivity().findViewById(
				R.id.multiLangLayout);
		lockTypeLayout = (RelativeLayout) getActivity().findViewById(
				R.id.lockTypeLayout);
		forgotPasswordTypeLayout = (RelativeLayout) getActivity().findViewById(
				R.id.forgotPassowrdTypeLayout);
		relockPolicyLayout = (RelativeLayout) getActivity().findViewById(
				R.id.relockPolicyLayout);
		relockView = getActivity().findViewById(R.id.relockView);
		randomLayout = (RelativeLayout) getActivity().findViewById(
				R.id.randomLayout);

		// Relock Time Selection
		relockItemsArray = new ArrayList<String>(Arrays.asList(getResources().getStringArray(R.array.relock_time)));
		
		// The row and the button share one listener, so both check the lock type the same way.
		randomLayout.setOnClickListener(randomKeyboardListener);
		randomCheckboxButton.setOnClickListener(randomKeyboardListener);

		Uninstalllayout = (RelativeLayout)getActivity().findViewById(R.id.Uninstalllayout);
		lineAboveNotificationLayout = getActivity().findViewById(R.id.lineAboveNotificationLayout);
		
		sendLoglayout = (RelativeLayout)getActivity().findViewById(R.id.sendLoglayout);
		sendLoglayout.setOnClickListener(sendLogListner);
		
		lockNewApplayout = (RelativeLayout)getActivity().findViewById(R.id.lockNewApplayout);
		lockNewAppCheckboxButton = (Button) getActivity().findViewById(R.id.lockNewAppCheckboxButton);
		// Row and button share the listener, which flips the stored value through
		// setPrefAndCheckBox.
		lockNewApplayout.setOnClickListener(addNewInstalledAppListener);
		lockNewAppCheckboxButton.setOnClickListener(addNewInstalledAppListener);
		
		advanceProtectionLayout = (RelativeLayout)getActivity()
				.findViewById(R.id.advanceProtectionLayout);
		advanceProtectionCheckboxButton = (Button) getActivity().findViewById(R.id.advanceProtectionCheckboxButton);
		// Row and button share the listener. The prompt's positive button also triggers the row
		// through performClick.
		advanceProtectionLayout.setOnClickListener(advanceProtectionListner);
		advanceProtectionCheckboxButton.setOnClickListener(advanceProtectionListner);
		
		// The service row and button use the same listener; the button is hooked up a few lines
		// below.
		enableServiceLayout.setOnClickListener(enableServiceLayoutListner);
		// The watchdog row forwards to its button instead of sharing a listener.
		ThirdEyeLayout.setOnClickListener(enableWatchlockServicelayout);
		enableWatchdogServiceCheckboxButton.setOnClickListener(enableWatchlockService);
		
		// The notification row and button use different handlers. One reads the preference and the
		// other reads the button's selected flag.
		notificationLayout.setOnClickListener(showHideNotificationLayoutListner);
		applicationIconLayout
				.setOnClickListener(showHideApplicationIconLayoutListner);
		multiLangLayout
		.setOnClickListener(multiLangListner);
		// As with notifications, the relock row and the relock button have separate handlers with
		// different sources of truth.
		relockPolicyLayout.setOnClickListener(relockPolicyLayoutListner);
		// Button

		enableServiceCheckboxButton
				.setOnClickListener(enableServiceLayoutListner);
		upgradeToProLayout
		.setOnClickListener(upgradeToProListener);
		autoStartLayout.setOnClickListener(autoStartServiceListener);
		autoStartCheckboxButton.setOnClickListener(autoStartServiceListener);
		relockPolicyCheckboxButton.setOnClickListener(relockPolicyListner);
		Uninstalllayout.setOnClickListener(UninstallApplicationListener);
		notificationCheckboxButton
				.setOnClickListener(showHideNotificationListner);
		
		// Layout Click Listner
		relockTimeoutLayout.setOnClickListener(relockTimeoutListner);
		lockTypeLayout.setOnClickListener(lockTypeListner);
		forgotPasswordTypeLayout.setOnClickListener(forgotPasswordListner);
		// Get shared preference
		sharedPrefSettings = getActivity().getSharedPreferences(SHARED_PREF_SETTINGS, Context.MODE_PRIVATE);

		// Row titles and descriptions get the medium font. The section headers further down get
		// the bold font.
		Utils.setFontStyleWhitneyMedium(getContext(), enableServiceTitleTextView,-1);
		Utils.setFontStyleWhitneyMedium(getContext(), autoStartServiceTitleTextView,-1);
		Utils.setFontStyleWhitneyMedium(getContext(), relockPolicyTitleTextView,-1);
		Utils.setFontStyleWhitneyMedium(getContext(), relockTimeoutTitleTextView,-1);
		Utils.setFontStyleWhitneyMedium(getContext(), notificationTitleTextView,-1);
		Utils.setFontStyleWhitneyMedium(getContext(), applicationIconTitleTextView,-1);
		Utils.setFontStyleWhitneyMedium(getContext(), lockTypeTitleTextView,-1);
		Utils.setFontStyleWhitneyMedium(getContext(), forgotPasswordTypeTitleTextView,-1);
		Utils.setFontStyleWhitneyMedium(getContext(), multiLangTitleTextView,-1);

		Utils.setFontStyleWhitneyMedium(getContext(), enableServiceDescriptionTextView,-1);
		Utils.setFontStyleWhitneyMedium(getContext(), autoStartDescriptionTextView,-1);
		Utils.setFontStyleWhitneyMedium(getContext(), relockPolicyDescriptionTextView,-1);
		Utils.setFontStyleWhitneyMedium(getContext(), relockTimeoutDescriptionTextView,-1);
		Utils.setFontStyleWhitneyMedium(getContext(), notificationDescriptionTextView,-1);
		Utils.setFontStyleWhitneyMedium(getContext(), applicationIconDescriptionTextView,-1);
		Utils.setFontStyleWhitneyMedium(getContext(), lockTypeDescriptionTextView,-1);
		Utils.setFontStyleWhitneyMedium(getContext(), forgotPasswordTypeDescriptionTextView,-1);
		Utils.setFontStyleWhitneyMedium(getContext(), multiLangDescriptionTextView,-1);

		Utils.setFontStyleWhitneyMedium(getContext(), sendLogTitleTextView,-1);
		Utils.setFontStyleWhitneyMedium(getContext(), sendLogDescriptionTextView,-1);
		Utils.setFontStyleWhitneyMedium(getContext(), lockNewAppTitleTextView,-1);
		Utils.setFontStyleWhitneyMedium(getContext(), lockNewAppDescriptionTextView,-1);
		Utils.setFontStyleWhitneyMedium(getContext(), advanceProtectionTitleTextView,-1);
		Utils.setFontStyleWhitneyMedium(getContext(), advanceProtectionDescriptionTextView,-1);
		Utils.setFontStyleWhitneyMedium(getContext(), randomTitleTextView,-1);
		Utils.setFontStyleWhitneyMedium(getContext(), randomDescriptionTextView,-1);
		Utils.setFontStyleWhitneyMedium(getContext(), upgradeToProTitleTextView,-1);
		Utils.setFontStyleWhitneyMedium(getContext(), upgradeToProDescriptionTextView,-1);
		Utils.setFontStyleWhitneyMedium(getContext(), enableThirdEyeServiceTitleTextView,-1);
		Utils.setFontStyleWhitneyMedium(getContext(), enableThirdEyeServiceDescriptionTextView,-1);
        Utils.setFontStyleWhitneyMedium(getContext(), uninstallTitleTextView,-1);
        Utils.setFontStyleWhitneyMedium(getContext(), UninstallDescriptionTextView,-1);

		Utils.setFontStyleAsapBold(getContext(), enableApplockSettingsTitleTextView, -1);
        Utils.setFontStyleAsapBold(getContext(), generalSettingsTitleTextView, -1);
        Utils.setFontStyleAsapBold(getContext(), enableApplockServiceTitleTextView, -1);
        Utils.setFontStyleAsapBold(getContext(), advanceTV, -1);

		// Draws each setting from its stored value. setAdvanceProtectionView also initialises mDPM
		// and mAdminName, which the advanced-protection listener and dialogs need.
		if (sharedPrefSettings != null) {
			setServiceView();
			setWatchdogServiceView();
			setAutoStartView();
			setNotificationView();
			setRandomKeyboardView();
			setRelockPolicyView();
			setLockTypeView();
			setForgotPasswordTypeView();
			setLockNewInstalledAppView();
			setAdvanceProtectionView();
			setMultiLangView();
		}
		
		// The timeout row is shown only while the relock policy is on. Both relock listeners keep
		// this true afterwards.
		boolean isRelockTimeoutEnabled = sharedPrefSettings.getBoolean(
				SETTINGS_RELOCK_POLICY, false);
		
		if(isRelockTimeoutEnabled){
			relockTimeoutLayout.setVisibility(View.VISIBLE);
			relockView.setVisibility(View.VISIBLE);
		}else{
			relockTimeoutLayout.setVisibility(View.GONE);
			relockView.setVisibility(View.GONE);
		}
		
		// The prompt appears on load when the flag, default true, is still set and advanced
		// protection is off. Opening the prompt ticks its "don't show again" box and stores false
		// right away, so by default it appears once unless the user unticks the box.
		boolean isShowEnableAdvanceProtectionDialog = sharedPrefSettings.getBoolean(SETTINGS_SHOW_ENABLE_ADVANCE_PROTECTION_DIALOG, true);
		if(isShowEnableAdvanceProtectionDialog && !advanceProtectionCheckboxButton.isSelected()){
			showEnableAdvanceProtectionDialog();
		}
	}

	/**
	 * Asks the policy manager whether the DeviceAdmin component is active and draws the button to
	 * match. It also creates mDPM and mAdminName, which later handlers reuse.
	 */
	private void setAdvanceProtectionView() {
		mDPM = (DevicePolicyManager)getActivity().getSystemService(Context.DEVICE_POLICY_SERVICE);
		mAdminName = new ComponentName(getActivity(), DeviceAdmin.class);
		if (mDPM.isAdminActive(mAdminName)!= true) {
			setCheckBox(false, advanceProtectionCheckboxButton);
		} else {
			setCheckBox(true, advanceProtectionCheckboxButton);
		}
	}
	
	/**
	 * Draws a button as on or off with the matching drawable and selected flag. It does not write
	 * any preference.
	 */
	private void setCheckBox(boolean flag, Button button) {
		Drawable checkboxImage;
		if(flag){
			checkboxImage = getResources().getDrawable((R.drawable.on_button));
			if (apiLevel >= 16) {
				button.setBackground(checkboxImage);
			} else
				button.setBackgroundDrawable(checkboxImage);
			button.setSelected(true);
		}else {
			checkboxImage = getResources().getDrawable(
					(R.drawable.off_button));
			if (apiLevel >= 16) {
				button.setBackground(checkboxImage);
			} else
				button.setBackgroundDrawable(checkboxImage);
			button.setSelected(false);
		}
	}

	/**
	 * The stored language name is turned back into a list position with Language.toInt. For
	 * example, if toInt returns 2, the third entry of lang_array is shown. A position outside the
	 * array would throw.
	 */
	private void setMultiLangView() {
		String lang = sharedPrefSettings.getString(Constants.SETTINGS_MULTI_LANG, Language.DEFAULT.toString());
		int pos = Language.toInt(lang);
		String[] langString = getResources().getStringArray(R.array.lang_array);
		multiLangDescriptionTextView.setText(langString[pos]);
	}

	/**
	 * Draws the random keyboard toggle from SETTINGS_IS_ENABLE_RANDOM_KEYBOARD, default false, and
	 * sets the active or inactive description.
	 */
	private void setRandomKeyboardView() {
		boolean randomKeyboardEnabled = sharedPrefSettings.getBoolean(
				SETTINGS_IS_ENABLE_RANDOM_KEYBOARD, false);
    	Drawable checkboxImage;
    	if(randomKeyboardEnabled){
    		checkboxImage = getResources().getDrawable((R.drawable.on_button));
    		
    		if (apiLevel >= 16) {
    			randomCheckboxButton.setBackground(checkboxImage);
    		} else
    			randomCheckboxButton.setBackgroundDrawable(checkboxImage);

    		randomCheckboxButton.setSelected(true);
    		randomDescriptionTextView.setText(getString(R.string.random_keyborad_active));
    	}else {
    		checkboxImage = getResources().getDrawable((R.drawable.off_button));
    		if (apiLevel >= 16) {
    			randomCheckboxButton.setBackground(checkboxImage);
    		} else
    			randomCheckboxButton.setBackgroundDrawable(checkboxImage);

    		randomCheckboxButton.setSelected(false);
    		randomDescriptionTextView.setText(getString(R.string.random_keyborad_inactive));
    	}
	}

	/**
	 * This setting alone defaults to true, matching the default that setPrefAndCheckBox uses when
	 * the row is clicked.
	 */
	private void setLockNewInstalledAppView() {
		boolean lockNewAppEnabled = sharedPrefSettings.getBoolean(
				SETTINGS_ADD_NEW_INSTALLED_APP_DIALOG, true);
    	Drawable checkboxImage;
    	if(lockNewAppEnabled){
    		checkboxImage = getResources().getDrawable((R.drawable.on_button));
    		
    		if (apiLevel >= 16) {
    			lockNewAppCheckboxButton.setBackground(checkboxImage);
    		} else
    			lockNewAppCheckboxButton.setBackgroundDrawable(checkboxImage);

    		lockNewAppCheckboxButton.setSelected(true);
    	}else {
    		checkboxImage = getResources().getDrawable((R.drawable.off_button));
    		if (apiLevel >= 16) {
    			lockNewAppCheckboxButton.setBackground(checkboxImage);
    		} else
    			lockNewAppCheckboxButton.setBackgroundDrawable(checkboxImage);

    		lockNewAppCheckboxButton.setSelected(false);
    	}
	}

	/**
	 * Maps the stored recovery type to one of three labels, comparing case-insensitively. A
	 * missing or unknown value shows the same label as NONE.
	 */
	private void setForgotPasswordTypeView() {
		String recoveryType = sharedPrefSettings.getString(
				FORGOT_PASSWORD_RECOVERY_TYPE,
				FORGOT_PASSWORD_RECOVERY_TYPE_NONE);
		
		if(recoveryType.equalsIgnoreCase(Constants.FORGOT_PASSWORD_RECOVERY_TYPE_NONE)){
			forgotPasswordTypeDescriptionTextView.setText(getString(R.string.reset_type_none));
		}else if(recoveryType.equalsIgnoreCase(Constants.FORGOT_PASSWORD_RECOVERY_TYPE_EMAIL)){
			forgotPasswordTypeDescriptionTextView.setText(getString(R.string.reset_type_email));
		}else if(recoveryType.equalsIgnoreCase(Constants.FORGOT_PASSWORD_RECOVERY_TYPE_QUESTION_ANSWER)){
			forgotPasswordTypeDescriptionTextView.setText(getString(R.string.reset_type_q_a));
		}else{
			forgotPasswordTypeDescriptionTextView.setText(getString(R.string.reset_type_none));
		}
	}

	/**
	 * Picks an entry of the lock_type array by fixed position: password 0, pattern 1, gesture 2,
	 * time PIN 3, tap 4, rhythm 5 and calc 6. Any other stored value uses index 7, so the array
	 * needs at least eight entries. A missing value defaults to password and shows entry 0.
	 */
	private void setLockTypeView() {
		String typeOfLock = sharedPrefSettings.getString(
				LOCK_TYPE, LOCK_TYPE_PASSWORD);
		
		String[] lockTypeStrings = getResources().getStringArray(R.array.lock_type);
		if (typeOfLock.equalsIgnoreCase(Constants.LOCK_TYPE_PASSWORD)) {
			lockTypeDescriptionTextView.setText(lockTypeStrings[0]);
		} else if (typeOfLock.equalsIgnoreCase(Constants.LOCK_TYPE_PATTERN)) {
			lockTypeDescriptionTextView.setText(lockTypeStrings[1]);
		} else if (typeOfLock.equalsIgnoreCase(Constants.LOCK_TYPE_GESTURE)) {
			lockTypeDescriptionTextView.setText(lockTypeStrings[2]);
		} else if (typeOfLock.equalsIgnoreCase(LOCK_TYPE_TIMEPIN)) {
			lockTypeDescriptionTextView.setText(lockTypeStrings[3]);
		} else if (typeOfLock.equalsIgnoreCase(LOCK_TYPE_TAP)) {
			lockTypeDescriptionTextView.setText(lockTypeStrings[4]);
		}else if (typeOfLock.equalsIgnoreCase(LOCK_TYPE_RHYTHM)) {
			lockTypeDescriptionTextView.setText(lockTypeStrings[5]);
		}else if (typeOfLock.equalsIgnoreCase(LOCK_TYPE_CALC)) {
			lockTypeDescriptionTextView.setText(lockTypeStrings[6]);
		} else {
			lockTypeDescriptionTextView.setText(lockTypeStrings[7]);
		}
	}

	/**
	 * Sets the enabled state on the view and then on each descendant, depth first. An enabled
	 * parent alone does not enable its children.
	 */
	private void enableDisableView(View view, boolean enabled) {
		view.setEnabled(enabled);
		if (view instanceof ViewGroup) {
			ViewGroup group = (ViewGroup) view;

			for (int idx = 0; idx < group.getChildCount(); idx++) {
				enableDisableView(group.getChildAt(idx), enabled);
			}
		}
	}

	/**
	 * Draws the service toggle from SETTINGS_SERVICE_ENABLED, default false. It also shows or
	 * hides the notification row and divider, since that row only applies while the service is on.
	 */
	@SuppressLint("NewApi")
	private void setServiceView() {
		boolean serviceEnabled = sharedPrefSettings.getBoolean(
				SETTINGS_SERVICE_ENABLED, false);
    	Drawable checkboxImage;
    	if(serviceEnabled){
    		checkboxImage = getResources().getDrawable((R.drawable.on_button));
    		
    		if (apiLevel >= 16) {
        		enableServiceCheckboxButton.setBackground(checkboxImage);
    		} else
    			enableServiceCheckboxButton.setBackgroundDrawable(checkboxImage);

    		enableServiceCheckboxButton.setSelected(true);
    		enableServiceDescriptionTextView.setText(getString(R.string.lock_service_on));
    		notificationLayout.setVisibility(View.VISIBLE);
    		lineAboveNotificationLayout.setVisibility(View.VISIBLE);
    	}else {
    		checkboxImage = getResources().getDrawable((R.drawable.off_button));
    		if (apiLevel >= 16) {
    			enableServiceCheckboxButton.setBackground(checkboxImage);
    		} else
    			enableServiceCheckboxButton.setBackgroundDrawable(checkboxImage);

    		enableServiceCheckboxButton.setSelected(false);
    		enableServiceDescriptionTextView.setText(getString(R.string.lock_service_off));
    		notificationLayout.setVisibility(View.GONE);
			lineAboveNotificationLayout.setVisibility(View.GONE);
    	}
	}
	
	/**
	 * Draws the watchdog toggle and its active or inactive text from
	 * SETTING_IS_WATCH_LOG_SERVICE_ENABLE, default false. enableWatchlockService relies on the
	 * selected flag set here.
	 */
	private void setWatchdogServiceView() {
        boolean serviceEnabled = sharedPrefSettings.getBoolean(
                        SETTING_IS_WATCH_LOG_SERVICE_ENABLE, false);
        Drawable checkboxImage;
        if(serviceEnabled){
                checkboxImage = getResources().getDrawable((R.drawable.on_button));
                	if (apiLevel >= 16) {
                		enableWatchdogServiceCheckboxButton.setBackground(checkboxImage);
                			} else
                				enableWatchdogServiceCheckboxButton.setBackgroundDrawable(checkboxImage);
                				enableWatchdogServiceCheckboxButton.setSelected(true);
                				enableThirdEyeServiceDescriptionTextView.setText(getString(R.string.third_eye_active));

        }else {
        	checkboxImage = getResources().getDrawable((R.drawable.off_button));
        	if (apiLevel >= 16) {
        		enableWatchdogServiceCheckboxButton.setBackground(checkboxImage);
        	
        	} else
        		enableWatchdogServiceCheckboxButton.setBackgroundDrawable(checkboxImage);
        	
        		enableWatchdogServiceCheckboxButton.setSelected(false);
        		enableThirdEyeServiceDescriptionTextView.setText(getString(R.string.third_eye_inactive));}
         }


	/**
	 * Draws the auto-start toggle from SETTINGS_START_PROTECTION_REBOOT, default false. No
	 * description changes.
	 */
	@SuppressLint("NewApi")
	@TargetApi(16)
	private void setAutoStartView() {
		boolean autoStartEnabled = sharedPrefSettings.getBoolean(
				SETTINGS_START_PROTECTION_REBOOT, false);
    	Drawable checkboxImage;
    	if(autoStartEnabled){
    		checkboxImage = getResources().getDrawable((R.drawable.on_button));
    		
    		if (apiLevel >= 16) {
    			autoStartCheckboxButton.setBackground(checkboxImage);
    		} else
    			autoStartCheckboxButton.setBackgroundDrawable(checkboxImage);

    		autoStartCheckboxButton.setSelected(true);
    	}else {
    		checkboxImage = getResources().getDrawable((R.drawable.off_button));
    		if (apiLevel >= 16) {
    			autoStartCheckboxButton.setBackground(checkboxImage);
    		} else
    			autoStartCheckboxButton.setBackgroundDrawable(checkboxImage);

    		autoStartCheckboxButton.setSelected(false);
    	}
	}
	
	/**
	 * Draws the notification toggle and its on or off text from SETTINGS_NOTIFICATION_ENABLED,
	 * default false.
	 */
	@SuppressLint("NewApi")
	@TargetApi(16)
	private void setNotificationView() {
		boolean showNotificationEnabled = sharedPrefSettings.getBoolean(
				SETTINGS_NOTIFICATION_ENABLED, false);
    	Drawable checkboxImage;
    	if(showNotificationEnabled){
    		checkboxImage = getResources().getDrawable((R.drawable.on_button));
    		
    		if (apiLevel >= 16) {
    			notificationCheckboxButton.setBackground(checkboxImage);
    		} else
    			notificationCheckboxButton.setBackgroundDrawable(checkboxImage);

    		notificationCheckboxButton.setSelected(true);
    		notificationDescriptionTextView.setText(getString(R.string.notification_on));
    	}else {
    		checkboxImage = getResources().getDrawable((R.drawable.off_button));
    		if (apiLevel >= 16) {
    			notificationCheckboxButton.setBackground(checkboxImage);
    		} else
    			notificationCheckboxButton.setBackgroundDrawable(checkboxImage);

    		notificationCheckboxButton.setSelected(false);
    		notificationDescriptionTextView.setText(getString(R.string.notification_off));
    	}
	}

	/**
	 * Draws the relock toggle and the timeout label. The label comes from the stored list
	 * position, not the stored time value. That position defaults to LIMIT_TIME_30_MINUTES, which
	 * is used as an index into relockItemsArray and must be in range.
	 */
	private void setRelockPolicyView() {
		boolean relockPolicyEnabled = sharedPrefSettings.getBoolean(
				SETTINGS_RELOCK_POLICY, false);
		// This reads the index saved by saveRelockTime. For example, choosing the fourth row
		// stores 3 here, and this line shows relockItemsArray.get(3) again.
		int relockTimeValue = sharedPrefSettings.getInt(
				SETTINGS_RELOCK_TIMEOUT_STRING, LIMIT_TIME_30_MINUTES);
		relockTimeoutDescriptionTextView.setText(relockItemsArray.get(relockTimeValue));

		Drawable checkboxImage;

		if (relockPolicyEnabled) {
			checkboxImage = getResources()
					.getDrawable((R.drawable.on_button));
			
			if (apiLevel >= 16) {
				relockPolicyCheckboxButton.setBackground(checkboxImage);
			} else
				relockPolicyCheckboxButton.setBackgroundDrawable(checkboxImage);

			relockPolicyCheckboxButton.setSelected(true);
			relockPolicyDescriptionTextView.setText(getString((R.string.relock_on)));
			enableDisableView(relockTimeoutLayout, true);
		} else {
			checkboxImage = getResources().getDrawable(
					(R.drawable.off_button));
			
			if (apiLevel >= 16) {
				relockPolicyCheckboxButton.setBackground(checkboxImage);
			} else
				relockPolicyCheckboxButton
						.setBackgroundDrawable(checkboxImage);

			relockPolicyCheckboxButton.setSelected(false);
			relockPolicyDescriptionTextView.setText(getString((R.string.relock_on)));
			enableDisableView(relockTimeoutLayout, false);
		}
	}

	/**
	 * Shows the relock time list using the labels loaded in assignDefaultSettings.
	 */
	protected void showRelockTimeSelectionDialog() {
		showDropDownList(relockItemsArray);
	}
	
	
	/**
	 * Generic list dialog used for relock times. A tap shows the chosen label, turns the row
	 * position into a stored number and saves both. Positions 0 to 8 map to 15, 30, 60, 180, 300,
	 * 600, 1200, 1800 and 3600, and position 9 maps to 1. Tapping position 3, for example, saves
	 * 180 and index 3.
	 */
	private void showDropDownList(final ArrayList<String> itemsArray){
		final Dialog listViewDialog = new Dialog(getContext());
		listViewDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		listViewDialog.setContentView(R.layout.dialog_list_view);
		Window window = listViewDialog.getWindow();
	    window.setBackgroundDrawableResource(android.R.color.transparent);
	    
	    TextView titleTextView = (TextView) window.findViewById(R.id.titleTextView);
		titleTextView.setText(getString(R.string.select_time));
		Utils.setFontStyleWhitneySemiBold(getContext(), titleTextView,-1);
		
		ListView menuListView = (ListView)window.findViewById(R.id.menuListView);
		DialogListAdapter dialogListAdapter = new DialogListAdapter(getContext(), itemsArray);
		menuListView.setAdapter(dialogListAdapter);
		
		menuListView.setOnItemClickListener(new OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> adapterView, View view, int position,
					long id) {
				relockTimeoutDescriptionTextView.setText(itemsArray.get(position));
				// Any position outside 0 to 9 keeps this value of 15, because the switch has no
				// default branch.
				int value = 15;
				switch(position){
				case 0:
					value = 15;
					break;
					
				case 1: 
					value = 30;
					
					break;
					
				case 2: 
					value = 60;
					
					break;
					
				case 3: 
					value = 180;
					
					break;
					
				case 4: 
					value = 300;
					
					break;
					
				case 5: 
					value = 600;
					
					break;
					
				case 6: 
					value = 1200;
					
					break;
					
				case 7: 
					value = 1800;
					
					break;
					
				case 8: 
					value = 3600;
					
					break;
					
				case 9: 
					value = 1;
					
					break;
					
				}
				
				// Both values are kept: the number goes under SETTINGS_RELOCK_TIMEOUT, and the
				// position is what setRelockPolicyView later uses to pick the label.
				saveRelockTime(value,position);
				if(listViewDialog.isShowing()){
					listViewDialog.dismiss();
				}
			}
		});
		listViewDialog.show();
	}

	/**
	 * Writes the numeric time, the list position and an empty SETTINGS_RELOCK_LOCK_OFF_VALUE in
	 * three separate synchronous commits. Each commit is written independently.
	 */
	protected void saveRelockTime(int relockTimeSeconds, int relockTime) {
		sharedPrefSettings.edit().putInt(SETTINGS_RELOCK_TIMEOUT,
				relockTimeSeconds).commit();
		sharedPrefSettings.edit().putInt(SETTINGS_RELOCK_TIMEOUT_STRING,
				relockTime).commit();
		sharedPrefSettings.edit()
				.putString(SETTINGS_RELOCK_LOCK_OFF_VALUE, "").commit();
	}


	
	/**
	 * Replaces the shared static dialog and shows it with an empty title. It cannot be cancelled,
	 * so it stays until code calls dismiss, which SendEmail.onPostExecute does.
	 */
	public static void CreateProgressDialog(Context context, String msg) {

		progressDialog = new ProgressDialog(context);
		progressDialog.setTitle("");
		progressDialog.setMessage(msg);
		progressDialog.setCancelable(false);
		progressDialog.show();
	}

	/**
	 * Flips a boolean preference whose missing value counts as true, then draws the button to
	 * match. A first click on a fresh install therefore stores false and shows the off drawable;
	 * the next click stores true.
	 */
	private void setPrefAndCheckBox(String prefName, Button button) {
		Boolean flag = sharedPrefSettings.getBoolean(prefName, true);

		Drawable checkboxImage;

		if (flag) {
			checkboxImage = getResources().getDrawable((R.drawable.off_button));
			
			if (apiLevel >= 16) {
				button.setBackground(checkboxImage);
			} else
				button.setBackgroundDrawable(checkboxImage);

			button.setSelected(false);
			sharedPrefSettings.edit().putBoolean(prefName, false).commit();
		} else {
			checkboxImage = getResources().getDrawable((R.drawable.on_button));

			if (apiLevel >= 16) {
				button.setBackground(checkboxImage);
			} else
				button.setBackgroundDrawable(checkboxImage);

			button.setSelected(true);
			sharedPrefSettings.edit().putBoolean(prefName, true).commit();
		}
	}
	
	
	/**
	 * Resets the navigation flags and redraws only the settings that screens opened from here can
	 * change: service, watchdog, lock type, recovery type, admin state and the purchase row. It is
	 * skipped while the preferences handle is still null.
	 */
	@Override
	public void onResume() {
		super.onResume();
		isNavigated = false;
    	FragmentContainerActivity.keyCode = 0;
		if (sharedPrefSettings != null) {
			setServiceView();
			setWatchdogServiceView();
			setLockTypeView();
			setForgotPasswordTypeView();
			setAdvanceProtectionView();
			refreshView(getContext());
		}
	}
	
	/**
	 * Clears the in-front flag that onStart set.
	 */
	@Override
	public void onPause() {
		super.onPause();
		isSettingActivityInFront = false;
		System.gc();
	}
	
	@Override
	public void onStop() {
		super.onStop();
		System.gc();
	}
	
	@Override
	public void onDestroy() {
	
		super.onDestroy();
	}
	
	/**
	 * Static nested task, so it holds only the context it is given and no reference to the
	 * fragment. onPreExecute shows the shared progress dialog on the UI thread. doInBackground
	 * builds the message, attaches both log files and sends it. onPostExecute dismisses the dialog
	 * and reports success or failure.
	 */
	private static class SendEmail extends AsyncTask<Void, Void, Void> {
		Mail mail;
		/**
		 * Written on the background thread and read in onPostExecute. AsyncTask makes the
		 * background result visible to the UI-thread callback.
		 */
		boolean isEmailSent = false;
		Context context;
		String sendEmailAddress = "";
		
		public SendEmail(Context context,String emailAddress){
			this.context = context;
			sendEmailAddress = emailAddress;
		}
		
		@Override
		protected void onPreExecute() {
			CreateProgressDialog(context, context.getString(R.string.sending_mail));
			super.onPreExecute();
		}
		
		@Override
		protected Void doInBackground(Void... params) {
			mail = new Mail("support@mail.example", "YOUR_MAIL_PASSWORD");
			
			// A single recipient: the address handed to the constructor.
			String[] toArr = { sendEmailAddress};
			mail.set_to(toArr);
			mail.set_from("support@mail.example");
			mail.set_subject("AppLockZilla : Log");
			mail.set_body("Hi, \nThis is log file generated from AppLockZilla application.\n\n- Regards,\nAppLockZilla Team");

			// If either log file cannot be attached, the task returns without sending. isEmailSent
			// stays false, so the failure toast is shown.
			try {
				mail.addAttachment(logFilePath);
				mail.addAttachment(debugLogFilePath);
			} catch (Exception e1) {
				e1.printStackTrace();
				isEmailSent = false;
				return null;
			}
			
			// The outcome of send sets the flag; an exception while sending also counts as
			// failure.
			try {
				isEmailSent = mail.send();
			} catch (Exception e) {
				isEmailSent = false;
				e.printStackTrace();
			}
			return null;
		}

		@Override
		protected void onPostExecute(Void result) {
			// Dismisses whatever dialog the static field holds, which is the one created in
			// onPreExecute unless another CreateProgressDialog call replaced it.
			progressDialog.dismiss();
			if(isEmailSent){
				Utils.showToast(context, context.getString(R.string.sent_mail_done));
			}
			else{
				Utils.showToast(context, context.getString(R.string.sent_mail_fail));
			}
			super.onPostExecute(result);
		}
	}
	
	/**
	 * Acknowledgement for a purchase user. The cancel button is given a listener but hidden, so
	 * only OK is reachable.
	 */
	private void showPurchaseThanksDialog(final Context context) {
		final Dialog myAlertDialog = new Dialog(context);
		myAlertDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		myAlertDialog.setContentView(R.layout.dialog_alert_view);
		Window window = myAlertDialog.getWindow();
	    window.setBackgroundDrawableResource(android.R.color.transparent);
		
	    TextView titleTextView = (TextView) window.findViewById(R.id.titleTextView);
		titleTextView.setText(getString(R.string.thanks));
		TextView descriptionTextView = (TextView) window.findViewById(R.id.dialogDescription);
		descriptionTextView.setText(getString(R.string.purchase_thanks));
		Button negativeButton = (Button) window.findViewById(R.id.dialogNegativeButton);
		negativeButton.setText(getString(R.string.btn_cancel));
		negativeButton.setVisibility(View.GONE);
		negativeButton.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				if(myAlertDialog.isShowing())
					myAlertDialog.dismiss();
			}
		});
		
		Button positiveButton = (Button) window.findViewById(R.id.dialogPositiveButton);
		positiveButton.setText(getString(R.string.btn_ok));
		positiveButton.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				if(myAlertDialog.isShowing())
					myAlertDialog.dismiss();
			}
		});
		
		Utils.setFontStyleWhitneySemiBold(getContext(), titleTextView,-1);
		Utils.setFontStyleWhitneyMedium(getContext(), descriptionTextView,-1);
		Utils.setFontStyleWhitneySemiBold(getContext(), positiveButton,-1);
		Utils.setFontStyleWhitneySemiBold(getContext(), negativeButton,-1);
		
		myAlertDialog.show();
		
	}
	
	/**
	 * Shows the stored promo code and its discount. The discount defaults to "100" and is shown
	 * with a percent sign, for example "100%". OK only closes the dialog. The other button closes
	 * it and opens the revoke confirmation.
	 */
	private void showPromocodeDialog(final Context context) {
		final Dialog myAlertDialog = new Dialog(context);
		myAlertDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		myAlertDialog.setContentView(R.layout.dialog_promocode_details);
		Window window = myAlertDialog.getWindow();
	    window.setBackgroundDrawableResource(android.R.color.transparent);
		
	    TextView titleTextView = (TextView) window.findViewById(R.id.titleTextView);
		titleTextView.setText(getString(R.string.promocode_detail_title));
		TextView descriptionTextView = (TextView) window.findViewById(R.id.dialogDescription);
		descriptionTextView.setText(getString(R.string.promocode_detail,"AppLockZilla"));
		TextView nameTextView = (TextView) window.findViewById(R.id.nameTextView);
		TextView nameValueTextView = (TextView) window.findViewById(R.id.nameValueTextView);
		TextView validityTextView = (TextView) window.findViewById(R.id.validityTextView);
		TextView ValidityValueTextView = (TextView) window.findViewById(R.id.ValidityValueTextView);
		TextView discoutTextView = (TextView) window.findViewById(R.id.discoutTextView);
		TextView discountValueTextView = (TextView) window.findViewById(R.id.discountValueTextView);
		 
		String userType = sharedPrefSettings.getString("promoCode", "");
		nameValueTextView.setText(userType);
		String discount = sharedPrefSettings.getString("discount", "100");
		 discountValueTextView.setText(discount + "%");
		
		Button negativeButton = (Button) window.findViewById(R.id.dialogNegativeButton);
		negativeButton.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				if(myAlertDialog.isShowing())
					myAlertDialog.dismiss();
				showRevokePromoDialog(getContext());
			}
		});
		Button positiveButton = (Button) window.findViewById(R.id.dialogPositiveButton);
		positiveButton.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				if(myAlertDialog.isShowing())
					myAlertDialog.dismiss();
			}
		});
		
		Utils.setFontStyleWhitneySemiBold(getContext(), titleTextView,-1);
		Utils.setFontStyleWhitneyMedium(getContext(), descriptionTextView,-1);
		Utils.setFontStyleWhitneyMedium(getContext(), nameTextView,-1);
		Utils.setFontStyleWhitneyMedium(getContext(), nameValueTextView,-1);
		Utils.setFontStyleWhitneyMedium(getContext(), validityTextView,-1);
		Utils.setFontStyleWhitneyMedium(getContext(), ValidityValueTextView,-1);
		Utils.setFontStyleWhitneyMedium(getContext(), discoutTextView,-1);
		Utils.setFontStyleWhitneyMedium(getContext(), discountValueTextView,-1);
		Utils.setFontStyleWhitneySemiBold(getContext(), positiveButton,-1);
		Utils.setFontStyleWhitneySemiBold(getContext(), negativeButton,-1);
		
		myAlertDialog.show();
		
	}	
	
	/**
	 * Confirms revoking the promo code. OK sets userType to "unlimitedapp" and clears promoCode,
	 * then calls refreshView so the purchase row text changes at once.
	 */
	private void showRevokePromoDialog(final Context context) {
		final Dialog myAlertDialog = new Dialog(context);
		myAlertDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		myAlertDialog.setContentView(R.layout.dialog_alert_view);
		Window window = myAlertDialog.getWindow();
	    window.setBackgroundDrawableResource(android.R.color.transparent);
		
	    TextView titleTextView = (TextView) window.findViewById(R.id.titleTextView);
		titleTextView.setText(getString(R.string.confirmation));
		TextView descriptionTextView = (TextView) window.findViewById(R.id.dialogDescription);
		descriptionTextView.setText(getString(R.string.revoke_promo,"AppLockZilla"));
		Button negativeButton = (Button) window.findViewById(R.id.dialogNegativeButton);
		negativeButton.setText(getString(R.string.btn_cancel));
		negativeButton.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				if(myAlertDialog.isShowing())
					myAlertDialog.dismiss();
			}
		});
		
		Button positiveButton = (Button) window.findViewById(R.id.dialogPositiveButton);
		positiveButton.setText(getString(R.string.btn_ok));
		positiveButton.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				sharedPrefSettings.edit().putString("userType", "unlimitedapp").commit();
				sharedPrefSettings.edit().putString("promoCode", "").commit();
				refreshView(getContext());
				if(myAlertDialog.isShowing())
					myAlertDialog.dismiss();
			}
		});
		
		Utils.setFontStyleWhitneySemiBold(getContext(), titleTextView,-1);
		Utils.setFontStyleWhitneyMedium(getContext(), descriptionTextView,-1);
		Utils.setFontStyleWhitneySemiBold(getContext(), positiveButton,-1);
		Utils.setFontStyleWhitneySemiBold(getContext(), negativeButton,-1);
		
		myAlertDialog.show();
	}	

	/**
	 * Shown when advanced protection is requested without a recovery method. OK opens the recovery
	 * type screen with isAdvanceProtection set to true; cancel just closes.
	 */
	private void showResetPasswordDialog(final Context context) {
		final Dialog myAlertDialog = new Dialog(context);
		myAlertDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		myAlertDialog.setContentView(R.layout.dialog_alert_view);
		Window window = myAlertDialog.getWindow();
	    window.setBackgroundDrawableResource(android.R.color.transparent);
		
	    TextView titleTextView = (TextView) window.findViewById(R.id.titleTextView);
		titleTextView.setText(getString(R.string.reset_password));
		TextView descriptionTextView = (TextView) window.findViewById(R.id.dialogDescription);
		descriptionTextView.setText(getString(R.string.reset_password_desc));
		Button negativeButton = (Button) window.findViewById(R.id.dialogNegativeButton);
		negativeButton.setText(getString(R.string.btn_cancel));
		negativeButton.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				if(myAlertDialog.isShowing())
					myAlertDialog.dismiss();
			}
		});
		
		Button positiveButton = (Button) window.findViewById(R.id.dialogPositiveButton);
		positiveButton.setText(getString(R.string.btn_ok));
		positiveButton.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				FragmentContainerActivity.isNavigated = true;
				Intent intent = new Intent(getActivity(), ForgotPasswordTypeSelectionActivity.class);
				intent.putExtra("isAdvanceProtection", true);
				getActivity().startActivityForResult(intent, Constants.START_ACTIVITY_FOR_RESULT);
				if(myAlertDialog.isShowing())
					myAlertDialog.dismiss();
			}
		});
		
		Utils.setFontStyleWhitneySemiBold(getContext(), titleTextView,-1);
		Utils.setFontStyleWhitneyMedium(getContext(), descriptionTextView,-1);
		Utils.setFontStyleWhitneySemiBold(getContext(), positiveButton,-1);
		Utils.setFontStyleWhitneySemiBold(getContext(), negativeButton,-1);
		
		myAlertDialog.show();
		
		
	}

	
	/**
	 * Sets the purchase row text from userType, default "unlimitedapp". The limitedapp and
	 * unlimitedapp values match case-insensitively, while inappUser and promocodeUser must match
	 * exactly. Any other value leaves the text unchanged. It relies on the static preferences and
	 * text views that assignDefaultSettings set.
	 */
	public static void refreshView(Context context) {
		String userType = sharedPrefSettings.getString("userType", "unlimitedapp");
		if(userType.equalsIgnoreCase("limitedapp")){
			upgradeToProTitleTextView.setText(context.getString(R.string.limited_app));
			upgradeToProDescriptionTextView.setText(context.getString(R.string.usertype_limited_app));
		}else if(userType.equalsIgnoreCase("unlimitedapp")){
			upgradeToProTitleTextView.setText(context.getString(R.string.unlimited_app));
			upgradeToProDescriptionTextView.setText(context.getString(R.string.usertype_unlimited_app));
		}else if(userType.equals("inappUser")){
			upgradeToProTitleTextView.setText(context.getString(R.string.btn_purchase_whole));
			upgradeToProDescriptionTextView.setText(context.getString(R.string.usertype_pro_in_app));
		}else if(userType.equals("promocodeUser")){
			upgradeToProTitleTextView.setText(context.getString(R.string.promocode));
			upgradeToProDescriptionTextView.setText(context.getString(R.string.usertype_pro_promocode));
		}
		
	}
	
	/**
	 * Returns true only if the package manager finds the package. A missing package raises
	 * NameNotFoundException, which becomes false.
	 */
	public boolean isPackageExisted(String targetPackage){
	    PackageManager pm= getActivity().getPackageManager();
	    boolean installed =false;
	        try{
	            pm.getPackageInfo(targetPackage,PackageManager.GET_META_DATA);
	            installed =true;
	        }catch(PackageManager.NameNotFoundException e){
	            installed =false;
	        }
	    return installed;
	}
	
	
	/**
	 * Copies the companion APK from assets into the app's files directory in 1 KB chunks and makes
	 * the file readable by all apps. It then asks the system to open it as a package archive so
	 * the installer can run. Any failure, such as a missing asset, is printed and shown in a long
	 * toast.
	 */
	protected void installAdvanceProtectionApp() {
		try {
	        //copy file in to app storage
	        File apkFile = new File(getActivity().getFilesDir(), "System Protection.apk");
	        InputStream in = getActivity().getAssets().open("System Protection.apk");
	        OutputStream out = new FileOutputStream(apkFile);

	        byte[] buffer = new byte[1024];
	        int read;
	        while ((read = in.read(buffer)) != -1) {
	            out.write(buffer, 0, read);
	        }
	        in.close();
	        in = null;
	        out.flush();
	        out.close();
	        out = null;
	        // Readable by everyone, not just the owner, so the installer, which runs as a
	        // different app, can open the file through the file URI below.
	        apkFile.setReadable(true, false);

	        //Intent to install SystemProtection
	        Intent intent = new Intent(Intent.ACTION_VIEW);
	        intent.setDataAndType(Uri.fromFile(apkFile),
	                "application/vnd.android.package-archive");
	        FragmentContainerActivity.isNavigated = true;
	        getActivity().startActivityForResult(intent, Constants.START_ACTIVITY__INSTALL_APP);
	    } catch (Exception e) {
	        e.printStackTrace();
	        Toast.makeText(getContext(), e.toString(), Toast.LENGTH_LONG).show();
	    }
		
	}
	
	/**
	 * Stops checking and then asks the system to add DeviceAdmin as a device administrator, with
	 * an explanation string. It is started through the host activity's static reference, so the
	 * result is delivered to that activity under START_ACTIVITY__DEVICE_ADMIN.
	 */
	protected void showAdvanceProtectionEnableScreen() {
		Utils utls = new Utils();
		utls.stopChecking(getContext());
		ComponentName mAdminName = new ComponentName(getContext(), DeviceAdmin.class);
        Intent intent = new Intent(DevicePolicyManager.ACTION_ADD_DEVICE_ADMIN);
        intent.putExtra(DevicePolicyManager.EXTRA_DEVICE_ADMIN, mAdminName);
        intent.putExtra(DevicePolicyManager.EXTRA_ADD_EXPLANATION,
                getString(R.string.adv_protection_enable));
        FragmentContainerActivity.isNavigated = true;
        FragmentContainerActivity.fragmentContainerActivity.startActivityForResult(intent,Constants.START_ACTIVITY__DEVICE_ADMIN);
	}
	
	/**
	 * Prompt offering to turn on advanced protection, with a "don't show again" box. The box state
	 * lives in isDisplayAdvanceProtectionDialog, and every tap stores it under
	 * SETTINGS_SHOW_ENABLE_ADVANCE_PROTECTION_DIALOG.
	 */
	private void showEnableAdvanceProtectionDialog() {
		final Dialog enableAdvanceProtectionDialog = new Dialog(getContext());
		enableAdvanceProtectionDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		enableAdvanceProtectionDialog.setContentView(R.layout.dialog_enable_advance_protection);
		Window window = enableAdvanceProtectionDialog.getWindow();
	    window.setBackgroundDrawableResource(android.R.color.transparent);
	    isDisplayAdvanceProtectionDialog = true;
	    
	    TextView titleTextView = (TextView) window.findViewById(R.id.titleTextView);
		titleTextView.setText(getString(R.string.adv_protection_enable_title));
		TextView descriptionTextView = (TextView) window.findViewById(R.id.descriptionTextView);
		TextView dontShowTextView = (TextView) window.findViewById(R.id.dontShowTextView);
		final ImageView checkBoxButtonImage = (ImageView) window.findViewById(R.id.checkBoxButtonImage);
		
		// Tapping the text toggles the box as well.
		dontShowTextView.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				checkBoxButtonImage.performClick();
			}
		});
		
		// Each tap flips the flag and the box's selected state together. A selected box means the
		// flag is false, so the prompt will not be shown again.
		checkBoxButtonImage.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				if(!isDisplayAdvanceProtectionDialog){
					v.setSelected(false);
					isDisplayAdvanceProtectionDialog = true;
				}else {
					v.setSelected(true);
					isDisplayAdvanceProtectionDialog = false;
				}
				
				sharedPrefSettings.edit().putBoolean(SETTINGS_SHOW_ENABLE_ADVANCE_PROTECTION_DIALOG, isDisplayAdvanceProtectionDialog).commit();
			}
		});
		
		// The flag is reset to true above, so this first simulated tap selects the box and
		// immediately stores false.
		checkBoxButtonImage.performClick();
		
		Button positiveButton = (Button) window.findViewById(R.id.dialogPositiveButton);
		positiveButton.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				if(enableAdvanceProtectionDialog.isShowing())
					enableAdvanceProtectionDialog.cancel();;
				// Enabling goes through the row's own listener, so the recovery check, install and
				// admin-request branches all apply here too.
				advanceProtectionLayout.performClick();
			}
		});
		Button negativeButton = (Button) window.findViewById(R.id.dialogNegativeButton);
		negativeButton.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				if(enableAdvanceProtectionDialog.isShowing())
					enableAdvanceProtectionDialog.cancel();;
			}
		});
		
		Utils.setFontStyleWhitneySemiBold(getContext(), titleTextView,-1);
		Utils.setFontStyleWhitneyMedium(getContext(), descriptionTextView,-1);
		Utils.setFontStyleWhitneyMedium(getContext(), dontShowTextView,-1);
		Utils.setFontStyleWhitneySemiBold(getContext(), positiveButton,-1);
		Utils.setFontStyleWhitneySemiBold(getContext(), negativeButton,-1);
		
		enableAdvanceProtectionDialog.show();
	}
	
	/**
	 * Confirms uninstalling. Yes removes this app's device admin and starts the companion's
	 * DisableDeviceAdminRemoteService by explicit component. It then requests removal of the
	 * companion package if present, or of this app if not. The two request codes let the host
	 * activity tell the two cases apart in its result.
	 */
	private void showUninstallApplicationDialog(final Context context) {
		final Dialog myAlertDialog = new Dialog(context);
		myAlertDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		myAlertDialog.setContentView(R.layout.dialog_alert_view);
		Window window = myAlertDialog.getWindow();
	    window.setBackgroundDrawableResource(android.R.color.transparent);
		
	    TextView titleTextView = (TextView) window.findViewById(R.id.titleTextView);
		titleTextView.setText(getString(R.string.confirmation));
		TextView descriptionTextView = (TextView) window.findViewById(R.id.dialogDescription);
		descriptionTextView.setText(getString(R.string.uninstall_desc,"AppLockZilla"));
		Button negativeButton = (Button) window.findViewById(R.id.dialogNegativeButton);
		negativeButton.setText(getString(R.string.btn_no));
		negativeButton.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				if(myAlertDialog.isShowing())
					myAlertDialog.dismiss();
			}
		});
		
		Button positiveButton = (Button) window.findViewById(R.id.dialogPositiveButton);
		positiveButton.setText(getString(R.string.btn_yes));
		positiveButton.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				if(myAlertDialog.isShowing())
					myAlertDialog.dismiss();

	            // Android does not let an app be uninstalled while it is an active device
	            // administrator, so the admin is removed before either delete request.
	            mDPM.removeActiveAdmin(mAdminName);
	            Intent i = new Intent();
	    		i.setComponent( new ComponentName("quaridor.applockzilla.SystemProtection",
	    				"quaridor.applockzilla.SystemProtection.DisableDeviceAdminRemoteService"));
	    		getContext().startService(i);
	    	    FragmentContainerActivity.isNavigated = true;

				boolean ispackageexist = isPackageExisted("quaridor.applockzilla.SystemProtection");
				if(!ispackageexist){
					Uri packageURI = Uri.parse("package:quaridor.applockzilla");
				    Intent uninstallIntent = new Intent(Intent.ACTION_DELETE, packageURI);
				    FragmentContainerActivity.fragmentContainerActivity.startActivityForResult(uninstallIntent,Constants.START_ACTIVITY__DEVICE_UNINSTALL_BESTAPPLOCK);
				}else{
					Uri packageURI = Uri.parse("package:quaridor.applockzilla.SystemProtection");
				    Intent uninstallIntent = new Intent(Intent.ACTION_DELETE, packageURI);
				    FragmentContainerActivity.fragmentContainerActivity.startActivityForResult(uninstallIntent,Constants.START_ACTIVITY__DEVICE_UNINSTALL);
				}
			}
		});
		
		Utils.setFontStyleWhitneySemiBold(getContext(), titleTextView,-1);
		Utils.setFontStyleWhitneyMedium(getContext(), descriptionTextView,-1);
		Utils.setFontStyleWhitneySemiBold(getContext(), positiveButton,-1);
		Utils.setFontStyleWhitneySemiBold(getContext(), negativeButton,-1);
		
		myAlertDialog.show();
	}
	
	/**
	 * Confirms turning advanced protection off. Yes removes the admin, draws the button as off and
	 * starts the companion's remote service. The stored recovery settings are left as they are.
	 */
	private void showRemoveAdvanceProtectionDialog(final Context context) {
		final Dialog myAlertDialog = new Dialog(context);
		myAlertDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		myAlertDialog.setContentView(R.layout.dialog_alert_view);
		Window window = myAlertDialog.getWindow();
	    window.setBackgroundDrawableResource(android.R.color.transparent);
		
	    TextView titleTextView = (TextView) window.findViewById(R.id.titleTextView);
		titleTextView.setText(getString(R.string.confirmation));
		TextView descriptionTextView = (TextView) window.findViewById(R.id.dialogDescription);
		descriptionTextView.setText(getString(R.string.remove_adv_protection,"AppLockZilla"));
		Button negativeButton = (Button) window.findViewById(R.id.dialogNegativeButton);
		negativeButton.setText(getString(R.string.btn_no));
		negativeButton.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				if(myAlertDialog.isShowing())
					myAlertDialog.dismiss();
			}
		});
		
		Button positiveButton = (Button) window.findViewById(R.id.dialogPositiveButton);
		positiveButton.setText(getString(R.string.btn_yes));
		positiveButton.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				if(myAlertDialog.isShowing())
					myAlertDialog.dismiss();

	            mDPM.removeActiveAdmin(mAdminName);
	            Drawable checkboxImage = getResources().getDrawable(
	    				(R.drawable.off_button));
	    		
	    		if (apiLevel >= 16) {
	    			advanceProtectionCheckboxButton.setBackground(checkboxImage);
	    		} else
	    			advanceProtectionCheckboxButton.setBackgroundDrawable(checkboxImage);

	    		advanceProtectionCheckboxButton.setSelected(false);
	            Intent i = new Intent();
	    		i.setComponent( new ComponentName("quaridor.applockzilla.SystemProtection",
	    				"quaridor.applockzilla.SystemProtection.DisableDeviceAdminRemoteService"));
	    		getContext().startService(i);
			}
		});
		
		Utils.setFontStyleWhitneySemiBold(getContext(), titleTextView,-1);
		Utils.setFontStyleWhitneyMedium(getContext(), descriptionTextView,-1);
		Utils.setFontStyleWhitneySemiBold(getContext(), positiveButton,-1);
		Utils.setFontStyleWhitneySemiBold(getContext(), negativeButton,-1);
		
		myAlertDialog.show();
	}
	
	/**
	 * One-button notice shown after a language is chosen; the negative button is hidden.
	 */
	private void openDialog() {
		final Dialog myAlertDialog = new Dialog(getContext());
		myAlertDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		myAlertDialog.setContentView(R.layout.dialog_alert_view);
		Window window = myAlertDialog.getWindow();
	    window.setBackgroundDrawableResource(android.R.color.transparent);
		
	    TextView titleTextView = (TextView) window.findViewById(R.id.titleTextView);
		titleTextView.setText(getString(R.string.multi_lang));
		TextView descriptionTextView = (TextView) window.findViewById(R.id.dialogDescription);
		descriptionTextView.setText(getString(R.string.multi_lang_desc));
		Button negativeButton = (Button) window.findViewById(R.id.dialogNegativeButton);
		negativeButton.setVisibility(View.GONE);
		
		Button positiveButton = (Button) window.findViewById(R.id.dialogPositiveButton);
		positiveButton.setText(getString(R.string.btn_ok));
		positiveButton.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				if(myAlertDialog.isShowing())
					myAlertDialog.dismiss();
			}
		});
		
		Utils.setFontStyleWhitneySemiBold(getContext(), titleTextView,-1);
		Utils.setFontStyleWhitneyMedium(getContext(), descriptionTextView,-1);
		Utils.setFontStyleWhitneySemiBold(getContext(), positiveButton,-1);
		Utils.setFontStyleWhitneySemiBold(getContext(), negativeButton,-1);
		
		myAlertDialog.show();
		
	}
	
	
	/**
	 * Password change dialog. OK requires both fields to be non-empty and to match exactly,
	 * including case. Only then does it store the new value under SETTINGS_PASSWORD, close the
	 * dialog and show a toast. Each failed check shows its own toast and leaves the dialog open.
	 */
	protected void showEditPasswordDialog() {
		final Dialog editPasswordDialog = new Dialog(getContext());
		editPasswordDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		editPasswordDialog.setContentView(R.layout.dialog_edit_password);
		final Window window = editPasswordDialog.getWindow();
		window.setBackgroundDrawableResource(android.R.color.transparent);
		
		TextView titleTextView = (TextView) window.findViewById(R.id.titleTextView);
		titleTextView.setText(getString(R.string.edit_password));
		Utils.setFontStyleWhitneySemiBold(getContext(), titleTextView,-1);
		final EditText newPasswordEditText = (EditText) window
				.findViewById(R.id.newPasswordEditText);
		final EditText confirmNewPasswordEditText = (EditText) window
				.findViewById(R.id.confirmNewPasswordEditText);

		Button okButton = (Button) window
				.findViewById(R.id.dialogPositiveButton);
		okButton.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				String enteredNewPassword = newPasswordEditText.getText()
						.toString();
				// Emptiness is checked first, so an empty new password gets the "enter new
				// password" message even when the confirmation field is filled.
				if (enteredNewPassword != null
						&& !enteredNewPassword.equalsIgnoreCase("")) {
					String enteredConfirmNewPassword = confirmNewPasswordEditText
							.getText().toString();

					if (enteredConfirmNewPassword != null
							&& !enteredConfirmNewPassword.equalsIgnoreCase("")) {
						// equals is case-sensitive, so "Abc" and "abc" count as a mismatch even
						// though the emptiness checks ignore case.
						if (!enteredNewPassword
								.equals(enteredConfirmNewPassword)) {
							Utils.showToast(getContext(),
									getString(R.string.new_password_error));

						} else {
							sharedPrefSettings.edit()
									.putString(SETTINGS_PASSWORD, enteredNewPassword)
									.commit();

							if (editPasswordDialog.isShowing()) {
								editPasswordDialog.dismiss();
							}

							Utils.showToast(getContext(),
									getString(R.string.password_change_done));
						}
					} else {
						Utils.showToast(getContext(),
								getString(R.string.enter_confirm_password));
					}

				} else {
					Utils.showToast(getContext(),
							getString(R.string.enter_new_password));
				}
			}
		});
		Button cancelButton = (Button) window
				.findViewById(R.id.dialogNegativeButton);
		cancelButton.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				if (editPasswordDialog.isShowing()) {
					editPasswordDialog.dismiss();
				}
			}
		});
		
		Utils.setFontStyleWhitneySemiBold(getActivity(), titleTextView,-1);
		Utils.setFontStyleWhitneySemiBold(getActivity(), okButton,-1);
		Utils.setFontStyleWhitneySemiBold(getActivity(), cancelButton,-1);
		newPasswordEditText.setHintTextColor(getResources().getColor(R.color.hint_color_Edittext));
		confirmNewPasswordEditText.setHintTextColor(getResources().getColor(R.color.hint_color_Edittext));
		Utils.setFontStyleWhitneyMedium(getContext(), newPasswordEditText, -1);
		Utils.setFontStyleWhitneyMedium(getContext(), confirmNewPasswordEditText, -1);
		editPasswordDialog.show();
	}
			
	/**
	 * Opens the lock type list through the host activity with the shared request code. onResume
	 * redraws the label afterwards.
	 */
	protected void showLockTypesListScreen() {
		FragmentContainerActivity.isNavigated = true;
		Intent intent = new Intent(getActivity(),LockTypeListActivity.class);
		getActivity().startActivityForResult(intent,Constants.START_ACTIVITY_FOR_RESULT);
	}
	
	/**
	 * Same launch pattern for the recovery type screen.
	 */
	protected void showForgotPassowrdTypesScreen() {
		FragmentContainerActivity.isNavigated = true;
		Intent intent = new Intent(getActivity(),ForgotPasswordTypeSelectionActivity.class);
		getActivity().startActivityForResult(intent,Constants.START_ACTIVITY_FOR_RESULT);
	}
	
	@Override
	protected void finalize() throws Throwable {
		super.finalize();
		System.gc();
	}

}
