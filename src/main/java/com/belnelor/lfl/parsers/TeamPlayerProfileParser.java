/*
 * Parses a single player profile from contents.items into a TeamPlayer, using the one-argument
 * constructor, unlike the favorites list. A non-SUCCESS code copies error_message; a missing
 * contents or items throws and leaves the generic retry text.
 */
package com.belnelor.lfl.parsers;

import com.belnelor.httputils.BaseParser;
import com.belnelor.httputils.TaskResult;
import com.belnelor.lfl.data.TeamPlayer;

import org.json.JSONObject;

public class TeamPlayerProfileParser implements BaseParser{

	@Override
	public TaskResult<TeamPlayer> parse(String response) {
		TaskResult<TeamPlayer> result = new TaskResult<TeamPlayer>();
		try{
			JSONObject res = new JSONObject(response);
			result.code = res.optInt("error_code", FAILURE);
			if(result.code == SUCCESS){
				JSONObject items = res.getJSONObject("contents").getJSONObject("items");
				TeamPlayer player = new TeamPlayer(items);
				result.setData(player);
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
