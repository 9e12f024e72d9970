/*
 * Handles the brand-list reply. It closes the loading dialog opened by loadBrandDetail and
 * replaces vehicles with the parsed "info" array. If any brands came back, it selects the first
 * one, fills the header and loads that brand's car details. Failure closes the dialog and toasts
 * the server text.
 */
package com.oblevio.adviser.business.price;

import com.alibaba.fastjson.JSON;
import com.oblevio.adviser.entity.PriceVehiclesBeen;
import com.oblevio.adviser.net.HttpResponseHandler;

import java.util.List;

import org.json.JSONObject;

class VehicleListCallback implements HttpResponseHandler.ResponseCallback {
    final PriceListFragment fragment;

    VehicleListCallback(PriceListFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onSuccess(JSONObject res) {
        fragment.dismissLoadingDialog();
        List<PriceVehiclesBeen> newVehicles;
        newVehicles = JSON.parseArray(res.optJSONArray("info").toString(), PriceVehiclesBeen.class);
        fragment.vehicles.clear();
        fragment.vehicles.addAll(newVehicles);
        fragment.vehiclesAdapter.notifyDataSetChanged();
        // With no brands nothing is selected, so the header and the detail list keep their
        // previous contents.
        if (fragment.vehicles == null || fragment.vehicles.size() == 0) {
            return;
        }
        // Sets the same state a brand click sets, so a later offer applies to brand 0 until the
        // user picks another brand.
        fragment.selectedPosition = 0;
        fragment.selectedCarId = fragment.vehicles.get(0).id;
        fragment.selectedBrandName = fragment.vehicles.get(0).alias_name;
        fragment.loadCarDetail(fragment.vehicles.get(0).id);
        fragment.brandText.setText(fragment.vehicles.get(0).alias_name);
        fragment.moneyText.setText("佣金 ¥" + fragment.vehicles.get(0).commission);
    }

    @Override
    public void onFailure(JSONObject res) {
        fragment.dismissLoadingDialog();
        fragment.showToast(res.optString("info"));
    }
}
