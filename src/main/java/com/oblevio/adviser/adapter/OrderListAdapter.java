/*
 * Shows the adviser's orders. Each row has the car's cover image, car name, commission amount and
 * a coloured status line. Rows are reused through a ViewHolder stored as the view tag. getView
 * passes the cover to ImageLoader, then picks the status text from the order's cancel flag first
 * and its invoice review state second.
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
import com.oblevio.adviser.entity.OrderListBeen;
import com.oblevio.adviser.view.image.ImageLoader;

import java.util.List;

public class OrderListAdapter extends BaseAdapter {

	private List<OrderListBeen> orderList;

	private Context context;

	public OrderListAdapter(Context context, List<OrderListBeen> orderList) {
		this.context = context;
		this.orderList = orderList;
	}

	@Override
	public int getCount() {
		return orderList != null ? orderList.size() : 0;
	}

	@Override
	public Object getItem(int position) {
		return orderList != null && position >= 0 ? orderList.get(position) : null;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder = null;
		if (convertView == null) {
			convertView = LayoutInflater.from(context).inflate(R.layout.item_order_list, parent, false);
			holder = new ViewHolder();
			holder.imageView = (ImageView) convertView.findViewById(R.id.item_order_list_image);
			holder.nameView = (TextView) convertView.findViewById(R.id.item_order_list_name);
			holder.priceView = (TextView) convertView.findViewById(R.id.item_order_list_money);
			holder.typeView = (TextView) convertView.findViewById(R.id.item_order_list_type);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		OrderListBeen order = orderList.get(position);
		// Called on every bind, so a recycled image view is always given the current order's cover
		// value.
		ImageLoader.display(holder.imageView, order.car_detail_coverimg);
		holder.nameView.setText(order.car_detail_name);
		holder.priceView.setText("佣金：¥" + order.commission);
		// Status 1 marks the order as cancelled and takes precedence: the invoice review state is
		// not consulted, and the text uses hint_color.
		if (order.status == 1) {
			holder.typeView.setText("订单已取消");
			holder.typeView.setTextColor(context.getResources().getColor(R.color.hint_color));
		} else {
			// Review states map as follows: -1 means the user has not yet submitted (hint_color),
			// 0 means under review (blue), 1 means rejected (hint_color), and 2 means approved
			// with commission earned (green). Other values set nothing.
			switch (order.is_invoice) {
				case -1:
					holder.typeView.setText("用户还未提交审核");
					holder.typeView.setTextColor(context.getResources().getColor(R.color.hint_color));
					break;
				case 0:
					holder.typeView.setText("订单审核中");
					holder.typeView.setTextColor(context.getResources().getColor(R.color.blue));
					break;
				case 1:
					holder.typeView.setText("审核未通过");
					holder.typeView.setTextColor(context.getResources().getColor(R.color.hint_color));
					break;
				case 2:
					holder.typeView.setText("审核通过，恭喜你获得佣金");
					holder.typeView.setTextColor(context.getResources().getColor(R.color.green));
					break;
				default:
					break;
			}
		}
		return convertView;
	}

	static class ViewHolder {
		ImageView imageView;
		TextView nameView;
		TextView typeView;
		TextView priceView;
	}
}
