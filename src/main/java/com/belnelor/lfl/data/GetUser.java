/*
 * Reads a user's subscription flag and expiration date from JSON; missing keys give 0 and an empty
 * string.
 */
package com.belnelor.lfl.data;

import org.json.JSONObject;

public class GetUser {

	public int subscribed;
	public String subscription_expiration_date;

	public GetUser(JSONObject jsonObject) {
		this.subscribed = jsonObject.optInt("subscribed");
		this.subscription_expiration_date = jsonObject
				.optString("subscription_expiration_date");
	}

}
