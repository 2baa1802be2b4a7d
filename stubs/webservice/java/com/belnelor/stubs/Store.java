// A stand-in for the app's web service: the in-memory store and the answers of every request
// (/webservice_v2/<path>/). Loaded from stubs/webservice/data/*.json at start; accounts, tokens,
// favourites, comments, devices and subscriptions change only in memory.
package com.belnelor.stubs;

import com.belnelor.stubs.WebService.ApiError;
import com.belnelor.stubs.WebService.Request;

import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.security.SecureRandom;
import java.time.LocalDateTime;
import java.time.ZoneId;
import java.time.ZoneOffset;
import java.time.YearMonth;
import java.time.ZonedDateTime;
import java.time.format.DateTimeFormatter;
import java.time.temporal.ChronoUnit;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;

import org.json.JSONArray;
import org.json.JSONObject;

class Store {

	static final String FILES = "https://www.media-host.example/files/";
	static final String PAGES = "https://www.app-host.example/pages/";
	static final DateTimeFormatter STAMP = DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm:ss", Locale.US);
	static final String[] MONTHS = { "jan", "feb", "mar", "apr", "may", "jun", "jul", "aug", "sep", "oct", "nov", "dec" };
	/** Requests that need a signed-in user; every other one also answers guests. */
	static final Set<String> USER_ONLY = Set.of("favorites/add", "favorites/remove", "favorites/get", "events/add_comment",
			"user/logout", "user/get", "purchases/generate_user_hash", "purchases/update_user_subscription");

	static class Account {
		String id, email, password, firstName, lastName, expiration = "", purchaseKey;
		int subscribed;
		final Set<String> favorites = new LinkedHashSet<>();
	}

	static class Session {
		final String secret;
		final Account account;
		/** When the service stops knowing the token: -Dwebservice.sessionSeconds after sign-in, 30 days unless set. */
		final long expires = System.currentTimeMillis() + Long.getLong("webservice.sessionSeconds", 2592000) * 1000;

		Session(String secret, Account account) {
			this.secret = secret;
			this.account = account;
		}
	}

	private final JSONObject league, content, menu, live;
	private final ZoneId defaultZone;
	private final int pageSize;
	/** Months from the season's month, for which the data's dates are written, to this month. */
	private final long shift;
	private final Map<String, String> consumers = new HashMap<>();
	private final Map<String, JSONObject> teams = new LinkedHashMap<>(), players = new LinkedHashMap<>();
	private final List<JSONArray> events = new ArrayList<>();
	private final List<Account> accounts = new ArrayList<>();
	private final Map<String, Session> sessions = new HashMap<>();
	private final Map<String, List<JSONObject>> comments = new HashMap<>();
	private final Map<String, String[]> devices = new HashMap<>();
	private static final SecureRandom random = new SecureRandom();
	private int nextCommentId = 1;

	Store(String dir) throws Exception {
		league = read(dir, "league.json");
		content = read(dir, "content.json");
		menu = read(dir, "menu.json");
		JSONObject ev = read(dir, "events.json"), users = read(dir, "users.json");
		live = ev.optJSONObject("live");
		defaultZone = ZoneId.of(league.optString("default_zone"));
		pageSize = league.optInt("page_size", 10);
		shift = ChronoUnit.MONTHS.between(YearMonth.parse(league.optString("season_month")), YearMonth.now(defaultZone));
		for (JSONObject t : each(league.optJSONArray("teams"))) {
			teams.put(t.optString("id"), t);
		}
		for (JSONObject p : each(league.optJSONArray("players"))) {
			players.put(p.optString("id"), p);
		}
		JSONArray rows = ev.optJSONArray("events");
		for (int i = 0; i < rows.length(); i++) {
			events.add(rows.optJSONArray(i));
		}
		JSONObject seeded = ev.optJSONObject("comments");
		for (JSONArray e : events) {
			comments.put(e.optString(0), new ArrayList<>());
			for (JSONArray c : arrays(seeded.optJSONArray(e.optString(0)))) {
				addComment(e.optString(0), c.optString(0), c.optString(1), LocalDateTime.parse(c.optString(2), STAMP).plusMonths(shift));
			}
		}
		JSONObject keys = users.optJSONObject("consumers");
		for (String k : names(keys)) {
			consumers.put(k, keys.optString(k));
		}
		for (JSONObject u : each(users.optJSONArray("users"))) {
			Account a = new Account();
			a.id = u.optString("id");
			a.email = u.optString("email");
			a.password = u.optString("password");
			a.firstName = u.optString("first_name");
			a.lastName = u.optString("last_name");
			for (int i = 0; i < u.optJSONArray("favorites").length(); i++) {
				a.favorites.add(u.optJSONArray("favorites").optString(i));
			}
			accounts.add(a);
		}
	}

	String consumerSecret(String key) {
		return key == null ? null : consumers.get(key);
	}

	synchronized Session session(String token) {
		Session s = sessions.get(token);
		return s == null || s.expires < System.currentTimeMillis() ? null : s;
	}

	/** The answer to one authenticated request. */
	JSONObject answer(Request r) {
		if (r.user == null && USER_ONLY.contains(r.path)) {
			throw new ApiError(401, 101, "This request needs a valid token");
		}
		switch (r.path) {
		case "menu/generate": return ok(menu(r));
		case "home/get": return ok(home());
		case "news/get_recent": return news(r);
		case "teams/get": return ok(o("items", teams(r)));
		case "teams/roster": return ok(o("items", roster(team(r.need("team_id")))));
		case "players/profile": return ok(o("items", profile(r)));
		case "teams/rankings": return ok(o("items", o("item", rankings(r.get("country")))));
		case "teams/standings": return ok(o("items", o("item", standings(r.get("country")))));
		case "events/get_by_date": return ok(o("events", o("event", eventsByDate(r))));
		case "events/get_by_team": return ok(o("events", o("event", eventsByTeam(r))));
		case "events/comments": return ok(o("items", o("item", new JSONArray(comments(r.need("event_id"))))));
		case "events/add_comment": return ok(o("comment_id", postComment(r)));
		case "live_game/get": return liveGame(r);
		case "hdgames/get": return ok(hdGames(r));
		case "media/videos":
		case "media/game_photos":
		case "media/today_game_photos":
		case "media/locker_room_photos":
		case "media/wallpapers": return ok(media(r, r.path.substring("media/".length())));
		case "favorites/add": return ok(favorite(r, true));
		case "favorites/remove": return ok(favorite(r, false));
		case "favorites/get": return ok(o("favorites", favorites(r.user)));
		case "user/register": return ok(register(r));
		case "user/login": return ok(login(r));
		case "user/forgot": return forgot(r);
		case "user/logout":
			sessions.remove(r.token);
			return o("error_code", 0, "error_message", "You have been logged out.");
		case "user/get": return ok(o("subscribed", r.user.subscribed, "subscription_expiration_date", r.user.expiration));
		case "purchases/generate_user_hash": return ok(o("unique_key", purchaseKey(r.user)));
		case "purchases/update_user_subscription": return ok(subscribe(r));
		case "register_device": return ok(registerDevice(r));
		default: throw new ApiError(404, 404, "Unknown request: " + r.path);
		}
	}

	// ---- menu and home

	private JSONArray menu(Request r) {
		List<String> hidden = strings(menu.optJSONArray(r.user == null ? "user_only" : "guest_only"));
		JSONArray out = new JSONArray();
		for (JSONObject g : each(menu.optJSONArray("groups"))) {
			JSONObject items = new JSONObject();
			int order = 0;
			for (JSONArray it : arrays(g.optJSONArray("items"))) {
				order++;
				if (!hidden.contains(it.optString(0))) {
					put(items, it.optString(0), o("display", it.optString(1), "display_toggle", 1, "sort_order", String.valueOf(order),
							"url", it.optString(2, ""), "feed", "", "free", 1, "purchased", 0, "default_open_options", 0));
				}
			}
			out.put(o("id", g.optString("id"), "title", g.optString("title"), "country_code", g.optString("country_code"),
					"submenu_items", items));
		}
		return out;
	}

	/** The league's featured player, and the game being played (else the next one, else the last). */
	private JSONObject home() {
		JSONArray game = null;
		for (JSONArray e : events) {
			if (e.optString(6).equals("in_progress")) {
				game = e;
				break;
			}
			if (game == null && e.optString(6).equals("scheduled")) {
				game = e;
			}
		}
		if (game == null) {
			game = events.get(events.size() - 1);
		}
		String stamp = when(game).withZoneSameInstant(defaultZone).format(DateTimeFormatter.ofPattern("EEE, MMM d, h:mm a z", Locale.US));
		return o("featured_player", player(players.get(league.optString("featured_player")), null),
				"featured_game", o("event_id", o("event_id", game.optString(0), "date_stamp", stamp),
						"home_team", team(teams.get(game.optString(2))), "away_team", team(teams.get(game.optString(3)))));
	}

	private JSONObject news(Request r) {
		String language = r.get("language") == null ? "en" : r.get("language");
		List<JSONObject> found = new ArrayList<>();
		for (JSONObject n : each(content.optJSONArray("news"))) {
			if (n.optString("language").equals(language) && matches(r.get("country"), n.optString("country"))) {
				found.add(n);
			}
		}
		if (found.isEmpty() && !Arrays.asList("en", "es", "fr").contains(language)) {
			throw new ApiError(2, "Unsupported language: " + language);
		}
		found.sort(Comparator.comparing((JSONObject n) -> n.optString("publish")).reversed());
		JSONObject page = page(r, found.size());
		JSONArray items = new JSONArray();
		for (int i = page.optInt("from"); i < page.optInt("to"); i++) {
			JSONObject n = found.get(i);
			String date = LocalDateTime.parse(n.optString("publish"), STAMP).format(DateTimeFormatter.ofPattern("MMM d, yyyy", Locale.US));
			items.put(o("id", n.optString("id"), "title", n.optString("title"), "link", PAGES + "news-" + n.optString("id"),
					"body", n.optString("body"), "summary", n.optString("summary"), "filename", FILES + n.optString("image") + ".png",
					"thumbnail", FILES + n.optString("image") + "-thumb.png", "publish", date));
		}
		return ok(o("total_rows", found.size(), "next_page", page.optInt("next"), "items", items));
	}

	// ---- teams, players, rankings

	private JSONObject team(String id) {
		JSONObject t = id == null ? null : teams.get(id);
		if (t == null) {
			throw new ApiError(2, "Unknown team: " + id);
		}
		return t;
	}

	private static String teamName(JSONObject t) {
		return t.optString("city") + " " + t.optString("name");
	}

	private static JSONObject colors(JSONObject t) {
		return o("primary", t.optJSONArray("colors").optString(0), "secondary", t.optJSONArray("colors").optString(1));
	}

	private JSONObject team(JSONObject t) {
		String id = t.optString("id");
		int[] s = record(id);
		String conf = t.optString("conference");
		return o("team_id", id, "team_name", teamName(t), "ranking", String.valueOf(t.optInt("ranking")),
				"record", s[0] + "-" + s[1] + "-" + s[2], "filename", FILES + "team-" + id + "-logo.png",
				"conference", o("conference_id", conf, "conference_name", league.optJSONObject("conferences").optString(conf)),
				"home_location", o("location_id", id, "location_name", t.optJSONArray("stadium").optString(0)),
				"colors", colors(t),
				"media", o("featured_team_shot", FILES + "team-" + id + "-shot.png", "profile_image", FILES + "team-" + id + "-photo.png",
						"helmet_graphics", o("right", o("thumbnail", FILES + "team-" + id + "-helmet.png"))));
	}

	private JSONArray teams(Request r) {
		JSONArray out = new JSONArray();
		for (JSONObject t : teams.values()) {
			if (matches(r.get("country"), t.optString("country"))) {
				out.put(team(t));
			}
		}
		return out;
	}

	private JSONObject roster(JSONObject t) {
		String id = t.optString("id");
		JSONArray list = new JSONArray();
		JSONObject[] best = new JSONObject[4];
		int[] top = new int[4];
		String[] keys = { "passing", "rushing", "receiving", "defense" };
		int[] yardsAt = { 0, 0, 1, 0 };
		for (JSONObject p : players.values()) {
			if (p.optString("team").equals(id)) {
				list.put(player(p, null));
				for (int k = 0; k < 4; k++) {
					JSONArray s = p.optJSONArray(keys[k]);
					if (s != null && s.optInt(yardsAt[k]) > top[k]) {
						top[k] = s.optInt(yardsAt[k]);
						best[k] = p;
					}
				}
			}
		}
		JSONObject leaders = new JSONObject();
		for (int k = 0; k < 4; k++) {
			JSONObject p = best[k];
			JSONObject leader = new JSONObject();
			if (p != null) {
				JSONArray s = p.optJSONArray(keys[k]);
				leader = o("player_id", p.optString("id"), "first_name", p.optString("first_name"), "last_name", p.optString("last_name"));
				switch (keys[k]) {
				case "passing": put(leader, "yards", s.optString(0), "touchdowns", s.optString(1), "interceptions", s.optString(2), "long", s.optString(3)); break;
				case "rushing": put(leader, "yards", s.optString(0), "touchdowns", s.optString(1), "long", s.optString(2)); break;
				case "receiving": put(leader, "received", s.optString(0), "yards", s.optString(1), "touchdowns", s.optString(2), "long", s.optString(3)); break;
				default: put(leader, "total", s.optString(0), "sacks", s.optString(1), "interceptions", s.optString(2));
				}
			}
			put(leaders, keys[k], leader);
		}
		return o("team", o("facebook_url", PAGES + "facebook-team-" + id, "twitter_url", PAGES + "twitter-team-" + id,
				"instagram_url", PAGES + "instagram-team-" + id, "thumbnail", FILES + "team-" + id + "-stats.png", "colors", colors(t)),
				"stat_leaders", leaders, "players", list);
	}

	private JSONObject profile(Request r) {
		JSONObject p = players.get(r.need("player_id"));
		if (p == null || (r.get("team_id") != null && !r.get("team_id").equals(p.optString("team")))) {
			throw new ApiError(2, "No such player in that team.");
		}
		return player(p, r.user);
	}

	/** A player in the nested shape the app's TeamPlayer reads, with stats as display/value pairs. */
	private JSONObject player(JSONObject p, Account user) {
		String id = p.optString("id");
		JSONObject t = teams.get(p.optString("team"));
		JSONObject offense = o("passing", stats(p.optJSONArray("passing"), "Yards", "TD", "INT", "Long"),
				"rushing", stats(p.optJSONArray("rushing"), "Yards", "TD", "Long"),
				"receiving", stats(p.optJSONArray("receiving"), "Rec", "Yards", "TD", "Long"));
		boolean hasOffense = p.has("passing") || p.has("rushing") || p.has("receiving");
		return o("player", o("player_id", id, "first_name", p.optString("first_name"), "last_name", p.optString("last_name"),
				"number", p.optString("number"), "filename", FILES + "player-" + id + ".png", "player_thumbnail", FILES + "player-" + id + "-thumb.png",
				"weight", p.optString("weight"), "height", p.optString("height"), "age", p.optString("age"),
				"player_positions", p.optString("positions")),
				"is_favorite", user != null && user.favorites.contains(id) ? 1 : 0,
				"team", o("team_id", t.optString("id"), "team_name", teamName(t), "colors", colors(t),
						"media", o("helmet_graphics", o("right", o("filename", FILES + "team-" + t.optString("id") + "-helmet.png")))),
				"media", o("introduction_video", p.optString("introduction_video", ""), "profile_image", FILES + "player-" + id + ".png",
						"photo_gallery", ""),
				"social_media", o("twitter_url", PAGES + "twitter-player-" + id, "facebook_url", PAGES + "facebook-player-" + id,
						"instagram_url", PAGES + "instagram-player-" + id),
				"stats", o("display_offense", hasOffense ? "1" : "0", "display_defense", p.has("defense") ? "1" : "0",
						"offense", offense, "defense", stats(p.optJSONArray("defense"), "Tackles", "Sacks", "INT")));
	}

	private static JSONArray stats(JSONArray values, String... labels) {
		JSONArray out = new JSONArray();
		for (int i = 0; values != null && i < labels.length; i++) {
			out.put(o("display", labels[i], "value", values.optString(i)));
		}
		return out;
	}

	/** Wins, losses, ties, points for, points against over the completed games. */
	private int[] record(String teamId) {
		int[] s = new int[5];
		for (JSONArray e : events) {
			if (e.optString(6).equals("completed") && (e.optString(2).equals(teamId) || e.optString(3).equals(teamId))) {
				boolean home = e.optString(2).equals(teamId);
				int own = e.optInt(home ? 4 : 5), other = e.optInt(home ? 5 : 4);
				s[own > other ? 0 : own < other ? 1 : 2]++;
				s[3] += own;
				s[4] += other;
			}
		}
		return s;
	}

	private static double pct(int[] s) {
		int games = s[0] + s[1] + s[2];
		return games == 0 ? 0 : (s[0] + s[2] / 2.0) / games;
	}

	/** Position in its conference: by win percentage, then net points. */
	private int standing(JSONObject t) {
		int[] own = record(t.optString("id"));
		int position = 1;
		for (JSONObject other : teams.values()) {
			int[] s = record(other.optString("id"));
			if (other != t && other.optString("conference").equals(t.optString("conference"))
					&& (pct(s) > pct(own) || pct(s) == pct(own) && s[3] - s[4] > own[3] - own[4])) {
				position++;
			}
		}
		return position;
	}

	private JSONObject ranking(JSONObject t) {
		String id = t.optString("id");
		int[] s = record(id);
		int rank = t.optInt("ranking"), previous = t.optInt("previous_ranking"), standing = standing(t);
		return o("id", id, "team_name", teamName(t), "standing_ranking", standing, "ranking", rank,
				"record", s[0] + "-" + s[1] + "-" + s[2], "filename", FILES + "team-" + id + "-photo.png",
				"previous_ranking", String.valueOf(previous), "ranking_movement", rank < previous ? "up" : rank > previous ? "down" : "none",
				"stats", o("wins", String.valueOf(s[0]), "loss", String.valueOf(s[1]), "tie", String.valueOf(s[2]),
						"pct", String.format(Locale.US, "%.3f", pct(s)), "pf", String.valueOf(s[3]), "pa", String.valueOf(s[4]),
						"net_pts", String.valueOf(s[3] - s[4]), "power_ranking", String.valueOf(rank), "standing", String.valueOf(standing)));
	}

	private JSONArray rankings(String country) {
		List<JSONObject> list = new ArrayList<>();
		for (JSONObject t : teams.values()) {
			if (matches(country, t.optString("country"))) {
				list.add(ranking(t));
			}
		}
		list.sort(Comparator.comparingInt(j -> j.optInt("ranking")));
		return new JSONArray(list);
	}

	private JSONArray standings(String country) {
		JSONArray out = new JSONArray();
		JSONObject conferences = league.optJSONObject("conferences");
		for (String c : names(conferences)) {
			List<JSONObject> list = new ArrayList<>();
			for (JSONObject t : teams.values()) {
				if (t.optString("conference").equals(c) && matches(country, t.optString("country"))) {
					list.add(ranking(t));
				}
			}
			list.sort(Comparator.comparingInt(j -> j.optInt("standing_ranking")));
			out.put(o("conference_id", c, "conference_name", conferences.optString(c), "teams", new JSONArray(list)));
		}
		return out;
	}

	// ---- events, comments, live game

	/** The game's time, moved by whole months as the season's month is to this one. */
	private ZonedDateTime when(JSONArray e) {
		return LocalDateTime.parse(e.optString(1), STAMP).plusMonths(shift).atZone(ZoneOffset.UTC);
	}

	private ZoneId zone(Request r) {
		try {
			return r.get("timezone") == null ? defaultZone : ZoneId.of(r.get("timezone"));
		} catch (Exception e) {
			throw new ApiError(2, "Unknown timezone: " + r.get("timezone"));
		}
	}

	/** [0] home, [1] away score: the row's, or for the game in progress the live quarters' sums. */
	private int[] score(JSONArray e) {
		if (e.optString(6).equals("in_progress") && live != null && live.optString("event_id").equals(e.optString(0))) {
			JSONObject q = live.optJSONObject("quarter_scores");
			return new int[] { sum(q.optJSONArray("home")), sum(q.optJSONArray("away")) };
		}
		return new int[] { e.optInt(4), e.optInt(5) };
	}

	private JSONObject event(JSONArray e, ZoneId zone) {
		String status = e.optString(6);
		JSONObject home = teams.get(e.optString(2)), away = teams.get(e.optString(3));
		int[] score = score(e);
		boolean done = status.equals("completed"), scheduled = status.equals("scheduled");
		String quarter = e.optString(7);
		JSONArray stadium = home.optJSONArray("stadium");
		ZonedDateTime at = when(e).withZoneSameInstant(zone);
		String text = done ? (quarter.equals("5") ? "Final/OT" : "Final")
				: scheduled ? away.optString("city") + " at " + home.optString("city") + ", "
						+ at.format(DateTimeFormatter.ofPattern("h:mm a z", Locale.US))
				: "Live - " + (quarter.equals("5") ? "OT" : "Q" + quarter);
		return o("event_id", e.optString(0), "following", 0, "event_date", at.format(STAMP),
				"completed", done ? "1" : "0", "in_progress", status.equals("in_progress") ? "1" : "0", "scheduled", scheduled ? "1" : "0",
				"caption", o("teams", teamName(away) + " at " + teamName(home), "text", text),
				"total_comments", String.valueOf(comments.get(e.optString(0)).size()),
				"current_qtr", quarter, "overtime_flag", quarter.equals("5"),
				"home_team_info", side(home, scheduled ? "" : String.valueOf(score[0]), done && score[0] > score[1]),
				"away_team_info", side(away, scheduled ? "" : String.valueOf(score[1]), done && score[1] > score[0]),
				"location_info", o("name", stadium.optString(0), "address", stadium.optString(1), "city", stadium.optString(2),
						"state", stadium.optString(3), "zip", stadium.optString(4), "latitude", "", "longitude", ""),
				"ticket_information", o("url", scheduled ? PAGES + "tickets-" + e.optString(0) : "", "available", scheduled ? 1 : 0));
	}

	private JSONObject side(JSONObject t, String score, boolean won) {
		String id = t.optString("id");
		return o("team_id", id, "team_name", teamName(t), "score", score, "winning_team", won ? 1 : 0,
				"image", FILES + "team-" + id + "-helmet.png", "filename", FILES + "team-" + id + "-logo.png", "colors", colors(t));
	}

	private JSONArray eventsByDate(Request r) {
		ZoneId zone = zone(r);
		int month = Arrays.asList(MONTHS).indexOf(r.need("month").toLowerCase(Locale.US)) + 1, year;
		try {
			year = Integer.parseInt(r.need("year"));
		} catch (NumberFormatException e) {
			year = 0;
		}
		if (month == 0 || year == 0) {
			throw new ApiError(2, "Invalid month or year: " + r.get("month") + " " + r.get("year"));
		}
		JSONArray out = new JSONArray();
		for (JSONArray e : events) {
			ZonedDateTime at = when(e).withZoneSameInstant(zone);
			if (at.getYear() == year && at.getMonthValue() == month && matches(r.get("country"), teams.get(e.optString(2)).optString("country"))) {
				out.put(event(e, zone));
			}
		}
		return out;
	}

	private JSONArray eventsByTeam(Request r) {
		String id = team(r.need("team_id")).optString("id");
		JSONArray out = new JSONArray();
		for (JSONArray e : events) {
			if ((e.optString(2).equals(id) || e.optString(3).equals(id)) && matches(r.get("country"), teams.get(e.optString(2)).optString("country"))) {
				out.put(event(e, zone(r)));
			}
		}
		return out;
	}

	private List<JSONObject> comments(String eventId) {
		List<JSONObject> list = comments.get(eventId);
		if (list == null) {
			throw new ApiError(2, "Unknown event: " + eventId);
		}
		return list;
	}

	private int addComment(String eventId, String user, String text, LocalDateTime utc) {
		int id = nextCommentId++;
		String date = utc.atZone(ZoneOffset.UTC).withZoneSameInstant(defaultZone).format(DateTimeFormatter.ofPattern("MMM d, yyyy h:mm a", Locale.US));
		comments(eventId).add(o("comment_id", String.valueOf(id), "username", user, "comment", text, "comment_date", date));
		return id;
	}

	private int postComment(Request r) {
		String text = r.need("comment").trim();
		if (text.isEmpty()) {
			throw new ApiError(2, "Please write a comment.");
		}
		return addComment(r.need("event_id"), r.user.firstName + " " + r.user.lastName, text, LocalDateTime.now(ZoneOffset.UTC));
	}

	/** The game in progress: all of it for a subscriber, show_to_user 0 for anyone else. */
	private JSONObject liveGame(Request r) {
		JSONArray game = null;
		for (JSONArray e : events) {
			if (e.optString(6).equals("in_progress") && live != null && live.optString("event_id").equals(e.optString(0))) {
				game = e;
			}
		}
		if (game == null) {
			return o("error_code", 0, "error_message", "No game is being played right now.");
		}
		if (r.user == null || r.user.subscribed != 1) {
			return o("error_code", 0, "error_message", "You are not subscribed to view the game!", "contents", o("show_to_user", 0));
		}
		JSONObject teamsJs = new JSONObject(), playersJs = new JSONObject();
		for (int side = 0; side < 2; side++) {
			String key = side == 0 ? "home" : "away";
			JSONObject t = teams.get(game.optString(2 + side));
			JSONArray q = live.optJSONObject("quarter_scores").optJSONArray(key);
			String[] names = { "first", "second", "third", "fourth", "overtime" };
			JSONObject scores = o("total", String.valueOf(sum(q)));
			for (int i = 0; i < names.length; i++) {
				put(scores, names[i], i < q.length() ? q.optString(i) : "");
			}
			put(teamsJs, key, o("team_id", t.optString("id"), "team_name", teamName(t), "graphic", FILES + "team-" + t.optString("id") + "-logo.png",
					"colors", colors(t), "scores", scores));
			JSONArray leaders = new JSONArray();
			for (JSONArray l : arrays(live.optJSONObject("leaders").optJSONArray(key))) {
				JSONObject p = players.get(l.optString(0));
				leaders.put(o("player_id", p.optString("id"), "first_name", p.optString("first_name"), "last_name", p.optString("last_name"),
						"team_id", p.optString("team"), "stat", l.optString(1), "profile_image", FILES + "player-" + p.optString("id") + ".png"));
			}
			put(playersJs, key, leaders);
		}
		return ok(o("show_to_user", 1, "scoreboard", o("quarter", game.optString(7), "teams", teamsJs),
				"field", live.optJSONObject("field"), "commentary", live.optJSONArray("commentary"), "players", playersJs));
	}

	// ---- media

	private JSONArray hdGames(Request r) {
		ZoneId zone = zone(r);
		JSONArray out = new JSONArray();
		for (JSONObject h : each(content.optJSONArray("hdgames"))) {
			String title = h.optString("title"), id = h.optString("id");
			for (JSONArray e : events) {
				if (e.optString(0).equals(h.optString("event_id"))) {
					title += " (" + when(e).withZoneSameInstant(zone).format(DateTimeFormatter.ofPattern("MMM d, yyyy", Locale.US)) + ")";
				}
			}
			out.put(o("id", id, "video_type", h.optString("video_type"), "available_to_user", h.optInt("premium") == 1 ? "true" : "false",
					"title", title, "image_thumbnail", id + "-thumb.png", "image_thumbnail_path", FILES + id + "-thumb.png",
					"video_filename", id + ".mp4", "video_filename_path", FILES + id + ".mp4",
					"youtube_id", h.optString("youtube_id", ""), "playlist_id", h.optString("playlist_id", "")));
		}
		return out;
	}

	/**
	 * Items of one kind, filtered by country, team_id, player_id (without one, player photos are
	 * left out) and category, a page at a time. Premium items are shown to signed-in users only, and
	 * locked, with their thumbnail only, to those not subscribed.
	 */
	private JSONObject media(Request r, String kind) {
		List<JSONArray> found = new ArrayList<>();
		for (JSONArray m : arrays(content.optJSONArray("media"))) {
			if (m.optString(1).equals(kind) && matches(r.get("country"), m.optString(6)) && matches(r.get("team_id"), m.optString(4))
					&& (r.get("player_id") == null ? m.optString(5).isEmpty() : r.get("player_id").equals(m.optString(5)))
					&& matches(r.get("category"), m.optString(3))) {
				found.add(m);
			}
		}
		JSONObject page = page(r, found.size());
		JSONArray items = new JSONArray();
		for (int i = page.optInt("from"); i < page.optInt("to"); i++) {
			JSONArray m = found.get(i);
			String id = m.optString(0);
			JSONObject t = teams.get(m.optString(4)), p = players.get(m.optString(5));
			boolean video = kind.equals("videos"), locked = m.optInt(7) == 1 && r.user != null && r.user.subscribed != 1;
			JSONObject item = o("media_id", id, "title", m.optString(2), "thumbnail", FILES + id + "-thumb.png",
					"mobile_filename", video ? "" : FILES + id + "-mobile.png", "tablet_filename", video ? "" : FILES + id + "-tablet.png",
					"filename", FILES + id + (video ? ".mp4" : ".png"),
					"country_name", league.optJSONObject("countries").optString(m.optString(6)),
					"player_name", p == null ? "" : p.optString("first_name") + " " + p.optString("last_name"),
					"team_name", t == null ? "" : teamName(t),
					"show_to_user", m.optInt(7) == 0 || r.user != null ? 1 : 0, "is_locked", locked ? 1 : 0);
			items.put(locked ? put(item, "mobile_filename", "", "tablet_filename", "", "filename", "") : item);
		}
		return o("total_rows", found.size(), "next_page", page.optInt("next"), "items", items);
	}

	/** from, to and next (0 when none) for the 1-based page parameter. */
	private JSONObject page(Request r, int total) {
		int page;
		try {
			page = r.get("page") == null ? 1 : Integer.parseInt(r.get("page"));
		} catch (NumberFormatException e) {
			page = 0;
		}
		if (page < 1) {
			throw new ApiError(2, "Invalid page: " + r.get("page"));
		}
		int from = Math.min(total, (page - 1) * pageSize), to = Math.min(total, from + pageSize);
		return o("from", from, "to", to, "next", to < total ? page + 1 : 0);
	}

	// ---- favourites

	private JSONObject favorite(Request r, boolean add) {
		String id = r.need("player_id");
		if (!players.containsKey(id)) {
			throw new ApiError(2, "Unknown player: " + id);
		}
		if (add) {
			r.user.favorites.add(id);
		} else {
			r.user.favorites.remove(id);
		}
		return o("player_id", id, "is_favorite", add ? 1 : 0);
	}

	private JSONArray favorites(Account user) {
		JSONArray out = new JSONArray();
		for (String id : user.favorites) {
			JSONObject p = players.get(id), t = teams.get(p.optString("team"));
			out.put(o("team", o("team_id", t.optString("id"), "team_name", teamName(t)),
					"player", o("player_id", id, "first_name", p.optString("first_name"), "last_name", p.optString("last_name"),
							"filename", FILES + "player-" + id + "-thumb.png")));
		}
		return out;
	}

	// ---- accounts and purchases

	private Account account(String email) {
		for (Account a : accounts) {
			if (a.email.equalsIgnoreCase(email)) {
				return a;
			}
		}
		return null;
	}

	private JSONObject register(Request r) {
		String email = r.get("email"), password = r.get("password"), first = r.get("first_name"), last = r.get("last_name");
		if (email == null || password == null || first == null || last == null) {
			throw new ApiError(2, "Please fill in every field.");
		}
		if (!email.matches("[^@\\s]+@[^@\\s]+\\.[^@\\s]+")) {
			throw new ApiError(2, "Please enter a valid email address.");
		}
		if (password.length() < 6) {
			throw new ApiError(2, "The password must have at least 6 characters.");
		}
		if (account(email) != null) {
			throw new ApiError(3, "This email address is already registered.");
		}
		Account a = new Account();
		a.id = String.valueOf(accounts.size() + 1);
		a.email = email;
		a.password = password;
		a.firstName = first.trim();
		a.lastName = last.trim();
		accounts.add(a);
		return signIn(a);
	}

	private JSONObject login(Request r) {
		if (!"true".equals(r.get("xauth_mode"))) {
			throw new ApiError(2, "xauth_mode must be true.");
		}
		Account a = account(r.need("xauth_identifier"));
		if (a == null || !a.password.equals(r.get("xauth_password"))) {
			throw new ApiError(3, "Invalid email or password.");
		}
		return signIn(a);
	}

	private JSONObject signIn(Account a) {
		String token = hex(16), secret = hex(20);
		sessions.put(token, new Session(secret, a));
		return o("token", o("oauth_token", token, "oauth_token_secret", secret),
				"user", o("id", a.id, "first_name", a.firstName, "last_name", a.lastName, "email", a.email, "update_password", "0",
						"subscribed", a.subscribed, "subscription_expiration_date", a.expiration));
	}

	private JSONObject forgot(Request r) {
		Account a = account(r.need("email"));
		if (a == null) {
			throw new ApiError(3, "No account uses this email address.");
		}
		return o("error_code", 0, "error_message", "Instructions to reset your password were sent to " + a.email + ".");
	}

	private String purchaseKey(Account a) {
		if (a.purchaseKey == null) {
			a.purchaseKey = hex(16);
		}
		return a.purchaseKey;
	}

	private JSONObject subscribe(Request r) {
		String payload = r.get("developer_payload");
		if (r.get("product_id") == null || r.get("purchase_token") == null || r.get("order_id") == null) {
			throw new ApiError(2, "Missing purchase details.");
		}
		if (r.user.purchaseKey == null || !r.user.purchaseKey.equals(payload)) {
			throw new ApiError(3, "This purchase does not belong to your account.");
		}
		r.user.subscribed = 1;
		r.user.expiration = LocalDateTime.now(ZoneOffset.UTC).plusYears(1).format(STAMP);
		return o("subscribed", 1, "subscription_expiration_date", r.user.expiration);
	}

	private JSONObject registerDevice(Request r) {
		String device = r.need("device_id"), registration = r.need("registration_id");
		devices.put(device, new String[] { registration, r.user == null ? "" : r.user.id });
		return o("device_id", device, "registration_id", registration);
	}

	// ---- helpers

	/** A random hex string of that many bytes, for tokens and keys. */
	static String hex(int bytes) {
		byte[] b = new byte[bytes];
		random.nextBytes(b);
		StringBuilder sb = new StringBuilder();
		for (byte x : b) {
			sb.append(String.format("%02x", x));
		}
		return sb.toString();
	}

	/** An absent filter matches everything. */
	private static boolean matches(String wanted, String value) {
		return wanted == null || wanted.equals(value);
	}

	private static int sum(JSONArray a) {
		int s = 0;
		for (int i = 0; i < a.length(); i++) {
			s += a.optInt(i);
		}
		return s;
	}

	static JSONObject ok(Object contents) {
		return o("error_code", 0, "error_message", "", "contents", contents);
	}

	/** A JSON object from name, value pairs. */
	static JSONObject o(Object... kv) {
		return put(new JSONObject(), kv);
	}

	static JSONObject put(JSONObject j, Object... kv) {
		try {
			for (int i = 0; i < kv.length; i += 2) {
				j.put((String) kv[i], kv[i + 1] == null ? JSONObject.NULL : kv[i + 1]);
			}
		} catch (Exception e) {
			throw new IllegalStateException(e);
		}
		return j;
	}

	private static JSONObject read(String dir, String name) throws Exception {
		return new JSONObject(new String(Files.readAllBytes(Paths.get(dir, name)), StandardCharsets.UTF_8));
	}

	private static List<JSONObject> each(JSONArray a) {
		List<JSONObject> out = new ArrayList<>();
		for (int i = 0; a != null && i < a.length(); i++) {
			out.add(a.optJSONObject(i));
		}
		return out;
	}

	private static List<JSONArray> arrays(JSONArray a) {
		List<JSONArray> out = new ArrayList<>();
		for (int i = 0; a != null && i < a.length(); i++) {
			out.add(a.optJSONArray(i));
		}
		return out;
	}

	private static List<String> strings(JSONArray a) {
		List<String> out = new ArrayList<>();
		for (int i = 0; a != null && i < a.length(); i++) {
			out.add(a.optString(i));
		}
		return out;
	}

	private static List<String> names(JSONObject j) {
		List<String> out = new ArrayList<>();
		j.keys().forEachRemaining(k -> out.add((String) k));
		out.sort(null);
		return out;
	}
}
