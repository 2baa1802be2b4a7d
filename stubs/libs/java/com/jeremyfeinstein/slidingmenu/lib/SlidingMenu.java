/*
 * Stand-in for the SlidingMenu library (com.jeremyfeinstein.slidingmenu.lib), which no registry
 * serves: only the members the app calls. The menu sits on the right; toggle() slides the content
 * left to show it, without animation.
 */
package com.jeremyfeinstein.slidingmenu.lib;

import android.content.Context;
import android.graphics.Color;
import android.view.View;
import android.view.ViewGroup;

/**
 * Holds the content (above) view and the menu (behind) view. Closed, the content fills the view
 * and the menu is hidden past its right edge. Open, the content slides left by the menu's width
 * (the view's width minus the behind offset), the menu fills the right, a shadow strip runs along
 * the menu's left edge and the content left in sight is dimmed by the fade degree.
 */
public class SlidingMenu extends ViewGroup {

	/**
	 * The menu on the right of the content, the only mode stood in.
	 */
	public static final int RIGHT = 1;

	public interface OnOpenedListener {
		void onOpened();
	}

	public interface OnClosedListener {
		void onClosed();
	}

	private View content;
	private View menu;
	private final View fade;
	private final View shadow;
	private int shadowWidth;
	private int behindOffset;
	private boolean open;
	private OnOpenedListener openedListener;
	private OnClosedListener closedListener;

	public SlidingMenu(Context context) {
		super(context);
		fade = new View(context);
		shadow = new View(context);
		addView(fade);
		addView(shadow);
		showState();
	}

	/**
	 * Sets the content view, drawn above the menu and below the fade and shadow.
	 */
	public void setContent(View view) {
		if (content != null) {
			removeView(content);
		}
		content = view;
		addView(view, menu == null ? 0 : 1);
	}

	/**
	 * Sets the menu (behind) view, the first child, so that a lookup by id finds the menu's views
	 * before the content's.
	 */
	public void setMenu(View view) {
		if (menu != null) {
			removeView(menu);
		}
		menu = view;
		addView(view, 0);
		showState();
	}

	public void setMode(int mode) {
		if (mode != RIGHT) {
			throw new IllegalArgumentException("Only SlidingMenu.RIGHT is supported");
		}
	}

	public void setShadowWidthRes(int resId) {
		shadowWidth = getResources().getDimensionPixelSize(resId);
		requestLayout();
	}

	public void setShadowDrawable(int resId) {
		shadow.setBackgroundResource(resId);
	}

	/**
	 * The width of content left in sight while the menu is open.
	 */
	public void setBehindOffsetRes(int resId) {
		behindOffset = getResources().getDimensionPixelSize(resId);
		requestLayout();
	}

	/**
	 * How much the content is darkened while the menu is open, from 0 (not at all) to 1 (black).
	 */
	public void setFadeDegree(float degree) {
		fade.setBackgroundColor(Color.argb(Math.round(degree * 255), 0, 0, 0));
	}

	public void setOnOpenedListener(OnOpenedListener listener) {
		openedListener = listener;
	}

	public void setOnClosedListener(OnClosedListener listener) {
		closedListener = listener;
	}

	/**
	 * Opens the menu if it is closed and closes it if it is open, then tells the listener.
	 */
	public void toggle() {
		open = !open;
		showState();
		requestLayout();
		if (open && openedListener != null) {
			openedListener.onOpened();
		} else if (!open && closedListener != null) {
			closedListener.onClosed();
		}
	}

	private void showState() {
		int visibility = open ? VISIBLE : INVISIBLE;
		fade.setVisibility(visibility);
		shadow.setVisibility(visibility);
		if (menu != null) {
			menu.setVisibility(visibility);
		}
	}

	private int getMenuWidth(int width) {
		return Math.max(0, width - behindOffset);
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		int width = MeasureSpec.getSize(widthMeasureSpec);
		int height = MeasureSpec.getSize(heightMeasureSpec);
		setMeasuredDimension(width, height);
		measureExactly(content, width, height);
		measureExactly(fade, width, height);
		measureExactly(shadow, shadowWidth, height);
		measureExactly(menu, getMenuWidth(width), height);
	}

	private static void measureExactly(View view, int width, int height) {
		if (view != null) {
			view.measure(MeasureSpec.makeMeasureSpec(width, MeasureSpec.EXACTLY),
					MeasureSpec.makeMeasureSpec(height, MeasureSpec.EXACTLY));
		}
	}

	@Override
	protected void onLayout(boolean changed, int l, int t, int r, int b) {
		int width = r - l;
		int height = b - t;
		int menuWidth = getMenuWidth(width);
		int contentLeft = open ? -menuWidth : 0;
		int menuLeft = contentLeft + width;
		if (content != null) {
			content.layout(contentLeft, 0, menuLeft, height);
		}
		fade.layout(contentLeft, 0, menuLeft, height);
		shadow.layout(menuLeft - shadowWidth, 0, menuLeft, height);
		if (menu != null) {
			menu.layout(menuLeft, 0, menuLeft + menuWidth, height);
		}
	}
}
