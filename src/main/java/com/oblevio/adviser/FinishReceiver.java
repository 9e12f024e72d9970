/*
 * Ends the MainActivity passed to its constructor whenever any broadcast reaches it; the intent's
 * action and extras are never read, so which broadcasts close the screen depends only on how the
 * receiver is registered.
 */
package com.oblevio.adviser;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

/**
 * 收到 "com.finish.activity" 广播（退出登录、更换手机号）时关闭主界面
 */
class FinishReceiver extends BroadcastReceiver {

    private final MainActivity activity;

    FinishReceiver(MainActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        activity.finish();
    }
}
