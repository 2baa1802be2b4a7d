/*
 * Shows one event's score header and its comment list, and lets a logged-in user open a form to
 * post a comment. The event must be set with setEvent before the view is built, because initViews
 * reads it right away. onRefresh rebuilds the list adapter over event.comments and, while the
 * event is in progress, schedules a fetch 20 seconds later. The fetch replaces the comments on
 * success and calls onRefresh again, so the list keeps polling as long as the event is in progress
 * and the fragment stays added. Comments posted from PostCommentFragment come back through
 * onCommentPosted and are appended to the same list.
 */
package com.belnelor.lfl.fragments;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.belnelor.httputils.AsyncTaskListener;
import com.belnelor.httputils.HttpAsyncRequest;
import com.belnelor.httputils.TaskResult;
import com.belnelor.lfl.R;
import com.belnelor.lfl.bl.UserManager;
import com.belnelor.lfl.data.LflComment;
import com.belnelor.lfl.data.LflEvent;
import com.belnelor.lfl.parsers.CommentsParser;
import com.google.android.gms.analytics.GoogleAnalytics;
import com.google.android.gms.analytics.HitBuilders;

import java.util.ArrayList;

/**
 * Comments screen for an event
 */
public class CommentsFragment extends BaseFragment implements PostCommentFragment.OnCommentPostListener {
    ListView listView;
    CommentsAdapter adapter;
    LflEvent event;
    TextView homeTeamScore;
    TextView awayTeamScore;
    TextView homeTeam;
    TextView awayTeam;

    @Override
    public int getLayoutId() {
        return R.layout.fragment_score_comments;
    }

    /**
     * event must already be set here; its teams' images, names and scores are read without a null
     * check.
     */
    public void initViews(View mainView, Bundle savedInstanceState) {
        super.initViews(mainView, savedInstanceState);

        listView = (ListView) mainView.findViewById(R.id.listView);
        homeTeam = (TextView) mainView.findViewById(R.id.home_team);
        homeTeamScore = (TextView) mainView.findViewById(R.id.home_team_score);
        awayTeam = (TextView) mainView.findViewById(R.id.away_team);
        awayTeamScore = (TextView) mainView.findViewById(R.id.away_team_score);

        ImageView helmetHomeTeam = (ImageView) mainView.findViewById(R.id.team_helmet_away);
        ImageView helmetAwayTeam = (ImageView) mainView.findViewById(R.id.team_helmet_home);

        loadImage(event.homeTeam.scoreListImage, helmetHomeTeam);
        loadImage(event.awayTeam.scoreListImage, helmetAwayTeam);

        homeTeam.setText(event.awayTeam.name.toUpperCase());
        homeTeamScore.setText(event.awayTeam.score);

        awayTeam.setText(event.homeTeam.name.toUpperCase());
        awayTeamScore.setText(event.homeTeam.score);

        mainView.findViewById(R.id.post_comment).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Users who are not logged in get an error bar and the login screen instead of the
                // post form; LoginFragment is added, not substituted, so this screen remains
                // underneath.
                if (!UserManager.getInstance(getActivity()).isUserLoggedIn()) {
                    getHelper().showErrorBar("You must be logged in before posting comments");
                    LoginFragment f = new LoginFragment();
                    getHelper().addFragment(f, null, false);
                } else {
                    PostCommentFragment f = new PostCommentFragment();
                    // Passes this fragment as the listener, so a successful post returns through
                    // onCommentPosted.
                    f.setCommentListener(event, CommentsFragment.this);
                    getHelper().addFragment(f, null, false);
                }
            }
        });

        mainView.findViewById(R.id.back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                getHelper().onBack();
            }
        });

        // The first onRefresh shows whatever comments the event already holds and starts polling
        // if the event is in progress.
        onRefresh();

        getHelper().getTracker().setScreenName("Comments Screen");
        getHelper().getTracker().send(new HitBuilders.AppViewBuilder().build());

    }

    public void onRefresh() {
        // A missing list is replaced with an empty one, so the adapter and onCommentPosted always
        // have a list to work on.
        if (event.comments == null) {
            event.comments = new ArrayList<LflComment>();
        }

        if (adapter != null) {
            adapter = null;
        }

        // The adapter wraps event.comments itself, so changes made through the adapter also change
        // the event's list.
        adapter = new CommentsAdapter(getActivity(), event.comments);
        listView.setAdapter(adapter);

        // The adapter is set before this check, so the list still shows data even when no poll is
        // scheduled.
        if (!isAdded() || getActivity() == null) return;

        if (event.isInProgress()) {
            // The delay is 20000 ms, i.e. 20 seconds; the attachment check is repeated inside
            // because the fragment may have gone by the time it fires.
            listView.postDelayed(new Runnable() {
                @Override
                public void run() {
                    if (!isAdded() || getActivity() == null) return;

                    fetchEventComments(event);
                }
            }, 20000);
        }
    }

    /**
     * Shows the spinner, then asks the comments endpoint for this event with the fragment's
     * country code and the event id.
     */
    protected void fetchEventComments(final LflEvent event) {
        getParentView().findViewById(R.id.progressBar1).setVisibility(View.VISIBLE);
        AsyncTaskListener<ArrayList<LflComment>> mGetCommentsListener = new AsyncTaskListener<ArrayList<LflComment>>() {
            @Override
            public void onComplete(TaskResult<ArrayList<LflComment>> result) {
                // Once the fragment is detached the result is dropped and the spinner is left
                // alone, which also ends the polling cycle.
                if (!isAdded() || getActivity() == null) return;

                getParentView().findViewById(R.id.progressBar1).setVisibility(View.GONE);

                // A failed refresh keeps the comments already shown.
                if (result.isSuccess()) {
                    event.comments = result.getData();
                }
                // onRefresh runs after failures too, so polling continues while the event is in
                // progress even if a fetch fails.
                onRefresh();
            }
        };

        // The application context is used for the request, so the pending request does not hold on
        // to the activity.
        HttpAsyncRequest<ArrayList<LflComment>> req = new HttpAsyncRequest<ArrayList<LflComment>>(getActivity().getApplicationContext(), "https://www.media-service.example/webservice_v2/events/comments/", HttpAsyncRequest.RequestType.BASIC_AUTH, new CommentsParser(), mGetCommentsListener);

        req.addParam("country", getCountryCode());
        req.addParam("event_id", event.id);

        req.execute();
    }

    @Override
    public void onCommentPosted(LflComment comment) {
        // ArrayAdapter.add appends to the list it wraps, here event.comments, and refreshes the
        // ListView.
        adapter.add(comment);
    }

    public void setEvent(LflEvent e) {
        this.event = e;
    }

    public class CommentsAdapter extends ArrayAdapter<LflComment> {
        ArrayList<LflComment> comments;
        LayoutInflater inflater;

        public CommentsAdapter(Context context, ArrayList<LflComment> objects) {
            super(context, 0, objects);
            comments = objects;
            // Uses the fragment's activity for the inflater, so the adapter must be created while
            // the fragment is attached.
            inflater = getActivity().getLayoutInflater();
        }

        @Override
        public int getCount() {
            // The count comes from the wrapped list itself, the same list add appends to.
            return comments.size();
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            View view;
            // Recycles the row view when the ListView offers one and inflates comment_item only
            // otherwise.
            if (convertView == null) {
                view = inflater.inflate(R.layout.comment_item, null);
            } else {
                view = convertView;
            }

            LflComment c = getItem(position);

            TextView commentUser = (TextView) view.findViewById(R.id.user_name);
            TextView comment = (TextView) view.findViewById(R.id.user_comment);
            TextView commentTime = (TextView) view.findViewById(R.id.comment_time);

            commentUser.setText(c.userName);
            comment.setText(c.comment);
            commentTime.setText(c.date);

            // Rows are created after onViewCreated's font swap, so each row gets the app font
            // here.
            fontChanger.replaceFonts((ViewGroup) view);

            return view;
        }
    }

    @Override
    public void onStart() {
        super.onStart();
        // Reports start and stop of the host activity to Google Analytics alongside the fragment's
        // own start and stop.
        GoogleAnalytics.getInstance(getActivity()).reportActivityStart(getActivity());
    }

    @Override
    public void onStop() {
        super.onStop();
        GoogleAnalytics.getInstance(getActivity()).reportActivityStop(getActivity());
    }
}
