/*
 * Shows the settings layout sized to fill its parent and opts into options-menu callbacks, adding
 * no menu items or behaviour of its own.
 */
package com.dralelio.sindutv.fragments;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.dralelio.sindutv.R;

public class SettingsFragment extends Fragment{

    private boolean searchCheck;

    private static final String SCREEN_LABEL = "Settings Screen";

    @Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		
		View rootView = inflater.inflate(R.layout.frag_layout_settings, container, false);
		// The inflated root is forced to match its parent in both directions, replacing the layout
		// params inflation gave it.
		rootView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
		return rootView;

	}
    
    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        setHasOptionsMenu(true);
        
       
    }

}
