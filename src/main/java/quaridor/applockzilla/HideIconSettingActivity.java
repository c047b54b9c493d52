package quaridor.applockzilla;

import quaridor.applockzilla.utils.Constants;
import quaridor.applockzilla.utils.Debugger;
import quaridor.applockzilla.utils.DeviceDetails;
import quaridor.applockzilla.utils.Utils;

import android.app.Activity;
import android.app.ActivityManager;
import android.app.Dialog;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Bundle;
import android.text.Html;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import java.util.List;

/**
 * Settings screen for hiding the launcher icon and choosing the dial code that opens the app once
 * the icon is hidden.
 */
public class HideIconSettingActivity extends Activity
{

	Button hideIconCheckboxButton, emailButton;

	TextView dialPadValue, dialPadDescription, urlDescription;

	int apiLevel = 0;

	SharedPreferences sharedPrefSettings;

	/**
	 * Last key pressed, recorded by onKeyDown so onStop can tell the back key from any other exit.
	 */
	int keyCode = 0;

	boolean isNavigated = false;

	String tmp_email = "";

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		// Must come before setContentView, or the window feature request throws.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_hide_icon_setting);
		apiLevel = Build.VERSION.SDK_INT;
		sharedPrefSettings = getSharedPreferences(Constants.SHARED_PREF_SETTINGS, 0);
		TextView titleTextView = (TextView) findViewById(R.id.titleTextView);
		Utils.setFontStyleWhitneySemiBold(getContext(), titleTextView, -1);
		initializeUserInterfaceAndFontSettings();
	}

	private void initializeUserInterfaceAndFontSettings()
	{
		loadView();
		setHideIconCheckBox();
		hideIconCheckboxButton.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				// The icon can only be toggled while a dial code is set, since the code is the way
				// back into the app once the icon is gone.
				if (!dialPadValue.getText().toString().equals(""))
				{
					// The selected state, set by setViewForCheckBox, is what marks the icon as
					// currently hidden.
					if (!v.isSelected())
					{
						setViewForCheckBox(true, R.drawable.on_button);
						saveValueAndRemoveIcon();
					}
					else
					{
						setViewForCheckBox(false, R.drawable.off_button);
						saveValueAndAddIcon();
					}
				}
				else
				{
					Toast.makeText(getContext(), R.string.please_enter_dialcode,
							Toast.LENGTH_SHORT).show();
				}
			}
		});

		emailButton.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				showEnterEmailIDDialog();
			}
		});

		dialPadValue.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				showEnterDialPadDialog();
			}
		});
	}

	private void loadView()
	{
		hideIconCheckboxButton = (Button) findViewById(R.id.hideIconCheckboxButton);
		emailButton = (Button) findViewById(R.id.emailButton);
		dialPadValue = (TextView) findViewById(R.id.dialPadValue);
		urlDescription = (TextView) findViewById(R.id.urlDescription);
		dialPadDescription = (TextView) findViewById(R.id.dialPadDescription);

		String url = "start-guide.example/start";
		boolean serviceEnabled = sharedPrefSettings.getBoolean(Constants.SETTINGS_HIDE_APPLICATION_ICON_ENABLED, false);
		if (serviceEnabled)
			setViewForCheckBox(true, R.drawable.on_button);
		else
			setViewForCheckBox(false, R.drawable.off_button);
		String dialpad = sharedPrefSettings.getString(Constants.SETTINGS_HIDE_APP_ICON_VALUE, "");
		// When hiding is on but no code is stored, a fallback code is shown. When hiding is off,
		// the stored code is shown, or a different default.
		if (serviceEnabled)
		{
			if (TextUtils.isEmpty(dialpad))
				dialpad = "*#*#123123#*#*";
		}
		else
			dialpad = sharedPrefSettings.getString(Constants.SETTINGS_HIDE_APP_ICON_VALUE,
					"*#123123#*");
		dialPadValue.setText(Html.fromHtml("<font><u>" + dialpad + "</u></font>"));

		urlDescription.setText(getString(R.string.url_desc, url));
		dialPadDescription.setText(getString(R.string.dialpad_desc, dialpad));
	}

	private void setViewForCheckBox(boolean isSelected, int resourceId)
	{
		Drawable checkboxImage = getResources().getDrawable(resourceId);
		// setBackground exists only from API 16, so older devices use setBackgroundDrawable.
		if (apiLevel >= 16)
		{
			hideIconCheckboxButton.setBackground(checkboxImage);
		}
		else
		{
			hideIconCheckboxButton.setBackgroundDrawable(checkboxImage);
		}
		hideIconCheckboxButton.setSelected(isSelected);
	}

	/**
	 * Restarts every installed home app so the launcher reloads its icons after the splash
	 * activity is disabled. Any failure is only printed, so the hide steps still go on.
	 */
	private void restartLaunchar()
	{
		ActivityManager activityManager = (ActivityManager) getContext().getSystemService(
				Context.ACTIVITY_SERVICE);
		PackageManager pm = getContext().getPackageManager();
		Intent startMain = new Intent(Intent.ACTION_MAIN, null);
		startMain.addCategory(Intent.CATEGORY_HOME);
		List<?> list = pm.queryIntentActivities(startMain, 0);
		try
		{
			for (int i = 0; i < list.size(); ++i)
			{
				ResolveInfo info = (ResolveInfo) list.get(i);
				String packageName = info.activityInfo.packageName;
				activityManager.restartPackage(packageName);
			}
		}
		catch (Exception e)
		{
			e.printStackTrace();
		}
	}

	private void saveValueAndRemoveIcon()
	{
		// commit writes synchronously, so the enabled flag is saved before the component is
		// disabled.
		sharedPrefSettings.edit()
		.putBoolean(Constants.SETTINGS_HIDE_APPLICATION_ICON_ENABLED, true)
		.commit();

		PackageManager packageManager = getContext().getPackageManager();
		ComponentName componentName = new ComponentName(getContext().getPackageName(),
				getContext().getPackageName() + ".SplashScreenActivity");
		// DONT_KILL_APP keeps this process and screen alive while the launcher entry is removed.
		packageManager.setComponentEnabledSetting(componentName,
				PackageManager.COMPONENT_ENABLED_STATE_DISABLED,
				PackageManager.DONT_KILL_APP);
		packageManager.clearPackagePreferredActivities(getContext().getPackageName());
		restartLaunchar();
		final String appName = getContext().getPackageManager()
				.getApplicationLabel(getContext().getApplicationInfo()).toString();

		Intent shortcutIntent = new Intent(Intent.ACTION_MAIN);

		shortcutIntent.addCategory(Intent.CATEGORY_LAUNCHER);
		shortcutIntent.setClassName(getContext(), "quaridor.applockzilla.SplashScreenActivity");
		shortcutIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		// This call replaces the flags set on the line above, so only FLAG_ACTIVITY_CLEAR_TOP ends
		// up on the intent.
		shortcutIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);

		// Ask the launcher to remove the shortcut to the splash screen
		Intent intent = new Intent("com.android.launcher.action.UNINSTALL_SHORTCUT");

		// The launcher matches the shortcut to remove by this name and intent.
		intent.putExtra(Intent.EXTRA_SHORTCUT_NAME, appName);
		intent.putExtra(Intent.EXTRA_SHORTCUT_INTENT, shortcutIntent);
		intent.putExtra("duplicate", true);

		getContext().sendBroadcast(intent);
	}

	private void setHideIconCheckBox()
	{
	}

	private void saveValueAndAddIcon()
	{
		sharedPrefSettings.edit()
		.putBoolean(Constants.SETTINGS_HIDE_APPLICATION_ICON_ENABLED, false)
		.commit();

		PackageManager packageManager = getContext().getPackageManager();
		ComponentName componentName = new ComponentName(getContext().getPackageName(),
				getContext().getPackageName() + ".SplashScreenActivity");
		packageManager.setComponentEnabledSetting(componentName,
				PackageManager.COMPONENT_ENABLED_STATE_ENABLED,
				PackageManager.DONT_KILL_APP);
	}

	private void showEnterDialPadDialog()
	{
		final Dialog dialpadDialog = new Dialog(getContext());
		dialpadDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		dialpadDialog.setContentView(R.layout.dialog_dialpad_number);
		Window window = dialpadDialog.getWindow();
		window.setBackgroundDrawableResource(android.R.color.transparent);
		TextView titleTextView = (TextView) window.findViewById(R.id.titleTextView);
		titleTextView.setText(getString(R.string.dialpad_title));

		final EditText dialpadNumberEditText = (EditText) window.findViewById(R.id.profilename);
		// Starts the field with the current code. Because the shown text comes from Html.fromHtml,
		// toString gives the plain code without the underline tags.
		dialpadNumberEditText.setText(dialPadValue.getText().toString());
		dialpadNumberEditText.requestFocus();
		Button positiveButton = (Button) window.findViewById(R.id.dialogPositiveButton);
		positiveButton.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				String temp = dialpadNumberEditText.getText().toString();
				if (temp.length() > 0)
				{
					// Rejects codes in the *#*#…#*#* form and *#06#, which the system dialer
					// handles itself. For example, "*#*#4321#*#*" is refused and "*#4321#*" is
					// accepted.
					if ((temp.startsWith("*#*#") && temp.endsWith("#*#*")) || temp.equals("*#06#"))
					{
						Toast.makeText(getContext(), R.string.enter_valid_dialpad_number,
								Toast.LENGTH_SHORT).show();
					}
					else
					{
						dialPadValue.setText(Html.fromHtml("<font><u>" + temp + "</u></font>"));
						dialPadDescription.setText(getString(R.string.dialpad_desc, temp));
						// Stores the plain text of the view, so the preference holds the bare code
						// with no HTML.
						sharedPrefSettings.edit()
						.putString(Constants.SETTINGS_HIDE_APP_ICON_VALUE,
								dialPadValue.getText().toString())
								.commit();
						Utils.hideSoftKeyBord(getContext(), dialpadNumberEditText);
						dialpadDialog.dismiss();
					}
				}
				else
				{
					Toast.makeText(getContext(), R.string.please_enter_dialcode,
							Toast.LENGTH_SHORT).show();
				}
			}
		});
		Button negativeButton = (Button) window.findViewById(R.id.dialogNegativeButton);
		negativeButton.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				Utils.hideSoftKeyBord(getContext(), dialpadNumberEditText);
				dialpadDialog.dismiss();
			}
		});

		Utils.setFontStyleWhitneySemiBold(getContext(), titleTextView, -1);
		Utils.setFontStyleWhitneySemiBold(getContext(), positiveButton, -1);
		Utils.setFontStyleWhitneySemiBold(getContext(), negativeButton, -1);
		Utils.setFontStyleWhitneySemiBold(getContext(), dialpadNumberEditText, -1);

		// Forces the soft keyboard open. Both buttons hide it again before dismissing.
		dialpadDialog.show();
		((InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE)).toggleSoftInput(
				InputMethodManager.SHOW_FORCED, 0);
	}

	private void showEnterEmailIDDialog()
	{
		final Dialog emailIdEnterDialog = new Dialog(getContext());
		emailIdEnterDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		emailIdEnterDialog.setContentView(R.layout.dialog_new_profile_name);
		Window window = emailIdEnterDialog.getWindow();
		window.setBackgroundDrawableResource(android.R.color.transparent);
		TextView titleTextView = (TextView) window.findViewById(R.id.titleTextView);
		titleTextView.setText(getString(R.string.email_add));

		final EditText emailAdressEditText = (EditText) window.findViewById(R.id.profilename);
		// The account lookup runs only on API 5 and up. A "No Email-ID" result is treated as no
		// address.
		if (Build.VERSION.SDK_INT >= 5)
		{
			tmp_email = DeviceDetails.getEmailIDGmail(getContext());
			if (tmp_email.equalsIgnoreCase("No Email-ID"))
			{
				tmp_email = "";
			}
		}
		else
			tmp_email = "";

		if (!TextUtils.isEmpty(tmp_email))
		{
			// The detected address is shown as a hint, not as text, so an empty field means "use
			// the detected address".
			emailAdressEditText.setHint(tmp_email);
		}
		else
		{
			emailAdressEditText.setHint(getString(R.string.enter_email_add));
		}

		emailAdressEditText.requestFocus();
		Button positiveButton = (Button) window.findViewById(R.id.dialogPositiveButton);
		positiveButton.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				String emailId = emailAdressEditText.getText().toString().trim();
				if (emailId.length() > 0)
				{
					if (!Utils.isValidEmailAddress(emailId))
					{
						Toast.makeText(getContext(), getString(R.string.enter_email_add_error),
								Toast.LENGTH_LONG).show();
						return;
					}
				}
				else
				{
					// An empty field is accepted only when an address was detected.
					if (tmp_email.equalsIgnoreCase("No Email-ID") || TextUtils.isEmpty(tmp_email))
					{
						Toast.makeText(getContext(), getString(R.string.enter_email_add_error),
								Toast.LENGTH_LONG).show();
						return;
					}
					else
					{
						emailId = tmp_email;
					}
				}

				if (!Utils.isValidEmailAddress(emailId))
				{
					Toast.makeText(getContext(), getString(R.string.enter_email_add_error),
							Toast.LENGTH_LONG).show();
				}
				else
				{
					Utils.hideSoftKeyBord(getContext(), emailAdressEditText);
					emailIdEnterDialog.dismiss();
					final String tempEmail = emailId;
					// Already on the UI thread here, so this runs straight away, after the dialog
					// has been dismissed.
					runOnUiThread(new Runnable()
					{
						public void run()
						{
							// Sends the current dial code to the chosen address.
							boolean isSuccess = Utils.sendBALockerStartMethodMail(tempEmail,
									dialPadValue.getText().toString());
							if (isSuccess)
								Toast.makeText(getContext(), getString(R.string.sent_mail_done),
										Toast.LENGTH_SHORT).show();
							else
								Toast.makeText(getContext(), getString(R.string.sent_mail_fail),
										Toast.LENGTH_SHORT).show();
						}
					});
				}
			}
		});
		Button negativeButton = (Button) window.findViewById(R.id.dialogNegativeButton);
		negativeButton.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				Utils.hideSoftKeyBord(getContext(), emailAdressEditText);
				emailIdEnterDialog.dismiss();
			}
		});

		emailAdressEditText.setHintTextColor(getResources()
				.getColor(R.color.hint_color_Edittext));
		Utils.setFontStyleWhitneySemiBold(getContext(), titleTextView, -1);
		Utils.setFontStyleWhitneySemiBold(getContext(), positiveButton, -1);
		Utils.setFontStyleWhitneySemiBold(getContext(), negativeButton, -1);
		Utils.setFontStyleWhitneySemiBold(getContext(), emailAdressEditText, -1);

		emailIdEnterDialog.show();
	}

	private Context getContext()
	{
		return this;
	}

	@Override
	protected void onStop()
	{
		Debugger.logE("hide icon setting onStop");
		super.onStop();
		// Leaving by anything other than back, without isNavigated set, counts as a home press. It
		// flags that the lock screen should show on return, then finishes with RESULT_OK.
		if (!isNavigated && keyCode != KeyEvent.KEYCODE_BACK)
		{
			Debugger.logD("hide icon setting Home button pressed");
			sharedPrefSettings.edit()
			.putBoolean(Constants.SHOULD_DISPLAY_LOCK_SCREEN, true)
			.commit();
			Intent intent = new Intent();
			setResult(RESULT_OK, intent);
			finish();
		}
		else if (keyCode == KeyEvent.KEYCODE_BACK)
		{
			Debugger.logD("hide icon setting back button pressed");
			Intent intent = new Intent();
			setResult(RESULT_CANCELED, intent);
			finish();
		}
	}

	@Override
	public boolean onKeyDown(int kCode, KeyEvent event)
	{
		keyCode = kCode;
		// Only records the key. Normal key handling still runs.
		return super.onKeyDown(kCode, event);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data)
	{
		Debugger.logE("hide icon setting got result " + resultCode + " " + requestCode + " " + data);
		switch (requestCode)
		{
		case Constants.START_ACTIVITY_FOR_RESULT:
			if (resultCode == Activity.RESULT_OK)
			{
				// A "TYPE" extra cancels this screen. An "EDIT" extra keeps it open. Any other OK
				// result finishes with RESULT_OK.
				if (data != null && data.hasExtra("TYPE"))
				{
					Debugger.logD("hide icon setting cancel");
					Intent intent = new Intent();
					setResult(RESULT_CANCELED, intent);
					finish();
				}
				else if (data != null && data.hasExtra("EDIT"))
				{
					Debugger.logE("hide icon setting receive data edit");
					isNavigated = false;
				}
				else
				{
					Intent intent = new Intent();
					Debugger.logE("hide icon setting send data 111");
					setResult(RESULT_OK, intent);
					finish();
				}
			}
			break;
		}
	}
}
