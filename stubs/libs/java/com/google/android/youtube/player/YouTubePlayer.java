/*
 * Stand-in for the YouTube Android Player API's YouTubePlayer, which no registry serves: only the
 * members the app calls.
 */
package com.google.android.youtube.player;

public interface YouTubePlayer {

	/**
	 * Something that can make a player, such as a YouTubePlayerView.
	 */
	interface Provider {
		void initialize(String developerKey, OnInitializedListener listener);
	}

	interface OnInitializedListener {
		void onInitializationSuccess(Provider provider, YouTubePlayer player, boolean wasRestored);

		void onInitializationFailure(Provider provider, YouTubeInitializationResult result);
	}

	void setShowFullscreenButton(boolean show);

	/**
	 * Loads the video without playing it.
	 */
	void cueVideo(String videoId);

	/**
	 * Loads the playlist without playing it.
	 */
	void cuePlaylist(String playlistId);
}
