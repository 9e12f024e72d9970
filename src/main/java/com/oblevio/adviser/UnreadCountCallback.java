package com.oblevio.adviser;

import android.view.View;

import io.rong.imlib.RongIMClient;

class UnreadCountCallback extends RongIMClient.ResultCallback {
    final MainActivity activity;

    UnreadCountCallback(MainActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onError(RongIMClient.ErrorCode errorCode) {
    }

    @Override
    public void onSuccess(Object o) {
        showUnreadCount((Integer) o);
    }

    public void showUnreadCount(Integer count) {
        if (count > 0) {
            activity.unreadCountView.setVisibility(View.VISIBLE);
            if (count > 99) {
                activity.unreadCountView.setText("99+");
            } else {
                activity.unreadCountView.setText(count + "");
            }
        } else {
            activity.unreadCountView.setVisibility(View.GONE);
        }
    }
}
