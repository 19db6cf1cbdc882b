/*
 * Checks the app's Realtime socket client against the test backend. The first test collects
 * realtime events while an order is placed and accepted, and waits for both the order:updated and
 * the notification event for that order. The other two expire the access tokens, before a fresh
 * connect and before a socket reconnect attempt, and check that the socket still ends up accepting
 * location updates with a refreshed token.
 */
package com.weldanix.sender

import com.weldanix.sender.core.LiveEvent
import com.weldanix.sender.core.Realtime
import io.socket.client.Socket
import java.util.concurrent.CopyOnWriteArrayList
import java.util.concurrent.atomic.AtomicInteger
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class RealtimeTest {
    /**
     * A getter, so every use reads the current Env.app.realtime rather than one captured when the
     * test class was created.
     */
    private val rt get() = Env.app.realtime

    @Test fun mainConnectsAndAnOrderChangeArrives() {
        Env.main()
        Env.until { rt.connected.value }
        val seen = CopyOnWriteArrayList<LiveEvent>()
        // Unconfined runs the collector on whatever thread emits. The list is thread-safe because
        // Env.until reads it from the test thread at the same time.
        val job = CoroutineScope(Dispatchers.Unconfined).launch { rt.events.collect { seen += it } }
        val api = Env.app.client.api
        val id = runBlocking {
            // The order uses the first vehicle class the quote returns for SMALL.
            val q = api.quote(9.0106, 38.7613, 8.9962, 38.7869, "SMALL")
            api.placeOrder(mapOf("vehicleClassId" to q.classes[0].id, "size" to "SMALL", "itemDescription" to "Books",
                "senderName" to "A", "senderPhone" to "0911111111", "pickupAddress" to "Meskel Square", "pickupLat" to 9.0106,
                "pickupLng" to 38.7613, "recipientName" to "B", "recipientPhone" to "0922222222",
                "dropoffAddress" to "Bole", "dropoffLat" to 8.9962, "dropoffLng" to 38.7869, "farePayer" to "SENDER")).order.id
        }
        Env.backend.courier(id, "accept")
        try {
            Env.until { seen.any { it.name == "order:updated" && it.data.optString("id") == id && it.data.optString("status") == "ACCEPTED" } &&
                seen.any { it.name == "notification" && it.data.optString("orderId") == id } }
        } finally {
            // The collector is cancelled and the order cancelled on the backend even when the wait
            // fails.
            job.cancel(); runBlocking { api.cancel(id, mapOf()) }
        }
    }

    @Test fun authErrorRefreshesSendLocationAndDisconnect() {
        val uid = Env.signIn()
        rt.connect()
        Env.until { rt.connected.value }
        val old = Env.app.session.accessToken
        Env.backend.expireAccessTokens()
        // Reconnecting after the tokens expire makes the socket meet a stale token, which it must
        // refresh before sendLocation can succeed.
        rt.disconnect(); rt.connect()
        // Only a socket that passed the token check takes locations.
        Env.until { rt.sendLocation(9.03, 38.74) && Env.backend.lastLocation(uid) != null }
        // The stored access token changed, so a refresh happened during the reconnect.
        assertNotEquals(old, Env.app.session.accessToken)
        rt.disconnect()
        assertFalse(rt.connected.value)
        // After disconnect, sendLocation returns false instead of sending.
        assertFalse(rt.sendLocation(9.0, 38.0))
    }

    @Test fun aReconnectAttemptTakesTheCurrentToken() {
        val uid = Env.signIn()
        rt.connect()
        Env.until { rt.connected.value }
        // The private socket field is read by reflection so the test can drive the Socket.IO
        // client directly.
        val socket = Realtime::class.java.getDeclaredField("socket").apply { isAccessible = true }.get(rt) as Socket
        val authErrors = AtomicInteger()
        // Counts auth:error events on this socket; the test passes only if none come.
        socket.on("auth:error") { authErrors.incrementAndGet() }
        Env.backend.expireAccessTokens()
        runBlocking { Env.app.client.api.me() } // refreshes the stored token
        socket.disconnect()
        socket.io().emit("reconnect_attempt", 1) // as the manager does before each reconnect
        socket.connect()
        Env.until { rt.sendLocation(9.03, 38.74) && Env.backend.lastLocation(uid) != null }
        // No auth error means the reconnect attempt picked up the refreshed token before
        // connecting again.
        assertEquals(0, authErrors.get())
        rt.disconnect()
    }
}
