/*
 * A confirmation dialog built from four constructor strings. onCreate inflates the layout, fills
 * in the title and description, wires both buttons and applies fonts. The positive button calls
 * the registered DialogListener and then dismisses. The negative button, shown only when its text
 * is non-empty, just dismisses. The strings are read once in onCreate, so they take effect only
 * through the constructor.
 */
package quaridor.applockzilla.dialogs;

import quaridor.applockzilla.R;
import quaridor.applockzilla.utils.Utils;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.TextView;

public class AlertDialog extends Dialog
{
    private DialogListener mOkClickListener = null;
    Context mContext;
    String title;
    String description;
    String okButtonText;
    String cancelButtonText;

    public AlertDialog(Context context, String title, String description, String okButtonText, String cancelButtonText)
    {
        super(context);
        mContext = context;
        this.title = title;
        this.description = description;
        this.okButtonText = okButtonText;
        this.cancelButtonText = cancelButtonText;
    }

    public void setOnOkListener(DialogListener listener){
        mOkClickListener = listener;
    }

    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        // Feature 1 is Window.FEATURE_NO_TITLE, and window features must be requested before
        // setContentView, which is why this comes first.
        requestWindowFeature(1);
        setContentView(R.layout.dialog_alert_view);
        Window window = getWindow();
        // A transparent window background lets the layout's own background show in place of the
        // default dialog frame.
        window.setBackgroundDrawableResource(android.R.color.transparent);

        TextView titleTextView = ((TextView)window.findViewById(R.id.titleTextView));
        titleTextView.setText(title);

        TextView descriptionTextView = ((TextView)window.findViewById(R.id.dialogDescription));
        descriptionTextView.setText(description);

        Button negativeButton = ((Button)window.findViewById(R.id.dialogNegativeButton));
        // A null or empty cancel text sets the negative button to GONE, so it takes no space and
        // only the OK button remains.
        if (!TextUtils.isEmpty(cancelButtonText)){
            negativeButton.setText(cancelButtonText);
            negativeButton.setVisibility(View.VISIBLE);
            negativeButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dismiss();
                }
            });
        } else {
            negativeButton.setVisibility(View.GONE);
        }

        Button positiveButton = ((Button)window.findViewById(R.id.dialogPositiveButton));
        positiveButton.setText(okButtonText);
        positiveButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mOkClickListener.onOkClick();
                dismiss();
            }
        });

        // Set correct Fonts
        Utils.setFontStyleWhitneySemiBold(mContext, titleTextView, -1);
        Utils.setFontStyleWhitneyMedium(mContext, descriptionTextView, -1);
        Utils.setFontStyleWhitneySemiBold(mContext, positiveButton, -1);
        Utils.setFontStyleWhitneySemiBold(mContext, negativeButton, -1);
    }

    /**
     * Callback fired by the positive button just before the dialog dismisses itself, so the dialog
     * is still showing while it runs.
     */
    public interface DialogListener {
        public void onOkClick();
    }
}
