// The Twitter stand-in of the stub web service (stubs/hosts points api.twitter.com and
// upload.twitter.com here): OAuth 1.0a sign-in as twitter4j calls it (request_token, the authorize
// page, whose form redirects to the app's callback with a verifier, access_token) and tweets kept
// per user (statuses/update, update_with_media, user_timeline). Every call but the page must be
// signed with a known consumer key and, after request_token, the token it was issued. Consumer
// keys and accounts: data/twitter.json; tokens and tweets live in memory.
package com.belnelor.stubs;

import com.belnelor.stubs.WebService.ApiError;
import com.belnelor.stubs.WebService.Handler;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpsExchange;

import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.time.ZoneOffset;
import java.time.ZonedDateTime;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.json.JSONArray;
import org.json.JSONObject;

class TwitterService {

	/** A request token until the user authorizes it and it is exchanged; then an access token. */
	static class Token {
		final String secret, consumer;
		String callback, verifier;
		JSONObject user;
		boolean access;

		Token(String secret, String consumer) {
			this.secret = secret;
			this.consumer = consumer;
		}
	}

	private final Map<String, String> consumers = new HashMap<>();
	private final Map<String, JSONObject> users = new HashMap<>();
	private final Map<String, Token> tokens = new HashMap<>();
	private final Map<String, List<JSONObject>> tweets = new HashMap<>();
	private long nextId = 1;

	TwitterService(String dir) throws Exception {
		JSONObject data = new JSONObject(Files.readString(Paths.get(dir, "twitter.json")));
		for (String key : data.getJSONObject("consumers").keySet()) {
			consumers.put(key, data.getJSONObject("consumers").getString(key));
		}
		for (int i = 0; i < data.getJSONArray("users").length(); i++) {
			JSONObject u = data.getJSONArray("users").getJSONObject(i);
			users.put(u.getString("screen_name"), u);
			tweets.put(u.getString("screen_name"), new ArrayList<>());
		}
	}

	synchronized void handle(HttpExchange ex, String path) throws Exception {
		List<String[]> pairs = new ArrayList<>();
		Map<String, String> params = new HashMap<>();
		Handler.parseForm(ex.getRequestURI().getRawQuery(), pairs);
		byte[] body = ex.getRequestBody().readAllBytes();
		String type = String.valueOf(ex.getRequestHeaders().getFirst("Content-Type"));
		if (type.startsWith("multipart/form-data")) {
			// Multipart fields are not signed.
			multipart(body, type, params);
		} else {
			Handler.parseForm(new String(body, StandardCharsets.UTF_8), pairs);
		}
		for (String[] p : pairs) {
			params.put(p[0], p[1]);
		}
		try {
			if (path.equals("/oauth/authorize")) {
				authorize(ex, params);
				return;
			}
			Map<String, String> oauth = new LinkedHashMap<>();
			Matcher m = Handler.FIELD.matcher(String.valueOf(ex.getRequestHeaders().getFirst("Authorization")));
			while (m.find()) {
				oauth.put(m.group(1), URLDecoder.decode(m.group(2), "UTF-8"));
			}
			Token token = authenticate(ex, path, pairs, oauth);
			switch (path) {
			case "/oauth/request_token": requestToken(ex, token, oauth.get("oauth_consumer_key"), params.get("oauth_callback")); return;
			case "/oauth/access_token": accessToken(ex, token, params.get("oauth_verifier")); return;
			case "/1.1/statuses/update.json":
			case "/1.1/statuses/update_with_media.json": tweet(ex, user(token), params, path.contains("media")); return;
			case "/1.1/statuses/user_timeline.json":
				JSONArray timeline = new JSONArray();
				// All of the signed-in user's tweets are returned, newest first, and the
				// screen_name, user_id and count parameters are ignored, unlike Twitter, which
				// returns the named user's timeline and at most count tweets (20 by default).
				for (int i = tweets.get(user(token).getString("screen_name")).size() - 1; i >= 0; i--) {
					timeline.put(tweets.get(user(token).getString("screen_name")).get(i));
				}
				Handler.send(ex, 200, "application/json; charset=utf-8", timeline.toString().getBytes(StandardCharsets.UTF_8));
				return;
			default: throw new ApiError(404, 34, "Sorry, that page does not exist.");
			}
		} catch (ApiError e) {
			String error = Store.o("errors", new JSONArray().put(Store.o("code", e.code, "message", e.getMessage()))).toString();
			Handler.send(ex, e.status, "application/json; charset=utf-8", error.getBytes(StandardCharsets.UTF_8));
		}
	}

	/** Checks the consumer key, the token (if any) and the signature; the token, or null. */
	private Token authenticate(HttpExchange ex, String path, List<String[]> pairs, Map<String, String> oauth) throws Exception {
		String key = oauth.get("oauth_consumer_key"), tokenKey = oauth.get("oauth_token");
		Token token = tokenKey == null ? null : tokens.get(tokenKey);
		if (!consumers.containsKey(key) || tokenKey != null && (token == null || !token.consumer.equals(key))) {
			throw new ApiError(401, 89, "Invalid or expired token.");
		}
		String host = ex.getRequestHeaders().getFirst("Host").replaceAll(":\\d+$", "");
		String url = (ex instanceof HttpsExchange ? "https://" : "http://") + host + path;
		// Neither oauth_timestamp nor oauth_nonce is checked in this stub, unlike Twitter, which
		// rejects stale timestamps and reused nonces.
		String expected = Handler.signature(ex.getRequestMethod(), url, pairs, oauth, consumers.get(key), token == null ? "" : token.secret);
		if (!expected.equals(oauth.get("oauth_signature"))) {
			throw new ApiError(401, 32, "Could not authenticate you.");
		}
		return token;
	}

	private void requestToken(HttpExchange ex, Token token, String consumer, String callback) throws Exception {
		if (token != null || callback == null) {
			throw new ApiError(400, 215, "Bad Authentication data.");
		}
		Token issued = new Token(Store.hex(20), consumer);
		issued.callback = callback;
		String key = Store.hex(16);
		tokens.put(key, issued);
		sendForm(ex, "oauth_token=" + key + "&oauth_token_secret=" + issued.secret + "&oauth_callback_confirmed=true");
	}

	/**
	 * The page asks the user to sign in and allow the app; its form's answer redirects to the
	 * app's callback with a verifier, or, cancelled, with "denied".
	 */
	private void authorize(HttpExchange ex, Map<String, String> params) throws Exception {
		String key = params.get("oauth_token");
		Token token = key == null ? null : tokens.get(key);
		if (token == null || token.access) {
			page(ex, 403, "<h1>This page is no longer valid.</h1>");
			return;
		}
		JSONObject user = users.get(String.valueOf(params.get("username")));
		String location = null;
		if (ex.getRequestMethod().equals("POST") && params.containsKey("cancel")) {
			location = token.callback + "?denied=" + key;
			tokens.remove(key);
		} else if (ex.getRequestMethod().equals("POST") && user != null && user.getString("password").equals(params.get("password"))) {
			token.user = user;
			token.verifier = Store.hex(16);
			location = token.callback + "?oauth_token=" + key + "&oauth_verifier=" + token.verifier;
		}
		if (location != null) {
			ex.getResponseHeaders().set("Location", location);
			Handler.send(ex, 302, "text/plain", new byte[0]);
			return;
		}
		page(ex, 200, "<h1>Authorize this app to use your account?</h1>"
				+ (ex.getRequestMethod().equals("POST") ? "<p>Wrong username or password.</p>" : "")
				+ "<form method=\"post\" action=\"/oauth/authorize\"><input type=\"hidden\" name=\"oauth_token\" value=\"" + key + "\">"
				+ "<p>Username</p><input type=\"text\" name=\"username\"><p>Password</p><input type=\"password\" name=\"password\">"
				+ "<input type=\"submit\" name=\"allow\" value=\"Authorize app\"><input type=\"submit\" name=\"cancel\" value=\"Cancel\"></form>");
	}

	private void accessToken(HttpExchange ex, Token token, String verifier) throws Exception {
		if (token == null || token.access || token.verifier == null || !token.verifier.equals(verifier)) {
			throw new ApiError(401, 89, "Invalid or expired token.");
		}
		tokens.values().remove(token);
		Token issued = new Token(Store.hex(20), token.consumer);
		issued.user = token.user;
		issued.access = true;
		String key = issued.user.getLong("id") + "-" + Store.hex(16);
		tokens.put(key, issued);
		sendForm(ex, "oauth_token=" + key + "&oauth_token_secret=" + issued.secret + "&user_id=" + issued.user.getLong("id")
				+ "&screen_name=" + issued.user.getString("screen_name"));
	}

	private static JSONObject user(Token token) {
		if (token == null || !token.access) {
			throw new ApiError(401, 89, "Invalid or expired token.");
		}
		return token.user;
	}

	/** Keeps the tweet (with the size of its image, if any) and answers it. */
	private void tweet(HttpExchange ex, JSONObject user, Map<String, String> params, boolean withMedia) throws Exception {
		String status = params.get("status");
		// A status of any length is accepted and a repeated status is kept again, unlike Twitter,
		// which rejects an over-long tweet and a duplicate of a recent one.
		if (status == null || status.isEmpty() || withMedia && params.get("media[]") == null) {
			throw new ApiError(403, 170, "Missing required parameter: " + (status == null || status.isEmpty() ? "status" : "media[]") + ".");
		}
		// Ids count up from 1 on each run, unlike Twitter's large time-based ids.
		long id = nextId++;
		JSONObject tweet = Store.o("id", id, "id_str", String.valueOf(id), "text", status,
				"created_at", DateTimeFormatter.ofPattern("EEE MMM dd HH:mm:ss Z yyyy", Locale.US).format(ZonedDateTime.now(ZoneOffset.UTC)),
				"user", Store.o("id", user.getLong("id"), "screen_name", user.getString("screen_name"), "name", user.getString("name")));
		if (withMedia) {
			// Only the image's byte count is kept, under a field Twitter does not have, whereas
			// Twitter stores the image itself.
			tweet.put("media_bytes", Integer.parseInt(params.get("media[]")));
		}
		tweets.get(user.getString("screen_name")).add(tweet);
		System.out.println("Tweet " + id + " by @" + user.getString("screen_name") + (withMedia ? " with a " + params.get("media[]") + "-byte image" : "") + ": " + status);
		Handler.send(ex, 200, "application/json; charset=utf-8", tweet.toString().getBytes(StandardCharsets.UTF_8));
	}

	/** The text fields of a multipart/form-data body into params; a file field as its size in bytes. */
	private static void multipart(byte[] body, String type, Map<String, String> params) {
		String boundary = "--" + type.replaceAll(".*boundary=", "");
		for (String part : new String(body, StandardCharsets.ISO_8859_1).split(Pattern.quote(boundary))) {
			int start = part.indexOf("\r\n\r\n");
			Matcher name = Pattern.compile("name=\"([^\"]*)\"").matcher(part);
			if (start >= 0 && name.find()) {
				String value = part.substring(start + 4, part.length() - 2);
				params.put(name.group(1), part.substring(0, start).contains("filename=") ? String.valueOf(value.length())
						: new String(value.getBytes(StandardCharsets.ISO_8859_1), StandardCharsets.UTF_8));
			}
		}
	}

	private static void sendForm(HttpExchange ex, String form) throws Exception {
		Handler.send(ex, 200, "text/html; charset=utf-8", form.getBytes(StandardCharsets.UTF_8));
	}

	private static void page(HttpExchange ex, int status, String body) throws Exception {
		Handler.send(ex, status, "text/html; charset=utf-8", ("<!DOCTYPE html><html><head><title>Twitter</title></head><body>" + body
				+ "</body></html>").getBytes(StandardCharsets.UTF_8));
	}
}
