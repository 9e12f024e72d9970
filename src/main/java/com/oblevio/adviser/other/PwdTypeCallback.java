package com.oblevio.adviser.other;

import com.oblevio.adviser.net.HttpResponseHandler;

import org.json.JSONObject;

/**
 * 密码 类型
 */
class PwdTypeCallback implements HttpResponseHandler.ResponseCallback {
    final ChangePwdActivity activity;
    final int type;

    PwdTypeCallback(ChangePwdActivity changePwdActivity,int type) {
        activity = changePwdActivity;
        this.type = type;
    }

    @Override
    public void onSuccess(JSONObject resp) {
        activity.dismissLoadingDialog();
        activity.bindAlipayAccount(type);
    }

    @Override
    public void onFailure(JSONObject errorResp) {
        activity.dismissLoadingDialog();
        activity.showToast(errorResp.optString("info"));
    }
}
