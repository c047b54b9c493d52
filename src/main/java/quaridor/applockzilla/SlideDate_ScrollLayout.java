package quaridor.applockzilla;

import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.LinearLayout;

/**
 * One strip of the time slider: an odd row of labels from one labeler, the middle one holding
 * the current time. Dragging it by one label width moves the time one step (left = later), and
 * tapping a label moves the time to that label. Each move goes to the SliderContainer.
 */
public class SlideDate_ScrollLayout extends LinearLayout {

	SlideDate_Labeler labeler;
	SliderContainer container;
	long time;
	int elemWidth, mid, touchSlop;
	float downX, lastX;
	boolean moved;

	public SlideDate_ScrollLayout(Context context, SlideDate_Labeler labeler, SliderContainer container) {
		super(context);
		this.labeler = labeler;
		this.container = container;
		setOrientation(HORIZONTAL);
		setGravity(Gravity.CENTER);
		float density = getResources().getDisplayMetrics().density;
		elemWidth = (int) (labeler.minWidth * density);
		int height = (int) (labeler.minHeight * density);
		// as many labels as the screen width holds, an odd count so one sits in the middle
		int count = getResources().getDisplayMetrics().widthPixels / elemWidth;
		if (count % 2 == 0)
			count--;
		if (count < 3)
			count = 3;
		mid = count / 2;
		for (int i = 0; i < count; i++) {
			addView((View) labeler.createView(context), new LayoutParams(elemWidth, height));
		}
		touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
	}

	/**
	 * Shows the slot holding time in the middle and its neighbours around it.
	 */
	public void setTime(long time) {
		this.time = time;
		for (int i = 0; i < getChildCount(); i++) {
			SlideDate_TimeView view = (SlideDate_TimeView) getChildAt(i);
			view.setVals(i == mid ? labeler.getElem(time) : labeler.add(time, i - mid));
			((SlideDate_TextTimeView) view).setTextColor(Color.parseColor(i == mid ? "#0897e2" : "#b5b9bf"));
		}
	}

	public SlideDate_TimeView getCenterView() {
		return (SlideDate_TimeView) getChildAt(mid);
	}

	/**
	 * Moves the time by steps slots of this strip, keeping its finer part (the minutes when the
	 * hour moves).
	 */
	void step(int steps) {
		if (steps == 0)
			return;
		long newTime = time + labeler.add(time, steps).startTime - labeler.getElem(time).startTime;
		container.onScroll(newTime);
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		float x = event.getX();
		switch (event.getAction()) {
		case MotionEvent.ACTION_DOWN:
			downX = x;
			lastX = x;
			moved = false;
			break;
		case MotionEvent.ACTION_MOVE:
			if (!moved && Math.abs(x - downX) > touchSlop) {
				moved = true;
				// keep a surrounding scroll view from taking the drag
				if (getParent() != null)
					getParent().requestDisallowInterceptTouchEvent(true);
			}
			int steps = (int) ((lastX - x) / elemWidth);
			if (steps != 0) {
				lastX -= steps * elemWidth;
				step(steps);
			}
			break;
		case MotionEvent.ACTION_UP:
			if (!moved) {
				for (int i = 0; i < getChildCount(); i++) {
					View child = getChildAt(i);
					if (x >= child.getLeft() && x < child.getRight()) {
						step(i - mid);
						break;
					}
				}
			}
			break;
		}
		return true;
	}
}
