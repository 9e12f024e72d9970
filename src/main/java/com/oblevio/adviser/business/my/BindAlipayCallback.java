/*
 * Handles the server reply for a WithdrawActivity request. Success opens BindingAlipayActivity
 * with the reset extra, started for a result with request code 1. Failure shows the server's info
 * message. Both paths dismiss the loading dialog first.
 */
package com.oblevio.adviser.business.my;

import android.content.Intent;

import com.oblevio.adviser.net.HttpResponseHandler;

import org.json.JSONObject;

class BindAlipayCallback implements HttpResponseHandler.ResponseCallback {

    final WithdrawActivity activity;

    BindAlipayCallback(WithdrawActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onSuccess(JSONObject response) {
        activity.dismissLoadingDialog();
        Intent intent = new Intent(activity.context, BindingAlipayActivity.class);
        intent.putExtra("reset", true);
        activity.startActivityForResult(intent, 1);
    }

    @Override
    public void onFailure(JSONObject response) {
        activity.dismissLoadingDialog();
        activity.showToast(response.optString("info"));
    }
}
