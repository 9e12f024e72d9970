/*
 * Finishes CreatDealerActivity after a dealer save succeeds. The reply's "info" object is parsed
 * into dealerInfo. Its name and id go back to the caller as "dealerName" and "dealerId" with
 * RESULT_OK, and then the activity finishes. On failure the loading dialog closes, the reply's
 * "info" text is shown and the screen stays open.
 */
package com.oblevio.adviser.business.auth;

import android.app.Activity;
import android.content.Intent;

import com.alibaba.fastjson.JSON;
import com.oblevio.adviser.entity.DealerInfoBeen;
import com.oblevio.adviser.net.HttpResponseHandler;

import org.json.JSONObject;

class DealerSaveCallback implements HttpResponseHandler.ResponseCallback {
    final CreatDealerActivity activity;

    DealerSaveCallback(CreatDealerActivity activity) {
        this.activity = activity;
    }
    @Override
    public void onSuccess(JSONObject object) {
        activity.dismissLoadingDialog();
        activity.dealerInfo = JSON.parseObject(object.optJSONObject("info").toString(), DealerInfoBeen.class);
        Intent intent = new Intent();
        intent.putExtra("dealerName", activity.dealerInfo.name);
        intent.putExtra("dealerId", activity.dealerInfo.id);
        activity.setResult(Activity.RESULT_OK, intent);
        activity.finish();
    }

    @Override
    public void onFailure(JSONObject object) {
        activity.dismissLoadingDialog();
        activity.showToast(object.optString("info"));
    }
}
