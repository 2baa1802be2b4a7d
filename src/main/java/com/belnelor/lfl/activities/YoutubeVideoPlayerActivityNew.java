/*
 * Plays a YouTube video or playlist with the YouTube Android Player API inside a layout that also
 * has a close button. onCreate reads the id and type extras and starts player initialization with
 * this activity as the listener. onInitializationSuccess then cues a single video when type is 0
 * and a playlist otherwise. getYouTubePlayerProvider hands the player view to the inherited
 * failure-recovery logic.
 */
package com.belnelor.lfl.activities;

import android.os.Bundle;
import android.view.View;

import com.belnelor.lfl.R;
import com.google.android.youtube.player.YouTubePlayer;
import com.google.android.youtube.player.YouTubePlayerView;

public class YoutubeVideoPlayerActivityNew extends YouTubeFailureRecoveryActivity
    implements View.OnClickListener {

  String youtube_id;
  int mediaType;

  private YouTubePlayerView playerView;
  private YouTubePlayer player;

  @Override protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    setContentView(R.layout.youtube_player_custom_activity);

    Bundle extras = getIntent().getExtras();
    // Without both extras finish() is called, but the rest of onCreate still runs, because
    // finish() does not return early.
    if (extras != null && extras.containsKey("id") && extras.containsKey("type")) {
      youtube_id = extras.getString("id");
      mediaType = extras.getInt("type");
    } else {
      finish();
    }
    playerView = (YouTubePlayerView) findViewById(R.id.player);
    playerView.initialize("YOUR_YOUTUBE_API_KEY", this);

    findViewById(R.id.close_button).setOnClickListener(this);
  }

  @Override public void onInitializationSuccess(YouTubePlayer.Provider provider,
      YouTubePlayer player, boolean wasRestored) {
    this.player = player;
    player.setShowFullscreenButton(true);
    // A restored player keeps its previous state, so nothing is cued again.
    if (!wasRestored) {
      if (mediaType == 0) {
        player.cueVideo(youtube_id);
      } else {
        player.cuePlaylist(youtube_id);
      }
    }
  }

  @Override protected YouTubePlayer.Provider getYouTubePlayerProvider() {
    return playerView;
  }

  @Override public void onClick(View v) {
    finish();
  }
}
