/*
 * Ends a feedback submission: on success it shows the server's "info" text and closes
 * SuggestActivity, and on failure it only hides the loading dialog, leaving the typed text for
 * another try.
 */
package com.oblevio.adviser.other;

import com.oblevio.adviser.net.HttpResponseHandler;

import org.json.JSONObject;

class SuggestCallback implements HttpResponseHandler.ResponseCallback {
    final SuggestActivity activity;

    SuggestCallback(SuggestActivity suggestActivity) {
        activity = suggestActivity;
    }

    @Override
    public void onSuccess(JSONObject resp) {
        activity.dismissLoadingDialog();
        activity.showToast(resp.optString("info"));
        activity.finish();
    }

    @Override
    public void onFailure(JSONObject errorResp) {
        activity.dismissLoadingDialog();
    }
}
