/*
 * Lists map points of interest from the AMap search SDK, showing each item's title and snippet
 * with a check mark on the selected row. Selection is held as an index. setSelectedPosition
 * updates it and calls notifyDataSetChanged, so every visible row is rebound and only the matching
 * one shows the check. Rows are reused through a ViewHolder kept in the view tag.
 */
package com.oblevio.adviser.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.amap.api.services.core.PoiItem;
import com.oblevio.adviser.R;

import java.util.List;

public class PoiListAdapter extends BaseAdapter {

	private List<PoiItem> poiItems;

	private Context context;

	/**
	 * Defaults to 0, so the first result appears checked until another position is selected.
	 */
	private int selectedPosition = 0;

	public PoiListAdapter(Context context, List<PoiItem> poiItems) {
		this.context = context;
		this.poiItems = poiItems;
	}

	/**
	 * Does no range check; a position outside the list matches no row, so every check stays
	 * hidden.
	 */
	public void setSelectedPosition(int position) {
		selectedPosition = position;
		notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		return poiItems != null ? poiItems.size() : 0;
	}

	@Override
	public Object getItem(int position) {
		return poiItems != null && position >= 0 ? poiItems.get(position) : null;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder = null;
		if (convertView == null) {
			convertView = LayoutInflater.from(context).inflate(R.layout.item_poi_search, parent, false);
			holder = new ViewHolder();
			holder.titleView = (TextView) convertView.findViewById(R.id.item_poi_search_title);
			holder.addressView = (TextView) convertView.findViewById(R.id.item_poi_search_address);
			holder.checkView = (ImageView) convertView.findViewById(R.id.item_poi_search_check);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		PoiItem poi = poiItems.get(position);
		holder.titleView.setText(poi.getTitle());
		holder.addressView.setText(poi.getSnippet());
		// Colours and check visibility are reset in both branches because a recycled row may carry
		// state from another position.
		if (selectedPosition == position) {
			holder.titleView.setTextColor(context.getResources().getColor(R.color.text_color));
			holder.addressView.setTextColor(context.getResources().getColor(R.color.hint_color));
			holder.checkView.setVisibility(View.VISIBLE);
		} else {
			holder.titleView.setTextColor(context.getResources().getColor(R.color.text_color));
			holder.addressView.setTextColor(context.getResources().getColor(R.color.hint_color));
			holder.checkView.setVisibility(View.GONE);
		}
		return convertView;
	}

	static class ViewHolder {
		ImageView checkView;
		TextView titleView;
		TextView addressView;
	}

}
