/*
 * An ImageView that shows one of two drawables depending on a highlighted flag: the video overlay
 * image when true, the arrow image when false. Every constructor calls init, which applies the
 * initial false state, so the arrow shows until setHighlighted(true) is called.
 */
package com.belnelor.lfl.views;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageView;

import com.belnelor.lfl.R;

public class HighlightImageView extends ImageView {
	boolean isHighlighted = false;

	public HighlightImageView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init();
	}

	public HighlightImageView(Context context) {
		super(context);
		init();
	}

	public HighlightImageView(Context context, AttributeSet attrs,
			int defStyle) {
		super(context, attrs, defStyle);
		init();
	}
	
	private void init(){
		// set setHighlighted method with initial value.
		this.setHighlighted(isHighlighted);
	}
	
	/**
	 * The flag is stored before the image is swapped, so isHighlighted reports the value last set.
	 */
	public void setHighlighted(boolean flag){
		this.isHighlighted = flag;
		if(flag == true){
			setImageResource(R.drawable.video_icon_overlay);
		}else{
			setImageResource(R.drawable.two_color_arrow_lcopy);
		}
	}
	
	public boolean isHighlighted(){
		return isHighlighted;
	}
	
}
