/*
 * Checks what the freshly started app shows on its home screen and after its side menu is opened.
 */
package com.belnelor.lfl;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.widget.TextView;

import java.util.List;

import org.junit.Test;

/** The app's start against the stub web service: the home screen and the side menu. */
public class HomeTest extends AppTest {

	@Test
	public void homeShowsTheFeaturedContentAndTheMenuItsGroups() throws Exception {
		List<String> texts = texts();
		assertTrue(texts.toString(), texts.contains("GIA") && texts.contains("FERRIS"));
		// The featured player's first name has its own field, in capitals.
		assertEquals("GIA", ((TextView) view(R.id.fp_player_first_name)).getText().toString());
		assertTrue(texts.contains("ATLANTA COMETS") && texts.contains("OMAHA PRAIRIE"));
		assertTrue(texts.contains("Atlanta clinch the East"));
		// The country groups belong to the side menu, so they appear only once menu_btn is tapped.
		assertFalse(texts.contains("United States"));

		texts = tap("menu_btn");
		assertTrue(texts.contains("United States") && texts.contains("Mexico"));
		assertTrue(texts.contains("Power Rankings") && texts.contains("Login"));
	}
}
