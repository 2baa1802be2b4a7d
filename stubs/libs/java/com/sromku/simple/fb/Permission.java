/*
 * Stand-in for simple-fb's Permission, which no registry serves: the type the login listener is
 * handed lists of.
 */
package com.sromku.simple.fb;

public class Permission {

	/**
	 * Whether a permission lets the app read or publish.
	 */
	public enum Type {
		READ,
		PUBLISH
	}
}
