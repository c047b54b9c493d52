/*
 * Stand-in for SlidingMenu's SlidingMenu (com.slidingmenu.lib), which no registry here serves.
 * Only what the app calls: one FrameLayout holds the content (above) view and the menu (behind)
 * view and shows one of them at a time; setTouchModeAbove(TOUCHMODE_FULLSCREEN) lets a swipe to
 * the right anywhere on the content open the menu. The other touch modes (the app uses none)
 * leave the swipe off.
 */
package com.slidingmenu.lib;

import android.content.Context;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.FrameLayout;

public class SlidingMenu extends FrameLayout {

	public static final int TOUCHMODE_MARGIN = 0;
	public static final int TOUCHMODE_FULLSCREEN = 1;
	public static final int TOUCHMODE_NONE = 2;

	private View mContent;
	private View mMenu;
	private boolean mMenuShowing;
	private int mTouchModeAbove = TOUCHMODE_MARGIN;
	private final int mTouchSlop;
	private float mDownX;
	private float mDownY;

	public SlidingMenu(Context context) {
		super(context);
		mTouchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
	}

	public void setContent(View content) {
		if (mContent != null) {
			removeView(mContent);
		}
		mContent = content;
		addView(content, 0, new LayoutParams(LayoutParams.MATCH_PARENT,
				LayoutParams.MATCH_PARENT));
		showViews();
	}

	public void setMenu(View menu) {
		if (mMenu != null) {
			removeView(mMenu);
		}
		mMenu = menu;
		addView(menu, new LayoutParams(LayoutParams.MATCH_PARENT,
				LayoutParams.MATCH_PARENT));
		showViews();
	}

	public View getMenu() {
		return mMenu;
	}

	public void setTouchModeAbove(int touchMode) {
		mTouchModeAbove = touchMode;
	}

	public void showMenu() {
		mMenuShowing = true;
		showViews();
	}

	public void showContent() {
		mMenuShowing = false;
		showViews();
	}

	public void toggle() {
		if (mMenuShowing) {
			showContent();
		} else {
			showMenu();
		}
	}

	public boolean isMenuShowing() {
		return mMenuShowing;
	}

	private void showViews() {
		if (mContent != null) {
			mContent.setVisibility(mMenuShowing ? View.GONE : View.VISIBLE);
		}
		if (mMenu != null) {
			mMenu.setVisibility(mMenuShowing ? View.VISIBLE : View.GONE);
		}
	}

	private boolean swipeOpensMenu() {
		return !mMenuShowing && mTouchModeAbove == TOUCHMODE_FULLSCREEN;
	}

	/**
	 * Returns true once the gesture has become a swipe to the right, and then opens the menu.
	 */
	private boolean onSwipe(MotionEvent ev) {
		if (!swipeOpensMenu()) {
			return false;
		}
		if (ev.getActionMasked() == MotionEvent.ACTION_DOWN) {
			mDownX = ev.getX();
			mDownY = ev.getY();
		} else if (ev.getActionMasked() == MotionEvent.ACTION_MOVE) {
			float dx = ev.getX() - mDownX;
			if (dx > mTouchSlop && dx > Math.abs(ev.getY() - mDownY)) {
				showMenu();
				return true;
			}
		}
		return false;
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		return onSwipe(ev);
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		// Taking the gesture here too lets a swipe that starts where no child takes touches
		// still open the menu.
		boolean wanted = swipeOpensMenu();
		onSwipe(ev);
		return wanted;
	}
}
