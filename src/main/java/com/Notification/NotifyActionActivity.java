/*
 * Opens the page a notification points at. It shows a loading dialog and sets the toolbar title,
 * then, once NetworkConnection.CheckConnection calls back through processFinish, loads the url
 * extra into a WebView and dismisses the dialog when a page finishes loading.
 */
package com.Notification;

import android.app.Activity;
import android.os.Bundle;
import android.support.v7.app.AlertDialog;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;

import com.Interfaces.NetworkCheck;
import com.Utilities.NetworkConnection;
import com.Utilities.Utility;
import com.priviren.kantipur.R;

public class NotifyActionActivity extends Activity {
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.notifications);
        final AlertDialog processLoading = Utility.showLoading(this);
        // With no extras, an empty Bundle makes the lookups below return null instead of throwing.
        final Bundle extras = getIntent().getExtras() != null ? getIntent().getExtras() : Bundle.EMPTY;

        Utility.setToolbarTitle(this, extras.getString("site_title"));

        NetworkConnection.CheckConnection(this, getResources().getString(R.string.APP_IS_OFFLINE_TITLE),getResources().getString(R.string.APP_IS_OFFLINE_MESSAGE), new NetworkCheck() {
            @Override
            public void processFinish(Object output) {
                WebView notifyWebview = (WebView) findViewById(R.id.notifyWebView);
                // JavaScript runs, but the page cannot read local files or reach other origins
                // from file URLs.
                notifyWebview.getSettings().setJavaScriptEnabled(true);
                notifyWebview.getSettings().setAllowFileAccess(false);
                notifyWebview.getSettings().setAllowFileAccessFromFileURLs(false);
                notifyWebview.getSettings().setAllowUniversalAccessFromFileURLs(false);
                notifyWebview.setWebViewClient(new WebViewClient() {
                    @Override
                    public boolean shouldOverrideUrlLoading(WebView view, String url) {
                        // Each followed link loads in this same WebView rather than being handed
                        // to another app.
                        view.loadUrl(url);
                        return true;
                    }

                    @Override
                    public void onPageFinished(WebView view, String url) {
                        // Fires after every page, so later navigations call dismiss on a dialog
                        // that is already closed, which has no effect.
                        processLoading.dismiss();
                    }
                });
                notifyWebview.loadUrl(extras.getString("url"));
            }

            @Override
            public void onCancel() {

            }

            @Override
            public String endProcess() { return null;}
        }, null, false);

        ImageView imgClose = (ImageView) findViewById(R.id.btnClose);
        imgClose.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }
}
