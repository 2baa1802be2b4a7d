/*
 * Maps one video JSON object to ten string fields. Each is read with optString, so an absent key
 * becomes an empty string rather than null.
 */
package com.belnelor.lfl.data;

import java.io.Serializable;

import org.json.JSONObject;

public class HDGameVideos implements Serializable{
	
	public String id;
	public String video_type;
	public String available_to_user;
	public String title;
	public String image_thumbnail;
	public String image_thumbnail_path;
	public String video_filename;
	public String video_filename_path;
	public String youtube_id;
	public String playlist_id;
	
	public HDGameVideos(JSONObject showJson){
		id=showJson.optString("id");
		video_type=showJson.optString("video_type");
		// available_to_user is kept as the string sent, unlike the int is_free in FullGameVideos,
		// so callers compare it as text.
		available_to_user=showJson.optString("available_to_user");
		title=showJson.optString("title");
		image_thumbnail=showJson.optString("image_thumbnail");
		image_thumbnail_path=showJson.optString("image_thumbnail_path");
		video_filename=showJson.optString("video_filename");
		video_filename_path=showJson.optString("video_filename_path");
		youtube_id=showJson.optString("youtube_id");
		playlist_id=showJson.optString("playlist_id");
	}

}
