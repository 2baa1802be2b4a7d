package com.belnelor.lfl;

import static org.junit.Assert.assertTrue;

import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.TextView;

import com.belnelor.lfl.activities.BaseActivity;
import com.belnelor.lfl.activities.HomeActivity;
import com.belnelor.stubs.Phone;
import com.belnelor.stubs.WebService;

import java.time.LocalDate;
import java.time.YearMonth;
import java.time.format.TextStyle;
import java.time.temporal.ChronoUnit;
import java.util.List;
import java.util.Locale;

import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** The app started on its home screen against the in-process stub web service, and a user's taps. */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTest {

	HomeActivity home;

	@Before
	public void startApp() throws Exception {
		WebService.start();
		// Static: a test that started the meet-me video left it set.
		BaseActivity.reloadMenuFlag = false;
		home = Robolectric.buildActivity(HomeActivity.class).setup().get();
		Phone.settle(home);
	}

	/** Taps each name in turn (see Phone.tap), letting the answers arrive after each. */
	void tap(String... names) throws Exception {
		for (String name : names) {
			Phone.tap(home, name);
			Phone.settle(home);
		}
	}

	/** Asserts each text is shown, whole or as part of a shown text. */
	void assertShows(String... wanted) {
		String shown = String.join("\n", Phone.texts(home));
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

	List<String> texts() {
		return Phone.texts(home);
	}

	/** The view with that id on the current screen. */
	<T extends View> T view(int id) {
		return home.getCurrentFragment().getView().findViewById(id);
	}

	/** The message of the shown message bar, else null. */
	String bar() {
		TextView message = home.findViewById(R.id.message);
		return message.isShown() ? message.getText().toString() : null;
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
