/*
 * Applies one page of inquiry records to CustomerInquiryActivity. A refresh replaces the list and
 * a load-more appends to it, and the page step is undone when a load-more fails.
 */
package com.oblevio.adviser.business.news;

import com.alibaba.fastjson.JSON;
import com.oblevio.adviser.entity.CustomerInquiryBeen;
import com.oblevio.adviser.net.HttpResponseHandler;

import io.rong.imkit.RongIM;
import io.rong.imlib.model.Conversation;

import java.util.List;

import org.json.JSONObject;

class InquiryListCallback implements HttpResponseHandler.ResponseCallback {

    final CustomerInquiryActivity activity;
    final boolean refresh;

    InquiryListCallback(CustomerInquiryActivity activity, boolean refresh) {
        this.activity = activity;
        this.refresh = refresh;
    }

    @Override
    public void onSuccess(JSONObject response) {
        activity.dismissLoadingDialog();
        List<CustomerInquiryBeen> newInquiries = JSON.parseArray(response.optJSONArray("info").toString(), CustomerInquiryBeen.class);
        activity.total = response.optInt("total");
        long serverTime = response.optLong("serverTime");
        long clientTime = System.currentTimeMillis();
        // Saves how far the device clock is ahead of the server under offset; a client time of
        // 1000500 against a server time of 1000000 stores 500.
        activity.utils.saveLong("offset", clientTime - serverTime);
        if (refresh) {
            activity.inquiries.clear();
            activity.refreshLayout.setRefreshing(false);
        } else {
            activity.listView.stopLoadMore();
        }
        // With page 3 and total 25, 30 >= 25, so load-more is turned off; with total 31 it stays
        // on.
        if (activity.page * 10 >= activity.total)
            activity.listView.setPullLoadEnable(false);
        else
            activity.listView.setPullLoadEnable(true);
        activity.inquiries.addAll(newInquiries);
        activity.adapter.notifyDataSetChanged();
        // Marks the system conversation with this fixed id as read, but only when the IM client
        // exists.
        if (RongIM.getInstance() != null && RongIM.getInstance().getRongIMClient() != null)
            RongIM.getInstance().getRongIMClient().clearMessagesUnreadStatus(Conversation.ConversationType.SYSTEM, "sys_cus_xunjia");
    }

    @Override
    public void onFailure(JSONObject response) {
        activity.dismissLoadingDialog();
        if (refresh) {
            activity.refreshLayout.setRefreshing(false);
        } else {
            // onLoadMore raised page before this request, so it is lowered to retry the same page
            // next time.
            activity.page--;
            activity.listView.stopLoadMore();
        }
        activity.showToast(response.optString("info"));
    }
}
