/*
 * Builds a list of TeamPlayer objects from contents.favorites, each made with the two-argument
 * constructor flagged true. A SUCCESS code with a missing or empty favorites array still marks the
 * result successful, but it carries no data and the message No Results, so callers must check data
 * before using it.
 */
package com.belnelor.lfl.parsers;

import com.belnelor.httputils.BaseParser;
import com.belnelor.httputils.TaskResult;
import com.belnelor.lfl.data.TeamPlayer;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

public class FavoritesParser implements BaseParser{

	@Override
	public TaskResult<ArrayList<TeamPlayer>> parse(String response) {
	
		TaskResult<ArrayList<TeamPlayer>> result = new TaskResult<ArrayList<TeamPlayer>>();
		
		try{
			JSONObject res = new JSONObject(response);
			// A missing error_code falls back to FAILURE.
			result.code = res.optInt("error_code", FAILURE);
			if(result.code == SUCCESS){
				JSONArray favArr = res.getJSONObject("contents").optJSONArray("favorites");
				if(favArr != null && favArr.length() > 0){
					ArrayList<TeamPlayer> list = new ArrayList<TeamPlayer>();
					for(int i=0; i< favArr.length(); i++){
						TeamPlayer p = new TeamPlayer(favArr.getJSONObject(i), true);
						list.add(p);
					}
					
					result.setData(list);
				}else{
					result.message = "No Results";
				}
				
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
