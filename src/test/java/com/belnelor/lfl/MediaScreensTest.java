/*
 * Opens the media screens from the home screen or the side menu and checks what each one lists,
 * what a tap starts and what the subscription gates. Started activities are taken from the home
 * activity's shadow and, where their screen matters, brought up by started. Pagers are read
 * through page and video images through shows. FILES is the stub host's base URL, which the video
 * intents carry in full.
 */
package com.belnelor.lfl;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.os.Environment;
import android.provider.MediaStore;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import com.belnelor.lfl.activities.ImagesSwipeActivity;
import com.belnelor.lfl.activities.InAppTestActivity;
import com.belnelor.lfl.fragments.ScreenSlidePageFragment;
import com.belnelor.stubs.Phone;

import java.io.File;
import java.io.FileInputStream;
import java.util.List;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowActivity.IntentForResult;
import org.robolectric.shadows.ShadowContentResolver.InsertStatement;

/** Videos, photo galleries, wallpapers, player photos, full games and meet me, from the home screen. */
public class MediaScreensTest extends AppTest {

	static final String FILES = "https://www.media-host.example/files/";

	/** The title of the pager's page in sight. */
	static String page(ViewPager pager) {
		// Asks the adapter for the item at the pager's current position; a page that is not a
		// ScreenSlidePageFragment fails the cast.
		return ((ScreenSlidePageFragment) pager.getAdapter().instantiateItem(pager, pager.getCurrentItem())).media.getTitle();
	}

	/** Whether the video item's image is that drawable. */
	boolean shows(View item, int image) {
		ImageView view = (ImageView) item.findViewById(R.id.video_image);
		// Drawables are compared by constant state, since each getDrawable call gives a new
		// object; an empty image counts as a mismatch.
		return view.getDrawable() != null && view.getDrawable().getConstantState().equals(home.getDrawable(image).getConstantState());
	}

	/** The activity the home screen started last, brought up with its intent. */
	Activity started() throws Exception {
		// Each call takes the next started intent from the shadow's queue; if none was started,
		// intent is null and this throws.
		Intent intent = shadowOf(home).getNextStartedActivity();
		Class<? extends Activity> type = Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
		Activity activity = Robolectric.buildActivity(type, intent).setup().get();
		Phone.settle(activity);
		return activity;
	}

	@Test
	public void videosListThePublicFeedAndPlayTheTappedOne() throws Exception {
		List<String> texts = tap("VIDEOS");
		assertTrue(texts.toString(), texts.contains("Top 10 plays of October"));
		// A guest gets three items in the grid.
		assertEquals(3, ((GridView) home.findViewById(R.id.videos_gridview)).getCount());
		tap("Top 10 plays of October");
		// The player's intent carries the file's full URL in the youtube_video_id extra.
		assertEquals(FILES + "v1.mp4", shadowOf(home).getNextStartedActivity().getStringExtra("youtube_video_id"));
	}

	@Test
	public void videoCategoriesSwitchTheFeedAndTheirIcons() throws Exception {
		tap("VIDEOS");
		List<String> texts = tap("video_story_iv");
		assertTrue(texts.contains("Road to the East title") && !texts.contains("Top 10 plays of October"));
		ImageView all = (ImageView) home.findViewById(R.id.all_videos_iv), story = (ImageView) home.findViewById(R.id.video_story_iv);
		// The tapped category gets its on icon and the other keeps its plain one; switching back
		// swaps them.
		assertEquals(home.getDrawable(R.drawable.icon_videostory_on).getConstantState(), story.getDrawable().getConstantState());
		assertEquals(home.getDrawable(R.drawable.icon_videoall).getConstantState(), all.getDrawable().getConstantState());
		texts = tap("all_videos_iv");
		assertTrue(texts.contains("Top 10 plays of October") && !texts.contains("Road to the East title"));
		assertEquals(home.getDrawable(R.drawable.icon_videostory).getConstantState(), story.getDrawable().getConstantState());
	}

	@Test
	public void subscribePromptSendsAGuestToLoginAndASignedInUserToThePurchaseThatUnlocks() throws Exception {
		List<String> texts = tap("VIDEOS", "SUBSCRIBE");
		// A guest who taps subscribe is sent to the login screen with a notice.
		assertTrue(texts.contains("You must be logged in to subscribe") && texts.contains("Sign in"));

		tap("home_btn");
		login(COACH, "playbook2");
		tap("VIDEOS");
		GridView grid = (GridView) home.findViewById(R.id.videos_gridview);
		// For the signed-in coach without a subscription, item 2 is in the grid but shows the
		// locked image.
		assertTrue(shows(grid.getAdapter().getView(2, null, grid), R.drawable.btn_locked));
		tap("SUBSCRIBE");
		IntentForResult purchase = shadowOf(home).getNextStartedActivityForResult();
		assertEquals(InAppTestActivity.class.getName(), purchase.intent.getComponent().getClassName());
		assertEquals(1010, purchase.requestCode);

		subscribe();
		// Subscribes first, then delivers RESULT_OK for the purchase intent as a finished purchase
		// would; the grid must then reload unlocked.
		shadowOf(home).receiveResult(purchase.intent, Activity.RESULT_OK, null);
		Phone.settle(home);
		assertFalse(texts().contains("SUBSCRIBE"));
		View unlocked = grid.getAdapter().getView(2, null, grid);
		assertEquals("Goal line stand in Seattle", ((TextView) unlocked.findViewById(R.id.video_name)).getText().toString());
		assertFalse(shows(unlocked, R.drawable.btn_locked));
	}

	@Test
	public void galleryShowsTheServicePhotosAndSwipesOnFromTheTappedOne() throws Exception {
		assertTrue(tap("menu_btn", "Game Photos").contains("GAME PHOTOS"));
		GridView grid = (GridView) home.findViewById(R.id.wallpapers_gridview);
		assertEquals(4, grid.getCount());
		// Position 1 is clicked, so the swipe screen must open on the second photo and swipe on to
		// the next one.
		grid.performItemClick(grid.getChildAt(1), 1, 1);
		Activity swipe = started();
		assertTrue(swipe instanceof ImagesSwipeActivity);
		// The pager is the first child of the first child of the activity's content view.
		ViewPager pager = (ViewPager) ((ViewGroup) ((ViewGroup) swipe.findViewById(android.R.id.content)).getChildAt(0)).getChildAt(0);
		assertEquals("LA at Baltimore", page(pager));
		tap(swipe, "swipe");
		assertEquals("Vegas vs Seattle", page(pager));
	}

	@Test
	public void wallpaperDownloadSavesTheOneInSightToThePictures() throws Exception {
		assertTrue(tap("menu_btn", "Wallpapers").contains("WALLPAPERS"));
		assertEquals(4, ((ViewPager) home.findViewById(R.id.pager)).getAdapter().getCount());
		tap("swipe");
		assertEquals("Chicago Wind wallpaper", page((ViewPager) home.findViewById(R.id.pager)));
		assertTrue(tap("btnDownload").contains("Wallpaper has been saved!"));

		// The download leaves exactly one file in the LFL folder of external storage.
		File[] saved = new File(Environment.getExternalStorageDirectory(), "LFL").listFiles();
		assertEquals(1, saved.length);
		// The pixel's three low bytes at (8, 8), blue, green and red in turn, must each lie within
		// 7 of the same byte of the hash of the name w2.png.
		int rgb = BitmapFactory.decodeStream(new FileInputStream(saved[0])).getPixel(8, 8), want = "w2.png".hashCode();
		for (int shift = 0; shift < 24; shift += 8) {
			assertTrue(Math.abs((rgb >> shift & 0xff) - (want >> shift & 0xff)) < 8);
		}
		InsertStatement insert = shadowOf(home.getContentResolver()).getInsertStatements().get(0);
		// The saved file is also recorded among the media store's external images, with its path
		// in _data.
		assertEquals(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, insert.getUri());
		assertEquals(saved[0].getAbsolutePath(), insert.getContentValues().getAsString("_data"));

		// The pages belong to the wallpapers screen and leave with it.
		tap("home_btn");
		assertFalse(home.getSupportFragmentManager().getFragments().stream().anyMatch(f -> f instanceof ScreenSlidePageFragment));
	}

	@Test
	public void playerPhotosShowThatPlayersPhotos() throws Exception {
		assertTrue(tap("featured_player_image", "player_photos").contains("Gia Ferris"));
		// Only that player's single photo is paged.
		assertEquals(1, ((ViewPager) home.findViewById(R.id.pager)).getAdapter().getCount());
		assertEquals("Gia Ferris photo 1", page((ViewPager) home.findViewById(R.id.pager)));
	}

	@Test
	public void fullGamesPlayASingleVideoOrAPlaylistByItsType() throws Exception {
		tap("menu_btn", "Full Games", "Week 1: Atlanta vs Seattle (Oct 10, 2026)");
		// The first game opens the player with a single video id.
		assertTrue(Phone.texts(started()).contains("Video hd-1001"));
		// After two swipes, Season highlights is tapped, and its type opens a playlist instead of
		// a single video.
		tap("swipe", "swipe", "Season highlights");
		assertTrue(Phone.texts(started()).contains("Playlist pl-season-2026"));
	}

	@Test
	public void fullGamesForPremiumUsersAskAGuestToLogInAndAnUnsubscribedUserToSubscribe() throws Exception {
		String premium = "Week 5: Atlanta vs Chicago (Dec 5, 2026)";
		// A guest who taps a premium game gets the notice and, after OK, the login screen.
		assertTrue(tap("menu_btn", "Full Games", premium).contains("This video is for premium users only. Please log in and/or purchase to gain access."));
		assertTrue(tap("OK").contains("Sign in"));

		login(COACH, "playbook2");
		// Signed in but unsubscribed, the coach gets a different notice and no player starts.
		assertTrue(tap("home_btn", "menu_btn", "Full Games", premium).contains("This video is only available for premium users."));
		assertNull(shadowOf(home).getNextStartedActivity());
		subscribe();
		// Once subscribed, the same game opens its video.
		tap("OK", premium);
		assertTrue(Phone.texts(started()).contains("Video hd-1021"));
	}

	@Test
	public void meetMePlaysThePlayersIntroductionOrSaysItIsNotAvailableYet() throws Exception {
		tap("featured_player_image", "meet_me_btn");
		// The featured player has an introduction, and it plays in a started activity.
		assertTrue(Phone.texts(started()).contains("Video intro-601"));
		List<String> texts = tap("home_btn", "menu_btn", "Team Profiles", "ATLANTA COMETS", "Maya Okafor WR", "meet_me_btn");
		// A player without one shows the notice and starts nothing.
		assertTrue(texts.toString(), texts.contains("This feature is not available yet, but we are working hard to bring it to you as soon as possible, so check back often!"));
		assertNull(shadowOf(home).getNextStartedActivity());
	}
}
