/*
 * Holds the current User in a process-wide singleton and persists it as a string in private shared
 * preferences. The constructor restores it, initUser saves only users whose tokens validate, and
 * logout clears memory and the preferences file.
 */
package com.belnelor.lfl.bl;

import android.content.Context;
import android.content.SharedPreferences;

import com.belnelor.lfl.data.User;

import org.json.JSONObject;

public class UserManager {

	private static final String	USER_PREFS_KEY	= "user_prefs_key";
	private static final String	USER_DATA	= "user_data";

	private static UserManager	instance		= null;

	User user = null;

	Context					context;

	private UserManager(Context context) {
		this.context = context;
		SharedPreferences prefs = context.getSharedPreferences(USER_PREFS_KEY, Context.MODE_PRIVATE);
		String data = prefs.getString(USER_DATA, null);
		if (data != null) {
			try {
				// Unparseable stored data is swallowed, leaving user null.
				User user = User.createInstance(new JSONObject(data));
				if (user != null) {
					this.user = user;
				}
			} catch (Exception e) {

			}
		}
	}

	public static UserManager getInstance(Context context) {
		if (instance == null) {
			instance = new UserManager(context);
		}
		return instance;
	}

	public void initUser(User user) {
		// Set in memory even when tokens fail to validate; only the save is skipped.
		this.user = user;
		if (user != null) {
			if (user.validateTokens()) {
				SharedPreferences prefs = context.getSharedPreferences(USER_PREFS_KEY, Context.MODE_PRIVATE);
				SharedPreferences.Editor editor = prefs.edit();
				editor.putString(USER_DATA, user.toString()).commit();
			}
		}
	}

	public void logout() {
		user = null;
		SharedPreferences prefs = context.getSharedPreferences(USER_PREFS_KEY, Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = prefs.edit();
		editor.clear().commit();
	}

	public User getUser() {
		return user;
	}

	public boolean isUserLoggedIn() {
		// A user with invalid tokens counts as logged out.
		return user != null && user.validateTokens();
	}
}
