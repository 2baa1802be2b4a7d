/*
 * A side menu heading with its sub items. The package-visible list starts empty, and
 * getMenuSubItems returns that same list.
 */
package com.belnelor.lfl.data;

import java.util.ArrayList;

public class SideMenuItem {

	public String title;
	ArrayList<SideMenuSubItem> subItems = new ArrayList<SideMenuSubItem>();

	public ArrayList<SideMenuSubItem> getMenuSubItems() {
		return subItems;
	}

	public String getTitle() {
		return title;
	}

	public void addSubMenuItem(SideMenuSubItem sItem) {
		subItems.add(sItem);
	}
}
