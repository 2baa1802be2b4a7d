/*
 * One page of news items, with the next page number and the total row count.
 */
package com.belnelor.lfl.data;

import java.util.ArrayList;

public class NewsFeed {

	public ArrayList<News> news;
	public int nextPage;
	public int totalRows;

}
