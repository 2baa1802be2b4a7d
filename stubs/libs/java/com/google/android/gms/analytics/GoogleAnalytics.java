/*
 * Stand-in for Google Analytics (com.google.android.gms.analytics), which no registry serves:
 * only the members the app calls. It sends nothing; its trackers keep what they are sent.
 */
package com.google.android.gms.analytics;

import android.app.Activity;
import android.content.Context;

import java.util.ArrayList;
import java.util.List;

public class GoogleAnalytics {

	private static GoogleAnalytics instance;

	/** The activities reported started and not yet stopped. */
	public final List<Activity> startedActivities = new ArrayList<Activity>();

	public static synchronized GoogleAnalytics getInstance(Context context) {
		if (instance == null) {
			instance = new GoogleAnalytics();
		}
		return instance;
	}

	public Tracker newTracker(String trackingId) {
		return new Tracker(trackingId);
	}

	public void reportActivityStart(Activity activity) {
		startedActivities.add(activity);
	}

	public void reportActivityStop(Activity activity) {
		startedActivities.remove(activity);
	}
}
