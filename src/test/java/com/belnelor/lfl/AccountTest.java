package com.belnelor.lfl;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.widget.Adapter;
import android.widget.GridView;
import android.widget.TextView;

import com.belnelor.httputils.HttpAsyncRequest;
import com.belnelor.httputils.TaskResult;
import com.belnelor.lfl.activities.HomeActivity;
import com.belnelor.lfl.bl.UserManager;
import com.belnelor.lfl.data.LflMedia;
import com.belnelor.lfl.data.User;
import com.belnelor.lfl.parsers.ForgotPasswordParser;
import com.belnelor.stubs.Phone;
import com.belnelor.stubs.WebService;

import java.lang.reflect.Field;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/**
 * The account screens from the app's start against the stub web service: register, login, forgot
 * password, logout, favourites, comments, expired sessions and the live game's gate.
 */
@RunWith(RobolectricTestRunner.class)
public class AccountTest {

	private static final String EXPIRED = "Your session expired. Please login to continue.";
	private HomeActivity home;

	@Before
	public void start() throws Exception {
		WebService.start();
		restart();
	}

	/** Drops the user in memory, as a new process would (the store is shared for the JVM's life). */
	@After
	public void forgetUser() throws Exception {
		Field instance = UserManager.class.getDeclaredField("instance");
		instance.setAccessible(true);
		instance.set(null, null);
	}

	/** A fresh app start: the user is read again from the stored preferences. */
	private void restart() throws Exception {
		forgetUser();
		home = Robolectric.buildActivity(HomeActivity.class).setup().get();
		Phone.settle(home);
	}

	private List<String> taps(String... names) throws Exception {
		for (String name : names) {
			Phone.tap(home, name);
			Phone.settle(home);
		}
		return Phone.texts(home);
	}

	/** Signs in on the shown login screen and waits the second before it goes back. */
	private void signIn(String email, String password) throws Exception {
		taps("email=" + email, "password=" + password, "btnSignIn");
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
		Phone.settle(home);
	}

	private void login(String email, String password) throws Exception {
		taps("menu_btn", "Login");
		signIn(email, password);
	}

	/** The message bar's text (it may have hidden itself since). */
	private String bar() {
		return ((TextView) home.findViewById(R.id.message)).getText().toString();
	}

	private User user() {
		return UserManager.getInstance(home).getUser();
	}

	@Test
	public void registerStoresTheUserReloadsTheMenuAndReturnsHome() throws Exception {
		String email = "rookie" + System.nanoTime() + "@league.example";
		taps("menu_btn", "Register", "first_name=Sam", "last_name=Rookie", "email=" + email, "password=secret1",
				"confirm_password=secret1", "btnRegister");
		assertEquals("Registered successfully", bar());
		List<String> texts = taps("menu_btn");
		assertEquals(email, user().email);
		assertTrue(texts.toString(), texts.contains("Atlanta clinch the East") && texts.contains("Logout") && !texts.contains("Register"));
	}

	@Test
	public void registerChecksTheFormThenShowsTheServiceErrorOnTheButton() throws Exception {
		assertTrue(taps("menu_btn", "Register", "email=fan@league", "btnRegister").contains("Invalid email address"));
		assertTrue(taps("email=fan@league.example", "first_name=Jamie", "last_name=Fan", "btnRegister").contains("All fields are required"));
		assertTrue(taps("password=touchdown1", "confirm_password=touchdown2", "btnRegister").contains("Passwords do not match"));
		taps("confirm_password=touchdown1", "btnRegister");
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
		assertEquals("This email address is already registered.", ((TextView) home.findViewById(R.id.btnRegister)).getText().toString());
		assertNull(user());
	}

	@Test
	public void loginFromTheVideosGateSignsInAndRefreshesTheVideos() throws Exception {
		taps("VIDEOS", "subscribe");
		assertFalse(videos().contains("Goal line stand in Seattle"));
		signIn("fan@league.example", "wrong");
		assertEquals("Invalid email or password.", bar());
		signIn("fan@league.example", "touchdown1");
		assertEquals("Logged in successfully", bar());
		assertTrue(user().validateTokens());
		assertTrue(videos().toString(), videos().contains("Goal line stand in Seattle"));
		assertTrue(taps("menu_btn").contains("Favorites"));
	}

	private List<String> videos() {
		Adapter adapter = ((GridView) home.findViewById(R.id.videos_gridview)).getAdapter();
		List<String> titles = new ArrayList<>();
		for (int i = 0; adapter != null && i < adapter.getCount(); i++) {
			titles.add(((LflMedia) adapter.getItem(i)).getTitle());
		}
		return titles;
	}

	@Test
	public void forgotPasswordSendsTheEmailAndShowsTheAnswer() throws Exception {
		taps("menu_btn", "Login", "forgot_password", "=coach@league.example", "OK");
		assertEquals("Instructions to reset your password were sent to coach@league.example.", bar());
	}

	@Test
	public void logoutTellsTheServiceAndReloadsTheMenuAsAGuest() throws Exception {
		login("coach@league.example", "playbook2");
		User user = user();
		List<String> texts = taps("menu_btn", "Logout", "menu_btn");
		assertEquals("Logout successful", bar());
		assertTrue(texts.toString(), texts.contains("Login") && !texts.contains("Logout"));
		assertNull(user());
		UserManager.getInstance(home).initUser(user);
		restart();
		assertEquals(EXPIRED, bar());
		assertTrue(Phone.texts(home).contains("Sign in"));
	}

	@Test
	public void favouriteOnAProfileThenListedOpenedAndDeleted() throws Exception {
		taps("featured_player_image", "fav_icon");
		assertEquals("You are not logged in. You need to login before doing this operation.", bar());
		login("coach@league.example", "playbook2");
		taps("featured_player_image", "fav_icon");
		assertEquals("Added to Favorites.", bar());
		assertTrue(taps("menu_btn", "Favorites", "Gia Ferris").contains("CHICAGO WIND"));
		List<String> texts = taps("back", "Delete");
		assertTrue(texts.contains("Remove Gia Ferris from favorites?"));
		texts = taps("Remove");
		assertEquals("Removed from favorites", bar());
		assertFalse(texts.contains("Gia Ferris"));
	}

	@Test
	public void postingACommentNeedsLoginThenSendsItAndListsIt() throws Exception {
		taps("menu_btn", "Scores", "open_discussion", "post_comment");
		assertEquals("You must be logged in before posting comments", bar());
		signIn("fan@league.example", "touchdown1");
		String comment = "Great drive " + System.nanoTime();
		assertTrue(taps("post_comment", "=" + comment, "Post").contains(comment));
		assertEquals("Comment posted.", bar());
		assertFalse(taps("post_comment", "Post").contains("Your message..."));
		List<String> texts = taps("back", "open_discussion");
		assertEquals(1, texts.stream().filter(comment::equals).count());
		assertTrue(texts.contains("Jamie Fan"));
	}

	@Test
	public void anExpiredSessionOpensTheLoginScreen() throws Exception {
		login("fan@league.example", "touchdown1");
		// A token the service no longer knows, as once its session has expired.
		user().oauth_token = "expired";
		assertTrue(taps("menu_btn", "Favorites").contains("Sign in"));
		assertEquals(EXPIRED, bar());
	}

	@Test
	public void liveGameAsksAGuestToRegisterOrLogInFirst() throws Exception {
		assertTrue(taps("menu_btn", "Live Game")
				.contains("You must register or log in first so that later you can access your subscription on any device."));
		assertTrue(taps("OK").contains("Sign in"));
	}

	@Test
	public void a401NamingTheTokenBecomesCode101OtherFailuresShowTheBody() throws Exception {
		TaskResult<User> guest = send(HttpAsyncRequest.RequestType.RESTRICTED_AUTH);
		TaskResult<User> unsigned = send(HttpAsyncRequest.RequestType.GET);
		assertTrue(guest.isInvalidToken());
		assertEquals(EXPIRED, guest.message);
		assertFalse(unsigned.isInvalidToken());
		assertTrue(unsigned.message, unsigned.message.contains("\"error_message\":\"Missing OAuth signature\""));
	}

	/** favorites/get without a signed-in user, as the given type. */
	private TaskResult<User> send(HttpAsyncRequest.RequestType type) throws Exception {
		List<TaskResult<User>> results = new ArrayList<>();
		new HttpAsyncRequest<User>(home, "https://www.league-app.example/webservice_v2/favorites/get/", type, new ForgotPasswordParser(),
				results::add).execute();
		for (int i = 0; i < 200 && results.isEmpty(); i++) {
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
			Thread.sleep(50);
		}
		return results.get(0);
	}

	@Test
	public void theStoredUserSurvivesARestartAndLogoutClearsIt() throws Exception {
		login("fan@league.example", "touchdown1");
		restart();
		assertEquals("fan@league.example", user().email);
		assertTrue(taps("menu_btn").contains("Logout"));
		UserManager.getInstance(home).logout();
		restart();
		assertNull(user());
		assertTrue(taps("menu_btn").contains("Login"));
	}
}
