/*
 * Shows a list of News items in a RecyclerView, each row holding an HTML-rendered title and a
 * thumbnail loaded with Picasso. The constructor takes the list, a size value named height and a
 * Context. In onBindViewHolder that height sets each row's title width and image box, and the box
 * is then handed to loadResizedImage. Row clicks go from each ViewHolder to the one listener
 * stored on the adapter, so the listener can be set or replaced after rows already exist.
 */
package com.belnelor.lfl.adapters;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.text.Html;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.belnelor.lfl.R;
import com.belnelor.lfl.data.News;
import com.belnelor.lfl.utils.FontChangeCrawler;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;

public class NewsAdapter extends RecyclerView.Adapter<NewsAdapter.ViewHolder> {

	// listener notified when an item is clicked
	private OnItemClickListener mItemClickListener;

	/**
	 * Replaces any earlier listener. Passing null stops click delivery, because onClick checks for
	 * null.
	 */
	public void SetOnItemClickListener(final OnItemClickListener mItemClickListener) {

		this.mItemClickListener = mItemClickListener;
	}

	public interface OnItemClickListener {

		public void onItemClick(View view, int position);
	}

    private int height;
    private static final int THUMBNAIL_SIZE_PHONE = 80;

    private ArrayList<News> mDataset;
    Context mContext;

    /**
     * The list is kept by reference and not copied, so clearData empties the caller's own list.
     */
    public NewsAdapter(ArrayList<News> myDataset, int height, Context context) {
        mDataset = myDataset;
        this.height = height;
        this.mContext = context;
    }

    public void clearData() {
        mDataset.clear();
        notifyDataSetChanged();
    }

    /**
     * Swaps in the given list reference and redraws all rows. Later edits to that list show only
     * after another notify call.
     */
    public void setData(ArrayList<News> feeds) {
        mDataset = feeds;
        notifyDataSetChanged();
    }

    // Create new views (invoked by the layout manager)
    @Override
    public NewsAdapter.ViewHolder onCreateViewHolder(ViewGroup parent,
                                                       int viewType) {
        // create a new view
        View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.news_item, parent, false);
        ViewHolder vh = new ViewHolder(v);

        // Fonts are replaced once per created row and not on every bind, since recycled rows keep
        // their views.
        FontChangeCrawler fontChanger = new FontChangeCrawler(mContext.getAssets(), "osp_din.ttf");
        fontChanger.replaceFonts((ViewGroup) v);
        return vh;
    }

    // Replace the contents of a view (invoked by the layout manager)
    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        DisplayMetrics metrics = mContext.getResources().getDisplayMetrics();
        News n = mDataset.get(position);
        holder.newsTitle.setText(Html.fromHtml(n.getTitle()));
        RelativeLayout.LayoutParams tempTParams = (RelativeLayout.LayoutParams) holder.newsTitle.getLayoutParams();
        // The title gets the row size minus 20 pixels as its width.
        tempTParams.width = height - 20;
        Log.e("total_hieght", "" + height);
        RelativeLayout.LayoutParams tempParams = (RelativeLayout.LayoutParams) holder.newsImage.getLayoutParams();
        // The image height is the row size minus the title text size times the density, or times
        // twice the density on tablets. Example on a phone: height 200, text size 30 and density 2
        // give 200 - 60 = 140.
        if (mContext.getResources().getBoolean(R.bool.is_tablet)) {
            tempParams.height = (int) (height - holder.newsTitle.getTextSize() * (metrics.density * 2));
        } else {
            tempParams.height = (int) (height - holder.newsTitle.getTextSize() * metrics.density);
        }
        // The width keeps a fixed ratio to the height, so a height of 140 gives (int) 203.6 = 203.
        tempParams.width = (int) (tempParams.height * 1.4545455f);
        holder.newsImage.setLayoutParams(tempParams);
        Log.e("width", "" + tempParams.width);
        Log.e("height", "" + tempParams.height);
        // The parent box is given the image's exact size so it wraps the thumbnail.
        RelativeLayout.LayoutParams tempPParams = (RelativeLayout.LayoutParams) holder.imagePArent.getLayoutParams();
        tempPParams.width = tempParams.width;
        tempPParams.height = tempParams.height;
        holder.imagePArent.setLayoutParams(tempPParams);
        // A size of exactly zero falls back to 80. Negative sizes are passed on as they are and
        // handled by loadResizedImage.
        loadResizedImage(n.getThumbnail(), holder.newsImage, tempParams.width != 0 ? tempParams.width : THUMBNAIL_SIZE_PHONE, tempParams.height != 0 ? tempParams.height : THUMBNAIL_SIZE_PHONE);
    }

    // A missing dimension is derived from the other one (half of it), or 50 if both are missing
    public void loadResizedImage(String url, ImageView img,
                                 int width, int height) {
        // Width is settled first, so the height check below sees the new width. For example, width
        // -10 and height -10 give width 50, then height 25.
        if (width <= 0)
            width = (int) (height > 0 ? height * .5f : 50);
        if (height <= 0)
            height = (int) (width > 0 ? width * .5f : 50);

        Picasso.with(this.mContext).load(url).resize(width, height).into(img);
    }

    // Return the size of your dataset (invoked by the layout manager)
    @Override
    public int getItemCount() {
        return mDataset.size();
    }

    // Provide a reference to the views for each data item
    public class ViewHolder extends RecyclerView.ViewHolder
    implements View.OnClickListener {

        public TextView newsTitle;
        public ImageView newsImage;
        RelativeLayout imagePArent;

        public ViewHolder(View v) {
            super(v);

            newsTitle = (TextView) v.findViewById(R.id.news_title);

            newsImage = (ImageView) v.findViewById(R.id.news_image);
            imagePArent = ( RelativeLayout)  v.findViewById(R.id.image_thumb_parent);

            // The view holder will  be the click listener
            v.setOnClickListener(this);
        }

        @Override
        public void onClick(View v)
        {
            // Clicks do nothing until a listener has been set.
            if (mItemClickListener != null)
            {
                mItemClickListener.onItemClick(v, getPosition());
            }
        }
    }

}
