/*
 * Checks where LauncherActivity sends the user. Without a session it must open LoginActivity at
 * the phone step. With a session it must open MainActivity. If its first request fails on an
 * expired token with a failing refresh, it must show the error and a retry button that recovers.
 */
package com.weldanix.sender

import android.view.View
import android.widget.TextView
import com.weldanix.sender.ui.auth.LauncherActivity
import com.weldanix.sender.ui.auth.LoginActivity
import com.weldanix.sender.ui.main.MainActivity
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class LaunchTest {
    @Test fun freshInstallLandsOnThePhoneStep() {
        val launcher = Robolectric.buildActivity(LauncherActivity::class.java).setup().get()
        val login = Env.next(launcher, LoginActivity::class.java).get()
        // Only the phone step's visibility is asserted.
        assertEquals(View.VISIBLE, login.findViewById<View>(R.id.stepPhone)!!.visibility)
    }

    @Test fun signedInOpensMainAndRetryRecoversFromAFailedMe() {
        Env.signIn()
        Env.next(Robolectric.buildActivity(LauncherActivity::class.java).setup().get(), MainActivity::class.java)
        // Invalidates the tokens saved by signIn and makes refresh fail, so the launcher cannot
        // renew the session.
        Env.backend.expireAccessTokens()
        Env.backend.refreshStatus = 500
        // The finally block restores refreshStatus to 0 even when an assertion fails. The retry
        // below, and later tests sharing the backend, then get a normal refresh.
        val launcher = try {
            Robolectric.buildActivity(LauncherActivity::class.java).setup().get().also { l ->
                Env.until { l.v<View>(R.id.btnRetry).visibility == View.VISIBLE }
                assertEquals("Missing, unknown or expired access token", l.v<TextView>(R.id.error).text.toString())
            }
        } finally { Env.backend.refreshStatus = 0 }
        // With refresh no longer forced to 500, the retry is expected to go on to MainActivity.
        launcher.v<View>(R.id.btnRetry).performClick()
        Env.next(launcher, MainActivity::class.java)
    }
}
