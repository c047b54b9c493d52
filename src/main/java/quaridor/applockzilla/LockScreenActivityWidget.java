/*
 * Unlock screen that turns the app lock service off once the stored passcode is entered. onCreate
 * reads the stored hash from the settings preferences, falling back to the hash of "1234" when
 * none is saved. Each digit tap hashes the whole entry and compares it with that hash, ignoring
 * case, so a match unlocks at once without pressing OK. OK checks the same way and clears the
 * entry on a mismatch. On success onSuccess saves the service as disabled, stops the checking
 * through Utils, updates the widget button and goes home.
 */
package quaridor.applockzilla;

import quaridor.applockzilla.utils.Constants;
import quaridor.applockzilla.utils.Utils;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.WallpaperManager;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;

public class LockScreenActivityWidget extends Activity {

	 private String enteredPasswordString = "";
	 /**
	  * Hash of the stored passcode, read once in onCreate, so later preference changes are not
	  * seen while this instance lives.
	  */
	 private String originalPasswordString = "";
	 EditText enteredPasswordEditText;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.activity_lockscreen);
       
        enteredPasswordString = "";
        
      //get password from shared preferences
        SharedPreferences sharedPrefSettings = getSharedPreferences(Constants.SHARED_PREF_SETTINGS,Context.MODE_PRIVATE);
    	// When no passcode is saved, the expected hash is Utils.convetToMD5("1234").
    	originalPasswordString = sharedPrefSettings.getString(Constants.SETTINGS_PASSWORD, Utils.convetToMD5("1234"));  
    	
        initializeUserInterfaceAndFontSettings();
    }
    
    private Context getContext(){
    	return this;
    }

    @SuppressLint("NewApi")
	private void assignCurrentBackgroundToLockScreen() {
        WallpaperManager wm = WallpaperManager.getInstance(this);
        Drawable drawable = wm.getDrawable();
     
        LinearLayout linearLayout = (LinearLayout) findViewById(R.id.backgroundLayout);

        if (Build.VERSION.SDK_INT >= 16) {
            linearLayout.setBackground(drawable);
        } else {
            linearLayout.setBackgroundDrawable(drawable);
        }
    }

    private void initializeUserInterfaceAndFontSettings() {
        
        //set backspace button
        ImageButton imgButton = (ImageButton)findViewById(R.id.backspaceButton);

		imgButton.setOnClickListener(new OnClickListener(){
			@Override
			public void onClick(View v) {
				// Removes the last character; unlike the set-password screen it leaves the text
				// size alone and does nothing on an empty entry.
				if (enteredPasswordString.length() > 0) {
                    enteredPasswordString = enteredPasswordString.substring(0, enteredPasswordString.length() - 1);
                    enteredPasswordEditText.setText(enteredPasswordString);	
                }
			}
		});
        
    	
    	//set title text view
    	TextView txtTitle = (TextView)findViewById(R.id.titleTextView);
    	Utils.setFontStyleWhitneySemiBold(getContext(), txtTitle, -1);
        txtTitle.setText(R.string.password_description_enter_unlock_password);

    	//set edit text for password
        enteredPasswordEditText = (EditText)findViewById(R.id.enteredPasswordEditText);
    }
   
    /**
     * Checks after every digit. With the default passcode, taps of 1, 2 and 3 give no match, and
     * the fourth tap, 4, matches and unlocks. A wrong entry just keeps growing until it is cleared
     * or OK rejects it.
     */
    public void onNumberButtonClicked(View v) 
    {
        Button btn = (Button) v;
        enteredPasswordString = enteredPasswordString + btn.getText().toString();
        enteredPasswordEditText.setText(enteredPasswordString);
        if(Utils.convetToMD5(enteredPasswordString).equalsIgnoreCase(originalPasswordString)) {
            onSuccess();
            
        } 
    }

    public void onClearAllButtonClicked(View v)
    {
        enteredPasswordEditText.setText("");
        enteredPasswordString = "";
    }

    public void onOkButtonClicked(View v) 
    {
        // A null or empty entry prompts with enter_passcode. A non-empty wrong entry is cleared
        // and shows the wrong_passcode toast.
        if(enteredPasswordString != null && !enteredPasswordString.equalsIgnoreCase("")) {
            if(Utils.convetToMD5(enteredPasswordString).equalsIgnoreCase(originalPasswordString)) {
                onSuccess();
                
            } else {
            	enteredPasswordEditText.setText("");
                enteredPasswordString = "";
               
                Utils.showToast(getContext(), getString(R.string.wrong_passcode));
        	}
        } else {
            enteredPasswordEditText.setText("");
            enteredPasswordString = "";
           
            Utils.showToast(getContext(), getString(R.string.enter_passcode));
        }
    }
    
    /**
    *Disables the lock service, updates the widget and returns to the home screen
    */
    private void onSuccess()
    {		
    	SharedPreferences sharedPref = getContext().getSharedPreferences(Constants.SHARED_PREF_SETTINGS,Context.MODE_PRIVATE);
    	// commit() writes the disabled flag synchronously, before the checking is stopped and the
    	// widget button is updated.
    	sharedPref.edit().putBoolean(Constants.SETTINGS_SERVICE_ENABLED, false).commit();

    	Utils utls = new Utils();
		utls.stopChecking(getContext());
		utls.updateWidgetButton(getContext(), false);

    	// After disabling, the user lands on the home screen and this activity is finished.
    	Intent intent = new Intent();
    	intent.setAction(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_HOME).addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
    	startActivity(intent);
    	finish();
    }
    
    @Override
    public void onBackPressed()
    {
    	// Back leaves without unlocking: it goes home and leaves the service setting unchanged.
    	Intent intent = new Intent();
    	intent.setAction(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_HOME).addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
    	startActivity(intent);
    	finish();
    }
    
    @Override
    protected void finalize() throws Throwable {
    	super.finalize();
    	System.gc();
    }
    
    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
    	int keycode = event.getKeyCode();
    	// Same Back handling as the set-password screen: both events are consumed and only
    	// ACTION_UP acts.
    	if(keycode == KeyEvent.KEYCODE_BACK ){
    		if(event.getAction() == KeyEvent.ACTION_UP){
    			onBackPressed();
    		}
    		return true;
    	} 
    	
    	return super.dispatchKeyEvent(event);
    }
}
