package com.weldanix.sender

import android.view.View
import com.weldanix.sender.ui.auth.LauncherActivity
import com.weldanix.sender.ui.auth.LoginActivity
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
        assertEquals(View.VISIBLE, login.findViewById<View>(R.id.stepPhone)!!.visibility)
    }
}
