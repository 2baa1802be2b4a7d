/*
 * Stand-in for simple-fb's OnLoginListener, which no registry serves: the login callbacks.
 */
package com.sromku.simple.fb.listeners;

import com.sromku.simple.fb.Permission;

import java.util.List;

public interface OnLoginListener {

	/**
	 * Login has started.
	 */
	void onThinking();

	void onLogin(String accessToken, List<Permission> acceptedPermissions,
			List<Permission> declinedPermissions);

	void onCancel();

	void onFail(String reason);

	void onException(Throwable throwable);
}
