package quaridor.applockzilla;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Locale;

/**
 * Calendar steps and labels for the hour and minute strips of the time slider. The format
 * strings are SimpleDateFormat patterns.
 */
public class SlideDate_Util {

	public static Calendar addHours(long time, int hours) {
		Calendar c = Calendar.getInstance();
		c.setTimeInMillis(time);
		c.add(Calendar.HOUR_OF_DAY, hours);
		return c;
	}

	public static Calendar addMinutes(long time, int minutes, int minuteInterval) {
		Calendar c = Calendar.getInstance();
		c.setTimeInMillis(time);
		c.add(Calendar.MINUTE, minutes * minuteInterval);
		return c;
	}

	/**
	 * The whole hour of c, from hh:00:00.000 to hh:59:59.999.
	 */
	public static SlideDate_TimeObject getHour(Calendar c, String formatString) {
		c.set(Calendar.MINUTE, 0);
		c.set(Calendar.SECOND, 0);
		c.set(Calendar.MILLISECOND, 0);
		long startTime = c.getTimeInMillis();
		return new SlideDate_TimeObject(format(c, formatString), startTime, startTime + 60 * 60 * 1000L - 1);
	}

	/**
	 * The minuteInterval minutes starting at the minute of c.
	 */
	public static SlideDate_TimeObject getMinute(Calendar c, String formatString, int minuteInterval) {
		c.set(Calendar.SECOND, 0);
		c.set(Calendar.MILLISECOND, 0);
		long startTime = c.getTimeInMillis();
		return new SlideDate_TimeObject(format(c, formatString), startTime, startTime + minuteInterval * 60 * 1000L - 1);
	}

	private static String format(Calendar c, String formatString) {
		SimpleDateFormat sdf = new SimpleDateFormat(formatString, Locale.ENGLISH);
		sdf.setTimeZone(c.getTimeZone());
		return sdf.format(c.getTime());
	}
}
