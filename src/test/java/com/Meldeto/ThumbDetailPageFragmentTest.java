/*
 * Checks the thumb-tab screen. FirstActivity given a list of tab items builds one tab per item,
 * and each tab's page is a grid of that item's own "data" array. Titles are compared as "|"-joined
 * strings, built once from the grid's laid-out cells and once from the JSON. One test uses titles
 * and image URLs with quotes, slashes, Devanagari and brackets, plus an empty tab, and reuses the
 * same items as an epaper_view edition. The last test builds two ThumbDetailFragmentPagerAdapters
 * in turn and checks that the first fragment keeps its own list. No server is started.
 */
package com.Meldeto;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.view.ViewPager;
import android.webkit.WebView;
import android.widget.GridView;
import android.widget.TextView;

import com.Activities.FirstActivity;
import com.TestHost;
import com.priviren.kantipur.R;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class ThumbDetailPageFragmentTest {
    @Before
    public void reset() {
        TestHost.resetActivityState();
    }

    /** Titles that the grid of tab page {@code page} shows. */
    private static String shown(FirstActivity screen, int page) {
        // The page fragment's view is the GridView itself.
        GridView grid = (GridView) TestHost.page(screen, page);
        StringBuilder shown = new StringBuilder();
        // Only laid-out cells are read, so the expected string holds when every item is on screen.
        for (int i = 0; i < grid.getChildCount(); i++) {
            shown.append(((TextView) grid.getChildAt(i).findViewById(R.id.txtStory)).getText()).append('|');
        }
        // Titles "A" and "B" give "A|B|", and an empty grid gives "".
        return shown.toString();
    }

    private static String titles(JSONArray items) throws Exception {
        StringBuilder titles = new StringBuilder();
        for (int i = 0; i < items.length(); i++) {
            titles.append(items.getJSONObject(i).getString("title")).append('|');
        }
        return titles.toString();
    }

    @Test
    public void oneTabPerTabItemEachPageAGridOfThatTabsOwnItems() throws Exception {
        String row = TestHost.menuRow("Topics");
        FirstActivity screen = Robolectric.buildActivity(FirstActivity.class, TestHost.inlineScreen(row)).setup().get();
        TabLayout tabs = screen.findViewById(R.id.sliding_tabs);
        JSONArray tabItems = new JSONObject(row).getJSONArray("data");
        assertEquals(tabItems.length(), tabs.getTabCount());
        for (int t = 0; t < tabItems.length(); t++) {
            assertEquals(tabItems.getJSONObject(t).getString("title"), tabs.getTabAt(t).getText().toString());
            assertEquals(titles(tabItems.getJSONObject(t).getJSONArray("data")), shown(screen, t));
        }
    }

    @Test
    public void aTabsDataIsTheArrayInsideItsObjectForThumbTabsAndEpaperEditions() throws Exception {
        JSONArray items = new JSONArray()
                .put(new JSONObject().put("title", "Say \"yes\" / नमस्ते \\ [1]").put("image", "http://127.0.0.1:8089/images/पृष्ठ/1.png?a=1&b=[2]"))
                .put(new JSONObject().put("title", "{\"data\": []}").put("image", "http://127.0.0.1:8089/images/2.png"));
        JSONArray tabs = new JSONArray().put(new JSONObject().put("title", "Odd").put("data", items))
                .put(new JSONObject().put("title", "Empty").put("data", new JSONArray()));
        Intent thumbTabs = new Intent().putExtra("view_type", "thumb_tab_carousel_view").putExtra("data", tabs.toString());
        FirstActivity screen = Robolectric.buildActivity(FirstActivity.class, thumbTabs).setup().get();
        assertEquals(titles(items), shown(screen, 0));
        // The tab with an empty data array shows a grid with no cells.
        assertEquals("", shown(screen, 1));

        Intent edition = new Intent().putExtra("view_type", "epaper_view")
                .putExtra("data", new JSONObject().put("title", "Edition").put("data", items).toString());
        FirstActivity reader = Robolectric.buildActivity(FirstActivity.class, edition).setup().get();
        assertEquals(items.length(), ((ViewPager) reader.findViewById(R.id.viewpager)).getAdapter().getCount());
        for (int i = 0; i < items.length(); i++) {
            String html = shadowOf((WebView) TestHost.page(reader, i).findViewById(R.id.web_view)).getLastLoadDataWithBaseURL().data;
            // Each image URL must appear inside src='...' exactly as given, with & and brackets
            // unchanged.
            assertTrue(html, html.contains("src='" + items.getJSONObject(i).getString("image") + "'"));
        }
    }

    @Test
    public void pagesThatTwoAdaptersMakeEachShowTheirOwnListsGrid() throws Exception {
        JSONArray tabItems = new JSONObject(TestHost.menuRow("Topics")).getJSONArray("data");
        FragmentActivity host = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        FragmentManager fm = host.getSupportFragmentManager();
        Fragment first = new ThumbDetailFragmentPagerAdapter(fm, host, tabItems).getItem(0);
        // The second adapter's list holds only tab 1, at index 0, so the first fragment must still
        // show tab 0's items.
        new ThumbDetailFragmentPagerAdapter(fm, host, new JSONArray().put(tabItems.get(1))).getItem(0);
        fm.beginTransaction().add(android.R.id.content, first).commitNow();
        GridView grid = first.getView().findViewById(R.id.thumbnail_view);
        assertEquals(tabItems.getJSONObject(0).getJSONArray("data").getJSONObject(0).getString("title"),
                ((TextView) grid.getAdapter().getView(0, null, grid).findViewById(R.id.txtStory)).getText().toString());
    }
}
