/*
 * Second step of login. It reads the chat token from the info object's result string, which is
 * itself parsed as JSON. It then asks the activity to connect with that token and sets up the chat
 * input providers. On failure it closes the loading dialog and shows the server's info text.
 */
package com.oblevio.adviser.business.auth;

import com.alibaba.fastjson.JSON;
import com.oblevio.adviser.entity.ChatBeen;
import com.oblevio.adviser.net.HttpResponseHandler;
import com.oblevio.adviser.rongyun.RongImManager;
import com.oblevio.adviser.util.LogUtils;

import org.json.JSONObject;

class LoginTokenCallback implements HttpResponseHandler.ResponseCallback {
	final LoginActivity activity;

	LoginTokenCallback(LoginActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onSuccess(JSONObject resultObj) {
		// The result carries the chat token, so its content is not logged
		LogUtils.log("my", "chat token received");
		ChatBeen result = JSON.parseObject(resultObj.optJSONObject("info")
			.optString("result"), ChatBeen.class);
		// The connection outcome arrives later through RongConnectCallback, so the loading dialog
		// is still open at this point.
		activity.connectRongIm(result.token);
		RongImManager.getInstance().setupInputProviders();
	}

	@Override
	public void onFailure(JSONObject resultObj) {
		activity.dismissLoadingDialog();
		activity.showToast(resultObj.optString("info"));
	}
}
