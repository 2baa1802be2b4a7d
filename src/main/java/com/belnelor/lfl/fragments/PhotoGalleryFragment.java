/*
 * Shows a grid of photos for one of three menu entries and lets the user open them full screen or
 * start a subscription. onRefresh picks the endpoint from the menu id. It sends a restricted
 * request when a user is logged in and a plain one otherwise, and mPhotosListener then builds a
 * PhotosAdapter from the returned list. Tapping a cell starts ImagesSwipeActivity with the
 * adapter's whole list and the tapped position. Subscription prompts are hidden for a logged-in
 * user whose subscribed value is 1. Locked items show a lock icon instead of a thumbnail.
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
import com.belnelor.lfl.activities.ImagesSwipeActivity;
import com.belnelor.lfl.activities.InAppTestActivity;
import com.belnelor.lfl.bl.UserManager;
import com.belnelor.lfl.data.LflMedia;
import com.belnelor.lfl.data.MediaFeed;
import com.google.android.gms.analytics.GoogleAnalytics;
import com.google.android.gms.analytics.HitBuilders;

import java.util.ArrayList;

public class PhotoGalleryFragment extends BaseFragment {

	GridView gridView;
	PhotosAdapter adapter;
	TextView titleBar;
	/**
	 * Kept so that checkSubscription and populatePhotos can look up views after initViews has
	 * returned.
	 */
	View parent;
	
	private static final int COLUMNS_PHONE=1;
	private static final int COLUMNS_TABLET=1;
	int numOfGridColumns = COLUMNS_PHONE;
	
	@Override
	public int getLayoutId() {
		return R.layout.fragment_wallpapers;
	}
	
	
	@Override
	public void initViews(View parent, Bundle savedInstanceState) {
		super.initViews(parent, savedInstanceState);
		this.parent = parent;
		parent.findViewById(R.id.back).setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				getHelper().onBack();
			}
		});
		
		titleBar = (TextView) parent.findViewById(R.id.title_bar);
		
		gridView = (GridView) parent.findViewById(R.id.wallpapers_gridview);
		
		//set the grid ciolumns accoring to screen size
		numOfGridColumns = COLUMNS_PHONE;
		if(getResources().getBoolean(R.bool.is_tablet)){
			numOfGridColumns = COLUMNS_TABLET;//return this tablet size
		}
		gridView.setNumColumns(numOfGridColumns);
		
		//detect whether we have a subscribed user , if so , hide subscribe text
		//if user is not logged in , allow subscription
		gridView.setOnItemClickListener(mItemClickListener);
		// Called here and again on each refresh, so the prompts disappear once a logged-in user is
		// subscribed and the screen refreshes.
		checkSubscription();
		parent.findViewById(R.id.subscribe).setOnClickListener(mOnSubscribeClickListener);
		onRefresh();
		getHelper().getTracker().setScreenName("Photo Gallery Screen");
		getHelper().getTracker().send(new HitBuilders.AppViewBuilder().build());
	}
	
	@Override
	public void onRefresh() {
		checkSubscription();
		// ArrayAdapter.clear empties the list the adapter was built on, so the grid shows nothing
		// until the new response arrives.
		if(adapter != null){
			adapter.clear();
			adapter = null;
		}
		// If the menu id matches none of the three below, url stays empty, the title is not set,
		// and the request is still sent.
		String url = "";
		if(getMenuData().id.equals("game_images")){
			titleBar.setText(getMenuData().displayName.toUpperCase());
			url = "https://www.media-host.example/webservice_v2/media/game_photos/";
		}
		else if(getMenuData().id.equals("today_game_images")){
			titleBar.setText(getMenuData().displayName.toUpperCase());
			url = "https://www.media-host.example/webservice_v2/media/today_game_photos/";
		}
		else if(getMenuData().id.equals("locker_room_images")){
			titleBar.setText(getMenuData().displayName.toUpperCase());
			url = "https://www.media-host.example/webservice_v2/media/locker_room_photos/";
		}
		
		// Login state picks between the two request methods, and both report to mPhotosListener.
		if(UserManager.getInstance(getActivity()).isUserLoggedIn()){
			LflMedia.getFeedsRestricted(getActivity(), url, getCountryCode(),1, mPhotosListener);
		}
		else
		{
			LflMedia.getFeeds(getActivity(), getCountryCode(), url , mPhotosListener);
		}
	}

	AsyncTaskListener<MediaFeed> mPhotosListener = new AsyncTaskListener<MediaFeed>() {


		@Override
		public void onComplete(TaskResult<MediaFeed> result) {
			if(!PhotoGalleryFragment.this.isAdded()){
				return;
			}
			if(result.isSuccess()){
				populatePhotos(result.getData().mediaList);
				
			}
			else{
				// An invalid token swaps this screen for the login screen; any other failure only
				// shows the message.
				if(result.isInvalidToken()){
					getHelper().showErrorBar(result.message);
					getHelper().replaceFragment(new LoginFragment(), null, false);
				}
				else
				getHelper().showErrorBar(result.message);
			}

		}

	};

	AdapterView.OnItemClickListener mItemClickListener = new AdapterView.OnItemClickListener() {


		@Override
		public void onItemClick(AdapterView<?> parent, View view,
				int position, long id) {
			BaseActivity.reloadMenuFlag = true;
			Intent intent = new Intent(getActivity(), ImagesSwipeActivity.class);
			// This resolves to the Serializable overload, so every LflMedia in the list must be
			// serializable at run time or starting the activity fails.
			intent.putExtra("media", adapter.getData());
			intent.putExtra("index", position);

			startActivity(intent);
		}
	};

	/**
	 * A null or empty list only shows a message and leaves the grid as it was. Otherwise the grid
	 * is made visible and the view with id pager is hidden.
	 */
	protected void populatePhotos(ArrayList<LflMedia> data) {
		if(data == null || data.size() == 0){
			getHelper().showErrorBar("No photos available");
		}
		else
		{
			adapter = new PhotosAdapter(getActivity(), data);
			gridView.setAdapter(adapter);
			gridView.setVisibility(View.VISIBLE);
			parent.findViewById(R.id.pager).setVisibility(View.GONE);
	
		}
	}

	public class PhotosAdapter extends ArrayAdapter<LflMedia>{

		LayoutInflater inflater;
		ArrayList<LflMedia> photos;

		public PhotosAdapter(Context context,
				ArrayList<LflMedia> objects) {
			// Resource id 0 is passed because getView inflates wallpaper_item itself.
			super(context, 0, objects);
			photos = objects;
			inflater = getActivity().getLayoutInflater();
		}

		@Override
		public int getCount() {
			return photos.size();
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			View view;
			if(convertView==null){
				view = inflater.inflate(R.layout.wallpaper_item, null);
			}
			else
			{
				view = convertView;
			}

			ImageView imageView = (ImageView) view.findViewById(R.id.wallpaper_image);

			// Clears a recycled cell's old bitmap so it does not show another photo while the new
			// one loads.
			imageView.setImageBitmap(null);

			// Locked items show the lock icon with no tile background. Other items load their
			// thumbnail over tile_square.
			if(photos.get(position).isLocked){
				imageView.setImageResource(R.drawable.btn_locked);
				imageView.setBackgroundResource(0);
				imageView.setScaleType(ImageView.ScaleType.FIT_CENTER);
			}
			else
			{
				loadImage(getItem(position).getThumbnailUrl(), imageView);
				imageView.setScaleType(ImageView.ScaleType.FIT_CENTER);
				imageView.setBackgroundResource(R.drawable.tile_square);
			}

			return view;
		}

		/**
		 * Returns the adapter's own list, the one handed to the swipe activity.
		 */
		public ArrayList<LflMedia> getData(){
			return photos;
		}
	}


	/**
	 * This method only hides views. A user who is logged out, or whose subscribed value is not 1,
	 * keeps the prompts, and nothing here shows them again.
	 */
	private void checkSubscription() {
		
		if(UserManager.getInstance(getActivity()).isUserLoggedIn()){
			if(UserManager.getInstance(getActivity()).getUser().subscribed == 1){
				//remove subscription views
			    parent.findViewById(R.id.subscribe_text).setVisibility(View.GONE);
			    parent.findViewById(R.id.subscribe).setVisibility(View.GONE);
				
			}
			
		}
	}
	
	View.OnClickListener mOnSubscribeClickListener = new View.OnClickListener() {
		
		@Override
		public void onClick(View v) {
			// A logged-out user gets the login screen added on top of this one.
			if(!UserManager.getInstance(getActivity()).isUserLoggedIn()){
				getHelper().showErrorBar("You must be logged in to subscribe");
				LoginFragment f = new LoginFragment();
				getHelper().addFragment(f, null, false);
			}
			else
			{
				//start the inapp billing
				Intent intent = new Intent(getActivity().getApplicationContext(), InAppTestActivity.class);
				// Started from the activity, so request code 1010 comes back to the activity's
				// onActivityResult, not to this fragment's.
				getActivity().startActivityForResult(intent, 1010);
			}
			
		}
	};
	
	@Override
	public void onStart() {
		super.onStart();
		GoogleAnalytics.getInstance(getActivity()).reportActivityStart(getActivity());
	}
	
	@Override
	public void onStop() {
		super.onStop();
		GoogleAnalytics.getInstance(getActivity()).reportActivityStop(getActivity());
	}
	
	
	
}
