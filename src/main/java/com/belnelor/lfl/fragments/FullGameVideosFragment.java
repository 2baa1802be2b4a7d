/*
 * Shows a list of full-game videos fetched from a web service, gating playback behind login and
 * subscription and offering a subscribe button. initViews wires the back, item and subscribe
 * listeners, then onRefresh drops any old adapter and sends a request whose auth type depends on
 * login state. mVideosListener receives the result and, if the fragment is still attached, either
 * fills the list through populateVideos or shows the error. Tapping an item checks the item's flag
 * and the user's subscription before launching the YouTube player. checkSubscription hides the
 * subscribe controls for subscribed users and runs on init, refresh and resume.
 */
package com.belnelor.lfl.fragments;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.belnelor.httputils.AsyncTaskListener;
import com.belnelor.httputils.HttpAsyncRequest;
import com.belnelor.httputils.TaskResult;
import com.belnelor.lfl.R;
import com.belnelor.lfl.activities.InAppTestActivity;
import com.belnelor.lfl.activities.YoutubeVideoPlayerActivityNew;
import com.belnelor.lfl.bl.UserManager;
import com.belnelor.lfl.data.HDGameVideos;
import com.belnelor.lfl.parsers.HDGameVideosParser;
import com.belnelor.lfl.utils.Utils;
import com.google.android.gms.analytics.GoogleAnalytics;
import com.google.android.gms.analytics.HitBuilders;

import java.util.ArrayList;
import java.util.TimeZone;

@SuppressLint("ResourceAsColor")
public class FullGameVideosFragment extends BaseFragment {
	ListView lvVideos;
	private static final int COLUMNS_TABLET = 1;
	private static final int COLUMNS_PHONE = 1;
	/**
	 * Set to COLUMNS_TABLET on tablets, but both column constants are 1, so the value is 1 on
	 * every device.
	 */
	int numOfGridColumns = 1;
	VideosAdapter adapter;
	/**
	 * Kept so that checkSubscription can look up the subscribe views after initViews returns.
	 */
	View parent;

	@Override
	public int getLayoutId() {
		return R.layout.fragment_full_gamevideos;
	}

	@Override
	public void initViews(View parent, Bundle savedInstanceState) {
		super.initViews(parent, savedInstanceState);
		this.parent = parent;
		parent.findViewById(R.id.back).setOnClickListener(
				new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						getHelper().onBack();
					}
				});

		this.lvVideos = (ListView) parent.findViewById(R.id.lv_videos);

		if (getResources().getBoolean(R.bool.is_tablet)) {
			 numOfGridColumns = COLUMNS_TABLET;
		}

		lvVideos.setOnItemClickListener(mVideoClickListener);
		checkSubscription();
		parent.findViewById(R.id.subscribe)
				.setOnClickListener(mOnSubscribeClickListener);
		onRefresh();
        getHelper().getTracker().setScreenName("Full Game Videos Screen");
        getHelper().getTracker().send(new HitBuilders.AppViewBuilder().build());
	}

	@Override
	public void onRefresh() {
		checkSubscription();
		// Clearing empties the shared list the adapter was built on, so the old rows vanish before
		// the new response arrives.
		if (adapter != null) {
			adapter.clear();
			adapter = null;
		}
		// Both branches hit the same URL with the same timezone parameter; only the auth type
		// differs, RESTRICTED_AUTH for logged-in users and BASIC_AUTH otherwise.
		if (UserManager.getInstance(getActivity()).isUserLoggedIn()) {
			HttpAsyncRequest<ArrayList<HDGameVideos>> request = new HttpAsyncRequest<ArrayList<HDGameVideos>>(
					getActivity().getApplicationContext(),
					"https://www.api.example/webservice_v2/hdgames/get/",
					HttpAsyncRequest.RequestType.RESTRICTED_AUTH, new HDGameVideosParser(),
					mVideosListener);
			// Sends the device zone id, for example "America/New_York", so the server can work in
			// local time.
			request.addParam("timezone", TimeZone.getDefault().getID());
			request.execute();
		} else {
			HttpAsyncRequest<ArrayList<HDGameVideos>> request = new HttpAsyncRequest<ArrayList<HDGameVideos>>(
					getActivity().getApplicationContext(),
					"https://www.api.example/webservice_v2/hdgames/get/",
					HttpAsyncRequest.RequestType.BASIC_AUTH, new HDGameVideosParser(),
					mVideosListener);
			request.addParam("timezone", TimeZone.getDefault().getID());
			request.execute();
		}
	}

	protected void populateVideos(ArrayList<HDGameVideos> data) {
		// A null list and an empty list are treated the same: no adapter is set and an error bar
		// is shown.
		if (data != null && data.size() != 0) {
			adapter = new VideosAdapter(getActivity(), data);
			lvVideos.setAdapter(adapter);
		} else {
			getHelper().showErrorBar("No Videos available");
		}

	}

	AdapterView.OnItemClickListener mVideoClickListener = new AdapterView.OnItemClickListener() {
		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position,
				long id) {
			HDGameVideos media = adapter.getItem(position);
			// When the flag is the string "true", the user must be logged in and subscribed. Any
			// other value skips straight to playback.
			if (media.available_to_user.equals("true")) {
				if (!UserManager.getInstance(getActivity()).isUserLoggedIn()) {
					Utils.showAlertDialog(
							getActivity(),
							"This video is for premium users only. Please log in and/or purchase to gain access.",
							new DialogInterface.OnClickListener() {
								@Override
								public void onClick(DialogInterface dialog,
										int which) {
									getHelper().replaceFragment(
											new LoginFragment(), null, false);
								}
							}).show();
					return;
				} else {
					// Only a subscribed value of 0 blocks playback here, while checkSubscription
					// hides the subscribe button only for 1.
					if (UserManager.getInstance(getActivity()).getUser().subscribed == 0) {
						Utils.showAlertDialog(
								getActivity(),
								"This video is only available for premium users.")
								.show();

						return;
					}
				}
			}
			Intent intent = new Intent(getActivity(),
					YoutubeVideoPlayerActivityNew.class);
			// type 0 plays a single video, type 1 a playlist
			if (media.video_type.equals("single")) {
				intent.putExtra("type", 0);
				intent.putExtra("id", media.youtube_id);
			} else {
				intent.putExtra("type", 1);
				intent.putExtra("id", media.playlist_id);
			}

			startActivity(intent);
		}
	};

	AsyncTaskListener<ArrayList<HDGameVideos>> mVideosListener = new AsyncTaskListener<ArrayList<HDGameVideos>>() {

		@Override
		public void onComplete(TaskResult<ArrayList<HDGameVideos>> result) {
			// The response can arrive after the fragment is detached. In that case, getHelper and
			// the list views must not be touched, so the result is dropped.
			if (isAdded()) {
				if (result.isSuccess()) {
					populateVideos(result.getData());
				} else {
					// An invalid token shows the server message and then sends the user to the
					// login screen; other failures only show the message.
					if (result.isInvalidToken()) {
						getHelper().showErrorBar(result.message);
						getHelper().replaceFragment(new LoginFragment(), null,
								false);

					} else {
						getHelper().showErrorBar(result.message);
					}

				}
			}

		}

	};

	public class VideosAdapter extends ArrayAdapter<HDGameVideos> {
		LayoutInflater inflater;

		/**
		 * This is the same list passed to super, so getCount and the ArrayAdapter item methods see
		 * the same data.
		 */
		ArrayList<HDGameVideos> videos;

		public VideosAdapter(Context context, ArrayList<HDGameVideos> objects) {
			super(context, 0, objects);
			this.videos = objects;
			inflater = getActivity().getLayoutInflater();
		}

		@Override
		public int getCount() {
			return videos.size();
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			View view = convertView;
			// Recycled rows are reused; a new row is inflated only when the list has none to give.
			if (convertView == null) {
					view = inflater.inflate(R.layout.video_item, null);
			}
			HDGameVideos media = getItem(position);
			TextView videoName = (TextView) view.findViewById(R.id.video_name);
			ImageView imageView = (ImageView) view
					.findViewById(R.id.video_image);
			// Clears the recycled row's old picture so a previous thumbnail doesn't show while the
			// new one loads.
			imageView.setImageBitmap(null);
			loadImage(media.image_thumbnail_path, imageView, 10, 0);
			imageView.setScaleType(ImageView.ScaleType.FIT_START);
			videoName.setText(media.title);
			videoName.setVisibility(View.VISIBLE);
			return view;
		}

	}

	View.OnClickListener mOnSubscribeClickListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			if (!UserManager.getInstance(getActivity()).isUserLoggedIn()) {
				getHelper().showErrorBar(
						"You must be logged in to subscribe");
				LoginFragment f = new LoginFragment();
				getHelper().replaceFragment(f, null, false);
			} else {
				Intent intent = new Intent(getActivity()
						.getApplicationContext(), InAppTestActivity.class);
				// The request code 1010 is delivered to the activity's onActivityResult, not to
				// this fragment's.
				getActivity().startActivityForResult(intent, 1010);
				
			}
		}
	};

	private void checkSubscription() {
		// Returns early when the fragment is detached or its view isn't built yet.
		if (getActivity() == null || getParentView() == null) {
			return;
		}

		// Controls are only ever hidden here, never shown again.
		if (UserManager.getInstance(getActivity()).isUserLoggedIn()
				&& UserManager.getInstance(getActivity()).getUser().subscribed == 1) {
			parent.findViewById(R.id.subscribe_text)
					.setVisibility(View.GONE);
			parent.findViewById(R.id.subscribe)
					.setVisibility(View.GONE);
		}
	}

	@Override
	public void onStart() {
		super.onStart();
		// Paired with reportActivityStop in onStop so analytics sees matching start and stop
		// events.
		GoogleAnalytics.getInstance(getActivity()).reportActivityStart(
				getActivity());
	}

	@Override
	public void onStop() {
		super.onStop();
		GoogleAnalytics.getInstance(getActivity()).reportActivityStop(
				getActivity());
	}
	
	@Override
	public void onResume(){
		super.onResume();
		// Re-checks on every resume, for example after the subscription activity closes.
		checkSubscription();
	}
}
