// Stand-in for the AMap search SDK class DistrictSearch. Instead of AMap's servers it looks the
// query's keywords up in the place list (com/amap/api/services/core/places.txt): among cities when the
// keywords level is DistrictSearchQuery.KEYWORDS_CITY, else among districts; names compare without a
// trailing 市 ("成都" finds 成都市). It answers on the main looper with code 0 and the matches' centres;
// the list is empty when nothing matches.
package com.amap.api.services.district;

import android.content.Context;

import com.amap.api.services.core.PlaceList;

import java.util.ArrayList;

public class DistrictSearch {
    private DistrictSearchQuery query = new DistrictSearchQuery();
    private OnDistrictSearchListener listener;

    public DistrictSearch(Context context) {
    }

    public void setQuery(DistrictSearchQuery query) {
        this.query = query;
    }

    public void setOnDistrictSearchListener(OnDistrictSearchListener listener) {
        this.listener = listener;
    }

    public void searchDistrictAnsy() {
        final ArrayList<DistrictItem> found = new ArrayList<>();
        char kind = DistrictSearchQuery.KEYWORDS_CITY.equals(query.keywordsLevel) ? 'C' : 'D';
        for (PlaceList.Entry e : PlaceList.ENTRIES) {
            if (e.kind == kind && !query.keywords.isEmpty()
                    && PlaceList.norm(e.name).equals(PlaceList.norm(query.keywords))) {
                found.add(new DistrictItem(e.point()));
            }
        }
        PlaceList.post(new Runnable() {
            @Override
            public void run() {
                if (listener != null) {
                    listener.onDistrictSearched(new DistrictResult(found));
                }
            }
        });
    }

    public interface OnDistrictSearchListener {
        void onDistrictSearched(DistrictResult result);
    }
}
