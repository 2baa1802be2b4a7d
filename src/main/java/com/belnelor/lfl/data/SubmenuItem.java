/*
 * Describes one menu section read from JSON, optionally tagged with a section id and country that
 * together form its lookup key. Whether it is shown depends on the numeric display toggle.
 */
package com.belnelor.lfl.data;

import org.json.JSONObject;

public class SubmenuItem {
	public String id, displayName, feed, url, country;
	public int defaultOpenOptions, free, purchased, displayToggle, sortOrder;
	


	public SubmenuItem(String displayName, int defaultOpenOptions, int free, int purchased, int displayToggle, String url, String feed) {
		super();
		this.displayName = displayName;
		this.defaultOpenOptions = defaultOpenOptions;
		this.free = free;
		this.purchased = purchased;
		this.displayToggle = displayToggle;
		this.url = url;
		this.feed = feed;
	}



	public SubmenuItem(String id) {
		this.id = id;
	}
	
    public SubmenuItem(JSONObject j) {
    	displayName = j.optString("display");
    	defaultOpenOptions = j.optInt("default_open_options");
    	free = j.optInt("free");
    	purchased = j.optInt("purchased");
    	displayToggle = j.optInt("display_toggle");
    	url = j.optString("url");
    	feed = j.optString("feed");
    	
    	try {
    		// sort_order is read as text, so a JSON number and a numeric string both parse. A
    		// non-numeric value such as "abc" throws, the exception is swallowed, and sortOrder
    		// stays 0.
    		sortOrder = Integer.parseInt(j.optString("sort_order", "0"));
    	} catch (Exception e) {
    		// ignore
    	}
    }
    
	public SubmenuItem(String sectionId, String country, JSONObject j) {
		// Runs the JSON constructor first, then sets the two fields that constructor never fills.
		this(j);
		this.id = sectionId;
		this.country = country;
	}
    
    // Returns true if the section should be displayed (any non-zero toggle value).
    public boolean shouldBeDisplayed() {
    	return displayToggle != 0;
    }
    
    // Returns a unique key to identify the submenu item.
	public String getKey() {
		// For example, id "news" and country "US" give "news:US". Java writes a null field here as
		// "null".
		return id + ":" + country;
	}
	
	@Override
	public String toString() {
		return id + "," + displayName + "," + displayToggle;
	}
	
	

}
