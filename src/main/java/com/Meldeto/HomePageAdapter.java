/*
 * Binds a list of ListMapper rows into RecyclerView holders for one home-page panel, and every row
 * is inflated from the layout named by per_row_view. onBindViewHolder picks a row kind from the
 * row's view type. "ad_webview" rows load a URL into an embedded WebView, and "ad" rows host a
 * native ad view. Rows with an image are sized by device type and screen width and get a click
 * handler; rows with an empty image become short text rows. A click moves the highlight through
 * selectedPos and starts the activity named by ActivityState with the row's data, while
 * isAdWebViewInitialize is shared between binds and the ad WebView callbacks.
 */
package com.Meldeto;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.AbsListView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.Cyretro.ListMapper;
import com.Rentarex.SyncRequest;
import com.Utilities.ActivityState;
import com.Utilities.Utility;
import com.google.android.gms.ads.NativeExpressAdView;
import com.priviren.kantipur.R;
import com.squareup.picasso.Picasso;

import java.util.List;

/**
 * This is custom adapter class to work within Recyclerview for each view section on Homepage
 */

public class HomePageAdapter extends RecyclerView.Adapter<HomePageAdapter.MyViewHolder> {

    /**
     * The constructor stores this reference, so getItemCount and every bind read the caller's list
     * as it is at that moment; any change to it needs a notify call.
     */
    private List<Object> list;
    private Activity mActivity;
    String per_row_view;
    String PanelType;
    private static LayoutInflater inflater = null;
    SyncRequest asyncTask;
    Intent mainIntent;
    AlertDialog progress;
    int lastPosition = -1;
    private int lastPositionSecond = -1;
    /**
     * Index of the highlighted row; it starts at 0, so the first row is tinted before any click.
     */
    private int selectedPos = 0;
    private boolean isAdWebViewInitialize = true;

    public class MyViewHolder extends RecyclerView.ViewHolder {

        public ImageView img;
        public TextView txtView;
        public LinearLayout perItemPanel;
        public RelativeLayout pnlClickableItem,ourNetworkPanel,perItemInnerPanel,lineSeprator;

        public RelativeLayout adHolder,homeListPanel;
        public WebView adWebview;

        public MyViewHolder(View view) {
            super(view);
            img = (ImageView)view.findViewById(R.id.imgMain);
            txtView = (TextView)view.findViewById(R.id.txtOurNetwork);
            ourNetworkPanel = (RelativeLayout)view.findViewById(R.id.txtOurNetworkPanel);
            perItemPanel = (LinearLayout)view.findViewById(R.id.perItemPanel);

            adHolder = (RelativeLayout)view.findViewById(R.id.adHolder);
            perItemInnerPanel = (RelativeLayout)view.findViewById(R.id.perItemInnerPanel);
            lineSeprator = (RelativeLayout)view.findViewById(R.id.lineSeprator);

            adWebview =  (WebView)view.findViewById(R.id.adWebview);
            homeListPanel = (RelativeLayout)view.findViewById(R.id.homeListPanel);
        }
    }

    public HomePageAdapter(List<Object> list,Activity mActivity,String per_row_view,String PanelType) {
        this.list = list;
        this.mActivity = mActivity;
        this.per_row_view = per_row_view;
        this.PanelType = PanelType;
    }
    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // getIdentifier turns the per_row_view string into a layout id and returns 0 when no
        // layout has that name. viewType is not used, so every row shares this one layout.
        int layout_id = mActivity.getResources().getIdentifier(per_row_view, "layout", mActivity.getPackageName());
        View itemView = LayoutInflater.from(parent.getContext()).inflate(layout_id, parent, false);
        return new MyViewHolder(itemView);
    }


    /**
     * lastPosition only ever grows, so each position animates at most once, on its first forward
     * appearance, and scrolling back up replays nothing.
     */
    private void setAnimation(View viewToAnimate, int position) {
        // If the bound view wasn't previously displayed on screen, it's animated
        if (position > lastPosition)
        {
                Animation animation = AnimationUtils.loadAnimation(mActivity, R.anim.push_left_in);
                viewToAnimate.startAnimation(animation);
            lastPosition = position;
        }
    }

    @Override
    public void onBindViewHolder(MyViewHolder holder, final int position) {

        // The row data is read by layout position, while the highlight test and the click handler
        // use the position argument.
        final int i = holder.getLayoutPosition();
        // Every list element must be a ListMapper, or this cast throws.
        final ListMapper objData = (ListMapper)list.get(i);

        // Only image rows set a click listener below, so a recycled holder drops the one it had.
        holder.perItemPanel.setOnClickListener(null);
        holder.perItemPanel.setClickable(false);

        if("ad_webview".equals(objData.getViewType())) {

            // This flag is shared by the ad_webview rows and reset when one is bound. Until a page
            // reports onPageFinished, links stay inside the ad WebView, so redirects during the
            // first load are not sent out as external intents.
            isAdWebViewInitialize = true;

            if(!Utility.isNetworkAvailable(mActivity)){

                // With no network the row is collapsed to zero height and both panels are hidden,
                // so it takes no space at all.
                holder.perItemPanel.setLayoutParams(new AbsListView.LayoutParams(AbsListView.LayoutParams.MATCH_PARENT, 0));
                holder.homeListPanel.setVisibility(View.GONE);
                holder.adWebview.setVisibility(View.GONE);

            }else {
                // Heights passed to these LayoutParams are in pixels, so this row is 170 px tall
                // whatever the screen density.
                holder.perItemPanel.setLayoutParams(new AbsListView.LayoutParams(AbsListView.LayoutParams.MATCH_PARENT, 170));
                holder.homeListPanel.setVisibility(View.GONE);
                holder.adWebview.setVisibility(View.VISIBLE);

                // A new client is set on each bind and replaces the one the recycled holder had.
                holder.adWebview.setWebViewClient(new WebViewClient(){
                    @Override
                    public void onPageFinished(WebView view, String url) {
                        isAdWebViewInitialize = false;
                    }

                    public boolean shouldOverrideUrlLoading(WebView view, String url) {
                        // Links clicked after the ad has loaded open in an external viewer
                        if (url != null && !isAdWebViewInitialize) {
                            view.getContext().startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
                            return true;
                        } else {
                            return false;
                        }
                    }
                });

                // The row's data URL is loaded into the ad WebView again on every bind, and the
                // settings below are applied again each time.
                holder.adWebview.loadUrl(objData.getDataURL());
                holder.adWebview.getSettings().setJavaScriptEnabled(true);
                holder.adWebview.getSettings().setJavaScriptCanOpenWindowsAutomatically(true);
                holder.adWebview.setScrollContainer(false);
                holder.adWebview.setFocusable(false);//in order to remove clickable focus on webview
            }


            // The early return skips the highlight and sizing code below, and the click listener
            // was already cleared above, so ad WebView rows never react to taps.
            return ;
        }else{
            // A recycled holder may have been an ad WebView row, so the list panel is shown again
            // and the WebView hidden.
            holder.adWebview.setVisibility(View.GONE);
            holder.homeListPanel.setVisibility(View.VISIBLE);
        }

        // Only the row at selectedPos gets the off-white tint; all the others are reset to white,
        // because a recycled holder may carry the old tint.
        if (selectedPos == position)
            holder.perItemInnerPanel.setBackgroundColor(Color.parseColor("#fffef9"));
        else
            holder.perItemInnerPanel.setBackgroundColor(Color.WHITE);

        // Native ad rows are 200 px tall, and the ad view is built anew on each bind. Its width is
        // the screen width in dp minus 30, so a 360 dp screen gives 330.
        if("ad".equals(objData.getViewType())){

            holder.perItemPanel.setLayoutParams(new AbsListView.LayoutParams(AbsListView.LayoutParams.MATCH_PARENT, 200));

            NativeExpressAdView   admobAdView = new Utility().__renderNativeAd(mActivity,objData.getAdID(),(int)Utility.getScreenWidthInDP(mActivity) - 30,100);

            // Clearing the holder first keeps a recycled holder from stacking an earlier ad next
            // to the new one.
            holder.adHolder.removeAllViews();
            holder.adHolder.addView(admobAdView);
            holder.perItemInnerPanel.setVisibility(View.GONE);
            holder.adHolder.setVisibility(View.VISIBLE);

        }else{

            holder.perItemInnerPanel.setVisibility(View.VISIBLE);
            holder.adHolder.setVisibility(View.GONE);

            // An empty image string sends the row to the text-only branch below; a null image is
            // not equal to "" and so takes this image branch.
            if (!"".equals(objData.getImage())) {

               // In every size tier, positions 0 to 3 get the wide image and the yellow stroke.
               // Later rows get a narrower default width, overridden by cache name (news_tkp,
               // epaper, news_nar), and the grey stroke.
               if (Utility.isTablet(mActivity)) {
                    //tablet here
                   if(position<=3){
                       holder.img.getLayoutParams().width = 420;
                       holder.perItemPanel.setLayoutParams(new AbsListView.LayoutParams(AbsListView.LayoutParams.MATCH_PARENT, 170));
                       holder.perItemPanel.setBackgroundResource(R.drawable.home_page_stroke_yello);
                    }else{
                       holder.img.getLayoutParams().width = 270;

                       if("news_tkp".equals(objData.getCacheName()))
                           holder.img.getLayoutParams().width = 360;

                       if("epaper".equals(objData.getCacheName()))
                           holder.img.getLayoutParams().width = 210;


                       if("news_nar".equals(objData.getCacheName()))
                           holder.img.getLayoutParams().width = 180;


                       holder.perItemPanel.setLayoutParams(new AbsListView.LayoutParams(AbsListView.LayoutParams.MATCH_PARENT, 170));
                       holder.perItemPanel.setBackgroundResource(R.drawable.home_page_stroke_grey);
                    }
                } else {
                    //phone here
                   if(Utility.getScreenWidth()>=1200){

                       if(position<=3){
                           holder.img.getLayoutParams().width = 420;
                           holder.perItemPanel.setLayoutParams(new AbsListView.LayoutParams(AbsListView.LayoutParams.MATCH_PARENT, 170));
                           holder.perItemPanel.setBackgroundResource(R.drawable.home_page_stroke_yello);
                       }else{
                           holder.img.getLayoutParams().width = 270;

                           if("news_tkp".equals(objData.getCacheName()))
                               holder.img.getLayoutParams().width = 360;

                           if("epaper".equals(objData.getCacheName()))
                               holder.img.getLayoutParams().width = 210;

                           if("news_nar".equals(objData.getCacheName()))
                               holder.img.getLayoutParams().width = 180;

                           holder.perItemPanel.setLayoutParams(new AbsListView.LayoutParams(AbsListView.LayoutParams.MATCH_PARENT, 200));
                           holder.perItemPanel.setBackgroundResource(R.drawable.home_page_stroke_grey);
                       }

                   }else if(Utility.getScreenWidth()>700 && Utility.getScreenWidth()<1200){

                       if(position<=3){
                           holder.img.getLayoutParams().width = 420;
                           holder.perItemPanel.setLayoutParams(new AbsListView.LayoutParams(AbsListView.LayoutParams.MATCH_PARENT, 165));
                           holder.perItemPanel.setBackgroundResource(R.drawable.home_page_stroke_yello);
                       }else{
                           holder.img.getLayoutParams().width = 270;

                           if("news_tkp".equals(objData.getCacheName()))
                               holder.img.getLayoutParams().width = 360;

                           if("epaper".equals(objData.getCacheName()))
                               holder.img.getLayoutParams().width = 210;


                           if("news_nar".equals(objData.getCacheName()))
                               holder.img.getLayoutParams().width = 180;

                           holder.perItemPanel.setLayoutParams(new AbsListView.LayoutParams(AbsListView.LayoutParams.MATCH_PARENT, 165));
                           holder.perItemPanel.setBackgroundResource(R.drawable.home_page_stroke_grey);
                       }

                   }else if(Utility.getScreenWidth()>600 && Utility.getScreenWidth()<1200) {

                       if(position<=3){
                           holder.img.getLayoutParams().width = 520;
                           holder.perItemPanel.setLayoutParams(new AbsListView.LayoutParams(AbsListView.LayoutParams.MATCH_PARENT, 200));
                           holder.perItemPanel.setBackgroundResource(R.drawable.home_page_stroke_yello);
                       }else{
                           holder.img.getLayoutParams().width = 370;

                           if("news_tkp".equals(objData.getCacheName()))
                               holder.img.getLayoutParams().width = 360;

                           if("epaper".equals(objData.getCacheName()))
                               holder.img.getLayoutParams().width = 210;


                           if("news_nar".equals(objData.getCacheName()))
                               holder.img.getLayoutParams().width = 180;

                           holder.perItemPanel.setLayoutParams(new AbsListView.LayoutParams(AbsListView.LayoutParams.MATCH_PARENT, 200));
                           holder.perItemPanel.setBackgroundResource(R.drawable.home_page_stroke_grey);
                       }

                    }else{

                       // Widths of 600 and below use the smallest sizes: 320 px for the first
                       // rows, 170 px default otherwise (260 px for news_tkp), and 120 px rows.
                       if(position<=3){
                           holder.img.getLayoutParams().width = 320;
                           holder.perItemPanel.setLayoutParams(new AbsListView.LayoutParams(AbsListView.LayoutParams.MATCH_PARENT, 120));
                           holder.perItemPanel.setBackgroundResource(R.drawable.home_page_stroke_yello);
                       }else{
                           holder.img.getLayoutParams().width = 170;

                           if("news_tkp".equals(objData.getCacheName()))
                               holder.img.getLayoutParams().width = 260;

                           if("epaper".equals(objData.getCacheName()))
                               holder.img.getLayoutParams().width = 210;


                           if("news_nar".equals(objData.getCacheName()))
                               holder.img.getLayoutParams().width = 180;

                           holder.perItemPanel.setLayoutParams(new AbsListView.LayoutParams(AbsListView.LayoutParams.MATCH_PARENT, 120));
                           holder.perItemPanel.setBackgroundResource(R.drawable.home_page_stroke_grey);
                       }
                   }
                }

                // Image rows hide the text label and network panel that a recycled text row may
                // have shown.
                holder.img.setVisibility(View.VISIBLE);
                    holder.txtView.setVisibility(View.GONE);
                    holder.ourNetworkPanel.setVisibility(View.GONE);

                if(!"".equals(holder.img)){
                    // Picasso fetches the image from the row's image URL and sets it into the
                    // holder's ImageView when it arrives.
                    Picasso.with(mActivity).load(objData.getImage()).into(holder.img);
                }

                // This handler captures objData and position from this bind, and the next bind of
                // the holder replaces it.
                holder.perItemPanel.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {

                        // The old row is notified before selectedPos changes and the new row
                        // after, so both rebind and the tint moves from one to the other.
                        notifyItemChanged(selectedPos);
                        selectedPos = position;
                        notifyItemChanged(selectedPos);

                        try {

                            // A null URL passes the first test but fails the second, so it goes to
                            // the content branch. The target activity is resolved by class name
                            // from ActivityState, and any exception is shown in an alert.
                            if(!"".equals(objData.getDataURL()) && objData.getDataURL()!=null) {

                                // The row's fields go to the target as extras; Class.forName
                                // throws if the name from ActivityState matches no class, and the
                                // catch below reports it.
                                mainIntent = new Intent(mActivity, Class.forName(ActivityState.getNONBGActivity()));
                                mainIntent.putExtra("view_type", objData.getViewType());
                                mainIntent.putExtra("window_title", objData.getWindowTitle());
                                mainIntent.putExtra("popup_url", objData.getPopURL());
                                mainIntent.putExtra("cache_name", objData.getCacheName());
                                mainIntent.putExtra("requstURL", objData.getDataURL());
                                mainIntent.putExtra("isCachable", objData.getCache());
                                	mainIntent.putExtra("webview_ad_url", objData.getAdWebViewURL());

                                mActivity.startActivity(mainIntent);

                            }
                            else {

                                mainIntent = new Intent(mActivity, Class.forName(ActivityState.getNONBGActivity()));

                                // Rows without a URL pass their content through
                                // Utility.setChildScopeVariable with the intent instead of setting
                                // separate extras.
                                Utility.setChildScopeVariable(mActivity, mainIntent, objData.getContent());

                                mActivity.startActivity(mainIntent);

                                // progress is only dismissed when it is set; nothing in this
                                // adapter assigns it.
                                if (progress != null) {
                                    progress.dismiss();
                                }
                            }
                        } catch (Exception e) {
                            // Any failure while building or starting the intent shows its message
                            // in an alert, and the selection has already moved by then.
                            Utility.showAlert(mActivity, e.getMessage());
                        }

                    }
                });

            } else {

                // Text-only rows get a 5 px separator line and a 70 px height, and they have no
                // click listener, because it was cleared at the top of the bind.
                RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(
                        ViewGroup.LayoutParams.WRAP_CONTENT
                        , 5);
                holder.lineSeprator.setLayoutParams(layoutParams);
                holder.perItemPanel.setLayoutParams(new AbsListView.LayoutParams(AbsListView.LayoutParams.MATCH_PARENT, 70));
                holder.img.setVisibility(View.GONE);
                holder.txtView.setVisibility(View.VISIBLE);
                holder.ourNetworkPanel.setVisibility(View.VISIBLE);
            }

        }
    }

    @Override
    public int getItemCount() {
        // The count is read from the shared list on each call, so it follows that list's current
        // size.
        return list.size();
    }


}
