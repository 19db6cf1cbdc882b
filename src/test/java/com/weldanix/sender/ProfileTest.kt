/*
 * Signs in a new random number, opens the Profile tab and checks the phone shown in international
 * form, the support line and its dial intent. It then logs out and checks that the realtime socket
 * and the session are both closed and that the app goes back through LauncherActivity to
 * LoginActivity.
 */
package com.weldanix.sender

import android.content.Intent
import android.widget.TextView
import com.google.android.material.bottomnavigation.BottomNavigationView
import com.weldanix.sender.ui.auth.LauncherActivity
import com.weldanix.sender.ui.auth.LoginActivity
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class ProfileTest {
    @Test fun showsMeCallsSupportAndLogsOut() {
        val phone = "09" + (10_000_000..99_999_999).random()
        val m = Env.main(phone)
        fun v(id: Int) = m.findViewById<TextView>(id)!!
        m.findViewById<BottomNavigationView>(R.id.bottomNav)!!.selectedItemId = R.id.tab_profile
        Env.until { v(R.id.phone).text.isNotEmpty() }
        // The stored number is shown with its leading 0 replaced: "0912345678" becomes
        // "+251912345678".
        assertEquals("+251" + phone.drop(1), v(R.id.phone).text)
        assertEquals("Support: " + Env.backend.supportPhone, v(R.id.support).text)
        v(R.id.btnCall).performClick()
        val dial = shadowOf(m).nextStartedActivity
        assertEquals(Intent.ACTION_DIAL, dial.action)
        assertEquals("tel:" + Env.backend.supportPhone, dial.dataString)
        // The socket must be connected first, so the check after logout proves that logout
        // disconnects it.
        Env.until { Env.app.realtime.connected.value }
        v(R.id.btnLogout).performClick()
        assertFalse(Env.app.realtime.connected.value)
        assertFalse(Env.app.session.isLoggedIn)
        Env.next(Env.next(m, LauncherActivity::class.java).get(), LoginActivity::class.java)
    }
}
