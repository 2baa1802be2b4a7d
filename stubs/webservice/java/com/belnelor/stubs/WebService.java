// A stand-in for the app's web service: a small working replacement that runs on this machine.
// HTTP on 127.0.0.1:80 and HTTPS on 127.0.0.1:443 share one handler that routes on the path only
// (/webservice_v2/<path>/), checks each request's OAuth 1.0a signature the way the app's OauthUtils
// makes it, and answers from one in-memory Store loaded from stubs/webservice/data/*.json.
// /files/<name>.png|.mp4 serve placeholder images and videos, /pages/... plain HTML pages;
// /oauth/... and /1.1/... are the Twitter stand-in (TwitterService).
//
// Start: mvn -q test-compile exec:java@webservice   (runs until killed; binding 80/443 needs root)
// Tests: WebService.start() starts it in-process once per JVM.
//
// The certificate (SAN = every name in stubs/hosts), made in stubs/webservice with:
//   keytool -genkeypair -alias webservice -keyalg RSA -keysize 2048 -startdate 2026/01/01 -validity 9999
//     -dname "CN=www.sportsapp.example" -ext "SAN=dns:www.sportsapp.example,dns:<each other name in stubs/hosts>"
//     -keystore keystore.p12 -storetype PKCS12 -storepass changeit -keypass changeit
//   keytool -exportcert -alias webservice -keystore keystore.p12 -storepass changeit -file webservice.crt
//   keytool -importcert -noprompt -alias webservice -file webservice.crt -keystore truststore.p12
//     -storetype PKCS12 -storepass changeit
package com.belnelor.stubs;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsExchange;
import com.sun.net.httpserver.HttpsServer;

import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.FileInputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.BindException;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.security.KeyStore;
import java.security.MessageDigest;
import java.security.Provider;
import java.security.Security;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Base64;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.Executors;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.crypto.Mac;
import javax.crypto.spec.SecretKeySpec;
import javax.imageio.ImageIO;
import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;

public class WebService {

	/** Folder with keystore.p12 and data/; relative to the working directory (the project). */
	static final String DIR = System.getProperty("webservice.dir", "stubs/webservice");
	private static boolean started;
	/** The started copy's store, where test code (only) may mark an account subscribed. */
	static Store store;

	public static void main(String[] args) throws Exception {
		start();
		System.out.println("Stub web service on 127.0.0.1:80 and :443");
		new CountDownLatch(1).await();
	}

	/**
	 * Starts the service once per JVM. Under Robolectric each sandbox has its own copy of this
	 * class, so the copy of the system class loader is the one started. Ports already bound (by a
	 * running instance) are left alone.
	 */
	public static synchronized void start() {
		if (started) {
			return;
		}
		try {
			Class<?> root = ClassLoader.getSystemClassLoader().loadClass(WebService.class.getName());
			if (root != WebService.class) {
				root.getMethod("start").invoke(null);
				started = true;
				return;
			}
		} catch (ClassNotFoundException e) {
			// Not on the system class path (exec:java): start this copy.
		} catch (ReflectiveOperationException e) {
			throw new IllegalStateException(e);
		}
		try {
			store = new Store(DIR + "/data");
			Handler handler = new Handler(store);
			try {
				HttpServer http = HttpServer.create(new InetSocketAddress("127.0.0.1", 80), 50);
				http.createContext("/", handler::handle);
				http.setExecutor(Executors.newCachedThreadPool());
				http.start();
			} catch (BindException e) {
				System.err.println("Port 80 is in use; assuming the web service already runs there.");
			}
			try {
				HttpsServer https = HttpsServer.create(new InetSocketAddress("127.0.0.1", 443), 50);
				https.setHttpsConfigurator(new HttpsConfigurator(sslContext()));
				https.createContext("/", handler::handle);
				https.setExecutor(Executors.newCachedThreadPool());
				https.start();
			} catch (BindException e) {
				System.err.println("Port 443 is in use; assuming the web service already runs there.");
			}
		} catch (Exception e) {
			throw new IllegalStateException("Cannot start the stub web service", e);
		}
		started = true;
	}

	private static SSLContext sslContext() throws Exception {
		char[] password = "changeit".toCharArray();
		KeyStore ks = KeyStore.getInstance("PKCS12");
		try (InputStream in = new FileInputStream(DIR + "/keystore.p12")) {
			ks.load(in, password);
		}
		KeyManagerFactory kmf = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
		kmf.init(ks, password);
		SSLContext ctx = SSLContext.getInstance("TLS");
		ctx.init(kmf.getKeyManagers(), null, null);
		// The JDK's TLS reads its named groups once, through the first provider of EC parameters.
		// Robolectric puts Conscrypt first, which cannot read some of them, so they are read now,
		// with it set aside if it is there.
		List<Provider> providers = Arrays.asList(Security.getProviders());
		Provider conscrypt = Security.getProvider("Conscrypt");
		Security.removeProvider("Conscrypt");
		try {
			ctx.createSSLEngine();
		} finally {
			if (conscrypt != null) {
				Security.insertProviderAt(conscrypt, providers.indexOf(conscrypt) + 1);
			}
		}
		return ctx;
	}

	/** An answer other than success: HTTP status, error_code and error_message. */
	static class ApiError extends RuntimeException {
		final int status, code;

		ApiError(int status, int code, String message) {
			super(message);
			this.status = status;
			this.code = code;
		}

		/** HTTP 200 with error_code != 0, the app's ordinary error. */
		ApiError(int code, String message) {
			this(200, code, message);
		}
	}

	/** One API request: its form/query parameters and the signed-in user, if any. */
	static class Request {
		final String path;
		final Map<String, String> params = new HashMap<>();
		String token;
		Store.Account user;

		Request(String path) {
			this.path = path;
		}

		/** The parameter, or null when absent or empty. */
		String get(String name) {
			String v = params.get(name);
			return v == null || v.isEmpty() ? null : v;
		}

		String need(String name) {
			String v = get(name);
			if (v == null) {
				throw new ApiError(2, "Missing parameter: " + name);
			}
			return v;
		}
	}

	static class Handler {
		static final Pattern FIELD = Pattern.compile("(\\w+)=\"([^\"]*)\"");
		private final Store store;
		private final TwitterService twitter = new TwitterService(DIR + "/data");

		Handler(Store store) throws Exception {
			this.store = store;
		}

		void handle(HttpExchange ex) {
			try (ex) {
				String path = ex.getRequestURI().getPath();
				if (path.startsWith("/webservice_v2/")) {
					api(ex, path.substring("/webservice_v2/".length()).replaceAll("^/+|/+$", ""));
				} else if (path.startsWith("/oauth/") || path.startsWith("/1.1/")) {
					twitter.handle(ex, path);
				} else if (path.startsWith("/files/")) {
					file(ex, path.substring("/files/".length()));
				} else if (path.startsWith("/pages/") || path.startsWith("/documentation/")) {
					String title = path.replaceAll("^/\\w+/|/$", "").replace('-', ' ');
					send(ex, 200, "text/html; charset=utf-8", ("<!DOCTYPE html><html><head><title>" + title
							+ "</title></head><body><h1>" + title + "</h1><p>A page of the stub web service.</p></body></html>")
							.getBytes(StandardCharsets.UTF_8));
				} else {
					send(ex, 404, "text/plain", "Not found".getBytes(StandardCharsets.UTF_8));
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}

		private void api(HttpExchange ex, String path) throws Exception {
			Request req = new Request(path);
			String body;
			try {
				List<String[]> pairs = new ArrayList<>();
				parseForm(ex.getRequestURI().getRawQuery(), pairs);
				parseForm(new String(ex.getRequestBody().readAllBytes(), StandardCharsets.UTF_8), pairs);
				for (String[] p : pairs) {
					req.params.put(p[0], p[1]);
				}
				String scheme = ex instanceof HttpsExchange ? "https" : "http";
				String host = String.valueOf(ex.getRequestHeaders().getFirst("Host")).replaceAll(":\\d+$", "");
				authenticate(req, ex.getRequestHeaders().getFirst("Authorization"), scheme + "://" + host + ex.getRequestURI().getPath(), pairs);
				synchronized (store) {
					body = store.answer(req).toString();
				}
			} catch (ApiError e) {
				body = Store.o("error_code", e.code, "error_message", e.getMessage()).toString();
				send(ex, e.status, "application/json; charset=utf-8", body.getBytes(StandardCharsets.UTF_8));
				return;
			}
			send(ex, 200, "application/json; charset=utf-8", body.getBytes(StandardCharsets.UTF_8));
		}

		/**
		 * OAuth 1.0a as the app's OauthUtils signs: the base string is POST & url & the sorted,
		 * percent-encoded form pairs plus the oauth_* fields; the key is consumer secret & token
		 * secret. A bad signature's answer must not say "token"; an unknown token's must.
		 */
		private void authenticate(Request req, String header, String url, List<String[]> pairs) throws Exception {
			if (header == null || !header.startsWith("OAuth ")) {
				throw new ApiError(401, 100, "Missing OAuth signature");
			}
			Map<String, String> oauth = new LinkedHashMap<>();
			Matcher m = FIELD.matcher(header);
			while (m.find()) {
				oauth.put(m.group(1), URLDecoder.decode(m.group(2), "UTF-8"));
			}
			String consumerSecret = store.consumerSecret(oauth.get("oauth_consumer_key"));
			if (consumerSecret == null) {
				throw new ApiError(401, 100, "Unknown consumer key");
			}
			String tokenSecret = "";
			String token = oauth.get("oauth_token");
			if (token != null && !token.isEmpty()) {
				Store.Session session = store.session(token);
				if (session == null) {
					throw new ApiError(401, 101, "Invalid or expired token");
				}
				tokenSecret = session.secret;
				req.token = token;
				req.user = session.account;
			}
			String expected = signature("POST", url, pairs, oauth, consumerSecret, tokenSecret);
			String given = oauth.get("oauth_signature");
			if (given == null || !MessageDigest.isEqual(expected.getBytes(StandardCharsets.UTF_8), given.getBytes(StandardCharsets.UTF_8))) {
				throw new ApiError(401, 100, "Invalid OAuth signature");
			}
		}

		/**
		 * The HMAC-SHA1 signature of a request: the base string is method & url & the sorted,
		 * percent-encoded pairs plus the oauth_* fields; the key is consumer secret & token secret.
		 */
		static String signature(String method, String url, List<String[]> pairs, Map<String, String> oauth, String consumerSecret,
				String tokenSecret) throws Exception {
			List<String[]> encoded = new ArrayList<>();
			for (String[] p : pairs) {
				encoded.add(new String[] { encode(p[0]), encode(p[1]) });
			}
			for (Map.Entry<String, String> e : oauth.entrySet()) {
				if (e.getKey().startsWith("oauth_") && !e.getKey().equals("oauth_signature")) {
					encoded.add(new String[] { encode(e.getKey()), encode(e.getValue()) });
				}
			}
			// By encoded name, then encoded value.
			encoded.sort((a, b) -> a[0].equals(b[0]) ? a[1].compareTo(b[1]) : a[0].compareTo(b[0]));
			List<String> signed = new ArrayList<>();
			for (String[] p : encoded) {
				signed.add(p[0] + "=" + p[1]);
			}
			String base = method + "&" + encode(url) + "&" + encode(String.join("&", signed));
			Mac mac = Mac.getInstance("HmacSHA1");
			mac.init(new SecretKeySpec((encode(consumerSecret) + "&" + encode(tokenSecret)).getBytes(StandardCharsets.UTF_8), "HmacSHA1"));
			return Base64.getEncoder().encodeToString(mac.doFinal(base.getBytes(StandardCharsets.UTF_8)));
		}

		static void parseForm(String form, List<String[]> out) throws Exception {
			if (form == null || form.isEmpty()) {
				return;
			}
			for (String pair : form.split("&")) {
				int eq = pair.indexOf('=');
				String name = eq < 0 ? pair : pair.substring(0, eq);
				String value = eq < 0 ? "" : pair.substring(eq + 1);
				out.add(new String[] { URLDecoder.decode(name, "UTF-8"), URLDecoder.decode(value, "UTF-8") });
			}
		}

		/** A solid-colour PNG (colour from the name) for images, a few placeholder bytes for videos. */
		private void file(HttpExchange ex, String name) throws Exception {
			if (name.endsWith(".png")) {
				BufferedImage img = new BufferedImage(64, 64, BufferedImage.TYPE_INT_RGB);
				int rgb = name.hashCode() & 0xffffff;
				for (int y = 0; y < 64; y++) {
					for (int x = 0; x < 64; x++) {
						img.setRGB(x, y, rgb);
					}
				}
				ByteArrayOutputStream png = new ByteArrayOutputStream();
				ImageIO.write(img, "png", png);
				send(ex, 200, "image/png", png.toByteArray());
			} else if (name.endsWith(".mp4")) {
				send(ex, 200, "video/mp4", ("placeholder video " + name).getBytes(StandardCharsets.UTF_8));
			} else {
				send(ex, 404, "text/plain", "Not found".getBytes(StandardCharsets.UTF_8));
			}
		}

		static void send(HttpExchange ex, int status, String type, byte[] body) throws Exception {
			ex.getResponseHeaders().set("Content-Type", type);
			ex.sendResponseHeaders(status, body.length);
			try (OutputStream out = ex.getResponseBody()) {
				out.write(body);
			}
		}
	}

	/** RFC 3986 percent-encoding, as the app's OauthUtils does it. */
	static String encode(String value) {
		try {
			return URLEncoder.encode(value, "UTF-8").replace("+", "%20").replace("*", "%2A").replace("%7E", "~");
		} catch (Exception e) {
			throw new IllegalStateException(e);
		}
	}
}
