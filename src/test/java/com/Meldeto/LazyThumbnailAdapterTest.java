/*
 * Checks the thumbnail grid adapter under Robolectric against a local backend that serves a copied
 * data set. One test opens FirstActivity from the home menu's "Pictures" row, checks each laid-out
 * cell's title and image, then taps a cell and checks the started intent and the cache file. The
 * other test taps a lone adapter cell whose fetch answers 404.
 */
package com.Meldeto;

import static org.junit.Assert.assertEquals;

import android.content.Intent;
import android.support.v7.app.AppCompatActivity;
import android.widget.GridView;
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
public class LazyThumbnailAdapterTest {
    @Rule
    public TestHost.StandIn stand = new TestHost.StandIn();

    @Before
    public void reset() {
        // Clears the static ActivityState list, so activities that earlier tests started in this
        // JVM don't affect what a tap starts.
        TestHost.resetActivityState();
    }

    @Test
    public void gridShowsTitlesAndDownloadedThumbnailsAndATapOpensTheFetchedPage() throws Exception {
        stand.start();
        String row = TestHost.menuRow("Pictures");
        FirstActivity screen = Robolectric.buildActivity(FirstActivity.class, TestHost.inlineScreen(row)).setup().get();
        GridView grid = screen.findViewById(R.id.thumbnail_view);
        JSONArray items = new JSONObject(row).getJSONArray("data");
        // The count is the row's whole data array, not only the cells on screen.
        assertEquals(items.length(), grid.getAdapter().getCount());
        for (int i = 0; i < grid.getChildCount(); i++) { // the cells on screen
            assertEquals(items.getJSONObject(i).getString("title"),
                    ((TextView) grid.getChildAt(i).findViewById(R.id.txtStory)).getText().toString());
            // Passes once the ImageView holds a 64 px wide bitmap, which every served image has.
            TestHost.waitForServedImage(grid.getChildAt(i).findViewById(R.id.imgMain));
        }

        grid.getChildAt(1).performClick(); // a data_url item
        Intent next = TestHost.nextStarted(screen);
        String served = TestHost.read(new File(TestHost.DATA, "pages/gallery.json"));
        assertEquals("thumbnail_view", next.getStringExtra("view_type"));
        assertEquals("Gallery", next.getStringExtra("window_title"));
        assertEquals(served, next.getStringExtra("data"));
        // The same served text must also be written under the cache dir at eKantipur/gallery.
        assertEquals(served, TestHost.read(new File(screen.getCacheDir(), "eKantipur/gallery")));
    }

    @Test
    public void aFailedFetchClosesTheLoadingDialogAndShowsAnAlert() throws Exception {
        stand.start();
        AppCompatActivity screen = Robolectric.buildActivity(AppCompatActivity.class).setup().get();
        // getView with no convert view and no parent builds the cell directly; the helper taps it,
        // then waits for the loading dialog to close and the alert to show.
        TestHost.tapFailsWithAnAlert(new LazyThumbnailAdapter(screen, // the server answers 404
                Utility.getMapperList(new JSONArray("[{\"data_url\": \"http://127.0.0.1:8089/pages/missing\"}]"))).getView(0, null, null));
    }
}
