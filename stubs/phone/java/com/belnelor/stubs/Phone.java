/*
 * The phone: a short launcher that starts the app as Android would, with Robolectric as its host.
 * It lets Robolectric create the manifest's application and launcher activity, runs the main
 * looper until the web service's answers have arrived, prints the visible texts (and a shown web
 * page's url) and saves the screen as a PNG (target/phone/). Each tap named in -Dtaps,
 * comma-separated, is then made in turn, and the screen is printed and saved again: a view's id
 * name or its visible text (the first that no screen above covers), "back" for the back key,
 * "id=text" to type into the view with that id or the shown web page's field of that name
 * ("=text": the shown field), "push" for a GCM message arriving, "swipe" to swipe the shown pager to its next page or
 * the shown list a screen on. Like Android it runs the
 * services the app starts, and it shows the pages WebViews load, fetched from the web service,
 * following a form's redirect through the WebView's client. The stub web service must be running
 * (see the README).
 *
 * Start: mvn -q test -Dtest=Phone -Dtaps=menu_btn,News
 */
package com.belnelor.stubs;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.provider.Settings;
import android.support.v4.view.ViewPager;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.belnelor.lfl.activities.HomeActivity;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.time.Duration;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowActivity.IntentForResult;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp")
public class Phone {

	/** The activities on screen, the front one last. */
	private final List<Activity> activities = new ArrayList<>();
	private final List<Intent> startIntents = new ArrayList<>();
	private int screens;
	private static final Pattern INPUT = Pattern.compile("<input([^>]*)>");
	/** The pages shown WebViews loaded, by URL, and the values typed into their fields, by name. */
	private static final Map<String, String> pages = new HashMap<>(), typed = new HashMap<>();

	@Test
	public void start() throws Exception {
		device(RuntimeEnvironment.getApplication());
		activities.add(Robolectric.buildActivity(HomeActivity.class).setup().get());
		startIntents.add(null);
		do {
			settle(front());
		} while (follow());
		show("start");
		// A comma followed by a space belongs to the name (a shown text such as "Dec 5, 2026").
		for (String tap : System.getProperty("taps", "").split(",(?! )")) {
			if (!tap.trim().isEmpty()) {
				tap(front(), tap.trim());
				// A dialog's button answers through a message; answers start and finish activities later.
				shadowOf(Looper.getMainLooper()).idle();
				do {
					settle(front());
				} while (follow());
				show(tap.trim());
			}
		}
	}

	/** What a phone has and Robolectric lacks: an Android id, and an email app that shares find. */
	public static void device(Context context) {
		Settings.Secure.putString(context.getContentResolver(), Settings.Secure.ANDROID_ID, "9774d56d682e549c");
		ResolveInfo mail = new ResolveInfo();
		mail.activityInfo = new ActivityInfo();
		mail.activityInfo.packageName = "com.example.mail";
		mail.activityInfo.name = "com.example.mail.Compose";
		shadowOf(context.getPackageManager()).addResolveInfoForIntent(new Intent(Intent.ACTION_SEND).setType("*/*"), mail);
	}

	private Activity front() {
		return activities.get(activities.size() - 1);
	}

	/**
	 * Runs the main looper, its clock keeping pace, until the visible texts have stayed the same
	 * for a second (at most 20 seconds).
	 */
	public static void settle(Activity activity) throws InterruptedException {
		String last = null;
		long stableSince = System.currentTimeMillis(), end = stableSince + 20000;
		while (System.currentTimeMillis() < end && System.currentTimeMillis() - stableSince < 1000) {
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
			Thread.sleep(50);
			String now = String.join("\n", texts(activity));
			if (!now.equals(last)) {
				last = now;
				stableSince = System.currentTimeMillis();
			}
		}
	}

	/** The showing dialog's window first, then the activity's. */
	private static List<View> roots(Activity activity) {
		List<View> roots = new ArrayList<>();
		Dialog dialog = ShadowDialog.getLatestDialog();
		if (dialog != null && dialog.isShowing()) {
			roots.add(dialog.getWindow().getDecorView());
		}
		roots.add(activity.getWindow().getDecorView());
		return roots;
	}

	/** The texts of the shown TextViews, the showing dialog's first. */
	public static List<String> texts(Activity activity) {
		List<String> texts = new ArrayList<>();
		for (View root : roots(activity)) {
			for (View view : views(root)) {
				if (view instanceof TextView && view.isShown() && ((TextView) view).getText().length() > 0) {
					texts.add(((TextView) view).getText().toString());
				}
				String page = page(view);
				if (page != null) {
					for (String text : inputs(page, null, null).replaceAll("(?s)<head>.*</head>|<[^>]*>", "\n").split("\n")) {
						if (!text.isBlank()) {
							texts.add(text.trim());
						}
					}
				}
			}
		}
		return texts;
	}

	/** The view and all views under it, each before its children. */
	private static List<View> views(View view) {
		List<View> all = new ArrayList<>();
		all.add(view);
		if (view instanceof ViewGroup) {
			for (int c = 0; c < ((ViewGroup) view).getChildCount(); c++) {
				all.addAll(views(((ViewGroup) view).getChildAt(c)));
			}
		}
		return all;
	}

	/**
	 * Taps the first shown view with that id name, else showing that text, that no screen added
	 * above covers, through its clickable ancestor or the list that holds it, else the shown web
	 * page's button with that label; "back" presses the back key. "name=text" types the text into
	 * the view with that id name or the web page's field of that name; "push" sends a GCM message
	 * with extras; "swipe" swipes the shown pager or list.
	 */
	public static void tap(Activity activity, String name) {
		if (name.equals("back")) {
			activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
			activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
			return;
		}
		if (name.equals("push")) {
			activity.sendBroadcast(new Intent("com.google.android.c2dm.intent.RECEIVE").addCategory(activity.getPackageName())
					.putExtra("message", "Kickoff in 10 minutes"));
			return;
		}
		String value = name.contains("=") ? name.substring(name.indexOf('=') + 1) : null;
		name = name.replaceAll("=.*", "");
		int id = activity.getResources().getIdentifier(name, "id", activity.getPackageName());
		for (View root : roots(activity)) {
			View top = null;
			WebView web = null;
			for (View view : views(root)) {
				// "=text" with no name types into the shown field, e.g. a dialog's.
				boolean named = id != 0 && view.getId() == id || name.isEmpty() && value != null && view instanceof EditText;
				boolean showing = value == null && view instanceof TextView && ((TextView) view).getText().toString().equalsIgnoreCase(name);
				if (name.equals("swipe") && view.isShown() && view instanceof ViewPager) {
					((ViewPager) view).setCurrentItem(((ViewPager) view).getCurrentItem() + 1);
					return;
				} else if (name.equals("swipe") && view.isShown() && view instanceof AbsListView) {
					((AbsListView) view).scrollListBy(view.getHeight());
					return;
				} else if (top == null && view.isShown() && !covered(view) && (named || showing)) {
					top = view;
				} else if (web == null && page(view) != null) {
					web = (WebView) view;
				}
			}
			if (top != null) {
				if (value != null) {
					((TextView) top).setText(value);
				} else {
					click(top);
				}
				return;
			}
			String page = web == null ? null : page(web);
			if (page != null && value != null && page.contains("name=\"" + name + "\"")) {
				typed.put(name, value);
				return;
			}
			if (page != null && value == null && !inputs(page, name, null).equals(page)) {
				submit(web, page, name);
				return;
			}
		}
		throw new AssertionError("Nothing shown to tap: " + name + "\n" + texts(activity));
	}

	/** The page a shown WebView has loaded, fetched once, or null. */
	private static String page(View view) {
		String url = view instanceof WebView && view.isShown() ? shadowOf((WebView) view).getLastLoadedUrl() : null;
		return url == null ? null : pages.computeIfAbsent(url, u -> request(u, null)[1]);
	}

	/**
	 * The page with each input shown as text: a button as its label, a field as name=typed value.
	 * With a button label, the page is left as it is if it has no such button; otherwise form
	 * collects that button's and the fields' values.
	 */
	private static String inputs(String page, String button, StringBuilder form) {
		Matcher input = INPUT.matcher(page);
		StringBuffer out = new StringBuffer();
		boolean found = false;
		while (input.find()) {
			String type = attr(input.group(1), "type"), field = attr(input.group(1), "name"), value = attr(input.group(1), "value");
			boolean submit = type.equals("submit");
			found |= submit && value.equals(button);
			if (form != null && (!submit || value.equals(button))) {
				value = submit || type.equals("hidden") ? value : typed.getOrDefault(field, "");
				form.append(form.length() > 0 ? "&" : "").append(field).append('=').append(URLEncoder.encode(value, StandardCharsets.UTF_8));
			}
			input.appendReplacement(out, Matcher.quoteReplacement(type.equals("hidden") ? "" : "\n" + (submit ? value : field + "=" + typed.getOrDefault(field, "")) + "\n"));
		}
		input.appendTail(out);
		return button != null && !found ? page : out.toString();
	}

	private static String attr(String tag, String name) {
		Matcher m = Pattern.compile(name + "=\"([^\"]*)\"").matcher(tag);
		return m.find() ? m.group(1) : "";
	}

	/**
	 * Sends the page's form with that button; a redirect goes to the WebView's client, which may
	 * take it, else the WebView loads it; a page answered is shown in place.
	 */
	private static void submit(WebView web, String page, String button) {
		StringBuilder form = new StringBuilder();
		inputs(page, button, form);
		Matcher action = Pattern.compile("<form[^>]*action=\"([^\"]*)\"").matcher(page);
		String url = shadowOf(web).getLastLoadedUrl();
		try {
			String[] answer = request(new URL(new URL(url), action.find() ? action.group(1) : "").toString(), form.toString());
			WebViewClient client = shadowOf(web).getWebViewClient();
			if (answer[0] == null) {
				pages.put(url, answer[1]);
			} else if (client == null || !client.shouldOverrideUrlLoading(web, answer[0])) {
				web.loadUrl(answer[0]);
			}
		} catch (Exception e) {
			throw new IllegalStateException(e);
		}
	}

	/**
	 * GETs the URL, or POSTs the form to it: the redirect's target (or null) and the body, or why
	 * it could not be loaded.
	 */
	private static String[] request(String url, String form) {
		try {
			HttpURLConnection c = (HttpURLConnection) new URL(url).openConnection();
			c.setInstanceFollowRedirects(false);
			if (form != null) {
				c.setDoOutput(true);
				c.getOutputStream().write(form.getBytes(StandardCharsets.UTF_8));
			}
			try (InputStream in = c.getResponseCode() < 400 ? c.getInputStream() : c.getErrorStream()) {
				return new String[] { c.getHeaderField("Location"), new String(in.readAllBytes(), StandardCharsets.UTF_8) };
			}
		} catch (Exception e) {
			return new String[] { null, "Cannot load " + url + ": " + e };
		}
	}

	/** Runs the services the app started, each with its intent, as Android would; true if any. */
	public static boolean runServices(Context context) throws Exception {
		boolean ran = false;
		for (Intent intent; (intent = shadowOf((Application) context.getApplicationContext()).getNextStartedService()) != null; ran = true) {
			Class<? extends Service> type = Class.forName(intent.getComponent().getClassName()).asSubclass(Service.class);
			Robolectric.buildService(type, intent).create().startCommand(0, 1);
		}
		return ran;
	}

	/**
	 * Whether a later shown sibling in a FrameLayout, as a fragment added over another, lies over
	 * the whole of the view or of one of its ancestors.
	 */
	private static boolean covered(View view) {
		for (View v = view; v.getParent() instanceof ViewGroup; v = (View) v.getParent()) {
			ViewGroup parent = (ViewGroup) v.getParent();
			for (int i = parent.indexOfChild(v) + 1; parent instanceof FrameLayout && i < parent.getChildCount(); i++) {
				View over = parent.getChildAt(i);
				if (over.isShown() && over.getWidth() >= v.getWidth() && over.getHeight() >= v.getHeight()) {
					return true;
				}
			}
		}
		return false;
	}

	private static void click(View view) {
		for (View v = view; v != null; v = v.getParent() instanceof View ? (View) v.getParent() : null) {
			if (v.getParent() instanceof AdapterView) {
				AdapterView<?> list = (AdapterView<?>) v.getParent();
				int position = list.getPositionForView(v);
				list.performItemClick(v, position, list.getItemIdAtPosition(position));
				return;
			}
			if (v.isClickable()) {
				v.performClick();
				return;
			}
		}
		view.performClick();
	}

	/**
	 * Runs the services the app started, brings up an activity of the app that the front one
	 * started, and hands a finished one's result back to the one that started it; true if any.
	 */
	private boolean follow() throws Exception {
		Activity activity = front();
		boolean moved = runServices(activity);
		IntentForResult started = shadowOf(activity).getNextStartedActivityForResult();
		if (started != null && started.intent.getComponent() != null) {
			Class<? extends Activity> type = Class.forName(started.intent.getComponent().getClassName()).asSubclass(Activity.class);
			activities.add(Robolectric.buildActivity(type, started.intent).setup().get());
			startIntents.add(started.requestCode >= 0 ? started.intent : null);
			return true;
		} else if (started != null) {
			Intent shared = started.intent.getParcelableExtra(Intent.EXTRA_INTENT);
			System.out.println("Started outside the app: " + started.intent + " " + (shared != null ? shared : started.intent).getExtras());
		}
		// The front one now: the one just started, if it finished at once.
		activity = front();
		if (activity.isFinishing() && activities.size() > 1) {
			activities.remove(activities.size() - 1);
			Intent request = startIntents.remove(startIntents.size() - 1);
			if (request != null) {
				shadowOf(front()).receiveResult(request, shadowOf(activity).getResultCode(), shadowOf(activity).getResultIntent());
			}
			return true;
		}
		return moved;
	}

	private void show(String label) throws Exception {
		System.out.println("== " + (++screens) + ". " + label + " -> " + front().getClass().getSimpleName());
		for (String text : texts(front())) {
			System.out.println("   " + text.replace("\n", " "));
		}
		for (View view : views(front().getWindow().getDecorView())) {
			if (view instanceof WebView && view.isShown()) {
				System.out.println("   [web page] " + shadowOf((WebView) view).getLastLoadedUrl());
			}
		}
		CharSequence toast = ShadowToast.getTextOfLatestToast();
		if (toast != null) {
			System.out.println("   [toast] " + toast);
		}
		for (Notification n : shadowOf((NotificationManager) front().getSystemService(Context.NOTIFICATION_SERVICE)).getAllNotifications()) {
			System.out.println("   [notification] " + n.extras.getCharSequence(Notification.EXTRA_TITLE) + " -> " + shadowOf(n.contentIntent).getSavedIntent());
		}
		View screen = front().getWindow().getDecorView();
		Bitmap bitmap = Bitmap.createBitmap(screen.getWidth(), screen.getHeight(), Bitmap.Config.ARGB_8888);
		Canvas canvas = new Canvas(bitmap);
		screen.draw(canvas);
		Dialog dialog = ShadowDialog.getLatestDialog();
		if (dialog != null && dialog.isShowing()) {
			View window = dialog.getWindow().getDecorView();
			canvas.translate((screen.getWidth() - window.getWidth()) / 2f, (screen.getHeight() - window.getHeight()) / 2f);
			window.draw(canvas);
		}
		File file = new File("target/phone/" + String.format("%02d", screens) + "-" + label.replaceAll("\\W+", "_") + ".png");
		file.getParentFile().mkdirs();
		try (FileOutputStream out = new FileOutputStream(file)) {
			bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
		}
		System.out.println("   [screen] " + file);
	}
}
