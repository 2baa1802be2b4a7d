/*
 * Hands a listener a fixed wallpaper feed as if a request had returned it, so wallpaper screens
 * can run without the web service. One call builds the list, wraps it in a WallpaperFeed and a
 * successful TaskResult, and calls onComplete before returning, on the caller's thread.
 */
package com.belnelor.lfl.bl;

import com.belnelor.httputils.AsyncTaskListener;
import com.belnelor.httputils.TaskResult;
import com.belnelor.lfl.data.Wallpaper;
import com.belnelor.lfl.data.WallpaperFeed;

import java.util.ArrayList;

/**
 * Sample data for Constants.MODE 0 (DEBUG_MODE), delivered without a request.
 */
public class DummyData {

	/**
	 * Builds 16 wallpapers: 8 unlocked with sample URLs, then 8 locked with none; always reports
	 * success, synchronously.
	 */
	public static void returnDummyWallpapers(AsyncTaskListener listener) {
		ArrayList<Wallpaper> data = new ArrayList<Wallpaper>();
		for (int i = 0; i < 8; i++) {
			Wallpaper wallpaper = new Wallpaper();
			// i + 1 numbers the sample files 1 to 8.
			String url = "https://www.media-host.example/files/wallpaper_" + (i + 1) + ".png";
			wallpaper.setThumbnailUrl(url);
			wallpaper.setMobileUrl(url);
			wallpaper.setTabletUrl(url);
			data.add(wallpaper);
		}
		for (int i = 0; i < 8; i++) {
			Wallpaper wallpaper = new Wallpaper();
			// Locked entries get no URL of any size.
			wallpaper.isLocked = true;
			data.add(wallpaper);
		}

		WallpaperFeed feed = new WallpaperFeed();
		feed.wallpapers = data;
		feed.totalRows = data.size();

		TaskResult<WallpaperFeed> result = new TaskResult<WallpaperFeed>();
		// Callers read isSuccess, not code; code keeps its FAILURE default here.
		result.success(true);
		result.setData(feed);
		listener.onComplete(result);
	}
}
