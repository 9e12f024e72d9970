/*
 * Handles the login reply and routes the user by account state. On success it saves the phone,
 * password and parsed user. A dealer_id of 0 then leads to the user info screen. Otherwise state 0
 * opens the checking screen and state 2 the checking-failed screen. State 1 requests a chat token
 * and keeps the loading dialog open for the later steps.
 */
package com.oblevio.adviser.business.auth;

import android.content.Intent;

import com.alibaba.fastjson.JSON;
import com.oblevio.adviser.entity.UserBeen;
import com.oblevio.adviser.net.HttpResponseHandler;

import org.json.JSONObject;

class LoginResultCallback implements HttpResponseHandler.ResponseCallback {
	final LoginActivity activity;
	final String phone;
	final String pwd;

	LoginResultCallback(LoginActivity activity, String phone, String pwd) {
		this.activity = activity;
		this.phone = phone;
		this.pwd = pwd;
	}

	@Override
	public void onSuccess(JSONObject resultObj) {
		activity.utils.saveString("phone", phone);
		activity.utils.saveString("pwd", pwd);
		activity.userBeen = JSON.parseObject(resultObj.optJSONObject("info").toString(),
			UserBeen.class);
		activity.utils.saveUserInfo(activity.userBeen);
		if (activity.userBeen.dealer_id == 0) {
			activity.dismissLoadingDialog();
			Intent intent = new Intent(activity.context, UserInfoActivity.class);
			activity.startActivity(intent);
			activity.finish();
		} else {
			switch (activity.userBeen.state) {
			case 0:
				activity.dismissLoadingDialog();
				Intent intent = new Intent(activity.context, CheckingActivity.class);
				intent.putExtra("userBeen", activity.userBeen);
				activity.startActivity(intent);
				activity.finish();
				break;
			case 1:
				// The dialog stays open here; LoginTokenCallback or RongConnectCallback closes it
				// once the token request or the connection finishes.
				activity.fetchToken(activity.userBeen.chat_id, activity.userBeen.name, activity.userBeen.image);
				break;
			case 2:
				activity.dismissLoadingDialog();
				intent = new Intent(activity.context, CheckingFailActivity.class);
				intent.putExtra("userBeen", activity.userBeen);
				activity.startActivity(intent);
				activity.finish();
				break;
			// Any other state leaves the loading dialog showing and the login screen in place.
			default:
				break;
			}
		}
	}

	@Override
	public void onFailure(JSONObject resultObj) {
		// On failure only the password is saved, not the phone.
		activity.utils.saveString("pwd", pwd);
		activity.dismissLoadingDialog();
		activity.showToast(resultObj.optString("info"));
	}
}
