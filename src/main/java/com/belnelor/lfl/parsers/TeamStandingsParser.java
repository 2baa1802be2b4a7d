/*
 * Turns a standings response into one TeamConference per conference. The body is parsed as JSON,
 * error_code decides between reading the items and taking the server's message, and any exception
 * on the way yields a generic message. Only a complete read sets success(true).
 */
package com.belnelor.lfl.parsers;

import com.belnelor.httputils.BaseParser;
import com.belnelor.httputils.TaskResult;
import com.belnelor.lfl.data.TeamConference;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

public class TeamStandingsParser implements BaseParser{

	@Override
	public TaskResult<ArrayList<TeamConference>> parse(String response) {

		TaskResult<ArrayList<TeamConference>> result = new TaskResult<ArrayList<TeamConference>>();

		try{
			JSONObject res = new JSONObject(response);
			// A missing error_code counts as FAILURE.
			result.code = res.optInt("error_code", FAILURE);
			if(result.code == SUCCESS){
				// Laid out like the power rankings: contents.items.item, one entry per conference.
				JSONArray arr = res.getJSONObject("contents").getJSONObject("items").getJSONArray("item");
				ArrayList<TeamConference> conferences = new ArrayList<TeamConference>();
				for(int i=0; i< arr.length(); i++){
					conferences.add(new TeamConference(arr.getJSONObject(i)));
				}
				result.setData(conferences);
				result.success(true);
			}else{
				result.message = res.optString("error_message", "Please try later.");
			}

		}catch(Exception e){
			// code keeps what was read, so a body with error_code SUCCESS but no contents ends
			// with that code and success false.
			result.message = "Please try later.";
		}

		return result;
	}

}
