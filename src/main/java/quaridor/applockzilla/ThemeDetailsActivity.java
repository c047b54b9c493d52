/*
 * Activity that shows one theme's preview and lets the user apply it, apply the default theme,
 * uninstall it or open its store page. onCreate reads the theme fields from intent extras, and a
 * click on the main button takes one of three paths. Default clears the enabled-theme settings, an
 * installed package with an accepted version is saved as the enabled theme, and anything else
 * opens the store. In onStop, isNavigated and keyCode together decide whether leaving counts as
 * going home, which flags the lock screen, or as backing out; onResume clears isNavigated each
 * time the screen returns.
 */
package quaridor.applockzilla;

import quaridor.applockzilla.utils.Constants;
import quaridor.applockzilla.utils.Debugger;
import quaridor.applockzilla.utils.Utils;

import android.app.Activity;
import android.app.Dialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import java.io.File;

public class ThemeDetailsActivity extends Activity {

	/**
	 * Filled from the extras themeName, playStore and packageName; they stay null when the intent
	 * has no extras.
	 */
	String themeName, playStoreLink, packageName;
	boolean isDefault = false;
	TextView titleTextView;
	ImageButton downloadButton, unInstallThemeImageButton;
	ImageView themeImageView;
	boolean isInstalled;
	SharedPreferences sharedPrefSettings;
	/**
	 * Last key seen by onKeyDown, compared with KEYCODE_BACK in onStop; it is written only in
	 * onKeyDown and never cleared.
	 */
	int keyCode = 0;
	/**
	 * Set true just before each deliberate exit or launch of another screen, so onStop does not
	 * treat that stop as leaving via home.
	 */
	boolean isNavigated = false;
	Dialog updateDialog;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_theme_detail_activity);
		sharedPrefSettings = getSharedPreferences(Constants.SHARED_PREF_SETTINGS,
				MODE_PRIVATE);

		Bundle extras = getIntent().getExtras();
		if (extras != null) {
			themeName = extras.getString("themeName");
			playStoreLink = extras.getString("playStore");
			packageName = extras.getString("packageName");
			isInstalled = extras.getBoolean("isInstalled");
			isDefault = extras.getBoolean("isDefault");
		}

		titleTextView = (TextView) findViewById(R.id.titleTextView);
		titleTextView.setText(themeName);
		// The default theme is titled "Default" whatever themeName holds.
		if (isDefault)
			titleTextView.setText("Default");
		Utils.setFontStyleWhitneySemiBold(getContext(), titleTextView, -1);

		// ---UI---

		downloadButton = (ImageButton) findViewById(R.id.donebutton);
		unInstallThemeImageButton = (ImageButton) findViewById(R.id.uninstallTheme);

		themeImageView = (ImageView) findViewById(R.id.imageView);

		if (isInstalled) {
			downloadButton.setImageResource(R.drawable.done);
			unInstallThemeImageButton.setVisibility(View.VISIBLE);
		}

		if (!isInstalled)
			unInstallThemeImageButton.setVisibility(View.GONE);

		// The default theme uses a bundled drawable and cannot be uninstalled; other themes show
		// the PNG cached under the theme name if present, and otherwise no image.
		if (isDefault) {
			themeImageView.setImageDrawable(getResources().getDrawable(
					R.drawable.default_theme));
			unInstallThemeImageButton.setVisibility(View.GONE);
		} else {
			File file = new File(Constants.themeImagepath, themeName + ".png");
			if (file.exists()) {
				Bitmap bmp = BitmapFactory.decodeFile(file.getAbsolutePath());
				themeImageView.setImageBitmap(bmp);
			}
		}

		downloadButton.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				// Default clears both the enabled flag and the package name, so no theme package
				// stays selected.
				if (isDefault) {
					sharedPrefSettings.edit()
							.putBoolean(Constants.IS_THEME_ENABLED, false)
							.commit();
					sharedPrefSettings.edit()
							.putString(Constants.ENABLED_THEME_PACKAGENAME, "")
							.commit();
					Toast.makeText(getContext(),
							getString(R.string.default_theme_applied),
							Toast.LENGTH_LONG).show();
					isNavigated = true;
					finish();
				} else if (isInstalled
						&& Utils.isPackageExist(getContext(), packageName)) {

					// Reached only when the package is actually present, so a theme marked
					// installed but since removed falls through to the store. A version of "-1" or
					// "1.0" opens the update dialog instead of applying the theme.
					String themeVer = Utils.getPackageVer(getContext(),
							packageName);

					if (themeVer.equalsIgnoreCase("-1")
							|| themeVer.equalsIgnoreCase("1.0"))
						openUpdateDialog();
					else {
						sharedPrefSettings.edit()
								.putBoolean(Constants.IS_THEME_ENABLED, true)
								.commit();
						sharedPrefSettings
								.edit()
								.putString(Constants.ENABLED_THEME_PACKAGENAME,
										packageName).commit();
						Toast.makeText(getContext(), themeName + " Applied",
								Toast.LENGTH_LONG).show();
						isNavigated = true;
						finish();
					}
				} else {
					openPlayStore();
				}
			}
		});

		unInstallThemeImageButton
				.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						isNavigated = true;
						// Asks the system to uninstall the package and finishes at once; request
						// code 123 has no case in onActivityResult.
						Uri packageURI = Uri.parse("package:" + packageName);
						Intent uninstallIntent = new Intent(
								Intent.ACTION_DELETE, packageURI);
						startActivityForResult(uninstallIntent, 123);
						finish();
					}
				});

	}

	/**
	 * Tries the store app's market URI first and, when no activity handles it, the store's web
	 * page; isNavigated is set before either launch.
	 */
	void openPlayStore() {
		try {
			isNavigated = true;
			startActivity(new Intent(Intent.ACTION_VIEW, Uri
					.parse("market://details?id=" + packageName)));
		} catch (ActivityNotFoundException anfe) {
			isNavigated = true;
			startActivity(new Intent(
					Intent.ACTION_VIEW,
					Uri.parse("http://play.google.com/store/apps/details?id="
							+ packageName)));
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	private void openUpdateDialog() {
		final Dialog myAlertDialog = new Dialog(getContext());
		// Kept in updateDialog so onDestroy can dismiss it if it is still showing.
		updateDialog = myAlertDialog;
		myAlertDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);

		myAlertDialog.setContentView(R.layout.dialog_alert_view);
		Window window = myAlertDialog.getWindow();
		window.setBackgroundDrawableResource(android.R.color.transparent);

		TextView titleTextView = (TextView) window
				.findViewById(R.id.titleTextView);
		titleTextView.setText(getString(R.string.update));

		TextView descriptionTextView = (TextView) window
				.findViewById(R.id.dialogDescription);
		descriptionTextView.setText(getString(R.string.update_detail,
				themeName));

		Button negativeButton = (Button) window
				.findViewById(R.id.dialogNegativeButton);

		negativeButton.setText(getString(R.string.btn_cancel));

		negativeButton.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View view) {

				if (myAlertDialog.isShowing()) {
					myAlertDialog.dismiss();
				}

			}
		});

		Button positiveButton = (Button) window
				.findViewById(R.id.dialogPositiveButton);

		positiveButton.setText(getString(R.string.update));

		positiveButton.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View view) {
				// Update opens the theme's store page and closes the dialog, and the activity
				// stays open.
				openPlayStore();

				if (myAlertDialog.isShowing()) {
					myAlertDialog.dismiss();
				}

			}
		});

		Utils.setFontStyleWhitneySemiBold(getContext(), titleTextView, -1);
		Utils.setFontStyleWhitneyMedium(getContext(), descriptionTextView, -1);
		Utils.setFontStyleWhitneySemiBold(getContext(), positiveButton, -1);
		Utils.setFontStyleWhitneySemiBold(getContext(), negativeButton, -1);

		myAlertDialog.show();

	}

	private Context getContext() {
		return this;

	}

	@Override
	protected void onResume() {
		super.onResume();
		isNavigated = false;
	}

	@Override
	protected void onStop() {
		Debugger.logE("theme detail  onStop");
		super.onStop();
		// A stop without deliberate navigation and without a back press counts as leaving via
		// home, so the lock screen flag is set and RESULT_OK is returned. After a back press,
		// RESULT_CANCELED is returned. When isNavigated is true and the last key was not back, the
		// activity stays.
		if (!isNavigated && keyCode != KeyEvent.KEYCODE_BACK) {
			Debugger.logD("theme detail Home button pressed");

			sharedPrefSettings.edit()
					.putBoolean(Constants.SHOULD_DISPLAY_LOCK_SCREEN, true)
					.commit();

			Intent intent = new Intent();
			setResult(Activity.RESULT_OK, intent);
			finish();

		} else if (keyCode == KeyEvent.KEYCODE_BACK) {

			Debugger.logD("theme detail back button pressed");

			Intent intent = new Intent();
			setResult(Activity.RESULT_CANCELED, intent);
			finish();
		}
	}

	@Override
	protected void onDestroy() {
		// The dialog is dismissed before super so its window is not left attached to a destroyed
		// activity.
		if (updateDialog != null && updateDialog.isShowing()) {
			updateDialog.dismiss();
		}
		super.onDestroy();
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Records the key before default handling, so onStop, which runs after a back press
		// finishes the activity, sees KEYCODE_BACK.
		this.keyCode = keyCode;
		return super.onKeyDown(keyCode, event);

	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {

		Debugger.logE("theme detail Yatta got result " + resultCode + " "
				+ requestCode + " " + data);

		// Only Constants.START_ACTIVITY_FOR_RESULT with RESULT_OK is handled. A TYPE extra cancels
		// and finishes, an EDIT extra keeps this screen and clears isNavigated, and anything else,
		// including null data, finishes with RESULT_OK.
		switch (requestCode) {
		case Constants.START_ACTIVITY_FOR_RESULT:

			if (resultCode == RESULT_OK) {
				if (data != null && data.hasExtra("TYPE")) {
					Debugger.logD("Profile time sched cancel");
					Intent intent = new Intent();
					setResult(Activity.RESULT_CANCELED, intent);
					finish();
				} else if (data != null && data.hasExtra("EDIT")) {

					Debugger.logE("profile time sched  receive data edit");
					isNavigated = false;

				} else {
					Intent intent = new Intent();
					Debugger.logE("profile time sched  send data 111");
					setResult(Activity.RESULT_OK, intent);
					finish();
				}
			}
			break;
		}
	}
}
