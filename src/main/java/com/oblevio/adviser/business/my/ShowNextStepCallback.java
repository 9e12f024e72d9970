/*
 * Moves ModifyPhoneActivity from its first step to its second once the server accepts the first
 * step's request, by hiding phoneStepOne and showing phoneStepTwo. On failure the first step stays
 * visible and the server's info message is shown.
 */
package com.oblevio.adviser.business.my;

import android.view.View;

import com.oblevio.adviser.net.HttpResponseHandler;

import org.json.JSONObject;

class ShowNextStepCallback implements HttpResponseHandler.ResponseCallback {

    final ModifyPhoneActivity activity;

    ShowNextStepCallback(ModifyPhoneActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onSuccess(JSONObject response) {
        activity.dismissLoadingDialog();
        activity.phoneStepOne.setVisibility(View.GONE);
        activity.phoneStepTwo.setVisibility(View.VISIBLE);
    }

    @Override
    public void onFailure(JSONObject errorResponse) {
        activity.dismissLoadingDialog();
        activity.showToast(errorResponse.optString("info"));
    }
}
