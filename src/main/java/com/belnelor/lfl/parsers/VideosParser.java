/*
 * Turns a media feed response into Video objects holding a thumbnail and a file URL. error_code
 * selects between reading the items and taking the server's message; any exception gives the
 * generic message with success false.
 */
package com.belnelor.lfl.parsers;

import com.belnelor.httputils.BaseParser;
import com.belnelor.httputils.TaskResult;
import com.belnelor.lfl.data.Video;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

public class VideosParser implements BaseParser{

	@Override
	public TaskResult<ArrayList<Video>> parse(String response) {

		TaskResult<ArrayList<Video>> result = new TaskResult<ArrayList<Video>>();

		try{
			JSONObject res = new JSONObject(response);
			result.code = res.optInt("error_code", FAILURE);
			if(result.code == SUCCESS){
				// The media feed's items; as in MediaParser, only items shown to the user are kept.
				JSONArray arr = res.getJSONObject("contents").getJSONArray("items");
				ArrayList<Video> videos = new ArrayList<Video>();
				for(int i=0; i< arr.length(); i++){
					JSONObject itemJs = arr.getJSONObject(i);
					// optInt gives 0 when show_to_user is absent, so such items are dropped.
					if(itemJs.optInt("show_to_user") == 1){
						Video video = new Video();
						video.thumbUrl = itemJs.optString("thumbnail");
						// The filename field becomes the video URL, unchanged.
						video.videoUrl = itemJs.optString("filename");
						videos.add(video);
					}
				}
				// A feed with no shown items still succeeds, with an empty list.
				result.setData(videos);
				result.success(true);
			}else{
				result.message = res.optString("error_message", "Please try later.");
			}

		}catch(Exception e){
			result.message = "Please try later.";
		}

		return result;
	}

}
