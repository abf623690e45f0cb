/*
 * Delivers push messages to GcmMessageHandler by calling onMessageReceived with a Bundle that
 * holds gcm_message, url and site_title. The tests check the posted notification's text, and that
 * its tap opens NotifyActionActivity, which loads the url into its WebView, shows site_title, and
 * finishes on close, even when url is empty. The last test checks that NotificationsActivity lists
 * delivered messages newest first, and that a row tap starts NotifyActionActivity with that
 * message's url and site title.
 */
package com.Notification;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.webkit.WebView;
import android.widget.ListView;
import android.widget.TextView;

import com.EvdeRio.NotificationsActivity;
import com.TestHost;
import com.priviren.kantipur.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class PushTest {

    private GcmMessageHandler deliver(String message, String url, String siteTitle) {
        // setupService creates the service and runs its onCreate before any message is delivered.
        GcmMessageHandler handler = Robolectric.setupService(GcmMessageHandler.class);
        Bundle data = new Bundle();
        data.putString("gcm_message", message);
        data.putString("url", url);
        data.putString("site_title", siteTitle);
        handler.onMessageReceived("sender", data);
        return handler;
    }

    @Test
    public void aPushMessageIsNotifiedAndItsTapShowsTheUrl() throws Exception {
        GcmMessageHandler handler = deliver("Rain expected tonight", "http://127.0.0.1:8089/pages/about.html", "Demo Daily");
        NotificationManager manager = (NotificationManager) handler.getSystemService(Context.NOTIFICATION_SERVICE);
        // Index 0 is the only notification this test posts.
        Notification notification = shadowOf(manager).getAllNotifications().get(0);
        assertEquals("Rain expected tonight", shadowOf(notification).getContentText().toString());

        // getSavedIntent returns the Intent wrapped inside the notification's PendingIntent.
        Intent tap = shadowOf(notification.contentIntent).getSavedIntent();
        assertEquals(NotifyActionActivity.class.getName(), tap.getComponent().getClassName());
        NotifyActionActivity action = Robolectric.buildActivity(NotifyActionActivity.class, tap).setup().get();
        // No server runs here, so only the requested URL is checked, not the page content.
        assertEquals("http://127.0.0.1:8089/pages/about.html", shadowOf((WebView) action.findViewById(R.id.notifyWebView)).getLastLoadedUrl());
        assertEquals("Demo Daily", ((TextView) action.findViewById(R.id.toolbar_title)).getText().toString());
        action.findViewById(R.id.btnClose).performClick();
        assertTrue(action.isFinishing());
    }

    @Test
    public void aPushMessageWithoutUrlStillOpensOnTap() throws Exception {
        // An empty url must still give a notification whose tap opens a screen that can be closed.
        GcmMessageHandler handler = deliver("Schools closed today", "", "Demo Daily");
        NotificationManager manager = (NotificationManager) handler.getSystemService(Context.NOTIFICATION_SERVICE);
        Intent tap = shadowOf(shadowOf(manager).getAllNotifications().get(0).contentIntent).getSavedIntent();
        NotifyActionActivity action = Robolectric.buildActivity(NotifyActionActivity.class, tap).setup().get();
        action.findViewById(R.id.btnClose).performClick();
        assertTrue(action.isFinishing());
    }

    @Test
    public void notificationsScreenListsReceivedMessagesNewestFirst() throws Exception {
        deliver("Markets open higher", "http://127.0.0.1:8089/pages/about.html", "The Demo Post");
        deliver("Festival starts today", "http://127.0.0.1:8089/pages/notice.html", "Demo Daily");
        NotificationsActivity list = Robolectric.buildActivity(NotificationsActivity.class).setup().get();
        ListView rows = list.findViewById(R.id.notification_list);
        // Two rows means only this test's two deliveries are listed.
        assertEquals(2, rows.getAdapter().getCount());
        // Row 0 holds the message delivered last.
        assertEquals("Festival starts today", rows.getAdapter().getItem(0));

        // Tapping row 0 opens the newest message, so the extras must come from the second
        // delivery.
        shadowOf(rows).performItemClick(0);
        Intent open = TestHost.nextStarted(list);
        assertEquals(NotifyActionActivity.class.getName(), open.getComponent().getClassName());
        assertEquals("http://127.0.0.1:8089/pages/notice.html", open.getStringExtra("url"));
        assertEquals("Demo Daily", open.getStringExtra("site_title"));
    }
}
