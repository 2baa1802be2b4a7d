/*
 * Shows one news item that setNews must supply before the views are built. The title and
 * description are rendered from HTML with clickable links, the date is shown as plain text, and
 * the image is fetched by Picasso and handed to the StartCropImageView through target. With no
 * news set, or no activity, initViews leaves the views unfilled.
 */
package com.belnelor.lfl.fragments;

import android.annotation.SuppressLint;
import android.graphics.Bitmap;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.Html;
import android.text.method.LinkMovementMethod;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.belnelor.lfl.R;
import com.belnelor.lfl.data.News;
import com.belnelor.lfl.views.StartCropImageView;
import com.squareup.picasso.Picasso;
import com.squareup.picasso.Target;

public class NewsDetailItemFragment extends BaseFragment {

	ImageView imageView;
	TextView date;
	TextView desc;
	TextView title;
	StartCropImageView img;
	
	News news;
	/**
	 * Kept in a field because Picasso holds targets weakly, so a local one could be collected
	 * before the bitmap arrives.
	 */
	Target target = new Target() {
        @Override
        public void onBitmapLoaded(Bitmap bitmap, Picasso.LoadedFrom from) {
        	// img is assigned in initViews before loadImage runs, so it is set by the time a
        	// bitmap is delivered.
        	img.setBitmap(bitmap);
        }

        @Override
        public void onBitmapFailed(Drawable errorDrawable) {}
        

		@Override
		public void onPrepareLoad(Drawable placeHolderDrawable) {		
		}
    };
	
	@Override
	public int getLayoutId() {
		return R.layout.news_detail_item;
	}
	
	@SuppressLint("NewApi")
	@Override
	public void initViews(View parent, Bundle savedInstanceState) {
		super.initViews(parent, savedInstanceState);
		
		// setNews has to be called before the fragment's views are built, or nothing is filled in.
		if (getActivity() == null || news == null)
			return;
				
		imageView = (ImageView) parent.findViewById(R.id.news_detail_image);
		title = (TextView) parent.findViewById(R.id.news_detail_title);
		date = (TextView) parent.findViewById(R.id.news_publish_date);
		desc = (TextView) parent.findViewById(R.id.news_detail_desc);
		desc.setTypeface(Typeface.SANS_SERIF);
		desc.setMovementMethod(LinkMovementMethod.getInstance());
		date.setText(news.getPublishDate() == null ? "" : news.getPublishDate() );
		
		img = (StartCropImageView) parent.findViewById(R.id.news_detail_imageview);
		
		// A null or empty URL skips loading entirely.
		if (news.getImageUrl() != null && news.getImageUrl().length() > 0) {
			loadImage(news.getImageUrl(), img);
		}
		
		title.setText(Html.fromHtml(news.getTitle()));
		desc.setText(Html.fromHtml(news.getDescription()));
		
		// Runs after the texts are set, so the replacement fonts apply to the filled views.
		fontChanger.replaceFonts((ViewGroup)parent);
		
	}

	public void setNews(News news) {
		this.news = news;
	}
	
	/**
	 * The load is asynchronous and returns at once; the bitmap arrives later through target.
	 */
	public void loadImage(String url, final View imageView) {
		
		Picasso.with(getActivity()).load(url)
                .into(target);
    }
}
