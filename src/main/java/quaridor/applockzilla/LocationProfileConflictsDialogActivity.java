/*
 * Shows a confirmation dialog, from an activity with no content view of its own, asking whether to
 * enable a location profile. The caller passes the string extra "isEnableString"; the positive
 * button hands it to WifiReceiver.turnOnLocationProfile, and either button or cancelling finishes
 * the activity. A static flag reports whether the activity is between onStart and onStop.
 */
package quaridor.applockzilla;

import quaridor.applockzilla.servicesandreceivers.WifiReceiver;
import quaridor.applockzilla.utils.Utils;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.TextView;

public class LocationProfileConflictsDialogActivity extends Activity {
    
    Dialog dialog;
    String isEnableString;
    /**
     * Static, so other code can read it without a reference; it is true only between onStart and
     * onStop.
     */
    public static boolean isConflictActivityInFront=false;
    
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Passed through unchanged to turnOnLocationProfile, and null if the extra is absent.
        isEnableString=getIntent().getStringExtra("isEnableString");
        dialog = new Dialog(this);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        // Back or an outside touch cancels the dialog, and the activity then finishes rather than
        // staying open with no dialog.
        dialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
            @Override
            public void onCancel(DialogInterface d) {
                finish();
            }
        });
        dialog.setContentView(R.layout.dialog_profile_conflict_confirm);
        
        TextView titleTextView = (TextView) dialog.findViewById(R.id.titleTextView);
        titleTextView.setText(getString(R.string.confirmation));
        
        TextView descriptionTextView = (TextView) dialog.findViewById(R.id.descriptionTextView);
        descriptionTextView.setText(getString(R.string.Profile_enable_instead));
        
        Button positiveButton = (Button) dialog.findViewById(R.id.dialogPositiveButton);
        positiveButton.setOnClickListener(new View.OnClickListener() {
            
            @Override
            public void onClick(View v) {
                // A new WifiReceiver instance is created just to make this call, with this
                // activity as the Context.
                WifiReceiver wr = new WifiReceiver();
                wr.turnOnLocationProfile(getContext(), isEnableString);
                if(dialog.isShowing())
                    dialog.dismiss();
                finish();
            }
        });
        Button negativeButton = (Button) dialog.findViewById(R.id.dialogNegativeButton);
        negativeButton.setOnClickListener(new View.OnClickListener() {
            
            @Override
            public void onClick(View v) {
                if (dialog.isShowing())
                    dialog.dismiss();
                finish();
            }
        });
        
        
        
        
        Utils.setFontStyleWhitneySemiBold(getContext(), titleTextView, -1);
        Utils.setFontStyleWhitneyMedium(getContext(), descriptionTextView, -1);
        Utils.setFontStyleWhitneySemiBold(getContext(), positiveButton, -1);
        Utils.setFontStyleWhitneySemiBold(getContext(), negativeButton, -1);
        dialog.show();
    }
    
    /**
     * Returns the activity itself, used as the Context for the receiver call and the font helpers.
     */
    private Context getContext() {
        return this;
    }

    @Override
    protected void onStart() {
        super.onStart();
        isConflictActivityInFront = true;
    }

    @Override
    protected void onStop() {
        super.onStop();
        isConflictActivityInFront = false;
    }

    @Override
    protected void onDestroy() {
        // Dismissing before destruction keeps the dialog's window from outliving the activity.
        if (dialog != null && dialog.isShowing())
            dialog.dismiss();
        super.onDestroy();
    }
    
    
}
