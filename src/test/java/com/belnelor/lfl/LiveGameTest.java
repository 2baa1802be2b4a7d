/*
 * Signs the coach in, subscribes where a test needs it, and opens the live game from the side
 * menu. answers counts the debug lines under the tag LFL that end with the live game URL, so a
 * test can tell whether the screen asked the service and whether it keeps polling. The content is
 * read back as shown texts and, for the field, as drawn pixels.
 */
package com.belnelor.lfl;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.view.View;

import com.belnelor.lfl.activities.InAppTestActivity;
import com.belnelor.stubs.Phone;

import java.util.List;

import org.junit.Test;
import org.robolectric.shadows.ShadowActivity.IntentForResult;
import org.robolectric.shadows.ShadowLog;

/** The live game from the side menu: what a subscriber sees, its gates and its polling. */
public class LiveGameTest extends AppTest {

	/** The live game answers that have arrived so far. */
	static long answers() {
		// This count depends on L.d logging, which happens only outside production mode.
		return ShadowLog.getLogsForTag("LFL").stream().filter(l -> l.msg.endsWith("/live_game/get/")).count();
	}

	@Test
	public void subscriberSeesTheScoreboardFieldCommentaryAndLeaders() throws Exception {
		login(COACH, "playbook2");
		subscribe();
		List<String> texts = tap("menu_btn", "Live Game");
		assertTrue(texts.toString(), texts.containsAll(List.of("3rd", "OMAHA PRAIRIE", "ATLANTA COMETS", "14", "17", "2nd & 6 at the 12")));
		assertTrue(texts.contains("Q3 4:12 - Pass complete for 9 yards.\nQ3 5:01 - Run up the middle for 4 yards.\nQ2 0:10 - Touchdown! Extra point good.\n"));
		assertTrue(texts.containsAll(List.of("ZOE", "9/15, 118 yds, 2 TD")) && !texts.contains("AVA"));

		View field = home.findViewById(R.id.live_score_view);
		Bitmap drawn = Bitmap.createBitmap(field.getWidth(), field.getHeight(), Bitmap.Config.ARGB_8888);
		field.draw(new Canvas(drawn));
		int red = BitmapFactory.decodeResource(home.getResources(), R.drawable.livegame_redline).getPixel(0, 0);
		// x is width*38*2/100, multiplied first so integer division keeps the fraction: a
		// 1000-pixel-wide field is checked at x 760, a fifth of the way down.
		assertEquals(red, drawn.getPixel(field.getWidth() * 38 * 2 / 100, field.getHeight() / 5));

		texts = tap("team2_toggle");
		assertTrue(texts.containsAll(List.of("AVA", "MAYA")) && !texts.contains("ZOE"));
		texts = tap("leader_image");
		assertTrue(texts.containsAll(List.of("Reyes", "Ava", "QB")));
	}

	@Test
	public void othersGetTheSubscriptionPopupOrTheServiceRefusal() throws Exception {
		login(COACH, "playbook2");
		List<String> texts = tap("menu_btn", "Live Game");
		// Without a subscription, the popup with the price appears and no live game request has
		// gone out.
		assertTrue(texts.get(1).endsWith("ONLY $19.95/YEAR") && answers() == 0);
		tap("Subscribe");
		IntentForResult purchase = shadowOf(home).getNextStartedActivityForResult();
		assertEquals(InAppTestActivity.class.getName(), purchase.intent.getComponent().getClassName());
		// 1010 is the request code the purchase starts with, as in the videos' subscribe flow.
		assertEquals(1010, purchase.requestCode);

		texts = tap("menu_btn", "Live Game", "Cancel");
		assertTrue(texts.contains("Atlanta clinch the East") && !texts.contains("Away"));

		// Subscribed in the app only: the service still holds 0, so its refusal shows together
		// with the popup.
		user().subscribed = 1;
		texts = tap("menu_btn", "Live Game");
		assertTrue(texts.contains("You are not subscribed to view the game!") && texts.get(1).endsWith("ONLY $19.95/YEAR"));
	}

	@Test
	public void pollsEveryTenSecondsWhileShownAndStopsWhenTheScreenGoes() throws Exception {
		login(COACH, "playbook2");
		subscribe();
		tap("menu_btn", "Live Game");
		long first = answers();
		// Ten seconds on the looper's clock bring at least one further answer.
		idle(10);
		Phone.settle(home);
		assertTrue(answers() > first);

		tap("home_btn");
		long last = answers();
		// After leaving for home, thirty seconds bring none.
		idle(30);
		Phone.settle(home);
		assertEquals(last, answers());
	}
}
