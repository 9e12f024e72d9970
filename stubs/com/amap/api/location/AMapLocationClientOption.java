// Stand-in for the AMap location SDK class AMapLocationClientOption: how AMapLocationClient locates.
// The stand-in device always answers one fix; only needAddress changes what the fix carries.
package com.amap.api.location;

public class AMapLocationClientOption {
    boolean needAddress = true;

    public AMapLocationClientOption setLocationMode(AMapLocationMode mode) { return this; }

    public AMapLocationClientOption setNeedAddress(boolean needAddress) {
        this.needAddress = needAddress;
        return this;
    }

    public AMapLocationClientOption setOnceLocation(boolean once) { return this; }

    public AMapLocationClientOption setWifiActiveScan(boolean scan) { return this; }

    public AMapLocationClientOption setMockEnable(boolean enable) { return this; }

    public AMapLocationClientOption setInterval(long millis) { return this; }

    public enum AMapLocationMode {
        Hight_Accuracy
    }
}
