/*
 * Builds RecycleNewsAdapter over the first N articles of sections/news_kan.json inside a bare
 * AppCompatActivity. The constructor inserts PublisherAdView objects into the list it is given, so
 * the tests read ad positions straight from that list. A row tap is checked through the intent it
 * starts, whose selectedIndex counts articles only. The failure test points an article at a 404
 * page and expects the loading dialog to close and an alert to show, both before and after a
 * background activity name is set.
 */
package com.Meldeto;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.Activities.FirstActivity;
import com.TestHost;
import com.Utilities.ActivityState;
import com.Utilities.Utility;
import com.google.android.gms.ads.doubleclick.PublisherAdView;

import org.json.JSONArray;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/** The ad slots of the news rows and the article index a row tap hands the pager. */
@RunWith(RobolectricTestRunner.class)
public class RecycleNewsAdapterTest {
    @Rule
    public TestHost.StandIn stand = new TestHost.StandIn();
    private AppCompatActivity activity;
    private JSONArray news;

    @Before
    public void setUp() throws Exception {
        TestHost.resetActivityState();
        activity = Robolectric.buildActivity(AppCompatActivity.class).setup().get();
        // The articles are read from DATA for each test. The failure test changes this parsed
        // copy, not the file.
        news = new JSONArray(TestHost.read(new File(TestHost.DATA, "sections/news_kan.json")));
    }

    @Test
    public void adsFollowEveryFifthRowAndTapsCountOnlyArticles() throws Exception {
        assertEquals(Arrays.asList(), adsFor(4));
        assertEquals(Arrays.asList(), adsFor(5));
        // Four or five articles get no ad. Six articles get one ad at list index 5, right after
        // the fifth article.
        assertEquals(Arrays.asList(5), adsFor(6));
        List<Object> twelve = mapped(12);
        RecycleNewsAdapter adapter = new RecycleNewsAdapter(twelve, activity, "list_per_item", "", "");
        assertEquals(Arrays.asList(5, 10), adPositions(twelve));
        // Twelve articles plus the two ads at 5 and 10 give 14 rows.
        assertEquals(14, adapter.getItemCount());

        RecyclerView list = new RecyclerView(activity);
        list.setLayoutManager(new LinearLayoutManager(activity));
        activity.setContentView(list);
        list.setAdapter(adapter);
        // Idling lets the RecyclerView lay out its rows and the ad views attempt their loads.
        shadowOf(Looper.getMainLooper()).idle();
        // Each ad slot is hidden once its load fails, the next one loaded after it.
        assertEquals(View.GONE, ((View) twelve.get(5)).getVisibility());
        assertEquals(View.GONE, ((View) twelve.get(10)).getVisibility());

        assertEquals(3, tap(list, 3));
        assertEquals(6, tap(list, 7));
        // Ads before a position are not counted. Position 3 has none before it, so it gives 3.
        // Position 7 has the ad at 5, so it gives 6. Position 12 has ads at 5 and 10, so it gives
        // 10.
        assertEquals(10, tap(list, 12));
    }

    @Test
    public void aFailedOpenClosesTheLoadingDialogAndShowsAnAlert() throws Exception {
        stand.start();
        news.getJSONObject(0).put("data_url", "http://127.0.0.1:8089/pages/missing"); // answered 404
        RecyclerView list = new RecyclerView(activity);
        list.setLayoutManager(new LinearLayoutManager(activity));
        activity.setContentView(list);
        // mapped() reads news after it was changed, so row 0 carries the 404 url.
        list.setAdapter(new RecycleNewsAdapter(mapped(2), activity, "list_per_item", "", ""));
        shadowOf(Looper.getMainLooper()).idle();
        failsWithAnAlert(list, 0);
        ActivityState.setBGActivity("SettingsActivity"); // not a com.Activities screen
        failsWithAnAlert(list, 1);
    }

    private void failsWithAnAlert(RecyclerView list, int position) throws Exception {
        list.findViewHolderForAdapterPosition(position).itemView.performClick();
        // idleFor moves the main looper clock 150 ms ahead, so work posted with a delay after the
        // tap runs.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(150));
        TestHost.waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != null && ShadowAlertDialog.getLatestAlertDialog().isShowing());
        AlertDialog alert = ShadowAlertDialog.getLatestAlertDialog();
        for (Dialog shown : ShadowDialog.getShownDialogs()) { // the loading dialog is gone
            // The alert must be the only dialog still showing; every other shown dialog, the
            // loading one included, must be closed.
            assertEquals(shown == alert, shown.isShowing());
        }
        // Dismissing the alert means the next call's wait only passes on a newly shown alert.
        alert.dismiss();
    }

    private List<Object> mapped(int count) throws Exception {
        JSONArray items = new JSONArray();
        for (int i = 0; i < count; i++) {
            items.put(news.getJSONObject(i));
        }
        // The adapter receives this list and inserts its ad views into it.
        return Utility.getMapperList(items);
    }

    /** Where an adapter over the first {@code count} articles puts its ad slots. */
    private List<Integer> adsFor(int count) throws Exception {
        List<Object> rows = mapped(count);
        // The adapter is built only for the ad views it inserts into rows.
        new RecycleNewsAdapter(rows, activity, "list_per_item", "", "");
        return adPositions(rows);
    }

    private static List<Integer> adPositions(List<Object> rows) {
        List<Integer> ads = new ArrayList<>();
        for (int i = 0; i < rows.size(); i++) {
            if (rows.get(i) instanceof PublisherAdView) {
                ads.add(i);
            }
        }
        return ads;
    }

    private int tap(RecyclerView list, int position) throws Exception {
        // The RecyclerView holds view holders only for laid-out positions, so it scrolls first and
        // waits for the holder.
        list.scrollToPosition(position);
        TestHost.waitFor(() -> list.findViewHolderForAdapterPosition(position) != null);
        list.findViewHolderForAdapterPosition(position).itemView.performClick();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(150));
        Intent next = TestHost.nextStarted(activity);
        assertEquals(FirstActivity.class.getName(), next.getComponent().getClassName());
        assertEquals("tab_carousel_detail_view", next.getStringExtra("view_type"));
        assertEquals("news_kan", next.getStringExtra("cache_name"));
        // -1 comes back when the extra is absent, which makes the caller's assert fail.
        return next.getIntExtra("selectedIndex", -1);
    }
}
