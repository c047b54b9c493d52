/*
 * Lists the existing profiles whose alarm schedule conflicts with a requested one. onCreate reads
 * the requested days, profile name and start and stop hour, minute and AM/PM from the extras,
 * queries DatabaseHelper.checkAlarmConflicts and shows the returned strings through
 * ConflictAlarmAdapter. Results to the caller follow the same rules as the WiFi conflict screen:
 * back gives RESULT_CANCELED, any other exit sets the lock-screen flag and gives RESULT_OK, and a
 * RESULT_OK from a child started with request code 112 is forwarded.
 */
package quaridor.applockzilla;

import quaridor.applockzilla.adapters.ConflictAlarmAdapter;
import quaridor.applockzilla.utils.Constants;
import quaridor.applockzilla.utils.DatabaseHelper;
import quaridor.applockzilla.utils.Debugger;
import quaridor.applockzilla.utils.Utils;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.Window;
import android.widget.ListView;
import android.widget.TextView;

import java.util.ArrayList;

public class ConflictAlarmShowActivity extends Activity {

	ListView conflictlistview;
	ConflictAlarmAdapter adapter;
	SharedPreferences sharedPrefSettings;
	String days;
	String profilename;
	int starttimeh,stptimeh,starttimem,stptimem;
	String starttimeampm,stptimeampm;
	int keyCode = 0;
	boolean isNavigated = false;
	Context context;
	
	final int START_ACTIVITY_FOR_RESULT = 112;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_conflict_alarm_listview);

		// Kept as a field so the font call below can use it.
		context = this;
		
		TextView titleTextView = (TextView) findViewById(R.id.titleTextView);
		Utils.setFontStyleWhitneySemiBold(context, titleTextView, -1);
		
		conflictlistview = (ListView) findViewById(R.id.listView1);

		sharedPrefSettings = getSharedPreferences(Constants.SHARED_PREF_SETTINGS,Context.MODE_PRIVATE);

		Bundle extras = getIntent().getExtras();
		if (extras != null){
			days = extras.getString("days");
			// These keys must match the ones the sender puts in, spelling included.
			profilename=extras.getString("proprename");
			starttimeh=extras.getInt("strttimeh");
			stptimeh=extras.getInt("stptimeh");
			starttimem=extras.getInt("strttimem");
			stptimem=extras.getInt("stptimem");
			starttimeampm=extras.getString("strttimeampm");
			stptimeampm=extras.getString("stptimeampm");
		}

		DatabaseHelper dbh = new DatabaseHelper(this);
		// Registers the helper instance before the conflict query uses the database.
		DatabaseHelper.initializeInstance(this, dbh);

		// Takes the values read above; if there were no extras, the int times stay 0 and the
		// strings null.
		ArrayList<String> conflictarraylist = dbh.checkAlarmConflicts(days, starttimeh, stptimeh, starttimem, stptimem, starttimeampm, stptimeampm, profilename, false);

		adapter = new ConflictAlarmAdapter(this,conflictarraylist);

		conflictlistview.setAdapter(adapter);



	}

	@Override
	protected void onStop() {
		Debugger.logE("conflict  onStop");
		super.onStop();

		// Leaving without a back press, for example via home, requests the lock screen and reports
		// RESULT_OK.
		if(!isNavigated && keyCode != KeyEvent.KEYCODE_BACK){
			Debugger.logD("conflict Home button pressed");
			sharedPrefSettings.edit().putBoolean(Constants.SHOULD_DISPLAY_LOCK_SCREEN, true).commit();
			Intent intent = new Intent();

			setResult(RESULT_OK, intent);
			finish();
		}else if(keyCode == KeyEvent.KEYCODE_BACK){
			Debugger.logD("conflict back button pressed");
			Intent intent = new Intent();
			setResult(RESULT_CANCELED, intent);
			finish();
		}
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		this.keyCode = keyCode;
		return super.onKeyDown(keyCode, event);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		Debugger.logE("conflict Time Yatta got result "+resultCode+" "+requestCode+" "+data);
		switch (requestCode) {
		case START_ACTIVITY_FOR_RESULT:
			// Only a confirmed child result is forwarded; any other result code leaves this screen
			// open.
			if(resultCode == RESULT_OK){
				Intent intent = new Intent();
				Debugger.logE("profile time sched  send data 111");
				setResult(RESULT_OK, intent);
				finish();
			}
			break;

		default:
			break;
		}
	}

}
