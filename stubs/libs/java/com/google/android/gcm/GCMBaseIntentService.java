/*
 * Stand-in for the legacy GCM client library (com.google.android.gcm), which no registry serves:
 * the service base that turns the intents it is started with into callbacks. Registration ids
 * come from GCMRegistrar, messages from whoever starts the service with a RECEIVE intent.
 */
package com.google.android.gcm;

import android.app.IntentService;
import android.content.Context;
import android.content.Intent;

public abstract class GCMBaseIntentService extends IntentService {

	static final String ACTION_REGISTRATION = "com.google.android.c2dm.intent.REGISTRATION";
	static final String ACTION_RECEIVE = "com.google.android.c2dm.intent.RECEIVE";
	static final String EXTRA_REGISTRATION_ID = "registration_id";
	static final String EXTRA_ERROR = "error";

	/**
	 * The sender ids are not used: registration is made locally.
	 */
	protected GCMBaseIntentService(String... senderIds) {
		super("GCMIntentService");
	}

	protected abstract void onRegistered(Context context, String registrationId);

	protected abstract void onUnregistered(Context context, String registrationId);

	protected abstract void onMessage(Context context, Intent intent);

	protected abstract void onError(Context context, String errorId);

	/**
	 * Whether to retry after a recoverable error; yes unless a subclass says otherwise.
	 */
	protected boolean onRecoverableError(Context context, String errorId) {
		return true;
	}

	/**
	 * A REGISTRATION intent with a registration id goes to onRegistered, one without to onError,
	 * and a RECEIVE intent to onMessage.
	 */
	@Override
	protected void onHandleIntent(Intent intent) {
		if (intent == null) {
			return;
		}
		Context context = getApplicationContext();
		if (ACTION_REGISTRATION.equals(intent.getAction())) {
			String registrationId = intent.getStringExtra(EXTRA_REGISTRATION_ID);
			if (registrationId != null) {
				onRegistered(context, registrationId);
			} else {
				onError(context, intent.getStringExtra(EXTRA_ERROR));
			}
		} else if (ACTION_RECEIVE.equals(intent.getAction())) {
			onMessage(context, intent);
		}
	}
}
