/*
 * Exercises RideMap on a bare MapView. Calls made before the map is ready are queued and applied
 * once it is, and the later fit replaces the earlier moveTo. The test then reads the GeoJSON
 * sources to check the route line, the three coloured pins and the car markers, updates them, and
 * sends a touch sequence to check that the gesture and idle callbacks fire once each.
 */
package com.weldanix.sender

import android.app.Activity
import android.os.SystemClock
import android.view.MotionEvent
import com.weldanix.sender.ui.map.RideMap
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Test
import org.junit.runner.RunWith
import org.maplibre.android.geometry.LatLng
import org.maplibre.android.maps.MapLibreMap
import org.maplibre.android.maps.MapView
import org.maplibre.android.style.sources.GeoJsonSource
import org.maplibre.geojson.LineString
import org.maplibre.geojson.Point
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class RideMapTest {
    @Test fun drawsWhenReadyAndKeepsTheLastCameraRequest() {
        val a = Robolectric.buildActivity(Activity::class.java).setup().get()
        val view = MapView(a).also { a.setContentView(it) }
        var ready = false; var idle = 0; var gestures = 0
        // The lambda is RideMap's ready callback and only sets a flag for Env.until to wait on.
        val m = RideMap(view) { ready = true }
        m.create(null)
        val p = LatLng(9.0, 38.5); val d = LatLng(9.5, 39.0); val c = LatLng(9.25, 38.75)
        m.moveTo(LatLng(1.0, 1.0)); m.fit(listOf(p, d)) // queued: the last one wins
        m.setRoute(listOf(p, c, d)); m.setPickup(p); m.setDropoff(d); m.setDriver(c); m.setCars(listOf(c, p))
        m.onIdle { idle++ }; m.onUserGesture { gestures++ }
        // center() is null until the map is ready.
        assertNull(m.center())
        Env.until { ready }
        // fit over p (9.0, 38.5) and d (9.5, 39.0) centres on their midpoint c (9.25, 38.75), and
        // the earlier moveTo to 1, 1 is dropped.
        assertEquals(c, m.center())
        var map: MapLibreMap? = null
        view.getMapAsync { map = it }
        Env.until { map != null }
        fun src(id: String) = map!!.style!!.getSourceAs<GeoJsonSource>(id)!!.querySourceFeatures(null)
        assertEquals(LineString.fromLngLats(listOf(p, c, d).map { Point.fromLngLat(it.longitude, it.latitude) }), src("route-src").single().geometry())
        // Pins come in pickup, drop-off, driver order, each with its own colour property.
        assertEquals(listOf("#1E6BD6", "#D93025", "#0B5F2C"), src("pins-src").map { it.getStringProperty("color") })
        assertEquals(2, src("cars-src").size)
        m.setRoute(listOf(p)); m.setDriver(null)
        // A route of one point draws no line, and setDriver(null) leaves only the pickup and
        // drop-off pins.
        assertEquals(0, src("route-src").size)
        assertEquals(2, src("pins-src").size)
        m.fit(listOf(d))
        // Fitting a single point centres on that point.
        assertEquals(d, m.center())
        val idleBefore = idle
        val t = SystemClock.uptimeMillis()
        for (action in listOf(MotionEvent.ACTION_DOWN, MotionEvent.ACTION_MOVE, MotionEvent.ACTION_UP))
            // Down, move and up at the same spot count as one user gesture and end with one idle
            // callback.
            view.dispatchTouchEvent(MotionEvent.obtain(t, t, action, 10f, 10f, 0))
        assertEquals(1, gestures)
        assertEquals(idleBefore + 1, idle)
    }
}
