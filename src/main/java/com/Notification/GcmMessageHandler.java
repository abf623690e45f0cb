/*
 * Receives push messages, records each one in private shared preferences as a JSON array for later
 * listing, and posts a high-priority notification that opens NotifyActionActivity.
 * onMessageReceived copies the payload into fields and appends the record. It then passes the
 * values to createNotification, which builds the tap intent and posts the notification under a
 * random id.
 */
package com.Notification;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.NotificationCompat;

import com.google.android.gms.gcm.GcmListenerService;
import com.priviren.kantipur.R;

import java.util.Random;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class GcmMessageHandler extends GcmListenerService { 
    String url ;
    String newsId ;
    String site_title;

    String pub ;
    SharedPreferences sharedPreferences;
    /**
     * Drawn anew for every message, it serves as both the notification id and the PendingIntent
     * request code.
     */
    public int MESSAGE_NOTIFICATION_ID;
    public static final String PREFS_NAME = "received_notifications";

    @Override
    public void onMessageReceived(String from, Bundle data) {
        String message = data.getString("gcm_message");
        url = data.getString("url", "");
        newsId = data.getString("newsId","");
        site_title = data.getString("site_title", "");
        pub = data.getString("site","");
        // A value from 0 to 999999. Distinct ids keep earlier notifications from being replaced,
        // and distinct request codes give each tap intent its own extras instead of reusing a
        // matching PendingIntent; two messages can still draw the same number.
        MESSAGE_NOTIFICATION_ID= new Random().nextInt( 1000000 );
        // Kept for NotificationsActivity, which lists the messages received here.
        sharedPreferences = getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
        try {
            // The stored string is parsed, one entry is added at the end and the whole array is
            // saved back. If parsing fails nothing is recorded, but the notification is still
            // shown.
            JSONArray received = new JSONArray(sharedPreferences.getString("messages", "[]"));
            received.put(new JSONObject().put("message", message).put("url", url).put("site_title", site_title));
            sharedPreferences.edit().putString("messages", received.toString()).apply();
        } catch (JSONException e) {
        }
        createNotification("ekantipur", message, url, pub, newsId, site_title);
    }

    private void createNotification(String title, String body,String url, String pub,String newsId,String site_title) {
         Intent viewIntent=new Intent(this,NotifyActionActivity.class);
         viewIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
         // Without a url the activity opens with no extras at all.
         if(!url.equals("")) {
             viewIntent.putExtra("url", url);
             viewIntent.putExtra("newsId", newsId);
             viewIntent.putExtra("pub", pub);
             viewIntent.putExtra("isNotification", true);
             viewIntent.putExtra("site_title",site_title);
         }
        PendingIntent viewPending = PendingIntent.getActivity(this,MESSAGE_NOTIFICATION_ID, viewIntent, 0);

        Uri soundUri = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION);

        Notification notification  =new NotificationCompat.Builder(this).setCategory(Notification.CATEGORY_PROMO)
                .setContentTitle(title)
                .setContentText(body)
                .setSmallIcon(R.mipmap.ic_launcher)
                .setAutoCancel(true)
                .setVisibility(Notification.VISIBILITY_PUBLIC)
                .setDefaults(Notification.DEFAULT_SOUND | Notification.DEFAULT_VIBRATE)
                .setContentIntent(viewPending)
                .setPriority(Notification.PRIORITY_HIGH)
                .setVibrate(new long[]{1000, 1000, 1000, 1000, 1000})
                .build();



        NotificationManager notificationManager =(NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
        notificationManager.notify(MESSAGE_NOTIFICATION_ID, notification);
    }
}
