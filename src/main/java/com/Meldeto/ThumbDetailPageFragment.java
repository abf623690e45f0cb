package com.Meldeto;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;

import com.Cyretro.ListMapper;
import com.Utilities.JsonParser;
import com.Utilities.Utility;
import com.priviren.kantipur.R;

import java.util.ArrayList;

import org.json.JSONObject;

/**
 * One thumbnail tab: a grid of the tab item's own items, which its content holds in a "data"
 * field. Each instance keeps its own list and uses the activity it is shown in, as the sibling page
 * fragments do.
 */
public class ThumbDetailPageFragment extends Fragment {
    public static final String ARG_PAGE = "ARG_PAGE";
    private ArrayList<Object> listItems;
    private Activity mActivity;
    private int mPage;

    public static ThumbDetailPageFragment newInstance(int page, ArrayList<Object> list, Context context) {
        ThumbDetailPageFragment fragment = new ThumbDetailPageFragment();
        fragment.listItems = list;
        fragment.mActivity = (Activity) context;
        Bundle args = new Bundle();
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
        mActivity = getActivity();
        View view = inflater.inflate(R.layout.thumb_detail_page, container, false);
        try {
            ListMapper objMapper = (ListMapper) listItems.get(mPage);
            // The content is the tab item's JSON object; its data field holds the items' array.
            JSONObject jsonRootObject = new JSONObject(objMapper.getContent());
            GridView gridview = (GridView) view.findViewById(R.id.thumbnail_view);
            gridview.setAdapter(new LazyThumbnailAdapter(mActivity, Utility.getMapperList(JsonParser.getJSONFromFile(jsonRootObject.getString("data")))));
        } catch (Exception e) {
        }
        return view;
    }
}
