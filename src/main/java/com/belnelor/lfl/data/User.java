/*
 * Holds the signed-in account, with its user details and token pair, read from an object with
 * token and user members. toString writes it back in that same shape. createInstance constructs an
 * instance only when both members exist, and validateTokens checks that both token strings are
 * present. Favourites are fetched by a request that uses restricted authentication.
 */
package com.belnelor.lfl.data;

import android.content.Context;

import com.belnelor.httputils.AsyncTaskListener;
import com.belnelor.httputils.HttpAsyncRequest;
import com.belnelor.lfl.parsers.FavoritesParser;

import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

public class User {
	
	public String id, firstName, lastName, email, updatePassword, 
		subscription_expiration_date, oauth_token, oauth_token_secret;
	public int subscribed;
	
	/**
	 * Both token and user must hold objects, because the constructor dereferences them without
	 * checks. createInstance checks that both keys exist before calling it.
	 */
	public User(JSONObject accountInfoJs) {
		JSONObject t_js = accountInfoJs.optJSONObject("token");
		JSONObject u_js = accountInfoJs.optJSONObject("user");
		
		id = u_js.optString("id");
		firstName = u_js.optString("first_name");
		lastName = u_js.optString("last_name");
		email = u_js.optString("email");
		updatePassword = u_js.optString("update_password");
		subscribed = u_js.optInt("subscribed");
		subscription_expiration_date = u_js.optString("subscription_expiration_date");
		
		oauth_token = t_js.optString("oauth_token");
		oauth_token_secret = t_js.optString("oauth_token_secret");
		
	}
	
	public static User createInstance(JSONObject accountInfoJs) {
		boolean hasToken = accountInfoJs.has("token");
		boolean hasUser = accountInfoJs.has("user");
		
		if (hasToken && hasUser) {
			return new User(accountInfoJs);
		}
		return null;
	}
	
	public boolean validateTokens() {
		// An empty string fails just as null does, and both tokens must pass.
		return (oauth_token != null && oauth_token.length() != 0 &&
				oauth_token_secret != null && oauth_token_secret.length() != 0);
	}
	
	@Override
	public String toString() {
		
		JSONObject accountJs;
		String accountString = null;
		try {
			accountJs = new JSONObject();
			
			JSONObject t_js = new JSONObject();
			// putOpt skips null values, so unset fields are left out rather than written as null.
			t_js.putOpt("oauth_token", oauth_token);
			t_js.putOpt("oauth_token_secret", oauth_token_secret);
			
			JSONObject u_js = new JSONObject();
			u_js.putOpt("id", id);
			u_js.putOpt("first_name", firstName);
			u_js.putOpt("last_name", lastName);
			u_js.putOpt("email", email);
			// updatePassword is not written, so reading this string back gives an empty value for
			// it.
			u_js.putOpt("subscribed", subscribed);
			u_js.putOpt("subscription_expiration_date", subscription_expiration_date);
			
			accountJs.putOpt("token", t_js);
			accountJs.putOpt("user", u_js);
			
			accountString = accountJs.toString();
		} catch (JSONException e) {
		}

		// Returns null only if building the JSON throws.
		return accountString;
	}
	
    public static void getUserFavorites(final Context context, AsyncTaskListener<ArrayList<TeamPlayer>> listener) {
    	
    	HttpAsyncRequest<ArrayList<TeamPlayer>> requestTask = new HttpAsyncRequest<ArrayList<TeamPlayer>>(
    			context, "https://www.league-app.example/webservice_v2/favorites/get/", HttpAsyncRequest.RequestType.RESTRICTED_AUTH, new FavoritesParser(), listener);
    	requestTask.execute();
	}
}
