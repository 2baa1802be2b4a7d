/*
 * Plain holder of a team's links, colors, stat groups and players, filled field by field.
 */
package com.belnelor.lfl.data;

import java.util.ArrayList;

public class TeamRoster {
	public String twitterUrl, facebookUrl, instagramUrl, thumbnailUrl;
	public TeamColor colors;
	public StatItem rushing, receiving, passing, defense;
	/**
	 * Starts empty, so addPlayer needs no setup.
	 */
	public ArrayList<TeamPlayer> players  = new ArrayList<TeamPlayer>();

	/**
	 * Appends in call order without checking for duplicates.
	 */
	public void addPlayer(TeamPlayer player) {
		players.add(player);
	}
	
}
