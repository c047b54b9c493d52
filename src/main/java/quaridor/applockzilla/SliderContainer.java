package quaridor.applockzilla;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;

import java.util.Calendar;

/**
 * Time slider: an hour strip (12, 1 ... 11) above a minute strip. Whenever the time changes it
 * writes the shown hour and minute into ProfileTimeSchedulingActivity's start fields (id
 * dateSliderContainerstart) or stop fields (id dateSliderContainerstop), then tells the listener.
 */
public class SliderContainer extends LinearLayout {

	public interface OnTimeChangeListener {
		void onTimeChange(Calendar time);
	}

	private Calendar mTime = Calendar.getInstance();
	private OnTimeChangeListener mOnTimeChangeListener;
	private SlideDate_Labeler minuteLabeler;
	private SlideDate_ScrollLayout hourScroller, minuteScroller;

	public SliderContainer(Context context, AttributeSet attrs) {
		super(context, attrs);
		setOrientation(VERTICAL);
		// "K" is the hour 0-11; SlideDate_TimeObject shows 0 as 12
		hourScroller = new SlideDate_ScrollLayout(context, new SlideDate_HourLabeler("K"), this);
		minuteLabeler = new SlideDate_MinuteLabeler("mm");
		minuteScroller = new SlideDate_ScrollLayout(context, minuteLabeler, this);
		addView(hourScroller, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
		addView(minuteScroller, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
		arrangeScrollers();
	}

	public void setOnTimeChangeListener(OnTimeChangeListener l) {
		mOnTimeChangeListener = l;
	}

	public void setMinuteInterval(int minuteInterval) {
		minuteLabeler.minuteInterval = minuteInterval;
		arrangeScrollers();
	}

	public void setTime(Calendar calendar) {
		onScroll(calendar.getTimeInMillis());
	}

	/**
	 * A strip moved the time to time.
	 */
	void onScroll(long time) {
		mTime.setTimeInMillis(time);
		arrangeScrollers();
		String hour = hourScroller.getCenterView().getTimeText();
		String minute = minuteScroller.getCenterView().getTimeText();
		if (getId() == R.id.dateSliderContainerstart) {
			ProfileTimeSchedulingActivity.startHour = hour;
			ProfileTimeSchedulingActivity.startMinute = minute;
		} else if (getId() == R.id.dateSliderContainerstop) {
			ProfileTimeSchedulingActivity.stopHour = hour;
			ProfileTimeSchedulingActivity.stopMinute = minute;
		}
		if (mOnTimeChangeListener != null)
			mOnTimeChangeListener.onTimeChange(mTime);
	}

	private void arrangeScrollers() {
		hourScroller.setTime(mTime.getTimeInMillis());
		minuteScroller.setTime(mTime.getTimeInMillis());
	}
}
