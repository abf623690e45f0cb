/*
 * Pages through trending items decoded from a JSON array, giving one TrendingDetailPageFragment
 * per item, each built with its position and the full list, and taking each page's title from the
 * item's title. The list is decoded once in the constructor and PAGE_COUNT is fixed to its size.
 */
package com.Meldeto;

import android.content.Context;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import com.Cyretro.ListMapper;
import com.Utilities.Utility;

import java.util.ArrayList;

import org.json.JSONArray;

public class TrendingDetailFragmentPagerAdapter extends FragmentPagerAdapter {
    private ArrayList<String> tabTitles = new ArrayList<String>();
    private Context context;
    private ArrayList<ListMapper> listItems;

    int PAGE_COUNT;

    public TrendingDetailFragmentPagerAdapter(FragmentManager fm, Context c, JSONArray arr) {
        super(fm);
        try {
            listItems = (ArrayList) Utility.getMapperList(arr);
        } catch (Exception e) {
        }
        PAGE_COUNT = listItems.size();
        context = c;
    }

    @Override
    public int getCount() {
        return PAGE_COUNT;
    }

    @Override
    public Fragment getItem(int position) {
        return TrendingDetailPageFragment.newInstance(position, listItems, context);
    }

    @Override
    public CharSequence getPageTitle(int position) {
        ListMapper listMapperItem;
        // Stays null when the lookup or getTitle throws, for example on a position outside the
        // list.
        String viewTitle = null;
        try {
            listMapperItem = listItems.get(position);
            viewTitle = listMapperItem.getTitle();
        } catch (Exception e) {
        }
        return viewTitle;
    }
}
