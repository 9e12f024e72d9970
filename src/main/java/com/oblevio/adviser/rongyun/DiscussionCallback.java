/*
 * Receives the result of the asynchronous discussion lookup that RongImManager.fetchDiscussion
 * starts, puts the returned Discussion into RongIM's discussion cache and logs its name under the
 * manager's tag.
 */
package com.oblevio.adviser.rongyun;

import android.util.Log;

import io.rong.imkit.RongIM;
import io.rong.imlib.RongIMClient;
import io.rong.imlib.model.Discussion;

class DiscussionCallback extends RongIMClient.ResultCallback<Discussion> {
    final RongImManager manager;

    DiscussionCallback(RongImManager imManager) {
        manager = imManager;
    }

    @Override
    public void onSuccess(Discussion discussion) {
        refreshDiscussion(discussion);
    }

    public void refreshDiscussion(Discussion discussion) {
        RongIM.getInstance().refreshDiscussionCache(discussion);
        Log.i(RongImManager.logTag, "------discussion.getName---" + discussion.getName());
    }

    @Override
    public void onError(RongIMClient.ErrorCode errorCode) {
    }
}
