/*
 * Handles the reply to an offer posted by PriceListFragment.onOffer. Both outcomes close the offer
 * dialog if it is still showing. Success then reloads the current brand's car details, and failure
 * toasts the server's "info" text.
 */
package com.oblevio.adviser.business.price;

import com.oblevio.adviser.entity.PriceVehiclesBeen;
import com.oblevio.adviser.net.HttpResponseHandler;

import org.json.JSONObject;

class OfferSubmitCallback implements HttpResponseHandler.ResponseCallback {
    final PriceListFragment fragment;

    OfferSubmitCallback(PriceListFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onSuccess(JSONObject res) {

        if (fragment.offerDialog != null && fragment.offerDialog.isShowing()) {
            fragment.offerDialog.dismiss();
        }

        // An "info" of 1 counts one more quote for the brand at selectedPosition: its no_quo drops
        // by one and the brand list is redrawn.
        if (res.optInt("info") == 1) {
            PriceVehiclesBeen vehicle = fragment.vehicles.get(fragment.selectedPosition);
            vehicle.no_quo--;
            fragment.vehiclesAdapter.notifyDataSetChanged();
        }

        fragment.showToast("报价成功");
        fragment.loadCarDetail(fragment.selectedCarId);
    }

    @Override
    public void onFailure(JSONObject res) {
        if (fragment.offerDialog != null && fragment.offerDialog.isShowing()) {
            fragment.offerDialog.dismiss();
        }
        fragment.showToast(res.optString("info"));
    }
}
