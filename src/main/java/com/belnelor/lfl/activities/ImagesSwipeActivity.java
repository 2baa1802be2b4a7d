package com.belnelor.lfl.activities;

import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.support.v4.view.ViewPager;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;

import com.belnelor.lfl.R;
import com.belnelor.lfl.data.LflMedia;
import com.belnelor.lfl.fragments.ScreenSlidePageFragment;
import com.belnelor.lfl.fragments.WallpapersFragment;
import com.squareup.picasso.Picasso;
import com.squareup.picasso.Target;

import java.util.ArrayList;

/**
 * Swipes through the images of the "media" extra (ArrayList of LflMedia), starting at "index".
 * When "save_wall" is true, a save button saves the image in sight the way the wallpapers screen
 * does.
 */
public class ImagesSwipeActivity extends FragmentActivity {

	private ArrayList<LflMedia> media;
	private ViewPager pager;

	/**
	 * Kept in a field because Picasso holds only a weak reference to a Target.
	 */
	private Target saveTarget;

	@SuppressWarnings("unchecked")
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		media = (ArrayList<LflMedia>) getIntent().getSerializableExtra("media");
		if (media == null) {
			finish();
			return;
		}

		// The pager adapter adds its pages to the pager by id, and no layout gives it one.
		pager = new ViewPager(this);
		pager.setId(View.generateViewId());
		pager.setAdapter(new WallpapersFragment.ScreenSlidePagerAdapter(getSupportFragmentManager(), media));
		pager.setCurrentItem(getIntent().getIntExtra("index", 0));

		FrameLayout root = new FrameLayout(this);
		root.addView(pager, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.MATCH_PARENT));

		if (getIntent().getBooleanExtra("save_wall", false)) {
			Button save = new Button(this);
			save.setText("SAVE");
			save.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					saveImage();
				}
			});
			root.addView(save, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
					ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL));
		}

		setContentView(root);
	}

	/**
	 * Loads the image in sight and saves it when it arrives.
	 */
	private void saveImage() {
		if (media.isEmpty()) {
			return;
		}
		LflMedia current = media.get(pager.getCurrentItem());
		String url = ScreenSlidePageFragment.getImageUrl(current, getResources().getBoolean(R.bool.is_tablet));
		saveTarget = new WallpapersFragment.SaveWallpaperTarget(this);
		Picasso.with(this).load(url).into(saveTarget);
	}
}
