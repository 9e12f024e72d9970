/*
 * Handles the reply to WrongActivity's correction submission. Success shows a confirmation and
 * closes the screen without setting a result, and failure shows the server's info text. The
 * loading dialog is dismissed on both paths.
 */
package com.oblevio.adviser.business.my;

import com.oblevio.adviser.net.HttpResponseHandler;

import org.json.JSONObject;

class WrongSubmitCallback implements HttpResponseHandler.ResponseCallback {

    final WrongActivity activity;

    WrongSubmitCallback(WrongActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onSuccess(JSONObject response) {
        activity.dismissLoadingDialog();
        activity.showToast("纠错提交成功，请等待管理员验证修改");
        activity.finish();
    }

    @Override
    public void onFailure(JSONObject response) {
        activity.dismissLoadingDialog();
        activity.showToast(response.optString("info"));
    }
}
