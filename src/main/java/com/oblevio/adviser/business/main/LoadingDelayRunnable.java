/*
 * Runs once after the splash delay and routes by the stored firstStart flag, which counts as true
 * when absent. The first launch opens the guide and stores false; later launches go straight to
 * login.
 */
package com.oblevio.adviser.business.main;

import android.content.Intent;

import com.oblevio.adviser.business.auth.LoginActivity;

class LoadingDelayRunnable implements Runnable {

    final LoadingActivity activity;

    LoadingDelayRunnable(LoadingActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        // Both branches finish the splash activity, so it never remains behind the next screen.
        if (activity.utils.getBoolean("firstStart", true)) {
            Intent intent = new Intent(activity.context,
                    GuideActivity.class);
            activity.startActivity(intent);
            activity.utils.saveBoolean("firstStart", false);
            activity.finish();
        } else {
            Intent intent = new Intent(activity.context, LoginActivity.class);
            activity.startActivity(intent);
            activity.finish();
        }
    }
}
