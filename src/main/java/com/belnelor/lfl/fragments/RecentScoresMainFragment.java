/*
 * Shows one month of league games as a list of rows, fetched from a web service with an
 * authenticated HTTP request and rebuilt whenever the month changes or the screen is refreshed. A
 * shared Calendar field holds the month on screen: the next and previous buttons move it and call
 * getEvents, which clears the list, numbers the request and lets only the newest answer reach
 * populateEventSchedules. Each row is inflated from a layout chosen by the event's state. Its
 * controls carry the LflEvent in their view tag, so a few shared listeners can open comments,
 * sharing, email invites, ticket pages or a device calendar entry for the tapped game. The month
 * recorded in onCreate is the furthest the list may move forward.
 */
package com.belnelor.lfl.fragments;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.provider.CalendarContract;
import android.text.format.DateFormat;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.belnelor.httputils.AsyncTaskListener;
import com.belnelor.httputils.HttpAsyncRequest;
import com.belnelor.httputils.TaskResult;
import com.belnelor.lfl.R;
import com.belnelor.lfl.activities.BaseActivity;
import com.belnelor.lfl.bl.AppIconsManager;
import com.belnelor.lfl.bl.CacheManager;
import com.belnelor.lfl.data.BrowserConfig;
import com.belnelor.lfl.data.LflComment;
import com.belnelor.lfl.data.LflEvent;
import com.belnelor.lfl.parsers.CommentsParser;
import com.belnelor.lfl.parsers.EventsParser;
import com.belnelor.lfl.views.MatchQuarterView;
import com.google.android.gms.analytics.GoogleAnalytics;
import com.google.android.gms.analytics.HitBuilders;
import com.sromku.simple.fb.SimpleFacebook;
import com.sromku.simple.fb.entities.Feed;
import com.sromku.simple.fb.listeners.OnPublishListener;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;
import java.util.TimeZone;

/**
 * Builds on BaseFragment for getHelper, getParentView, getCountryCode, loadImage, fontChanger and
 * the keyboard helpers. initViews calls onRefresh, so the first month is loaded as soon as the
 * views are bound.
 */
public class RecentScoresMainFragment extends BaseFragment {

    /**
     * The month on screen. onRefresh resets it to now and the next and previous buttons move it by
     * one month. getEvents then reads it for the year and month parameters and for the header
     * text.
     */
    Calendar calendar = Calendar.getInstance();
    DateFormat df = new DateFormat();
    LinearLayout scoresContainer;
    TextView errorLabel;
    /**
     * Set once in onCreate from the calendar's first value and not changed after that. Forward
     * navigation therefore stops at the month the fragment was created in.
     */
    private int startMonth;
    private int startYear;
    /** Counts the month requests; only the latest one's answer is shown. */
    private int eventsRequest;

    /**
     * Steps passed to Calendar.add. add carries across year ends, so one DECREMENT from month 0
     * (January) gives month 11 of the year before.
     */
    protected static final int INCREMENT = 1;
    public static final int DECREMENT = -1;

    /**
     * One listener serves both arrows, which are told apart by view id. Moving backward has no
     * lower limit, but moving forward is capped by startMonth and startYear.
     */
    View.OnClickListener mNextPrevListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {

            boolean doUpdate = false;
            // Read before any change, so the limit check compares the month that is currently
            // displayed.
            int shownMonth = calendar.get(Calendar.MONTH);
            int shownYear = calendar.get(Calendar.YEAR);

            // moving forward is only allowed up to the month the screen was opened in
            if (v.getId() == R.id.next_article) {
                // Example: the screen was opened in month 2 of year Y and month 11 of Y-1 is
                // shown. The year is earlier, so next moves to month 0 of Y. Later, at month 2 of
                // Y, neither branch holds and nothing is fetched.
                if (shownYear < startYear) {
                    calendar.add(Calendar.MONTH, INCREMENT);
                    doUpdate = true;
                } else if (shownYear <= startYear && shownMonth < startMonth) {
                    calendar.add(Calendar.MONTH, INCREMENT);
                    doUpdate = true;
                }
            } else if (v.getId() == R.id.prev_article) {
                calendar.add(Calendar.MONTH, DECREMENT);
                doUpdate = true;
            }

            // Only a real change of month sends a request. Pressing next at the limit leaves the
            // list and any pending request untouched.
            if (doUpdate) {
                getEvents();
            }
        }
    };

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        startMonth = calendar.get(Calendar.MONTH);
        startYear = calendar.get(Calendar.YEAR);
    }

    @Override
    public int getLayoutId() {
        return R.layout.fragment_recent_scores;
    }

    @Override
    public void initViews(View parent, Bundle savedInstanceState) {
        super.initViews(parent, savedInstanceState);
        scoresContainer = (LinearLayout) parent.findViewById(R.id.scores_container);
        errorLabel = (TextView) parent.findViewById(R.id.error_label);
        errorLabel.setVisibility(View.GONE);
        parent.findViewById(R.id.next_article).setOnClickListener(mNextPrevListener);
        parent.findViewById(R.id.prev_article).setOnClickListener(mNextPrevListener);
        parent.findViewById(R.id.back).setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                getHelper().onBack();
            }
        });
        onRefresh();
        // The screen name is set on the tracker first, so the view hit sent on the next line is
        // recorded under it.
        getHelper().getTracker().setScreenName("Scores Screen");
        getHelper().getTracker().send(new HitBuilders.AppViewBuilder().build());
    }

    @Override
    public void onRefresh() {
        calendar = Calendar.getInstance();
        getEvents();
    }

    /**
     * Starts the request for the calendar's month, sets the header and shows the progress bar.
     * Results arrive later in the listener below, which hides the bar and fills the list or shows
     * an error.
     */
    private void getEvents() {
        // Rows from the previous month are removed before the request, and an answer to an
        // earlier request is dropped, so they never show under the new month's header.
        scoresContainer.removeAllViews();
        // Pre-increment gives this call a number that the listener compares with the field. Any
        // later call raises the field, so an answer to this call is then ignored and the progress
        // bar stays up for the newer request.
        final int shownRequest = ++eventsRequest;

        //sending a request for getting the scores
        getParentView().findViewById(R.id.progressBar1).setVisibility(View.VISIBLE);

        // Runs when the request finishes. It touches views only if the fragment is still attached
        // and this is still the latest month asked for.
        AsyncTaskListener<ArrayList<LflEvent>> mEventsListener = new AsyncTaskListener<ArrayList<LflEvent>>() {

            @Override
            public void onComplete(TaskResult<ArrayList<LflEvent>> result) {

                // isAdded skips answers that arrive after the fragment was detached. The counter
                // check drops the answers for months that are no longer shown.
                if (isAdded() && shownRequest == eventsRequest) {
                    if (getActivity() == null) {
                        // the UI must not be updated without an activity
                        return;
                    }

                    getParentView().findViewById(R.id.progressBar1).setVisibility(View.GONE);

                    if (result.isSuccess()) {
                        ArrayList<LflEvent> events = result.getData();
                        // A successful answer with null or empty data counts as a month without
                        // games, not as a failure.
                        if (events == null || events.size() == 0) {
                            errorLabel.setText("No Schedules Available for this month.");
                            errorLabel.setVisibility(View.VISIBLE);
                        } else {
                            errorLabel.setVisibility(View.GONE);
                            populateEventSchedules(events);
                        }
                    } else {
                        // An invalid token replaces this screen with the login fragment. Any other
                        // failure shows the server's message in the inline error label.
                        if (result.isInvalidToken()) {
                            getHelper().showErrorBar(result.message);
                            getHelper().replaceFragment(new LoginFragment(), null, false);
                        } else {
                            errorLabel.setText(result.message);
                            errorLabel.setVisibility(View.VISIBLE);
                        }
                    }
                }
            }
        };
        // Sends four parameters: the country code, the year as a decimal string, the month as a
        // short display name in the default locale, and the device's time-zone ID. The header gets
        // the long month name right away, before any answer comes in.
        HttpAsyncRequest<ArrayList<LflEvent>> request = new HttpAsyncRequest<ArrayList<LflEvent>>(
                getActivity().getApplicationContext(),
                "https://scores.example/webservice_v2/events/get_by_date/",
                HttpAsyncRequest.RequestType.BASIC_AUTH, new EventsParser(), mEventsListener);
        request.addParam("country", getCountryCode());
        request.addParam("year", calendar.get(Calendar.YEAR) + "");
        request.addParam("month", calendar.getDisplayName(Calendar.MONTH, Calendar.SHORT, Locale.getDefault()));
        request.addParam("timezone", TimeZone.getDefault().getID());
        ((TextView) getParentView().findViewById(R.id.month)).setText(calendar.getDisplayName(Calendar.MONTH, Calendar.LONG, Locale.getDefault()));
        // execute starts the request in the background. The rest of the work happens in
        // mEventsListener.
        request.execute();
    }

    // fill all these events to their respective items in scroller
    protected void populateEventSchedules(ArrayList<LflEvent> events) {

        // Appends one row per event in list order. Nothing is cleared here, so the list starts
        // empty only because getEvents emptied the container before the request.
        LayoutInflater inflater = getActivity().getLayoutInflater();

        for (LflEvent event : events) {

            // The first matching state wins, in the order completed, in progress, scheduled. That
            // choice decides which optional views the later blocks can find in the row.
            int id = 0;
            if (event.isCompleted()) {
                id = R.layout.team_schedule_item_completed_v2;
            } else if (event.isInProgress()) {
                id = R.layout.team_schedule_item_inprogress_v2;
            } else if (event.isScheduled()) {
                id = R.layout.team_schedule_item_scheduled_v2;
            }

            //for all event types we will have following things in common
            View mainView = inflater.inflate(id, null);

            // get teams Name
            TextView homeTeam = (TextView) mainView.findViewById(R.id.event_away_team);
            // The homeTeam and awayTeam names here are crossed with the view ids: the home name
            // goes into event_away_team and the away name into event_home_team. The helmets,
            // winner arrows and scores below are crossed the same way, so keep them in step when
            // changing the layouts.
            TextView awayTeam = (TextView) mainView.findViewById(R.id.event_home_team);
            // toUpperCase uses the default locale.
            homeTeam.setText(event.homeTeam.name.toUpperCase());
            awayTeam.setText(event.awayTeam.name.toUpperCase());

            // get helmet images
            final ImageView helmetHomeTeam = (ImageView) mainView.findViewById(R.id.team_helmet_away);
            ImageView helmetAwayTeam = (ImageView) mainView.findViewById(R.id.team_helmet_home);

            // team ids are not unique, so the helmets are loaded from their URLs
            AppIconsManager.getTeamHelmetResourceIdReverted(getActivity().getApplicationContext(), event.homeTeam.id);
            AppIconsManager.getTeamHelmetResourceId(getActivity().getApplicationContext(), event.awayTeam.id);
            // loadImage comes from the base fragment and fills each helmet from the team's
            // scoreListImage.
            loadImage(event.homeTeam.scoreListImage, helmetHomeTeam);
            loadImage(event.awayTeam.scoreListImage, helmetAwayTeam);

            // get discussion
            TextView openDiscussion = (TextView) mainView.findViewById(R.id.open_discussion);
            // The comment count is shown as text. The tag carries the whole event, so the one
            // shared listener knows which row was tapped.
            openDiscussion.setText(event.totalComments + "");
            openDiscussion.setTag(event);
            openDiscussion.setOnClickListener(mDiscussionClickListener);

            //get Share button
            View shareEvent = mainView.findViewById(R.id.share_event);
            shareEvent.setTag(event);
            shareEvent.setOnClickListener(mShareBtnClickListener);

            // Winner arrows appear only in the completed layout, so they are looked up only for
            // completed games.
            if (event.isCompleted()) {
                ImageView homeTeamWinnerArrow = (ImageView) mainView.findViewById(R.id.away_team_winner_arrow);
                ImageView awayTeamWinnerArrow = (ImageView) mainView.findViewById(R.id.home_team_winner_arrow);

                // A value of 1 marks a team as winner; a tie or a missing flag shows neither arrow.
                if (event.homeTeam.winningTeam == 1) {
                    homeTeamWinnerArrow.setVisibility(View.VISIBLE);
                    awayTeamWinnerArrow.setVisibility(View.INVISIBLE);
                } else {
                    homeTeamWinnerArrow.setVisibility(View.INVISIBLE);
                    awayTeamWinnerArrow.setVisibility(event.awayTeam.winningTeam == 1 ? View.VISIBLE : View.INVISIBLE);
                }
            }

            // Only completed and in-progress layouts have score views. The team scores are set as
            // they came in the event.
            if (event.isCompleted() || event.isInProgress()) {
                TextView homeTeamScore = (TextView) mainView.findViewById(R.id.event_away_team_score);
                TextView awayTeamScore = (TextView) mainView.findViewById(R.id.event_home_team_score);

                homeTeamScore.setText(event.homeTeam.score);
                awayTeamScore.setText(event.awayTeam.score);
            }

            // The date line is shown for scheduled and in-progress games. If parsing or formatting
            // fails in any way, the raw date string is shown instead.
            if (event.isScheduled() || event.isInProgress()) {
                TextView dateTxt = (TextView) mainView.findViewById(R.id.event_date);
                Date date;
                try {
                    date = stringToDate(event.date);
                    dateTxt.setText(df.format("MMM dd, yyyy", date).toString().toUpperCase());
                } catch (Exception e) {
                    dateTxt.setText(event.date);
                }
            }

            // The time line and the invite, ticket and calendar controls exist only in the
            // scheduled layout.
            if (event.isScheduled()) {
                TextView timeTxt = (TextView) mainView.findViewById(R.id.event_time);
                Date date;
                try {
                    date = stringToDate(event.date);
                    timeTxt.setText(df.format("h:mm a", date).toString());
                } catch (Exception e) {
                    timeTxt.setText(event.date);
                }

                //all calls beyond this line are responsible to handle scheduled events
                ImageView invite = (ImageView) mainView.findViewById(R.id.icon_invite);
                invite.setTag(event);
                invite.setOnClickListener(mInviteClickListener);

                ImageView ticket = (ImageView) mainView.findViewById(R.id.ivTicket);
                ticket.setTag(event);
                ticket.setOnClickListener(mTicketClickListener);

                // get Alarm Cache against this event, if event exists in cache we have already added it to calender
                String cache = CacheManager.getInstance().obtain(event.id);

                final ImageView alertIcon = (ImageView) mainView.findViewById(R.id.icon_alert);

                // With no cache entry, the icon shows off and adds the event when clicked. With an
                // entry, it shows on and gets no listener, so a rebuilt row cannot add the same
                // game twice.
                if (cache == null) {
                    alertIcon.setTag(event);
                    alertIcon.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // Write event to device calendar
                            Calendar endCal = Calendar.getInstance();
                            // stringToDate returns null for an unparsable date, and the click then
                            // does nothing. Otherwise the parsed time in milliseconds is what goes
                            // to the calendar.
                            Date endDate = stringToDate(event.date);
                            if (endDate != null) {
                                endCal.setTime(endDate);

                                try {
                                    // Passes the caption as title, the team names plus the raw
                                    // date as description, the venue address, tentative status,
                                    // the time in milliseconds and two true flags whose meaning is
                                    // set by TeamScheduleDetailFragment.
                                    long resultId = TeamScheduleDetailFragment.pushAppointmentsToCalendar(getActivity(),
                                            event.textCaption,
                                            event.homeTeam.name + " vs " + event.awayTeam.name + " , " + event.date,
                                            event.location.address, CalendarContract.Events.STATUS_TENTATIVE, endCal.getTimeInMillis(), true, true);
                                    // A positive id means the insert worked. The cache entry makes
                                    // rows built later show the icon as on.
                                    if (resultId > 0) {
                                        // Now on and no longer listening, as a rebuilt row comes
                                        // up, so the event is added only once.
                                        alertIcon.setImageResource(R.drawable.icon_alert_on);
                                        alertIcon.setOnClickListener(null);
                                        getHelper().showSuccessBar("Event added to your calendar!");
                                        CacheManager.getInstance().addToCache(event.id, event.id);
                                    } else {
                                        getHelper().showErrorBar("Some error occured!");
                                    }
                                } catch (Exception e) {
                                    getHelper().showErrorBar("Some error occured!");
                                }
                            }
                        }
                    });
                    alertIcon.setImageResource(R.drawable.icon_alert_off);
                } else { // We already have this event in device calender
                    alertIcon.setImageResource(R.drawable.icon_alert_on);
                }
            }

            // currentQuarter is compared as the strings "1" to "4". Any other value sets overtime
            // only if isOverTimeRound holds; otherwise the indicator is left as inflated.
            if (event.isInProgress()) {
                MatchQuarterView mqv = (MatchQuarterView) mainView.findViewById(R.id.quarter_indicator);
                if (event.currentQuarter.equals("1")) {
                    mqv.updateQuarter(MatchQuarterView.FIRST_QUARTER);
                } else if (event.currentQuarter.equals("2")) {
                    mqv.updateQuarter(MatchQuarterView.SECOND_QUARTER);
                } else if (event.currentQuarter.equals("3")) {
                    mqv.updateQuarter(MatchQuarterView.THIRD_QUARTER);
                } else if (event.currentQuarter.equals("4")) {
                    mqv.updateQuarter(MatchQuarterView.FOURTH_QUARTER);
                } else if (event.isOverTimeRound()) {
                    mqv.updateQuarter(MatchQuarterView.OVERTIME_ROUND);
                }
            } else if (event.isScheduled()) {
                // game caption
                TextView textCaption = (TextView) mainView.findViewById(R.id.text_caption);
                // The game caption appears only on scheduled rows, in upper case.
                textCaption.setText(event.textCaption.toUpperCase());
            }

            // add this event to viewport
            scoresContainer.addView(mainView);

            // Fonts are replaced across the row's whole view tree after it has been added.
            fontChanger.replaceFonts((ViewGroup) mainView);
        }
    }

    /**
     * Parses the "yyyy-MM-dd HH:mm:ss" form in the default time zone, with a new formatter for
     * each call. Text that does not match returns null after the stack trace is printed, so every
     * caller must check for null or catch the failure.
     */
    public Date stringToDate(String dtStart) {
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        Date date = null;
        try {
            date = format.parse(dtStart);
        } catch (ParseException e) {
            e.printStackTrace();
        }
        return date;
    }


    /**
     * Reads the event from the tapped count's tag and loads its comments before the comments
     * screen opens.
     */
    View.OnClickListener mDiscussionClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            LflEvent event = (LflEvent) v.getTag();
            if (event != null) {
                // Retrieve Comments against this particular eventId
                fetchEventComments(event);
            }
        }
    };

    /**
     * Opens the share channel choice for the event tagged on the tapped share view.
     */
    View.OnClickListener mShareBtnClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            LflEvent event = (LflEvent) v.getTag();
            if (event != null) {
                // Display dialog for share options
                showShareOptionsAlert(event);
            }
        }
    };

    /**
     * Retrieve comments against this particular event id and proceed to commentsFragment.
     */
    protected void fetchEventComments(final LflEvent event) {

        // The bar is hidden in the listener, and only if the fragment is still attached when the
        // answer arrives.
        getParentView().findViewById(R.id.progressBar1).setVisibility(View.VISIBLE);
        AsyncTaskListener<ArrayList<LflComment>> mGetCommentsListener = new AsyncTaskListener<ArrayList<LflComment>>() {

            @Override
            public void onComplete(TaskResult<ArrayList<LflComment>> result) {
                if (isAdded()) {
                    if (getActivity() == null) {
                        // the UI must not be updated without an activity
                        return;
                    }
                    getParentView().findViewById(R.id.progressBar1).setVisibility(View.GONE);
                    // Only fetched comments open the comments screen; an invalid token leads to
                    // login, and any other failure shows its message.
                    if (result.isSuccess()) {
                        // The comments are stored on the event before it goes to CommentsFragment,
                        // so that screen starts with them.
                        event.comments = result.getData();
                        CommentsFragment f = new CommentsFragment();
                        f.setEvent(event);
                        getHelper().replaceFragment(f, null, false);
                    } else if (result.isInvalidToken()) {
                        getHelper().showErrorBar(result.message);
                        getHelper().replaceFragment(new LoginFragment(), null, false);
                    } else {
                        getHelper().showErrorBar(result.message);
                    }
                }
            }
        };

        // Asks for the comments of one event, sending the country code and the event id.
        HttpAsyncRequest<ArrayList<LflComment>> req = new HttpAsyncRequest<ArrayList<LflComment>>(
                getActivity().getApplicationContext(),
                "https://scores.example/webservice_v2/events/comments/",
                HttpAsyncRequest.RequestType.BASIC_AUTH, new CommentsParser(), mGetCommentsListener);
        req.addParam("country", getCountryCode());
        req.addParam("event_id", event.id);
        req.execute();
    }


    /**
     * Lists SHARE_OPTIONS. Index 0 and 1 get fixed Twitter and Facebook titles, and index 2 uses
     * its own label as the title. Any other index does nothing.
     */
    public void showShareOptionsAlert(LflEvent event) {
        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());

        builder.setItems(SHARE_OPTIONS, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                if (which == 0) {
                    showShareMessageDialog(event, which, "Share on Twitter");
                } else if (which == 1) {
                    showShareMessageDialog(event, which, "Share on Facebook");
                } else if (which == 2) {
                    showShareMessageDialog(event, which, SHARE_OPTIONS[which].toString());
                }
            }
        });
        builder.show();
    }

    /**
     * Builds a prefilled, editable message for the chosen channel and the event's state. On OK,
     * the edited text goes to Twitter, Facebook or email according to which.
     */
    private void showShareMessageDialog(LflEvent event, final int which,
                                        String title) {
        // pop up an editable message and share it on the chosen channel
        AlertDialog.Builder alert = new AlertDialog.Builder(getActivity());

        alert.setTitle(title);

        final EditText input = new EditText(getActivity());
        String msg = "";
        String subject = "Score Update from the NGC";
        String status = "";
        // Example: a completed game shared on channel 0 gets status "Final Score" plus a line
        // break. The message then has the away team and score on one line, the home team and score
        // on the next, then the date and the sign-off.
        if (event.isCompleted()) {
            status = "Final Score" + " \n";
            subject = "Final Score Update from the NGC";
        } else if (event.isInProgress()) {
            status = "In Progress" + " Score" + " \n";
            subject = "In Progress Score Update from the NGC";
        } else if (event.isScheduled()) {
            // A scheduled game shared by email keeps an empty status and the default subject,
            // because its message uses the invite wording instead.
            if (which != 2) {
                status = "Schedule" + " Update" + " \n";
                subject = "Schedule Update from the NGC";
            }
        }
        String mDate;
        // Any failure in parsing or formatting puts the raw date string in the message.
        try {
            Date date = stringToDate(event.date);
            mDate = df.format("MMM dd, yyyy h:mm a", date).toString();
        } catch (Exception e) {
            mDate = event.date;
        }
        // Channels 0 and 1 differ only in their closing line. Channel 2 adds a download line, and
        // for scheduled games it switches to the invite text.
        if (which == 1) {
            msg = "NGC " + status + event.awayTeam.name + " " + event.awayTeam.score + "\n" + event.homeTeam.name + " " + event.homeTeam.score + "\n" + mDate + "\nProvided by the Northstar Gridiron Circuit app.";
        } else if (which == 0) {
            msg = "NGC " + status + event.awayTeam.name + " " + event.awayTeam.score + "\n" + event.homeTeam.name + " " + event.homeTeam.score + "\n" + mDate + "\nProvided by the NGC Mobile app.";
        } else if (which == 2) {
            if (event.isScheduled()) {
                msg = "Catch the Game!\n" + event.awayTeam.name + " vs " + event.homeTeam.name + "\n" + mDate + "\nProvided by the NGC app.\nGet the app at www.league.example";
            } else {
                msg = "NGC " + status + event.awayTeam.name + " " + event.awayTeam.score + "\n" + event.homeTeam.name + " " + event.homeTeam.score + "\n" + mDate + "\nProvided by the Northstar Gridiron Circuit app.\nGet the app at http://www.league.example";
            }
        }
        // The box is fixed at five lines high so a long message scrolls inside the dialog.
        input.setText(msg);
        input.setLines(5);
        input.setMaxLines(5);
        alert.setView(input);
        // Final copy so the button listener can read it.
        final String subjectFinal = subject;

        alert.setPositiveButton("OK",
                new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int whichButton) {
                        String value = input.getText().toString();
                        // Text that is empty or only whitespace sends nothing. The dialog still
                        // closes, as any AlertDialog button does.
                        if (value.trim().length() != 0) {
                            hideKeyboard(input);
                            if (which == 0) { // twitter
                                // The Twitter share gets an empty first argument and the edited
                                // text as the second.
                                getHelper().shareToTwitter("", input.getText()
                                        .toString());
                            } else if (which == 1) {
                                // Facebook needs a login first. Once it succeeds, the edited text
                                // is published as a feed post, and each outcome is reported in a
                                // toast.
                                getHelper().loginToFacebook(
                                        new BaseActivity.OnFBLoginListener() {

                                            @Override
                                            public void success(
                                                    SimpleFacebook instance) {
                                                Feed feed = new Feed.Builder()
                                                        .setMessage(
                                                                input.getText()
                                                                        .toString())
                                                        .build();
                                                instance.publish(
                                                        feed,
                                                        new OnPublishListener() {

                                                            @Override
                                                            public void onFail(
                                                                    String reason) {
                                                                super.onFail(reason);
                                                                Toast.makeText(
                                                                        getActivity(),
                                                                        reason,
                                                                        Toast.LENGTH_LONG)
                                                                        .show();
                                                            }

                                                            @Override
                                                            public void onComplete(
                                                                    String response) {
                                                                Toast.makeText(
                                                                        getActivity(),
                                                                        "Shared successfully!",
                                                                        Toast.LENGTH_LONG)
                                                                        .show();
                                                            }

                                                            @Override
                                                            public void onException(
                                                                    Throwable throwable) {
                                                                Toast.makeText(
                                                                        getActivity(),
                                                                        throwable
                                                                                .toString(),
                                                                        Toast.LENGTH_LONG)
                                                                        .show();
                                                            }

                                                            @Override
                                                            public void onThinking() {
                                                                Toast.makeText(
                                                                        getActivity(),
                                                                        "Sharing...",
                                                                        Toast.LENGTH_LONG)
                                                                        .show();
                                                            }

                                                        });
                                            }

                                            @Override
                                            public void onError(String reason) {
                                                Toast.makeText(getActivity(),
                                                        reason,
                                                        Toast.LENGTH_LONG)
                                                        .show();
                                            }

                                        });
                            } else if (which == 2) {
                                // Only the email channel uses the subject chosen from the event
                                // state.
                                getHelper().shareToEmail(subjectFinal, value);
                            }
                        }


                    }
                }

        );

        alert.setNegativeButton("Cancel",
                new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int whichButton) {
                        hideKeyboard(input);
                    }
                }

        );
        // The keyboard is requested for the input box before the dialog is shown.
        showKeyboard(input);
        alert.show();
    }


    /**
     * Emails an invite for the tagged event, naming the home team first, unlike the share text,
     * which names the away team first.
     */
    View.OnClickListener mInviteClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {

            LflEvent event = (LflEvent) v.getTag();

            if (event != null) {
                // send invitation to other people
                Date date = stringToDate(event.date);
                // A date that cannot be parsed is sent as received.
                final String mDate = date == null ? event.date : df.format("MMM dd, yyyy h:mm a", date).toString();
                String msg = "Catch the Game!\n"
                        + event.homeTeam.name + " vs " + event.awayTeam.name + "\n"
                        + mDate + "\n" + "Provided by the Northstar Gridiron Circuit app.\n"
                        + "Get the app at " + "www.league.example";
                getHelper().shareToEmail("Let's Catch the Game!", msg);
            }
        }
    };

    /**
     * Does the same calendar insert as the row's alert icon, but marks success by recolouring the
     * clicked view. It casts that view to TextView, so it may only be attached to a TextView.
     */
    View.OnClickListener mAddAlarmClickListener = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
            LflEvent event = (LflEvent) v.getTag();
            if (event != null) {
                // Write event to device calendar
                Calendar endCal = Calendar.getInstance();
                Date endDate = stringToDate(event.date);
                if (endDate != null) {
                    endCal.setTime(endDate);

                    try {
                        long resultId = TeamScheduleDetailFragment.pushAppointmentsToCalendar(getActivity(),
                                event.textCaption,
                                event.homeTeam.name + " vs " + event.awayTeam.name + " , " + event.date,
                                event.location.address, CalendarContract.Events.STATUS_TENTATIVE, endCal.getTimeInMillis(), true, true);

                        if (resultId > 0) {
                            // success
                            getHelper().showSuccessBar("Event added to your calendar!");
                            CacheManager.getInstance().addToCache(event.id, event.id);
                            ((TextView) v).setTextColor(getResources().getColor(R.color.red_error));
                        } else {
                            getHelper().showErrorBar("Some error occured!");
                        }

                    } catch (Exception e) {
                        getHelper().showErrorBar("Some error occured!");
                    }
                }

            }
        }
    };

    /**
     * Opens the same share choice as mShareBtnClickListener for the event in the view's tag.
     */
    View.OnClickListener mShareClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            LflEvent event = (LflEvent) v.getTag();
            if (event != null) {
                // Display dialog for share options
                showShareOptionsAlert(event);
            }
        }
    };

    /**
     * Opens the ticket page in a WebViewFragment added through the helper. A null or empty ticket
     * URL does nothing.
     */
    View.OnClickListener mTicketClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            LflEvent event = (LflEvent) v.getTag();
            if (event != null && event.ticket.url != null && event.ticket.url.length() != 0) {
                WebViewFragment f = new WebViewFragment();
                BrowserConfig config = new BrowserConfig();
                config.title = "TICKET INFORMATION";
                config.url = event.ticket.url;
                f.setConfig(config);
                getHelper().addFragment(f, null, false);
            }
        }
    };

    /**
     * Reports start and stop to Google Analytics in step with the fragment's own onStart and
     * onStop, so the two calls stay paired.
     */
    @Override
    public void onStart() {
        super.onStart();
        GoogleAnalytics.getInstance(getActivity()).reportActivityStart(this.getActivity());
    }

    @Override
    public void onStop() {
        super.onStop();
        GoogleAnalytics.getInstance(getActivity()).reportActivityStop(this.getActivity());
    }

}
