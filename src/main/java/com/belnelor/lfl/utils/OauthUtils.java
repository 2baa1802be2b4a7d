package com.belnelor.lfl.utils;

import android.util.Base64;

import java.net.URLEncoder;
import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.TreeMap;

import javax.crypto.Mac;
import javax.crypto.spec.SecretKeySpec;

import org.apache.http.NameValuePair;

/**
 * Builds the OAuth 1.0a Authorization header (HMAC-SHA1) for the web service's POST requests.
 * Basic requests are signed with the app's consumer secret alone, restricted ones with the user's
 * token secret too. Pairs with a null value are not sent, so they are not signed either.
 */
public class OauthUtils {

	/**
	 * The app's consumer credentials. Compile-time constants, so classes that read them inline the
	 * values and must be recompiled when they change.
	 */
	public static final String CONSUMER_KEY = "YOUR_CONSUMER_KEY";
	public static final String CONSUMER_SECRET = "YOUR_CONSUMER_SECRET";

	private static final SecureRandom random = new SecureRandom();

	public static String basicOAuthRequest(String url, ArrayList<NameValuePair> params) {
		return restrictedOAuthRequest(url, params, null, null);
	}

	/**
	 * A null or empty token leaves oauth_token out and signs with an empty token secret.
	 */
	public static String restrictedOAuthRequest(String url, ArrayList<NameValuePair> params, String oauthToken, String oauthTokenSecret) {
		TreeMap<String, String> oauth = new TreeMap<String, String>();
		oauth.put("oauth_consumer_key", CONSUMER_KEY);
		oauth.put("oauth_nonce", Long.toHexString(random.nextLong()));
		oauth.put("oauth_signature_method", "HMAC-SHA1");
		oauth.put("oauth_timestamp", String.valueOf(System.currentTimeMillis() / 1000));
		oauth.put("oauth_version", "1.0");
		if (oauthToken != null && oauthToken.length() > 0) {
			oauth.put("oauth_token", oauthToken);
		}

		// Sorted by encoded name, then by encoded value.
		ArrayList<String[]> pairs = new ArrayList<String[]>();
		for (NameValuePair pair : params) {
			if (pair.getValue() != null) {
				pairs.add(new String[] { encode(pair.getName()), encode(pair.getValue()) });
			}
		}
		for (String key : oauth.keySet()) {
			pairs.add(new String[] { encode(key), encode(oauth.get(key)) });
		}
		Collections.sort(pairs, new Comparator<String[]>() {
			@Override
			public int compare(String[] a, String[] b) {
				int byName = a[0].compareTo(b[0]);
				return byName != 0 ? byName : a[1].compareTo(b[1]);
			}
		});
		ArrayList<String> signed = new ArrayList<String>();
		for (String[] pair : pairs) {
			signed.add(pair[0] + "=" + pair[1]);
		}
		String baseString = "POST&" + encode(url) + "&" + encode(join(signed, "&"));
		String key = encode(CONSUMER_SECRET) + "&" + encode(oauthTokenSecret == null ? "" : oauthTokenSecret);
		oauth.put("oauth_signature", sign(key, baseString));

		ArrayList<String> header = new ArrayList<String>();
		for (String name : oauth.keySet()) {
			header.add(name + "=\"" + encode(oauth.get(name)) + "\"");
		}
		return "OAuth " + join(header, ", ");
	}

	private static String sign(String key, String text) {
		try {
			Mac mac = Mac.getInstance("HmacSHA1");
			mac.init(new SecretKeySpec(key.getBytes("UTF-8"), "HmacSHA1"));
			return Base64.encodeToString(mac.doFinal(text.getBytes("UTF-8")), Base64.NO_WRAP);
		} catch (Exception e) {
			throw new IllegalStateException(e);
		}
	}

	/**
	 * RFC 3986 percent-encoding, as OAuth requires.
	 */
	private static String encode(String value) {
		try {
			return URLEncoder.encode(value, "UTF-8").replace("+", "%20").replace("*", "%2A").replace("%7E", "~");
		} catch (Exception e) {
			throw new IllegalStateException(e);
		}
	}

	private static String join(ArrayList<String> parts, String separator) {
		StringBuilder sb = new StringBuilder();
		for (String part : parts) {
			if (sb.length() > 0) {
				sb.append(separator);
			}
			sb.append(part);
		}
		return sb.toString();
	}
}
