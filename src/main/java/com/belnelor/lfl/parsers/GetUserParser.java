/*
 * Hands the contents object of a successful reply to GetUser and returns it as the result's data.
 * Any other code keeps the server's error_message, and unparsable input falls back to a generic
 * retry message.
 */
package com.belnelor.lfl.parsers;

import android.content.Context;

import com.belnelor.httputils.BaseParser;
import com.belnelor.httputils.TaskResult;
import com.belnelor.lfl.data.GetUser;

import org.json.JSONObject;

public class GetUserParser implements BaseParser{

	private Context appContext;
	
	/**
	 * Stores the application context, which outlives any single screen, rather than the context
	 * passed in.
	 */
	public GetUserParser(Context context){
		appContext = context.getApplicationContext();
	}
	
	@Override
	public TaskResult parse(String response) {
		TaskResult<GetUser> result = new TaskResult<GetUser>();
		try{
			JSONObject res = new JSONObject(response);
			result.code = res.optInt("error_code", FAILURE);
			if(result.code == SUCCESS){
				JSONObject contents = res.getJSONObject("contents");
				GetUser getUser = new GetUser(contents);
				result.setData(getUser);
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
