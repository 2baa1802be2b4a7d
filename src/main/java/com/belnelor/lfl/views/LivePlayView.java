/*
 * A custom view that draws a field bitmap stretched to its bounds, then yellow and red vertical
 * line bitmaps, white border lines and a ball bitmap centered on the red line. Nothing is drawn
 * until initGraphics has decoded the bitmaps and set resourcesInitialized, so it must be called
 * before the view shows anything. setProgress turns fractions of the width into the two line
 * positions and forces a redraw. The fixed order in onDraw puts the red line and the ball above
 * the yellow line.
 */
package com.belnelor.lfl.views;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

import com.belnelor.lfl.R;

public class LivePlayView extends View {
	
	public static final float LOGO_WIDTH_IN_PERCENTAGE = 0.16f;
	
	Bitmap playGround, team1, team2, redLineBmp, yellowLineBmp, ball;	
	boolean resourcesInitialized = false;
	
	/**
	 * Pixel x positions of the centers of the two lines; these defaults apply until setProgress is
	 * called.
	 */
	int redLineX = 200, yellowLineX = 100;
	
	public LivePlayView(Context context) {
		super(context);
		init();
	}	

	public LivePlayView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		init();
	}

	public LivePlayView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init();
	}
	
	Paint paint = new Paint();

	public void init() {
		paint.setColor(Color.WHITE);
		paint.setStrokeWidth(5f);
	}

	public void initGraphics() {
		playGround = BitmapFactory.decodeResource(getResources(),
				R.drawable.livegame_field);
		redLineBmp = BitmapFactory.decodeResource(getResources(),
				R.drawable.livegame_redline);
		yellowLineBmp = BitmapFactory.decodeResource(getResources(),
				R.drawable.livegame_yellowline);
		ball = BitmapFactory.decodeResource(getResources(),
				R.drawable.livegame_football);
		resourcesInitialized = true;
	}
	
	/**
	 * rx and yx are fractions of the current width, e.g. width 800 with rx 0.5 and yx 0.25 puts
	 * the red line at x 400 and the yellow line at x 200. If this is called before layout,
	 * getWidth is 0, so both lines move to x 0.
	 */
	public void setProgress(float rx, float yx) {
		int w = getWidth();
		this.redLineX = (int) (w*rx);
		this.yellowLineX = (int) (w*yx);
		invalidate();
	}

	
	@Override
	protected void onDraw(Canvas canvas) {		
		super.onDraw(canvas);
		if (resourcesInitialized) {					
			drawPlayGround(canvas);			
			drawYellowLine(canvas);
			drawRedLine(canvas);
			drawBorders(canvas);
			drawBall(canvas);
		}
	}
	
	private void drawRedLine(Canvas canvas) {
		int h = getHeight();		
		// Centers the bitmap horizontally on redLineX and stretches it to the full view height
		// while keeping its own width.
		float x = redLineX - redLineBmp.getWidth() * 0.5f;
		RectF dst = new RectF(x, 0, x + redLineBmp.getWidth(), h);
		canvas.drawBitmap(redLineBmp, null, dst, null);
	}
	
	private void drawBall(Canvas canvas) {	
		// The ball is centered on the red line horizontally and in the view vertically, then moved
		// down by 7.45% of its own height.
		canvas.drawBitmap(ball, redLineX - ball.getWidth() * 0.5f, (getHeight() - ball.getHeight()) *0.5f + ball.getHeight() * 0.0745f, null);
	}
	
	private void drawYellowLine(Canvas canvas) {	
		int h = getHeight();		
		float x = yellowLineX - yellowLineBmp.getWidth() * 0.5f;
		RectF dst = new RectF(x, 0, x + yellowLineBmp.getWidth(), h);
		canvas.drawBitmap(yellowLineBmp, null, dst, null);		
	}

	
	private void drawBorders(Canvas canvas) {					
		// The top border is split into two segments, leaving a gap as wide as the red line bitmap
		// around redLineX, while the bottom border spans the whole width.
		canvas.drawLine(0, 0, redLineX - redLineBmp.getWidth() * 0.5f, 0 , paint);
		canvas.drawLine(redLineX + redLineBmp.getWidth() * 0.5f, 0, getWidth(), 0, paint);
		canvas.drawLine(0, getHeight(), getWidth(), getHeight(), paint);
	}

	private void drawPlayGround(Canvas canvas) {
		int w = getWidth();
		int h = getHeight();

		// A null source rect scales the whole bitmap to the view's bounds without keeping its
		// aspect ratio.
		RectF dst = new RectF(0, 0, w, h);
		canvas.drawBitmap(playGround, null, dst, null);
	}

	private void drawRightTeamLogo(Canvas canvas) {
		int w = getWidth();
		int h = getHeight();

		int bxw = (int) (w * LOGO_WIDTH_IN_PERCENTAGE);

		canvas.save();
		canvas.rotate(90, w - bxw * 0.5f, getHeight() * .5f);

		// center_y - logo_size/2
		canvas.drawBitmap(team2, w - bxw * 0.5f - team2.getWidth() * .5f,
				h * .5f - team2.getWidth() * .5f, null);
		canvas.restore();

	}

	private void drawLeftTeamLogo(Canvas canvas) {
		int w = getWidth();
		int h = getHeight();

		int bxw = (int) (w * LOGO_WIDTH_IN_PERCENTAGE);

		canvas.save();
		canvas.rotate(-90, bxw * 0.5f, h * .5f);

		float x = (bxw - team1.getWidth()) * .5f;
		float y = (h - team1.getHeight()) * .5f;

		canvas.drawBitmap(team1, x,	y, null);
		canvas.restore();

	}

}
