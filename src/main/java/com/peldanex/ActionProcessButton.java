package com.peldanex;

import android.content.Context;
import android.util.AttributeSet;

/**
 * A ProcessButton whose in-progress text depends on its mode: ENDLESS (the default) for a task of
 * unknown length, PROGRESS to show the percentage done.
 */
public class ActionProcessButton extends ProcessButton {

	public enum Mode {
		ENDLESS,
		PROGRESS
	}

	private Mode mode = Mode.ENDLESS;

	public ActionProcessButton(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void setMode(Mode mode) {
		this.mode = mode;
	}

	@Override
	protected CharSequence getProgressText(int progress) {
		return mode == Mode.PROGRESS ? progress + "%" : super.getProgressText(progress);
	}
}
