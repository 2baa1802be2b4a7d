/*
 * Turns a teams response into a list of Team objects. After the JSON parse, error_code chooses
 * between building the list and taking the server's error_message; any exception gives the generic
 * message.
 */
package com.belnelor.lfl.parsers;

import com.belnelor.httputils.BaseParser;
import com.belnelor.httputils.TaskResult;
import com.belnelor.lfl.data.Team;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

public class TeamsParser implements BaseParser{

	@Override
	public TaskResult<ArrayList<Team>> parse(String response) {

		TaskResult<ArrayList<Team>> result = new TaskResult<ArrayList<Team>>();

		try{
			JSONObject res = new JSONObject(response);
			result.code = res.optInt("error_code", FAILURE);
			if(result.code == SUCCESS){
				// contents.items is the array of teams; cached bodies come through here again.
				JSONArray arr = res.getJSONObject("contents").getJSONArray("items");
				ArrayList<Team> teams = new ArrayList<Team>();
				for(int i=0; i< arr.length(); i++){
					// One Team per array entry, in the server's order.
					teams.add(new Team(arr.getJSONObject(i)));
				}
				result.setData(teams);
				result.success(true);
			}else{
				result.message = res.optString("error_message", "Please try later.");
			}

		}catch(Exception e){
			// A Team that throws drops the whole list, since setData is never reached.
			result.message = "Please try later.";
		}

		return result;
	}

}
