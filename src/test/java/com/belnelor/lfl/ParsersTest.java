/*
 * Feeds each response parser hand-written JSON and checks the TaskResult it returns, then checks
 * that two preference-backed caches keep their values across an application restart. ok wraps a
 * contents object in the success envelope, so each success test spells out only the part its
 * parser reads. The error test uses bare envelopes and a non-JSON body instead. The cache test
 * shares state across its steps: CacheManager is reached through getInstance, and MenuCacheManager
 * is passed to AppTest.forget before each fresh getInstance.
 */
package com.belnelor.lfl;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.belnelor.httputils.TaskResult;
import com.belnelor.lfl.bl.CacheManager;
import com.belnelor.lfl.bl.LFLApplication;
import com.belnelor.lfl.bl.MenuCacheManager;
import com.belnelor.lfl.data.LflEvent;
import com.belnelor.lfl.data.MediaFeed;
import com.belnelor.lfl.data.NewsFeed;
import com.belnelor.lfl.data.Team;
import com.belnelor.lfl.data.TeamConference;
import com.belnelor.lfl.parsers.EventsParser;
import com.belnelor.lfl.parsers.ForgotPasswordParser;
import com.belnelor.lfl.parsers.MediaParser;
import com.belnelor.lfl.parsers.NewsParser;
import com.belnelor.lfl.parsers.TeamStandingsParser;
import com.belnelor.lfl.parsers.TeamsParser;
import com.belnelor.lfl.parsers.UpdateFavoriteParser;

import java.util.ArrayList;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The parsers on the service's JSON shapes, its error answers and broken bodies, and the preference caches. */
@RunWith(RobolectricTestRunner.class)
public class ParsersTest {

	/**
	 * Builds the envelope with error_code 0 and an empty error_message; ok("{}") gives
	 * {"error_code":0,"error_message":"","contents":{}}.
	 */
	private static String ok(String contents) {
		return "{\"error_code\":0,\"error_message\":\"\",\"contents\":" + contents + "}";
	}

	@Test
	public void newsAndMediaFeedsAreRead() {
		// The first item's title carries HTML and the second has only an id and a title; both
		// items must still be read.
		TaskResult<NewsFeed> news = new NewsParser().parse(ok("{\"total_rows\":2,\"next_page\":0,\"items\":["
				+ "{\"id\":\"1\",\"title\":\"<b>Win</b>\",\"body\":\"Story\",\"filename\":\"https://x/1.png\"},{\"id\":\"2\",\"title\":\"Loss\"}]}"));
		assertTrue(news.isSuccess());
		assertEquals(2, news.getData().news.size());
		assertEquals("Story", news.getData().news.get(0).getDescription());
		assertEquals("https://x/1.png", news.getData().news.get(0).getImageUrl());

		// show_to_user 0 on the second item leaves one row of two, and the item's filename is what
		// getYoutubeId returns.
		TaskResult<MediaFeed> media = new MediaParser().parse(ok("{\"total_rows\":2,\"items\":["
				+ "{\"media_id\":\"1\",\"filename\":\"a.mp4\",\"show_to_user\":1},{\"media_id\":\"2\",\"show_to_user\":0}]}"));
		assertEquals(1, media.getData().mediaList.size());
		assertEquals("a.mp4", media.getData().mediaList.get(0).getYoutubeId());
	}

	@Test
	public void teamsStandingsAndFavouritesAreRead() {
		TaskResult<ArrayList<Team>> teams = new TeamsParser().parse(ok("{\"items\":[{\"team_id\":\"1\",\"team_name\":\"Atlanta\","
				+ "\"colors\":{\"primary\":\"1a2b3c\",\"secondary\":\"ffffff\"}}]}"));
		assertTrue(teams.isSuccess());
		assertEquals("Atlanta", teams.getData().get(0).name);

		// Standings sit under items.item. East lists team 3 before team 1, yet the first ranking
		// expected is team 1 with standing_ranking 1. West has no teams but still counts, which
		// makes two conferences.
		TaskResult<ArrayList<TeamConference>> standings = new TeamStandingsParser().parse(ok("{\"items\":{\"item\":["
				+ "{\"conference_id\":\"1\",\"conference_name\":\"East\",\"teams\":[{\"id\":\"3\",\"standing_ranking\":2,\"stats\":{}},"
				+ "{\"id\":\"1\",\"standing_ranking\":1,\"stats\":{}}]},{\"conference_id\":\"2\",\"conference_name\":\"West\",\"teams\":[]}]}}"));
		assertEquals(2, standings.getData().size());
		assertEquals("1", standings.getData().get(0).rankings.get(0).id);

		// The data is the is_favorite flag as an Integer.
		TaskResult<Integer> fav = new UpdateFavoriteParser().parse(ok("{\"player_id\":\"7\",\"is_favorite\":1}"));
		assertTrue(fav.isSuccess());
		assertEquals(Integer.valueOf(1), fav.getData());
	}

	@Test
	public void anEventWithoutLocationOrTicketIsRead() {
		// The event has no location or ticket object; the test expects empty strings in those
		// fields rather than null objects.
		TaskResult<ArrayList<LflEvent>> events = new EventsParser().parse(ok("{\"events\":{\"event\":[{\"event_id\":\"9\","
				+ "\"scheduled\":\"1\",\"home_team_info\":{\"team_name\":\"Atlanta\"},\"away_team_info\":{\"team_name\":\"Omaha\"}}]}}"));
		assertTrue(events.isSuccess());
		assertEquals("Atlanta", events.getData().get(0).homeTeam.name);
		assertEquals("", events.getData().get(0).location.address);
		assertEquals("", events.getData().get(0).ticket.url);
	}

	@Test
	public void errorAnswersAndBrokenBodiesFail() {
		// A non-zero error_code with no contents: the message comes from error_message and no data
		// is set.
		TaskResult<ArrayList<Team>> refused = new TeamsParser().parse("{\"error_code\":5,\"error_message\":\"No teams\"}");
		assertFalse(refused.isSuccess());
		assertEquals("No teams", refused.message);
		assertNull(refused.getData());

		// A body that is not JSON fails with the generic message and is not taken as an invalid
		// token.
		TaskResult<NewsFeed> broken = new NewsParser().parse("<html>502</html>");
		assertFalse(broken.isSuccess());
		assertFalse(broken.isInvalidToken());
		assertEquals("Please try later.", broken.message);

		// contents without the required items: code stays 0, success is never set.
		TaskResult<ArrayList<TeamConference>> partial = new TeamStandingsParser().parse(ok("{}"));
		assertEquals(0, partial.code);
		assertFalse(partial.isSuccess());

		// Forgot password reports only through code and message.
		TaskResult forgot = new ForgotPasswordParser().parse(ok("{}").replace("\"\"", "\"Mail sent\""));
		assertFalse(forgot.isSuccess());
		assertEquals(0, forgot.code);
		assertEquals("Mail sent", forgot.message);
	}

	@Test
	public void cachesKeepTheirValuesAcrossAppStarts() throws Exception {
		// A lasting flag and a temporary entry; the removed ev1 must not come back after the
		// restart.
		CacheManager.getInstance().addToCache("default_menu_selected", "1");
		CacheManager.getInstance().addToCache("ev1", "ev1");
		CacheManager.getInstance().remove("ev1");
		// The menu item is added through an instance built after forget, with the test application
		// as its context.
		AppTest.forget(MenuCacheManager.class);
		MenuCacheManager.getInstance(RuntimeEnvironment.getApplication()).addToMenu("news", "USA");
		// The next start hands the cache a fresh context, as LFLApplication.onCreate does.
		((LFLApplication) RuntimeEnvironment.getApplication()).onCreate();
		AppTest.forget(MenuCacheManager.class);
		// After onCreate, the flag written before the restart is read back and the removed key
		// stays absent.
		assertEquals("1", CacheManager.getInstance().obtain("default_menu_selected"));
		assertNull(CacheManager.getInstance().obtain("ev1"));
		// The home tiles' menu items keep their country.
		assertEquals("USA", MenuCacheManager.getInstance(RuntimeEnvironment.getApplication()).getAllMenuItems().get(0).getValue());
	}
}
