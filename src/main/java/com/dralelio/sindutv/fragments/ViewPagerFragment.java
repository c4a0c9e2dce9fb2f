/*
 * Builds the schedule screen: a pager of fifteen date tabs, today through fourteen days ahead,
 * with a sliding tab strip above it. onCreate fills mTabs once, each entry carrying a title,
 * colours and a dd/MM/yyyy date, and onViewCreated hands that list to the pager adapter and
 * colours the strip from it. Screen tracking sets the analytics screen name in onCreate and sends
 * a view hit in onStart, each only when the connection check passes.
 */
package com.dralelio.sindutv.fragments;

import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.SearchView;
import android.text.format.DateFormat;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.google.analytics.tracking.android.Fields;
import com.google.analytics.tracking.android.MapBuilder;
import com.dralelio.sindutv.Controller;
import com.dralelio.sindutv.NetworkModule;
import com.dralelio.sindutv.R;
import com.dralelio.sindutv.adapter.ViewPagerAdapter;
import com.dralelio.sindutv.sliding.SamplePagerItem;
import com.dralelio.sindutv.sliding.SlidingTabLayout;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

public class ViewPagerFragment extends Fragment {

	private boolean searchCheck;
	
	/**
	 * Filled in onCreate and reused by every later onViewCreated, so the tab dates are those of
	 * the day the fragment was created, not the day its view is rebuilt.
	 */
	private List<SamplePagerItem> mTabs = new ArrayList<SamplePagerItem>();
	
	// Screen name reported to analytics
    private static final String SCREEN_LABEL = "Schedule Screen";
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		Calendar todayYear = Calendar.getInstance();
		todayYear.setTime(new Date());
		Date todayDate = todayYear.getTime();
		
		String tMonth = (String) DateFormat.format("MM", todayDate);
		String tyear = (String) DateFormat.format("yyyy", todayDate);
		String tday = (String) DateFormat.format("dd", todayDate);
		// The two-digit patterns keep leading zeros: the 5th of March gives 05/03 followed by the
		// four-digit year.
		mTabs.add(new SamplePagerItem(0, "Today", getResources().getColor(R.color.black), Color.GRAY,tday+"/"+tMonth+"/"+tyear));
		
		
		Calendar tomorrowYear = Calendar.getInstance();
		tomorrowYear.setTime(new Date());     
		// Calendar.add rolls over month and year ends, so the day after the 31st of December
		// carries the next year.
		tomorrowYear.add(Calendar.DATE, 1);
		Date tomorrowDate = tomorrowYear.getTime();
		
		String toMonth = (String) DateFormat.format("MM", tomorrowDate);
		String toyear = (String) DateFormat.format("yyyy", tomorrowDate);
		String toDay = (String) DateFormat.format("dd", tomorrowDate);
		mTabs.add(new SamplePagerItem(1, "Tomorrow", getResources().getColor(R.color.black), Color.GRAY,toDay+"/"+toMonth+"/"+toyear));
		
		// Offsets 2 to 14 add thirteen tabs titled by their date, making fifteen in all; these
		// share id 2, while today and tomorrow have 0 and 1.
		for (int x = 2; x < 15; x++) {
			Calendar proYear = Calendar.getInstance();
			proYear.setTime(new Date());     
			proYear.add(Calendar.DATE, x);
			Date proDate = proYear.getTime();
			
			String month = (String) DateFormat.format("MM", proDate);
			String year = (String) DateFormat.format("yyyy", proDate);
			String day = (String) DateFormat.format("dd", proDate);
			mTabs.add(new SamplePagerItem(2, day+"/"+month+"/"+year, getResources().getColor(R.color.black), Color.GRAY,day+"/"+month+"/"+year));
		}
		
		//
		// Google Analytics
		//
        if(NetworkModule.checkInternetConnection(getActivity(), true, true)) {
    		// Assign screen label for tracking
            Controller.getGaTracker().set(Fields.SCREEN_NAME, SCREEN_LABEL);
        }
	}
	

	@Override
	public void onStart() {
	    super.onStart();
	    if(NetworkModule.checkInternetConnection(getActivity(), true, true)) {
    		// Send a screen view when the fragment is displayed to the user.
            Controller.getGaTracker().send(MapBuilder.createAppView().build());
    	}
	}
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		return inflater.inflate(R.layout.viewpager_fragment, container, false);
	}

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		ViewPager mViewPager = (ViewPager) view.findViewById(R.id.mPager);
		// Keeps up to three pages on each side of the current one alive, so nearby date pages are
		// not rebuilt when swiping back.
		mViewPager.setOffscreenPageLimit(3);
		
		mViewPager.setAdapter(new ViewPagerAdapter(getChildFragmentManager(), mTabs));

		SlidingTabLayout mSlidingTabLayout = (SlidingTabLayout) view.findViewById(R.id.mTabs);
		mSlidingTabLayout.setBackgroundResource(R.color.white);
		mSlidingTabLayout.setViewPager(mViewPager);
		mSlidingTabLayout
				.setCustomTabColorizer(new SlidingTabLayout.TabColorizer() {

					@Override
					public int getIndicatorColor(int position) {
						// Colours come from the tab at that position, which is a black indicator
						// and a gray divider for every tab built in onCreate.
						return mTabs.get(position).getIndicatorColor();
					}

					@Override
					public int getDividerColor(int position) {
						return mTabs.get(position).getDividerColor();
					}

				});
	}
	
	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
	        super.onActivityCreated(savedInstanceState);
	        setHasOptionsMenu(true);

	    }
	
	private SearchView.OnQueryTextListener OnQuerySearchView  = new SearchView.OnQueryTextListener() {

        // Returning false from both callbacks leaves query handling to the SearchView's default
        // behaviour.
        @Override
        public boolean onQueryTextSubmit(String newText) {
            return false;
        }

        @Override
        public boolean onQueryTextChange(String newText) {
            return false;
        }

    };
    
    void datePopup() {
    	
    }

}
