/*
 * Checks the OAuth Authorization header from OauthUtils by parsing its quoted fields and
 * recomputing the HMAC-SHA1 signature independently. header splits the value into URL-decoded
 * name-value fields, and hmac signs a base string with a given key. Each test rebuilds the
 * signature base string from the nonce and timestamp that the header itself reports, so the
 * comparison never depends on the clock or on randomness.
 */
package com.belnelor.lfl;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.belnelor.lfl.utils.OauthUtils;

import java.net.URLDecoder;
import java.util.ArrayList;
import java.util.Base64;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.crypto.Mac;
import javax.crypto.spec.SecretKeySpec;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The Authorization header checked against an HMAC-SHA1 signature computed here by hand. */
@RunWith(RobolectricTestRunner.class)
public class OauthUtilsTest {

	/**
	 * Request URL; its percent-encoded form is the middle part of both base strings below, so
	 * changing it means changing those too.
	 */
	private static final String URL = "https://www.service.example/webservice_v2/user/login/";

	private static Map<String, String> header(String value) throws Exception {
		assertTrue(value.startsWith("OAuth "));
		Map<String, String> fields = new LinkedHashMap<>();
		// Matches each name="value" pair: names are word characters and values cannot contain a
		// quote, so oauth_nonce="abc" yields oauth_nonce -> abc.
		Matcher m = Pattern.compile("(\\w+)=\"([^\"]*)\"").matcher(value);
		while (m.find()) {
			// Values are URL-decoded, so a percent-encoded signature compares against the raw
			// Base64 from hmac; URLDecoder would also turn a bare '+' into a space.
			fields.put(m.group(1), URLDecoder.decode(m.group(2), "UTF-8"));
		}
		return fields;
	}

	private static String hmac(String key, String text) throws Exception {
		Mac mac = Mac.getInstance("HmacSHA1");
		// The key is the consumer secret and the token secret joined by '&', as OAuth 1.0
		// HMAC-SHA1 signing requires; with no token the part after '&' is empty.
		mac.init(new SecretKeySpec(key.getBytes("UTF-8"), "HmacSHA1"));
		return Base64.getEncoder().encodeToString(mac.doFinal(text.getBytes("UTF-8")));
	}

	private static ArrayList<NameValuePair> pairs() {
		ArrayList<NameValuePair> pairs = new ArrayList<>();
		pairs.add(new BasicNameValuePair("xauth_identifier", "fan@league.example"));
		// '@' and space must come out as %40 and %20 in the base string, while '~' is unreserved
		// and stays as it is.
		pairs.add(new BasicNameValuePair("xauth_password", "p@ss word~"));
		// A null value, which the basic test expects to be left out of the signed parameters.
		pairs.add(new BasicNameValuePair("language", null));
		return pairs;
	}

	@Test
	public void basicRequestIsSignedWithTheConsumerSecretOverEveryPair() throws Exception {
		Map<String, String> h = header(OauthUtils.basicOAuthRequest(URL, pairs()));
		assertFalse(h.containsKey("oauth_token"));
		// Pairs sorted by name; the null language is not sent, so it is not signed.
		String params = "oauth_consumer_key=YOUR_CONSUMER_KEY&oauth_nonce=" + h.get("oauth_nonce")
				+ "&oauth_signature_method=HMAC-SHA1&oauth_timestamp=" + h.get("oauth_timestamp")
				+ "&oauth_version=1.0&xauth_identifier=fan%40league.example&xauth_password=p%40ss%20word~";
		// The parameter string is encoded a second time: '%' is replaced first so that %40 becomes
		// %2540 and the %26 and %3D added afterwards are not escaped again, e.g. fan%40 ->
		// xauth_identifier%3Dfan%2540.
		String base = "POST&https%3A%2F%2Fwww.service.example%2Fwebservice_v2%2Fuser%2Flogin%2F&"
				+ params.replace("%", "%25").replace("&", "%26").replace("=", "%3D");
		// With no token secret, the key ends in a bare '&'.
		assertEquals(hmac("YOUR_CONSUMER_SECRET&", base), h.get("oauth_signature"));
	}

	@Test
	public void restrictedRequestCarriesTheTokenAndSignsWithItsSecret() throws Exception {
		// An empty pair list, so the only signed parameters are the oauth_ ones plus the token.
		Map<String, String> h = header(OauthUtils.restrictedOAuthRequest(URL, new ArrayList<NameValuePair>(), "tok", "sec"));
		assertEquals("tok", h.get("oauth_token"));
		// oauth_token sorts between oauth_timestamp and oauth_version, which places it at this
		// point in the string.
		String params = "oauth_consumer_key=YOUR_CONSUMER_KEY&oauth_nonce=" + h.get("oauth_nonce")
				+ "&oauth_signature_method=HMAC-SHA1&oauth_timestamp=" + h.get("oauth_timestamp")
				+ "&oauth_token=tok&oauth_version=1.0";
		String base = "POST&https%3A%2F%2Fwww.service.example%2Fwebservice_v2%2Fuser%2Flogin%2F&"
				+ params.replace("%", "%25").replace("&", "%26").replace("=", "%3D");
		// Here the token secret follows the '&' in the key.
		assertEquals(hmac("YOUR_CONSUMER_SECRET&sec", base), h.get("oauth_signature"));
	}
}
