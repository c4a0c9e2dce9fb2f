package com.dralelio.sindutv.sliding;

import android.support.v4.app.Fragment;

import com.dralelio.sindutv.fragments.TabThreeFragment;

/**
 * One tab of the schedule pager: its title, its colours and the date whose programmes its page
 * lists. The id is not needed to tell the tabs apart, as the pager goes by position.
 */
public class SamplePagerItem {

	private final CharSequence title;
	private final int indicatorColor;
	private final int dividerColor;
	private final String date;

	public SamplePagerItem(int id, CharSequence title, int indicatorColor, int dividerColor, String date) {
		this.title = title;
		this.indicatorColor = indicatorColor;
		this.dividerColor = dividerColor;
		this.date = date;
	}

	public Fragment createFragment() {
		return TabThreeFragment.newInstance(date);
	}

	public CharSequence getTitle() {
		return title;
	}

	public int getIndicatorColor() {
		return indicatorColor;
	}

	public int getDividerColor() {
		return dividerColor;
	}
}
