/*
 * Follows one order's detail screen through its statuses, with the backend moving it as the
 * courier. The helpers open OrderDetailActivity for an id, read the map's pin source and list
 * which status-dependent views are shown. at() waits for a headline and then checks the exact set
 * of visible parts. Updates reach the screen through the realtime socket until it is disconnected,
 * and after that through the 6 s poll. The tests cover the courier pin, dialling, handover code,
 * rating, sharing, cancelling with a confirm dialog, and the Cancelled and Expired end states.
 */
package com.weldanix.sender

import android.app.Activity
import android.content.Intent
import android.os.Looper
import android.view.View
import android.widget.RatingBar
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import androidx.appcompat.widget.Toolbar
import com.weldanix.sender.core.Format
import com.weldanix.sender.ui.auth.LauncherActivity
import com.weldanix.sender.ui.main.MainActivity
import com.weldanix.sender.ui.order.OrderDetailActivity
import java.time.Duration
import kotlinx.coroutines.runBlocking
import org.json.JSONObject
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.maplibre.android.geometry.LatLng
import org.maplibre.android.maps.MapLibreMap
import org.maplibre.android.maps.MapView
import org.maplibre.android.style.sources.GeoJsonSource
import org.maplibre.geojson.Point
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog

@RunWith(RobolectricTestRunner::class)
class OrderDetailTest {
    private fun open(id: String): Activity =
        Robolectric.buildActivity(OrderDetailActivity::class.java, OrderDetailActivity.intent(Env.app, id)).setup().get()
    private fun Activity.text(id: Int) = findViewById<TextView>(id)!!.text.toString()
    private fun Activity.click(id: Int) = findViewById<View>(id)!!.performClick()
    /**
     * getMapAsync may answer later, so the callback stores the map and Env.until waits until it is
     * set.
     */
    private fun Activity.map(): MapLibreMap { var m: MapLibreMap? = null; findViewById<MapView>(R.id.map)!!.getMapAsync { m = it }; Env.until { m != null }; return m!! }
    /** Latitudes of the pickup, drop-off and courier pins RideMap drew. */
    private fun Activity.pins() = map().style!!.getSourceAs<GeoJsonSource>("pins-src")!!.querySourceFeatures(null).map { (it.geometry() as Point).latitude() }
    /** Which of the status-dependent parts are on screen. */
    private fun Activity.shown() = listOf(R.id.waiting, R.id.codeBox, R.id.courierBox, R.id.endNote, R.id.rateBox, R.id.btnRate, R.id.steps, R.id.btnCancel)
        .filter { findViewById<View>(it)!!.isShown }.map { resources.getResourceEntryName(it) }
    /**
     * shown() filters a fixed list, so parts must be given in that order. The headline is awaited
     * first because the parts change together with it.
     */
    private fun at(d: Activity, headline: String, vararg parts: String) {
        Env.until { d.text(R.id.headline) == headline }
        assertEquals(parts.toList(), d.shown())
    }

    @Test fun followsAnOrderToDeliveryThenRatesAndShares() {
        Env.backend; Env.signIn()
        // Starting MainActivity before the detail screen lets the realtime connection be awaited
        // below, so the first reloads come by push.
        Env.next(Robolectric.buildActivity(LauncherActivity::class.java).setup().get(), MainActivity::class.java)
        val o = Env.placeOrder()
        val d = open(o.id)
        Env.until { Env.app.realtime.connected.value }
        at(d, "Finding a courier", "waiting", "steps", "btnCancel")
        assertEquals("Looking for a courier until ${Format.dateTime(o.expiresAt)}.", d.text(R.id.waitingText))
        // A filled ● marks a reached step and ○ one still to come: a new order has only "Order
        // placed" filled and "Delivered" open.
        assertTrue(d.text(R.id.steps), d.text(R.id.steps).startsWith("●  Order placed  ·  ") && d.text(R.id.steps).endsWith("○  Delivered"))
        assertEquals("From: Abel, Meskel Square\nTo: Sara +251922334455, Piassa", d.text(R.id.details).lines().take(2).joinToString("\n"))
        assertEquals(listOf(9.0106, 9.035), d.pins())
        // 9.0228 lies halfway between the pin latitudes 9.0106 and 9.035, so the camera is centred
        // between pickup and drop-off.
        assertEquals(LatLng(9.0228, 38.7569), d.map().cameraPosition.target)

        val c = JSONObject(Env.backend.courier(o.id, "accept")).getJSONObject("courier") // order:updated reloads the screen
        at(d, "Courier on the way", "courierBox", "steps", "btnCancel")
        assertEquals(c.getString("firstName") + "  ★ " + c.getDouble("rating"), d.text(R.id.courierName))
        // Once accepted, the courier's pin is added after pickup and drop-off at the latitude the
        // backend reported.
        assertEquals(listOf(9.0106, 9.035, c.getDouble("lat")), d.pins())
        d.click(R.id.btnCall)
        assertEquals("tel:" + c.getString("phone"), shadowOf(d).nextStartedActivity.let { assertEquals(Intent.ACTION_DIAL, it.action); it.dataString })
        Env.backend.courier(o.id, "arrive")
        at(d, "Courier at pickup", "courierBox", "steps", "btnCancel")
        // On arrival the courier pin sits at the pickup latitude 9.0106.
        assertEquals(listOf(9.0106, 9.035, 9.0106), d.pins())
        val code = JSONObject(Env.backend.courier(o.id, "pickup")).getString("handoverCode")
        // After pickup the cancel button is gone and the handover code from the backend is shown.
        at(d, "Picked up", "codeBox", "courierBox", "steps")
        assertEquals(code, d.text(R.id.code))

        Env.app.realtime.disconnect() // from here only the 6 s poll reloads
        Env.backend.courier(o.id, "deliver")
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(6))
        at(d, "Delivered", "courierBox", "rateBox", "btnRate", "steps")
        // Splitting on ● gives one more piece than there are bullets, so 4 means four filled steps
        // at delivery.
        assertEquals(4, d.text(R.id.steps).split("●").size - 1)
        assertEquals(listOf(9.0106, 9.035), d.pins()) // no courier once ended
        assertEquals("Rate your courier", d.text(R.id.rateTitle))
        d.findViewById<RatingBar>(R.id.ratingBar)!!.rating = 4f
        // Blanking the title and then waiting for "#code" proves a poll reloaded the screen while
        // 4 stars were chosen.
        val bar = d.findViewById<Toolbar>(R.id.toolbar)!!.apply { title = "" }
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(6)) // a poll before the tap keeps the chosen stars
        Env.until { bar.title == "#${o.code}" }
        d.click(R.id.btnRate)
        Env.until { d.text(R.id.rateTitle) == "Thanks for your rating!" }
        // After rating, btnRate hides and the backend stores 4 as courierRating.
        at(d, "Delivered", "courierBox", "rateBox", "steps")
        assertEquals(4, runBlocking { Env.app.client.api.order(o.id) }.courierRating)

        d.click(R.id.btnShare)
        val share = shadowOf(d).nextStartedActivity
        // Share wraps a text intent in a chooser, and the tracking link is built from the order's
        // trackingToken.
        assertEquals(Intent.ACTION_CHOOSER, share.action)
        assertEquals("Follow my delivery: https://delivery.example/app/t/${o.trackingToken}",
            share.getParcelableExtra<Intent>(Intent.EXTRA_INTENT)!!.getStringExtra(Intent.EXTRA_TEXT))
    }

    @Test fun cancelAfterConfirmAndTheEndedStatuses() {
        Env.backend; Env.signIn()
        // Three orders so that each end state starts from a fresh order.
        val (a, b, c) = List(3) { Env.placeOrder() }
        val d = open(a.id)
        at(d, "Finding a courier", "waiting", "steps", "btnCancel")
        d.click(R.id.btnCancel)
        (ShadowDialog.getLatestDialog() as AlertDialog).getButton(AlertDialog.BUTTON_POSITIVE).performClick()
        at(d, "Cancelled", "endNote")
        assertEquals("This delivery was cancelled.\nCancelled by sender", d.text(R.id.endNote))

        Env.backend.courier(b.id, "accept") // cancelled with a courier on the way: their pin goes
        runBlocking { Env.app.client.api.cancel(b.id, emptyMap()) }
        val e = open(b.id)
        // Cancelled after acceptance, the courier box is still shown but the courier pin is
        // removed, leaving pickup and drop-off.
        at(e, "Cancelled", "courierBox", "endNote")
        assertEquals(listOf(9.0106, 9.035), e.pins())

        // "expire" ends the search for a courier, and the screen shows Expired with its own end
        // note.
        Env.backend.courier(c.id, "expire")
        val f = open(c.id)
        at(f, "Expired", "endNote")
        assertEquals("No courier was found.", f.text(R.id.endNote))
    }
}
