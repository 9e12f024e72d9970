/*
 * Reacts to the verification-code request from ModifyPhoneActivity. The activity's countDown
 * starts only after the server confirms, so it never starts for a failed send; failure shows the
 * server's info text instead.
 */
package com.oblevio.adviser.business.my;

import com.oblevio.adviser.net.HttpResponseHandler;

import org.json.JSONObject;

class SendCodeCallback implements HttpResponseHandler.ResponseCallback {

    final ModifyPhoneActivity activity;

    SendCodeCallback(ModifyPhoneActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onSuccess(JSONObject response) {
        activity.dismissLoadingDialog();
        activity.countDown.start();
        activity.showToast("验证码已发送至您的手机...");
    }

    @Override
    public void onFailure(JSONObject errorResponse) {
        activity.dismissLoadingDialog();
        activity.showToast(errorResponse.optString("info"));
    }
}
