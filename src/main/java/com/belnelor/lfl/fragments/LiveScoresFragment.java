/*
 * Shows a live game screen and refreshes it by polling: a per-quarter score table, a field
 * progress graphic, commentary, two side panels in team colours and a scrolling strip of leader
 * cards for each team. initViews binds the views, selects the first team's strip, and either
 * starts the first fetch or, for an unsubscribed user, shows a subscription dialog. Each fetch
 * result reaches mLiveScoreListener, which stores it in liveScore, redraws through updateViewsData
 * and posts mRefreshRunnable on liveScoreView to fetch again ten seconds later. onDetach removes
 * that pending runnable. updateViewsData puts the away team in the team1 views and the home team
 * in the team2 views, and the two populate methods match each strip's cards to the latest players
 * by player id.
 */
package com.belnelor.lfl.fragments;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.text.Html;
import android.text.method.ScrollingMovementMethod;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.belnelor.httputils.AsyncTaskListener;
import com.belnelor.httputils.TaskResult;
import com.belnelor.lfl.R;
import com.belnelor.lfl.activities.InAppTestActivity;
import com.belnelor.lfl.bl.UserManager;
import com.belnelor.lfl.data.LiveScore;
import com.belnelor.lfl.data.TeamPlayer;
import com.belnelor.lfl.utils.Utils;
import com.belnelor.lfl.views.LivePlayView;
import com.belnelor.lfl.views.VerticalTextView;
import com.google.android.gms.analytics.GoogleAnalytics;
import com.google.android.gms.analytics.HitBuilders;

import java.util.TimeZone;

public class LiveScoresFragment extends BaseFragment {

    /**
     * Delay in milliseconds between one completed fetch and the next request, so 10 * 1000 is ten
     * seconds; the delay is counted from each result, not on a fixed clock.
     */
    protected static final long SCORE_REFRESH_INTERVAL = 10 * 1000;
    /**
     * team1 containers hold away-team leader cards and team2 containers home-team cards, matching
     * the mapping in updateViewsData.
     */
    LinearLayout team1ScrollContainer, team2ScrollContainer;
    View team1Scroller, team2Scroller;
    View hScrollsContainer;

    LivePlayView liveScoreView;
    TextView quarter;

    TextView team1Name, team1First, team1Second, team1Third, team1Fourth, team1Overtime, team1Total;
    TextView team2Name, team2First, team2Second, team2Third, team2Fourth, team2Overtime, team2Total;

    TextView fieldText;

    TextView commentary;

    ImageView team1Logo, team2Logo;
    View team1Toggle, team2Toggle;
    ImageView team1ToggleBtn, team2ToggleBtn;

    /**
     * Latest snapshot from the server, replaced on each successful result and read by
     * updateViewsData and both populate methods.
     */
    LiveScore liveScore;
    /**
     * Becomes true only when a leader list with at least one player is processed; an empty list
     * leaves it unchanged.
     */
    boolean leadersLoaded = false;
    LinearLayout leftZoneLyt;
    VerticalTextView leftZoneTeamName;

    LinearLayout rightZoneLyt;
    VerticalTextView rightZoneTeamName;

    /**
     * Captured at the end of initViews from the commentary view as laid out by the layout
     * resource.
     */
    float commentaryTextSize = 0;

    /**
     * Single callback for every live score request, both the first one and the polled ones, so all
     * results take this path.
     */
    AsyncTaskListener<LiveScore> mLiveScoreListener = new AsyncTaskListener<LiveScore>() {
        @Override
        public void onComplete(TaskResult<LiveScore> result) {
            // The request may finish after the fragment is detached; returning here avoids
            // touching views or the helper, and also ends the polling loop because nothing is
            // rescheduled.
            if (!isAdded() || getActivity() == null) {
                return;
            }
            if (result.isSuccess()) {
                liveScore = result.getData();
                if (liveScore != null) {
                    // show_to_user is 1 when the server allows this user to view the game; any
                    // other value shows the error bar and the subscription dialog instead of
                    // updating the views.
                    if (liveScore.show_to_user == 1) {
                        updateViewsData();
                    } else {
                        getHelper().showErrorBar("You are not subscribed to view the game!");
                        showSubscriptionPopup();
                    }
                }
            } else if (result.isInvalidToken()) {
                getHelper().showErrorBar(result.message);
                // A rejected token swaps in the login screen, but control still falls through to
                // the postDelayed below; the runnable's isAdded check then stops the next fetch
                // once this fragment is gone.
                getHelper().replaceFragment(new LoginFragment(), null, false);
            } else {
                // On any other failure the message is shown both in the field text and in the
                // error bar. The return skips rescheduling, so polling stops until onRefresh or a
                // new initViews starts a fetch.
                fieldText.setText(result.message);
                getHelper().showErrorBar(result.message);
                return;
            }
            // Reached after success (including null data or a game not shown to the user) and
            // after an invalid token. Posting on liveScoreView is what lets onDetach cancel the
            // pending refresh through the same view.
            liveScoreView.postDelayed(mRefreshRunnable, SCORE_REFRESH_INTERVAL);
        }
    };

    /**
     * One step of the polling loop: it issues a request, and mLiveScoreListener posts this
     * runnable again when the result arrives.
     */
    private Runnable mRefreshRunnable = new Runnable() {

        @Override
        public void run() {
            // Skips the request if the fragment has been removed by the time the delay expires.
            if (isAdded()) {
                LiveScore.getLiveScores(getActivity(), TimeZone.getDefault().getID(), mLiveScoreListener);
            }
        }
    };
    /**
     * Opens a player's profile from a leader card image; the populate methods store the TeamPlayer
     * as the image view's tag.
     */
    View.OnClickListener mLeaderClickListener = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
            TeamPlayer player = (TeamPlayer) v.getTag();
            // A missing tag or an empty player id means there is no profile to show, so the click
            // is ignored.
            if (player == null || player.id == null || player.id.length() == 0) {
                return;
            }
            PlayerProfileFragment playerProfileFragment = new PlayerProfileFragment();
            playerProfileFragment.setCountryCode(getCountryCode());
            playerProfileFragment.setPlayer(null, player, player.colors);
            getHelper().addFragment(playerProfileFragment, null, false);
        }
    };
    /**
     * Radio-style switch between the two leader strips: the selected team's button shows radio_on
     * and only its scroller is visible, so exactly one strip shows after any click.
     */
    View.OnClickListener mToggleListener = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
            if (v.getId() == R.id.team1_toggle) {
                team1ToggleBtn.setImageResource(R.drawable.radio_on);
                team2ToggleBtn.setImageResource(R.drawable.radio_off);
                team1Scroller.setVisibility(View.VISIBLE);
                team2Scroller.setVisibility(View.GONE);
            } else if (v.getId() == R.id.team2_toggle) {
                team1ToggleBtn.setImageResource(R.drawable.radio_off);
                team2ToggleBtn.setImageResource(R.drawable.radio_on);
                team1Scroller.setVisibility(View.GONE);
                team2Scroller.setVisibility(View.VISIBLE);
            }
        }
    };

    @Override
    public int getLayoutId() {
        return R.layout.fragment_live_score;
    }

    @Override
    public void initViews(View parent, Bundle savedInstanceState) {
        super.initViews(parent, savedInstanceState);
        parent.findViewById(R.id.back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                getHelper().onBack();
            }
        });

        hScrollsContainer = parent.findViewById(R.id.home_away_scroll_container);

        team1ScrollContainer = (LinearLayout) parent.findViewById(R.id.home_game_leaders_hscroll_container);
        team2ScrollContainer = (LinearLayout) parent.findViewById(R.id.away_game_leaders_hscroll_container);

        team1Scroller = parent.findViewById(R.id.home_hscroll_view);
        team2Scroller = parent.findViewById(R.id.away_hscroll_view);

        liveScoreView = (LivePlayView) parent.findViewById(R.id.live_score_view);
        quarter = (TextView) parent.findViewById(R.id.quarter);

        team1Name = (TextView) parent.findViewById(R.id.team1_name);
        team1First = (TextView) parent.findViewById(R.id.team1_first);
        team1Second = (TextView) parent.findViewById(R.id.team1_second);
        team1Third = (TextView) parent.findViewById(R.id.team1_third);
        team1Fourth = (TextView) parent.findViewById(R.id.team1_fourth);
        team1Overtime = (TextView) parent.findViewById(R.id.team1_overtime);
        team1Total = (TextView) parent.findViewById(R.id.team1_total);

        team2Name = (TextView) parent.findViewById(R.id.team2_name);
        team2First = (TextView) parent.findViewById(R.id.team2_first);
        team2Second = (TextView) parent.findViewById(R.id.team2_second);
        team2Third = (TextView) parent.findViewById(R.id.team2_third);
        team2Fourth = (TextView) parent.findViewById(R.id.team2_fourth);
        team2Overtime = (TextView) parent.findViewById(R.id.team2_overtime);
        team2Total = (TextView) parent.findViewById(R.id.team2_total);

        fieldText = (TextView) parent.findViewById(R.id.field_text);
        commentary = (TextView) parent.findViewById(R.id.commentary);
        // Lets the commentary text scroll inside its own view as lines accumulate.
        commentary.setMovementMethod(new ScrollingMovementMethod());

        team1Logo = (ImageView) parent.findViewById(R.id.team1_logo);
        team2Logo = (ImageView) parent.findViewById(R.id.team2_logo);

        team1Toggle = parent.findViewById(R.id.team1_toggle);
        team2Toggle = parent.findViewById(R.id.team2_toggle);
        team1Toggle.setOnClickListener(mToggleListener);
        team2Toggle.setOnClickListener(mToggleListener);

        team1ToggleBtn = (ImageView) parent.findViewById(R.id.team1_toggle_btn);
        team2ToggleBtn = (ImageView) parent.findViewById(R.id.team2_toggle_btn);

        leftZoneLyt = (LinearLayout) parent.findViewById(R.id.left_zone_lyt);
        rightZoneLyt = (LinearLayout) parent.findViewById(R.id.right_zone_lyt);

        leftZoneTeamName = (VerticalTextView) parent.findViewById(R.id.left_zone_text);
        rightZoneTeamName = (VerticalTextView) parent.findViewById(R.id.right_zone_text);

        // The field graphic is initialised before any result can call setProgress on it.
        liveScoreView.initGraphics();

        // Runs mToggleListener as if team1 was tapped, so the away strip is shown and the buttons
        // are in a consistent state before data arrives; it depends on the listener being set a
        // few lines above.
        team1Toggle.performClick();

        // Only a user stored as subscribed == 1 gets the first fetch; otherwise the dialog is
        // shown and no polling starts from here.
        if (UserManager.getInstance(getActivity()).getUser().subscribed == 1) {
            LiveScore.getLiveScores(getActivity(), TimeZone.getDefault().getID(), mLiveScoreListener);
        } else {
            showSubscriptionPopup();
        }

        getHelper().getTracker().setScreenName("Live Game Screen");
        getHelper().getTracker().send(new HitBuilders.AppViewBuilder().build());
        commentaryTextSize = commentary.getTextSize();
    }

    /**
     * Builds the subscription prompt. Subscribe launches the purchase activity, and Cancel leaves
     * this screen through the helper's back handling.
     */
    private void showSubscriptionPopup() {
        AlertDialog.Builder dialog = Utils.showAlertDialog(getActivity(), "Get 100's of player and game photos and exclusive videos with new content added monthly, including wallpapers. Order now for access to our interactive live field with live field play, live score, player&apos;s stats and more all as it happens on every game.\nONLY $19.95/YEAR");

        dialog.setPositiveButton("Subscribe", new DialogInterface.OnClickListener() {

            @Override
            public void onClick(DialogInterface dialog, int which) {
                Intent intent = new Intent(getActivity().getApplicationContext(), InAppTestActivity.class);
                // Started from the activity, so the result with request code 1010 goes to the
                // activity's onActivityResult rather than to this fragment.
                getActivity().startActivityForResult(intent, 1010);
            }
        });

        dialog.setNegativeButton("Cancel", new DialogInterface.OnClickListener() {

            @Override
            public void onClick(DialogInterface dialog, int which) {
                getHelper().onBack();
            }
        });
        dialog.show();
    }

    @Override
    public void onRefresh() {
        LiveScore.getLiveScores(getActivity(), TimeZone.getDefault().getID(), mLiveScoreListener);
    }

    /**
     * Fills the away strip with eleven placeholder cards named PLAYER 1 to PLAYER 11, sized the
     * same way as real leader cards.
     */
    private void populateDummyData() {
        // Card sizes follow the strip container's height, for example 300 gives a score width of
        // 290, a name width of 280 and images 199 by 300.
        int height = hScrollsContainer.getHeight();
        LayoutInflater inflater = getActivity().getLayoutInflater();
        for (int i = 0; i < 11; i++) {
            View view = inflater.inflate(R.layout.game_leader_item, null);

            TextView leaderScore = (TextView) view.findViewById(R.id.leader_score);
            RelativeLayout.LayoutParams lParams = (RelativeLayout.LayoutParams) leaderScore.getLayoutParams();
            lParams.width = height - 10;

            TextView leaderName = (TextView) view.findViewById(R.id.leader_name);
            leaderName.setText("PLAYER " + (i + 1));
            RelativeLayout.LayoutParams tParams = (RelativeLayout.LayoutParams) leaderName.getLayoutParams();
            tParams.width = height - 20;

            ImageView imageView = (ImageView) view.findViewById(R.id.leader_image);
            RelativeLayout.LayoutParams iParams = (RelativeLayout.LayoutParams) imageView.getLayoutParams();
            // 0.666 makes the image roughly two thirds as wide as it is tall; the float result is
            // truncated, so 300 becomes 199.
            iParams.width = (int) (height * 0.666f);
            iParams.height = height;
            imageView.setLayoutParams(iParams);

            ImageView frameView = (ImageView) view.findViewById(R.id.leader_frame);
            RelativeLayout.LayoutParams fParams = (RelativeLayout.LayoutParams) frameView.getLayoutParams();
            fParams.width = (int) (height * 0.666f);
            fParams.height = height;
            frameView.setLayoutParams(fParams);

            if ((i % 2 == 4)) {
                loadImage("http://www.tsmplug.com/wp-content/uploads/2014/02/Eugenie-Bouchard-most-beautiful-tennis-player.jpg", imageView);
            } else if (i % 3 == 0) {
                loadImage("http://images.monstermarketplace.com/womens-sexy-lingerie/female-football-player-costume-750x1185.jpg", imageView);
            } else if (i % 2 == 0) {
                loadImage("http://static.dnaindia.com/sites/default/files/1827075.jpg", imageView);
            } else {
                loadImage("http://images.all-free-download.com/images/graphiclarge/female_tennis_player_186635.jpg", imageView);
            }

            LinearLayout.LayoutParams vParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
            vParams.rightMargin = 20;

            fontChanger.replaceFonts((ViewGroup) view);

            team1ScrollContainer.addView(view, vParams);
        }
    }

    protected void updateViewsData() {
        // Utils.getNumberPosition turns the quarter number into the text shown above the score
        // table.
        quarter.setText(Utils.getNumberPosition(liveScore.scoreBoard.quarter));

        // Top score row and the left panel show the away team, bottom row and right panel the home
        // team.
        team1Name.setText(liveScore.scoreBoard.awayTeamScore.teamName.toUpperCase());
        team1First.setText(liveScore.scoreBoard.awayTeamScore.first);
        team1Second.setText(liveScore.scoreBoard.awayTeamScore.second);
        team1Third.setText(liveScore.scoreBoard.awayTeamScore.third);
        team1Fourth.setText(liveScore.scoreBoard.awayTeamScore.fourth);
        team1Overtime.setText(liveScore.scoreBoard.awayTeamScore.overTime);
        team1Total.setText(liveScore.scoreBoard.awayTeamScore.total);

        team2Name.setText(liveScore.scoreBoard.homeTeamScore.teamName.toUpperCase());
        team2First.setText(liveScore.scoreBoard.homeTeamScore.first);
        team2Second.setText(liveScore.scoreBoard.homeTeamScore.second);
        team2Third.setText(liveScore.scoreBoard.homeTeamScore.third);
        team2Fourth.setText(liveScore.scoreBoard.homeTeamScore.fourth);
        team2Overtime.setText(liveScore.scoreBoard.homeTeamScore.overTime);
        team2Total.setText(liveScore.scoreBoard.homeTeamScore.total);

        // Server line values are scaled by 2 / 100, so a redLine of 25 is passed as 0.5 and 50 as
        // 1.0.
        liveScoreView.setProgress(liveScore.field.redLine * 2 / 100f, liveScore.field.yellow_line * 2 / 100f);

        // Every commentary item is followed by a newline, so ["A", "B"] becomes "A\nB\n"; an empty
        // list clears the view.
        String cumulativeCommentary = "";
        for (final String item : liveScore.commentary) {
            cumulativeCommentary += item + "\n";
        }

        commentary.setText(cumulativeCommentary);

        // The field text arrives as HTML and is rendered as styled text.
        fieldText.setText(Html.fromHtml(liveScore.field.text));

        loadImage(liveScore.scoreBoard.awayTeamScore.graphic, team1Logo);
        loadImage(liveScore.scoreBoard.homeTeamScore.graphic, team2Logo);

        // Each panel uses the team's primary colour (pr, pg, pb) as background and its secondary
        // colour (sr, sg, sb) for the team name.
        leftZoneLyt.setBackgroundColor(Color.rgb(liveScore.scoreBoard.awayTeamScore.colors.pr, liveScore.scoreBoard.awayTeamScore.colors.pg, liveScore.scoreBoard.awayTeamScore.colors.pb));
        leftZoneTeamName.setTextColor(Color.rgb(liveScore.scoreBoard.awayTeamScore.colors.sr, liveScore.scoreBoard.awayTeamScore.colors.sg, liveScore.scoreBoard.awayTeamScore.colors.sb));

        rightZoneLyt.setBackgroundColor(Color.rgb(liveScore.scoreBoard.homeTeamScore.colors.pr, liveScore.scoreBoard.homeTeamScore.colors.pg, liveScore.scoreBoard.homeTeamScore.colors.pb));
        rightZoneTeamName.setTextColor(Color.rgb(liveScore.scoreBoard.homeTeamScore.colors.sr, liveScore.scoreBoard.homeTeamScore.colors.sg, liveScore.scoreBoard.homeTeamScore.colors.sb));


        leftZoneTeamName.setText(liveScore.scoreBoard.awayTeamScore.teamName.toUpperCase());
        rightZoneTeamName.setText(liveScore.scoreBoard.homeTeamScore.teamName.toUpperCase());

        // Leader strips are rebuilt last, after all scoreboard fields are set.
        populateHomeTeamLeaders();
        populateAwayTeamLeaders();
    }

    /**
     * Makes the away strip match liveScore.awayPlayers without rebuilding it: cards for players no
     * longer listed are removed, cards for listed players are updated in place, and new players
     * get new cards appended.
     */
    private void populateAwayTeamLeaders() {
        int height = hScrollsContainer.getHeight();
        LayoutInflater inflater = getActivity().getLayoutInflater();
        // Walks children from last to first so that removing one does not shift the indexes still
        // to be visited.
        for (int k = team1ScrollContainer.getChildCount() - 1; k >= 0; k--) {
            View v = team1ScrollContainer.getChildAt(k);
            TeamPlayer player = (TeamPlayer) v.getTag();
            // Children without a TeamPlayer tag are never removed by this pass.
            if (player != null) {
                boolean viewFound = false;
                for (int m = 0; m < liveScore.awayPlayers.size(); m++) {
                    // Matching uses player id only, so a player whose stats changed keeps the same
                    // card.
                    if (player.id.equals(liveScore.awayPlayers.get(m).id)) {
                        viewFound = true;
                    }
                }
                if (!viewFound) {
                    team1ScrollContainer.removeView(v);
                }
            }
        }
        // Second pass: for each listed player, find the card tagged with the same id or inflate a
        // new one at the end of the strip.
        for (int i = 0; i < liveScore.awayPlayers.size(); i++) {
            leadersLoaded = true;
            TeamPlayer player = liveScore.awayPlayers.get(i);

            boolean viewFound = false;
            for (int p = 0; p < team1ScrollContainer.getChildCount(); p++) {
                View pv = team1ScrollContainer.getChildAt(p);
                TeamPlayer tag = (TeamPlayer) pv.getTag();
                if (tag != null) {
                    if (tag.id.equals(player.id)) {
                        viewFound = true;
                        // An existing card only gets its text, sizes and root tag refreshed; its
                        // image is not reloaded.
                        updateStats(pv, player, height);
                        break;
                    }
                }
            }

            if (!viewFound) {
                // New cards are inflated without a parent, so the LinearLayout params below give
                // their size and spacing when added.
                View view = inflater.inflate(R.layout.game_leader_item, null);
                updateStats(view, player, height);

                ImageView imageView = (ImageView) view.findViewById(R.id.leader_image);
                RelativeLayout.LayoutParams iParams = (RelativeLayout.LayoutParams) imageView.getLayoutParams();
                iParams.width = (int) (height * 0.666f);
                iParams.height = height;
                imageView.setLayoutParams(iParams);

                // The image view carries its own tag, which mLeaderClickListener reads when the
                // card is tapped.
                imageView.setTag(player);
                imageView.setOnClickListener(mLeaderClickListener);

                // The photo is requested at a square size equal to the strip height, while the
                // view itself is about two thirds as wide.
                loadResizedImage(player.fileName, imageView, height, height);

                LinearLayout.LayoutParams vParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
                vParams.rightMargin = 20;

                fontChanger.replaceFonts((ViewGroup) view);
                // The root view's tag is what both passes match against on the next refresh.
                view.setTag(player);
                team1ScrollContainer.addView(view, vParams);
            }
        }
    }

    /**
     * Same reconciliation as populateAwayTeamLeaders, applied to liveScore.homePlayers and the
     * team2 strip.
     */
    private void populateHomeTeamLeaders() {
        int height = hScrollsContainer.getHeight();
        LayoutInflater inflater = getActivity().getLayoutInflater();
        for (int k = team2ScrollContainer.getChildCount() - 1; k >= 0; k--) {
            View v = team2ScrollContainer.getChildAt(k);
            TeamPlayer player = (TeamPlayer) v.getTag();
            if (player != null) {
                boolean viewFound = false;
                for (int m = 0; m < liveScore.homePlayers.size(); m++) {
                    if (player.id.equals(liveScore.homePlayers.get(m).id)) {
                        viewFound = true;
                    }
                }
                if (!viewFound) {
                    team2ScrollContainer.removeView(v);
                }
            }
        }
        for (int i = 0; i < liveScore.homePlayers.size(); i++) {
            leadersLoaded = true;
            TeamPlayer player = liveScore.homePlayers.get(i);

            boolean viewFound = false;
            for (int p = 0; p < team2ScrollContainer.getChildCount(); p++) {
                View pv = team2ScrollContainer.getChildAt(p);
                TeamPlayer tag = (TeamPlayer) pv.getTag();
                if (tag != null) {
                    if (tag.id.equals(player.id)) {
                        viewFound = true;
                        updateStats(pv, player, height);
                        break;
                    }
                }
            }


            if (!viewFound) {
                View view = inflater.inflate(R.layout.game_leader_item, null);
                updateStats(view, player, height);

                ImageView imageView = (ImageView) view.findViewById(R.id.leader_image);
                RelativeLayout.LayoutParams iParams = (RelativeLayout.LayoutParams) imageView.getLayoutParams();
                iParams.width = (int) (height * 0.666f);
                iParams.height = height;
                imageView.setLayoutParams(iParams);

                imageView.setTag(player);
                imageView.setOnClickListener(mLeaderClickListener);

                loadResizedImage(player.fileName, imageView, height, height);

                LinearLayout.LayoutParams vParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
                vParams.rightMargin = 20;

                fontChanger.replaceFonts((ViewGroup) view);
                view.setTag(player);
                team2ScrollContainer.addView(view, vParams);
            }
        }
    }

    /**
     * Writes a player's stat and first name into a card and sizes its parts from the strip height;
     * it also sets the card's root tag, so it serves both new and reused cards.
     */
    public void updateStats(View view, TeamPlayer player, int height) {
        TextView leaderScore = (TextView) view.findViewById(R.id.leader_score);
        RelativeLayout.LayoutParams lParams = (RelativeLayout.LayoutParams) leaderScore.getLayoutParams();
        lParams.width = height - 10;
        // A null stat or the literal text "null" from the server is shown as an empty string.
        leaderScore.setText((player.liveScoreStat != null && !player.liveScoreStat.equalsIgnoreCase("null")) ? player.liveScoreStat : "");

        TextView leaderName = (TextView) view.findViewById(R.id.leader_name);
        // The first name gets the same null handling and is then shown in upper case.
        leaderName.setText(((player.firstName != null && !player.firstName.equalsIgnoreCase("null")) ? player.firstName : "").toUpperCase());
        RelativeLayout.LayoutParams tParams = (RelativeLayout.LayoutParams) leaderName.getLayoutParams();
        tParams.width = height - 20;

        ImageView imageView = (ImageView) view.findViewById(R.id.leader_image);
        RelativeLayout.LayoutParams iParams = (RelativeLayout.LayoutParams) imageView.getLayoutParams();
        iParams.width = (int) (height * 0.666f);
        iParams.height = height;
        imageView.setLayoutParams(iParams);

        ImageView frameView = (ImageView) view.findViewById(R.id.leader_frame);
        RelativeLayout.LayoutParams fParams = (RelativeLayout.LayoutParams) frameView.getLayoutParams();
        fParams.width = (int) (height * 0.666f);
        fParams.height = height;
        frameView.setLayoutParams(fParams);

        LinearLayout.LayoutParams vParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        vParams.rightMargin = 20;

        fontChanger.replaceFonts((ViewGroup) view);
        view.setTag(player);
    }

    @Override
    public void onDetach() {
        super.onDetach();
        if (liveScoreView != null) {
            liveScoreView.removeCallbacks(mRefreshRunnable);
        }
    }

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
