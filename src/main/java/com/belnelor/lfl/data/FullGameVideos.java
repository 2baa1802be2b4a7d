/*
 * Maps one full-game video JSON object to public fields, one optString or optInt per key, so
 * missing keys give an empty string or 0. It is Serializable, so an instance can be written whole
 * by Java serialization.
 */
package com.belnelor.lfl.data;

import java.io.Serializable;

import org.json.JSONObject;

public class FullGameVideos implements Serializable{
	
	public String id;
	public String video_type;
	public int is_free;
	public String event_date;
	public String away_team;
	public String home_team;
	public String thumbnail;
	public String free_video;
	public String paid_video;
	
	public FullGameVideos(JSONObject showJson) {
		id=showJson.optString("id");
		video_type=showJson.optString("video_type");
		is_free=showJson.optInt("is_free");
		event_date=showJson.optString("event_date");
		away_team=showJson.optString("away_team");
		home_team=showJson.optString("home_team");
		thumbnail=showJson.optString("thumbnail");
		free_video=showJson.optString("free_video");
		paid_video=showJson.optString("paid_video");
	}

}
