package com.belnelor.lfl.bl;

import com.belnelor.httputils.CacheOptions;

import java.util.HashMap;

/**
 * The TEMP cache: values held in memory for this process, each valid for the options' time-out
 * (milliseconds) from when it was added.
 */
public class TempCacheManager {

	private static TempCacheManager instance;

	private final HashMap<String, String> values = new HashMap<String, String>();
	private final HashMap<String, Long> addedAt = new HashMap<String, Long>();

	public static synchronized TempCacheManager getInstance() {
		if (instance == null) {
			instance = new TempCacheManager();
		}
		return instance;
	}

	/**
	 * Null on a miss or once the entry is older than options.getCacheTimeOut().
	 */
	public synchronized String get(CacheOptions options) {
		Long time = addedAt.get(options.getKey());
		if (time == null || System.currentTimeMillis() - time > options.getCacheTimeOut()) {
			return null;
		}
		return values.get(options.getKey());
	}

	public synchronized void addToCache(String key, String value) {
		values.put(key, value);
		addedAt.put(key, System.currentTimeMillis());
	}
}
