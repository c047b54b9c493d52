package quaridor.applockzilla;

import quaridor.applockzilla.servicesandreceivers.LockService;
import quaridor.applockzilla.utils.Utils;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Base64;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

/**
 * The fake "has stopped" dialog that LockService shows in front of a locked app instead of its
 * lock screen. OK (or Back) goes to the home screen as if the app had crashed. The hidden
 * gesture, a long press on OK, opens the real lock screen with the same extras.
 */
public class FakeDialogActivity extends Activity {

	Bundle extras;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_fake_dialog);
		extras = getIntent().getExtras();

		TextView descriptionTextView = (TextView) findViewById(R.id.descriptionTextView);
		descriptionTextView.setText(getString(R.string.fake_dialog_stopped,
				extras.getString("locked application appName")));

		String image = extras.getString("locked activity image");
		if (!TextUtils.isEmpty(image)) {
			byte[] imageAsBytes = Base64.decode(image, Base64.NO_WRAP);
			Bitmap bmp = BitmapFactory.decodeByteArray(imageAsBytes, 0, imageAsBytes.length);
			((ImageView) findViewById(R.id.applicationIconImageView)).setImageBitmap(bmp);
		}

		Button okButton = (Button) findViewById(R.id.dialogPositiveButton);
		okButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				onBackPressed();
			}
		});
		okButton.setOnLongClickListener(new View.OnLongClickListener() {
			@Override
			public boolean onLongClick(View v) {
				Utils.launchLockActivityBeforeOtherApplications(getContext(),
						extras.getString("lockType"), extras.getString("locked activity appName"),
						extras.getString("locked package appName"),
						extras.getString("locked application appName"), extras.getString("locked activity image"),
						extras.getBoolean("isMulti", false), extras.getString("lockValue"));
				finish();
				return true;
			}
		});
	}

	private Context getContext() {
		return FakeDialogActivity.this;
	}

	@Override
	public void onBackPressed() {
		Intent intent = new Intent();
		intent.setAction(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_HOME).addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		startActivity(intent);
		finish();
	}

	@Override
	protected void onStop() {
		super.onStop();
		// As on the lock screens: the locked app, reached again without unlocking, is locked again.
		LockService.lastRunningPackageName = "package1";
		finish();
	}
}
