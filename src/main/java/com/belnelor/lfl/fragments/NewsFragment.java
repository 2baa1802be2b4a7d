/*
 * Loads a news feed for the screen's country code and a saved language, then shows it as one
 * latest story plus a strip of the others. onRefresh sends the request, and mNewsFeedListener
 * fills the views once the result arrives. In debug mode it inflates strip items after a delay;
 * otherwise it hands the list to a NewsAdapter. The feeds field is the one list shared by the
 * latest story, the strip and the details screen. Tapping any story opens NewsDetailsFragment on
 * that list at the tapped index, and the details screen can hand back a new list through
 * mNewsUpdateListener.
 */
package com.belnelor.lfl.fragments;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.belnelor.httputils.AsyncTaskListener;
import com.belnelor.httputils.TaskResult;
import com.belnelor.lfl.R;
import com.belnelor.lfl.adapters.NewsAdapter;
import com.belnelor.lfl.config.Constants;
import com.belnelor.lfl.data.News;
import com.belnelor.lfl.data.NewsFeed;
import com.belnelor.lfl.views.StartCropImageView;
import com.google.android.gms.analytics.GoogleAnalytics;
import com.google.android.gms.analytics.HitBuilders;
import com.squareup.picasso.Picasso;
import com.squareup.picasso.Target;

import java.util.ArrayList;

/**
 * Shows the first story of the feed as the large "latest" story and the rest in a horizontal
 * strip. The strip is a container of inflated views when Constants.MODE is DEBUG_MODE, and a
 * RecyclerView otherwise.
 */
public class NewsFragment extends BaseFragment {

	/**
	 * Index 0 is the latest story, and in debug mode the strip holds indexes from 1 up, so view
	 * tags and adapter positions are used directly as indexes into this list. It stays null until
	 * the first successful load.
	 */
	public ArrayList<News> feeds;
	StartCropImageView latestStoryImage;
	TextView latestStoryTitle;
	TextView latestStoryDesc;
	LinearLayout horizontalNewsContainer;
	/**
	 * Its height, read once layout has run, sets the size of each debug-mode strip item.
	 */
	View hScrollView;
	NewsAdapter mAdapter;
	
	RecyclerView mRecyclerView;
	
	AsyncTaskListener<NewsFeed> mNewsFeedListener = new AsyncTaskListener<NewsFeed>() {

		@Override
		public void onComplete(final TaskResult<NewsFeed> result) {
			// The response can arrive after the user has left the screen, and the calls below need
			// the fragment attached to an activity.
			if(!NewsFragment.this.isAdded()){ return; }
			if(result.isSuccess()){
				//check what mode we are on
				if(Constants.MODE == Constants.DEBUG_MODE){
					// populateNewsFeeds sizes items from hScrollView.getHeight(), which is 0 until
					// layout has run. The runnable is posted on a view, so it runs on the UI
					// thread after 1000 ms, unless the user has left the screen by then.
					horizontalNewsContainer.postDelayed(new Runnable() {	

						@Override
						public void run() {
							if(!NewsFragment.this.isAdded()){ return; }
							feeds = result.getData().news;
							populateNewsFeeds(feeds);
						}
					}, 1000);
				}
				else
				{
					if(result.isInvalidToken()){
						getHelper().showErrorBar(result.message);
						getHelper().replaceFragment(new LoginFragment(), null, false);
					}
					else
					{
						feeds = result.getData().news;
						// The adapter gets the RecyclerView's height as measured at this moment.
						mAdapter = new NewsAdapter(feeds, mRecyclerView.getHeight(), getActivity());
						mAdapter.SetOnItemClickListener(mNewsItemClickListener);
						mRecyclerView.setAdapter(mAdapter);
						// An empty feed has no latest story.
						if(!feeds.isEmpty()){
							populateLatestFeed(feeds.get(0));
						}
					}
				}
			}
			else{
				getHelper().showErrorBar(result.message);
			}
		}
	};
	
	View.OnClickListener mNewsClickListener = new View.OnClickListener() {
		
		@Override
		public void onClick(View v) {
			// The tag holds the story's index in feeds: 0 on the latest story image and i on the
			// i-th strip item.
			int index = (Integer)v.getTag();
			NewsDetailsFragment f = new NewsDetailsFragment();
			f.setCountryCode(getCountryCode());
			f.setData(feeds);
			f.setUpdateListener(mNewsUpdateListener);
			f.setSelectedIndex(index);
			getHelper().addFragment(f,null,false);
		}
	};
	
	/**
	 * Kept in a field because Picasso holds its targets only weakly, so a local target could be
	 * collected before the bitmap arrives. The placeholder and failure callbacks leave the current
	 * image as it is.
	 */
	Target target = new Target() {
		
		@Override
		public void onPrepareLoad(Drawable placeHolderDrawable) {
			
		}
		
		@Override
		public void onBitmapLoaded(Bitmap bitmap, Picasso.LoadedFrom from) {
			latestStoryImage.setBitmap(bitmap);
			
		}
		
		@Override
		public void onBitmapFailed(Drawable errorDrawable) {
			
		}
	};
	
	@Override
	public int getLayoutId() {
		return R.layout.fragment_news;
	}
	
	@Override
	public void initViews(View parent, Bundle savedInstanceState) {
		super.initViews(parent, savedInstanceState);
		latestStoryImage = (StartCropImageView) parent.findViewById(R.id.latest_story_image);
		latestStoryTitle = (TextView) parent.findViewById(R.id.latest_story_title);
		latestStoryDesc = (TextView) parent.findViewById(R.id.latest_story_desc);
		hScrollView = parent.findViewById(R.id.hscroll_view);
		horizontalNewsContainer = (LinearLayout) parent.findViewById(R.id.recent_stories_hscroll_container);
		mRecyclerView = (RecyclerView) parent.findViewById(R.id.horizontal_recycler_view);
		LinearLayoutManager layoutManager
		   = new LinearLayoutManager(getActivity(), LinearLayoutManager.HORIZONTAL, false);
		mRecyclerView.setLayoutManager(layoutManager);
		
		// Runs only after the lookups above, because onRefresh empties horizontalNewsContainer.
		onRefresh();
		getHelper().getTracker().setScreenName("News Screen");
		getHelper().getTracker().send(new HitBuilders.AppViewBuilder().build());
	}
	
	@Override
	public void onRefresh() {
		// The strip and the list are emptied in place. The latest story keeps its old text and
		// image until new data arrives.
		horizontalNewsContainer.removeAllViews();
		if(feeds != null){
			feeds.clear();
		}
		//get the saved language
		String lang = getActivity().getSharedPreferences("news_cache", Context.MODE_PRIVATE).getString("language", null);
		if(lang == null){
			News.getNewsFeeds(getActivity(), getCountryCode(), "en", mNewsFeedListener);
		}
		else{
			News.getNewsFeeds(getActivity(), getCountryCode(), lang, mNewsFeedListener);
		}
		
	}

	/**
	 * Builds the debug-mode strip from entry 1 onward, since entry 0 goes to the latest story. For
	 * example, with hScrollView 300 px tall and a 30 px title text size, each title is 280 px wide
	 * and each image is 300 - 60 = 240 px square.
	 */
	protected void populateNewsFeeds(ArrayList<News> feeds) {
		
		horizontalNewsContainer.removeAllViews();
		
		if(!feeds.isEmpty()){
			populateLatestFeed(feeds.get(0));
		}
		LayoutInflater inflater = getActivity().getLayoutInflater();
		int height = hScrollView.getHeight();
		for(int i = 1; i< feeds.size(); i++){
			News news = feeds.get(i);
			// Inflated without a parent, so the casts below need the title and the image to sit
			// directly in a RelativeLayout inside news_item.
			View view = inflater.inflate(R.layout.news_item, null);
			TextView newsTitle = (TextView) view.findViewById(R.id.news_title);
			newsTitle.setText(Html.fromHtml(news.getTitle()));
			RelativeLayout.LayoutParams tParams = (RelativeLayout.LayoutParams) newsTitle.getLayoutParams();
			// The title width is changed on the existing params object and takes effect when the
			// item is laid out after addView.
			tParams.width = height-20;
			ImageView imageView = (ImageView) view.findViewById(R.id.news_image);
			RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) imageView.getLayoutParams();
			params.width = (int) (height - (newsTitle.getTextSize()*2));
			params.height = params.width;
			imageView.setLayoutParams(params);
			imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
			loadResizedImage(news.getThumbnail(), imageView, params.width, params.height);
			view.setOnClickListener(mNewsClickListener);
			view.setTag(i);
			horizontalNewsContainer.addView(view);
		}
		// Runs after all items are added so that the new titles get the app font too.
		fontChanger.replaceFonts(horizontalNewsContainer);
	}

	/**
	 * Renders the title and summary from HTML and tags the image 0, so a tap opens the details
	 * screen on the first story.
	 */
	private void populateLatestFeed(News news) {
		latestStoryTitle.setText(Html.fromHtml(news.getTitle()));
		latestStoryDesc.setText(Html.fromHtml(news.getSummary()));
		loadImage(news.getImageUrl(), latestStoryImage);
		latestStoryImage.setTag(0);
		latestStoryImage.setOnClickListener(mNewsClickListener);
	}
	
	/**
	 * Picasso delivers the bitmap to the target field, whose callback writes it to
	 * latestStoryImage.
	 */
	public void loadImage(String url,View imageView){
		 Picasso.with(getActivity())
		 .load(url)
		 .into(target);
	}

	@Override
	public void onStart() {
		super.onStart();
		// Analytics start and stop are paired with the fragment's own start and stop.
		GoogleAnalytics.getInstance(getActivity()).reportActivityStart(getActivity());
	}
	
	@Override
	public void onStop() {
		super.onStop();
		GoogleAnalytics.getInstance(getActivity()).reportActivityStop(getActivity());
	}
	
	/**
	 * The details screen hands back an updated list, shown in the strip and the latest story. A
	 * null list is ignored, and an existing adapter is reused rather than replaced.
	 */
	NewsDetailsFragment.NewsUpdateListener mNewsUpdateListener = new NewsDetailsFragment.NewsUpdateListener() {
		
		@Override
		public void onNewsUpdate(ArrayList<News> feed) {
			if(feed != null){
				feeds = feed;
				if(mAdapter != null){
					mAdapter.clearData();
					mAdapter.setData(feeds);
				}
				else
				{
					mAdapter = new NewsAdapter(feeds, mRecyclerView.getHeight(), getActivity());
					mAdapter.SetOnItemClickListener(mNewsItemClickListener);
					mRecyclerView.setAdapter(mAdapter);					
				}
				if(!feeds.isEmpty()){
					populateLatestFeed(feeds.get(0));
				}
			}
		}
	};
	
	/**
	 * Used on the RecyclerView path. The adapter's position goes straight to setSelectedIndex, so
	 * it must match the item's index in feeds.
	 */
	NewsAdapter.OnItemClickListener mNewsItemClickListener = new NewsAdapter.OnItemClickListener() {
		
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

}
