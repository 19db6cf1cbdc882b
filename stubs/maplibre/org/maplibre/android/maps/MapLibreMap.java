// Plain stand-in for MapLibre, whose native renderer cannot load on the JVM.
// Camera updates apply at once, then the idle listeners run; setStyle never fetches the URL.
package org.maplibre.android.maps;

import android.os.Handler;
import android.os.Looper;
import java.util.ArrayList;
import java.util.List;
import org.maplibre.android.camera.CameraPosition;
import org.maplibre.android.camera.CameraUpdate;
import org.maplibre.android.geometry.LatLng;

public final class MapLibreMap {
    public interface OnCameraIdleListener { void onCameraIdle(); }

    public interface OnCameraMoveStartedListener {
        int REASON_API_GESTURE = 1;
        void onCameraMoveStarted(int reason);
    }

    private final UiSettings uiSettings = new UiSettings();
    private final List<OnCameraIdleListener> idleListeners = new ArrayList<>();
    private final List<OnCameraMoveStartedListener> moveListeners = new ArrayList<>();
    private CameraPosition camera = new CameraPosition.Builder().target(new LatLng(0, 0)).zoom(0).build();
    private Style style;

    MapLibreMap() {}

    public UiSettings getUiSettings() { return uiSettings; }
    public CameraPosition getCameraPosition() { return camera; }
    public Style getStyle() { return style; }

    public void addOnCameraIdleListener(OnCameraIdleListener l) { idleListeners.add(l); }
    public void addOnCameraMoveStartedListener(OnCameraMoveStartedListener l) { moveListeners.add(l); }

    public void setStyle(String uri, Style.OnStyleLoaded callback) {
        Style s = new Style();
        new Handler(Looper.getMainLooper()).post(() -> { style = s; callback.onStyleLoaded(s); });
    }

    public void moveCamera(CameraUpdate update) {
        camera = update.getCameraPosition(this);
        idle();
    }

    /**
     * Jumps at once here; MapLibre animates over time and reports camera idle only when the
     * animation ends.
     */
    public void animateCamera(CameraUpdate update) { moveCamera(update); }

    void moveStarted(int reason) {
        for (OnCameraMoveStartedListener l : new ArrayList<>(moveListeners)) l.onCameraMoveStarted(reason);
    }

    void idle() {
        for (OnCameraIdleListener l : new ArrayList<>(idleListeners)) l.onCameraIdle();
    }
}
