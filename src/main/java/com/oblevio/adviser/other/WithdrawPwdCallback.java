/*
 * Finishes a withdrawal-password change on ChangePwdActivity: success confirms and closes the
 * screen, while failure shows the server's "info" message and leaves the screen open for another
 * try.
 */
package com.oblevio.adviser.other;

import com.oblevio.adviser.net.HttpResponseHandler;

import org.json.JSONObject;

/**
 * 提现密码
 */
class WithdrawPwdCallback implements HttpResponseHandler.ResponseCallback {
    final ChangePwdActivity activity;

    WithdrawPwdCallback(ChangePwdActivity changePwdActivity) {
        activity = changePwdActivity;
    }

    @Override
    public void onSuccess(JSONObject resp) {
        activity.dismissLoadingDialog();
        activity.showToast("修改提现密码成功");
        activity.finish();
    }

    @Override
    public void onFailure(JSONObject errorResp) {
        activity.dismissLoadingDialog();
        activity.showToast(errorResp.optString("info"));
    }
}
