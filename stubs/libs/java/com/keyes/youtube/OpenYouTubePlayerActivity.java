/*
 * Stand-in for the OpenYouTubePlayer activity (com.keyes.youtube), which no registry serves: a
 * plain player that plays nothing and shows the id of the video it was started with, taken from
 * the extra "youtube_video_id".
 */
package com.keyes.youtube;

import android.app.Activity;
import android.graphics.Color;
import android.os.Bundle;
import android.view.Gravity;
import android.widget.TextView;

public class OpenYouTubePlayerActivity extends Activity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		TextView label = new TextView(this);
		label.setBackgroundColor(Color.BLACK);
		label.setTextColor(Color.WHITE);
		label.setGravity(Gravity.CENTER);
		label.setText("Video " + getIntent().getStringExtra("youtube_video_id"));
		setContentView(label);
	}
}
