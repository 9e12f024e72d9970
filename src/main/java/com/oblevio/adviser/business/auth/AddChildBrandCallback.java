/*
 * Handles the server reply for AddChildBrandActivity's child-brand list. On success it parses the
 * "info" array and marks each entry whose id appears in the activity's dash-separated childId as
 * selected. It then appends all entries to childBrands and refreshes the adapter. On failure it
 * shows the reply's "info" text. Both paths close the loading dialog first.
 */
package com.oblevio.adviser.business.auth;

import android.text.TextUtils;

import com.alibaba.fastjson.JSON;
import com.oblevio.adviser.entity.AddChildBrandBeen;
import com.oblevio.adviser.net.HttpResponseHandler;

import java.util.List;

import org.json.JSONObject;

class AddChildBrandCallback implements HttpResponseHandler.ResponseCallback {
    final AddChildBrandActivity activity;

    AddChildBrandCallback(AddChildBrandActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onSuccess(JSONObject object) {
        activity.dismissLoadingDialog();
        List<AddChildBrandBeen> childs = JSON.parseArray(object.optJSONArray("info").toString(), AddChildBrandBeen.class);
        // 标记已选中的子品牌
        if (!TextUtils.isEmpty(activity.childId)) {
            // A childId such as "3-7" splits into ["3","7"], so children with id 3 or 7 get
            // isSelect set to true.
            String[] selectedIds = activity.childId.split("-");
            for (AddChildBrandBeen child : childs) {
                for (int i = 0; i < selectedIds.length; i++) {
                    if (Integer.valueOf(selectedIds[i]).intValue() == child.id) {
                        child.isSelect = true;
                    }
                }
            }
        }
        activity.childBrands.addAll(childs);
        activity.adapter.notifyDataSetChanged();
    }

    @Override
    public void onFailure(JSONObject object) {
        activity.dismissLoadingDialog();
        activity.showToast(object.optString("info"));
    }
}
