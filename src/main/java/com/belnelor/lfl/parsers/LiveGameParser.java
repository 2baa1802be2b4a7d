/*
 * Parses a live score reply into a single LiveScore built from the contents object.
 */
package com.belnelor.lfl.parsers;

import com.belnelor.httputils.BaseParser;
import com.belnelor.httputils.TaskResult;
import com.belnelor.lfl.data.LiveScore;

import org.json.JSONObject;

public class LiveGameParser implements BaseParser{

	@Override
	public TaskResult<LiveScore> parse(String response) {
		TaskResult<LiveScore> result = new TaskResult<LiveScore>();
		try{
			JSONObject res = new JSONObject(response);
			result.code = res.optInt("error_code", FAILURE);
			// The message is set before the code check, so it holds the server's text or the
			// default even when the call succeeds.
			result.message = res.optString("error_message", "Please try later.");
			if(result.code == SUCCESS){
				JSONObject content = res.optJSONObject("contents");
				// With a SUCCESS code but no contents object, code stays SUCCESS while no data is
				// set and success is not flagged.
				if(content != null){
					LiveScore liveScore = new LiveScore(content);
					result.setData(liveScore);
					result.success(true);
				}
			}
		}catch(Exception e){
			result.message = "Please try later.";
		}
		return result;
	}

}
