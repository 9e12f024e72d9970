// Stand-in for the AMap map SDK class MapView: a plain View that owns one AMap. It draws no tiles:
// a plain background, each visible marker as a dot placed by Web-Mercator projection around the
// camera, and the shown info windows. A tap hits an info window, then a marker, then the map; a drag
// (when gestures are enabled) pans the camera.
package com.amap.api.maps;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.os.Bundle;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;

import com.amap.api.maps.model.LatLng;
import com.amap.api.maps.model.Marker;

import java.util.HashMap;
import java.util.Map;

public class MapView extends View {
    private final AMap map = new AMap(this);
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Map<Marker, Rect> infoWindows = new HashMap<>();
    private final float density = getResources().getDisplayMetrics().density;
    private float lastX, lastY;
    private boolean dragging;

    public MapView(Context context) {
        super(context);
    }

    public MapView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void onCreate(Bundle savedInstanceState) {
    }

    public void onResume() {
    }

    public void onPause() {
    }

    public void onSaveInstanceState(Bundle outState) {
    }

    public void onDestroy() {
        map.destroy();
    }

    public AMap getMap() {
        return map;
    }

    /** Pixels per degree of longitude (and of Mercator latitude) at the camera's zoom. */
    private double scale() {
        return 256 * density * Math.pow(2, map.camera.zoom) / 360;
    }

    private static double mercator(double lat) {
        return Math.toDegrees(Math.log(Math.tan(Math.PI / 4 + Math.toRadians(lat) / 2)));
    }

    private float[] toScreen(LatLng p) {
        LatLng c = map.camera.target;
        return new float[]{(float) (getWidth() / 2 + (p.longitude - c.longitude) * scale()),
                (float) (getHeight() / 2 - (mercator(p.latitude) - mercator(c.latitude)) * scale())};
    }

    private LatLng fromScreen(float x, float y) {
        LatLng c = map.camera.target;
        double m = mercator(c.latitude) - (y - getHeight() / 2) / scale();
        return new LatLng(Math.toDegrees(2 * Math.atan(Math.exp(Math.toRadians(m))) - Math.PI / 2),
                c.longitude + (x - getWidth() / 2) / scale());
    }

    @Override
    protected void onDraw(Canvas canvas) {
        canvas.drawColor(0xFFF2EFE9);
        infoWindows.clear();
        paint.setTextSize(14 * density);
        for (Marker m : map.markers) {
            if (!m.isVisible() || m.getPosition() == null) {
                continue;
            }
            float[] p = toScreen(m.getPosition());
            paint.setColor(Color.RED);
            canvas.drawCircle(p[0], p[1], 6 * density, paint);
            if (m.isInfoWindowShown()) {
                drawInfoWindow(canvas, m, p);
            }
        }
    }

    /** Draws the adapter's view, else a box with the title, above the marker; remembers where. */
    private void drawInfoWindow(Canvas canvas, Marker m, float[] p) {
        AMap.InfoWindowAdapter adapter = map.infoWindowAdapter;
        View v = adapter == null ? null : adapter.getInfoWindow(m);
        if (v == null && adapter != null) {
            v = adapter.getInfoContents(m);
        }
        if (v == null && m.getTitle() == null) {
            return;
        }
        int pad = (int) (6 * density);
        if (v != null) {
            int any = MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED);
            v.measure(any, any);
            v.layout(0, 0, v.getMeasuredWidth(), v.getMeasuredHeight());
        }
        int w = v != null ? v.getMeasuredWidth() : (int) paint.measureText(m.getTitle()) + 2 * pad;
        int h = v != null ? v.getMeasuredHeight() : (int) (paint.getTextSize() + 2 * pad);
        Rect r = new Rect((int) p[0] - w / 2, (int) (p[1] - 8 * density) - h, (int) p[0] + w / 2,
                (int) (p[1] - 8 * density));
        infoWindows.put(m, r);
        if (v != null) {
            canvas.save();
            canvas.translate(r.left, r.top);
            v.draw(canvas);
            canvas.restore();
        } else {
            paint.setColor(Color.WHITE);
            canvas.drawRect(r, paint);
            paint.setColor(Color.BLACK);
            canvas.drawText(m.getTitle(), r.left + pad, r.bottom - pad - paint.descent(), paint);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent e) {
        float x = e.getX(), y = e.getY();
        switch (e.getAction()) {
            case MotionEvent.ACTION_DOWN:
                lastX = x;
                lastY = y;
                dragging = false;
                return true;
            case MotionEvent.ACTION_MOVE:
                float slop = ViewConfiguration.get(getContext()).getScaledTouchSlop();
                // Only one-finger panning is handled; pinch and double-tap never change the zoom,
                // unlike AMap's map.
                if (map.uiSettings.gesturesEnabled
                        && (dragging || Math.abs(x - lastX) > slop || Math.abs(y - lastY) > slop)) {
                    dragging = true;
                    map.dragTo(fromScreen(getWidth() / 2f - (x - lastX), getHeight() / 2f - (y - lastY)));
                    lastX = x;
                    lastY = y;
                }
                return true;
            case MotionEvent.ACTION_UP:
                if (dragging) {
                    map.dragEnd();
                } else {
                    tap(x, y);
                }
                return true;
            default:
                return true;
        }
    }

    private void tap(float x, float y) {
        for (Map.Entry<Marker, Rect> w : infoWindows.entrySet()) {
            if (w.getValue().contains((int) x, (int) y)) {
                if (map.infoWindowClickListener != null) {
                    map.infoWindowClickListener.onInfoWindowClick(w.getKey());
                }
                return;
            }
        }
        for (Marker m : map.markers) {
            if (m.isVisible() && m.getPosition() != null) {
                float[] p = toScreen(m.getPosition());
                if (Math.hypot(p[0] - x, p[1] - y) <= 16 * density) {
                    if (map.markerClickListener == null || !map.markerClickListener.onMarkerClick(m)) {
                        m.showInfoWindow();
                    }
                    return;
                }
            }
        }
        if (map.mapClickListener != null) {
            map.mapClickListener.onMapClick(fromScreen(x, y));
        }
    }
}
