// Stand-in for the AMap search SDK class GeocodeSearch (forward geocoding only). Instead of AMap's
// servers it looks the name up in the place list (com/amap/api/services/core/places.txt): places, then
// districts, then cities whose name (or, for places, address) contains the asked name or is contained
// in it (so "成都市武侯区" finds 武侯区), within the query's city when one is given. It answers on the
// main looper with code 0, and an empty list when nothing matches.
package com.amap.api.services.geocoder;

import android.content.Context;

import com.amap.api.services.core.PlaceList;

import java.util.ArrayList;
import java.util.List;

public class GeocodeSearch {
    private OnGeocodeSearchListener listener;

    public GeocodeSearch(Context context) {
    }

    public void setOnGeocodeSearchListener(OnGeocodeSearchListener listener) {
        this.listener = listener;
    }

    public void getFromLocationNameAsyn(GeocodeQuery query) {
        final List<GeocodeAddress> found = new ArrayList<>();
        String name = PlaceList.norm(query.name);
        for (char kind : new char[]{'P', 'D', 'C'}) {
            for (PlaceList.Entry e : PlaceList.ENTRIES) {
                boolean cityOk = query.city.isEmpty() || PlaceList.norm(query.city).equals(PlaceList.norm(e.city));
                if (e.kind == kind && cityOk
                        && (matches(name, PlaceList.norm(e.name)) || matches(name, e.address))) {
                    found.add(new GeocodeAddress(e.point(), e.city));
                }
            }
        }
        PlaceList.post(new Runnable() {
            @Override
            public void run() {
                if (listener != null) {
                    listener.onGeocodeSearched(new GeocodeResult(found), 0);
                }
            }
        });
    }

    /** True when one of the two non-empty texts contains the other. */
    private static boolean matches(String asked, String text) {
        return !asked.isEmpty() && !text.isEmpty() && (text.contains(asked) || asked.contains(text));
    }

    public interface OnGeocodeSearchListener {
        void onRegeocodeSearched(RegeocodeResult result, int rCode);

        void onGeocodeSearched(GeocodeResult result, int rCode);
    }
}
