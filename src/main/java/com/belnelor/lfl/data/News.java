/*
 * Holds one news story and the static call that fetches a country's news. getNewsFeeds builds an
 * HttpAsyncRequest against Constants.NEWS_URL with a new NewsParser, adds the country and language
 * parameters and executes it; the listener then receives a TaskResult of NewsFeed. Every field is
 * a plain string read and written through getters and setters, with no parsing or checking here.
 */
package com.belnelor.lfl.data;

import android.content.Context;

import com.belnelor.httputils.AsyncTaskListener;
import com.belnelor.httputils.HttpAsyncRequest;
import com.belnelor.lfl.config.Constants;
import com.belnelor.lfl.parsers.NewsParser;

/**
 * One news story. Title, summary and description hold HTML text.
 */
public class News {

	/**
	 * Settable but not readable from this class.
	 */
	private String id;
	private String title;
	private String link;
	private String description;
	private String summary;
	private String imageUrl;
	private String thumbnail;
	/**
	 * Kept as the text received; no date is parsed.
	 */
	private String publishDate;

	/**
	 * Recent news for one country in one language ("en", "es" or "fr"), fetched with BASIC_AUTH.
	 */
	public static void getNewsFeeds(Context context, String country, String language, AsyncTaskListener<NewsFeed> listener) {
		// A fresh request on every call; nothing is cached in this class.
		HttpAsyncRequest<NewsFeed> request = new HttpAsyncRequest<NewsFeed>(context, Constants.NEWS_URL,
				HttpAsyncRequest.RequestType.BASIC_AUTH, new NewsParser(), listener);
		request.addParam("country", country);
		// The language is sent as given, without checking it against the three codes.
		request.addParam("language", language);
		request.execute();
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public String getLink() {
		return link;
	}

	public void setLink(String link) {
		this.link = link;
	}

	public String getDescription() {
		return description;
	}

	public void setDescription(String description) {
		this.description = description;
	}

	public String getSummary() {
		return summary;
	}

	public void setSummary(String summary) {
		this.summary = summary;
	}

	public String getImageUrl() {
		return imageUrl;
	}

	public void setImageUrl(String imageUrl) {
		this.imageUrl = imageUrl;
	}

	public String getThumbnail() {
		return thumbnail;
	}

	public void setThumbnail(String thumbnail) {
		this.thumbnail = thumbnail;
	}

	public String getPublishDate() {
		return publishDate;
	}

	public void setPublishDate(String publishDate) {
		this.publishDate = publishDate;
	}
}
