// Stand-in for the AMap search SDK class GeocodeQuery: a place or district name to locate, and the
// city to look in (null or empty = any city).
package com.amap.api.services.geocoder;

public class GeocodeQuery {
    final String name;
    final String city;

    public GeocodeQuery(String name, String city) {
        this.name = name == null ? "" : name.trim();
        this.city = city == null ? "" : city.trim();
    }
}
