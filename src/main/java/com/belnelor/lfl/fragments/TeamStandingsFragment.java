/*
 * Supplies only the layout resource that the base fragment should inflate for this screen.
 */
package com.belnelor.lfl.fragments;

import com.belnelor.lfl.R;

public class TeamStandingsFragment extends BaseFragment {

	@Override
	public int getLayoutId() {
		return R.layout.fragment_team_schedule_details;
	}
}
