// Stand-in for the AMap map SDK class AMap: the map controller behind a MapView. It keeps the camera,
// the markers, the UI settings, the listeners and the my-location layer. Camera moves take effect at
// once (no animation); each move reports onCameraChange then onCameraChangeFinish, posted to the main
// looper.
package com.amap.api.maps;

import android.location.Location;
import android.os.Handler;
import android.os.Looper;
import android.view.View;

import com.amap.api.maps.model.CameraPosition;
import com.amap.api.maps.model.LatLng;
import com.amap.api.maps.model.Marker;
import com.amap.api.maps.model.MarkerOptions;

import java.util.ArrayList;
import java.util.List;

public class AMap {
    /** My-location type: move the camera to each fix the LocationSource reports. */
    public static final int LOCATION_TYPE_LOCATE = 1;

    final MapView view;
    final Handler handler = new Handler(Looper.getMainLooper());
    final UiSettings uiSettings = new UiSettings();
    final List<Marker> markers = new ArrayList<>();
    /** Before any move the camera shows Beijing, as an unconfigured map does. */
    CameraPosition camera = new CameraPosition(new LatLng(39.90923, 116.397428), 10);
    OnMapClickListener mapClickListener;
    OnMarkerClickListener markerClickListener;
    OnInfoWindowClickListener infoWindowClickListener;
    InfoWindowAdapter infoWindowAdapter;
    private OnCameraChangeListener cameraChangeListener;
    private LocationSource locationSource;
    private boolean myLocationEnabled;
    private int myLocationType = LOCATION_TYPE_LOCATE;
    private Location myLocation;

    private final LocationSource.OnLocationChangedListener fixListener =
            new LocationSource.OnLocationChangedListener() {
                @Override
                public void onLocationChanged(Location location) {
                    if (!myLocationEnabled || location == null) {
                        return;
                    }
                    myLocation = location;
                    // Only LOCATION_TYPE_LOCATE moves the camera here. For any other type the fix
                    // is kept but the camera stays put, whereas AMap's follow types keep
                    // recentring on the fix.
                    if (myLocationType == LOCATION_TYPE_LOCATE) {
                        moveCamera(CameraUpdateFactory.newLatLngZoom(
                                new LatLng(location.getLatitude(), location.getLongitude()), camera.zoom));
                    }
                }
            };

    AMap(MapView view) {
        this.view = view;
    }

    public void moveCamera(CameraUpdate update) {
        final CameraPosition position = update.position;
        camera = position;
        view.invalidate();
        handler.post(new Runnable() {
            @Override
            public void run() {
                if (cameraChangeListener != null) {
                    cameraChangeListener.onCameraChange(position);
                    cameraChangeListener.onCameraChangeFinish(position);
                }
            }
        });
    }

    public void animateCamera(CameraUpdate update) {
        moveCamera(update);
    }

    public CameraPosition getCameraPosition() {
        return camera;
    }

    /** A drag step by the user: the camera follows the finger and onCameraChange is reported. */
    void dragTo(LatLng target) {
        camera = new CameraPosition(target, camera.zoom);
        view.invalidate();
        if (cameraChangeListener != null) {
            cameraChangeListener.onCameraChange(camera);
        }
    }

    /** The finger was lifted after a drag. */
    void dragEnd() {
        if (cameraChangeListener != null) {
            cameraChangeListener.onCameraChangeFinish(camera);
        }
    }

    public UiSettings getUiSettings() {
        return uiSettings;
    }

    public Marker addMarker(MarkerOptions options) {
        Marker marker = new Marker(options, view);
        markers.add(marker);
        view.invalidate();
        return marker;
    }

    public void setOnMapClickListener(OnMapClickListener listener) {
        mapClickListener = listener;
    }

    public void setOnMarkerClickListener(OnMarkerClickListener listener) {
        markerClickListener = listener;
    }

    public void setOnInfoWindowClickListener(OnInfoWindowClickListener listener) {
        infoWindowClickListener = listener;
    }

    public void setInfoWindowAdapter(InfoWindowAdapter adapter) {
        infoWindowAdapter = adapter;
        view.invalidate();
    }

    public void setOnCameraChangeListener(OnCameraChangeListener listener) {
        cameraChangeListener = listener;
    }

    /** The source is activated only while the my-location layer is on. */
    public void setLocationSource(LocationSource source) {
        boolean enabled = myLocationEnabled;
        setMyLocationEnabled(false);
        locationSource = source;
        setMyLocationEnabled(enabled);
    }

    /** Turning the layer on activates the LocationSource; turning it off deactivates it and forgets the fix. */
    public void setMyLocationEnabled(boolean enabled) {
        if (enabled == myLocationEnabled) {
            return;
        }
        // No location dot is drawn: MapView paints only markers and info windows, while AMap draws
        // the my-location point at the fix.
        myLocationEnabled = enabled;
        if (!enabled) {
            myLocation = null;
        }
        if (locationSource != null) {
            if (enabled) {
                locationSource.activate(fixListener);
            } else {
                locationSource.deactivate();
            }
        }
    }

    public void setMyLocationType(int type) {
        myLocationType = type;
    }

    /** The last fix from the LocationSource, or null when the layer is off or no fix came yet. */
    public Location getMyLocation() {
        return myLocation;
    }

    /** Called from MapView.onDestroy: stops the layer and drops pending camera reports. */
    void destroy() {
        setMyLocationEnabled(false);
        handler.removeCallbacksAndMessages(null);
    }

    public interface OnMapClickListener {
        void onMapClick(LatLng latLng);
    }

    public interface OnMarkerClickListener {
        /** Returning false lets the map show the marker's info window. */
        boolean onMarkerClick(Marker marker);
    }

    public interface OnInfoWindowClickListener {
        void onInfoWindowClick(Marker marker);
    }

    public interface InfoWindowAdapter {
        /** A whole info window, or null to use getInfoContents. */
        View getInfoWindow(Marker marker);

        /** The window's contents, or null to show the marker title. */
        View getInfoContents(Marker marker);
    }

    public interface OnCameraChangeListener {
        void onCameraChange(CameraPosition position);

        void onCameraChangeFinish(CameraPosition position);
    }
}
