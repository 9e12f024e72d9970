/*
 * Parses the dealer detail reply for DealerInfoActivity: the info object becomes dealerInfo and
 * the cpps array becomes brand entries, and bindData then draws both. Failure leaves both
 * untouched and only shows the server's info message.
 */
package com.oblevio.adviser.business.my;

import com.alibaba.fastjson.JSON;
import com.oblevio.adviser.entity.BrandAndChildBranBeen;
import com.oblevio.adviser.entity.DealerInfoBeen;
import com.oblevio.adviser.net.HttpResponseHandler;

import java.util.List;

import org.json.JSONObject;

class DealerInfoCallback implements HttpResponseHandler.ResponseCallback {

    final DealerInfoActivity activity;

    DealerInfoCallback(DealerInfoActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onSuccess(JSONObject response) {
        activity.dismissLoadingDialog();
        activity.dealerInfo = JSON.parseObject(response.optJSONObject("info").toString(), DealerInfoBeen.class);

        List<BrandAndChildBranBeen> dealerBrands = JSON.parseArray(response.optJSONArray("cpps").toString(), BrandAndChildBranBeen.class);
        // brands is appended to without being cleared first, and bindData runs only after both
        // dealerInfo and brands are set.
        activity.brands.addAll(dealerBrands);
        activity.bindData();
    }

    @Override
    public void onFailure(JSONObject errorResponse) {
        activity.dismissLoadingDialog();
        activity.showToast(errorResponse.optString("info"));
    }
}
