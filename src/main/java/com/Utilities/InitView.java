/*
 * Builds an activity's screen from the "view_type" extra by running exactly one branch of an
 * if/else chain inside the constructor. Most branches inflate a layout, set the toolbar title and
 * fill a list, grid or pager with JSON. That JSON comes either straight from the "data" extra,
 * from a cache file, or from a SyncRequest fetch that runs only after ApplicationStatusChecker and
 * NetworkConnection callbacks. Several branches reserve one footer slot for either a WebView ad
 * loaded from an extra URL or an AdMob banner. Those WebView ads share one link-interception flag.
 * The player and web_view branches only run after a connection check, and the player branch hands
 * off to another activity.
 */
package com.Utilities;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.support.design.widget.TabLayout;
import android.support.v4.app.FragmentActivity;
import android.support.v4.view.ViewPager;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.SimpleItemAnimator;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.ListView;

import com.Meldeto.DetailFragmentPagerAdapter;
import com.Meldeto.HomePageAdapter;
import com.Meldeto.InnerFragmentPagerAdapter;
import com.Meldeto.LazyListAdapter;
import com.Meldeto.LazyThumbnailAdapter;
import com.Meldeto.LoadingListAdapter;
import com.Meldeto.MainFragmentPagerAdapter;
import com.Meldeto.RecycleNewsAdapter;
import com.Meldeto.ThumbDetailFragmentPagerAdapter;
import com.Interfaces.NetworkCheck;
import com.Interfaces.ProcessEndResponse;
import com.Rentarex.SyncRequest;
import com.EvdeRio.VideoPlayerActivity;
import com.EvdeRio.WebBrowserActivity;
import com.EvdeRio.YoutubePlayerActivity;
import com.bumptech.glide.Glide;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.firebase.iid.FirebaseInstanceId;
import com.priviren.kantipur.R;

import java.io.File;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Builds the screen of an activity according to the view type given in its extras, such as
 * home_list_view, list_view or tab_carousel_view, which define the layout and the kind of data
 * that the screen displays.
 */
public class InitView {

    /**
     * Loading dialog for the tab_carousel_view branch. It is a field rather than a local because a
     * later callback replaces it with a new dialog, and anonymous classes cannot reassign a
     * captured local. The success, failure and cancel paths then dismiss whichever dialog is
     * current.
     */
    AlertDialog progress;

    /**
     * Starts true and is cleared by onPageFinished of any ad WebView this instance sets up. While
     * it is true, shouldOverrideUrlLoading returns false, so redirects during an ad's first load
     * stay inside its WebView. Because one field serves every ad WebView here, the first page to
     * finish turns on link interception for all of them.
     */
    boolean isAdWebViewInitialize = true;


    /**
     * All work happens here. mActivity and extras are final so the many callbacks that run later
     * can capture them. Each else-if reads "view_type" again. When no branch matches, nothing is
     * inflated.
     */
    public InitView(final Activity mActivity, final Bundle extras) {


        // Home screen: locks portrait, shows an optional banner image and a top ad WebView, then
        // either a footer WebView ad or an AdMob banner. It fills the list from the "data" extra
        // and finally registers the Firebase token.
        if (Utility.getScopeVariable(extras, "view_type").equals("home_list_view")) {
            mActivity.setContentView(R.layout.home_list_view);
            mActivity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
            // Top ad slot. It is made visible only when the ad URL is non-empty and the device is
            // online, and otherwise it is set to GONE so it takes no space.
            WebView adWebView = (WebView) mActivity.findViewById(R.id.adWebview);

            ImageView worldCupBanner = (ImageView) mActivity.findViewById(R.id.worldCupBanner);

            // Show banner according to the json structure
            if (Utility.getScopeVariable(extras, "homepage_banner_url") != null && !Utility.getScopeVariable(extras, "homepage_banner_url").isEmpty()) {
                worldCupBanner.setVisibility(View.VISIBLE);
                // Glide loads the image asynchronously, with the request bound to this activity's
                // lifecycle. The view is made visible first so the image has somewhere to appear
                // once it arrives.
                Glide.with(mActivity).load(Utility.getScopeVariable(extras, "homepage_banner_url"))
                        .into(worldCupBanner);
            }

            // show the web ad when an ad url is given and the network is available
            if (!"".equals(Utility.getScopeVariable(extras, "webview_ad_url"))
                    && Utility.getScopeVariable(extras, "webview_ad_url") != null && Utility.isNetworkAvailable(mActivity)) {
                adWebView.setVisibility(View.VISIBLE);
                adWebView.setWebViewClient(new WebViewClient() {
                    // The first page to finish clears the shared flag. From then on, any later
                    // navigation in any ad WebView of this instance is intercepted.
                    public void onPageFinished(WebView view, String url) {
                        isAdWebViewInitialize = false;
                    }

                    @Override
                    public boolean shouldOverrideUrlLoading(WebView view, String url) {
                        // Trace: during the first load the flag is true, so this returns false and
                        // the WebView follows the redirect itself. After a page has finished, a
                        // tap returns true and the WebView stays on the ad. The URL then opens in
                        // WebBrowserActivity when online, or goes to the system through
                        // ACTION_VIEW when offline.
                        if (url != null && !isAdWebViewInitialize) {
                            if (Utility.isNetworkAvailable(mActivity)) {
                                Intent ii = new Intent(mActivity, WebBrowserActivity.class);
                                ii.putExtra("web_view_url", url);
                                mActivity.startActivity(ii);

                            } else {
                                // Uses the WebView's own context to fire a generic VIEW intent, so
                                // whichever installed app handles the URL scheme opens it.
                                view.getContext().startActivity(
                                        new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
                            }
                            return true;
                        }
                        return false;
                    }
                });

                // All settings are applied before loadUrl, so the first page already runs with
                // JavaScript and DOM storage enabled. Turning off focus and scroll-container
                // behaviour keeps the ad from taking input focus or resizing for the keyboard.
                adWebView.setBackgroundColor(Color.BLACK);
                adWebView.getSettings().setJavaScriptEnabled(true);
                adWebView.getSettings().setDomStorageEnabled(true);
                adWebView.setScrollContainer(false);
                adWebView.setFocusable(false);
                adWebView.getSettings().setLoadsImagesAutomatically(true);
                adWebView.loadUrl(Utility.getScopeVariable(extras, "webview_ad_url"));
            } else {
                adWebView.setVisibility(View.GONE);
            }


            // Footer slot: exactly one of footerAdWebview or adView is made visible, depending on
            // whether footer_webview_ad_url is set and the device is online.
            final AdView adView = (AdView) mActivity.findViewById(R.id.adView);
            WebView footerAdWebview = (WebView) mActivity.findViewById(R.id.footerAdWebview);


            if (Utility.getScopeVariable(extras, "footer_webview_ad_url") != null
                    && !"".equals(Utility.getScopeVariable(extras, "footer_webview_ad_url")) && Utility.isNetworkAvailable(mActivity)) {
                adView.setVisibility(View.GONE);
                footerAdWebview.setVisibility(View.VISIBLE);
                footerAdWebview.setWebViewClient(new WebViewClient() {
                    public void onPageFinished(WebView view, String url) {
                        isAdWebViewInitialize = false;
                    }

                    @Override
                    public boolean shouldOverrideUrlLoading(WebView view, String url) {
                        if (url != null && !isAdWebViewInitialize) {
                            if (Utility.isNetworkAvailable(mActivity)) {
                                Intent ii = new Intent(mActivity, WebBrowserActivity.class);
                                ii.putExtra("web_view_url", url);
                                mActivity.startActivity(ii);

                            } else {
                                view.getContext().startActivity(
                                        new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
                            }
                            return true;
                        }
                        return false;
                    }
                });

                footerAdWebview.getSettings().setJavaScriptEnabled(true);
                // Unlike the top ad, this WebView also lets JavaScript open windows without a user
                // gesture.
                footerAdWebview.getSettings().setJavaScriptCanOpenWindowsAutomatically(true);
                footerAdWebview.getSettings().setDomStorageEnabled(true);
                footerAdWebview.setScrollContainer(false);
                footerAdWebview.setFocusable(false); //so we can focus on other view components
                footerAdWebview.loadUrl(Utility.getScopeVariable(extras, "footer_webview_ad_url"));


            } else {
                // Fallback when there is no footer URL or no network. The AdMob banner is shown
                // instead, and hidden again only if the ad fails to load.
                footerAdWebview.setVisibility(View.GONE);
                adView.setVisibility(View.VISIBLE);

                // Devices registered with addTestDevice receive test ads instead of live ones. The
                // same three IDs are repeated in every AdRequest built in this class.
                final AdRequest adRequest = new AdRequest.Builder()
                        .addTestDevice("0D6B12700751FAF3D89F2D83304A7C60")
                        .addTestDevice("F22A1AD5028D7C8BAB7A26E52249DC48")
                        .addTestDevice("83602F7019EA518C143EBE10223FBE34")
                        .build();
                // On a failed load the banner goes GONE, so an empty ad does not reserve footer
                // space.
                adView.setAdListener(new AdListener() {
                    @Override
                    public void onAdFailedToLoad(int errorCode) {
                        adView.setVisibility(View.GONE);

                    }
                });

                adView.loadAd(adRequest);
            }
            // The title comes from "window_title". It is set after the ad setup but before the
            // list is built.
            Utility.setToolbarTitle(mActivity, Utility.getScopeVariable(extras, "window_title"));

            // The list is built synchronously from the JSON text in the "data" extra. Any parse or
            // adapter error is swallowed, which leaves the RecyclerView without an adapter.
            try {
                JSONArray freshJsonData = JsonParser.getJSONFromFile(Utility.getScopeVariable(extras, "data"));


                RecyclerView recyclerView = (RecyclerView) mActivity.findViewById(R.id.list_view);
                // The null check covers a layout that lacks list_view. In that case the list is
                // skipped without an exception.
                if (recyclerView != null) {
                    recyclerView.setHasFixedSize(true);
                    // Keeps up to 20 off-screen rows bound, so scrolling back to them does not
                    // rebind. setHasFixedSize tells the RecyclerView that adapter changes do not
                    // change its own size.
                    recyclerView.setItemViewCacheSize(20);
                    // Utility.getMapperList turns the JSONArray into the adapter's item list.
                    // "list_home_per_item" names the row layout the adapter uses.
                    HomePageAdapter adapter = new HomePageAdapter(Utility.getMapperList(freshJsonData),
                            mActivity, "list_home_per_item", "");

                    recyclerView.setLayoutManager(new LinearLayoutManager(mActivity.getApplicationContext()));
                    recyclerView.setItemAnimator(new DefaultItemAnimator());
                    recyclerView.setAdapter(adapter);

                }
            } catch (Exception e) {

            }

            // FirebaseInstanceId.getToken() returns null until a token has been generated, so on a
            // first launch this call can receive null.
            Utility.RegisterToken(FirebaseInstanceId.getInstance().getToken(), mActivity);

        } else if (Utility.getScopeVariable(extras, "view_type").equals("list_view")) {
            // News list: shows 100 placeholder rows, then fills the real list from the cache file
            // or from a network fetch. Pull-to-refresh repeats the same flow after resetting to
            // placeholders.
            mActivity.setContentView(R.layout.list_view);
            mActivity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
            Utility.setToolbarTitle(mActivity, Utility.getScopeVariable(extras, "window_title"));

            final AdView adView = (AdView) mActivity.findViewById(R.id.adView);
            final WebView footerAdWebview = (WebView) mActivity.findViewById(R.id.footerAdWebview);
            // These settings are applied whether or not the WebView ends up visible. Only the
            // branch below decides which footer is shown.
            footerAdWebview.getSettings().setJavaScriptEnabled(true);
            footerAdWebview.getSettings().setDomStorageEnabled(true);
            footerAdWebview.setScrollContainer(false);
            footerAdWebview.setFocusable(false); //so we can focus on other view components


            // This branch reads the footer URL from "webview_ad_url", while the home branch uses
            // "footer_webview_ad_url".
            if (Utility.getScopeVariable(extras, "webview_ad_url") != null && !"".equals(Utility.getScopeVariable(extras, "webview_ad_url")) && Utility.isNetworkAvailable(mActivity)) {
                adView.setVisibility(View.GONE);
                footerAdWebview.setVisibility(View.VISIBLE);
                footerAdWebview.setWebViewClient(new WebViewClient() {
                    public void onPageFinished(WebView view, String url) {
                        isAdWebViewInitialize = false;
                    }

                    @Override
                    public boolean shouldOverrideUrlLoading(WebView view, String url) {
                        if (url != null && !isAdWebViewInitialize) {
                            if (Utility.isNetworkAvailable(mActivity)) {
                                Intent ii = new Intent(mActivity, WebBrowserActivity.class);
                                // The tapped URL is passed under two keys, "webview_ad_url" and
                                // "web_view_url", for the browser activity.
                                ii.putExtra("webview_ad_url", url);
                                ii.putExtra("web_view_url", url);
                                mActivity.startActivity(ii);

                            } else {
                                view.getContext().startActivity(
                                        new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
                            }
                            return true;
                        }
                        return false;
                    }
                });

                footerAdWebview.loadUrl(Utility.getScopeVariable(extras, "webview_ad_url"));


            } else {

                footerAdWebview.setVisibility(View.GONE);
                adView.setVisibility(View.VISIBLE);

                final AdRequest adRequest = new AdRequest.Builder()
                        .addTestDevice("0D6B12700751FAF3D89F2D83304A7C60")
                        .addTestDevice("F22A1AD5028D7C8BAB7A26E52249DC48")
                        .addTestDevice("83602F7019EA518C143EBE10223FBE34")
                        .build();
                adView.setAdListener(new AdListener() {
                    @Override
                    public void onAdFailedToLoad(int errorCode) {
                        adView.setVisibility(View.GONE);


                    }
                });

                adView.loadAd(adRequest);
            }


            final SwipeRefreshLayout mSwipeRefreshLayout;

            mSwipeRefreshLayout = (SwipeRefreshLayout) mActivity.findViewById(R.id.swipeRefreshLayout);
            // The same recyclerView reference is captured by the refresh listener and by both
            // fetch callbacks, so every load swaps the adapter on this one view.
            final RecyclerView recyclerView = (RecyclerView) mActivity.findViewById(R.id.recycler_view);
            if (recyclerView != null) {
                ((SimpleItemAnimator) recyclerView.getItemAnimator()).setSupportsChangeAnimations(false);
                RecyclerView.ItemAnimator animator = recyclerView.getItemAnimator();
                recyclerView.getItemAnimator().setChangeDuration(0);
                if (animator instanceof SimpleItemAnimator)
                    ((SimpleItemAnimator) animator).setSupportsChangeAnimations(false);

                recyclerView.setItemAnimator(null);
                recyclerView.setHasFixedSize(true);
                // A cache of 100 matches the 100 placeholder rows created below.
                recyclerView.setItemViewCacheSize(100);
            }

            // Utility.getBlankArray(100) supplies 100 empty entries drawn with the
            // "loading_list_per_item" layout. They stand in as skeleton rows until a
            // RecycleNewsAdapter replaces this adapter.
            LoadingListAdapter adapter = new LoadingListAdapter(Utility.getBlankArray(100), mActivity,
                    "loading_list_per_item", true);
            if (recyclerView != null) {
                recyclerView.setLayoutManager(new LinearLayoutManager(mActivity.getApplicationContext()));
                recyclerView.setItemAnimator(new DefaultItemAnimator());
                recyclerView.setAdapter(adapter);
            }


            // Each pull first puts the placeholder adapter back, so stale rows disappear at once.
            // It then runs the same status check, then cache-or-fetch sequence as the initial load
            // below.
            mSwipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
                @Override
                public void onRefresh() {

                    LoadingListAdapter adapter = new LoadingListAdapter(Utility.getBlankArray(100), mActivity,
                            "loading_list_per_item", true);
                    if (recyclerView != null) {

                        recyclerView.setLayoutManager(new LinearLayoutManager(mActivity.getApplicationContext()));
                        recyclerView.setItemAnimator(new DefaultItemAnimator());
                        recyclerView.setAdapter(adapter);
                    }
                    try {
                        // The rest runs only when ApplicationStatusChecker reports back through
                        // processFinish. Its onCancel does nothing here.
                        ApplicationStatusChecker.CheckStatus(mActivity, new NetworkCheck() {
                            @Override
                            public void processFinish(Object result) {

                                try {
                                    // A new SyncRequest is built on every refresh. Its callback
                                    // receives the fetched response on completion.
                                    final SyncRequest asyncTaskReload = new SyncRequest(mActivity, new ProcessEndResponse() {
                                        @Override
                                        public void processFinish(Object response) {

                                            try {

                                                // The response is used only if the network is still
                                                // available when it arrives. Otherwise the list
                                                // keeps its 100 placeholder rows. The refresh
                                                // spinner stops either way.
                                                if (Utility.isNetworkAvailable(mActivity)) {

                                                    // The response is treated as a String array whose
                                                    // first element is the fetched JSON text.
                                                    String[] freshData = ((String[]) response);
                                                    JSONArray freshJsonData;
                                                    // The string must equal "true" exactly. "True", "1"
                                                    // or a missing key all skip the cache write, and
                                                    // equals on the literal avoids a null dereference.
                                                    if ("true".equals(extras.getString("isCachable")))
                                                        Utility.WriteFile(mActivity, "eKantipur", extras.getString("cache_name"), freshData[0].toString());

                                                    // With an empty cache_name the freshly fetched text
                                                    // is parsed directly. Otherwise the list is read
                                                    // back from the cache file, which was just written
                                                    // when isCachable is "true".
                                                    if ("".equals(Utility.getScopeVariable(extras, "cache_name")))
                                                        freshJsonData = JsonParser.getJSONFromFile(freshData[0].toString());
                                                    else
                                                        freshJsonData = JsonParser.getJSONFromFile(Utility.ReadFile(mActivity, "eKantipur/" + Utility.getScopeVariable(extras, "cache_name")));

                                                    // Swapping in a new adapter replaces all 100
                                                    // placeholder rows at once. A fresh layout manager
                                                    // and animator are attached each time.
                                                    RecycleNewsAdapter adapter = new RecycleNewsAdapter(Utility.getMapperList(freshJsonData),
                                                            mActivity, "list_per_item", "", "");


                                                    if (recyclerView != null) {

                                                        recyclerView.setLayoutManager(new LinearLayoutManager(mActivity.getApplicationContext()));
                                                        recyclerView.setItemAnimator(new DefaultItemAnimator());
                                                        recyclerView.setAdapter(adapter);
                                                    }
                                                }
                                                // Runs after the list is built, and also when the
                                                // response is ignored because the network dropped,
                                                // so the spinner always stops on success.
                                                mSwipeRefreshLayout.setRefreshing(false);

                                            } catch (Exception e) {
                                                // On any failure the spinner is stopped before the
                                                // alert, so the user is not left with an endless
                                                // refresh indicator.
                                                mSwipeRefreshLayout.setRefreshing(false);
                                                Utility.showAlert(mActivity, e.getMessage());
                                            }
                                        }
                                    });

                                    // The path is <cache dir>/<subfolder>/<cache_name>.
                                    // Bundle.getString returns null for a missing key, and string
                                    // concatenation then yields a file literally named "null".
                                    File newsFile = new File(Utility.getCacheDirectory(mActivity), "eKantipur/" + extras.getString("cache_name"));
                                    // A cache hit shows the stored list and stops the spinner
                                    // without any request. A network fetch happens only when
                                    // caching is off or the file does not exist yet.
                                    if ("true".equals(extras.getString("isCachable")) && newsFile.exists()) {
                                        mSwipeRefreshLayout.setRefreshing(false);
                                        JSONArray freshJsonData = JsonParser.getJSONFromFile(Utility.ReadFile(mActivity, "eKantipur/" + extras.getString("cache_name")));
                                        RecycleNewsAdapter adapter = new RecycleNewsAdapter(Utility.getMapperList(freshJsonData), mActivity, "list_per_item", "", "");
                                        if (recyclerView != null) {

                                            recyclerView.setLayoutManager(new LinearLayoutManager(mActivity.getApplicationContext()));
                                            recyclerView.setItemAnimator(new DefaultItemAnimator());
                                            recyclerView.setAdapter(adapter);
                                        }
                                    } else {
                                        // NetworkConnection.CheckConnection is given the offline
                                        // title and message strings. Its processFinish callback
                                        // below re-checks connectivity before executing the
                                        // request.
                                        NetworkConnection.CheckConnection(mActivity, mActivity.getResources().getString(R.string.APP_IS_OFFLINE_TITLE), mActivity.getResources().getString(R.string.APP_IS_OFFLINE_MESSAGE),
                                                new NetworkCheck() {
                                                    @Override
                                                    public void processFinish(Object result) {


                                                        if (Utility.isNetworkAvailable(mActivity))
                                                            asyncTaskReload.execute(extras.getString("requstURL") + "?device_token=" + Utility.getFirebaseToken());

                                                    }

                                                    @Override
                                                    public void onCancel() {

                                                    }

                                                    @Override
                                                    public String endProcess() {
                                                        return null;
                                                    }
                                                },
                                                null, false);
                                    }

                                } catch (Exception e) {
                                    Utility.showAlert(mActivity, e.getMessage());
                                }
                            }

                            @Override
                            public void onCancel() {

                            }

                            @Override
                            public String endProcess() {
                                return null;
                            }
                        });
                    } catch (Exception e) {
                    }
                }
            });


            // Initial load: the same status check, then cache-or-fetch sequence as the refresh
            // handler, but with no spinner to stop.
            try {
                ApplicationStatusChecker.CheckStatus(mActivity, new NetworkCheck() {
                    @Override
                    public void processFinish(Object result) {

                        try {
                            final SyncRequest asyncTaskInitListPage = new SyncRequest(mActivity, new ProcessEndResponse() {
                                @Override
                                public void processFinish(Object response) {

                                    try {

                                        // When the connection is gone by the time the response
                                        // arrives, it is ignored and the placeholder rows stay.
                                        if (Utility.isNetworkAvailable(mActivity)) {

                                            String[] freshData = ((String[]) response);
                                            JSONArray freshJsonData;
                                            if ("true".equals(extras.getString("isCachable")))
                                                Utility.WriteFile(mActivity, "eKantipur", extras.getString("cache_name"), freshData[0].toString());

                                            if ("".equals(Utility.getScopeVariable(extras, "cache_name")))
                                                freshJsonData = JsonParser.getJSONFromFile(freshData[0].toString());
                                            else
                                                freshJsonData = JsonParser.getJSONFromFile(Utility.ReadFile(mActivity, "eKantipur/" + Utility.getScopeVariable(extras, "cache_name")));

                                            RecycleNewsAdapter adapter = new RecycleNewsAdapter(Utility.getMapperList(freshJsonData),
                                                    mActivity, "list_per_item", "", "");


                                            if (recyclerView != null) {

                                                recyclerView.setLayoutManager(new LinearLayoutManager(mActivity.getApplicationContext()));
                                                recyclerView.setItemAnimator(new DefaultItemAnimator());
                                                recyclerView.setAdapter(adapter);
                                            }
                                        }

                                    } catch (Exception e) {
                                        // Any parse or adapter failure here is shown as an alert
                                        // with the exception message.
                                        Utility.showAlert(mActivity, e.getMessage());
                                    }
                                }
                            });
                            File newsFile = new File(Utility.getCacheDirectory(mActivity), "eKantipur/" + extras.getString("cache_name"));
                            // A cached file is shown immediately. The SyncRequest built above then
                            // stays unused for this load.
                            if ("true".equals(extras.getString("isCachable")) && newsFile.exists()) {
                                JSONArray freshJsonData = JsonParser.getJSONFromFile(Utility.ReadFile(mActivity, "eKantipur/" + extras.getString("cache_name")));
                                RecycleNewsAdapter adapter = new RecycleNewsAdapter(Utility.getMapperList(freshJsonData), mActivity, "list_per_item", "", "");
                                if (recyclerView != null) {

                                    recyclerView.setLayoutManager(new LinearLayoutManager(mActivity.getApplicationContext()));
                                    recyclerView.setItemAnimator(new DefaultItemAnimator());
                                    recyclerView.setAdapter(adapter);
                                }
                            } else {
                                NetworkConnection.CheckConnection(mActivity, mActivity.getResources().getString(R.string.APP_IS_OFFLINE_TITLE), mActivity.getResources().getString(R.string.APP_IS_OFFLINE_MESSAGE),
                                        new NetworkCheck() {
                                            @Override
                                            public void processFinish(Object result) {


                                                if (Utility.isNetworkAvailable(mActivity))
                                                    asyncTaskInitListPage.execute(extras.getString("requstURL") + "?device_token=" + Utility.getFirebaseToken());

                                            }

                                            @Override
                                            public void onCancel() {

                                            }

                                            @Override
                                            public String endProcess() {
                                                return null;
                                            }
                                        },
                                        null, false);
                            }
                        } catch (Exception e) {
                            Utility.showAlert(mActivity, e.getMessage());
                        }
                    }

                    @Override
                    public void onCancel() {

                    }

                    @Override
                    public String endProcess() {
                        return null;
                    }
                });
            } catch (Exception e) {
            }


        } else if (Utility.getScopeVariable(extras, "view_type").equals("carousel_view")) {
            // Static list: the "data" extra is parsed and shown in a ListView through
            // LazyListAdapter. No orientation lock is applied, and any error leaves the list empty
            // without a message.
            mActivity.setContentView(R.layout.carousel_view);

            try {
                JSONArray freshJsonData;

                freshJsonData = JsonParser.getJSONFromFile(Utility.getScopeVariable(extras, "data"));


                ListView listview = (ListView) mActivity.findViewById(R.id.carousel_view);

                Utility.setToolbarTitle(mActivity, Utility.getScopeVariable(extras, "window_title"));
                LazyListAdapter adapter = new LazyListAdapter(mActivity, Utility.getMapperList(freshJsonData));
                listview.setAdapter(adapter);
            } catch (Exception e) {
            }

        } else if (Utility.getScopeVariable(extras, "view_type").equals("tab_carousel_view")) {
            // Tabbed carousel: locks portrait, shows the loading dialog, then fills a ViewPager
            // and its TabLayout from the cache or a fetch. The banner ad is requested only after
            // the pages are in place.
            mActivity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
            mActivity.setContentView(R.layout.tab_carousel_view);
            Utility.setToolbarTitle(mActivity, Utility.getScopeVariable(extras, "window_title"));

            // Stored in the field so every callback below can dismiss it, including the
            // replacement dialog created before a fetch.
            progress = Utility.showLoading(mActivity);


            ApplicationStatusChecker.CheckStatus(mActivity, new NetworkCheck() {
                @Override
                public void processFinish(Object result) {

                    try {
                        final SyncRequest asyncTaskCarousel = new SyncRequest(mActivity, new ProcessEndResponse() {
                            @Override
                            public void processFinish(Object response) {

                                try {


                                    // As in the list branch, the first element of the response
                                    // array holds the JSON text.
                                    String[] freshData = ((String[]) response);
                                    JSONArray freshJsonData;
                                    if ("true".equals(extras.getString("isCachable")))
                                        Utility.WriteFile(mActivity, "eKantipur", extras.getString("cache_name"), freshData[0].toString());

                                    if ("".equals(Utility.getScopeVariable(extras, "cache_name"))) {
                                        freshJsonData = JsonParser.getJSONFromFile(freshData[0].toString());
                                    } else {
                                        freshJsonData = JsonParser.getJSONFromFile(Utility.ReadFile(mActivity, "eKantipur/" + Utility.getScopeVariable(extras, "cache_name")));

                                    }

                                    freshJsonData = JsonParser.getJSONFromFile(freshData[0].toString());
                                    // The pager adapter receives the activity's support
                                    // FragmentManager, so the activity must be a FragmentActivity
                                    // or the cast throws. setupWithViewPager creates one tab per
                                    // page, titled from the adapter.
                                    ViewPager mViewPager = (ViewPager) mActivity.findViewById(R.id.viewpager);
                                    MainFragmentPagerAdapter adapterViewPager = new MainFragmentPagerAdapter(((FragmentActivity) mActivity).getSupportFragmentManager(), mActivity, freshJsonData);

                                    mViewPager.setAdapter(adapterViewPager);
                                    TabLayout tabLayout = (TabLayout) mActivity.findViewById(R.id.sliding_tabs);
                                    tabLayout.setupWithViewPager(mViewPager);

                                    // The dialog is dismissed only after the pager and tabs are
                                    // set, so content and tabs appear together.
                                    progress.dismiss();

                                    // The banner is requested after the content is visible. A
                                    // failed load hides it.
                                    final AdView adView = (AdView) mActivity.findViewById(R.id.adView);
                                    final AdRequest adRequest = new AdRequest.Builder()
                                            .addTestDevice("0D6B12700751FAF3D89F2D83304A7C60")
                                            .addTestDevice("F22A1AD5028D7C8BAB7A26E52249DC48")
                                            .addTestDevice("83602F7019EA518C143EBE10223FBE34")
                                            .build();
                                    adView.setAdListener(new AdListener() {
                                        @Override
                                        public void onAdFailedToLoad(int errorCode) {
                                            adView.setVisibility(View.GONE);


                                        }
                                    });
                                    adView.loadAd(adRequest);

                                } catch (Exception e) {
                                    // Failures still close the dialog before the alert is shown,
                                    // so the screen is not left blocked.
                                    progress.dismiss();
                                    Utility.showAlert(mActivity, e.getMessage());
                                }
                            }
                        });

                        // Same cache path rule as the list branch: <cache
                        // dir>/<subfolder>/<cache_name>.
                        File newsFile = new File(Utility.getCacheDirectory(mActivity), "eKantipur/" + extras.getString("cache_name"));
                        // Cache hit: the pager is built straight from the stored file, with no
                        // network request and no connection dialog.
                        if ("true".equals(extras.getString("isCachable")) && newsFile.exists()) {
                            JSONArray freshJsonData = JsonParser.getJSONFromFile(Utility.ReadFile(mActivity, "eKantipur/" + extras.getString("cache_name")));
                            ViewPager mViewPager = (ViewPager) mActivity.findViewById(R.id.viewpager);
                            MainFragmentPagerAdapter adapterViewPager = new MainFragmentPagerAdapter(((FragmentActivity) mActivity).getSupportFragmentManager(), mActivity, freshJsonData);
                            mViewPager.setAdapter(adapterViewPager);

                            TabLayout tabLayout = (TabLayout) mActivity.findViewById(R.id.sliding_tabs);
                            tabLayout.setupWithViewPager(mViewPager);
                            progress.dismiss();


                            final AdView adView = (AdView) mActivity.findViewById(R.id.adView);
                            final AdRequest adRequest = new AdRequest.Builder()
                                    .addTestDevice("0D6B12700751FAF3D89F2D83304A7C60")
                                    .addTestDevice("F22A1AD5028D7C8BAB7A26E52249DC48")
                                    .addTestDevice("83602F7019EA518C143EBE10223FBE34")
                                    .build();
                            adView.setAdListener(new AdListener() {
                                @Override
                                public void onAdFailedToLoad(int errorCode) {
                                    adView.setVisibility(View.GONE);


                                }
                            });
                            adView.loadAd(adRequest);
                        } else {
                            // The first dialog is closed before the connection check, so it cannot
                            // sit behind the offline dialog.
                            progress.dismiss();

                            NetworkConnection.CheckConnection(mActivity, mActivity.getResources().getString(R.string.APP_IS_OFFLINE_TITLE), mActivity.getResources().getString(R.string.APP_IS_OFFLINE_MESSAGE),
                                    new NetworkCheck() {
                                        @Override
                                        public void processFinish(Object result) {


                                            // A new loading dialog is assigned to the field, so
                                            // the dismiss calls in the fetch callback close this
                                            // one.
                                            progress = Utility.showLoading(mActivity);
                                            // Unlike the list branch, no device_token parameter is
                                            // appended to this request.
                                            asyncTaskCarousel.execute(extras.getString("requstURL"));
                                        }

                                        @Override
                                        public void onCancel() {
                                            // Cancelling the connection check only closes the
                                            // dialog. The activity stays open with an empty pager.
                                            progress.dismiss();

                                        }

                                        @Override
                                        public String endProcess() {
                                            return null;
                                        }
                                    },
                                    null, false);
                        }
                    } catch (Exception e) {
                        progress.dismiss();
                        Utility.showAlert(mActivity, e.getMessage());
                    }
                }

                @Override
                public void onCancel() {

                }

                @Override
                public String endProcess() {
                    return null;
                }
            });


        } else if (Utility.getScopeVariable(extras, "view_type").equals("thumbnail_view")) {
            // Grid of thumbnails built from the "data" extra through LazyThumbnailAdapter.
            // Inflating the layout sits inside the try, so any failure here is swallowed as well.
            try {
                mActivity.setContentView(R.layout.thumbnail_view);

                JSONArray freshJsonData;

                freshJsonData = JsonParser.getJSONFromFile(Utility.getScopeVariable(extras, "data"));


                Utility.setToolbarTitle(mActivity, Utility.getScopeVariable(extras, "window_title"));
                GridView gridview = (GridView) mActivity.findViewById(R.id.thumbnail_view);
                LazyThumbnailAdapter adapter = new LazyThumbnailAdapter(mActivity, Utility.getMapperList(freshJsonData));
                gridview.setAdapter(adapter);
            } catch (Exception e) {
            }

        } else if (Utility.getScopeVariable(extras, "view_type").equals("player_view")) {


            // Player hand-off: YouTube URLs go to YoutubePlayerActivity and anything else goes to
            // VideoPlayerActivity. Each path starts only after a connection check, with its own
            // offline message.
            if (Utility.isYoutube(Utility.getScopeVariable(extras, "play_url"))) {

                NetworkConnection.CheckConnection(mActivity, mActivity.getResources().getString(R.string.APP_IS_OFFLINE_TITLE), mActivity.getResources().getString(R.string.APP_IS_OFFLINE_MESSAGE_TV),
                        new NetworkCheck() {
                            @Override
                            public void processFinish(Object result) {


                                Intent intent = new Intent(mActivity, YoutubePlayerActivity.class);
                                // Only the ID that Utility.getYoutubeID extracts from play_url is
                                // passed on, not the whole URL.
                                intent.putExtra("VIDEO_ID", Utility.getYoutubeID(Utility.getScopeVariable(extras, "play_url")));
                                intent.putExtra("brand_url", Utility.getScopeVariable(extras, "brand_url"));
                                mActivity.startActivity(intent);
                                // finish() removes this activity, so Back from the player skips
                                // it. Cancelling the check also finishes it, so the user never
                                // sees an empty screen.
                                mActivity.finish();
                            }

                            @Override
                            public void onCancel() {
                                mActivity.finish();

                            }

                            @Override
                            public String endProcess() {
                                return null;
                            }
                        },
                        null, false);

            } else {
                // Non-YouTube media uses the offline message meant for radio, and passes play_url,
                // is_audio (as the string from the extras) and brand_url to the player.
                NetworkConnection.CheckConnection(mActivity, mActivity.getResources().getString(R.string.APP_IS_OFFLINE_TITLE), mActivity.getResources().getString(R.string.APP_IS_OFFLINE_MESSAGE_RADIO),
                        new NetworkCheck() {
                            @Override
                            public void processFinish(Object result) {
                                try {
                                    Intent intent = new Intent(mActivity, VideoPlayerActivity.class);
                                    intent.putExtra("play_url", Utility.getScopeVariable(extras, "play_url"));
                                    intent.putExtra("is_audio", Utility.getScopeVariable(extras, "is_audio"));
                                    intent.putExtra("brand_url", Utility.getScopeVariable(extras, "brand_url"));
                                    mActivity.startActivity(intent);
                                    mActivity.finish();
                                } catch (Exception e) {

                                }
                            }

                            @Override
                            public void onCancel() {
                                mActivity.finish();

                            }

                            @Override
                            public String endProcess() {
                                return null;
                            }
                        },
                        null, false);
            }

        } else if (Utility.getScopeVariable(extras, "view_type").equals("epaper_view")) {
            // The "data" extra here is a JSON object, and the array is read from its own "data"
            // field. For example, {"data":[...]} yields the text of that inner array, which is
            // then parsed.
            try {
                mActivity.setContentView(R.layout.epaper_view);

                Utility.setToolbarTitle(mActivity, Utility.getScopeVariable(extras, "window_title"));

                JSONArray freshJsonData;
                JSONObject jsonRootObject = new JSONObject(Utility.getScopeVariable(extras, "data"));

                freshJsonData = JsonParser.getJSONFromFile(jsonRootObject.getString("data"));


                ViewPager mViewPager = (ViewPager) mActivity.findViewById(R.id.viewpager);
                // ViewPager raises any limit below 1 to its default of 1, so one neighbouring page
                // on each side is still kept.
                mViewPager.setOffscreenPageLimit(0);

                InnerFragmentPagerAdapter adapter = new InnerFragmentPagerAdapter(((FragmentActivity) mActivity).getSupportFragmentManager(), mActivity, freshJsonData);
                mViewPager.setAdapter(adapter);
            } catch (Exception e) {
            }

        } else if (Utility.getScopeVariable(extras, "view_type").equals("tab_carousel_detail_view")) {


            // Detail pager: the only source is the cache file named by cache_name, not the "data"
            // extra. It opens at the page given by "selectedIndex".
            mActivity.setContentView(R.layout.tab_carousel_detail_view);
            mActivity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
            try {

                JSONArray freshJsonData = JsonParser.getJSONFromFile(Utility.ReadFile(mActivity, "eKantipur/" + Utility.getScopeVariable(extras, "cache_name")));

                ViewPager mViewPager = (ViewPager) mActivity.findViewById(R.id.viewpager);


                DetailFragmentPagerAdapter adapter = new DetailFragmentPagerAdapter(((FragmentActivity) mActivity).getSupportFragmentManager(), mActivity, freshJsonData);
                mViewPager.setAdapter(adapter);
                mViewPager.setKeepScreenOn(true);
                if ("popup".equals(Utility.getScopeVariable(extras, "open_type")))
                {
                    // Bundle.getInt returns 0 when "selectedIndex" is missing, so the pager then
                    // opens on the first page.
                    mViewPager.setCurrentItem(extras.getInt("selectedIndex"));
                    TabLayout tabLayout = (TabLayout) mActivity.findViewById(R.id.sliding_tabs);
                    tabLayout.setupWithViewPager(mViewPager);
                } else {

                    mViewPager.setCurrentItem(extras.getInt("selectedIndex"));
                    TabLayout tabLayout = (TabLayout) mActivity.findViewById(R.id.sliding_tabs);
                    tabLayout.setupWithViewPager(mViewPager);
                    // TabLayout.getTabAt returns null for an out-of-range index, and the resulting
                    // exception is swallowed by the surrounding catch. That leaves the ads below
                    // still set up.
                    tabLayout.getTabAt(extras.getInt("selectedIndex")).select();
                }


            } catch (Exception e) {
            }


            // The ad setup runs even if the pager block failed, because it sits outside that try.
            final AdView adView = (AdView) mActivity.findViewById(R.id.adView);

            final WebView footerAdWebview = (WebView) mActivity.findViewById(R.id.footerAdWebview);
            String webview_ad_url = Utility.getScopeVariable(extras, "webview_ad_url");

            // Besides being non-empty and online, the URL must contain "http". For example, a
            // relative "ads/x" falls through to the AdMob banner instead.
            if (webview_ad_url != null && !webview_ad_url.isEmpty() && webview_ad_url.contains("http") && Utility.isNetworkAvailable(mActivity)) {
                adView.setVisibility(View.GONE);
                footerAdWebview.setVisibility(View.VISIBLE);
                footerAdWebview.setWebViewClient(new WebViewClient() {
                    public void onPageFinished(WebView view, String url) {
                        isAdWebViewInitialize = false;
                    }

                    @Override
                    public boolean shouldOverrideUrlLoading(WebView view, String url) {
                        if (url != null && !isAdWebViewInitialize) {
                            if (Utility.isNetworkAvailable(mActivity)) {
                                Intent ii = new Intent(mActivity, WebBrowserActivity.class);
                                ii.putExtra("webview_ad_url", url);
                                ii.putExtra("web_view_url", url);
                                mActivity.startActivity(ii);

                            } else {
                                view.getContext().startActivity(
                                        new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
                            }
                            return true;
                        }
                        return false;
                    }
                });
                // Unlike the list branch, DOM storage is not enabled for this WebView.
                footerAdWebview.getSettings().setJavaScriptEnabled(true);
                footerAdWebview.getSettings().setJavaScriptCanOpenWindowsAutomatically(true);
                footerAdWebview.setScrollContainer(false);
                footerAdWebview.setFocusable(false); //so we can focus on other view components

                footerAdWebview.loadUrl(Utility.getScopeVariable(extras, "webview_ad_url"));


            } else {

                footerAdWebview.setVisibility(View.GONE);
                adView.setVisibility(View.VISIBLE);

                final AdRequest adRequest = new AdRequest.Builder()
                        .addTestDevice("0D6B12700751FAF3D89F2D83304A7C60")
                        .addTestDevice("F22A1AD5028D7C8BAB7A26E52249DC48")
                        .addTestDevice("83602F7019EA518C143EBE10223FBE34")
                        .build();
                adView.setAdListener(new AdListener() {
                    @Override
                    public void onAdFailedToLoad(int errorCode) {
                        adView.setVisibility(View.GONE);


                    }
                });

                adView.loadAd(adRequest);
            }

        } else if (Utility.getScopeVariable(extras, "view_type").equals("thumb_tab_carousel_view")) {
            // Pager of thumbnail detail pages built from the "data" extra, with tabs taken from
            // the pager adapter. Errors leave the screen without pages.
            mActivity.setContentView(R.layout.thumb_tab_carousel_view);
            Utility.setToolbarTitle(mActivity, Utility.getScopeVariable(extras, "window_title"));
            try {

                JSONArray freshJsonData;

                freshJsonData = JsonParser.getJSONFromFile(Utility.getScopeVariable(extras, "data"));

                ViewPager mViewPager = (ViewPager) mActivity.findViewById(R.id.viewpager);
                ThumbDetailFragmentPagerAdapter adapter = new ThumbDetailFragmentPagerAdapter(((FragmentActivity) mActivity).getSupportFragmentManager(), mActivity, freshJsonData);
                mViewPager.setAdapter(adapter);
                TabLayout tabLayout = (TabLayout) mActivity.findViewById(R.id.sliding_tabs);
                tabLayout.setupWithViewPager(mViewPager);

            } catch (Exception e) {
            }
        } else if (Utility.getScopeVariable(extras, "view_type").equals("web_view")) {

            // The layout is inflated only after the connection check succeeds. Cancelling finishes
            // the activity, so an offline user never sees an empty page.
            NetworkConnection.CheckConnection(mActivity, mActivity.getResources().getString(R.string.APP_IS_OFFLINE_TITLE), mActivity.getResources().getString(R.string.NO_INTERNET_CONNECTION),
                    new NetworkCheck() {
                        @Override
                        public void processFinish(Object result) {
                            mActivity.setContentView(R.layout.web_view);


                            Utility.setToolbarTitle(mActivity, Utility.getScopeVariable(extras, "window_title"));

                            WebView mWebView = (WebView) mActivity.findViewById(R.id.web_view);


                            // Utility.loadWebView receives the view, the activity and the
                            // "web_url" extra. How that URL is loaded is handled there.
                            Utility.loadWebView(mWebView, mActivity, Utility.getScopeVariable(extras, "web_url"));
                        }

                        @Override
                        public void onCancel() {
                            mActivity.finish();

                        }

                        @Override
                        public String endProcess() {
                            return null;
                        }
                    },
                    null, false);


        }

    }
}
