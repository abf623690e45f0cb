package com.Utilities;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.io.File;

/** The news list's sync check: which cached sections __manageSyncApplicationState drops. */
@RunWith(RobolectricTestRunner.class)
public class SyncStateTest {
    private Activity activity;

    @Test
    public void staleSectionsAreDroppedOnlyWhenOnline() throws Exception {
        activity = Robolectric.buildActivity(Activity.class).get();
        String online = "[{\"epaper\":\"e1\",\"news_kan\":\"k2\",\"news_tkp\":\"t1\"}]\n";
        cache("epaper", "news_kan", "news_tkp", "home_menu");
        Utility.WriteFile(activity, "eKantipur", "sync_app", "[{\"epaper\":\"e1\",\"news_kan\":\"k1\",\"news_tkp\":\"T1\"}]");

        // Offline: nothing is dropped, with or without a local sync state.
        ConnectivityManager cm = (ConnectivityManager) activity.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo network = cm.getActiveNetworkInfo();
        shadowOf(cm).setActiveNetworkInfo(null);
        Utility.__manageSyncApplicationState(activity, new String[] {online});
        assertTrue(cached("news_kan"));
        Utility.RemoveFile(activity, "eKantipur/sync_app");
        Utility.__manageSyncApplicationState(activity, new String[] {online});
        assertTrue(cached("epaper") && cached("news_kan") && cached("news_tkp"));
        shadowOf(cm).setActiveNetworkInfo(network);

        // Online: a changed value drops its section; the same value (any case) keeps it.
        Utility.WriteFile(activity, "eKantipur", "sync_app", "[{\"epaper\":\"e1\",\"news_kan\":\"k1\",\"news_tkp\":\"T1\"}]");
        Utility.__manageSyncApplicationState(activity, new String[] {online});
        assertFalse(cached("news_kan"));
        assertTrue(cached("epaper") && cached("news_tkp"));

        // A section the local state does not know yet does not stop the check of the others.
        cache("news_kan");
        Utility.WriteFile(activity, "eKantipur", "sync_app", "[{\"news_kan\":\"k1\",\"news_tkp\":\"t1\"}]");
        Utility.__manageSyncApplicationState(activity, new String[] {online});
        assertFalse(cached("news_kan"));
        assertTrue(cached("news_tkp"));

        // No local state: every listed section is dropped, and nothing else.
        cache("epaper", "news_kan");
        Utility.RemoveFile(activity, "eKantipur/sync_app");
        Utility.__manageSyncApplicationState(activity, new String[] {online});
        assertFalse(cached("epaper") || cached("news_kan") || cached("news_tkp"));
        assertTrue(cached("home_menu"));
    }

    private void cache(String... names) {
        for (String name : names) {
            Utility.WriteFile(activity, "eKantipur", name, "[]");
        }
    }

    private boolean cached(String name) {
        return new File(activity.getCacheDir(), "eKantipur/" + name).exists();
    }
}
