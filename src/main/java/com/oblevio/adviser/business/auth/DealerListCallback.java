/*
 * Parses the dealer list out of a response and appends it to the activity's dealer list, then
 * refreshes the adapter so the list shows. On failure it shows the server's info text instead.
 */
package com.oblevio.adviser.business.auth;

import com.alibaba.fastjson.JSON;
import com.oblevio.adviser.entity.DealerBeen;
import com.oblevio.adviser.net.HttpResponseHandler;

import java.util.List;

import org.json.JSONObject;

class DealerListCallback implements HttpResponseHandler.ResponseCallback {
	final SelectDealerActivity activity;

	DealerListCallback(SelectDealerActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onSuccess(JSONObject resultObj) {
		List<DealerBeen> list = JSON.parseArray(
			resultObj.optJSONArray("info").toString(), DealerBeen.class);
		// optInt yields 0 when dcid is missing.
		activity.currentDcId = resultObj.optInt("dcid");
		// Entries are appended rather than replaced, so repeated successful calls accumulate
		// dealers.
		activity.dealers.addAll(list);
		activity.adapter.notifyDataSetChanged();
	}

	@Override
	public void onFailure(JSONObject resultObj) {
		activity.showToast(resultObj.optString("info"));
	}
}
