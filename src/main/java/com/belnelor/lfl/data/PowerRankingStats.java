/*
 * Holds a team's ranking statistics, each kept as the string the JSON sent. A numeric value such
 * as wins must be parsed by the caller, and absent keys give empty strings.
 */
package com.belnelor.lfl.data;

import org.json.JSONObject;

public class PowerRankingStats {

	public String pf;
	public String pct;
	public String loss;
	public String power_ranking;
	public String net_pts;
	public String pa;
	public String tie;
	public String standing;
	public String wins;

	public PowerRankingStats(JSONObject jsonObject) {
		this.pf = jsonObject.optString("pf");
		this.pct = jsonObject.optString("pct");
		this.loss = jsonObject.optString("loss");
		this.power_ranking = jsonObject.optString("power_ranking");
		this.net_pts = jsonObject.optString("net_pts");
		this.pa = jsonObject.optString("pa");
		this.tie = jsonObject.optString("tie");
		this.standing = jsonObject.optString("standing");
		this.wins = jsonObject.optString("wins");
	}

}
