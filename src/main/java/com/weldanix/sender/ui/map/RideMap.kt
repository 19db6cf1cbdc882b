package com.weldanix.sender.ui.map

import android.os.Bundle
import org.maplibre.android.camera.CameraPosition
import org.maplibre.android.camera.CameraUpdateFactory
import org.maplibre.android.geometry.LatLng
import org.maplibre.android.geometry.LatLngBounds
import org.maplibre.android.maps.MapLibreMap
import org.maplibre.android.maps.MapView
import org.maplibre.android.maps.Style
import org.maplibre.android.style.expressions.Expression
import org.maplibre.android.style.layers.CircleLayer
import org.maplibre.android.style.layers.LineLayer
import org.maplibre.android.style.layers.PropertyFactory
import org.maplibre.android.style.sources.GeoJsonSource
import org.maplibre.geojson.Feature
import org.maplibre.geojson.FeatureCollection
import org.maplibre.geojson.LineString
import org.maplibre.geojson.Point

/**
 * Thin wrapper over a MapLibre MapView with OpenFreeMap tiles. Draws the route line,
 * car markers and the pickup/dropoff/driver pins.
 */
class RideMap(private val view: MapView, private val onReady: () -> Unit = {}) {
    private var map: MapLibreMap? = null
    private var style: Style? = null
    private var pendingCamera: (() -> Unit)? = null

    private var route: List<LatLng> = emptyList()
    private var cars: List<LatLng> = emptyList()
    private var pickup: LatLng? = null
    private var dropoff: LatLng? = null
    private var driver: LatLng? = null

    fun create(saved: Bundle?) {
        view.onCreate(saved)
        view.getMapAsync { m ->
            map = m
            // Disable rotate/tilt; pinch-zoom and pan stay on.
            m.uiSettings.isRotateGesturesEnabled = false
            m.uiSettings.isTiltGesturesEnabled = false
            // Hide the MapLibre logo.
            m.uiSettings.isLogoEnabled = false
            // Reads the field at each idle event, so onIdle may be set before or after create.
            m.addOnCameraIdleListener { idleListener?.invoke() }

            // User-driven gestures (pan/zoom) — used to show the "custom position" state.
            // REASON_API_GESTURE covers finger drags/flings/scrolls/pinch.
            m.addOnCameraMoveStartedListener { reason ->
                if (reason == MapLibreMap.OnCameraMoveStartedListener.REASON_API_GESTURE) {
                    gestureListener?.invoke()
                }
            }
            // OpenFreeMap "liberty" vector style (no API key).
            m.setStyle(STYLE_URL) { s ->
                style = s
                s.addSource(GeoJsonSource(ROUTE))
                s.addSource(GeoJsonSource(CARS))
                // One GeoJSON source for the three endpoint pins; each point carries its own
                // colour + radius as properties, so a single multi-colour circle layer draws them.
                s.addSource(GeoJsonSource(PINS))
                // Route as a two-layer line: a wider white "casing" underneath + the accent line on top.
                s.addLayer(
                    LineLayer("route-casing", ROUTE).withProperties(
                        PropertyFactory.lineColor("#FFFFFF"),
                        PropertyFactory.lineWidth(9f),
                        PropertyFactory.lineCap("round"), PropertyFactory.lineJoin("round"),
                    )
                )
                // Layers draw in the order they are added: casing, route line, cars, then pins on
                // top of everything.
                s.addLayer(
                    LineLayer("route-line", ROUTE).withProperties(
                        PropertyFactory.lineColor("#12873F"),
                        PropertyFactory.lineWidth(5f),
                        PropertyFactory.lineCap("round"), PropertyFactory.lineJoin("round"),
                    )
                )
                s.addLayer(CircleLayer("cars", CARS).withProperties(
                    PropertyFactory.circleColor("#0B5F2C"),
                    PropertyFactory.circleRadius(7f),
                    PropertyFactory.circleStrokeColor("#FFFFFF"),
                    PropertyFactory.circleStrokeWidth(2.5f),
                ))
                // Endpoint pins: a white ring around a coloured dot
                // (blue pickup / red dropoff / green driver), driven by the pins source.
                s.addLayer(CircleLayer("pins", PINS).withProperties(
                    PropertyFactory.circleColor(Expression.get("color")),
                    PropertyFactory.circleRadius(Expression.get("radius")),
                    PropertyFactory.circleStrokeColor("#FFFFFF"),
                    PropertyFactory.circleStrokeWidth(3f),
                ))
                // Runs after every source and layer exists, so data set before the style loaded is
                // shown now. Until then draw returns early and only stores state.
                draw()
                // Run a camera move requested before the style/map was ready.
                pendingCamera?.invoke()
                // Cleared after running so the queued move happens only once. The map is set by
                // now, so the replay cannot queue itself again.
                pendingCamera = null
                onReady()
            }
        }
    }

    private var idleListener: (() -> Unit)? = null
    private var gestureListener: (() -> Unit)? = null

    // Setters always store the value. Nothing appears on the map until the style has loaded.
    fun setCars(v: List<LatLng>) { cars = v; draw() }
    fun setRoute(v: List<LatLng>) { route = v; draw() }
    fun setPickup(v: LatLng?) { pickup = v; draw() }
    fun setDropoff(v: LatLng?) { dropoff = v; draw() }
    fun setDriver(v: LatLng?) { driver = v; draw() }

    /** Camera centre. */
    fun center(): LatLng? = map?.cameraPosition?.target

    fun onIdle(l: () -> Unit) { idleListener = l }

    /** Fired when the user pans/zooms the map (finger/scroll), as opposed to programmatic moves. */
    fun onUserGesture(l: () -> Unit) { gestureListener = l }

    private fun draw() {
        val s = style ?: return
        s.getSourceAs<GeoJsonSource>(ROUTE)?.setGeoJson(
            if (route.size >= 2) FeatureCollection.fromFeature(
                Feature.fromGeometry(LineString.fromLngLats(route.map { Point.fromLngLat(it.longitude, it.latitude) }))
            ) else FeatureCollection.fromFeatures(emptyList())
        )
        s.getSourceAs<GeoJsonSource>(CARS)?.setGeoJson(
            FeatureCollection.fromFeatures(cars.map { Feature.fromGeometry(Point.fromLngLat(it.longitude, it.latitude)) })
        )
        // One colour/radius per endpoint pin.
        val pins = ArrayList<Feature>()
        fun pin(p: LatLng?, color: String, radius: Float) {
            if (p == null) return
            pins.add(Feature.fromGeometry(Point.fromLngLat(p.longitude, p.latitude)).apply {
                addStringProperty("color", color)
                addNumberProperty("radius", radius)
            })
        }
        // Null endpoints are skipped, so a missing pin is left out rather than drawn at some
        // default spot.
        pin(pickup, "#1E6BD6", 9f)
        pin(dropoff, "#D93025", 9f)
        pin(driver, "#0B5F2C", 11f)  // driver added last, drawn on top
        s.getSourceAs<GeoJsonSource>(PINS)?.setGeoJson(FeatureCollection.fromFeatures(pins))
    }

    fun moveTo(p: LatLng, zoom: Double = 15.0, animate: Boolean = true) {
        // Only one deferred camera move is kept: a later request before the map is ready replaces
        // an earlier one. The replay skips animation.
        val m = map ?: run { pendingCamera = { moveTo(p, zoom, animate = false) }; return }
        val cam = CameraUpdateFactory.newCameraPosition(
            CameraPosition.Builder().target(p).zoom(zoom).build()
        )
        if (animate) m.animateCamera(cam) else m.moveCamera(cam)
    }

    /** Fit the camera to all points. */
    fun fit(points: List<LatLng>, bottomPaddingPx: Int = 100) {
        if (points.isEmpty()) return
        // Shares the single pendingCamera slot with moveTo, so the last request made before
        // readiness wins. An empty list returns above and is never queued.
        val m = map ?: run { pendingCamera = { fit(points, bottomPaddingPx) }; return }
        // One point cannot form bounds, so it centres on that point at the default zoom of 15.
        if (points.size == 1) { moveTo(points[0]); return }
        val b = LatLngBounds.Builder(); points.forEach { b.include(it) }
        // Padding is left, top, right, bottom in pixels. Only the bottom is set by the caller.
        m.animateCamera(CameraUpdateFactory.newLatLngBounds(b.build(), 80, 80, 80, bottomPaddingPx))
    }

    // The host must forward its lifecycle callbacks here, or the MapView will not start, pause or
    // release.
    fun onStart() = view.onStart()
    fun onResume() = view.onResume()
    fun onPause() = view.onPause()
    fun onStop() = view.onStop()
    fun onLowMemory() = view.onLowMemory()
    fun onDestroy() = view.onDestroy()
    fun onSaveInstanceState(out: Bundle) = view.onSaveInstanceState(out)

    companion object {
        private const val ROUTE = "route-src"
        private const val CARS = "cars-src"
        private const val PINS = "pins-src"
        /** OpenFreeMap "liberty" — free vector style, no key. */
        private const val STYLE_URL = "https://tiles.openfreemap.org/styles/liberty"
    }
}
