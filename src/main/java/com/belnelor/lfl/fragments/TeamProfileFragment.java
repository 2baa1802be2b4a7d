/*
 * Shows one team's profile: its title, helmet image, a grid of players, four stat sections tinted
 * in the team colors, and three share buttons. setTeam must be called before the view is built,
 * because initViews calls onRefresh, which reads the team at once. onRefresh shows the progress
 * bar and asks Team.getTeamRoster for the roster, with mTeamRosterListener as the callback. When
 * the request succeeds, the listener fills the grid, share buttons and stats from team.roster.
 * Tapping a player or a share button pushes another fragment through the helper.
 */
package com.belnelor.lfl.fragments;

import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.belnelor.httputils.AsyncTaskListener;
import com.belnelor.httputils.TaskResult;
import com.belnelor.lfl.R;
import com.belnelor.lfl.data.BrowserConfig;
import com.belnelor.lfl.data.Team;
import com.belnelor.lfl.data.TeamPlayer;
import com.belnelor.lfl.data.TeamRoster;
import com.belnelor.lfl.utils.Utils;
import com.google.android.gms.analytics.GoogleAnalytics;
import com.google.android.gms.analytics.HitBuilders;

import java.util.ArrayList;

public class TeamProfileFragment extends BaseFragment{

	/**
	 * These view fields are assigned in initViews. setupPlayers and renderStats use them later,
	 * from the roster callback.
	 */
	GridView playersGrid;
	LinearLayout statsContainer;
	/**
	 * The adapter is null until a roster has loaded. onRefresh clears it and sets it back to null
	 * before each new request.
	 */
	TeamPlayersAdapter adapter;
	Team team;
	/**
	 * fb, twt and instg are looked up in setupSharing, only after a roster has loaded.
	 */
	View fb;
	View twt;
	View instg;
	@Override
	public int getLayoutId() {
		return R.layout.fragment_team_profile;
	}

	/**
	 * Finds the views before calling onRefresh, because the roster callback reaches playersGrid
	 * and statsContainer through these fields.
	 */
	public void initViews(View parent,Bundle bundle){
		super.initViews(parent, bundle);
		
		playersGrid = (GridView) parent.findViewById(R.id.players_grid);
		statsContainer = (LinearLayout) parent.findViewById(R.id.stats_container);
		parent.findViewById(R.id.back).setOnClickListener(new View.OnClickListener(){
			@Override
			public void onClick(View v) {
				getHelper().onBack();
			}});
		onRefresh();
		getHelper().getTracker().setScreenName("Team Profile Screen");
	    getHelper().getTracker().send(new HitBuilders.AppViewBuilder().build());
	}

	

	
	/**
	 * Runs when the roster request finishes, which can be after the user has left the screen.
	 */
	AsyncTaskListener<ArrayList<TeamRoster>> mTeamRosterListener = new AsyncTaskListener<ArrayList<TeamRoster>>(){

		@Override
		public void onComplete(TaskResult<ArrayList<TeamRoster>> result) {
			// If the fragment is detached or has no activity, the result is dropped, since the
			// views and getActivity calls below would not be valid.
			if(isAdded() && getActivity() != null){
				getParentView().findViewById(R.id.progress_bar).setVisibility(View.GONE);
				if(result.isSuccess()){
					// The result value is not read here. The roster is taken from team.roster, so
					// a success without a roster or players only hides the progress bar.
					if(team.roster != null && team.roster.players != null)
					{
						ImageView teamStatsImage = (ImageView) getParentView().findViewById(R.id.team_stat_image);
						loadImage(team.roster.thumbnailUrl, teamStatsImage);
						setupPlayers();
						setupSharing();
						renderStats();
					}
				}else{
					// An invalid token shows the message and then replaces this screen with
					// LoginFragment. Any other failure only shows the message.
					if(result.isInvalidToken()){
						getHelper().showErrorBar(result.message);
						getHelper().replaceFragment(new LoginFragment(), "name", false);
					}else{
						getHelper().showErrorBar(result.message);	
					}
				}
			}
		}};
	
	
	
	@Override
	public void onRefresh() {
		// Any exception thrown in these steps is caught and dropped, so the refresh stops at the
		// step that failed. The progress bar may stay visible in that case.
		try{
			getParentView().findViewById(R.id.progress_bar).setVisibility(View.VISIBLE);
			TextView teamTitle = (TextView) getParentView().findViewById(R.id.team_title);
			teamTitle.setText(team.name.toUpperCase());
			ImageView teamHelmet = (ImageView) getParentView().findViewById(R.id.team_helmet);
			if(team.rightImageUrl != null){
				loadImage(team.rightImageUrl, teamHelmet);
			}
			// The old adapter is emptied before the new request, so the grid shows no stale
			// players while the roster loads.
			if(adapter != null){
				adapter.clear();
				adapter = null;
			}
			Team.getTeamRoster(getActivity().getApplicationContext(), team, mTeamRosterListener);
		}catch(Exception e){
			
		}
	}
	
	
	public void setTeam(Team team){
		this.team = team;
	}
	
	/**
	 * Looks up the player in the current adapter by grid position and opens that player's profile.
	 * It passes along the team, its colors and the country code.
	 */
	AdapterView.OnItemClickListener mPlayerClickListener = new AdapterView.OnItemClickListener(){

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		TeamPlayer player = adapter.getItem(position);
		PlayerProfileFragment f = new PlayerProfileFragment();
		f.setCountryCode(getCountryCode());
		f.setPlayer(team, player, team.colors);
		getHelper().addFragment(f, null, false);
		
	}};
	
	/**
	 * removeAllViews runs first, so a second successful refresh replaces the stat rows instead of
	 * adding more. Each section is a heading followed by one row for a single player. The sections
	 * are passing, rushing, receiving and defense, in that order.
	 */
	protected void renderStats() {
		LayoutInflater inflater = getActivity().getLayoutInflater();
		statsContainer.removeAllViews();
		
		createStatHeading(inflater, "PASSING", "YDS" , "TD", "INT");
		createStatRow(inflater, team.roster.passing.playerFirstName, team.roster.passing.yards, team.roster.passing.touchdowns, team.roster.passing.interceptions);

		createStatHeading(inflater, "RUSHNG", "YDS" , "TD", "LONG");
		createStatRow(inflater, team.roster.rushing.playerFirstName, team.roster.rushing.yards, team.roster.rushing.touchdowns, team.roster.rushing.mLong);

		createStatHeading(inflater, "RECEIVING", "YDS" , "REC", "TD");	
		createStatRow(inflater, team.roster.receiving.playerFirstName, team.roster.receiving.yards, team.roster.receiving.received, team.roster.receiving.touchdowns);

		createStatHeading(inflater, "DEFENSE", "TOTAL" , "SCK", "INT");
		createStatRow(inflater, team.roster.defense.playerFirstName, team.roster.defense.total, team.roster.defense.sacks, team.roster.defense.interceptions);

	}
	
	/**
	 * Heading rows use the team's pr/pg/pb components as the background and sr/sg/sb as the text
	 * color. Value rows in createStatRow swap the two, so headings and values alternate visually.
	 */
	public void createStatHeading(LayoutInflater inflater,String title,String h1,String h2,String h3){
		View view = inflater.inflate(R.layout.team_stat_heading_item, null);
		view.setBackgroundColor(Color.rgb(team.colors.pr, team.colors.pg, team.colors.pb));
		int textColor = Color.rgb(team.colors.sr, team.colors.sg, team.colors.sb);
		TextView titleTxt = (TextView) view.findViewById(R.id.title);
		titleTxt.setText(title);
		TextView h1txt = (TextView) view.findViewById(R.id.heading1);
		TextView h2txt = (TextView) view.findViewById(R.id.heading2);
		TextView h3txt = (TextView) view.findViewById(R.id.heading3);
		
		h1txt.setText(h1);
		h2txt.setText(h2);
		h3txt.setText(h3);
		
		titleTxt.setTextColor(textColor);
		h1txt.setTextColor(textColor);
		h2txt.setTextColor(textColor);
		h3txt.setTextColor(textColor);
		fontChanger.replaceFonts((ViewGroup)view);
		statsContainer.addView(view);
	}
	/**
	 * The three values are set as they are given. The column each value lands in depends on the
	 * argument order in renderStats, not on the value's name.
	 */
	public void createStatRow(LayoutInflater inflater,String title,String value1,String value2,String value3){
		View view = inflater.inflate(R.layout.team_stat_values_item, null);
		view.setBackgroundColor(Color.rgb(team.colors.sr, team.colors.sg, team.colors.sb));
		int textColor = Color.rgb(team.colors.pr, team.colors.pg, team.colors.pb);
		TextView titleTxt = (TextView) view.findViewById(R.id.title);
		titleTxt.setText(title);
		TextView value1Txt = (TextView) view.findViewById(R.id.value1);
		TextView value2Txt = (TextView) view.findViewById(R.id.value2);
		TextView value3Txt = (TextView) view.findViewById(R.id.value3);
		value1Txt.setText(value1);
		value2Txt.setText(value2);
		value3Txt.setText(value3);
		
		titleTxt.setTextColor(textColor);
		value1Txt.setTextColor(textColor);
		value2Txt.setTextColor(textColor);
		value3Txt.setTextColor(textColor);
		fontChanger.replaceFonts((ViewGroup)view);
		statsContainer.addView(view);
	}
	
	/**
	 * getCount reads the same list that was passed to ArrayAdapter, so the grid size follows
	 * team.roster.players.
	 */
	public class TeamPlayersAdapter extends ArrayAdapter<TeamPlayer>{
        LayoutInflater inflater;
        ArrayList<TeamPlayer> players;
        public TeamPlayersAdapter(Context context,ArrayList<TeamPlayer> objects) {
            super(context, 0, objects);
            players = objects;
            inflater = getActivity().getLayoutInflater();
        }

        /**
         * The count comes straight from the players list, so it follows any change to
         * team.roster.players.
         */
        @Override
        public int getCount() {
            return players.size();
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // A recycled convertView is reused and only re-bound below. A new item view is
            // inflated only when none is passed in.
            if(convertView == null)
                convertView = inflater.inflate(R.layout.team_player_item, null);

            
            TeamPlayer player = getItem(position);
            RelativeLayout playercontainer = (RelativeLayout) convertView.findViewById(R.id.player_container);
            // Utils.makeWidth sets the cell width, given 5 as an argument. The height is then set
            // to 1.4 times the width, so a width of 200 px gives a height of 280 px.
            ViewGroup.LayoutParams params = Utils.makeWidth(getActivity(), playercontainer.getLayoutParams(), 5);
            params.height = (int)(params.width * 1.4f);
            playercontainer.setLayoutParams(params);
            
            playercontainer.setBackgroundColor(Color.rgb(team.colors.sr, team.colors.sg, team.colors.sb));
            // number
            TextView numberTxt = (TextView) convertView.findViewById(R.id.player_number);
            numberTxt.setText(player.number);
            
            //name
            TextView nameTxt = (TextView) convertView.findViewById(R.id.player_name);
            nameTxt.setText(player.firstName + " " + player.lastName + " " + player.positions);
             
            //image
            ImageView playerImage = (ImageView) convertView.findViewById(R.id.player_image);
            // The bitmap is cleared first so that a recycled cell does not keep showing the
            // previous player's picture while the new one loads.
            playerImage.setImageBitmap(null);
            loadImage(player.thumbnailUrl, playerImage);
       
            return convertView;
        }

    }
	
	/**
	 * A new adapter is built over team.roster.players on each successful load. The click listener
	 * is attached here, after the adapter exists.
	 */
	protected void setupPlayers() {
		adapter = new TeamPlayersAdapter(getActivity(), team.roster.players);
		playersGrid.setAdapter(adapter);
		playersGrid.setOnItemClickListener(mPlayerClickListener);
	}

	/**
	 * One listener serves all three share buttons. It reads the BrowserConfig stored in the
	 * button's tag. If a button has no tag yet, tapping it does nothing.
	 */
	View.OnClickListener mShareBtnClickListener = new View.OnClickListener(){

		@Override
		public void onClick(View v) {
		    BrowserConfig config = (BrowserConfig)v.getTag();
			if(config != null){
				WebViewFragment f = new WebViewFragment();
				f.setConfig(config);
				getHelper().addFragment(f, null, false);
			}
		}
		
	};
	
	/**
	 * Each button's tag holds the team name as the title and the matching roster URL. The shared
	 * click listener later opens that URL in WebViewFragment.
	 */
	protected void setupSharing() {
		fb = getParentView().findViewById(R.id.share_facebook);
		twt = getParentView().findViewById(R.id.share_twitter);
		instg = getParentView().findViewById(R.id.share_instagram);
		BrowserConfig facebookConfig = new BrowserConfig();
		facebookConfig.url = team.roster.facebookUrl;
		facebookConfig.title = team.name;
		fb.setTag(facebookConfig);
		BrowserConfig twitterConfig = new BrowserConfig();
		twitterConfig.url = team.roster.twitterUrl;
		twitterConfig.title = team.name;
		twt.setTag(twitterConfig);
		BrowserConfig instagramConfig = new BrowserConfig();
		instagramConfig.url = team.roster.instagramUrl;
		instagramConfig.title = team.name;
		instg.setTag(instagramConfig);
		
		fb.setOnClickListener(mShareBtnClickListener);
		twt.setOnClickListener(mShareBtnClickListener);
		instg.setOnClickListener(mShareBtnClickListener);
		
	}
	/**
	 * Reports the host activity's start to GoogleAnalytics each time this fragment starts. onStop
	 * reports the matching stop.
	 */
	@Override
	  public void onStart() {
	    super.onStart();
	    GoogleAnalytics.getInstance(getActivity()).reportActivityStart(getActivity());
	  }

	  @Override
	  public void onStop() {
	    super.onStop();
	    GoogleAnalytics.getInstance(getActivity()).reportActivityStop(getActivity());
	  }
}
