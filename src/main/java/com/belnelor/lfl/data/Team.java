/*
 * Models a team parsed from a feed object, with optional nested conference, home location, media
 * and colour blocks, and starts the network requests for the team list and for one team's roster.
 * parse can also be called on an instance made with the empty constructor. A nested block that is
 * absent leaves its field untouched, which is null on a fresh instance. The team list is cached in
 * preferences per country with a timed expiry, while the roster request passes the team itself to
 * its parser and gets no cache options.
 */
package com.belnelor.lfl.data;

import android.content.Context;

import com.belnelor.httputils.AsyncTaskListener;
import com.belnelor.httputils.CacheOptions;
import com.belnelor.httputils.HttpAsyncRequest;
import com.belnelor.lfl.config.Constants;
import com.belnelor.lfl.parsers.TeamRosterParser;
import com.belnelor.lfl.parsers.TeamsParser;

import java.util.ArrayList;

import org.json.JSONObject;

public class Team {
	public String id, name, ranking, score, record, rightImageUrl, 
	featuredTeamShot, profileImage, fileName, scoreListImage;
	public TeamColor colors;
	public TeamConference conference;
	public TeamHomeLocation homeLocation;
	public TeamRoster roster;
	public int winningTeam;
	
	/**
	 * In milliseconds: 20 * 60 * 1000 = 1,200,000. It is used as the cache lifetime of the team
	 * list.
	 */
	public static final int teamsCacheTimeOut = 20 * 60 * 1000; // 20 min
	
	public Team() { }
	
	public Team(JSONObject jsonObject) {
		
		parse(jsonObject);
	}
	
	public void parse(JSONObject jsonObject) {
		
		// Flat fields use optString and optInt, so missing keys yield empty strings and 0 rather
		// than exceptions.
		id = jsonObject.optString("team_id");
		name = jsonObject.optString("team_name");
		ranking = jsonObject.optString("ranking");
		score = jsonObject.optString("score");
		record = jsonObject.optString("record");
		fileName = jsonObject.optString("filename");
		winningTeam = jsonObject.optInt("winning_team");
		scoreListImage = jsonObject.optString("image");
		
		// Conference and home location are built from their id and name only here, so the
		// conference's rankings list stays null.
		JSONObject c_js = jsonObject.optJSONObject("conference");
		if (c_js != null) {
			String c_id = c_js.optString("conference_id");
			String c_name = c_js.optString("conference_name");
			conference = new TeamConference(c_id, c_name);
		}
		
		JSONObject hm_js = jsonObject.optJSONObject("home_location");
		if (hm_js != null) {
			String hm_id = hm_js.optString("location_id");
			String hm_name = hm_js.optString("location_name");
			homeLocation = new TeamHomeLocation(hm_id, hm_name);
		}
		
		JSONObject m_js = jsonObject.optJSONObject("media");
		if (m_js != null) {
			featuredTeamShot = m_js.optString("featured_team_shot");
			profileImage = m_js.optString("profile_image");
			
			// The right helmet thumbnail sits three levels deep, under media, helmet_graphics and
			// right. Each level is null-checked before going deeper.
			JSONObject h_js = m_js.optJSONObject("helmet_graphics");
			if (h_js != null) {
				JSONObject r_js = h_js.optJSONObject("right");
				if (r_js != null) {
					rightImageUrl = r_js.optString("thumbnail");
				}
			}
		}
		
		JSONObject col_js = jsonObject.optJSONObject("colors");
		if (col_js != null) {
			String primary = col_js.optString("primary");
			String secondary = col_js.optString("secondary");
			colors = new TeamColor(primary, secondary);
		}
	}
	
	@Override
	public String toString() {
		
		return "id=" + id + ", name=" + name;
	}
	
    public static void getTeamsFeeds(final Context context, final String country, AsyncTaskListener listener) {

    	// The list is fetched only outside debug mode. In debug mode the method returns without a
    	// request and the listener is never called.
    	if (Constants.MODE != Constants.DEBUG_MODE) {
    		
    		CacheOptions cacheOptions = new CacheOptions() {

    			@Override
    			public boolean shouldCache() {
    				return true;
    			}

    			@Override
    			public CacheType getType() {
    				return CacheType.PREFS;
    			}

    			@Override
    			public String getKey() {
    				// The key joins the service address and the country, so each country's list is
    				// cached under its own key.
    				return "http://www.league-app.example/webservice_v2/teams/get/" + ":" + country;
    			}

    			@Override
    			public int getCacheTimeOut() {
    				return teamsCacheTimeOut;
    			}
    		};
    		
    		HttpAsyncRequest<ArrayList<TeamSchedule>> requestTask = new HttpAsyncRequest<ArrayList<TeamSchedule>>(
    				context, "https://www.league-app.example/webservice_v2/teams/get/", HttpAsyncRequest.RequestType.BASIC_AUTH, new TeamsParser(), cacheOptions, listener);
    		
    		requestTask.addParam("country", country);
    		requestTask.execute();
    	}
    }
    
    public static void getTeamRoster(final Context context, final Team team, AsyncTaskListener<ArrayList<TeamRoster>> listener) {
    	
    	HttpAsyncRequest<ArrayList<TeamRoster>> requestTask = new HttpAsyncRequest<ArrayList<TeamRoster>>(
    			context, "https://www.league-app.example/webservice_v2/teams/roster/", HttpAsyncRequest.RequestType.BASIC_AUTH, new TeamRosterParser(team), listener);
    	
    	// The roster is selected by the team's id, so team.id must already be set, for example by
    	// parse.
    	requestTask.addParam("team_id", team.id);
    	requestTask.execute();
    }
}
