/*
 * Holds one public string constant, DEVELOPER_KEY, and nothing else.
 */
package com.belnelor.lfl.activities;

public class DeveloperKey {
    public static final String DEVELOPER_KEY = "YOUR_API_KEY";

}
