package com.Meldeto;

import android.content.Context;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import com.Cyretro.ListMapper;
import com.Utilities.Utility;

import java.util.ArrayList;

import org.json.JSONArray;

/**
 * One article page per mapped item. The page count is fixed when the adapter is constructed.
 */
public class DetailFragmentPagerAdapter extends FragmentPagerAdapter {
    private Context context;
    int PAGE_COUNT;
    private ArrayList<Object> listItems;

    public DetailFragmentPagerAdapter(FragmentManager fm, Context context, JSONArray list_data) {
        super(fm);
        listItems = Utility.getMapperList(list_data);
        PAGE_COUNT = listItems.size();
        this.context = context;
    }

    @Override
    public int getCount() {
        return PAGE_COUNT;
    }

    @Override
    public Fragment getItem(int position) {
        // Each page receives the whole list plus its position.
        return DetailPageFragment.newInstance(position, listItems, context);
    }

    @Override
    public CharSequence getPageTitle(int position) {
        try {
            return ((ListMapper) listItems.get(position)).getTitle();
        } catch (Exception e) {
            return null;
        }
    }
}
