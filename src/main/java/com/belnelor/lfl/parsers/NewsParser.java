/*
 * Builds a NewsFeed page from a successful reply, with paging numbers from contents and one News
 * object per element of contents.items, kept in order and without filtering. A non-SUCCESS code
 * copies error_message; a missing contents or items throws and leaves the generic text.
 */
package com.belnelor.lfl.parsers;

import com.belnelor.httputils.BaseParser;
import com.belnelor.httputils.TaskResult;
import com.belnelor.lfl.data.News;
import com.belnelor.lfl.data.NewsFeed;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

public class NewsParser implements BaseParser{

	@Override
	public TaskResult<NewsFeed> parse(String response) {
		
		TaskResult<NewsFeed> result = new TaskResult<NewsFeed>();
		
		try{
			JSONObject res = new JSONObject(response);
			result.code = res.optInt("error_code", FAILURE);
			if(result.code == SUCCESS){
				JSONObject content = res.getJSONObject("contents");
				
				ArrayList<News> newsList = new ArrayList<News>();
				
				// optInt returns 0 when total_rows or next_page is absent.
				int totalRows = content.optInt("total_rows");
				int next_page = content.optInt("next_page");
				
				JSONArray arr = content.getJSONArray("items");
				for( int i=0; i< arr.length(); i++){
					JSONObject newsJs = arr.getJSONObject(i);
					News news = new News();
					news.setId(newsJs.optString("id"));
					news.setTitle(newsJs.optString("title"));
					news.setLink(newsJs.optString("link"));
					// Some keys differ from the property names: body fills the description,
					// filename the image URL and publish the publish date, each copied as text.
					news.setDescription(newsJs.optString("body"));
					news.setSummary(newsJs.optString("summary"));
					news.setImageUrl(newsJs.optString("filename"));
					news.setThumbnail(newsJs.optString("thumbnail"));
					news.setPublishDate(newsJs.optString("publish"));
					newsList.add(news);
				}
				
				NewsFeed feed = new NewsFeed();
				feed.nextPage = next_page;
				feed.totalRows = totalRows;
				feed.news = newsList;
				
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
