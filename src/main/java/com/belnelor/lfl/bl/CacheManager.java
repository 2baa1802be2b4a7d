package com.belnelor.lfl.bl;

import android.content.Context;
import android.content.SharedPreferences;

import com.belnelor.lfl.config.Constants;

/**
 * The PREFS cache: string values kept in the app's preferences file, so they outlast the
 * process. The application hands it its context as it starts (LFLApplication.onCreate).
 */
public class CacheManager {

	private static CacheManager instance;

	private final SharedPreferences prefs;

	private CacheManager(Context context) {
		prefs = context.getSharedPreferences(Constants.PREFS_NAME, Context.MODE_PRIVATE);
	}

	public static void init(Context context) {
		instance = new CacheManager(context.getApplicationContext());
	}

	public static CacheManager getInstance() {
		return instance;
	}

	/**
	 * Null when nothing is stored under the key.
	 */
	public String obtain(String key) {
		return prefs.getString(key, null);
	}

	public void addToCache(String key, String value) {
		prefs.edit().putString(key, value).commit();
	}

	public void remove(String key) {
		prefs.edit().remove(key).commit();
	}
}
