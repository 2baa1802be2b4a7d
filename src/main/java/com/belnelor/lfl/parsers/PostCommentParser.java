/*
 * Extracts the id of a newly posted comment from contents.comment_id and returns it as an Integer.
 */
package com.belnelor.lfl.parsers;

import com.belnelor.httputils.BaseParser;
import com.belnelor.httputils.TaskResult;

import org.json.JSONObject;

public class PostCommentParser implements BaseParser{

	@Override
	public TaskResult<Integer> parse(String response) {
		
		TaskResult<Integer> result = new TaskResult<Integer>();
		
		try{
			JSONObject res = new JSONObject(response);
			result.code = res.optInt("error_code", FAILURE);
			if(result.code == SUCCESS){
				JSONObject items = res.getJSONObject("contents");
				// A missing comment_id still yields success, with optInt's default 0 as the id, so
				// callers cannot tell it from an id of zero.
				int commentId = items.optInt("comment_id");
				result.setData(commentId);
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
