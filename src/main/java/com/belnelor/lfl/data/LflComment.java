/*
 * Holds one event comment, built either from JSON or, by getDummyComments, as placeholder data.
 */
package com.belnelor.lfl.data;

import java.util.ArrayList;

import org.json.JSONObject;

public class LflComment {

	public String id;
	public String userName;
	public String comment;
	public String date;

	/**
	 * Returns two fixed comments with ids "0" and "1" and user names "user 0" and "user 1", all
	 * sharing one date string.
	 */
	public static ArrayList<LflComment> getDummyComments() {
		ArrayList<LflComment> comments = new ArrayList<LflComment>();
		for (int i = 0; i < 2; i++) {
			LflComment comment = new LflComment();
			comment.comment = "Comment " + i;
			comment.id = i + "";
			comment.userName = "user " + i;
			comment.date = "Sep. 8, 2014 4:38 pm";
			comments.add(comment);
		}
		return comments;
	}

	public LflComment(JSONObject json) {
		this.id = json.optString("comment_id");
		this.userName = json.optString("username");
		this.comment = json.optString("comment");
		this.date = json.optString("comment_date");
	}

	public LflComment() {
	}

}
