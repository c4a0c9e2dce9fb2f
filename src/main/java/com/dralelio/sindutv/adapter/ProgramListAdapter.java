/*
 * ListView adapter that fills rows from a list of RadionStation objects. getView inflates or
 * reuses a row and caches its views in a ViewHolder. setRowValues then writes the name and
 * "country - language" and starts the station image load. One QuickAction popup, built in the
 * constructor, is shared by every row and shown at the tapped icon. holder is a field, so
 * setRowValues works on the row getView has just bound and must run only after it.
 */
package com.dralelio.sindutv.adapter;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.dralelio.sindutv.R;
import com.dralelio.sindutv.imageloader.ImageLoader;
import com.dralelio.sindutv.quickaction.ActionItem;
import com.dralelio.sindutv.quickaction.QuickAction;
import com.dralelio.sindutv.utils.RadionStation;

import java.util.List;

public class ProgramListAdapter extends BaseAdapter {

	ViewHolder holder;
	LayoutInflater layoutinflater;
	List<RadionStation> list;
	Activity activity;
	public ImageLoader imageLoader;

	String TAG_PREFERENCES_NAME = "SmartRadio";
	String TAG_FAVORITE_LIST = "FavoriteRadiList";
	String strFavoriteRadiList;

	// Quick Action
	QuickAction quickAction;
	private static final int ID_REMIND = 1;
	private static final int ID_FAVORITES = 2;
	private static final int ID_RATE = 3;
	private static final int ID_INFO = 4;

	/**
	 * activity is assigned first because quickAction() reads its resources.
	 */
	public ProgramListAdapter(Activity a, List<RadionStation> l) {
		this.activity = a;
		quickAction();
		layoutinflater = (LayoutInflater) activity
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		list = l;

		// One ImageLoader, built on the application context, serves every row of this adapter.
		imageLoader = new ImageLoader(activity.getApplicationContext());

	}

	@Override
	public int getCount() {
		// list must not be null; an empty list gives zero rows.
		return list.size();
	}

	@Override
	public RadionStation getItem(int pos) {
		return list.get(pos);
	}

	@Override
	public long getItemId(int pos) {
		return 0;
	}

	@Override
	public View getView(int pos, View view, ViewGroup parent) {

		// We need to get the best view (re-used if possible) and then
		// retrieve its corresponding ViewHolder, which optimizes lookup
		// efficiency
		if (view == null) {
			// Only a newly inflated row pays for the findViewById lookups; a recycled row gets its
			// holder back from the view tag.
			holder = new ViewHolder();
			view = layoutinflater.inflate(R.layout.row_radio_list, null);
			holder.txtStationName = (TextView) view
					.findViewById(R.id.txt_rRadioSationName);
			holder.txtCountry = (TextView) view
					.findViewById(R.id.txt_rCountryLanguage);
			holder.imgStation = (ImageView) view
					.findViewById(R.id.img_rRadioStation);
			holder.imgFavorite = (ImageView) view
					.findViewById(R.id.imgFavorite);
			view.setTag(holder);
		} else {
			holder = (ViewHolder) view.getTag();
		}

		setRowValues(pos);

		// Each bind sets a new listener, replacing the one from the row's previous position; every
		// listener shows the same popup.
		holder.imgFavorite.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				quickAction.show(v);
			}
		});
		return view;
	}

	// //////////////////////////
	// Set Value
	// //////////////////////////
	void setRowValues(int pos) {
		holder.txtStationName.setText(getItem(pos).getrName());
		// For example, country "Brazil" and language "Portuguese" display as "Brazil -
		// Portuguese".
		holder.txtCountry.setText(getItem(pos).getConName() + " - "
				+ getItem(pos).getLanName());

		if (getItem(pos).isFavorite()) {
			holder.imgFavorite.setImageResource(R.drawable.ico_more);
		} else {
			holder.imgFavorite.setImageResource(R.drawable.ico_more);
		}

		// The image address is the imgBaseUrl string resource followed by the station's path; a
		// null path starts no load.
		if (getItem(pos).getImgURL() != null) {
			imageLoader.DisplayImage(activity.getResources().getString(
					R.string.imgBaseUrl)
					+ getItem(pos).getImgURL(), holder.imgStation);
		}

	}

	public static class ViewHolder {
		TextView txtStationName;
		TextView txtCountry;
		ImageView imgStation;
		ImageView imgFavorite;
	}

	/**
	 * Builds the popup menu shown when the "more" icon of a row is clicked.
	 */
	void quickAction() {
		// Each item carries one of the ID_ constants, so the click callback's actionId names the
		// item whatever its position in the popup.
		ActionItem favoritesItem = new ActionItem(ID_FAVORITES, "Add to favorites",
				activity.getResources().getDrawable(R.drawable.ic_favourite));
		ActionItem remindItem = new ActionItem(ID_REMIND, "Remind me", activity
				.getResources().getDrawable(R.drawable.ic_remind));
		ActionItem rateItem = new ActionItem(ID_RATE,
				"Rate this program", activity.getResources().getDrawable(
						R.drawable.ic_rate));

		remindItem.setSticky(true);
		favoritesItem.setSticky(true);

		quickAction = new QuickAction(activity, 1);

		quickAction.addActionItem(favoritesItem);
		quickAction.addActionItem(remindItem);
		quickAction.addActionItem(rateItem);

		quickAction
				.setOnActionItemClickListener(new QuickAction.OnActionItemClickListener() {
					@Override
					public void onItemClick(QuickAction source, int pos,
							int actionId) {
						// pos is the item's position in the popup, and actionId is the ID_ value
						// given when the item was built.
						quickAction.getActionItem(pos);
					}
				});

		quickAction.setOnDismissListener(new QuickAction.OnDismissListener() {
			@Override
			public void onDismiss() {

			}
		});
	}
}
