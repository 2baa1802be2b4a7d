/*
 * Lists the teams for the current country code and opens a schedule-detail or profile screen for
 * the tapped team. initViews wires the back button, picks the title from the menu entry id, then
 * calls onRefresh, which empties any current adapter and requests the teams asynchronously.
 * mTeamsListener builds a new adapter only while the fragment is still added, and the item click
 * listener is attached only at that point. Both the title and the tap destination read
 * getMenuData().id: any id other than "team_profiles" gets the "TEAM SCHEDULES" title, but a tap
 * navigates only for the two exact ids.
 */
package com.belnelor.lfl.fragments;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.belnelor.httputils.AsyncTaskListener;
import com.belnelor.httputils.TaskResult;
import com.belnelor.lfl.R;
import com.belnelor.lfl.bl.AppIconsManager;
import com.belnelor.lfl.data.Team;
import com.google.android.gms.analytics.GoogleAnalytics;
import com.google.android.gms.analytics.HitBuilders;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;

public class TeamsFragment extends BaseFragment {

	ListView listView;
	TeamsAdapter adapter;

	/**
	 * The order matters: showTeamActionAlert maps index 0 to the profile screen and index 1 to the
	 * schedule screen.
	 */
	final CharSequence[] TEAM_ACTIONS = { "Team Profile", "Team Schedule" };

	TextView tvTitle;

	@Override
	public int getLayoutId() {
		return R.layout.fragment_team_listing;
	}

	@Override
	public void initViews(View parent, Bundle savedInstanceState) {
		super.initViews(parent, savedInstanceState);

		listView = (ListView) parent.findViewById(R.id.team_schedules_gridview);
		parent.findViewById(R.id.back).setOnClickListener(
				new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						getHelper().onBack();

					}
				});

		tvTitle = (TextView) parent.findViewById(R.id.title);

		// getMenuData().id must be non-null, since equals is called on it.
		if (getMenuData().id.equals("team_profiles")) {
			tvTitle.setText("TEAM PROFILES");
		} else {
			tvTitle.setText("TEAM SCHEDULES");
		}

		// listView is already assigned above, so the asynchronous result can safely bind to it.
		onRefresh();

		getHelper().getTracker().setScreenName("Teams Screen");
		getHelper().getTracker().send(new HitBuilders.AppViewBuilder().build());

	}

	@Override
	public void onRefresh() {
		// ArrayAdapter.clear empties the list the adapter was built with and notifies the
		// still-attached ListView, so rows disappear while the new request runs.
		if (adapter != null) {
			adapter.clear();
			adapter = null;
		}
		Team.getTeamsFeeds(getActivity(), getCountryCode(), mTeamsListener);
	}

	AsyncTaskListener<ArrayList<Team>> mTeamsListener = new AsyncTaskListener<ArrayList<Team>>() {
		@Override
		public void onComplete(TaskResult<ArrayList<Team>> result) {

			// A result can arrive after the fragment is detached, and populateTeams needs
			// getActivity(), so late results are dropped.
			if (isAdded()) {
				if (result.isSuccess()) {
					populateTeams(result.getData());
				} else {

					getHelper().showErrorBar(result.message);
				}
			}
		}
	};

	protected void populateTeams(ArrayList<Team> data) {
		adapter = new TeamsAdapter(getActivity(), data);
		listView.setAdapter(adapter);
		// The click listener is set only here, so adapter is non-null whenever onItemClick runs.
		listView.setOnItemClickListener(mTeamClickListener);
	}

	AdapterView.OnItemClickListener mTeamClickListener = new AdapterView.OnItemClickListener() {

		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position,
				long id) {
			Team team = adapter.getItem(position);

			if (getMenuData().id.equals("team_schedules")) {
				TeamScheduleDetailFragment f = new TeamScheduleDetailFragment();
				f.setCountryCode(getCountryCode());
				f.setTeam(team);
				getHelper().replaceFragment(f, null, false);
			} else if (getMenuData().id.equals("team_profiles")) {
				TeamProfileFragment f = new TeamProfileFragment();
				f.setTeam(team);
				f.setCountryCode(getCountryCode());
				getHelper().replaceFragment(f, null, false);
			}
		}
	};

	/**
	 * Offers both destinations whatever the menu id is, using the tapped index into TEAM_ACTIONS.
	 */
	public void showTeamActionAlert(final Team team) {
		AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
		builder.setItems(TEAM_ACTIONS, new DialogInterface.OnClickListener() {

			public void onClick(DialogInterface dialog, int which) {
				if (which == 0) {

					TeamProfileFragment f = new TeamProfileFragment();
					f.setTeam(team);
					f.setCountryCode(getCountryCode());
					getHelper().replaceFragment(f, null, false);

				} else if (which == 1) {
					TeamScheduleDetailFragment f = new TeamScheduleDetailFragment();
					f.setCountryCode(getCountryCode());
					f.setTeam(team);
					getHelper().replaceFragment(f, null, false);
				}
			}
		});
		builder.show();

	}

	/**
	 * Returns a new schedule-detail fragment on each call.
	 */
	public BaseFragment getTeamClickActionFragment() {
		return new TeamScheduleDetailFragment();
	}

	/**
	 * Passes 0 as the resource id because getView inflates its own row layout. teams is the same
	 * list the superclass holds, so clear() also empties teams and getCount follows it.
	 */
	public class TeamsAdapter extends ArrayAdapter<Team> {

		ArrayList<Team> teams;
		LayoutInflater inflater;

		public TeamsAdapter(Context context, ArrayList<Team> objects) {
			super(context, 0, objects);
			teams = objects;
			// The inflater comes from the enclosing fragment's activity, not from the context
			// argument.
			inflater = getActivity().getLayoutInflater();

		}

		@Override
		public int getCount() {
			return teams.size();
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			View view = convertView;

			if (view == null) {
				// Inflates with no parent, and a recycled convertView is reused as is.
				view = inflater.inflate(R.layout.team_item_v2, null);
			}
			// Fonts are reapplied on every bind, recycled rows included.
			fontChanger.replaceFonts((ViewGroup) view);

			Team team = getItem(position);

			ImageView teamLogo = (ImageView) view.findViewById(R.id.team_logo);
			// The logo is a local resource chosen by team.id, not a downloaded image.
			teamLogo.setImageResource(AppIconsManager
					.getTeamLogoResourceIdUnCropped(getContext(), team.id));

			TextView teamName = (TextView) view.findViewById(R.id.team_name);
			// team.name must be non-null, and upper-casing uses the default locale.
			teamName.setText(team.name.toUpperCase());

			ImageView teamHelmet = (ImageView) view
					.findViewById(R.id.team_helmet);
			// With no right image URL, no helmet image is requested, and a recycled row's helmet
			// is cleared.
			if (team.rightImageUrl != null) {
				loadImage(team.rightImageUrl, teamHelmet);
			} else {
				Picasso.with(getActivity()).cancelRequest(teamHelmet);
				teamHelmet.setImageDrawable(null);
			}

			return view;
		}
	}

	/**
	 * onStart and onStop pair the activity start and stop reports to Google Analytics.
	 */
	public void onStart() {
		super.onStart();
		GoogleAnalytics.getInstance(getActivity()).reportActivityStart(
				getActivity());
	}

	public void onStop() {
		super.onStop();
		GoogleAnalytics.getInstance(getActivity()).reportActivityStop(
				getActivity());
	}
}
