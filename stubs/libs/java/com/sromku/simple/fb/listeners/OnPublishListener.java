/*
 * Stand-in for simple-fb's OnPublishListener, which no registry serves: the publish callbacks, a
 * class whose methods do nothing, so that subclasses may call super.
 */
package com.sromku.simple.fb.listeners;

public abstract class OnPublishListener {

	/**
	 * The post is published; the response is its id.
	 */
	public void onComplete(String response) {
	}

	/**
	 * Publishing has started.
	 */
	public void onThinking() {
	}

	public void onFail(String reason) {
	}

	public void onException(Throwable throwable) {
	}
}
