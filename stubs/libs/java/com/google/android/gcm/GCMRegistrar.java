/*
 * Stand-in for the legacy GCM client library's GCMRegistrar, which no registry serves: only
 * register, which makes a registration id locally instead of asking a server.
 */
package com.google.android.gcm;

import android.content.Context;
import android.content.Intent;

import java.util.UUID;

public final class GCMRegistrar {

	private GCMRegistrar() {
	}

	/**
	 * Makes a new registration id and hands it to the app's GCMIntentService as a REGISTRATION
	 * intent, so that its onRegistered is called.
	 */
	public static void register(Context context, String... senderIds) {
		Intent intent = new Intent(GCMBaseIntentService.ACTION_REGISTRATION);
		intent.putExtra(GCMBaseIntentService.EXTRA_REGISTRATION_ID, UUID.randomUUID().toString());
		GCMBroadcastReceiver.startIntentService(context, intent);
	}
}
