/*
 * Builds one e-paper page from a ListMapper: a date taken from the item's JSON content, a cover
 * image sized to the screen, and two ways to open the paper. newInstance stores the list, the
 * activity and the page index; onCreate reads the index back and retains the fragment;
 * onCreateView picks the item, sizes the views and attaches click handlers. Both handlers run a
 * connection check and then start an activity: the image opens EpaperActivity with download folder
 * and file name extras, and the button opens the activity named by ActivityState with fewer
 * extras.
 */
package com.Meldeto;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.Activities.EpaperActivity;
import com.Interfaces.NetworkCheck;
import com.Cyretro.ListMapper;
import com.Utilities.ActivityState;
import com.Utilities.NetworkConnection;
import com.Utilities.Utility;
import com.priviren.kantipur.R;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;

import org.json.JSONObject;

/**
 * One e-paper page. Each instance keeps the list that its newInstance call passed in, and uses the
 * activity that it is shown in.
 */
public class MainPageFragment extends Fragment {

    public static final String ARG_PAGE = "ARG_PAGE";
    private ArrayList<Object> listItems;
    /**
     * Chosen in onCreateView and read later by both click handlers.
     */
    ListMapper objMapper;
    private int mPage;
    ProgressDialog progress;
    private Activity mActivity;

    public static MainPageFragment newInstance(int page, ArrayList<Object> list, Context context) {

        MainPageFragment fragment = new MainPageFragment();
        fragment.listItems = list;
        // The context must be an Activity, or this cast throws ClassCastException.
        fragment.mActivity = (Activity) context;
        Bundle args = new Bundle();
        // Only the page index goes into the arguments Bundle. The list and activity are not stored
        // there: the instance is retained when its activity is recreated, so it keeps the list.
        args.putInt(ARG_PAGE, page);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setRetainInstance(true);
        mPage = getArguments().getInt(ARG_PAGE);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // A retained instance is shown in the activity that replaced the one it was made for.
        mActivity = getActivity();
        View view = inflater.inflate(R.layout.epaper_tab_per_item, container, false);
        try {
            // An index past the end falls back to the last item, so with 3 items and mPage 5, item
            // 2 is shown. A null list throws NullPointerException, which is caught below.
            if (mPage >= listItems.size()) {
                objMapper = (ListMapper) listItems.get(listItems.size() - 1);
            } else {
                objMapper = (ListMapper) listItems.get(mPage);
            }
        } catch (NullPointerException e) {
            // Returning here leaves the view without a date, without sizing and without click
            // handlers.
            return view;
        }
        try {
            // The content must be a JSON object whose "nepali_date" string holds HTML; any failure
            // leaves the date text unset.
            JSONObject jsonObj = new JSONObject(objMapper.getContent());
            TextView txtDate = (TextView) view.findViewById(R.id.txtDate);
            txtDate.setText(Html.fromHtml(jsonObj.getString("nepali_date")));
        } catch (Exception ex) {

        }
        final ImageView image = (ImageView) view.findViewById(R.id.imageView);

        //arrange size of imageView according to screen size
        ViewGroup.LayoutParams params = image.getLayoutParams();
        // The image gets half of what getScreenWidth and getScreenHeight return, so 1080 and 1920
        // give a 540 by 960 image.
        params.width = Utility.getScreenWidth() / 2;
        params.height = Utility.getScreenHeight() / 2;
        image.setLayoutParams(params);

        RelativeLayout epaperBox = (RelativeLayout) view.findViewById(R.id.epaper_box);
        RelativeLayout.LayoutParams epaperBoxParams = (RelativeLayout.LayoutParams) epaperBox.getLayoutParams();

        RelativeLayout actionPanel = (RelativeLayout) view.findViewById(R.id.actionPanel);
        RelativeLayout.LayoutParams actionPanelParams = (RelativeLayout.LayoutParams) actionPanel.getLayoutParams();
        // Above 1100 wide, the action panel is half the width plus 20 (1200 gives 620) and the box
        // is fixed at 1000 tall; otherwise the panel spans the full width and the box keeps its
        // layout height.
        if (Utility.getScreenWidth() > 1100) {
            actionPanelParams.width = (Utility.getScreenWidth() / 2) + 20;
            epaperBoxParams.height = 1000;
        } else {
            actionPanelParams.width = Utility.getScreenWidth();
        }
        actionPanel.setLayoutParams(actionPanelParams);
        epaperBox.setLayoutParams(epaperBoxParams);

        TextView btnReadEpaper = (TextView) view.findViewById(R.id.btnReadEpaper);
        image.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The offline title and message are passed to the check, and the activity is
                // started from its processFinish callback.
                NetworkConnection.CheckConnection(mActivity, getResources().getString
                                (R.string.APP_IS_OFFLINE_TITLE), getResources().getString
                                (R.string.APP_IS_OFFLINE_MESSAGE),
                        new NetworkCheck() {
                            @Override
                            public void processFinish(Object output) {
                                try {
                                    // Uses getContext() and the fragment's startActivity, while
                                    // the button uses mActivity; any exception is swallowed, so a
                                    // failed tap does nothing visible.
                                    Intent epaper = new Intent(getContext(), EpaperActivity.class);
                                    epaper.putExtra("title", objMapper.getTitle());
                                    epaper.putExtra("image", objMapper.getImage());
                                    epaper.putExtra("view_type", objMapper.getViewType());
                                    epaper.putExtra("window_title", objMapper.getWindowTitle());
                                    epaper.putExtra("popup_url", objMapper.getPopURL());
                                    epaper.putExtra("data", objMapper.getContent());
                                    epaper.putExtra("pdf_url", objMapper.getPdfURL());
                                    // Only this route passes the download folder and file name.
                                    epaper.putExtra("download_file_folder", objMapper.getDownload_file_folder());
                                    epaper.putExtra("download_file_name", objMapper.getDownload_file_name());
                                    startActivity(epaper);
                                } catch (Exception ex) {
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
        });

        btnReadEpaper.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                NetworkConnection.CheckConnection(mActivity, getResources().getString
                                (R.string.APP_IS_OFFLINE_TITLE), getResources().getString
                                (R.string.APP_IS_OFFLINE_MESSAGE),
                        new NetworkCheck() {
                            @Override
                            public void processFinish(Object output) {
                                try {
                                    // The target class is resolved by name, and a
                                    // ClassNotFoundException is swallowed by the catch below.
                                    Intent epaper = new Intent(mActivity, Class.forName(ActivityState.getNONBGActivity()));
                                    epaper.putExtra("title", objMapper.getTitle());
                                    epaper.putExtra("image", objMapper.getImage());
                                    epaper.putExtra("view_type", objMapper.getViewType());
                                    epaper.putExtra("window_title", objMapper.getWindowTitle());
                                    epaper.putExtra("popup_url", objMapper.getPopURL());
                                    epaper.putExtra("data", objMapper.getContent());
                                    epaper.putExtra("pdf_url", objMapper.getPdfURL());
                                    mActivity.startActivity(epaper);
                                } catch (Exception ex) {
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
        });

        try {
            // Picasso shows the error drawable when the image cannot be loaded, and exceptions
            // thrown here are ignored so the view is still returned.
            Picasso.with(mActivity)
                    .load(objMapper.getImage())
                    .error(R.drawable.error)
                    .into(image);
        } catch (Exception ex) {
        }
        return view;
    }
}
