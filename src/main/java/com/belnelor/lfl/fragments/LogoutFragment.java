/*
 * Logs the user out in two steps. onCreate sends a logout request, and initViews clears the local
 * session through UserManager and reports success at once, without waiting for the server. When
 * the request completes, whatever its result, the listener logs out locally again, reloads the
 * sliding menu and goes back.
 */
package com.belnelor.lfl.fragments;

import android.os.Bundle;
import android.view.View;

import com.belnelor.httputils.AsyncTaskListener;
import com.belnelor.httputils.HttpAsyncRequest;
import com.belnelor.httputils.TaskResult;
import com.belnelor.lfl.R;
import com.belnelor.lfl.bl.UserManager;
import com.belnelor.lfl.data.User;
import com.belnelor.lfl.parsers.ForgotPasswordParser;

public class LogoutFragment extends BaseFragment {

	@Override
	public int getLayoutId() {
		return R.layout.fragment_logout;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		sendLogoutRequest();
	}
	
	@Override
	public void initViews(View parent, Bundle savedInstanceState) {
		super.initViews(parent, savedInstanceState);
		
		UserManager.getInstance(getActivity()).logout();
		getHelper().showSuccessBar("Logout successful");
	}
	
	AsyncTaskListener<User> mLogoutListener = new AsyncTaskListener<User>() {

		@Override
		public void onComplete(TaskResult<User> result) {
			// The result is not inspected; the listener only needs the fragment to still be
			// attached before touching the helper.
			if (!isAdded())
				return;
			if (getActivity() == null) {
				return;
			}
			UserManager.getInstance(getActivity()).logout();
			getHelper().getSlidingMenuHelper().reloadMenu();
			getHelper().onBack();
		}
	};
	
	private void sendLogoutRequest() {
		
		HttpAsyncRequest<User> req = new HttpAsyncRequest<User>(getActivity(), "https://www.service.example/webservice_v2/user/logout/", HttpAsyncRequest.RequestType.RESTRICTED_AUTH, new ForgotPasswordParser(), mLogoutListener);
		
		req.execute();
	}
}
