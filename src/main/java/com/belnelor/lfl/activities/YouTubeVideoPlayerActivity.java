/*
 * Plays a video full screen in a VideoView, either straight from a URI in the intent or, for a
 * YouTube id, after an AsyncTask downloads the video info page and resolves a stream URL. onCreate
 * shows a progress dialog, builds the layout in code and starts the task. doInBackground calls
 * fetchVideoStreamURLs, which fills the shared formatsList field, and then picks the entry whose
 * id equals SUPPORTED_VIDEO_FORMATS[currentSupportedQualityIndex]. onPostExecute plays that URL on
 * the UI thread or shows a toast, and it dismisses the dialog. onDestroy stops playback and
 * cancels the task.
 */
package com.belnelor.lfl.activities;

import android.app.Activity;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.graphics.Color;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.MediaController;
import android.widget.RelativeLayout;
import android.widget.Toast;
import android.widget.VideoView;

import com.belnelor.lfl.R;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.apache.http.HttpResponse;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;

public class YouTubeVideoPlayerActivity extends Activity {

	String clipsetId;
	protected int currentClipIndex = -1;
	private RelativeLayout rootLayout = null;
	protected VideoView videoView = null;
	protected MediaController mediaController = null;
	/**
	 * Index into SUPPORTED_VIDEO_FORMATS, not into formatsList; the value 1 selects the second
	 * entry, 36, as the format id to look up.
	 */
	int currentSupportedQualityIndex = 1; 
	protected ImageButton doneButton;
	/**
	 * Only the entry at currentSupportedQualityIndex is searched for when choosing a stream; the
	 * order here also gives the positions returned by getSupportedFormatIndex.
	 */
	final int[] SUPPORTED_VIDEO_FORMATS = {18, 36, 17, 22, 37};
	Format format = null;
	/**
	 * Written by fetchVideoStreamURLs on the task's background thread and read afterwards by
	 * doInBackground; it stays null until the fmt_list value decodes.
	 */
	ArrayList<Format> formatsList;
	ArrayList<YouTubeVideo> videosList;
	protected Dialog dialog;
	/**
	 * Kept so onDestroy can cancel it; it stays null when the extras give a direct URI.
	 */
	ITSRYouTubeAsyncTask task;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The dialog is shown before any work starts. Every path that plays a video, reports
		// failure or has no video id dismisses it.
		dialog = ProgressDialog.show(YouTubeVideoPlayerActivity.this, "", "Retrieving video data...");
		buildVideoPlayerUI();
		setContentView(rootLayout);

		Bundle extras = getIntent().getExtras();
		if (extras != null) {
			clipsetId = extras.getString("youtube_video_id");
			if (clipsetId != null && clipsetId.length() != 0) {
				// A YouTube id goes through the background task; any other value is treated as a
				// URI and played at once.
				if (extras.containsKey("is_youtube") && extras.getBoolean("is_youtube")) {
					task = new ITSRYouTubeAsyncTask();
					task.execute(clipsetId);
				} else {
					videoView.stopPlayback();
					videoView.setVideoURI(Uri.parse(clipsetId));
					videoView.requestFocus();
					videoView.start();
					if (dialog != null && dialog.isShowing()) {
						dialog.dismiss();
					}
				}
			}
		}
		// Without a video id there is nothing to fetch or play.
		if (clipsetId == null || clipsetId.length() == 0) {
			dialog.dismiss();
		}
	}

	/**
	 * Downloads get_video_info for the id and splits its &-separated body into a decoded key/value
	 * map. It builds formatsList from the comma-separated fmt_list entries and attaches a URL and
	 * quality to each format whose id matches a stream's itag. Network exceptions are only logged
	 * and fall through to the final selection, while parse failures return null early.
	 */
	public Format fetchVideoStreamURLs(String yId) {

		Format format = null;
		try {

			HttpClient httpClient = new DefaultHttpClient();  
			HttpGet httpGetRequest = new HttpGet("https://www.youtube.com/get_video_info?&video_id=" + yId);  
			HttpResponse httpResponse;  

			httpResponse = httpClient.execute(httpGetRequest);  

			Map<String, String> paramsHashMap;  

			ByteArrayOutputStream os = new ByteArrayOutputStream();
			httpResponse.getEntity().writeTo(os);
			String infoStr;
			infoStr = new String(os.toString("UTF-8"));

			try {
				// Example: "a=1&b=x%20y" becomes {a=1, b=x y}; a pair with no "=" or an empty
				// value splits into fewer than two parts and is dropped.
				String[] params = infoStr.split("&");
				paramsHashMap = new HashMap<String, String>();
				for (int i = 0; i < params.length; i++) {
					String[] paramsValuesStrArr = params[i].split("=");
					if(paramsValuesStrArr != null && paramsValuesStrArr.length >= 2)
					{
						paramsHashMap.put(paramsValuesStrArr[0], URLDecoder.decode(paramsValuesStrArr[1]));
					}
				}
			} catch (Exception e) {
				e.printStackTrace();
				return null;
			}

			try {
				// The map value is decoded once more here; a missing fmt_list key makes decode
				// throw, so formatsList is not replaced and null is returned.
				String formats = URLDecoder.decode(paramsHashMap.get("fmt_list"));
				formatsList = new ArrayList<Format>();
				if(formats != null)
				{
					// Each entry goes through Format(String): "5/abc" yields id 5 and resolution
					// "abc". An entry with no slash or a non-numeric id throws and ends the method
					// with null.
					String lFormatStrs[] = formats.split(",");
					for (String lFormatStr : lFormatStrs) {
						formatsList.add(new Format(lFormatStr));
					}
				}
			} catch (Exception e) {
				return format;
			}

			try {
				//then process the stream map
				String lStreamList = paramsHashMap.get("url_encoded_fmt_stream_map");
				if(lStreamList != null)
				{
					String lStreamStrs[] = lStreamList.split(",");

					// Every stream string is re-split once per format; when two streams share an
					// itag, the later one overwrites the URL and quality set by the earlier.
					for (int i=0;i<formatsList.size();i++) {
						Format currentFormat = formatsList.get(i);
						for(int j=0;j<lStreamStrs.length;j++){
							String streamStr = lStreamStrs[j];
							String[] stream = streamStr.split("&");
							Map<String, String> paramsMap = new HashMap<String, String>();

							for(int k=0; k < stream.length; k++){
								String keyValPair[] = stream[k].split("=");

								if(keyValPair != null && keyValPair.length >= 2)
								{
									// Stream values are stored as received, not URL-decoded;
									// onPostExecute decodes the chosen URL before playing it.
									paramsMap.put(keyValPair[0],keyValPair[1]);
								}
							}
							String iTag = paramsMap.get("itag");
							if(("" + currentFormat.getId()).equals(iTag)) {
								// The result is url + "&signature=" + sig; a missing key turns
								// into the text "null" inside the string.
								currentFormat.setUrl(paramsMap.get("url") + "&signature=" + paramsMap.get("sig"));
								currentFormat.setQuality(paramsMap.get("quality"));
							}
						}
					}

				}
			} catch(Exception e) {
				e.printStackTrace();
				return null;
			}

		} catch (ClientProtocolException e1) {
			e1.printStackTrace();
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}

		// Reached after a successful parse and also after a logged network exception, in which
		// case formatsList keeps whatever value it already had.
		if(formatsList != null) {
			int formatIndex = getFormatIndexWithFormatId(SUPPORTED_VIDEO_FORMATS[currentSupportedQualityIndex]);
			if (formatIndex >= 0) {
				format = formatsList.get(formatIndex);
			}
		}
		
		return format;
	}

	/**
	 * Builds the view tree in code: a full-window RelativeLayout holding a centered VideoView with
	 * a MediaController, then the close button, which is added last so it draws on top.
	 */
	private void buildVideoPlayerUI() {
		rootLayout = new RelativeLayout(YouTubeVideoPlayerActivity.this);
		rootLayout.setLayoutParams(new FrameLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT));

		videoView = new VideoView(YouTubeVideoPlayerActivity.this);
		videoView.setKeepScreenOn(true);
		RelativeLayout.LayoutParams vParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT); 
		vParams.addRule(RelativeLayout.CENTER_IN_PARENT);
		videoView.setLayoutParams(vParams);

		// Switches the window to full screen; this runs inside onCreate, before setContentView.
		getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FORCE_NOT_FULLSCREEN);
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);

		mediaController = new MediaController(YouTubeVideoPlayerActivity.this);
		videoView.setMediaController(mediaController);
		mediaController.setAnchorView(videoView);

		rootLayout.addView(videoView);

		doneButton = new ImageButton(this);
		doneButton.setImageResource(R.drawable.close);
		doneButton.setBackgroundColor(Color.TRANSPARENT);
		doneButton.setLayoutParams(new FrameLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT));
		doneButton.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Closing goes through normal back handling, so the activity finishes and
				// onDestroy's cleanup runs.
				YouTubeVideoPlayerActivity.this.onBackPressed();
			}
		});

		rootLayout.addView(doneButton);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		if (videoView != null) {
			videoView.stopPlayback();
		}
		if (task != null) {
			task.cancel(true);
		}
		dialog.dismiss();
	}

	/**
	 * Linear search; true if formatId appears anywhere in SUPPORTED_VIDEO_FORMATS.
	 */
	public boolean isFormatSupported(int formatId) {
		for(int i = 0; i < SUPPORTED_VIDEO_FORMATS.length; i++)
		{
			if(formatId == SUPPORTED_VIDEO_FORMATS[i])
			{
				return true;
			}
		}
		return false;
	}

	/**
	 * Returns the position of formatId in SUPPORTED_VIDEO_FORMATS, for example 17 gives 2, or -1
	 * if it is absent.
	 */
	public int getSupportedFormatIndex(int formatId) {
		for(int i = 0; i < SUPPORTED_VIDEO_FORMATS.length; i++)
		{
			if(formatId == SUPPORTED_VIDEO_FORMATS[i])
			{
				return i;
			}
		}
		return -1;
	}

	/**
	 * Returns the first position in formatsList whose id equals formatId, or -1; formatsList must
	 * be non-null, which both callers check first.
	 */
	public int getFormatIndexWithFormatId(int formatId){
		for(int i=0;i<formatsList.size();i++){
			if(formatsList.get(i).getId() == formatId)
			{
				return i;
			}
		}
		return -1;
	}


	/**
	 * Runs the fetch off the UI thread and returns the chosen Format, or null if cancelled, given
	 * no id, or when no format with a URL was found.
	 */
	public class ITSRYouTubeAsyncTask extends AsyncTask<String, String, Format> {

		@Override
		protected Format doInBackground(String... params) {

			Format format = null;

			if(isCancelled()) {
				return format;
			}

			if(params[0] == null) {
				return format;
			}

			// The selection is made again below from the formatsList this call fills, with the
			// added rule that the format must have a URL.
			fetchVideoStreamURLs(params[0]);

			if(isCancelled()) {
				return format;
			}

			if(formatsList != null)
			{
				int formatIndex = getFormatIndexWithFormatId(SUPPORTED_VIDEO_FORMATS[currentSupportedQualityIndex]);
				// A format that no stream matched has no url to play.
				if (formatIndex >= 0 && formatsList.get(formatIndex).getUrl() != null) {
					format = formatsList.get(formatIndex);
				}
			}
			
			return format;
		}

		@Override
		protected void onPostExecute(final Format format) {
			super.onPostExecute(format);

			if(isCancelled()) {
				return;
			}

			if(format != null) {
				YouTubeVideoPlayerActivity.this.format = format;
				videoView.stopPlayback();
				// The stream URL was stored undecoded, so it is decoded once here before it is
				// parsed into a Uri.
				videoView.setVideoURI(Uri.parse(URLDecoder.decode(format.getUrl())));
				videoView.requestFocus();
				videoView.start();
				if (dialog != null && dialog.isShowing()) {
					dialog.dismiss();
				}
				
			} else { 
				// The toast appears only while the dialog is still showing.
				if (dialog != null && dialog.isShowing()) {
					dialog.dismiss();
					Toast.makeText(YouTubeVideoPlayerActivity.this, "There was some problem while loading video. Please try again.", Toast.LENGTH_LONG).show();
				}
			}

		}
	}

	/**
	 * One format: the numeric id and resolution from fmt_list, plus the URL and quality filled in
	 * from the stream map.
	 */
	public static class Format {

		int mId;
		String resolution;
		String url;
		String quality;

		public Format(int pId) {
			mId = pId;
		}

		/**
		 * Splits on "/" and ignores fields after the second; it throws NumberFormatException for a
		 * non-numeric id and ArrayIndexOutOfBoundsException when there is no "/".
		 */
		public Format(String pFormatString) {
			String[] lFormatVars = pFormatString.split("/");
			mId = Integer.parseInt(lFormatVars[0]);
			resolution = lFormatVars[1];
		}

		public int getId(){
			return mId;
		}

		@Override
		public boolean equals(Object pObject){
			// Two formats are equal when their ids match, whatever their URL or quality.
			return pObject instanceof Format && ((Format) pObject).mId == mId;
		}

		public String getResolution() {
			return resolution;
		}

		public void setResolution(String resolution) {
			this.resolution = resolution;
		}

		public String getUrl() {
			return url;
		}

		public void setUrl(String url) {
			this.url = url;
		}

		public String getQuality() {
			return quality;
		}

		public void setQuality(String quality) {
			this.quality = quality;
		}

	}

	public class YouTubeVideo {

		String id;

		public YouTubeVideo(String id) {
			this.id = id;
		}

		public String getId() {
			return id;
		}

		public void setId(String id) {
			this.id = id;
		}

	}

}
