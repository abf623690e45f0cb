/*
 * Shows news items in a RecyclerView and places a banner ad at every fifth position. The
 * constructor inserts PublisherAdView objects directly into the caller's list, then loads them one
 * at a time: each success or failure starts the next load. News rows use a layout resolved by
 * name, and each ad view is moved into a FrameLayout container when bound. Tapping a news row
 * turns its adapter position into an index among news items only. It then gets the item's data
 * from the network, a cache file or the item itself, and opens an activity whose class name comes
 * from ActivityState.
 */
package com.Meldeto;

import android.app.Activity;
import android.content.Intent;
import android.os.CountDownTimer;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.RecyclerView;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.Interfaces.NetworkCheck;
import com.Interfaces.ProcessEndResponse;
import com.Cyretro.ListMapper;
import com.Rentarex.SyncRequest;
import com.Utilities.ActivityState;
import com.Utilities.ImageSizeUtility;
import com.Utilities.NetworkConnection;
import com.Utilities.Utility;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.doubleclick.PublisherAdRequest;
import com.google.android.gms.ads.doubleclick.PublisherAdView;
import com.priviren.kantipur.R;
import com.squareup.picasso.Picasso;

import java.io.File;
import java.util.List;

/**
 * RecyclerView adapter for news list items, with ad views inserted between them.
 */
public class RecycleNewsAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    /**
     * Holds ListMapper news items mixed with PublisherAdView ads. It is the caller's own list, so
     * the ads added by the constructor also appear there. The view type and the click index both
     * depend on ads sitting at positions 5, 10, 15 and so on.
     */
    private List<Object> list;
    Intent mainIntent;
    /**
     * The value "detail" changes where the tap handler reads and writes data: it uses a file named
     * by the URL-encoded trending URL and never fetches from the network.
     */
    String PanelType;
    /**
     * The value "trending" makes every navigation path finish the current activity after starting
     * the next one.
     */
    String isTrendingDetail;
    /**
     * Spacing of ads in the list: where addNativeExpressAd inserts them, where loading them
     * starts and steps, and where the news index counted on click starts its scan.
     */
    private static final int AD_INTERVAL = 5;
    private static final int NORMAL_VIEW_TYPE = 1;
    private static final int AD_VIEW_TYPE = 2;
    private Activity mActivity;
    /**
     * Holds -1 until the first tap, then the adapter position of the last tapped row.
     */
    private int selectedPos = -1;
    String per_row_view;
    /**
     * Shown when the delayed tap work starts, and dismissed before each navigation and before each
     * error alert.
     */
    AlertDialog progress;
    private int favIcon = -1;
    /**
     * A new request is built on each tap whose item has a data URL, but it is executed only on the
     * path that fetches from the network.
     */
    SyncRequest asyncTask;

    /**
     * Ads are inserted only for a non-null, non-empty list. Because the insertion works on the
     * same list object, the caller sees the ads too, and later changes to that list change what
     * the adapter shows.
     */
    public RecycleNewsAdapter(List<Object> list, Activity mActivity, String per_row_view, String panelType, String tDetail) {
        this.list = list;
        this.mActivity = mActivity;
        this.per_row_view = per_row_view;
        PanelType = panelType;
        isTrendingDetail = tDetail;
        if (this.list != null && !this.list.isEmpty()) {
            addNativeExpressAd(list);
        }


    }

    public class MyViewHolder extends RecyclerView.ViewHolder {

        public TextView title, newsDate, newsTileAgo;
        public ImageView mainImage, imageBrand, imgDate;
        public LinearLayout pnlList, pnlDetails;
        public RelativeLayout recycleMainListItem;

        public MyViewHolder(View view) {
            super(view);
            title = (TextView) view.findViewById(R.id.txtTitle);
            newsDate = (TextView) view.findViewById(R.id.txtNewsDate);
            newsTileAgo = (TextView) view.findViewById(R.id.txtNewsTileAgo);
            mainImage = (ImageView) view.findViewById(R.id.imgMain);
            imageBrand = (ImageView) view.findViewById(R.id.imageBrand);
            imgDate = (ImageView) view.findViewById(R.id.imgDate);
            pnlList = (LinearLayout) view.findViewById(R.id.pnlList);
            pnlDetails = (LinearLayout) view.findViewById(R.id.pnlDetails);
            recycleMainListItem = (RelativeLayout) view.findViewById(R.id.recycleMainListItem);
            // Only news rows get this listener, so ad rows never navigate and the ListMapper cast
            // below holds for every tap.
            view.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    // Updating old as well as new positions
                    if (getAdapterPosition() == RecyclerView.NO_POSITION)
                        return;
                    // Redraws the row that was selected before, then records and redraws the newly
                    // tapped one.
                    notifyItemChanged(selectedPos);
                    selectedPos = getAdapterPosition();
                    notifyItemChanged(selectedPos);

                    // Position among news items only, not counting the ads before it
                    final int selectedIndex = getAdapterPosition();
                    // Subtracts one for each ad at or before the tapped position, starting from 5,
                    // the first slot an ad can occupy. Example: with ads at 5 and 10, tapping
                    // position 12 gives 12 - 2 = 10, which is its index in the news-only list.
                    int adIValue = selectedIndex;
                    for (int i = AD_INTERVAL; i <= selectedPos; i++) {
                        if (list.get(i) instanceof PublisherAdView) {
                            adIValue= adIValue-1;
                        }
                    }

                    final int currentPosition = adIValue;
                    final ListMapper objData = (ListMapper) list.get(selectedPos);

                    // Postpones the work by 100 ms. onTick does nothing, so only onFinish runs, on
                    // the thread that started the timer.
                    CountDownTimer t = new CountDownTimer(100, 100) {
                        public void onTick(long millisUntilFinished) {
                        }

                        public void onFinish() {
                            progress = Utility.showLoading(mActivity);
                            try {
                                // An item with a data URL loads its data from a file or the
                                // network. Without one, the else branch passes the item's inline
                                // content.
                                if ((objData.getDataURL() != null) && !objData.getDataURL().isEmpty()) {
                                    String file_data = "";
                                    // Runs when the network fetch finishes. It caches the response
                                    // where needed and then navigates, so the dialog stays open
                                    // until then.
                                    asyncTask = new SyncRequest(mActivity, new ProcessEndResponse() {
                                        @Override
                                        public void processFinish(Object output) {
                                            try {
                                                // The response body is taken as the first element
                                                // and sent unchanged as the "data" extra.
                                                String[] results = (String[]) output;
                                                // Outside the detail panel the body is saved only
                                                // when the item's cache flag is "true". On the
                                                // detail panel it is always saved under the encoded
                                                // trending URL.
                                                if (!"detail".equals(PanelType)) {
                                                    if (("true".equals(objData.getCache())) && (objData.getDataURL() != null)) {
                                                        Utility.WriteFile(mActivity, "eKantipur", objData.getCacheName(), results[0].toString());
                                                    }
                                                } else {
                                                    // URL-encoding turns characters such as '/' into
                                                    // escapes, so the whole URL becomes one file name
                                                    // inside the cache folder.
                                                    String url = java.net.URLEncoder.encode(objData.getTrendingURL(), "UTF-8");
                                                    Utility.WriteFile(mActivity, "eKantipur", url, results[0].toString());
                                                }
                                                // The target activity class is resolved by name at
                                                // runtime. A missing class is reported by the catch
                                                // below.
                                                mainIntent = new Intent(mActivity, Class.forName(ActivityState.getNONBGActivity()));
                                                // Every navigation path in this listener sets the
                                                // same eight extras. Only the sources of "data" and
                                                // "cache_name" differ.
                                                mainIntent.putExtra("view_type", objData.getViewType());
                                                mainIntent.putExtra("window_title", objData.getWindowTitle());
                                                mainIntent.putExtra("popup_url", objData.getPopURL());
                                                mainIntent.putExtra("data", results[0].toString());
                                                mainIntent.putExtra("open_type", objData.getOpenType());
                                                mainIntent.putExtra("webview_ad_url", objData.getAdWebViewURL());
                                                mainIntent.putExtra("selectedIndex", currentPosition);
                                                mainIntent.putExtra("cache_name", objData.getCacheName());
                                                progress.dismiss();
                                                mActivity.startActivity(mainIntent);
                                                if ("trending".equals(isTrendingDetail)) {
                                                    mActivity.finish();
                                                }

                                            } catch (Exception ex) {
                                                // Any failure after the response arrives is shown as
                                                // an alert with the exception message, and nothing
                                                // navigates.
                                                progress.dismiss();
                                                Utility.showAlert(mActivity, ex.getMessage());
                                            }
                                        }
                                    });

                                    // The cache file for this item, checked below to decide
                                    // between reading it and fetching from the network.
                                    File f = new File(Utility.getCacheDirectory(mActivity), "eKantipur/" + objData.getCacheName());
                                    // The cache file is written only when the cache flag is
                                    // "true". This branch runs when the flag is not "true", the
                                    // cache file is missing, or on the detail panel.
                                    if (("true".equals(objData.getCache()) == false) || (objData.getDataURL() == null) || f.exists() == false || "detail".equals(PanelType)) {
                                        // Reads the file saved under the encoded trending URL and
                                        // navigates at once. The request built above is left
                                        // unexecuted on this path.
                                        if ("detail".equals(PanelType)) {
                                            String url = java.net.URLEncoder.encode(objData.getTrendingURL(), "UTF-8");
                                            file_data = Utility.ReadFile(mActivity, "eKantipur/" + url);
                                            mainIntent = new Intent(mActivity, Class.forName(ActivityState.getNONBGActivity()));
                                            mainIntent.putExtra("view_type", objData.getViewType());
                                            mainIntent.putExtra("window_title", objData.getWindowTitle());
                                            mainIntent.putExtra("popup_url", objData.getPopURL());
                                            mainIntent.putExtra("data", file_data);
                                            mainIntent.putExtra("open_type", objData.getOpenType());
                                            mainIntent.putExtra("webview_ad_url", objData.getAdWebViewURL());
                                            mainIntent.putExtra("selectedIndex", currentPosition);
                                            mainIntent.putExtra("cache_name", url);
                                            progress.dismiss();
                                            mActivity.startActivity(mainIntent);
                                            if ("trending".equals(isTrendingDetail)) {
                                                mActivity.finish();
                                            }
                                        } else {
                                            // The fetch starts only from the connection check's
                                            // callback. The response handler above therefore runs
                                            // only after the check and the request both complete.
                                            NetworkConnection.CheckConnection(mActivity, mActivity.getResources().getString(R.string.APP_IS_OFFLINE_TITLE), mActivity.getResources().getString(R.string.APP_IS_OFFLINE_MESSAGE), new NetworkCheck() {
                                                @Override
                                                public void processFinish(Object output) {
                                                    try {
                                                        asyncTask.execute(objData.getDataURL());
                                                    } catch (Exception e) {

                                                    }
                                                }

                                                @Override
                                                public String endProcess() {
                                                    return null;
                                                }

                                                @Override
                                                public void onCancel() {

                                                }
                                            }, null, false);

                                        }
                                    } else {
                                        // Cache hit: the flag is "true", a data URL exists and the
                                        // file is present, so the saved body is used without a
                                        // network call.
                                        file_data = Utility.ReadFile(mActivity, "eKantipur/" + objData.getCacheName());
                                        mainIntent = new Intent(mActivity, Class.forName(ActivityState.getNONBGActivity()));
                                        mainIntent.putExtra("view_type", objData.getViewType());
                                        mainIntent.putExtra("window_title", objData.getWindowTitle());
                                        mainIntent.putExtra("popup_url", objData.getPopURL());
                                        mainIntent.putExtra("data", file_data);
                                        mainIntent.putExtra("open_type", objData.getOpenType());
                                        mainIntent.putExtra("selectedIndex", currentPosition);
                                        mainIntent.putExtra("webview_ad_url", objData.getAdWebViewURL());
                                        mainIntent.putExtra("cache_name", objData.getCacheName());
                                        progress.dismiss();
                                        mActivity.startActivity(mainIntent);
                                        if ("trending".equals(isTrendingDetail)) {
                                            mActivity.finish();
                                        }
                                    }

                                } else {
                                    // No data URL, so the item's own content becomes "data", and
                                    // "cache_name" follows the same panel rule as the cache
                                    // writes.
                                    mainIntent = new Intent(mActivity, Class.forName(ActivityState.getNONBGActivity()));
                                    mainIntent.putExtra("view_type", objData.getViewType());
                                    mainIntent.putExtra("window_title", objData.getWindowTitle());
                                    mainIntent.putExtra("popup_url", objData.getPopURL());
                                    mainIntent.putExtra("data", objData.getContent());
                                    mainIntent.putExtra("open_type", objData.getOpenType());
                                    mainIntent.putExtra("webview_ad_url", objData.getAdWebViewURL());
                                    mainIntent.putExtra("selectedIndex", currentPosition);
                                    if ("detail".equals(PanelType)) {
                                        String url = java.net.URLEncoder.encode(objData.getTrendingURL(), "UTF-8");
                                        mainIntent.putExtra("cache_name", url);

                                    } else {
                                        mainIntent.putExtra("cache_name", objData.getCacheName());
                                    }

                                    progress.dismiss();
                                    mActivity.startActivity(mainIntent);
                                    if ("trending".equals(isTrendingDetail)) {
                                        mActivity.finish();
                                    }
                                }

                            } catch (Exception ex) {
                                // Covers the encoding, the Class.forName lookup and the file reads
                                // above. Any of them ends the tap with an alert instead of
                                // navigating.
                                progress.dismiss();
                                Utility.showAlert(mActivity, ex.getMessage());
                            }
                        }
                    }.start();


                }
            });

        }
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        RecyclerView.ViewHolder viewHolder = null;
        if (viewType == NORMAL_VIEW_TYPE) {
            // News row layouts are looked up by the name given to the constructor. getIdentifier
            // returns 0 when no layout has that name.
            int resource = mActivity.getResources().getIdentifier(per_row_view, "layout", mActivity.getPackageName());
            View itemView = LayoutInflater.from(parent.getContext())
                    .inflate(resource, parent, false);
            viewHolder = new MyViewHolder(itemView);
        } else {
            // Ad rows share one container layout, and the ad view itself is attached at bind time.
            View itemView = LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.item_ad_container, parent, false);
            viewHolder = new AdsViewHolder(itemView);
        }

        return viewHolder;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {
        Object listObj = list.get(position);
        if (listObj instanceof ListMapper) {
            MyViewHolder myViewHolder = (MyViewHolder) holder;
            ListMapper listMapper = (ListMapper) listObj;
            // The date line is shown only when the item's ago text is non-empty, and the same
            // check hides it otherwise.
            if (listMapper.getAgoText().isEmpty() == false) {
                myViewHolder.newsDate.setVisibility(View.VISIBLE);
                myViewHolder.newsDate.setText(Html.fromHtml(listMapper.getNewsDate()));
            } else {
                myViewHolder.newsDate.setVisibility(View.GONE);
            }
            myViewHolder.title.setText(listMapper.getTitle());
            // The relative time is worked out from the publish date and the site language. An
            // empty result hides the date icon.
            String agoText = Utility.calculateAgo(listMapper.getPubDate(), listMapper.getSiteLanguage());
            if (agoText.isEmpty() == false) {
                myViewHolder.imgDate.setVisibility(View.VISIBLE);
                myViewHolder.newsTileAgo.setText(agoText);
            } else {
                myViewHolder.imgDate.setVisibility(View.GONE);
                // Clears the text so a recycled row does not keep a previous item's value.
                myViewHolder.newsTileAgo.setText("");
            }

            // An unknown site gives -1, and the brand image is then cleared rather than left from
            // a recycled row.
            int drawableResourceForPublication = getDrawableForPublication(listMapper.getSiteName());
            if (drawableResourceForPublication != -1) {
                myViewHolder.imageBrand.setImageResource(drawableResourceForPublication);
            } else {
                myViewHolder.imageBrand.setImageDrawable(null);
            }


            // Picasso loads a resized thumbnail URL and shows the loading drawable both while
            // loading and on error.
            if (listMapper.getThumbPath().isEmpty() == false) {
                Picasso.with(mActivity).load(ImageSizeUtility.getImageModifiedUrl(listMapper.getThumbPath(), 35, 0.75f)).placeholder(R.drawable.ekantipur_loading).error(R.drawable.ekantipur_loading).into(myViewHolder.mainImage);
            } else {
                // Items without a thumbnail reset the image so a recycled row does not show the
                // previous item's picture.
                myViewHolder.mainImage.setImageResource(R.drawable.ekantipur_loading);
            }

        } else if ((listObj instanceof PublisherAdView) && (holder instanceof AdsViewHolder)) {
            ViewGroup ad_container = ((AdsViewHolder) holder).getAdContainer();
            // A recycled ad holder may still contain the ad it showed before.
            if (ad_container.getChildCount() > 0) {
                ad_container.removeAllViews();
            }
            PublisherAdView view = (PublisherAdView) listObj;
            // An Android view can have only one parent, and addView throws if it already has one,
            // so the ad is first detached from any container that still holds it.
            if (view.getParent() != null) {
                ((ViewGroup) view.getParent()).removeView(view);
            }
            ad_container.addView(view);
        }

    }

    /**
     * Maps a site name to its brand icon, or -1 when the name has no match. A null name makes the
     * string switch throw NullPointerException.
     */
    public static int getDrawableForPublication(String publication) {
        switch (publication) {
            case "kantipur":
                return R.drawable.kantipur_fav_icon;
            case "kantipur-radio":
                return R.drawable.kantipur_radio_fav_icon;
            case "kantipur-tv":
                return R.drawable.kantipur_tv_fav_icon;
            case "nari":
                return R.drawable.nari_fav_icon;
            case "nepal":
                return R.drawable.nepal_fav_icon;
            case "saptahik":
                return R.drawable.saptahik_fav_icon;
            case "the-kathmandu-post":
                return R.drawable.the_kathmandu_post_fav_icon;

        }
        return -1;
    }

    @Override
    public int getItemCount() {
        return list.size();
    }

    @Override
    public int getItemViewType(int position) {
        // Anything that is not an ad view gets the news row type.
        if (list.get(position) instanceof PublisherAdView) {
            return AD_VIEW_TYPE;
        } else {
            return NORMAL_VIEW_TYPE;
        }
    }

    /**
     * Starts at index 5 and inserts an ad at each step of 5 while the index is below the list's
     * current size, which grows with each insert. Example: 12 news items get ads at 5 and 10,
     * giving 14 entries; at 15 the loop stops. Lists of 5 or fewer items get no ad.
     */
    private void addNativeExpressAd(List arrayList) {

        for (int i = 0; i < arrayList.size(); i += AD_INTERVAL) {
            if (i == 0) {
                continue;
            }

            // Uses the application context rather than the activity to build each ad view.
            PublisherAdView publisherAdView = new PublisherAdView(mActivity.getApplicationContext());
            publisherAdView.setAdSizes(new AdSize(320, 110));
            publisherAdView.setAdUnitId(mActivity.getString(R.string.ad_unit_id));
            arrayList.add(i, publisherAdView);
        }
        // With no ad inserted, the index-5 entry is not an ad or does not exist, so the load below
        // returns at once.
        if (arrayList.size() >= AD_INTERVAL) {
            loadNativeExpressAds(AD_INTERVAL, arrayList, AD_INTERVAL);
        }
    }

    /**
     * Loads the ads one after another. Each listener starts the next ad, 5 positions on, when its
     * own ad loads or fails. The chain ends at the first index past the list's end or at any index
     * that does not hold an ad.
     */
    private void loadNativeExpressAds(final int index, final List arrayList, final int itemPerAdd) {

        if (index >= arrayList.size()) {
            return;
        }

        Object item = arrayList.get(index);

        if (!(item instanceof PublisherAdView)) {
            return;
        }

        final PublisherAdView publisherAdView = (PublisherAdView) item;

        publisherAdView.setAdListener(new AdListener() {
            @Override
            public void onAdClosed() {
                super.onAdClosed();
            }

            @Override
            public void onAdFailedToLoad(int i) {
                super.onAdFailedToLoad(i);
                // A failed ad stays in the list and keeps its ad row, but it is hidden.
                publisherAdView.setVisibility(View.GONE);
                loadNativeExpressAds(index + itemPerAdd, arrayList, itemPerAdd);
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
                // The next load starts only after this one finishes, so at most one request runs
                // at a time.
                loadNativeExpressAds(index + itemPerAdd, arrayList, itemPerAdd);
            }
        });

        // Load the PublisherAdView with the ad request.
        publisherAdView
                .loadAd(new PublisherAdRequest.Builder().addTestDevice("0D6B12700751FAF3D89F2D83304A7C60").build());
    }

    /**
     * Holds the FrameLayout that onBindViewHolder empties and fills with the ad view for its
     * position.
     */
    public class AdsViewHolder extends RecyclerView.ViewHolder {
        FrameLayout adContainer;

        public AdsViewHolder(View itemView) {
            super(itemView);
            adContainer = (FrameLayout) itemView.findViewById(R.id.adContainer);
        }

        public FrameLayout getAdContainer() {
            return adContainer;
        }
    }

}
