// Stand-in for the Google Mobile Ads SDK's native express view (see BaseAdView: it never fills).
package com.google.android.gms.ads;

import android.content.Context;

public class NativeExpressAdView extends BaseAdView {
    public NativeExpressAdView(Context context) {
        super(context);
    }

    public void setAdSize(AdSize size) {
    }

    public void loadAd(AdRequest request) {
        load();
    }
}
