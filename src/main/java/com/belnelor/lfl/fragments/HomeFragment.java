/*
 * Builds the home screen: a row of menu shortcuts taken from the cached menu, a featured game and
 * featured player panel loaded from a web service, and a horizontal news strip. initViews binds
 * the views and calls onRefresh, which clears old images, rebuilds the menu row and starts the
 * featured-content request. That request's listener fills the panels and then, after any result
 * while the fragment is attached, requests news in the cached language; the news listener installs
 * a NewsAdapter. The feeds list is shared by the news listener, the click handlers and the update
 * listener, so detail screens get the same list and can replace it.
 */
package com.belnelor.lfl.fragments;

import android.accounts.Account;
import android.accounts.AccountManager;
import android.annotation.SuppressLint;
import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.graphics.Point;
import android.os.Build;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Html;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.belnelor.httputils.AsyncTaskListener;
import com.belnelor.httputils.HttpAsyncRequest;
import com.belnelor.httputils.TaskResult;
import com.belnelor.lfl.R;
import com.belnelor.lfl.adapters.NewsAdapter;
import com.belnelor.lfl.bl.AppIconsManager;
import com.belnelor.lfl.bl.MenuCacheManager;
import com.belnelor.lfl.data.FeaturedContent;
import com.belnelor.lfl.data.News;
import com.belnelor.lfl.data.NewsFeed;
import com.belnelor.lfl.data.SubmenuItem;
import com.belnelor.lfl.parsers.FeaturedContentParser;
import com.google.android.gms.analytics.GoogleAnalytics;
import com.google.android.gms.analytics.HitBuilders;

import java.util.ArrayList;

import org.apache.http.NameValuePair;

public class HomeFragment extends BaseFragment
{
	/**
	 * Root view kept so the featured-content listener can hide or show layouts that have no field
	 * of their own.
	 */
	View view;
	LinearLayout menuOptionsContainer;
	TextView playerNumber, playerFName, playerLName, playerWHA, playerPositions, homeTeam, awayTeam, gameTimeStamp;
	ImageView playerImage, playerTeamLogo, homeTeamImage, awayTeamImage;
	/**
	 * Latest successful featured result, read later by the player click listener; it stays from
	 * the previous load until a new success replaces it.
	 */
	FeaturedContent featuredContent;
	View hScrollView;
	/**
	 * Null until the first news result arrives; onRefresh clears it in place rather than replacing
	 * it.
	 */
	ArrayList<News> feeds;
	/**
	 * Created on the first news success or the first update from a detail screen, whichever comes
	 * first.
	 */
	NewsAdapter mAdapter;
	RelativeLayout lytFpContainer;
    RecyclerView mRecyclerView;

	@Override
	public int getLayoutId()
	{
		return R.layout.fragment_home;
	}

	/**
	 * This code is sent with each news request and passed to every fragment opened from this
	 * screen.
	 */
	@Override
	public String getCountryCode()
	{
		return "USA";
	}

	/**
	 * Each lookup must finish before onRefresh runs, because onRefresh clears images on these
	 * views. The RecyclerView gets a horizontal LinearLayoutManager before any adapter is set. The
	 * screen view is logged last.
	 */
	@Override
	public void initViews(View parent, Bundle savedInstanceState)
	{
		super.initViews(parent, savedInstanceState);
		view = parent;

		menuOptionsContainer = (LinearLayout) parent.findViewById(R.id.home_menu_options_container);
		playerNumber = (TextView) parent.findViewById(R.id.fp_player_number);
		playerFName = (TextView) parent.findViewById(R.id.fp_player_first_name);
		playerLName = (TextView) parent.findViewById(R.id.fp_player_last_name);
		playerPositions = (TextView) parent.findViewById(R.id.fp_positions);
		playerWHA = (TextView) parent.findViewById(R.id.fp_wha);
		playerImage = (ImageView) parent.findViewById(R.id.featured_player_image);
		playerTeamLogo = (ImageView) parent.findViewById(R.id.fp_player_team_logo);
		homeTeam = (TextView) parent.findViewById(R.id.fg_home_team);
		awayTeam = (TextView) parent.findViewById(R.id.fg_away_team);
		gameTimeStamp = (TextView) parent.findViewById(R.id.fg_date_stamp);
		homeTeamImage = (ImageView) parent.findViewById(R.id.home_team_image);
		awayTeamImage = (ImageView) parent.findViewById(R.id.away_team_image);
		hScrollView = parent.findViewById(R.id.hscroll_view);
		lytFpContainer = (RelativeLayout) parent.findViewById(R.id.lyt_fp_container);

        mRecyclerView = (RecyclerView) parent.findViewById(R.id.horizontal_recycler_view);
        LinearLayoutManager layoutManager = new LinearLayoutManager(getActivity(), LinearLayoutManager.HORIZONTAL, false) ;
        mRecyclerView.setLayoutManager(layoutManager);

		onRefresh();

		getHelper().getTracker().setScreenName("Home Screen");
		getHelper().getTracker().send(new HitBuilders.AppViewBuilder().build());
	}

	/**
	 * Clears the old feed list, the old images and the player click handler. It then rebuilds the
	 * menu row and starts the featured-content request, whose listener later chains the news
	 * request.
	 */
	@Override
	public void onRefresh()
	{
		if (feeds != null)
		{
			feeds.clear();
		}
		homeTeamImage.setImageBitmap(null);
		awayTeamImage.setImageBitmap(null);
		playerImage.setImageBitmap(null);
		playerImage.setOnClickListener(null);
		onMenuUpdated();
		getFeaturedContent(getActivity().getApplicationContext(), mFeaturedContentListener);
	}

	/**
	 * Callbacks can arrive after the fragment is detached, and the body relies on getActivity, so
	 * nothing runs unless both checks pass.
	 */
	AsyncTaskListener<FeaturedContent> mFeaturedContentListener = new AsyncTaskListener<FeaturedContent>()
	{
		@Override
		public void onComplete(TaskResult<FeaturedContent> result)
		{
			if (isAdded() && getActivity() != null)
			{
				if (result.isSuccess())
				{
					featuredContent = result.getData();

					if (featuredContent != null)
					{
						// A missing home team means there is no featured game, so both game
						// layouts are hidden and the separator bar is shown instead.
						if (featuredContent.homeTeam != null)
						{
							// Width and height share one size chosen by isTablet, so the team
							// logos load as squares.
							loadResizedImage(featuredContent.homeTeam.fileName, homeTeamImage, isTablet ? THUMBNAIL_SIZE_TABLET : THUMBNAIL_SIZE_PHONE, isTablet ? THUMBNAIL_SIZE_TABLET : THUMBNAIL_SIZE_PHONE);
							loadResizedImage(featuredContent.awayTeam.fileName, awayTeamImage, isTablet ? THUMBNAIL_SIZE_TABLET : THUMBNAIL_SIZE_PHONE, isTablet ? THUMBNAIL_SIZE_TABLET : THUMBNAIL_SIZE_PHONE);
							homeTeam.setText(featuredContent.homeTeam.name.toUpperCase());
							awayTeam.setText(featuredContent.awayTeam.name.toUpperCase());
							gameTimeStamp.setText(featuredContent.dateTime);

							// Center the team names under their logos once the layout has been measured
							awayTeam.postDelayed(new Runnable()
							{
								@SuppressLint("NewApi")
								@Override
								public void run()
								{
									awayTeam.setPadding((int) (awayTeamImage.getLeft() + awayTeamImage.getWidth() * 0.5f - awayTeam.getWidth() * 0.5f), 0, 0, 0);
									awayTeam.setVisibility(View.VISIBLE);

									// The home offset is computed before the label is widened to
									// MATCH_PARENT, because widening changes its getWidth. The
									// LayoutParams object is the one read from awayTeam.
									int homeTeamLeft = (int) (homeTeamImage.getLeft() + homeTeamImage.getWidth() * 0.5f - homeTeam.getWidth() * 0.5f);
									RelativeLayout.LayoutParams relParams = (RelativeLayout.LayoutParams) awayTeam.getLayoutParams();
									relParams.width = ViewGroup.LayoutParams.MATCH_PARENT;
									homeTeam.setLayoutParams(relParams);
									homeTeam.setPadding(homeTeamLeft, 0, 0, 0);
									homeTeam.setVisibility(View.VISIBLE);
								}
							}, 700);

						}
						else
						{
							view.findViewById(R.id.lytFeaturedGame_1).setVisibility(View.GONE);
							view.findViewById(R.id.lytFeaturedGame_2).setVisibility(View.GONE);
							view.findViewById(R.id.bar_betweensessions).setVisibility(View.VISIBLE);
						}
						// The player panel background uses the secondary RGB, and the team logo
						// comes from a resource looked up by team id.
						loadImage(featuredContent.featuredPlayer.fileName, playerImage);
						playerTeamLogo.setImageResource(AppIconsManager.getTeamLogoResourceId(getActivity(), featuredContent.featuredPlayer.teamId));
						lytFpContainer.setBackgroundColor(Color.rgb(featuredContent.featuredPlayer.colors.sr, featuredContent.featuredPlayer.colors.sg, featuredContent.featuredPlayer.colors.sb));
						
						// When the primary hex is "ffffff", the number, last name and height line
						// use the secondary colour, while the first name and positions keep the
						// primary colour. Otherwise all five labels use the primary colour.
						if(featuredContent.featuredPlayer.colors.hexaPrimaryColor.equals("ffffff") ){
                            playerNumber.setTextColor(Color.rgb(featuredContent.featuredPlayer.colors.sr, featuredContent.featuredPlayer.colors.sg, featuredContent.featuredPlayer.colors.sb));
                            playerFName.setTextColor(Color.rgb(featuredContent.featuredPlayer.colors.pr, featuredContent.featuredPlayer.colors.pg, featuredContent.featuredPlayer.colors.pb));
                            playerLName.setTextColor(Color.rgb(featuredContent.featuredPlayer.colors.sr, featuredContent.featuredPlayer.colors.sg, featuredContent.featuredPlayer.colors.sb));
                            playerPositions.setTextColor(Color.rgb(featuredContent.featuredPlayer.colors.pr, featuredContent.featuredPlayer.colors.pg, featuredContent.featuredPlayer.colors.pb));
                            playerWHA.setTextColor(Color.rgb(featuredContent.featuredPlayer.colors.sr, featuredContent.featuredPlayer.colors.sg, featuredContent.featuredPlayer.colors.sb));

                            	
                        }else{
                        	
                            playerNumber.setTextColor(Color.rgb(featuredContent.featuredPlayer.colors.pr, featuredContent.featuredPlayer.colors.pg, featuredContent.featuredPlayer.colors.pb));
                            playerFName.setTextColor(Color.rgb(featuredContent.featuredPlayer.colors.pr, featuredContent.featuredPlayer.colors.pg, featuredContent.featuredPlayer.colors.pb));
                            playerLName.setTextColor(Color.rgb(featuredContent.featuredPlayer.colors.pr, featuredContent.featuredPlayer.colors.pg, featuredContent.featuredPlayer.colors.pb));
                            playerPositions.setTextColor(Color.rgb(featuredContent.featuredPlayer.colors.pr, featuredContent.featuredPlayer.colors.pg, featuredContent.featuredPlayer.colors.pb));
                            playerWHA.setTextColor(Color.rgb(featuredContent.featuredPlayer.colors.pr, featuredContent.featuredPlayer.colors.pg, featuredContent.featuredPlayer.colors.pb));

                        }
						playerNumber.setText(featuredContent.featuredPlayer.number);
						playerFName.setText(featuredContent.featuredPlayer.firstName.toUpperCase());
						playerLName.setText(featuredContent.featuredPlayer.lastName.toUpperCase());
						playerPositions.setText(featuredContent.featuredPlayer.positions);
						// Height is parsed as whole inches and split into feet and inches, so 75
						// shows as 6'3. A non-numeric or null height throws, and the catch shows
						// the raw height value instead.
						try
						{
							int feet = Integer.parseInt(featuredContent.featuredPlayer.height) / 12;
							int inch = Integer.parseInt(featuredContent.featuredPlayer.height) % 12;
							playerWHA.setText(feet + "'" + inch + " | " + featuredContent.featuredPlayer.weight + " | " + featuredContent.featuredPlayer.age);
						}
						catch (Exception e)
						{
							playerWHA.setText(featuredContent.featuredPlayer.height + " | "
									+ featuredContent.featuredPlayer.weight + " | " + featuredContent.featuredPlayer.age);
						}
						// The profile click is only wired after a successful load; onRefresh
						// removes it again.
						playerImage.setOnClickListener(mFeaturedPlayerClickListener);
					}
				}
				else if (result.isInvalidToken())
				{
					getHelper().showErrorBar(result.message);

					// Must login again
					getHelper().replaceFragment(new LoginFragment(), null, false);
				}
				else
				{
					getHelper().showErrorBar(result.message);
				}

				// get news feeds

				SharedPreferences prefs = getActivity().getSharedPreferences("news_cache", Context.MODE_PRIVATE);
				String language = prefs.getString("language", null);

				if (language == null)
				{
					News.getNewsFeeds(getActivity(), getCountryCode(), "en", mNewsFeedListener);
				}
				else
				{
					News.getNewsFeeds(getActivity(), getCountryCode(), language, mNewsFeedListener);
				}
			}
		}
	};

	/**
	 * Opens the profile only when the loaded player has a non-empty id; taps before any successful
	 * load do nothing.
	 */
	View.OnClickListener mFeaturedPlayerClickListener = new View.OnClickListener()
	{
		@Override
		public void onClick(View v)
		{
			if (featuredContent != null && featuredContent.featuredPlayer != null)
			{
				if (featuredContent.featuredPlayer.id != null && featuredContent.featuredPlayer.id.length() != 0)
				{
					PlayerProfileFragment f = new PlayerProfileFragment();
					f.setCountryCode(getCountryCode());
					f.setPlayer(null, featuredContent.featuredPlayer, featuredContent.featuredPlayer.colors);
					getHelper().addFragment(f, null, false);
				}
			}
		}
	};

	/**
	 * Each success builds a new adapter whose items are sized from the current hScrollView height.
	 * A failure other than an invalid token is ignored, which leaves the strip as it was.
	 */
	AsyncTaskListener<NewsFeed> mNewsFeedListener = new AsyncTaskListener<NewsFeed>()
	{
		@Override
		public void onComplete(TaskResult<NewsFeed> result)
		{
			if (isAdded())
			{
				if (result.isSuccess())
				{
					feeds = result.getData().news;

                    mAdapter = new NewsAdapter(feeds, hScrollView.getHeight(), getActivity());
                    mAdapter.SetOnItemClickListener(mNewsItemClickListener);
                    mRecyclerView.setAdapter(mAdapter);
				}
				else if (result.isInvalidToken())
				{
					getHelper().showErrorBar(result.message);

					// Must login again
					getHelper().replaceFragment(new LoginFragment(), null, false);
				}
			}
		}
	};

	/**
	 * The index comes from the integer tag set in populateNewsFeeds, so this handler only works on
	 * views built there.
	 */
	View.OnClickListener mNewsClickListener = new View.OnClickListener()
	{
		@Override
		public void onClick(View v)
		{
			int index = (Integer) v.getTag();
			NewsDetailsFragment f = new NewsDetailsFragment();
			f.setCountryCode(getCountryCode());
			f.setData(feeds);
			f.setUpdateListener(mNewsUpdateListener);
			f.setSelectedIndex(index);
			getHelper().addFragment(f, null, false);
		}
	};

	/**
	 * Both tags are set in onMenuUpdated: the id is the menu name before any colon, and the
	 * country tag is the raw pair value.
	 */
	View.OnClickListener mMenuSubItemClickListener = new View.OnClickListener()
	{

		@Override
		public void onClick(View v)
		{
			String id = (String) v.getTag(R.string.obj_key);
			String countryCode = (String) v.getTag(R.string.country_key);

			// A country value with a colon keeps only the part after the first colon, so "a:b"
			// becomes "b".
			if (countryCode.contains(":"))
			{
				countryCode = countryCode.split(":")[1];
			}

			getHelper().showSelectedFragment(id, countryCode);
		}
	};

	/**
	 * The detail screen passes back its list, which becomes the shared feeds. An existing adapter
	 * is cleared and refilled in place; otherwise one is created as in the news listener. A null
	 * list is ignored.
	 */
	NewsDetailsFragment.NewsUpdateListener mNewsUpdateListener = new NewsDetailsFragment.NewsUpdateListener()
	{
		@Override
		public void onNewsUpdate(ArrayList<News> feed)
		{
			if (feed != null)
			{
				feeds = feed;
				if (mAdapter != null)
				{
					mAdapter.clearData();
					mAdapter.setData(feeds);
				}
				else
				{
                    mAdapter = new NewsAdapter(feeds, hScrollView.getHeight(), getActivity());
                    mAdapter.SetOnItemClickListener(mNewsItemClickListener);
                    mRecyclerView.setAdapter(mAdapter);
                }
			}
		}
	};

	/**
	 * Inflates a view for each news item and sizes it from the current hScrollView height. Each
	 * view gets its position as a tag and the news click handler.
	 */
	protected void populateNewsFeeds(ArrayList<News> feeds)
	{
		if (isAdded())
		{
			LayoutInflater inflater = getActivity().getLayoutInflater();
			int height = hScrollView.getHeight();

			for (int i = 0; i < feeds.size(); i++)
			{
				News news = feeds.get(i);
				View view = inflater.inflate(R.layout.news_item, null);

				TextView newsTitle = (TextView) view.findViewById(R.id.news_title);
				newsTitle.setText(Html.fromHtml(news.getTitle()));
				RelativeLayout.LayoutParams tParams = (RelativeLayout.LayoutParams) newsTitle.getLayoutParams();
				// The title is 20 px narrower than the strip height.
				tParams.width = height - 20;

				ImageView imageView = (ImageView) view.findViewById(R.id.news_image);
				RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) imageView.getLayoutParams();
				
				// 16:9 thumbnail filling the height left above the title
				params.height = (int) (height - newsTitle.getTextSize() * 2);
				params.width = (int) (params.height * 1.7777778f);
				imageView.setLayoutParams(params);

				RelativeLayout imageParent = (RelativeLayout) view.findViewById(R.id.image_thumb_parent);
				RelativeLayout.LayoutParams relParams = (RelativeLayout.LayoutParams) imageParent.getLayoutParams();
				relParams.width = params.width;
				relParams.height = params.height;
				imageParent.setLayoutParams(relParams);
				
				// When layout has not measured the strip yet, the sizes can be zero, so 80 is used
				// in place of a zero dimension when the thumbnail is loaded.
				loadResizedImage(news.getThumbnail(), imageView, params.width != 0 ? params.width : 80,
						params.height != 0 ? params.height : 80);
				view.setOnClickListener(mNewsClickListener);
				view.setTag(i);

			}
		}
	}

	/**
	 * Clears and rebuilds the shortcut row on every call. Each tile is width / 5 high and shares
	 * the row equally through a weight of 1, so a 1080 px screen gives tiles 216 high. The method
	 * does nothing before initViews has bound the container.
	 */
	@SuppressLint("NewApi")
	public void onMenuUpdated()
	{

		if (menuOptionsContainer != null)
		{

			menuOptionsContainer.removeAllViews();

			Display display = getActivity().getWindowManager().getDefaultDisplay();
			int width = 0;

			// Display.getSize needs API 13 or later; older devices fall back to the deprecated
			// getWidth.
			if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB_MR2)
			{
				Point size = new Point();
				display.getSize(size);
				width = size.x;
			}
			else
			{
				width = display.getWidth();
			}

			ArrayList<NameValuePair> items = MenuCacheManager.getInstance(getActivity()).getAllMenuItems();

			LayoutInflater inflater = getActivity().getLayoutInflater();
			for (NameValuePair item : items)
			{
				// A cached name may be "id:country". Only the id part is used for the side-menu
				// lookup and the icon.
				String origId;
				if (item.getName().contains(":"))
				{
					// This item has country code
					origId = item.getName().split(":")[0];
				}
				else
				{
					origId = item.getName();
				}

				SubmenuItem menu = getHelper().getSlidingMenuHelper().getSideMenuData(origId);
				// Cached items with no side-menu entry get no tile.
				if (menu != null)
				{
					int id = AppIconsManager.getHomeIconResourceId(origId);
					LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(0, width / 5, 1f);
					View root = inflater.inflate(R.layout.home_menu_item, null);
					fontChanger.replaceFonts((ViewGroup) root);

					root.setOnClickListener(mMenuSubItemClickListener);
					// Add this data to the click listener via tags.
					root.setTag(R.string.obj_key, item.getName().split(":")[0]);
					root.setTag(R.string.country_key, item.getValue());

					TextView title = (TextView) root.findViewById(R.id.menu_title);
					ImageView icon = (ImageView) root.findViewById(R.id.menu_icon);

					// The title is shortened by words. A single word is upper-cased. With two
					// words, a leading "Power" or "Team" is dropped, as in "Team Stats" becoming
					// "STATS", and "Photo" or "Video" becomes its plural with the second word
					// dropped. With three or more words, only the first two are kept.
					String[] tokens = menu.displayName.split(" ");

					if (tokens.length == 1)
					{
						title.setText(menu.displayName.toUpperCase());
					}
					else if (tokens.length == 2)
					{
						String ttl = tokens[0];
						if (ttl.equals("Power"))
						{
							ttl = tokens[1];
						}
						else if (ttl.equals("Team"))
						{
							ttl = tokens[1];
						}
						else if (ttl.equals("Photo"))
						{
							ttl = "Photos";
						}
						else if (ttl.equals("Video"))
						{
							ttl = "Videos";
						}
						title.setText(ttl.toUpperCase());
					}
					else
					// three or more tokens: keep the first two
					{
						title.setText((tokens[0] + " " + tokens[1]).toUpperCase());
					}

					icon.setImageResource(id);
					menuOptionsContainer.addView(root, params);
				}
			}
		}
	}

	/**
	 * Static, so it can run without a fragment instance. It builds a basic-auth request parsed by
	 * FeaturedContentParser and delivers the parsed result to the given listener.
	 */
	public static void getFeaturedContent(Context context, AsyncTaskListener<FeaturedContent> listener)
	{
		HttpAsyncRequest<FeaturedContent> request = new HttpAsyncRequest<FeaturedContent>(context,
				"https://www.api.example/webservice_v2/home/get/", HttpAsyncRequest.RequestType.BASIC_AUTH, new FeaturedContentParser(), listener);

		request.execute();
	}

	/**
	 * Get Registered email account
	 */
	private String getEmail(Context context)
	{
		// Returns the name of the account chosen by getAccount, or null when the device has none.
		AccountManager accountManager = AccountManager.get(context);
		Account account = getAccount(accountManager);

		if (account == null)
		{
			return null;
		}
		else
		{
			return account.name;
		}
	}

	private Account getAccount(AccountManager accountManager)
	{
		// The first account of type "com.google" is returned, or null when the array is empty.
		Account[] accounts = accountManager.getAccountsByType("com.google");
		Account account;
		if (accounts.length > 0)
		{
			account = accounts[0];
		}
		else
		{
			account = null;
		}
		return account;
	}

	/**
	 * Gets its position from the adapter. It passes the whole shared list and the update listener
	 * so the detail screen can send changes back to this screen.
	 */
	NewsAdapter.OnItemClickListener mNewsItemClickListener = new NewsAdapter.OnItemClickListener()
	{
        @Override
        public void onItemClick(View view, int position) {
            NewsDetailsFragment f = new NewsDetailsFragment();
            f.setCountryCode(getCountryCode());
            f.setData(feeds);
            f.setUpdateListener(mNewsUpdateListener);
            f.setSelectedIndex(position);
            getHelper().addFragment(f, null, false);
        }
    };

	@Override
	public void onStart()
	{
		super.onStart();
		// Paired with reportActivityStop in onStop so analytics sees the activity as active only
		// while this fragment is started.
		GoogleAnalytics.getInstance(getActivity()).reportActivityStart(getActivity());
	}

	@Override
	public void onStop()
	{
		super.onStop();
		GoogleAnalytics.getInstance(getActivity()).reportActivityStop(getActivity());
	}
}
