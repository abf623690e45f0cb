/*
 * Checks the web screens without a backend. A menu row's page loads in FirstActivity's web view,
 * and the browser activity shows a progress bar until its page finishes. A row with a popup URL
 * shows a dialog that can be closed unless the screen is frozen. Each case builds an activity from
 * a prepared intent, then reads what the shadowed WebView last loaded or which dialog is showing.
 */
package com.EvdeRio;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.webkit.WebView;
import android.widget.TextView;

import com.Activities.FirstActivity;
import com.TestHost;
import com.priviren.kantipur.R;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class WebPageTest {
    @Before
    public void reset() {
        // Called before each test so that every test starts from reset activity state.
        TestHost.resetActivityState();
    }

    @Test
    public void webRowLoadsItsPageAndTheBrowserShowsItsUrl() throws Exception {
        FirstActivity page = Robolectric.buildActivity(FirstActivity.class, TestHost.inlineScreen(TestHost.menuRow("About"))).setup().get();
        assertEquals("About", ((TextView) page.findViewById(R.id.toolbar_title)).getText().toString());
        WebView web = page.findViewById(R.id.web_view);
        assertEquals("http://127.0.0.1:8089/pages/about.html", shadowOf(web).getLastLoadedUrl());

        Intent intent = new Intent(RuntimeEnvironment.getApplication(), WebBrowserActivity.class);
        intent.putExtra("web_view_url", "http://127.0.0.1:8089/ads/brand.html");
        WebBrowserActivity browser = Robolectric.buildActivity(WebBrowserActivity.class, intent).setup().get();
        WebView browserView = browser.findViewById(R.id.web_view);
        assertEquals("http://127.0.0.1:8089/ads/brand.html", shadowOf(browserView).getLastLoadedUrl());
        assertEquals(View.VISIBLE, browser.findViewById(R.id.progress_bar).getVisibility());
        // The page-finished callback is invoked directly on the installed WebViewClient, because
        // the shadowed WebView finishes nothing by itself. That call is what hides the progress
        // bar.
        shadowOf(browserView).getWebViewClient().onPageFinished(browserView, "http://127.0.0.1:8089/ads/brand.html");
        assertEquals(View.GONE, browser.findViewById(R.id.progress_bar).getVisibility());
    }

    @Test
    public void popupUrlShowsThePopupWhichViewFreezeKeepsOpen() throws Exception {
        String row = TestHost.menuRow("Pictures");
        Robolectric.buildActivity(FirstActivity.class, TestHost.inlineScreen(row)).setup();
        Dialog popup = ShadowDialog.getLatestDialog();
        assertTrue(popup.isShowing());
        assertEquals(new JSONObject(row).getString("popup_url"), shadowOf((WebView) popup.findViewById(R.id.mWebview)).getLastLoadedUrl());
        popup.findViewById(R.id.btnCancelPopup).performClick();
        assertFalse(popup.isShowing());

        Intent frozen = TestHost.inlineScreen(row);
        // With view_freeze set to "true", the same popup opens but its cancel button is gone, so
        // the dialog cannot be closed from it.
        frozen.putExtra("view_freeze", "true");
        Robolectric.buildActivity(FirstActivity.class, frozen).setup();
        assertEquals(View.GONE, ShadowDialog.getLatestDialog().findViewById(R.id.btnCancelPopup).getVisibility());
    }
}
