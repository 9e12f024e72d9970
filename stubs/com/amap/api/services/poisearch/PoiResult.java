// Stand-in for the AMap search SDK class PoiResult: one page of a POI search, with the query it answers.
package com.amap.api.services.poisearch;

import com.amap.api.services.core.PoiItem;
import com.amap.api.services.core.SuggestionCity;

import java.util.ArrayList;
import java.util.List;

public class PoiResult {
    private final PoiSearch.Query query;
    private final ArrayList<PoiItem> pois;
    private final int pageCount;

    PoiResult(PoiSearch.Query query, ArrayList<PoiItem> pois, int pageCount) {
        this.query = query;
        this.pois = pois;
        this.pageCount = pageCount;
    }

    /** The same Query instance the search was made with. */
    public PoiSearch.Query getQuery() { return query; }

    /** The places on the asked page. */
    public ArrayList<PoiItem> getPois() { return pois; }

    /** Number of pages of getQuery().setPageSize places that all matches fill. */
    public int getPageCount() { return pageCount; }

    /** Always empty: the stand-in suggests no other city. */
    public List<SuggestionCity> getSearchSuggestionCitys() { return new ArrayList<>(); }
}
