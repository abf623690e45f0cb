/*
 * Exercises the article pager that a news row opens: a FirstActivity in tab_carousel_detail_view
 * mode over the news list cached as news_kan. Every test goes through open(), which writes the
 * list, and optionally one more cache file, through the not yet created activity before setup,
 * then runs the main looper. page() finds each pager fragment by its tag, and text() reads its
 * views. The checks cover the selected page's fields, image, share intent and click records, the
 * trending panel that only the wide configuration shows, and fragments keeping their article when
 * another screen rewrites the shared cache.
 */
package com.Meldeto;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Looper;
import android.support.design.widget.TabLayout;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.webkit.WebView;
import android.widget.ImageView;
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
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;

import java.io.File;
import java.net.URLEncoder;
import java.time.Duration;

import standin.Backend;

/** The article pager that a news row opens (tab_carousel_detail_view). */
@RunWith(RobolectricTestRunner.class)
public class DetailPageFragmentTest {
    /**
     * Resource qualifiers for a 411 by 891 dp, xxhdpi screen. The trending tests use them because
     * the panel stays hidden at the default 320 px width.
     */
    private static final String WIDE = "w411dp-h891dp-xxhdpi";
    @Rule
    public TestHost.StandIn stand = new TestHost.StandIn();
    private Backend backend;
    private JSONArray news;

    @Before
    public void setUp() throws Exception {
        TestHost.resetActivityState();
        backend = stand.start();
        // This is the list every test shows unless it replaces the field. It holds twelve
        // articles, as the tab count below expects.
        news = new JSONArray(TestHost.read(new File(TestHost.DATA, "sections/news_kan.json")));
    }

    @Test
    public void pagerOpensAtTheSelectedArticleWithItsStoryShareAndClickRecords() throws Exception {
        FirstActivity pager = open(5, null, null);
        TabLayout tabs = pager.findViewById(R.id.sliding_tabs);
        assertEquals(12, tabs.getTabCount());
        assertEquals(5, tabs.getSelectedTabPosition());
        assertEquals(5, ((ViewPager) pager.findViewById(R.id.viewpager)).getCurrentItem());
        assertEquals(news.getJSONObject(5).getString("title"), tabs.getTabAt(5).getText().toString());

        JSONObject article = news.getJSONObject(5);
        View page = page(pager, 5);
        assertEquals("Demo Saturday", text(page, R.id.toolbar_title));
        assertEquals(article.getString("title"), text(page, R.id.txtTitle));
        assertEquals(article.getString("news_author"), text(page, R.id.txtAuthor));
        assertEquals(article.getString("news_date"), text(page, R.id.txtNewsDate));
        assertEquals("साप्ताहिक विशेष", text(page, R.id.txtSubTitle));
        assertEquals(View.VISIBLE, page.findViewById(R.id.txtSubTitle).getVisibility());
        assertEquals("उच्च भागमा हल्का हिमपात हुन सक्छ।", text(page, R.id.txtSummary).trim());
        assertEquals(View.VISIBLE, page.findViewById(R.id.mainImage).getVisibility());
        // The thumbnail service's copy of the image, as wide as the page (320 px) × 0.8, 4:3.
        Bitmap image = TestHost.waitForServedImage(page.findViewById(R.id.mainImage), 256);
        // A width of 256 at 4:3 gives a height of 192, so (128, 96) is the centre pixel. Its
        // colour must match the one TestHost gives for the article's source image.
        assertEquals(192, image.getHeight());
        assertEquals(TestHost.centreColour(article.getString("image")), image.getPixel(128, 96));
        assertEquals(View.GONE, page.findViewById(R.id.imageTitle).getVisibility());
        ImageView brand = page.findViewById(R.id.imageBrand);
        assertEquals(R.drawable.saptahik_fav_icon, shadowOf(brand.getDrawable()).getCreatedFromResId());
        assertEquals(View.GONE, page.findViewById(R.id.backicon).getVisibility());
        assertEquals(View.GONE, page.findViewById(R.id.TrendingPanel).getVisibility()); // 320 px wide
        assertEquals(View.GONE, page.findViewById(R.id.publisherAdView).getVisibility());
        // The article before it has no image: its title fills the image area.
        View noImage = page(pager, 4);
        assertEquals(View.GONE, noImage.findViewById(R.id.mainImage).getVisibility());
        assertEquals(news.getJSONObject(4).getString("title"), text(noImage, R.id.imageTitle));

        page.findViewById(R.id.btnShare).performClick();
        // The started intent carries the ACTION_SEND intent in its EXTRA_INTENT extra, as a
        // chooser intent does.
        Intent share = shadowOf(pager).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, share.getAction());
        assertEquals(article.getString("title"), share.getStringExtra(Intent.EXTRA_SUBJECT));
        assertEquals(article.getString("news_url"), share.getStringExtra(Intent.EXTRA_TEXT));

        // Read full story: the story web view; the seventh round uploads all seven records.
        for (int round = 1; round <= 7; round++) {
            // Each tap adds one click record, and the main looper is run after every tap so that
            // each one is handled before the next.
            page.findViewById(R.id.showDetailsActionPanel).performClick();
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertEquals(View.VISIBLE, page.findViewById(R.id.fullDetailPanel).getVisibility());
        assertEquals(View.GONE, page.findViewById(R.id.shortDetailPanel).getVisibility());
        WebView story = page.findViewById(R.id.web_view);
        assertTrue(shadowOf(story).getLastLoadDataWithBaseURL().data.contains(article.getString("story")));
        // All seven records arrive as a single upload, so the backend must hold exactly one clicks
        // entry.
        TestHost.waitFor(() -> backend.clicks.size() == 1);
        String record = "|||site=saptahik@@@news_id=" + article.getString("news_id");
        // new char[7] holds seven NUL characters, each replaced by the record. The expected upload
        // is therefore the record repeated seven times, separated only by its own leading |||.
        assertEquals(new String(new char[7]).replace("\0", record), backend.clicks.get(0));
    }

    @Test
    @Config(qualifiers = WIDE)
    public void wideScreenFetchesAndCachesTrendingAndItsRowsOpenThePopup() throws Exception {
        FirstActivity pager = open(0, null, null);
        View page = page(pager, 0);
        assertEquals(View.VISIBLE, page.findViewById(R.id.TrendingPanel).getVisibility());
        assertEquals("लोकप्रिय", text(page, R.id.trendingTitle));
        final RecyclerView trending = page.findViewById(R.id.recycler_view);
        // The trending list is not filled at once. The test runs 1600 ms of main-looper time, then
        // polls until a RecycleNewsAdapter is in place.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1600));
        TestHost.waitFor(() -> trending.getAdapter() instanceof RecycleNewsAdapter);
        String served = TestHost.read(new File(TestHost.DATA, "trending/kantipur.json"));
        JSONArray rows = new JSONArray(served);
        // The cache file is named by the URL-encoded trending URL under eKantipur, the same name
        // that writtenTrendingCacheIsReadInsteadOfFetched writes.
        String file = "eKantipur/" + URLEncoder.encode("http://127.0.0.1:8089/trending/kantipur", "UTF-8");
        assertEquals(served.trim(), Utility.ReadFile(pager, file).trim());
        assertEquals(3, trending.getAdapter().getItemCount()); // three trends, no ad slot
        View first = trending.findViewHolderForAdapterPosition(0).itemView;
        assertEquals(rows.getJSONObject(0).getString("title"), text(first, R.id.txtTitle));

        // A trending row opens its article in popup mode.
        first.performClick();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
        Intent next = TestHost.nextStarted(pager);
        assertEquals(FirstActivity.class.getName(), next.getComponent().getClassName());
        assertEquals("popup", next.getStringExtra("open_type"));
        // The popup intent is built into a new FirstActivity to check that it shows the trending
        // row's article. Its toolbar should carry the trending title and icon, and its back icon
        // should finish it.
        FirstActivity popup = Robolectric.buildActivity(FirstActivity.class, next).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        View popupPage = page(popup, 0);
        assertEquals(rows.getJSONObject(0).getString("title"), text(popupPage, R.id.txtTitle));
        assertEquals("लोकप्रिय", text(popupPage, R.id.toolbar_title));
        assertEquals(View.VISIBLE, popupPage.findViewById(R.id.trendingTitlebarIcon).getVisibility());
        popupPage.findViewById(R.id.backicon).performClick();
        assertTrue(popup.isFinishing());
    }

    @Test
    @Config(qualifiers = WIDE)
    public void writtenTrendingCacheIsReadInsteadOfFetched() throws Exception {
        // A single cached trend makes the count distinguishable from the three trends the backend
        // serves.
        JSONArray cached = new JSONArray().put(new JSONObject().put("title", "cached trend").put("site_name", "nari"));
        String name = URLEncoder.encode("http://127.0.0.1:8089/trending/kantipur", "UTF-8");
        // The cache file is written before setup, so the page finds it and shows one row instead
        // of fetching.
        FirstActivity pager = open(0, name, cached.toString());
        final RecyclerView trending = page(pager, 0).findViewById(R.id.recycler_view);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1600));
        TestHost.waitFor(() -> trending.getAdapter() instanceof RecycleNewsAdapter);
        assertEquals(1, trending.getAdapter().getItemCount());
        assertEquals("cached trend", text(trending.findViewHolderForAdapterPosition(0).itemView, R.id.txtTitle));
    }

    @Test
    public void pagesKeepTheirOwnArticleWhenAnotherDetailScreenOpens() throws Exception {
        FirstActivity first = open(0, null, null);
        ViewPager pager = first.findViewById(R.id.viewpager);
        pager.setCurrentItem(3, false); // pages 0 and 1 give up their views
        String title = news.getJSONObject(0).getString("title");
        news = new JSONArray().put(news.get(11)); // another detail screen, of another list
        // open() writes this one-article list to news_kan before building the second screen,
        // replacing the list the first screen was built from.
        open(0, null, null);
        // Going back to page 0 makes the first pager build that page's view again. It must still
        // show the title of article 0, saved in title before the cache was rewritten.
        pager.setCurrentItem(0, false);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(title, text(page(first, 0), R.id.txtTitle));
    }

    /** Opens the pager as a news row does, over the list cached as news_kan (and one more file). */
    private FirstActivity open(int selectedIndex, String cacheFile, String content) throws Exception {
        // selectedIndex picks the page the pager starts at, and cache_name names the file under
        // eKantipur that the list is read from.
        Intent row = new Intent().putExtra("view_type", "tab_carousel_detail_view")
                .putExtra("cache_name", "news_kan").putExtra("selectedIndex", selectedIndex);
        ActivityController<FirstActivity> controller = Robolectric.buildActivity(FirstActivity.class, row);
        // Written through the controller's activity before setup(), so the file exists when
        // onCreate reads it. Each call rewrites news_kan with the current news field.
        Utility.WriteFile(controller.get(), "eKantipur", "news_kan", news.toString());
        if (cacheFile != null) {
            Utility.WriteFile(controller.get(), "eKantipur", cacheFile, content);
        }
        FirstActivity activity = controller.setup().get();
        // Pending main-thread work is run so the pager's fragments have their views.
        shadowOf(Looper.getMainLooper()).idle();
        return activity;
    }

    private static View page(FirstActivity activity, int index) {
        // The tag matches the one FragmentPagerAdapter gives its fragments, built from the pager
        // id and position. A position with no fragment makes getView() throw a
        // NullPointerException here.
        return activity.getSupportFragmentManager()
                .findFragmentByTag("android:switcher:" + R.id.viewpager + ":" + index).getView();
    }

    private static String text(View view, int id) {
        return ((TextView) view.findViewById(id)).getText().toString();
    }
}
