/*
 * Handles the reply to a withdrawal submission from WithdrawActivity. Success shows a
 * confirmation, returns RESULT_OK with no extras and closes the screen. Failure shows the server's
 * info text and leaves the form open for another try.
 */
package com.oblevio.adviser.business.my;

import android.app.Activity;
import android.content.Intent;

import com.oblevio.adviser.net.HttpResponseHandler;

import org.json.JSONObject;

class WithdrawSubmitCallback implements HttpResponseHandler.ResponseCallback {

    final WithdrawActivity activity;

    WithdrawSubmitCallback(WithdrawActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onSuccess(JSONObject response) {
        activity.dismissLoadingDialog();
        activity.showToast("提现申请已提交，我们会在5个工作日内处理");
        Intent intent = new Intent();
        activity.setResult(Activity.RESULT_OK, intent);
        activity.finish();
    }

    @Override
    public void onFailure(JSONObject response) {
        activity.dismissLoadingDialog();
        activity.showToast(response.optString("info"));
    }
}
