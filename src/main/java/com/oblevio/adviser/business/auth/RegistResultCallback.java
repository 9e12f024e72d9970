/*
 * After a successful registration, opens the user info screen with the entered phone and password
 * as extras. It then finishes the registration screen. On failure it closes the loading dialog and
 * shows the server's info text.
 */
package com.oblevio.adviser.business.auth;

import android.content.Intent;

import org.json.JSONObject;

import com.oblevio.adviser.net.HttpResponseHandler;

class RegistResultCallback implements HttpResponseHandler.ResponseCallback {
	final RegistActivity activity;
	final String phone;
	final String pwd;

	RegistResultCallback(RegistActivity activity, String phone, String pwd) {
		this.activity = activity;
		this.phone = phone;
		this.pwd = pwd;
	}

	@Override
	public void onSuccess(JSONObject resultObj) {
		activity.dismissLoadingDialog();

		Intent intent = new Intent(activity.context, UserInfoActivity.class);
		intent.putExtra("phone", phone);
		intent.putExtra("pwd", pwd);
		activity.startActivity(intent);

		// Finishing takes registration off the back stack, so going back from the user info screen
		// does not return here.
		activity.finish();
	}

	@Override
	public void onFailure(JSONObject resultObj) {
		activity.dismissLoadingDialog();
		activity.showToast(resultObj.optString("info"));
	}
}
