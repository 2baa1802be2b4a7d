/*
 * Reads the outcome of a favourite change into an Integer, with the same error_code and fallback
 * message handling as the other parsers.
 */
package com.belnelor.lfl.parsers;

import com.belnelor.httputils.BaseParser;
import com.belnelor.httputils.TaskResult;

import org.json.JSONObject;

public class UpdateFavoriteParser implements BaseParser{

	@Override
	public TaskResult<Integer> parse(String response) {

		TaskResult<Integer> result = new TaskResult<Integer>();

		try{
			JSONObject res = new JSONObject(response);
			result.code = res.optInt("error_code", FAILURE);
			if(result.code == SUCCESS){
				// The player's favourite flag after the change: 1 added, 0 removed.
				int isFavorite = res.getJSONObject("contents").optInt("is_favorite");
				// optInt gives 0 when is_favorite is absent, so a missing flag reads as removed.
				result.setData(isFavorite);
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
