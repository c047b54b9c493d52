package quaridor.applockzilla;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.os.SystemClock;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import quaridor.applockzilla.objects.MyApplicationInfo;
import quaridor.applockzilla.pattern.PatternLockActivity;

/** The rules of the pattern view, the time slider, the app order and the sliding menu. */
@RunWith(RobolectricTestRunner.class)
public class MissingClassesPart1Test {

	@Test
	public void aDrawnPatternGivesItsCellsInOrderWithTheSkippedMiddleOne() {
		Intent intent = new Intent(AppDriver.app(), PatternLockActivity.class).putExtra("pattern_set", true)
				.putExtra("pattern_match", false);
		PatternLockActivity screen = AppDriver.start(intent);
		View pattern = screen.findViewById(R.id.pattern);
		TextView header = (TextView) screen.findViewById(R.id.pattern_header);

		// Three dots are too few.
		touch(pattern, MotionEvent.ACTION_DOWN, 1, 0);
		touch(pattern, MotionEvent.ACTION_MOVE, 1, 1);
		touch(pattern, MotionEvent.ACTION_UP, 2, 1);
		assertEquals(screen.getString(R.string.patternlock_limit_info), header.getText().toString());

		// Top left straight to top right passes the top middle dot, which joins the pattern.
		touch(pattern, MotionEvent.ACTION_DOWN, 0, 0);
		touch(pattern, MotionEvent.ACTION_MOVE, 0, 2);
		assertEquals(screen.getString(R.string.release_done), header.getText().toString());
		touch(pattern, MotionEvent.ACTION_MOVE, 1, 2);
		touch(pattern, MotionEvent.ACTION_UP, 2, 2);
		assertEquals("12369", screen.temp_pattern);
		assertEquals(screen.getString(R.string.pattern_recorded), header.getText().toString());

		// Once recorded, the view takes no more drawing.
		touch(pattern, MotionEvent.ACTION_DOWN, 2, 0);
		touch(pattern, MotionEvent.ACTION_MOVE, 2, 1);
		touch(pattern, MotionEvent.ACTION_MOVE, 1, 1);
		touch(pattern, MotionEvent.ACTION_UP, 0, 1);
		assertEquals("12369", screen.temp_pattern);
	}

	private static void touch(View view, int action, int row, int column) {
		float cellWidth = (view.getWidth() - view.getPaddingLeft() - view.getPaddingRight()) / 3f;
		float cellHeight = (view.getHeight() - view.getPaddingTop() - view.getPaddingBottom()) / 3f;
		float x = view.getPaddingLeft() + (column + 0.5f) * cellWidth;
		float y = view.getPaddingTop() + (row + 0.5f) * cellHeight;
		long now = SystemClock.uptimeMillis();
		MotionEvent event = MotionEvent.obtain(now, now, action, x, y, 0);
		view.dispatchTouchEvent(event);
		event.recycle();
		AppDriver.idle();
	}

	@Test
	public void theSlidersWriteTheTimesTheProfileScreenReads() {
		ProfileTimeSchedulingActivity screen = AppDriver.start(new Intent(AppDriver.app(), ProfileTimeSchedulingActivity.class));
		AppDriver.click(screen, R.id.profiletypelinearlayout);
		ViewGroup start = (ViewGroup) screen.findViewById(R.id.dateSliderContainerstart);
		// A tap on the hour right of the middle one, a drag of the minutes two labels to the left.
		tapBeside((ViewGroup) start.getChildAt(0), 1);
		dragLeft((ViewGroup) start.getChildAt(1), 2);
		assertEquals("11", ProfileTimeSchedulingActivity.startHour);
		assertEquals("10", ProfileTimeSchedulingActivity.startMinute);
		assertEquals("11:10 AM", ((TextView) screen.findViewById(R.id.starttimetextlabel)).getText().toString());

		AppDriver.click(screen, R.id.stoptimelinearlayout);
		ViewGroup stop = (ViewGroup) screen.findViewById(R.id.dateSliderContainerstop);
		tapBeside((ViewGroup) stop.getChildAt(0), -1);
		assertEquals("4", ProfileTimeSchedulingActivity.stopHour);
		assertEquals("00", ProfileTimeSchedulingActivity.stopMinute);
		assertEquals("04:00 PM", ((TextView) screen.findViewById(R.id.stoptimetextlabel)).getText().toString());
		assertEquals("11", ProfileTimeSchedulingActivity.startHour);
	}

	/** Taps the label that lies steps away from the middle one of a slider strip. */
	static void tapBeside(ViewGroup strip, int steps) {
		View label = strip.getChildAt(strip.getChildCount() / 2 + steps);
		float x = (label.getLeft() + label.getRight()) / 2f;
		stripEvent(strip, MotionEvent.ACTION_DOWN, x);
		stripEvent(strip, MotionEvent.ACTION_UP, x);
	}

	private static void dragLeft(ViewGroup strip, int labels) {
		View label = strip.getChildAt(strip.getChildCount() / 2);
		float x = (label.getLeft() + label.getRight()) / 2f;
		stripEvent(strip, MotionEvent.ACTION_DOWN, x);
		stripEvent(strip, MotionEvent.ACTION_MOVE, x - labels * label.getWidth() - 1);
		stripEvent(strip, MotionEvent.ACTION_UP, x - labels * label.getWidth() - 1);
	}

	private static void stripEvent(View strip, int action, float x) {
		long now = SystemClock.uptimeMillis();
		MotionEvent event = MotionEvent.obtain(now, now, action, x, strip.getHeight() / 2f, 0);
		strip.dispatchTouchEvent(event);
		event.recycle();
		AppDriver.idle();
	}

	@Test
	public void recommendedAppsComeFirstThenByLabelIgnoringCase() {
		List<MyApplicationInfo> apps = new ArrayList<MyApplicationInfo>();
		for (String label : new String[] { "camera", "Settings", "Browser", "Play Store", "alarm" }) {
			apps.add(new MyApplicationInfo(label, label, "pkg." + label, "1", null, false,
					label.equals("Settings") || label.equals("Play Store"), false));
		}
		Collections.sort(apps);
		List<String> labels = new ArrayList<String>();
		for (MyApplicationInfo app : apps) {
			labels.add(app.getLabel());
		}
		assertEquals(Arrays.asList("Play Store", "Settings", "alarm", "Browser", "camera"), labels);
	}

	@Test
	public void theMainScreenTogglesItsMenuAndBackOpensItThenLeaves() {
		// The app list that the main screen shows is loaded at the start, as the splash screen does.
		SplashScreenActivity.LoadAppData(AppDriver.app());
		AppDriver.runServices();
		FragmentContainerActivity main = AppDriver.start(new Intent(AppDriver.app(), FragmentContainerActivity.class));
		View menu = main.findViewById(R.id.menu_frame);
		View content = main.findViewById(R.id.content_frame);
		assertFalse(menu.isShown());
		assertTrue(content.isShown());

		main.toggleSlidingMenu();
		assertTrue(menu.isShown());
		assertFalse(content.isShown());
		main.toggleSlidingMenu();
		assertFalse(menu.isShown());
		assertTrue(content.isShown());

		// Back on the content opens the menu; back on the menu warns, and a second back leaves.
		back(main);
		assertTrue(menu.isShown());
		assertFalse(main.isFinishing());
		back(main);
		assertEquals(main.getString(R.string.exit_app), ShadowToast.getTextOfLatestToast());
		assertFalse(main.isFinishing());
		back(main);
		assertTrue(main.isFinishing());
	}

	private static void back(FragmentContainerActivity activity) {
		activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
		AppDriver.idle();
	}
}
