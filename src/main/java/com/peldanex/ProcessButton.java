package com.peldanex;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.widget.Button;

/**
 * A button that shows the state of a task through its progress. The minimum (0) is the normal
 * state, with the button's own text and background; values between the minimum and the maximum
 * (100) mean in progress; the maximum means complete; -1 (any negative value) means error and
 * shows the error text. Each state but the normal one has its own text and background colour.
 */
public class ProcessButton extends Button {

	private static final int MIN_PROGRESS = 0;
	private static final int MAX_PROGRESS = 100;

	private static final int PROGRESS_COLOR = Color.argb(0xFF, 0x7F, 0x8C, 0x8D);
	private static final int COMPLETE_COLOR = Color.argb(0xFF, 0x2C, 0xBC, 0x73);
	private static final int ERROR_COLOR = Color.argb(0xFF, 0xF7, 0x20, 0x20);

	private final CharSequence normalText;
	private final Drawable normalBackground;
	private String errorText;

	public ProcessButton(Context context, AttributeSet attrs) {
		super(context, attrs);
		normalText = getText();
		normalBackground = getBackground();
	}

	@SuppressWarnings("deprecation")
	public void setProgress(int progress) {
		if (progress < MIN_PROGRESS) {
			setText(errorText != null ? errorText : "Error");
			setBackgroundColor(ERROR_COLOR);
		} else if (progress == MIN_PROGRESS) {
			setText(normalText);
			// setBackground needs API 16; the app runs from API 14.
			setBackgroundDrawable(normalBackground);
		} else if (progress < MAX_PROGRESS) {
			setText(getProgressText(progress));
			setBackgroundColor(PROGRESS_COLOR);
		} else {
			setText("Done");
			setBackgroundColor(COMPLETE_COLOR);
		}
	}

	/**
	 * The text shown while in progress.
	 */
	protected CharSequence getProgressText(int progress) {
		return "Loading...";
	}

	/**
	 * The text shown in the error state; "Error" when null.
	 */
	public void setErrorText(String errorText) {
		this.errorText = errorText;
	}

	public int getMinProgress() {
		return MIN_PROGRESS;
	}

	public int getMaxProgress() {
		return MAX_PROGRESS;
	}
}
