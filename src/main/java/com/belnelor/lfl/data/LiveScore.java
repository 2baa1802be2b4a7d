/*
 * Models one live-game snapshot (scoreboard, field position, commentary lines and both rosters)
 * and fetches it. getLiveScores sends a request typed to deliver a LiveScore to the listener. Each
 * nested part is read only when its JSON object is present.
 */
package com.belnelor.lfl.data;

import android.content.Context;

import com.belnelor.httputils.AsyncTaskListener;
import com.belnelor.httputils.HttpAsyncRequest;
import com.belnelor.lfl.bl.UserManager;
import com.belnelor.lfl.config.Constants;
import com.belnelor.lfl.parsers.LiveGameParser;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

public class LiveScore {

	public int show_to_user;
	public ScoreBoard scoreBoard;
	public LiveScoreField field;
	public ArrayList<String> commentary;
	public ArrayList<TeamPlayer> awayPlayers;
	public ArrayList<TeamPlayer> homePlayers;

	public LiveScore(JSONObject jsonObject) {
		this.show_to_user = jsonObject.optInt("show_to_user");
		JSONObject scoreboardJS = jsonObject.optJSONObject("scoreboard");
		if (scoreboardJS != null) {
			scoreBoard = new ScoreBoard(scoreboardJS);
		}

		// field
		JSONObject fieldJS = jsonObject.optJSONObject("field");
		if (fieldJS != null) {
			field = new LiveScoreField(fieldJS);
		}

		// parse commentaries
		JSONArray commentaryArr = jsonObject.optJSONArray("commentary");
		// commentary is always a list, which is empty when the key is absent. Each entry is cast
		// to String, so a non-string entry throws ClassCastException.
		commentary = new ArrayList<String>();
		if (commentaryArr != null) {
			for (int i = 0; i < commentaryArr.length(); i++) {
				commentary.add((String) commentaryArr.opt(i));
			}
		}

		// parse players
		JSONObject playersJS = jsonObject.optJSONObject("players");
		// The player lists stay null when "players" is absent. They are empty lists when only
		// "away" or "home" is missing, so callers must handle both cases.
		if (playersJS != null) {

			JSONArray awayPlayerJsArr = playersJS.optJSONArray("away");
			awayPlayers = new ArrayList<TeamPlayer>();
			if (awayPlayerJsArr != null) {
				for (int i = 0; i < awayPlayerJsArr.length(); i++) {
					JSONObject plJs = awayPlayerJsArr.optJSONObject(i);
					awayPlayers.add(new TeamPlayer(plJs, true, true));
				}
			}

			JSONArray homePlayerJsArr = playersJS.optJSONArray("home");
			homePlayers = new ArrayList<TeamPlayer>();
			if (homePlayerJsArr != null) {
				for (int i = 0; i < homePlayerJsArr.length(); i++) {
					JSONObject plJs = homePlayerJsArr.optJSONObject(i);
					homePlayers.add(new TeamPlayer(plJs, true, true));
				}
			}
		}

	}

	public static void getLiveScores(Context context, String timeZone, AsyncTaskListener<LiveScore> listener) {
		// Logged-in users get the restricted request type and everyone else gets basic auth. Both
		// the login check and the request use the application context rather than the one passed
		// in.
		HttpAsyncRequest.RequestType type = UserManager.getInstance(context.getApplicationContext()).isUserLoggedIn()
				? HttpAsyncRequest.RequestType.RESTRICTED_AUTH : HttpAsyncRequest.RequestType.BASIC_AUTH;
		HttpAsyncRequest<LiveScore> request = new HttpAsyncRequest<LiveScore>(context.getApplicationContext(), Constants.LIVE_GAME_URL, type,
				new LiveGameParser(), listener);
		request.addParam("timezone", timeZone);
		request.execute();
	}
}
