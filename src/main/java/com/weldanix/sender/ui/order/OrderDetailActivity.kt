/*
 * Shows one order's live state. It is fetched every six seconds while the screen is started, and
 * again whenever a realtime event carries this order's id. Every fetch, cancel or rating result
 * goes through render, which stores the order in the order field and rebuilds all views from it,
 * so share and call act on whatever render stored last. The activity owns the map view: RideMap
 * receives each lifecycle callback, and render sets its markers.
 */
package com.weldanix.sender.ui.order

import android.content.Context
import android.content.Intent
import android.net.Uri
import android.os.Bundle
import androidx.core.view.isVisible
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.lifecycleScope
import androidx.lifecycle.repeatOnLifecycle
import com.weldanix.sender.R
import com.weldanix.sender.app
import com.weldanix.sender.core.Errors
import com.weldanix.sender.core.Format
import com.weldanix.sender.core.model.Order
import com.weldanix.sender.databinding.ActivityOrderDetailBinding
import com.weldanix.sender.ui.BaseActivity
import com.weldanix.sender.ui.main.statusLabel
import com.weldanix.sender.ui.map.RideMap
import com.weldanix.sender.ui.toast
import com.google.android.material.dialog.MaterialAlertDialogBuilder
import kotlinx.coroutines.delay
import kotlinx.coroutines.isActive
import kotlinx.coroutines.launch
import org.maplibre.android.MapLibre
import org.maplibre.android.geometry.LatLng
import java.util.Locale

/**
 * Live order status with the handover code, the courier if assigned, and
 * cancel (while still open) or rating (once delivered). Refreshes by polling and on realtime events.
 */
class OrderDetailActivity : BaseActivity() {

    private lateinit var binding: ActivityOrderDetailBinding
    private lateinit var map: RideMap
    private var order: Order? = null
    /**
     * Becomes true on the first render, so only the first load frames the camera around both
     * stops.
     */
    private var framed = false

    /**
     * The !! throws if the extra is missing, so start this screen through the intent helper, which
     * always sets it.
     */
    private val orderId: String by lazy { intent.getStringExtra(EXTRA_ID)!! }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // MapLibre has to be initialised before the layout holding the map view is inflated.
        MapLibre.getInstance(this)
        binding = ActivityOrderDetailBinding.inflate(layoutInflater)
        setContentView(binding.root)
        setupToolbar(binding.toolbar, getString(R.string.delivery))

        // Passing savedInstanceState lets the map restore its own state after recreation.
        map = RideMap(binding.map).apply { create(savedInstanceState) }

        binding.btnShare.setOnClickListener { share() }
        binding.btnCancel.setOnClickListener {
            MaterialAlertDialogBuilder(this)
                .setTitle(R.string.cancel_title).setMessage(R.string.cancel_msg)
                .setPositiveButton(R.string.cancel_delivery) { _, _ ->
                    api(block = { render(cancel(orderId, emptyMap())) }, onError = { toast(Errors.message(this, it)) })
                }
                .setNegativeButton(R.string.keep, null)
                .show()
        }
        binding.btnCall.setOnClickListener {
            // Does nothing while no order is loaded, or when it has no courier or phone.
            order?.courier?.phone?.let { startActivity(Intent(Intent.ACTION_DIAL, Uri.parse("tel:$it"))) }
        }
        binding.btnRate.setOnClickListener {
            // The bar's float rating is truncated, so 4.5 stars is sent as 4.
            api(
                block = {
                    render(
                        rate(
                            orderId,
                            mapOf(
                                "rating" to binding.ratingBar.rating.toInt(),
                            ),
                        ),
                    )
                },
                onError = { toast(Errors.message(this, it)) },
            )
        }

        lifecycleScope.launch {
            // Both loops are cancelled when the activity stops and relaunched on start, so no
            // polling runs in the background.
            repeatOnLifecycle(Lifecycle.State.STARTED) {
                // Poll every 6 s and reload on realtime events for this order.
                launch { while (isActive) { load(); delay(6_000) } }
                launch {
                    // optString gives an empty string for a missing id, which never matches, so
                    // unrelated events are ignored.
                    app.realtime.events.collect { ev ->
                        if (ev.data.optString("id") == orderId) load()
                    }
                }
            }
        }
    }

    /**
     * The map is started and resumed after super, and paused, stopped and destroyed before super,
     * mirroring the activity's own order.
     */
    override fun onStart() { super.onStart(); map.onStart() }
    override fun onResume() { super.onResume(); map.onResume() }
    override fun onPause() { map.onPause(); super.onPause() }
    override fun onStop() { map.onStop(); super.onStop() }
    override fun onLowMemory() { super.onLowMemory(); map.onLowMemory() }
    override fun onDestroy() { map.onDestroy(); super.onDestroy() }
    override fun onSaveInstanceState(out: Bundle) { super.onSaveInstanceState(out); map.onSaveInstanceState(out) }

    /**
     * A failed refresh leaves the last rendered order on screen.
     */
    private fun load() {
        // Network errors stay quiet during background refresh.
        api(block = { render(order(orderId)) }, onError = { if (it.code != "NETWORK") toast(Errors.message(this, it)) })
    }

    private fun render(o: Order) {
        order = o
        // The two sets do not overlap, and PICKED_UP is in neither: it cannot be cancelled, yet
        // the courier marker still shows.
        val cancellable = o.status == "REQUESTED" || o.status == "ACCEPTED" || o.status == "ARRIVED"
        val ended = o.status == "DELIVERED" || o.status == "CANCELLED" || o.status == "EXPIRED"

        binding.toolbar.title = "#${o.code}"

        binding.headline.text = statusLabel(this, o.status)

        // Searching for a courier.
        binding.waiting.isVisible = o.status == "REQUESTED"
        // The text is set for every status, but its box is only visible while REQUESTED.
        binding.waitingText.text = getString(R.string.looking_for_courier, Format.dateTime(o.expiresAt))

        // Handover code.
        binding.codeBox.isVisible = o.status == "PICKED_UP" && !o.handoverCode.isNullOrBlank()
        binding.code.text = o.handoverCode.orEmpty()

        // Courier.
        binding.courierBox.isVisible = o.courier != null
        // A rating of 4.66 shows as "Name  ★ 4.7"; Locale.US keeps the decimal point as a dot.
        o.courier?.let { c ->
            binding.courierName.text = c.firstName + (c.rating?.let { "  ★ %.1f".format(Locale.US, it) } ?: "")
            // A null plate drops out, so the separator only appears when both values are present.
            binding.courierVehicle.text = listOfNotNull(c.vehicle, c.plateNumber).joinToString(" · ")
            // Only updated while a courier exists; otherwise the whole courier box is hidden.
            binding.btnCall.isVisible = !c.phone.isNullOrBlank()
        }

        // Terminal notes.
        binding.endNote.isVisible = o.status == "EXPIRED" || o.status == "CANCELLED"
        // For statuses other than EXPIRED this builds the cancelled text, but the note is only
        // visible for CANCELLED.
        binding.endNote.text = when (o.status) {
            "EXPIRED" -> getString(R.string.no_courier_found)
            else -> getString(R.string.was_cancelled) + (o.cancelReason?.let { "\n$it" } ?: "")
        }

        // Rating once delivered.
        binding.rateBox.isVisible = o.status == "DELIVERED"
        // Read-only once rated — show the sender's rating rather than asking again.
        binding.ratingBar.isEnabled = o.courierRating == null
        // An unrated order starts the bar at the layout's five stars and keeps the user's choice
        // across reloads. Once rated, the bar shows the stored value and cannot be changed.
        o.courierRating?.let { binding.ratingBar.rating = it.toFloat() }
        binding.btnRate.isVisible = o.courierRating == null
        binding.rateTitle.text = getString(if (o.courierRating == null) R.string.rate_courier else R.string.thanks_rating)

        // Timeline (a simple tick list of what's set).
        val steps = listOf(
            tick(R.string.step_placed, o.requestedAt),
            tick(R.string.step_accepted, o.acceptedAt),
            tick(R.string.step_picked_up, o.pickedUpAt),
            tick(R.string.step_delivered, o.deliveredAt),
        )
        // Each step is drawn by tick, so unset timestamps still appear as hollow entries.
        binding.steps.text = steps.joinToString("\n")
        binding.steps.isVisible = o.status != "CANCELLED" && o.status != "EXPIRED"

        binding.details.text = buildString {
            appendLine(getString(R.string.d_from, o.sender.name, o.sender.address))
            appendLine(getString(R.string.d_to, o.recipient.name, o.recipient.phone ?: "", o.recipient.address))
            // The fragile suffix is appended to the parcel line before it ends.
            appendLine(getString(R.string.d_parcel, o.itemDescription, o.size.lowercase()) + if (o.fragile) " · " + getString(R.string.fragile) else "")
            appendLine(getString(R.string.d_vehicle, o.vehicleClass.name, Format.km(o.distanceMeters), Format.min(o.durationSec)))
            // Any payer value other than SENDER is shown as the recipient paying.
            append(getString(R.string.d_price, Format.etb(o.fareCents), getString(if (o.farePayer == "SENDER") R.string.you_pay else R.string.recipient_pays)))
            // The cash-on-delivery line is added only when the amount is above zero.
            if (o.codAmountCents > 0) append("\n" + getString(R.string.d_cod, Format.etb(o.codAmountCents)))
        }

        binding.btnCancel.isVisible = cancellable

        // Map.
        map.setPickup(LatLng(o.sender.lat, o.sender.lng))
        map.setDropoff(LatLng(o.recipient.lat, o.recipient.lng))
        val c = o.courier
        // The courier marker is cleared once the order ends, or while either coordinate is null.
        map.setDriver(if (!ended && c?.lat != null && c.lng != null) LatLng(c.lat, c.lng) else null)
        if (!framed) {
            framed = true
            // Fitting only once lets later polls move the markers without resetting the user's pan
            // or zoom.
            map.fit(listOf(LatLng(o.sender.lat, o.sender.lng), LatLng(o.recipient.lat, o.recipient.lng)), 40)
        }
    }

    /**
     * A set time gives "●  Label  ·  <date>", and a null one gives "○  Label".
     */
    private fun tick(label: Int, at: String?): String {
        val mark = if (at != null) "●  " else "○  "
        return mark + getString(label) + if (at != null) "  ·  " + Format.dateTime(at) else ""
    }

    private fun share() {
        // Nothing is shared until the first render, since the tracking token comes from the loaded
        // order.
        val o = order ?: return
        val link = "https://delivery.example/app/t/${o.trackingToken}"
        startActivity(
            Intent.createChooser(
                Intent(Intent.ACTION_SEND).apply {
                    type = "text/plain"
                    putExtra(Intent.EXTRA_TEXT, getString(R.string.share_text, link))
                },
                getString(R.string.share_tracking),
            ),
        )
    }

    companion object {
        private const val EXTRA_ID = "id"
        /**
         * The only place that sets EXTRA_ID, which orderId needs.
         */
        fun intent(context: Context, id: String) =
            Intent(context, OrderDetailActivity::class.java).putExtra(EXTRA_ID, id)
    }
}
