/*
 * Handles the reply to a login-password change. The loading dialog is always dismissed; then
 * success confirms and closes ChangePwdActivity, while failure shows the server's "info" text and
 * keeps the screen open.
 */
package com.oblevio.adviser.other;

import com.oblevio.adviser.net.HttpResponseHandler;

import org.json.JSONObject;

/**
 * 更改登录密码
 */
class LoginPwdCallback implements HttpResponseHandler.ResponseCallback {
    final ChangePwdActivity activity;

    LoginPwdCallback(ChangePwdActivity changePwdActivity) {
        activity = changePwdActivity;
    }

    @Override
    public void onSuccess(JSONObject resp) {
        activity.dismissLoadingDialog();
        activity.showToast("修改成功");
        activity.finish();
    }

    @Override
    public void onFailure(JSONObject errorResp) {
        activity.dismissLoadingDialog();
        activity.showToast(errorResp.optString("info"));
    }
}
