/*
 * Wraps the whole contents object of a successful reply in a single FeaturedContent and leaves
 * field extraction to that class. On a non-SUCCESS code the server's error_message, or a generic
 * retry text, becomes the message; a reply that is not JSON or lacks contents ends in the catch
 * with the generic text.
 */
package com.belnelor.lfl.parsers;

import com.belnelor.httputils.BaseParser;
import com.belnelor.httputils.TaskResult;
import com.belnelor.lfl.data.FeaturedContent;

import org.json.JSONObject;

public class FeaturedContentParser implements BaseParser{

	@Override
	public TaskResult<FeaturedContent> parse(String response) {
		TaskResult<FeaturedContent> result = new TaskResult<FeaturedContent>();
		try{
			JSONObject res = new JSONObject(response);
			result.code = res.optInt("error_code", FAILURE);
			if(result.code == SUCCESS){
				JSONObject contents = res.getJSONObject("contents");
				FeaturedContent featuredContent = new FeaturedContent(contents);
				result.setData(featuredContent);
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
