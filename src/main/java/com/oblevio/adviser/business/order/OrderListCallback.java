package com.oblevio.adviser.business.order;

import android.view.View;

import com.alibaba.fastjson.JSON;
import com.oblevio.adviser.entity.OrderListBeen;
import com.oblevio.adviser.net.HttpResponseHandler;

import java.util.List;

import org.json.JSONObject;

/**
 * When refresh is true the list is replaced with the first page. Otherwise the page is appended.
 */
class OrderListCallback implements HttpResponseHandler.ResponseCallback {
	final OrderlistFragment fragment;
	final boolean refresh;

	OrderListCallback(OrderlistFragment fragment, boolean refresh) {
		this.fragment = fragment;
		this.refresh = refresh;
	}

	@Override
	public void onSuccess(JSONObject response) {
		fragment.dismissLoadingDialog();
		List<OrderListBeen> newOrders = JSON.parseArray(response.optJSONArray("info").toString(), OrderListBeen.class);
		fragment.total = response.optInt("total");
		if (refresh) {
			// The old rows are cleared only on refresh. A load-more keeps them and adds the new
			// page.
			fragment.orders.clear();
			fragment.refreshLayout.setRefreshing(false);
		} else
			fragment.listView.stopLoadMore();
		// Uses the same page size of 10. For example, page 2 with total 20 gives 20 >= 20, so
		// loading more is turned off.
		if ((fragment.page * 10) >= fragment.total)
			fragment.listView.setPullLoadEnable(false);
		else
			fragment.listView.setPullLoadEnable(true);
		fragment.orders.addAll(newOrders);
		fragment.adapter.notifyDataSetChanged();
		// 显示空白页
		if (fragment.orders.size() == 0) {
			fragment.emptyText.setVisibility(View.VISIBLE);
			fragment.listView.setVisibility(View.GONE);
		} else {
			fragment.emptyText.setVisibility(View.GONE);
			fragment.listView.setVisibility(View.VISIBLE);
		}
	}

	@Override
	public void onFailure(JSONObject response) {
		fragment.dismissLoadingDialog();
		// Stops whichever indicator this request started; a failed page is asked for again by the
		// next load-more. A failed refresh keeps the rows shown, so the page is the last one they
		// fill (10 a page).
		if (refresh) {
			fragment.refreshLayout.setRefreshing(false);
			fragment.page = (fragment.orders.size() + 9) / 10;
		} else {
			fragment.listView.stopLoadMore();
			fragment.page--;
		}
		fragment.showToast(response.optString("info"));
	}
}
