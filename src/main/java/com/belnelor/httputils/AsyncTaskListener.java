/*
 * Callback that receives the parsed result when an asynchronous request finishes.
 */
package com.belnelor.httputils;

public interface AsyncTaskListener<T> {
	void onComplete(final TaskResult<T> result);
}
