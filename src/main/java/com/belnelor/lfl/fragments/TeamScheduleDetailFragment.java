/*
 * Shows one team's game schedule as a vertical list with one inflated row per event, loaded from a
 * web service when the views are built and again on every refresh. initViews wires the back button
 * and the team header, then onRefresh runs getTeamEvents, whose listener either clears the list
 * and shows an error bar or hands the events to populateEventSchedules. Each row's tappable views
 * carry their LflEvent as the view tag, so one shared listener per action reads the event back
 * from the tapped view. Taps fetch comments, open share dialogs, open the ticket page, send an
 * email invite, or insert a calendar entry through the calendar content provider. A calendar entry
 * is also recorded in CacheManager under the event id, so rebuilt rows show the alert icon already
 * on; setTeam must run before the views are built, because the header and the request both read
 * team.
 */
package com.belnelor.lfl.fragments;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.ContentValues;
import android.content.DialogInterface;
import android.net.Uri;
import android.os.Bundle;
import android.provider.CalendarContract;
import android.text.format.DateFormat;
import android.text.format.DateUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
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
import com.belnelor.lfl.data.Team;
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
import java.util.TimeZone;

public class TeamScheduleDetailFragment extends BaseFragment {

    /**
     * The team whose schedule is shown; set through setTeam and dereferenced in setupTeamHeader
     * and getTeamEvents, so it must not be null by the time initViews runs.
     */
    Team team;

    /**
     * Holds one inflated row per event; populateEventSchedules empties it before each fill, so a
     * refresh never stacks rows twice.
     */
    LinearLayout dataContainer;
    /**
     * Scrolled back to the top after each rebuild of the rows.
     */
    ScrollView scrollView;

    /**
     * Used for its format(pattern, Date) calls, which return a CharSequence; each call site passes
     * its own pattern.
     */
    DateFormat df = new DateFormat();

    @Override
    public int getLayoutId() {
        return R.layout.fragment_team_schedule_details;
    }

    @Override
    public void initViews(View parent, Bundle savedInstanceState) {
        super.initViews(parent, savedInstanceState);

        // These lookups must happen before onRefresh below, because the events listener writes
        // into dataContainer and scrollView.
        this.dataContainer = (LinearLayout) parent.findViewById(R.id.data_container);
        this.scrollView = (ScrollView) parent.findViewById(R.id.scroll_view);

        parent.findViewById(R.id.back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                getHelper().onBack();
            }
        });

        // Runs before the first load and reads team, so setTeam has to come first.
        setupTeamHeader();

        // The first load starts here, so the list fills as soon as the views exist;
        // pull-to-refresh and other callers reuse the same path.
        onRefresh();
        // send screen hit
        getHelper().getTracker().setScreenName("Team Schedule Screen");
        // The screen name is set on the tracker first, so the view hit built here is recorded
        // under it.
        getHelper().getTracker().send(new HitBuilders.AppViewBuilder().build());
    }

    @Override
    public void onRefresh() {
        // A refresh is simply a new request; its response rebuilds every row from scratch.
        getTeamEvents();
    }

    private void setupTeamHeader() {
        // Looks up views in the parent view, so it only works after the layout has been inflated.
        ImageView helmet = (ImageView) getParentView().findViewById(R.id.team_helmet);
        TextView teamText = (TextView) getParentView().findViewById(R.id.team_styled_text);

        int helm = AppIconsManager.getTeamHelmetResourceIdReverted(getActivity().getApplicationContext(), team);

        int text = AppIconsManager.getTeamTEXTResourceId(getActivity().getApplicationContext(), team);

        // The helmet image is only replaced when a URL is present; otherwise the layout's own
        // image stays.
        if (team.rightImageUrl != null) {
            loadImage(team.rightImageUrl, helmet);
        }

        // team.name must not be null here; the header shows the name upper-cased.
        teamText.setText(team.name.toUpperCase());
    }

    private void getTeamEvents() {
        // A basic-auth request whose body is turned into LflEvent objects by EventsParser and
        // delivered to mEventsListener once it completes.
        HttpAsyncRequest<ArrayList<LflEvent>> request = new HttpAsyncRequest<ArrayList<LflEvent>>(
                getActivity().getApplicationContext(), "https://api.scheduleservice.example/webservice_v2/events/get_by_team/", HttpAsyncRequest.RequestType.BASIC_AUTH, new EventsParser(), mEventsListener);
        request.addParam("country", getCountryCode());
        request.addParam("team_id", team.id);
        // Sends the device's zone ID string, for example "Europe/London", with the country code
        // and the team id.
        request.addParam("timezone",TimeZone.getDefault().getID()); // timezone of the user
        // Runs asynchronously; the result can arrive after the user has left this screen, which
        // the listener checks for.
        request.execute();
    }

    /**
     * Receives the team events; on success with data the whole list is rebuilt, and on failure the
     * current rows stay while the message is shown.
     */
    AsyncTaskListener<ArrayList<LflEvent>> mEventsListener = new AsyncTaskListener<ArrayList<LflEvent>>() {

        @Override
        public void onComplete(TaskResult<ArrayList<LflEvent>> result) {

            // check if activity is still alive
            if (!isAdded() || getActivity() == null) {
                // Stops before touching any view or the helper when the fragment is no longer
                // attached.
                return;
            }

            if (result.isSuccess()) {
                ArrayList<LflEvent> events = result.getData();
                // When the list is null or empty, rows from an earlier load are cleared and the
                // error bar is shown.
                if (events == null || events.size() == 0) {
                    dataContainer.removeAllViews();
                    getHelper().showErrorBar("No Schedules Available for now.");
                } else {
                    populateEventSchedules(events);
                }

            } else {
                // error has occured

                getHelper().showErrorBar(result.message);
            }

        }
    };

    /**
     * Rebuilds the list one row per event: the layout is chosen by state, then each state fills
     * its own fields. Completed rows get winner arrows and scores, live rows get scores, date and
     * the quarter indicator, and scheduled rows get date, time, invite, ticket, calendar alert and
     * caption.
     */
    protected void populateEventSchedules(ArrayList<LflEvent> events) {

        dataContainer.removeAllViews();
        LayoutInflater inflater = getActivity().getLayoutInflater();

        for (LflEvent event : events) {

            // The states are tested in the order completed, in progress, scheduled, so an event
            // that reports more than one takes the first match.
            int id = 0;
            if (event.isCompleted()) {
                id = R.layout.team_schedule_item_completed_v2;
            } else if (event.isInProgress()) {
                id = R.layout.team_schedule_item_inprogress_v2;
            } else if (event.isScheduled()) {
                id = R.layout.team_schedule_item_scheduled_v2;
            }

            // With a null parent, the row's root layout attributes are not turned into layout
            // params; addView below gives the row the container's defaults.
            View mainView = inflater.inflate(id, null);

            // set team names
            TextView homeTeam = (TextView) mainView.findViewById(R.id.event_away_team);
            TextView awayTeam = (TextView) mainView.findViewById(R.id.event_home_team);

            // Team names must not be null; they are shown upper-cased.
            homeTeam.setText(event.homeTeam.name.toUpperCase());
            awayTeam.setText(event.awayTeam.name.toUpperCase());

            // set team helmets
            ImageView helmetHomeTeam = (ImageView) mainView.findViewById(R.id.team_helmet_away);
            ImageView helmetAwayTeam = (ImageView) mainView.findViewById(R.id.team_helmet_home);

            // Both helmets come from the teams' scoreListImage URLs through the base class
            // loadImage.
            loadImage(event.homeTeam.scoreListImage, helmetHomeTeam);
            loadImage(event.awayTeam.scoreListImage, helmetAwayTeam);

            // discussion icon
            TextView openDiscussion = (TextView) mainView.findViewById(R.id.open_discussion);
            // Concatenating with an empty string makes the count a String, so setText shows it as
            // text and never reads a number as a resource id.
            openDiscussion.setText("" + event.totalComments);
            // The event rides on the view as its tag, so the one shared discussion listener knows
            // which row was tapped.
            openDiscussion.setTag(event);
            openDiscussion.setOnClickListener(mDiscussionClickListener);

            // share click listener
            View shareEvent = mainView.findViewById(R.id.share_event);
            // The same tag pattern lets mShareBtnClickListener recover this row's event.
            shareEvent.setTag(event);
            shareEvent.setOnClickListener(mShareBtnClickListener);

            // check if completed
            if (event.isCompleted()) {
                // check for winning arrows
                ImageView homeTeamWinnerArrow = (ImageView) mainView.findViewById(R.id.away_team_winner_arrow);
                ImageView awayTeamWinnerArrow = (ImageView) mainView.findViewById(R.id.home_team_winner_arrow);

                // A value of 1 marks a team as winner; a tie or a missing flag shows neither arrow.
                if (event.homeTeam.winningTeam == 1) {
                    // homeTeam is winning
                    homeTeamWinnerArrow.setVisibility(View.VISIBLE);
                    awayTeamWinnerArrow.setVisibility(View.INVISIBLE);
                } else {
                    // awayTeam is winning, or neither
                    homeTeamWinnerArrow.setVisibility(View.INVISIBLE);
                    // Example: home flag 0 and away flag 1 hides the home arrow and shows the away
                    // one; both flags 0 hides both.
                    awayTeamWinnerArrow.setVisibility(event.awayTeam.winningTeam == 1 ? View.VISIBLE : View.INVISIBLE);
                }
            }

            // set (optional) score of teams
            if (event.isCompleted() || event.isInProgress()) {
                // Scores are filled only for completed or live games; scheduled rows keep whatever
                // their layout holds.
                TextView homeTeamScore = (TextView) mainView.findViewById(R.id.event_away_team_score);
                TextView awayTeamScore = (TextView) mainView.findViewById(R.id.event_home_team_score);

                homeTeamScore.setText(event.homeTeam.score);
                awayTeamScore.setText(event.awayTeam.score);
            }

            if (event.isScheduled() || event.isInProgress()) {
                // set date & time
                TextView dateTxt = (TextView) mainView.findViewById(R.id.event_date);

                // stringToDate returns null for an unparseable string, and formatting a null Date
                // throws, so the catch shows the raw server string instead.
                try {
                    Date date = stringToDate(event.date);
                    dateTxt.setText(df.format("MMM dd, yyyy", date).toString().toUpperCase());
                } catch (Exception e) {
                    dateTxt.setText(event.date);
                }

            }

            if (event.isScheduled()) {

                TextView timeTxt = (TextView) mainView.findViewById(R.id.event_time);

                try {
                    Date date = stringToDate(event.date);
                    // Turns the parsed time into a 12-hour clock, for example 19:30:00 becomes
                    // 7:30 PM.
                    timeTxt.setText(df.format("h:mm a", date).toString());
                } catch (Exception e) {
                    timeTxt.setText(event.date);
                }

                // Invite and ticket actions are wired only on scheduled rows, whose layout holds
                // these icons.
                ImageView invite = (ImageView) mainView.findViewById(R.id.icon_invite);
                invite.setTag(event);
                invite.setOnClickListener(mInviteClickListener);

                // set ticket click action
                ImageView ticket = (ImageView) mainView.findViewById(R.id.ivTicket);
                ticket.setTag(event);
                ticket.setOnClickListener(mTicketClickListener);

                // let's check if user added to alarm
                // use caching
                String cache = CacheManager.getInstance().obtain(event.id);

                // Declared final so the click listener below can switch its image and remove
                // itself.
                final ImageView alertIcon = (ImageView) mainView.findViewById(R.id.icon_alert);

                if (cache == null) {
                    // event alarm is not yet active
                    alertIcon.setTag(event);
                    // Each row's listener captures that row's own event, so rows never share
                    // calendar data.
                    alertIcon.setOnClickListener(new View.OnClickListener() {

                        @Override
                        public void onClick(View view) {
                            // The icon switches on, and stops listening, only once the event is
                            // in the calendar.
                            Calendar endCal = Calendar.getInstance();

                            // When the date cannot be parsed the tap does nothing at all and shows
                            // no message.
                            Date endDate = stringToDate(event.date);
                            if (endDate != null) {

                                endCal.setTime(endDate);

                                try {
                                    // The event time is the calendar start, and
                                    // pushAppointmentsToCalendar makes the entry one hour long.
                                    long resultId = pushAppointmentsToCalendar(getActivity(), event.textCaption, event.homeTeam.name + " vs " + event.awayTeam.name
                                            + " , " + event.date, event.location.address, CalendarContract.Events.STATUS_TENTATIVE, endCal.getTimeInMillis(), true, true);

                                    // The provider returns the new row's id, so a positive value
                                    // means the insert succeeded.
                                    if (resultId > 0) {
                                        // successfully added
                                        alertIcon.setImageResource(R.drawable.icon_alert_on);
                                        // Removing the listener stops a second tap from adding a
                                        // duplicate calendar entry for the same game.
                                        alertIcon.setOnClickListener(null);
                                        getHelper().showSuccessBar("Event added to your calendar!");
                                        // Recording the id makes later rebuilds of this row start
                                        // with the icon on and no listener attached.
                                        CacheManager.getInstance().addToCache(event.id, event.id);
                                    } else {
                                        // error has occured
                                        getHelper().showErrorBar( "Some error occured!");
                                    }
                                } catch (Exception e) {
                                    // error has occured
                                    getHelper().showErrorBar("Some error occured!");
                                }

                            }

                        }
                    });

                    // Uncached events start with the off icon and the listener above.
                    alertIcon.setImageResource(R.drawable.icon_alert_off);
                } else {
                    // event alarm is already set up
                    alertIcon.setImageResource(R.drawable.icon_alert_on);

                }
            }

            // has progress indicator
            if (event.isInProgress()) {
                // there is a progress indicator
                MatchQuarterView mqv = (MatchQuarterView) mainView.findViewById(R.id.quarter_indicator);

                // The quarter arrives as text and is compared with "1" through "4"; any other
                // value is checked for overtime, and if that also fails the indicator keeps its
                // current state. currentQuarter must not be null.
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
                TextView textCaption = (TextView) mainView.findViewById(R.id.text_caption);
                // The caption is shown only on scheduled rows and is upper-cased, so textCaption
                // must not be null.
                textCaption.setText(event.textCaption.toUpperCase());
            }

            // finally let's add the view
            dataContainer.addView(mainView);

            // change font
            fontChanger.replaceFonts((ViewGroup) mainView);

        }

        // Returns the view to the first row after each rebuild.
        scrollView.fullScroll(View.FOCUS_UP);

    }

    /**
     * Calendar action for a text view: its label reads ALERT ON from the moment of the tap, and
     * the text turns red only after a successful insert.
     */
    View.OnClickListener mAddAlarmClickListener = new View.OnClickListener() {

        @Override
        public void onClick(View v) {

            // initialize UI
            ((TextView) v).setText("ALERT ON");

            LflEvent event = (LflEvent) v.getTag();
            if (event != null) {

                Calendar endCal = Calendar.getInstance();

                Date endDate = stringToDate(event.date);
                if (endDate != null) {

                    endCal.setTime(endDate);

                    try {
                        // Same one-hour tentative calendar entry as the row alert icon, built from
                        // the game's teams, date string and location address.
                        long resultId = pushAppointmentsToCalendar(getActivity(), event.textCaption, event.homeTeam.name + " vs " + event.awayTeam.name + " , "
                                + event.date, event.location.address, CalendarContract.Events.STATUS_TENTATIVE, endCal.getTimeInMillis(), true, true);

                        if (resultId > 0) {
                            // successfully added
                            getHelper().showSuccessBar("Event added to your calendar!");
                            // Caches the id just as the alert icon does, so the next rebuild shows
                            // that row's alert as on.
                            CacheManager.getInstance().addToCache(event.id, event.id);
                            ((TextView) v).setTextColor(getResources().getColor(R.color.red_error));
                        } else {
                            // error has occured
                            getHelper().showErrorBar("Some error occured!");
                        }
                    } catch (Exception e) {
                        // error has occured
                        getHelper().showErrorBar("Some error occured!");
                    }

                }

            }

        }
    };

    /**
     * Emails an invite for a scheduled game with both team names and the formatted date and time.
     */
    View.OnClickListener mInviteClickListener = new View.OnClickListener() {

        @Override
        public void onClick(View v) {

            LflEvent event = (LflEvent) v.getTag();
            if (event != null) {

                Date date = stringToDate(event.date);
                // A date that cannot be parsed is sent as received.
                String mDate = date == null ? event.date : df.format("MMM dd, yyyy h:mm a", date).toString();

                // The body puts home before away, then the date on its own line, then the app
                // credit line.
                String msg = event.homeTeam.name + " vs " + event.awayTeam.name + "\n" + mDate + "\nProvided by the Legends Football League app.\nGet the app at www.leaguehome.example";
                getHelper().shareToEmail("Let's Catch the Game!", msg);

            }

        }
    };

    /**
     * Opens discussion by fetching that event's comments first; the comments screen is only shown
     * once the fetch succeeds.
     */
    View.OnClickListener mDiscussionClickListener = new View.OnClickListener() {

        @Override
        public void onClick(View v) {

            LflEvent event = (LflEvent) v.getTag();
            if (event != null) {

                fetchEventComments(event);

            }

        }
    };

    /**
     * Shows the share target list for the tapped row's event.
     */
    View.OnClickListener mShareBtnClickListener = new View.OnClickListener() {

        @Override
        public void onClick(View v) {

            LflEvent event = (LflEvent) v.getTag();
            if (event != null) {
                showShareOptionsAlert(event);
            }

        }
    };

    /**
     * Opens the game's ticket page in the in-app browser with a fixed title.
     */
    View.OnClickListener mTicketClickListener = new View.OnClickListener() {

        @Override
        public void onClick(View v) {

            LflEvent event = (LflEvent) v.getTag();
            if (event != null) {

                // A null or empty URL makes the tap do nothing; event.ticket itself must not be
                // null.
                if (event.ticket.url == null || event.ticket.url.length() == 0) {
                    // do nothing
                } else {
                    WebViewFragment f = new WebViewFragment();
                    BrowserConfig config = new BrowserConfig();
                    config.title = "TICKET INFORMATION";
                    config.url = event.ticket.url;
                    f.setConfig(config);

                    // The browser fragment is handed to the helper's addFragment, with the title
                    // and URL in its BrowserConfig.
                    getHelper().addFragment(f, null, false);
                }

            }

        }
    };

    // parse date using format yyyy-MM-dd HH:mm:ss
    public Date stringToDate(String dtStart) {
        // A new formatter is built on each call, so there is no shared parser state; it parses in
        // the device's default time zone and returns null when parsing fails.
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
     * Parses with its own pattern and, like stringToDate, returns null after printing the stack
     * trace on a ParseException.
     */
    public Date stringToDate1(String dtStart) {
        SimpleDateFormat format = new SimpleDateFormat("yyyy-mm-dd HH:mm:ss");
        Date date = null;
        try {
            date = format.parse(dtStart);
        } catch (ParseException e) {
            e.printStackTrace();
        }
        return date;
    }

    public void setTeam(Team team) {
        // Must be called before the fragment's views are created; see the team field.
        this.team = team;
    }

    /**
     * The comments screen replaces this one once the comments are fetched. event.comments is then
     * the fetched list, and since this same event object sits in the row tags, later taps see it
     * too.
     */
    protected void fetchEventComments(final LflEvent event) {

        // The listener is created per call and captures this event, so each response updates the
        // event that was tapped.
        AsyncTaskListener<ArrayList<LflComment>> mGetCommentsListener = new AsyncTaskListener<ArrayList<LflComment>>() {

            @Override
            public void onComplete(TaskResult<ArrayList<LflComment>> result) {

                // check if activity is still alive
                if (!isAdded() || getActivity() == null) {
                    return;
                }


                // Only fetched comments open the comments screen; an invalid token leads to
                // login, and any other failure shows its message.
                if (result.isSuccess()) {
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
        };

        // Basic-auth request for one event's comments, parsed by CommentsParser and sent with the
        // country code and event id.
        HttpAsyncRequest<ArrayList<LflComment>> req = new HttpAsyncRequest<ArrayList<LflComment>>(
                getActivity().getApplicationContext(), "https://api.scheduleservice.example/webservice_v2/events/comments/", HttpAsyncRequest.RequestType.BASIC_AUTH, new CommentsParser(), mGetCommentsListener);

        req.addParam("country", getCountryCode());
        req.addParam("event_id", event.id);

        req.execute();

    }

    /**
     * Lists SHARE_OPTIONS; position 0 opens the Twitter dialog, 1 the Facebook one, and 2 uses the
     * option's own label as the dialog title and later sends by email.
     */
    public void showShareOptionsAlert(final LflEvent event) {

        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
        builder.setItems(SHARE_OPTIONS, new DialogInterface.OnClickListener() {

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
     * Builds an editable, pre-filled share message for the event's state and the chosen target; OK
     * sends whatever text the box holds then, and Cancel only hides the keyboard.
     */
    private void showShareMessageDialog(final LflEvent event, final int which, String title) {
        AlertDialog.Builder alert = new AlertDialog.Builder(getActivity());

        alert.setTitle(title);

        final EditText input = new EditText(getActivity());

        String msg = "";
        String subject = "Score Update from the LFL";
        String status = "";

        // If the event matches none of the three states, the default subject is kept and the
        // message stays empty.
        if (event.isCompleted()) {
            status = "Final Score \n";
            subject = "Final Score Update from the LFL";
        } else if (event.isInProgress()) {
            status = "In Progress Score \n";
            subject = "In Progress Score Update from the LFL";
        } else if (event.isScheduled()) {
            subject = "Catch the Game!";
        }

        String mDate;
        try {
            Date date = stringToDate(event.date);
            // Facebook posts for scheduled games split date and time, for example the formatted
            // date followed by "at 7:30 PM"; every other case uses one combined pattern.
            if (which == 1 && event.isScheduled()) {
                mDate = df.format("MMM dd, yyyy", date).toString() + " at " + df.format("h:mm a", date).toString();
            } else {
                mDate = df.format("MMM dd, yyyy h:mm a", date).toString();
            }

        } catch (Exception e) {
            // An unparseable date makes formatting throw, so the raw server string is used
            // instead.
            mDate = event.date;
        }


        if (event.isCompleted()) {

            if (which == 1) {
                // Share texts list the away team first, each name followed by its score, then the
                // date line.
                msg = "LFL " + status + event.awayTeam.name + " " + event.awayTeam.score + "\n" + event.homeTeam.name + " " + event.homeTeam.score + "\n" + mDate
                        + "\nProvided by the Legends Football League app.";
            } else if (which == 0) {
                // default
                msg = "LFL " + status + event.awayTeam.name + " " + event.awayTeam.score + "\n" + event.homeTeam.name + " " + event.homeTeam.score + "\n" + mDate
                        + "\nProvided by the Legends Football League app.";
            } else if (which == 2) {
                msg = "LFL " + status + event.awayTeam.name + " " + event.awayTeam.score + "\n" + event.homeTeam.name + " " + event.homeTeam.score + "\n" + mDate
                        + "\nProvided by the Legends Football League app.\nGet the app at http://www.leaguehome.example";
            }

        } else if (event.isInProgress()) {

            if (which == 1) {
                // The quarter value is inserted exactly as received, between the status line and
                // the scores.
                msg = "LFL " + status + event.currentQuarter + "\n" + event.awayTeam.name + " " + event.awayTeam.score + "\n" + event.homeTeam.name + " "
                        + event.homeTeam.score + "\n" + mDate + "\nProvided by the Legends Football League app.";
            } else if (which == 0) {
                // default
                msg = "LFL " + status + event.currentQuarter + "\n" + event.awayTeam.name + " " + event.awayTeam.score + "\n" + event.homeTeam.name + " "
                        + event.homeTeam.score + "\n" + mDate + "\nProvided by the LFL app.";
            } else if (which == 2) {
                msg = "LFL " + status + event.currentQuarter + "\n" + event.awayTeam.name + " " + event.awayTeam.score + "\n" + event.homeTeam.name + " "
                        + event.homeTeam.score + "\n" + mDate + "\nProvided by the Legends Football League app.";
            }

        } else if (event.isScheduled()) {

            if (which == 1) {
                subject = "Catch the Game!";
                // The Facebook text repeats the subject as its first line.
                msg = subject + "\n" + event.awayTeam.name + " vs " + event.homeTeam.name + "\n" + mDate + "\nProvided by the Legends Football League app.\nGet the app at www.leaguehome.example";
            } else if (which == 0) {
                msg = "Catch the Game!\n" + event.awayTeam.name + " vs " + event.homeTeam.name + "\n" + mDate + "\nProvided by the LFL Mobile app.";
            } else if (which == 2) {
                msg = event.awayTeam.name + " vs " + event.homeTeam.name + "\n" + mDate + "\nProvided by the LFL Mobile app.\nGet the app at www.leaguehome.example";
            }

        }

        // The box holds the pre-filled text and shows five lines.
        input.setText(msg);
        input.setLines(5);
        input.setMaxLines(5);

        alert.setView(input);

        // A final copy lets the OK listener send the subject that was chosen above.
        final String subjectFinal = subject;

        alert.setPositiveButton("OK", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int whichButton) {
                String value = input.getText().toString();
                // Blank or whitespace-only text sends nothing; the dialog still closes, as dialog
                // buttons dismiss it by default.
                if (value.trim().length() == 0) {
                    return;
                } else {
                    hideKeyboard(input);

                    if (which == 0) {
                        // Twitter gets an empty first argument and the edited text.
                        getHelper().shareToTwitter("", input.getText().toString());
                    } else if (which == 1) {
                        // go for facebook
                        getHelper().loginToFacebook(new BaseActivity.OnFBLoginListener() {
                            @Override
                            public void success(SimpleFacebook instance) {

                                // The post text is read when login succeeds, which is after the
                                // dialog has closed, from the same EditText.
                                Feed feed = new Feed.Builder().setMessage(input.getText().toString()).build();

                                instance.publish(feed, new OnPublishListener() {

                                    @Override
                                    public void onComplete(String response) {
                                        // Each publish outcome is reported to the user as a long
                                        // toast.
                                        Toast.makeText(getActivity(), "Shared successfully!", Toast.LENGTH_LONG).show();
                                    }

                                    @Override
                                    public void onFail(String reason) {
                                        super.onFail(reason);
                                        Toast.makeText(getActivity(), reason, Toast.LENGTH_LONG).show();
                                    }

                                    @Override
                                    public void onException(Throwable throwable) {
                                        Toast.makeText(getActivity(), throwable.toString(), Toast.LENGTH_LONG).show();
                                    }

                                    @Override
                                    public void onThinking() {
                                        // show progress to the user while publishing
                                        Toast.makeText(getActivity(), "Sharing...", Toast.LENGTH_LONG).show();
                                    }
                                });

                            }

                            @Override
                            public void onError(String reason) {
                                // A failed Facebook login shows its reason and nothing is posted.
                                Toast.makeText(getActivity(), reason, Toast.LENGTH_LONG).show();
                            }
                        });

                    } else if (which == 2) {
                        // Email sends the text as edited in the box, like the other branches.
                        getHelper().shareToEmail(subjectFinal, value);
                    }

                }

            }
        });

        alert.setNegativeButton("Cancel", new DialogInterface.OnClickListener() {

            public void onClick(DialogInterface dialog, int whichButton) {
                // The keyboard is hidden on both buttons because it is shown before the dialog
                // opens.
                hideKeyboard(input);
                // Canceled.
            }
        });

        // Raises the soft keyboard for the message box as the dialog is shown.
        showKeyboard(input);

        alert.show();

    }

    /**
     * Inserts one event into the calendar provider's events table and returns the new row's id. It
     * writes to calendar id 1, lasts one hour from startDate, uses the device time zone and sets
     * the alarm flag.
     */
    public static long pushAppointmentsToCalendar(Activity curActivity, String title, String addInfo, String place, int status, long startDate, boolean needReminder, boolean needMailService)
            throws Exception {

        String eventUriString = "content://com.android.calendar/events";
        ContentValues eventValues = new ContentValues();

        eventValues.put("calendar_id", 1); // primary calendar id
        eventValues.put("title", title);
        eventValues.put("description", addInfo);
        eventValues.put("eventLocation", place);

        // Example: a start at 19:00 gives an end at 20:00, since HOUR_IN_MILLIS is 3,600,000 ms.
        long endDate = startDate + DateUtils.HOUR_IN_MILLIS; // For next 1hr

        eventValues.put("dtstart", startDate);
        eventValues.put("dtend", endDate);

        eventValues.put("eventStatus", status); // tentative (0), confirmed (1) or canceled (2)
        eventValues.put("eventTimezone", TimeZone.getDefault().getID());
        eventValues.put("hasAlarm", 1); // 0 for false, 1 for true

        // Any exception from the insert or from reading the returned id propagates, and both
        // callers catch Exception and show an error bar.
        Uri eventUri = curActivity.getApplicationContext().getContentResolver().insert(Uri.parse(eventUriString), eventValues);
        // The new row id is the last segment of the returned content URI, for example 42 for an
        // events URI ending in /42.
        return Long.parseLong(eventUri.getLastPathSegment());

    }

    @Override
    public void onStart() {
        super.onStart();
        // Starts analytics activity reporting here; onStop reports the matching stop.
        GoogleAnalytics.getInstance(getActivity()).reportActivityStart(getActivity());
    }

    @Override
    public void onStop() {
        super.onStop();
        GoogleAnalytics.getInstance(getActivity()).reportActivityStop(getActivity());
    }

}
