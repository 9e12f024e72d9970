// Stand-in for the AMap map SDK interface LocationSource: supplies fixes to the map's my-location layer.
package com.amap.api.maps;

import android.location.Location;

public interface LocationSource {
    /** Called by the map when the my-location layer is turned on; feed fixes to listener. */
    void activate(OnLocationChangedListener listener);

    /** Called by the map when the my-location layer is turned off or the map is destroyed. */
    void deactivate();

    interface OnLocationChangedListener {
        void onLocationChanged(Location location);
    }
}
