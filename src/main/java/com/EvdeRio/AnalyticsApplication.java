/*
 * Sets up the mobile ads SDK and vector drawable support once when the process starts. It also
 * keeps the one instance the platform creates in a static field, so code without a Context can
 * reach it through getInstance().
 */
package com.EvdeRio;

import android.app.Application;
import android.support.v7.app.AppCompatDelegate;

import com.google.android.gms.ads.MobileAds;

public class AnalyticsApplication  extends Application {

    private static AnalyticsApplication instance;

    @Override
    public void onCreate() {
        super.onCreate();
        MobileAds.initialize(this, "ca-app-pub-0000000000000000~0000000000");
        AppCompatDelegate.setCompatVectorFromResourcesEnabled(true);
    }
    /**
     * The instance is stored at construction, so getInstance() returns it even before onCreate has
     * run.
     */
    public AnalyticsApplication() {
        instance = this;
    }
    public static AnalyticsApplication getInstance() {
        return instance;
    }
}
