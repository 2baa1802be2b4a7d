package com.belnelor.lfl;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.belnelor.lfl.activities.HomeActivity;
import com.belnelor.stubs.Phone;
import com.belnelor.stubs.WebService;

import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** The app's start against the stub web service: the home screen and the side menu. */
@RunWith(RobolectricTestRunner.class)
public class HomeTest {

	@Test
	public void homeShowsTheFeaturedContentAndTheMenuItsGroups() throws Exception {
		WebService.start();
		HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
		Phone.settle(home);
		List<String> texts = Phone.texts(home);
		assertTrue(texts.toString(), texts.contains("GIA") && texts.contains("FERRIS"));
		assertTrue(texts.contains("ATLANTA COMETS") && texts.contains("OMAHA PRAIRIE"));
		assertTrue(texts.contains("Atlanta clinch the East"));
		assertFalse(texts.contains("United States"));

		Phone.tap(home, "menu_btn");
		texts = Phone.texts(home);
		assertTrue(texts.contains("United States") && texts.contains("Mexico"));
		assertTrue(texts.contains("Power Rankings") && texts.contains("Login"));
	}
}
