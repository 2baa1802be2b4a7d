/*
 * A plain holder pairing a title with a URL; both fields start null.
 */
package com.belnelor.lfl.data;

public class BrowserConfig {
	public String title;
	public String url;
}
