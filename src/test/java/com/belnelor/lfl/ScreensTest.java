/*
 * Walks the app from the home screen the way a user would, and checks what each content screen
 * shows or starts. It covers player and news pages, the side menu, news languages, scores with
 * invites, tickets and calendar alerts, team profiles, rankings and standings, game comments and
 * web menu pages. Outgoing actions are read back from Robolectric: started intents from the shadow
 * activity, calendar rows from the shadow content resolver's insert statements, and loaded pages
 * from the shadow WebView. Several checks read the newest of these, so each depends on the tap
 * just before it.
 */
package com.belnelor.lfl;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.support.v4.view.ViewPager;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.belnelor.lfl.bl.CacheManager;
import com.belnelor.lfl.data.LflEvent;
import com.belnelor.lfl.fragments.HomeFragment;
import com.belnelor.stubs.Phone;
import com.keyes.youtube.OpenYouTubePlayerActivity;

import java.time.format.DateTimeFormatter;
import java.util.Locale;

import org.junit.Test;
import org.robolectric.shadows.ShadowContentResolver.InsertStatement;

/** Each content screen's job, reached from the home screen as a user reaches it. */
public class ScreensTest extends AppTest {

	/**
	 * Base of the page URLs the app loads; this class and PurchaseShareAndPushTest compare against
	 * it.
	 */
	static final String PAGES = "https://www.app-host.example/pages/";

	/** The email the app handed the chooser last. */
	private Intent shared() {
		// getNextStartedActivity removes the intent it returns, so each call reads the next
		// chooser.
		Intent chooser = shadowOf(home).getNextStartedActivity();
		return chooser.<Intent>getParcelableExtra(Intent.EXTRA_INTENT);
	}

	private String email() {
		// The subject of the next email, which uses up that chooser the same way shared does.
		return shared().getStringExtra(Intent.EXTRA_SUBJECT);
	}

	private int calendarInserts() {
		// Counts every insert made through the application's content resolver so far, calendar
		// events included.
		return shadowOf(home.getApplicationContext().getContentResolver()).getInsertStatements().size();
	}

	private String page() {
		// The URL last loaded into the screen's WebView, whose id is webVeiw.
		return shadowOf((WebView) view(R.id.webVeiw)).getLastLoadedUrl();
	}

	@Test
	public void homeOpensThePlayerANewsStoryAndATileAndReloads() throws Exception {
		tap("featured_player_image");
		assertShows("CHICAGO WIND", "Offense - passing", "1955");
		tap("back", "LA routs Baltimore");
		// The second story opens the pager at index 1.
		assertEquals(1, ((ViewPager) view(R.id.pager)).getCurrentItem());
		assertShows("Dec 14, 2026", "LA's offense rolled past Baltimore 38-8.");
		tap("home_btn", "refresh_btn");
		// A refresh on home keeps the home fragment.
		assertTrue(home.getCurrentFragment() instanceof HomeFragment);
		assertShows("GIA", "Atlanta clinch the East", "SCHEDULES");
		tap("RANKINGS");
		assertShows("CHICAGO WIND", "1-5-0");
	}

	@Test
	public void sideMenuOpensOneGroupAtATimeAndItsScreens() throws Exception {
		tap("menu_btn");
		assertTrue(home.isMenuOpened());
		tap("Mexico");
		// Opening the Mexico group closes the other group, so Power Rankings is no longer listed.
		assertFalse(texts().contains("Power Rankings"));
		tap("News");
		assertFalse(home.isMenuOpened());
		// News opened from that group carries the country code MEX and closes the menu.
		assertEquals("MEX", home.getCurrentFragment().getCountryCode());
		assertShows("League tour comes to Mexico City");
	}

	@Test
	public void newsOpensItsPagesAndReloadsInTheChosenLanguage() throws Exception {
		tap("menu_btn", "News");
		assertShows("Atlanta clinch the East", "Atlanta beat Toledo 34-21 to clinch the East.");
		tap("latest_story_image", "next_article");
		ViewPager pager = view(R.id.pager);
		assertEquals(1, pager.getCurrentItem());
		tap("prev_article");
		assertEquals(0, pager.getCurrentItem());
		tap("tv_selected_language", "Spanish");
		// Choosing Spanish reloads the open story and stores "es" under language in the news_cache
		// preferences.
		assertShows("Language: Spanish", "Atlanta gano 34-21 en Toledo");
		assertEquals("es", home.getSharedPreferences("news_cache", Context.MODE_PRIVATE).getString("language", null));
		tap("back");
		// Back on the list, the other stories are in Spanish too.
		assertShows("LA arrasa a Baltimore", "Atlanta vence a Toledo 34-21 y gana el Este.");
	}

	@Test
	public void scoresShowTheMonthAndScheduledGamesInviteSellTicketsAndAlert() throws Exception {
		tap("menu_btn", "Scores");
		assertShows(seasonMonth(2026, 12), "ATLANTA COMETS", "19", "CHICAGO WIND", "VEGAS AT GREEN BAY");
		tap("icon_invite");
		assertEquals("Let's Catch the Game!", email());
		// A date the app cannot read goes out as received.
		LflEvent game = (LflEvent) view(R.id.icon_invite).getTag();
		String date = game.date;
		game.date = "TBA";
		view(R.id.icon_invite).performClick();
		// The unreadable date stands alone on its own line of the text.
		assertTrue(shared().getStringExtra(Intent.EXTRA_TEXT).contains("\nTBA\n"));
		game.date = date;
		tap("ivTicket");
		assertEquals(PAGES + "tickets-1032", page());
		tap("back", "icon_alert");
		// The first insert goes to the calendar events URI, titled with the game.
		InsertStatement insert = shadowOf(home.getApplicationContext().getContentResolver()).getInsertStatements().get(0);
		assertEquals("content://com.android.calendar/events", insert.getUri().toString());
		assertTrue(insert.getContentValues().getAsString("title").startsWith("Baltimore at Toledo"));
		assertShows("Event added to your calendar!");
		// The alert stores the event id 1032 under its own key; after the refresh the row fourth
		// from the end shows the alert as on.
		assertEquals("1032", CacheManager.getInstance().obtain("1032"));
		tap("refresh_btn");
		ViewGroup rows = view(R.id.scores_container);
		ImageView alert = rows.getChildAt(rows.getChildCount() - 4).findViewById(R.id.icon_alert);
		assertEquals(R.drawable.icon_alert_on, shadowOf(alert.getDrawable()).getCreatedFromResId());
	}

	@Test
	public void teamsOpenTheirScheduleProfileAndPlayers() throws Exception {
		tap("menu_btn", "Team Schedules", "ATLANTA COMETS");
		// The date is formatted as month abbreviation, day and year in US English, then
		// upper-cased.
		assertShows("JACKSONVILLE AT ATLANTA", season(2027, 1, 23).format(DateTimeFormatter.ofPattern("MMM d, yyyy", Locale.US)).toUpperCase(Locale.US));
		tap("icon_invite");
		assertEquals("Let's Catch the Game!", email());
		// The alert adds the game to the calendar once; a second tap adds nothing.
		tap("icon_alert");
		assertEquals(1, calendarInserts());
		tap("icon_alert");
		assertEquals(1, calendarInserts());
		tap("menu_btn", "Team Profiles", "ATLANTA COMETS");
		assertShows("PASSING", "1048", "Maya", "Ava Reyes QB", "Jordan Lind LB");
		tap("share_facebook");
		// The Facebook button opens the team's page in the WebView instead of posting.
		assertEquals(PAGES + "facebook-team-1", page());
		tap("back", "Ava Reyes QB");
		assertShows("Reyes", "5'6 | 155 | 22", "Photos", "Offense - passing", "1048");
		// The first name is shown in a view of its own.
		assertEquals("Ava", ((TextView) view(R.id.fp_player_first_name)).getText().toString());
		tap("meet_me_btn");
		Intent meetMe = shadowOf(home).getNextStartedActivity();
		assertEquals(OpenYouTubePlayerActivity.class.getName(), meetMe.getComponent().getClassName());
		// Meet me starts the video player activity with the player's video id as an extra.
		assertEquals("intro-101", meetMe.getStringExtra("youtube_video_id"));
	}

	@Test
	public void rankingsAndStandingsOpenTeamProfiles() throws Exception {
		tap("menu_btn", "Power Rankings");
		assertShows("CHICAGO WIND", "1-5-0", "SEATTLE RAIN");
		tap("Standings");
		assertShows("EASTERN CONFERENCE STANDINGS", "0.667", "PR3");
		tap("back", "BALTIMORE HARBOR");
		assertShows("Sam Castillo QB");
		tap("menu_btn", "Standings", "Western");
		assertShows("WESTERN CONFERENCE STANDINGS", "PR9");
		// Only the chosen conference's standings are shown.
		assertFalse(texts().contains("EASTERN CONFERENCE STANDINGS"));
		tap("OMAHA PRAIRIE");
		assertShows("Zoe Grant QB");
	}

	@Test
	public void commentsOfAGameInProgressRefreshThemselves() throws Exception {
		tap("menu_btn", "Team Schedules", "ATLANTA COMETS");
		// The game in progress is the one with a quarter indicator.
		ViewGroup rows = view(R.id.data_container);
		for (int i = 0; i < rows.getChildCount(); i++) {
			if (rows.getChildAt(i).findViewById(R.id.quarter_indicator) != null) {
				// Opens the discussion of every row that has a quarter indicator.
				rows.getChildAt(i).findViewById(R.id.open_discussion).performClick();
			}
		}
		Phone.settle(home);
		assertShows("Jamie Fan", "Come on, let's go!");
		ListView list = view(R.id.listView);
		// The adapter is kept to tell whether a later refresh replaced it.
		ListAdapter shown = list.getAdapter();
		idle(20);
		Phone.settle(home);
		// After idle(20) the game in progress has reloaded its comments, so a new adapter is in
		// place.
		assertNotSame(shown, list.getAdapter());
		// A refresh that fails keeps the comments shown.
		ConnectivityManager network = home.getSystemService(ConnectivityManager.class);
		NetworkInfo online = network.getActiveNetworkInfo();
		// With no network the refresh fails and the earlier comments stay on screen.
		shadowOf(network).setActiveNetworkInfo(null);
		idle(20);
		Phone.settle(home);
		assertShows("Jamie Fan", "Come on, let's go!");
		shadowOf(network).setActiveNetworkInfo(online);
		tap("back");
		((ViewGroup) view(R.id.data_container)).getChildAt(0).findViewById(R.id.open_discussion).performClick();
		Phone.settle(home);
		assertShows("What a finish!", "Great defense tonight.");
		list = view(R.id.listView);
		shown = list.getAdapter();
		idle(20);
		assertSame(shown, list.getAdapter());
	}

	@Test
	public void webPageMenuEntriesOpenTheirUrl() throws Exception {
		tap("menu_btn", "Red Zone");
		// The Red Zone menu entry loads its page into the WebView.
		assertEquals(PAGES + "redzone", page());
	}
}
