/*
 * Finishes the phone change in ModifyPhoneActivity. On success it sends the com.finish.activity
 * broadcast so any receiver registered for that action can close too, then finishes itself; on
 * failure it shows the server's info text and stays open.
 */
package com.oblevio.adviser.business.my;

import android.content.Intent;

import com.oblevio.adviser.net.HttpResponseHandler;

import org.json.JSONObject;

class ChangePhoneCallback implements HttpResponseHandler.ResponseCallback {

    final ModifyPhoneActivity activity;

    ChangePhoneCallback(ModifyPhoneActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onSuccess(JSONObject response) {
        activity.dismissLoadingDialog();
        activity.showToast("修改成功");
        Intent intent = new Intent("com.finish.activity");
        activity.sendBroadcast(intent);
        activity.finish();
    }

    @Override
    public void onFailure(JSONObject errorResponse) {
        activity.dismissLoadingDialog();
        activity.showToast(errorResponse.optString("info"));
    }
}
