/*
 * Animates a ProcessButton from outside state changes. start sets the PROGRESS state and polls the
 * current state after a random delay of up to 999 ms. It reschedules itself while progress
 * continues, and stops once onError, onSuccess or onReset has switched the state. The Handler is
 * created inside start, so start must run on a thread that has a Looper.
 */
package com.peldanex;

import android.os.Handler;

import com.dd.processbutton.ProcessButton;

import java.util.Random;

public class ProgressGenerator {

	public static enum PState {
		NORMAL, SUCCESS, ERROR, PROGRESS
	};

	boolean isFinished = false;

	PState state = PState.PROGRESS;
	String msg = null;
	private Random random = new Random();

	public ProgressGenerator() {
		super();
	}

	public void start(final ProcessButton button) {
		onProgress();
		final Handler handler = new Handler();
		handler.postDelayed(new Runnable() {
			@Override
			public void run() {
				if (state == PState.PROGRESS) {
					button.setProgress(1);
					// Re-posting is the only thing that keeps the loop alive, so any other state
					// ends it after one final update.
					handler.postDelayed(this, generateDelay());
				} else if (state == PState.ERROR) {
					button.setErrorText(msg);
					button.setProgress(-1);
				} else if (state == PState.SUCCESS) {
					button.setProgress(button.getMaxProgress());
				} else if (state == PState.NORMAL) {
					button.setProgress(button.getMinProgress());
				}
			}
		}, generateDelay());
	}

	private int generateDelay() {
		return random.nextInt(1000);
	}

	public void onError(String msg) {
		// The message is set before the state, so the next tick shows the text that belongs to
		// this error.
		this.msg = msg;
		state = PState.ERROR;
	}

	public void onSuccess() {
		state = PState.SUCCESS;
	}

	public void onReset() {
		state = PState.NORMAL;
	}

	public void onProgress() {
		state = PState.PROGRESS;
	}
}
