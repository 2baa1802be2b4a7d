package com.belnelor.stubs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;

import com.belnelor.lfl.utils.OauthUtils;

import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * The stub web service's rules, through requests signed by the app's own OauthUtils and sent with
 * a plain java.net client (host names and trust from the pom's webservice.settings).
 */
@RunWith(RobolectricTestRunner.class)
public class WebServiceTest {

	private static final String WS = "/webservice_v2/";
	private int status;
	private String body;

	@BeforeClass
	public static void startService() {
		WebService.start();
	}

	/** Signs kv (plus device_id/type) with the token when given; sends the pairs in send, if given. */
	private JSONObject post(String url, String[] token, String[] kv, String... send) throws Exception {
		ArrayList<NameValuePair> signed = pairs(kv);
		String auth = token == null ? OauthUtils.basicAOuthRequet(url, signed) : OauthUtils.restrictedAOuthRequet(url, signed, token[0], token[1]);
		StringBuilder form = new StringBuilder();
		for (NameValuePair p : send.length > 0 ? pairs(send) : signed) {
			form.append(form.length() > 0 ? "&" : "").append(p.getName()).append('=').append(URLEncoder.encode(p.getValue(), "UTF-8"));
		}
		HttpURLConnection c = (HttpURLConnection) new URL(url).openConnection();
		c.setDoOutput(true);
		c.setRequestProperty("Authorization", auth);
		c.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
		try (OutputStream out = c.getOutputStream()) {
			out.write(form.toString().getBytes(StandardCharsets.UTF_8));
		}
		status = c.getResponseCode();
		try (InputStream in = status < 300 ? c.getInputStream() : c.getErrorStream()) {
			body = new String(in.readAllBytes(), StandardCharsets.UTF_8);
		}
		return new JSONObject(body);
	}

	private static ArrayList<NameValuePair> pairs(String... kv) {
		ArrayList<NameValuePair> pairs = new ArrayList<>();
		for (int i = 0; i < kv.length; i += 2) {
			pairs.add(new BasicNameValuePair(kv[i], kv[i + 1]));
		}
		pairs.add(new BasicNameValuePair("device_id", "test-device"));
		pairs.add(new BasicNameValuePair("device_type", "android"));
		return pairs;
	}

	private static String[] kv(String... kv) {
		return kv;
	}

	@Test
	public void signedGuestRequestsGetFilteredAnswers() throws Exception {
		JSONArray events = post("https://api.scheduleservice.example" + WS + "events/get_by_team/", null,
				kv("country", "USA", "team_id", "6", "timezone", "America/Chicago")).getJSONObject("contents").getJSONObject("events").getJSONArray("event");
		assertEquals(9, events.length());
		for (int i = 0; i < events.length(); i++) {
			JSONObject e = events.getJSONObject(i);
			assertTrue(e.getJSONObject("home_team_info").getString("team_id").equals("6") || e.getJSONObject("away_team_info").getString("team_id").equals("6"));
		}
		events = post("https://scores.example" + WS + "events/get_by_date/", null,
				kv("country", "USA", "year", "2026", "month", "Dec", "timezone", "Asia/Tokyo")).getJSONObject("contents").getJSONObject("events").getJSONArray("event");
		assertEquals(15, events.length());
		for (int i = 0; i < events.length(); i++) {
			assertTrue(events.getJSONObject(i).getString("event_date").startsWith("2026-12-"));
		}
		// Plain HTTP is signed with its own scheme; premium videos are hidden from guests.
		JSONObject videos = post("http://www.sportsfeed.example" + WS + "media/videos/", null, kv("country", "USA", "page", "1", "category", "2"));
		assertEquals(3, videos.getJSONObject("contents").getInt("total_rows"));
		assertEquals(0, videos.getJSONObject("contents").getJSONArray("items").getJSONObject(2).getInt("show_to_user"));
	}

	@Test
	public void badSignatureAndUnknownTokenAre401() throws Exception {
		String url = "https://www.league-app.example" + WS + "teams/get/";
		post(url, null, kv("country", "USA"), "country", "MEX");
		assertEquals(401, status);
		assertFalse(body, body.contains("token"));
		post(url, new String[] { "no-such-token", "secret" }, kv("country", "USA"));
		assertEquals(401, status);
		assertTrue(body, body.contains("token"));
	}

	@Test
	public void accountsAndSubscription() throws Exception {
		String register = "https://www.app-backend.example" + WS + "user/register/";
		JSONObject r = post(register, null, kv("email", "fan@league.example", "password", "secret1", "first_name", "A", "last_name", "B"));
		assertEquals(200, status);
		assertNotEquals(0, r.getInt("error_code"));
		assertEquals(0, post("https://www.service.example" + WS + "user/login/", null,
				kv("xauth_mode", "true", "xauth_identifier", "coach@league.example", "xauth_password", "playbook2")).getInt("error_code"));
		// A new account each run, so a long-running service gives the same answers.
		JSONObject token = post(register, null, kv("email", "t" + System.nanoTime() + "@league.example", "password", "secret1",
				"first_name", "A", "last_name", "B")).getJSONObject("contents").getJSONObject("token");
		String[] user = { token.getString("oauth_token"), token.getString("oauth_token_secret") };
		String purchases = "https://www.sportsapp.example" + WS + "purchases/";
		String key = post(purchases + "generate_user_hash/", user, kv()).getJSONObject("contents").getString("unique_key");
		String[] purchase = { "product_id", "yearly", "purchase_token", "pt", "order_id", "o1", "developer_payload", "not-" + key };
		assertNotEquals(0, post(purchases + "update_user_subscription/", user, purchase).getInt("error_code"));
		String get = "https://www.sportsapp.example" + WS + "user/get/";
		assertEquals(0, post(get, user, kv()).getJSONObject("contents").getInt("subscribed"));
		purchase[7] = key;
		assertEquals(0, post(purchases + "update_user_subscription/", user, purchase).getInt("error_code"));
		assertEquals(1, post(get, user, kv()).getJSONObject("contents").getInt("subscribed"));
	}
}
