/*
 * Click handler for the guide's start button: it opens the login screen using the guide activity's
 * context, then finishes the guide so back navigation does not return to it.
 */
package com.oblevio.adviser.business.main;

import android.content.Intent;
import android.view.View;

import com.oblevio.adviser.business.auth.LoginActivity;

class GuideStartClickListener implements View.OnClickListener {

    final GuideActivity activity;

    GuideStartClickListener(GuideActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View view) {
        Intent intent = new Intent(activity.context, LoginActivity.class);
        activity.startActivity(intent);
        activity.finish();
    }
}
