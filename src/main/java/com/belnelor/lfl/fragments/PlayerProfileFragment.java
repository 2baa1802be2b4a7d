/*
 * Shows one player's profile: number and names at once, then the team heading, favorite toggle,
 * social links, video button, photo link and stat tables once the full profile arrives. setPlayer
 * must run before initViews, because initViews reads player fields straight away and starts the
 * profile request. When mTeamPlayerListener gets the profile, it replaces player and colors and
 * then calls populateData followed by updatePlayerData, which fill and color the views that
 * initViews looked up. A click on the favorite icon sends an add or remove request, and its
 * listener flips player.isFav and redraws the icon.
 */
package com.belnelor.lfl.fragments;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.belnelor.httputils.AsyncTaskListener;
import com.belnelor.httputils.TaskResult;
import com.belnelor.lfl.R;
import com.belnelor.lfl.activities.BaseActivity;
import com.belnelor.lfl.bl.UserManager;
import com.belnelor.lfl.data.BrowserConfig;
import com.belnelor.lfl.data.PhotoConfig;
import com.belnelor.lfl.data.PlayerStatItem;
import com.belnelor.lfl.data.Team;
import com.belnelor.lfl.data.TeamColor;
import com.belnelor.lfl.data.TeamPlayer;
import com.belnelor.lfl.utils.Utils;
import com.google.android.gms.analytics.GoogleAnalytics;
import com.google.android.gms.analytics.HitBuilders;
import com.keyes.youtube.OpenYouTubePlayerActivity;

import java.util.ArrayList;

public class PlayerProfileFragment extends BaseFragment {

    /**
     * May be null; the profile request then uses player.teamId, and the heading waits for the
     * fetched player's own team name and helmet image.
     */
    Team team;
    /**
     * Starts as the object given to setPlayer and is replaced by the fully loaded profile in
     * mTeamPlayerListener.
     */
    TeamPlayer player;
    TextView teamName;
    ImageView teamLogo;
    ImageView favIcon;
    ImageView meetMe;
    LinearLayout statsContainer;
    TextView playerNumber;
    TextView playerFName;
    TextView playerLName;
    TextView playerPositions;
    TextView playerWHA;
    /**
     * Color set read by every stat table and label; it is overwritten with the fetched player's
     * colors before populateData builds the tables.
     */
    TeamColor colors;
    /**
     * Kept so updatePlayerData can look up views after the asynchronous profile request completes.
     */
    View parent;
    /**
     * Share buttons; populateData gives each a BrowserConfig tag, which mShareBtnClickListener
     * reads back on click.
     */
    private View fb;
    private View twt;
    private View instg;

    @Override
    public int getLayoutId() {
        return R.layout.fragment_player_profile;
    }

    @Override
    public void initViews(View parent, Bundle savedInstanceState) {
        super.initViews(parent, savedInstanceState);
        this.parent = parent;
        playerNumber = (TextView) parent.findViewById(R.id.fp_player_number);
        playerFName = (TextView) parent.findViewById(R.id.fp_player_first_name);
        playerLName = (TextView) parent.findViewById(R.id.fp_player_last_name);
        playerPositions = (TextView) parent.findViewById(R.id.fp_positions);
        playerWHA = (TextView) parent.findViewById(R.id.fp_wha);

        // Only number and names come from the object given to setPlayer; the other fields are
        // filled once the full profile arrives.
        playerNumber.setText(player.number);
        playerFName.setText(player.firstName);
        playerLName.setText(player.lastName);

        statsContainer = (LinearLayout) parent.findViewById(R.id.player_stats_container);

        teamName = (TextView) parent.findViewById(R.id.team_name);
        teamLogo = (ImageView) parent.findViewById(R.id.team_logo);
        // With a team the heading and logo are set immediately; mTeamPlayerListener sets them
        // again from the same team after the fetch.
        if (team != null) {
            if (team.rightImageUrl != null) {
                loadImage(team.rightImageUrl, teamLogo);
            }
            teamName.setText(team.name.toUpperCase());
            // The reply goes to mTeamPlayerListener, which drives the rest of the screen.
            TeamPlayer.getPlayerProfile(getActivity().getApplicationContext(), team.id, player.id, mTeamPlayerListener);
        } else {
            TeamPlayer.getPlayerProfile(getActivity().getApplicationContext(), player.teamId, player.id, mTeamPlayerListener);
        }

        meetMe = (ImageView) parent.findViewById(R.id.meet_me_btn);
        meetMe.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The server value can be the literal text "null", so that is treated like a
                // missing or empty video id.
                if (player != null && player.introductionVideo != null && player.introductionVideo.length() > 0
                        && !player.introductionVideo.equals("null")) {
                    // Flag is set just before leaving for the video player; what it triggers lies
                    // in BaseActivity.
                    BaseActivity.reloadMenuFlag = true;
                    Intent intent = new Intent(getActivity(), OpenYouTubePlayerActivity.class);
                    intent.putExtra("youtube_video_id", player.introductionVideo);

                    startActivity(intent);
                } else {
                    Utils.showAlertDialog(getActivity(),
                            "This feature is not available yet, but we are working hard to bring it to you as soon as possible, so check back often!").show();
                }
            }
        });

        favIcon = (ImageView) parent.findViewById(R.id.fav_icon);
        favIcon.setOnClickListener(mFavClickListener);

        // These come from getParentView(), not from parent, so they can sit outside this
        // fragment's own layout.
        fb = getParentView().findViewById(R.id.share_facebook);
        twt = getParentView().findViewById(R.id.share_twitter);
        instg = getParentView().findViewById(R.id.share_instagram);

        parent.findViewById(R.id.player_photos).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The gallery is keyed by player id and titled with the player's full name.
                PhotoConfig config = new PhotoConfig().setId(player.id).setTitle(player.firstName + " " + player.lastName);
                WallpapersFragment f = new WallpapersFragment();
                f.setCountryCode(getCountryCode());
                f.setPhotoConfig(config);
                getHelper().addFragment(f, null, false);
            }
        });

        parent.findViewById(R.id.back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                getHelper().onBack();
            }
        });

        // A screen view is recorded on each initViews call.
        getHelper().getTracker().setScreenName("Player Profile Screen");
        getHelper().getTracker().send(new HitBuilders.AppViewBuilder().build());
    }

    /**
     * Mirrors player.isFav; it is called from populateData and after each successful toggle.
     */
    private void updateFavoriteIcon() {
        if (player.isFav) {
            favIcon.setImageResource(R.drawable.favorite_on_v2);
        } else {
            favIcon.setImageResource(R.drawable.favorite_off);
        }
    }

    View.OnClickListener mFavClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            UserManager manager = UserManager.getInstance(getActivity().getApplicationContext());
            // When not logged in, no request is sent and only an error bar appears.
            if (!manager.isUserLoggedIn()) {
                getHelper().showErrorBar("You are not logged in. You need to login before doing this operation.");
            } else {
                String url;
                // The current state picks the endpoint: a favorite gets the remove call, any other
                // player the add call.
                if (player.isFav) {
                    url = "https://www.sportsfeed.example/webservice_v2/favorites/remove/";
                } else {
                    url = "https://www.sportsfeed.example/webservice_v2/favorites/add/";
                }
                //execute add/remove favorite async task
                TeamPlayer.updateFavoriteStatusForPlayer(getActivity().getApplicationContext(), url, player.id, mFavListener);
            }
        }
    };

    AsyncTaskListener<Integer> mFavListener = new AsyncTaskListener<Integer>() {
        @Override
        public void onComplete(TaskResult<Integer> result) {
            // The reply can arrive after the fragment is detached; in that case views and the
            // helper are left alone.
            if (!isAdded() || getActivity() == null) {
                return;
            }
            // isFav flips only on success, so a failed request leaves both the flag and the icon
            // unchanged.
            if (result.isSuccess()) {
                if (player.isFav) {
                    player.isFav = false;
                    getHelper().showSuccessBar("Removed from Favorites.");
                } else {
                    getHelper().showSuccessBar("Added to Favorites.");
                    player.isFav = true;
                }

                updateFavoriteIcon();
            } else {
                // An invalid token shows the message and swaps in LoginFragment; other errors only
                // show the message.
                if (result.isInvalidToken()) {
                    getHelper().showErrorBar(result.message);
                    getHelper().replaceFragment(new LoginFragment(), null, false);
                } else
                    getHelper().showErrorBar(result.message);
            }
        }
    };

    /**
     * Must be called before the views are built; colors is later replaced by the fetched profile's
     * colors.
     */
    public void setPlayer(Team team, TeamPlayer player, TeamColor colors) {
        this.team = team;
        this.player = player;
        this.colors = colors;
    }

    /**
     * Runs only from mTeamPlayerListener, after player and colors have been replaced by the
     * fetched profile.
     */
    protected void populateData() {
        if (player != null) {
            updateFavoriteIcon();

            try {
                // Height is read as whole inches: "74" gives 74 / 12 = 6 and 74 % 12 = 2, shown as
                // 6'2 | weight | age.
                int feet = Integer.parseInt(player.height) / 12;
                int inches = Integer.parseInt(player.height) % 12;
                playerWHA.setText(feet + "'" + inches + " | " + player.weight + " | " + player.age);
            } catch (Exception e) {
                playerWHA.setText(player.height + " | " + player.weight + " | " + player.age);
            }

            playerPositions.setText(player.positions);

            // Each button gets its own BrowserConfig, titled with the full name, so each tag keeps
            // its own url.
            BrowserConfig config = new BrowserConfig();
            config.url = player.facebook_url;
            config.title = player.firstName + " " + player.lastName;

            fb.setTag(config);

            config = new BrowserConfig();
            config.url = player.twitter_url;
            config.title = player.firstName + " " + player.lastName;

            twt.setTag(config);

            config = new BrowserConfig();
            config.url = player.instagram_url;
            config.title = player.firstName + " " + player.lastName;
            instg.setTag(config);

            fb.setOnClickListener(mShareBtnClickListener);
            twt.setOnClickListener(mShareBtnClickListener);
            instg.setOnClickListener(mShareBtnClickListener);

            // The flags are compared with the string "1"; offense adds three tables (rushing,
            // receiving, passing), and defense adds one with no suffix.
            if (player.displayOffense.equals("1")) {
                createPlayerStatView(player.offenseRushing, "Offense", "Rushing");
                createPlayerStatView(player.offenseReceiving, "Offense", "Receiving");
                createPlayerStatView(player.offensePassing, "Offense", "passing");
            }
            if (player.displayDefense.equals("1")) {
                createPlayerStatView(player.defense, "Defense", null);
            }
        }
    }

    /**
     * Inflates one stat table with a title bar, a headings row and a values row, one column per
     * item, and appends it to statsContainer.
     */
    public void createPlayerStatView(ArrayList<PlayerStatItem> items, String prefix, String suffix) {
        View view = getActivity().getLayoutInflater().inflate(R.layout.player_skill_item, null);

        TextView statHeading = (TextView) view.findViewById(R.id.stat_title);
        LinearLayout statHeadingsContainer = (LinearLayout) view.findViewById(R.id.stat_headings_container);
        LinearLayout statValuesContainer = (LinearLayout) view.findViewById(R.id.stat_values_container);

        // colors must be set here; the title and values row use sr/sg/sb and the headings row
        // pr/pg/pb, and createLabel gives each label the opposite set.
        statHeading.setBackgroundColor(Color.rgb(colors.sr, colors.sg, colors.sb));
        statHeading.setTextColor(Color.rgb(colors.pr, colors.pg, colors.pb));
        statHeadingsContainer.setBackgroundColor(Color.rgb(colors.pr, colors.pg, colors.pb));
        statValuesContainer.setBackgroundColor(Color.rgb(colors.sr, colors.sg, colors.sb));

        if (suffix != null) {
            statHeading.setText(prefix + " - " + suffix);
        } else {
            statHeading.setText(prefix);
        }
        // The weight sum equals the item count and each label has weight 1, so 4 items give each
        // column a quarter of the row; an empty list adds no columns but still shows the title.
        statHeadingsContainer.setWeightSum(items.size());
        statValuesContainer.setWeightSum(items.size());
        for (int i = 0; i < items.size(); i++) {
            PlayerStatItem item = items.get(i);
            View heading = createLabel(item.display, 1);
            View value = createLabel(item.value, 2);

            // The layout params travel in the label's tag, where createLabel stored them.
            statHeadingsContainer.addView(heading, (LinearLayout.LayoutParams) heading.getTag());
            statValuesContainer.addView(value, (LinearLayout.LayoutParams) value.getTag());
        }
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        // Gap above each table, in pixels: 40 on tablets, 20 otherwise.
        params.topMargin = isTablet ? 40 : 20;
        statsContainer.addView(view, params);
    }

    /**
     * colorCode 1 colors the text with sr/sg/sb; any other value uses pr/pg/pb.
     */
    public View createLabel(String title, int colorCode) {
        TextView textView = new TextView(getActivity());
        // Zero width with weight 1 lets the parent's weightSum split the row evenly.
        LinearLayout.LayoutParams p1 = new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT);
        p1.weight = 1f;
        if (colorCode == 1) {
            textView.setTextColor(Color.rgb(colors.sr, colors.sg, colors.sb));
        } else {
            textView.setTextColor(Color.rgb(colors.pr, colors.pg, colors.pb));
        }
        textView.setTextSize(TypedValue.COMPLEX_UNIT_SP, isTablet ? 20 : 10);
        textView.setGravity(Gravity.CENTER_HORIZONTAL | Gravity.CENTER_VERTICAL);
        // One line, cut with an ellipsis at the end, so a long heading or value never wraps and
        // unbalances the row.
        textView.setLines(1);
        textView.setMaxLines(1);
        textView.setEllipsize(TextUtils.TruncateAt.END);
        textView.setText(title);
        // The caller reads these params back from the tag when it adds the view.
        textView.setTag(p1);
        return textView;
    }

    AsyncTaskListener<TeamPlayer> mTeamPlayerListener = new AsyncTaskListener<TeamPlayer>() {
        @Override
        public void onComplete(TaskResult<TeamPlayer> result) {
            // Same detach guard as for favorites: nothing is touched once the fragment is gone.
            if (!isAdded() || getActivity() == null) {
                return;
            }
            if (result.isSuccess()) {
                if (result.getData() != null) {
                    // The fetched player fully replaces the one from setPlayer, and its colors
                    // replace those given to setPlayer.
                    player = result.getData();
                    colors = player.colors;
                    // A team passed to setPlayer takes priority for the heading; otherwise the
                    // player's team name and helmet image are used.
                    if (team != null) {
                        if (team.rightImageUrl != null) {
                            loadImage(team.rightImageUrl, teamLogo);
                        }
                        teamName.setText(team.name.toUpperCase());
                    } else {
                        if (player.teamHelmetRight != null) {
                            loadImage(player.teamHelmetRight, teamLogo);
                        }
                        teamName.setText(player.teamName.toUpperCase());
                    }
                    // populateData must run first; updatePlayerData then colors the views and
                    // loads the profile photo.
                    populateData();
                    updatePlayerData();
                }
            } else {
                if (result.isInvalidToken()) {
                    getHelper().showErrorBar(result.message);
                    // An invalid token leads to LoginFragment, with the tag "name" passed to
                    // replaceFragment.
                    getHelper().replaceFragment(new LoginFragment(), "name", false);
                } else
                    getHelper().showErrorBar(result.message);
            }
        }
    };
    View.OnClickListener mShareBtnClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            // The tag is the BrowserConfig set in populateData; a view without a tag is ignored.
            BrowserConfig config = (BrowserConfig) view.getTag();
            if (config != null) {
                // Only a null url counts as missing; an empty url still opens the web view.
                if (config.url == null) {
                    Utils.showAlertDialog(getActivity(), "This feature is not available yet, but we\ufffdre working hard to bring it to you as soon as possible, so check back often!").show();
                } else {
                    WebViewFragment f = new WebViewFragment();
                    f.setConfig(config);
                    getHelper().addFragment(f, null, false);
                }
            }
        }
    };

    /**
     * Colors the text and backgrounds from colors, then loads the profile image whether or not
     * colors is set.
     */
    private void updatePlayerData() {
        if (colors != null) {
            // When hexaPrimaryColor is exactly "ffffff" or "fafafa", the text mixes sr/sg/sb and
            // pr/pg/pb instead of using pr/pg/pb throughout.
            if(!colors.hexaPrimaryColor.equals("ffffff") && !colors.hexaPrimaryColor.equals("fafafa")) {
                teamName.setTextColor(Color.rgb(colors.pr, colors.pg, colors.pb));
                playerNumber.setTextColor(Color.rgb(colors.pr, colors.pg, colors.pb));
                playerFName.setTextColor(Color.rgb(colors.pr, colors.pg, colors.pb));
                playerLName.setTextColor(Color.rgb(colors.pr, colors.pg, colors.pb));
                playerPositions.setTextColor(Color.rgb(colors.pr, colors.pg, colors.pb));
                playerWHA.setTextColor(Color.rgb(colors.pr, colors.pg, colors.pb));
            }else {
                teamName.setTextColor(Color.rgb(colors.sr, colors.sg, colors.sb));
                playerNumber.setTextColor(Color.rgb(colors.sr, colors.sg, colors.sb));
                playerFName.setTextColor(Color.rgb(colors.pr, colors.pg, colors.pb));
                playerLName.setTextColor(Color.rgb(colors.sr, colors.sg, colors.sb));
                playerPositions.setTextColor(Color.rgb(colors.pr, colors.pg, colors.pb));
                playerWHA.setTextColor(Color.rgb(colors.sr, colors.sg, colors.sb));
            }
            // Backgrounds always use sr/sg/sb, whichever branch ran above.
            parent.findViewById(R.id.lytPlayerData).setBackgroundColor(Color.rgb(colors.sr, colors.sg, colors.sb));
            parent.findViewById(R.id.player_photos).setBackgroundColor(Color.rgb(colors.sr, colors.sg, colors.sb));
            fb.setBackgroundColor(Color.rgb(colors.sr, colors.sg, colors.sb));
            twt.setBackgroundColor(Color.rgb(colors.sr, colors.sg, colors.sb));
            instg.setBackgroundColor(Color.rgb(colors.sr, colors.sg, colors.sb));
        }
        ImageView playerImage = (ImageView) parent.findViewById(R.id.player_profil_pic);
        loadImage(player.profileImage, playerImage);
    }

    @Override
    public void onStart() {
        super.onStart();
        // Analytics start and stop reports are paired with the fragment's onStart and onStop.
        GoogleAnalytics.getInstance(getActivity()).reportActivityStart(getActivity());
    }

    @Override
    public void onStop() {
        super.onStop();
        GoogleAnalytics.getInstance(getActivity()).reportActivityStop(getActivity());
    }
}
