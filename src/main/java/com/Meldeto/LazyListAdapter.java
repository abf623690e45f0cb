/*
 * Fills a list with news rows, each showing a title, an author, a date and an optional picture,
 * and opens a page activity when a row is tapped. getView builds each row from the ListMapper at
 * its position and attaches a click handler. The handler takes one of three routes: it opens
 * content held in the item when there is no URL, reads a cached page from disk when the item's
 * cache flag is "true" and the file exists, or otherwise downloads the page with SyncRequest and
 * caches it if flagged. The progress field is shared by the connection-check callback that shows
 * the loading dialog and the download callback that dismisses it, so the dialog must be assigned
 * before the download starts.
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
import com.Rentarex.SyncRequest;
import com.Utilities.ActivityState;
import com.Utilities.NetworkConnection;
import com.Utilities.Utility;
import com.priviren.kantipur.R;
import com.squareup.picasso.Picasso;

import java.io.File;
import java.util.ArrayList;

public class LazyListAdapter extends BaseAdapter {

    /**
     * Supplies the assets, the context for Picasso and the Utility helpers, and starts every page
     * activity.
     */
    Activity mActivity;
    /**
     * Every element must be a ListMapper, because getView casts each one it shows.
     */
    ArrayList<Object> listData;
    /**
     * Static, so each newly constructed adapter replaces the inflater for all instances; it is
     * taken from the application context.
     */
    private static LayoutInflater inflater = null;

    AlertDialog progress;

    public LazyListAdapter(Activity a, ArrayList<Object> list_data) {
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
     * Groups the row's views for a single getView call; it is not stored as a view tag, so nothing
     * carries over between calls.
     */
    public class Holder {
        ImageView imgMain;
        TextView txtStory;
        TextView txtAuthor;
        TextView txtNewsDate;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {


        // Each call inflates a fresh row and does not reuse convertView.
        final Holder holder = new Holder();
        View rowView;
        //view should be list_per_item
        rowView = inflater.inflate(R.layout.list_per_item, null);

        holder.txtStory = (TextView) rowView.findViewById(R.id.txtStory);
        holder.txtAuthor = (TextView) rowView.findViewById(R.id.txtAuthor);
        holder.txtNewsDate = (TextView) rowView.findViewById(R.id.txtNewsDate);

        //setting typeface for title
        Typeface custome_font_roboto = Typeface.createFromAsset(mActivity.getAssets(), "fonts/roboto_regular.ttf");
        holder.txtStory.setTypeface(custome_font_roboto);

        holder.imgMain = (ImageView) rowView.findViewById(R.id.imgMain);
        final ListMapper objData = (ListMapper) listData.get(position);
        holder.txtStory.setText(objData.getTitle());
        holder.txtNewsDate.setText(objData.getNewsDate());
        holder.txtAuthor.setText(objData.getNewsAuthor());
        // An empty image string skips Picasso, so the image view keeps whatever the layout gives
        // it.
        if (!"".equals(objData.getImage())) {
            Picasso.with(mActivity).load(objData.getImage())
                    .into(holder.imgMain);
        }

        rowView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // For a null URL, "".equals(null) is false, so the first clause passes and the
                // null check stops it, which sends the tap to the inline-content branch.
                if ((!"".equals(objData.getDataURL()))
                        && (objData.getDataURL() != null)) {

                    try {

                        // The task is built before the route is chosen but is executed only from
                        // the connection-check callback below, so when the cached copy is used it
                        // never runs.
                        final SyncRequest asyncTask = new SyncRequest(mActivity, new ProcessEndResponse() {
                            public void processFinish(Object output) {

                                try {
                                    // The output must be a String[] whose first element is the
                                    // page body. Any exception here closes the loading dialog and
                                    // shows an alert instead of opening the page.
                                    String[] data = (String[]) output;

                                    // Only items flagged "true" are written to the cache subfolder
                                    // under their cache name, which lets the next tap open the
                                    // page from disk.
                                    if ("true".equals(objData.getCache())) {

                                        if (objData.getDataURL() != null) {

                                            Utility.WriteFile(mActivity, "eKantipur", objData
                                                    .getCacheName(), data[0].toString());

                                        }
                                    }

                                    Intent access_page;

                                    // The target activity class is resolved by name at run time.
                                    // An unknown name throws ClassNotFoundException, which the
                                    // catch below reports.
                                    access_page = new Intent(mActivity, Class.forName(ActivityState.getNONBGActivity()));


                                    // The download route and the cache route pass the same four
                                    // extras, with data holding the page body.
                                    access_page.putExtra("view_type", objData.getViewType());
                                    access_page.putExtra("window_title", objData.getWindowTitle());
                                    access_page.putExtra("popup_url", objData.getPopURL());
                                    access_page.putExtra("data", data[0].toString());

                                    // Closes the dialog that was created just before execute,
                                    // before the new activity starts.
                                    progress.dismiss();
                                    mActivity.startActivity(access_page);

                                } catch (Exception e) {
                                    progress.dismiss();
                                    Utility.showAlert(mActivity, e.getMessage());
                                }
                            }
                        });


                        // The existence check, the read below and the write in the callback must
                        // agree on the same subfolder and cache name, or a cached page is never
                        // found.
                        File sub_cacheFileobj = new File(Utility.getCacheDirectory(mActivity), "eKantipur" + "/" + objData
                                .getCacheName());
                        // The cache file is read only when the cache flag is "true", as only then
                        // is it written.
                        if (("true").equals(objData.getCache()) && sub_cacheFileobj
                                .exists()) {

                            // This route opens the page straight from disk, with no loading dialog
                            // and no connection check.
                            String data = Utility.ReadFile(mActivity, "eKantipur" + "/" + objData.getCacheName());

                            Intent access_page;

                            access_page = new Intent(mActivity, Class.forName(ActivityState.getNONBGActivity()));

                            access_page.putExtra("view_type", objData.getViewType());
                            access_page.putExtra("window_title", objData.getWindowTitle());
                            access_page.putExtra("popup_url", objData.getPopURL());

                            access_page.putExtra("data", data);
                            mActivity.startActivity(access_page);


                        } else {


                            // The offline title and message strings are passed to the check, and
                            // the download is started from its processFinish callback.
                            NetworkConnection.CheckConnection(mActivity, mActivity.getResources().getString
                                            (R.string.APP_IS_OFFLINE_TITLE), mActivity.getResources().getString
                                            (R.string.APP_IS_OFFLINE_MESSAGE),

                                    new NetworkCheck() {
                                        @Override
                                        public void processFinish(Object output) {


                                            try {

                                                // Assigned here before execute, so the download
                                                // callback has a dialog to dismiss on both success
                                                // and failure.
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
                        // Failures while building the task, reading the cache or resolving the
                        // activity class are shown both as an alert and as a toast.
                        Utility.showAlert(mActivity, e.getMessage());
                        Utility.showToast(mActivity, e.getMessage());
                    }

                } else {

                    try {

                        // Items without a URL carry their content inline, and
                        // setChildScopeVariable attaches it to the intent for the same activity
                        // that the other routes open.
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
