/*
 * Shows the user's orders as a list fetched ten per page. loadOrders posts the current page, and
 * OrderListCallback stores total, fills the shared orders list and notifies the adapter.
 * Swipe-to-refresh resets page to 1 and replaces the rows. Load-more advances page only while the
 * pages so far fall short of total. Tapping a row opens the detail screen with that order's id.
 */
package com.oblevio.adviser.business.order;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.TextView;

import com.oblevio.adviser.R;
import com.oblevio.adviser.adapter.OrderListAdapter;
import com.oblevio.adviser.base.BaseV4Fragment;
import com.oblevio.adviser.entity.OrderListBeen;
import com.oblevio.adviser.net.CrequestParams;
import com.oblevio.adviser.net.Http;
import com.oblevio.adviser.net.HttpResponseHandler;
import com.oblevio.adviser.view.xlistview.XListView;

import java.util.ArrayList;
import java.util.List;

public class OrderlistFragment extends BaseV4Fragment implements SwipeRefreshLayout.OnRefreshListener, XListView.XListViewListener {
	SwipeRefreshLayout refreshLayout;
	XListView listView;
	TextView emptyText;

	OrderListAdapter adapter;
	List<OrderListBeen> orders = new ArrayList<OrderListBeen>();
	/**
	 * 1-based page last requested; OrderListCallback.onFailure rolls it back when a request fails.
	 */
	int page = 1;
	int total = 0;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View root = inflater.inflate(R.layout.fragment_orderlist, container, false);
		initViews(root);
		setListeners();
		adapter = new OrderListAdapter(context, orders);
		listView.setAdapter(adapter);
		loadOrders(true);
		return root;
	}

	private void initViews(View view) {
		refreshLayout = (SwipeRefreshLayout) view.findViewById(R.id.order_list_refresh);
		listView = (XListView) view.findViewById(R.id.order_list_listview);
		emptyText = (TextView) view.findViewById(R.id.order_list_defult);
	}

	private void setListeners() {
		refreshLayout.setColorScheme(R.color.blue, R.color.blue, R.color.blue, R.color.blue);
		refreshLayout.setOnRefreshListener(this);
		listView.setXListViewListener(this);
		listView.setOnItemClickListener(this);
		// Both pulls start disabled: refresh comes from the SwipeRefreshLayout, and
		// OrderListCallback enables load-more while pages remain.
		listView.setPullLoadEnable(false);
		listView.setPullRefreshEnable(false);
	}

	@Override
	public void onRefresh() {
		page = 1;
		loadOrders(true);
	}

	@Override
	public void onLoadMore() {
		// For example, page 2 with total 25 gives 20 < 25, so page 3 is fetched; with total 20
		// nothing is requested.
		if ((page * 10) < total) {
			page++;
			loadOrders(false);
		}
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		// Positions are shifted by one: position 0 opens nothing, and position 1 maps to
		// orders[0].
		if (position > 0) {
			Intent intent = new Intent(context, OrderDetailActivity.class);
			intent.putExtra("orderId", orders.get(position - 1).id);
			startActivity(intent);
		}
	}

	private void loadOrders(boolean refresh) {
		showLoadingDialog();
		CrequestParams params = new CrequestParams();
		// Requires a logged-in user, because getUserInfo() is dereferenced.
		params.put("dcId", app.utils.getUserInfo().id);
		params.put("page", page);
		params.put("pageSize", 10);
		Http.post("https://www.server.example/app-server/ams/orderReserve.x", params, new HttpResponseHandler(context, new OrderListCallback(this, refresh)));
	}
}
