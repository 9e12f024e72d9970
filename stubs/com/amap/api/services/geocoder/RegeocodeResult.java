// Stand-in for the AMap search SDK class RegeocodeResult (reverse geocoding). The app only names it in
// its OnGeocodeSearchListener and never asks for a reverse geocode, so the stand-in never makes one.
package com.amap.api.services.geocoder;

public class RegeocodeResult {
    private RegeocodeResult() {
    }
}
