/*
 * Checks the rules behind the content screens in the running app: the home tile limits, month
 * paging on Scores, late news results, schedule and ranking row states, and the error bar. Each
 * test taps through the screens with AppTest's helpers and reads view state directly. One test
 * switches the static Constants.MODE to debug and restores it in a finally block. Another turns
 * the network off through the shadow ConnectivityManager.
 */
package com.belnelor.lfl;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.belnelor.lfl.bl.CacheManager;
import com.belnelor.lfl.config.Constants;
import com.belnelor.lfl.data.Team;
import com.belnelor.lfl.fragments.HomeFragment;
import com.belnelor.lfl.fragments.NewsFragment;
import com.belnelor.lfl.fragments.TeamProfileFragment;
import com.belnelor.stubs.Phone;

import java.util.Calendar;
import java.util.Locale;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

/** The rules the content screens rest on. */
public class ScreenRulesTest extends AppTest {

	private int tiles() {
		// A tile count is the child count of the home menu container.
		return ((ViewGroup) view(R.id.home_menu_options_container)).getChildCount();
	}

	@Test
	public void menuChecksTheDefaultsOnceAndKeepsOneToFiveTiles() throws Exception {
		// default_menu_selected reads "1" once the defaults have been applied, and the defaults
		// give five tiles.
		assertEquals("1", CacheManager.getInstance().obtain("default_menu_selected"));
		assertEquals(5, tiles());
		tap("menu_btn");
		assertTrue(box("Power Rankings").isChecked());
		// Five tiles is the limit: checking a sixth item is refused with a toast, and the box
		// stays unchecked.
		box("News").performClick();
		assertEquals("Maximum limit reaches", ShadowToast.getTextOfLatestToast());
		assertFalse(box("News").isChecked());
		// Unchecking these four leaves Power Rankings alone, 5 - 4 = 1 tile.
		for (String item : new String[] { "Videos", "Game Photos", "Tickets", "Team Schedules" }) {
			box(item).performClick();
		}
		assertEquals(1, tiles());
		// The last checked item cannot be unchecked; the toast explains why and the box stays
		// checked.
		box("Power Rankings").performClick();
		assertEquals("You cannot remove all items", ShadowToast.getTextOfLatestToast());
		assertTrue(box("Power Rankings").isChecked());
		// Checking News again gives 1 + 1 = 2 tiles, shown as rankings and then news.
		box("News").performClick();
		assertEquals(2, tiles());
		assertShows("RANKINGS", "NEWS");
	}

	@Test
	public void scoresPageBackFreelyAndForwardUpToThisMonth() throws Exception {
		tap("menu_btn", "Scores");
		TextView month = view(R.id.month);
		String now = month.getText().toString();
		// The label starts at the current month, named in the default locale.
		assertEquals(Calendar.getInstance().getDisplayName(Calendar.MONTH, Calendar.LONG, Locale.getDefault()), now);
		// Paging forward past the current month is refused, so the label keeps its value.
		tap("next_article");
		assertEquals(now, month.getText().toString());
		// The loop ends only when this label appears, so it relies on the current month being at
		// or after seasonMonth(2026, 9).
		while (!month.getText().toString().equals(seasonMonth(2026, 9))) {
			tap("prev_article");
		}
		assertShows("No Schedules Available for this month.");
		// One step forward from the empty month reaches October and its games.
		tap("next_article");
		assertEquals(seasonMonth(2026, 10), month.getText().toString());
		assertShows("SEATTLE RAIN", "43");

		// Quick taps: only the last month asked for fills the list.
		Phone.tap(home, "next_article");
		Phone.tap(home, "next_article");
		Phone.settle(home);
		int rows = ((ViewGroup) view(R.id.scores_container)).getChildCount();
		// Two quick taps moved from October to December (10 + 2), and prev then next returns
		// there; the row count must match, so the first tap's answer added no rows.
		tap("prev_article", "next_article");
		assertEquals(seasonMonth(2026, 12), month.getText().toString());
		assertEquals(rows, ((ViewGroup) view(R.id.scores_container)).getChildCount());
	}

	@Test
	public void newsTakesAnEmptyFeedInListOrStripAndALateStripAfterLeaving() throws Exception {
		NewsFragment empty = new NewsFragment();
		// The test expects the CAN feed to be empty, which leaves the title blank.
		empty.setCountryCode("CAN");
		home.replaceFragment(empty, null, false);
		Phone.settle(home);
		assertEquals("", ((TextView) view(R.id.latest_story_title)).getText().toString());
		int mode = Constants.MODE;
		// Constants.MODE is static, so the debug mode lasts only for this test and the finally
		// block puts the earlier value back.
		Constants.MODE = Constants.DEBUG_MODE;
		try {
			// The strip is drawn a second after the feed arrives.
			tap("refresh_btn");
			idle(1);
			assertEquals("", ((TextView) view(R.id.latest_story_title)).getText().toString());
			// Leaving and opening News again loads the feed that is then shown in the strip.
			tap("home_btn", "menu_btn", "News");
			idle(1);
			assertShows("Atlanta clinch the East", "LA routs Baltimore");
			// The feed arrives, then the user goes home before the strip is drawn.
			Phone.tap(home, "refresh_btn");
			// Forty idles with 50 ms real sleeps, about two seconds, give the background request
			// time to post its answer to the main looper.
			for (int i = 0; i < 40; i++) {
				shadowOf(Looper.getMainLooper()).idle();
				Thread.sleep(50);
			}
			Phone.tap(home, "home_btn");
			idle(2);
			// The strip that is drawn late must not take the screen away from home.
			assertTrue(home.getCurrentFragment() instanceof HomeFragment);
		} finally {
			Constants.MODE = mode;
		}
	}

	@Test
	public void scheduleRowsFollowTheEventState() throws Exception {
		tap("menu_btn", "Team Schedules", "ATLANTA COMETS");
		ViewGroup rows = view(R.id.data_container);
		// Atlanta lost 7-14 at home, then won 19-7.
		assertEquals(View.VISIBLE, rows.getChildAt(0).findViewById(R.id.home_team_winner_arrow).getVisibility());
		assertEquals(View.INVISIBLE, rows.getChildAt(0).findViewById(R.id.away_team_winner_arrow).getVisibility());
		assertEquals(View.VISIBLE, rows.getChildAt(4).findViewById(R.id.away_team_winner_arrow).getVisibility());
		// In progress, third quarter: cells 1 to 3 lit.
		ViewGroup quarters = rows.getChildAt(6).findViewById(R.id.quarter_indicator);
		// Index 2 is the third cell and the last lit one, black on its cell; index 3 is the first
		// unlit one.
		assertEquals(Color.BLACK, ((TextView) quarters.getChildAt(2)).getCurrentTextColor());
		assertEquals(Color.WHITE, ((TextView) quarters.getChildAt(3)).getCurrentTextColor());
		assertEquals("17", ((TextView) rows.getChildAt(6).findViewById(R.id.event_away_team_score)).getText().toString());
		// Scheduled: caption, time, alert; no score.
		View scheduled = rows.getChildAt(7);
		assertTrue(((TextView) scheduled.findViewById(R.id.text_caption)).getText().toString().startsWith("ATLANTA AT BALTIMORE"));
		assertTrue(scheduled.findViewById(R.id.icon_alert).hasOnClickListeners());
		// A scheduled row has no score view at all, so the lookup gives null.
		assertNull(scheduled.findViewById(R.id.event_away_team_score));
	}

	@Test
	public void rankingsShowEachTeamsMovement() throws Exception {
		tap("menu_btn", "Power Rankings");
		ViewGroup rows = view(R.id.rankings_container);
		// Chicago stays 1st, Baltimore rises from 3rd to 2nd, Toledo falls from 5th to 7th.
		assertNull(((ImageView) rows.getChildAt(0).findViewById(R.id.arrow_iv)).getDrawable());
		assertEquals("", ((TextView) rows.getChildAt(0).findViewById(R.id.team_rank)).getText().toString());
		assertMovement(rows.getChildAt(1), R.drawable.icon_scorechange_up, "1");
		// Toledo is row 6, and its change is 7 - 5 = 2 places.
		assertMovement(rows.getChildAt(6), R.drawable.icon_scorechange_down, "2");
	}

	private void assertMovement(View row, int arrow, String by) {
		// getCreatedFromResId tells which drawable resource the arrow was made from.
		assertEquals(arrow, shadowOf(((ImageView) row.findViewById(R.id.arrow_iv)).getDrawable()).getCreatedFromResId());
		assertEquals(by, ((TextView) row.findViewById(R.id.team_rank)).getText().toString());
	}

	@Test
	public void errorBarShowsTheServiceMessageOrNoInternetConnection() throws Exception {
		Team nowhere = new Team();
		// Team id 99 is expected to be unknown to the service, whose error message then fills the
		// bar.
		nowhere.id = "99";
		nowhere.name = "Nowhere";
		TeamProfileFragment profile = new TeamProfileFragment();
		profile.setTeam(nowhere);
		home.replaceFragment(profile, null, false);
		Phone.settle(home);
		View message = home.findViewById(R.id.message);
		assertTrue(message.isShown());
		assertEquals("Unknown team: 99", bar());
		assertEquals(Color.rgb(0xF7, 0x20, 0x20), ((ColorDrawable) ((View) message.getParent()).getBackground()).getColor());
		// After this idle the bar has hidden itself.
		idle(4);
		assertFalse(message.isShown());

		// Each screen reached online, then refreshed offline; Scores shows it in its own label.
		ConnectivityManager network = home.getSystemService(ConnectivityManager.class);
		NetworkInfo online = network.getActiveNetworkInfo();
		String[][] screens = { { "home_btn" }, { "menu_btn", "News" }, { "menu_btn", "Power Rankings" }, { "menu_btn", "Scores" } };
		for (String[] taps : screens) {
			// Each round waits for the previous bar to hide, turns the network on to reach the
			// screen, then turns it off before the refresh.
			idle(4);
			shadowOf(network).setActiveNetworkInfo(online);
			tap(taps);
			shadowOf(network).setActiveNetworkInfo(null);
			tap("refresh_btn");
			assertShows("No internet connection");
		}
		// Scores comes last in the loop, so its own error label is the one visible now.
		assertTrue(view(R.id.error_label).isShown());

		// The side menu's request fails the same way: its spinner stops.
		home.getSlidingMenuHelper().reloadMenu();
		Phone.settle(home);
		// The spinner must be GONE, not merely INVISIBLE.
		assertEquals(View.GONE, home.findViewById(R.id.progressBar1).getVisibility());
	}
}
