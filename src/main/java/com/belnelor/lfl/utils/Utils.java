/*
 * Static helpers for an Android app: adding an event to the device calendar through the calendar
 * content provider, turning a period code into a label, building an info dialog with HTML text and
 * an OK button, and sizing layout params from the default display's width. The two sizing helpers
 * both read the width through getScreenWidth. The one-argument dialog overload delegates to the
 * three-argument one. The helpers keep no shared state.
 */
package com.belnelor.lfl.utils;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Point;
import android.os.Build;
import android.provider.CalendarContract.Events;
import android.text.Html;
import android.view.Display;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.TextView;
import android.widget.Toast;

import com.belnelor.lfl.R;

import java.util.TimeZone;

public class Utils {
	
	@SuppressLint({ "InlinedApi", "NewApi" })
	public static void registerCalendarEvent(Context context, long dtStart, long dtEnd, String title, String comments){
		  // Below API 14 the method does nothing and shows no toast; from API 14 on it writes one
		  // row to the calendar provider's events table.
		  if(Build.VERSION.SDK_INT>=Build.VERSION_CODES.ICE_CREAM_SANDWICH){
			  ContentResolver cr = context.getContentResolver();
			  ContentValues v = new ContentValues();
			  v.put(Events.DTSTART, dtStart);
			  v.put(Events.TITLE, title);
			  v.put(Events.DESCRIPTION, comments);
			  // The event time zone is the device's default zone ID, so the start and end times
			  // are shown in that zone.
			  v.put(Events.EVENT_TIMEZONE, TimeZone.getDefault().getID());
			  v.put(Events.DTEND, dtEnd);
			  // The event always goes into the calendar with ID 1 and is flagged as having an
			  // alarm, though no reminder row is inserted here.
			  v.put(Events.CALENDAR_ID,1);
			  v.put(Events.HAS_ALARM, 1);
			  // insert returns null when the event was not stored.
			  if (cr.insert(Events.CONTENT_URI, v) != null) {
				  Toast.makeText(context, "Event added to your calendar!", Toast.LENGTH_LONG).show();
			  } else {
				  Toast.makeText(context, "Some error occured!", Toast.LENGTH_LONG).show();
			  }
		  }
	}
	
	/**
	 * Codes "1" to "4" become ordinal quarters, "5" becomes "OT" and "99" becomes "Final"; any
	 * other string comes back unchanged, e.g. "7" returns "7". A null n throws
	 * NullPointerException at the first equals call.
	 */
	public static String getNumberPosition(String n){
		String value = null;
		if(n.equals("1")){
			value="1st";
		}else if(n.equals("2")){
			value="2nd";
		}else if(n.equals("3")){
			value="3rd";
		}else if(n.equals("4")){
			value="4th";
		}else if(n.equals("5")){
			value="OT";
		}else if(n.equals("99")){
			value="Final";
		}else{
			value = n;
		}
		return value;
	}
	
	/**
	 * Returns the builder without showing it, so the caller must call show(); the message is
	 * parsed as HTML before display, and l runs when OK is pressed.
	 */
	public static AlertDialog.Builder showAlertDialog(Context context, String problem, DialogInterface.OnClickListener l) {
		AlertDialog.Builder dialog = new AlertDialog.Builder(context);
        dialog.setTitle(context.getString(R.string.app_name));

        TextView tvMsg = new TextView(context);
        tvMsg.setGravity(Gravity.CENTER);
        tvMsg.setPadding(5, 5, 5, 5);
        tvMsg.setText(Html.fromHtml(problem));        
        dialog.setView(tvMsg);

        dialog.setIcon(android.R.drawable.ic_dialog_info);
      
        dialog.setPositiveButton(context.getString(android.R.string.ok), l);
        return dialog;
	}
	
	/**
	 * Passes a listener with an empty body, so OK only dismisses the dialog.
	 */
	public static AlertDialog.Builder showAlertDialog(Context context, String problem) {
		return showAlertDialog(context, problem, new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {						
			}
		});
	}
	
	/**
	 * Width and height both become the screen width divided by divideBy with integer division,
	 * giving a square, e.g. 1080 px and divideBy 4 gives 270 x 270. A divideBy of 0 throws
	 * ArithmeticException. The params object passed in is changed and returned.
	 */
	public static ViewGroup.LayoutParams makeWidthHeight(Activity activity, ViewGroup.LayoutParams params, int divideBy){
    	final int width = getScreenWidth(activity);
		params.width = width / divideBy;
    	params.height = width / divideBy;
    	return params;
	}
	
	/**
	 * Same integer division as makeWidthHeight, but the height is left as it was.
	 */
	public static ViewGroup.LayoutParams makeWidth(Activity activity, ViewGroup.LayoutParams params, int divideBy){
		final int width = getScreenWidth(activity);
		params.width = width / divideBy;
		return params;
	}
	
	@SuppressLint("NewApi")
	public static int getScreenWidth(Activity activity){
	    int screenWidth = 0;
	    final Display defaultDisplay = activity.getWindowManager().getDefaultDisplay();
	    // Returns the default display's width in pixels, using getWidth() below API 13, where
	    // getSize() first appears, and getSize() from then on.
	    if(Build.VERSION.SDK_INT < Build.VERSION_CODES.HONEYCOMB_MR2)
	            screenWidth = defaultDisplay.getWidth();
	    else {
	         final Point size = new Point();
	         defaultDisplay.getSize(size);
	         screenWidth = size.x;
	    }	
	    return screenWidth;
	}
	
}
