/*
 * Receives AMap district search results for CreatDealerActivity. A successful result centres the
 * map on the first district at zoom 12. It also writes that centre into the activity's location,
 * with cityName as both city and address. A failed or empty result shows a "no data" toast, and a
 * null result is ignored.
 */
package com.oblevio.adviser.business.auth;

import com.amap.api.maps.CameraUpdateFactory;
import com.amap.api.maps.model.LatLng;
import com.amap.api.services.district.DistrictItem;
import com.amap.api.services.district.DistrictResult;
import com.amap.api.services.district.DistrictSearch;

class DistrictSearchCallback implements DistrictSearch.OnDistrictSearchListener {
    final CreatDealerActivity activity;

    DistrictSearchCallback(CreatDealerActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onDistrictSearched(DistrictResult districtResult) {
        if (districtResult == null) {
            return;
        }
        // Only error code 0 with a district found moves the map and fills location.
        if (districtResult.getAMapException().getErrorCode() == 0 && !districtResult.getDistrict().isEmpty()) {
            // Only the first district is used.
            DistrictItem item = districtResult.getDistrict().get(0);
            LatLng center = new LatLng(item.getCenter().getLatitude(), item.getCenter().getLongitude());
            // Zoom 12 matches the city-level zoom that SelectMapActivity picks when address equals
            // city, which is the state this method leaves location in.
            activity.aMap.animateCamera(CameraUpdateFactory.newLatLngZoom(center, 12));
            activity.location.setCity(activity.cityName);
            activity.location.setAddress(activity.cityName);
            activity.location.setLatitude(item.getCenter().getLatitude());
            activity.location.setLongitude(item.getCenter().getLongitude());
        } else {
            activity.showToast("对不起，没有搜索到相关数据");
        }
    }
}
