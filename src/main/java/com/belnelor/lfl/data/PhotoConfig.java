/*
 * Holds an id and a title; each setter returns this, so calls can be chained.
 */
package com.belnelor.lfl.data;

public class PhotoConfig {
	public String id;
	public String title;
	
	public PhotoConfig setId(String id) {
		this.id = id;
		return this;
	}
	public PhotoConfig setTitle(String title) {
		this.title = title;
		return this;
	}
}
