/*
 * Unit tests of Utility's helpers: the wording bands of calculateAgo in English and Nepali,
 * YouTube link checks, which list positions get ads, RemoveFile staying inside the cache dir, the
 * JSON-to-ListMapper conversions, and how scope variables turn a row's JSON into intent extras.
 * The age tests build dates from the real clock, so ago() repeats each call until it measured
 * exactly the intended age.
 */
package com.Utilities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;

import com.Activities.FirstActivity;
import com.Cyretro.ListMapper;

import org.json.JSONArray;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;

@RunWith(RobolectricTestRunner.class)
public class UtilityTest {

    /**
     * calculateAgo for the date the given seconds before now (negative: in the future), as the
     * feed writes it. The format drops milliseconds, so the age the code measures is the given one
     * plus up to a second; a call whose measured age may have crossed into the next second is
     * repeated, so the result is the one for exactly that age.
     */
    private static String ago(long seconds, String language) throws Exception {
        SimpleDateFormat format = new SimpleDateFormat("dd/MM/yyyy HH:mm:ss");
        for (int attempt = 0; attempt < 100; attempt++) {
            // Formatting drops the milliseconds, so the parsed time is up to 999 ms earlier than
            // the instant used, and the measured age is never less than the given one.
            String date = format.format(new Date(new Date().getTime() - seconds * 1000));
            String result = Utility.calculateAgo(date, language);
            // The result counts only if fewer than seconds + 1 full seconds have passed since the
            // parsed date. For 60 s, a measured age of 61 s could already read "a min ago", so
            // that call is dropped and repeated.
            if (new Date().getTime() - format.parse(date).getTime() < (seconds + 1) * 1000) {
                return result;
            }
        }
        throw new AssertionError("no call within one second of age");
    }

    @Test
    public void calculateAgoBoundsInBothLanguages() throws Exception {
        // The bands: up to 60 s, and any future date, read "just now". 61–119 s read as a single
        // minute. Whole minutes follow up to 60, so 3659 s is still "60 min". From 61 minutes it
        // reads a single hour until two hours, then whole hours up to 23. From a full day on, the
        // text is empty.
        Object[][] table = {
                // seconds ago, English, Nepali
                {-3600L, "just now", "भर्खरै"},
                {0L, "just now", "भर्खरै"},
                {60L, "just now", "भर्खरै"},
                {61L, "a min ago", "१ मिनेट अघि"},
                {119L, "a min ago", "१ मिनेट अघि"},
                {120L, "2 min ago", "२ मिनेट अघि"},
                {60 * 60L, "60 min ago", "६० मिनेट अघि"},
                {61 * 60L - 1, "60 min ago", "६० मिनेट अघि"},
                {61 * 60L, "an hour ago", "१ घण्टा अघि"},
                {2 * 3600L - 1, "an hour ago", "१ घण्टा अघि"},
                {5 * 3600L, "5 hrs ago", "५ घण्टा अघि"},
                {24 * 3600L - 1, "23 hrs ago", "२३ घण्टा अघि"},
                {24 * 3600L, "", ""},
                {3 * 24 * 3600L, "", ""},
        };
        for (Object[] row : table) {
            long seconds = (Long) row[0];
            assertEquals("en, " + seconds + " s", row[1], ago(seconds, "en"));
            assertEquals("ne, " + seconds + " s", row[2], ago(seconds, "ne"));
        }
        // A null language gives the Nepali wording, and 720 s is 12 minutes.
        assertEquals("१२ मिनेट अघि", ago(12 * 60, null));
        // A date in any other format gives an empty string, not an exception.
        assertEquals("", Utility.calculateAgo("2020-01-01 10:00:00", "en"));
        assertEquals("", Utility.calculateAgo("yesterday", "ne"));
    }

    @Test
    public void youtubeLinks() {
        // The ID is the value of the v parameter.
        assertEquals("abc", Utility.getYoutubeID("https://www.youtube.com/watch?v=abc"));
        assertTrue(Utility.isYoutube("https://www.youtube.com/watch?v=abc"));
        // Scheme and host match whatever their case.
        assertTrue(Utility.isYoutube("HTTPS://M.YouTube.com/watch?v=abc"));
        assertFalse(Utility.isYoutube("http://127.0.0.1:8089/files/radio.mp3"));
    }

    @Test
    public void adPositions() {
        int[] shown = {3, 9, 15, 30, 45};
        int[] notShown = {0, 1, 5, 10, 14, 16, 18, 29};
        for (int i : shown) {
            assertTrue("position " + i, Utility.__isShowAdPosition(i));
        }
        for (int i : notShown) {
            assertFalse("position " + i, Utility.__isShowAdPosition(i));
        }
    }

    @Test
    public void removeFileDeletesOnlyInsideTheCacheDir() throws Exception {
        // The activity is only built, not set up, because the test needs nothing but its cache
        // dir.
        Activity act = Robolectric.buildActivity(FirstActivity.class).get();
        File cache = act.getCacheDir();
        Utility.WriteFile(act, "eKantipur", "news_kan", "[]");
        File inside = new File(cache, "eKantipur/news_kan");
        assertTrue(inside.exists());
        assertTrue(Utility.RemoveFile(act, "eKantipur/news_kan"));
        assertFalse(inside.exists());
        // Deleting a file that no longer exists reports false.
        assertFalse("missing file", Utility.RemoveFile(act, "eKantipur/news_kan"));

        File outside = new File(cache.getParentFile(), "x");
        assertTrue(outside.createNewFile());
        // A relative path that climbs out of the cache dir is refused, and the file outside stays.
        assertFalse(Utility.RemoveFile(act, "../x"));
        assertTrue(outside.exists());

        // A sibling whose name starts with the cache dir's name is outside too.
        File sibling = new File(cache.getParentFile(), cache.getName() + "2/a");
        assertTrue(sibling.getParentFile().mkdirs() && sibling.createNewFile());
        assertFalse(Utility.RemoveFile(act, "../" + cache.getName() + "2/a"));
        assertTrue(sibling.exists());

        // The cache dir itself is not inside it.
        assertFalse(Utility.RemoveFile(act, "."));
        assertTrue(cache.isDirectory());
    }

    @Test
    public void mapperListStopsAtFirstNonObjectAndMapperNeedsAnObject() throws Exception {
        // The number 5 ends the conversion, so the object after it is never mapped.
        JSONArray arr = new JSONArray("[{\"title\":\"a\"},{\"title\":\"b\"},5,{\"title\":\"c\"}]");
        ArrayList<Object> list = Utility.getMapperList(arr);
        assertEquals(2, list.size());
        assertEquals("a", ((ListMapper) list.get(0)).getTitle());
        assertEquals("b", ((ListMapper) list.get(1)).getTitle());
        // A mapper's content is the JSON text of its own object.
        assertEquals(arr.getString(1), ((ListMapper) list.get(1)).getContent());
        // A non-object in first place gives an empty list.
        assertEquals(0, Utility.getMapperList(new JSONArray("[\"x\",{\"title\":\"a\"}]")).size());

        // getMapper takes only an object's text; an array or unparsable text gives null.
        assertNull(Utility.getMapper("[{\"title\":\"a\"}]"));
        assertNull(Utility.getMapper("not json"));
        assertEquals("a", Utility.getMapper("{\"title\":\"a\"}").getTitle());
    }

    @Test
    public void scopeVariablesGiveNullForMissingKeysAndJsonTextForNestedData() throws Exception {
        Intent parent = new Intent();
        // Parent scope takes the text of an array of objects, while child scope below takes a
        // single object.
        Utility.setParentScopeVariable(null, parent,
                "[{\"view_type\":\"home_list_view\",\"cache\":true,\"data\":[{\"title\":\"a\"}]},"
                        + "{\"window_title\":\"second\",\"popup_url\":\"p\"}]");
        assertEquals("home_list_view", parent.getStringExtra("view_type"));
        // A JSON boolean arrives as its string form.
        assertEquals("true", parent.getStringExtra("cache"));
        // A nested array is passed on as its JSON text, which the next screen parses again.
        assertEquals("a", new JSONArray(parent.getStringExtra("data")).getJSONObject(0).getString("title"));
        // Only the first object counts: the second one's keys are missing ones.
        for (String key : new String[]{"window_title", "popup_url", "data_url", "pdf_url"}) {
            // Known keys that are missing are still put, with a null value, so hasExtra is true
            // for them.
            assertTrue(key, parent.hasExtra(key));
            assertNull(key, parent.getStringExtra(key));
        }

        Intent child = new Intent();
        Utility.setChildScopeVariable(null, child,
                "{\"view_type\":\"player_view\",\"play_url\":\"u\",\"data\":[{\"title\":\"b\"}]}");
        assertEquals("player_view", child.getStringExtra("view_type"));
        assertEquals("u", child.getStringExtra("play_url"));
        assertEquals("b", new JSONArray(child.getStringExtra("data")).getJSONObject(0).getString("title"));
        for (String key : new String[]{"is_audio", "window_title", "data_url"}) {
            assertTrue(key, child.hasExtra(key));
            assertNull(key, child.getStringExtra(key));
        }
    }
}
