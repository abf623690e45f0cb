/*
 * Tests the e-paper editions screen. FirstActivity opened with a tab_carousel_view intent fetches
 * sections/epaper from the local backend, caches the body under eKantipur/epaper, and builds one
 * pager page per edition with a cover image and a date. A cover tap starts EpaperActivity with PDF
 * extras, and the read button starts FirstActivity in epaper_view. Other tests cover a body that
 * fails to parse, both served and cached, page indexes past the end, and pager adapters built one
 * after another over different lists.
 */
package com.Meldeto;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Intent;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.view.ViewPager;
import android.webkit.WebView;
import android.widget.TextView;

import com.Activities.EpaperActivity;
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
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.nio.file.Files;

@RunWith(RobolectricTestRunner.class)
public class MainPageFragmentTest {
    @Rule
    public TestHost.StandIn stand = new TestHost.StandIn();

    @Before
    public void reset() {
        TestHost.resetActivityState();
        // Every test here loads images through Picasso, so each one needs its own instance.
        TestHost.freshPicasso();
    }

    /** The E-paper home row's screen; its pager is built once the editions are in. */
    private static ViewPager editionsScreen() throws Exception {
        ViewPager pager = Robolectric.buildActivity(FirstActivity.class, editionsRow()).setup().get().findViewById(R.id.viewpager);
        // The adapter is set only after the editions arrive, so the helper keeps idling the main
        // looper until it appears or ten seconds pass.
        TestHost.waitFor(() -> pager.getAdapter() != null);
        return pager;
    }

    private static Intent editionsRow() {
        // isCachable and cache_name together name the cache file eKantipur/epaper. The first test
        // reads that file back, and the parse-failure test's second run reads it too.
        return new Intent().putExtra("view_type", "tab_carousel_view").putExtra("window_title", "E-paper")
                .putExtra("requstURL", "http://127.0.0.1:8089/sections/epaper").putExtra("isCachable", "true")
                .putExtra("cache_name", "epaper");
    }

    private static String date(JSONArray editions, int i) throws Exception {
        // Every tag is removed, so "<b>x</b>" compares as "x".
        return editions.getJSONObject(i).getString("nepali_date").replaceAll("<[^>]*>", ""); // shown as HTML
    }

    @Test
    public void editionsAreFetchedCachedAndShownOneTabEachWithCoverDateAndTheirTwoOpenings() throws Exception {
        stand.start();
        JSONArray editions = TestHost.editions();
        ViewPager pager = editionsScreen();
        // The pager's context is the activity itself, so this cast holds.
        FirstActivity screen = (FirstActivity) pager.getContext();
        String served = TestHost.read(new File(TestHost.DATA, "sections/epaper.json"));
        assertEquals(served, TestHost.read(new File(screen.getCacheDir(), "eKantipur/epaper")));
        TabLayout tabs = screen.findViewById(R.id.sliding_tabs);
        assertEquals(editions.length(), tabs.getTabCount());
        for (int i = 0; i < editions.length(); i++) {
            assertEquals(editions.getJSONObject(i).getString("title"), tabs.getTabAt(i).getText().toString());
            // page() finds each fragment by the "android:switcher:<pager id>:<index>" tag that
            // FragmentPagerAdapter gives it. The loop therefore expects a page for every edition
            // to exist.
            assertEquals(date(editions, i), ((TextView) TestHost.page(screen, i).findViewById(R.id.txtDate)).getText().toString());
            TestHost.waitForServedImage(TestHost.page(screen, i).findViewById(R.id.imageView));
        }

        TestHost.page(screen, 0).findViewById(R.id.imageView).performClick();
        Intent download = TestHost.nextStarted(screen);
        assertEquals(EpaperActivity.class.getName(), download.getComponent().getClassName());
        assertEquals("http://127.0.0.1:8089/files/edition1.pdf", download.getStringExtra("pdf_url"));
        // The folder is fixed, and the file name is the last path segment of pdf_url:
        // ".../files/edition1.pdf" gives "edition1.pdf".
        assertEquals("/epaper", download.getStringExtra("download_file_folder"));
        assertEquals("edition1.pdf", download.getStringExtra("download_file_name"));
        assertEquals("epaper_view", download.getStringExtra("view_type"));
        // getString on an object entry returns its JSON text, so the extra is edition 0's whole
        // object.
        assertEquals(editions.getString(0), download.getStringExtra("data"));

        TestHost.page(screen, 0).findViewById(R.id.btnReadEpaper).performClick();
        Intent reader = TestHost.nextStarted(screen);
        assertEquals(FirstActivity.class.getName(), reader.getComponent().getClassName());
        assertEquals("epaper_view", reader.getStringExtra("view_type"));
        assertEquals(editions.getString(0), reader.getStringExtra("data"));

        // Later, with no backend at all, the editions come from the cache.
        stand.stop();
        // A new screen built with no server still gets one page per edition, which can only come
        // from the cached file.
        assertEquals(editions.length(), editionsScreen().getAdapter().getCount());
    }

    @Test
    public void editionsThatFailToParseCloseTheLoadingDialogAndShowTheError() throws Exception {
        stand.start();
        // Only this test's copy of the data is changed, so DATA and the other tests still see
        // valid JSON.
        Files.write(new File(stand.data, "sections/epaper.json").toPath(), "not json".getBytes("UTF-8"));
        // First the served body, then (no backend) the copy of it that the first run cached.
        for (int run = 0; run < 2; run++) {
            // Keeping the previous alert lets the wait notice when a new one appears.
            AlertDialog before = ShadowAlertDialog.getLatestAlertDialog();
            Robolectric.buildActivity(FirstActivity.class, editionsRow()).setup();
            TestHost.waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != before);
            assertTrue(ShadowAlertDialog.getLatestAlertDialog().isShowing());
            for (Dialog loading : ShadowDialog.getShownDialogs()) {
                // The error alert checked above is a platform AlertDialog, so only support-library
                // AlertDialogs are checked here, and none may still be showing.
                assertFalse(loading instanceof android.support.v7.app.AlertDialog && loading.isShowing());
            }
            // After the first run the second run has no server. On later passes stop() does
            // nothing, because the backend field is already null.
            stand.stop();
        }
    }

    @Test
    public void aPageIndexPastTheEndShowsTheLastItem() throws Exception {
        // Nothing is fetched here, so no server is started; the fragments take their lists
        // directly.
        JSONArray editions = TestHost.editions();
        int last = editions.length() - 1;
        JSONArray pages = editions.getJSONObject(last).getJSONArray("data");
        FragmentActivity host = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        // past is 1 and then 4. With three editions, last is 2, so the indexes tried are 3 and 6.
        for (int past = 1; past <= 4; past += 3) {
            Fragment cover = MainPageFragment.newInstance(last + past, Utility.getMapperList(editions), host);
            // The reader's pages keep the same rule.
            Fragment page = InnerPageFragment.newInstance(pages.length() - 1 + past, Utility.getMapperList(pages), host);
            // commitNow attaches both fragments at once, so getView() is non-null right after.
            host.getSupportFragmentManager().beginTransaction().add(android.R.id.content, cover)
                    .add(android.R.id.content, page).commitNow();
            assertEquals(date(editions, last), ((TextView) cover.getView().findViewById(R.id.txtDate)).getText().toString());
            String html = shadowOf((WebView) page.getView().findViewById(R.id.web_view)).getLastLoadDataWithBaseURL().data;
            // The HTML is given as the message, so a failure shows what was loaded.
            assertTrue(html, html.contains(pages.getJSONObject(pages.length() - 1).getString("image")));
        }
    }

    @Test
    public void pagesThatTwoAdaptersMakeEachShowTheirOwnListsEntry() throws Exception {
        JSONArray editions = TestHost.editions();
        FragmentActivity host = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        FragmentManager fm = host.getSupportFragmentManager();
        // Each adapter's first fragment is taken before the next adapter is built over another
        // list. The asserts then show that the later adapters leave the earlier fragments' lists
        // alone.
        Fragment cover = new MainFragmentPagerAdapter(fm, host, editions).getItem(0);
        Fragment page = new InnerFragmentPagerAdapter(fm, host, editions.getJSONObject(0).getJSONArray("data")).getItem(0);
        // Edition 1 alone becomes index 0 of this list, the same index that cover uses.
        new MainFragmentPagerAdapter(fm, host, new JSONArray().put(editions.get(1))).getItem(0);
        new InnerFragmentPagerAdapter(fm, host, editions.getJSONObject(1).getJSONArray("data")).getItem(0);
        fm.beginTransaction().add(android.R.id.content, cover).add(android.R.id.content, page).commitNow();
        assertEquals(date(editions, 0), ((TextView) cover.getView().findViewById(R.id.txtDate)).getText().toString());
        String html = shadowOf((WebView) page.getView().findViewById(R.id.web_view)).getLastLoadDataWithBaseURL().data;
        // Edition 0's first page in the data set has the image epaper_page1.png.
        assertTrue(html, html.contains("epaper_page1.png"));
    }
}
