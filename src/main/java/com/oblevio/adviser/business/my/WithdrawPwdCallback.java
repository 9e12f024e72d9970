/*
 * Handles the reply to WithdrawPwdActivity's binding request. On success it shows a confirmation,
 * hands the activity's alipayAccount back to the caller as the alipay_acc extra with RESULT_OK,
 * and closes the screen. On failure it shows the server's info text and keeps the screen open.
 */
package com.oblevio.adviser.business.my;

import android.app.Activity;
import android.content.Intent;

import com.oblevio.adviser.net.HttpResponseHandler;

import org.json.JSONObject;

class WithdrawPwdCallback implements HttpResponseHandler.ResponseCallback {

    final WithdrawPwdActivity activity;

    WithdrawPwdCallback(WithdrawPwdActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onSuccess(JSONObject response) {
        activity.dismissLoadingDialog();
        activity.showToast("绑定支付宝成功");
        Intent intent = new Intent();
        intent.putExtra("alipay_acc", activity.alipayAccount);
        activity.setResult(Activity.RESULT_OK, intent);
        activity.finish();
    }

    @Override
    public void onFailure(JSONObject response) {
        activity.dismissLoadingDialog();
        activity.showToast(response.optString("info"));
    }
}
