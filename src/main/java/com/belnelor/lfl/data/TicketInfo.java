/*
 * Reads a ticket URL and an integer availability value, defaulting to an empty string and 0.
 */
package com.belnelor.lfl.data;

import org.json.JSONObject;

public class TicketInfo {
	public String url;
	public int available;

	public TicketInfo(JSONObject jsonObject) {
		super();
		url = jsonObject.optString("url");
		available = jsonObject.optInt("available");
	}

}
