package com.EvdeRio;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;

import com.Utilities.Utility;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

@RunWith(RobolectricTestRunner.class)
public class SmokeTest {
    @Test
    public void cachedMenuOpensMain() throws Exception {
        ActivityController<SplashScreenActivity> c = Robolectric.buildActivity(SplashScreenActivity.class);
        String menu = "[{\"view_type\":\"home_list_view\",\"cache\":\"true\",\"cache_name\":\"home_menu\",\"window_title\":\"Home\",\"data\":[{\"title\":\"A\",\"image\":\"http://127.0.0.1:1/a.png\",\"view_type\":\"list_view\",\"data_url\":\"http://127.0.0.1:1/x\"},{\"title\":\"B\",\"image\":\"\",\"view_type\":\"list_view\"}]}]";
        Utility.WriteFile(c.get(), "eKantipur", "home_menu", menu);
        c.setup();
        Intent next = shadowOf(c.get()).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());
        MainActivity main = Robolectric.buildActivity(MainActivity.class, next).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        RecyclerView list = main.findViewById(com.priviren.kantipur.R.id.list_view);
        assertEquals(2, list.getAdapter().getItemCount());
        assertEquals(2, list.getChildCount());
    }
}
