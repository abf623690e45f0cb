/*
 * Shows the page named by the "web_view_url" extra in a full-screen WebView with JavaScript
 * enabled. A spinner stays visible until a page finishes loading, and the ad holder is hidden.
 * Setting a WebViewClient without overriding shouldOverrideUrlLoading keeps followed links inside
 * this WebView.
 */
package com.EvdeRio;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.VideoView;

import com.google.android.gms.ads.InterstitialAd;
import com.priviren.kantipur.R;

public class WebBrowserActivity extends AppCompatActivity {
    VideoView videoview;
    ImageView imageView;
    ProgressBar progressBar;
    private boolean isAdWebViewInitialize;
    private InterstitialAd interstitial;
    private TextView txtNotSupported;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
            setContentView(R.layout.web_view_no_titlebar);
            WebView mWebview = (WebView) findViewById(R.id.web_view);
            // A final local, so the client below can capture it; this is the bar the callback
            // hides, not the field of the same name.
            final ProgressBar progressBar = (ProgressBar) findViewById(R.id.progress_bar);
            progressBar.setVisibility(View.VISIBLE);
            mWebview.setWebViewClient(new WebViewClient() {
                @Override
                public void onPageFinished(WebView view, String url) {
                    // Fires for every finished page, including later navigations; hiding an
                    // already hidden bar has no further effect.
                    isAdWebViewInitialize = false;
                    progressBar.setVisibility(View.GONE);
                }
            });
            mWebview.loadUrl(getIntent().getStringExtra("web_view_url"));
            mWebview.getSettings().setJavaScriptEnabled(true);
            mWebview.getSettings().setJavaScriptCanOpenWindowsAutomatically(true);
            mWebview.setScrollContainer(false);
            mWebview.setFocusable(false);

            RelativeLayout myLayout = ((RelativeLayout) findViewById(R.id.adHolder));
            myLayout.setVisibility(View.GONE);
    }
}
