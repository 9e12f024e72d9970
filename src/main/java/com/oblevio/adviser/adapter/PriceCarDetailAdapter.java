/*
 * Lists car trims with year, description and quoted price. A displacement/power/intake header
 * appears on the first row in the whole list that has each spec combination. Prices become
 * spannable text whose amount part PriceLinkSpan colours. Taps on a row's content area go through
 * CarDetailClickListener to the OnCarDetailClickListener passed in.
 */
package com.oblevio.adviser.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.oblevio.adviser.R;
import com.oblevio.adviser.entity.PriceCarDetailBeen;

import java.util.List;

public class PriceCarDetailAdapter extends BaseAdapter {

	private LayoutInflater inflater;

	private List<PriceCarDetailBeen> carDetails;
	/**
	 * Package-visible, along with listener, so PriceLinkSpan can read this context for its colour
	 * and CarDetailClickListener can reach the listener.
	 */
	Context context;
	OnCarDetailClickListener listener;

	public PriceCarDetailAdapter(Context context, List<PriceCarDetailBeen> carDetails, OnCarDetailClickListener listener) {
		this.inflater = LayoutInflater.from(context);
		this.carDetails = carDetails;
		this.context = context;
		this.listener = listener;
	}

	@Override
	public int getCount() {
		return carDetails.size();
	}

	@Override
	public Object getItem(int position) {
		return carDetails.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@SuppressLint("InflateParams")
	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = inflater.inflate(R.layout.item_price_car_detail, null);
			holder.displacementLayout = (LinearLayout) convertView.findViewById(R.id.item_price_car_detail_displacement_ll);
			holder.displacementView = (TextView) convertView.findViewById(R.id.item_price_car_detail_displacement);
			holder.contentLayout = (LinearLayout) convertView.findViewById(R.id.item_price_car_detail_content);
			holder.contentNameView = (TextView) convertView.findViewById(R.id.item_price_car_detail_content_name);
			holder.contentPriceView = (TextView) convertView.findViewById(R.id.item_price_car_detail_content_price);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}

		PriceCarDetailBeen detail = carDetails.get(position);

		// The displacement header is shown only on the first item of each spec group
		if (findPositionByKey(buildSpecKey(position)) == position) {
			// For keys A, A, B, A the header appears at positions 0 and 2 only; position 3 finds A
			// first at 0 and hides it. Each row scans from the start of the list, so binding cost
			// grows with list length.
			holder.displacementLayout.setVisibility(View.VISIBLE);
			holder.displacementView.setText("排量 " + detail.pai_liang + "L/" + detail.zui_da_ma_li + "KW " + detail.jin_qi_xing_shi);
		} else {
			holder.displacementLayout.setVisibility(View.GONE);
		}

		holder.contentNameView.setText(detail.nian_xian + "款 " + detail.pinpai_desc);

		// An offer of 0 counts as not yet quoted and is shown as 未报价 in blue.
		if (detail.offer == 0) {
			holder.contentPriceView.setText("未报价");
			holder.contentPriceView.setTextColor(context.getResources().getColor(R.color.blue));
		} else {
			holder.contentPriceView.setTextColor(context.getResources().getColor(R.color.hint_color));
			String basePrice = "报价：";
			// Offers of 10000 and up are shown in units of 万 after a double division, so 125000
			// becomes "12.5万" and 10000 becomes "1.0万". Smaller offers such as 9800 show as
			// "9800元".
			if (detail.offer >= 10000) {
				holder.contentPriceView.setText(buildPriceText(basePrice, (double) detail.offer / 10000 + "万"));
			} else {
				holder.contentPriceView.setText(buildPriceText(basePrice, detail.offer + "元"));
			}

		}
		// A new listener is attached on each bind so a recycled row reports its current position,
		// not the one it was first created for.
		holder.contentLayout.setOnClickListener(new CarDetailClickListener(this, position));
		return convertView;
	}

	/**
	 * Linear scan that returns the first index whose spec string equals key, or -1 when none does.
	 */
	private int findPositionByKey(String key) {
		for (int i = 0; i < getCount(); i++) {
			if ((carDetails.get(i).pai_liang + "L/" + carDetails.get(i).zui_da_ma_li + "KW " + carDetails.get(i).jin_qi_xing_shi).equals(key)) {
				return i;
			}
		}
		return -1;
	}

	private String buildSpecKey(int position) {
		return carDetails.get(position).pai_liang + "L/" + carDetails.get(position).zui_da_ma_li + "KW " + carDetails.get(position).jin_qi_xing_shi;
	}

	/**
	 * The span covers only the part after base, so in "报价：12.5万" only the amount is styled.
	 */
	private SpannableStringBuilder buildPriceText(String base, String name) {
		SpannableStringBuilder addressText = new SpannableStringBuilder(base + name);
		addressText.setSpan(new PriceLinkSpan(this), base.length(), addressText.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
		return addressText;
	}

	private class ViewHolder {
		LinearLayout displacementLayout;
		TextView displacementView;
		LinearLayout contentLayout;
		TextView contentNameView;
		TextView contentPriceView;
	}

	public interface OnCarDetailClickListener {
		void onCarDetailClick(int position);
	}
}
