/*
 * Loads an existing dealer into CreatDealerActivity from a server reply. On success it closes the
 * loading dialog and parses "info" into dealerInfo. It appends the "cpps" array to brandList and
 * keeps "reason" in rejectReason. Only then does it call showDealer, so the screen is drawn after
 * every field is set. On failure it shows the reply's "info" text.
 */
package com.oblevio.adviser.business.auth;

import com.alibaba.fastjson.JSON;
import com.oblevio.adviser.entity.BrandAndChildBranBeen;
import com.oblevio.adviser.entity.DealerInfoBeen;
import com.oblevio.adviser.net.HttpResponseHandler;

import java.util.List;

import org.json.JSONObject;

class DealerInfoCallback implements HttpResponseHandler.ResponseCallback {
    final CreatDealerActivity activity;

    DealerInfoCallback(CreatDealerActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onSuccess(JSONObject object) {
        activity.dismissLoadingDialog();
        activity.dealerInfo = JSON.parseObject(object.optJSONObject("info").toString(), DealerInfoBeen.class);
        List<BrandAndChildBranBeen> brandAndChildBranBeens = JSON.parseArray(object.optJSONArray("cpps").toString(), BrandAndChildBranBeen.class);
        activity.rejectReason = object.optString("reason");
        activity.brandList.addAll(brandAndChildBranBeens);
        activity.showDealer();
    }

    @Override
    public void onFailure(JSONObject object) {
        activity.dismissLoadingDialog();
        activity.showToast(object.optString("info"));
    }
}
