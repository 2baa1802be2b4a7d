/*
 * Drives the account screens of the app that AppTest starts fresh, against the stub web service,
 * the way a user taps through them. Each test passes view names, shown texts or name=value entries
 * to tap, then reads the outcome from the message bar (bar), the signed-in user (user) and the
 * texts on screen. COACH and the fan address are accounts the stub already knows, with passwords
 * playbook2 and touchdown1.
 */
package com.belnelor.lfl;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.widget.Adapter;
import android.widget.GridView;
import android.widget.TextView;

import com.belnelor.httputils.HttpAsyncRequest;
import com.belnelor.httputils.TaskResult;
import com.belnelor.lfl.bl.UserManager;
import com.belnelor.lfl.data.LflMedia;
import com.belnelor.lfl.data.User;
import com.belnelor.lfl.parsers.ForgotPasswordParser;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;

/**
 * The account screens from the app's start against the stub web service: register, login, forgot
 * password, logout, favourites, comments, expired sessions and the live game's gate.
 */
public class AccountTest extends AppTest {

	/**
	 * The text that the message bar shows, and that TaskResult.message carries, when the service
	 * refuses the user's token.
	 */
	private static final String EXPIRED = "Your session expired. Please login to continue.";

	@Test
	public void registerStoresTheUserReloadsTheMenuAndReturnsHome() throws Exception {
		String email = "rookie" + System.nanoTime() + "@league.example";
		tap("menu_btn", "Register", "first_name=Sam", "last_name=Rookie", "email=" + email, "password=secret1",
				"confirm_password=secret1", "btnRegister");
		assertEquals("Registered successfully", bar());
		List<String> texts = tap("menu_btn");
		assertEquals(email, user().email);
		// The menu was reloaded for the new user: Logout has replaced Register, and the home
		// screen's news is still among the shown texts.
		assertTrue(texts.toString(), texts.contains("Atlanta clinch the East") && texts.contains("Logout") && !texts.contains("Register"));
	}

	@Test
	public void registerChecksTheFormThenShowsTheServiceErrorOnTheButton() throws Exception {
		// The form is checked in this order before the service answers: email format, then empty
		// fields, then matching passwords.
		assertTrue(tap("menu_btn", "Register", "email=fan@league", "btnRegister").contains("Invalid email address"));
		assertTrue(tap("email=fan@league.example", "first_name=Jamie", "last_name=Fan", "btnRegister").contains("All fields are required"));
		assertTrue(tap("password=touchdown1", "confirm_password=touchdown2", "btnRegister").contains("Passwords do not match"));
		tap("confirm_password=touchdown1", "btnRegister");
		// Runs what the main looper has due in the next second, so the service's answer is handled
		// before the button is read.
		idle(1);
		assertEquals("This email address is already registered.", ((TextView) home.findViewById(R.id.btnRegister)).getText().toString());
		assertNull(user());
	}

	@Test
	public void loginFromTheVideosGateSignsInAndRefreshesTheVideos() throws Exception {
		tap("VIDEOS", "subscribe");
		// As a guest, the grid lacks the video that signing in brings.
		assertFalse(videos().contains("Goal line stand in Seattle"));
		signIn("fan@league.example", "wrong");
		assertEquals("Invalid email or password.", bar());
		signIn("fan@league.example", "touchdown1");
		assertEquals("Logged in successfully", bar());
		// The fan's sign-in stores tokens that validateTokens accepts, and the grid is reloaded
		// with the video the guest lacked.
		assertTrue(user().validateTokens());
		assertTrue(videos().toString(), videos().contains("Goal line stand in Seattle"));
		assertTrue(tap("menu_btn").contains("Favorites"));
	}

	private List<String> videos() {
		Adapter adapter = ((GridView) home.findViewById(R.id.videos_gridview)).getAdapter();
		List<String> titles = new ArrayList<>();
		// A grid that has no adapter yet gives an empty list instead of failing.
		for (int i = 0; adapter != null && i < adapter.getCount(); i++) {
			titles.add(((LflMedia) adapter.getItem(i)).getTitle());
		}
		return titles;
	}

	@Test
	public void forgotPasswordSendsTheEmailAndShowsTheAnswer() throws Exception {
		tap("menu_btn", "Login", "forgot_password", "=coach@league.example", "OK");
		assertEquals("Instructions to reset your password were sent to coach@league.example.", bar());
	}

	@Test
	public void logoutTellsTheServiceAndReloadsTheMenuAsAGuest() throws Exception {
		login(COACH, "playbook2");
		User user = user();
		List<String> texts = tap("menu_btn", "Logout", "menu_btn");
		assertEquals("Logout successful", bar());
		assertTrue(texts.toString(), texts.contains("Login") && !texts.contains("Logout"));
		assertNull(user());
		// Puts the signed-out user back, tokens included, so the next start reads a user whose
		// session ended at logout and falls back to the login screen.
		UserManager.getInstance(home).initUser(user);
		restart();
		assertEquals(EXPIRED, bar());
		assertTrue(texts().contains("Sign in"));
	}

	@Test
	public void favouriteOnAProfileThenListedOpenedAndDeleted() throws Exception {
		tap("featured_player_image", "fav_icon");
		// A guest's tap on the favourite icon brings the login notice instead of adding the
		// player.
		assertEquals("You are not logged in. You need to login before doing this operation.", bar());
		login(COACH, "playbook2");
		tap("featured_player_image", "fav_icon");
		assertEquals("Added to Favorites.", bar());
		assertTrue(tap("menu_btn", "Favorites", "Gia Ferris").contains("CHICAGO WIND"));
		List<String> texts = tap("back", "Delete");
		// Delete asks for confirmation naming the player; the favourite leaves the list only after
		// Remove.
		assertTrue(texts.contains("Remove Gia Ferris from favorites?"));
		texts = tap("Remove");
		assertEquals("Removed from favorites", bar());
		assertFalse(texts.contains("Gia Ferris"));
	}

	@Test
	public void postingACommentNeedsLoginThenSendsItAndListsIt() throws Exception {
		tap("menu_btn", "Scores", "open_discussion", "post_comment");
		assertEquals("You must be logged in before posting comments", bar());
		signIn("fan@league.example", "touchdown1");
		String comment = "Great drive " + System.nanoTime();
		// System.nanoTime makes the text unique, so the count below finds only this test's
		// comment.
		assertTrue(tap("post_comment", "=" + comment, "Post").contains(comment));
		assertEquals("Comment posted.", bar());
		// Posting with nothing typed does not leave the placeholder text showing.
		assertFalse(tap("post_comment", "Post").contains("Your message..."));
		List<String> texts = tap("back", "open_discussion");
		// Exactly one copy in the reopened discussion, so the post was not listed twice; Jamie Fan
		// is the fan account's shown name.
		assertEquals(1, texts.stream().filter(comment::equals).count());
		assertTrue(texts.contains("Jamie Fan"));
	}

	@Test
	public void anExpiredSessionOpensTheLoginScreen() throws Exception {
		login("fan@league.example", "touchdown1");
		// A token the service no longer knows, as once its session has expired.
		user().oauth_token = "expired";
		// The favorites request with that token is refused, and the app opens the login screen
		// with the expiry message.
		assertTrue(tap("menu_btn", "Favorites").contains("Sign in"));
		assertEquals(EXPIRED, bar());
	}

	@Test
	public void liveGameAsksAGuestToRegisterOrLogInFirst() throws Exception {
		assertTrue(tap("menu_btn", "Live Game")
				.contains("You must register or log in first so that later you can access your subscription on any device."));
		assertTrue(tap("OK").contains("Sign in"));
	}

	@Test
	public void a401NamingTheTokenBecomesCode101OtherFailuresShowTheBody() throws Exception {
		TaskResult<User> guest = send(HttpAsyncRequest.RequestType.RESTRICTED_AUTH);
		TaskResult<User> unsigned = send(HttpAsyncRequest.RequestType.GET);
		// Without a user, the restricted request's 401 is read as an invalid token with the expiry
		// message, while the unsigned GET keeps the raw JSON body as its message.
		assertTrue(guest.isInvalidToken());
		assertEquals(EXPIRED, guest.message);
		assertFalse(unsigned.isInvalidToken());
		assertTrue(unsigned.message, unsigned.message.contains("\"error_message\":\"Missing OAuth signature\""));
		// A plain POST is sent too, and its answer reaches the listener.
		assertTrue(send(HttpAsyncRequest.RequestType.POST).message.contains("\"error_message\":\"Missing OAuth signature\""));
	}

	/** favorites/get without a signed-in user, as the given type. */
	private TaskResult<User> send(HttpAsyncRequest.RequestType type) throws Exception {
		// until gives up after 10 seconds without failing, so a request that never answers ends in
		// an IndexOutOfBoundsException from get(0).
		List<TaskResult<User>> results = new ArrayList<>();
		new HttpAsyncRequest<User>(home, "https://www.league-app.example/webservice_v2/favorites/get/", type, new ForgotPasswordParser(),
				results::add).execute();
		until(() -> !results.isEmpty());
		return results.get(0);
	}

	@Test
	public void theStoredUserSurvivesARestartAndLogoutClearsIt() throws Exception {
		login("fan@league.example", "touchdown1");
		restart();
		assertEquals("fan@league.example", user().email);
		assertTrue(tap("menu_btn").contains("Logout"));
		// logout clears the stored user as well, so the next start finds no one signed in.
		UserManager.getInstance(home).logout();
		restart();
		assertNull(user());
		assertTrue(tap("menu_btn").contains("Login"));
	}
}
