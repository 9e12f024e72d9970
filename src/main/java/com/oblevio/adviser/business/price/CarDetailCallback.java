/*
 * Handles the server reply for one brand's car details. On success it replaces the fragment's
 * carDetails with the parsed "info" array, refreshes the adapter and switches between the list and
 * the empty hint. On failure it shows the server's "info" text as a toast.
 */
package com.oblevio.adviser.business.price;

import android.view.View;

import com.alibaba.fastjson.JSON;
import com.oblevio.adviser.entity.PriceCarDetailBeen;
import com.oblevio.adviser.net.HttpResponseHandler;

import java.util.List;

import org.json.JSONObject;

class CarDetailCallback implements HttpResponseHandler.ResponseCallback {
    final PriceListFragment fragment;

    CarDetailCallback(PriceListFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onSuccess(JSONObject res) {
        List<PriceCarDetailBeen> newCarDetail;
        newCarDetail = JSON.parseArray(res.optJSONArray("info").toString(), PriceCarDetailBeen.class);
        fragment.carDetails.clear();
        fragment.carDetails.addAll(newCarDetail);
        fragment.carDetailAdapter.notifyDataSetChanged();
        // An empty array hides the list and shows the hint, so the two views are never visible
        // together after a reply.
        if (fragment.carDetails.size() == 0) {
            fragment.carDetailListView.setVisibility(View.GONE);
            fragment.emptyHintText.setVisibility(View.VISIBLE);
        } else {
            fragment.carDetailListView.setVisibility(View.VISIBLE);
            fragment.emptyHintText.setVisibility(View.GONE);
        }
    }

    @Override
    public void onFailure(JSONObject res) {
        fragment.showToast(res.optString("info"));
    }
}
