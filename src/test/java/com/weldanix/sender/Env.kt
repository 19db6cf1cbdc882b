package com.weldanix.sender

import android.app.Activity
import android.content.Intent
import android.os.Looper
import com.weldanix.sender.stub.Backend
import java.net.URI
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertTrue
import org.robolectric.Robolectric
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ActivityController

/** The stub backend, in-process on the port of BuildConfig.API_BASE_URL, and test steps. */
object Env {
    val backend: Backend by lazy { Backend.start(URI(BuildConfig.API_BASE_URL).port) }
    val app: App get() = RuntimeEnvironment.getApplication() as App

    /** Runs the main looper until [cond] holds. */
    fun until(ms: Long = 8_000, cond: () -> Boolean) {
        val end = System.currentTimeMillis() + ms
        while (!cond()) {
            assertTrue("timed out", System.currentTimeMillis() < end)
            shadowOf(Looper.getMainLooper()).idle()
            Thread.sleep(10)
        }
    }

    /** Signs a new phone in through the app's own client and returns its user id. */
    fun signIn(phone: String = "09" + (10_000_000..99_999_999).random()): String = runBlocking {
        val api = backend.let { app.client.api }
        api.requestOtp(mapOf("phone" to phone, "role" to "SENDER"))
        val t = api.verifyOtp(mapOf("phone" to phone, "code" to backend.lastCode(phone), "role" to "SENDER"))
        app.session.save(t.accessToken, t.refreshToken, t.user.id)
        t.user.id
    }

    /** Starts the activity that [from] started last (or the application, when null). */
    fun <A : Activity> next(from: Activity?, type: Class<A>): ActivityController<A> {
        var i: Intent? = null
        until { i = if (from != null) shadowOf(from).nextStartedActivity else shadowOf(app).nextStartedActivity; i != null }
        assertTrue(i!!.component!!.className, i!!.component!!.className == type.name)
        return Robolectric.buildActivity(type, i).setup()
    }
}
