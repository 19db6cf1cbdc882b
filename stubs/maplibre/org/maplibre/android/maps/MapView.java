// Plain stand-in for MapLibre, whose native renderer cannot load on the JVM.
// Draws nothing but a light grey background. A drag (ACTION_MOVE) starts a user gesture and
// ACTION_UP ends it with a camera-idle event; the camera itself does not pan.
package org.maplibre.android.maps;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.FrameLayout;

public class MapView extends FrameLayout {
    private final MapLibreMap map = new MapLibreMap();
    private boolean dragging;

    public MapView(Context context) { this(context, null); }

    public MapView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setBackgroundColor(0xFFE0E0E0);
    }

    /**
     * These lifecycle calls do nothing here; MapLibre's MapView drives its renderer and map from
     * them.
     */
    public void onCreate(Bundle saved) {}
    public void onStart() {}
    public void onResume() {}
    public void onPause() {}
    public void onStop() {}
    public void onLowMemory() {}
    public void onDestroy() {}
    public void onSaveInstanceState(Bundle out) {}

    public void getMapAsync(OnMapReadyCallback callback) {
        new Handler(Looper.getMainLooper()).post(() -> callback.onMapReady(map));
    }

    @Override
    public boolean onTouchEvent(MotionEvent e) {
        int a = e.getActionMasked();
        if (a == MotionEvent.ACTION_DOWN) dragging = false;
        else if (a == MotionEvent.ACTION_MOVE && !dragging) {
            dragging = true;
            map.moveStarted(MapLibreMap.OnCameraMoveStartedListener.REASON_API_GESTURE);
        } else if (a == MotionEvent.ACTION_UP && dragging) map.idle();
        return true;
    }
}
