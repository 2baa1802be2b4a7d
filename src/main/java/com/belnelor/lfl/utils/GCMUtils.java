package com.belnelor.lfl.utils;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Handler;
import android.os.Looper;

import com.belnelor.httputils.AsyncTaskListener;
import com.belnelor.httputils.BaseParser;
import com.belnelor.httputils.HttpAsyncRequest;
import com.belnelor.httputils.TaskResult;
import com.belnelor.lfl.config.Constants;
import com.belnelor.lfl.parsers.ForgotPasswordParser;
import com.google.android.gcm.GCMRegistrar;

/**
 * Registers the device for push messages once, and tells the web service its registration id.
 */
public class GCMUtils {

	/**
	 * The GCM sender id (the project number), a compile-time constant like DeveloperKey.DEVELOPER_KEY.
	 */
	public static final String SENDER_ID = "YOUR_SENDER_ID";

	private static final String PREFS_NAME = "gcm_prefs";
	private static final String KEY_REGISTRATION_ID = "registration_id";

	/**
	 * Registers unless the web service already has this device's registration id. GCMIntentService
	 * then hears the id in onRegistered, which calls updateGCMId.
	 */
	public static void checkGCMRegistration(Context appContext) {
		if (getPrefs(appContext).getString(KEY_REGISTRATION_ID, null) == null) {
			GCMRegistrar.register(appContext, SENDER_ID);
		}
	}

	/**
	 * Sends the id to the web service and stores it once the service has accepted it, so that a
	 * failed send is tried again at the next registration. Called on the GCM service's worker
	 * thread, whose looper ends with the intent, so the request is made from the main thread, where
	 * its answer arrives.
	 */
	public static void updateGCMId(final Context context, final String regId) {
		new Handler(Looper.getMainLooper()).post(new Runnable() {

			@Override
			public void run() {
				HttpAsyncRequest<Void> req = new HttpAsyncRequest<Void>(context, Constants.DEVICE_REGISTER,
						HttpAsyncRequest.RequestType.BASIC_AUTH, new ForgotPasswordParser(), new AsyncTaskListener<Void>() {

							@Override
							public void onComplete(TaskResult<Void> result) {
								// ForgotPasswordParser never sets success; error_code 0 is the acceptance.
								if (result.code == BaseParser.SUCCESS) {
									getPrefs(context).edit().putString(KEY_REGISTRATION_ID, regId).commit();
								} else {
									L.d("GCM registration not sent: " + result.message);
								}
							}
						});
				req.addParam("registration_id", regId);
				req.execute();
			}
		});
	}

	private static SharedPreferences getPrefs(Context context) {
		return context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
	}
}
