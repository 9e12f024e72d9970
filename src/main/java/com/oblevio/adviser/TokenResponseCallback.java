package com.oblevio.adviser;

import com.alibaba.fastjson.JSON;
import com.oblevio.adviser.entity.ChatBeen;
import com.oblevio.adviser.net.HttpResponseHandler;
import com.oblevio.adviser.rongyun.RongImManager;
import com.oblevio.adviser.util.LogUtils;

import org.json.JSONObject;

import io.rong.imkit.RongIMClientWrapper;

/**
 * 获取 token 回调
 */
class TokenResponseCallback implements HttpResponseHandler.ResponseCallback{
    final MainActivity activity;

    TokenResponseCallback(MainActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onSuccess(JSONObject response) {
        LogUtils.log("my", response.optJSONObject("info").optString("result"));
        ChatBeen entity = JSON.parseObject(response.optJSONObject("info").optString("result"), ChatBeen.class);

        activity.connectRongIM(entity.token);

        RongImManager.getInstance().setupInputProviders();
        // setupInputProviders 换掉了主界面的连接状态监听，这里重新设置，被挤下线时仍回到登录页
        RongIMClientWrapper.setConnectionStatusListener(new ConnectionStatusHandler(activity));
    }

    @Override
    public void onFailure(JSONObject response) {
        activity.dismissLoadingDialog();
    }
}
