/*
 * Handles the reply to a password-reset code request. The loading dialog closes in both outcomes.
 * Success starts the activity's resend countdown and tells the user the code was sent; failure
 * shows the server's info text.
 */
package com.oblevio.adviser.business.auth;

import org.json.JSONObject;

import com.oblevio.adviser.net.HttpResponseHandler;

class ForgetPwdCodeCallback implements HttpResponseHandler.ResponseCallback {
	final ForgetPwdActivity activity;

	ForgetPwdCodeCallback(ForgetPwdActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onSuccess(JSONObject resultObj) {
		activity.dismissLoadingDialog();
		activity.codeTimer.start();
		activity.showToast("验证码已发送至您的手机...");
	}

	@Override
	public void onFailure(JSONObject resultObj) {
		activity.dismissLoadingDialog();
		activity.showToast(resultObj.optString("info"));
	}
}
