/*
 * Handles the server reply for one page of assessments shown in AssessListActivity, writing
 * straight into that activity's package-visible fields. The refresh flag, fixed at construction,
 * decides the mode: either the list is replaced and the pull-to-refresh spinner stopped, or the
 * page is appended and the load-more footer stopped.
 */
package com.oblevio.adviser.business.my;

import com.alibaba.fastjson.JSON;
import com.oblevio.adviser.entity.AssessBeen;
import com.oblevio.adviser.net.HttpResponseHandler;

import java.util.List;

import org.json.JSONObject;

class AssessListCallback implements HttpResponseHandler.ResponseCallback {

    final AssessListActivity activity;
    final boolean refresh;

    AssessListCallback(AssessListActivity activity, boolean refresh) {
        this.activity = activity;
        this.refresh = refresh;
    }

    @Override
    public void onSuccess(JSONObject response) {
        activity.dismissLoadingDialog();

        List<AssessBeen> assesses = JSON.parseArray(response.optJSONArray("info").toString(), AssessBeen.class);

        activity.totalCount = response.optInt("total");

        if (refresh) {
            activity.assessList.clear();
            activity.refreshLayout.setRefreshing(false);
        } else {
            activity.listView.stopLoadMore();
        }

        // Assumes ten items per page. With total 25, pageNo 2 gives 20 < 25, so load-more stays
        // on; pageNo 3 gives 30 >= 25, so it turns off.
        if (activity.pageNo * 10 >= activity.totalCount) {
            activity.listView.setPullLoadEnable(false);
        } else {
            activity.listView.setPullLoadEnable(true);
        }
        activity.assessList.addAll(assesses);
        activity.adapter.notifyDataSetChanged();
        activity.initActionBar("对我的评价（" + activity.totalCount + "）");
    }

    @Override
    public void onFailure(JSONObject errorResponse) {
        activity.dismissLoadingDialog();
        if (refresh) {
            activity.refreshLayout.setRefreshing(false);
        } else {
            // Steps pageNo back one so the page that failed is not counted as loaded.
            activity.pageNo--;
            activity.listView.stopLoadMore();
        }
        activity.showToast(errorResponse.optString("info"));
    }
}
