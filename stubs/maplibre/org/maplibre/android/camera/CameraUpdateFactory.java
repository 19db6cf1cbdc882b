// Plain stand-in for MapLibre, whose native renderer cannot load on the JVM.
package org.maplibre.android.camera;

import org.maplibre.android.geometry.LatLngBounds;

public final class CameraUpdateFactory {
    private CameraUpdateFactory() {}

    public static CameraUpdate newCameraPosition(CameraPosition position) { return map -> position; }

    /** Centres on the bounds; zoom from their larger span (padding is ignored), 0..20. */
    public static CameraUpdate newLatLngBounds(LatLngBounds b, int left, int top, int right, int bottom) {
        double span = Math.max(b.getLatNorth() - b.getLatSouth(), b.getLonEast() - b.getLonWest());
        // Zoom ignores the view's size; MapLibre fits bounds to the viewport.
        double zoom = Math.max(0, Math.min(20, Math.log(360 / Math.max(span, 1e-6)) / Math.log(2)));
        return map -> new CameraPosition(b.getCenter(), zoom);
    }
}
