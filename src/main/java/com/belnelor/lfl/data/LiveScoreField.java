/*
 * Holds the field state of a live game read from JSON. The numeric keys read with optInt fall back
 * to 0 when missing or not numbers, and the text keys fall back to an empty string.
 */
package com.belnelor.lfl.data;

import org.json.JSONObject;

public class LiveScoreField {

	public String ball;
	public int down;
	public int to_go;
	public String direction;
	public int redLine;
	public int yellow_line;
	public String text;

	public LiveScoreField(JSONObject jsonObject) {
		ball = jsonObject.optString("ball");
		down = jsonObject.optInt("down");
		to_go = jsonObject.optInt("to_go");
		direction = jsonObject.optString("direction");
		redLine = jsonObject.optInt("red_line");
		yellow_line = jsonObject.optInt("yellow_line");
		text = jsonObject.optString("text");
	}

}
