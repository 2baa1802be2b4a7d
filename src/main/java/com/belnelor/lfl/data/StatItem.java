/*
 * Holds one player's stat row read from a JSON object, keeping every value as text. Each field is
 * read with optString, so any missing key becomes an empty string.
 */
package com.belnelor.lfl.data;

import org.json.JSONObject;

public class StatItem {
	public String playerId, playerFirstName, playerLastName, yards, touchdowns, interceptions, mLong, received, sacks, total;
	
	public StatItem(JSONObject j) {
		playerId = j.optString("player_id");
		playerFirstName = j.optString("first_name");
		playerLastName = j.optString("last_name");
		yards = j.optString("yards");
		touchdowns = j.optString("touchdowns");
		interceptions = j.optString("interceptions");
		mLong = j.optString("long");
		received = j.optString("received");
		sacks = j.optString("sacks");
		total = j.optString("total");
	}
}
