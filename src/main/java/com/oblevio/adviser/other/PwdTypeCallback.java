/*
 * Handles a password-type request on ChangePwdActivity: on success it passes the dcid given at
 * construction to bindAlipayAccount, and on failure it shows the server's "info" message.
 */
package com.oblevio.adviser.other;

import com.oblevio.adviser.net.HttpResponseHandler;

import org.json.JSONObject;

/**
 * 密码 类型
 */
class PwdTypeCallback implements HttpResponseHandler.ResponseCallback {
    final ChangePwdActivity activity;
    /**
     * Held only to be handed to bindAlipayAccount once the request succeeds.
     */
    final int dcid;

    PwdTypeCallback(ChangePwdActivity changePwdActivity,int dcid) {
        activity = changePwdActivity;
        this.dcid = dcid;
    }

    @Override
    public void onSuccess(JSONObject resp) {
        activity.dismissLoadingDialog();
        activity.bindAlipayAccount(dcid);
    }

    @Override
    public void onFailure(JSONObject errorResp) {
        activity.dismissLoadingDialog();
        activity.showToast(errorResp.optString("info"));
    }
}
