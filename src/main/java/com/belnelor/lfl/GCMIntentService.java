/*
 * Receives push events from the GCM client library, which calls these hooks on a background
 * service. A registration ID from onRegistered is handed to GCMUtils for storage. Every incoming
 * message that carries extras becomes a status-bar notification that opens HomeActivity, and the
 * extras' contents are never read. onError only logs, unregistration does nothing, and recoverable
 * errors are left to the base class.
 */
package com.belnelor.lfl;

import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.provider.Settings;
import android.support.v4.app.NotificationCompat;
import android.support.v4.app.TaskStackBuilder;
import android.util.Log;

import com.belnelor.lfl.activities.HomeActivity;
import com.belnelor.lfl.utils.GCMUtils;
import com.google.android.gcm.GCMBaseIntentService;

import java.util.Random;

public class GCMIntentService extends GCMBaseIntentService {

    @Override
    public void onStart(Intent intent, int startId) {
        super.onStart(intent, startId);
    }

    protected GCMIntentService(String senderId) {
        super(senderId);
    }

    /**
     * The no-argument constructor passes the fixed sender ID string "GCM" to the base class.
     */
    public GCMIntentService() {
        super("GCM");
    }

    @Override
    protected void onError(Context context, String id) {
        Log.d("GCM onError", "An occured with id: " + id);
    }

    @Override
    protected void onMessage(Context context, Intent intent) {
        Bundle extras = intent.getExtras();
        // The payload itself is never read, so any message with extras, even an empty bundle,
        // gives the same notification.
        if (extras != null) {
            showNotification();
        }
    }

    private void showNotification() {
        NotificationCompat.Builder mBuilder = new NotificationCompat.Builder(this)
                .setSmallIcon(R.drawable.ic_launcher)
                .setContentTitle(getResources().getString(R.string.app_name));

        mBuilder.setAutoCancel(true);

        // Creates an explicit intent for an Activity in your app
        Intent resultIntent = new Intent(this, HomeActivity.class);
        // CLEAR_TOP with SINGLE_TOP reuses a running HomeActivity and closes any activities above
        // it, instead of starting a second copy.
        resultIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);

        // The stack builder object will contain an artificial back stack for the
        // started Activity.
        // This ensures that navigating backward from the Activity leads out of
        // your app to the Home screen.
        TaskStackBuilder stackBuilder = TaskStackBuilder.create(this);

        stackBuilder.addNextIntent(resultIntent);

        // Request code 0 with FLAG_UPDATE_CURRENT means all these notifications share one
        // PendingIntent, and each new one updates it in place.
        PendingIntent resultPendingIntent = stackBuilder.getPendingIntent(0, PendingIntent.FLAG_UPDATE_CURRENT);
        mBuilder.setContentIntent(resultPendingIntent);

        mBuilder.setSound(Settings.System.DEFAULT_NOTIFICATION_URI);

        NotificationManager mNotificationManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
        // Random id so that new notifications don't replace earlier ones
        int id1 = new Random().nextInt();
        mNotificationManager.notify(id1, mBuilder.build());
    }

    @Override
    protected void onRegistered(Context context, String regId) {
        GCMUtils.updateGCMId(context, regId);
    }

    @Override
    protected void onUnregistered(Context context, String regId) {
    }

    @Override
    protected boolean onRecoverableError(Context context, String errorId) {
        return super.onRecoverableError(context, errorId);
    }
}
