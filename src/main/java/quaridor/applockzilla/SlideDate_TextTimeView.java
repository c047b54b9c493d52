package quaridor.applockzilla;

import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.widget.TextView;

/**
 * One label of a time slider strip: shows the text of a SlideDate_TimeObject and keeps its slot.
 */
public class SlideDate_TextTimeView extends TextView implements SlideDate_TimeView {

	long startTime, endTime;
	boolean outOfBounds = false;

	public SlideDate_TextTimeView(Context context) {
		super(context);
		setGravity(Gravity.CENTER);
		setTextSize(20);
		setTextColor(Color.parseColor("#b5b9bf"));
	}

	@Override
	public void setVals(SlideDate_TimeObject to) {
		setText(to.text);
		startTime = to.startTime;
		endTime = to.endTime;
	}

	@Override
	public void setVals(SlideDate_TimeView other) {
		setText(other.getTimeText());
		startTime = other.getStartTime();
		endTime = other.getEndTime();
	}

	@Override
	public long getEndTime() {
		return endTime;
	}

	@Override
	public long getStartTime() {
		return startTime;
	}

	@Override
	public String getTimeText() {
		return getText().toString();
	}

	@Override
	public boolean isOutOfBounds() {
		return outOfBounds;
	}

	@Override
	public void setOutOfBounds(boolean value) {
		outOfBounds = value;
	}
}
