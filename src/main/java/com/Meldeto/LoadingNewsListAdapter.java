/*
 * Shows a list of ListMapper news items in recycler rows and turns a tap on a row into the launch
 * of a content activity that carries that item's data. onCreateViewHolder inflates a layout chosen
 * by name at runtime, and MyViewHolder looks up the row's views once. onBindViewHolder fills those
 * views, puts a native ad in the row when the item's ad slot parses as JSON, and attaches a click
 * listener. The listener opens from a cache file when one applies, passes inline content when
 * there is no data URL, and otherwise checks connectivity and runs a SyncRequest whose callback
 * writes the cache and starts the activity. PanelType "detail" switches cache files from the
 * item's cache name to its URL-encoded trending URL.
 */
package com.Meldeto;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.RecyclerView;
import android.text.Html;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.ScaleAnimation;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.Interfaces.NetworkCheck;
import com.Interfaces.ProcessEndResponse;
import com.Cyretro.ListMapper;
import com.Rentarex.SyncRequest;
import com.Utilities.ActivityState;
import com.Utilities.NetworkConnection;
import com.Utilities.Utility;
import com.google.android.gms.ads.NativeExpressAdView;
import com.priviren.kantipur.R;
import com.squareup.picasso.Picasso;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.net.URLEncoder;
import java.util.List;
import java.util.Random;

import org.json.JSONObject;

public class
LoadingNewsListAdapter extends RecyclerView.Adapter<LoadingNewsListAdapter.MyViewHolder>{
	/**
	 * Held by reference, so getItemCount and onBindViewHolder read the caller's list directly.
	 */
	private List<ListMapper> list;
	private Activity mActivity;
	private static LayoutInflater inflater = null;
	int lastPosition = 0;
	/**
	 * Shared by every row's click listener and reassigned on each tap, so they always refer to the
	 * most recent tap.
	 */
	Intent mainIntent;
	AlertDialog progress;
	private int lastPositionSecond = -1;
	/**
	 * Replaced on each tap that has a data URL, before the connectivity check whose callback calls
	 * execute on it.
	 */
	SyncRequest asyncTask;
	/**
	 * PanelType "detail" narrows the ad and names cache files by trending URL; per_row_view is the
	 * name of the layout resource used for each row.
	 */
	String PanelType, per_row_view;
	/**
	 * Looks up each row's views once so binding does not search the tree again; views missing from
	 * the chosen layout stay null.
	 */
	public class MyViewHolder extends RecyclerView.ViewHolder {
		public TextView title, newsDate, newsTileAgo;
		public ImageView mainImage,imageBrand, imgDate;
		public RelativeLayout pnlImage,adHolder;
		public LinearLayout pnlList,pnlDetails,recycleMainListItem;
		public ViewGroup.LayoutParams pnlDetailsParams;

		public MyViewHolder(View view) {
			super(view);
			title = (TextView) view.findViewById(R.id.txtTitle);
			newsDate = (TextView) view.findViewById(R.id.txtNewsDate);
			newsTileAgo = (TextView) view.findViewById(R.id.txtNewsTileAgo);
			mainImage = (ImageView) view.findViewById(R.id.imgMain);
			imageBrand = (ImageView) view.findViewById(R.id.imageBrand);
			imgDate = (ImageView) view.findViewById(R.id.imgDate);
			adHolder = (RelativeLayout)view.findViewById(R.id.adHolder);
			pnlImage = (RelativeLayout)view.findViewById(R.id.pnlImage);
			pnlList = (LinearLayout)view.findViewById(R.id.pnlList);
			pnlDetails = (LinearLayout)view.findViewById(R.id.pnlDetails);
			recycleMainListItem = (LinearLayout)view.findViewById(R.id.recycleMainListItem);
			// Keeps the layout's original params so a row that shows an image can restore them
			// after a row without an image replaced them.
			pnlDetailsParams = pnlDetails.getLayoutParams();
		}
	}

	public LoadingNewsListAdapter(List<ListMapper> datalist,Activity activity, String per_row_view,String panelType) {
		this.list = datalist;
		mActivity = activity;
		this.per_row_view = per_row_view;
		PanelType = panelType;

	}

	@Override
	public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
		int rowID = 0;
		// The layout is looked up by resource name in the app's package, so per_row_view must name
		// an existing layout resource.
		rowID = mActivity.getResources().getIdentifier(per_row_view, "layout", mActivity.getPackageName());
		View itemView = LayoutInflater.from(parent.getContext()).inflate(rowID, parent, false);

		return new MyViewHolder(itemView);
	}

	/**
	 * The animation plays only for positions beyond the highest one animated so far, so scrolling
	 * back does not replay it; because lastPosition starts at 0, row 0 is never animated here.
	 */
	private void setAnimation(View viewToAnimate, int position)
	{
		// If the bound view wasn't previously displayed on screen, it's animated
		if (position > lastPosition)
		{
			Animation animation = AnimationUtils.loadAnimation(mActivity, R.anim.push_left_in);
			viewToAnimate.startAnimation(animation);
			lastPosition = position;
		}
	}

	/**
	 * Grows the view from zero to full size around its centre, over a random duration from 0 to
	 * 500 ms; lastPositionSecond starts at -1, so row 0 is animated.
	 */
	private void setAnimationSecond(View viewToAnimate, int position)
	{
		if (position > lastPositionSecond)
		{
			ScaleAnimation anim = new ScaleAnimation(0.0f, 1.0f, 0.0f, 1.0f, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
			anim.setDuration(new Random().nextInt(501));
			viewToAnimate.startAnimation(anim);
			lastPositionSecond = position;
		}
	}

	@Override
	public void onBindViewHolder(MyViewHolder holder, int position) {
		// The layout position is captured for the click listener, which also sends it as the
		// "selectedIndex" extra.
		final int currentPosition = holder.getLayoutPosition();
		final ListMapper objData =  list.get(currentPosition);
		// Any non-empty ad slot is parsed as JSON, but the parsed object is thrown away; the parse
		// only decides whether the ad is added.
		if (!"".equals(objData.getAdSlot()))
		{
			try
			{
				new JSONObject(objData.getAdSlot());
				holder.pnlList.setVisibility(View.VISIBLE);
				holder.adHolder.setVisibility(View.VISIBLE);
				int screenWidth =0 ;
				// On a detail panel the ad is 10 dp narrower than the screen: for example, a 360
				// dp screen gives a 350 dp ad, 100 dp tall.
				if (!"detail".equals(PanelType)){
					screenWidth=(int) Utility.getScreenWidthInDP(mActivity);
				} else {
					screenWidth=(int) Utility.getScreenWidthInDP(mActivity) - 10;
				}



				Utility obj = new Utility();
				NativeExpressAdView adView = obj.__renderNativeAd(mActivity,"ca-app-pub-0000000000000000/0000000000",screenWidth,100);
				// Clears the holder first so that a recycled row shows one ad, not one added on
				// each bind.
				holder.adHolder.removeAllViews();
				holder.adHolder.addView(adView);
			}
			catch(Exception ex)
			{
				//The ad slot is not valid JSON, so no ad is applied.
			}


		}
		else
		{
			holder.pnlList.setVisibility(View.VISIBLE);
			holder.adHolder.setVisibility(View.GONE);
		}
		// The date string is rendered as HTML, so markup in it is interpreted rather than shown.
		holder.newsDate.setText(Html.fromHtml(objData.getNewsDate()));
		// An empty ago text hides the date icon and clears the text, so a recycled row does not
		// keep the previous item's value.
		if(!"".equals(objData.getAgoText()))
		{
			holder.imgDate.setVisibility(View.VISIBLE);
			holder.newsTileAgo.setText(objData.getAgoText());
		}
		else
		{
			holder.imgDate.setVisibility(View.GONE);
			holder.newsTileAgo.setText("");
		}

		try
		{
			// Rows inflated from layouts without imageBrand skip the icon. The asset is looked up
			// by site name under "images/"; a missing file throws IOException and the icon is
			// cleared.
			if(holder.imageBrand!=null) {
				InputStream is = mActivity.getResources().getAssets().open("images/" + objData.getSiteName() + "-fav-icon.png");
				Bitmap image = BitmapFactory.decodeStream(is);
				is.close();
				holder.imageBrand.setImageBitmap(image);
			}
		}
		catch (IOException e)
		{
			holder.imageBrand.setImageBitmap(null);
		}


		// Titles are cut shorter when an image takes room: 80 or 60 characters with an image and
		// 150 or 100 without, the larger limit for "np" items. For example, a 120-character
		// non-"np" title with an image shows its first 60 characters plus "...".
		if (!"".equals(objData.getImage()))
		{
			holder.pnlImage.setVisibility(View.VISIBLE);
			holder.mainImage.setVisibility(View.VISIBLE);
			// A recycled row may still hold the weight-100 params set below for a row without image.
			holder.pnlDetails.setLayoutParams(holder.pnlDetailsParams);
			//Define placeholder and error images
			Picasso.with(mActivity).load(objData.getImage()).placeholder(R.drawable.ekantipur_loading).error(R.drawable.error).into(holder.mainImage);
			if ("np".equals(objData.getSiteLanguage()))
			{
				holder.title.setText(getSafeSubstring(objData.getTitle(), 80));
			}
			else
			{
				holder.title.setText(getSafeSubstring(objData.getTitle(), 60));
			}
		}
		else
		{
			holder.pnlImage.setVisibility(View.GONE);
			holder.mainImage.setVisibility(View.GONE);
			// The weight of 100 lets the details panel take the space the hidden image panel
			// leaves in the row.
			LinearLayout.LayoutParams param = new LinearLayout.LayoutParams(
					LinearLayout.LayoutParams.MATCH_PARENT,
					LinearLayout.LayoutParams.WRAP_CONTENT,
					100);
			holder.pnlDetails.setLayoutParams(param);
			if ("np".equals(objData.getSiteLanguage()))
			{
				holder.title.setText(getSafeSubstring(objData.getTitle(), 150));
			}
			else
			{
				holder.title.setText(getSafeSubstring(objData.getTitle(), 100));
			}
		}

		holder.itemView.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				// The loading dialog appears before any branch runs; each branch that starts the
				// activity or shows an error dismisses it first.
				progress = Utility.showLoading(mActivity);
				// An item without a data URL skips the cache and the network and passes its inline
				// content as "data".
				if (!"".equals(objData.getDataURL()) && objData.getDataURL() != null)
				{
                    try {
                        // The callback is built first but runs only if the request is executed
                        // below; it expects a String[] with the response body at index 0.
                        asyncTask = new SyncRequest(mActivity, new ProcessEndResponse() {
                            @Override
                            public void processFinish(Object output) {
                                try {
                                    String[] stringOBJ = (String[])output;

                                    // Outside detail panels the body is cached only when the
                                    // item's cache flag is "true"; on a detail panel it is always
                                    // written under the encoded trending URL, which a later tap on
                                    // the detail cache check then finds.
                                    if (!"detail".equals(PanelType)) {
                                        //Save result in cacheFile
                                        if (("true".equals(objData.getCache())) && (objData.getDataURL() != null)) {
                                            Utility.WriteFile(mActivity, "eKantipur", objData.getCacheName(), stringOBJ[0].toString());
                                        }
                                    }else{
                                        String encodedURL = URLEncoder.encode(objData.getTrendingURL(), "UTF-8");
                                        Utility.WriteFile(mActivity, "eKantipur", encodedURL, stringOBJ[0].toString());
                                    }

                                    //Put data in intent
                                    mainIntent = new Intent(mActivity, Class.forName(ActivityState.getNONBGActivity()));

                                    mainIntent.putExtra("view_type", objData.getViewType());
                                    mainIntent.putExtra("window_title", objData.getWindowTitle());
                                    mainIntent.putExtra("popup_url", objData.getPopURL());
                                    mainIntent.putExtra("data", stringOBJ[0].toString());
                                    mainIntent.putExtra("open_type", objData.getOpenType());
                                    mainIntent.putExtra("selectedIndex", currentPosition);
                                    mainIntent.putExtra("cache_name", objData.getCacheName());
                                    progress.dismiss();
                                    mActivity.startActivity(mainIntent);
                                } catch (Exception ex) {
                                    progress.dismiss();
                                    Utility.showAlert(mActivity, ex.getMessage());
                                }
                            }
                        });


                        //Check if request has a cache file.
                        File file = new File(Utility.getCacheDirectory(mActivity), "eKantipur" + "/" + objData.getCacheName());

                        // Check if mainPage has cache
                        if ((("true".equals(objData.getCache())) && (objData.getDataURL() != null)) && (file.exists()) && (!"detail".equals(PanelType))) {
                            // Like the write in the fetch callback, only an item whose cache flag
                            // is "true" opens from its cache file, on a non-detail panel, without
                            // a request.
                            String resultString = Utility.ReadFile(mActivity, "eKantipur" + "/" + objData.getCacheName());
                            mainIntent = new Intent(mActivity, Class.forName(ActivityState.getNONBGActivity()));
                            mainIntent.putExtra("view_type", objData.getViewType());
                            mainIntent.putExtra("window_title", objData.getWindowTitle());
                            mainIntent.putExtra("popup_url", objData.getPopURL());
                            mainIntent.putExtra("data", resultString);
                            mainIntent.putExtra("open_type", objData.getOpenType());
                            mainIntent.putExtra("selectedIndex", currentPosition);
                            mainIntent.putExtra("cache_name", objData.getCacheName());
                            progress.dismiss();
                            mActivity.startActivity(mainIntent);
                        }else{
                            // Check if detailPage has cache or not
                                if ("detail".equals(PanelType) && new File(Utility.getCacheDirectory(mActivity), "eKantipur" + "/" + URLEncoder.encode(objData.getTrendingURL(), "UTF-8")).exists()) {
                                    // Detail panels open from the file named by the encoded
                                    // trending URL once the fetch callback has written it; until
                                    // then the request below runs.
                                    String encodedURL = URLEncoder.encode(objData.getTrendingURL(), "UTF-8");
                                    String resultString = Utility.ReadFile(mActivity, "eKantipur" + "/" + encodedURL);

                                    mainIntent = new Intent(mActivity, Class.forName(ActivityState.getNONBGActivity()));
                                    mainIntent.putExtra("view_type", objData.getViewType());
                                    mainIntent.putExtra("window_title", objData.getWindowTitle());
                                    mainIntent.putExtra("popup_url", objData.getPopURL());
                                    mainIntent.putExtra("data", resultString);
                                    mainIntent.putExtra("open_type", objData.getOpenType());
                                    mainIntent.putExtra("selectedIndex", currentPosition);
                                    // On detail panels "cache_name" carries the encoded trending
                                    // URL rather than the item's cache name, matching the file
                                    // that was just read.
                                    mainIntent.putExtra("cache_name",encodedURL);
                                    progress.dismiss();
                                    mActivity.startActivity(mainIntent);
                                } else {
                                    // Only when the connectivity check calls processFinish does
                                    // the request for the data URL start; its result arrives in
                                    // the callback built above.
                                    NetworkConnection.CheckConnection(
                                            mActivity,
                                            mActivity.getResources().getString(R.string.APP_IS_OFFLINE_TITLE),
                                            mActivity.getResources().getString(R.string.APP_IS_OFFLINE_MESSAGE),
                                            new NetworkCheck() {
                                                @Override
                                                public void processFinish(Object output) {
                                                    try {
                                                        asyncTask.execute(objData.getDataURL());
                                                    } catch (Exception ex) {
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
                        }
                    } catch (Exception ex) {
                        progress.dismiss();
                        Utility.showAlert(mActivity, ex.getMessage());
                    }
                }
				else
				{
			     	try
					{
	                    // The same extras as the network path are sent, with the item's own
	                    // content as "data".
	                    mainIntent = new Intent(mActivity, Class.forName(ActivityState.getNONBGActivity()));
	                    mainIntent.putExtra("view_type",objData.getViewType());
	                    mainIntent.putExtra("window_title",objData.getWindowTitle());
	  					mainIntent.putExtra("popup_url",objData.getPopURL());
	                    mainIntent.putExtra("data",objData.getContent());
	                    mainIntent.putExtra("open_type",objData.getOpenType());
	                    mainIntent.putExtra("selectedIndex",currentPosition);
						// The cache name follows the same rule as the network path: the encoded
						// trending URL on detail panels, otherwise the item's cache name.
						if("detail".equals(PanelType)){
							String encodedURL = URLEncoder.encode(objData.getTrendingURL(), "UTF-8");
							mainIntent.putExtra("cache_name",encodedURL);
						}
						else
						{
							mainIntent.putExtra("cache_name",objData.getCacheName());
						}
	                    progress.dismiss();
	                    mActivity.startActivity(mainIntent);
					}
					catch(Exception ex)
					{
						progress.dismiss();
						Utility.showAlert(mActivity, ex.getMessage());
					}
				}

			}
		});
	}




	/**
	 * A null or empty string is returned unchanged. A string whose length is at least maxLength is
	 * cut to exactly maxLength and gets "..." added, so a title of exactly 60 characters with a
	 * limit of 60 still ends in "...".
	 */
	public String getSafeSubstring(String s, int maxLength){
		if(!TextUtils.isEmpty(s)){
			if(s.length() >= maxLength){

				return s.substring(0, maxLength)+"...";
			}
		}

		return s;
	}

	@Override
	public int getItemCount() {
		return list.size();
	}
}
