/*
 * Builds a MediaFeed page from a successful reply: paging numbers from contents, plus an LflMedia
 * for each entry of contents.items that the server marks as shown. Fields are copied one by one
 * with optString, so a missing field leaves that property at optString's default instead of
 * failing. Non-SUCCESS codes keep the server's error_message; any thrown exception leaves the
 * generic text.
 */
package com.belnelor.lfl.parsers;

import com.belnelor.httputils.BaseParser;
import com.belnelor.httputils.TaskResult;
import com.belnelor.lfl.data.LflMedia;
import com.belnelor.lfl.data.MediaFeed;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

public class MediaParser implements BaseParser{

	@Override
	public TaskResult<MediaFeed> parse(String response) {
		TaskResult<MediaFeed> result = new TaskResult<MediaFeed>();
		try{
			JSONObject res = new JSONObject(response);
			result.code = res.optInt("error_code", FAILURE);
			if(result.code == SUCCESS){
				JSONObject content = res.getJSONObject("contents");
				
				ArrayList<LflMedia> mediaList = new ArrayList<LflMedia>();
				
				// Both paging values default to 0 when absent.
				int totalRows = content.optInt("total_rows");
				int next_page = content.optInt("next_page");
				
				JSONArray arr = content.getJSONArray("items");
				for( int i=0; i< arr.length(); i++){
					JSONObject itemJs = arr.getJSONObject(i);
					LflMedia media = new LflMedia();
					media.setId(itemJs.optString("media_id"));
					media.setTitle(itemJs.optString("title"));
					media.setThumbnailUrl(itemJs.optString("thumbnail"));
					media.setMobileUrl(itemJs.optString("mobile_filename"));
					media.setTabletUrl(itemJs.optString("tablet_filename"));
					media.setFileName(itemJs.optString("filename"));
					media.setCountry(itemJs.optString("country_name"));
					media.setPlayerName(itemJs.optString("player_name"));
					media.setTeamName(itemJs.optString("team_name"));
					// The YouTube id is read from the same filename key as setFileName.
					media.setYoutubeId(itemJs.optString("filename"));
					// A locked item comes with its thumbnail only; the grids show it with the lock.
					media.isLocked = itemJs.optInt("is_locked") == 1;
					// optInt gives 0 for a missing flag, so only an explicit 1 keeps the item:
					// entries flagged 1, 0 and absent give a list of one, while totalRows still
					// reports the server's count.
					if(itemJs.optInt("show_to_user") == 1){
						mediaList.add(media);
					}
				}
				
				MediaFeed feed = new MediaFeed();
				feed.nextPage = next_page;
				feed.totalRows = totalRows;
				feed.mediaList = mediaList;
				
				result.setData(feed);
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
