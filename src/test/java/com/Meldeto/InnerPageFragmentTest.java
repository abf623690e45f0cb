/*
 * Tests the e-paper reader, a FirstActivity in epaper_view mode built from the first edition that
 * TestHost.editions() returns. One test checks that every page's web view gets an img tag for that
 * page's image. It also checks that tapping a page fetches its content, starts a carousel_view
 * screen with it, and later serves it from cache with the backend stopped. The other test
 * recreates the reader and checks that a tap made offline prompts in the new activity.
 */
package com.Meldeto;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.ContextWrapper;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.webkit.WebView;

import com.Activities.FirstActivity;
import com.TestHost;
import com.priviren.kantipur.R;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;

@RunWith(RobolectricTestRunner.class)
public class InnerPageFragmentTest {
    @Rule
    public TestHost.StandIn stand = new TestHost.StandIn();

    @Before
    public void reset() {
        TestHost.resetActivityState();
    }

    @Test
    public void readerPagesShowTheirImageAndATapOpensTheFetchedThenCachedPage() throws Exception {
        stand.start();
        String edition = TestHost.editions().getString(0);
        JSONArray pages = new JSONObject(edition).getJSONArray("data");
        Intent intent = new Intent().putExtra("view_type", "epaper_view").putExtra("window_title", "Edition 1").putExtra("data", edition);
        FirstActivity screen = Robolectric.buildActivity(FirstActivity.class, intent).setup().get();
        assertEquals(pages.length(), ((ViewPager) screen.findViewById(R.id.viewpager)).getAdapter().getCount());
        for (int i = 0; i < pages.length(); i++) {
            String html = shadowOf((WebView) TestHost.page(screen, i).findViewById(R.id.web_view)).getLastLoadDataWithBaseURL().data;
            // The loaded HTML is the assert message, so a failure shows what the page actually
            // loaded.
            assertTrue(html, html.contains("<img style='width:100%;' src='" + pages.getJSONObject(i).getString("image") + "'/>"));
        }

        WebView first = TestHost.page(screen, 0).findViewById(R.id.web_view);
        first.performClick();
        Intent next = TestHost.nextStarted(screen);
        String served = TestHost.read(new File(TestHost.DATA, "pages/page1.json"));
        assertEquals(FirstActivity.class.getName(), next.getComponent().getClassName());
        assertEquals("carousel_view", next.getStringExtra("view_type"));
        // The next screen's title joins the window_title extra with the page number, giving
        // Edition 1 and page 1 here.
        assertEquals("Edition 1, page 1", next.getStringExtra("window_title"));
        assertEquals(served, next.getStringExtra("data"));

        // The page is now cached: a tap opens the file at once, with no request.
        stand.stop();
        first.performClick();
        assertEquals(served.trim(), shadowOf(screen).getNextStartedActivity().getStringExtra("data").trim());
    }

    @Test
    public void aRecreatedReaderKeepsItsPagesAndATapAnswersInTheNewReader() throws Exception {
        String edition = TestHost.editions().getString(0);
        Intent intent = new Intent().putExtra("view_type", "epaper_view").putExtra("data", edition);
        // recreate() destroys the first activity and builds a new one, so the pages checked below
        // belong to the recreated reader.
        FirstActivity screen = Robolectric.buildActivity(FirstActivity.class, intent).setup().recreate().get();
        shadowOf(Looper.getMainLooper()).idle();
        WebView first = TestHost.page(screen, 0).findViewById(R.id.web_view);
        String image = new JSONObject(edition).getJSONArray("data").getJSONObject(0).getString("image");
        assertTrue(shadowOf(first).getLastLoadDataWithBaseURL().data.contains(image));
        // With no active network, the tap shows an offline prompt instead of fetching, which gives
        // a dialog to check.
        shadowOf((ConnectivityManager) screen.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
        first.performClick(); // the offline prompt
        // The dialog's context must wrap the recreated activity, not the destroyed one.
        assertSame(screen, ((ContextWrapper) ShadowDialog.getLatestDialog().getContext()).getBaseContext());
    }
}
