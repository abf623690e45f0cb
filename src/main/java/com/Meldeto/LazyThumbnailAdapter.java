/*
 * Fills a list with thumbnail rows that show a title and a picture, and opens a page activity when
 * a row is tapped. getView takes the ListMapper at its position, starts an ImageLoaderRequest for
 * the picture only when a network is available, and attaches a click handler. The handler opens
 * inline content when the item has no URL, opens a cached copy when the cache flag is "true" and
 * the file exists, and otherwise downloads the page with SyncRequest, which writes the cache when
 * flagged and opens the page. The progress field links the loading dialog shown before the
 * download with the callback that dismisses it.
 */
package com.Meldeto;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Typeface;
import android.support.v7.app.AlertDialog;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.Interfaces.NetworkCheck;
import com.Interfaces.ProcessEndResponse;
import com.Cyretro.ListMapper;
import com.Rentarex.ImageLoaderRequest;
import com.Rentarex.SyncRequest;
import com.Utilities.ActivityState;
import com.Utilities.NetworkConnection;
import com.Utilities.Utility;
import com.priviren.kantipur.R;

import java.io.File;
import java.util.ArrayList;

public class LazyThumbnailAdapter extends BaseAdapter {

    /**
     * Used for assets, helper calls and starting every page activity.
     */
    Activity mActivity;
    /**
     * Each element must be a ListMapper, because getView casts it.
     */
    ArrayList<Object> listData;
    /**
     * Static, so the most recently constructed adapter's inflater is used by all instances.
     */
    private static LayoutInflater inflater = null;

    AlertDialog progress;

    public LazyThumbnailAdapter(Activity a, ArrayList<Object> list_data) {
        mActivity = a;
        listData = list_data;
        inflater = (LayoutInflater) mActivity.getApplicationContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    public int getCount() {
        return listData.size();
    }

    /**
     * Returns the position as an Integer, not the list element.
     */
    public Object getItem(int position) {
        return position;
    }

    public long getItemId(int position) {
        return position;
    }

    /**
     * Holds this call's views only; it is not kept as a tag, so nothing is reused.
     */
    public class Holder {
        ImageView img;
        TextView tv;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {

        // A new row is inflated on each call and convertView is not reused.
        final Holder holder = new Holder();
        View rowView;
        //view should be thumbnail_per_item
        rowView = inflater.inflate(R.layout.thumbnail_per_item, null);

        holder.tv = (TextView) rowView.findViewById(R.id.txtStory);

        //setting typeface for title
        Typeface custome_font_roboto = Typeface.createFromAsset(mActivity.getAssets(), "fonts/roboto_regular.ttf");
        holder.tv.setTypeface(custome_font_roboto);

        holder.img = (ImageView) rowView.findViewById(R.id.imgMain);
        final ListMapper objData = (ListMapper) listData.get(position);
        holder.tv.setText(objData.getTitle());


        // Pictures are requested only when a network is available; otherwise the image view keeps
        // its layout default. A failure to start the request is ignored, so the row still shows
        // its title.
        if (Utility.isNetworkAvailable(mActivity)) {
            try {
                new ImageLoaderRequest(objData.getImage(), holder.img).execute();
            } catch (Exception e) {

            }
        }

//--------------------------------To perform one click on listview-----------------------------------------------
        rowView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // A null URL passes the empty-string test, because "".equals(null) is false, and
                // is then stopped by the null check, sending the tap to the inline-content branch.
                if ((!"".equals(objData.getDataURL()))
                        && (objData.getDataURL() != null)) {

                    try {
                        // Created before the route is chosen, but executed only from the
                        // connection-check callback; it never runs when the cached copy is opened.
                        final SyncRequest asyncTask = new SyncRequest(mActivity, new ProcessEndResponse() {
                            public void processFinish(Object output) {
                                try {

                                    String[] data = (String[]) output;

                                    // Pages are written to the cache subfolder under their cache
                                    // name only when the flag is exactly "true".
                                    if ("true".equals(objData.getCache())) {

                                        if (objData.getDataURL() != null) {

                                            Utility.WriteFile(mActivity, "eKantipur", objData
                                                    .getCacheName(), data[0].toString());

                                        }

                                    }

                                    Intent access_page;
                                    access_page = new Intent(mActivity, Class.forName(ActivityState.getNONBGActivity()));
                                    access_page.putExtra("view_type", objData.getViewType());
                                    access_page.putExtra("window_title", objData.getWindowTitle());
                                    access_page.putExtra("popup_url", objData.getPopURL());
                                    access_page.putExtra("data", data[0].toString());

                                    // The dialog is dismissed before the page activity starts, and
                                    // the catch also dismisses it before showing the error.
                                    progress.dismiss();
                                    mActivity.startActivity(access_page);

                                } catch (Exception e) {
                                    progress.dismiss();
                                    Utility.showAlert(mActivity, e.getMessage());
                                }
                            }
                        });

                        // This path, the read below and the write in the callback must all use the
                        // same subfolder and cache name.
                        File sub_cacheFileobj = new File(Utility.getCacheDirectory(mActivity), "eKantipur" + "/" + objData
                                .getCacheName());


                        // The cache file is read only when the cache flag is "true", as only then
                        // is it written.
                        if (("true").equals(objData.getCache()) && sub_cacheFileobj
                                .exists()) {

                            // Opens the cached page directly, with no dialog and no connection
                            // check.
                            String data = Utility.ReadFile(mActivity, "eKantipur" + "/" + objData.getCacheName());
                            Intent access_page;
                            access_page = new Intent(mActivity, Class.forName(ActivityState.getNONBGActivity()));
                            access_page.putExtra("view_type", objData.getViewType());
                            access_page.putExtra("window_title", objData.getWindowTitle());
                            access_page.putExtra("popup_url", objData.getPopURL());
                            access_page.putExtra("data", data);
                            mActivity.startActivity(access_page);

                        } else {

                            // Passes the offline title and message strings to the check; the
                            // download is started from the processFinish callback.
                            NetworkConnection.CheckConnection(mActivity, mActivity.getResources().getString
                                            (R.string.APP_IS_OFFLINE_TITLE), mActivity.getResources().getString
                                            (R.string.APP_IS_OFFLINE_MESSAGE),

                                    new NetworkCheck() {
                                        @Override
                                        public void processFinish(Object output) {

                                            try {
                                                // Set before execute, so the download callback
                                                // always has a dialog to close.
                                                progress = Utility.showLoading(mActivity);
                                                asyncTask.execute(objData.getDataURL());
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

                                    }, null, false
                            );
                        }

                    } catch (Exception e) {
                        // Errors from building the task, reading the cache or resolving the
                        // activity class are reported as both an alert and a toast.
                        Utility.showAlert(mActivity, e.getMessage());
                        Utility.showToast(mActivity, e.getMessage());
                    }

                } else {

                    try {

                        // The target activity is resolved by name, and setChildScopeVariable
                        // attaches the item's inline content to the intent.
                        Intent redirect_page = new Intent(mActivity, Class.forName(ActivityState.getNONBGActivity()));
                        Utility.setChildScopeVariable(mActivity, redirect_page, objData.getContent());
                        mActivity.startActivity(redirect_page);

                    } catch (Exception e) {
                        Utility.showAlert(mActivity, e.getMessage());
                        Utility.showToast(mActivity, e.getMessage());
                    }
                }
            }
        });

        return rowView;
    }
}
