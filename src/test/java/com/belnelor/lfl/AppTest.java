package com.belnelor.lfl;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.TextView;

import com.android.vending.billing.BillingService;
import com.belnelor.lfl.activities.BaseActivity;
import com.belnelor.lfl.activities.HomeActivity;
import com.belnelor.lfl.bl.MenuCacheManager;
import com.belnelor.lfl.bl.UserManager;
import com.belnelor.lfl.data.User;
import com.belnelor.stubs.Phone;
import com.belnelor.stubs.WebService;

import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.time.Duration;
import java.time.LocalDate;
import java.time.YearMonth;
import java.time.format.TextStyle;
import java.time.temporal.ChronoUnit;
import java.util.List;
import java.util.Locale;
import java.util.function.BooleanSupplier;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

/**
 * The app started fresh on its home screen, on the phone, against the in-process stub web service,
 * and a user's taps. Every app test extends it. Native graphics and the screen size are for the
 * tests that read drawn or decoded pixels.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp")
public abstract class AppTest {

	static final String COACH = "coach@league.example";
	HomeActivity home;

	/**
	 * As on a new install: nothing an earlier test in this JVM left in memory (statics outlive a
	 * test; the singletons' instances only by reflection), bought or set on the service.
	 */
	@Before
	public void startApp() throws Exception {
		WebService.start();
		Phone.device(RuntimeEnvironment.getApplication());
		BaseActivity.reloadMenuFlag = false;
		BillingService.paid = false;
		subscribeOnService(0);
		forget(MenuCacheManager.class);
		restart();
	}

	/** Clears what tests set: the signed-in user, the buyer's paying, the coach's subscription. */
	@After
	public void signOut() throws Exception {
		UserManager.getInstance(RuntimeEnvironment.getApplication()).logout();
		BillingService.paid = false;
		subscribeOnService(0);
	}

	/** Drops the singleton's instance, as a new process would. */
	static void forget(Class<?> singleton) throws Exception {
		Field instance = singleton.getDeclaredField("instance");
		instance.setAccessible(true);
		instance.set(null, null);
	}

	/** A fresh app start on the stored preferences (the user read again), settled with its menu and tiles. */
	void restart() throws Exception {
		forget(UserManager.class);
		home = Robolectric.buildActivity(HomeActivity.class).setup().get();
		Phone.settle(home);
		// The menu and its tiles may come after the home screen's answers.
		for (int i = 0; i < 9 && !texts().contains("VIDEOS"); i++) {
			Phone.settle(home);
		}
	}

	/** Makes the taps in turn on the activity (see Phone.tap), letting each answer arrive; the texts then shown. */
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

	List<String> texts() {
		return Phone.texts(home);
	}

	/** Runs the main looper until done (at most 10 seconds). */
	static void until(BooleanSupplier done) throws InterruptedException {
		for (int i = 0; i < 200 && !done.getAsBoolean(); i++) {
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
			Thread.sleep(50);
		}
	}

	/** Moves the main looper's clock on, running what falls due. */
	static void idle(int seconds) {
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(seconds));
	}

	/** Signs in on the shown login screen and waits the second before it goes back. */
	void signIn(String email, String password) throws Exception {
		tap("email=" + email, "password=" + password, "btnSignIn");
		idle(1);
		Phone.settle(home);
	}

	/** Signs in through the side menu's login screen. */
	void login(String email, String password) throws Exception {
		tap("menu_btn", "Login");
		signIn(email, password);
	}

	User user() {
		return UserManager.getInstance(home).getUser();
	}

	/** Makes the signed-in coach subscribed in the app and the service, as a purchase leaves it. */
	void subscribe() throws Exception {
		user().subscribed = 1;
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

	/** Asserts each text is shown, whole or as part of a shown text. */
	void assertShows(String... wanted) {
		String shown = String.join("\n", texts());
		for (String text : wanted) {
			assertTrue(text + " not in:\n" + shown, shown.contains(text));
		}
	}

	/** A date of the stub's season, whose data is written for December 2026, as it stands this month. */
	static LocalDate season(int year, int month, int day) {
		return LocalDate.of(year, month, day).plusMonths(ChronoUnit.MONTHS.between(YearMonth.of(2026, 12), YearMonth.now()));
	}

	/** The name of a season's month as it stands this month, as the scores screen shows it. */
	static String seasonMonth(int year, int month) {
		return season(year, month, 1).getMonth().getDisplayName(TextStyle.FULL, Locale.getDefault());
	}

	/** The view with that id on the current screen. */
	<T extends View> T view(int id) {
		return home.getCurrentFragment().getView().findViewById(id);
	}

	/** The message bar's text (it may have hidden itself since). */
	String bar() {
		return ((TextView) home.findViewById(R.id.message)).getText().toString();
	}

	/** The checkbox of the side menu's item showing that name. */
	CheckBox box(String item) {
		ViewGroup groups = home.findViewById(R.id.side_menu_items_container);
		for (int g = 0; g < groups.getChildCount(); g++) {
			ViewGroup items = groups.getChildAt(g).findViewById(R.id.sub_menu_container);
			for (int i = 0; i < items.getChildCount(); i++) {
				if (((TextView) items.getChildAt(i).findViewById(R.id.sub_item_text)).getText().equals(item)) {
					return items.getChildAt(i).findViewById(R.id.checkbox);
				}
			}
		}
		throw new AssertionError("No menu item " + item);
	}
}
