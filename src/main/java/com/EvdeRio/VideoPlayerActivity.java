/*
 * Plays the stream named by the "play_url" intent extra full screen in a VideoView, with an
 * optional web banner above it loaded from "brand_url". onCreate sets up the banner and starts a
 * worker thread that posts checkIsPlaying to the main thread once a second. It then sets the video
 * source, with listeners that start playback once the media is prepared and show a dialog on
 * errors. The "is_audio" extra, compared against the exact string "true", chooses between radio
 * mode, where a fixed image stays on screen, and video mode, where the image is hidden and the
 * banner follows rotation. onDestroy sets isClosed, which ends the polling loop.
 */
package com.EvdeRio;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.Color;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.view.WindowManager;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.MediaController;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.VideoView;

import com.Utilities.Utility;
import com.google.android.gms.ads.InterstitialAd;
import com.google.firebase.analytics.FirebaseAnalytics;
import com.priviren.kantipur.R;
import com.squareup.picasso.Picasso;

public class VideoPlayerActivity extends AppCompatActivity {
    VideoView videoview;
    ImageView imageView;
    ProgressBar progressBar;
    /**
     * True from just before the banner's first load until its first onPageFinished. While it is
     * set, shouldOverrideUrlLoading lets the WebView follow navigation itself, so redirects of the
     * first load stay inside the banner instead of opening another screen.
     */
    private boolean isAdWebViewInitialize;
    /**
     * Written on the main thread in onDestroy and read by the polling worker; volatile makes that
     * write visible to the worker so its loop can end.
     */
    private volatile boolean isClosed;
    private InterstitialAd interstitial;
    private TextView txtNotSupported;
    WebView mWebview;
    RelativeLayout fullplayerpanel;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
            setContentView(R.layout.video_player);
            mWebview = (WebView) findViewById(R.id.playerWebview);
            mWebview.setBackgroundColor(Color.TRANSPARENT);
        // Only an empty string skips the banner; a missing extra is null, which is not equal to
        // "", so it also takes the loading branch.
        if(!"".equals(getIntent().getStringExtra("brand_url"))) {
            mWebview.setWebViewClient(new WebViewClient() {
                @Override
                public void onPageFinished(WebView view, String url) {
                    isAdWebViewInitialize = false;
                }

                @Override
                public boolean shouldOverrideUrlLoading(WebView view, String url) {
                    // Once the first page has finished, every non-null navigation from the banner,
                    // such as a tapped link, is handled here, and the banner itself stays on its
                    // page.
                    if (url == null || isAdWebViewInitialize) {
                        return false;
                    } else {
                        // With a connection, the link opens in WebBrowserActivity through its
                        // "web_view_url" extra; without one, it is handed to whatever app handles
                        // ACTION_VIEW for that URI.
                        if (Utility.isNetworkAvailable(VideoPlayerActivity.this)) {
                            Intent i = new Intent(VideoPlayerActivity.this, WebBrowserActivity.class);
                            i.putExtra("web_view_url", url);
                            startActivity(i);
                        } else {
                            view.getContext().startActivity(
                                    new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
                        }
                        return true;
                    }
                }
            });
            // Set before loadUrl so the flag is already true when redirects of the first load
            // reach shouldOverrideUrlLoading.
            isAdWebViewInitialize = true;
            mWebview.loadUrl(getIntent().getStringExtra("brand_url"));
            mWebview.getSettings().setJavaScriptEnabled(true);
            mWebview.getSettings().setJavaScriptCanOpenWindowsAutomatically(true);
            mWebview.setScrollContainer(false);
            mWebview.setFocusable(false);
        }else{
                mWebview.setVisibility(View.GONE);
            }
        videoview = (VideoView) findViewById(R.id.video_view);
        imageView = (ImageView) findViewById(R.id.radio_icon);
        progressBar = (ProgressBar) findViewById(R.id.progress_bar);
        progressBar.setVisibility(View.VISIBLE);
        txtNotSupported = (TextView) findViewById(R.id.txtNotSupported);
        fullplayerpanel=(RelativeLayout)findViewById(R.id.fullplayerpanel);

        // Poll the playback state once a second on the UI thread
        final Handler mHandler = new Handler();
        // The Handler was created on the main thread, so the posted checks run there and may touch
        // views. This worker only sleeps and posts until the screen is destroyed. Exceptions are
        // swallowed so the loop keeps going.
        new Thread(new Runnable() {
            public void run() {
                while (!isClosed) {
                    try {
                        // After onDestroy, a sleep already in progress still finishes and posts
                        // one more check; checkIsPlaying catches anything that this last check
                        // throws.
                        Thread.sleep(1000);
                        mHandler.post(new Runnable() {
                            @Override
                            public void run() {
                                checkIsPlaying();
                            }
                        });
                    } catch (Exception e) {
                    }
                }
            }
        }).start();

        // A missing or malformed "play_url" that throws here is swallowed, leaving the VideoView
        // without a source while the rest of onCreate still runs.
        try {
            MediaController mediaController = new MediaController(this);
            mediaController.setAnchorView(videoview);
            Uri video = Uri.parse(getIntent().getStringExtra("play_url"));
            videoview.setMediaController(mediaController);
            videoview.setVideoURI(video);
        } catch (Exception e) {
        }
        videoview.requestFocus();
        videoview.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
            // Start playback once the media is prepared
            @Override
            public void onPrepared(MediaPlayer mp) {
                // Starting here is what lets the polling check see isPlaying() become true and
                // hide the spinner.
                videoview.start();
            }
        });
        // Show a message when the media can't be played
        videoview.setOnErrorListener(new MediaPlayer.OnErrorListener() {
            // Holds the most recent dialog; each qualifying error builds and shows a new one.
            private AlertDialog AD;
            @Override
            public boolean onError(MediaPlayer mp, int what, int extra) {
                // A server that died and MEDIA_ERROR_UNKNOWN, which also covers unsupported
                // formats, raise the dialog.
                if (what == MediaPlayer.MEDIA_ERROR_SERVER_DIED || what == MediaPlayer.MEDIA_ERROR_UNKNOWN) {
                    AlertDialog.Builder dialog = new AlertDialog.Builder(VideoPlayerActivity.this);
                    dialog.setTitle("Message");
                    dialog.setMessage(getResources().getString(R.string.CANT_PLAY_MEDIA));
                    dialog.setPositiveButton("OK",
                            new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    dialog.cancel();
                                    // These steps run only from the OK button. Because the dialog
                                    // is cancelable, closing it with the back key leaves the
                                    // spinner showing and the message hidden.
                                    progressBar.setVisibility(View.GONE);
                                    txtNotSupported.setVisibility(View.VISIBLE);
                                    txtNotSupported.setText(getResources().getString(R.string.CANT_PLAY_MEDIA));
                                }
                            });
                    dialog.setCancelable(true);
                    AD = dialog.create();
                    AD.show();
                }
                // Returning true for every error code marks the error as handled, so VideoView
                // shows no error dialog of its own. Codes other than the two above change nothing
                // on screen.
                return true;
            }
        });
    }

    @Override
    protected void onResume() {
        super.onResume();
        String screenName="Kantipur Tv";
        // Only the exact string "true" selects the radio screen name; an absent extra or any other
        // value reports the video screen name.
        if("true".equals(getIntent().getStringExtra("is_audio"))){
            screenName="Radio Kantipur";
        }
        FirebaseAnalytics mFirebaseAnalytics = FirebaseAnalytics.getInstance(this);
        mFirebaseAnalytics.setCurrentScreen(this,screenName, null);
    }

    /**
     * Runs on the main thread once a second. The spinner is only ever hidden here, once
     * isPlaying() is true, and nothing here shows it again. In radio mode the image is reloaded
     * through Picasso on every tick and kept visible; in video mode it is kept hidden.
     */
    private void checkIsPlaying() {
        try {
            if("true".equals(getIntent().getStringExtra("is_audio"))){
                Picasso.with(this)
                        .load(R.drawable.radio)
                        .placeholder(R.drawable.radio)
                        .error(R.drawable.radio)
                        .into(imageView);
                if (videoview.isPlaying()) {
                    progressBar.setVisibility(View.GONE);
                    imageView.setVisibility(View.VISIBLE);
                }
                else {
                    imageView.setVisibility(View.VISIBLE);
                }
            }else{
                if (videoview.isPlaying()) {
                    imageView.setVisibility(View.GONE);
                    progressBar.setVisibility(View.GONE);
                }
                else {
                    imageView.setVisibility(View.GONE);
                }
            }
        } catch (Exception ex) {
        }
    }

    @Override
    protected void onDestroy() {
        // Set before super.onDestroy so the worker stops scheduling checks for a screen that is
        // going away.
        isClosed = true;
        super.onDestroy();
    }

    @Override
    public void onBackPressed() {
        // Both branches finish the activity; a loaded interstitial is merely shown first.
        if (interstitial != null && interstitial.isLoaded()) {
            interstitial.show();
            finish();
        } else {
            finish();
        }
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {//when orientation is changed
        super.onConfigurationChanged(newConfig);

        // Only video mode reacts to rotation: the banner is hidden in landscape and shown in
        // portrait when there is one. Audio mode leaves the banner as it is.
        if(!"true".equals(getIntent().getStringExtra("is_audio"))) {
            if (newConfig.orientation == Configuration.ORIENTATION_LANDSCAPE) {
                mWebview.setVisibility(View.GONE);
            } else if (newConfig.orientation == Configuration.ORIENTATION_PORTRAIT && !"".equals(getIntent().getStringExtra("brand_url"))) {
                mWebview.setVisibility(View.VISIBLE);
            }
        }
    }
}
