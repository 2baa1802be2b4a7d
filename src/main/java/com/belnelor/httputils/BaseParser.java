/*
 * Turns a raw JSON response into a result, and shares the JSON key names and numeric result codes
 * that parsers and callers compare against.
 */
package com.belnelor.httputils;

public interface BaseParser<T> {
	/**
	 * Implementations build the result that HttpAsyncRequest hands to the listener, both for fresh
	 * server responses and for cached text.
	 */
	TaskResult<T> parse(final String json);

	String KEY_ERROR_CODE = "error_code";
	String KEY_ERROR_MESSAGE = "error_message";
	String DEF_ERROR_MSG = "Please try later.";
	final static int SUCCESS = 0;
	final static int FAILURE = 1;
	final static int INVALID_REQUEST = 1;
	final static int MISSING_PARAMETER = 2;
	final static int UNAUTHORIZED_ACCESS = 3;
	final static int SYSTEM_ERROR = 4;
	final static int NO_RESULTS = 5;
	final static int EMAIL_NOT_FOUND = 6;
	final static int NO_RECORD_FOUND = 7;
	final static int VALIDATION_ERROR = 8;
}
