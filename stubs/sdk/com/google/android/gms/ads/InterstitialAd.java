// Stand-in for the Google Mobile Ads SDK's interstitial. It is never loaded here.
package com.google.android.gms.ads;

public class InterstitialAd {
    public boolean isLoaded() {
        return false;
    }

    public void show() {
    }
}
