// Plain stand-in for MapLibre, whose native renderer cannot load on the JVM.
package org.maplibre.android.maps;

public interface OnMapReadyCallback {
    void onMapReady(MapLibreMap map);
}
