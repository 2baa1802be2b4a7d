/*
 * Tells a request whether and where its response text is cached.
 */
package com.belnelor.httputils;

public interface CacheOptions {
	public enum CacheType {
		PREFS, TEMP
	};

	CacheType getType();

	String getKey();

	int getCacheTimeOut();

	boolean shouldCache();
}
