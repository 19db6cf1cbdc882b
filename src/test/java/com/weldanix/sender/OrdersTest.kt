/*
 * Checks the Orders tab list against the backend. A placed order appears in the first row, and its
 * status follows courier steps first by realtime push, then by a swipe-to-refresh after the socket
 * is disconnected, then by the 15 s timer. Tapping the row opens OrderDetailActivity.
 */
package com.weldanix.sender

import android.os.Looper
import android.view.View
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import com.weldanix.sender.core.Format
import com.weldanix.sender.ui.auth.LauncherActivity
import com.weldanix.sender.ui.main.MainActivity
import com.weldanix.sender.ui.order.OrderDetailActivity
import java.time.Duration
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class OrdersTest {
    @Test fun listShowsTheSendersOrdersAndFollowsThem() {
        Env.backend; Env.signIn()
        val main = Env.next(Robolectric.buildActivity(LauncherActivity::class.java).setup().get(), MainActivity::class.java).get()
        main.findViewById<View>(R.id.tab_orders)!!.performClick()
        val empty = main.findViewById<View>(R.id.empty)!!
        val list = main.findViewById<RecyclerView>(R.id.list)!!
        // Waiting for the connection as well as the empty view makes sure the next placement
        // arrives as a push.
        Env.until { empty.visibility == View.VISIBLE && Env.app.realtime.connected.value }
        // Reads a view of the first row. With no row yet the safe calls give null, and toString()
        // turns it into "null", which no awaited status matches.
        fun text(id: Int) = list.getChildAt(0)?.findViewById<TextView>(id)?.text.toString()

        val o = Env.placeOrder() // order:updated reloads the list
        Env.until { text(R.id.status) == "Finding a courier" }
        assertEquals(View.GONE, empty.visibility)
        // A row shows title, route "pickup → drop-off", "#code · requested time" and the fare
        // formatted by Format.etb.
        assertEquals(listOf("Keys", "Meskel Square → Piassa", "#${o.code} · ${Format.dateTime(o.requestedAt)}", Format.etb(o.fareCents)),
            listOf(text(R.id.title), text(R.id.route), text(R.id.meta), text(R.id.price)))
        Env.backend.courier(o.id, "accept")
        Env.until { text(R.id.status) == "Courier on the way" }

        Env.app.realtime.disconnect() // from here only a pull or the 15 s timer reloads
        Env.backend.courier(o.id, "arrive")
        val swipe = main.findViewById<SwipeRefreshLayout>(R.id.swipe)!!
        // A drag can't be simulated here, so the refresh listener is read from
        // SwipeRefreshLayout's private field and called directly. isRefreshing is set first so the
        // wait below also sees the reload switch the spinner off.
        swipe.isRefreshing = true
        val pull = SwipeRefreshLayout::class.java.getDeclaredField("mListener").apply { isAccessible = true }
        (pull.get(swipe) as SwipeRefreshLayout.OnRefreshListener).onRefresh()
        Env.until { text(R.id.status) == "Courier at pickup" && !swipe.isRefreshing }
        Env.backend.courier(o.id, "pickup")
        // With no push and no pull, only the 15 s timer can turn the row to Picked up.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(15))
        Env.until { text(R.id.status) == "Picked up" }
        Env.backend.courier(o.id, "deliver")

        // The detail screen loads the order itself, so it shows Delivered although the list was
        // not reloaded after "deliver".
        list.getChildAt(0).performClick()
        val detail = Env.next(main, OrderDetailActivity::class.java).get()
        Env.until { detail.findViewById<TextView>(R.id.headline)!!.text == "Delivered" }
    }
}
