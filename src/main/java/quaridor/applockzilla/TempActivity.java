/*
 * Immediately opens LockScreenActivityConfirmPassword in the mode that protects this application
 * itself, then finishes so it does not stay in the back stack.
 */
package quaridor.applockzilla;

import quaridor.applockzilla.utils.Constants;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

public class TempActivity extends Activity
{
	/** Called when the activity is first created. */
	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		Intent intent = new Intent(TempActivity.this,LockScreenActivityConfirmPassword.class);
		intent.putExtra(Constants.PASSWORD_SCREEN_TYPE, Constants.PASSWORD_SCREEN_TYPE_PROTECT_SELF_APPLICATION);
		startActivity(intent);
		finish();
	}
}
