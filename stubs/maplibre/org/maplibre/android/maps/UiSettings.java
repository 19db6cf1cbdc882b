// Plain stand-in for MapLibre, whose native renderer cannot load on the JVM.
package org.maplibre.android.maps;

public final class UiSettings {
    /**
     * Only stored; MapLibre applies them to the map.
     */
    private boolean rotate = true, tilt = true, logo = true;

    public boolean isRotateGesturesEnabled() { return rotate; }
    public void setRotateGesturesEnabled(boolean v) { rotate = v; }
    public boolean isTiltGesturesEnabled() { return tilt; }
    public void setTiltGesturesEnabled(boolean v) { tilt = v; }
    public boolean isLogoEnabled() { return logo; }
    public void setLogoEnabled(boolean v) { logo = v; }
}
