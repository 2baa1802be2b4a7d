/*
 * Builds a player from one of three feed shapes, chosen by constructor overload: a full profile, a
 * favourites entry or a live-score entry. It also starts the profile request and the
 * favourite-update request. The profile constructor accepts both a nested player object and a flat
 * one, and two key naming schemes inside the nested object. The stat lists are created with the
 * object, so they are empty rather than null when a feed has no stats. The profile request picks
 * its authentication from the user's login state, while the favourite update always uses
 * restricted authentication.
 */
package com.belnelor.lfl.data;

import android.content.Context;

import com.belnelor.httputils.AsyncTaskListener;
import com.belnelor.httputils.HttpAsyncRequest;
import com.belnelor.lfl.bl.UserManager;
import com.belnelor.lfl.parsers.TeamPlayerProfileParser;
import com.belnelor.lfl.parsers.UpdateFavoriteParser;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

public class TeamPlayer {
	public String id, firstName, lastName, number, weight, height, thumbnailUrl, positions, age, fileName, 
	displayOffense, displayDefense, twitter_url, facebook_url, instagram_url, introductionVideo, profileImage, photoGallery, 
	teamName, teamId, teamHelmetRight, liveScoreStat;
	public boolean isFav;
	public TeamColor colors;    
	
	/**
	 * These four lists are initialised at declaration, so every constructor leaves them non-null.
	 * Only the profile constructor adds to them.
	 */
	public ArrayList<PlayerStatItem> offenseRushing = new ArrayList<PlayerStatItem>(), offenseReceiving = new ArrayList<PlayerStatItem>(), offensePassing = new ArrayList<PlayerStatItem>(), defense = new ArrayList<PlayerStatItem>();

	public TeamPlayer(JSONObject jsonObject) {
		JSONObject player_js = jsonObject.optJSONObject("player");
		
		// A nested player object is read with its own key set. Otherwise the same details are read
		// from prefixed keys on the top-level object.
		if (player_js != null) {
			id = player_js.optString("player_id");
			// If player_first_name is present, the prefixed key names are used; otherwise the
			// short names such as first_name and number are used. The thumbnail key is the same in
			// both cases.
			if(player_js.has("player_first_name")){
				firstName = player_js.optString("player_first_name");
				lastName = player_js.optString("player_last_name");
				number = player_js.optString("player_number");
				thumbnailUrl = player_js.optString("player_thumbnail");
				fileName = player_js.optString("player_filename");
			}else{
				firstName = player_js.optString("first_name");
				lastName = player_js.optString("last_name");
				number = player_js.optString("number");
				thumbnailUrl = player_js.optString("player_thumbnail");
				fileName = player_js.optString("filename");
			}
			// Weight, height and age are read only in the nested case, so a flat object leaves
			// them null.
			weight = player_js.optString("weight");
			height = player_js.optString("height");
			age = player_js.optString("age");
			positions = player_js.optString("player_positions");
		} else {
			id = jsonObject.optString("player_id");
			firstName = jsonObject.optString("player_first_name");
			lastName = jsonObject.optString("player_last_name");
			number = jsonObject.optString("player_number");
			thumbnailUrl = jsonObject.optString("player_thumbnail");
			fileName = jsonObject.optString("player_filename");
			positions = jsonObject.optString("player_positions");
		}
		
		// Any non-zero is_favorite counts as a favourite. A missing key gives 0 and so false.
		isFav = (jsonObject.optInt("is_favorite") != 0);
		
		JSONObject team_js = jsonObject.optJSONObject("team");
		if (team_js != null) {
			teamId = team_js.optString("team_id");
			teamName = team_js.optString("team_name");
			
			JSONObject col_js = team_js.optJSONObject("colors");
			if (col_js != null) {
				// Two colour key schemes are accepted, chosen by whether primary_color exists.
				// Both produce the same TeamColor.
				boolean isLive = col_js.has("primary_color");
				if(isLive){
					String primary = col_js.optString("primary_color");
					String secondary = col_js.optString("secondary_color");
					colors = new TeamColor(primary, secondary);
				}else{
					String primary = col_js.optString("primary");
					String secondary = col_js.optString("secondary");            
					colors = new TeamColor(primary, secondary);	
				}
			}
			
			JSONObject media_js = team_js.optJSONObject("media");
			if (media_js != null) {
				
		         JSONObject h_js = media_js.optJSONObject("helmet_graphics");
		         if(h_js!=null){
		        	 JSONObject r_js = h_js.optJSONObject("right");
		        	 if(r_js != null){
		        		 // This stores the right helmet's filename, whereas Team stores the
		        		 // thumbnail.
		        		 teamHelmetRight = r_js.optString("filename");
		        	 }
		         }
			}
		}
		
		JSONObject media_js = jsonObject.optJSONObject("media");
		if (media_js != null) {
			introductionVideo = media_js.optString("introduction_video");
			profileImage = media_js.optString("profile_image");
			photoGallery = media_js.optString("photo_gallery");
		}
		
		JSONObject social_js = jsonObject.optJSONObject("social_media");
		if (social_js != null) {
			twitter_url = social_js.optString("twitter_url");
			facebook_url = social_js.optString("facebook_url");
			instagram_url = social_js.optString("instagram_url");
		}
		
		// The display flags are kept as text. Offense entries are split into rushing, receiving
		// and passing, while defense is a single array directly under stats.
		JSONObject stats_js = jsonObject.optJSONObject("stats");
		if (stats_js != null) {
			displayOffense = stats_js.optString("display_offense");
			displayDefense = stats_js.optString("display_defense");
			
			JSONObject o_js = stats_js.optJSONObject("offense");
			
			if (o_js != null) {
				JSONArray r_js = o_js.optJSONArray("rushing");
				if (r_js != null) {
					for(int i = 0 ; i < r_js.length() ; i++){
						JSONObject el_js = r_js.optJSONObject(i);
						offenseRushing.add(new PlayerStatItem(el_js));
					}
				}
				
				JSONArray rec_js = o_js.optJSONArray("receiving");
				if (rec_js != null) {
					for(int i = 0 ; i < rec_js.length() ; i++){
						JSONObject el_js = rec_js.optJSONObject(i);
						offenseReceiving.add(new PlayerStatItem(el_js));
					}
				}
				
				JSONArray pass_js = o_js.optJSONArray("passing");
				if (pass_js != null) {
					for(int i = 0 ; i < pass_js.length() ; i++){
						JSONObject el_js = pass_js.optJSONObject(i);
						offensePassing.add(new PlayerStatItem(el_js));
					}
				}
			}
			
			JSONArray def_js = stats_js.optJSONArray("defense");
			if (def_js != null) {
				for(int i = 0 ; i < def_js.length() ; i++){
					JSONObject el_js = def_js.optJSONObject(i);
					defense.add(new PlayerStatItem(el_js));
				}
			}
		}
	}
	
	/**
	 * The boolean is never read; it only selects this overload. The team and player blocks are
	 * both optional.
	 */
	public TeamPlayer(JSONObject jsonObject, boolean favoritesFeed) {
		
		JSONObject teamJs = jsonObject.optJSONObject("team");
		if(teamJs!=null){
			teamId = teamJs.optString("team_id");
			teamName = teamJs.optString("team_name");
		}
		
		JSONObject player_js = jsonObject.optJSONObject("player");
		if(player_js != null){
			id = player_js.optString("player_id");
			firstName = player_js.optString("first_name");
			lastName = player_js.optString("last_name");
			fileName = player_js.optString("filename");
			// This feed gives no separate thumbnail, so the filename is used as the thumbnail too.
			thumbnailUrl = fileName;
		}
	}
	
	/**
	 * Neither boolean is read; they only select this overload. The object is flat, and
	 * profile_image is stored in fileName.
	 */
	public TeamPlayer(JSONObject player_js, boolean liveScoreFeed, boolean extraParam) {
				
		id = player_js.optString("player_id");
		firstName = player_js.optString("first_name");
		lastName = player_js.optString("last_name");
		teamId = player_js.optString("team_id");
		liveScoreStat = player_js.optString("stat");
		fileName = player_js.optString("profile_image");
	}
	
	public static void getPlayerProfile(Context context, final String teamId, final String playerId, AsyncTaskListener<TeamPlayer> listener) {
		
		HttpAsyncRequest.RequestType mRequestType;
		final UserManager userManager = UserManager.getInstance(context);
		
		// Logged-in users get restricted authentication; everyone else gets basic authentication.
		if(userManager.isUserLoggedIn())
			mRequestType = HttpAsyncRequest.RequestType.RESTRICTED_AUTH;
		else
			mRequestType = HttpAsyncRequest.RequestType.BASIC_AUTH;
		
		HttpAsyncRequest<TeamPlayer> mTask = new HttpAsyncRequest<TeamPlayer>(context, 
				"https://www.league-app.example/webservice_v2/players/profile/", mRequestType, new TeamPlayerProfileParser(), listener);
		mTask.addParam("team_id", teamId);
		mTask.addParam("player_id", playerId);
		mTask.execute();
		
	}
	
	/**
	 * The endpoint comes from the caller. The request uses restricted authentication and sends
	 * only the player id.
	 */
	public static void updateFavoriteStatusForPlayer(Context context, String favoriteUrl, final String playerId, AsyncTaskListener<Integer> listener) {

		HttpAsyncRequest<Integer> mTask = new HttpAsyncRequest<Integer>(context, 
				favoriteUrl, HttpAsyncRequest.RequestType.RESTRICTED_AUTH, new UpdateFavoriteParser(), listener);
		mTask.addParam("player_id", playerId);
		mTask.execute();
	}
	
}
