/*
 * Stand-in for SlidingMenu's SlidingFragmentActivity (com.slidingmenu.lib.app), which no registry
 * here serves, on ActionBarSherlock's SherlockFragmentActivity as the library is set up for it.
 * Only what the app calls: the behind (menu) view, the SlidingMenu that shows it or the content,
 * and a findViewById that also finds the menu's views.
 */
package com.slidingmenu.lib.app;

import com.actionbarsherlock.app.SherlockFragmentActivity;
import com.slidingmenu.lib.SlidingMenu;

import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;

public class SlidingFragmentActivity extends SherlockFragmentActivity {

	private SlidingMenu mSlidingMenu;
	private boolean mSlidingActionBarEnabled = true;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		mSlidingMenu = new SlidingMenu(this);
	}

	/**
	 * Once onCreate has set the views, the SlidingMenu takes the place of the activity's content
	 * or, when the action bar slides too, of the whole window, holding it as the content beside
	 * the menu.
	 */
	@Override
	protected void onPostCreate(Bundle savedInstanceState) {
		super.onPostCreate(savedInstanceState);
		ViewGroup parent = (ViewGroup) (mSlidingActionBarEnabled ? getWindow()
				.getDecorView() : super.findViewById(android.R.id.content));
		View above = parent.getChildAt(0);
		parent.removeView(above);
		mSlidingMenu.setContent(above);
		parent.addView(mSlidingMenu, 0, new ViewGroup.LayoutParams(
				ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.MATCH_PARENT));
	}

	public void setBehindContentView(int layoutResID) {
		mSlidingMenu.setMenu(getLayoutInflater().inflate(layoutResID, null));
	}

	public SlidingMenu getSlidingMenu() {
		return mSlidingMenu;
	}

	/**
	 * With true (the default) the action bar is hidden with the content while the menu shows;
	 * with false only the content is. Takes effect when onCreate is over.
	 */
	public void setSlidingActionBarEnabled(boolean slidingActionBarEnabled) {
		mSlidingActionBarEnabled = slidingActionBarEnabled;
	}

	/**
	 * Until onPostCreate the menu is not in the window, so its views are looked up there too.
	 */
	@Override
	public View findViewById(int id) {
		View view = super.findViewById(id);
		if (view == null && mSlidingMenu != null && mSlidingMenu.getMenu() != null) {
			view = mSlidingMenu.getMenu().findViewById(id);
		}
		return view;
	}
}
