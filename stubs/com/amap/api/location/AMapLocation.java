// Stand-in for the AMap location SDK class AMapLocation: an android.location.Location with the
// administrative address AMap resolves for the fix, and an error code (0 = success).
package com.amap.api.location;

import android.location.Location;

public class AMapLocation extends Location {
    String country, province, city, district, address, adCode, cityCode;
    int errorCode;
    String errorInfo = "success";

    public AMapLocation(Location location) {
        super(location);
    }

    public AMapLocation(String provider) {
        super(provider);
    }

    public String getProvince() { return province; }

    public void setProvince(String province) { this.province = province; }

    public void setCountry(String country) { this.country = country; }

    public String getCity() { return city; }

    public void setCity(String city) { this.city = city; }

    public String getDistrict() { return district; }

    public void setDistrict(String district) { this.district = district; }

    public String getAddress() { return address; }

    public void setAddress(String address) { this.address = address; }

    public String getAdCode() { return adCode; }

    public String getCityCode() { return cityCode; }

    /** 0 when the fix succeeded. */
    public int getErrorCode() { return errorCode; }

    public String getErrorInfo() { return errorInfo; }
}
