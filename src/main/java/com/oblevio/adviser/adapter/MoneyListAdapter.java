/*
 * Lists account money movements. Each row shows a formatted creation time and a signed amount
 * whose wording and colour depend on the entry's state and type. Views are reused through a
 * ViewHolder kept in the view tag. The divider line is hidden only on the first row.
 */
package com.oblevio.adviser.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.oblevio.adviser.R;
import com.oblevio.adviser.entity.MoneyBeen;
import com.oblevio.adviser.util.TimeUtils;

import java.util.List;

public class MoneyListAdapter extends BaseAdapter {

	private List<MoneyBeen> moneyList;

	private Context context;

	public MoneyListAdapter(Context context, List<MoneyBeen> moneyList) {
		this.context = context;
		this.moneyList = moneyList;
	}

	@Override
	public int getCount() {
		return moneyList != null ? moneyList.size() : 0;
	}

	@Override
	public Object getItem(int position) {
		return moneyList != null && position >= 0 ? moneyList.get(position) : null;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder = null;
		if (convertView == null) {
			convertView = LayoutInflater.from(context).inflate(R.layout.item_money_list, parent, false);
			holder = new ViewHolder();
			holder.lineView = convertView.findViewById(R.id.item_money_lien_one);
			holder.timeView = (TextView) convertView.findViewById(R.id.item_money_time);
			holder.moneyView = (TextView) convertView.findViewById(R.id.item_money_money);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		// INVISIBLE hides the first row's divider but keeps its space, so the first row lays out
		// like the others. Every later row sets the line visible again because a recycled view may
		// have been bound to position 0.
		if (getCount() != 0) {
			if (position == 0) {
				holder.lineView.setVisibility(View.INVISIBLE);
			} else {
				holder.lineView.setVisibility(View.VISIBLE);
			}
		}
		MoneyBeen money = moneyList.get(position);
		holder.timeView.setText(TimeUtils.formatDateTime(money.create_time));
		// State 0 is an incoming amount in green with a plus sign: type 0 is labelled 佣金
		// (commission) and type 1 is labelled 订金 (deposit). State 1 is a 提现 (withdrawal) in blue
		// with a minus sign, so price 200 gives "提现 - ¥200".
		switch (money.state) {
			case 0:
				switch (money.type) {
					case 0:
						holder.moneyView.setText("佣金 + ¥" + money.price);
						break;
					case 1:
						holder.moneyView.setText("订金 + ¥" + money.price);
						break;
					default:
						break;
				}
				holder.moneyView.setTextColor(context.getResources().getColor(R.color.green));
				break;
			case 1:
				holder.moneyView.setText("提现 - ¥" + money.price);
				holder.moneyView.setTextColor(context.getResources().getColor(R.color.blue));
				break;
			default:
				break;
		}
		return convertView;
	}

	static class ViewHolder {
		View lineView;
		TextView timeView;
		TextView moneyView;
	}
}
