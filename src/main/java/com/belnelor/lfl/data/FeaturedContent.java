/*
 * Reads a featured player and a featured game from one JSON object. Any part missing from the JSON
 * leaves its field null.
 */
package com.belnelor.lfl.data;

import org.json.JSONObject;

public class FeaturedContent {

	public TeamPlayer featuredPlayer;
	public String eventId;
	public String dateTime;
	public Team homeTeam;
	public Team awayTeam;

	public FeaturedContent(JSONObject jsonObject) {
		JSONObject playerJS = jsonObject.optJSONObject("featured_player");
		if (playerJS != null) {
			featuredPlayer = new TeamPlayer(playerJS);
		}
		JSONObject gameJS = jsonObject.optJSONObject("featured_game");
		if (gameJS != null) {
			// The event id and the date stamp sit in a nested "event_id" object, not directly
			// under "featured_game"; without that object both stay null.
			JSONObject eventIdObj = gameJS.optJSONObject("event_id");
			if (eventIdObj != null) {
				eventId=eventIdObj.optString("event_id");
				this.dateTime=eventIdObj.optString("date_stamp");
			}
			// parse home team
			JSONObject teamJs = gameJS.optJSONObject("home_team");
			if (teamJs != null) {
				homeTeam = new Team(teamJs);
			}

			// parse away team
			teamJs = gameJS.optJSONObject("away_team");
			if (teamJs != null) {
				awayTeam = new Team(teamJs);
			}
		}
	}

}
