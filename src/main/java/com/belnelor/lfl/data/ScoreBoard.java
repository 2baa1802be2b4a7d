/*
 * Reads the quarter and each team's score from JSON. The home and away scores sit under a nested
 * "teams" object, and each stays null when its entry is absent.
 */
package com.belnelor.lfl.data;

import org.json.JSONObject;

public class ScoreBoard {

	public String quarter;
	public TeamScore homeTeamScore;
	public TeamScore awayTeamScore;

	public ScoreBoard(JSONObject jsonObject) {
		this.quarter = jsonObject.optString("quarter");
		JSONObject teamsJS = jsonObject.optJSONObject("teams");
		if (teamsJS != null) {
			JSONObject homeTeamJS = teamsJS.optJSONObject("home");
			if (homeTeamJS != null) {
				homeTeamScore = new TeamScore(homeTeamJS);
			}
			JSONObject awayTeamJS = teamsJS.optJSONObject("away");
			if (awayTeamJS != null) {
				awayTeamScore = new TeamScore(awayTeamJS);
			}
		}
	}

}
