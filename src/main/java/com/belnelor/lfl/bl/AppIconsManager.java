/*
 * Maps team ids and menu item names to drawable resource ids for logos, helmets, team-name texts
 * and icons. Team, helmet and text ids share the same values "1" to "10", so one team id selects
 * the matching entry in every table. Each Team overload just forwards team.id to its String
 * version. Every lookup is a stateless chain of equals checks. The team lookups return 0 for an id
 * outside the ten, while the two icon lookups always return some drawable.
 */
package com.belnelor.lfl.bl;

import android.content.Context;

import com.belnelor.lfl.R;
import com.belnelor.lfl.data.Team;

public class AppIconsManager {

    /**
     * Team ids are strings compared with equals, so a value such as "01" or " 1" matches no team.
     */
    public static final String TEAM_ATLANTA ="1";
    public static final String TEAM_JACKSONVILLE ="2";
    public static final String TEAM_BALTIMORE ="3";
    public static final String TEAM_OMAHA ="4";
    public static final String TEAM_TOLEDO ="5";
    public static final String TEAM_CHICAGO ="6";
    public static final String TEAM_LA ="7";
    public static final String TEAM_GREENBAY ="8";
    public static final String TEAM_VEGAS ="9";
    public static final String TEAM_SEATTLE = "10";

    // Helmets
    public static final String HELMET_ATLANTA = "1";
    public static final String HELMET_JACKSONVILLE = "2";
    public static final String HELMET_BALTIMORE = "3";
    public static final String HELMET_OMAHA = "4";
    public static final String HELMET_TOLEDO = "5";
    public static final String HELMET_CHICAGO = "6";
    public static final String HELMET_LA = "7";
    public static final String HELMET_GREENBAY = "8";
    public static final String HELMET_VEGAS = "9";
    public static final String HELMET_SEATTLE = "10";

    // TEXTS
    public static final String TEXT_ATLANTA ="1";
    public static final String TEXT_JACKSONVILLE ="2";
    public static final String TEXT_BALTIMORE ="3";
    public static final String TEXT_OMAHA ="4";
    public static final String TEXT_TOLEDO ="5";
    public static final String TEXT_CHICAGO ="6";
    public static final String TEXT_LA ="7";
    public static final String TEXT_GREENBAY ="8";
    public static final String TEXT_VEGAS ="9";
    public static final String TEXT_SEATTLE = "10";


    /**
     * These are the menu item names matched by the two icon lookups below. Other names such as
     * "game_images" or "login" are matched there as plain literals.
     */
    public static final String FANTASY_FOOTBALL = "fantasy_football";
    public static final String LIVE_GAME = "live_game";
    public static final String LIVE_FIELD = "live_field";
    public static final String SCORES = "scores";
    public static final String STANDINGS = "standings";
    public static final String TEAM_SCHEDULES = "team_schedules";
    public static final String NEWS = "news";
    public static final String VIDEO = "videos";
    public static final String TICKETS = "tickets";
    public static final String LFL_SHOP = "lfl_shop";
    public static final String WALLPAPERS = "wallpaper";


    /**
     * Reads team.id, so a null team throws NullPointerException before the lookup starts.
     */
    public static int getTeamLogoResourceId(Context context, Team team) {
        return getTeamLogoResourceId(context, team.id);
    }

    /**
     * Returns the cropped logo for one of the ten ids. The id is the receiver of equals, so a null
     * id throws NullPointerException.
     */
    public static int getTeamLogoResourceId(Context context, String teamId) {
        if (teamId.equals(TEAM_ATLANTA)) {
            return R.drawable.logo_atlanta_cropped;
        } else if (teamId.equals(TEAM_BALTIMORE)) {
            return R.drawable.logo_baltimore_cropped;
        } else if (teamId.equals(TEAM_CHICAGO)) {
            return R.drawable.logo_chicago_cropped;
        } else if (teamId.equals(TEAM_GREENBAY)) {
            return R.drawable. logo_greenbay_cropped;
        } else if (teamId.equals(TEAM_LA)) {
            return R.drawable.logo_la_cropped;
        } else if (teamId.equals(TEAM_JACKSONVILLE)) {
            return R.drawable.logo_jacksonville_cropped;
        } else if (teamId.equals(TEAM_OMAHA)) {
            return R.drawable.logo_omaha_cropped;
        } else if (teamId.equals(TEAM_SEATTLE)) {
            return R.drawable.logo_seattle_cropped;
        } else if (teamId.equals(TEAM_TOLEDO)) {
            return R.drawable.logo_toledo_cropped;
        } else if (teamId.equals(TEAM_VEGAS)) {
            return R.drawable.logo_vegas_cropped;
        }
        // Reached for any id that is not one of the ten team values.
        return 0;
    }


    /**
     * Uses the same id table as the cropped lookup but returns the uncropped logo drawables.
     * Unknown ids also return 0.
     */
    public static int getTeamLogoResourceIdUnCropped(Context context, String teamId) {
        if (teamId.equals(TEAM_ATLANTA)) {
            return R.drawable.logo_atlanta;
        } else if (teamId.equals(TEAM_BALTIMORE)) {
            return R.drawable.logo_baltimore;
        } else if (teamId.equals(TEAM_CHICAGO)) {
            return R.drawable.logo_chicago;
        } else if (teamId.equals(TEAM_GREENBAY)) {
            return R.drawable. logo_greenbay;
        } else if (teamId.equals(TEAM_LA)) {
            return R.drawable.logo_la;
        } else if (teamId.equals(TEAM_JACKSONVILLE)) {
            return R.drawable.logo_jacksonville;
        } else if (teamId.equals(TEAM_OMAHA)) {
            return R.drawable.logo_omaha;
        } else if (teamId.equals(TEAM_SEATTLE)) {
            return R.drawable.logo_seattle;
        } else if (teamId.equals(TEAM_TOLEDO)) {
            return R.drawable.logo_toledo;
        } else if (teamId.equals(TEAM_VEGAS)) {
            return R.drawable.logo_vegas;
        }
        return 0;
    }


    /**
     * Helmet lookup keyed by the HELMET_ values, which equal the team ids. Green Bay maps to
     * helmet_chill and Seattle to helmet_seatle, the resource names as they stand. Unknown ids
     * give 0.
     */
    public static int getTeamHelmetResourceId(Context context, String teamId) {
        if (teamId.equals(HELMET_ATLANTA)) {
            return R.drawable.helmet_atlanta;
        } else if (teamId.equals(HELMET_BALTIMORE)) {
            return R.drawable.helmet_baltimore;
        } else if (teamId.equals(HELMET_CHICAGO)) {
            return R.drawable.helmet_chicago;
        } else if (teamId.equals(HELMET_GREENBAY)) {
            return R.drawable.helmet_chill;
        } else if (teamId.equals(HELMET_LA)) {
            return R.drawable.helmet_la;
        } else if (teamId.equals(HELMET_JACKSONVILLE)) {
            return R.drawable.helmet_jacksonville;
        } else if (teamId.equals(HELMET_OMAHA)) {
            return R.drawable.helmet_omaha;
        } else if (teamId.equals(HELMET_SEATTLE)) {
            return R.drawable.helmet_seatle;
        } else if (teamId.equals(HELMET_TOLEDO)) {
            return R.drawable.helmet_toledo;
        } else if (teamId.equals(HELMET_VEGAS)) {
            return R.drawable.helmet_vegas;
        }
        return 0;
    }

    /**
     * Atlanta, Chicago, LA, Omaha, Seattle and Vegas get their _r drawables. Baltimore, Green Bay,
     * Jacksonville and Toledo return the same drawable as getTeamHelmetResourceId.
     */
    public static int getTeamHelmetResourceIdReverted(Context context, String teamId) {
        if (teamId.equals(HELMET_ATLANTA)) {
            return R.drawable.helmet_atlanta_r;
        } else if (teamId.equals(HELMET_BALTIMORE)) {
            // No _r drawable is used for this team, so both helmet lookups return the same id
            // here.
            return R.drawable.helmet_baltimore;
        } else if (teamId.equals(HELMET_CHICAGO)) {
            return R.drawable.helmet_chicago_r;
        } else if (teamId.equals(HELMET_GREENBAY)) {
            return R.drawable.helmet_chill;
        } else if (teamId.equals(HELMET_LA)) {
            return R.drawable.helmet_la_r;
        } else if (teamId.equals(HELMET_JACKSONVILLE)) {
            return R.drawable.helmet_jacksonville;
        } else if (teamId.equals(HELMET_OMAHA)) {
            return R.drawable.helmet_omaha_r;
        } else if (teamId.equals(HELMET_SEATTLE)) {
            return R.drawable.helmet_seatle_r;
        } else if (teamId.equals(HELMET_TOLEDO)) {
            return R.drawable.helmet_toledo;
        } else if (teamId.equals(HELMET_VEGAS)) {
            return R.drawable.helmet_vegas_r;
        }
        return 0;
    }

    /**
     * Forwards team.id, so a null team throws before any lookup.
     */
    public static int getTeamHelmetResourceId(Context context, Team team) {
        return getTeamHelmetResourceId(context, team.id);
    }

    /**
     * Forwards team.id to the reverted lookup, so the same four teams get their plain helmet here
     * too.
     */
    public static int getTeamHelmetResourceIdReverted(Context context, Team team) {
        return getTeamHelmetResourceIdReverted(context, team.id);
    }

    /**
     * Team-name text drawables keyed by the TEXT_ values, which equal the team ids. Chicago maps
     * to text_chicag and Seattle to text_seatle, the resource names as they stand, and unknown ids
     * give 0.
     */
    public static int getTeamTEXTResourceId(Context context, String id) {
        if (id.equals(TEXT_ATLANTA)) {
            return R.drawable.text_atlanta;
        } else if (id.equals(TEXT_BALTIMORE)) {
            return R.drawable.text_baltimore;
        } else if (id.equals(TEXT_CHICAGO)) {
            return R.drawable.text_chicag;
        } else if (id.equals(TEXT_GREENBAY)) {
            return R.drawable.text_greenbay;
        } else if (id.equals(TEXT_LA)) {
            return R.drawable.text_la;
        } else if (id.equals(TEXT_JACKSONVILLE)) {
            return R.drawable.text_jacksonville;
        } else if (id.equals(TEXT_OMAHA)) {
            return R.drawable.text_omaha;
        } else if (id.equals(TEXT_SEATTLE)) {
            return R.drawable.text_seatle;
        } else if (id.equals(TEXT_TOLEDO)) {
            return R.drawable.text_toledo;
        } else if (id.equals(TEXT_VEGAS)) {
            return R.drawable.text_vegas;
        }
        return 0;
    }

    /**
     * Forwards team.id, so a Team and its id string always give the same text drawable.
     */
    public static int getTeamTEXTResourceId(Context context, Team team) {
        return getTeamTEXTResourceId(context, team.id);
    }


    /**
     * Six teams get text_blue_ drawables. Baltimore, Green Bay, Jacksonville and Toledo fall back
     * to the same drawable that getTeamTEXTResourceId returns.
     */
    public static int getTeamTEXTBlueResourceId(Context context, String id) {
        if (id.equals(TEXT_ATLANTA)) {
            return R.drawable.text_blue_atlanta;
        } else if (id.equals(TEXT_BALTIMORE)) {
            return R.drawable.text_baltimore;
        } else if (id.equals(TEXT_CHICAGO)) {
            return R.drawable.text_blue_chicago;
        } else if (id.equals(TEXT_GREENBAY)) {
            return R.drawable.text_greenbay;
        } else if (id.equals(TEXT_LA)) {
            return R.drawable.text_blue_la;
        } else if (id.equals(TEXT_JACKSONVILLE)) {
            return R.drawable.text_jacksonville;
        } else if (id.equals(TEXT_OMAHA)) {
            return R.drawable.text_blue_omaha;
        } else if (id.equals(TEXT_SEATTLE)) {
            return R.drawable.text_blue_seattle;
        } else if (id.equals(TEXT_TOLEDO)) {
            return R.drawable.text_toledo;
        } else if (id.equals(TEXT_VEGAS)) {
            return R.drawable.text_blue_vegas;
        }
        return 0;
    }

    /**
     * Forwards team.id to the blue text lookup.
     */
    public static int getTeamTEXTBlueResourceId(Context context, Team team) {
        return getTeamTEXTBlueResourceId(context, team.id);
    }

    /**
     * Returns the drawer menu icon for a menu item name. Matching is exact and case-sensitive, and
     * a null name throws NullPointerException. Any name not listed ends in the final else and gets
     * icon_home_blue, so this method never returns 0.
     */
    public static int getMenuItemIconResourceId(String itemName) {
        // This starting value is kept only for LIVE_GAME, which sets the same drawable, and for
        // LIVE_FIELD, whose branch assigns nothing.
        int itemResId = R.drawable.icon_menu_livegame_blue;
        if (itemName.equals(LIVE_GAME)) {
            itemResId = R.drawable.icon_menu_livegame_blue;
        } else if (itemName.equals(SCORES)) {
            itemResId = R.drawable.icon_menu_scores_blue;
        } else if (itemName.equals(LIVE_FIELD)) {
            // live field has no icon of its own and keeps the default
        } else if (itemName.equals(STANDINGS)) {
            itemResId = R.drawable.icon_menu_standings_blue;
        } else if (itemName.equals(NEWS)) {
            itemResId = R.drawable.icon_menu_news_blue;
        } else if (itemName.equals("game_images")) {
            itemResId = R.drawable.icon_menu_photos_blue;
        } else if (itemName.equals("today_game_images")) {
            itemResId = R.drawable.icon_menu_todaygame_blue_;
        } else if (itemName.equals("locker_room_images")) {
            itemResId = R.drawable.icon_menu_pinup_blue;
        } else if (itemName.equals(VIDEO)) {
            itemResId = R.drawable.icon_menu_video_blue;
        } else if (itemName.equals(TEAM_SCHEDULES)) {
            itemResId = R.drawable.icon_menu_sched_blue;
        } else if (itemName.equals("team_profiles")) {
            itemResId = R.drawable.icon_menu_profiles_blue;
        } else if (itemName.equals(WALLPAPERS)) {
            itemResId = R.drawable.icon_menu_wallpaper_blue;
        } else if (itemName.equals(TICKETS)) {
            itemResId = R.drawable.icon_menu_tickets_blue;
        } else if (itemName.equals(LFL_SHOP)) {
            itemResId = R.drawable.icon_menu_shop_blue;
        } else if (itemName.equals("power_rankings")) {
            itemResId = R.drawable.icon_menu_powerrank_blue;
        } else if (itemName.equals("logout")) {
            itemResId = R.drawable.icon_menu_logout_blue;
        } else if (itemName.equals("favorites")) {
            itemResId = R.drawable.icon_menu_fav_blue;
        } else if (itemName.equals("followed_games")) {
            itemResId = R.drawable.icon_menu_followgame_blue;
        } else if(itemName.equals("login")) {
            // The login and register names both use the schedule icon.
            itemResId = R.drawable.icon_menu_sched_blue;
        } else if(itemName.equals("logout")) {
            itemResId = R.drawable.icon_menu_sched_blue;
        } else if(itemName.equals("register")) {
            itemResId = R.drawable.icon_menu_sched_blue;
        } else if(itemName.equals("full_games")) {
            // full_games is the last name checked before the default.
            itemResId = R.drawable.icon_menu_fullgame_blue;
        } else {
            itemResId = R.drawable.icon_home_blue;
        }
        return itemResId;
    }

    /**
     * Home-screen version of getMenuItemIconResourceId, with the same names and the same
     * icon_home_blue default. Most names map to icon_ drawables without the menu_ part.
     */
    public static int getHomeIconResourceId(String itemName) {
        int itemResId = R.drawable.icon_livegame_blue;
        if (itemName.equals(LIVE_GAME)) {
            itemResId = R.drawable.icon_livegame_blue;
        } else if (itemName.equals(SCORES)) {
            itemResId = R.drawable.icon_scores_blue;
        } else if (itemName.equals(LIVE_FIELD)) {
            // live field has no icon of its own and keeps the default
        } else if (itemName.equals(STANDINGS)) {
            itemResId = R.drawable.icon_standings_blue;
        } else if (itemName.equals(NEWS)) {
            itemResId = R.drawable.icon_news_blue;
        } else if (itemName.equals("game_images")) {
            itemResId = R.drawable.icon_photos_blue;
        } else if (itemName.equals("today_game_images")) {
            itemResId = R.drawable.icon_todaygame_blue;
        } else if (itemName.equals("locker_room_images")) {
            itemResId = R.drawable.icon_pinup_blue;
        } else if (itemName.equals(VIDEO)) {
            itemResId = R.drawable.icon_video_blue;
        } else if (itemName.equals(TEAM_SCHEDULES)) {
            itemResId = R.drawable.icon_sched_blue;
        } else if (itemName.equals("team_profiles")) {
            itemResId = R.drawable.icon_profiles_blue;
        } else if (itemName.equals(WALLPAPERS)) {
            itemResId = R.drawable.icon_wallpaper_blue;
        } else if (itemName.equals(TICKETS)) {
            itemResId = R.drawable.icon_tickets_blue;
        } else if (itemName.equals(LFL_SHOP)) {
            itemResId = R.drawable.icon_shop_blue;
        } else if (itemName.equals("power_rankings")) {
            itemResId = R.drawable.icon_powerrank_blue;
        } else if (itemName.equals("logout")) {
            // From logout through register the home lookup reuses the drawer's icon_menu_
            // drawables, so these entries look the same on both screens.
            itemResId = R.drawable.icon_menu_logout_blue;
        } else if (itemName.equals("favorites")) {
            itemResId = R.drawable.icon_menu_fav_blue;
        } else if (itemName.equals("followed_games")) {
            itemResId = R.drawable.icon_menu_followgame_blue;
        } else if(itemName.equals("login")) {
            itemResId = R.drawable.icon_menu_sched_blue;
        } else if(itemName.equals("logout")) {
            itemResId = R.drawable.icon_menu_sched_blue;
        } else if(itemName.equals("register")) {
            itemResId = R.drawable.icon_menu_sched_blue;
        } else if(itemName.equals("full_games")) {
            // full_games switches back to a home-specific drawable.
            itemResId = R.drawable.icon_fullgame_blue;
        } else {
            // Names not matched above get the home icon, as in the menu lookup.
            itemResId = R.drawable.icon_home_blue;
        }
        return itemResId;
    }

}
