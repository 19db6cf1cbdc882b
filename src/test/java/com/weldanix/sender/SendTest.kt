/*
 * Drives the Send tab's order form against the test backend. open() signs in, saves a sender name
 * and starts MainActivity. choose() taps a place field and feeds MainActivity a search result
 * directly, returning the bias latitude the search was opened with. rows reads the vehicle class
 * cards, and a stroke width of 3 marks the selected one. The tests fill the form by GPS and place
 * search, read the quote, place an order, walk the validation errors in order, and check which
 * class is selected as quotes change, including that a superseded quote is never shown.
 */
package com.weldanix.sender

import android.app.Activity
import android.content.Intent
import android.location.Location
import android.location.LocationManager
import android.os.Looper
import android.view.View
import android.widget.EditText
import android.widget.LinearLayout
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.google.android.material.card.MaterialCardView
import com.weldanix.sender.ui.auth.LauncherActivity
import com.weldanix.sender.ui.main.MainActivity
import com.weldanix.sender.ui.main.PlaceSearchActivity
import com.weldanix.sender.ui.order.OrderDetailActivity
import java.time.Duration
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.maplibre.android.maps.MapLibreMap
import org.maplibre.android.maps.MapView
import org.maplibre.android.style.sources.GeoJsonSource
import org.maplibre.geojson.LineString
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class SendTest {
    private lateinit var main: MainActivity
    private fun text(id: Int) = main.findViewById<TextView>(id)!!.text.toString()
    private fun type(id: Int, s: String) = main.findViewById<EditText>(id)!!.setText(s)
    private fun tap(id: Int) = main.findViewById<View>(id)!!.performClick()
    private val rows get() = main.findViewById<LinearLayout>(R.id.vehicles)!!.let { l -> (0 until l.childCount).map { l.getChildAt(it) as MaterialCardView } }
    /**
     * single() fails unless exactly one card has the selected stroke.
     */
    private fun selected() = rows.single { it.strokeWidth == 3 }.findViewById<TextView>(R.id.name)!!.text.toString()

    private fun open() {
        Env.signIn()
        runBlocking { Env.app.client.api.saveProfile(mapOf("firstName" to "Abel", "lastName" to "Kebede")) }
        main = Env.next(Robolectric.buildActivity(LauncherActivity::class.java).setup().get(), MainActivity::class.java).get()
        // Waits for the profile to load so the sender fields are filled before the test reads
        // them.
        Env.until { main.me.value != null }
    }

    /** Taps [id], hands Send the place search's result and returns the search's bias latitude. */
    private fun choose(id: Int, lat: Double, lng: Double): Double {
        tap(id)
        val r = shadowOf(main).nextStartedActivityForResult
        shadowOf(main).receiveResult(r.intent, Activity.RESULT_OK, Intent().putExtra("name", "P").putExtra("lat", lat).putExtra("lng", lng))
        // 0.0 is returned when the search got no bias point.
        return r.intent.getDoubleExtra("lat", 0.0)
    }

    @Test fun sendsAParcel() {
        open()
        // The sender fields are prefilled from the saved profile: "Abel Kebede" and the account's
        // phone.
        assertEquals(listOf("Abel Kebede", main.me.value!!.phone), listOf(text(R.id.senderName), text(R.id.senderPhone)))
        assertEquals(View.GONE, main.findViewById<View>(R.id.pausedNote)!!.visibility)
        // GPS: asks the permission, then names the position by reverse.
        tap(R.id.btnPickupGps)
        val ask = shadowOf(main).lastRequestedPermission
        assertEquals("android.permission.ACCESS_FINE_LOCATION", ask.requestedPermissions[0])
        shadowOf(Env.app).grantPermissions(*ask.requestedPermissions)
        shadowOf(Env.app.getSystemService(LocationManager::class.java))
            .simulateLocation(Location("gps").apply { latitude = 9.035; longitude = 38.7525; time = 1 })
        // Grant results of 0 are PERMISSION_GRANTED. Calling the callback directly makes the
        // screen read the simulated position and name it "Piassa" by reverse lookup.
        main.onRequestPermissionsResult(ask.requestCode, ask.requestedPermissions, intArrayOf(0, 0))
        Env.until { text(R.id.pickupText) == "Piassa" }
        // Drop-off through the place search, biased near the pickup (unbiased, the airport comes first).
        tap(R.id.dropText)
        val r = shadowOf(main).nextStartedActivityForResult
        val search = Robolectric.buildActivity(PlaceSearchActivity::class.java, r.intent).setup().get()
        search.findViewById<EditText>(R.id.query)!!.setText("bole")
        // 400 ms is past the search pause, so "bole" is searched.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(400))
        val list = search.findViewById<RecyclerView>(R.id.list)!!
        Env.until { list.adapter!!.itemCount > 0 }
        // Without measure and layout the RecyclerView has no view holders, and position 0 couldn't
        // be tapped.
        list.measure(0, 0); list.layout(0, 0, 500, 2000)
        list.findViewHolderForAdapterPosition(0)!!.itemView.performClick()
        // The search's own result is passed back to MainActivity as the activity result of the
        // request it started.
        shadowOf(main).receiveResult(r.intent, shadowOf(search).resultCode, shadowOf(search).resultIntent)
        assertEquals("Bole Medhanealem", text(R.id.dropText))
        // Quote: trip, priced classes, the first with couriers selected, route and pins on the map.
        Env.until { rows.size == 3 }
        // Once the quote arrives the trip line reads "7.7 km · 21 min · estimate" and three priced
        // classes are listed.
        assertEquals("7.7 km · 21 min · estimate", text(R.id.tripInfo))
        assertEquals(listOf("Motorbike 197.25 ETB", "Car 345.23 ETB", "Van 601.91 ETB"),
            rows.map { "${it.findViewById<TextView>(R.id.name)!!.text} ${it.findViewById<TextView>(R.id.price)!!.text}" })
        assertEquals("Motorbike", selected())
        var map: MapLibreMap? = null
        main.findViewById<MapView>(R.id.map)!!.getMapAsync { map = it }
        Env.until { map != null }
        fun src(id: String) = map!!.style!!.getSourceAs<GeoJsonSource>(id)!!.querySourceFeatures(null).map { it.geometry() }
        val line = (src("route-src").single() as LineString).coordinates()
        // GeoJSON stores longitude first, so the route starts at the GPS pickup 38.7525, 9.035 and
        // ends at the drop-off 38.7869, 8.9962.
        assertEquals(listOf(38.7525, 9.035, 38.7869, 8.9962), line.first().coordinates() + line.last().coordinates())
        // The pickup and drop-off pins sit exactly on the route's end points.
        assertEquals(listOf(line.first(), line.last()), src("pins-src"))
        rows[2].performClick()
        assertEquals("Van", selected())
        tap(R.id.btnLarge)
        // A LARGE parcel requests a new quote that lists two classes. Van was selected before and
        // is used by the order below.
        Env.until { rows.size == 2 }
        // Order: placed on the stub, form reset, detail opened.
        type(R.id.item, "Documents"); type(R.id.recipientName, "Sara"); type(R.id.recipientPhone, "0911 223-344")
        tap(R.id.btnRecipientPays)
        type(R.id.cod, "12.5")
        // COD "12.5" is shown as "12.50 ETB" and stored as 1250 cents.
        assertEquals(main.getString(R.string.cod_note, "12.50 ETB"), text(R.id.codNote))
        // Cleared so that Env.next picks up the activity that the order tap starts.
        shadowOf(main).clearNextStartedActivities()
        tap(R.id.btnOrder)
        val id = Env.next(main, OrderDetailActivity::class.java).intent.getStringExtra("id")!!
        val o = runBlocking { Env.app.client.api.order(id) }
        assertEquals(listOf("Documents", "LARGE", "vc_van", "Bole Medhanealem", "RECIPIENT", 1250L),
            listOf(o.itemDescription, o.size, o.vehicleClass.id, o.recipient.address, o.farePayer, o.codAmountCents))
        // After ordering, drop-off and item are reset while the pickup "Piassa" stays.
        assertEquals(listOf(main.getString(R.string.choose_dropoff), "", "Piassa"), listOf(text(R.id.dropText), text(R.id.item), text(R.id.pickupText)))
    }

    @Test fun checksTheFormInOrder() {
        // With ordering disabled the form still shows the paused note and is still validated. The
        // flag is set back even if open() fails.
        Env.backend.ordersEnabled = false
        try { open() } finally { Env.backend.ordersEnabled = true }
        assertEquals(View.VISIBLE, main.findViewById<View>(R.id.pausedNote)!!.visibility)
        // Each tap of Order must show exactly this error, so the checks run in a fixed order and
        // each one only shows once the earlier ones pass.
        fun problem(s: Int, vararg a: Any) { tap(R.id.btnOrder); assertEquals(main.getString(s, *a), text(R.id.error)) }
        problem(R.string.choose_pickup)
        choose(R.id.pickupText, 9.0106, 38.7613)
        problem(R.string.choose_dropoff)
        choose(R.id.dropText, 9.035, 38.7525)
        Env.until { rows.isNotEmpty() }
        // A one-letter item is rejected.
        type(R.id.item, "A"); problem(R.string.err_item)
        type(R.id.item, "Books")
        type(R.id.senderName, " "); problem(R.string.err_sender_name)
        type(R.id.senderName, "Abel")
        // "0812345678" is rejected as a sender phone while "0912 345-678" passes, and the next
        // error is then the recipient name.
        type(R.id.senderPhone, "0812345678"); problem(R.string.err_sender_phone)
        type(R.id.senderPhone, "0912 345-678"); problem(R.string.err_recipient_name)
        type(R.id.recipientName, "Sara")
        // Nine digits are too few. "+251911223344" in international form is accepted.
        type(R.id.recipientPhone, "091234567"); problem(R.string.err_recipient_phone)
        type(R.id.recipientPhone, "+251911223344")
        // 5000.01 is over the limit, shown as "5,000 ETB", while 5000 itself passes.
        type(R.id.cod, "5000.01"); problem(R.string.err_cod_high, "5,000 ETB")
        type(R.id.cod, "5000")
        // Changing the size drops the current classes, so an Order tap before the new quote
        // arrives fails with err_vehicle.
        tap(R.id.btnMedium); problem(R.string.err_vehicle) // before the new quote comes
    }

    @Test fun picksTheClassAndDropsStaleQuotes() {
        open()
        // With only a car near this pickup, Car is the class selected.
        choose(R.id.pickupText, 9.0205, 38.825) // only a car nearby
        choose(R.id.dropText, 9.0106, 38.7613)
        Env.until { rows.size == 3 }
        assertEquals("Car", selected())
        rows[2].performClick()
        // Van stays selected through the MEDIUM requote.
        tap(R.id.btnMedium)
        Env.until { rows.size == 3 }
        assertEquals("Van", selected())
        rows[0].performClick()
        // The pickup search is biased to the drop-off's latitude 9.0106 because the drop-off is
        // already set. With this pickup, Motorbike ends up selected.
        assertEquals(9.0106, choose(R.id.pickupText, 9.0195, 38.843), 0.0) // biased to the drop-off; no courier nearby
        Env.until { rows.size == 3 }
        assertEquals("Motorbike", selected())
        // SMALL's quote (3 classes) is back but not yet handled when LARGE is asked for: it must never show.
        tap(R.id.btnSmall)
        val looper = shadowOf(Looper.getMainLooper())
        val end = System.currentTimeMillis() + 8_000
        // Busy-waits until the SMALL quote's response is queued on the main looper but not yet
        // run. The 8 s limit ends the test if it never comes.
        while (looper.isIdle) { assertTrue(System.currentTimeMillis() < end); Thread.sleep(5) }
        tap(R.id.btnLarge)
        // Runs queued tasks one at a time until the two-row LARGE quote shows. Three rows at any
        // step would mean the stale SMALL quote was drawn.
        while (rows.size != 2) {
            assertTrue(System.currentTimeMillis() < end)
            if (looper.isIdle) Thread.sleep(5) else looper.runOneTask()
            assertNotEquals(3, rows.size)
        }
        // The LARGE quote's selection is Car.
        assertEquals("Car", selected())
    }
}
