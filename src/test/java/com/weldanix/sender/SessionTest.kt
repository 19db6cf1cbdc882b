/*
 * Checks the client's session handling against the stub Backend: tokens stored encrypted, one
 * shared refresh for calls that hit an expired token together, refusals that log out versus server
 * errors and lost connections that keep the session, and how failures map to ApiException codes
 * and user text. Each case is set up through Env.backend's knobs (expireAccessTokens,
 * refreshStatus) and then exercised through Env.app.client.
 */
package com.weldanix.sender

import android.content.Context
import android.content.Intent
import com.weldanix.sender.core.ApiException
import com.weldanix.sender.core.Errors
import com.weldanix.sender.stub.Backend
import com.weldanix.sender.ui.auth.LoginActivity
import java.io.IOException
import java.util.concurrent.Executors
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.async
import kotlinx.coroutines.awaitAll
import kotlinx.coroutines.runBlocking
import okhttp3.MediaType.Companion.toMediaType
import okhttp3.ResponseBody.Companion.toResponseBody
import org.eclipse.jetty.server.Server
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import retrofit2.HttpException
import retrofit2.Response

@RunWith(RobolectricTestRunner::class)
class SessionTest {
    private val s get() = Env.app.session
    /**
     * Gives null when the call succeeds; otherwise gives the failure converted by the client to
     * ApiException, so tests can read its status and code.
     */
    private fun me() = runCatching { runBlocking { Env.app.client.api.me() } }
        .exceptionOrNull()?.let { Env.app.client.toApiException(it) }

    @Test fun tokensAreEncryptedAndOneRefreshServesCallsThatFailTogether() {
        Env.signIn()
        val raw = Env.app.getSharedPreferences("session", Context.MODE_PRIVATE).all.toString()
        assertFalse(raw.contains(s.accessToken!!) || raw.contains(s.refreshToken!!))
        val old = s.accessToken
        Env.backend.expireAccessTokens()
        // All four calls meet the expired token together. The stub removes each refresh token once
        // it is used, so four independent refreshes could not all succeed.
        runBlocking(Dispatchers.IO) { (1..4).map { async { Env.app.client.api.me() } }.awaitAll() }
        assertNotEquals(old, s.accessToken)
        Env.backend.expireAccessTokens()
        val used = s.accessToken
        val pool = Executors.newFixedThreadPool(4)
        // Every thread passes the same stale token, and each must return the token the session
        // holds afterwards, so all four share one outcome.
        val got = (1..4).map { pool.submit<String?> { Env.app.client.refreshBlocking(used) } }.map { it.get() }
        pool.shutdown()
        assertEquals(List(4) { s.accessToken }, got)
        assertNull(me())
    }

    @Test fun refusedRefreshLogsOutWhileServerErrorsAndOfflineKeepTheSession() {
        // Backend keeps its Jetty server private, so it is fetched by reflection; stopping its
        // first connector makes the backend unreachable while the stub's state survives.
        val connector = (Backend::class.java.getDeclaredField("server").apply { isAccessible = true }
            .get(Env.backend) as Server).connectors[0] as org.eclipse.jetty.server.ServerConnector
        try {
            for (status in listOf(401, 403)) {
                Env.signIn(); Env.backend.expireAccessTokens(); Env.backend.refreshStatus = status
                // The refused refresh surfaces as the me call's own 401, for 403 as well, and the
                // session ends.
                assertEquals(401, me()!!.status)
                assertFalse(s.isLoggedIn)
                var i: Intent? = null
                Env.until { i = shadowOf(Env.app).nextStartedActivity; i != null }
                assertEquals(LoginActivity::class.java.name, i!!.component!!.className)
                assertEquals(Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TASK, i!!.flags)
            }
            Env.signIn(); Env.backend.expireAccessTokens(); Env.backend.refreshStatus = 500
            // When refresh answers 500, the caller sees the me call's UNAUTHORIZED, and the
            // session is kept.
            assertEquals("UNAUTHORIZED", me()!!.code)
            assertTrue(s.isLoggedIn)
            Env.backend.refreshStatus = 0
            connector.stop()
            assertEquals("NETWORK", me()!!.code)
            assertNull(Env.app.client.refreshBlocking(s.accessToken))
            assertTrue(s.isLoggedIn)
            connector.start()
            // The access token is still expired, so this success needs a working refresh. The stub
            // checks refreshStatus before it consumes the refresh token, so the earlier 500 left
            // that token valid.
            assertNull(me())
            // The loop above consumed the login screens it started; the 500 and offline cases must
            // start none.
            assertNull(shadowOf(Env.app).nextStartedActivity)
        } finally { Env.backend.refreshStatus = 0; if (!connector.isStarted) connector.start() }
    }

    @Test fun errorsMapToApiExceptionsAndTheirText() {
        val c = Env.app.client
        val ctx = Env.app
        fun http(code: Int, body: String) =
            c.toApiException(HttpException(Response.error<Any>(code, body.toResponseBody("application/json".toMediaType()))))
        val list = http(400, """{"statusCode":400,"code":"VALIDATION_ERROR","message":["first","second"]}""")
        assertEquals(listOf(400, "VALIDATION_ERROR", "first"), listOf(list.status, list.code, list.message))
        assertEquals("first", Errors.message(ctx, list))
        assertEquals("Order not found", http(404, """{"code":"ORDER_NOT_FOUND","message":"Order not found"}""").message)
        // A body that is not JSON falls back to the code HTTP_ plus the status.
        val bare = http(502, "<html>bad gateway</html>")
        assertEquals(listOf(502, "HTTP_502"), listOf(bare.status, bare.code))
        val net = c.toApiException(IOException("reset"))
        assertEquals(listOf(0, "NETWORK"), listOf(net.status, net.code))
        assertEquals(ctx.getString(R.string.err_network), Errors.message(ctx, net))
        val other = c.toApiException(IllegalStateException("boom"))
        assertEquals(listOf(-1, "UNKNOWN", "boom"), listOf(other.status, other.code, other.message))
        // A blank message and an exception that is not ApiException both get the generic text
        // instead of their own.
        assertEquals(ctx.getString(R.string.err_generic), Errors.message(ctx, ApiException(500, "X", " ")))
        assertEquals(ctx.getString(R.string.err_generic), Errors.message(ctx, IllegalStateException("raw")))
    }
}
