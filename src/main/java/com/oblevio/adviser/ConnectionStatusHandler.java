package com.oblevio.adviser;

import android.content.Intent;

import com.oblevio.adviser.app.AdviserAppliction;
import com.oblevio.adviser.business.auth.LoginActivity;
import com.oblevio.adviser.exception.ExceptionManager;

import io.rong.imkit.RongIM;
import io.rong.imlib.RongIMClient;

class ConnectionStatusHandler implements RongIMClient.ConnectionStatusListener {
    final MainActivity activity;

    ConnectionStatusHandler(MainActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onChanged(ConnectionStatus connectionStatus) {
        switch (connectionStatus) {

            case KICKED_OFFLINE_BY_OTHER_CLIENT:
                // 被其他设备挤下线，清理后回到登录页
                AdviserAppliction.getInstance().utils.resetUserInfo();
                RongIM.getInstance().disconnect();
                ExceptionManager.getInstance().finishAllActivities();
                Intent intent = new Intent(activity, LoginActivity.class);
                intent.putExtra("toast", true);
                activity.startActivity(intent);
                activity.finish();
                break;
        }
    }
}
