/*
 * Describes a video entry with its URL, thumbnail and locked state, and loads the video list for a
 * country. In debug mode the listener is answered at once with built-in sample data instead of a
 * network request.
 */
package com.belnelor.lfl.data;

import android.content.Context;

import com.belnelor.httputils.AsyncTaskListener;
import com.belnelor.httputils.HttpAsyncRequest;
import com.belnelor.httputils.TaskResult;
import com.belnelor.lfl.config.Constants;
import com.belnelor.lfl.parsers.VideosParser;

import java.util.ArrayList;

public class Video {
	public String videoUrl, thumbUrl;
	public boolean isLocked = false;
	
    public static void getVideosFeeds(final Context context, final String country, final AsyncTaskListener listener) {
    	
    	if (Constants.MODE == Constants.DEBUG_MODE) {
			returnDummyVideos(listener);
			return;
		}

    	HttpAsyncRequest<ArrayList<Video>> requestTask = new HttpAsyncRequest<ArrayList<Video>>(
    			context, "https://www.league-app.example/webservice_v2/media/videos/", HttpAsyncRequest.RequestType.BASIC_AUTH, new VideosParser(), listener);
    	requestTask.addParam("country", country);
    	requestTask.execute();    	
    }
	
	/**
	 * Completes synchronously on the caller's thread with a successful result of sixteen items.
	 */
	private static void returnDummyVideos(AsyncTaskListener listener) {

		ArrayList<Video> data = new ArrayList<Video>();
		Video video;

		// Eight unlocked entries alternate between two thumbnails by index parity, with even
		// indexes getting the first one.
		for (int i = 0; i < 8; i++) {
			video = new Video();
			video.isLocked = false;
			if (i % 2 == 0) {
				video.thumbUrl = "http://www.imaging-resource.com/ee_uploads/news/1070/female-action-photographer.jpg";
			} else {
				video.thumbUrl = "http://www.bad-mitterndorf.at/typo3temp/pics/dd0d40f467.jpg";
			}
			data.add(video);
		}

		// Eight locked entries follow with no URL or thumbnail set, so both fields stay null.
		for (int i = 0; i < 8; i++) {
			video = new Video();
			video.isLocked = true;
			data.add(video);
		}

		TaskResult<ArrayList<Video>> result = new TaskResult<ArrayList<Video>>();
		result.success(true);
		result.setData(data);
		listener.onComplete(result);
	}
	
}
