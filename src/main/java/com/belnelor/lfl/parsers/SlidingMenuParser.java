/*
 * Builds menu items from a successful reply whose contents is a JSON array, one MenuItem per
 * element, in order. Non-SUCCESS codes copy error_message; a missing or non-array contents, or an
 * element that is not an object, throws and gives the generic message.
 */
package com.belnelor.lfl.parsers;

import com.belnelor.httputils.BaseParser;
import com.belnelor.httputils.TaskResult;
import com.belnelor.lfl.data.MenuItem;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

public class SlidingMenuParser implements BaseParser{

	@Override
	public TaskResult<ArrayList<MenuItem>> parse(String response) {
		TaskResult<ArrayList<MenuItem>> result = new TaskResult<ArrayList<MenuItem>>();
		try{
			JSONObject res = new JSONObject(response);
			result.code = res.optInt("error_code", FAILURE);
			if(result.code == SUCCESS){
				JSONArray content = res.getJSONArray("contents");
				int count = content.length();
				ArrayList<MenuItem> menu = new ArrayList<MenuItem>();
				for(int i=0; i< count; i++){
					menu.add(new MenuItem(content.getJSONObject(i)));
				}
				// Data is set only after every element is parsed, so a failure never leaves a
				// partial menu.
				result.setData(menu);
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
