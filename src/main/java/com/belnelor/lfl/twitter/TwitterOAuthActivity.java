package com.belnelor.lfl.twitter;

import android.app.Activity;
import android.os.Bundle;

import com.belnelor.lfl.utils.L;

/**
 * Shares "message" on Twitter, with the image file at "path" when that is not empty. For now it
 * posts nothing and finishes at once.
 */
public class TwitterOAuthActivity extends Activity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		String path = getIntent().getStringExtra("path");
		String message = getIntent().getStringExtra("message");
		L.d("Twitter share not posted: " + message + " (image: " + path + ")");
		finish();
	}
}
