/*
 * Shows a swipeable pager of wallpapers from the media web service and lets the user save the page
 * on screen to external storage. initViews wires the views and then calls onRefresh, which picks a
 * feed request from the photo config and the login state. mWallpaperListener stores the returned
 * list in media, and populateWallpapers hands that list to the pager. The download button reads
 * the same media list at the pager's current index, loads that image through Picasso and passes
 * the bitmap to SaveWallpaperTarget, which writes a JPEG and adds it to the media store.
 */
package com.belnelor.lfl.fragments;

import android.app.Activity;
import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.GridView;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import com.belnelor.httputils.AsyncTaskListener;
import com.belnelor.httputils.TaskResult;
import com.belnelor.lfl.R;
import com.belnelor.lfl.activities.BaseActivity;
import com.belnelor.lfl.activities.ImagesSwipeActivity;
import com.belnelor.lfl.activities.InAppTestActivity;
import com.belnelor.lfl.bl.UserManager;
import com.belnelor.lfl.data.LflMedia;
import com.belnelor.lfl.data.MediaFeed;
import com.belnelor.lfl.data.PhotoConfig;
import com.belnelor.lfl.utils.Utils;
import com.google.android.gms.analytics.GoogleAnalytics;
import com.google.android.gms.analytics.HitBuilders;
import com.squareup.picasso.Picasso;
import com.squareup.picasso.Target;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Locale;

public class WallpapersFragment extends BaseFragment {
	/**
	 * Cleared and dropped at the start of each refresh.
	 */
	WallpapersAdapter adapter;
	ScreenSlidePagerAdapter adapterVP;

	GridView gridView;
	/**
	 * Column count for the grid, also passed to the adapter's cell sizing; initViews switches it
	 * to three on tablets.
	 */
	int numOfGridColumns = COLUMNS_PHONE;

	private static final int COLUMNS_TABLET = 3;
	private static final int COLUMNS_PHONE = 2;

	/**
	 * Optional album config set through setPhotoConfig; when it is null, onRefresh loads the
	 * general wallpaper feed instead of one album.
	 */
	PhotoConfig config;
	TextView titleBar;
	/**
	 * Latest feed result. Both the pager pages and the download button index into this list, so it
	 * must stay the list that was given to the pager adapter.
	 */
	ArrayList<LflMedia> media;
	/**
	 * Kept so that checkSubscription can find the subscribe views after initViews has returned.
	 */
	View parent;
	ViewPager pager;

	ImageButton btnDownloadWall;

	@Override
	public int getLayoutId() {
		return R.layout.fragment_wallpapers;
	}

	@Override
	public void initViews(View parent, Bundle savedInstanceState) {
		super.initViews(parent, savedInstanceState);
		// Must be stored before checkSubscription below, which reads it.
		this.parent = parent;
		parent.findViewById(R.id.back).setOnClickListener(
				new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						getHelper().onBack();
					}
				});
		titleBar = (TextView) parent.findViewById(R.id.title_bar);
		gridView = (GridView) parent.findViewById(R.id.wallpapers_gridview);
		numOfGridColumns = COLUMNS_PHONE;
		if (getResources().getBoolean(R.bool.is_tablet)) {
			numOfGridColumns = COLUMNS_TABLET;
		}
		gridView.setNumColumns(numOfGridColumns);
		gridView.setOnItemClickListener(mItemClickListener);

		pager = (ViewPager) parent.findViewById(R.id.pager);

		btnDownloadWall = (ImageButton) parent.findViewById(R.id.btnDownload);
		btnDownloadWall.setVisibility(View.VISIBLE);
		parent.findViewById(R.id.download_label).setVisibility(View.VISIBLE);
		btnDownloadWall.setOnClickListener(mOnDownloadClickListener);

		checkSubscription();

		parent.findViewById(R.id.subscribe).setOnClickListener(mOnSubscribeClickListener);
		onRefresh();

		getHelper().getTracker().setScreenName("Wallpapers Screen");
		getHelper().getTracker().send(new HitBuilders.AppViewBuilder().build());

	}

	/**
	 * With no config it requests the general list, using the restricted call with page 1 when the
	 * user is logged in. With a config it requests that config's id and shows its title. In every
	 * branch the result arrives in mWallpaperListener.
	 */
	@Override
	public void onRefresh() {
		checkSubscription();
		if (adapter != null) {
			adapter.clear();
			adapter = null;
		}

		if (config == null) {
			titleBar.setText("WALLPAPERS");
			if (UserManager.getInstance(getActivity()).isUserLoggedIn()) {
				LflMedia.getFeedsRestricted(getActivity(),
						"https://www.app-host.example/webservice_v2/media/wallpapers/", getCountryCode(), 1,
						mWallpaperListener);
			} else {
				LflMedia.getFeeds(getActivity(), getCountryCode(),
						"https://www.app-host.example/webservice_v2/media/wallpapers/", mWallpaperListener);
			}

		} else {
			titleBar.setText(config.title);
			LflMedia.getFeeds(getActivity().getApplicationContext(),
					"https://www.app-host.example/webservice_v2/media/wallpapers/", getCountryCode(), 1, "",
					config.id, mWallpaperListener);
		}
	}

	/**
	 * The isAdded check drops results that arrive after the fragment is detached, since getHelper
	 * and the views need a host activity. An invalid token shows the error and replaces this
	 * screen with LoginFragment; any other failure only shows the message.
	 */
	AsyncTaskListener<MediaFeed> mWallpaperListener = new AsyncTaskListener<MediaFeed>() {

		@Override
		public void onComplete(TaskResult<MediaFeed> result) {
			if (isAdded()) {
				if (result.isSuccess()) {
					media = result.getData().mediaList;
					populateWallpapers();
				} else {
					if (result.isInvalidToken()) {
						getHelper().showErrorBar(result.message);
						getHelper().replaceFragment(new LoginFragment(), null,
								false);
					} else {
						getHelper().showErrorBar(result.message);
					}
				}
			}
		}
	};

	/**
	 * Builds a fresh pager adapter on the child fragment manager, because the pages are fragments
	 * nested inside this one. A null or empty list shows an error bar and leaves the previous
	 * pager adapter in place.
	 */
	protected void populateWallpapers() {
		if (media != null && media.size() != 0) {
			adapterVP = new ScreenSlidePagerAdapter(
					getChildFragmentManager(), media);
			pager.setAdapter(adapterVP);
		} else {
			getHelper().showErrorBar("No Wallpapers available");
		}
	}

	/**
	 * Opens ImagesSwipeActivity on the tapped position and passes the grid adapter's whole list,
	 * so the index points into that same list.
	 */
	AdapterView.OnItemClickListener mItemClickListener = new AdapterView.OnItemClickListener() {

		@Override
		public void onItemClick(AdapterView<?> parent, View view,
				int position, long id) {
			BaseActivity.reloadMenuFlag = true;
			Intent intent = new Intent(getActivity(), ImagesSwipeActivity.class);
			intent.putExtra("media", adapter.getData());
			intent.putExtra("index", position);
			intent.putExtra("save_wall", true);
			startActivity(intent);
		}
	};

	View.OnClickListener mOnSubscribeClickListener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			// Logged-out users get an error and a LoginFragment added on top. Logged-in users get
			// InAppTestActivity, started through the host activity, so its result goes to that
			// activity's onActivityResult and not to this fragment's.
			if (!UserManager.getInstance(getActivity()).isUserLoggedIn()) {
				getHelper().showErrorBar("You must be logged in to subscribe");
				LoginFragment f = new LoginFragment();
				getHelper().addFragment(f, null, false);
			} else {
				Intent intent = new Intent(getActivity().getApplicationContext(), InAppTestActivity.class);
				getActivity().startActivityForResult(intent,
						1010);

			}

		}
	};

	public void setPhotoConfig(PhotoConfig config) {
		this.config = config;
	}

	/**
	 * Hides the subscribe text and button only for a logged-in user whose subscribed flag is 1. It
	 * never shows them again, so once hidden they stay hidden until the layout is rebuilt.
	 */
	private void checkSubscription() {
		if (UserManager.getInstance(getActivity()).isUserLoggedIn()
				&& UserManager.getInstance(getActivity()).getUser().subscribed == 1) {
			parent.findViewById(R.id.subscribe_text)
					.setVisibility(View.GONE);
			parent.findViewById(R.id.subscribe)
					.setVisibility(View.GONE);
		}
	}

	/**
	 * Grid adapter over a wallpaper list; getData returns the same list object that it was built
	 * with.
	 */
	public class WallpapersAdapter extends ArrayAdapter<LflMedia> {
		ArrayList<LflMedia> wallpapers;
		LayoutInflater inflater;

		public WallpapersAdapter(Context context,
				ArrayList<LflMedia> objects) {
			super(context, 0, objects);
			this.wallpapers = objects;
			inflater = getActivity().getLayoutInflater();
		}

		@Override
		public int getCount() {
			return this.wallpapers.size();
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			View v;
			// Reuses a recycled cell when one is offered; the bitmap is cleared next so that a
			// reused cell does not show the previous wallpaper while the new one loads.
			if (convertView == null) {
				v = inflater.inflate(R.layout.wallpaper_item, null);
			} else {
				v = convertView;
			}
			ImageView image = (ImageView) v.findViewById(R.id.wallpaper_image);
			image.setImageBitmap(null);

			// Sized through Utils from the current column count, so cells follow the grid layout
			// chosen in initViews.
			image.setLayoutParams(Utils.makeWidthHeight(getActivity(),
					image.getLayoutParams(), numOfGridColumns));

			// Locked items show the lock drawable with no tile background instead of loading their
			// image.
			if (wallpapers.get(position).isLocked) {
				image.setImageResource(R.drawable.btn_locked);
				image.setBackgroundResource(0);
				image.setScaleType(ImageView.ScaleType.FIT_XY);
			} else {
				loadImage(getItem(
						position)
						.getImageUrl(getResources().getBoolean(R.bool.is_tablet)),
						image, 10, 0);

				image.setScaleType(ImageView.ScaleType.FIT_XY);
				image.setBackgroundResource(R.drawable.tile_square);
			}

			return v;
		}

		public ArrayList<LflMedia> getData() {
			return wallpapers;
		}

	}

	View.OnClickListener mOnDownloadClickListener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			saveWallpaper();
		}
	};

	/**
	 * Picasso holds a Target only weakly, so this field keeps the save target reachable until the
	 * bitmap arrives.
	 */
	Target target;

	/**
	 * Saves the bitmap it is handed as a wallpaper file and registers it with the media store.
	 * Also used by ImagesSwipeActivity.
	 */
	public static class SaveWallpaperTarget implements Target {

		private final Activity activity;

		public SaveWallpaperTarget(Activity activity) {
			this.activity = activity;
		}

		@Override
		public void onPrepareLoad(Drawable placeHolderDrawable) {
		}

		@Override
		public void onBitmapLoaded(Bitmap bmp, Picasso.LoadedFrom loadedFrom) {
			FileOutputStream out = null;

			String root = Environment.getExternalStorageDirectory().toString();
			File myDir = new File(root + "/LFL");
			myDir.mkdirs();
			// The millisecond timestamp keeps names distinct between saves, so an earlier
			// wallpaper is not overwritten.
			String fileName = "lfl_" + System.currentTimeMillis() + ".jpg";
			File file = new File(myDir, fileName);
			try {
				out = new FileOutputStream(file);
				bmp.compress(Bitmap.CompressFormat.JPEG, 100, out);
				Utils.showAlertDialog(activity, "Wallpaper has been saved!")
						.show();
			} catch (Exception e) {
				e.printStackTrace();
				// On any write failure the method returns here, after the finally block has closed
				// the stream, so nothing is registered with the media store.
				return;
			} finally {
				try {
					if (out != null) {
						out.close();
					}
				} catch (IOException e) {
					e.printStackTrace();
				}
			}

			// Register the saved file with the media store so it shows up in the gallery
			ContentValues values = new ContentValues();
			values.put(MediaStore.Images.ImageColumns.TITLE, fileName);
			values.put(MediaStore.Images.ImageColumns.DESCRIPTION,
					"LFL Wallpaper");
			values.put(MediaStore.Images.ImageColumns.DATE_TAKEN,
					System.currentTimeMillis());
			// The bucket is the folder: its id is the hash of the lowercased folder path, and its
			// name the lowercased folder name, so every saved wallpaper lands in one album.
			values.put(MediaStore.Images.ImageColumns.BUCKET_ID, myDir
					.toString().toLowerCase(Locale.US).hashCode());
			values.put(MediaStore.Images.ImageColumns.BUCKET_DISPLAY_NAME,
					myDir.getName().toLowerCase(Locale.US));
			// The _data column carries the absolute path, which points the media store entry at
			// the file just written.
			values.put("_data", file.getAbsolutePath());

			ContentResolver cr = activity.getContentResolver();
			cr.insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
		}

		@Override
		public void onBitmapFailed(Drawable errorDrawable) {
		}

	}

	private void saveWallpaper() {
		if (media == null || media.isEmpty()) {
			return;
		}
		// The pager shows this same list, so once the list is non-empty its current item is a
		// valid index here.
		LflMedia currentMedia = media.get(pager.getCurrentItem());
		String url = ScreenSlidePageFragment.getImageUrl(currentMedia, getResources().getBoolean(
				R.bool.is_tablet));

		target = new SaveWallpaperTarget(getActivity());
		Picasso.with(getActivity()).load(url).into(target);
	}



	/**
	 * Builds a new page fragment per position; the state adapter may destroy off-screen pages and
	 * rebuild them later. Also used by ImagesSwipeActivity.
	 */
	public static class ScreenSlidePagerAdapter extends FragmentStatePagerAdapter {
		ArrayList<LflMedia> media;

		public ScreenSlidePagerAdapter(FragmentManager fm,
				ArrayList<LflMedia> media) {
			super(fm);
			this.media = media;
		}

		@Override
		public Fragment getItem(int position) {
			ScreenSlidePageFragment f = new ScreenSlidePageFragment();
			f.media = media.get(position);
			return f;
		}

		@Override
		public int getCount() {
			return media.size();
		}
	}

	/**
	 * Paired with onStop, so analytics records the host activity as started while this fragment is
	 * started.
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
