/*
 * Shows a single point on an AMap map with a marker and, when one is given, an address line below
 * it. The point comes from a Rong LocationMessage extra or from separate lng, lat, address and
 * addressInfo extras, and falls back to the app's last known location. The same point then sets
 * both the camera and the marker. The activity's lifecycle callbacks drive the MapView's
 * lifecycle.
 */
package com.oblevio.adviser.util;

import com.oblevio.adviser.app.AdviserAppliction;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.amap.api.maps.AMap;
import com.amap.api.maps.CameraUpdateFactory;
import com.amap.api.maps.MapView;
import com.amap.api.maps.UiSettings;
import com.amap.api.maps.model.BitmapDescriptorFactory;
import com.amap.api.maps.model.LatLng;
import com.amap.api.maps.model.Marker;
import com.amap.api.maps.model.MarkerOptions;
import com.amap.api.services.core.LatLonPoint;
import com.oblevio.adviser.R;
import com.oblevio.adviser.base.BaseActivity;

import io.rong.message.LocationMessage;

public class MapDetailActivity extends BaseActivity {

    private MapView mapView;
    private TextView addressView;
    private LocationMessage locationMessage;
    private AMap aMap;

    private double longitude;
    private double latitude;
    private String address;
    private String addressInfo;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_map_detail);
        initActionBar("详细地点");
        initAddressView();
        initMap(savedInstanceState);
    }

    private void initAddressView() {
        addressView = (TextView) findViewById(R.id.violate_address_msg);
    }

    private void initMap(Bundle savedInstanceState) {
        mapView = (MapView) findViewById(R.id.violate_address_map);
        // The MapView must receive onCreate with the saved state before getMap is used, and later
        // the matching pause, resume and destroy calls.
        mapView.onCreate(savedInstanceState);
        aMap = mapView.getMap();
        UiSettings settings = aMap.getUiSettings();
        settings.setZoomControlsEnabled(true);
        settings.setLogoPosition(2);
        // A LocationMessage takes priority over the separate extras. It carries no addressInfo, so
        // the address panel is hidden on that path.
        locationMessage = getIntent().getParcelableExtra("location");
        if (locationMessage != null) {
            longitude = locationMessage.getLng();
            latitude = locationMessage.getLat();
            address = locationMessage.getPoi();
        } else {
            longitude = getIntent().getDoubleExtra("lng", 0);
            latitude = getIntent().getDoubleExtra("lat", 0);
            address = getIntent().getStringExtra("address");
            addressInfo = getIntent().getStringExtra("addressInfo");
        }
        // A coordinate of zero or below, including the 0 default of a missing extra, counts as
        // absent. Both coordinates and the address are then replaced by the app's location when
        // that is not null; otherwise the zeros stay.
        if (!(longitude > 0 && latitude > 0)) {
            if (AdviserAppliction.getInstance().location != null) {
                longitude = AdviserAppliction.getInstance().location.getLongitude();
                latitude = AdviserAppliction.getInstance().location.getLatitude();
                address = AdviserAppliction.getInstance().location.getAddress();
            }
        }
        LatLonPoint startPoint = new LatLonPoint(latitude, longitude);
        // Zoom level 16 is applied with animation to the same point the marker uses.
        aMap.animateCamera(CameraUpdateFactory.newLatLngZoom(toLatLng(startPoint), 16));
        LatLng latLng = new LatLng(latitude, longitude);
        MarkerOptions options = new MarkerOptions();
        options.icon(BitmapDescriptorFactory.fromResource(R.drawable.location_marker));
        options.title(address);
        options.position(latLng);
        options.visible(true);
        options.draggable(false);
        // An anchor of (0.5, 0) places the middle of the icon's top edge on the point.
        options.anchor(0.5f, 0.0f);
        Marker marker = aMap.addMarker(options);
        // Opens the info window straight away, so the address title shows without a tap.
        marker.showInfoWindow();
        if (!TextUtils.isEmpty(addressInfo)) {
            addressView.setText(addressInfo);
        } else {
            findViewById(R.id.lay_address).setVisibility(View.GONE);
        }
    }

    private LatLng toLatLng(LatLonPoint point) {
        return new LatLng(point.getLatitude(), point.getLongitude());
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()) {
            case 0:
                finish();
                break;
            default:
                break;
        }
    }

    @Override
    protected void onPause() {
        mapView.onPause();
        super.onPause();
    }

    @Override
    protected void onResume() {
        mapView.onResume();
        super.onResume();
    }

    @Override
    protected void onDestroy() {
        // Clearing the field after destroying the map drops the activity's reference to it.
        mapView.onDestroy();
        mapView = null;
        super.onDestroy();
    }
}
