/*
 * Backs a list of dealers. Each row shows the dealer name and a business-mode label, and the one
 * selected row also shows a check mark. Rows are inflated once and then reused through a
 * ViewHolder stored as the view tag. setSelectedPosition stores the index and triggers a redraw,
 * so getView moves the check mark.
 */
package com.oblevio.adviser.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.oblevio.adviser.R;
import com.oblevio.adviser.entity.DealerBeen;

import java.util.List;

public class DealerListAdapter extends BaseAdapter {

	private List<DealerBeen> dealers;

	private Context context;

	/**
	 * Starts at -1, which matches no row, so no check mark shows until setSelectedPosition is
	 * called.
	 */
	private int selectedPosition = -1;

	public DealerListAdapter(Context context, List<DealerBeen> dealers) {
		this.context = context;
		this.dealers = dealers;
	}

	@Override
	public int getCount() {
		return dealers != null ? dealers.size() : 0;
	}

	@Override
	public Object getItem(int position) {
		return dealers != null && position >= 0 ? dealers.get(position) : null;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder = null;
		if (convertView == null) {
			convertView = LayoutInflater.from(context).inflate(R.layout.item_select_detail, parent, false);
			holder = new ViewHolder();
			holder.checkView = (ImageView) convertView.findViewById(R.id.item_select_detail_check);
			holder.nameView = (TextView) convertView.findViewById(R.id.item_select_detail_name);
			holder.typeView = (TextView) convertView.findViewById(R.id.item_select_detail_type);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}

		// Visibility is set in both branches because a recycled row may still carry the check from
		// an earlier position.
		if (position == selectedPosition) {
			holder.checkView.setVisibility(View.VISIBLE);
		} else {
			holder.checkView.setVisibility(View.GONE);
		}

		DealerBeen dealer = dealers.get(position);

		holder.nameView.setText(dealer.name);
		// Mode 1 shows "4S" and mode 2 shows "综合"; any other code sets no text.
		switch (dealer.bizmode_name) {
			case 1:
				holder.typeView.setText("4S");
				break;
			case 2:
				holder.typeView.setText("综合");
				break;
			default:
				break;
		}

		return convertView;
	}

	static class ViewHolder {
		ImageView checkView;
		TextView nameView;
		TextView typeView;
	}

	public void setSelectedPosition(int position) {
		selectedPosition = position;
		notifyDataSetChanged();
	}
}
