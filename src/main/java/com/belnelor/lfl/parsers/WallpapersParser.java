/*
 * Turns a media feed response into a WallpaperFeed: the shown wallpapers plus the next page and
 * row total. After the JSON parse, error_code chooses between building the feed and taking the
 * server's error_message; any exception, such as a missing contents or items, gives the generic
 * message and leaves success false.
 */
package com.belnelor.lfl.parsers;

import com.belnelor.httputils.BaseParser;
import com.belnelor.httputils.TaskResult;
import com.belnelor.lfl.data.Wallpaper;
import com.belnelor.lfl.data.WallpaperFeed;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

public class WallpapersParser implements BaseParser{

	@Override
	public TaskResult<WallpaperFeed> parse(String response) {

		TaskResult<WallpaperFeed> result = new TaskResult<WallpaperFeed>();

		try{
			JSONObject res = new JSONObject(response);
			result.code = res.optInt("error_code", FAILURE);
			if(result.code == SUCCESS){
				// The media feed shape: paging values and the items array, read as in MediaParser.
				JSONObject content = res.getJSONObject("contents");
				ArrayList<Wallpaper> wallpapers = new ArrayList<Wallpaper>();
				JSONArray arr = content.getJSONArray("items");
				for(int i=0; i< arr.length(); i++){
					JSONObject itemJs = arr.getJSONObject(i);
					// Every item is built, but only those passing the show_to_user check are kept.
					Wallpaper wallpaper = new Wallpaper();
					wallpaper.setId(itemJs.optString("media_id"));
					wallpaper.setThumbnailUrl(itemJs.optString("thumbnail"));
					wallpaper.setMobileUrl(itemJs.optString("mobile_filename"));
					wallpaper.setTabletUrl(itemJs.optString("tablet_filename"));
					wallpaper.setCountry(itemJs.optString("country_name"));
					wallpaper.setPlayerName(itemJs.optString("player_name"));
					wallpaper.setTeamName(itemJs.optString("team_name"));
					// A missing show_to_user reads as 0 and drops the item.
					if(itemJs.optInt("show_to_user") == 1){
						wallpapers.add(wallpaper);
					}
				}

				WallpaperFeed feed = new WallpaperFeed();
				// Both default to 0 when absent; totalRows comes from the server, not from
				// wallpapers.size(), so the two may differ.
				feed.nextPage = content.optInt("next_page");
				feed.totalRows = content.optInt("total_rows");
				feed.wallpapers = wallpapers;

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
