/*
 * Lets the user pan a map and returns its centre as a chosen place. onCreate centres the map on
 * the launch extras or a fixed fallback point. The confirm button reverse-geocodes the centre and
 * returns name, latitude and longitude under PlaceSearchActivity's result keys. Each lifecycle
 * callback is forwarded to the RideMap wrapper.
 */
package com.weldanix.sender.ui.main

import android.content.Context
import android.content.Intent
import android.os.Bundle
import com.weldanix.sender.R
import com.weldanix.sender.databinding.ActivityPickMapBinding
import com.weldanix.sender.ui.BaseActivity
import com.weldanix.sender.ui.map.RideMap
import org.maplibre.android.MapLibre
import org.maplibre.android.geometry.LatLng

/** Full-screen map picker: move the map, then confirm its centre as the chosen location. */
class PickOnMapActivity : BaseActivity() {

    private lateinit var binding: ActivityPickMapBinding
    private lateinit var map: RideMap

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // MapLibre must be initialised before the layout holding the map view is inflated.
        MapLibre.getInstance(this)
        binding = ActivityPickMapBinding.inflate(layoutInflater)
        setContentView(binding.root)
        setupToolbar(binding.toolbar, getString(R.string.choose_on_map))

        map = RideMap(binding.map)
        map.create(savedInstanceState)

        // NaN marks a missing extra; if only "lat" arrives, lng stays NaN and the fallback point
        // is used.
        val lat = intent.getDoubleExtra("lat", Double.NaN)
        val lng = intent.getDoubleExtra("lng", Double.NaN)
        map.moveTo(if (lat.isNaN() || lng.isNaN()) LatLng(9.0108, 38.7613) else LatLng(lat, lng), 15.0, false)

        binding.btnConfirm.setOnClickListener {
            val p = map.center() ?: return@setOnClickListener
            // Stays disabled to block repeat taps while the lookup runs; both paths finish the
            // activity, so it is never re-enabled.
            binding.btnConfirm.isEnabled = false
            api({
                // Reverse-geocode the picked point; fall back to a generic label when no name comes back.
                val name = reverse(p.latitude, p.longitude).place?.name
                    ?: getString(R.string.pinned_location)
                setResult(RESULT_OK, Intent().putExtra(PlaceSearchActivity.RES_NAME, name)
                    .putExtra(PlaceSearchActivity.RES_LAT, p.latitude).putExtra(PlaceSearchActivity.RES_LNG, p.longitude))
                finish()
            }, {
                // A failed lookup still returns RESULT_OK with the generic label and the same
                // coordinates, so the caller always gets a usable point.
                setResult(RESULT_OK, Intent().putExtra(PlaceSearchActivity.RES_NAME, getString(R.string.pinned_location))
                    .putExtra(PlaceSearchActivity.RES_LAT, p.latitude).putExtra(PlaceSearchActivity.RES_LNG, p.longitude))
                finish()
            })
        }
    }

    override fun onStart() { super.onStart(); map.onStart() }
    override fun onResume() { super.onResume(); map.onResume() }
    /**
     * Teardown callbacks reach the map before super, the reverse of the start-up order.
     */
    override fun onPause() { map.onPause(); super.onPause() }
    override fun onStop() { map.onStop(); super.onStop() }
    override fun onLowMemory() { super.onLowMemory(); map.onLowMemory() }
    override fun onDestroy() { map.onDestroy(); super.onDestroy() }
    override fun onSaveInstanceState(out: Bundle) { super.onSaveInstanceState(out); map.onSaveInstanceState(out) }

    companion object {
        /** Launch for a result; [lat]/[lng] centre the map when both are given. */
        fun intent(c: Context, lat: Double?, lng: Double?) = Intent(c, PickOnMapActivity::class.java).apply {
            if (lat != null && lng != null) { putExtra("lat", lat); putExtra("lng", lng) }
        }
    }
}
