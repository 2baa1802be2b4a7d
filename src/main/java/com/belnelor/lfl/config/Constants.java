/*
 * Holds app-wide constants: the run-time mode switch, a preference-file name, an activity request
 * code and the web-service endpoint URLs. Each endpoint is BASE_URL with a path appended, so the
 * request helpers elsewhere read a complete URL from here.
 */
package com.belnelor.lfl.config;

public class Constants {

	/**
	 * These are the three mode values; MODE is compared against them, as PlayerPhoto does with
	 * DEBUG_MODE.
	 */
	public static final int DEVELOPMENT_MODE = 2;
	public static final int PRODUCTION_MODE = 1;
	public static final int DEBUG_MODE = 0;
	/**
	 * MODE is the only non-final field here, so it is read at run time and can be reassigned. It
	 * starts at DEVELOPMENT_MODE, so a check for DEBUG_MODE stays false until something changes
	 * it.
	 */
	public static int MODE = Constants.DEVELOPMENT_MODE;

	public static final String PREFS_NAME = "main_prefs";

	// Activity Request Codes
	public static final int REQUEST_CODE_INAPP_PURCHASE = 1010;

	// YouTube
	public static final String YouTube_Video_Info_Url = "https://www.youtube.com/get_video_info?&video_id=";

	// Webservices
	public static final String BASE_URL = "https://www.sportsapp.example/webservice_v2/";
	/**
	 * Every endpoint is BASE_URL plus a path ending in a slash. All of them are constant
	 * expressions, so the compiler copies the joined strings into the classes that use them, and
	 * those classes must be recompiled after BASE_URL or a path changes. For example,
	 * POWER_RANKINGS_URL is BASE_URL followed by "teams/rankings/".
	 */
	public static final String POWER_RANKINGS_URL = Constants.BASE_URL + "teams/rankings/";
	public static final String DEVICE_REGISTER = Constants.BASE_URL + "register_device/";
	public static final String MENU_URL = Constants.BASE_URL + "menu/generate/";
	public static final String TEAMS_URL = Constants.BASE_URL + "teams/get/";
	public static final String NEWS_URL = Constants.BASE_URL + "news/get_recent/";
	public static final String TODAY_GAME_PHOTOS_URL = Constants.BASE_URL + "media/today_game_photos/";
	public static final String GAME_PHOTOS_URL = Constants.BASE_URL + "media/game_photos/";
	public static final String LOCKER_ROOM_PHOTOS_URL = Constants.BASE_URL + "media/locker_room_photos/";
	public static final String WALLPAPER_URL = Constants.BASE_URL + "media/wallpapers/";
	public static final String TEAM_ROSTER_URL = Constants.BASE_URL + "teams/roster/";
	public static final String TEAM_PLAYER_PROFILE_URL = Constants.BASE_URL + "players/profile/";
	public static final String EVENTS_BY_DATE_URL = Constants.BASE_URL + "events/get_by_date/";
	public static final String EVENTS_BY_TEAM_URL = Constants.BASE_URL + "events/get_by_team/";
	public static final String GET_EVENT_COMMENTS_URL = Constants.BASE_URL + "events/comments/";
	public static final String POST_COMMENT_URL = Constants.BASE_URL + "events/add_comment/";
	public static final String LIVE_GAME_URL = Constants.BASE_URL + "live_game/get/";
	public static final String REGISTER_URL = Constants.BASE_URL + "user/register/";
	public static final String LOGIN_URL = Constants.BASE_URL + "user/login/";
	public static final String LOGOUT_URL = Constants.BASE_URL + "user/logout/";
	public static final String FORGOT_PASSWORD_URL = Constants.BASE_URL + "user/forgot/";
	public static final String STANDINGS_URL = Constants.BASE_URL + "teams/standings/";
	public static final String VIDEOS_URL = Constants.BASE_URL + "media/videos/";
	public static final String HOME_FEATURED_CONTENT_URL = Constants.BASE_URL + "home/get/";
	public static final String HD_GAME_VIDEOS = Constants.BASE_URL + "hdgames/get/";
	public static final String FULL_GAME_VIDEOS = Constants.BASE_URL + "full_game/get/";
	public static final String PURCHASE_HASH_KEY = Constants.BASE_URL + "purchases/generate_user_hash/";
	public static final String UPDATE_USER_SUBSCRIPTION = Constants.BASE_URL + "purchases/update_user_subscription/";
	public static final String GET_USER = Constants.BASE_URL + "user/get/";
	/**
	 * The three favorites endpoints share the "favorites/" prefix and differ only in the last
	 * segment.
	 */
	public static final String ADD_TO_FAVORITES = Constants.BASE_URL + "favorites/add/";
	public static final String REMOVE_FROM_FAVORITES = Constants.BASE_URL + "favorites/remove/";
	public static final String GET_FAVORITES = Constants.BASE_URL + "favorites/get/";

}
