/*
 * Turns a server JSON reply into a TaskResult holding LflComment objects. The reply's error_code
 * decides the path: only a code equal to SUCCESS walks contents.items.item into the list, any
 * other code copies the server's error_message, and any parse or lookup failure yields a generic
 * retry message.
 */
package com.belnelor.lfl.parsers;

import com.belnelor.httputils.BaseParser;
import com.belnelor.httputils.TaskResult;
import com.belnelor.lfl.data.LflComment;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

public class CommentsParser implements BaseParser{

	@Override
	public TaskResult<ArrayList<LflComment>> parse(String response) {
		
		TaskResult<ArrayList<LflComment>> result = new TaskResult<ArrayList<LflComment>>();
		try{
			JSONObject res = new JSONObject(response);
			// A reply without error_code counts as FAILURE.
			result.code = res.optInt("error_code", FAILURE);
			if(result.code == SUCCESS){
				ArrayList<LflComment> comments = new ArrayList<LflComment>();
				JSONArray commentsArr = res.getJSONObject("contents").optJSONObject("items").optJSONArray("item");
				for(int i=0; i< commentsArr.length(); i++){
					JSONObject commentJs = commentsArr.getJSONObject(i);
					comments.add(new LflComment(commentJs));
				}
				
				result.setData(comments);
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
