// Stand-in for the AMap search SDK class DistrictSearchQuery: the name of a city or district to find.
package com.amap.api.services.district;

public class DistrictSearchQuery {
    /** Keywords level: the keywords name a city. */
    public static final String KEYWORDS_CITY = "city";

    String keywords = "";
    String keywordsLevel = "";

    public DistrictSearchQuery() {
    }

    public void setKeywords(String keywords) {
        this.keywords = keywords == null ? "" : keywords.trim();
    }

    public void setKeywordsLevel(String level) {
        keywordsLevel = level;
    }

    /** Accepted; the stand-in has no boundaries to return. */
    public void setShowBoundary(boolean show) {
    }
}
