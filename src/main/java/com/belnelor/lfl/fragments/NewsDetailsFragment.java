/*
 * Shows news articles in a swipeable pager, with one NewsDetailItemFragment per entry of the list
 * given to setData, opening at the position given to setSelectedIndex. Both must be set before
 * initViews runs, because initViews calls onRefresh, which builds the adapter over feeds. Picking
 * a language stores it in the "news_cache" preferences and refetches the feed; mNewsFeedListener
 * then replaces feeds, notifies the NewsUpdateListener and rebuilds the pager. Sharing goes from
 * an options dialog to an editable message dialog. From there the article image is downloaded with
 * Picasso, written as a JPEG on a worker thread and handed to the Twitter activity or an email
 * intent, or the user logs in to Facebook and a feed item is published. The fields tempMessage,
 * tempNews, dialog and shareTarget carry state between these asynchronous steps.
 */
package com.belnelor.lfl.fragments;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.belnelor.httputils.AsyncTaskListener;
import com.belnelor.httputils.TaskResult;
import com.belnelor.lfl.R;
import com.belnelor.lfl.activities.BaseActivity;
import com.belnelor.lfl.data.News;
import com.belnelor.lfl.data.NewsFeed;
import com.belnelor.lfl.twitter.TwitterOAuthActivity;
import com.google.android.gms.analytics.GoogleAnalytics;
import com.google.android.gms.analytics.HitBuilders;
import com.squareup.picasso.Picasso;
import com.squareup.picasso.Target;
import com.sromku.simple.fb.SimpleFacebook;
import com.sromku.simple.fb.entities.Feed;
import com.sromku.simple.fb.listeners.OnPublishListener;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.Random;

public class NewsDetailsFragment extends BaseFragment {
	
	ViewPager pager;
	ScreenSlidePagerAdapter adapter;
	View next, prev;
	ArrayList<News> feeds;
	ProgressDialog dialog;
	/**
	 * Picasso holds a Target only weakly, so the share target is kept here until its bitmap
	 * arrives.
	 */
	Target shareTarget;
	/**
	 * Message typed in the share dialog, kept for the Facebook login callback or the email share,
	 * both of which finish later.
	 */
	private String tempMessage;
	/**
	 * Article being shared to Facebook; only the Facebook branch sets it, and fbLoginListener
	 * reads it after login.
	 */
	News tempNews;
	SharedPreferences pref;
	TextView tvLanguageOption;
	NewsUpdateListener mNewsUpdateListener;
	/**
	 * Page that onRefresh moves to; it stays -1 until setSelectedIndex is called, and a language
	 * change overwrites it with the page currently shown.
	 */
	int index = -1;
	
	/**
	 * The order here fixes the "which" values 0 = Twitter, 1 = Facebook, 2 = Email that both share
	 * dialogs branch on.
	 */
	CharSequence[] shareOptions = {"Twitter", "Facebook", "Email"};
	/**
	 * Positions 0, 1 and 2 map to the codes "en", "es" and "fr" in showLanguageOptionsAlert.
	 */
	CharSequence[] languageOptions = {"English", "Spanish", "French"};

	@Override
	public int getLayoutId() {
		return R.layout.fragment_news_details;
	}
	
	@Override
	public void initViews(View parent, Bundle savedInstanceState) {
		super.initViews(parent, savedInstanceState);
		
		pager = (ViewPager) parent.findViewById(R.id.pager);
		next = parent.findViewById(R.id.next_article);
		prev = parent.findViewById(R.id.prev_article);
		
		next.setOnClickListener(mNextPreviousClickListener);
		prev.setOnClickListener(mNextPreviousClickListener);
		
		parent.findViewById(R.id.back).setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				getHelper().onBack();
			}
		});
		
		parent.findViewById(R.id.share).setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// Pager positions index straight into feeds because the adapter is built over this
				// same list.
				News news = feeds.get(pager.getCurrentItem());
				showShareOptionsAlert(news);
			}
		});
		tvLanguageOption = (TextView) parent.findViewById(R.id.tv_selected_language);
		pref = getActivity().getSharedPreferences("news_cache", Context.MODE_PRIVATE);
		
		// No stored value means no language was ever picked, and English is shown. Stored codes
		// are matched with contains and tested in the order en, es, fr.
		String lang = pref.getString("language", null);
		if(lang == null){
			tvLanguageOption.setText("Language: English");							}
		else{
			if(lang.contains("en")){
				tvLanguageOption.setText("Language: English");
			}else if(lang.contains("es")){
				tvLanguageOption.setText("Language: Spanish");
			}else if(lang.contains("fr")){
				tvLanguageOption.setText("Language: French");
			}
		}
		tvLanguageOption.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View view) {
				showLanguageOptionsAlert();							
			}
		});

		// Builds the pager from feeds, so setData must have been called; a null list would fail in
		// getCount.
		onRefresh();
		
        getHelper().getTracker().setScreenName("News Detail Screen");
        getHelper().getTracker().send(new HitBuilders.AppViewBuilder().build());
	}
	
	@Override
	public void onRefresh() {
		// Each refresh makes a fresh adapter, so every page is recreated from the current feeds
		// list rather than reused.
		if (adapter != null)
			adapter = null;
		adapter = new ScreenSlidePagerAdapter(getChildFragmentManager(), feeds);
		pager.setAdapter(adapter);
		
		// Runs after setAdapter so that index refers to a page of the new list.
		pager.setCurrentItem(index);
	}
	
	View.OnClickListener mNextPreviousClickListener = new View.OnClickListener() {
		
		@Override
		public void onClick(View v) {
			// Bounds keep the pager in range; for example, with 3 articles on page 2, next does
			// nothing because 3 < 3 is false.
			if(v.getId() == R.id.prev_article){
				if (feeds.size() > 0 && pager.getCurrentItem() - 1 >= 0)
					pager.setCurrentItem(pager.getCurrentItem() - 1);
			}
			else if(v.getId() == R.id.next_article){
				if (feeds.size() > 0 && pager.getCurrentItem() + 1 < feeds.size())
					pager.setCurrentItem(pager.getCurrentItem() + 1);
			}
			
		}
	};
	
	/**
	 * Holds its own reference to the list it was built with. When mNewsFeedListener swaps the
	 * outer feeds field, only a new adapter made in onRefresh sees the new list. As a
	 * FragmentStatePagerAdapter it destroys and saves page fragments once they leave the offscreen
	 * range.
	 */
	private class ScreenSlidePagerAdapter extends FragmentStatePagerAdapter {
		
		ArrayList<News> feeds;
		
		public ScreenSlidePagerAdapter(FragmentManager fm, ArrayList<News> feeds) {
			super(fm);
			this.feeds = feeds;
		}

		@Override
		public Fragment getItem(int position) {
			NewsDetailItemFragment f = new NewsDetailItemFragment();
			f.setNews(feeds.get(position));
			return f;
		}
		
		@Override
		public int getCount() {
			return feeds.size();
		}
	}	
	
	
	public void setData(ArrayList<News> feeds) {
		this.feeds = feeds;
	}
	
	public void setSelectedIndex(int index){
		this.index = index;
	}
	
	
	
	 /**
	  * Receives the freshly downloaded article list after a language change, so the owner can
	  * replace its own copy.
	  */
	 public interface NewsUpdateListener {
	    	public void onNewsUpdate(ArrayList<News> newsList);
	    }
	    
	    AsyncTaskListener<NewsFeed> mNewsFeedListener = new AsyncTaskListener<NewsFeed>() {

			@Override
			public void onComplete(TaskResult<NewsFeed> result) {
				// Results that arrive after the fragment is detached, and failed results, are
				// dropped, so the current articles stay as they are. The listener is called
				// without a null check, so setUpdateListener must have been called before a
				// language change completes.
				if (isAdded() && result.isSuccess()){
					
					feeds = result.getData().news;
					
					mNewsUpdateListener.onNewsUpdate(feeds);
					onRefresh();
				}
			}
	    };
	    
	    private void showLanguageOptionsAlert(){
	    	AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
	        builder.setItems(languageOptions, new DialogInterface.OnClickListener() {
	            public void onClick(DialogInterface dialog, int which) {
	                if (which == 0) {
	                	// Remembers the current position so the rebuilt pager reopens at the same
	                	// index of the new list. The label and stored preference change at once,
	                	// before the fetch result is known.
	                	index = pager.getCurrentItem();
	                	News.getNewsFeeds(getActivity(), getCountryCode(), "en",
	            				mNewsFeedListener);
	                	tvLanguageOption.setText("Language: English");
	                	pref.edit().putString("language", "en").commit();
	                }
	                
	                else if (which == 1) {
	                	index = pager.getCurrentItem();
	                	News.getNewsFeeds(getActivity(), getCountryCode(), "es",
	            				mNewsFeedListener);
	                	tvLanguageOption.setText("Language: Spanish");
	                	pref.edit().putString("language", "es").commit();
	                }
	                else if (which == 2) {
	                	index = pager.getCurrentItem();
	                	News.getNewsFeeds(getActivity(), getCountryCode(), "fr",
	            				mNewsFeedListener);
	                	tvLanguageOption.setText("Language: French");
	                	pref.edit().putString("language", "fr").commit();
	                }

	            }
	            
	            
	        });
	        builder.show();
	    }

	    
	    
	    public void showShareOptionsAlert(final News news){
	    	AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
	        builder.setItems(shareOptions, new DialogInterface.OnClickListener() {
	            public void onClick(DialogInterface dialog, int which) {
	                if (which == 0) {
	                	showShareMessageDialog(which,"Share on Twitter", news);	                	
	                }
	                
	                else if (which == 1) {
	                	showShareMessageDialog(which,"Share on Facebook", news);
	                }
	                else if (which == 2) {
	                	showShareMessageDialog(which, shareOptions[2].toString(), news);
	                }

	            }
	            
	            
	        });
	        builder.show();
	    }
	    
	   
	    /**
	     * Pre-fills an editable message. Twitter (which == 0) gets only the link and the credit
	     * line; Facebook and email get the title, the link and the credit line. On OK the chosen
	     * branch runs.
	     */
	    private void showShareMessageDialog(final int which, String title, final News news) {

	    	AlertDialog.Builder alert = new AlertDialog.Builder(getActivity());

	    	alert.setTitle(title);

	    	// Set an EditText view to get user input

	    	final EditText input = new EditText(getActivity());
	    	final String subject = "News from the ESA";
	    	String newsTitle = news.getTitle();
	    	final String newsLink = news.getLink();
	    	if(which == 0){
	    		input.setText(newsLink + "\n\nProvided by the Example Sports Association on www.sports-association.example");
	    	}
	    	else{
	    		input.setText(newsTitle + "\n" + newsLink + "\n\n\nProvided by the Example Sports Association on www.sports-association.example");
	    	}
	    	input.setLines(5);
	    	input.setMaxLines(5);
	    	alert.setView(input);
	    	alert.setPositiveButton("OK", new DialogInterface.OnClickListener() {
	    		public void onClick(DialogInterface dialog, int whichButton) {
	    			String value = input.getText().toString();
	    			// A message that is blank after trimming closes the dialog without sharing.
	    			if(value.trim().length() == 0){
	    				return;
	    			}
	    			else{
	    				//close keyboard
	    				hideKeyboard(input);
	    				if(which == 0){
	    					// The Twitter text is rebuilt here from the link and credit line, not
	    					// taken from the edited input, and the image is fetched from the
	    					// article's image URL.
	    					shareImageToTwitter(news.getImageUrl(), newsLink + "\n\n\nProvided by the Example Sports Association on www.sports-association.example");
	    				}
	    				else if(which == 1){
	    					// Facebook login completes asynchronously, so the message and article
	    					// are parked in fields for fbLoginListener.success to read.
	    					tempMessage = input.getText().toString();
	    					tempNews = news;
	    					getHelper().loginToFacebook(fbLoginListener);
	    				}
	    				else if(which == 2){
	    					tempMessage = input.getText().toString();
	    					// The article image URL is passed as the path argument, which
	    					// shareImageWithEmail loads with Picasso.
	    					shareImageWithEmail(subject, tempMessage, news.getImageUrl());
	    				}
	    			}
	    		}


	    	});

	    	alert.setNegativeButton("Cancel",
	    			new DialogInterface.OnClickListener() {
	    		public void onClick(DialogInterface dialog, int whichButton) {
	    			// Canceled.
	    			//close keyboard
	    			hideKeyboard(input);
	    		}
	    	});
	    	
	    	//show keyboard
	    	showKeyboard(input);

	    	// The keyboard is requested for the input field before the dialog appears.
	    	alert.show();

	    }
	    
	    
	    
	    
	    
	    
	    
	    
	    
	    

	/**
	 * On login, publishes a feed item built from tempMessage and tempNews, so both must have been
	 * set by the Facebook branch of the share dialog first.
	 */
	BaseActivity.OnFBLoginListener fbLoginListener = new BaseActivity.OnFBLoginListener() {

		@Override
		public void success(SimpleFacebook instance) {
			Feed feed = new Feed.Builder()
			.setMessage(tempMessage)
			.setName("ESA")
			.setPicture(tempNews.getImageUrl())
			.setLink(tempNews.getLink())
			.build();
			
			instance.publish(feed, onPublishListener);
		}

		@Override
		public void onError(String reason) {
			Toast.makeText(getActivity(), reason, Toast.LENGTH_LONG).show();
		}
	};


	/**
	 * Each publish stage is reported to the user as a toast.
	 */
	OnPublishListener onPublishListener = new OnPublishListener() {

		@Override
		public void onComplete(String response) {			
			Toast.makeText(getActivity(), "Posted successfully", Toast.LENGTH_SHORT).show();
		}
		
		@Override
		public void onThinking() {
			Toast.makeText(getActivity(), "Posting...", Toast.LENGTH_SHORT).show();
		}
		
		@Override
		public void onFail(String reason) {
			Toast.makeText(getActivity(), "Error: "+reason, Toast.LENGTH_SHORT).show();
		};
		

		@Override
		public void onException(Throwable throwable) {
			// Calls the library's own handling first, then shows the exception message.
			super.onException(throwable);
			Toast.makeText(getActivity(), "Error: "+throwable.getMessage(), Toast.LENGTH_SHORT).show();
		};

	};
	
	/**
	 * Downloads the image, writes it to external storage on a background thread, then opens the
	 * Twitter activity with the file path and message. The progress dialog stored in the dialog
	 * field is dismissed on every outcome: failed download, failed write, or success.
	 */
	public void shareImageToTwitter(String url, final String message){
		getHelper().showSuccessBar("Sharing...");
		dialog = ProgressDialog.show(getActivity(), "", "Processing...");
		// The worker thread below uses this activity, as getActivity() is null once the user has left.
		final Activity activity = getActivity();
		Picasso.with(getActivity()).load(url).into(shareTarget = new Target() {

			@Override
			public void onPrepareLoad(Drawable placeHolderDrawable) {

			}

			@Override
			public void onBitmapLoaded(final Bitmap bmp, Picasso.LoadedFrom from) {

				// Compression and file writing run off the UI thread; the result goes back through
				// activity.runOnUiThread.
				new Thread(new Runnable() {

					@Override
					public void run() {

						try{

							ByteArrayOutputStream bytes = new ByteArrayOutputStream();
							// JPEG at quality 40 out of 100, built in memory before anything
							// touches the file system.
							bmp.compress(Bitmap.CompressFormat.JPEG, 40, bytes);								

							// The name is "Image-" plus a random number from 0 to 9999, inside a
							// folder named after the app under external storage. An existing file
							// with the same name is not replaced by createNewFile, but
							// FileOutputStream then overwrites its contents.
							Random generator = new Random();
							int n = 10000;
							n = generator.nextInt(n);
							String fname = "Image-"+ n +".jpg";
							File root = new File(Environment.getExternalStorageDirectory(), activity.getString(R.string.app_name));
							if(!root.exists())
								root.mkdirs();
							final  File f = new File (root,fname);
							f.createNewFile();

							FileOutputStream fo = new FileOutputStream(f);
							try {
								fo.write(bytes.toByteArray());
							} finally {
								fo.close();
							}

							// The dialog is dismissed before the isAdded check, so it closes even
							// when the user has left; the Twitter activity is started only while
							// the fragment is still attached.
							activity.runOnUiThread(new Runnable() {

								@Override
								public void run() {
									dialog.dismiss();
									if (!isAdded()) return;
									shareToTwitter(f.getAbsolutePath(), message);
								}
							});
						}
						catch(Exception e){
							activity.runOnUiThread(new Runnable() {

								@Override
								public void run() {
									dialog.dismiss();
									getHelper().showErrorBar("Please try later.");
								}
							});
						}
					}
				}).start();				

			}

			@Override
			public void onBitmapFailed(Drawable errorDrawable) {
				// Picasso reports the failed load on the main thread, so the dialog can be
				// dismissed directly.
				dialog.dismiss();
				Toast.makeText(getActivity(), "Error in downloading image", Toast.LENGTH_LONG).show();
			}
		});
	}
	

	//Share on Twitter
	public void shareToTwitter(String path, String message){
		// Sets a static flag on BaseActivity before leaving for the Twitter activity, which
		// receives the image path and message as extras.
		BaseActivity.reloadMenuFlag = true;
		Intent intent = new Intent(getActivity(), TwitterOAuthActivity.class);
		intent.putExtra("path", path);
		intent.putExtra("message", message);
		startActivity(intent);
	}

	//Share on Email
	public void shareToEmail(String subject, String body){
		// Shares plain text only, with no attachment, through a chooser titled with the app name.
		BaseActivity.reloadMenuFlag = true;
		Intent sharingIntent = new Intent(android.content.Intent.ACTION_SEND);
		sharingIntent.setType("text/plain");		
		sharingIntent.putExtra(Intent.EXTRA_SUBJECT, subject);
		sharingIntent.putExtra(Intent.EXTRA_TEXT, body);
		startActivity(Intent.createChooser(sharingIntent, getResources().getString(R.string.app_name)));
	}
	

	/**
	 * Same download, compress and write pipeline as shareImageToTwitter, but it ends in
	 * composeEmail with the saved file attached and shows no "Sharing..." bar.
	 */
	public void shareImageWithEmail(final String subject, final String body, String path){
		dialog = ProgressDialog.show(getActivity(), "", "Processing...");
		final Activity activity = getActivity();
		Picasso.with(getActivity()).load(path).into(shareTarget = new Target() {				

			@Override
			public void onPrepareLoad(Drawable placeHolderDrawable) {
			}

			@Override
			public void onBitmapLoaded(final Bitmap bmp, Picasso.LoadedFrom from) {

				new Thread(new Runnable() {

					@Override
					public void run() {

						try{

							ByteArrayOutputStream bytes = new ByteArrayOutputStream();
							bmp.compress(Bitmap.CompressFormat.JPEG, 40, bytes);								

							Random generator = new Random();
							int n = 10000;
							n = generator.nextInt(n);
							String fname = "Image-"+ n +".jpg";
							File root = new File(Environment.getExternalStorageDirectory(), activity.getString(R.string.app_name));
							if(!root.exists())
								root.mkdirs();
							final  File f = new File (root,fname);
							f.createNewFile();

							FileOutputStream fo = new FileOutputStream(f);
							try {
								fo.write(bytes.toByteArray());
							} finally {
								fo.close();
							}
							activity.runOnUiThread(new Runnable() {

								@Override
								public void run() {
									dialog.dismiss();
									if (!isAdded()) return;
									// The recipient array holds a single empty string, and the
									// file is attached through a file Uri.
									composeEmail(new String[]{""},subject, body, Uri.fromFile(f));
								}
							});
						}
						catch(Exception e){
							activity.runOnUiThread(new Runnable() {

								@Override
								public void run() {
									dialog.dismiss();
									getHelper().showErrorBar("Please try later.");
								}
							});
						}
					}
				}).start();				

			}

			@Override
			public void onBitmapFailed(Drawable errorDrawable) {	
				dialog.dismiss();
				Toast.makeText(getActivity(), "Error in downloading image", Toast.LENGTH_LONG).show();
			}
		});	

	}
	
	
	
	public void composeEmail(String[] addresses, String subject,String body, Uri attachment) {
	    Intent intent = new Intent(Intent.ACTION_SEND);
	    intent.setType("*/*");
	    intent.putExtra(Intent.EXTRA_EMAIL, addresses);
		intent.putExtra(Intent.EXTRA_SUBJECT, subject);
		intent.putExtra(Intent.EXTRA_STREAM, attachment);
		intent.putExtra(Intent.EXTRA_TEXT, body);
	    if (intent.resolveActivity(getActivity().getPackageManager()) != null) {
	        startActivity(intent);
	    }
	}
	
	public void setUpdateListener(NewsUpdateListener listener) {
		mNewsUpdateListener = listener;
	}	
	
	@Override
	public void onStart() {
		super.onStart();
		// Reports screen start and stop to Google Analytics, paired with the fragment's onStart
		// and onStop.
		GoogleAnalytics.getInstance(getActivity()).reportActivityStart(getActivity());
	}
	
	@Override 
	public void onStop() { 
		super.onStop(); 
		GoogleAnalytics.getInstance(getActivity()).reportActivityStop(getActivity());
	}
	
}
