/*
 * Reads only the status of a reply: error_code goes into code and error_message into message,
 * whatever the code. No data is attached and success is never set, so callers judge the outcome
 * from code alone.
 */
package com.belnelor.lfl.parsers;

import com.belnelor.httputils.BaseParser;
import com.belnelor.httputils.TaskResult;
import com.belnelor.lfl.data.User;

import org.json.JSONObject;

public class ForgotPasswordParser implements BaseParser{

	@Override
	public TaskResult parse(String response) {
		TaskResult<User> result = new TaskResult<User>();
		try{
			JSONObject res = new JSONObject(response);
			result.code = res.optInt("error_code", FAILURE);
			if(result.code == SUCCESS){
				result.message = res.optString("error_message", "Please try later.");
			}else{
				result.message = res.optString("error_message", "Please try later.");
			}
			
		}catch(Exception e){
			result.message = "Please try later.";
		}
		return result;
	}

}
