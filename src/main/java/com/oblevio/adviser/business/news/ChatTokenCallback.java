/*
 * Handles the chat token reply for ChatActivity. The token sits inside info.result as a JSON
 * string, which is parsed into ChatBeen and passed to connectRong, after which the Rong input
 * providers are set up. Any failure makes the activity show a toast and close.
 */
package com.oblevio.adviser.business.news;

import com.alibaba.fastjson.JSON;
import com.oblevio.adviser.entity.ChatBeen;
import com.oblevio.adviser.net.HttpResponseHandler;
import com.oblevio.adviser.rongyun.RongImManager;
import com.oblevio.adviser.util.LogUtils;

import org.json.JSONObject;

class ChatTokenCallback implements HttpResponseHandler.ResponseCallback {

    final ChatActivity activity;

    ChatTokenCallback(ChatActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onSuccess(JSONObject response) {
        LogUtils.log("my", response.optJSONObject("info").optString("result"));
        ChatBeen chat = JSON.parseObject(response.optJSONObject("info")
                .optString("result"), ChatBeen.class);
        activity.connectRong(chat.token);
        RongImManager.getInstance().setupInputProviders();
    }

    @Override
    public void onFailure(JSONObject response) {
        activity.onRequestFailed();
    }
}
