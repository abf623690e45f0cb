/*
 * Builds a full-screen window with two WebViews from the starting intent's extras. The banner is
 * set up only when its URL is present, and the player always loads. Each WebView gets its own
 * client, so navigation in the player stays in place while the banner's is redirected to another
 * screen.
 */
package com.EvdeRio;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.view.WindowManager;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.priviren.kantipur.R;

/**
 * Plays the video named by the "VIDEO_ID" extra in the YouTube embed page. A non-empty
 * "brand_url" is shown as a banner page above it, whose links open in WebBrowserActivity.
 */
public class YoutubePlayerActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.youtube_player);

        WebView banner = (WebView) findViewById(R.id.playerWebview);
        String brandUrl = getIntent().getStringExtra("brand_url");
        if (brandUrl != null && !brandUrl.isEmpty()) {
            banner.setWebViewClient(new WebViewClient() {
                @Override
                public boolean shouldOverrideUrlLoading(WebView view, String url) {
                    Intent i = new Intent(YoutubePlayerActivity.this, WebBrowserActivity.class);
                    i.putExtra("web_view_url", url);
                    startActivity(i);
                    // Returning true stops the banner from loading the link itself; the new
                    // activity gets the URL instead.
                    return true;
                }
            });
            banner.getSettings().setJavaScriptEnabled(true);
            banner.loadUrl(brandUrl);
        } else {
            // GONE removes the banner from layout, so it takes no space above the player.
            banner.setVisibility(View.GONE);
        }

        WebView player = (WebView) findViewById(R.id.web_view);
        // A plain WebViewClient keeps the embed page's own navigations inside this WebView.
        player.setWebViewClient(new WebViewClient());
        player.getSettings().setJavaScriptEnabled(true);
        // Lets the autoplay=1 parameter start playback without a user tap.
        player.getSettings().setMediaPlaybackRequiresUserGesture(false);
        player.loadUrl("https://www.youtube.com/embed/" + getIntent().getStringExtra("VIDEO_ID") + "?autoplay=1");
    }
}
