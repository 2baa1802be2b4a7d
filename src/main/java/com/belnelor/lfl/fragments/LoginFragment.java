/*
 * Runs the sign-in screen. A click on btnSignIn reads the email and password and ignores the click
 * if either is empty. Otherwise it posts them as xauth parameters to the login endpoint, with the
 * button spinning until mLoginListener gets the result. On success the listener reloads the
 * sliding menu, shows a success bar and, one second later, goes back, refreshing the revealed
 * screen when it lists photos, videos or wallpapers. A dialog collects an email for a
 * password-reset request, whose outcome mForgotPasswordListener reports by result code.
 */
package com.belnelor.lfl.fragments;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;

import com.dd.processbutton.iml.ActionProcessButton;
import com.peldanex.ProgressGenerator;
import com.belnelor.httputils.AsyncTaskListener;
import com.belnelor.httputils.BaseParser;
import com.belnelor.httputils.HttpAsyncRequest;
import com.belnelor.httputils.TaskResult;
import com.belnelor.lfl.R;
import com.belnelor.lfl.data.User;
import com.belnelor.lfl.parsers.ForgotPasswordParser;
import com.belnelor.lfl.parsers.RegisterParser;
import com.google.android.gms.analytics.GoogleAnalytics;
import com.google.android.gms.analytics.HitBuilders;

public class LoginFragment extends BaseFragment {

	/**
	 * Serves as both the submit button and the progress indicator; it stays disabled from doLogin
	 * until a failed result re-enables it.
	 */
	private ActionProcessButton btnSignIn;
	private ProgressGenerator progressGenerator;

	@Override
	public int getLayoutId() {
		return R.layout.fragment_login;
	}

	@Override
	public boolean shouldApplyAutoFontChanger() {
		return false;
	}
	
	@Override
	public TransactionType getDefaultTransactionType() {
		return TransactionType.REPLACE;
	}


	@Override
	public void initViews(View parent, Bundle savedInstanceState) {
		super.initViews(parent, savedInstanceState);
		btnSignIn = (ActionProcessButton) parent.findViewById(R.id.btnSignIn);
		// Must be created before the onRefresh call at the end of initViews, because onRefresh
		// resets it.
		progressGenerator = new ProgressGenerator();
		btnSignIn.setMode(ActionProcessButton.Mode.ENDLESS);
		btnSignIn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {

				String email = ((EditText)getParentView().findViewById(R.id.email)).getText().toString();
				String password = ((EditText)getParentView().findViewById(R.id.password)).getText().toString();

				// Only the lengths are checked, so a value of spaces passes while an empty field
				// drops the click without any message.
				if (email.length() == 0 || password.length() == 0)
					return;

				hideKeyboard();

				doLogin(email, password);

			}
		});
		parent.findViewById(R.id.forgot_password).setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				showForgotPasswordRequestDialog();
			}
		});
		parent.findViewById(R.id.register).setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				RegisterFragment f = new RegisterFragment();
				getHelper().addFragment(f, null, false);
			}
		});
		// Clears both fields and resets the progress state each time the views are built.
		onRefresh();
		getHelper().getTracker().setScreenName("Login Screen");
		getHelper().getTracker().send(new HitBuilders.AppViewBuilder().build());
	}

	/**
	 * Needs initViews to have run first, since progressGenerator is created there and the parent
	 * view must already hold the two fields.
	 */
	@Override
	public void onRefresh() {
		((EditText)getParentView().findViewById(R.id.email)).setText("");
		((EditText)getParentView().findViewById(R.id.password)).setText("");
		progressGenerator.onReset();
	}
	
	private void showForgotPasswordRequestDialog() {
		AlertDialog.Builder alert = new AlertDialog.Builder(getActivity());

		alert.setMessage("We will send you an email containing password reset instructions.");

		final EditText input = new EditText(getActivity());
		input.setSingleLine();

		alert.setView(input);

		alert.setPositiveButton("OK", new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int whichButton) {
				String value = input.getText().toString();
				// Whitespace-only input is ignored, but otherwise the untrimmed text is sent.
				if (value.trim().length() == 0)
					return;
				sendForgotPasswordRequest(value);
				hideKeyboard();
			}
		});

		alert.setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int whichButton) {
				hideKeyboard();
				// Canceled.
			}
		});
		// Raised before the dialog appears so the user can type into the email field at once.
		showKeyboard();
		alert.show();
	}
	

	AsyncTaskListener<User> mLoginListener = new AsyncTaskListener<User>() {

		@Override
		public void onComplete(TaskResult<User> result) {
			// The request can finish after the fragment is detached; returning early avoids using
			// getHelper and the views then.
			if (!isAdded())
				return;
			if (result.isSuccess()) {

				getHelper().getSlidingMenuHelper().reloadMenu();
				
				progressGenerator.onSuccess();
				getHelper().showSuccessBar("Logged in successfully");
				// The one-second delay lets the success state and bar show before the screen is
				// left, unless the user has left it already.
				btnSignIn.postDelayed(new Runnable() {					
					@Override
					public void run() {
						if (!isAdded())
							return;
						getHelper().onBack();
						BaseFragment currentFragment = getHelper().getCurrentFragment();
						if (currentFragment instanceof PhotoGalleryFragment || 
						currentFragment instanceof VideosFragment || 
						currentFragment instanceof WallpapersFragment) {
							currentFragment.onRefresh();
						}
					}		
				}, 1000);
			} else {
				// On failure the button is reset and enabled for another try; on success it stays
				// disabled because the screen is left.
				progressGenerator.onReset();
				btnSignIn.setEnabled(true);
				getHelper().showErrorBar(result.message);
			}
		}
	};
	
	AsyncTaskListener<User> mForgotPasswordListener = new AsyncTaskListener<User>() {

		@Override
		public void onComplete(TaskResult<User> result) {
			if (!isAdded())
				return;
			// ForgotPasswordParser never sets success; error_code 0 is the acceptance.
			if (result.code == BaseParser.SUCCESS) {
				// The server's message is shown on both paths.
				getHelper().showSuccessBar(result.message);
			} else {
				getHelper().showErrorBar(result.message);
			}
		}
	};
	
	protected void sendForgotPasswordRequest(String value) {
		
		HttpAsyncRequest<User> req = new HttpAsyncRequest<User>(getActivity(), "https://www.service.example/webservice_v2/user/forgot/", HttpAsyncRequest.RequestType.BASIC_AUTH, new ForgotPasswordParser(), mForgotPasswordListener);
		
		req.addParam("email", value);
		
		req.execute();
	}

	protected void doLogin(String email, String password) {

		// Disabled before the request starts so a second click cannot launch a parallel login.
		btnSignIn.setEnabled(false);
		progressGenerator.start(btnSignIn);

		// Create params to be sent in request

		SharedPreferences sp = getActivity().getSharedPreferences ("news_cache", Activity.MODE_PRIVATE);
		// May be null when no language was stored; it is sent as the language parameter either
		// way.
		String lang = sp.getString("language", null);

		final HttpAsyncRequest<User> req = new HttpAsyncRequest<User>(getActivity(), "https://www.service.example/webservice_v2/user/login/", HttpAsyncRequest.RequestType.BASIC_AUTH, new RegisterParser(getActivity()), mLoginListener);

		req.addParam("xauth_mode", "true");
		req.addParam("xauth_identifier", email);
		req.addParam("xauth_password", password);
		if (lang == null) {
			req.addParam("language", lang);
		} else {
			req.addParam("language", lang);
		}

		req.execute();

	}

	@Override
	public void onStart() {
		super.onStart();
		// Report the activity start to analytics
		GoogleAnalytics.getInstance(getActivity()).reportActivityStart(getActivity());
	}

	@Override
	public void onStop() {
		super.onStop();
		// Stop the analytics tracking
		GoogleAnalytics.getInstance(getActivity()).reportActivityStop(getActivity());
	}
}
