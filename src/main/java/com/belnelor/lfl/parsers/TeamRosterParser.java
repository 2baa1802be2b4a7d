/*
 * Parses a team roster reply into a TeamRoster and also writes it into the Team given to the
 * constructor. From contents.items it takes social links, the thumbnail and optional colours from
 * team, four stat groups from stat_leaders, and optional players. The Team is touched only after
 * every read succeeds, so an exception leaves it unchanged and the result holds the generic
 * message.
 */
package com.belnelor.lfl.parsers;

import com.belnelor.httputils.BaseParser;
import com.belnelor.httputils.TaskResult;
import com.belnelor.lfl.data.StatItem;
import com.belnelor.lfl.data.Team;
import com.belnelor.lfl.data.TeamColor;
import com.belnelor.lfl.data.TeamPlayer;
import com.belnelor.lfl.data.TeamRoster;

import org.json.JSONArray;
import org.json.JSONObject;

public class TeamRosterParser implements BaseParser {

	/**
	 * The Team this parser updates; it must be non-null when parse reaches a SUCCESS reply.
	 */
	Team team;
	
	public TeamRosterParser(Team team){
		this.team = team;
	}
	
	@Override
	public TaskResult<TeamRoster> parse(String response) {
		TaskResult<TeamRoster> result = new TaskResult<TeamRoster>();
		try{
			JSONObject res = new JSONObject(response);
			result.code = res.optInt("error_code", FAILURE);
			if(result.code == SUCCESS){
				TeamRoster roster = new TeamRoster();
				JSONObject items = res.getJSONObject("contents").getJSONObject("items");
				JSONObject teamJS = items.getJSONObject("team");
				roster.facebookUrl  = teamJS.optString("facebook_url");
				roster.twitterUrl = teamJS.optString("twitter_url");
				roster.instagramUrl = teamJS.optString("instagram_url");
				roster.thumbnailUrl = teamJS.optString("thumbnail");
				
				// Colours are optional; without a colors object this block is skipped.
				JSONObject colJS = teamJS.optJSONObject("colors");
				if(colJS!=null){
					roster.colors = new TeamColor(colJS.optString("primary"), colJS.optString("secondary"));
				}
				
				JSONObject stat = items.getJSONObject("stat_leaders");
				// optJSONObject may hand StatItem a null when a group is absent, while
				// stat_leaders itself is required.
				roster.passing = new StatItem(stat.optJSONObject("passing"));
				roster.rushing = new StatItem(stat.optJSONObject("rushing"));
				roster.receiving = new StatItem(stat.optJSONObject("receiving"));
				roster.defense = new StatItem(stat.optJSONObject("defense"));
				
				JSONArray plArr = items.optJSONArray("players");
				
				if(plArr!= null){
					for(int i=0; i< plArr.length(); i++){
						roster.addPlayer(new TeamPlayer(plArr.optJSONObject(i)));
					}
				}
				
				team.roster = roster;
				// The team keeps its previous colours when the roster has none.
				team.colors = roster.colors!=null? roster.colors : team.colors;
				result.setData(roster);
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
