// Stand-in for the AMap search SDK class GeocodeAddress: one position found for a geocode query.
package com.amap.api.services.geocoder;

import com.amap.api.services.core.LatLonPoint;

public class GeocodeAddress {
    private final LatLonPoint point;
    private final String city;

    GeocodeAddress(LatLonPoint point, String city) {
        this.point = point;
        this.city = city;
    }

    public LatLonPoint getLatLonPoint() { return point; }

    /** Full city name, e.g. "成都市". */
    public String getCity() { return city; }
}
