/*
 * Holds a venue's name, address and coordinates, all as strings read from JSON.
 */
package com.belnelor.lfl.data;

import org.json.JSONObject;

public class LflLocation {

	public String name;
	public String address;
	public String city;
	public String state;
	public String zip;
	public String latitude;
	public String longitude;

	public LflLocation(JSONObject locationJson) {
		parse(locationJson);
	}

	/**
	 * This method is public, so a caller can refill an existing instance. Every field is
	 * overwritten, and absent keys give empty strings. Latitude and longitude stay text that the
	 * caller must parse.
	 */
	public void parse(JSONObject jsonObject) {
		this.name = jsonObject.optString("name");
		this.address = jsonObject.optString("address");
		this.city = jsonObject.optString("city");
		this.state = jsonObject.optString("state");
		this.zip = jsonObject.optString("zip");
		this.latitude = jsonObject.optString("latitude");
		this.longitude = jsonObject.optString("longitude");
	}

}
