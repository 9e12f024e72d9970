package com.oblevio.adviser;

import com.oblevio.adviser.util.LogUtils;

import io.rong.imlib.RongIMClient;

class RongConnectCallback extends RongIMClient.ConnectCallback{
	final MainActivity activity;

	RongConnectCallback(MainActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onTokenIncorrect() {

		LogUtils.log("my", "--onTokenIncorrect");
		activity.dismissLoadingDialog();
	}

	@Override
	public void onSuccess(String userid) {
		onConnected(userid);
	}

	public void onConnected(String userid) {
		activity.dismissLoadingDialog();
	}

	@Override
	public void onError(RongIMClient.ErrorCode errorCode) {
		LogUtils.log("my", "--onError" + errorCode);
		activity.dismissLoadingDialog();
	}
}
