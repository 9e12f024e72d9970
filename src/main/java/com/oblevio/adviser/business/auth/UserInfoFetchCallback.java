/*
 * Loads the current user and then leaves the user info screen. State 0 opens the checking screen,
 * state 2 the checking-failed screen, and any other state opens nothing. The activity finishes in
 * all three cases, so the info screen never remains after a successful fetch.
 */
package com.oblevio.adviser.business.auth;

import android.content.Intent;

import com.alibaba.fastjson.JSON;
import com.oblevio.adviser.entity.UserBeen;
import com.oblevio.adviser.net.HttpResponseHandler;

import org.json.JSONObject;

class UserInfoFetchCallback implements HttpResponseHandler.ResponseCallback {
	final UserInfoActivity activity;
	
	UserInfoFetchCallback(UserInfoActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onSuccess(JSONObject resultObj) {
		activity.dismissLoadingDialog();
		activity.userBeen = JSON.parseObject(resultObj.optJSONObject("info")
			.toString(), UserBeen.class);
		switch (activity.userBeen.state) {
		case 0:
			Intent intent = new Intent(activity.context, CheckingActivity.class);
			intent.putExtra("userBeen", activity.userBeen);
			activity.startActivity(intent);
			break;
		case 2:
			intent = new Intent(activity.context, CheckingFailActivity.class);
			intent.putExtra("userBeen", activity.userBeen);
			activity.startActivity(intent);
			break;
		default:
			break;
		}
		activity.finish();
	}

	@Override
	public void onFailure(JSONObject resultObj) {
		// On failure the screen stays open and shows the server's info text.
		activity.dismissLoadingDialog();
		activity.showToast(resultObj.optString("info"));
	}
}
