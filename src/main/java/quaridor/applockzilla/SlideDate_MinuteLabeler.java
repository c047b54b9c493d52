/*
 * Builds minute entries for a sliding date picker: add moves a time by val minute steps, and each
 * resulting calendar is snapped to the step before formatting.
 */
package quaridor.applockzilla;

import java.util.Calendar;

public class SlideDate_MinuteLabeler extends SlideDate_Labeler {

	private final String mFormatString;

	public SlideDate_MinuteLabeler(String formatString) {
		super(45, 60);
		mFormatString = formatString;

	}

	@Override
	public SlideDate_TimeObject add(long time, int val) {
		return timeObjectfromCalendar(SlideDate_Util.addMinutes(time, val,minuteInterval));
	}

	@Override
	protected SlideDate_TimeObject timeObjectfromCalendar(Calendar c) {
		if(minuteInterval>1)
		{
			int minutes = c.get(Calendar.MINUTE);
			// With a minuteInterval of 15, minute 37 becomes 37 - 37 % 15 = 30.
			c.set(Calendar.MINUTE, minutes - minutes%minuteInterval);
		}
		return SlideDate_Util.getMinute(c, mFormatString,this.minuteInterval);
	}
}
