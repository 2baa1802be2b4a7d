/*
 * Fetches wallpaper photos through an AsyncTaskListener, or hands back made-up photos in debug
 * mode.
 */
package com.belnelor.lfl.data;

import android.content.Context;

import com.belnelor.httputils.AsyncTaskListener;
import com.belnelor.httputils.HttpAsyncRequest;
import com.belnelor.httputils.TaskResult;
import com.belnelor.lfl.config.Constants;
import com.belnelor.lfl.parsers.MediaParser;

import java.util.ArrayList;

public class PlayerPhoto {
	public String url;
	public boolean isLocked = false;

	public static void getPlayerPhotosFeeds(Context context, AsyncTaskListener listener) {
		// In debug mode the dummy photos are delivered instead of the request below.
		if (Constants.MODE == Constants.DEBUG_MODE) {
			// add dummy photos here
			returnDummyPhotos(listener);
			return;
		}
		// In the other modes, the listener gets the result of a BASIC_AUTH request to
		// WALLPAPER_URL, typed as a list of LflMedia.
		HttpAsyncRequest<ArrayList<LflMedia>> request = new HttpAsyncRequest<ArrayList<LflMedia>>(context, Constants.WALLPAPER_URL,
				HttpAsyncRequest.RequestType.BASIC_AUTH, new MediaParser(), listener);
		request.execute();
	}

	/**
	 * Builds 16 photos. The first 8 are unlocked and take one of three URLs by index: i divisible
	 * by 3 (0, 3, 6), otherwise even (2, 4), otherwise 1, 5 and 7. The last 8 are locked and have
	 * no URL.
	 */
	private static void returnDummyPhotos(AsyncTaskListener listener) {
		ArrayList<PlayerPhoto> data = new ArrayList<PlayerPhoto>();
		for (int i = 0; i < 8; i++) {
			PlayerPhoto ph = new PlayerPhoto();
			ph.isLocked = false;
			if (i % 3 == 0)
				ph.url = "http://images5.yandy.com/Products/DG_8915_CST_Front_C2013.jpg";
			else if (i % 2 == 0)
				ph.url = "http://2.bp.blogspot.com/-406oGhHQfwI/Usl8ab8aSRI/AAAAAAAABHA/tJ_C1JNZo-4/s1600/filer.jpg";
			else
				ph.url = "http://lghttp.17106.nexcesscdn.net/808773/magento/media/catalog/product/cache/1/image/9df78eab33525d08d6e5fb8d27136e95/c/o/costume-sports-bbb4-m424blackwhite_1_1.jpg";
			data.add(ph);
		}
		for (int i = 0; i < 8; i++) {
			PlayerPhoto ph = new PlayerPhoto();
			ph.isLocked = true;
			data.add(ph);
		}
		TaskResult<ArrayList<PlayerPhoto>> result = new TaskResult<ArrayList<PlayerPhoto>>();
		result.success(true);
		result.setData(data);
		// The listener is called directly on the calling thread, before getPlayerPhotosFeeds
		// returns.
		listener.onComplete(result);
	}
}
