/*
 * Stand-in for the SlidingMenu library's SlidingFragmentActivity, which no registry serves: only
 * the members the app calls.
 */
package com.jeremyfeinstein.slidingmenu.lib.app;

import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.view.View;

import com.jeremyfeinstein.slidingmenu.lib.SlidingMenu;

/**
 * A FragmentActivity whose window content is a SlidingMenu holding both the content view and the
 * menu (behind) view, so findViewById finds the views of both.
 */
public class SlidingFragmentActivity extends FragmentActivity {

	private SlidingMenu slidingMenu;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		slidingMenu = new SlidingMenu(this);
		super.setContentView(slidingMenu);
	}

	/**
	 * Inflates the menu layout as the behind view.
	 */
	public void setBehindContentView(int layoutResId) {
		slidingMenu.setMenu(getLayoutInflater().inflate(layoutResId, null));
	}

	/**
	 * Sets the content (above) view inside the sliding menu.
	 */
	@Override
	public void setContentView(View view) {
		slidingMenu.setContent(view);
	}

	public SlidingMenu getSlidingMenu() {
		return slidingMenu;
	}
}
