/*
 * Writes debug lines under one fixed tag, which LiveGameTest reads back to count the live game's
 * answers.
 */
package com.belnelor.lfl.utils;

import android.util.Log;

import com.belnelor.lfl.config.Constants;

/**
 * Debug logging, silent in production mode.
 */
public class L {

	private static final String TAG = "LFL";

	public static void d(String msg) {
		if (Constants.MODE != Constants.PRODUCTION_MODE) {
			// String.valueOf logs a null message as the text null.
			Log.d(TAG, String.valueOf(msg));
		}
	}
}
