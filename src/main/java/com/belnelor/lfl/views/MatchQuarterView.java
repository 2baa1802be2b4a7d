/*
 * A horizontal strip of five equal-width labels, "1" to "4" and "OT", that marks match progress.
 * Construction sizes padding, text and margin, enlarging them when the is_tablet resource is true,
 * and then builds the labels. updateQuarter colors every label up to and including the given index
 * green with black text, and the rest dark blue with white text.
 */
package com.belnelor.lfl.views;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.belnelor.lfl.R;

public class MatchQuarterView extends LinearLayout {
	
	/**
	 * Values for updateQuarter; each equals the child index of its label.
	 */
	public static final int FIRST_QUARTER = 0, SECOND_QUARTER = 1, THIRD_QUARTER = 2, FOURTH_QUARTER = 3, OVERTIME_ROUND = 4;
	
	/**
	 * These are instance fields, adjusted once in init before any label is built.
	 */
	public int PADDING_LEFT_RIGHT = 3, PADDING_TOP_BOTTOM = 2, TEXT_SIZE = 7, RIGHT_MARGIN = 1;
	

	public MatchQuarterView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs);
		init();
	}
	
	public MatchQuarterView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init();
	}

	public MatchQuarterView(Context context) {
		super(context);
		init();
	}

	private void init() {
	    boolean isTablet = getResources().getBoolean(R.bool.is_tablet);
	    if (isTablet) {
	        PADDING_LEFT_RIGHT = PADDING_LEFT_RIGHT*2;
	        PADDING_TOP_BOTTOM = PADDING_TOP_BOTTOM*2;
	        // 7 * 2.5 = 17.5, truncated to 17 sp.
	        TEXT_SIZE = (int) (TEXT_SIZE*2.5);
	        RIGHT_MARGIN = RIGHT_MARGIN * 2;
	    }
		// A weight sum of 1 with five children of weight 0.2 each gives every label a fifth of the
		// width.
		this.setWeightSum(1);
		for (int i = 0; i < 4; i++) {			
			addView(createProgressItem("" + (i + 1)));
		}
		
		addView(createProgressItem("OT"));
		
	}
	
	private TextView createProgressItem(String text) {
		TextView txtView = new TextView(getContext());
		txtView.setText(text);
		txtView.setBackgroundColor(getResources().getColor(R.color.dark_blue));
		txtView.setTextColor(Color.WHITE);
		txtView.setGravity(Gravity.CENTER);
		txtView.setPadding(PADDING_LEFT_RIGHT, PADDING_TOP_BOTTOM, PADDING_LEFT_RIGHT, PADDING_TOP_BOTTOM);
		txtView.setTextSize(TypedValue.COMPLEX_UNIT_SP, TEXT_SIZE);
		// A width of 0 lets the weight decide the width; the height wraps the text.
		LayoutParams params = new LayoutParams(0, LayoutParams.WRAP_CONTENT);
		params.weight = 0.2f;
		// In dp.
		params.rightMargin = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, RIGHT_MARGIN, getResources().getDisplayMetrics());
		txtView.setLayoutParams(params);
		return txtView;
	}
	
	/**
	 * e.g. THIRD_QUARTER (2) greens "1", "2" and "3"; OVERTIME_ROUND (4) greens all five; a
	 * negative value resets every label to dark blue.
	 */
	public void updateQuarter(int quarter){
		int count = getChildCount();
		for (int i = 0; i < count; i++) {
			TextView view = (TextView) getChildAt(i);
			
			if (i <= quarter) {
				view.setBackgroundColor(Color.GREEN);
				view.setTextColor(Color.BLACK);
			} else {
				view.setBackgroundColor(getResources().getColor(
						R.color.dark_blue));
				view.setTextColor(Color.WHITE);
			}
		}
	}

}
