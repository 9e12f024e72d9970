// Stand-in for the AMap map SDK class UiSettings. The stand-in map draws no controls or logo, so only
// the gesture switch has an effect (it turns dragging the map on or off).
package com.amap.api.maps;

public class UiSettings {
    boolean gesturesEnabled = true;

    UiSettings() {
    }

    public void setZoomControlsEnabled(boolean enabled) {
    }

    public void setLogoPosition(int position) {
    }

    public void setMyLocationButtonEnabled(boolean enabled) {
    }

    public void setAllGesturesEnabled(boolean enabled) {
        gesturesEnabled = enabled;
    }
}
