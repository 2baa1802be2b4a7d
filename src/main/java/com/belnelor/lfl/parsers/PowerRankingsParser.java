/*
 * Turns contents.items.item of a successful reply into a list of PowerRanking objects, one per
 * array element. Other codes copy the server's error_message, and any exception gives a generic
 * retry message.
 */
package com.belnelor.lfl.parsers;

import com.belnelor.httputils.BaseParser;
import com.belnelor.httputils.TaskResult;
import com.belnelor.lfl.data.PowerRanking;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

public class PowerRankingsParser implements BaseParser{

	@Override
	public TaskResult<ArrayList<PowerRanking>> parse(String response) {

		TaskResult<ArrayList<PowerRanking>> result = new TaskResult<ArrayList<PowerRanking>>();
		
		try{
			JSONObject res = new JSONObject(response);
			result.code = res.optInt("error_code", FAILURE);
			if(result.code == SUCCESS){
				// Every level is a strict get, so a missing contents, items or item throws and the
				// result carries no data and the generic message.
				JSONArray itemsArr = res.getJSONObject("contents").getJSONObject("items").getJSONArray("item");
				
				ArrayList<PowerRanking> rankings = new ArrayList<PowerRanking>();
				for(int i=0; i< itemsArr.length(); i++){
					JSONObject pwJS = itemsArr.getJSONObject(i);
					rankings.add(new PowerRanking(pwJS));
				}
				
				result.setData(rankings);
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
