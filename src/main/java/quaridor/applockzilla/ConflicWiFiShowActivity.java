/*
 * Shows the weekdays on which a WiFi profile conflicts, each row paired with the same SSID.
 * onCreate reads a digit string of days and the SSID from the extras and turns each digit 1 to 7
 * into a name from R.array.days for the inner adapter. The screen then hands a result back to its
 * caller: pressing back gives RESULT_CANCELED, leaving any other way sets the lock-screen flag and
 * gives RESULT_OK, and both finish the activity. A RESULT_OK from a child started with request
 * code 112 is passed up as RESULT_OK too.
 */
package quaridor.applockzilla;

import quaridor.applockzilla.utils.Constants;
import quaridor.applockzilla.utils.Debugger;
import quaridor.applockzilla.utils.Utils;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;

import java.util.ArrayList;

public class ConflicWiFiShowActivity extends Activity{

	ListView conflictlistview;
	ConflictAlarmAdapter adapter;
	SharedPreferences sharedPrefSettings;
	String days;
	String wifiSsid;
	/**
	 * Holds the last key pressed; onStop reads it to tell a back press from leaving by other
	 * means.
	 */
	int keyCode = 0;
	boolean isNavigated = false;

	/**
	 * Request code matched in onActivityResult.
	 */
	final int START_ACTIVITY_FOR_RESULT = 112;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_conflict_alarm_listview);

		Bundle extras = getIntent().getExtras();
		if (extras != null){
			days = extras.getString("days");
			wifiSsid = extras.getString("WiFiSsid");
		}
		conflictlistview = (ListView) findViewById(R.id.listView1);

		sharedPrefSettings = getSharedPreferences(Constants.SHARED_PREF_SETTINGS,Context.MODE_PRIVATE);

		ArrayList<String>conflictarraylist = new ArrayList<String>();

		// Index 0 is assumed to be the name for digit 1, index 6 the name for digit 7.
		String daysList[] = getResources().getStringArray(R.array.days);

		// Substring tests, so order follows 1 to 7 rather than the string: "531" yields entries 0,
		// 2 and 4, and a repeated digit adds its day once.
		if(days.contains("1"))
			conflictarraylist.add(daysList[0]);
		if(days.contains("2"))
			conflictarraylist.add(daysList[1]);
		if(days.contains("3"))
			conflictarraylist.add(daysList[2]);
		if(days.contains("4"))
			conflictarraylist.add(daysList[3]);
		if(days.contains("5"))
			conflictarraylist.add(daysList[4]);
		if(days.contains("6"))
			conflictarraylist.add(daysList[5]);
		if(days.contains("7"))
			conflictarraylist.add(daysList[6]);

		adapter = new ConflictAlarmAdapter(this,conflictarraylist);

		conflictlistview.setAdapter(adapter);

	}

	@Override
	protected void onStop() {
		Debugger.logE("conflict  onStop");
		super.onStop();

		// Reached when the screen stops without a back press, such as when home is pressed.
		if(!isNavigated && keyCode != KeyEvent.KEYCODE_BACK){
			Debugger.logD("conflict Home button pressed");
			// Committed before finishing so the lock screen is requested as the user leaves.
			sharedPrefSettings.edit().putBoolean(Constants.SHOULD_DISPLAY_LOCK_SCREEN, true).commit();
			Intent intent = new Intent();

			setResult(RESULT_OK, intent);
			finish();
		}else if(keyCode == KeyEvent.KEYCODE_BACK){
			Debugger.logD("conflict back button pressed");
			Intent intent = new Intent();
			// A back press tells the caller nothing was confirmed.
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
			// A confirmed child result is forwarded so the caller sees one RESULT_OK.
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

	/**
	 * Renders one row per day name; the SSID shown in every row comes from the outer activity's
	 * field.
	 */
	public class ConflictAlarmAdapter extends BaseAdapter{

		Context context;
		LayoutInflater inflater;
		ArrayList<String> AlarmArray = null;
		String starth, stoph, startm, stopm;

		public ConflictAlarmAdapter(){}

		public ConflictAlarmAdapter(Context context,ArrayList <String> ProfileArray){
			this.context = context;
			this.AlarmArray = ProfileArray;
			inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		}

		@Override
		public int getCount() {
			return AlarmArray.size();
		}

		@Override
		public Object getItem(int position) {
			return AlarmArray.get(position);
		}

		@Override
		public long getItemId(int position) {
			// Returns the index of the first equal entry, which is the position whenever the day
			// names differ.
			return AlarmArray.indexOf(getItem(position));
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {

			// A new row is inflated on every call and convertView is not reused, so the holder
			// lasts only for this call.
			View view = inflater.inflate(R.layout.list_adapter_wifi_conflict, null);

			ViewHolder holder = new ViewHolder();

			holder.Daytitle = (TextView) view.findViewById(R.id.daytitle);
			holder.WiFiSSID = (TextView) view.findViewById(R.id.SsidtextView);
			// Only the day title gets the custom font; the SSID keeps the layout's style.
			Utils.setFontStyleWhitneyMedium(context, holder.Daytitle, -1);


			String dayString = AlarmArray.get(position);



			holder.Daytitle.setText(dayString);
			holder.WiFiSSID.setText(wifiSsid);

			return view;

		}

		private class ViewHolder{
			TextView Daytitle, WiFiSSID;
		}
	}
}
