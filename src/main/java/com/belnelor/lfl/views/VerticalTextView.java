package com.belnelor.lfl.views;

import android.content.Context;
import android.graphics.Canvas;
import android.text.Layout;
import android.text.TextPaint;
import android.util.AttributeSet;
import android.widget.TextView;

/**
 * A TextView turned 90° clockwise: its text runs from top to bottom, and its width and height are
 * those of the horizontal text swapped.
 */
public class VerticalTextView extends TextView {

	public VerticalTextView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		super.onMeasure(heightMeasureSpec, widthMeasureSpec);
		setMeasuredDimension(getMeasuredHeight(), getMeasuredWidth());
	}

	@Override
	protected void onDraw(Canvas canvas) {
		Layout layout = getLayout();
		if (layout == null) {
			return;
		}
		TextPaint paint = getPaint();
		paint.setColor(getCurrentTextColor());
		paint.drawableState = getDrawableState();

		canvas.save();
		canvas.translate(getWidth(), 0);
		canvas.rotate(90);
		canvas.translate(getCompoundPaddingLeft(), getExtendedPaddingTop());
		layout.draw(canvas);
		canvas.restore();
	}
}
