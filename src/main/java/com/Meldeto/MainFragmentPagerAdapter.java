/*
 * Turns a JSON array into mapper items and serves one MainPageFragment per item, titled with that
 * item's title. The page count is read once at construction, so later changes to the items do not
 * change it.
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

public class MainFragmentPagerAdapter extends FragmentPagerAdapter {
    private Context context;
    int PAGE_COUNT;
    private ArrayList<String> tabTitles = new ArrayList<>();
    private ArrayList<Object> listItems;

    public MainFragmentPagerAdapter(FragmentManager fm, Context context, JSONArray list_data) {
        super(fm);
        try {
            this.listItems = Utility.getMapperList(list_data);
        } catch (Exception e) {

        }
        PAGE_COUNT = listItems.size();
        this.context = context;
    }

    @Override
    public int getCount() {
        return PAGE_COUNT;
    }

    @Override
    public Fragment getItem(int position) {
        // Each page receives the whole list plus its own index and picks its item itself.
        return MainPageFragment.newInstance(position, listItems, context);
    }

    @Override
    public CharSequence getPageTitle(int position) {
        // Returns null as the title when the index is out of range or the item is not a
        // ListMapper.
        try {
            ListMapper objMapper = (ListMapper) listItems.get(position);
            return objMapper.getTitle();
        } catch (Exception e) {

        }
        return null;
    }

}
