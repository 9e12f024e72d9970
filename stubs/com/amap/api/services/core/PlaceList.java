// Part of the AMap search stand-in (no SDK counterpart): the place list that stands in for AMap's
// servers, read once from places.txt next to this class (format described at the top of that file),
// plus the helpers the search classes share.
package com.amap.api.services.core;

import android.os.Handler;
import android.os.Looper;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;

public final class PlaceList {
    /** One line of places.txt: a city (kind 'C'), a district ('D') or a place ('P'). */
    public static final class Entry {
        public final char kind;
        public final String name, city, id, address;
        public final double lat, lng;

        Entry(String[] f) {
            kind = f[0].charAt(0);
            name = f[1];
            city = f[2];
            lat = Double.parseDouble(f[3]);
            lng = Double.parseDouble(f[4]);
            id = f[5];
            address = f[6];
        }

        public LatLonPoint point() {
            return new LatLonPoint(lat, lng);
        }
    }

    /** All entries in file order. */
    public static final List<Entry> ENTRIES = load();

    private PlaceList() {
    }

    private static List<Entry> load() {
        List<Entry> list = new ArrayList<>();
        try (BufferedReader in = new BufferedReader(new InputStreamReader(PlaceList.class.getClassLoader()
                .getResourceAsStream("com/amap/api/services/core/places.txt"), StandardCharsets.UTF_8))) {
            for (String line; (line = in.readLine()) != null; ) {
                if (!line.isEmpty() && !line.startsWith("#")) {
                    list.add(new Entry(line.split("\\|", -1)));
                }
            }
        } catch (IOException e) {
            throw new IllegalStateException("cannot read places.txt", e);
        }
        return list;
    }

    /** Runs a search answer on the main looper. */
    public static void post(Runnable answer) {
        new Handler(Looper.getMainLooper()).post(answer);
    }

    /** Place names compared without surrounding blanks and a trailing 市 ("成都" = "成都市"). */
    public static String norm(String name) {
        String s = name == null ? "" : name.trim();
        return s.endsWith("市") ? s.substring(0, s.length() - 1) : s;
    }

    /** Great-circle distance in metres (haversine). */
    public static double distance(LatLonPoint a, double lat, double lng) {
        double dLat = Math.toRadians(lat - a.getLatitude());
        double dLng = Math.toRadians(lng - a.getLongitude());
        double h = Math.pow(Math.sin(dLat / 2), 2) + Math.cos(Math.toRadians(a.getLatitude()))
                * Math.cos(Math.toRadians(lat)) * Math.pow(Math.sin(dLng / 2), 2);
        return 2 * 6371000 * Math.asin(Math.sqrt(h));
    }
}
