// Stand-in for the AMap map SDK class MarkerOptions: the settings a marker is added with.
package com.amap.api.maps.model;

public class MarkerOptions {
    /**
     * icon, anchor and draggable are stored but unused; markers are drawn as plain dots.
     */
    BitmapDescriptor icon;
    float anchorU = 0.5f, anchorV = 1f;
    LatLng position;
    String title;
    boolean visible = true;
    boolean draggable;

    public MarkerOptions icon(BitmapDescriptor icon) { this.icon = icon; return this; }

    public MarkerOptions anchor(float u, float v) { anchorU = u; anchorV = v; return this; }

    public MarkerOptions position(LatLng position) { this.position = position; return this; }

    public MarkerOptions title(String title) { this.title = title; return this; }

    public MarkerOptions visible(boolean visible) { this.visible = visible; return this; }

    public MarkerOptions draggable(boolean draggable) { this.draggable = draggable; return this; }
}
