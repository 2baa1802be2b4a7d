/*
 * Turns a server JSON reply into a TaskResult holding LflEvent objects, one per element of
 * contents.events.event. Only an error_code equal to SUCCESS builds the list; other codes keep the
 * server's error_message.
 */
package com.belnelor.lfl.parsers;

import com.belnelor.httputils.BaseParser;
import com.belnelor.httputils.TaskResult;
import com.belnelor.lfl.data.LflEvent;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

public class EventsParser implements BaseParser{

	@Override
	public TaskResult<ArrayList<LflEvent>> parse(String response) {
		
		TaskResult<ArrayList<LflEvent>> result = new TaskResult<ArrayList<LflEvent>>();
		try{
			JSONObject res = new JSONObject(response);
			result.code = res.optInt("error_code", FAILURE);
			if(result.code == SUCCESS){
				ArrayList<LflEvent> events = new ArrayList<LflEvent>();
				// Only contents is looked up strictly; if events or event is absent, the optional
				// lookups give null, the next call throws, and the catch sets the generic message.
				JSONArray eventsArr = res.getJSONObject("contents").optJSONObject("events").optJSONArray("event");
				for(int i=0; i< eventsArr.length(); i++){
					JSONObject eventJs = eventsArr.getJSONObject(i);
					events.add(new LflEvent(eventJs));
				}
				
				result.setData(events);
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
