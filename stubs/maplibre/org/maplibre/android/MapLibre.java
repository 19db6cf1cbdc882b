// Plain stand-in for MapLibre, whose native renderer cannot load on the JVM.
package org.maplibre.android;

import android.content.Context;

public final class MapLibre {
    private static final MapLibre INSTANCE = new MapLibre();

    public static MapLibre getInstance(Context context) { return INSTANCE; }
}
