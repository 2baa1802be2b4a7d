/*
 * Reuses the conference id and name fields to hold a team's home location.
 */
package com.belnelor.lfl.data;

public class TeamHomeLocation extends TeamConference {
	
	public TeamHomeLocation(String id, String name) {
		super(id, name);
	}
	
}
