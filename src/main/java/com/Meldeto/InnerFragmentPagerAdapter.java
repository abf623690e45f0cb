/*
 * Builds one InnerPageFragment page for each entry that Utility.getMapperList makes from a JSON
 * array, passing each page its index and the shared list. Tab titles come from each entry's
 * ListMapper title.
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

public class InnerFragmentPagerAdapter extends FragmentPagerAdapter {

	private ArrayList<Object> listItems;
	private Context context;
	int PAGE_COUNT;private ArrayList<String> tabTitles = new ArrayList<String>();

	public InnerFragmentPagerAdapter(FragmentManager fragmentManager, Context context, JSONArray result) {
		super(fragmentManager);
		
		
		try {
			listItems = Utility.getMapperList(result);
		} catch (Exception e) {
			
		}
		// The page count is fixed here, so later changes to the list do not change getCount.
		PAGE_COUNT = listItems.size();
		
		this.context = context;
	}

	@Override
	public int getCount() {
		return PAGE_COUNT;
	}

	@Override
	public Fragment getItem(int position) {	
		return InnerPageFragment.newInstance(position, listItems ,context);
	}

	@Override
	public CharSequence getPageTitle(int position) {		
		try{
			// Returns null as the title when the position is out of range or the entry is not a
			// ListMapper.
			return ((ListMapper)listItems.get(position)).getTitle();
		}catch(Exception e){return null;}
	}
}
