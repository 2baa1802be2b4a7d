/*
 * Draws a bitmap over a dark blue background, scaled to the view's width with its aspect ratio
 * kept and anchored at the top left, so any part taller than the view is cut off at the bottom. If
 * the view has no size yet when it is drawn, it posts the update runnable to redraw after 500 ms
 * and repeats until the size is known.
 */
package com.belnelor.lfl.views;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.View;

import com.belnelor.lfl.R;

public class StartCropImageView extends View {

	Bitmap bmp;
	Rect rect;

	public StartCropImageView(Context context, AttributeSet attrs,
			int defStyleAttr) {
		super(context, attrs, defStyleAttr);
	}

	public StartCropImageView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public StartCropImageView(Context context) {
		super(context);
	}

	/**
	 * The destination rect is only created here, so onDraw needs setBitmap to have run before a
	 * bitmap is drawn.
	 */
	public void setBitmap(Bitmap bmp) {
		this.bmp = bmp;
		rect = new Rect();
		invalidate();
	}

	Runnable update = new Runnable() {
		public void run() {
			invalidate();
		}
	};

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		canvas.drawColor(getResources().getColor(R.color.dark_blue));
		if (bmp != null) {
			if (getWidth() != 0 && getHeight() != 0) {
				// e.g. a 600 px wide view with a 300x200 bitmap gives ratio 2.0 and a 600x400
				// destination.
				float ratio = getWidth() / (float) bmp.getWidth();
				rect.set(0, 0, getWidth(), (int) (bmp.getHeight() * ratio));
				canvas.drawBitmap(bmp, null, rect, null);
			}else{
				postDelayed(update, 500);
			}
		}
	}

}
