/*
 * Shows a confirmation dialog over an activity with no layout of its own and, when accepted, turns
 * on the time profile given by the protectionMode, profilename and profileID extras through
 * BroadcastReceiverForAlarm. Either button, or cancelling the dialog, finishes the activity, and
 * onDestroy dismisses the dialog if it is still up. isConflictActivityInFront is set true in
 * onStart and false in onStop, so other code can see whether this screen is visible.
 */
package quaridor.applockzilla;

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

public class TimeProfileConflictsDialogActivity extends Activity {
	String profileID, profilename,protectionMode;
	Dialog dialog;
	/**
	 * Static, so it is shared by all instances and reflects whichever onStart or onStop ran last.
	 */
	public static boolean isConflictActivityInFront = false;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// Extras are read as strings and passed unchanged to turnONTimeProfile; a missing extra
		// arrives as null.
		protectionMode = getIntent().getStringExtra("protectionMode");
		profilename = getIntent().getStringExtra("profilename");
		profileID = getIntent().getStringExtra("profileID");

		dialog = new Dialog(TimeProfileConflictsDialogActivity.this);
		dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		dialog.setContentView(R.layout.dialog_profile_conflict_confirm);
		TextView titleTextView = (TextView) dialog
				.findViewById(R.id.titleTextView);
		titleTextView.setText(getString(R.string.confirmation));

		TextView descriptionTextView = (TextView) dialog
				.findViewById(R.id.descriptionTextView);
		descriptionTextView.setText(getString(R.string.enable_time_profile_instead));

		Button positiveButton = (Button) dialog
				.findViewById(R.id.dialogPositiveButton);
		positiveButton.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// The profile is switched on before the dialog closes and the activity finishes.
				BroadcastReceiverForAlarm br=new BroadcastReceiverForAlarm();
				br.turnONTimeProfile(getContext(), protectionMode, profilename, profileID);
				if (dialog.isShowing()) {
					dialog.dismiss();
				}
				finish();
			}
		});
		Button negativeButton = (Button) dialog
				.findViewById(R.id.dialogNegativeButton);

		negativeButton.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {

				if (dialog.isShowing()) {
					dialog.dismiss();
				}
				finish();

			}
		});

		Utils.setFontStyleWhitneySemiBold(getContext(), titleTextView,
				-1);
		Utils.setFontStyleWhitneyMedium(getContext(), descriptionTextView,
				-1);
		Utils.setFontStyleWhitneySemiBold(getContext(), positiveButton,
				-1);
		Utils.setFontStyleWhitneySemiBold(getContext(), negativeButton,
				-1);

		// Cancelling the dialog, for example with Back, finishes the activity so the empty screen
		// behind it does not stay open.
		dialog.setOnCancelListener(new DialogInterface.OnCancelListener() {

			@Override
			public void onCancel(DialogInterface d) {
				finish();
			}
		});

		dialog.show();

	}

	private Context getContext() {
		return TimeProfileConflictsDialogActivity.this;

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
		if (dialog != null && dialog.isShowing()) {
			dialog.dismiss();
		}
		super.onDestroy();
	}

}
