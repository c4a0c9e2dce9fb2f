package com.dralelio.sindutv.adapter;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import com.dralelio.sindutv.sliding.SamplePagerItem;

import java.util.List;

/**
 * Gives the schedule pager one page and one title for each tab item.
 */
public class ViewPagerAdapter extends FragmentPagerAdapter {

	private final List<SamplePagerItem> mTabs;

	public ViewPagerAdapter(FragmentManager fm, List<SamplePagerItem> tabs) {
		super(fm);
		mTabs = tabs;
	}

	@Override
	public Fragment getItem(int position) {
		return mTabs.get(position).createFragment();
	}

	@Override
	public int getCount() {
		return mTabs.size();
	}

	@Override
	public CharSequence getPageTitle(int position) {
		return mTabs.get(position).getTitle();
	}
}
