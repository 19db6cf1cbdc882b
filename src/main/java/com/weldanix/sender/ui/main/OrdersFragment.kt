/*
 * Shows the sender's orders as a list that reloads on swipe, every 15 seconds, and on each
 * realtime event while the view is at least started. The binding exists only between onCreateView
 * and onDestroyView, so late callbacks read it through null checks. Each row opens its order's
 * detail screen on tap.
 */
package com.weldanix.sender.ui.main

import android.content.Context
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.lifecycleScope
import androidx.lifecycle.repeatOnLifecycle
import androidx.recyclerview.widget.LinearLayoutManager
import com.weldanix.sender.R
import com.weldanix.sender.app
import com.weldanix.sender.core.Format
import com.weldanix.sender.core.model.Order
import com.weldanix.sender.databinding.FragmentOrdersBinding
import com.weldanix.sender.databinding.RowOrderBinding
import com.weldanix.sender.ui.BaseFragment
import com.weldanix.sender.ui.BindingAdapter
import com.weldanix.sender.ui.order.OrderDetailActivity
import kotlinx.coroutines.delay
import kotlinx.coroutines.isActive
import kotlinx.coroutines.launch

class OrdersFragment : BaseFragment() {
  private var _b: FragmentOrdersBinding? = null
  /**
   * Throws if read before onCreateView or after onDestroyView, so code that can run later uses _b
   * instead.
   */
  private val b get() = _b!!
  private val adapter = BindingAdapter<Order, RowOrderBinding>(RowOrderBinding::inflate) { r, o, _ ->
    r.title.text = o.itemDescription
    r.route.text = "${o.sender.address} → ${o.recipient.address}"
    r.meta.text = "#${o.code} · ${Format.dateTime(o.requestedAt)}"
    r.price.text = Format.etb(o.fareCents)
    r.status.text = statusLabel(requireContext(), o.status)
    r.root.setOnClickListener { startActivity(OrderDetailActivity.intent(requireContext(), o.id)) }
  }

  override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
    _b = FragmentOrdersBinding.inflate(inflater, container, false); return b.root
  }

  override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
    b.list.layoutManager = LinearLayoutManager(requireContext()); b.list.adapter = adapter
    b.swipe.setOnRefreshListener { load() }
    // Watch live while the screen is visible, refresh on order updates, and stop when hidden.
    viewLifecycleOwner.lifecycleScope.launch {
      // Both loops are cancelled when the view falls below STARTED and relaunched when it returns,
      // so polling stops in the background.
      viewLifecycleOwner.repeatOnLifecycle(Lifecycle.State.STARTED) {
        launch { while (isActive) { load(); delay(15_000) } }
        launch { requireContext().app.realtime.events.collect { load() } }
      }
    }
  }

  /**
   * Callbacks use _b? because a response can arrive after onDestroyView; the spinner is cleared on
   * success and failure alike.
   */
  fun load() { if (_b == null) return; api({ val l = orders().items; adapter.submit(l); _b?.empty?.visibility = if (l.isEmpty()) View.VISIBLE else View.GONE; _b?.swipe?.isRefreshing = false }, { _b?.swipe?.isRefreshing = false }) }
  override fun onDestroyView() { _b = null; super.onDestroyView() }
}

/**
 * Any unlisted status, for example "RETURNED", falls through to the expired label.
 */
fun statusLabel(c: Context, s: String): String = c.getString(when (s) {
  "REQUESTED" -> R.string.st_requested; "ACCEPTED" -> R.string.st_accepted; "PICKED_UP" -> R.string.st_picked_up
  "ARRIVED" -> R.string.st_arrived; "DELIVERED" -> R.string.st_delivered; "CANCELLED" -> R.string.st_cancelled
  else -> R.string.st_expired })
