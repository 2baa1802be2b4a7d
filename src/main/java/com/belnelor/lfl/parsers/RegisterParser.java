/*
 * Turns a successful registration reply into a User, hands it to the shared UserManager and
 * returns the manager's user as data. Success needs both a SUCCESS code and the manager reporting
 * a logged-in user afterwards; otherwise the server's error_message, or the generic text on any
 * exception, becomes the message.
 */
package com.belnelor.lfl.parsers;

import android.content.Context;

import com.belnelor.httputils.BaseParser;
import com.belnelor.httputils.TaskResult;
import com.belnelor.lfl.bl.UserManager;
import com.belnelor.lfl.data.User;

import org.json.JSONObject;

public class RegisterParser implements BaseParser{

	private Context appContext;
	
	public RegisterParser(Context context){
		appContext = context.getApplicationContext();
	}
	
	@Override
	public TaskResult parse(String response) {
		TaskResult<User> result = new TaskResult<User>();
		try{
			JSONObject res = new JSONObject(response);
			result.code = res.optInt("error_code", FAILURE);
			if(result.code == SUCCESS){
				JSONObject contents = res.getJSONObject("contents");
				UserManager.getInstance(appContext).initUser(User.createInstance(contents));
				// This check runs after initUser, so it judges the user just built from contents.
				if(UserManager.getInstance(appContext).isUserLoggedIn()){
					result.setData(UserManager.getInstance(appContext).getUser());
					result.success(true);
				}else{
					result.message = res.optString("error_message", "Please try later.");
				}
			}else{
				result.message = res.optString("error_message", "Please try later.");
			}
			
		}catch(Exception e){
			result.message = "Please try later.";
		}
		return result;
	}

}
