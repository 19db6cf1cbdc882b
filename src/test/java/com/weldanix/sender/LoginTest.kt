/*
 * Drives the sign-in screen end to end under Robolectric against the test backend reached through
 * Env. login() starts LauncherActivity and follows it to LoginActivity, and send() and enter()
 * type into the phone or code field and tap its button. The first test checks local validation,
 * the switch from the phone step to the code step, the resend countdown, a wrong and then a right
 * code, and the hand-off to MainActivity. The second switches the backend's OTP channel and checks
 * the Telegram hint, button and link for each channel.
 */
package com.weldanix.sender

import android.content.Intent
import android.os.Looper
import android.view.View
import android.widget.Button
import android.widget.EditText
import android.widget.TextView
import com.weldanix.sender.ui.auth.LauncherActivity
import com.weldanix.sender.ui.auth.LoginActivity
import com.weldanix.sender.ui.main.MainActivity
import java.time.Duration
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class LoginTest {
    /**
     * Builds a fresh LauncherActivity and returns the LoginActivity it starts, so each call gives
     * a new login screen.
     */
    private fun login() = Env.next(Robolectric.buildActivity(LauncherActivity::class.java).setup().get(), LoginActivity::class.java).get()
    private fun LoginActivity.error() = v<TextView>(R.id.error).text.toString()
    private fun LoginActivity.send(phone: String) {
        v<EditText>(R.id.inputPhone).setText(phone); v<View>(R.id.btnSend).performClick()
    }
    private fun LoginActivity.enter(code: String) {
        v<EditText>(R.id.inputCode).setText(code); v<View>(R.id.btnVerify).performClick()
    }

    @Test fun phoneAndCodeSignInAndLandOnMain() {
        // Evaluated only for its side effect: reading the property runs its initialization before
        // the first activity is built.
        Env.backend
        val a = login()
        // "0911" is checked without waiting, so the error must already be set when send() returns.
        a.send("0911")
        assertEquals(a.getString(R.string.err_bad_phone), a.error())
        // "09" plus eight random digits gives a ten-digit number that differs from run to run, so
        // the backend sees a new user each time.
        val phone = "09" + (10_000_000..99_999_999).random()
        a.send(phone)
        Env.until { a.v<View>(R.id.stepCode).visibility == View.VISIBLE }
        assertEquals(View.GONE, a.v<View>(R.id.stepPhone).visibility)
        // The hint shows the number in international form: "0912345678" loses its leading 0 and
        // becomes "+251912345678".
        assertEquals(a.getString(R.string.login_code_sent, "+251" + phone.drop(1)), a.v<TextView>(R.id.codeHint).text.toString())
        assertEquals(View.GONE, a.v<View>(R.id.btnOpenTelegram).visibility)
        val resend = a.v<Button>(R.id.btnResend)
        // Resend starts disabled. After 30 s the label shows 30 left, and after 61 s in all it is
        // enabled, so the countdown runs from 60.
        assertFalse(resend.isEnabled)
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(30))
        assertEquals(a.getString(R.string.login_resend_in, 30L), resend.text.toString())
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(31))
        assertTrue(resend.isEnabled)
        assertEquals(a.getString(R.string.login_resend), resend.text.toString())
        // Going back to the phone step and sending again needs no wait for the countdown, because
        // the new send reaches the code step again.
        a.v<View>(R.id.btnChangeNumber).performClick()
        assertEquals(View.VISIBLE, a.v<View>(R.id.stepPhone).visibility)
        a.send(phone)
        Env.until { a.v<View>(R.id.stepCode).visibility == View.VISIBLE }
        // Five digits are rejected locally with err_code_6, before any request is made.
        a.enter("12345")
        assertEquals(a.getString(R.string.err_code_6), a.error())
        val code = Env.backend.lastCode(phone)
        // Picks a six-digit code that can't equal the real one. The error text checked next is the
        // backend's message, shown as it comes.
        a.enter(if (code == "000000") "111111" else "000000")
        Env.until { a.v<View>(R.id.error).visibility == View.VISIBLE }
        assertEquals("Wrong code. Check it and try again.", a.error())
        a.enter(code)
        // A correct code hands back to LauncherActivity, which sees the stored session and moves
        // on to MainActivity.
        val launcher = Env.next(a, LauncherActivity::class.java).get()
        assertTrue(Env.app.session.isLoggedIn)
        Env.next(launcher, MainActivity::class.java)
    }

    @Test fun telegramChannelsShowTheirHintAndLink() {
        try {
            for (ch in listOf("telegram", "telegram_link")) {
                // The channel is set before login() so the code step renders for it. The finally
                // block puts "sms" back for the other tests.
                Env.backend.otpChannel = ch
                val a = login()
                a.send("0911" + (100_000..999_999).random())
                Env.until { a.v<View>(R.id.stepCode).visibility == View.VISIBLE }
                val hint = if (ch == "telegram") R.string.login_code_telegram else R.string.login_telegram_link
                assertEquals(a.getString(hint), a.v<TextView>(R.id.codeHint).text.toString())
                assertEquals(View.VISIBLE, a.v<View>(R.id.btnOpenTelegram).visibility)
                // With "telegram" nothing is started. With "telegram_link" the backend's
                // telegramUrl is opened at once with ACTION_VIEW.
                val opened = shadowOf(a).nextStartedActivity
                if (ch == "telegram") assertEquals(null, opened)
                else {
                    assertEquals(Intent.ACTION_VIEW, opened.action)
                    assertEquals(Env.backend.telegramUrl, opened.dataString)
                }
            }
        } finally { Env.backend.otpChannel = "sms" }
    }
}
