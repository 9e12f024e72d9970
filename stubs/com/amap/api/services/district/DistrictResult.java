// Stand-in for the AMap search SDK class DistrictResult: the districts found, and the status (code 0).
package com.amap.api.services.district;

import com.amap.api.services.core.AMapException;

import java.util.ArrayList;

public class DistrictResult {
    private final ArrayList<DistrictItem> districts;

    DistrictResult(ArrayList<DistrictItem> districts) {
        this.districts = districts;
    }

    public ArrayList<DistrictItem> getDistrict() { return districts; }

    /** The search status: always error code 0, since the stand-in cannot fail. */
    public AMapException getAMapException() { return new AMapException(0); }
}
