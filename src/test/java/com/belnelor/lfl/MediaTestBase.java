package com.belnelor.lfl;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;

import com.belnelor.lfl.activities.BaseActivity;
import com.belnelor.lfl.activities.HomeActivity;
import com.belnelor.lfl.bl.MenuCacheManager;
import com.belnelor.lfl.bl.UserManager;
import com.belnelor.stubs.Phone;
import com.belnelor.stubs.WebService;

import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

/**
 * The media tests' start: the app's home screen against the stub web service, taps as Phone makes
 * them, signing in through the login screen and a subscription set by test code alone.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp")
public abstract class MediaTestBase {

	static final String COACH = "coach@league.example";
	HomeActivity home;

	@Before
	public void startTheApp() throws Exception {
		WebService.start();
		// As on a new install: the menu loads on resume and its checked items (the home tiles) start
		// from their defaults.
		BaseActivity.reloadMenuFlag = false;
		Field checked = MenuCacheManager.class.getDeclaredField("instance");
		checked.setAccessible(true);
		checked.set(null, null);
		home = Robolectric.buildActivity(HomeActivity.class).setup().get();
		// The menu and its tiles may come after the home screen's answers.
		for (int i = 0; i < 10 && !Phone.texts(home).contains("VIDEOS"); i++) {
			Phone.settle(home);
		}
	}

	/** The user manager keeps its user across tests, the service the coach's flag. */
	@After
	public void signOut() throws Exception {
		UserManager.getInstance(home).logout();
		subscribeOnService(0);
	}

	/** Makes the taps in turn on the activity, letting each answer arrive; the texts then shown. */
	static List<String> tap(Activity activity, String... names) throws Exception {
		for (String name : names) {
			Phone.tap(activity, name);
			shadowOf(Looper.getMainLooper()).idle();
			Phone.settle(activity);
		}
		return Phone.texts(activity);
	}

	List<String> tap(String... names) throws Exception {
		return tap(home, names);
	}

	/** Signs the coach in through the login screen. */
	void signIn() throws Exception {
		tap("menu_btn", "Login", "email=" + COACH, "password=playbook2", "btnSignIn");
	}

	/** Makes the signed-in coach subscribed in the app and the service, as a purchase leaves it. */
	void subscribe() throws Exception {
		UserManager.getInstance(home).getUser().subscribed = 1;
		subscribeOnService(1);
	}

	/** Sets the coach's subscribed flag in the running service's store (its system class loader copy). */
	static void subscribeOnService(int subscribed) throws Exception {
		Field store = ClassLoader.getSystemClassLoader().loadClass(WebService.class.getName()).getDeclaredField("store");
		store.setAccessible(true);
		Method account = store.getType().getDeclaredMethod("account", String.class);
		account.setAccessible(true);
		Object coach = account.invoke(store.get(null), COACH);
		Field flag = coach.getClass().getDeclaredField("subscribed");
		flag.setAccessible(true);
		flag.setInt(coach, subscribed);
	}

	/** The activity the home screen started last, brought up with its intent. */
	Activity started() throws Exception {
		Intent intent = shadowOf(home).getNextStartedActivity();
		Class<? extends Activity> type = Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
		Activity activity = Robolectric.buildActivity(type, intent).setup().get();
		Phone.settle(activity);
		return activity;
	}
}
