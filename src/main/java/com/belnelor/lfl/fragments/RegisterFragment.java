/*
 * Reads the email, password, confirmation and name fields, checks them locally, then sends them
 * with a cached language value through an HttpAsyncRequest whose parsed User result arrives in
 * mRegisterListener. The click handler, doRegister and the listener share btnRegister, btnCancel
 * and progressGenerator. A click hides Cancel, doRegister disables Register and starts the
 * progress display, and the listener then either marks success and clears the back stack after a
 * second, or re-enables Register, shows the error and brings Cancel back. onRefresh empties every
 * field and resets the progress display.
 */
package com.belnelor.lfl.fragments;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.util.Patterns;
import android.view.View;
import android.widget.EditText;

import com.dd.processbutton.iml.ActionProcessButton;
import com.peldanex.ProgressGenerator;
import com.belnelor.httputils.AsyncTaskListener;
import com.belnelor.httputils.HttpAsyncRequest;
import com.belnelor.httputils.TaskResult;
import com.belnelor.lfl.R;
import com.belnelor.lfl.activities.BaseActivity;
import com.belnelor.lfl.data.User;
import com.belnelor.lfl.parsers.RegisterParser;
import com.google.android.gms.analytics.HitBuilders;

public class RegisterFragment extends BaseFragment {
	
	/**
	 * Created in initViews, so initViews must run before doRegister or onRefresh use it.
	 */
	private ProgressGenerator progressGenerator;
	private ActionProcessButton btnRegister;
	private ActionProcessButton btnCancel;

	public RegisterFragment(){
		super();
	}

	@Override
	public int getLayoutId() {
		return R.layout.fragment_register;
	}
	
	@Override
	public boolean shouldApplyAutoFontChanger() {
		return false;
	}
	
	@Override
	public void initViews(View parent, Bundle savedInstanceState) {
		super.initViews(parent, savedInstanceState);
		
		btnRegister = (ActionProcessButton) parent.findViewById(R.id.btnRegister);        
		progressGenerator = new ProgressGenerator();
		// ENDLESS mode means no percentage has to be fed to the button while the request is
		// pending.
		btnRegister.setMode(ActionProcessButton.Mode.ENDLESS);
		
		btnCancel = (ActionProcessButton) parent.findViewById(R.id.btnCancel);        
		
		
		
		btnRegister.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The fields are read at click time and are not trimmed, so a name of a single
				// space passes the length check below.
				String email = ((EditText)getParentView().findViewById(R.id.email)).getText().toString();
				String password = ((EditText)getParentView().findViewById(R.id.password)).getText().toString();
				String confirmPassword = ((EditText)getParentView().findViewById(R.id.confirm_password)).getText().toString();
				String firstName = ((EditText)getParentView().findViewById(R.id.first_name)).getText().toString();
				String lastName = ((EditText)getParentView().findViewById(R.id.last_name)).getText().toString();
				
				
				// The checks stop at the first failure and the email check comes first. With every
				// field empty, only "Invalid email address" is shown.
				if(!Patterns.EMAIL_ADDRESS.matcher(email).matches()){  
					getHelper().showErrorBar("Invalid email address");
					return;
				} else if (firstName.length()==0 || lastName.length()==0 || password.length()==0) {
					getHelper().showErrorBar("All fields are required");
					return;
				}
				
				// check if both matches
				if(!password.equals(confirmPassword)) {
					getHelper().showErrorBar("Passwords do not match");
					return;
				}
				
				
				// Cancel stays hidden while the request runs. Only the failure branch of
				// mRegisterListener shows it again.
				btnCancel.setVisibility(View.INVISIBLE);
				doRegister(email, password, firstName, lastName);
				
			}
		});
		
		btnCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Cancel can only be tapped before a request starts or after a failed one, because
                // it is hidden while the request runs.
                getHelper().onBack();
            }
        });
		
		// A screen view is sent every time the views are built, not once per fragment instance.
		getHelper().getTracker().setScreenName("Register Screen");
		getHelper().getTracker().send(new HitBuilders.AppViewBuilder().build());
	}

	 /**
	  * The response can arrive after the fragment is detached, so onComplete returns early when
	  * isAdded is false, before it touches getHelper or any view.
	  */
	 AsyncTaskListener<User> mRegisterListener = new AsyncTaskListener<User>() {

		@Override
		public void onComplete(TaskResult<User> result) {
			if(!isAdded()) return;
			if(result.isSuccess()){
				progressGenerator.onSuccess();
				getHelper().showSuccessBar("Registered successfully");
				
				// reload the sliding menu for the registered user
				getHelper().getSlidingMenuHelper().reloadMenu();
				
				// The 1000 ms delay keeps the success bar and finished progress visible before the
				// back stack is cleared. Register stays disabled in this branch, so no second
				// request can start meanwhile.
				btnRegister.postDelayed(new Runnable() {
	                @Override
	                public void run() {
	                    ((BaseActivity)getHelper()).clearFragmentBackStack();
	                }
	            }, 1000);
			} else {
				// Re-enabling here undoes setEnabled(false) in doRegister, so the user can retry
				// after a failure.
				btnRegister.setEnabled(true);
				progressGenerator.onError(result.message);
				getHelper().showErrorBar(result.message);
				btnCancel.setVisibility(View.VISIBLE);
			}

		}
	};

	@Override
	public void onRefresh() {
		((EditText)getParentView().findViewById(R.id.email)).setText("");
		((EditText)getParentView().findViewById(R.id.password)).setText("");
		((EditText)getParentView().findViewById(R.id.confirm_password)).setText("");
		((EditText)getParentView().findViewById(R.id.first_name)).setText("");
		((EditText)getParentView().findViewById(R.id.last_name)).setText("");
		// Uses progressGenerator, so this must not run before initViews has created it.
		progressGenerator.onReset();
	}

	/**
	 * Disabling the button first blocks a second request from repeated taps until mRegisterListener
	 * reports a failure.
	 */
	protected void doRegister(String email, String password, String firstName, String lastName) {
		btnRegister.setEnabled(false);
		progressGenerator.start(btnRegister);
		// lang is null when no "language" entry was ever stored, and it is added to the request in
		// either branch.
		SharedPreferences preferences = getActivity().getSharedPreferences("news_cache",Context.MODE_PRIVATE);
    	String lang = preferences.getString("language", null);

		// RegisterParser turns the response into a User. mRegisterListener receives it as a
		// TaskResult carrying either success or a message.
		HttpAsyncRequest<User> request = new HttpAsyncRequest<User>(getActivity(), "https://www.app-backend.example/webservice_v2/user/register/",HttpAsyncRequest.RequestType.BASIC_AUTH, new RegisterParser(getActivity()), mRegisterListener);
		request.addParam("email", email);
		request.addParam("password", password);
		request.addParam("first_name", firstName);
		request.addParam("last_name", lastName);
		if (lang == null) {
			request.addParam("language", lang);
		} else {
			request.addParam("language", lang);
		}
		// execute returns at once, and the outcome is delivered later to
		// mRegisterListener.onComplete.
		request.execute();
	}

}
