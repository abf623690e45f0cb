/*
 * Shows one story from a list of ListMapper items as a single fragment page, picked by its page
 * index. onCreateView fills the toolbar, author, date, title, summary, image and share controls
 * from that item. Tapping the read-more panel swaps the summary for a WebView holding the full
 * story HTML, and records a recommendation entry that is sent to a server once the round count
 * passes five. On screens wider than 500 px, a 1.5 second timer, started when the view is built or
 * the page becomes visible, calls loadTrendingAndOther to fill the trending list from a cached
 * file or from the network. Becoming visible or pausing reloads the story HTML into the WebView if
 * it is on screen, and becoming hidden cancels the timers.
 */
package com.Meldeto;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Rect;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.support.v4.app.Fragment;
import android.support.v4.widget.NestedScrollView;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.Interfaces.ProcessEndResponse;
import com.Cyretro.ListMapper;
import com.Rentarex.SyncRequest;
import com.EvdeRio.WebBrowserActivity;
import com.Utilities.ImageSizeUtility;
import com.Utilities.JsonParser;
import com.Utilities.Utility;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.doubleclick.PublisherAdRequest;
import com.google.android.gms.ads.doubleclick.PublisherAdView;
import com.priviren.kantipur.R;
import com.squareup.picasso.Picasso;

import java.io.File;
import java.net.URLEncoder;
import java.util.ArrayList;

import org.json.JSONArray;

/**
 * Instances are expected to come from newInstance, which sets the item list and activity directly
 * on the fields; only the page index goes through the arguments bundle.
 */
public class DetailPageFragment extends Fragment {
    public static final String ARG_PAGE = "ARG_PAGE";
    /**
     * Set only by newInstance and held by reference, so it is the caller's own list; every entry
     * read here is cast to ListMapper.
     */
    private ArrayList<Object> listItems;
    private Activity mActivity;
    WebView mWebview;
    AlertDialog progress;
    private int mPage;
    private PublisherAdView publisherAdView;
    private int lastTop = 0;
    private Rect r = new Rect();
    RecyclerView recyclerView;
    /**
     * Stays null until the first tap on the read-more panel builds the story HTML; onPause and
     * setUserVisibleHint reload this same string.
     */
    String webData = null;
    /**
     * Becomes "trending" only when the host activity was opened as a popup, and is passed to every
     * RecycleNewsAdapter built for the trending list.
     */
    String isTrendingDetails = "";
    TextView txtToolbarTitle = null;
    Toolbar toolbar = null;
    View view = null;
    ListMapper objMapper = null;
    ImageView imgMain = null;
    SyncRequest asyncTask = null;
    NestedScrollView scrollView = null;
    /**
     * Written only by setUserVisibleHint; timer callbacks read it so that a page hidden within 1.5
     * seconds does not load trending items.
     */
    private boolean isViewShown = false;
    private CountDownTimer mCountDownTimer = null, mImageCountDownTimer = null;

    /**
     * The context must be an Activity, or the cast throws ClassCastException.
     */
    public static DetailPageFragment newInstance(int page, ArrayList<Object> items, Context context) {
        DetailPageFragment fragment = new DetailPageFragment();
        fragment.listItems = items;
        fragment.mActivity = (Activity) context;
        Bundle args = new Bundle();
        args.putInt(ARG_PAGE, page);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Only the page index is in the arguments: the instance is retained when its activity is
        // recreated, so it keeps its list.
        setRetainInstance(true);
        // The arguments are always set by newInstance, so getArguments is non-null on that path.
        mPage = getArguments().getInt(ARG_PAGE);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // A retained instance is shown in the activity that replaced the one it was made for.
        mActivity = getActivity();
        view = inflater.inflate(R.layout.detail_fragment_page, container, false);
        // With a list of 3 items and mPage 5, the item at index 2 is shown; if listItems was never
        // set, the NullPointerException returns the bare inflated layout with nothing filled in.
        try {
            // Fall back to the last item when the page index is out of range
            if (mPage < listItems.size()) {
                objMapper = (ListMapper) listItems.get(mPage);
            } else {
                objMapper = (ListMapper) listItems.get(listItems.size() - 1);
            }
        } catch (NullPointerException e) {
            return view;
        }

        scrollView = (NestedScrollView) view.findViewById(R.id.scrollPanel);
        toolbar = (Toolbar) view.findViewById(R.id.toolbar);
        txtToolbarTitle = (TextView) toolbar.findViewById(R.id.toolbar_title);
        // The title is set before the ad check so ad pages still show the site name.
        txtToolbarTitle.setText(objMapper.getSiteExactName());

        // Ad items get only the toolbar title: no story views, no trending timer and no loadAd
        // call.
        if ("ad".equals(objMapper.getViewType()))
            return view;

        TextView authorTxt = (TextView) view.findViewById(R.id.txtAuthor);
        ImageView imageAuthor = (ImageView) view.findViewById(R.id.imgAuthor);
        // The author row is hidden for an empty value, null, or the literal text "null";
        // "".equals(null) is false, so null reaches the second test.
        if ("".equals(objMapper.getNewsAuthor()) || objMapper.getNewsAuthor() == null || "null".equals(objMapper.getNewsAuthor())) {
            authorTxt.setVisibility(View.GONE);
            imageAuthor.setVisibility(View.GONE);
        } else {
            authorTxt.setText(objMapper.getNewsAuthor());
        }
        TextView newsDateTxt = (TextView) view.findViewById(R.id.txtNewsDate);
        newsDateTxt.setText(Html.fromHtml(objMapper.getNewsDate()));
        TextView titleTxt = (TextView) view.findViewById(R.id.txtTitle);
        titleTxt.setText(objMapper.getTitle().trim());
        if (!"".equals(objMapper.getSubTitle())) {
            TextView txtSubTitle = (TextView) view.findViewById(R.id.txtSubTitle);
            txtSubTitle.setVisibility(View.VISIBLE);
            txtSubTitle.setText(Html.fromHtml(objMapper.getSubTitle()));
        }

        imgMain = (ImageView) view.findViewById(R.id.mainImage);
        final RelativeLayout mainTopPanel = (RelativeLayout) view.findViewById(R.id.imageArea);
        // The image area is 35% of the screen height, truncated to int, so a 1920 px screen gives
        // 672 px.
        mainTopPanel.setLayoutParams(new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, (int) ((double) Utility.getScreenHeight() * .35)));
        ImageView imageBrand = (ImageView) view.findViewById(R.id.imageBrand);
        // A result of -1 means no drawable for this site, and the brand image is left as the
        // layout defines it.
        int imageId = RecycleNewsAdapter.getDrawableForPublication(objMapper.getSiteName());
        if (imageId != -1)
            imageBrand.setImageResource(imageId);

        TextView trendingTitle = (TextView) view.findViewById(R.id.trendingTitle);
        // Only site language "en" gets the English label; any other value gets the other label.
        trendingTitle.setText("en".equals(objMapper.getSiteLanguage()) ? "Trending" : "लोकप्रिय");
        LinearLayout btnShare = (LinearLayout) view.findViewById(R.id.btnShare);
        btnShare.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Utility.shareSocialMedia(mActivity, objMapper.getTitle(), "Share ekantipur", objMapper.getNewsURL());
            }
        });

        final TextView imageTitle = (TextView) view.findViewById(R.id.imageTitle);
        // With no image URL the main image is hidden and the title is shown in the image area
        // instead.
        if ("".equals(objMapper.getImage())) {
            imgMain.setVisibility(View.GONE);
            imageTitle.setText(objMapper.getTitle());
            imageTitle.setVisibility(View.VISIBLE);
        } else {
            imageTitle.setVisibility(View.GONE);
        }

        final ProgressBar storyProgress = (ProgressBar) view.findViewById(R.id.pnlStoryLoad);
        final TextView txtSummary = (TextView) view.findViewById(R.id.txtSummary);
        String sSummary = objMapper.getDescription();
        // The pattern is greedy and does not cross line breaks, so on one line it removes
        // everything from the first "<img" to the last "/>" or "/img>", taking along any text in
        // between.
        sSummary = sSummary.replaceAll("<img.+/(img)*>", "");
        txtSummary.setText(Html.fromHtml(sSummary));
        final RelativeLayout btnFullDetails = (RelativeLayout) view.findViewById(R.id.fullDetailPanel);
        final RelativeLayout shortDetailPanel = (RelativeLayout) view.findViewById(R.id.shortDetailPanel);
        final RelativeLayout showDetailsActionPanel = (RelativeLayout) view.findViewById(R.id.showDetailsActionPanel);
        TextView detailTxtToggle = (TextView) view.findViewById(R.id.readFullStory);
        detailTxtToggle.setText("en".equals(objMapper.getSiteLanguage()) ? "Read Full Story" : "पूरा पढ्नुहोस्");
        // The full story is built and loaded only on this tap, not when the page is created.
        showDetailsActionPanel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                btnFullDetails.setVisibility(View.VISIBLE);
                shortDetailPanel.setVisibility(View.GONE);
                mWebview = (WebView) view.findViewById(R.id.web_view);
                // The inline CSS caps images and iframes to the page width, with padding and line
                // height for reading.
                webData = "<html><head><style>img{max-width:100%;height:auto!important;width:100%!important;}iframe{max-width:100%;}p img+img{margin-top:10px;float:left;width:100%;}</style></head><body style='font-size:1.05em;line-height:1.5em;color:#333;padding:0 12px;'>";
                webData += objMapper.getStory();
                webData += "</body></html>";
                mWebview.setWebViewClient(new WebViewClient() {
                    @Override
                    public void onPageFinished(WebView view, String url) {
                        // Only a load finished with this base URL hides the spinner; the reloads
                        // in onPause and setUserVisibleHint use another base URL and leave it
                        // alone.
                        if ("file:///android_res/drawable/".equals(url)) {
                            storyProgress.setVisibility(View.GONE);
                        }
                    }

                    @Override
                    public boolean shouldOverrideUrlLoading(WebView view, String url) {
                        // HTTP and HTTPS links open in the in-app browser when the network is up,
                        // else through an ACTION_VIEW intent; returning true keeps the WebView
                        // from navigating, and any other scheme returns false so the WebView
                        // handles it.
                        if (url != null && (url.startsWith("http://") || url.startsWith("https://"))) {
                            if (Utility.isNetworkAvailable(mActivity)) {
                                Intent stayinApp = new Intent(mActivity, WebBrowserActivity.class);
                                stayinApp.putExtra("web_view_url", url);
                                mActivity.startActivity(stayinApp);
                            } else {
                                view.getContext().startActivity(
                                        new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
                            }
                            return true;
                        } else {
                            return false;
                        }
                    }
                });
                mWebview.getSettings().setAllowFileAccess(false);
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
                    mWebview.getSettings().setAllowFileAccessFromFileURLs(false);
                    mWebview.getSettings().setAllowUniversalAccessFromFileURLs(false);
                }
                mWebview.loadDataWithBaseURL("file:///android_res/drawable/", webData, "text/html", "UTF-8", null);
                mWebview.getSettings().setJavaScriptEnabled(true);
                mWebview.getSettings().setJavaScriptCanOpenWindowsAutomatically(true);
                mWebview.setScrollContainer(false);
                mWebview.setFocusable(false);
                // The count is read before this item's entry is appended, so the send happens only
                // once it exceeds 5, for example at 6.
                int roundCount = Utility.getRecommendationRound(mActivity);
                Utility.setRecommendationString(mActivity, "|||site=" + objMapper.getSiteName() + "@@@news_id=" + objMapper.getNewsId());
                if (roundCount > 5) {
                    if (Utility.isNetworkAvailable(mActivity)) {
                        SyncRequest request = new SyncRequest(mActivity, new ProcessEndResponse() {
                            @Override
                            public void processFinish(Object output) {
                                Utility.resetRecommendationString(mActivity);
                            }
                        });
                        // The saved entries are URL-encoded into the data parameter along with the
                        // device token; they are reset only in the callback when the request
                        // finishes.
                        request.execute(mActivity.getResources().getString(R.string.AI_SERVER_URL) + "clickpush_for_app.php?data=" + Uri.encode(Utility.getRecommendationString(mActivity)) + "&device_token=" + Utility.getFirebaseToken());
                    }
                }
            }
        });

        if (!"".equals(objMapper.getImage()) && objMapper != null) {
            try {
                // Picasso loads the resized image URL into the main image and shows the loading
                // drawable if the load fails; any exception thrown while building the request is
                // ignored.
                Picasso.with(mActivity).load(ImageSizeUtility.getImageModifiedUrl(objMapper.getImage(), 100, .75f)).error(R.drawable.ekantipur_loading_full).into(imgMain);
            } catch (Exception e) {
            }
        }

        // The trending panel stays hidden on screens 500 px wide or narrower, or when offline; a
        // 720 px screen with network shows it.
        if (Utility.getScreenWidth() <= 500 || !Utility.isNetworkAvailable(mActivity)) {
            RelativeLayout trendingPanel = (RelativeLayout) view.findViewById(R.id.TrendingPanel);
            trendingPanel.setVisibility(View.GONE);
        } else {
            RelativeLayout trendingPanel = (RelativeLayout) view.findViewById(R.id.TrendingPanel);
            trendingPanel.setVisibility(View.VISIBLE);
            recyclerView = (RecyclerView) view.findViewById(R.id.recycler_view);
            // Ten placeholder loading rows fill the list until loadTrendingAndOther replaces the
            // adapter.
            LoadingListAdapter loadingAdapter = new LoadingListAdapter(Utility.getBlankArray(10), mActivity, "loading_list_per_item", false);
            if (recyclerView != null) {
                LinearLayoutManager layoutManager = new LinearLayoutManager(mActivity.getApplicationContext());
                recyclerView.setLayoutManager(layoutManager);
                recyclerView.setItemAnimator(new DefaultItemAnimator());
                recyclerView.setAdapter(loadingAdapter);
                recyclerView.setNestedScrollingEnabled(false);
            }
            // The interval equals the duration, so onTick does nothing and onFinish fires once
            // after 1.5 seconds.
            mCountDownTimer = new CountDownTimer(1500, 1500) {
                @Override
                public void onTick(long millisUntilFinished) {
                }

                @Override
                public void onFinish() {
                    // The load runs only if the page is still marked visible when the timer ends.
                    if (isViewShown && view != null) {
                        loadTrendingAndOther();
                    }
                }
            };
            mCountDownTimer.start();
        }

        // The host activity's "open_type" extra decides the header: for "popup" a back arrow that
        // finishes the activity, the trending icon and a trending title; for any other value both
        // icons are hidden.
        if (!"popup".equals(mActivity.getIntent().getStringExtra("open_type"))) {
            ImageView back = (ImageView) view.findViewById(R.id.backicon);
            back.setVisibility(View.GONE);
            ImageView trendingLogo = (ImageView) view.findViewById(R.id.trendingTitlebarIcon);
            trendingLogo.setVisibility(View.GONE);
        } else {
            ImageView backArrow = (ImageView) view.findViewById(R.id.backicon);
            backArrow.setVisibility(View.VISIBLE);
            backArrow.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    mActivity.finish();
                }
            });
            ImageView trendingLogo = (ImageView) view.findViewById(R.id.trendingTitlebarIcon);
            trendingLogo.setVisibility(View.VISIBLE);
            txtToolbarTitle.setText("en".equals(objMapper.getSiteLanguage()) ? "Trending" : "लोकप्रिय");
        }
        // Reached by every non-ad item that was set up above.
        loadAd(view);
        return view;
    }

    @Override
    public void onDestroyView() {
        // publisherAdView is null when onCreateView returned before loadAd, such as for ad items
        // or a missing list.
        if (publisherAdView != null) {
            publisherAdView.destroy();
        }
        super.onDestroyView();
    }

    /**
     * Builds a request with one registered test device, and hides the ad view if loading fails;
     * the other callbacks only call through to AdListener.
     */
    private void loadAd(View view) {
        PublisherAdRequest publisherAdRequest = new PublisherAdRequest.Builder()
                .addTestDevice("B3EEABB8EE11C2BE770B684D95219ECB")
                .build();
        publisherAdView = (PublisherAdView) view.findViewById(R.id.publisherAdView);
        publisherAdView.setAdListener(new AdListener() {
            @Override
            public void onAdClosed() {
                super.onAdClosed();
            }

            @Override
            public void onAdFailedToLoad(int i) {
                super.onAdFailedToLoad(i);
                // GONE removes the failed slot from the layout so it takes no space.
                publisherAdView.setVisibility(View.GONE);
            }

            @Override
            public void onAdLeftApplication() {
                super.onAdLeftApplication();
            }

            @Override
            public void onAdOpened() {
                super.onAdOpened();
            }

            @Override
            public void onAdLoaded() {
                super.onAdLoaded();
            }

            @Override
            public void onAdClicked() {
                super.onAdClicked();
            }

            @Override
            public void onAdImpression() {
                super.onAdImpression();
            }
        });
        publisherAdView.loadAd(publisherAdRequest);

    }

    /**
     * A cached trending file is used when present, and the network is used only when there is no
     * such file, so the cache is never refreshed here.
     */
    public void loadTrendingAndOther() {
        if (mActivity != null && Utility.getScreenWidth() > 500) {
            if ("popup".equals(mActivity.getIntent().getStringExtra("open_type"))) {
                isTrendingDetails = "trending";
            }

            asyncTask = new SyncRequest(mActivity, new ProcessEndResponse() {
                @Override
                public void processFinish(Object output) {
                    try {
                        String[] data = (String[]) output;
                        // This reads listItems.get(mPage) with no fallback to the last item, so an
                        // out-of-range index throws and the catch drops the whole response.
                        String url = ((ListMapper) listItems.get(mPage)).getTrendingURL();
                        String strExternalFileName = URLEncoder.encode(url, "UTF-8");
                        // The response is written under the encoded trending URL, the same name
                        // the cached branch below looks for.
                        Utility.WriteFile(mActivity, "eKantipur", strExternalFileName, data[0].toString());
                        JSONArray objJson = JsonParser.getJSONFromFile(data[0].toString());
                        // recyclerView is non-null only when onCreateView took the wide-screen,
                        // online branch; the list is then refilled through a fresh lookup in the
                        // view.
                        if (recyclerView != null) {
                            RecyclerView rvRecycle = (RecyclerView) view.findViewById(R.id.recycler_view);
                            RecycleNewsAdapter adapter = new RecycleNewsAdapter(Utility.getMapperList(objJson), mActivity, "list_per_item", "detail", isTrendingDetails);
                            LinearLayoutManager layoutManager = new LinearLayoutManager(mActivity.getApplicationContext());
                            rvRecycle.setLayoutManager(layoutManager);
                            rvRecycle.setItemAnimator(new DefaultItemAnimator());
                            rvRecycle.setAdapter(adapter);
                            rvRecycle.setNestedScrollingEnabled(false);
                        }
                    } catch (Exception e) {
                    }
                }
            });
            try {
                String strExternalFileName = URLEncoder.encode(objMapper.getTrendingURL(), "UTF-8");
                File newsFile = new File(Utility.getCacheDirectory(mActivity), "eKantipur/" + strExternalFileName);
                // With a cache hit the panel is shown and filled right away, and asyncTask is
                // built but never run.
                if (newsFile.exists()) {
                    RelativeLayout trendingPanel = (RelativeLayout) view.findViewById(R.id.TrendingPanel);
                    trendingPanel.setVisibility(View.VISIBLE);
                    String offlineJson = Utility.ReadFile(mActivity, "eKantipur/" + strExternalFileName);
                    JSONArray array = JsonParser.getJSONFromFile(offlineJson);
                    if (recyclerView != null) {
                        RecycleNewsAdapter adapter1 = new RecycleNewsAdapter(Utility.getMapperList(array), mActivity, "list_per_item", "detail", isTrendingDetails);
                        LinearLayoutManager layoutManager1 = new LinearLayoutManager(mActivity.getApplicationContext());
                        recyclerView.setLayoutManager(layoutManager1);
                        recyclerView.setItemAnimator(new DefaultItemAnimator());
                        recyclerView.setAdapter(adapter1);
                        recyclerView.setNestedScrollingEnabled(false);
                    }
                } else {
                    // Offline with no cached file, nothing loads and the placeholder rows stay.
                    if (Utility.isNetworkAvailable(mActivity)) {
                        asyncTask.execute(objMapper.getTrendingURL());
                    }
                }
            } catch (Exception e) {
            }
        }
    }

    /**
     * Reloads the story HTML with a different base URL whenever the WebView is on screen; before
     * the first read-more tap mWebview is null, and the resulting exception is caught.
     */
    @Override
    public void onPause() {
        try {
            if(mWebview.isShown()){
                mWebview.loadDataWithBaseURL("blarg://ignored", webData, "text/html", "UTF-8", "");
            }
        }catch (Exception e){

        }

        super.onPause();

    }

    /**
     * The hint can arrive before onCreateView; the timer then finds view null and skips the load.
     */
    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        if (isVisibleToUser) {
            isViewShown = true;
            // Unlike onCreateView, there is no network check here; loadTrendingAndOther checks the
            // network only when there is no cached file.
            if (Utility.getScreenWidth() > 500) {
                // A new timer replaces the reference held in mCountDownTimer, and a later hide
                // cancels the one it holds.
                mCountDownTimer = new CountDownTimer(1500, 1500) {
                    @Override
                    public void onTick(long millisUntilFinished) {
                    }

                    @Override
                    public void onFinish() {
                        if (isViewShown && view != null) {
                            loadTrendingAndOther();
                        }
                    }
                };
                mCountDownTimer.start();
            }
            try {
                // Same reload as in onPause, so a shown story is loaded again each time the page
                // becomes visible.
                if(mWebview.isShown()){
                    mWebview.loadDataWithBaseURL("blarg://ignored", webData, "text/html", "UTF-8", "");
                }
            }catch (Exception e){

            }
        } else {
            // Clearing the flag and cancelling the timers drops any trending load still pending.
            isViewShown = false;
            if (mCountDownTimer != null)
                mCountDownTimer.cancel();
            if (mImageCountDownTimer != null)
                mImageCountDownTimer.cancel();
        }
    }
}
