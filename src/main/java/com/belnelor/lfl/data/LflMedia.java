/*
 * Holds one media item and the static calls that fetch pages of media feeds. Each fetch variant
 * passes its arguments to request(); the variants differ only in auth type, team or player filter
 * and category. request() builds an HttpAsyncRequest with a new MediaParser, adds the query
 * parameters and executes it, so the listener later receives a TaskResult of MediaFeed.
 * getImageUrl picks the tablet or mobile URL for display.
 */
package com.belnelor.lfl.data;

import android.content.Context;

import com.belnelor.httputils.AsyncTaskListener;
import com.belnelor.httputils.HttpAsyncRequest;
import com.belnelor.lfl.parsers.MediaParser;

import java.io.Serializable;

/**
 * One video, photo or wallpaper. Serializable, since image lists travel in an Intent.
 */
public class LflMedia implements Serializable {

	/**
	 * Fixed by hand so the serialized form does not rest on a computed id.
	 */
	private static final long serialVersionUID = 1L;

	private String id;
	private String title;
	private String thumbnailUrl;
	private String mobileUrl;
	private String tabletUrl;
	private String fileName;
	private String country;
	private String playerName;
	private String teamName;
	private String youtubeId;

	/**
	 * Public and false by default; DummyData sets it to true for its locked samples.
	 */
	public boolean isLocked = false;

	/**
	 * The first page of a feed, fetched with BASIC_AUTH.
	 */
	public static void getFeeds(Context context, String country, String url, AsyncTaskListener<MediaFeed> listener) {
		// This overload takes country before url, the next one url before country; the arguments
		// are swapped back here, with page 1 and no team or player.
		getFeeds(context, url, country, 1, null, null, listener);
	}

	/**
	 * A page of a feed for one team or player, fetched with BASIC_AUTH.
	 */
	public static void getFeeds(Context context, String url, String country, int page, String teamId, String playerId,
			AsyncTaskListener<MediaFeed> listener) {
		// A category of 0 keeps the category parameter off the request.
		request(context, url, HttpAsyncRequest.RequestType.BASIC_AUTH, country, page, teamId, playerId, 0, listener);
	}

	/**
	 * A page of a feed for the signed-in user, fetched with RESTRICTED_AUTH.
	 */
	public static void getFeedsRestricted(Context context, String url, String country, int page, AsyncTaskListener<MediaFeed> listener) {
		// No team or player filter and no category, only the auth type differs from the BASIC_AUTH
		// page fetch.
		request(context, url, HttpAsyncRequest.RequestType.RESTRICTED_AUTH, country, page, null, null, 0, listener);
	}

	/**
	 * Note the listener comes before categoryId here, unlike request's parameter order.
	 */
	public static void getFeedsCatBased(Context context, String url, String country, int page, AsyncTaskListener<MediaFeed> listener,
			int categoryId) {
		request(context, url, HttpAsyncRequest.RequestType.BASIC_AUTH, country, page, null, null, categoryId, listener);
	}

	public static void getFeedsRestrictedCatBased(Context context, String url, String country, int page,
			AsyncTaskListener<MediaFeed> listener, int categoryId) {
		request(context, url, HttpAsyncRequest.RequestType.RESTRICTED_AUTH, country, page, null, null, categoryId, listener);
	}

	/**
	 * A category of 0 asks for every category.
	 */
	private static void request(Context context, String url, HttpAsyncRequest.RequestType type, String country, int page, String teamId,
			String playerId, int categoryId, AsyncTaskListener<MediaFeed> listener) {
		HttpAsyncRequest<MediaFeed> request = new HttpAsyncRequest<MediaFeed>(context, url, type, new MediaParser(), listener);
		request.addParam("country", country);
		// The page goes as text: page 2 gives "2".
		request.addParam("page", "" + page);
		// team_id and player_id are added on every call, null included.
		request.addParam("team_id", teamId);
		request.addParam("player_id", playerId);
		// For example category 3 adds category=3, while 0 adds nothing.
		if (categoryId != 0) {
			request.addParam("category", "" + categoryId);
		}
		request.execute();
	}

	/**
	 * The device's own size of the image.
	 */
	public String getImageUrl(boolean isTablet) {
		// Returns null when the chosen size was never set.
		return isTablet ? tabletUrl : mobileUrl;
	}

	public String getId() {
		return id;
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

	public String getThumbnailUrl() {
		return thumbnailUrl;
	}

	public void setThumbnailUrl(String thumbnailUrl) {
		this.thumbnailUrl = thumbnailUrl;
	}

	public void setMobileUrl(String mobileUrl) {
		this.mobileUrl = mobileUrl;
	}

	public void setTabletUrl(String tabletUrl) {
		this.tabletUrl = tabletUrl;
	}

	public String getFileName() {
		return fileName;
	}

	public void setFileName(String fileName) {
		this.fileName = fileName;
	}

	public void setCountry(String country) {
		this.country = country;
	}

	public void setPlayerName(String playerName) {
		this.playerName = playerName;
	}

	public void setTeamName(String teamName) {
		this.teamName = teamName;
	}

	public String getYoutubeId() {
		return youtubeId;
	}

	public void setYoutubeId(String youtubeId) {
		this.youtubeId = youtubeId;
	}
}
