package com.belnelor.lfl.bl;

import android.app.Application;

import com.google.android.gms.analytics.GoogleAnalytics;
import com.google.android.gms.analytics.Tracker;

import java.util.HashMap;

/**
 * Hands the caches their context as the app starts and keeps one analytics tracker per kind.
 */
public class LFLApplication extends Application {

	/**
	 * The app's analytics property, a compile-time constant like DeveloperKey.DEVELOPER_KEY.
	 */
	public static final String TRACKING_ID = "YOUR_TRACKING_ID";

	public enum TrackerName {
		APP_TRACKER
	}

	private final HashMap<TrackerName, Tracker> trackers = new HashMap<TrackerName, Tracker>();

	@Override
	public void onCreate() {
		super.onCreate();
		CacheManager.init(this);
	}

	public synchronized Tracker getTracker(TrackerName name) {
		if (!trackers.containsKey(name)) {
			trackers.put(name, GoogleAnalytics.getInstance(this).newTracker(TRACKING_ID));
		}
		return trackers.get(name);
	}
}
