/*
 * Builds the sliding side menu from a list of MenuItem categories and wires its clicks. The list
 * comes either from an HTTP request or, in debug mode, from one built in memory. populateMenuItems
 * inflates one row per category with its displayable sub items, each with a checkbox whose state
 * comes from MenuCacheManager, and on first run it checks a default set recorded through a
 * CacheManager flag. Tapping a category expands one sub-list at a time, tapping a sub item opens
 * it through the activity and closes the menu, and checkbox taps update MenuCacheManager and
 * notify a visible HomeFragment. reloadMenu clears those caches and views before fetching again.
 */
package com.belnelor.lfl.bl;

import android.content.Context;
import android.content.SharedPreferences;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import com.belnelor.httputils.AsyncTaskListener;
import com.belnelor.httputils.CacheOptions;
import com.belnelor.httputils.HttpAsyncRequest;
import com.belnelor.httputils.TaskResult;
import com.belnelor.lfl.R;
import com.belnelor.lfl.activities.BaseActivity;
import com.belnelor.lfl.config.Constants;
import com.belnelor.lfl.data.MenuItem;
import com.belnelor.lfl.data.SubmenuItem;
import com.belnelor.lfl.fragments.HomeFragment;
import com.belnelor.lfl.fragments.LiveScoresFragment;
import com.belnelor.lfl.fragments.LoginFragment;
import com.belnelor.lfl.fragments.NewsFragment;
import com.belnelor.lfl.fragments.PowerRankingsFragment;
import com.belnelor.lfl.fragments.RecentScoresMainFragment;
import com.belnelor.lfl.fragments.TeamsFragment;
import com.belnelor.lfl.fragments.VideosFragment;
import com.belnelor.lfl.fragments.WallpapersFragment;
import com.belnelor.lfl.parsers.SlidingMenuParser;
import com.belnelor.lfl.utils.FontChangeCrawler;
import com.jeremyfeinstein.slidingmenu.lib.SlidingMenu;

import java.util.ArrayList;

import org.json.JSONObject;

public class SlidingMenuHelper {

	/**
	 * Sub item ids checked automatically on a first build, when the default flag is not yet set;
	 * at most this many additions are made in total.
	 */
	public static final String[] DEFAULT_SELECTED_ITEMS_KEYS = { "team_schedules", "power_rankings", "tickets", "videos",
			"game_images" };

	BaseActivity activity;
	public SlidingMenu sm;
	SharedPreferences prefs;
	/**
	 * The sub_menu_container currently expanded, kept so that opening another category collapses
	 * it first.
	 */
	View mLastOpenedView;

	/**
	 * Null until populateMenuItems runs; getSideMenuData searches this list.
	 */
	ArrayList<MenuItem> menuItems;

	ScrollView sideMenuScrollView;

	public SlidingMenuHelper(BaseActivity activity, SlidingMenu sm) {
		this.activity = activity;
		this.sm = sm;
		this.prefs = activity.getSharedPreferences("main_prefs", Context.MODE_PRIVATE);
	}

	/**
	 * Debug mode fills the menu synchronously and then shows the test entries; otherwise the menu
	 * appears only when mGetRemoteMenuListener fires, while the progress bar stays visible.
	 */
	public void load() {
		if (Constants.MODE == Constants.DEBUG_MODE) {
			loadMenuLocally();
		} else {
			loadMenuRemotely();
		}

		if (Constants.MODE == Constants.DEBUG_MODE) {

			// These test views must exist in the activity layout, or findViewById returns null and
			// setVisibility throws.
			activity.findViewById(R.id.news_test).setVisibility(View.VISIBLE);
			activity.findViewById(R.id.wallpapers_test).setVisibility(View.VISIBLE);
			activity.findViewById(R.id.videos_test).setVisibility(View.VISIBLE);

			activity.findViewById(R.id.teams_test).setVisibility(View.VISIBLE);
			activity.findViewById(R.id.team_profiles_test).setVisibility(View.VISIBLE);
			activity.findViewById(R.id.recent_scores_test).setVisibility(View.VISIBLE);
			activity.findViewById(R.id.power_rankings_test).setVisibility(View.VISIBLE);

			activity.findViewById(R.id.live_score_test).setVisibility(View.VISIBLE);

			// Each test entry swaps in its fragment and then toggles sm so the menu slides shut.
			activity.findViewById(R.id.news_test).setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					activity.replaceFragment(new NewsFragment(), null, true);
					sm.toggle();
				}
			});

			activity.findViewById(R.id.wallpapers_test).setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					activity.replaceFragment(new WallpapersFragment(), null, true);
					sm.toggle();
				}
			});

			activity.findViewById(R.id.videos_test).setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					activity.replaceFragment(new VideosFragment(), null, true);
					sm.toggle();
				}
			});

			activity.findViewById(R.id.teams_test).setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					activity.replaceFragment(new TeamsFragment(), null, true);
					sm.toggle();
				}
			});

			activity.findViewById(R.id.team_profiles_test).setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					activity.replaceFragment(new TeamsFragment(), null, true);
					sm.toggle();
				}
			});

			activity.findViewById(R.id.recent_scores_test).setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					activity.replaceFragment(new RecentScoresMainFragment(), null, true);
					sm.toggle();
				}
			});

			activity.findViewById(R.id.power_rankings_test).setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					activity.replaceFragment(new PowerRankingsFragment(), null, true);
					sm.toggle();
				}
			});

			activity.findViewById(R.id.live_score_test).setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					activity.replaceFragment(new LiveScoresFragment(), null, true);
					sm.toggle();
				}
			});
		}
	}

	/**
	 * An invalid token leads to login. Any other failure shows its message and hides the progress
	 * bar; the menu stays empty until the next reload.
	 */
	AsyncTaskListener<ArrayList<MenuItem>> mGetRemoteMenuListener = new AsyncTaskListener<ArrayList<MenuItem>>() {

		@Override
		public void onComplete(TaskResult<ArrayList<MenuItem>> result) {
			if (result.isSuccess()) {
				populateMenuItems(result.getData());
			} else if (result.isInvalidToken()) {
				activity.showErrorBar(result.message);
				activity.replaceFragment(new LoginFragment(), "name", false);
			} else {
				activity.showErrorBar(result.message);
				activity.findViewById(R.id.progressBar1).setVisibility(View.GONE);
			}
		}
	};

	/**
	 * Logged-in users, meaning those with tokens that validate in UserManager, get
	 * RESTRICTED_AUTH, others BASIC_AUTH; SlidingMenuParser turns the response into the list
	 * handed to mGetRemoteMenuListener.
	 */
	private void loadMenuRemotely() {
		HttpAsyncRequest.RequestType type = UserManager.getInstance(activity.getApplicationContext()).isUserLoggedIn() ? HttpAsyncRequest.RequestType.RESTRICTED_AUTH
				: HttpAsyncRequest.RequestType.BASIC_AUTH;
		HttpAsyncRequest<ArrayList<MenuItem>> request = new HttpAsyncRequest<ArrayList<MenuItem>>(activity,
				"https://www.menu-service.example/webservice_v2/menu/generate/", type, new SlidingMenuParser(), mGetRemoteMenuListener);
		request.execute();
	}

	private void loadMenuLocally() {
		populateMenuItems(getDummySideMenu());
	}

	/**
	 * Appends views to side_menu_items_container, so a second call without clearing it doubles the
	 * menu. For example, with no default flag and displayed sub items "power_rankings" and
	 * "videos", both are added to MenuCacheManager and checked, defCount becomes 2, the flag is
	 * set to "1", and a showing HomeFragment is told to refresh.
	 */
	protected void populateMenuItems(ArrayList<MenuItem> items) {
		this.menuItems = items;
		LayoutInflater inflater = activity.getLayoutInflater();

		MenuCacheManager mcm = MenuCacheManager.getInstance(activity);

		// Looked up before any row is built because the United States performClick below runs
		// mMenuItemClickListener, which posts to this scroll view.
		sideMenuScrollView = (ScrollView) activity.findViewById(R.id.side_menu_scrollview);
		activity.findViewById(R.id.progressBar1).setVisibility(View.GONE);
		// Any value other than null, empty or "0" means the defaults were already applied on an
		// earlier build.
		String defaultSelected = CacheManager.getInstance().obtain("default_menu_selected");
		boolean defaultSel = false;
		if (defaultSelected != null && defaultSelected.length() != 0 && !defaultSelected.equals("0")) {
			defaultSel = true;
		}

		int defCount = 0;

		LinearLayout container = (LinearLayout) activity.findViewById(R.id.side_menu_items_container);
		FontChangeCrawler fontChanger = new FontChangeCrawler(activity.getAssets(), "osp_din.ttf");
		for (int i = 0; i < items.size(); i++) {
			final MenuItem menuItem = items.get(i);
			View menuView = inflater.inflate(R.layout.side_menu_category_item, null);
			fontChanger.replaceFonts((ViewGroup) menuView);
			TextView menuTitleTxt = (TextView) menuView.findViewById(R.id.item_text);
			menuTitleTxt.setText(menuItem.title);

			LinearLayout subMenuContainer = (LinearLayout) menuView.findViewById(R.id.sub_menu_container);
			ArrayList<SubmenuItem> subItems = menuItem.subItems;
			for (int s = 0; s < subItems.size(); s++) {
				SubmenuItem subItem = subItems.get(s);
				// validates submenu item
				if (subItem.shouldBeDisplayed()) {
					// Hidden sub items get no view and are never auto-selected.
					View subView = inflater.inflate(R.layout.side_menu_sub_item, null);
					fontChanger.replaceFonts((ViewGroup) subView);
					TextView subMenuTitleTxt = (TextView) subView.findViewById(R.id.sub_item_text);
					subMenuTitleTxt.setText(subItem.displayName);
					ImageView icon = (ImageView) subView.findViewById(R.id.menu_icon);
					icon.setImageResource(AppIconsManager.getMenuItemIconResourceId(subItem.id));
					CheckBox checkBox = (CheckBox) subView.findViewById(R.id.checkbox);
					checkBox.setVisibility(View.VISIBLE);
					// The sub item and country code travel as tags so the shared listeners can
					// tell which entry was tapped; the row view gets the same tags below.
					checkBox.setTag(R.string.obj_key, subItem);
					checkBox.setTag(R.string.country_key, menuItem.countryCode);
					checkBox.setOnClickListener(mCheckBoxClickListener);
					// Cached state is applied first; a default match further down can still force
					// the box checked.
					checkBox.setChecked(mcm.isChecked(subItem.getKey()));

					subView.setTag(R.string.obj_key, subItem);
					subView.setTag(R.string.country_key, menuItem.countryCode);
					subView.setOnClickListener(mMenuSubItemClickListener);
					subMenuContainer.addView(subView);

					// Once five defaults have been added, later matches are ignored even in other
					// categories.
					if (!defaultSel && defCount < DEFAULT_SELECTED_ITEMS_KEYS.length) {
						for (String id : DEFAULT_SELECTED_ITEMS_KEYS) {
							if (subItem.id.equals(id)) {
								mcm.addToMenu(subItem.getKey(), menuItem.countryCode);
								defCount++;
								checkBox.setChecked(true);
								break;
							}
						}
					}
				}
			}// end of for loop for sub menu items

			menuView.setOnClickListener(mMenuItemClickListener);
			// Show United States option category by default
			if(menuItem.title.equals("United States")) {
				// Runs the category listener before the row is attached, so this sub-list starts
				// expanded and becomes mLastOpenedView.
				menuView.performClick();
			}
			container.addView(menuView);
		}// end of for loop for menu items

		// The flag is written only if a default was actually added; with zero matches the next
		// build tries again.
		if (!defaultSel && defCount > 0) {
			CacheManager.getInstance().addToCache("default_menu_selected", "1");
			if (activity.getCurrentFragment() != null && activity.getCurrentFragment() instanceof HomeFragment) {
				((HomeFragment) activity.getCurrentFragment()).onMenuUpdated();
			}
		}
	}

	/**
	 * addToMenu and removeMenu return null on success or a message on refusal; a refusal is shown
	 * as a toast and the box is flipped back so it matches the cache.
	 */
	View.OnClickListener mCheckBoxClickListener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			CheckBox checkBox = (CheckBox) v;
			SubmenuItem item = (SubmenuItem) checkBox.getTag(R.string.obj_key);
			String countryCode = (String) checkBox.getTag(R.string.country_key);

			if (item != null) {
				if (checkBox.isChecked()) {
					String value = MenuCacheManager.getInstance(activity).addToMenu(item.getKey(), countryCode);
					if (value != null) {
						Toast.makeText(activity, value, Toast.LENGTH_SHORT).show();
						checkBox.setChecked(false);
					} else if (activity.getCurrentFragment() != null
							&& activity.getCurrentFragment() instanceof HomeFragment) {
						((HomeFragment) activity.getCurrentFragment()).onMenuUpdated();
					}
				} else {
					String value = MenuCacheManager.getInstance(activity).removeMenu(item.getKey());
					if (value != null) {
						Toast.makeText(activity, value, Toast.LENGTH_SHORT).show();
						checkBox.setChecked(true);
					} else if (activity.getCurrentFragment() != null
							&& activity.getCurrentFragment() instanceof HomeFragment) {
						((HomeFragment) activity.getCurrentFragment()).onMenuUpdated();
					}
				}

			}

		}
	};

	/**
	 * A visible sub-list is collapsed; otherwise the previously open one is hidden, this one
	 * shown, and the side menu scrolled to its top 300 ms later.
	 */
	View.OnClickListener mMenuItemClickListener = new View.OnClickListener() {
		@Override
		public void onClick(View view) {
			View v = (LinearLayout) view.findViewById(R.id.sub_menu_container);
			if (v.getVisibility() == View.VISIBLE) {
				v.setVisibility(View.GONE);
			} else {

				if (mLastOpenedView != null) {
					mLastOpenedView.setVisibility(View.GONE);
				}
				v.setVisibility(View.VISIBLE);
				mLastOpenedView = v;
				sideMenuScrollView.postDelayed(new Runnable() {

					@Override
					public void run() {
						sideMenuScrollView.fullScroll(View.FOCUS_UP);
					}
				}, 300);
			}
		}
	};

	View.OnClickListener mMenuSubItemClickListener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			SubmenuItem item = (SubmenuItem) v.getTag(R.string.obj_key);
			String countryCode = (String) v.getTag(R.string.country_key);
			showSelectedFragment(item, countryCode);
		}
	};

	/**
	 * The activity chooses and shows the fragment for the sub item; sm is toggled afterwards to
	 * close the menu.
	 */
	private void showSelectedFragment(SubmenuItem menuItem, String countryCode) {
		activity.showSelectedFragment(menuItem, countryCode);
		sm.toggle();
	}

	/**
	 * Four categories titled "Menu 1" to "Menu 4", each with five sub items "Sub Item 1" to "Sub
	 * Item 5", all created from empty JSON objects.
	 */
	private ArrayList<MenuItem> getDummySideMenu() {
		ArrayList<MenuItem> dummyList = new ArrayList<MenuItem>();
		for (int i = 0; i < 4; i++) {
			MenuItem item = new MenuItem(new JSONObject());
			item.title = "Menu " + (i + 1);
			for (int j = 0; j < 5; j++) {
				SubmenuItem subItem = new SubmenuItem(new JSONObject());
				subItem.displayName = "Sub Item " + (j + 1);
				item.addSubMenuItem(subItem);
			}
			dummyList.add(item);
		}
		return dummyList;
	}

	/**
	 * Returns the first sub item whose id matches, scanning categories in order, or null when no
	 * menu is loaded or nothing matches.
	 */
	public SubmenuItem getSideMenuData(String id) {
		if (menuItems != null) {
			for (MenuItem menu : menuItems) {
				for (SubmenuItem item : menu.subItems) {
					if (item.id.equals(id)) {
						return item;
					}
				}
			}
		}
		return null;
	}

	/**
	 * Clears selections, the default flag so defaults apply again, and the entry under
	 * MenuCacheOptions' key, then empties the container because populateMenuItems only appends.
	 */
	public void reloadMenu() {
		MenuCacheManager.getInstance(activity).clearAll();
		CacheManager.getInstance().remove("default_menu_selected");
		CacheManager.getInstance().remove(MenuCacheOptions.getInstance().getKey());
		LinearLayout container = (LinearLayout) activity.findViewById(R.id.side_menu_items_container);
		container.removeAllViews();
		activity.findViewById(R.id.progressBar1).setVisibility(View.VISIBLE);
		loadMenuRemotely();
	}

	/**
	 * Lazily created singleton giving the side menu's cache settings: key "SIDE_MENU", caching on,
	 * timeout 0, stored as PREFS.
	 */
	public static class MenuCacheOptions implements CacheOptions {

		private static MenuCacheOptions instance;

		private MenuCacheOptions() {
		}

		public static MenuCacheOptions getInstance() {
			if (instance == null) {
				instance = new MenuCacheOptions();
			}
			return instance;
		}

		@Override
		public String getKey() {
			return "SIDE_MENU";
		}

		@Override
		public boolean shouldCache() {
			return true;
		}

		@Override
		public int getCacheTimeOut() {
			return 0;
		}

		@Override
		public CacheType getType() {
			return CacheType.PREFS;
		}

	}

}
