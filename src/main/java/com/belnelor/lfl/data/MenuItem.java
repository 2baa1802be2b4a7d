/*
 * A menu entry with its submenu items, built either directly or from JSON. When built from JSON,
 * the submenu items are sorted by sortOrder after parsing.
 */
package com.belnelor.lfl.data;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Iterator;

import org.json.JSONObject;

public class MenuItem {

	/**
	 * Orders items by ascending sortOrder. Equal values compare as 0, and because Collections.sort
	 * is stable, such items keep the order in which their keys were read.
	 */
	public static Comparator<SubmenuItem> sorter = new Comparator<SubmenuItem>() {

		@Override
		public int compare(SubmenuItem item1, SubmenuItem item2) {
			if (item1.sortOrder < item2.sortOrder)
				return -1;
			else if (item1.sortOrder > item2.sortOrder)
				return 1;
			else
				return 0;
		}
	};

	public String id;
	public String title;
	public String countryCode;
	public ArrayList<SubmenuItem> subItems;

	public MenuItem(String id, String title, String countryCode) {
		this.id = id;
		this.title = title;
		this.countryCode = countryCode;
		this.subItems = new ArrayList<SubmenuItem>();
	}

	public MenuItem(JSONObject menuJson) {
		this.id = menuJson.optString("id");
		this.title = menuJson.optString("title");
		this.countryCode = menuJson.optString("country_code");
		this.subItems = new ArrayList<SubmenuItem>();

		// parse submenu items
		JSONObject subItemsArr = menuJson.optJSONObject("submenu_items");
		if (subItemsArr != null) {
			Iterator<String> iter = subItemsArr.keys();
			String key;
			while (iter.hasNext()) {
				key = iter.next();
				// Each key of "submenu_items" is passed to SubmenuItem with this menu's country
				// code, so every sub item gets the parent's code.
				subItems.add(new SubmenuItem(key, countryCode, subItemsArr.optJSONObject(key)));
			}
			Collections.sort(subItems, sorter);
		}
	}

	/**
	 * Appends without sorting, so items added here stay in insertion order.
	 */
	public void addSubMenuItem(SubmenuItem sItem) {
		subItems.add(sItem);
	}

	@Override
	public String toString() {
		return id + "," + title + "," + countryCode;
	}

}
