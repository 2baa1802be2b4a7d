/*
 * Shows a list of power rankings and lets the user open a team's profile or the standings screen.
 * initViews wires the buttons and calls onRefresh. onRefresh clears the list, shows the progress
 * bar and starts two separate requests for the current country code, one for rankings and one for
 * conference standings. The rankings listener hides the progress bar and then builds one row per
 * team, sends the user to login on an invalid token, or shows an error. The standings listener
 * only stores conferences, which the standings button and the conference popup read later.
 */
package com.belnelor.lfl.fragments;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.belnelor.httputils.AsyncTaskListener;
import com.belnelor.httputils.TaskResult;
import com.belnelor.lfl.R;
import com.belnelor.lfl.bl.AppIconsManager;
import com.belnelor.lfl.data.PowerRanking;
import com.belnelor.lfl.data.Team;
import com.belnelor.lfl.data.TeamConference;
import com.google.android.gms.analytics.GoogleAnalytics;
import com.google.android.gms.analytics.HitBuilders;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;

@SuppressWarnings("deprecation")
public class PowerRankingsFragment extends BaseFragment 
{	
	View progressBar;
	LinearLayout rankingsContainer;
	View standingsBtn;
	
	/**
	 * Stays null until a standings request succeeds; a failed request leaves any earlier value in
	 * place.
	 */
	ArrayList<TeamConference> conferences = null;
	
	@Override
	public int getLayoutId()
	{
		return R.layout.fragment_power_rankings;
	}
	
	@Override
	public void initViews(View parent, Bundle savedInstanceState)
	{
		super.initViews(parent, savedInstanceState);
		
		rankingsContainer = (LinearLayout)parent.findViewById(R.id.rankings_container);
		
		standingsBtn = parent.findViewById(R.id.standings);
		standingsBtn.setOnClickListener(mStandingsBtnClickListener);
		
		progressBar = parent.findViewById(R.id.progress_bar);
		
		parent.findViewById(R.id.back).setOnClickListener(new OnClickListener() 
		{
			@Override
			public void onClick(View v) 
			{
				getHelper().onBack();
			}
		});
		
		// Called only after every view is looked up, because onRefresh uses rankingsContainer and
		// progressBar.
		onRefresh();
		
		getHelper().getTracker().setScreenName("Power Rankings Screen");
		getHelper().getTracker().send(new HitBuilders.AppViewBuilder().build());
	}
	
	@Override
	public void onRefresh()
	{
		super.onRefresh();
		
		// Clearing first stops a refresh from appending a second copy of every row.
		rankingsContainer.removeAllViews();
		progressBar.setVisibility(View.VISIBLE);
		// These two requests run on their own, and either may finish first; only the rankings
		// result hides the progress bar.
		PowerRanking.getPowerRankings(getActivity().getApplicationContext(), getCountryCode(), mPowerRankingsListener);
		PowerRanking.getTeamStandings(getActivity().getApplicationContext(), getCountryCode(), mStandingsListener);
	}
	
	AsyncTaskListener<ArrayList<PowerRanking>> mPowerRankingsListener = new AsyncTaskListener<ArrayList<PowerRanking>>() 
	{
		@Override
		public void onComplete(TaskResult<ArrayList<PowerRanking>> result) 
		{
			// A result can arrive after the fragment is detached, so this returns before touching
			// views or the activity.
			if(!isAdded() || getActivity() == null)
				return;
			
			progressBar.setVisibility(View.GONE);
			if (result.isSuccess()) 
			{
				populateRankings(result.getData());
			} 
			else if(result.isInvalidToken())
			{
				getHelper().showErrorBar(result.message);
				// An invalid token swaps this screen for the login screen after showing the server
				// message.
				getHelper().replaceFragment(new LoginFragment(), null, false);
			}
			else
			{
				getHelper().showErrorBar(result.message);
			}
		}
	};
	
	OnClickListener mTeamClickListener = new OnClickListener() 
	{
		@Override
		public void onClick(View v) 
		{
			// The tag is the PowerRanking attached to the row in populateRankings; a view without
			// one is ignored.
			PowerRanking powerRanking = (PowerRanking)v.getTag();
			if(powerRanking != null)
			{
				// Builds a minimal Team from the ranking's id, name and photo file so the profile
				// screen has something to show.
				Team team = new Team();
				team.id = powerRanking.id;
				team.name = powerRanking.teamName;
				team.featuredTeamShot = powerRanking.fileName;
				
				TeamProfileFragment f = new TeamProfileFragment();
				f.setTeam(team);
				f.setCountryCode(getCountryCode());
				getHelper().addFragment(f, null, false);
			}
		}
	};
	
	protected void populateRankings(ArrayList<PowerRanking> data)
	{
		if (data == null || data.size() == 0)
		{
			getHelper().showErrorBar("No data available at the moment.");
		} 
		else 
		{
			// Sorts the given list in place by ascending ranking, so rank 1 is added first.
			Collections.sort(data, rankerComparator);
			PowerRanking powerRanking;
			LayoutInflater inflater = getActivity().getLayoutInflater();
			int len = data.size();
			for (int i = 0; i < len; i++)
			{
				powerRanking = data.get(i);
				View view = inflater.inflate(R.layout.ranking_item, null);
				fontChanger.replaceFonts((ViewGroup) view);

				TextView rank = (TextView) view.findViewById(R.id.rank);
				TextView record = (TextView) view.findViewById(R.id.team_record);
				ImageView teamPhoto = (ImageView) view.findViewById(R.id.team_photo);
				ImageView teamHelmet = (ImageView) view.findViewById(R.id.team_helmet);
				ImageView arrow = (ImageView)view.findViewById(R.id.arrow_iv);
				TextView tvRankChange = (TextView) view.findViewById(R.id.team_rank);

				TextView teamText = (TextView) view.findViewById(R.id.team_text);

				rank.setText("" + powerRanking.ranking);
				// Shows the record as wins-loss-tie, for example 7-2-1.
				record.setText(powerRanking.powerRankingStats.wins + "-" + powerRanking.powerRankingStats.loss + "-" + powerRanking.powerRankingStats.tie);
				
				// Width and height are the same value, so the thumbnail is square, sized for
				// tablet or phone.
				loadResizedImage(powerRanking.fileName, teamPhoto, isTablet ? THUMBNAIL_SIZE_TABLET : THUMBNAIL_SIZE_PHONE, isTablet ? THUMBNAIL_SIZE_TABLET : THUMBNAIL_SIZE_PHONE);
				teamHelmet.setImageResource(AppIconsManager.getTeamHelmetResourceId(getActivity(), powerRanking.id));
				
				teamText.setText(powerRanking.teamName.toUpperCase());

				// For "up", previous "5" and ranking 3 give 2; for "down", ranking 6 and previous
				// "4" give 2. Any other movement leaves the arrow and change text as the layout
				// defines them.
				if(powerRanking.ranking_movement.equals("up"))
				{
					arrow.setImageResource(R.drawable.icon_scorechange_up);
					
					int difference = Integer.parseInt(powerRanking.previous_ranking) - powerRanking.ranking;
					tvRankChange.setText(difference + "");
				}
				else if(powerRanking.ranking_movement.equals("down"))
				{
					arrow.setImageResource(R.drawable.icon_scorechange_down);
					
					int difference = powerRanking.ranking - Integer.parseInt(powerRanking.previous_ranking);
					tvRankChange.setText(difference + "");
				}
				
				// The tag carries the data that mTeamClickListener reads back on tap.
				view.setTag(powerRanking);
				view.setOnClickListener(mTeamClickListener);
				rankingsContainer.addView(view);
			}
		}
	}
	
	public Comparator<PowerRanking> rankerComparator = new Comparator<PowerRanking>()
			{
				@Override
				public int compare(final PowerRanking o1, final PowerRanking o2) 
				{
					// Explicit comparisons avoid the int overflow that subtracting rankings could
					// cause; equal rankings return 0, and Collections.sort is stable, so ties keep
					// their received order.
					return (o1.ranking < o2.ranking ? -1 : (o1.ranking > o2.ranking ? 1 : 0));
				}
			};
			
	AsyncTaskListener<ArrayList<TeamConference>> mStandingsListener = new AsyncTaskListener<ArrayList<TeamConference>>() 
			{
				@Override
				public void onComplete(TaskResult<ArrayList<TeamConference>> result) 
				{
					// Same detached-fragment guard as the rankings listener; failures here are
					// silent.
					if(!isAdded() || getActivity() == null)
						return;
					
					if (result.isSuccess()) 
					{
						conferences = result.getData();
					} 
				}
			};
	
	OnClickListener mStandingsBtnClickListener = new OnClickListener() 
	{
		@Override
		public void onClick(View v) 
		{
			// Does nothing until a non-empty standings list has arrived, then opens standings with
			// the first conference selected.
			if(conferences != null && conferences.size() != 0)
			{
				TeamConference conference = conferences.get(0);
				
				StandingsFragment f = new StandingsFragment();
				f.setConferenceData(conferences);
				f.setSelectedConferenceId(conference.id);
				f.isFromPowerRankingFragment = true;
				getHelper().addFragment(f, null, false);				
			}
		}
	};
	
	public void showConferenceSelectionPopup()
	{
		// Dialog items follow the order of conferences, so the tapped index maps straight back
		// into that list.
		String[] confs = new String[conferences.size()];
		for(int i=0 ; i<confs.length ; i++)
		{
			confs[i] = conferences.get(i).name;
		}
		
		AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
		builder.setItems(confs, new DialogInterface.OnClickListener() 
		{
			@Override
			public void onClick(DialogInterface dialog, int which) 
			{
				TeamConference conference = conferences.get(which);
				
				StandingsFragment f = new StandingsFragment();
				f.setConferenceData(conferences);
				f.setSelectedConferenceId(conference.id);
				// Marks the standings screen as opened from here, the same as the button path.
				f.isFromPowerRankingFragment = true;
				getHelper().addFragment(f, null, false);				
			}
		});
		builder.show();
	}
	
	@Override
	public void onStart() 
	{
		super.onStart();
		// Reports the screen's start and stop to Google Analytics in step with the fragment
		// lifecycle.
		GoogleAnalytics.getInstance(getActivity()).reportActivityStart(getActivity());
	}
	
	@Override
	public void onStop() 
	{
		super.onStop();
		GoogleAnalytics.getInstance(getActivity()).reportActivityStop(getActivity());
	}
}
