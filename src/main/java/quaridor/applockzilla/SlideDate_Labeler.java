package quaridor.applockzilla;

import android.content.Context;

import java.util.Calendar;

/**
 * Gives the labels of one slider strip: the slot that holds a time, and the slot val steps
 * away from it. Each label view is minWidth x minHeight dp.
 */
public abstract class SlideDate_Labeler {

	protected int minWidth;
	protected int minHeight;
	/** Step of the minute labels in minutes; SliderContainer.setMinuteInterval sets it. */
	protected int minuteInterval = 1;

	public SlideDate_Labeler(int minWidth, int minHeight) {
		this.minWidth = minWidth;
		this.minHeight = minHeight;
	}

	/**
	 * Returns the slot val steps away from the slot holding time.
	 */
	public abstract SlideDate_TimeObject add(long time, int val);

	/**
	 * Returns the slot holding the time of c. It may change c.
	 */
	protected abstract SlideDate_TimeObject timeObjectfromCalendar(Calendar c);

	/**
	 * Returns the slot holding time.
	 */
	public SlideDate_TimeObject getElem(long time) {
		Calendar c = Calendar.getInstance();
		c.setTimeInMillis(time);
		return timeObjectfromCalendar(c);
	}

	/**
	 * Makes one label view of this strip.
	 */
	public SlideDate_TimeView createView(Context context) {
		return new SlideDate_TextTimeView(context);
	}
}
