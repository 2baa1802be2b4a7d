/*
 * Converts a successful reply whose contents is a JSON array into a list of FullGameVideos, one
 * per element, in array order. A non-SUCCESS code keeps the server's error_message; malformed JSON
 * gives the generic text.
 */
package com.belnelor.lfl.parsers;

import com.belnelor.httputils.BaseParser;
import com.belnelor.httputils.TaskResult;
import com.belnelor.lfl.data.FullGameVideos;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

public class FullGameVideosParser implements BaseParser{

	@Override
	public TaskResult<ArrayList<FullGameVideos>> parse(String response) {
		
		TaskResult<ArrayList<FullGameVideos>> result = new TaskResult<ArrayList<FullGameVideos>>();
		try{
			JSONObject res = new JSONObject(response);
			result.code = res.optInt("error_code", FAILURE);
			if(result.code == SUCCESS){
				// Here contents must be an array, not an object; any other shape throws and the
				// catch sets the generic message.
				JSONArray arr = res.getJSONArray("contents");
				ArrayList<FullGameVideos> mList = new ArrayList<FullGameVideos>();
				for(int i=0; i< arr.length(); i++){
					JSONObject itemJs = arr.getJSONObject(i);
					FullGameVideos videos = new FullGameVideos(itemJs);
					mList.add(videos);
				}
				
				result.setData(mList);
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
