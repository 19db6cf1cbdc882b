package com.weldanix.sender.core

import android.util.Log
import io.socket.client.IO
import io.socket.client.Socket
import java.net.URI
import kotlinx.coroutines.flow.MutableSharedFlow
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.SharedFlow
import kotlinx.coroutines.flow.StateFlow
import org.json.JSONObject

/** Realtime bağlantısı: Socket.IO, auth { token }, yalnız websocket, yeniden bağlanma gecikmesi en fazla 15 sn;
 *  auth:error gelince token refreshBlocking ile yenilenip yeniden bağlanılır. */
class Realtime(private val client: ApiClient, private val session: Session) {

    private var socket: Socket? = null

    /**
     * tryEmit never suspends: up to 64 events wait for slow collectors, after that new events are
     * dropped, and with no collector they are lost.
     */
    private val _events = MutableSharedFlow<LiveEvent>(extraBufferCapacity = 64)
    val events: SharedFlow<LiveEvent> = _events
    private val _connected = MutableStateFlow(false)
    val connected: StateFlow<Boolean> = _connected

    @Synchronized
    fun connect() {
        // A second call while a socket exists, or before login, does nothing, so disconnect() must
        // clear the socket before reconnecting.
        if (socket != null || !session.isLoggedIn) return
        // auth tek bir değiştirilebilir map; böylece yenilemede yerinde güncellenir ve yeniden bağlanma güncel token'ı okur.
        val auth = mutableMapOf("token" to (session.accessToken ?: ""))
        val opts = IO.Options().apply {
            this.auth = auth
            transports = arrayOf("websocket")
            reconnection = true
            reconnectionDelay = 1_000          // 1 sn ilk deneme
            reconnectionDelayMax = 15_000      // en fazla 15 sn
            // Call/WebSocket factory → ApiClient'in okhttp client'ı
            callFactory = client.http
            webSocketFactory = client.http
        }
        val s: Socket = IO.socket(URI.create(client.baseUrl), opts)
        socket = s

        // Yeniden bağlanma denemesinde auth.token'ı güncel token ile yenile.
        s.io().on("reconnect_attempt") { auth["token"] = session.accessToken ?: "" }

        s.on(Socket.EVENT_CONNECT) { _connected.value = true }
        s.on(Socket.EVENT_DISCONNECT) { _connected.value = false }
        s.on(Socket.EVENT_CONNECT_ERROR) { _connected.value = false }

        s.on("auth:error") {
            // Token reddedildi → reddedilen token ile refreshBlocking çağrılır, yeni token ile yeniden bağlanılır.
            val rejected = auth["token"]
            // Runs off the socket's callback thread because refreshBlocking blocks.
            Thread {
                val access = client.refreshBlocking(rejected) ?: return@Thread  // refresh başarısızsa çık
                auth["token"] = access      // aynı token map'i okuyan yeniden bağlanma
                Thread.sleep(500)
                // A socket that disconnect() dropped meanwhile stays closed.
                synchronized(this) { if (socket === s) s.connect() }
            }.start()
        }

        for (evName in EVENTS) {
            s.on(evName) { args ->
                val obj = args.firstOrNull() as? JSONObject ?: JSONObject()
                _events.tryEmit(LiveEvent(evName, obj))
            }
        }
        s.connect()
    }

    /** Bağlıysa konumu gönderir; gönderildiyse true döner. */
    fun sendLocation(lat: Double, lng: Double): Boolean {
        val s = socket ?: return false
        // Returns false instead of queueing while offline, leaving any retry to the caller.
        if (!s.connected()) return false
        s.emit("location", JSONObject().put("lat", lat).put("lng", lng))
        return true
    }

    @Synchronized
    fun disconnect() {
        // off() removes every listener, including the disconnect handler, before the socket
        // closes.
        socket?.off()
        socket?.disconnect()
        socket = null
        // Set here because the disconnect handler was removed and will not run.
        _connected.value = false
    }

    companion object {
        private const val TAG = "Realtime"

        /** Dinlenen sunucu olayları. */
        val EVENTS = listOf("order:updated", "notification")

        fun log(msg: String): Int = Log.d(TAG, msg)
    }
}
