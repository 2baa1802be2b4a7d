/*
 * Lists the signed-in user's favorite players and lets them open a player's profile or remove a
 * favorite. initViews starts the favorites request, and mFavListener either builds the list
 * adapter or reports the problem through the helper's message bars. Each row's delete button
 * carries its player as a tag; tapping it asks for confirmation and then calls the remove
 * endpoint. On a successful removal the player is taken out of the adapter, which also updates the
 * list on screen.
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
import com.belnelor.lfl.data.Team;
import com.belnelor.lfl.data.TeamPlayer;
import com.belnelor.lfl.data.User;
import com.google.android.gms.analytics.GoogleAnalytics;
import com.google.android.gms.analytics.HitBuilders;

import java.util.ArrayList;

/**
 * Implementation for favorites fragment
 */
public class FavoritesFragment extends BaseFragment {

    ListView listView;
    FavoritesAdapter adapter;
    /**
     * Starts visible and is hidden once the favorites request finishes, whatever its outcome.
     */
    View progressBar;


    @Override
    public int getLayoutId() {
        return R.layout.fragment_favorites;
    }

    public void initViews(View mainView, Bundle savedInstanceState) {
        super.initViews(mainView, savedInstanceState);

        listView = (ListView) mainView.findViewById(R.id.listView);
        listView.setOnItemClickListener(mItemClickListener);
        progressBar = mainView.findViewById(R.id.progress_bar);

        // Loading starts as soon as the views exist; the application context keeps the request
        // from holding the activity.
        User.getUserFavorites(getActivity().getApplicationContext(), mFavListener);

        getHelper().getTracker().setScreenName("Favorites Screen");
        getHelper().getTracker().send(new HitBuilders.AppViewBuilder().build());
    }

    AdapterView.OnItemClickListener mItemClickListener = new AdapterView.OnItemClickListener() {
        @Override
        public void onItemClick(AdapterView<?> adapterView, View view, int pos, long l) {
            // adapter is only created once the favorites request succeeds with data, so item
            // clicks rely on that.
            TeamPlayer player = adapter.getItem(pos);
            // The Team carries only the player's team id and name; its colors are whatever a new
            // Team holds.
            Team team = new Team();
            team.id = player.teamId;
            team.name = player.teamName;

            PlayerProfileFragment f = new PlayerProfileFragment();
            f.setCountryCode(getCountryCode());
            f.setPlayer(team, player, team.colors);
            getHelper().addFragment(f, null, false);
        }
    };

    AsyncTaskListener<ArrayList<TeamPlayer>> mFavListener = new AsyncTaskListener<ArrayList<TeamPlayer>>() {
        @Override
        public void onComplete(TaskResult<ArrayList<TeamPlayer>> result) {
            // Results that arrive after the fragment is detached are dropped.
            if (!isAdded() || getActivity() == null) return;
            progressBar.setVisibility(View.GONE);
            if (result.isSuccess()) {
                ArrayList<TeamPlayer> data = result.getData();
                // A successful but null or empty result builds no adapter and shows the result's
                // message as an error instead.
                if (data != null && data.size() > 0) {
                    adapter = new FavoritesAdapter(getActivity(), data);
                    listView.setAdapter(adapter);
                } else {
                    getHelper().showErrorBar(result.message);
                }
            } else {
                // An invalid token sends the user to the login screen, which replaces this one
                // rather than being added over it.
                if (result.isInvalidToken()) {
                    getHelper().showErrorBar(result.message);
                    getHelper().replaceFragment(new LoginFragment(), null, false);
                } else {
                    getHelper().showErrorBar(result.message);
                }
            }

        }
    };


    public class FavoritesAdapter extends ArrayAdapter<TeamPlayer> {
        ArrayList<TeamPlayer> objects;
        LayoutInflater inflater;

        public FavoritesAdapter(Context context, ArrayList<TeamPlayer> objects) {
            super(context, 0, objects);
            this.objects = objects;
            inflater = getActivity().getLayoutInflater();
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            View view;
            if (convertView == null) {
                view = inflater.inflate(R.layout.fav_item, null);
            } else {
                view = convertView;
            }
            ImageView imageView = (ImageView) view.findViewById(R.id.imageView);
            // Thumbnails are square: 160×160 on tablets and 80×80 on phones.
            loadResizedImage(getItem(position).thumbnailUrl, imageView, isTablet ? THUMBNAIL_SIZE_TABLET : THUMBNAIL_SIZE_PHONE, isTablet ? THUMBNAIL_SIZE_TABLET : THUMBNAIL_SIZE_PHONE);

            TextView name = (TextView) view.findViewById(R.id.player_name);
            name.setText(getItem(position).firstName + " " + getItem(position).lastName);

            View delete = view.findViewById(R.id.delete_fav);
            // The tag is set again on every bind, so a recycled row's delete button always points
            // at the player now shown in it.
            delete.setTag(getItem(position));
            delete.setOnClickListener(mRemoveFavClickListener);
            return view;
        }
    }

    View.OnClickListener mRemoveFavClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            TeamPlayer player = (TeamPlayer) v.getTag();
            // Players without a tag or with a null or empty id get no dialog, since removal needs
            // the id.
            if (player == null || player.id == null || player.id.length() == 0) {
                return;
            }

            showRemoveFavConfirmationDialog(player);
        }
    };


    public void showRemoveFavConfirmationDialog(final TeamPlayer player) {
        AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(getActivity());
        alertDialogBuilder.setMessage("Remove " + player.firstName + " " + player.lastName + " from favorites?");
        // Only the Remove button starts the request; Cancel just closes the dialog.
        alertDialogBuilder.setPositiveButton("Remove", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                removeFavorite(player);
            }
        });
        alertDialogBuilder.setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {

            }
        });

        AlertDialog dialog = alertDialogBuilder.create();
        dialog.show();
    }

    protected void removeFavorite(final TeamPlayer player) {
        // Sends the player's id to the remove endpoint; the adapter is changed only after the
        // server reports success.
        TeamPlayer.updateFavoriteStatusForPlayer(getActivity().getApplicationContext(), "https://www.media-service.example/webservice_v2/favorites/remove/", player.id, new AsyncTaskListener<Integer>() {
            @Override
            public void onComplete(TaskResult<Integer> result) {
                if (!isAdded() || getActivity() == null) return;

                if (result.isSuccess()) {
                    // player is the same instance held in the adapter's list, taken from the row
                    // tag, so remove finds it and the list refreshes.
                    adapter.remove(player);
                    getHelper().showSuccessBar("Removed from favorites");
                } else {
                    getHelper().showErrorBar(result.message);
                }
            }
        });
    }

    @Override
    public void onStart() {
        super.onStart();
        // Reports the host activity's start and stop to Google Analytics together with this
        // fragment's lifecycle.
        GoogleAnalytics.getInstance(getActivity()).reportActivityStart(getActivity());
    }

    @Override
    public void onStop() {
        super.onStop();
        GoogleAnalytics.getInstance(getActivity()).reportActivityStop(getActivity());
    }
}
