/*
 * Loads the player photo list once, when the views are set up, and shows it in a grid of two
 * columns on phones and three on tablets. mPhotosListener hands a successful list to a new
 * PlayerPhotosAdapter. The adapter sizes each cell from the column count and shows a lock icon for
 * locked photos. An invalid token swaps in the login screen, and other failures leave the grid
 * empty with no message.
 */
package com.belnelor.lfl.fragments;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.GridView;
import android.widget.ImageView;

import com.belnelor.httputils.AsyncTaskListener;
import com.belnelor.httputils.TaskResult;
import com.belnelor.lfl.R;
import com.belnelor.lfl.data.PlayerPhoto;
import com.belnelor.lfl.utils.Utils;
import com.google.android.gms.analytics.GoogleAnalytics;
import com.google.android.gms.analytics.HitBuilders;

import java.util.ArrayList;

public class PlayerPhotosFragment extends BaseFragment {

	
	GridView gridView;
	PlayerPhotosAdapter adapter;
	
	private static final int COLUMNS_PHONE=2;
	private static final int COLUMNS_TABLET=3;
	/**
	 * Read by the adapter for every cell, so it must be set before the first response is bound.
	 */
	int numOfGridColumns = COLUMNS_PHONE;
	
	@Override
	public int getLayoutId() {
		return R.layout.fragment_player_photos;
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
		
		
		gridView = (GridView) parent.findViewById(R.id.player_photos_gridview);
		
		//set the grid ciolumns accoring to screen size
		numOfGridColumns = COLUMNS_PHONE;
		if(getResources().getBoolean(R.bool.is_tablet)){
			numOfGridColumns = COLUMNS_TABLET;//return this tablet size
		}
		gridView.setNumColumns(numOfGridColumns);
		
		// Sent after the column count is set. This is the only request in this class.
		PlayerPhoto.getPlayerPhotosFeeds(getActivity(), mPhotosListener );
		getHelper().getTracker().setScreenName("Player Photos Screen");
		getHelper().getTracker().send(new HitBuilders.AppViewBuilder().build());
	}
	
	
	
	AsyncTaskListener<ArrayList<PlayerPhoto>> mPhotosListener = new AsyncTaskListener<ArrayList<PlayerPhoto>>() {


		@Override
		public void onComplete(TaskResult<ArrayList<PlayerPhoto>> result) {
			// Stops if the user left before the response arrived.
			if(!PlayerPhotosFragment.this.isAdded()){
				return;
			}
			if(result.isSuccess()){
				populatePhotos(result.getData());
				
			}
			else{
				if(result.isInvalidToken()){
					getHelper().showErrorBar(result.message);
					getHelper().replaceFragment(new LoginFragment(), null, false);
				}
			}

		}

	};
	
	protected void populatePhotos(ArrayList<PlayerPhoto> data) {
		// The returned list is used as is, with no empty check.
		adapter = new PlayerPhotosAdapter(getActivity(), data);
		gridView.setAdapter(adapter);
	}



	public class PlayerPhotosAdapter extends ArrayAdapter<PlayerPhoto>{

		LayoutInflater inflater;
		ArrayList<PlayerPhoto> photos;

		public PlayerPhotosAdapter(Context context,
				ArrayList<PlayerPhoto> objects) {
			super(context, 0, objects);
			photos = objects;
			inflater = getActivity().getLayoutInflater();
		}

		@Override
		public int getCount() {
			return photos.size();
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			View view;
			if(convertView==null){
				view = inflater.inflate(R.layout.wallpaper_item, null);
			}
			else
			{
				view = convertView;
			}
			ImageView imageView = (ImageView) view.findViewById(R.id.wallpaper_image);

			// Clears the recycled cell's old bitmap before the new one loads.
			imageView.setImageBitmap(null);
			
			// Cell size is recomputed on every bind from numOfGridColumns, so a recycled view
			// always matches the current column count.
			imageView.setLayoutParams(Utils.makeWidthHeight(getActivity(), imageView.getLayoutParams(), numOfGridColumns));

			// Locked photos show the lock icon in place of the remote image; both branches stretch
			// the picture to fill the cell.
			if(photos.get(position).isLocked){
				imageView.setImageResource(R.drawable.btn_locked);
				imageView.setScaleType(ImageView.ScaleType.FIT_XY);
			}
			else
			{
				loadImage(getItem(position).url, imageView, 20, 0);
				imageView.setScaleType(ImageView.ScaleType.FIT_XY);
			}
			return view;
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
