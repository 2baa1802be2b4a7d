/*
 * Represents a conference by id and name. When built from JSON, it also carries its teams' power
 * rankings sorted by standing number.
 */
package com.belnelor.lfl.data;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;

import org.json.JSONArray;
import org.json.JSONObject;

public class TeamConference {
	public String id, name;
	public ArrayList<PowerRanking> rankings;
	
	public TeamConference(String id, String name) {
		this.id = id;
		this.name = name;
	}
	
	/**
	 * Only this constructor fills rankings. When the teams array is absent, rankings stays null.
	 */
	public TeamConference(JSONObject jsonObject) {
		
		id = jsonObject.optString("conference_id");
		name = jsonObject.optString("conference_name");
		
		JSONArray t_js = jsonObject.optJSONArray("teams");
		if (t_js != null) {
			rankings = new ArrayList<PowerRanking>();
			for (int i = 0; i < t_js.length(); i++) {
				JSONObject ranking_js = t_js.optJSONObject(i);
				rankings.add(new PowerRanking(ranking_js));
			}
			
			// sort rankings by standing ranking
	    	if (rankings != null) {
				// Sorts by ascending standingRanking, so ranks 3, 1, 2 become 1, 2, 3.
				// Collections.sort is stable, so tied ranks keep their feed order.
				Collections.sort(rankings, standingsComparator);
			}
		}
	}
	
	/**
	 * A shared, stateless comparator by standingRanking that returns 0 for equal ranks.
	 */
	public static Comparator<PowerRanking> standingsComparator = new Comparator<PowerRanking>() {
		
		@Override
		public int compare(PowerRanking lhs, PowerRanking rhs) {

			if (lhs.standingRanking < rhs.standingRanking) {
				return -1;
			} else if (lhs.standingRanking > rhs.standingRanking) {
				return 1;
			} else {
				return 0;
			}
		}
	};
	
}
