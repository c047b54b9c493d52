/*
 * Shows a list of '#'-separated schedule entries, one row per string, each as a day name plus
 * start and stop times. getView splits the entry, maps its day number to a name through the days
 * string array, and zero-pads hours and minutes before joining them with the AM/PM part. The
 * padded parts pass through the shared fields starth, startm, stoph and stopm, which are
 * overwritten for each row drawn.
 */
package quaridor.applockzilla.adapters;

import quaridor.applockzilla.R;
import quaridor.applockzilla.utils.Utils;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import java.util.ArrayList;

public class ConflictAlarmAdapter extends BaseAdapter {
	Context context;
	LayoutInflater inflater;
	/**
	 * Hold the padded parts of the last row drawn; each getView call overwrites all four.
	 */
	String starth, startm, stoph, stopm;

	ArrayList<String> AlarmArray = null;

	public ConflictAlarmAdapter() {
	}

	public ConflictAlarmAdapter(Context context, ArrayList<String> ProfileArray) {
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
		return (Object) AlarmArray.get(position);
	}

	@Override
	public long getItemId(int position) {
		// indexOf returns the first match, so two equal entries share the id of the earlier one.
		return AlarmArray.indexOf(getItem(position));
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {

		final View view = inflater.inflate(R.layout.list_adapter_conflictalarm, null);

		final ViewHolder viewHolder = new ViewHolder();

		viewHolder.Daytitle = (TextView) view.findViewById(R.id.daytitle);
		viewHolder.starttime = (TextView) view.findViewById(R.id.starttimedisplaytextView);
		viewHolder.stoptime = (TextView) view.findViewById(R.id.stoptimedisplaytextView);

		Utils.setFontStyleWhitneyMedium(context, viewHolder.Daytitle, -1);

		// Entry format: day#startHour#startMinute#startAmPm#stopHour#stopMinute#stopAmPm
		String[] partarray = AlarmArray.get(position).split("#");

		viewHolder.Daytitle.setText(getDayString(partarray[0]));
		// Single digits get a leading zero: '5' becomes '05', while '12' or '30' stay as they are;
		// an empty part becomes '0'.
		starth = partarray[1].length() > 1 ? partarray[1] : "0" + partarray[1];
		startm = partarray[2].length() > 1 ? partarray[2] : "0" + partarray[2];

		stoph = partarray[4].length() > 1 ? partarray[4] : "0" + partarray[4];

		stopm = partarray[5].length() > 1 ? partarray[5] : "0" + partarray[5];

		// For '2#9#5#AM#11#30#PM' the row reads '09:05 AM' and '11:30 PM', and the day title comes
		// from days[1].
		viewHolder.starttime.setText(starth + ":" + startm + " " + partarray[3]);
		viewHolder.stoptime.setText(stoph + ":" + stopm + " " + partarray[6]);

		return view;
	}

	protected String getDayString(String s) {

		int i = Integer.parseInt(s);
		String[] days = context.getResources().getStringArray(R.array.days);

		// Day numbers are 1-based: 1 maps to days[0]. A number below 1 or above the array length
		// throws, and a non-numeric part fails in parseInt.
		return days[i - 1];
	}

	private class ViewHolder {

		TextView Daytitle, starttime, stoptime;
	}

}
