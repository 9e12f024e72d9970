// Stand-in for the AMap search SDK class DistrictItem: a city or district found by DistrictSearch.
package com.amap.api.services.district;

import com.amap.api.services.core.LatLonPoint;

public class DistrictItem {
    private final LatLonPoint center;

    DistrictItem(LatLonPoint center) {
        this.center = center;
    }

    public LatLonPoint getCenter() { return center; }
}
