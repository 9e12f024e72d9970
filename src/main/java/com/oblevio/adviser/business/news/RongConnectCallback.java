/*
 * Receives the outcome of ChatActivity's RongIM.connect. On success it loads the activity's intent
 * so the conversation fragment gets its target. A wrong token or an error is only logged, leaving
 * the screen without a conversation.
 */
package com.oblevio.adviser.business.news;

import com.oblevio.adviser.util.LogUtils;

import io.rong.imlib.RongIMClient;

class RongConnectCallback extends RongIMClient.ConnectCallback {

    final ChatActivity activity;

    RongConnectCallback(ChatActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onSuccess(String userId) {
        enterChat(userId);
    }

    @Override
    public void onTokenIncorrect() {
        LogUtils.log("my", "--onTokenIncorrect");
    }

    public void enterChat(final String userId) {
        activity.loadIntent(activity.getIntent());
    }

    @Override
    public void onError(RongIMClient.ErrorCode e) {
        LogUtils.log("my", "--onError" + e);
    }
}
