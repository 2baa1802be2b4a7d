/*
 * Supplies BaseActivity with the home screen and side-menu layouts, seeds the fragment stack with
 * HomeFragment, and wires the header's menu, home and refresh buttons.
 */
package com.belnelor.lfl.activities;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.belnelor.lfl.R;
import com.belnelor.lfl.fragments.HomeFragment;

public class HomeActivity extends BaseActivity implements View.OnClickListener {

	@Override
	public int getLayoutId() {
		return R.layout.activity_home;
	}

	@Override
	public int getSlideMenuLayoutId() {
		return R.layout.side_menu;
	}
	
	@Override
	public void initViews(Bundle savedInstanceState) {
		super.initViews(savedInstanceState);
		initHeader();
		// As the first fragment pushed, HomeFragment becomes the bottom entry that
		// clearFragmentBackStack keeps, so the home button returns to it.
		addFragment(new HomeFragment(), null, true);
	}

	private void initHeader() {
		findViewById(R.id.home_btn).setOnClickListener(this);
		findViewById(R.id.refresh_btn).setOnClickListener(this);
		findViewById(R.id.menu_btn).setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		if (v.getId() == R.id.menu_btn) {
			getSlidingMenu().toggle();
		} else if (v.getId() == R.id.home_btn) {
			clearFragmentBackStack();
		} else if (v.getId() == R.id.refresh_btn) {
			refreshFragment();
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
	    // Makes the next onResume skip its side-menu reload once.
	    BaseActivity.reloadMenuFlag = true;
		super.onActivityResult(requestCode, resultCode, data);
		// Only request code 1010 with RESULT_OK refreshes the current fragment; other results are
		// just forwarded.
		if (requestCode == 1010) {
			if (resultCode == RESULT_OK) {
				refreshFragment();
			}
		} 
	}
}
