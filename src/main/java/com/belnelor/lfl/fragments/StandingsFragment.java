/*
 * Shows eastern and western conference standings in two tabs. The data is either preset through
 * setConferenceData or fetched by PowerRanking.getTeamStandings into mStandingsListener, and
 * onRefresh chooses between the two. populateData then decides which conference is east and which
 * is west, rebuilds both row containers through populateRankings, and restores the chosen tab
 * through mTabClickListener. Each row carries its PowerRanking as a tag so that mTeamClickListener
 * can open a TeamProfileFragment, while mStandingsBtnClickListener handles the back buttons and
 * power-rankings navigation. initViews must run first, because every later step uses the views it
 * finds.
 */
package com.belnelor.lfl.fragments;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.belnelor.httputils.AsyncTaskListener;
import com.belnelor.httputils.TaskResult;
import com.belnelor.lfl.R;
import com.belnelor.lfl.data.PowerRanking;
import com.belnelor.lfl.data.Team;
import com.belnelor.lfl.data.TeamConference;
import com.google.android.gms.analytics.GoogleAnalytics;
import com.google.android.gms.analytics.HitBuilders;

import java.util.ArrayList;

public class StandingsFragment extends BaseFragment {
	/**
	 * These two ids are compared with TeamConference.id to tell the conferences apart, and with
	 * selectedTabId to pick the starting tab.
	 */
	public static final String EASTERN_CONFERENCE_ID = "1";
	public static final String WESTERN_CONFERENCE_ID = "2";

	TextView titleBar;
	/**
	 * When true, the standings button goes back instead of replacing this screen with a new
	 * PowerRankingsFragment.
	 */
	public boolean isFromPowerRankingFragment = false;

	View progressBar;
	
	LinearLayout easternRankingsContainer;
	LinearLayout westernRankingsContainer;
	View rankingsBtn;

	View easternTab;
	View westernTab;
	
	/**
	 * These are the containers that the tabs show and hide; after a tab click only one of them is
	 * visible.
	 */
	View eastScroll;
	View westScroll;

	/**
	 * Read only in populateData, so it must be set before the data is populated to take effect.
	 */
	private String selectedTabId;
	
	public StandingsFragment() {

	}

	@Override
	public int getLayoutId() {
		return R.layout.fragment_standings;
	}

	@Override
	public void initViews(View parent, Bundle savedInstanceState) {
		super.initViews(parent, savedInstanceState);
		eastScroll = parent.findViewById(R.id.eastern_container);
		westScroll = parent.findViewById(R.id.western_container);
		easternRankingsContainer = (LinearLayout) parent
				.findViewById(R.id.eastern_rankings_container);
		westernRankingsContainer = (LinearLayout) parent
				.findViewById(R.id.western_rankings_container);
		rankingsBtn = parent.findViewById(R.id.standings);
		rankingsBtn.setOnClickListener(mStandingsBtnClickListener);
		titleBar = (TextView) parent.findViewById(R.id.title_bar);
		progressBar = parent.findViewById(R.id.progress_bar);
		// Stays visible until the rows are built or the request fails.
		progressBar.setVisibility(View.VISIBLE);
		
		easternTab = parent.findViewById(R.id.eastern);
		westernTab = parent.findViewById(R.id.western);
		easternTab.setOnClickListener(mTabClickListener);
		westernTab.setOnClickListener(mTabClickListener);
		
		parent.findViewById(R.id.back).setOnClickListener(mStandingsBtnClickListener);
		// Called after every view is found, since populateData may run at once if preset data
		// exists.
		onRefresh();
		getHelper().getTracker().setScreenName("Standings Screen");
		getHelper().getTracker().send(new HitBuilders.AppViewBuilder().build());
	}

	@Override
	public void onRefresh() {
		super.onRefresh();
		// Fewer than two conferences triggers a server request, because populateData reads indexes
		// 0 and 1. Preset data with two or more entries is reused without a request.
		if (conferences == null || conferences.size() <= 1) {
			// request from server
			PowerRanking.getTeamStandings(
					getActivity().getApplicationContext(), getCountryCode(),
					mStandingsListener);
		} else {
			populateData();
		}
	}

	/**
	 * Assigned in populateData; mTabClickListener checks them for null.
	 */
	private TeamConference eastConference;
	private TeamConference westConference;

	protected void populateData() {
		progressBar.setVisibility(View.GONE);
		
		// East and west are chosen independently. With ids ["2","1"], east is index 1 and west is
		// index 0. With ids ["3","4"], neither matches, so east falls to index 1 and west to index
		// 0.
		eastConference = conferences.get(0).id
				.equals(EASTERN_CONFERENCE_ID) ? conferences
				.get(0) : conferences.get(1);
				westConference = conferences.get(1).id
						.equals(WESTERN_CONFERENCE_ID) ? conferences.get(1)
						: conferences.get(0);
						
		// Clearing first keeps repeated populateData calls, such as a refresh with cached data,
		// from duplicating rows.
		easternRankingsContainer.removeAllViews();
		westernRankingsContainer.removeAllViews();
		populateRankings(easternRankingsContainer, eastConference, true);
		populateRankings(westernRankingsContainer, westConference, false);

		// Restores the tab given to setSelectedConferenceId. Any non-empty id other than "1" selects
		// western, and none selects eastern. performClick runs mTabClickListener, so the tab state
		// and scroll visibility change together.
		if (selectedTabId != null && selectedTabId.length() != 0) {
			if (selectedTabId.equals(EASTERN_CONFERENCE_ID)) {
				easternTab.performClick();
			} else {
				westernTab.performClick();
			}
		} else {
			easternTab.performClick();
		}
	}

	protected void populateRankings(LinearLayout container,
			TeamConference conference, boolean isEastern) {
		// An empty conference adds no header and no rows; it only shows the error bar.
		if (conference.rankings == null || conference.rankings.size() == 0) {
			getHelper().showErrorBar("No data available at the moment.");
			return;
		}
		progressBar.setVisibility(View.GONE);

		LayoutInflater inflater = getActivity().getLayoutInflater();
		// Each header and row is inflated on its own, and fontChanger.replaceFonts is run on every
		// newly inflated view.
		View view = inflater.inflate(R.layout.row_stantdings_header, null);
		fontChanger.replaceFonts((ViewGroup) view);

		TextView title = (TextView) view.findViewById(R.id.title_wastern);
		
		if(isEastern){
			title.setText("EASTERN CONFERENCE STANDINGS");
		}else{
		title.setText("WESTERN CONFERENCE STANDINGS");
		}
		
		// The header's own back button shares the click listener with the layout's back and
		// standings buttons.
		view.findViewById(R.id.back2).setOnClickListener(mStandingsBtnClickListener);
		container.addView(view);

		for (int i = 0; i < conference.rankings.size(); i++) {
			PowerRanking ranking = conference.rankings.get(i);
			view = inflater.inflate(R.layout.standing_item, null);
			fontChanger.replaceFonts((ViewGroup) view);
			TextView rank = (TextView) view.findViewById(R.id.rank);
			ImageView teamPhoto = (ImageView) view
					.findViewById(R.id.team_photo);
			TextView teamText = (TextView) view.findViewById(R.id.team_text);
			// The displayed rank is the list position plus one, so the order of
			// conference.rankings sets it; the third entry shows "3".
			rank.setText((i + 1) + "");
			loadImage(ranking.fileName, teamPhoto);
			
			// A null team name leaves whatever text the row layout already holds.
			if(ranking.teamName != null){
				teamText.setText(ranking.teamName.toUpperCase());
			}
			
			TextView win = (TextView) view.findViewById(R.id.stat_win);
			TextView loss = (TextView) view.findViewById(R.id.stat_loss);
			TextView tie = (TextView) view.findViewById(R.id.stat_tie);
			TextView pct = (TextView) view.findViewById(R.id.stat_pct);
			TextView pf = (TextView) view.findViewById(R.id.stat_pf);
			TextView pa = (TextView) view.findViewById(R.id.stat_pa);
			TextView net_pts = (TextView) view.findViewById(R.id.stat_net_pts);
			TextView power_rank = (TextView) view.findViewById(R.id.power_rank);

			win.setText(ranking.powerRankingStats.wins);
			loss.setText(ranking.powerRankingStats.loss);
			tie.setText(ranking.powerRankingStats.tie);
			pct.setText(ranking.powerRankingStats.pct);
			pf.setText(ranking.powerRankingStats.pf);
			pa.setText(ranking.powerRankingStats.pa);
			net_pts.setText(ranking.powerRankingStats.net_pts);
			// Prefixed with "PR", so a power_ranking of 4 shows "PR4".
			power_rank.setText("PR"+ranking.powerRankingStats.power_ranking);

			// mTeamClickListener reads this tag back to build the Team.
			view.setTag(ranking);
			view.setOnClickListener(mTeamClickListener);
			container.addView(view);
		}
	}
	
	//Team row click listener for going to team profile fragment
	View.OnClickListener mTeamClickListener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			// go to team profile page
			Object tag = v.getTag();
			// Builds a Team from the ranking's id, name and file name, and passes it with this
			// screen's country code to a new TeamProfileFragment.
			if (tag != null ) {
				PowerRanking rank = (PowerRanking) tag;
				Team team = new Team();
				team.id = rank.id;
				team.name = rank.teamName;
				team.featuredTeamShot = rank.fileName;
				TeamProfileFragment profileFragment = new TeamProfileFragment();
				profileFragment.setTeam(team);
				profileFragment.setCountryCode(getCountryCode());
				getHelper().addFragment(profileFragment, null, false);
			}

		}
	};
	/**
	 * Preset data with at least two entries makes onRefresh skip the network, so call this before
	 * the views are built.
	 */
	public void setConferenceData(ArrayList<TeamConference> list) {
		conferences = list;
	}

	/**
	 * Takes effect on the next populateData; an id other than "1" selects western.
	 */
	public void setSelectedConferenceId(String conferenceId) {
		selectedTabId = conferenceId;
	}

	View.OnClickListener mTabClickListener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			// Selects the clicked tab, deselects the other and shows only its matching container.
			// populateData also runs this through performClick.
			if (v.getId() == R.id.eastern) {
				v.setSelected(true);
				westernTab.setSelected(false);
				eastScroll.setVisibility(View.VISIBLE);
				westScroll.setVisibility(View.GONE);
				
				if (eastConference != null) {
				}
			} else if (v.getId() == R.id.western) {
				v.setSelected(true);
				easternTab.setSelected(false);
				eastScroll.setVisibility(View.GONE);
				westScroll.setVisibility(View.VISIBLE);
				
				if (westConference != null) {
				}
			}
		}
	};

	AsyncTaskListener<ArrayList<TeamConference>> mStandingsListener = new AsyncTaskListener<ArrayList<TeamConference>>() {

		@Override
		public void onComplete(TaskResult<ArrayList<TeamConference>> result) {
			// The result can arrive after the fragment is detached; the guard stops any work on
			// views or getHelper in that case.
			if (!isAdded() || getActivity() == null)
				return;

			progressBar.setVisibility(View.GONE);
			// On failure, conferences and the existing rows are left as they were and only the
			// message is shown.
			if (result.isSuccess()) {
				conferences = result.getData();
				populateData();
			} else {
				getHelper().showErrorBar(result.message);
			}
		}
	};

	/**
	 * Written by setConferenceData and mStandingsListener; read by onRefresh and populateData.
	 */
	ArrayList<TeamConference> conferences = null;

	View.OnClickListener mStandingsBtnClickListener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			// The standings button either goes back to an earlier power-rankings screen or
			// replaces this screen with a new one that uses the same country code. Both back
			// buttons always go back.
			if (v.getId() == R.id.standings) {
				if (isFromPowerRankingFragment) {
					getHelper().onBack();
				} else {
					PowerRankingsFragment powerFragment = new PowerRankingsFragment();
					powerFragment.setCountryCode(getCountryCode());
					getHelper().replaceFragment(powerFragment, null, true);
				}
			} else if (v.getId() == R.id.back) {
				getHelper().onBack();
			} else if (v.getId() == R.id.back2) {
				getHelper().onBack();
			}
		}
	};

	@Override
	public void onStart() {
		super.onStart();
		// This call is paired with reportActivityStop in onStop, so analytics sees the screen
		// start and end with the fragment.
		GoogleAnalytics.getInstance(getActivity()).reportActivityStart(getActivity());
	}

	@Override
	public void onStop() {
		super.onStop();
		GoogleAnalytics.getInstance(getActivity()).reportActivityStop(getActivity());
	}
}
