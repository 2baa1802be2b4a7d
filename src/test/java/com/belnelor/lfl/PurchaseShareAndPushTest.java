/*
 * Drives the running app through AppTest's tap helpers and Robolectric shadows, then checks the
 * intents, toasts, published feeds and notifications that follow. A screen that home starts for a
 * result is built by hand from the started intent and run until it finishes. Its result code is
 * then passed back to home with receiveResult. The share tests read the newest started activity or
 * the last published feed, so each check depends on the share just made. The purchase test sets
 * the static BillingService.paid partway through.
 */
package com.belnelor.lfl;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import com.android.vending.billing.BillingService;
import com.belnelor.lfl.activities.HomeActivity;
import com.belnelor.lfl.activities.InAppTestActivity;
import com.belnelor.lfl.twitter.TwitterOAuthActivity;
import com.belnelor.stubs.Phone;
import com.sromku.simple.fb.SimpleFacebook;
import com.sromku.simple.fb.entities.Feed;

import java.io.File;
import java.util.List;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowActivity.IntentForResult;
import org.robolectric.shadows.ShadowToast;

/**
 * From the app's start against the stub web service: the subscription purchase,
 * sharing a score on Twitter, Facebook and by email, a news story on Facebook and by email, and
 * push notifications.
 */
public class PurchaseShareAndPushTest extends AppTest {

	@Test
	public void subscribesOnlyWhenThePurchaseIsPaid() throws Exception {
		// System.nanoTime makes the email differ on every run, so registering never meets an
		// address used before.
		tap("menu_btn", "Register", "email=buyer" + System.nanoTime() + "@league.example", "password=secret1",
				"confirm_password=secret1", "first_name=Sam", "last_name=Buyer", "btnRegister", "menu_btn", "Videos");
		// Before paid is set, the test expects the purchase to answer RESULT_CANCELED with a toast
		// and to leave the user unsubscribed.
		assertEquals(Activity.RESULT_CANCELED, buy());
		assertEquals("Purchase not completed", ShadowToast.getTextOfLatestToast());
		assertEquals(0, user().subscribed);

		// Once the static flag is set, the next purchase succeeds, the user is subscribed and the
		// SUBSCRIBE label is gone.
		BillingService.paid = true;
		assertEquals(Activity.RESULT_OK, buy());
		assertEquals(1, user().subscribed);
		assertFalse(texts().contains("SUBSCRIBE"));
	}

	/** Taps subscribe and runs the purchase screen until it answers, which goes back to home. */
	private int buy() throws Exception {
		Phone.tap(home, "subscribe");
		// The intent home passed to startActivityForResult, so the purchase screen is built with
		// the same extras.
		IntentForResult started = shadowOf(home).getNextStartedActivityForResult();
		InAppTestActivity purchase = Robolectric.buildActivity(InAppTestActivity.class, started.intent).setup().get();
		until(purchase::isFinishing);
		// The purchase screen was built apart from home, so its result code reaches home only
		// through receiveResult.
		shadowOf(home).receiveResult(started.intent, shadowOf(purchase).getResultCode(), null);
		Phone.settle(home);
		// The code is read again after home settles; it is the value that buy returns.
		return shadowOf(purchase).getResultCode();
	}

	@Test
	public void tweetsTheScoreAfterSigningInToTwitter() throws Exception {
		tap("menu_btn", "Scores", "share_event", "Twitter", "OK");
		// The sign-in screen is built from the intent home started, which carries the score text
		// as the message extra.
		Intent started = shadowOf(home).getNextStartedActivity();
		TwitterOAuthActivity twitter = Robolectric.buildActivity(TwitterOAuthActivity.class, started).setup().get();
		// Waits until the sign-in page shows its button before entering the credentials.
		until(() -> Phone.texts(twitter).contains("Authorize app"));
		Phone.tap(twitter, "username=leaguefan");
		Phone.tap(twitter, "password=tweet4321");
		Phone.tap(twitter, "Authorize app");
		until(twitter::isFinishing);
		assertEquals("Shared on Twitter", ShadowToast.getTextOfLatestToast());
		assertTrue(started.getStringExtra("message").startsWith("NGC Final Score \nChicago Wind 7\nAtlanta Comets 19\n"));
		// The first entry on the timeline must equal the message extra exactly.
		assertEquals(started.getStringExtra("message"), TwitterOAuthActivity.getTwitter(twitter).getUserTimeline().get(0).getText());
	}

	@Test
	public void postsTheScoreToFacebook() throws Exception {
		tap("menu_btn", "Scores", "share_event", "Facebook", "OK");
		List<Feed> feeds = SimpleFacebook.getInstance(home).publishedFeeds;
		// The newest feed is taken as the last one in publishedFeeds.
		assertTrue(feeds.get(feeds.size() - 1).message.startsWith("NGC Final Score \nChicago Wind 7\nAtlanta Comets 19\n"));
		assertEquals("Shared successfully!", ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void emailsTheScoreThroughTheChooser() throws Exception {
		tap("menu_btn", "Scores", "share_event", "SMS/Email", "OK");
		Intent chooser = shadowOf(home).getNextStartedActivity();
		// The email goes through a chooser, so the ACTION_SEND intent itself is the chooser's
		// EXTRA_INTENT.
		Intent email = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
		assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
		assertEquals(Intent.ACTION_SEND, email.getAction());
		assertEquals("Final Score Update from the NGC", email.getStringExtra(Intent.EXTRA_SUBJECT));
		assertTrue(email.getStringExtra(Intent.EXTRA_TEXT).startsWith("NGC Final Score \nChicago Wind 7\nAtlanta Comets 19\n"));

		// The text as edited in the box is what is sent, from Scores and from a team's schedule.
		tap("share_event", "SMS/Email", "=See you there", "OK");
		assertEquals("See you there", emailText());
		tap("menu_btn", "Team Schedules", "ATLANTA COMETS", "share_event", "SMS/Email", "=Go Comets", "OK");
		assertEquals("Go Comets", emailText());
	}

	private String emailText() {
		// getNextStartedActivity removes the intent it returns, so each call reads the chooser
		// after the one read before.
		Intent chooser = shadowOf(home).getNextStartedActivity();
		return chooser.<Intent>getParcelableExtra(Intent.EXTRA_INTENT).getStringExtra(Intent.EXTRA_TEXT);
	}

	@Test
	public void emailsANewsStoryWithItsImage() throws Exception {
		tap("menu_btn", "News", "latest_story_image", "share", "Email", "OK");
		// A news story's email starts directly, with no chooser, and attaches the story image as a
		// file URI; the file must not be empty.
		Intent email = shadowOf(home).getNextStartedActivity();
		assertEquals(Intent.ACTION_SEND, email.getAction());
		assertEquals("News from the ESA", email.getStringExtra(Intent.EXTRA_SUBJECT));
		assertTrue(new File(email.<Uri>getParcelableExtra(Intent.EXTRA_STREAM).getPath()).length() > 0);
	}

	@Test
	public void postsANewsStoryWithItsArticleLink() throws Exception {
		tap("menu_btn", "News", "latest_story_image", "share", "Facebook", "OK");
		List<Feed> feeds = SimpleFacebook.getInstance(home).publishedFeeds;
		// The posted link is the article's page under ScreensTest.PAGES.
		assertEquals(ScreensTest.PAGES + "news-n1-en", feeds.get(feeds.size() - 1).link);
		assertEquals("Posted successfully", ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void registersAtStartAndNotifiesOfAMessage() throws Exception {
		Phone.runServices(home);
		// Running the started services lets registration store a registration_id in the gcm_prefs
		// preferences.
		until(() -> home.getSharedPreferences("gcm_prefs", Context.MODE_PRIVATE).contains("registration_id"));
		assertTrue(home.getSharedPreferences("gcm_prefs", Context.MODE_PRIVATE).contains("registration_id"));

		Phone.tap(home, "push");
		// The main looper is idled so that work posted by the push tap runs before the services
		// are run again.
		shadowOf(getMainLooper()).idle();
		Phone.runServices(home);
		NotificationManager manager = (NotificationManager) home.getSystemService(Context.NOTIFICATION_SERVICE);
		until(() -> !shadowOf(manager).getAllNotifications().isEmpty());
		Notification shown = shadowOf(manager).getAllNotifications().get(0);
		assertEquals(home.getString(R.string.app_name), shown.extras.getCharSequence(Notification.EXTRA_TITLE));
		Intent open = shadowOf(shown.contentIntent).getSavedIntent();
		assertEquals(HomeActivity.class.getName(), open.getComponent().getClassName());
		// Only these two flags are compared, so other flags on the intent do not matter; together
		// they bring back an existing HomeActivity instead of stacking a new one.
		int flags = Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP;
		assertEquals(flags, open.getFlags() & flags);
	}
}
