package com.belnelor.lfl.activities;

import android.widget.Toast;

import com.google.android.youtube.player.YouTubeBaseActivity;
import com.google.android.youtube.player.YouTubeInitializationResult;
import com.google.android.youtube.player.YouTubePlayer;

/**
 * Base for activities that show a YouTube player: it is the player's OnInitializedListener and
 * tells the user when the player could not be initialized. Subclasses handle the success and name
 * the view that provides the player.
 */
public abstract class YouTubeFailureRecoveryActivity extends YouTubeBaseActivity implements
		YouTubePlayer.OnInitializedListener {

	@Override
	public void onInitializationFailure(YouTubePlayer.Provider provider, YouTubeInitializationResult errorReason) {
		Toast.makeText(this, "Could not start the video player: " + errorReason, Toast.LENGTH_LONG).show();
	}

	protected abstract YouTubePlayer.Provider getYouTubePlayerProvider();
}
