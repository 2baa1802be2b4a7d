package com.belnelor.lfl.twitter;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Bundle;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Toast;

import com.belnelor.lfl.utils.L;

import java.io.File;

import twitter4j.StatusUpdate;
import twitter4j.Twitter;
import twitter4j.TwitterException;
import twitter4j.TwitterFactory;
import twitter4j.auth.AccessToken;
import twitter4j.auth.RequestToken;

/**
 * Shares "message" on Twitter, with the image file at "path" when that is not empty, then finishes
 * with a message. The first share signs the user in to Twitter with OAuth 1.0a in a WebView; the
 * access token is kept for later shares.
 */
public class TwitterOAuthActivity extends Activity {

	/**
	 * The app's Twitter keys, compile-time constants like DeveloperKey.DEVELOPER_KEY.
	 */
	public static final String CONSUMER_KEY = "YOUR_TWITTER_CONSUMER_KEY";
	public static final String CONSUMER_SECRET = "YOUR_TWITTER_CONSUMER_SECRET";

	/**
	 * Where Twitter sends the sign-in page when it is done; the WebView stops there.
	 */
	private static final String CALLBACK_URL = "lfl://twitter";
	private static final String PREFS_NAME = "twitter_prefs";

	private Twitter twitter;
	private RequestToken requestToken;
	private WebView webView;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		twitter = getTwitter(this);
		webView = new WebView(this);
		webView.setWebViewClient(new WebViewClient() {

			@Override
			public boolean shouldOverrideUrlLoading(WebView view, String url) {
				if (!url.startsWith(CALLBACK_URL)) {
					return false;
				}
				// Twitter sends no verifier when the user cancels.
				String verifier = Uri.parse(url).getQueryParameter("oauth_verifier");
				if (verifier != null) {
					share(verifier);
				} else {
					finish("Not signed in to Twitter");
				}
				return true;
			}
		});
		setContentView(webView);
		share(null);
	}

	/**
	 * A Twitter client with the app's keys and the kept access token, if the user has signed in.
	 */
	public static Twitter getTwitter(Context context) {
		Twitter twitter = new TwitterFactory().getInstance();
		twitter.setOAuthConsumer(CONSUMER_KEY, CONSUMER_SECRET);
		SharedPreferences prefs = context.getSharedPreferences(PREFS_NAME, MODE_PRIVATE);
		if (prefs.contains("token")) {
			twitter.setOAuthAccessToken(new AccessToken(prefs.getString("token", null), prefs.getString("secret", null)));
		}
		return twitter;
	}

	/**
	 * On a worker thread: turns the verifier, if any, into an access token and keeps it; then
	 * posts, or without an access token opens Twitter's sign-in page.
	 */
	private void share(final String verifier) {
		new Thread(new Runnable() {

			@Override
			public void run() {
				try {
					if (verifier != null) {
						AccessToken token = twitter.getOAuthAccessToken(requestToken, verifier);
						getSharedPreferences(PREFS_NAME, MODE_PRIVATE).edit().putString("token", token.getToken())
								.putString("secret", token.getTokenSecret()).commit();
					}
					if (!twitter.getAuthorization().isEnabled()) {
						requestToken = twitter.getOAuthRequestToken(CALLBACK_URL);
						runOnUiThread(new Runnable() {

							@Override
							public void run() {
								webView.loadUrl(requestToken.getAuthorizationURL());
							}
						});
						return;
					}
					StatusUpdate update = new StatusUpdate(getIntent().getStringExtra("message"));
					String path = getIntent().getStringExtra("path");
					if (path != null && path.length() > 0) {
						update.setMedia(new File(path));
					}
					twitter.updateStatus(update);
					finish("Shared on Twitter");
				} catch (TwitterException e) {
					L.d("Twitter: " + e.getMessage());
					finish("Could not share on Twitter: " + e.getErrorMessage());
				}
			}
		}).start();
	}

	/**
	 * Shows the message and finishes, on the main thread.
	 */
	private void finish(final String message) {
		runOnUiThread(new Runnable() {

			@Override
			public void run() {
				Toast.makeText(TwitterOAuthActivity.this, message, Toast.LENGTH_LONG).show();
				finish();
			}
		});
	}
}
