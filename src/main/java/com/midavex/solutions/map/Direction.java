/*
 * Turns a parsed directions response into map coordinates. getPolyLine takes the first route's
 * overview polyline and decodes its compact string into LatLng points, or returns an empty list
 * when there are no routes.
 */
package com.midavex.solutions.map;

import com.google.android.gms.maps.model.LatLng;

import java.util.ArrayList;
import java.util.List;

public class Direction {
    public String status;
    public List<Route> routes;

    public static class Route {
        public OverviewPolyline overview_polyline;
    }

    public static class OverviewPolyline {
        public String points;
    }

    public List<LatLng> getPolyLine() {
        List<LatLng> polyLine;
        // A null or empty route list yields an empty, mutable list rather than null.
        if (routes == null || routes.size() == 0) {
            polyLine = new ArrayList<>();
        } else {
            polyLine = decodePoly(routes.get(0).overview_polyline.points);
        }
        return polyLine;
    }

    /**
     * Decodes an encoded polyline string into a list of coordinates.
     */
    private List<LatLng> decodePoly(String encoded) {

        List<LatLng> poly = new ArrayList<>();
        int index = 0, len = encoded.length();
        int lat = 0, lng = 0;

        while (index < len) {
            int b, shift = 0, result = 0;
            do {
                // Each character minus 63 holds five value bits plus a 0x20 flag meaning another
                // chunk follows; chunks arrive least significant first.
                b = encoded.charAt(index++) - 63;
                result |= (b & 0x1f) << shift;
                shift += 5;
            } while (b >= 0x20);
            // A set low bit marks a negative delta: result 3 gives ~1 = -2, while result 2 gives
            // 1.
            int dlat = ((result & 1) != 0 ? ~(result >> 1) : result >>1);
            lat += dlat;

            shift = 0;
            result = 0;
            do {
                b = encoded.charAt(index++) - 63;
                result |= (b & 0x1f) << shift;
                shift += 5;
            } while (b >= 0x20);
            int dlng = ((result & 1) != 0 ? ~(result >> 1) : result >>1);
            lng += dlng;

            // Coordinates accumulate as deltas in units of 1e-5 degrees, so lat 3850000 becomes
            // 38.5.
            LatLng p = new LatLng((((double) lat / 1E5)),
                    (((double) lng / 1E5)));
            poly.add(p);
        }

        return poly;
    }
}
