package com.belnelor.lfl.utils;

import android.content.Context;
import android.provider.Settings;

/**
 * Identifies the device to the web service with every request.
 */
public class DeviceUtils {

	public static String getDeviceID(Context context) {
		return Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
	}

	public static String getDeviceType() {
		return "android";
	}
}
