/*
 * A side menu entry holding only a title, which starts null.
 */
package com.belnelor.lfl.data;

public class SideMenuSubItem {

	public String title;

	public String getTitle() {
		return title;
	}

}
