/*
 * Shows a numeric keypad lock screen that either confirms a newly chosen password or unlocks a
 * blocked app or switch named in the launching intent. onCreate reads the intent extras and
 * settings, then the two init methods set up the labels, icon, key fonts and an optional custom
 * background. Each digit press appends to enteredPasswordString and is checked at once, while OK
 * checks it and handles a miss. A match reaches onSuccess, which either stores the new password
 * hash or records the unlock, broadcasts it and updates LockService's static fields.
 * isCorrectPasswordEntered, cleared in onResume and set in onSuccess, decides what onStop writes
 * to LockService.
 */
package quaridor.applockzilla;

import quaridor.applockzilla.servicesandreceivers.BroadcastReceiverforWifiBluetoothData;
import quaridor.applockzilla.servicesandreceivers.LockService;
import quaridor.applockzilla.utils.Constants;
import quaridor.applockzilla.utils.DatabaseManager;
import quaridor.applockzilla.utils.Utils;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.WallpaperManager;
import android.bluetooth.BluetoothAdapter;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.hardware.Camera;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.os.Bundle;
import android.provider.Settings;
import android.text.TextUtils;
import android.util.Base64;
import android.util.Log;
import android.view.Display;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import java.io.File;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Random;

public class LockScreenActivity extends Activity {

	/**
	 * Action of the broadcast sent by onSuccess after an unlock; EXTRA_PACKAGE_NAME carries the
	 * unlocked package.
	 */
	public final static String ACTION_APPLICATION_PASSED = "com.annantapps.applocker.applicationpassedtest";
	public final static String EXTRA_PACKAGE_NAME = "com.gueei.annantapps.extra.package.name";
	/**
	 * Intent extra keys read by this activity: BlockedActivityImage holds a Base64 icon, and
	 * BlockedApplicationName is shown as a label and compared in onSuccess.
	 */
	public final static String BlockedPackageName = "locked package appName";
	public final static String BlockedActivityName = "locked activity appName";
	public final static String BlockedActivityImage = "locked activity image";
	public final static String BlockedApplicationName = "locked application appName";

	/**
	 * SDK level, used by setBackground to pick setBackground (16 and up) or setBackgroundDrawable.
	 */
	int apiLevel;

	TextView titleTextView, appNameTextView;
	
	LinearLayout backgroundLayout,iconLinearLayout;
	RelativeLayout editTextRelativelayout;
	Camera myCamera;
	boolean mPreviewRunning = false;
	/**
	 * Digits typed so far, kept in plain text and hashed only when compared.
	 */
	private String enteredPasswordString = "";
	/**
	 * Expected value: in unlock mode the stored MD5 hash or the "lockValue" extra; in confirm mode
	 * the SET_PASSWORD extra, which OK compares against the MD5 of the entry.
	 */
	private String originalPasswordString = "";
	/**
	 * Set only when the PASSWORD_SCREEN_TYPE extra equals the confirm type, ignoring case.
	 */
	boolean isConfirmPassword = false;
	EditText enteredPasswordEditText;
	Button zeroButton, oneButton, twoButton, threeButton, fourButton,
			fiveButton, sixButton, sevenButton, eightButton, nineButton,butC, butOk;
	Bundle bundle = null;
	/**
	 * Misses allowed before the camera screen opens; replaced from settings in onCreate,
	 * defaulting to 3.
	 */
	int thirdEyeCount = 3;
	/**
	 * Misses since the last start or resume; also reset after each camera launch.
	 */
	public int passwordEnterCount = 0;
	boolean isTimePin = false;
	/**
	 * Multi mode: "lockValue" overrides the password, or for a time PIN holds "type#-#minutes".
	 */
	boolean isMulti = false;
	/**
	 * Time PIN variant, read from settings only when isTimePin is set and replaced by checkTimePin
	 * in multi mode.
	 */
	String type = Constants.SETTING_TIMEPIN_NORMAL;
	
	SharedPreferences sharedPrefSettings ;
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Must run before setContentView, since window features cannot be requested once content
		// is set.
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_lockscreen);
		
		sharedPrefSettings = getSharedPreferences(Constants.SHARED_PREF_SETTINGS,MODE_PRIVATE);
		
		Bundle extra = getIntent().getExtras();
		if(extra != null){
			isTimePin = extra.getBoolean(Constants.IS_TIMEPIN, false);
			isMulti = extra.getBoolean("isMulti",false);
			
		}
		
		if(isTimePin){
			type = sharedPrefSettings.getString(Constants.SETTING_TIMEPIN_TYPE, Constants.SETTING_TIMEPIN_NORMAL);
		}
					
		thirdEyeCount =  sharedPrefSettings.getInt(Constants.SETTING_THIRD_EYE_ATTEMPT_COUNT, 3);
		enteredPasswordString = "";

		apiLevel = Build.VERSION.SDK_INT;
		// Runs after sharedPrefSettings is loaded because both init methods read it; the second
		// also builds btnArray, which onWindowFocusChanged needs.
		initializeUserInterfaceAndFontSettings();
		intializingAllOtherViews();
	}

	private Context getContext() {
		return this;
	}

	@Override
	protected void onStop() {
		super.onStop();
		// When the screen leaves view without an unlock, LockService's last running package is set
		// to a fixed name instead of the locked package.
		if (!isCorrectPasswordEntered) {
			LockService.lastRunningPackageName = "package1";		
			}
		// Finishes on every stop, so the lock screen is never resumed from the back stack and must
		// be relaunched through onCreate.
		finish();
	}

	@Override
	protected void onPause() {
		super.onPause();
	}

	@Override
	protected void onStart() {
		super.onStart();
		passwordEnterCount = 0;
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		passwordEnterCount = 0;
		// Cleared on each resume so an earlier success does not change how the next onStop
		// behaves.
		isCorrectPasswordEntered = false;
	}

	@SuppressLint("NewApi")
	private void assignCurrentBackgroundToLockScreen() {
		WallpaperManager wallpaperManager = WallpaperManager
				.getInstance(LockScreenActivity.this);
		Drawable wallpaperDrawable = wallpaperManager.getDrawable();
		LinearLayout backgroundLayout = (LinearLayout) findViewById(R.id.backgroundLayout);
		if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.JELLY_BEAN) {
			backgroundLayout.setBackground(wallpaperDrawable);
		} else {
			backgroundLayout.setBackgroundDrawable(wallpaperDrawable);
		}
	}

	 
	private void initializeUserInterfaceAndFontSettings() {
		enteredPasswordEditText = (EditText) findViewById(R.id.enteredPasswordEditText);
		Utils.setFontStyleWhitneyMedium(
				getContext(), enteredPasswordEditText, -1.0f);

		 TextView passwordTitleTextView = (TextView) findViewById(R.id.titleTextView);

		// Retrieving bundle.
		bundle = this.getIntent().getExtras();

		/*
		 * Finding that's what type of screen is that Either Confirm Password or
		 * Unlock password.
		 */

		if (bundle != null) {
			String screenType = bundle
					.getString(Constants.PASSWORD_SCREEN_TYPE);
					                   
			// The null check keeps unlock mode when the extra is absent.
			if (screenType != null
					&& screenType
							.equalsIgnoreCase(Constants.PASSWORD_SCREEN_TYPE_CONFIRM_PASSWORD)) {
								
				isConfirmPassword = true;
			}
		}

		// Changing the labels.
				
		if (isConfirmPassword) {
			// In confirm mode OK compares Utils.convetToMD5(entry) with this value ignoring case,
			// so the extra must be in the same hashed form for a match.
			originalPasswordString = bundle.getString(Constants.SET_PASSWORD);
			
			passwordTitleTextView
					.setText(getResources().getString(
							R.string.password_description_enter_confirm_password));
		}else{
			passwordTitleTextView
			.setText(getResources().getString(
					R.string.password_description_enter_unlock_password));
			// Unlock mode uses the stored hash, or the MD5 of "1234" when no password has been
			// saved.
			originalPasswordString = sharedPrefSettings.getString(Constants.SETTINGS_PASSWORD,Utils.convetToMD5("1234"));
			
			
			if(isMulti){
				Bundle extra = getIntent().getExtras();
				if(extra != null){
					String lockValue = extra.getString("lockValue");
					 // An empty or missing lockValue keeps the stored password.
					 if(!TextUtils.isEmpty(lockValue)){
						 originalPasswordString = lockValue;
					 }
				}
			 }

			// These two fields are set only in unlock mode and stay null in confirm mode.
			applicationName = getIntent().getStringExtra(
					LockScreenActivity.BlockedApplicationName);
			applicationIcon = getIntent().getStringExtra(
					LockScreenActivity.BlockedActivityImage);
			TextView applicationNameTextView = (TextView) findViewById(R.id.applicationNameTextView);
			applicationNameTextView.setText(applicationName);
			Utils.setFontStyleWhitneyMedium(
					getContext(), applicationNameTextView, -1.0f);
			ImageView applicationIconImageView = (ImageView) findViewById(R.id.applicationIconImageView);

			// The icon is decoded only when the extra is non-empty; otherwise the layout's image
			// stays as it is.
			if (!TextUtils.isEmpty(applicationIcon)) {
				// This will decode base 64 string to byte array
				byte[] decodedString = Base64.decode(applicationIcon,
						Base64.NO_WRAP);
				// This will convert byte array to bitmap.
				Bitmap bitmap = BitmapFactory.decodeByteArray(decodedString, 0,
						decodedString.length);
				applicationIconImageView.setImageBitmap(bitmap);
			}
		
		}

		
		ImageButton backspaceButton = (ImageButton) findViewById(R.id.backspaceButton);
		backspaceButton.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Removes the last digit and, once the entry is empty, returns the text to size
				// 20, matching the size rule in onNumberButtonClicked; the shorter entry is not
				// rechecked.
				if (enteredPasswordString.length() > 0) {
					enteredPasswordString = enteredPasswordString.substring(0,
							enteredPasswordString.length() - 1);
					if (enteredPasswordString.length() == 0)
						enteredPasswordEditText.setTextSize(20);
					enteredPasswordEditText.setText(enteredPasswordString);
				} else {
					enteredPasswordEditText.setTextSize(20);
				}
			}
		});
	}

	/**
	 * Binds the title, keypad and layout views, applies fonts, applies the custom background when
	 * allowed and fills btnArray.
	 */
	private void intializingAllOtherViews() {
		
		titleTextView = (TextView) findViewById(R.id.titleTextView);
		appNameTextView = (TextView) findViewById(R.id.applicationNameTextView);
		backgroundLayout = (LinearLayout)findViewById(R.id.backgroundLayout);
		iconLinearLayout = (LinearLayout)findViewById(R.id.iconLinearLayout);
		editTextRelativelayout = (RelativeLayout)findViewById(R.id.editTextRelativelayout);
		Utils.setFontStyleWhitneySemiBold(getContext(),
				titleTextView, -1);
		Utils.setFontStyleWhitneyMedium(getContext(),
				appNameTextView, -1);	
		
		zeroButton = (Button) findViewById(R.id.but_zero);
		oneButton = (Button) findViewById(R.id.but_one);
		twoButton = (Button) findViewById(R.id.but_two);
		threeButton = (Button) findViewById(R.id.but_three);
		fourButton = (Button) findViewById(R.id.but_four);
		fiveButton = (Button) findViewById(R.id.but_five);
		sixButton = (Button) findViewById(R.id.but_six);
		sevenButton = (Button) findViewById(R.id.but_seven);
		eightButton = (Button) findViewById(R.id.but_eight);
		nineButton = (Button) findViewById(R.id.but_nine);
		butC = (Button) findViewById(R.id.clearButton);
		butOk = (Button) findViewById(R.id.okButton);
		Utils.setFontStyleWhitneySemiBold(getContext(), zeroButton, -1);
		Utils.setFontStyleWhitneySemiBold(getContext(), oneButton, -1);
		Utils.setFontStyleWhitneySemiBold(getContext(), twoButton, -1);
		Utils.setFontStyleWhitneySemiBold(getContext(), threeButton, -1);
		Utils.setFontStyleWhitneySemiBold(getContext(), fourButton, -1);
		Utils.setFontStyleWhitneySemiBold(getContext(), fiveButton, -1);
		Utils.setFontStyleWhitneySemiBold(getContext(), sixButton, -1);
		Utils.setFontStyleWhitneySemiBold(getContext(), sevenButton, -1);
		Utils.setFontStyleWhitneySemiBold(getContext(), eightButton, -1);
		Utils.setFontStyleWhitneySemiBold(getContext(), nineButton, -1);
		Utils.setFontStyleWhitneySemiBold(getContext(), butC, -1);
		Utils.setFontStyleWhitneySemiBold(getContext(), butOk, -1);
		
		boolean isBackGroundEnabled = sharedPrefSettings
				.getBoolean(Constants.IS_BACKGROUND_ENABLED, false);
		String path  = sharedPrefSettings
				.getString(Constants.ENABLED_BACKGROUND_PATH, "");
		File file = new File(path);
		boolean checkBackground = false;
		Bundle extra = getIntent().getExtras();
		if(extra != null){
			checkBackground = extra.getBoolean(Constants.CHECK_BACKGROUND, false);
		}
		
		// The custom background needs all three: the setting enabled, the file present and the
		// CHECK_BACKGROUND extra true.
		if(isBackGroundEnabled && file.exists() && checkBackground){
			setBackground(path);
		}
		
		// Index i is the key laid out for digit i; the random keyboard rewrites only the labels,
		// and entry reads the label text.
		btnArray = new Button[] { zeroButton, oneButton, twoButton,
				threeButton, fourButton, fiveButton, sixButton, sevenButton,
				eightButton, nineButton };

	}
	Button btnArray[];
	String applicationName, applicationIcon;

	 
	/**
	 * Makes the panels and keys translucent, then fills backgroundLayout with the image at path,
	 * scaled down to the screen size.
	 */
	public void setBackground(String path){
		iconLinearLayout.setBackgroundColor(getResources().getColor(R.color.lock_button_normal_transparent));
		editTextRelativelayout.setBackgroundColor(Color.parseColor("#701c242e"));
		Button forgotPasswordButton = (Button)findViewById(R.id.forgotPasswordButton);
		if(apiLevel >= 16){
		titleTextView.setBackground(getResources().getDrawable(R.drawable.btn_gradiant_normal_trans_color));
		forgotPasswordButton.setBackground(getResources().getDrawable(R.drawable.btn_gradiant_normal_trans_color));
		zeroButton.setBackground(getResources().getDrawable(R.drawable.lockscreen_button_transparent));
		oneButton.setBackground(getResources().getDrawable(R.drawable.lockscreen_button_transparent));
		twoButton.setBackground(getResources().getDrawable(R.drawable.lockscreen_button_transparent));
		threeButton.setBackground(getResources().getDrawable(R.drawable.lockscreen_button_transparent));
		fourButton.setBackground(getResources().getDrawable(R.drawable.lockscreen_button_transparent));
		fiveButton.setBackground(getResources().getDrawable(R.drawable.lockscreen_button_transparent));
		sixButton.setBackground(getResources().getDrawable(R.drawable.lockscreen_button_transparent));
		sevenButton.setBackground(getResources().getDrawable(R.drawable.lockscreen_button_transparent));
		eightButton.setBackground(getResources().getDrawable(R.drawable.lockscreen_button_transparent));
		nineButton.setBackground(getResources().getDrawable(R.drawable.lockscreen_button_transparent));
		butC.setBackground(getResources().getDrawable(R.drawable.lockscreen_button_transparent));
		butOk.setBackground(getResources().getDrawable(R.drawable.lockscreen_button_transparent));
		
		}else{
			titleTextView.setBackgroundDrawable(getResources().getDrawable(R.drawable.btn_gradiant_normal_trans_color));
			forgotPasswordButton.setBackgroundDrawable(getResources().getDrawable(R.drawable.btn_gradiant_normal_trans_color));
			zeroButton.setBackgroundDrawable(getResources().getDrawable(R.drawable.lockscreen_button_transparent));
			oneButton.setBackgroundDrawable(getResources().getDrawable(R.drawable.lockscreen_button_transparent));
			twoButton.setBackgroundDrawable(getResources().getDrawable(R.drawable.lockscreen_button_transparent));
			threeButton.setBackgroundDrawable(getResources().getDrawable(R.drawable.lockscreen_button_transparent));
			fourButton.setBackgroundDrawable(getResources().getDrawable(R.drawable.lockscreen_button_transparent));
			fiveButton.setBackgroundDrawable(getResources().getDrawable(R.drawable.lockscreen_button_transparent));
			sixButton.setBackgroundDrawable(getResources().getDrawable(R.drawable.lockscreen_button_transparent));
			sevenButton.setBackgroundDrawable(getResources().getDrawable(R.drawable.lockscreen_button_transparent));
			eightButton.setBackgroundDrawable(getResources().getDrawable(R.drawable.lockscreen_button_transparent));
			nineButton.setBackgroundDrawable(getResources().getDrawable(R.drawable.lockscreen_button_transparent));
			butC.setBackgroundDrawable(getResources().getDrawable(R.drawable.lockscreen_button_transparent));
			butOk.setBackgroundDrawable(getResources().getDrawable(R.drawable.lockscreen_button_transparent));
					
		}
		
		
		// The display size in pixels sets the limit for ShrinkBitmap.
		Display mDisplay = getWindowManager().getDefaultDisplay();
		 int width =  mDisplay.getWidth();
		 int height = mDisplay.getHeight();
		 Log.d("ssss",width +" "+height);
		 Bitmap bitmap = ShrinkBitmap(path, width, height );
		 BitmapDrawable bdrawable = new BitmapDrawable(bitmap);
		backgroundLayout.setBackgroundDrawable(bdrawable);
	}
	 
	  /**
	   * Decodes twice: first only the bounds, then the pixels with inSampleSize set from the
	   * larger ratio. Example: a 4000x3000 image on a 1080x1920 screen gives heightRatio
	   * ceil(1.56)=2 and widthRatio ceil(3.70)=4, so it samples by 4 to about 1000x750.
	   */
	  Bitmap ShrinkBitmap(String file, int width, int height){
		    
		 BitmapFactory.Options bmpFactoryOptions = new BitmapFactory.Options();
		  // With inJustDecodeBounds set, decodeFile allocates no pixels and only fills outWidth
		  // and outHeight.
		  bmpFactoryOptions.inJustDecodeBounds = true;
		 BitmapFactory.decodeFile(file, bmpFactoryOptions);

		  int heightRatio = (int)Math.ceil(bmpFactoryOptions.outHeight/ (float)height);
		  int widthRatio = (int)Math.ceil(bmpFactoryOptions.outWidth/ (float)width);

		  // Only downsamples; an image that already fits keeps the default sample size of 1.
		  if(heightRatio > 1 || widthRatio > 1){
		  
		   if (heightRatio > widthRatio){
		    // Height ratio is larger, scale according to it
		    bmpFactoryOptions.inSampleSize = heightRatio;
		    Log.d("insample",heightRatio+" ");
		   }else{
		    // Width ratio is larger, scale according to it
		    bmpFactoryOptions.inSampleSize = widthRatio;
		    Log.d("insample",widthRatio+" ");
		   }
		  }

		  // Must be cleared, or the second decode would also return no bitmap.
		  bmpFactoryOptions.inJustDecodeBounds = false;
		  Bitmap bitmap =
		    BitmapFactory.decodeFile(file, bmpFactoryOptions);

		  return bitmap;
		  
		 }
	/**
	 * Appends the pressed key's current label, so shuffled labels are what counts. In unlock mode
	 * every digit triggers a check, so a correct PIN unlocks without OK; misses are counted only
	 * by OK, and confirm mode waits for OK.
	 */
	public void onNumberButtonClicked(View view) {
		Button clickedButton = (Button) view;
		enteredPasswordString += clickedButton.getText().toString();

		if (enteredPasswordString.length() > 0)
			enteredPasswordEditText.setTextSize(30);
		else
			enteredPasswordEditText.setTextSize(20);

		enteredPasswordEditText.setText(enteredPasswordString);
		if(!isConfirmPassword){
			if(isTimePin){
				checkTimePin();
				
			}else{
				
			 // Example: with the default password, typing 1, 2, 3, 4 makes the entry "1234", whose
			 // MD5 equals the default hash, so onSuccess runs on the fourth key.
			 if (Utils.convetToMD5(
					enteredPasswordString).equalsIgnoreCase(
					originalPasswordString)) {
		 		onSuccess();
		 	} 	}
		}
	}

	

	/**
	 * Clears the entry but leaves passwordEnterCount as it is.
	 */
	public void onClearAllButtonClicked(View view) {
		enteredPasswordEditText.setTextSize(20);
		enteredPasswordEditText.setText("");
		enteredPasswordString = "";
	}

	public void onOkButtonClicked(View view) {

		// An empty entry only shows the enter-passcode toast and counts as no miss.
		if (enteredPasswordString != null
				&& !enteredPasswordString
						.equalsIgnoreCase("")) {
			if(isTimePin){
				// checkTimePin calls onSuccess itself on a match, so only the miss case is handled
				// here.
				boolean isRight = checkTimePin();
				if(!isRight){
					enteredPasswordEditText.setTextSize(20);
					enteredPasswordEditText.setText("");
					enteredPasswordString = "";
					Utils.showToast(getContext(),
							getString(R.string.wrong_passcode));
				
				boolean isWatchdogserviceEnabled = sharedPrefSettings
						.getBoolean(Constants.SETTING_IS_WATCH_LOG_SERVICE_ENABLE, false);
				if (isWatchdogserviceEnabled
						&& getPackageManager().hasSystemFeature(
								PackageManager.FEATURE_CAMERA)) {
					passwordEnterCount++;
					// With thirdEyeCount 3 the third miss makes the count 3, which is greater than
					// 2, so CameraView starts with request code 999 and the count restarts; a
					// thirdEyeCount of 0 or 1 fires on every miss.
					if (passwordEnterCount > thirdEyeCount - 1 ) {
						Intent i = new Intent(this, CameraView.class);
						// The extra key "applicationame" is used exactly as written.
						i.putExtra("applicationame", getIntent()
								.getStringExtra(BlockedPackageName));
						i.putExtra("locktype", "Lock Type - Password");
						// isTimePin is true in this branch, so locktype always ends up as
						// LOCK_TYPE_TIMEPIN.
						if (isTimePin) {
							i.putExtra("locktype", Constants.LOCK_TYPE_TIMEPIN);
						}

						startActivityForResult(i, 999);
						passwordEnterCount = 0;
					}
				}
			}	
			}
			else {
				// Non-time-PIN check, used in both unlock and confirm mode.
				if (Utils.convetToMD5(
						enteredPasswordString).equalsIgnoreCase(
						originalPasswordString)) {
				 		onSuccess();
				 	} else {
						enteredPasswordEditText.setTextSize(20);
						enteredPasswordEditText.setText("");
						enteredPasswordString = "";
						Utils.showToast(getContext(),
								getString(R.string.wrong_passcode));
					
					boolean isWatchdogserviceEnabled = sharedPrefSettings
							.getBoolean(Constants.SETTING_IS_WATCH_LOG_SERVICE_ENABLE, false);
					if (isWatchdogserviceEnabled
							&& getPackageManager().hasSystemFeature(
									PackageManager.FEATURE_CAMERA)) {
						passwordEnterCount++;
						if (passwordEnterCount > thirdEyeCount - 1 ) {
							Intent i = new Intent(this, CameraView.class);
							i.putExtra("applicationame", getIntent()
									.getStringExtra(BlockedPackageName));
							i.putExtra("locktype", "Lock Type - Password");
							// isTimePin is false in this branch, so locktype stays "Lock Type -
							// Password".
							if (isTimePin) {
								i.putExtra("locktype", Constants.LOCK_TYPE_TIMEPIN);
							}

							startActivityForResult(i, 999);
							passwordEnterCount = 0;
						}
					}
		 	} 
			}
		} else {
			enteredPasswordEditText.setTextSize(20);
			enteredPasswordEditText.setText("");
			enteredPasswordString = "";
			Utils.showToast(getContext(),
					getString(R.string.enter_passcode));
		}
	}
	
 	/**
 	 * Builds the expected PIN from the current clock as hours then minutes, optionally shifted,
 	 * and calls onSuccess on a match; returns whether it matched.
 	 */
 	private boolean checkTimePin(){
 		int valueMulti = 0;
 		if(isMulti){
			Bundle extra = getIntent().getExtras();
			if(extra != null){
				String lockValue = extra.getString("lockValue");
				 if(!TextUtils.isEmpty(lockValue)){
					 // lockValue must look like "type#-#minutes"; a missing separator throws
					 // ArrayIndexOutOfBoundsException and a non-numeric minutes part throws
					 // NumberFormatException.
					 String[] values = lockValue.split("#-#");
					 type = values[0];
					 valueMulti = Integer.parseInt(values[1]);
				 }
			}
		 }		    
	    String pass_coded = "";   
	    Calendar cal=Calendar.getInstance();  
	    	    
	    // Custom mode shifts the clock by the stored or multi minute offset. Example: 10:50 with
	    // 15 gives 11:05, so the PIN is "1105".
	    if(type.equals(Constants.SETTING_TIMEPIN_CUSTOM)){
	    int value = sharedPrefSettings
				.getInt(Constants.SETTING_TIMEPIN_CUSTOM_VALUE, 0);
	    
	     if(isMulti){
	    	  value = valueMulti;
	     }
	    cal.add(Calendar.MINUTE, value);
	    }
	        
	    // These first values are overwritten below by the branch for the chosen time format.
	    String hora = String.format("%02d", cal.get(Calendar.HOUR));      
	    String minuto = String.format("%02d", cal.get(Calendar.MINUTE));    
	    
	    int time_format;
		try {
			// Reads the system 12/24 hour setting; when it is not set, SettingNotFoundException
			// falls back to 12-hour format.
			time_format = android.provider.Settings.System.getInt(getContentResolver(), android.provider.Settings.System.TIME_12_24);
		  
			    }
			    catch (Settings.SettingNotFoundException ex) {
			ex.printStackTrace();
			time_format= 12;
		}
		
		// 24-hour example: 14:05 gives "1405". In 12-hour format Calendar.HOUR runs 0 to 11, so
		// 14:05 gives "0205", and the hour 0 at midnight or noon is shown as "12", as in 00:30
		// giving "1230".
		if(time_format == 24){
		hora = String.format("%02d", cal.get(Calendar.HOUR_OF_DAY));      
	    minuto = String.format("%02d", cal.get(Calendar.MINUTE)); 
		} else {
			hora = String.format("%02d", cal.get(Calendar.HOUR));      
		    minuto = String.format("%02d", cal.get(Calendar.MINUTE)); 
		    if(cal.get(Calendar.AM_PM) == Calendar.AM
                    && cal.get(Calendar.HOUR) == 0){
		        hora = "12";
			     }
		    
		    if(cal.get(Calendar.AM_PM) == Calendar.PM
                    && cal.get(Calendar.HOUR) == 0){
		        hora = "12";
			     }
			    
		}    
	    
	    Log.d("TIME", cal.get(Calendar.AM_PM) + "  " + cal.get(Calendar.HOUR));
	    Log.d("TIME", hora + "  " + minuto + "  " + time_format);
	    // Normal uses HHMM as is, reverse uses it reversed ("1405" becomes "5041"), and custom
	    // uses HHMM of the shifted clock.
	    if(type.equals(Constants.SETTING_TIMEPIN_NORMAL)){
	     if(enteredPasswordString.equalsIgnoreCase(hora + minuto)){
	    	 onSuccess();
	    	 return true;
	    } }else if(type.equals(Constants.SETTING_TIMEPIN_REVERSE)){
	    	 pass_coded = hora + minuto; 
	    	 String reverse = new StringBuilder(pass_coded).reverse().toString();
	    	 if(enteredPasswordString.equalsIgnoreCase(reverse)){
	 	    	 onSuccess();	
	 	    	 return true;
	    	 }
	    }else if(type.equals(Constants.SETTING_TIMEPIN_CUSTOM)){
	    	if(enteredPasswordString.equalsIgnoreCase(hora + minuto)){
		    	 onSuccess();
		    	 return true;
	    	}
	    }
	    // Also reached for a type that matches none of the three branches.
	    return false;
 	}

	/**
	 * Confirm mode saves the password; unlock mode records the unlock, informs LockService and
	 * reopens the locked package.
	 */
	private void onSuccess() {
		if (isConfirmPassword) {
			SharedPreferences sharedPref = getContext()
					.getSharedPreferences(Constants.SHARED_PREF_SETTINGS,
							Activity.MODE_PRIVATE);

			// Stores the MD5 of the entry as the new password and marks the application type as
			// regular before opening FragmentContainerActivity; onStop finishes this screen
			// afterwards.
			sharedPref.edit()
					.putString(Constants.SETTINGS_PASSWORD,
							Utils.convetToMD5(enteredPasswordString))
					.commit();
			sharedPref
					.edit()
					.putString(Constants.SETTINGS_APPLICATION_TYPE,
							Constants.SETTINGS_APPLICATION_TYPE_REGULAR)
					.commit();
			startActivity(new Intent(this, FragmentContainerActivity.class));
		} else {
			SharedPreferences sharedPref = getSharedPreferences(
					Constants.SHARED_PREF_SETTINGS, Context.MODE_PRIVATE);
			// Marks the lock screen as no longer to be shown.
			sharedPref.edit()
					.putBoolean(Constants.SHOULD_DISPLAY_LOCK_SCREEN, false)
					.commit();
			String packageString = getIntent().getStringExtra(
					LockScreenActivity.BlockedPackageName);
			DatabaseManager
					.updateLastOpenTimeOfLockedApplicationHavingPackgeName(
							getContext(), packageString);
			sendBroadcast(new Intent()
					.setAction(LockScreenActivity.ACTION_APPLICATION_PASSED)
					.putExtra(LockScreenActivity.EXTRA_PACKAGE_NAME,
							packageString));

			// Set before finish so the later onStop keeps the package name written to LockService
			// below.
			isCorrectPasswordEntered = true;
			// finish only schedules closing; the rest of this method still runs.
			finish();
			boolean relockPolicyEnabled = sharedPrefSettings.getBoolean(
					Constants.SETTINGS_RELOCK_POLICY, false);
			if (relockPolicyEnabled) {
				int relockType = sharedPrefSettings.getInt(
						Constants.SETTINGS_RELOCK_TIMEOUT_STRING, 0);
				if (relockType == Constants.LIMIT_TIME_UPTO_LOCK) {
					String relockedApp = sharedPref.getString(
							Constants.SETTINGS_RELOCK_LOCK_OFF_VALUE, "");;
					// The relock list is "##"-joined, and wrapping both sides with "##" stops one
					// package name matching part of another. Example: stored "##com.a" makes
					// "####com.a##", which contains "##com.a##", so com.a is not added twice.
					if (!("##" + relockedApp + "##").contains("##" + packageString + "##"))
						sharedPref
								.edit()
								.putString(
										Constants.SETTINGS_RELOCK_LOCK_OFF_VALUE,
										relockedApp+"##"+packageString)
								.commit();

				}
			}

			LockService.isCorrectPasswordEntered = true;
			LockService.ischeckingEnableforDeviceAdmin = false;
			String lockedPackageName = getIntent().getStringExtra(
					LockScreenActivity.BlockedPackageName);
			LockService.lastRunningPackageName = lockedPackageName;

			// Brings the locked package back to the front after the unlock.
			Utils.startRecentActivity(getContext(),
					lockedPackageName);
			
			// An entry without an icon is a switch lock; depending on its name, Wi-Fi, Bluetooth
			// or mobile data is turned back on after clearing
			// SwitchLockActivity.setswitchstatechangelock.
			if (TextUtils.isEmpty(applicationIcon)) {
				if (applicationName.equalsIgnoreCase("Wi-Fi")) {
					SwitchLockActivity.setswitchstatechangelock = false;
					WifiManager wifi = (WifiManager) getSystemService(WIFI_SERVICE);
					wifi.setWifiEnabled(true);

				}
				if (applicationName.equalsIgnoreCase("Bluetooth")) {
					SwitchLockActivity.setswitchstatechangelock = false;
					BluetoothAdapter mBluetoothAdapter = BluetoothAdapter
							.getDefaultAdapter();
					mBluetoothAdapter.enable();

				}
				if (applicationName.equalsIgnoreCase("Mobile data")) {
					SwitchLockActivity.setswitchstatechangelock = false;
					BroadcastReceiverforWifiBluetoothData bcr = new BroadcastReceiverforWifiBluetoothData();
					// Any exception from turnData is only printed, so the unlock still completes.
					try {
						bcr.turnData(getContext(), true);
					} catch (Exception e) {
						e.printStackTrace();
					}

				}

			}
		}

	}

	@Override
	public void onBackPressed() {
		if (isConfirmPassword) {
			finish();
		} else {
			Intent intent = new Intent();
			intent.setAction(Intent.ACTION_MAIN);
			intent.addCategory(Intent.CATEGORY_HOME);
			intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
			startActivity(intent);
			finish();

		}
	}

	@Override
	protected void finalize() throws Throwable {
		super.finalize();
		System.gc();
	}

	
	@Override
	public void onWindowFocusChanged(boolean hasFocus) {
		super.onWindowFocusChanged(hasFocus);
		boolean randomKeyboardEnabled = sharedPrefSettings
				.getBoolean(Constants.SETTINGS_IS_ENABLE_RANDOM_KEYBOARD, false);
		if(randomKeyboardEnabled){
		  // Flicker random digits on the keys, then assign a shuffled layout.
	      new Thread(new Runnable() {
			
			@Override
			public void run() {
				try {
					Thread.sleep(500);
				} catch (InterruptedException e) {
					e.printStackTrace();
				}
				for(int j = 0 ; j < 10 ; j++){
				runOnUiThread(new Runnable() {	
					@Override
					public void run() {
						for(int i = 0 ; i< btnArray.length ; i++){
							// Flicker labels may repeat digits; a key pressed now enters the label
							// it shows at that moment.
							btnArray[i].setText(""+randInt(0, 9));
						}						
					}
				});
				try {
					Thread.sleep(100);
				} catch (InterruptedException e) {
					e.printStackTrace();
				}
			
				}
				final ArrayList<String> number = new ArrayList<String>();
				number.add("0");
				number.add("1");
				number.add("2");
				number.add("3");
				number.add("4");
				number.add("5");
				number.add("6");
				number.add("7");
				number.add("8");
				number.add("9");
				Collections.shuffle(number);
				runOnUiThread(new Runnable() {	
					@Override
					public void run() {
						for(int i = 0 ; i< btnArray.length ; i++){
							btnArray[i].setText(number.get(i));
						}						
					}});			
			}
		}).start();
		}
	}
	
	/**
	 * Returns a value from min to max inclusive: randInt(0, 9) gives nextInt(10), which is 0 to 9.
	 */
	public int randInt(int min, int max) {

	    Random rand = new Random();

	    int randomNum = rand.nextInt((max - min) + 1) + min;

	    return randomNum;
	}
	
	  @Override
	    public boolean dispatchKeyEvent(KeyEvent event) {
	         
	        // Both the down and up events of the back key are consumed, and onBackPressed runs
	        // only on the up event, so it runs once per press; other keys get the default
	        // handling.
	        if (event.getKeyCode() == KeyEvent.KEYCODE_BACK) {
	            if (event.getAction() == KeyEvent.ACTION_UP) {
	                onBackPressed();
	            }
	            return true;
	        }
	        return super.dispatchKeyEvent(event);

	    }
	  /**
	   * True only after a successful unlock since the last onResume; read by onStop.
	   */
	  boolean isCorrectPasswordEntered = false;
	
}
