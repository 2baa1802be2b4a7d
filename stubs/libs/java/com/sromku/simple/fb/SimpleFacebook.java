/*
 * Stand-in for the simple-fb Facebook wrapper (com.sromku.simple.fb), which no registry serves:
 * only the members the app calls. It talks to no network: login signs in at once with a local
 * token, and publish keeps each feed it is handed, where a test can read it.
 */
package com.sromku.simple.fb;

import android.app.Activity;
import android.content.Intent;

import com.sromku.simple.fb.entities.Feed;
import com.sromku.simple.fb.listeners.OnLoginListener;
import com.sromku.simple.fb.listeners.OnPublishListener;

import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

public class SimpleFacebook {

	private static SimpleFacebook instance;

	/**
	 * The feeds published so far, oldest first.
	 */
	public final List<Feed> publishedFeeds = new ArrayList<Feed>();

	/**
	 * The one instance. Login shows no screen here, so the activity is not kept.
	 */
	public static synchronized SimpleFacebook getInstance(Activity activity) {
		if (instance == null) {
			instance = new SimpleFacebook();
		}
		return instance;
	}

	/**
	 * Signs in with a locally made token, granting and declining no permissions.
	 */
	public void login(OnLoginListener listener) {
		listener.onThinking();
		listener.onLogin(UUID.randomUUID().toString(), new ArrayList<Permission>(),
				new ArrayList<Permission>());
	}

	/**
	 * Keeps the feed and answers with its post id, "<user>_<n>" for the n-th post.
	 */
	public void publish(Feed feed, OnPublishListener listener) {
		listener.onThinking();
		publishedFeeds.add(feed);
		listener.onComplete("me_" + publishedFeeds.size());
	}

	/**
	 * Login needs no other activity here, so there is no result to take.
	 */
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
	}
}
