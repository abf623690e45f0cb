/*
 * Drives MainActivity under Robolectric on a tall 360 by 1600 dp screen, so that more rows are
 * laid out and have holders. The served home menu is put into the intent with
 * Utility.setParentScopeVariable before the activity is built. Each test first resets activity
 * state and starts the rule's Backend. Its languages map records each token's registered language,
 * and its publish method pushes a live-feed message. The tests cover the rows and the intents they
 * start, holder rebinding, the drawer's switches and nav items, and the feed button's show and
 * timeout.
 */
package com.EvdeRio;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.support.design.widget.NavigationView;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.widget.RecyclerView;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.Switch;
import android.widget.TextView;

import com.Activities.FirstActivity;
import com.TestHost;
import com.Utilities.Utility;
import com.priviren.kantipur.R;

import org.json.JSONArray;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLooper;

import java.io.File;
import java.time.Duration;

import standin.Backend;

@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h1600dp")
public class MainActivityTest {
    @Rule
    public TestHost.StandIn stand = new TestHost.StandIn();
    /**
     * Set in start(); the tests read its languages map and call publish on it.
     */
    private Backend backend;

    @Before
    public void start() throws Exception {
        TestHost.resetActivityState();
        backend = stand.start();
    }

    /** The home screen as the splash screen opens it, from the served menu. */
    private ActivityController<MainActivity> home() throws Exception {
        return home(TestHost.read(new File(TestHost.DATA, "getapphomemenu.json")));
    }

    private ActivityController<MainActivity> home(String menu) throws Exception {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), MainActivity.class);
        // Fills the intent's extras from the menu, including the data array whose length the first
        // test compares with the row count.
        Utility.setParentScopeVariable(null, intent, menu);
        ActivityController<MainActivity> home = Robolectric.buildActivity(MainActivity.class, intent).setup();
        // Runs the tasks posted during setup before any test inspects views.
        shadowOf(Looper.getMainLooper()).idle();
        return home;
    }

    private View row(MainActivity main, int position) {
        RecyclerView rows = main.findViewById(R.id.list_view);
        // findViewHolderForAdapterPosition returns null for a row that is not laid out, so the
        // positions passed here must be on screen.
        return rows.findViewHolderForAdapterPosition(position).itemView;
    }

    @Test
    public void homeShowsTheMenuAndItsRowsOpenTheirScreens() throws Exception {
        MainActivity main = home().get();
        assertEquals("Home", ((TextView) main.findViewById(R.id.toolbar_title)).getText().toString());
        assertEquals(View.VISIBLE, main.findViewById(R.id.worldCupBanner).getVisibility());
        WebView topAd = main.findViewById(R.id.adWebview);
        // The top ad WebView loads the ad URL named in the menu.
        assertEquals("http://127.0.0.1:8089/ads/top.html", shadowOf(topAd).getLastLoadedUrl());
        // No footer web ad in the menu: the banner ad is tried, and hidden when it fails.
        assertEquals(View.GONE, main.findViewById(R.id.footerAdWebview).getVisibility());
        assertEquals(View.GONE, main.findViewById(R.id.adView).getVisibility());
        RecyclerView rows = main.findViewById(R.id.list_view);
        // There is one row per element of the data extra, and at least 12 here, since position 11
        // is bound below.
        assertEquals(new JSONArray(main.getIntent().getStringExtra("data")).length(), rows.getAdapter().getItemCount());

        row(main, 0).performClick();
        Intent section = TestHost.nextStarted(main);
        assertEquals(FirstActivity.class.getName(), section.getComponent().getClassName());
        // A cacheable section row passes its URL, isCachable as the string "true", and its cache
        // name to FirstActivity.
        assertEquals("http://127.0.0.1:8089/sections/news_kan", section.getStringExtra("requstURL"));
        assertEquals("true", section.getStringExtra("isCachable"));
        assertEquals("news_kan", section.getStringExtra("cache_name"));

        // Row 4 is a carousel row; its data extra carries its items as JSON array text, checked by
        // the leading [.
        row(main, 4).performClick();
        Intent carousel = TestHost.nextStarted(main);
        assertEquals("carousel_view", carousel.getStringExtra("view_type"));
        assertTrue(carousel.getStringExtra("data").startsWith("["));

        // The device token is registered with the language "3" (both).
        TestHost.waitFor(() -> "3".equals(backend.languages.get(Utility.getFirebaseToken())));
    }

    /** A holder bound again, as scrolling recycles it, keeps no ad or tap of its last row. */
    @Test
    public void aReboundHolderKeepsNoAdOrTapOfItsLastRow() throws Exception {
        JSONArray menu = new JSONArray(TestHost.read(new File(TestHost.DATA, "getapphomemenu.json")));
        // Blanking row 10's image makes it the text-only row used below.
        menu.getJSONObject(0).getJSONArray("data").getJSONObject(10).put("image", "");
        MainActivity main = home(menu.toString()).get();
        RecyclerView rows = main.findViewById(R.id.list_view);
        RecyclerView.Adapter adapter = rows.getAdapter();
        RecyclerView.ViewHolder holder = adapter.createViewHolder(rows, 0);
        // Binding position 11 twice into one holder must leave one child in adHolder; a bind that
        // appended would leave 2.
        adapter.bindViewHolder(holder, 11);
        adapter.bindViewHolder(holder, 11);
        assertEquals(1, ((ViewGroup) holder.itemView.findViewById(R.id.adHolder)).getChildCount());

        // The text-only row has no tap of its own, so it must not open the image row's screen.
        adapter.bindViewHolder(holder, 0);
        // Row 0 gives the holder a click listener; after rebinding to row 10, a click must start
        // nothing.
        adapter.bindViewHolder(holder, 10);
        holder.itemView.performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // getNextStartedActivity returns null when no activity was started since the last read.
        assertNull(shadowOf(main).getNextStartedActivity());
    }

    /** Draws frames for a second, so the drawer's slide runs to its end. */
    private void settle(MainActivity main) {
        Canvas canvas = new Canvas(Bitmap.createBitmap(360, 1600, Bitmap.Config.ARGB_8888));
        // Sixty 16 ms steps give 960 ms of looper time. Each step draws the decor view so that
        // frame-driven animation advances too.
        for (int frame = 0; frame < 60; frame++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(16));
            main.getWindow().getDecorView().draw(canvas);
        }
    }

    @Test
    public void drawerHoldsTheBrandPageTheSavedLanguagesAndTheNavItems() throws Exception {
        // Seeding "2" makes the switches read English on and Nepali off; tapping Nepali then
        // registers "3", both languages.
        backend.languages.put(Utility.getFirebaseToken(), "2");
        MainActivity main = home().get();
        DrawerLayout drawer = main.findViewById(R.id.drawer_layout);
        main.findViewById(R.id.btnSetting).performClick();
        // isDrawerOpen reflects the finished slide, so each btnSetting click is followed by settle
        // before the check.
        settle(main);
        assertTrue(drawer.isDrawerOpen(Gravity.RIGHT));
        main.findViewById(R.id.btnSetting).performClick();
        settle(main);
        assertFalse(drawer.isDrawerOpen(Gravity.RIGHT));

        assertEquals("file:///android_asset/brand.html", shadowOf((WebView) main.findViewById(R.id.brandWebView)).getLastLoadedUrl());
        final Switch nepali = main.findViewById(R.id.switch_nepali);
        final Switch english = main.findViewById(R.id.switch_english);
        // The switches are set once the saved language arrives, so the test waits instead of
        // reading them at once.
        TestHost.waitFor(() -> english.isChecked() && !nepali.isChecked());
        nepali.performClick();
        TestHost.waitFor(() -> "3".equals(backend.languages.get(Utility.getFirebaseToken())));

        NavigationView nav = main.findViewById(R.id.nav_view);
        // onNavigationItemSelected is called directly with the menu items, and each call starts
        // its screen.
        main.onNavigationItemSelected(nav.getMenu().findItem(R.id.nav_setting));
        assertEquals(SettingsActivity.class.getName(), TestHost.nextStarted(main).getComponent().getClassName());
        main.onNavigationItemSelected(nav.getMenu().findItem(R.id.nav_notification));
        assertEquals(NotificationsActivity.class.getName(), TestHost.nextStarted(main).getComponent().getClassName());
    }

    @Test
    public void aFeedMessageShowsAndShakesTheFeedButtonForTenSeconds() throws Exception {
        ActivityController<MainActivity> home = home();
        final MainActivity main = home.get();
        // Waits until the connect made in onCreate has taken effect, so the published message can
        // arrive.
        TestHost.waitFor(() -> main.getSocket().connected());
        View feed = main.findViewById(R.id.btnFeed);
        assertEquals(View.GONE, feed.getVisibility());

        // The published text reaches the activity through its "new message" listener.
        backend.publish("A new story is in");
        // The message is handed to the main thread: run its tasks one at a time, so the button is
        // seen before any frame plays the shake.
        ShadowLooper looper = shadowOf(Looper.getMainLooper());
        // Allows ten seconds of wall-clock time. Running one task at a time stops right after the
        // task that shows the button.
        long end = System.currentTimeMillis() + 10000;
        while (feed.getVisibility() != View.VISIBLE) {
            assertTrue(System.currentTimeMillis() < end);
            if (looper.isIdle()) {
                Thread.sleep(20);
            } else {
                looper.runOneTask();
            }
        }
        // The shake is a view animation still attached to the button at this point.
        assertNotNull(feed.getAnimation());
        // After ten seconds of looper time the button is hidden again.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(10));
        assertEquals(View.GONE, feed.getVisibility());

        // destroy runs onDestroy, which disconnects the socket; the wait confirms the disconnect.
        home.destroy();
        TestHost.waitFor(() -> !main.getSocket().connected());
    }
}
