/*
 * One page of media items, with the next page number and the total row count.
 */
package com.belnelor.lfl.data;

import java.util.ArrayList;

public class MediaFeed {

	public ArrayList<LflMedia> mediaList;
	public int nextPage;
	public int totalRows;
}
