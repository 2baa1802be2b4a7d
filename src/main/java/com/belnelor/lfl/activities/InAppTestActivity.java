package com.belnelor.lfl.activities;

import android.app.Activity;
import android.os.Bundle;
import android.widget.Toast;

/**
 * The in-app purchase screen, started for result 1010. For now no purchase is made: it answers
 * RESULT_CANCELED at once, so the caller refreshes nothing.
 */
public class InAppTestActivity extends Activity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Toast.makeText(this, "Purchase not completed", Toast.LENGTH_SHORT).show();
		setResult(RESULT_CANCELED);
		finish();
	}
}
