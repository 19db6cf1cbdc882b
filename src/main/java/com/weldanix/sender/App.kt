/*
 * Creates the session, API client and realtime objects once at startup, in that order because each
 * later one is built from the earlier ones. When the client reports a logout, the callback moves
 * to the main thread, clears local state and opens the login screen as a fresh task.
 */
package com.weldanix.sender

import android.app.Application
import android.content.Context
import android.content.Intent
import android.os.Handler
import android.os.Looper
import com.weldanix.sender.core.ApiClient
import com.weldanix.sender.core.Realtime
import com.weldanix.sender.core.Session
import com.weldanix.sender.ui.auth.LoginActivity

class App : Application() {
    lateinit var session: Session
    lateinit var client: ApiClient
    lateinit var realtime: Realtime

    override fun onCreate() {
        super.onCreate()
        session = Session(this)
        client = ApiClient(
            session = session,
            onLoggedOut = {
                Handler(Looper.getMainLooper()).post { onSessionExpired() }
            }
        )
        realtime = Realtime(client, session)
    }

    private fun onSessionExpired() {
        logoutLocal()
        startActivity(
            Intent(this, LoginActivity::class.java)
                .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TASK)
        )
    }

    /** Local logout: disconnects realtime and clears the stored session. */
    fun logoutLocal() {
        realtime.disconnect()
        session.clear()
    }
}

/**
 * Works only when the application class is App; otherwise the cast throws.
 */
val Context.app: App get() = applicationContext as App
