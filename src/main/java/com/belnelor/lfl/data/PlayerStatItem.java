/*
 * Holds one player statistic as a display label and a value, both kept as strings.
 */
package com.belnelor.lfl.data;

import org.json.JSONObject;

public class PlayerStatItem {

	public String display;
	public String value;

	public PlayerStatItem(JSONObject jsonObject) {
		this.display = jsonObject.optString("display");
		this.value = jsonObject.optString("value");
	}

}
