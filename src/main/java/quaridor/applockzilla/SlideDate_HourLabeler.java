/*
 * Produces hour labels: add shifts a time by val hours through SlideDate_Util, and each result is
 * built from a Calendar using the format string passed at construction.
 */
package quaridor.applockzilla;

import java.util.Calendar;

/**
 * String SlideDate_Labeler for hours of the day.
 * 
 */
public class SlideDate_HourLabeler extends SlideDate_Labeler {

    private final String mFormatString;

    public SlideDate_HourLabeler(String formatString) {
        super(90, 60);
        mFormatString = formatString;
    }

    @Override
    public SlideDate_TimeObject add(long time, int val) {
        return timeObjectfromCalendar(SlideDate_Util.addHours(time, val));
    }

    @Override
    protected SlideDate_TimeObject timeObjectfromCalendar(java.util.Calendar c) {
        return SlideDate_Util.getHour(c, mFormatString);
    }
}
