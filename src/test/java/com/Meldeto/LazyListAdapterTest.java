/*
 * Checks the carousel list adapter in two settings: inside a FirstActivity built from the
 * Highlights menu row, and on its own in a bare AppCompatActivity. The carousel test reads each
 * row on screen for title, date, author, font and image, then taps rows. An inline row hands its
 * own content to the next screen. A data_url row is fetched from the backend and cached under the
 * cache directory, then opened from that file once the backend stops. The last test checks that a
 * failed fetch ends in an alert.
 */
package com.Meldeto;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.Activities.FirstActivity;
import com.TestHost;
import com.Utilities.Utility;
import com.priviren.kantipur.R;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.io.File;

@RunWith(RobolectricTestRunner.class)
public class LazyListAdapterTest {
    @Rule
    public TestHost.StandIn stand = new TestHost.StandIn();

    @Before
    public void reset() {
        TestHost.resetActivityState();
        TestHost.freshPicasso();
    }

    private static String text(View row, int id) {
        return ((TextView) row.findViewById(id)).getText().toString();
    }

    @Test
    public void carouselRowsShowTheItemsAndOpenInlineFetchedThenCachedContent() throws Exception {
        stand.start();
        String row = TestHost.menuRow("Highlights");
        FirstActivity screen = Robolectric.buildActivity(FirstActivity.class, TestHost.inlineScreen(row)).setup().get();
        ListView list = screen.findViewById(R.id.carousel_view);
        JSONArray items = new JSONObject(row).getJSONArray("data");
        assertEquals(items.length(), list.getAdapter().getCount());
        // Only rows the ListView has laid out are checked, so the loop runs to getChildCount()
        // rather than the item count.
        for (int i = 0; i < list.getChildCount(); i++) { // the rows on screen
            JSONObject item = items.getJSONObject(i);
            View shown = list.getChildAt(i);
            assertEquals(item.getString("title"), text(shown, R.id.txtStory));
            assertEquals(item.getString("news_date"), text(shown, R.id.txtNewsDate));
            assertEquals(item.getString("news_author"), text(shown, R.id.txtAuthor));
            TextView title = shown.findViewById(R.id.txtStory);
            assertNotEquals( // fonts/roboto_regular.ttf, not the default
                    new TextView(screen).getTypeface(), title.getTypeface());
            // The test waits until each row's image view holds the image served by the backend.
            TestHost.waitForServedImage(shown.findViewById(R.id.imgMain));
        }

        // Inline row: its own content becomes the next screen's extras.
        list.getChildAt(0).performClick();
        Intent inline = TestHost.nextStarted(screen);
        assertEquals(FirstActivity.class.getName(), inline.getComponent().getClassName());
        assertEquals("web_view", inline.getStringExtra("view_type"));
        assertEquals(items.getJSONObject(0).getString("web_url"), inline.getStringExtra("web_url"));
        assertEquals("About this demo", inline.getStringExtra("window_title"));

        // data_url row: fetched, cached (cache "true"), handed on as data.
        String served = TestHost.read(new File(TestHost.DATA, "pages/gallery.json"));
        list.getChildAt(1).performClick();
        Intent fetched = TestHost.nextStarted(screen);
        assertEquals("thumbnail_view", fetched.getStringExtra("view_type"));
        assertEquals("Gallery", fetched.getStringExtra("window_title"));
        assertEquals(served, fetched.getStringExtra("data"));
        // The fetched content is also written to eKantipur/gallery in the cache directory, the
        // file the next tap reads.
        assertEquals(served, TestHost.read(new File(screen.getCacheDir(), "eKantipur/gallery")));

        // Once cached: the file opens at once, with no request (the backend is gone).
        stand.stop();
        list.getChildAt(1).performClick();
        Intent fromCache = shadowOf(screen).getNextStartedActivity();
        assertEquals("thumbnail_view", fromCache.getStringExtra("view_type"));
        assertEquals(served.trim(), fromCache.getStringExtra("data").trim());
    }

    @Test
    public void aFailedFetchClosesTheLoadingDialogAndShowsAnAlert() throws Exception {
        stand.start();
        AppCompatActivity screen = Robolectric.buildActivity(AppCompatActivity.class).setup().get();
        // The adapter gets one item whose data_url the backend answers with 404. getView(0, null,
        // null) builds that row with no view to reuse and no parent, and the tap is tried on it.
        TestHost.tapFailsWithAnAlert(new LazyListAdapter(screen, // the server answers 404
                Utility.getMapperList(new JSONArray("[{\"data_url\": \"http://127.0.0.1:8089/pages/missing\"}]"))).getView(0, null, null));
    }
}
