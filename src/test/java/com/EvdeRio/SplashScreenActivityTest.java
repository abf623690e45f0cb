/*
 * Drives the splash screen through four start paths: a cached home menu, a menu fetched from the
 * local backend and cached, a fetch that fails, and no network followed by a retry. Each path ends
 * either in a started MainActivity intent, checked by class and extras, or in a dialog with
 * nothing started. The first test goes on to build MainActivity from that intent and count its
 * rows.
 */
package com.EvdeRio;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.widget.TextView;

import com.TestHost;
import com.Utilities.JsonParser;
import com.Utilities.Utility;
import com.priviren.kantipur.R;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
public class SplashScreenActivityTest {
    @Rule
    public TestHost.StandIn stand = new TestHost.StandIn();

    @Test
    public void cachedMenuOpensHomeWithARowPerMenuItem() throws Exception {
        String menu = TestHost.read(new File(TestHost.DATA, "getapphomemenu.json"));
        ActivityController<SplashScreenActivity> splash = Robolectric.buildActivity(SplashScreenActivity.class);
        // The cache is written through the built but not yet created activity, so the file exists
        // before setup() runs onCreate and the splash can skip the request.
        Utility.WriteFile(splash.get(), "eKantipur", "home_menu", menu);
        splash.setup();

        // No request: the home screen is opened at once, from the file.
        Intent next = shadowOf(splash.get()).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());
        assertTrue(splash.get().isFinishing());

        MainActivity main = Robolectric.buildActivity(MainActivity.class, next).setup().get();
        // Running pending main-thread work lets the RecyclerView lay out, so it has children to
        // count.
        shadowOf(Looper.getMainLooper()).idle();
        RecyclerView rows = main.findViewById(R.id.list_view);
        // The expected row count is the length of the data array in the first object of the cached
        // menu.
        int menuItems = JsonParser.getJSONFromFile(menu).getJSONObject(0).getJSONArray("data").length();
        assertEquals(menuItems, rows.getAdapter().getItemCount());
        assertTrue(rows.getChildCount() > 0);
    }

    @Test
    public void withoutCacheTheMenuIsRequestedCachedAndHandedToHome() throws Exception {
        stand.start();
        SplashScreenActivity splash = Robolectric.buildActivity(SplashScreenActivity.class).setup().get();

        // Here the start follows a fetch rather than happening at once, so TestHost.nextStarted is
        // used instead of reading the started activity right away as the cached path does.
        Intent next = TestHost.nextStarted(splash);
        assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());
        assertEquals("home_list_view", next.getStringExtra("view_type"));
        assertEquals("Home", next.getStringExtra("window_title"));
        String served = TestHost.read(new File(TestHost.DATA, "getapphomemenu.json"));
        // Both sides are trimmed, so a trailing newline on either one does not fail the
        // comparison.
        assertEquals(served.trim(), Utility.ReadFile(splash, "eKantipur/home_menu").trim());
    }

    @Test
    public void aMenuTheServerCannotGiveShowsTheErrorInsteadOfWaitingForever() throws Exception {
        stand.start();
        // Deleting the rule's copy of the menu file leaves the backend nothing to serve for it.
        // The assert also fails if that file was already missing.
        assertTrue(new File(stand.data, "getapphomemenu.json").delete());
        SplashScreenActivity splash = Robolectric.buildActivity(SplashScreenActivity.class).setup().get();
        TestHost.waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != null);
        assertTrue(ShadowAlertDialog.getLatestAlertDialog().isShowing());
        assertEquals(null, shadowOf(splash).getNextStartedActivity());
    }

    @Test
    public void offlineShowsTheNoNetworkDialogAndRetryTriesAgain() throws Exception {
        stand.start();
        ConnectivityManager cm = (ConnectivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE);
        // The original network info is kept so it can be restored later, which is what lets the
        // retry succeed.
        NetworkInfo online = cm.getActiveNetworkInfo();
        shadowOf(cm).setActiveNetworkInfo(null);

        SplashScreenActivity splash = Robolectric.buildActivity(SplashScreenActivity.class).setup().get();
        Dialog offline = ShadowDialog.getLatestDialog();
        assertTrue(offline.isShowing());
        assertEquals(splash.getString(R.string.APP_IS_OFFLINE_MESSAGE), ((TextView) offline.findViewById(R.id.txtDescription)).getText().toString());
        // Retry replaces the offline dialog with a reconnecting one, so the latest dialog is read
        // again below.
        offline.findViewById(R.id.btnRetry).performClick();

        Dialog reconnecting = ShadowDialog.getLatestDialog();
        shadowOf(Looper.getMainLooper()).idle();
        TextView timer = reconnecting.findViewById(R.id.txtTimer);
        assertTrue(timer.getText().toString().startsWith("Please wait...("));
        assertEquals(null, shadowOf(splash).getNextStartedActivity());

        shadowOf(cm).setActiveNetworkInfo(online);
        // With the network back, one second of main-looper time lets the reconnecting countdown
        // run, after which the splash starts MainActivity.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        Intent next = TestHost.nextStarted(splash);
        assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());
    }
}
