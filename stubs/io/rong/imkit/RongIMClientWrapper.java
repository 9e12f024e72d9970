/*
 * Stand-in for the RongCloud IMKit class io.rong.imkit.RongIMClientWrapper (RongIM.getRongIMClient()): the
 * kit's front to RongIMClient. Changes made through it refresh the kit's lists and unread listener.
 */
package io.rong.imkit;

import android.os.Handler;
import android.os.Looper;

import io.rong.imlib.RongIMClient;
import io.rong.imlib.model.Conversation.ConversationType;
import io.rong.imlib.model.Discussion;

public class RongIMClientWrapper {
    RongIMClientWrapper() {
    }

    public void setOnReceiveMessageListener(RongIMClient.OnReceiveMessageListener listener) {
        RongIM.receiveMessageListener = listener;
    }

    /** Static so that it can be called with or without an instance; the last listener set wins. */
    public static void setConnectionStatusListener(RongIMClient.ConnectionStatusListener listener) {
        RongIMClient.getInstance().setConnectionStatusListener(listener);
    }

    /** Answers (on the main looper) from the discussions given to RongIM.refreshDiscussionCache; else NOT_FOUND. */
    public void getDiscussion(final String discussionId, final RongIMClient.ResultCallback<Discussion> callback) {
        new Handler(Looper.getMainLooper()).post(() -> {
            Discussion d = RongIM.discussions.get(discussionId);
            if (d != null) callback.onSuccess(d);
            else callback.onError(RongIMClient.ErrorCode.NOT_FOUND);
        });
    }

    /** Answers (on the main looper) with the unread count over all conversations. */
    public void getTotalUnreadCount(final RongIMClient.ResultCallback<Integer> callback) {
        new Handler(Looper.getMainLooper()).post(() -> callback.onSuccess(RongIMClient.getInstance().getTotalUnreadCount()));
    }

    public boolean removeConversation(ConversationType type, String targetId) {
        boolean removed = RongIMClient.getInstance().removeConversation(type, targetId);
        if (removed) RongIM.notifyChanged();
        return removed;
    }

    public boolean clearMessagesUnreadStatus(ConversationType type, String targetId) {
        boolean cleared = RongIMClient.getInstance().clearMessagesUnreadStatus(type, targetId);
        if (cleared) RongIM.notifyChanged();
        return cleared;
    }
}
