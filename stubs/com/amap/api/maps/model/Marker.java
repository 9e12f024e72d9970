// Stand-in for the AMap map SDK class Marker: a point drawn on the map, with an optional info window.
package com.amap.api.maps.model;

import android.view.View;

public class Marker {
    private final MarkerOptions options;
    private final View mapView;
    private boolean infoWindowShown;

    /** Made by AMap.addMarker; mapView is redrawn when the marker changes. */
    public Marker(MarkerOptions options, View mapView) {
        this.options = options;
        this.mapView = mapView;
    }

    public void showInfoWindow() {
        infoWindowShown = true;
        mapView.invalidate();
    }

    public LatLng getPosition() { return options.position; }

    public String getTitle() { return options.title; }

    public boolean isVisible() { return options.visible; }

    public boolean isInfoWindowShown() { return infoWindowShown; }
}
