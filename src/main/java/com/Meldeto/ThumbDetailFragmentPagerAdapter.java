/*
 * Builds one pager page per item parsed from a JSON array, using Utility.getMapperList to turn the
 * array into items. Each page is a ThumbDetailPageFragment that gets the full item list plus its
 * own position, and tab titles come from the item titles.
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

public class ThumbDetailFragmentPagerAdapter extends FragmentPagerAdapter {
    int PAGE_COUNT = 0;
    private ArrayList<Object> listItems;
    private ArrayList<String> tabTitles = new ArrayList<>();

    private Context context;

    public ThumbDetailFragmentPagerAdapter(FragmentManager fm, Context context, JSONArray dataArray) {
        super(fm);
        try {
            listItems = Utility.getMapperList(dataArray);
        } catch (Exception ex) {

        }
        // The page count is fixed here from the parsed list.
        PAGE_COUNT = listItems.size();
        this.context = context;

    }

    // Returns total number of pages
    @Override
    public int getCount() {
        return PAGE_COUNT;
    }

    // Returns the fragment to display for that page
    @Override
    public Fragment getItem(int position) {
        // Each page gets the whole list, not just its own item.
        return ThumbDetailPageFragment.newInstance(position, listItems, context);
    }

    // Returns the page title for the tab indicator
    @Override
    public CharSequence getPageTitle(int position) {
        try {
            // Any exception, such as a non-ListMapper entry, yields a null title.
            return ((ListMapper) listItems.get(position)).getTitle();
        } catch (Exception ex) {
        }
        return null;
    }

}
