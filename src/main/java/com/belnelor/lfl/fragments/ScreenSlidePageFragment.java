package com.belnelor.lfl.fragments;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;

import com.belnelor.lfl.R;
import com.belnelor.lfl.data.LflMedia;

public class ScreenSlidePageFragment extends BaseFragment {
	
	public LflMedia media;
	public ScreenSlidePageFragment() {
		
	}
	
	@Override
	public int getLayoutId() {
		return R.layout.fragment_screen_slide;
	}
	
	@Override
	public void initViews(View parent, Bundle savedInstanceState) {
		super.initViews(parent, savedInstanceState);
		// media must be assigned before the views are created; if it is null, the image is left
		// empty.
		if(media!=null) {
			String url = getImageUrl(media, getResources().getBoolean(R.bool.is_tablet));
			ImageView imageView = (ImageView)parent.findViewById(R.id.imageView);
			loadImage(url, imageView);
		}
	}

	/**
	 * The URL of the image shown for the media. Null and empty strings both count as missing. URL
	 * order: file name, then the image URL for this screen class (tablet flag), then the thumbnail.
	 */
	public static String getImageUrl(LflMedia media, boolean isTablet) {
		String url = media.getFileName();
		if(url==null || url.length()==0){
			url = media.getImageUrl(isTablet);
		}
		if(url==null || url.length()==0) {
			url = media.getThumbnailUrl();
		}
		return url;
	}
	

}
