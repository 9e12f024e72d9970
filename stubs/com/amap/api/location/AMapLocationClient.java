/*
 * Stand-in for the AMap location SDK class AMapLocationClient. There is no positioning hardware here:
 * the "device" is the JVM system property
 *
 *     amap.location = "lat,lng,province,city,district,address,cityCode,adCode"
 *
 * read at each startLocation(). Fields left out at the end are empty. When the property is not set, the
 * fix is at the position the app seeds (AdviserAppliction.initMockLocation), in 武侯区:
 *     30.61765267304443,104.0698280952794,四川省,成都市,武侯区,四川省成都市武侯区人民南路四段,028,510107
 * startLocation() reports one fix (error code 0, provider "lbs", country 中国) to the listener on the
 * main looper; getExtras() holds "citycode" and "desc" (the address). stopLocation() cancels a fix not
 * yet delivered.
 */
package com.amap.api.location;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

public class AMapLocationClient {
    private static final String DEFAULT =
            "30.61765267304443,104.0698280952794,四川省,成都市,武侯区,四川省成都市武侯区人民南路四段,028,510107";

    private final Handler handler = new Handler(Looper.getMainLooper());
    private AMapLocationClientOption option = new AMapLocationClientOption();
    private AMapLocationListener listener;

    private final Runnable deliver = new Runnable() {
        @Override
        public void run() {
            if (listener != null) {
                listener.onLocationChanged(readFix(option.needAddress));
            }
        }
    };

    /**
     * The context is ignored; AMap's client uses it to reach the device's location services.
     */
    public AMapLocationClient(Context context) {
    }

    public void setLocationOption(AMapLocationClientOption option) {
        this.option = option;
    }

    public void setLocationListener(AMapLocationListener listener) {
        this.listener = listener;
    }

    public void startLocation() {
        handler.removeCallbacks(deliver);
        handler.post(deliver);
    }

    public void stopLocation() {
        handler.removeCallbacks(deliver);
    }

    public void onDestroy() {
        stopLocation();
        listener = null;
    }

    /** Builds the fix from the amap.location property over the default. */
    private static AMapLocation readFix(boolean withAddress) {
        String[] set = System.getProperty("amap.location", DEFAULT).split(",", -1);
        String[] f = new String[8];
        for (int i = 0; i < f.length; i++) {
            f[i] = i < set.length ? set[i].trim() : "";
        }
        AMapLocation fix = new AMapLocation("lbs");
        // A missing or malformed latitude or longitude in amap.location throws
        // NumberFormatException on the main looper, whereas AMap's client reports a failure
        // through the fix's error code.
        fix.setLatitude(Double.parseDouble(f[0]));
        fix.setLongitude(Double.parseDouble(f[1]));
        fix.setAccuracy(30f);
        fix.setTime(System.currentTimeMillis());
        if (withAddress) {
            fix.country = "中国";
            fix.province = f[2];
            fix.city = f[3];
            fix.district = f[4];
            fix.address = f[5];
            fix.cityCode = f[6];
            fix.adCode = f[7];
            Bundle extras = new Bundle();
            extras.putString("citycode", f[6]);
            extras.putString("desc", f[5]);
            fix.setExtras(extras);
        }
        return fix;
    }
}
