/*
 * Stand-in for the YouTube Android Player API's YouTubePlayerView, which no registry serves: a
 * plain player that plays nothing. It shows what it was last cued and keeps it in public fields,
 * where a test can read it.
 */
package com.google.android.youtube.player;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.FrameLayout;
import android.widget.TextView;

public class YouTubePlayerView extends FrameLayout implements YouTubePlayer.Provider {

	/**
	 * The video id last cued, or null.
	 */
	public String cuedVideoId;

	/**
	 * The playlist id last cued, or null.
	 */
	public String cuedPlaylistId;

	private final TextView label;

	public YouTubePlayerView(Context context, AttributeSet attrs) {
		super(context, attrs);
		setBackgroundColor(Color.BLACK);
		label = new TextView(context);
		label.setTextColor(Color.WHITE);
		label.setGravity(Gravity.CENTER);
		addView(label, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
	}

	/**
	 * Answers at once: a failure without a developer key, otherwise a new player.
	 */
	@Override
	public void initialize(String developerKey, YouTubePlayer.OnInitializedListener listener) {
		if (developerKey == null || developerKey.length() == 0) {
			listener.onInitializationFailure(this, YouTubeInitializationResult.INVALID_KEY);
		} else {
			listener.onInitializationSuccess(this, new Player(), false);
		}
	}

	private class Player implements YouTubePlayer {

		/**
		 * The plain player has no fullscreen button to show.
		 */
		@Override
		public void setShowFullscreenButton(boolean show) {
		}

		@Override
		public void cueVideo(String videoId) {
			cuedVideoId = videoId;
			cuedPlaylistId = null;
			label.setText("Video " + videoId);
		}

		@Override
		public void cuePlaylist(String playlistId) {
			cuedVideoId = null;
			cuedPlaylistId = playlistId;
			label.setText("Playlist " + playlistId);
		}
	}
}
