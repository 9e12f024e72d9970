/*
 * Handles the reply to a quote submitted from CustomerInquiryActivity. On success it stores the
 * quoted value in the row at position and redraws the list; on failure it only shows the server's
 * info text.
 */
package com.oblevio.adviser.business.news;

import com.oblevio.adviser.net.HttpResponseHandler;

import org.json.JSONObject;

class OfferCallback implements HttpResponseHandler.ResponseCallback {

    final CustomerInquiryActivity activity;
    final int position;
    /**
     * Holds the offer text passed to submitOffer; it must parse as an integer, or Integer.valueOf
     * throws on success.
     */
    final String price;

    OfferCallback(CustomerInquiryActivity activity, int position, String price) {
        this.activity = activity;
        this.position = position;
        this.price = price;
    }

    @Override
    public void onSuccess(JSONObject response) {
        activity.dismissLoadingDialog();
        activity.showToast("报价成功");
        activity.inquiries.get(position).price =
                Integer.valueOf(price);
        activity.adapter.notifyDataSetChanged();
    }

    @Override
    public void onFailure(JSONObject response) {
        activity.dismissLoadingDialog();
        activity.showToast(response.optString("info"));
    }
}
