/*
 * Final step of login: receives the outcome of connecting to the chat service with the token it
 * was built with.
 */
package com.oblevio.adviser.business.auth;

import android.content.Intent;

import com.oblevio.adviser.MainActivity;
import com.oblevio.adviser.app.AdviserAppliction;
import com.oblevio.adviser.util.LogUtils;

import io.rong.imlib.RongIMClient;

class RongConnectCallback extends RongIMClient.ConnectCallback {
	final LoginActivity activity;
	final String token;

	RongConnectCallback(LoginActivity activity, String token) {
		this.activity = activity;
		this.token = token;
	}


	@Override
	public void onSuccess(String userId) {
		// onSuccess delegates to onConnected, which closes the dialog and stores the token on the
		// application instance. It then opens the main screen and finishes the login screen.
		onConnected(userId);
	}

	@Override
	public void onTokenIncorrect() {
		LogUtils.log("my", "--onTokenIncorrect");
		// A rejected token triggers a new token request with the same user details. That restarts
		// the LoginTokenCallback step while the loading dialog stays open.
		activity.fetchToken(activity.userBeen.chat_id, activity.userBeen.name, activity.userBeen.image);
	}

	public void onConnected(String userid) {
		activity.dismissLoadingDialog();
		LogUtils.log("my", "--onSuccess" + userid);
		AdviserAppliction.getInstance().chatToken = token;
		Intent intent = new Intent(activity.context, MainActivity.class);
		activity.startActivity(intent);
		activity.finish();
	}

	@Override
	public void onError(RongIMClient.ErrorCode errorCode) {
		LogUtils.log("my", "--onError" + errorCode);
		// The error code value is shown before the dialog closes, and the login screen stays open.
		activity.showToast("连接失败！错误码：" + errorCode.getValue());
		activity.dismissLoadingDialog();
	}
}
