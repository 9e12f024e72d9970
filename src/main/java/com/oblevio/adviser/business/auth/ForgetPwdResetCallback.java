/*
 * Handles the reply to a password reset, and the loading dialog closes in both outcomes.
 */
package com.oblevio.adviser.business.auth;

import org.json.JSONObject;

import com.oblevio.adviser.net.HttpResponseHandler;

class ForgetPwdResetCallback implements HttpResponseHandler.ResponseCallback {
	final ForgetPwdActivity activity;

	ForgetPwdResetCallback(ForgetPwdActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onSuccess(JSONObject resultObj) {
		activity.dismissLoadingDialog();
		// fromAlipay picks the withdrawal-password wording for the toast instead of the
		// login-password wording. Either way the activity then finishes.
		if (activity.fromAlipay) {
			activity.showToast("提现密码重置成功");
		} else {
			activity.showToast("密码重置成功");
		}
		activity.finish();
	}

	@Override
	public void onFailure(JSONObject resultObj) {
		activity.dismissLoadingDialog();
		activity.showToast(resultObj.optString("info"));
	}
}
