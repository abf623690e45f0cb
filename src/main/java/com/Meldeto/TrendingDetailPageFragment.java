/*
 * Shows one news item from a shared list as a detail page, with the author, date, title, a
 * half-screen image, the story rendered as HTML in a WebView, a share button and an ad. Below the
 * story it fills a trending list from a JSON file stored under the URL-encoded trending URL. If no
 * such file exists and the network is up, it downloads the JSON through SyncRequest, writes it to
 * that file and then binds it. Callers create instances through newInstance, which hands over the
 * list and the page index, and onCreate reads the index back from the arguments before
 * onCreateView uses it.
 */
package com.Meldeto;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.Interfaces.ProcessEndResponse;
import com.Cyretro.ListMapper;
import com.Rentarex.SyncRequest;
import com.Utilities.JsonParser;
import com.Utilities.Utility;
import com.google.android.gms.ads.NativeExpressAdView;
import com.priviren.kantipur.R;
import com.squareup.picasso.Picasso;

import java.io.File;
import java.net.URLEncoder;
import java.util.ArrayList;

import org.json.JSONArray;

public class TrendingDetailPageFragment extends Fragment {
    ProgressDialog progress;
    public static final String ARG_PAGE = "ARG_PAGE";
    /**
     * The whole list is shared with the caller, and onCreateView shows only the entry at mPage, so
     * the index must lie within the list.
     */
    private ArrayList<ListMapper> listItems;
    private Activity mActivity;
    private int mPage;

    /**
     * The list and the activity are set directly on the new instance because neither goes into the
     * Bundle; only the page index does, under ARG_PAGE. The context must be an Activity, or the
     * cast throws ClassCastException.
     */
    public static TrendingDetailPageFragment newInstance(int page, ArrayList<ListMapper> mappers, Context activity) {
        TrendingDetailPageFragment fragment = new TrendingDetailPageFragment();
        fragment.listItems = mappers;
        fragment.mActivity = (Activity) activity;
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
        mPage = getArguments().getInt(ARG_PAGE);
    }
    
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
            Bundle savedInstanceState) {
        // A retained instance is shown in the activity that replaced the one it was made for.
        mActivity = getActivity();
        // Throws IndexOutOfBoundsException if mPage is not below the list size.
        final ListMapper objMapper = listItems.get(mPage);
        final View view = inflater.inflate(R.layout.detail_view, container, false);

        TextView txtAuthor =  (TextView) view.findViewById(R.id.txtAuthor);
        ImageView imgAuthor =  (ImageView) view.findViewById(R.id.imgAuthor);
        // An author that is empty, null or the literal text "null" hides both the name and its
        // icon. The empty-string test comes first and is null-safe, so Html.fromHtml only ever
        // gets a real value.
        if (!"".equals(objMapper.getNewsAuthor()) && objMapper.getNewsAuthor() != null && !"null".equals(objMapper.getNewsAuthor()) ) {
            txtAuthor.setText(Html.fromHtml(objMapper.getNewsAuthor()));
        } else {
            txtAuthor.setVisibility(View.GONE);
            imgAuthor.setVisibility(View.GONE);
        }

        TextView txtNewsDate = (TextView) view.findViewById(R.id.txtNewsDate);
        txtNewsDate.setText(Html.fromHtml(objMapper.getNewsDate()));

        TextView txtTitle = (TextView) view.findViewById(R.id.txtTitle);
        txtTitle.setText(objMapper.getTitle());

        ImageView imgMain = (ImageView) view.findViewById(R.id.mainImage);

        ViewGroup.LayoutParams layoutParams = imgMain.getLayoutParams();
        // The image slot is half the screen height whatever the picture's own size; for example, a
        // 1920 px screen gives a 960 px slot.
        layoutParams.height = Utility.getScreenHeight() / 2;
        imgMain.setLayoutParams(layoutParams);

        TextView txtTrendingTitle = (TextView) view.findViewById(R.id.trendingTitle);
        // Only the exact code "en" gets the English label; any other value, null included, gets
        // the other label.
        txtTrendingTitle.setText("en".equals(objMapper.getSiteLanguage())?"Trending":"लोकप्रिय");

        ImageView imgClose = (ImageView) view.findViewById(R.id.btnClose);
        imgClose.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Closes the whole hosting activity, not just this page.
                getActivity().finish();
            }
        });

        Toolbar toolbar = (Toolbar) view.findViewById(R.id.toolbar);
        TextView txttitle = (TextView) view.findViewById(R.id.toolbar_title);
        txttitle.setText(objMapper.getSiteExactName());

        // Only an empty string hides the image view; any other value is handed to Picasso to load
        // into it.
        if (!"".equals(objMapper.getImage())) {
            Picasso.with(mActivity)
                    .load(objMapper.getImage())
                    .into(imgMain);
        } else {
            imgMain.setVisibility(View.GONE);
        }

        LinearLayout btnShare = (LinearLayout) view.findViewById(R.id.btnShare);
        btnShare.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Utility.shareSocialMedia(mActivity, objMapper.getTitle(), "Share ekantipur", objMapper.getNewsURL());
            }
        });

        WebView mWebview = null;
        mWebview = (WebView) view.findViewById(R.id.web_view);
        // The style caps images at their container width. The story's markup is appended
        // unescaped, so it renders as HTML inside the body.
        String webData = "<html><head><style>img{max-width:100%;}</style></head><body style='font-size:1.1em;line-height:1.55em;color:#333;padding:0 12px;'>";
        webData += objMapper.getStory();
        webData += "</body></html>";

        mWebview.loadDataWithBaseURL(null, webData, "text/html", "UTF-8", null);

        mWebview.setScrollContainer(false);
        mWebview.setFocusable(false);

        // Runs only when no stored file exists. The output is taken as a String array whose first
        // element is the JSON text, and that text is written before it is parsed, so a later view
        // of this page finds the file and skips the download.
        SyncRequest asyncTask = new SyncRequest(mActivity, new ProcessEndResponse() {
            @Override
            public void processFinish(Object output) {
                 try {
                     String[] stringOBJ = (String[]) output;
                     ListMapper obj = listItems.get(mPage);
                     // URL-encoding turns the URL into a single file name with no slash to create
                     // subfolders; for example, "a/b?c=d" becomes "a%2Fb%3Fc%3Dd".
                     String encodedURL = URLEncoder.encode(obj.getTrendingURL(), "UTF-8");
                     Utility.WriteFile(mActivity, "eKantipur", encodedURL, stringOBJ[0].toString());
                     JSONArray jArray = JsonParser.getJSONFromFile(stringOBJ[0].toString());
                     RecyclerView recyclerView = (RecyclerView) view.findViewById(R.id.recycler_view);
                     RecycleNewsAdapter mAdapter = new RecycleNewsAdapter(Utility.getMapperList(jArray), mActivity, "trending_list_per_item", "detail", "trending");
                     RecyclerView.LayoutManager mLayoutManager = new LinearLayoutManager(mActivity.getApplicationContext());
                     recyclerView.setLayoutManager(mLayoutManager);
                     recyclerView.setItemAnimator(new DefaultItemAnimator());
                     recyclerView.setAdapter(mAdapter);
                     // Same binding as the stored-file branch below: a vertical linear layout,
                     // default animations and nested scrolling off.
                     recyclerView.setNestedScrollingEnabled(false);
                 } catch (Exception e) {}
            }
        });
        RelativeLayout tl = (RelativeLayout) view.findViewById(R.id.TrendingPanel);
        // The panel is shown before any list is known, so if the file is missing and the network
        // is down it stays visible with nothing bound.
        tl.setVisibility(View.VISIBLE);

        try {
            String encodedURL = URLEncoder.encode(objMapper.getTrendingURL(), "UTF-8");
            // The path is built from the same folder name and encoded URL that the download
            // callback passes to Utility.WriteFile, so finding the file here replaces the network
            // request.
            File file = new File(Utility.getCacheDirectory(mActivity), "eKantipur/"+ encodedURL);
            if (file.exists()) {
                JSONArray jArray = JsonParser.getJSONFromFile(Utility.ReadFile(mActivity, "eKantipur/"+encodedURL));
                RecyclerView recyclerView = (RecyclerView) view.findViewById(R.id.recycler_view);
                RecycleNewsAdapter mAdapter = new RecycleNewsAdapter(Utility.getMapperList(jArray), mActivity, "trending_list_per_item", "detail", "trending");
                RecyclerView.LayoutManager mLayoutManager = new LinearLayoutManager(mActivity.getApplicationContext());
                recyclerView.setLayoutManager(mLayoutManager);
                recyclerView.setItemAnimator(new DefaultItemAnimator());
                recyclerView.setAdapter(mAdapter);
                recyclerView.setNestedScrollingEnabled(false);
            } else {
                if (Utility.isNetworkAvailable(mActivity)) {
                    // The task gets the raw URL, because encoding is used only for the file name.
                    asyncTask.execute(objMapper.getTrendingURL());
                }
            }
        } catch (Exception e) {}

        RelativeLayout adHolder = (RelativeLayout) view.findViewById(R.id.adHolder);
        // The native ad spans the screen width in dp at a fixed height of 132 dp.
        NativeExpressAdView adView = new Utility().__renderNativeAd(mActivity, "ca-app-pub-0000000000000000/0000000000", (int) Utility.getScreenWidthInDP(mActivity), 132);
        adHolder.addView(adView);

        return  view;
    }
}
