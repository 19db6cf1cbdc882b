/*
 * Checks the place search and the map picker. The first test types queries and steps the main
 * looper, showing that a search only runs after a pause of between 300 and 360 ms, that a
 * one-letter query shows the tip, that no results show no_places, and that a failing backend shows
 * search_unavailable. confirm() opens PickOnMapActivity, waits for its map style, taps Confirm and
 * returns the result's name and point. The second test checks that the picker names its centre
 * through a lookup, falls back to the pinned_location label, and that the search passes the
 * picker's result on as its own.
 */
package com.weldanix.sender

import android.app.Activity
import android.content.Intent
import android.os.Looper
import android.view.View
import android.widget.EditText
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.weldanix.sender.ui.main.PickOnMapActivity
import com.weldanix.sender.ui.main.PlaceSearchActivity
import java.time.Duration
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.maplibre.android.maps.MapLibreMap
import org.maplibre.android.maps.MapView
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class PlaceSearchTest {
    @Test fun searchesAfterThePauseAndShowsWhyNothingCame() {
        Env.signIn()
        val s = Robolectric.buildActivity(PlaceSearchActivity::class.java, PlaceSearchActivity.intent(Env.app, "Pickup", null, null)).setup().get()
        val query = s.findViewById<EditText>(R.id.query)!!
        val status = s.findViewById<TextView>(R.id.status)!!
        val list = s.findViewById<RecyclerView>(R.id.list)!!
        val looper = shadowOf(Looper.getMainLooper())
        fun shows(id: Int) = status.visibility == View.VISIBLE && status.text.toString() == s.getString(id)
        // A single letter never searches: even after a full second the tip is still shown.
        query.setText("b"); looper.idleFor(Duration.ofSeconds(1))
        assertEquals(true, shows(R.string.search_tip))
        // At 300 ms after typing nothing has been searched yet. After 60 ms more, results arrive,
        // so the pause lies between these.
        query.setText("kilo"); looper.idleFor(Duration.ofMillis(300))
        assertEquals(true, shows(R.string.search_tip))
        looper.idleFor(Duration.ofMillis(60))
        Env.until { list.adapter!!.itemCount == 2 }
        assertEquals(View.GONE, status.visibility)
        query.setText("zzz"); looper.idleFor(Duration.ofMillis(350))
        Env.until { shows(R.string.no_places) }
        assertEquals(0, list.adapter!!.itemCount)
        // With access tokens expired and refreshStatus at 500 the search request can't get
        // through. The finally block sets it back to 0 for later tests.
        Env.backend.refreshStatus = 500
        Env.backend.expireAccessTokens()
        try {
            query.setText("piassa"); looper.idleFor(Duration.ofMillis(350))
            Env.until { shows(R.string.search_unavailable) }
        } finally { Env.backend.refreshStatus = 0 }
    }

    /** Taps Confirm once the map is up; returns name, lat, lng. */
    private fun confirm(i: Intent): Triple<String?, Double, Double> {
        val a = Robolectric.buildActivity(PickOnMapActivity::class.java, i).setup().get()
        var map: MapLibreMap? = null
        a.findViewById<MapView>(R.id.map)!!.getMapAsync { map = it }
        Env.until { map?.style != null }
        // Confirm is only tapped once the style is set, so the centre that is read is the one the
        // map opened on.
        a.findViewById<View>(R.id.btnConfirm)!!.performClick()
        Env.until { a.isFinishing }
        val r = shadowOf(a).resultIntent
        assertEquals(Activity.RESULT_OK, shadowOf(a).resultCode)
        // Missing coordinates would read as 0.0, which no expected point uses, so a lost extra
        // fails the check.
        return Triple(r.getStringExtra("name"), r.getDoubleExtra("lat", 0.0), r.getDoubleExtra("lng", 0.0))
    }

    @Test fun mapPickerConfirmsTheCentreByName() {
        Env.signIn()
        // From the place search: the picker opens on the search's point and its result is passed on.
        val s = Robolectric.buildActivity(PlaceSearchActivity::class.java, PlaceSearchActivity.intent(Env.app, "Pickup", 9.0106, 38.7613)).setup().get()
        s.findViewById<View>(R.id.btnMap)!!.performClick()
        val started = shadowOf(s).nextStartedActivityForResult
        // The picker opened from the search starts at the search's point 9.0106, 38.7613 and names
        // it "Meskel Square".
        assertEquals(Triple("Meskel Square", 9.0106, 38.7613), confirm(started.intent))
        val back = Intent().putExtra("name", "Meskel Square")
        shadowOf(s).receiveResult(started.intent, Activity.RESULT_OK, back)
        // The search finishes with the picker's result intent as its own result.
        assertEquals(listOf(true, back), listOf(s.isFinishing, shadowOf(s).resultIntent))
        val pinned = s.getString(R.string.pinned_location)
        // No name is found for 9.3, 39.1, so the picker returns the pinned_location label with the
        // point unchanged.
        assertEquals(Triple(pinned, 9.3, 39.1), confirm(PickOnMapActivity.intent(Env.app, 9.3, 39.1)))
        // No point given: the default centre; the lookup failing still returns it.
        Env.backend.refreshStatus = 500
        Env.backend.expireAccessTokens()
        try {
            assertEquals(Triple(pinned, 9.0108, 38.7613), confirm(PickOnMapActivity.intent(Env.app, null, null)))
        } finally { Env.backend.refreshStatus = 0 }
    }
}
