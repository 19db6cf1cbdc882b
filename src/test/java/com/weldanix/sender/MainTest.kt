/*
 * Checks MainActivity's bottom navigation and its first-run name prompt. The first test switches
 * tabs and presses back, and checks that each tab keeps one fragment instance and that back
 * returns to the Send tab before it finishes the activity. The second answers the name dialog,
 * first blank and then padded, reads the trimmed name on the Profile tab, and relaunches to check
 * that no second prompt appears.
 */
package com.weldanix.sender

import android.os.Looper
import android.view.View
import android.widget.EditText
import android.widget.FrameLayout
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import com.google.android.material.bottomnavigation.BottomNavigationView
import com.weldanix.sender.ui.auth.LauncherActivity
import com.weldanix.sender.ui.main.MainActivity
import com.weldanix.sender.ui.main.OrdersFragment
import com.weldanix.sender.ui.main.ProfileFragment
import com.weldanix.sender.ui.main.SendFragment
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertSame
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowToast

@RunWith(RobolectricTestRunner::class)
class MainTest {
    @Test fun tabsKeepTheirFragmentAndBackGoesToSendThenCloses() {
        val m = Env.main()
        val nav = m.findViewById<BottomNavigationView>(R.id.bottomNav)!!
        // Exactly one fragment may be visible; single() fails if hidden tabs are still showing or
        // none is.
        fun shown() = m.supportFragmentManager.fragments.single { it.isVisible }
        fun tab(id: Int) = nav.findViewById<View>(id)!!.performClick()
        val send = shown()
        assertTrue(send is SendFragment)
        tab(R.id.tab_orders); val orders = shown(); assertTrue(orders is OrdersFragment)
        tab(R.id.tab_profile); assertTrue(shown() is ProfileFragment)
        // Coming back to Orders shows the same fragment object, so tabs are reused rather than
        // recreated.
        tab(R.id.tab_orders); assertSame(orders, shown())
        // Back from a tab other than Send selects Send and keeps the activity open. Back pressed
        // while on Send finishes it.
        m.onBackPressedDispatcher.onBackPressed()
        assertSame(send, shown()); assertEquals(R.id.tab_send, nav.selectedItemId); assertFalse(m.isFinishing)
        tab(R.id.tab_profile); m.onBackPressedDispatcher.onBackPressed()
        assertSame(send, shown()); assertFalse(m.isFinishing)
        m.onBackPressedDispatcher.onBackPressed()
        assertTrue(m.isFinishing)
    }

    @Test fun newUserNamesThemselvesBlankKeepsTheDialog() {
        val m = Env.main()
        Env.until { ShadowDialog.getLatestDialog()?.isShowing == true }
        val d = ShadowDialog.getLatestDialog() as AlertDialog
        val input = d.findViewById<FrameLayout>(androidx.appcompat.R.id.custom)!!.getChildAt(0) as EditText
        input.setText("  ")
        d.getButton(AlertDialog.BUTTON_POSITIVE).performClick()
        // A negative result can't be awaited with Env.until, so the main looper is drained 30
        // times with short sleeps to let any background save post back before the dialog is
        // checked.
        repeat(30) { shadowOf(Looper.getMainLooper()).idle(); Thread.sleep(10) }
        assertTrue(d.isShowing); assertNull(ShadowToast.getLatestToast())
        // Surrounding spaces are dropped: " Almaz " is shown on the profile as "Almaz".
        input.setText(" Almaz ")
        d.getButton(AlertDialog.BUTTON_POSITIVE).performClick()
        Env.until { !d.isShowing }
        m.findViewById<BottomNavigationView>(R.id.bottomNav)!!.selectedItemId = R.id.tab_profile
        Env.until { m.findViewById<TextView>(R.id.name)?.text == "Almaz" }
        // Named now: the next start asks nothing.
        val again = Env.next(Robolectric.buildActivity(LauncherActivity::class.java).setup().get(), MainActivity::class.java).get()
        Env.until { again.me.value != null }
        // The latest dialog is still the one answered above, so the relaunched MainActivity opened
        // no new prompt.
        assertSame(d, ShadowDialog.getLatestDialog())
    }
}
