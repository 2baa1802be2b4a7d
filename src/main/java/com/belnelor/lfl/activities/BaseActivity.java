/*
 * Provides the shared shell for the app's screens: a right-side sliding menu, a content area whose
 * fragments are tracked in a stack, and a coloured message bar drawn on top. Subclasses supply the
 * two layouts and may extend initViews, which onCreate calls after building the views and before
 * creating the SlidingMenuHelper. Menu selections are turned into fragments through
 * fragmentClasses and shown by add or replace. mFragments is kept in step with the support back
 * stack so that the back key, home and refresh act on the fragment on top. It also hosts Facebook
 * login, Twitter and email sharing, and the analytics tracker used by its fragments.
 */
package com.belnelor.lfl.activities;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.inputmethod.InputMethodManager;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.belnelor.lfl.R;
import com.belnelor.lfl.bl.LFLApplication;
import com.belnelor.lfl.bl.SlidingMenuHelper;
import com.belnelor.lfl.bl.UserManager;
import com.belnelor.lfl.data.SubmenuItem;
import com.belnelor.lfl.fragments.BaseFragment;
import com.belnelor.lfl.fragments.FavoritesFragment;
import com.belnelor.lfl.fragments.FullGameVideosFragment;
import com.belnelor.lfl.fragments.LiveScoresFragment;
import com.belnelor.lfl.fragments.LoginFragment;
import com.belnelor.lfl.fragments.LogoutFragment;
import com.belnelor.lfl.fragments.NewsFragment;
import com.belnelor.lfl.fragments.PhotoGalleryFragment;
import com.belnelor.lfl.fragments.PowerRankingsFragment;
import com.belnelor.lfl.fragments.RecentScoresMainFragment;
import com.belnelor.lfl.fragments.RegisterFragment;
import com.belnelor.lfl.fragments.StandingsFragment;
import com.belnelor.lfl.fragments.TeamsFragment;
import com.belnelor.lfl.fragments.VideosFragment;
import com.belnelor.lfl.fragments.WallpapersFragment;
import com.belnelor.lfl.fragments.WebViewFragment;
import com.belnelor.lfl.twitter.TwitterOAuthActivity;
import com.belnelor.lfl.utils.FontChangeCrawler;
import com.belnelor.lfl.utils.GCMUtils;
import com.belnelor.lfl.utils.Utils;
import com.google.android.gms.analytics.Tracker;
import com.jeremyfeinstein.slidingmenu.lib.SlidingMenu;
import com.jeremyfeinstein.slidingmenu.lib.app.SlidingFragmentActivity;
import com.sromku.simple.fb.Permission;
import com.sromku.simple.fb.SimpleFacebook;
import com.sromku.simple.fb.listeners.OnLoginListener;

import java.util.HashMap;
import java.util.List;
import java.util.Stack;

public abstract class BaseActivity extends SlidingFragmentActivity implements
		BaseFragment.FragmentNavigationHelper {

	/**
	 * Menu item ids; showSelectedFragment matches the text before the first colon of a SubmenuItem
	 * id against these keys.
	 */
	public static final String NEWS = "news";
	public static final String SCORES = "scores";
	public static final String STANDINGS = "standings";
	public static final String TICKETS = "tickets";
	public static final String LFL_SHOP = "lfl_shop";
	public static final String FANTASY_FOOTBALL = "fantasy_football";
	public static final String RED_ZONE = "redzone";
	public static final String TEAM_SCHEDULES = "team_schedules";
	public static final String TEAM_PROFILES = "team_profiles";
	public static final String POWER_RANKINGS = "power_rankings";
	public static final String VIDEOS = "videos";
	public static final String WALLPAPERS = "wallpaper";
	public static final String LOGIN = "login";
	public static final String LOGOUT = "logout";
	public static final String REGISTER = "register";
	public static final String LIVE_GAME = "live_game";
	public static final String GAME_IMAGES = "game_images";
	public static final String TODAY_GAME_IMAGES = "today_game_images";
	public static final String LOCKER_ROOM_IMAGES = "locker_room_images";
	public static final String FAVORITES = "favorites";
        public static final String LIVE_FIELD = "live_field";
        public static final String FOLLOWED_GAMES = "followed_games";
        public static final String FULL_GAME = "full_games";

	/**
	 * Maps a menu id to the fragment class created for it; several ids share a class, and
	 * LIVE_FIELD and FOLLOWED_GAMES have no entry, so selecting them creates nothing.
	 */
	public static HashMap<String, Class> fragmentClasses = new HashMap<String, Class>();

	/**
	 * Milliseconds the message bar stays up before hiding itself (3000 ms, three seconds).
	 */
	private static final long HIDE_DELAY = 3000;

	static {
		fragmentClasses.put(NEWS, NewsFragment.class);
		fragmentClasses.put(WALLPAPERS, WallpapersFragment.class);
		fragmentClasses.put(VIDEOS, VideosFragment.class);
		fragmentClasses.put(TEAM_SCHEDULES, TeamsFragment.class);
		fragmentClasses.put(TEAM_PROFILES, TeamsFragment.class);
		fragmentClasses.put(LOGIN, LoginFragment.class);
		fragmentClasses.put(REGISTER, RegisterFragment.class);
		fragmentClasses.put(LOGOUT, LogoutFragment.class);
		fragmentClasses.put(SCORES, RecentScoresMainFragment.class);
		fragmentClasses.put(LIVE_GAME, LiveScoresFragment.class);
		fragmentClasses.put(TICKETS, WebViewFragment.class);
		fragmentClasses.put(LFL_SHOP, WebViewFragment.class);
		fragmentClasses.put(FANTASY_FOOTBALL, WebViewFragment.class);
		fragmentClasses.put(RED_ZONE, WebViewFragment.class);
		fragmentClasses.put(POWER_RANKINGS, PowerRankingsFragment.class);
		fragmentClasses.put(STANDINGS, StandingsFragment.class);
		fragmentClasses.put(GAME_IMAGES, PhotoGalleryFragment.class);
		fragmentClasses.put(TODAY_GAME_IMAGES, PhotoGalleryFragment.class);
		fragmentClasses.put(LOCKER_ROOM_IMAGES, PhotoGalleryFragment.class);
		fragmentClasses.put(FAVORITES, FavoritesFragment.class);
                fragmentClasses.put(FULL_GAME, FullGameVideosFragment.class);
                }

	/**
	 * Mirrors the fragments pushed on the support back stack, newest on top; index 0 is the home
	 * fragment that clearFragmentBackStack keeps.
	 */
	private Stack<BaseFragment> mFragments = new Stack<BaseFragment>();
	SlidingMenuHelper sideMenuHelper;
	private BaseFragment mCurrentFragment;
	private SimpleFacebook mSimpleFacebook;
	private SharedPreferences prefs;
	/**
	 * Set by the sliding menu's open and close listeners so that the back key can close the menu
	 * first.
	 */
	private boolean menuOpened;
	private View overlay;
	private ImageView closeOverlay;
	private TextView overlayMsg;

	/**
	 * Opaque backgrounds for the message bar: success_color for showSuccessBar, failure_color for
	 * showErrorBar.
	 */
	private static int success_color = Color.argb(0xFF, 0x2C, 0xBC, 0x73);
	private static int failure_color = Color.argb(0xFF, 0xF7, 0x20, 0x20);
	/**
	 * One-shot flag: when true, the next onResume clears it and skips reloading the side menu.
	 */
	public static boolean reloadMenuFlag = false;

	private Tracker tracker;

	/**
	 * HOOKS SECTION
	 * 
	 */

	public abstract int getLayoutId();

	public abstract int getSlideMenuLayoutId();

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// SimpleFacebook is bound to this activity here and again in onResume.
		mSimpleFacebook = SimpleFacebook.getInstance(this);
		// Get tracker.
		tracker = ((LFLApplication) getApplication()).getTracker(LFLApplication.TrackerName.APP_TRACKER);

		setBehindContentView(getSlideMenuLayoutId());

		LayoutInflater inflater = getLayoutInflater();
		View contentView = inflater.inflate(getLayoutId(), null);

		// The content is wrapped in a RelativeLayout so the overlay, added second, is drawn over
		// it at the top edge, full width and only as tall as its message.
		RelativeLayout rel = new RelativeLayout(this);
		rel.addView(contentView);

		overlay = inflater.inflate(R.layout.message_overlay, null);
		overlayMsg = (TextView) overlay.findViewById(R.id.message);
		closeOverlay = (ImageView) overlay.findViewById(R.id.close);
		RelativeLayout.LayoutParams overlayParams = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
		// Hidden until showSuccessBar or showErrorBar is called.
		overlay.setVisibility(View.GONE);
		rel.addView(overlay, overlayParams);

		closeOverlay.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Cancels the pending automatic hide so it does not run again on a bar that is
				// already being hidden.
				overlay.removeCallbacks(callback);
				hideMessageBar();
			}
		});

		setContentView(rel);

		prefs = getSharedPreferences("main_prefs", MODE_PRIVATE);

		// customize the SlidingMenu
		SlidingMenu sm = getSlidingMenu();
		sm.setShadowWidthRes(R.dimen.shadow_width);
		sm.setShadowDrawable(R.drawable.shadow);
		sm.setBehindOffsetRes(R.dimen.slidingmenu_offset);
		sm.setFadeDegree(0.35f);
		// The menu slides in from the right.
		sm.setMode(SlidingMenu.RIGHT);
		sm.setOnOpenedListener(new SlidingMenu.OnOpenedListener() {

			@Override
			public void onOpened() {
				menuOpened = true;

			}
		});

		sm.setOnClosedListener(new SlidingMenu.OnClosedListener() {

			@Override
			public void onClosed() {
				menuOpened = false;

			}
		});

		// Subclasses override initViews, and at this point sideMenuHelper is still null, so their
		// overrides must not rely on getSlidingMenuHelper.
		initViews(savedInstanceState);
		sideMenuHelper = new SlidingMenuHelper(this, getSlidingMenu());

		// Check for GCM and register
		GCMUtils.checkGCMRegistration(this.getApplicationContext());
	}

	public void initViews(Bundle savedInstanceState) {
		FontChangeCrawler fontChanger = new FontChangeCrawler(this.getAssets(),
				"osp_din.ttf");
		fontChanger.replaceFonts((ViewGroup) findViewById(android.R.id.content));
	}

	/**
	 * OTHER METHODS SECTION
	 * 
	 */

	@Override
	public void addFragment(BaseFragment f, String name, boolean clearBackStack) {
		// With clearBackStack, the stack is first cut back to the home fragment, so the new
		// fragment lands directly above it.
		if (clearBackStack) {
			clearFragmentBackStack();
		}

		FragmentTransaction transaction = getSupportFragmentManager()
				.beginTransaction();
		transaction.add(R.id.fragment_container, f);
		// Each addition is recorded on the back stack and mirrored by the push below, which keeps
		// the two stacks the same depth for onBack.
		transaction.addToBackStack(null);
		transaction.commit();
		mCurrentFragment = f;
		mFragments.push(f);
	}

	@Override
	public void replaceFragment(BaseFragment f, String name,
			boolean clearBackStack) {
		// showSelectedFragment passes true here, so a replace-style screen sits directly above
		// home.
		if (clearBackStack) {
			clearFragmentBackStack();
		}
		FragmentTransaction transaction = getSupportFragmentManager()
				.beginTransaction();
		// Replace still keeps a back stack entry, so popping it restores the previous fragment.
		transaction.replace(R.id.fragment_container, f);
		transaction.addToBackStack(null);
		transaction.commit();
		mCurrentFragment = f;
		mFragments.push(f);
	}

	@Override
	public void showSelectedFragment(SubmenuItem menu, String countryCode) {
		// Only the exact LIVE_GAME id is gated behind login; a user who is not logged in gets a
		// prompt instead of the fragment.
		if (menu.id.equals(LIVE_GAME) && !UserManager.getInstance(this).isUserLoggedIn()) {	//user not logged in
			
			showLoginPopup();
			
		} else {
			BaseFragment f = null;

			// Ids may carry extra parts after a colon, e.g. "news:5" splits to ["news", "5"] and
			// selects NewsFragment; the full item is still passed on through setMenuData.
			String[] tokens = menu.id.split(":");

			if (fragmentClasses.containsKey(tokens[0])) {
				// Reflection needs a public no-argument constructor; any failure is swallowed, f
				// stays null and nothing is shown.
				try {
					f = (BaseFragment) fragmentClasses.get(tokens[0]).newInstance();
				} catch (Exception e) {
				}
			}

			if (f != null) {
				f.setCountryCode(countryCode);
				f.setMenuData(menu);

				// REPLACE screens reset navigation to home first, while ADD screens stack on top
				// of whatever is showing.
				if (f.getDefaultTransactionType() == BaseFragment.TransactionType.REPLACE) {
					replaceFragment(f, null, true);
				} else if (f.getDefaultTransactionType() == BaseFragment.TransactionType.ADD) {
					addFragment(f, null, false);
				}
			}
		}
	}

	@Override
	public void showSelectedFragment(String id, String countryCode) {
		// Unknown ids give a null item and are ignored.
		SubmenuItem menu = sideMenuHelper.getSideMenuData(id);
		if (menu != null) {
			showSelectedFragment(menu, countryCode);
		}
	}

	@Override
	public void onBack() {
		// At one entry or fewer the base screen is showing, so back leaves the activity instead of
		// emptying the container.
		if (this.getSupportFragmentManager().getBackStackEntryCount() <= 1) {
			finish();
		} else {
			this.getSupportFragmentManager().popBackStack();
			mFragments.pop();
			// Keeps mCurrentFragment on the new top so that refresh and key events reach the
			// visible fragment.
			mCurrentFragment = mFragments.isEmpty() ? null : mFragments.peek();
		}
	}

	public void clearFragmentBackStack() {
		FragmentManager fm = getSupportFragmentManager();

		// popBackStack only queues the pop, so the count stays fixed during the loop: with 4
		// entries it queues 3 pops, leaving the first entry.
		for (int i = 0; i < fm.getBackStackEntryCount() - 1; ++i) {
			fm.popBackStack();
		}

		// Remove all fragments from stack except home
		if (!mFragments.isEmpty()) {
			// The bottom of mFragments is taken as home; if the stack is empty nothing is changed.
			BaseFragment homeFragment = mFragments.get(0);
			mFragments.clear();
			mFragments.push(homeFragment);
			mCurrentFragment = homeFragment;
		}
	}

	public void refreshFragment() {
		if (mCurrentFragment != null) {
			mCurrentFragment.onRefresh();
		}
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean res = false;
		// Back is handled in order: an open menu closes; otherwise the current fragment may
		// consume it; otherwise the activity pops a fragment, or finishes at the last entry.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			if (menuOpened) {
				getSlidingMenu().toggle();
				res = true;
			} else {
				if (mCurrentFragment != null) {
					// A true result means the fragment used the key, and no navigation happens.
					res = mCurrentFragment.onKeyDown(keyCode, event);
				}
				if (!res) {
					if (this.getSupportFragmentManager()
							.getBackStackEntryCount() <= 1) {
						finish();
						res = true;
					} else {
						onBack();
						res = true;
					}
				}
			}

		} else {
			res = super.onKeyDown(keyCode, event);
		}
		return res;
	}

	public void hideKeyboard(View v) {
		InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
		// The view only supplies the window token, so any view in the same window works.
		imm.hideSoftInputFromWindow(v.getWindowToken(), 0);
	}

	public void showKeyboard() {
		InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
		// toggleSoftInput flips the keyboard state, so calling it while the keyboard is already
		// showing hides it.
		imm.toggleSoftInput(InputMethodManager.SHOW_FORCED, 0);
	}

	/**
	 * GETTERS/SETTERS SECTION
	 * 
	 */

	@Override
	public BaseFragment getCurrentFragment() {
		return mCurrentFragment;
	}

	/**
	 * Does not touch mFragments, so the back key and onBack can later move mCurrentFragment back
	 * to the stack top.
	 */
	public void setCurrentFragment(BaseFragment mCurrentFragment) {
		this.mCurrentFragment = mCurrentFragment;
	}

	/**
	 * Private preferences file "main_prefs", opened in onCreate; null before that.
	 */
	public SharedPreferences getPrefs() {
		return prefs;
	}

	public boolean isMenuOpened() {
		return menuOpened;
	}

	public void setMenuOpened(boolean menuOpened) {
		this.menuOpened = menuOpened;
	}

	/**
	 * 
	 * FACEBOOK SECTION
	 * 
	 */

	public interface OnFBLoginListener {

		public void success(SimpleFacebook facebook);

		public void onError(String error);

	}

	@Override
	public void loginToFacebook(final OnFBLoginListener listener) {
		// The listener hears failures, exceptions, refused permissions and logins. Cancel only
		// shows a toast.
		mSimpleFacebook.login(new OnLoginListener() {

			@Override
			public void onFail(String reason) {
				listener.onError(reason);
			}

			@Override
			public void onException(Throwable throwable) {
				listener.onError(throwable.getMessage());
			}

			public void onThinking() {
				Toast.makeText(BaseActivity.this, "Logging in...",
						Toast.LENGTH_LONG).show();
			}

			@Override
			public void onCancel() {
				Toast.makeText(BaseActivity.this, "Please ty again...",
						Toast.LENGTH_LONG).show();
			}

			public void onNotAcceptingPermissions(Permission.Type type) {
				listener.onError("Permission " + type.toString() + " not granted");
			}

			@Override
			public void onLogin(String accessToken,
					List<Permission> acceptedPermissions,
					List<Permission> declinedPermissions) {
				listener.success(mSimpleFacebook);

			}

			public void onLogin() {
				listener.success(mSimpleFacebook);

			}
		});
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (mSimpleFacebook != null) {
			// Forwards results to SimpleFacebook so that a login started by loginToFacebook can
			// finish.
			mSimpleFacebook.onActivityResult(requestCode, resultCode, data);
		}
	}

	@Override
	public void shareToTwitter(String path, String message) {

		// TwitterOAuthActivity receives the path and message as "path" and "message" extras.
		Intent intent = new Intent(this, TwitterOAuthActivity.class);
		intent.putExtra("path", path);
		intent.putExtra("message", message);
		startActivity(intent);

	}

	@Override
	public void shareToEmail(String subject, String message) {
		// A plain-text ACTION_SEND shown in a chooser titled with the app name, so the user picks
		// the mail or other sharing app.
		Intent sharingIntent = new Intent(Intent.ACTION_SEND);
		sharingIntent.setType("text/plain");
		sharingIntent.putExtra(android.content.Intent.EXTRA_SUBJECT, subject);
		sharingIntent.putExtra(android.content.Intent.EXTRA_TEXT, message);
		startActivity(Intent.createChooser(sharingIntent,
				getResources().getString(R.string.app_name)));
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Fetched again with this activity on every resume, replacing the instance from onCreate.
		mSimpleFacebook = SimpleFacebook.getInstance(this);

		// The side menu reloads on each resume unless reloadMenuFlag was set, which skips exactly
		// one reload.
		if (BaseActivity.reloadMenuFlag) {
			BaseActivity.reloadMenuFlag = false;
		} else {
			if (sideMenuHelper != null) {
				sideMenuHelper.reloadMenu();
			}
		}

	}

	/**
	 * Posted on the overlay by showMessageBar to hide the bar after HIDE_DELAY; removed by the
	 * close button and by each new message.
	 */
	Runnable callback = new Runnable() {

		@Override
		public void run() {
			hideMessageBar();

		}
	};

	Animation.AnimationListener showAnimationListener = new Animation.AnimationListener() {

		@Override
		public void onAnimationStart(Animation animation) {
		}

		@Override
		public void onAnimationEnd(Animation animation) {
		}

		@Override
		public void onAnimationRepeat(Animation animation) {

		}
	};

	/**
	 * The bar is only set GONE when the slide-out ends, so it stays visible while animating away.
	 */
	Animation.AnimationListener hideAnimationListener = new Animation.AnimationListener() {

		@Override
		public void onAnimationStart(Animation animation) {
		}

		@Override
		public void onAnimationEnd(Animation animation) {
			overlay.setVisibility(View.GONE);
		}

		@Override
		public void onAnimationRepeat(Animation animation) {

		}
	};

	private Animation lastInAnim = null;
	private Animation lastOutAnim = null;

	@Override
	public void showSuccessBar(String message) {
		// Same bar as showErrorBar, told apart only by background colour.
		overlay.setBackgroundColor(success_color);
		overlayMsg.setText(message);
		showMessageBar();
	}

	@Override
	public void showErrorBar(String message) {
		overlay.setBackgroundColor(failure_color);
		overlayMsg.setText(message);
		showMessageBar();
	}

	private void hideMessageBar() {
		Animation anim = AnimationUtils.loadAnimation(this, R.anim.go_out);
		anim.setAnimationListener(hideAnimationListener);

		if (lastInAnim != null) {
			lastInAnim.cancel();
			lastInAnim = null;
		}

		if (lastOutAnim != null) {
			lastOutAnim.cancel();
			lastOutAnim = anim;
		}

		overlay.startAnimation(anim);
	}

	private void showMessageBar() {
		// Made visible before animating in, since a GONE view would not show the animation.
		overlay.setVisibility(View.VISIBLE);
		Animation anim = AnimationUtils.loadAnimation(this, R.anim.come_in);
		anim.setAnimationListener(showAnimationListener);

		if (lastInAnim != null) {
			lastInAnim.cancel();
			lastInAnim = anim;
		}

		if (lastOutAnim != null) {
			lastOutAnim.cancel();
			lastOutAnim = null;
		}

		overlay.startAnimation(anim);
		// The bar hides itself after HIDE_DELAY unless the close button removed this callback
		// first; an earlier message's pending hide is dropped so it cannot cut this one short.
		overlay.removeCallbacks(callback);
		overlay.postDelayed(callback, HIDE_DELAY);
	}

	@Override
	public SlidingMenuHelper getSlidingMenuHelper() {
		return sideMenuHelper;
	}

	private void showLoginPopup() {
		// OK opens LoginFragment on top of the current screen without clearing the back stack.
		AlertDialog.Builder dialog = Utils.showAlertDialog(this, "You must register or log in first so that later you can access your subscription on any device.");
		dialog.setPositiveButton("OK", new DialogInterface.OnClickListener() {
			
			@Override
			public void onClick(DialogInterface dialog, int which) {
				LoginFragment frag = new LoginFragment();
				addFragment(frag, null, false);
			}
		});
		
		dialog.show();
	}

	@Override
	public Tracker getTracker() {
		// Obtained in onCreate from LFLApplication's APP_TRACKER; null until then.
		return tracker;
	}

}
