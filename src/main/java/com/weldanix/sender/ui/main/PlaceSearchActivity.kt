/*
 * Lets the user find a place by typed search or by picking on a map, and returns the chosen name
 * and coordinates to the caller as an activity result. Typing goes through schedule, which
 * debounces and keeps one search coroutine in job, so each newer query cancels the older one.
 * Results fill the adapter, and a row tap calls finishWith. A map pick instead forwards the
 * picker's own result intent unchanged.
 */
package com.weldanix.sender.ui.main

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.inputmethod.EditorInfo
import androidx.activity.result.contract.ActivityResultContracts
import androidx.core.view.isVisible
import androidx.core.widget.doAfterTextChanged
import androidx.lifecycle.lifecycleScope
import androidx.recyclerview.widget.LinearLayoutManager
import com.weldanix.sender.R
import com.weldanix.sender.core.model.PlaceHit
import com.weldanix.sender.databinding.ActivityPlaceSearchBinding
import com.weldanix.sender.databinding.RowPlaceBinding
import com.weldanix.sender.ui.BaseActivity
import com.weldanix.sender.ui.BindingAdapter
import kotlinx.coroutines.Job
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch

/**
 * Place-search screen: the user types a location (free-text search) or taps the map button to
 * pick on the map.
 *
 * Returns the chosen point to callers as:
 *   - [RES_NAME]: the place name
 *   - [RES_LAT] / [RES_LNG]
 */
class PlaceSearchActivity : BaseActivity() {
    private lateinit var binding: ActivityPlaceSearchBinding
    /**
     * The pending or running search; replaced on every schedule call after the previous one is
     * cancelled.
     */
    private var job: Job? = null

    private val adapter = BindingAdapter<PlaceHit, RowPlaceBinding>(RowPlaceBinding::inflate, { r, p, _ ->
        r.name.text = p.name; r.detail.text = p.detail
        // Rows with a blank detail hide that line instead of leaving an empty gap.
        r.detail.isVisible = p.detail.isNotBlank()
        r.root.setOnClickListener { finishWith(p.name, p.lat, p.lng) }
    })

    // Optional point passed by the caller to bias the search results.
    private val biasLat by lazy { intent.getDoubleExtra(EXTRA_LAT, Double.NaN).let { if (it.isNaN()) null else it } }
    /**
     * NaN stands for "not supplied", so each bias value is either null or a real coordinate;
     * intent() only stores both or neither.
     */
    private val biasLng by lazy { intent.getDoubleExtra(EXTRA_LNG, Double.NaN).let { if (it.isNaN()) null else it } }

    /**
     * Only a successful pick that carries data closes this screen; a cancelled map pick leaves the
     * search open.
     */
    private val pickOnMap = registerForActivityResult(ActivityResultContracts.StartActivityForResult()) { r ->
        if (r.resultCode == RESULT_OK && r.data != null) { setResult(RESULT_OK, r.data); finish() }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        binding = ActivityPlaceSearchBinding.inflate(layoutInflater); setContentView(binding.root)
        setupToolbar(binding.toolbar, intent.getStringExtra(EXTRA_TITLE) ?: getString(R.string.search_place))
        binding.list.layoutManager = LinearLayoutManager(this); binding.list.adapter = adapter

        binding.status.text = getString(R.string.search_tip)
        binding.btnMap.setOnClickListener { pickOnMap.launch(PickOnMapActivity.intent(this, biasLat, biasLng)) }

        // Each edit waits the default 350 ms, so typing "par" quickly cancels the searches for "p"
        // and "pa" before they start.
        binding.query.doAfterTextChanged { schedule(it?.toString()?.trim().orEmpty()) }
        binding.query.setOnEditorActionListener { _, a, _ ->
            if (a == EditorInfo.IME_ACTION_SEARCH) { schedule(binding.query.text.toString().trim(), 0L); true } else false
        }
        binding.query.requestFocus()
    }

    /** Debounce keystrokes; search only once the query is at least 2 chars. */
    private fun schedule(q: String, wait: Long = 350L) {
        // Cancelling first keeps a slower, older search from overwriting newer results.
        job?.cancel()
        // A one-letter query such as "a" clears the list and shows the tip again without
        // searching.
        if (q.length < 2) {
            adapter.submit(emptyList()); binding.status.text = getString(R.string.search_tip); binding.status.isVisible = true
            return
        }
        job = lifecycleScope.launch {
            // Cancellation during this delay ends the coroutine before any status change.
            delay(wait)
            binding.status.text = getString(R.string.searching); binding.status.isVisible = true
            api({
                val results = searchPlaces(q, biasLat, biasLng).items
                adapter.submit(results)
                // The "no places" text is set every time but shown only when the result list is
                // empty.
                binding.status.text = getString(R.string.no_places)
                binding.status.isVisible = results.isEmpty()
            }, {
                binding.status.text = getString(R.string.search_unavailable)
                binding.status.isVisible = true
            })
        }
    }

    private fun finishWith(name: String, lat: Double, lng: Double) {
        setResult(RESULT_OK, Intent().putExtra(RES_NAME, name).putExtra(RES_LAT, lat).putExtra(RES_LNG, lng))
        finish()
    }

    companion object {
        private const val EXTRA_TITLE = "title"
        private const val EXTRA_LAT = "lat"
        private const val EXTRA_LNG = "lng"
        const val RES_NAME = "name"
        const val RES_LAT = "lat"
        const val RES_LNG = "lng"

        fun intent(c: Context, title: String, lat: Double?, lng: Double?) =
            Intent(c, PlaceSearchActivity::class.java).apply {
                putExtra(EXTRA_TITLE, title)
                // A bias point with only one coordinate is dropped entirely.
                if (lat != null && lng != null) { putExtra(EXTRA_LAT, lat); putExtra(EXTRA_LNG, lng) }
            }
    }
}
