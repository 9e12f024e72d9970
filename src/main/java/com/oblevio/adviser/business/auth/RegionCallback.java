/*
 * Keeps the region id the server returns for a city in CreatDealerActivity's cityId, read from
 * "region_id" inside "info". On failure the reply's "info" text is toasted, and both paths close
 * the loading dialog.
 */
package com.oblevio.adviser.business.auth;

import com.oblevio.adviser.net.HttpResponseHandler;

import org.json.JSONObject;

class RegionCallback implements HttpResponseHandler.ResponseCallback {

    final CreatDealerActivity activity;

    RegionCallback(CreatDealerActivity activity) {
        this.activity = activity;
    }
    @Override
    public void onSuccess(JSONObject object) {
        activity.dismissLoadingDialog();
        activity.cityId = object.optJSONObject("info").optString("region_id");
    }

    @Override
    public void onFailure(JSONObject object) {
        activity.dismissLoadingDialog();
        activity.showToast(object.optString("info"));
    }
}
