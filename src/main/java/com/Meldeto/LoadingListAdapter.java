/*
 * Shows placeholder rows while a list loads, with one row per string in list, each inflated from a
 * layout given by name. When isGIF is set, Glide draws an animated loading drawable into each
 * row's image; the strings themselves are never read, so only their count matters.
 */
package com.Meldeto;

import android.app.Activity;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.priviren.kantipur.R;

import java.util.ArrayList;

public class LoadingListAdapter extends RecyclerView.Adapter<LoadingListAdapter.MyViewHolder> {

    private ArrayList<String> list;
    String per_row_view;
    private Activity mActivity;
    private static LayoutInflater inflater;

    boolean isGIF = false;

    public class MyViewHolder extends RecyclerView.ViewHolder {
        public ImageView loadingImage;

        public MyViewHolder(View itemView) {
            super(itemView);
            loadingImage = (ImageView) itemView.findViewById(R.id.loadingImage);
        }
    }

    public LoadingListAdapter(ArrayList<String> list, Activity mActivity, String per_row_view, boolean isGIF) {
        this.list = list;
        this.mActivity = mActivity;
        this.per_row_view = per_row_view;
        this.isGIF = isGIF;
    }

    int lastPosition = 0;

    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // row layout is looked up by its name
        int resourceId = mActivity.getResources().getIdentifier(per_row_view, "layout", mActivity.getPackageName());
        // getIdentifier returns 0 for an unknown layout name, which inflate cannot resolve, so
        // per_row_view must name an existing layout.
        View itemView = LayoutInflater.from(parent.getContext())
                .inflate(resourceId, parent, false);

        return new MyViewHolder(itemView);
    }

    @Override
    public void onBindViewHolder(MyViewHolder holder, int position) {
        // Without isGIF, the row shows whatever its layout puts in loadingImage.
        if (isGIF) {
            Glide.with(mActivity).load(R.drawable.news_list_loading)
                    .into(holder.loadingImage);
        }
    }

    @Override
    public int getItemCount() {
        return list.size();
    }
}
