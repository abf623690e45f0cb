/*
 * Checks the settings screen against the local backend's per-token language store. When the screen
 * starts, the stored value sets the two language switches, and each switch change sends one
 * combined value back. Each test seeds or reads backend.languages under the device token. It then
 * opens the activity through start(), which waits out its queued background requests, and checks
 * the views or polls the store.
 */
package com.EvdeRio;

import static org.junit.Assert.assertEquals;

import android.os.AsyncTask;
import android.widget.Switch;

import com.TestHost;
import com.Utilities.Utility;
import com.priviren.kantipur.R;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.concurrent.atomic.AtomicBoolean;

import standin.Backend;

@RunWith(RobolectricTestRunner.class)
public class SettingsActivityTest {
    @Rule
    public TestHost.StandIn stand = new TestHost.StandIn();
    private Backend backend;
    private String token;

    @Before
    public void startBackend() throws Exception {
        backend = stand.start();
        // The token is the key under which the activity's requests are stored in
        // backend.languages, so it is read once per test, after the backend starts.
        token = Utility.getFirebaseToken();
    }

    /** Waits until the requests queued so far, and those their results queue, have run. */
    private static void settle() throws Exception {
        // A marker task on the serial executor runs only after every task queued before it. The
        // second round also covers tasks that were queued while the first batch ran.
        for (int round = 0; round < 2; round++) {
            final AtomicBoolean done = new AtomicBoolean();
            AsyncTask.SERIAL_EXECUTOR.execute(() -> done.set(true));
            TestHost.waitFor(done::get);
        }
    }

    private SettingsActivity start() throws Exception {
        SettingsActivity settings = Robolectric.buildActivity(SettingsActivity.class).setup().get();
        settle();
        return settings;
    }

    @Test
    public void storedLanguageSetsTheSwitches() throws Exception {
        // stored language, Nepali checked, English checked
        Object[][] table = {
                {"1", true, false},
                {"2", false, true},
                {"0", false, false},
                {"3", true, true},
                {"9", true, true},
        };
        for (Object[] row : table) {
            // The value is seeded before start(), so it is already in the store when the new
            // activity asks for it. Values outside 0 to 2, here 3 and 9, check both switches.
            backend.languages.put(token, (String) row[0]);
            SettingsActivity settings = start();
            assertEquals("nepali for " + row[0], row[1], ((Switch) settings.findViewById(R.id.switch_nepali)).isChecked());
            assertEquals("english for " + row[0], row[2], ((Switch) settings.findViewById(R.id.switch_english)).isChecked());
        }
    }

    @Test
    public void eachChangeSendsTheCombinedStatus() throws Exception {
        backend.languages.put(token, "0");
        SettingsActivity settings = start();
        Switch nepali = settings.findViewById(R.id.switch_nepali);
        Switch english = settings.findViewById(R.id.switch_english);
        // switch to flip, status expected afterwards
        Object[][] steps = {
                {nepali, "1"},
                {english, "3"},
                {nepali, "2"},
                {english, "0"},
                {english, "2"},
                {nepali, "3"},
                {english, "1"},
                {nepali, "0"},
        };
        // The sent value behaves as Nepali 1 plus English 2. From 0, Nepali on gives 1, English on
        // gives 3, and Nepali off gives 2, until both are off again at 0.
        for (Object[] step : steps) {
            ((Switch) step[0]).toggle();
            TestHost.waitFor(() -> step[1].equals(backend.languages.get(token)));
        }
    }
}
