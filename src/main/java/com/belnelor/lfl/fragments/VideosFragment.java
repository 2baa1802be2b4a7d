/*
 * Shows a grid of videos from a media feed, with four icon buttons that switch between all videos
 * and three categories. Loads use the restricted feed calls when a user is logged in and the plain
 * calls otherwise, and each load clears the current adapter. Every result goes through
 * mVideosListener, which fills the grid, sends the user to login on an invalid token, or shows the
 * error. lastSelectedVideoItem is shared by onClick, the select helpers and updateNav: a new
 * choice turns on its own icon, then updateNav turns off the previous one before the field is
 * overwritten. Tapping a video with a non-empty YouTube id opens the player activity.
 */
package com.belnelor.lfl.fragments;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import com.belnelor.httputils.AsyncTaskListener;
import com.belnelor.httputils.TaskResult;
import com.belnelor.lfl.R;
import com.belnelor.lfl.activities.BaseActivity;
import com.belnelor.lfl.activities.InAppTestActivity;
import com.belnelor.lfl.activities.YouTubeVideoPlayerActivity;
import com.belnelor.lfl.bl.UserManager;
import com.belnelor.lfl.data.LflMedia;
import com.belnelor.lfl.data.MediaFeed;
import com.google.android.gms.analytics.GoogleAnalytics;
import com.google.android.gms.analytics.HitBuilders;

import java.util.ArrayList;

public class VideosFragment extends BaseFragment implements View.OnClickListener {
	VideosAdapter adapter;
	GridView gridView;

	/**
	 * Both column counts are 1, so the tablet check leaves the grid at one column either way.
	 */
	private static final int COLUMNS_PHONE = 1;
	private static final int COLUMNS_TABLET = 1;
	int numOfGridColumns = COLUMNS_PHONE;
	/**
	 * Kept because checkSubscription looks up the subscribe views through it after initViews.
	 */
	View parent;

	ImageView allVideosIv, wowClipsIv, videoStoryIv, videoPromoIv;
	View lastSelectedVideoItem;

	@Override
	public int getLayoutId() {
		return R.layout.fragment_videos;
	}

	@Override
	public void initViews(View parent, Bundle savedInstanceState) {
		super.initViews(parent, savedInstanceState);

		// Must be set before checkSubscription runs below, which dereferences parent.
		this.parent = parent;
		parent.findViewById(R.id.back).setOnClickListener(
				new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						getHelper().onBack();

					}
				});

		gridView = (GridView) parent.findViewById(R.id.videos_gridview);

		if (getResources().getBoolean(R.bool.is_tablet))
			numOfGridColumns = COLUMNS_TABLET;

		gridView.setNumColumns(numOfGridColumns);
		gridView.setOnItemClickListener(mVideoClickListener);

		checkSubscription();
		parent.findViewById(R.id.subscribe).setOnClickListener(mOnSubscribeClickListener);

		allVideosIv = (ImageView) parent.findViewById(R.id.all_videos_iv);
		wowClipsIv = (ImageView) parent.findViewById(R.id.wow_clips_iv);
		videoStoryIv = (ImageView) parent.findViewById(R.id.video_story_iv);
		videoPromoIv = (ImageView) parent.findViewById(R.id.video_promo_iv);

		allVideosIv.setOnClickListener(this);
		wowClipsIv.setOnClickListener(this);
		videoStoryIv.setOnClickListener(this);
		videoPromoIv.setOnClickListener(this);

		// Starting with "all videos" selected means the first category tap resets the all-videos
		// icon to off.
		lastSelectedVideoItem = allVideosIv;
		onRefresh();

		getHelper().getTracker().setScreenName("Videos Screen");
		getHelper().getTracker().send(new HitBuilders.AppViewBuilder().build());
	}

	View.OnClickListener mOnSubscribeClickListener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			// A logged-out user gets an error and a login fragment. Otherwise the purchase
			// activity is started from the hosting activity, so its result goes to that activity
			// rather than this fragment.
			if (!UserManager.getInstance(getActivity()).isUserLoggedIn()) {

				getHelper().showErrorBar("You must be logged in to subscribe");
				LoginFragment f = new LoginFragment();
				getHelper().addFragment(f, null, false);

			} else {
				Intent intent = new Intent(getActivity()
						.getApplicationContext(), InAppTestActivity.class);
				getActivity().startActivityForResult(intent, 1010);
			}
		}
	};

	@Override
	public void onRefresh() {
		// checkSubscription only hides the subscribe controls and never shows them again, so
		// rechecking here hides them once the user becomes subscribed.
		checkSubscription();
		if (adapter != null) {
			adapter.clear();
			adapter = null;
		}

		// Whether a user is logged in picks the restricted or the plain feed call, and both report
		// to the same listener.
		if (UserManager.getInstance(getActivity()).isUserLoggedIn()) {
			LflMedia.getFeedsRestricted(getActivity(),
					"https://www.sportsfeed.example/webservice_v2/media/videos/", getCountryCode(),
					1, mVideosListener);
		} else {
			LflMedia.getFeeds(getActivity(), getCountryCode(),
					"https://www.sportsfeed.example/webservice_v2/media/videos/", mVideosListener);
		}

	}

	AsyncTaskListener<MediaFeed> mVideosListener = new AsyncTaskListener<MediaFeed>() {
		@Override
		public void onComplete(TaskResult<MediaFeed> result) {

			if (isAdded()) {
				if (result.isSuccess()) {
					populateVideos(result.getData().mediaList);
				} else if (result.isInvalidToken()) {
					getHelper().showErrorBar(result.message);
					getHelper().replaceFragment(new LoginFragment(), null,
							false);
				} else {
					getHelper().showErrorBar(result.message);
				}
			}
		}
	};

	protected void populateVideos(ArrayList<LflMedia> data) {
		// When the list is null or empty, adapter stays null after the earlier clear, and the grid
		// keeps the emptied old adapter, so it shows nothing.
		if (data == null || data.size() == 0) {
			getHelper().showErrorBar("No Videos available");
		} else {
			adapter = new VideosAdapter(getActivity(), data);
			gridView.setAdapter(adapter);
		}
	}

	/**
	 * Works like onRefresh but passes a category id and skips the subscription check.
	 */
	private void loadCatVideos(int categoryId) {
		if (adapter != null) {
			adapter.clear();
			adapter = null;
		}
		if (UserManager.getInstance(getActivity()).isUserLoggedIn()) {
			LflMedia.getFeedsRestrictedCatBased(getActivity(),
					"https://www.sportsfeed.example/webservice_v2/media/videos/", getCountryCode(),
					1, mVideosListener, categoryId);
		} else {
			LflMedia.getFeedsCatBased(getActivity(), "https://www.sportsfeed.example/webservice_v2/media/videos/",
					getCountryCode(), 1,
					mVideosListener, categoryId);
		}

	}

	AdapterView.OnItemClickListener mVideoClickListener = new AdapterView.OnItemClickListener() {

		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position,
				long id) {
			LflMedia media = adapter.getItem(position);
			// Items with a null or empty YouTube id ignore the tap.
			if (media.getYoutubeId() != null
					&& media.getYoutubeId().length() != 0) {
				BaseActivity.reloadMenuFlag = true;
				Intent intent = new Intent(getActivity(),
						YouTubeVideoPlayerActivity.class);
				intent.putExtra("youtube_video_id", media.getYoutubeId());
				startActivity(intent);
			}
		}
	};

	public class VideosAdapter extends ArrayAdapter<LflMedia> {

		/**
		 * The same list object the superclass holds, so videos.get(position) and getItem(position)
		 * return the same item.
		 */
		ArrayList<LflMedia> videos;
		LayoutInflater inflater;

		public VideosAdapter(Context context, ArrayList<LflMedia> objects) {
			super(context, 0, objects);
			videos = objects;
			inflater = getActivity().getLayoutInflater();

		}

		@Override
		public int getCount() {
			return videos.size();
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			View view = convertView;

			if (view == null) {
				view = inflater.inflate(R.layout.video_item, null);
			}

			LflMedia media = getItem(position);

			TextView videoName = (TextView) view.findViewById(R.id.video_name);

			ImageView imageView = (ImageView) view
					.findViewById(R.id.video_image);

			// Clears the image first so a recycled cell does not keep the previous cell's picture.
			imageView.setImageBitmap(null);
			if (videos.get(position).isLocked) {
				imageView.setImageResource(R.drawable.btn_locked);
				imageView.setBackgroundResource(0);
				// The title is hidden for locked items, so the unlocked branch sets it visible
				// again for recycled cells.
				videoName.setVisibility(View.GONE);
			} else {

				loadImage(media.getThumbnailUrl(), imageView);
				videoName.setText(media.getTitle());
				videoName.setVisibility(View.VISIBLE);

			}
			return view;
		}

	}

	private void checkSubscription() {
		if (UserManager.getInstance(getActivity()).isUserLoggedIn()) {
			// Only subscribed == 1 hides the controls, and nothing happens for a logged-out user.
			if (UserManager.getInstance(getActivity()).getUser().subscribed == 1) {
				parent.findViewById(R.id.subscribe_text)
						.setVisibility(View.GONE);
				parent.findViewById(R.id.subscribe)
						.setVisibility(View.GONE);
			}
		}
	}

	public void onStart() {
		super.onStart();
		GoogleAnalytics.getInstance(getActivity()).reportActivityStart(
				getActivity());
	}

	public void onStop() {
		super.onStop();
		GoogleAnalytics.getInstance(getActivity()).reportActivityStop(
				getActivity());
	}

	@Override
	public void onClick(View v) {
		// Example: with "all videos" selected, tapping wow clips turns its icon on, and because
		// the last selection differs, updateNav turns the all-videos icon off. The field then
		// becomes wowClipsIv and category 1 loads. Tapping the same button again skips updateNav
		// but still reloads.
		switch (v.getId()) {
		case R.id.wow_clips_iv:
			wowClipsIv.setImageResource(R.drawable.icon_videowow_on);
			if (lastSelectedVideoItem != null
					&& lastSelectedVideoItem != wowClipsIv) {
				updateNav();
			}
			lastSelectedVideoItem = wowClipsIv;
			loadCatVideos(1);
			break;

		case R.id.video_story_iv:
			videoStoryIv.setImageResource(R.drawable.icon_videostory_on);
			if (lastSelectedVideoItem != null
					&& lastSelectedVideoItem != videoStoryIv) {
				updateNav();
			}
			lastSelectedVideoItem = videoStoryIv;
			loadCatVideos(2);
			break;

		case R.id.video_promo_iv:
			selectVideoPromo();
			break;

		case R.id.all_videos_iv:
			selectAllVideos();
			break;

		default:
			break;
		}
	}

	private void selectVideoPromo() {
		videoPromoIv.setImageResource(R.drawable.icon_videopromo_on);
		if (lastSelectedVideoItem != null && lastSelectedVideoItem != videoPromoIv) {
			updateNav();
		}
		lastSelectedVideoItem = videoPromoIv;
		loadCatVideos(3);
	}

	private void selectAllVideos() {
		allVideosIv.setImageResource(R.drawable.icon_videoall_on);
		if (lastSelectedVideoItem != null && lastSelectedVideoItem != allVideosIv) {
			updateNav();
		}
		lastSelectedVideoItem = allVideosIv;
		// "All videos" reloads the unfiltered feed through onRefresh rather than a category call.
		onRefresh();
	}

	// Resets the icon of the previously selected category to its "off" state
	private void updateNav() {
		// Reads lastSelectedVideoItem before the caller overwrites it, so exactly the previous
		// icon is turned off.
		if (lastSelectedVideoItem == allVideosIv) {
			allVideosIv.setImageResource(R.drawable.icon_videoall);
		} else if (lastSelectedVideoItem == wowClipsIv) {
			wowClipsIv.setImageResource(R.drawable.icon_videowow);
		}

		if (lastSelectedVideoItem == videoStoryIv) {
			videoStoryIv.setImageResource(R.drawable.icon_videostory);
		}

		if (lastSelectedVideoItem == videoPromoIv) {
			videoPromoIv.setImageResource(R.drawable.icon_videopromo);
		}

	}

}
