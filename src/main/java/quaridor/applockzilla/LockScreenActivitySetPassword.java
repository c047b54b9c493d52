/*
 * Lets the user pick a new numeric passcode and hands its hash on to the confirmation screen.
 * Digit taps go to onNumberButtonClicked and add to enteredPasswordString. The backspace and clear
 * buttons trim or reset it, and the EditText only mirrors that string. OK accepts four or more
 * characters and passes Utils.convetToMD5 of the entry to LockScreenActivityConfirmPassword, then
 * finishes. An explanatory dialog opens on creation unless the launch intent sets isDialog to
 * false, and Back always goes to the home screen.
 */
package quaridor.applockzilla;

import quaridor.applockzilla.utils.Constants;
import quaridor.applockzilla.utils.Utils;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Dialog;
import android.app.WallpaperManager;
import android.content.Context;
import android.content.Intent;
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

public class LockScreenActivitySetPassword extends Activity {

	 /**
	  * The typed passcode, which is the real state; every handler changes this string first and
	  * then copies it into the EditText. It is reset on create, on restart, on clear and on an
	  * empty OK.
	  */
	 private String enteredPasswordString = "";
	 EditText enteredPasswordEditText;
	 /**
	  * Request code that onActivityResult reacts to.
	  */
	 final int START_ACTIVITY_APP_LIST = 222;
	 /**
	  * Whether onCreate shows the intro dialog; it defaults to true, so a launch with no extras,
	  * or extras without this key, still shows it.
	  */
	 boolean isDialog = true;

	@Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.activity_lockscreen);
       
        enteredPasswordString = "";

        // This call assigns enteredPasswordEditText, which the backspace, digit, clear and OK
        // handlers and onRestart all dereference.
        initializeUserInterfaceAndFontSettings();
        intializingAllOtherViews();
        
        // getExtras() is null for a plain intent, so the guard keeps the default of true.
        Bundle bundle = getIntent().getExtras();
        if(bundle!=null){
        	isDialog = bundle.getBoolean("isDialog",true);
        }
        if(isDialog){
        	// Passing this activity as the Context attaches the dialog to its window.
        	showAlertDialog(getContext());
        }
    }
    
    @Override
    protected void onRestart() {
    	super.onRestart();
    	// Clears any half-typed passcode when the activity comes back after being stopped, so the
    	// user starts again from empty.
    	enteredPasswordEditText.setText("");
    	enteredPasswordString = "";
    }
    
    /**
     * Returns this activity as the Context for the Utils helpers and the dialog.
     */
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
    	
    	//set background layout
    	LinearLayout backgroundLayout = (LinearLayout)findViewById(R.id.backgroundLayout);
    	
    	//set title text view
    	TextView txtTitle = (TextView)findViewById(R.id.titleTextView);
    	Utils.setFontStyleWhitneySemiBold(getContext(), txtTitle, -1);
        txtTitle.setText(getContext().getResources().getString(R.string.password_description_set_password));
        
        //set backspace button
        ImageButton imgButton = (ImageButton)findViewById(R.id.backspaceButton);

		imgButton.setOnClickListener(new OnClickListener(){
			@Override
			public void onClick(View v) {
				// Removes the last character and drops the size back to 20 once the entry is
				// empty, matching the 30/20 sizing in onNumberButtonClicked. For example, "12"
				// becomes "1" and stays at size 30, and "1" becomes "" and goes to size 20. On an
				// already empty entry it only resets the size.
				if (enteredPasswordString.length() > 0) {
                    enteredPasswordString = enteredPasswordString.substring(0, enteredPasswordString.length() - 1);
                    if (enteredPasswordString.length() == 0) {
                        enteredPasswordEditText.setTextSize(20);
                    }

                    enteredPasswordEditText.setText(enteredPasswordString);	
                } else {
                	enteredPasswordEditText.setTextSize(20);
                }
			}
		});
        
    	
    	//set edit text for password
        enteredPasswordEditText = (EditText)findViewById(R.id.enteredPasswordEditText);
        Utils.setFontStyleWhitneyMedium(getContext(), enteredPasswordEditText, -1);
        
       //hide forgot password button 
        Button btnForgotPassword = (Button)findViewById(R.id.forgotPasswordButton);
        // The shared lock-screen layout's forgot-password button is hidden on this screen.
        btnForgotPassword.setVisibility(View.GONE);
    }
    
    /**
     * Only styles the keypad buttons; their click handling is not attached here.
     */
    private void intializingAllOtherViews() {
    	//set application name text view
        TextView txtName = (TextView)findViewById(R.id.applicationNameTextView);
        Utils.setFontStyleWhitneyMedium(getContext(), txtName, -1);
        
        //set number buttons as well
        Button btnZero = (Button)findViewById(R.id.but_zero);
        Button btnOne = (Button)findViewById(R.id.but_one);
        Button btnTwo = (Button)findViewById(R.id.but_two);
        Button btnThree = (Button)findViewById(R.id.but_three);
        Button btnFour = (Button)findViewById(R.id.but_four);
        Button btnFive = (Button)findViewById(R.id.but_five);
        Button btnSix = (Button)findViewById(R.id.but_six);
        Button btnSeven = (Button)findViewById(R.id.but_seven);
        Button btnEight = (Button)findViewById(R.id.but_eight);
        Button btnNine = (Button)findViewById(R.id.but_nine);
        Button btnDel = (Button)findViewById(R.id.clearButton);
        Button btnOk = (Button)findViewById(R.id.okButton);
        
        //setting font for all button
        Utils.setFontStyleWhitneySemiBold(getContext(), btnZero, -1);
        Utils.setFontStyleWhitneySemiBold(getContext(), btnOne, -1);
        Utils.setFontStyleWhitneySemiBold(getContext(), btnTwo, -1);
        Utils.setFontStyleWhitneySemiBold(getContext(), btnThree, -1);
        Utils.setFontStyleWhitneySemiBold(getContext(), btnFour, -1);
        Utils.setFontStyleWhitneySemiBold(getContext(), btnFive, -1);
        Utils.setFontStyleWhitneySemiBold(getContext(), btnSix, -1);
        Utils.setFontStyleWhitneySemiBold(getContext(), btnSeven, -1);
        Utils.setFontStyleWhitneySemiBold(getContext(), btnEight, -1);
        Utils.setFontStyleWhitneySemiBold(getContext(), btnNine, -1);
        Utils.setFontStyleWhitneySemiBold(getContext(), btnDel, -1);
        Utils.setFontStyleWhitneySemiBold(getContext(), btnOk, -1);
    }
    
    /**
     * Static, so it works with any Context. It builds a custom dialog with the default window
     * background replaced by transparent, so only the dialog_alert_view layout draws. The negative
     * button is hidden and the single OK button just dismisses it, so the dialog changes no
     * activity state.
     */
    public static void showAlertDialog(final Context context)
    {   
    	//custom dialog
        final Dialog myAlertDialog = new Dialog(context);
        myAlertDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        myAlertDialog.setContentView(R.layout.dialog_alert_view);
        Window window = myAlertDialog.getWindow(); 
        window.setBackgroundDrawableResource(android.R.color.transparent);
        
        TextView txtTitle = (TextView)window.findViewById(R.id.titleTextView);
        txtTitle.setText(context.getString(R.string.start));
        
        TextView txtDescription = (TextView)window.findViewById(R.id.dialogDescription);
        // The string resource is formatted with one argument.
        txtDescription.setText(context.getString(R.string.setting_passwoed_security_purpose,"AppLockZilla"));
        
        Button negativeButton = (Button)window.findViewById(R.id.dialogNegativeButton);
        negativeButton.setVisibility(View.GONE);
        
        Button btnOk = (Button)window.findViewById(R.id.dialogPositiveButton);
        btnOk.setText(context.getString(R.string.btn_ok));
        btnOk.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
				// The isShowing check avoids dismissing a dialog that is already gone.
				if(myAlertDialog.isShowing()){
	        		myAlertDialog.dismiss();
	        	} 
			}
		});

        //setting fonts

        Utils.setFontStyleWhitneySemiBold(context, txtTitle, -1);
        Utils.setFontStyleWhitneyMedium(context, txtDescription, -1);
        Utils.setFontStyleWhitneySemiBold(context, btnOk, -1);
        Utils.setFontStyleWhitneySemiBold(context, negativeButton, -1);
        
        myAlertDialog.show();
    }
    
    /**
     * Appends the tapped button's label, so each button's text must be the digit itself. For
     * example, "12" plus a tap on "3" gives "123", shown at size 30. The size-20 branch is reached
     * only if a label is empty.
     */
    public void onNumberButtonClicked(View v) 
    {
        Button btn = (Button) v;
        enteredPasswordString = enteredPasswordString + btn.getText().toString();
        
        if(enteredPasswordString.length()>0){
        	enteredPasswordEditText.setTextSize(30);
        }else{
        	enteredPasswordEditText.setTextSize(20);
        }
        enteredPasswordEditText.setText(enteredPasswordString);
    }

    /**
     * Resets both the field size and the entry to their empty state.
     */
    public void onClearAllButtonClicked(View v)
    {
    	enteredPasswordEditText.setTextSize(20);
        enteredPasswordEditText.setText("");
        enteredPasswordString = "";
    }

    /**
     * Handles three cases. A null or empty entry is cleared and prompts with enter_passcode. An
     * entry of one to three characters shows the minimum-length toast but is kept, so the user can
     * keep typing. Four or more calls onSuccess, for example "1234". There is no upper length
     * limit.
     */
    public void onOkButtonClicked(View v) 
    {
        if(enteredPasswordString != null && !enteredPasswordString.equalsIgnoreCase("")) 
        {
        	if(enteredPasswordString.length()<4){
        		Utils.showToast(getContext(), getString(R.string.minimun_4_digit_required));
        	}
        	else{
        		onSuccess();
        	}
        } 
        else 
        {
            enteredPasswordEditText.setText("");
            enteredPasswordString = "";
           
            Utils.showToast(getContext(), getString(R.string.enter_passcode));
        }
    }
    
    /**
    *Passes the hashed password on to the confirm password screen
    */
    private void onSuccess()
    {
    	// Only the hashed value travels in the intent, and the screen-type extra puts the next
    	// screen into confirm mode. finish() takes this activity off the back stack.
    	Intent intent = new Intent(this, LockScreenActivityConfirmPassword.class);
        intent.putExtra(Constants.PASSWORD_SCREEN_TYPE,Constants.PASSWORD_SCREEN_TYPE_CONFIRM_PASSWORD);
        intent.putExtra(Constants.SET_PASSWORD,Utils.convetToMD5(enteredPasswordString));
        startActivity(intent);
        finish();
    }
    
    @Override
    public void onBackPressed() 
    {
    	// Back opens the home screen and finishes this activity instead of returning to whatever
    	// launched it.
    	Intent intent = new Intent();
    	intent.setAction(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_HOME).addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
    	startActivity(intent);
    	finish();
    }
    
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
    	// Finishes only on an OK result for START_ACTIVITY_APP_LIST; other request codes and
    	// results are ignored.
    	switch(requestCode){
    	case START_ACTIVITY_APP_LIST:{
    		if(resultCode == RESULT_OK){
    			finish();
    		}
    		break;
    	}
    	}
    }
    
	@Override
    protected void finalize() throws Throwable {
    	super.finalize();
    	System.gc();
    }
    
    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
    	int keycode = event.getKeyCode();
    	// Consumes both the down and up Back events, so default Back handling never runs. Only
    	// ACTION_UP calls onBackPressed, so one press acts once. All other keys pass through.
    	if(keycode == KeyEvent.KEYCODE_BACK ){
    		if(event.getAction() == KeyEvent.ACTION_UP){
    			onBackPressed();
    		}
    		return true;
    	} 
    	
    	return super.dispatchKeyEvent(event);
    }
}
