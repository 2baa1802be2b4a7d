/*
 * Holds one team's line score from a game feed: its id, name, graphic, colours, and the scores
 * first through fourth, overtime and total, all kept as text. The colours and scores blocks are
 * optional, and when one is missing its fields stay null.
 */
package com.belnelor.lfl.data;

import org.json.JSONObject;

public class TeamScore {
	public String teamId, teamName, graphic, first, second, third, fourth, overTime, total;
	public TeamColor colors;

	public TeamScore(JSONObject jsonObject) {
		super();

		teamId = jsonObject.optString("team_id");
		teamName = jsonObject.optString("team_name");
		graphic = jsonObject.optString("graphic");

		JSONObject col_js = jsonObject.optJSONObject("colors");
		if (col_js != null) {
			String primary = col_js.optString("primary");
			String secondary = col_js.optString("secondary");
			colors = new TeamColor(primary, secondary);
		}
		
		JSONObject scr_js = jsonObject.optJSONObject("scores");
		if (scr_js != null) {
			first = scr_js.optString("first");
			second = scr_js.optString("second");
			third = scr_js.optString("third");
			fourth = scr_js.optString("fourth");
			overTime = scr_js.optString("overtime");
			total = scr_js.optString("total");
		}
	}

}
