package com.belnelor.httputils;

/**
 * Outcome of one request: the parsed data, the error code and the message to show. Success is
 * only what a parser marks with success(true), not code == 0.
 */
public class TaskResult<T> {

	/**
	 * Set by HttpAsyncRequest on a 401 whose body mentions "token".
	 */
	public static final int INVALID_TOKEN = 101;

	public int code = BaseParser.FAILURE;
	public String message;

	private boolean success = false;
	private T data;

	public void success(boolean success) {
		this.success = success;
	}

	public boolean isSuccess() {
		return success;
	}

	public boolean isInvalidToken() {
		return code == INVALID_TOKEN;
	}

	public void setData(T data) {
		this.data = data;
	}

	public T getData() {
		return data;
	}
}
