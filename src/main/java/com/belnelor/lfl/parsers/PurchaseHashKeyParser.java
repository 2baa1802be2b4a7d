/*
 * Reads the unique_key string from the contents of a successful reply and returns it as data.
 */
package com.belnelor.lfl.parsers;

import com.belnelor.httputils.BaseParser;
import com.belnelor.httputils.TaskResult;

import org.json.JSONObject;

public class PurchaseHashKeyParser implements BaseParser{

	@Override
	public TaskResult<String> parse(String response) {

		TaskResult<String> result = new TaskResult<String>();
		try{
			JSONObject res = new JSONObject(response);
			result.code = res.optInt("error_code", FAILURE);
			if(result.code == SUCCESS){
				// optString does not throw on a missing unique_key, so success is flagged even
				// then, with the library's default string as data.
				String hash = res.getJSONObject("contents").optString("unique_key");
				result.setData(hash);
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
