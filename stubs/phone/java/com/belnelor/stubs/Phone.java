/*
 * The phone: a short launcher that starts the app as Android would, with Robolectric as its host.
 * It lets Robolectric create the manifest's application and launcher activity, runs the main
 * looper until the web service's answers have arrived, prints the visible texts and saves the
 * screen as a PNG (target/phone/). Each tap named in -Dtaps (a view's id name or its visible
 * text, or "back" for the back key), comma-separated, is then made in turn, and the screen is
 * printed and saved again; "name=text" types the text into the view with that id name, "swipe"
 * swipes the shown pager to its next page or the shown list a screen on. The stub web service
 * must be running (see the README).
 *
 * Start: mvn -q test -Dtest=Phone -Dtaps=menu_btn,News
 */
package com.belnelor.stubs;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.TextView;

import com.belnelor.lfl.activities.HomeActivity;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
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

	@Test
	public void start() throws Exception {
		activities.add(Robolectric.buildActivity(HomeActivity.class).setup().get());
		startIntents.add(null);
		settle(front());
		show("start");
		// A comma followed by a space belongs to the name (a shown text such as "Dec 5, 2026").
		for (String tap : System.getProperty("taps", "").split(",(?! )")) {
			if (!tap.trim().isEmpty()) {
				tap(front(), tap.trim());
				// A dialog's button answers through a message, which may start an activity.
				shadowOf(Looper.getMainLooper()).idle();
				follow();
				settle(front());
				show(tap.trim());
			}
		}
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
	 * Taps the shown view with that id name, else the one showing that text, through its
	 * clickable ancestor or the list that holds it; "back" presses the back key, "name=text" types
	 * the text into the view with that id name, "swipe" swipes the shown pager or list.
	 */
	public static void tap(Activity activity, String name) {
		if (name.equals("back")) {
			activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
			return;
		}
		int eq = name.indexOf('=');
		int id = activity.getResources().getIdentifier(eq > 0 ? name.substring(0, eq) : name, "id", activity.getPackageName());
		for (View root : roots(activity)) {
			for (View view : views(root)) {
				boolean named = id != 0 && view.getId() == id;
				boolean showing = view instanceof TextView && ((TextView) view).getText().toString().equalsIgnoreCase(name);
				if (view.isShown() && name.equals("swipe") && view instanceof ViewPager) {
					((ViewPager) view).setCurrentItem(((ViewPager) view).getCurrentItem() + 1);
					return;
				} else if (view.isShown() && name.equals("swipe") && view instanceof AbsListView) {
					((AbsListView) view).scrollListBy(view.getHeight());
					return;
				} else if (view.isShown() && (named || showing)) {
					if (eq > 0) {
						((TextView) view).setText(name.substring(eq + 1));
					} else {
						click(view);
					}
					return;
				}
			}
		}
		throw new AssertionError("Nothing shown to tap: " + name + "\n" + texts(activity));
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
	 * Brings up an activity of the app that the front one started, and hands a finished one's
	 * result back to the one that started it.
	 */
	private void follow() throws Exception {
		Activity activity = front();
		IntentForResult started = shadowOf(activity).getNextStartedActivityForResult();
		if (started != null && started.intent.getComponent() != null) {
			Class<? extends Activity> type = Class.forName(started.intent.getComponent().getClassName()).asSubclass(Activity.class);
			activities.add(Robolectric.buildActivity(type, started.intent).setup().get());
			startIntents.add(started.requestCode >= 0 ? started.intent : null);
		} else if (started != null) {
			System.out.println("Started outside the app: " + started.intent);
		}
		// The front one now: the one just started, if it finished at once.
		activity = front();
		if (activity.isFinishing() && activities.size() > 1) {
			activities.remove(activities.size() - 1);
			Intent request = startIntents.remove(startIntents.size() - 1);
			if (request != null) {
				shadowOf(front()).receiveResult(request, shadowOf(activity).getResultCode(), shadowOf(activity).getResultIntent());
			}
		}
	}

	private void show(String label) throws Exception {
		System.out.println("== " + (++screens) + ". " + label + " -> " + front().getClass().getSimpleName());
		for (String text : texts(front())) {
			System.out.println("   " + text.replace("\n", " "));
		}
		CharSequence toast = ShadowToast.getTextOfLatestToast();
		if (toast != null) {
			System.out.println("   [toast] " + toast);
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
