/*
 * Models one team's power-ranking entry read from JSON and offers two static fetchers, one for a
 * country's power rankings and one for its standings. Both send a BASIC_AUTH request with a
 * "country" parameter; they differ only in URL and parser.
 */
package com.belnelor.lfl.data;

import android.content.Context;

import com.belnelor.httputils.AsyncTaskListener;
import com.belnelor.httputils.HttpAsyncRequest;
import com.belnelor.lfl.config.Constants;
import com.belnelor.lfl.parsers.PowerRankingsParser;
import com.belnelor.lfl.parsers.TeamStandingsParser;

import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

public class PowerRanking {

	public String id;
	public String teamName;
	public int standingRanking;
	public int ranking;
	public String record;
	public String fileName;
	/**
	 * previous_ranking and ranking_movement stay strings as sent, while standingRanking and
	 * ranking are ints that fall back to 0.
	 */
	public String previous_ranking;
	public String ranking_movement;
	public PowerRankingStats powerRankingStats;

	public PowerRanking(JSONObject jsonObject) {
		this.id = jsonObject.optString("id");
		this.teamName = jsonObject.optString("team_name");
		this.standingRanking = jsonObject.optInt("standing_ranking");
		this.ranking = jsonObject.optInt("ranking");
		this.record = jsonObject.optString("record");
		this.fileName = jsonObject.optString("filename");
		this.previous_ranking = jsonObject.optString("previous_ranking");
		this.ranking_movement = jsonObject.optString("ranking_movement");

		// parse stats
		try {
			// Unlike the opt calls above, getJSONObject throws when "stats" is missing or not an
			// object. The catch then leaves powerRankingStats null, so callers must check for it.
			this.powerRankingStats = new PowerRankingStats(jsonObject.getJSONObject("stats"));
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	public static void getPowerRankings(Context context, String country, AsyncTaskListener<ArrayList<PowerRanking>> listener) {
		HttpAsyncRequest<ArrayList<PowerRanking>> request = new HttpAsyncRequest<ArrayList<PowerRanking>>(context, Constants.POWER_RANKINGS_URL,
				HttpAsyncRequest.RequestType.BASIC_AUTH, new PowerRankingsParser(), listener);
		request.addParam("country", country);
		request.execute();
	}

	public static void getTeamStandings(Context context, String country, AsyncTaskListener<ArrayList<TeamConference>> listener) {
		// Although it sits in this class, this fetcher delivers team conferences parsed by
		// TeamStandingsParser, not PowerRanking entries.
		HttpAsyncRequest<ArrayList<TeamConference>> request = new HttpAsyncRequest<ArrayList<TeamConference>>(context, Constants.STANDINGS_URL,
				HttpAsyncRequest.RequestType.BASIC_AUTH, new TeamStandingsParser(), listener);
		request.addParam("country", country);
		request.execute();
	}
}
