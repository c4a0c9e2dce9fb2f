/*
 * Shows one day's schedule for a fixed channel. The date arrives through the fragment arguments,
 * loadProgram fetches the list on a worker thread, and the handler turns the reply into list rows.
 * The worker and the handler share the responseData field: run() stores the reply before sending
 * message 1, so the handler parses whatever reply was stored last. Message 1 means a reply arrived
 * and message 2 means none did.
 */
package com.dralelio.sindutv.fragments;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.dralelio.sindutv.R;
import com.dralelio.sindutv.adapter.ProgramListAdapter;
import com.dralelio.sindutv.utils.DataEngine;
import com.dralelio.sindutv.utils.RadionStation;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class TabThreeFragment extends Fragment{

	/**
	 * Rows behind the adapter; cleared before each load and again when a successful reply is
	 * parsed, then refilled from the reply's array.
	 */
	List<RadionStation> radioList = new ArrayList<RadionStation>();
	ListView listViewProgram;
	ProgramListAdapter rAdapter;
	
	TextView txtResult;
	
	String responseData = null;
	
	public TabThreeFragment(){}
	
	String strDate;
	
	public TabThreeFragment(String date) {
		strDate = date;
	}
	
	/**
	 * Stores the date both through the constructor and in the arguments bundle; onCreateView reads
	 * it back from the bundle, so the bundle copy is the one that counts.
	 */
	public static TabThreeFragment newInstance(String date) {
	    
	    Bundle args = new Bundle();
	    args.putString("selected_date", date);
	    TabThreeFragment fragment = new TabThreeFragment(date);
	    fragment.setArguments(args);
	    return fragment;
	}
	
	 @Override
	 public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

		 View rootView = inflater.inflate(R.layout.three_fragment, container, false);
		 strDate = getArguments().getString("selected_date");
		 
		 listViewProgram = (ListView) rootView.findViewById(R.id.listViewProgram);
		 
		 txtResult = (TextView) rootView.findViewById(R.id.txtProgramResult);
		 
		 // The load starts each time the view is created, so returning to this page fetches the
		 // schedule again.
		 loadProgram();
		 
		 rootView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
		
		 return rootView;
		 
	 }
	 
	 @Override
	public void onActivityCreated(Bundle savedInstanceState) {
	        super.onActivityCreated(savedInstanceState);
	        setHasOptionsMenu(true);
	       
	    }
	 
	 @Override
	 public void onCreateOptionsMenu(Menu menu, MenuInflater inflater){
	    	super.onCreateOptionsMenu(menu, inflater);
	    	inflater.inflate(R.menu.home_menu, menu); 
	    	
	    	MenuItem item = menu.findItem(R.id.menu_search);
			// Hidden after inflation so this page shows the home menu without its search action.
			item.setVisible(false);
	    }
	 
	 void loadProgram() {
			radioList.clear();
			new Thread(new Runnable() {
				
				@Override
				public void run() {
					Map <String,String> para = new HashMap<String, String>();
					// strDate comes from the arguments, so a page that the system re-creates
					// with the no-arg constructor keeps its date.
					para.put("selected_date", strDate);
					para.put("cat_id", "");
					para.put("time", "");
					// Category and time go out as empty strings, while the channel id is fixed at
					// 12 for every date.
					para.put("channelids", "12");
					
					responseData = new DataEngine().getData(para, "FilterSheduleList");
					
					// A null reply from DataEngine is the only failure this method detects; it
					// becomes message 2.
					if(responseData != null)
						handler.sendEmptyMessage(1);
					else
						handler.sendEmptyMessage(2);
				}
			}).start();
		}
	 
	/**
	 * A Handler built without a Looper binds to the creating thread's looper. Views are touched
	 * here rather than in run() for that reason. A reply that comes after the page has left its
	 * activity is dropped.
	 */
	private final Handler handler = new Handler() {
			
			@Override
			public void handleMessage(Message msg) {
				
				super.handleMessage(msg);
				if (getActivity() == null) {
					return;
				}
				switch (msg.what) {
				
				case 1:
					txtResult.setVisibility(View.GONE);
					
					JSONObject jObjStations;
					try {
						jObjStations = new JSONObject(responseData);
						// If the success flag is not 1, the message view stays hidden from the
						// line above and the list keeps its previous rows.
						if(jObjStations.getInt("success") == 1) {
							// Each successful reply replaces the rows, so overlapping loads show
							// no row twice.
							radioList.clear();
							JSONArray jArrStations = jObjStations.getJSONArray("sheduleprograms");
							
							if(jArrStations.length() > 0) {
								for (int i = 0; i < jArrStations.length(); i++) {
									
									RadionStation rs = new RadionStation();
									rs.setrName(jArrStations.getJSONObject(i).getString("prog_name"));
									rs.setImgURL(jArrStations.getJSONObject(i).getString("pimage"));
									// The start time is stored through setConName and the end time
									// through setLanName.
									rs.setConName(jArrStations.getJSONObject(i).getString("starttime"));
									rs.setLanName(jArrStations.getJSONObject(i).getString("endtime"));
									rs.setFavorite(false);
									
									radioList.add(rs);
									
								}
								
								rAdapter = new ProgramListAdapter(getActivity(), radioList);
								listViewProgram.setAdapter(rAdapter);
							}
							else {
								txtResult.setVisibility(View.VISIBLE);
								txtResult.setText("There is no records.");
							}
							
						}
					} catch (JSONException e) {
						
						e.printStackTrace();
					}
					
					break;

				case 2:
					txtResult.setVisibility(View.VISIBLE);
					txtResult.setText("There is no data.");
					// Besides the inline text, a short toast repeats the failure.
					showMsg("There is no data!");
					break;
				}
				
				
			}
		};
		
		void showMsg(String msg) {
			Toast.makeText(getActivity(), msg, Toast.LENGTH_SHORT).show();
		}
}
