/*
 * Runs a list_view FirstActivity against the local backend on port 8089. The backend serves a copy
 * of the data, which the test edits first. Before start the list holds a loading adapter. After
 * start, the fetched section replaces it and is written to the cache together with the backend's
 * sync state. Its rows show the title, the age, a brand icon and a thumbnail from the image
 * service. A pull to refresh then shows placeholders again and rebuilds the list from the cached
 * file.
 */
package com.Utilities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Bitmap;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.Activities.FirstActivity;
import com.Meldeto.LoadingListAdapter;
import com.Meldeto.RecycleNewsAdapter;
import com.TestHost;
import com.priviren.kantipur.R;

import org.json.JSONArray;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.io.InputStream;
import java.net.URL;
import java.nio.file.Files;
import java.text.SimpleDateFormat;
import java.util.Date;

/** A home-menu row opens the news list (list_view) of a section. */
@RunWith(RobolectricTestRunner.class)
public class NewsListTest {
    /**
     * The rule's start() copies the data set into a temporary folder and starts the backend there.
     * After the test, the rule stops the backend and deletes the folder.
     */
    @Rule
    public TestHost.StandIn stand = new TestHost.StandIn();

    @Before
    public void clean() {
        TestHost.resetActivityState();
    }

    @Test
    public void sectionListIsSyncedCachedShownAndRefreshedFromCache() throws Exception {
        stand.start();
        File data = stand.data;
        // The first article was published two and a half hours ago.
        File section = new File(data, "sections/news_kan.json");
        JSONArray served = new JSONArray(TestHost.read(section));
        // The feed's date format has no zone and no milliseconds. 150 minutes ago later reads as २
        // घण्टा अघि, because the age is counted in whole hours.
        String recent = new SimpleDateFormat("dd/MM/yyyy HH:mm:ss").format(new Date(System.currentTimeMillis() - 150 * 60000));
        served.getJSONObject(0).put("pub_date", recent);
        Files.write(section.toPath(), served.toString().getBytes("UTF-8"));

        // These are the extras a home-menu row carries: isCachable and cache_name, checked against
        // eKantipur/news_kan below, and an empty webview_ad_url, which the footer-ad checks rely
        // on.
        Intent row = new Intent().putExtra("view_type", "list_view").putExtra("window_title", "Demo Daily")
                .putExtra("requstURL", "http://127.0.0.1:8089/sections/news_kan").putExtra("isCachable", "true")
                .putExtra("cache_name", "news_kan").putExtra("webview_ad_url", "");
        ActivityController<FirstActivity> controller = Robolectric.buildActivity(FirstActivity.class, row).create();
        final FirstActivity list = controller.get();
        final RecyclerView rows = list.findViewById(R.id.recycler_view);
        assertTrue(rows.getAdapter() instanceof LoadingListAdapter);
        // Only create() has run so far, so the list still shows its 100 loading placeholders.
        assertEquals(100, rows.getAdapter().getItemCount());
        controller.start().resume().visible();

        // The fetch runs after start(), and its rows replace the placeholder adapter, one row for
        // each of the 14 served articles.
        TestHost.waitFor(() -> rows.getAdapter() instanceof RecycleNewsAdapter);
        assertEquals(14, rows.getAdapter().getItemCount());
        assertEquals("Demo Daily", ((TextView) list.findViewById(R.id.toolbar_title)).getText().toString());
        assertEquals(served.toString(), new JSONArray(Utility.ReadFile(list, "eKantipur/news_kan")).toString());
        String sync;
        try (InputStream in = new URL("http://127.0.0.1:8089/getappsync").openStream()) {
            sync = new String(in.readAllBytes(), "UTF-8");
        }
        // The saved sync state is the backend's getappsync body, and trimming hides any difference
        // in trailing whitespace.
        assertEquals(sync.trim(), Utility.ReadFile(list, "eKantipur/sync_app").trim());

        View first = rows.findViewHolderForAdapterPosition(0).itemView;
        assertEquals(served.getJSONObject(0).getString("title"), text(first, R.id.txtTitle));
        assertEquals("Wednesday, 16 December", text(first, R.id.txtNewsDate));
        assertEquals("२ घण्टा अघि", text(first, R.id.txtNewsTileAgo));
        assertEquals(View.VISIBLE, first.findViewById(R.id.imgDate).getVisibility());
        ImageView brand = first.findViewById(R.id.imageBrand);
        assertEquals(R.drawable.kantipur_fav_icon, shadowOf(brand.getDrawable()).getCreatedFromResId());
        // The thumbnail service's copy of thumb_path at the size asked for: 35% of 320 px, × 0.8, 4:3.
        Bitmap thumb = TestHost.waitForServedImage(first.findViewById(R.id.imgMain), 89);
        // 89 × 3 / 4 = 66.75, and the image is served 67 px high.
        assertEquals(67, thumb.getHeight());
        // (44, 33) is the centre of the 89 × 67 bitmap, so its colour must match the centre of the
        // source image on disk.
        assertEquals(TestHost.centreColour(served.getJSONObject(0).getString("thumb_path")), thumb.getPixel(44, 33));
        // The toolbar shows the section's title alone, not the app's label beside it.
        assertTrue(TextUtils.isEmpty(((Toolbar) list.findViewById(R.id.toolbar)).getTitle()));
        View second = rows.findViewHolderForAdapterPosition(1).itemView;
        assertEquals("", text(second, R.id.txtNewsTileAgo));
        assertEquals(View.GONE, second.findViewById(R.id.imgDate).getVisibility());
        ImageView tvBrand = second.findViewById(R.id.imageBrand);
        assertEquals(R.drawable.kantipur_tv_fav_icon, shadowOf(tvBrand.getDrawable()).getCreatedFromResId());
        // No footer ad is served here: the slot goes away.
        assertEquals(View.GONE, list.findViewById(R.id.adView).getVisibility());
        assertEquals(View.GONE, list.findViewById(R.id.footerAdWebview).getVisibility());

        // Pull to refresh: placeholders, then the rows of the cached file (changed here to three).
        JSONArray cached = new JSONArray();
        for (int i = 0; i < 3; i++) {
            cached.put(served.getJSONObject(i));
        }
        // The cached file now has three rows, while a fetch from the backend would give 14, so the
        // count after refresh shows it was read from the cache.
        Utility.WriteFile(list, "eKantipur", "news_kan", cached.toString());
        SwipeRefreshLayout swipe = list.findViewById(R.id.swipeRefreshLayout);
        swipe.setRefreshing(true);
        // The listener is called directly through reflection, because setRefreshing(true) on its
        // own does not fire it.
        ReflectionHelpers.<SwipeRefreshLayout.OnRefreshListener>getField(swipe, "mListener").onRefresh();
        assertTrue(rows.getAdapter() instanceof LoadingListAdapter);
        TestHost.waitFor(() -> rows.getAdapter() instanceof RecycleNewsAdapter);
        assertEquals(3, rows.getAdapter().getItemCount());
        // Loading from the cache also ends the refresh spinner.
        assertFalse(swipe.isRefreshing());
    }

    /**
     * Returns the text of the TextView with this id inside the row.
     */
    private static String text(View row, int id) {
        return ((TextView) row.findViewById(id)).getText().toString();
    }
}
