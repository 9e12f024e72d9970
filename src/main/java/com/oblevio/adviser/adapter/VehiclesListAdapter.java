/*
 * Lists vehicle series, showing each one's name and how many trims still lack a quote. The
 * selected row gets a white background and the rest get line_color. setSelectedPosition stores the
 * index and requests a rebind. Rows are reused through a ViewHolder kept in the view tag.
 */
package com.oblevio.adviser.adapter;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.oblevio.adviser.R;
import com.oblevio.adviser.entity.PriceVehiclesBeen;

import java.util.List;

public class VehiclesListAdapter extends BaseAdapter {

	private List<PriceVehiclesBeen> vehicles;

	private Context context;

	/**
	 * Public, so callers may read it directly. It defaults to 0, so the first row is highlighted
	 * until another is chosen.
	 */
	public int selectedPosition = 0;

	public VehiclesListAdapter(Context context, List<PriceVehiclesBeen> vehicles) {
		this.context = context;
		this.vehicles = vehicles;
	}

	public void setSelectedPosition(int position) {
		selectedPosition = position;
		notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		return vehicles != null ? vehicles.size() : 0;
	}

	@Override
	public Object getItem(int position) {
		return vehicles != null && position >= 0 ? vehicles.get(position) : null;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder = null;
		if (convertView == null) {
			convertView = LayoutInflater.from(context).inflate(R.layout.item_price_vehicles, parent, false);
			holder = new ViewHolder();
			holder.nameView = (TextView) convertView.findViewById(R.id.item_price_vehicles_name);
			holder.numView = (TextView) convertView.findViewById(R.id.item_price_vehicles_num);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		PriceVehiclesBeen vehicle = vehicles.get(position);
		holder.nameView.setText(vehicle.alias_name);
		// A series with no trims reads "0款车未报价". Otherwise no_quo 0 means all trims are quoted,
		// and no_quo 3 reads "3款车未报价".
		if (vehicle.allCount == 0) {
			holder.numView.setText("0款车未报价");
		} else {
			if (vehicle.no_quo == 0) {
				holder.numView.setText("已全部报价");
			} else {
				holder.numView.setText(vehicle.no_quo + "款车未报价");
			}
		}
		// Both branches set a background because a recycled row may still carry the highlight from
		// another position.
		if (selectedPosition == position) {
			convertView.setBackgroundColor(Color.WHITE);
		} else {
			convertView.setBackgroundColor(context.getResources().getColor(R.color.line_color));
		}
		return convertView;
	}

	static class ViewHolder {
		TextView nameView;
		TextView numView;
	}
}
