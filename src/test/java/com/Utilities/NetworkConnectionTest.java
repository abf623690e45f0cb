/*
 * Exercises NetworkConnection.CheckConnection through Robolectric's connectivity shadow. Online,
 * it calls back at once and shows no dialog: processFinish with the payload, or endProcess when
 * the last flag is true. Offline, it shows a retry dialog. A retry that finds the network still
 * down shows a countdown dialog, then a fresh retry dialog, and calls nothing back. On the splash
 * screen, Back leaves the offline dialog open.
 */
package com.Utilities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.net.ConnectivityManager;
import android.os.Looper;

import com.Activities.FirstActivity;
import com.EvdeRio.SplashScreenActivity;
import com.Interfaces.NetworkCheck;
import com.priviren.kantipur.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class NetworkConnectionTest {
    /** Records the callbacks as "finish:<object>" and "end". */
    private final List<String> calls = new ArrayList<>();
    /**
     * JUnit makes a new test instance for each test, so calls starts empty every time.
     */
    private final NetworkCheck callback = new NetworkCheck() {
        public void processFinish(Object ret) { calls.add("finish:" + ret); }
        public String endProcess() { calls.add("end"); return null; }
        public void onCancel() { calls.add("cancel"); }
    };

    @Test
    public void onlineRunsTheCallbackAtOnce() {
        // Robolectric reports an active network by default, so this call takes the online path.
        Activity act = Robolectric.buildActivity(FirstActivity.class).setup().get();
        NetworkConnection.CheckConnection(act, "t", "m", callback, "payload", false);
        assertEquals("[finish:payload]", calls.toString());
        calls.clear();
        // With the last argument true, endProcess runs instead of processFinish, and the payload
        // is not passed on.
        NetworkConnection.CheckConnection(act, "t", "m", callback, "payload", true);
        assertEquals("[end]", calls.toString());
        assertEquals(null, ShadowDialog.getLatestDialog());
    }

    @Test
    public void offlineRetryStillOfflineShowsTheDialogAgain() {
        Activity act = Robolectric.buildActivity(FirstActivity.class).setup().get();
        ConnectivityManager cm = (ConnectivityManager) act.getSystemService(Context.CONNECTIVITY_SERVICE);
        // A null active network is what the check reads as offline.
        shadowOf(cm).setActiveNetworkInfo(null);

        NetworkConnection.CheckConnection(act, "t", "m", callback, "payload", false);
        Dialog offline = ShadowDialog.getLatestDialog();
        assertTrue(offline.isShowing());
        offline.findViewById(R.id.btnRetry).performClick();
        assertFalse(offline.isShowing());
        Dialog reconnecting = ShadowDialog.getLatestDialog();
        assertNotNull(reconnecting.findViewById(R.id.txtTimer));

        // Moving the main looper's clock on five seconds lets the countdown run out while the
        // network is still down.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5));
        assertFalse(reconnecting.isShowing());
        Dialog again = ShadowDialog.getLatestDialog();
        assertNotSame(offline, again);
        assertTrue(again.isShowing());
        assertNotNull(again.findViewById(R.id.btnRetry));
        // No callback ran while the device stayed offline.
        assertTrue(calls.toString(), calls.isEmpty());
    }

    @Test
    public void onTheSplashScreenBackLeavesTheOfflineDialogShowing() {
        ConnectivityManager cm = (ConnectivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE);
        shadowOf(cm).setActiveNetworkInfo(null);
        // setup() runs the splash screen's own connection check, and that check opens the offline
        // dialog.
        Robolectric.buildActivity(SplashScreenActivity.class).setup();
        Dialog offline = ShadowDialog.getLatestDialog();
        offline.onBackPressed();
        assertTrue(offline.isShowing());
    }
}
