/*
 * Asks for a comment on an event in an alert dialog and posts it to the server. The caller first
 * supplies the event and a callback through setCommentListener; initViews then builds and shows
 * the dialog with a three-line text field. Post sends the trimmed text through postComment, whose
 * listener builds an LflComment from the returned id and the logged-in user's name, hands it to
 * the callback and closes the fragment. Cancel, cancelling the dialog, or an empty message just go
 * back.
 */
package com.belnelor.lfl.fragments;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;

import com.belnelor.httputils.AsyncTaskListener;
import com.belnelor.httputils.HttpAsyncRequest;
import com.belnelor.httputils.TaskResult;
import com.belnelor.lfl.R;
import com.belnelor.lfl.bl.UserManager;
import com.belnelor.lfl.data.LflComment;
import com.belnelor.lfl.data.LflEvent;
import com.belnelor.lfl.parsers.PostCommentParser;
import com.google.android.gms.analytics.GoogleAnalytics;
import com.google.android.gms.analytics.HitBuilders;

public class PostCommentFragment extends BaseFragment  {

    EditText userNameTxt;
    EditText userCommentTxt;
    LflEvent event;
    OnCommentPostListener postListener;
    /**
     * Kept so a failed post can show the same dialog again, with the same input field, for a
     * retry.
     */
    private AlertDialog dialog;

    @Override
    public int getLayoutId() {
        return R.layout.fragment_post_comment_dialog;
    }

    @Override
    public void initViews(View parent, Bundle savedInstanceState) {
        super.initViews(parent, savedInstanceState);
        AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(getActivity());

        alertDialogBuilder.setTitle("Post Comment");
        alertDialogBuilder.setMessage("Your message...");

        final EditText input = new EditText(getActivity());
        input.setLines(3);
        input.setMaxLines(3);

        alertDialogBuilder.setView(input);
        alertDialogBuilder.setPositiveButton("Post", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                hideKeyboard(input);
                String msg = input.getText().toString().trim();
                // An empty or whitespace-only message closes the fragment without sending
                // anything.
                if(msg == null || msg.length() == 0) {
                    getHelper().onBack();
                }else {
                    postComment(msg);
                }
            }
        });
        alertDialogBuilder.setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                hideKeyboard(input);
                getHelper().onBack();
            }
        });
        dialog = alertDialogBuilder.create();
        // Cancelling the dialog, for example with back, leaves the fragment just like the Cancel
        // button.
        dialog.setOnCancelListener(mCancelListener);
        showKeyboard();
        dialog.show();

        getHelper().getTracker().setScreenName("Post Comments Screen");
        getHelper().getTracker().send(new HitBuilders.AppViewBuilder().build());
    }

    /**
     * Left empty, so a refresh does nothing on this screen.
     */
    @Override
    public void onRefresh() {

    }

    DialogInterface.OnCancelListener mCancelListener = new DialogInterface.OnCancelListener() {
        @Override
        public void onCancel(DialogInterface dialog) {
            getHelper().onBack();
        }
    };

    /**
     * setCommentListener must have been called first: event.id is sent and postListener receives
     * the result.
     */
    protected void postComment(final String comment) {
        AsyncTaskListener<Integer> mPostCommentListener = new AsyncTaskListener<Integer>() {
            @Override
            public void onComplete(TaskResult<Integer> result) {
                if (!isAdded() || getActivity() == null) {
                    return;
                }
                if (result.isSuccess()) {
                    getHelper().showSuccessBar("Comment posted.");
                    // The result data is the new comment's id, stored as a string in the
                    // LflComment.
                    int commentId = result.getData();
                    LflComment c = new LflComment();
                    c.id = ""+commentId;
                    c.comment = comment;
                    c.userName = UserManager.getInstance(getActivity()).getUser().firstName + " " + UserManager.getInstance(getActivity()).getUser().lastName;
                    // The callback gets a locally built comment with id, text and user name, so
                    // the caller can show it without fetching comments again.
                    postListener.onCommentPosted(c);
                    getHelper().onBack();
                } else {
                    if (result.isInvalidToken()) {
                        getHelper().showErrorBar(result.message);
                        getHelper().replaceFragment(new LoginFragment(), null, false);
                    } else {
                        getHelper().showErrorBar(result.message);
                        // Other failures show the error and re-show the dialog so the user can try
                        // again.
                        dialog.show();
                    }
                }
            }
        };
        // The Integer that PostCommentParser yields is read as the new comment's id on success.
        HttpAsyncRequest<Integer> req = new HttpAsyncRequest<>(getActivity().getApplicationContext(),
                "https://www.sportsfeed.example/webservice_v2/events/add_comment/", HttpAsyncRequest.RequestType.RESTRICTED_AUTH, new PostCommentParser(),
                mPostCommentListener);

        req.addParam("comment", comment);
        req.addParam("event_id", event.id);
        req.execute();
    }



    /**
     * Must be called before Post is pressed, since postComment reads both fields.
     */
    public void setCommentListener(LflEvent event, OnCommentPostListener listener) {
        this.event = event;
        this.postListener = listener;
    }

    /**
     * Receives each successfully posted comment once, just before the fragment goes back.
     */
    public interface  OnCommentPostListener {

        public void onCommentPosted(LflComment comment);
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
