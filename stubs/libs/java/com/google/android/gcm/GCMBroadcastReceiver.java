/*
 * Stand-in for the legacy GCM client library's GCMBroadcastReceiver, which no registry serves:
 * hands each GCM intent it receives to the app's <package>.GCMIntentService.
 */
package com.google.android.gcm;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

public class GCMBroadcastReceiver extends BroadcastReceiver {

	@Override
	public void onReceive(Context context, Intent intent) {
		startIntentService(context, intent);
	}

	/**
	 * Starts <package>.GCMIntentService with a copy of the intent.
	 */
	static void startIntentService(Context context, Intent intent) {
		Intent service = new Intent(intent);
		service.setClassName(context, context.getPackageName() + ".GCMIntentService");
		context.startService(service);
	}
}
