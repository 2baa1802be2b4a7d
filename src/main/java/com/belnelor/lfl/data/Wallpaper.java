/*
 * Holds one wallpaper's ids, image URLs and labels, and offers static calls that fetch a page of
 * wallpapers from the media service. Every fetch overload funnels into the seven-argument method,
 * which builds one POST request, fills in its parameters and executes it. The result goes only to
 * the supplied listener, typed as a WallpaperFeed produced by WallpapersParser. The instance
 * fields are filled through the setters and read back through the getters, with getImageUrl
 * choosing between the two image sizes.
 */
package com.belnelor.lfl.data;

import android.content.Context;

import com.belnelor.httputils.AsyncTaskListener;
import com.belnelor.httputils.HttpAsyncRequest;
import com.belnelor.lfl.bl.DummyData;
import com.belnelor.lfl.config.Constants;
import com.belnelor.lfl.parsers.WallpapersParser;

public class Wallpaper {
    String id;
    String mobileUrl;
    String tabletUrl;
    String country;
    String playerName;
    String teamName;
    String thumbUrl;

    public boolean isLocked = false;

    public static void getWallpaperFeeds(Context context, String country, AsyncTaskListener listener) {
        // Only this page-less overload looks at the debug mode: there DummyData answers the
        // listener and no request is sent; otherwise page 1 is fetched with no team or player
        // filter.
        if (Constants.MODE == Constants.DEBUG_MODE) {
            DummyData.returnDummyWallpapers(listener);
        } else {
            getWallpaperFeeds(context, country, 1, null, null, listener);
        }
    }

    public static void getWallpaperFeeds(Context context, String country, int pageNo, AsyncTaskListener listener) {
        getWallpaperFeeds(context, country, pageNo, null, null, listener);
    }

    /**
     * Fixes the wallpapers endpoint, so callers of the shorter overloads never supply a URL.
     */
    public static void getWallpaperFeeds(Context context, String country, int pageNo, String teamId, String playerId, AsyncTaskListener listener) {
        getWallpaperFeeds(context, "http://www.media-service.example/webservice_v2/media/wallpapers/", country, pageNo, teamId, playerId, listener);
    }

    /**
     * The method returns nothing, so the feed and any failure reach the caller only through the
     * listener once the request built here completes.
     */
    public static void getWallpaperFeeds(Context context, String urlEndPoint, String country, int pageNo, String teamId, String playerId, AsyncTaskListener listener) {
        HttpAsyncRequest<WallpaperFeed> request = new HttpAsyncRequest<WallpaperFeed>(context, urlEndPoint, HttpAsyncRequest.RequestType.POST, new WallpapersParser(), listener);

        request.addParam("country", country);
        // The page number is sent as its decimal text, e.g. 3 becomes "3".
        request.addParam("page", "" + pageNo);
        // team_id and player_id are handed to addParam even when null, which is what every shorter
        // overload passes.
        request.addParam("team_id", teamId);
        request.addParam("player_id", playerId);

        request.execute();
    }

    public String getImageUrl(boolean isTablet) {
        // Either URL may be null if its setter was never called.
        return isTablet ? tabletUrl : mobileUrl;
    }

    public String getThumbnailUrl() {
        return thumbUrl;
    }


    public void setThumbnailUrl(String url) {
        this.thumbUrl = url;
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getMobileUrl() {
        return mobileUrl;
    }

    public void setMobileUrl(String mobileUrl) {
        this.mobileUrl = mobileUrl;
    }

    public String getTabletUrl() {
        return tabletUrl;
    }

    public void setTabletUrl(String tabletUrl) {
        this.tabletUrl = tabletUrl;
    }

    public String getCountry() {
        return country;
    }

    public void setCountry(String country) {
        this.country = country;
    }

    public String getPlayerName() {
        return playerName;
    }

    public void setPlayerName(String playerName) {
        this.playerName = playerName;
    }

    public String getTeamName() {
        return teamName;
    }

    public void setTeamName(String teamName) {
        this.teamName = teamName;
    }
}
