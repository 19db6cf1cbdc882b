/*
 * The send screen: the user sets a pickup and a dropoff, a parcel size, who pays the fare, an
 * optional cash-on-delivery amount and contact details, and then places a delivery order. A pickup
 * or dropoff comes from the place search screen or from the device location and is stored as a
 * Spot. spotsChanged then updates the labels and map markers and calls refreshQuote. refreshQuote
 * fetches prices, and renderVehicles shows them as selectable vehicle rows. updateOrderButton
 * enables ordering only when a vehicle class is chosen. placeOrder checks the form with problem(),
 * sends it, resets the per-parcel fields and opens the new order. The binding and map exist only
 * between onCreateView and onDestroyView, so asynchronous callbacks check _b before touching
 * views.
 */
package com.weldanix.sender.ui.main

import android.Manifest
import android.app.Activity
import android.os.Bundle
import android.text.Editable
import android.text.TextWatcher
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.activity.result.contract.ActivityResultContracts
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.lifecycleScope
import androidx.lifecycle.repeatOnLifecycle
import com.weldanix.sender.R
import com.weldanix.sender.core.Errors
import com.weldanix.sender.core.Format
import com.weldanix.sender.core.model.Quote
import com.weldanix.sender.databinding.FragmentSendBinding
import com.weldanix.sender.databinding.RowVehicleBinding
import com.weldanix.sender.ui.BaseFragment
import com.weldanix.sender.ui.map.RideMap
import com.weldanix.sender.ui.order.OrderDetailActivity
import kotlinx.coroutines.launch
import org.maplibre.android.MapLibre
import org.maplibre.android.geometry.LatLng

class SendFragment : BaseFragment() {

    /**
     * This is null outside the view's lifetime, and code that can run after onDestroyView reads it
     * directly instead of using b.
     */
    private var _b: FragmentSendBinding? = null
    /**
     * This throws if used after onDestroyView, which is why callbacks from requests use _b.
     */
    private val b get() = _b!!
    private var map: RideMap? = null

    private var pickup: Spot? = null
    private var dropoff: Spot? = null
    private var quote: Quote? = null
    /**
     * Bumped by every quote request and when a spot is cleared; a response is applied only while
     * its number is still the latest, so a slow reply for an old route or size never overwrites a
     * newer one.
     */
    private var quoteSeq = 0
    /**
     * One of "SMALL", "MEDIUM" or "LARGE", sent both with the quote request and with the order.
     */
    private var size = "SMALL"
    /**
     * The chosen vehicle class. It is kept across new quotes only while the new quote still offers
     * it.
     */
    private var classId: String? = null
    private var payer = "SENDER"
    /**
     * This is true while an order request is in flight, and it keeps the order button disabled so
     * the form can't be sent twice.
     */
    private var placing = false

    /**
     * Set before the search screen opens, so its result fills the right spot.
     */
    private var searching = Target.PICKUP

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        // MapLibre must be initialised before inflating a layout that holds its map view.
        MapLibre.getInstance(requireContext())
        _b = FragmentSendBinding.inflate(inflater, container, false)
        return b.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        val m = RideMap(b.map).also { it.create(savedInstanceState) }
        m.moveTo(LatLng(9.0108, 38.7613), 12.0, false)
        map = m

        b.pickupText.setOnClickListener { openSearch(Target.PICKUP) }
        b.dropText.setOnClickListener { openSearch(Target.DROPOFF) }
        b.btnPickupGps.setOnClickListener { useMyLocation(force = true) }

        // The toggle also reports buttons being unchecked, and those events are ignored. Any id
        // other than medium or large falls back to "SMALL".
        b.sizeToggle.addOnButtonCheckedListener { _, id, checked ->
            if (!checked) return@addOnButtonCheckedListener
            size = when (id) { R.id.btnMedium -> "MEDIUM"; R.id.btnLarge -> "LARGE"; else -> "SMALL" }
            refreshQuote()
        }
        b.payerToggle.addOnButtonCheckedListener { _, id, checked ->
            if (!checked) return@addOnButtonCheckedListener
            payer = if (id == R.id.btnRecipientPays) "RECIPIENT" else "SENDER"
            renderCod()
        }
        // The cash-on-delivery note is redrawn on every edit, so it always matches the typed
        // amount.
        b.cod.addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}
            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {}
            override fun afterTextChanged(s: Editable?) { renderCod() }
        })

        b.btnOrder.setOnClickListener { placeOrder() }

        // Prefill the sender from the signed-in account and show the paused note, and a disabled
        // order button, when ordering is off.
        viewLifecycleOwner.lifecycleScope.launch {
            // Collection restarts each time the view reaches STARTED.
            viewLifecycleOwner.repeatOnLifecycle(Lifecycle.State.STARTED) {
                (activity as MainActivity).me.collect { me ->
                    if (me == null) return@collect
                    // Only blank fields are filled in, so text the user already typed is never
                    // overwritten.
                    if (b.senderName.text.isNullOrBlank()) b.senderName.setText("${me.firstName} ${me.lastName}".trim())
                    if (b.senderPhone.text.isNullOrBlank()) b.senderPhone.setText(me.phone ?: "")
                    b.pausedNote.visibility = if (me.ordersEnabled) View.GONE else View.VISIBLE
                    updateOrderButton()
                }
            }
        }

        // On first show, the location is used only if permission is already granted. force is
        // false, so no prompt appears.
        useMyLocation()
    }

    private fun openSearch(t: Target) {
        searching = t
        // The search is centred near the other spot when there is one. For example, choosing a
        // pickup with only a dropoff set anchors on the dropoff. With no spots set, null
        // coordinates are passed.
        val anchor = if (t == Target.PICKUP) (dropoff ?: pickup) else (pickup ?: dropoff)
        searchResult.launch(
            PlaceSearchActivity.intent(
                requireContext(),
                getString(if (t == Target.PICKUP) R.string.pickup else R.string.dropoff),
                anchor?.lat, anchor?.lng,
            ),
        )
    }

    /**
     * This retries after the permission dialog. If permission is still missing, force is false
     * here, so the dialog isn't shown again.
     */
    private val locationPermission = registerForActivityResult(ActivityResultContracts.RequestMultiplePermissions()) {
        useMyLocation()
    }

    /**
     * A cancelled search or one without data changes nothing. A missing name becomes empty, and
     * missing coordinates become 0.0.
     */
    private val searchResult = registerForActivityResult(ActivityResultContracts.StartActivityForResult()) { r ->
        if (r.resultCode != Activity.RESULT_OK) return@registerForActivityResult
        val d = r.data ?: return@registerForActivityResult
        val spot = Spot(
            d.getStringExtra(PlaceSearchActivity.RES_NAME) ?: "",
            d.getDoubleExtra(PlaceSearchActivity.RES_LAT, 0.0), d.getDoubleExtra(PlaceSearchActivity.RES_LNG, 0.0),
        )
        if (searching == Target.PICKUP) pickup = spot else dropoff = spot
        spotsChanged()
    }

    private fun useMyLocation(force: Boolean = false) {
        // context is null once the fragment is detached.
        val ctx = context ?: return
        if (!Locator.hasPermission(ctx)) {
            if (force) locationPermission.launch(arrayOf(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION))
            return
        }
        viewLifecycleOwner.lifecycleScope.launch {
            // A pickup the user chooses while the location is read and named is kept.
            val chosen = pickup
            val loc = Locator.current(ctx) ?: return@launch
            // The view may have been destroyed while the location was being read.
            if (_b == null) return@launch
            var name = getString(R.string.my_location)
            api({
                reverse(loc.latitude, loc.longitude).place?.name?.let { name = it }
                // Identity comparison: if the user picked a different pickup meanwhile, pickup is
                // no longer chosen and the device location is dropped. The second block still sets
                // the pickup with the default name when the name lookup fails.
                if (pickup === chosen) setPickup(name, loc.latitude, loc.longitude)
            }) {
                if (pickup === chosen) setPickup(name, loc.latitude, loc.longitude)
            }
        }
    }

    private fun setPickup(name: String, lat: Double, lng: Double) {
        if (_b == null) return
        pickup = Spot(name, lat, lng)
        spotsChanged()
    }

    private fun spotsChanged() {
        val bb = _b ?: return
        bb.pickupText.text = pickup?.name ?: getString(R.string.choose_pickup)
        bb.dropText.text = dropoff?.name ?: getString(R.string.choose_dropoff)
        bb.pickupText.setTextColor(bb.root.context.getColor(if (pickup == null) R.color.text_secondary else R.color.text_primary))
        bb.dropText.setTextColor(bb.root.context.getColor(if (dropoff == null) R.color.text_secondary else R.color.text_primary))
        map?.setPickup(pickup?.let { LatLng(it.lat, it.lng) })
        map?.setDropoff(dropoff?.let { LatLng(it.lat, it.lng) })
        // With only a pickup set, the map centres on it. Once both spots exist, refreshQuote fits
        // the route instead.
        if (dropoff == null) pickup?.let { map?.moveTo(LatLng(it.lat, it.lng), 14.5) }
        refreshQuote()
    }

    private fun refreshQuote() {
        val p = pickup; val d = dropoff
        // The old prices are cleared at once, so stale fares and an enabled order button don't
        // linger while a new quote loads.
        quote = null; renderVehicles()
        // Bumping the counter here makes any in-flight reply for the previous pair of spots be
        // discarded.
        if (p == null || d == null) { quoteSeq++; map?.setRoute(emptyList()); return }
        val seq = ++quoteSeq
        b.vehicleHint.text = getString(R.string.finding_prices)
        api({
            val q = quote(p.lat, p.lng, d.lat, d.lng, size)
            // Example: a size change starts request 4 while request 3 is still pending. When reply
            // 3 arrives, 3 != 4, so it is ignored.
            if (seq != quoteSeq || _b == null) return@api
            quote = q
            // The previous class is kept if it is still offered. Otherwise the first class with
            // couriers nearby is chosen, then the first class of any kind, and null when the quote
            // has no classes.
            if (classId == null || q.classes.none { it.id == classId }) {
                classId = (q.classes.firstOrNull { it.couriersNearby > 0 } ?: q.classes.firstOrNull())?.id
            }
            // Each route point is read as [latitude, longitude].
            val pts = q.route.points.map { LatLng(it[0], it[1]) }
            map?.setRoute(pts)
            // The endpoints are included, so the view still covers both spots when the route has
            // no points.
            map?.fit(listOf(LatLng(p.lat, p.lng), LatLng(d.lat, d.lng)) + pts, 40)
            renderVehicles()
        }) { e ->
            if (seq == quoteSeq) _b?.vehicleHint?.text = Errors.message(requireContext(), e)
        }
    }

    private fun renderVehicles() {
        val bb = _b ?: return
        // Rows are rebuilt from scratch on each render, including after a row is tapped to change
        // the selection.
        bb.vehicles.removeAllViews()
        val q = quote
        if (q == null) {
            bb.tripInfo.visibility = View.GONE
            // The hint is replaced only when a spot is missing. Otherwise it keeps the "finding
            // prices" text or the error that refreshQuote set.
            if (pickup == null || dropoff == null) bb.vehicleHint.text = getString(R.string.set_places_for_price)
            bb.vehicleHint.visibility = View.VISIBLE
            updateOrderButton()
            return
        }
        bb.vehicleHint.visibility = View.GONE
        bb.tripInfo.visibility = View.VISIBLE
        bb.tripInfo.text = getString(R.string.trip_info, Format.km(q.route.distanceMeters), Format.min(q.route.durationSec)) +
            (if (q.route.approx) " · ${getString(R.string.estimate)}" else "") +
            (q.priceBand?.let { " · ${getString(R.string.band_prices, it)}" } ?: "")

        q.classes.forEach { c ->
            val row = RowVehicleBinding.inflate(layoutInflater, bb.vehicles, false)
            val selected = c.id == classId
            row.name.text = c.name
            row.info.text = c.description
            row.avail.text = if (c.couriersNearby > 0)
                // A missing ETA is shown as 1.
                getString(R.string.couriers_nearby, c.couriersNearby, c.etaMin ?: 1)
            else getString(R.string.no_couriers_nearby)
            row.price.text = Format.etb(c.fareCents)
            row.card.setCardBackgroundColor(bb.root.context.getColor(if (selected) R.color.primary_soft else R.color.surface))
            row.card.strokeColor = bb.root.context.getColor(if (selected) R.color.primary else R.color.divider)
            row.card.strokeWidth = if (selected) 3 else 2
            // Classes with no couriers nearby are dimmed but can still be selected.
            row.card.alpha = if (c.couriersNearby == 0) 0.6f else 1f
            row.card.setOnClickListener { classId = c.id; renderVehicles() }
            bb.vehicles.addView(row.root)
        }
        updateOrderButton()
    }

    /**
     * Amounts are parsed as decimals and rounded to cents. For example, "12.5" gives 1250. Empty
     * or non-numeric text gives 0.
     */
    private fun codCents(): Long = (b.cod.text.toString().toDoubleOrNull() ?: 0.0).let { Math.round(it * 100) }

    private fun renderCod() {
        val c = codCents()
        b.codNote.visibility = if (c > 0) View.VISIBLE else View.GONE
        b.codNote.text = getString(R.string.cod_note, Format.etb(c))
    }

    private fun updateOrderButton() {
        val sel = quote?.classes?.firstOrNull { it.id == classId }
        // The button needs a class from the current quote and no order in flight. A signed-in
        // account with ordering turned off also disables it, but an unknown account (null)
        // doesn't.
        b.btnOrder.isEnabled = sel != null && !placing && ((activity as? MainActivity)?.me?.value?.ordersEnabled != false)
        b.btnOrder.text = sel?.let { getString(R.string.order_price, Format.etb(it.fareCents)) } ?: getString(R.string.order)
    }

    /**
     * Spaces and hyphens are removed first. The number may start with +251, 251 or 0, and must
     * then be 9 followed by eight digits. For example, "0912 345 678" passes.
     */
    private fun validPhone(p: String) = Regex("^(\\+?251|0)?9\\d{8}$").matches(p.replace(Regex("[\\s-]"), ""))

    /**
     * Checks run in order and the first failing one gives the message shown. null means the form
     * can be sent. The cash-on-delivery limit is checked only when the account is known.
     */
    private fun problem(): String? {
        val me = (activity as? MainActivity)?.me?.value
        return when {
            pickup == null -> getString(R.string.choose_pickup)
            dropoff == null -> getString(R.string.choose_dropoff)
            b.item.text.toString().trim().length < 2 -> getString(R.string.err_item)
            b.senderName.text.isNullOrBlank() -> getString(R.string.err_sender_name)
            !validPhone(b.senderPhone.text.toString()) -> getString(R.string.err_sender_phone)
            b.recipientName.text.isNullOrBlank() -> getString(R.string.err_recipient_name)
            !validPhone(b.recipientPhone.text.toString()) -> getString(R.string.err_recipient_phone)
            me != null && codCents() > me.maxCodCents -> getString(R.string.err_cod_high, Format.etb(me.maxCodCents))
            quote?.classes?.firstOrNull { it.id == classId } == null -> getString(R.string.err_vehicle)
            else -> null
        }
    }

    private fun placeOrder() {
        problem()?.let { b.error.text = it; b.error.visibility = View.VISIBLE; return }
        // problem() returned null, which requires both spots to be set.
        val p = pickup!!; val d = dropoff!!
        // placing is set before the request, so the button is disabled for its whole duration.
        placing = true; b.error.visibility = View.GONE; updateOrderButton()
        api({
            // Blank notes and a zero cash-on-delivery amount are sent as null. Phones are sent
            // trimmed, but not with the spaces or hyphens removed that validPhone ignores.
            val placed = placeOrder(
                mapOf(
                    "vehicleClassId" to classId,
                    "size" to size,
                    "fragile" to b.fragile.isChecked,
                    "itemDescription" to b.item.text.toString().trim(),
                    "senderName" to b.senderName.text.toString().trim(),
                    "senderPhone" to b.senderPhone.text.toString().trim(),
                    "pickupAddress" to p.name, "pickupLat" to p.lat, "pickupLng" to p.lng,
                    "pickupNote" to b.pickupNote.text.toString().trim().ifBlank { null },
                    "recipientName" to b.recipientName.text.toString().trim(),
                    "recipientPhone" to b.recipientPhone.text.toString().trim(),
                    "dropoffAddress" to d.name, "dropoffLat" to d.lat, "dropoffLng" to d.lng,
                    "dropoffNote" to b.dropNote.text.toString().trim().ifBlank { null },
                    "farePayer" to payer,
                    "codAmountCents" to codCents().takeIf { it > 0 },
                ),
            )
            placing = false
            resetForm()
            // The form is reset before the order screen opens, so returning here shows a fresh
            // parcel with the same pickup.
            startActivity(OrderDetailActivity.intent(requireContext(), placed.order.id))
        }) { e ->
            placing = false
            // The view may be gone by the time the failure arrives.
            _b?.error?.text = Errors.message(requireContext(), e)
            _b?.error?.visibility = View.VISIBLE
            updateOrderButton()
        }
    }

    /**
     * Pickup, sender details, size, payer and chosen class are kept, and only the dropoff and
     * per-parcel fields are cleared. spotsChanged then calls refreshQuote, which sees no dropoff
     * and bumps the counter.
     */
    private fun resetForm() {
        if (_b == null) return
        dropoff = null; quote = null
        b.item.text?.clear(); b.recipientName.text?.clear(); b.recipientPhone.text?.clear()
        b.dropNote.text?.clear(); b.pickupNote.text?.clear(); b.cod.text?.clear(); b.fragile.isChecked = false
        map?.setRoute(emptyList()); spotsChanged()
    }

    override fun onStart() { super.onStart(); map?.onStart() }
    override fun onResume() { super.onResume(); map?.onResume() }
    /**
     * The map is paused and stopped before the fragment's own pause and stop, mirroring the order
     * used for start and resume.
     */
    override fun onPause() { map?.onPause(); super.onPause() }
    override fun onStop() { map?.onStop(); super.onStop() }
    override fun onLowMemory() { super.onLowMemory(); map?.onLowMemory() }
    override fun onSaveInstanceState(outState: Bundle) { super.onSaveInstanceState(outState); map?.onSaveInstanceState(outState) }
    /**
     * The map is destroyed and both references are cleared, so later callbacks find map and _b
     * null.
     */
    override fun onDestroyView() { map?.onDestroy(); map = null; _b = null; super.onDestroyView() }

    private enum class Target { PICKUP, DROPOFF }
    /**
     * The display name is used both for the label and as the address sent with the order.
     */
    private class Spot(val name: String, val lat: Double, val lng: Double)
}
