/*
 * Stand-in for Google Analytics' Tracker: keeps the screen name it is given and every hit it is
 * sent, tagged with that screen name, instead of sending them.
 */
package com.google.android.gms.analytics;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class Tracker {

	public final String trackingId;
	private String screenName;
	public final List<Map<String, String>> hits = new ArrayList<Map<String, String>>();

	Tracker(String trackingId) {
		this.trackingId = trackingId;
	}

	public void setScreenName(String screenName) {
		this.screenName = screenName;
	}

	public void send(Map<String, String> hit) {
		Map<String, String> sent = new HashMap<String, String>(hit);
		sent.put("&cd", screenName);
		hits.add(sent);
	}
}
