// Plain stand-in for MapLibre, whose native renderer cannot load on the JVM.
package org.maplibre.android.geometry;

import java.util.ArrayList;
import java.util.List;

public final class LatLngBounds {
    private final double north, south, east, west;

    private LatLngBounds(double north, double south, double east, double west) {
        this.north = north; this.south = south; this.east = east; this.west = west;
    }

    public double getLatNorth() { return north; }
    public double getLatSouth() { return south; }
    public double getLonEast() { return east; }
    public double getLonWest() { return west; }
    public LatLng getCenter() { return new LatLng((north + south) / 2, (east + west) / 2); }

    public static final class Builder {
        private final List<LatLng> points = new ArrayList<>();

        public Builder include(LatLng p) { points.add(p); return this; }

        public LatLngBounds build() {
            // Throws IllegalArgumentException here; MapLibre throws its own
            // InvalidLatLngBoundsException with the same message.
            if (points.size() < 2) throw new IllegalArgumentException("Cannot create a LatLngBounds from " + points.size() + " items");
            double n = -90, s = 90, e = -180, w = 180;
            for (LatLng p : points) {
                n = Math.max(n, p.getLatitude()); s = Math.min(s, p.getLatitude());
                e = Math.max(e, p.getLongitude()); w = Math.min(w, p.getLongitude());
            }
            return new LatLngBounds(n, s, e, w);
        }
    }
}
