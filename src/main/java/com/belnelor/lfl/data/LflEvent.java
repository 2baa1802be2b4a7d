/*
 * Parses one game event from JSON, including its teams, location, ticket information and caption,
 * and exposes status checks on it. The status flags arrive as strings and are turned into ints.
 * The quarter stays a string that the helper methods map to an index.
 */
package com.belnelor.lfl.data;

import java.util.ArrayList;

import org.json.JSONObject;

public class LflEvent {

	public String id;
	public int following;
	public String date;
	public int completed;
	public int inProgress;
	public int scheduled;
	public String teamsCaption;
	public String textCaption;
	public int totalComments;
	public String currentQuarter;
	public boolean overTimeFlag;
	public Team homeTeam;
	public Team awayTeam;
	public LflLocation location;
	public TicketInfo ticket;
	public ArrayList<LflComment> comments;

	public LflEvent(JSONObject eventJson) {
		this.id = eventJson.optString("event_id");
		this.following = eventJson.optInt("following");
		this.date = eventJson.optString("event_date");
		// These counts are read as strings and then parsed. A missing key parses the "0" default,
		// while a present value that is not a whole number makes the constructor throw
		// NumberFormatException.
		this.completed = Integer.parseInt(eventJson.optString("completed", "0"));
		this.inProgress = Integer.parseInt(eventJson.optString("in_progress", "0"));
		this.scheduled = Integer.parseInt(eventJson.optString("scheduled", "0"));
		// Without a "caption" object, both caption fields stay null.
		JSONObject captionJson = eventJson.optJSONObject("caption");
		if (captionJson != null) {
			this.teamsCaption = captionJson.optString("teams");
			this.textCaption = captionJson.optString("text");
		}
		this.totalComments = Integer.parseInt(eventJson.optString("total_comments", "0"));
		this.currentQuarter = eventJson.optString("current_qtr");
		this.overTimeFlag = eventJson.optBoolean("overtime_flag");
		// Both teams, the location and the ticket are always constructed. The location and the
		// ticket are read from an empty object when theirs is absent, so their fields are empty.
		this.homeTeam = new Team(eventJson.optJSONObject("home_team_info"));
		this.awayTeam = new Team(eventJson.optJSONObject("away_team_info"));
		JSONObject locationJson = eventJson.optJSONObject("location_info");
		this.location = new LflLocation(locationJson != null ? locationJson : new JSONObject());
		JSONObject ticketJson = eventJson.optJSONObject("ticket_information");
		this.ticket = new TicketInfo(ticketJson != null ? ticketJson : new JSONObject());
	}

	@Override
	public String toString() {
		// Calls toString on homeTeam, awayTeam and location, so it relies on the constructor
		// having set all three.
		return "id=" + id + ", date=" + date + ", currentQuarter=" + currentQuarter + ", homeTeam=" + homeTeam.toString() + ", awayTeam="
				+ awayTeam.toString() + ", location=" + location.toString();
	}

	/**
	 * Each status check is true only for the value 1; any other number, such as 2, counts as
	 * false.
	 */
	public boolean isScheduled() {
		return this.scheduled == 1 ? true : false;
	}

	public boolean isCompleted() {
		return this.completed == 1 ? true : false;
	}

	public boolean isInProgress() {
		return this.inProgress == 1 ? true : false;
	}

	public boolean isOverTimeRound() {
		return currentQuarter.equalsIgnoreCase("5");
	}

	/**
	 * Maps the quarter string to a zero-based index: "1" gives 0 through "4" gives 3, and an empty
	 * or "null" value gives -1. Any other text, such as "5" or "OT", gives 4.
	 */
	public int getQuarterNumberIndex() {
		if (currentQuarter == null || currentQuarter.length() == 0 || currentQuarter.equals("null")) {
			return -1;
		} else {
			if (currentQuarter.equals("1"))
				return 0;
			else if (currentQuarter.equals("2"))
				return 1;
			else if (currentQuarter.equals("3"))
				return 2;
			else if (currentQuarter.equals("4"))
				return 3;
			else
				return 4;
		}
	}

}
