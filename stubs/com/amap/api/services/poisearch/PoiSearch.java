// Stand-in for the AMap search SDK class PoiSearch. Instead of AMap's servers it searches the place
// list in com/amap/api/services/core/places.txt. A place matches when the keyword (may be empty) is
// part of its name or address and, without a bound, when it lies in the query's city (if one is
// given); with a bound it must lie within the radius of the bound's centre instead. Matches are sorted
// by distance when the bound asks for it, cut into pages of the query's page size (page numbers start
// at 0) and answered on the main looper with result code 0. The query's category is not used: the
// list has no categories.
package com.amap.api.services.poisearch;

import android.content.Context;

import com.amap.api.services.core.LatLonPoint;
import com.amap.api.services.core.PlaceList;
import com.amap.api.services.core.PoiItem;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

public class PoiSearch {
    private final Query query;
    private OnPoiSearchListener listener;
    private SearchBound bound;

    public PoiSearch(Context context, Query query) {
        this.query = query;
    }

    public void setOnPoiSearchListener(OnPoiSearchListener listener) {
        this.listener = listener;
    }

    public void setBound(SearchBound bound) {
        this.bound = bound;
    }

    /** Searches with the query's current page number; the answer carries this same Query object. */
    public void searchPOIAsyn() {
        List<PlaceList.Entry> hits = new ArrayList<>();
        final LatLonPoint centre = bound == null ? null
                : new LatLonPoint(bound.center.getLatitude(), bound.center.getLongitude());
        for (PlaceList.Entry e : PlaceList.ENTRIES) {
            boolean keywordOk = e.name.contains(query.keyword) || e.address.contains(query.keyword);
            boolean areaOk = centre != null ? PlaceList.distance(centre, e.lat, e.lng) <= bound.radius
                    : query.city.isEmpty() || PlaceList.norm(query.city).equals(PlaceList.norm(e.city));
            if (e.kind == 'P' && keywordOk && areaOk) {
                hits.add(e);
            }
        }
        if (centre != null && bound.sortByDistance) {
            Collections.sort(hits, new Comparator<PlaceList.Entry>() {
                @Override
                public int compare(PlaceList.Entry a, PlaceList.Entry b) {
                    return Double.compare(PlaceList.distance(centre, a.lat, a.lng),
                            PlaceList.distance(centre, b.lat, b.lng));
                }
            });
        }
        int size = query.pageSize > 0 ? query.pageSize : 20;
        final ArrayList<PoiItem> page = new ArrayList<>();
        for (int i = query.pageNum * size; i >= 0 && i < hits.size() && i < (query.pageNum + 1) * size; i++) {
            PlaceList.Entry e = hits.get(i);
            page.add(new PoiItem(e.id, e.point(), e.name, e.address));
        }
        final PoiResult result = new PoiResult(query, page, (hits.size() + size - 1) / size);
        PlaceList.post(new Runnable() {
            @Override
            public void run() {
                if (listener != null) {
                    listener.onPoiSearched(result, 0);
                }
            }
        });
    }

    public interface OnPoiSearchListener {
        void onPoiSearched(PoiResult result, int rCode);

        void onPoiItemSearched(PoiItem item, int rCode);
    }

    /** What to search for: keyword, category and city (empty strings mean any). */
    public static class Query {
        private final String keyword;
        private final String city;
        private int pageSize = 20;
        private int pageNum;

        public Query(String keyword, String category, String city) {
            this.keyword = keyword == null ? "" : keyword.trim();
            this.city = city == null ? "" : city.trim();
        }

        public void setPageSize(int pageSize) {
            this.pageSize = pageSize;
        }

        /** Zero-based. */
        public void setPageNum(int pageNum) {
            this.pageNum = pageNum;
        }
    }

    /** A circle to search in: centre, radius in metres, and whether to sort matches by distance. */
    public static class SearchBound {
        private final LatLonPoint center;
        private final int radius;
        private final boolean sortByDistance;

        public SearchBound(LatLonPoint center, int radius, boolean sortByDistance) {
            this.center = center;
            this.radius = radius;
            this.sortByDistance = sortByDistance;
        }
    }
}
