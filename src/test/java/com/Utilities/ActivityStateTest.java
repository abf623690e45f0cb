/*
 * Checks how ActivityState picks the next screen: the oldest recorded activity name other than
 * MainActivity, qualified into com.Activities, or FirstActivity when no name qualifies.
 */
package com.Utilities;

import static org.junit.Assert.assertEquals;

import com.TestHost;

import org.junit.Before;
import org.junit.Test;

public class ActivityStateTest {
    /**
     * ActivityState keeps its list in a static field, so entries left by earlier tests would
     * change the order this test sees.
     */
    @Before
    public void clear() {
        TestHost.resetActivityState();
    }

    @Test
    public void nextScreenIsTheOldestRecordedActivityButNeverMain() {
        assertEquals("com.Activities.FirstActivity", ActivityState.getNONBGActivity());
        ActivityState.setBGActivity("MainActivity");
        assertEquals("com.Activities.FirstActivity", ActivityState.getNONBGActivity());

        ActivityState.setBGActivity("EpaperActivity");
        ActivityState.setBGActivity("MainActivity");
        ActivityState.setBGActivity("FirstActivity");
        ActivityState.setBGActivity("EpaperActivity");
        assertEquals("com.Activities.EpaperActivity", ActivityState.getNONBGActivity());

        // One removal drops one entry: the second EpaperActivity is still there.
        ActivityState.removeBGActivity("EpaperActivity");
        // The list is now Main, Main, First, Epaper, and First is the oldest entry that is not
        // Main.
        assertEquals("com.Activities.FirstActivity", ActivityState.getNONBGActivity());
        ActivityState.removeBGActivity("MainActivity");
        ActivityState.removeBGActivity("FirstActivity");
        // Only Main and Epaper remain, so Epaper is picked.
        assertEquals("com.Activities.EpaperActivity", ActivityState.getNONBGActivity());
        ActivityState.removeBGActivity("EpaperActivity");
        assertEquals("com.Activities.FirstActivity", ActivityState.getNONBGActivity());
    }
}
