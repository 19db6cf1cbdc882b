/*
 * Runs a two-step phone sign-in on one screen. sendCode checks the number, calls requestOtp
 * through the api helper and swaps the phone panel for the code panel. verify checks the code,
 * calls verifyOtp with the stored phone, saves the tokens to the session and restarts the launch
 * flow. The phone field is the state the two steps share, so verify uses the number from the last
 * successful send. A 60-second countdown gates resending, and a Telegram link from the back end
 * can be opened on demand or at once.
 */
package com.weldanix.sender.ui.auth

import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.os.CountDownTimer
import android.view.View
import android.view.inputmethod.EditorInfo
import com.weldanix.sender.R
import com.weldanix.sender.core.Errors
import com.weldanix.sender.databinding.ActivityLoginBinding
import com.weldanix.sender.app
import com.weldanix.sender.ui.BaseActivity

/**
 * Phone -> OTP -> session. One screen, two steps.
 *
 * Step one asks for the phone number. Step two asks for the 6-digit code. If the
 * back end answers `telegram_link`, the Telegram link is opened right away.
 */
class LoginActivity : BaseActivity() {

    private lateinit var binding: ActivityLoginBinding
    /**
     * Set by sendCode and reused by verify, so editing the field after sending has no effect until
     * the next send.
     */
    private var phone: String = ""
    /**
     * Replaced on every requestOtp reply; while null, openTelegram returns without doing anything.
     */
    private var telegramUrl: String? = null
    /**
     * Kept so a new countdown, or onDestroy, can cancel the running one.
     */
    private var timer: CountDownTimer? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        binding = ActivityLoginBinding.inflate(layoutInflater)
        setContentView(binding.root)

        binding.btnSend.setOnClickListener { sendCode() }
        binding.btnVerify.setOnClickListener { verify() }
        binding.btnResend.setOnClickListener { sendCode() }
        binding.btnOpenTelegram.setOnClickListener { openTelegram() }
        // Only swaps panels; the stored phone, the link and any running countdown stay until the
        // next send.
        binding.btnChangeNumber.setOnClickListener { showPhoneStep() }

        // Returning true consumes the Done action; other actions fall through to the default
        // handling.
        binding.inputCode.setOnEditorActionListener { _, id, _ ->
            if (id == EditorInfo.IME_ACTION_DONE) { verify(); true } else false
        }

        showPhoneStep()
    }

    // -- steps --------------------------------------------------------------

    private fun showPhoneStep() {
        binding.stepPhone.visibility = View.VISIBLE
        binding.stepCode.visibility = View.GONE
        binding.error.visibility = View.GONE
    }

    /**
     * Resend is not touched here, since the countdown alone enables it.
     */
    private fun setBusy(busy: Boolean) {
        binding.progress.visibility = if (busy) View.VISIBLE else View.GONE
        binding.btnSend.isEnabled = !busy
        binding.btnVerify.isEnabled = !busy
    }

    private fun showError(msg: String) {
        binding.error.text = msg
        binding.error.visibility = View.VISIBLE
    }

    // -- send ----------------------------------------------------------------

    private fun sendCode() {
        phone = binding.inputPhone.text?.toString()?.trim().orEmpty()
        // Only the length is checked after trimming, so "12345678" (8 chars) is rejected and any 9
        // characters pass.
        if (phone.length < 9) { showError(getString(R.string.err_bad_phone)); return }

        setBusy(true); binding.error.visibility = View.GONE
        api({
            val sent = requestOtp(mapOf("phone" to phone, "role" to "SENDER"))
            setBusy(false)
            binding.stepPhone.visibility = View.GONE
            binding.stepCode.visibility = View.VISIBLE

            telegramUrl = sent.telegramUrl
            // startsWith matches both "telegram" and "telegram_link", but the button also needs a
            // URL.
            binding.btnOpenTelegram.visibility =
                if (sent.channel?.startsWith("telegram") == true && telegramUrl != null) View.VISIBLE else View.GONE

            binding.codeHint.text = when (sent.channel) {
                "telegram_link" -> getString(R.string.login_telegram_link)
                "telegram" -> getString(R.string.login_code_telegram)
                else -> getString(R.string.login_code_sent, sent.phone)
            }
            // Must come after telegramUrl is set above, or openTelegram would use the previous
            // reply's link.
            if (sent.channel == "telegram_link") openTelegram() // take them straight there

            binding.inputCode.setText("")
            binding.inputCode.requestFocus()
            startResendTimer()
        }, { e ->
            setBusy(false); showError(Errors.message(this, e))
        })
    }

    private fun openTelegram() {
        val url = telegramUrl ?: return
        try {
            // The catch turns a failed launch, such as no app for the URL, into an on-screen
            // error.
            startActivity(Intent(Intent.ACTION_VIEW, Uri.parse(url)))
        } catch (e: Exception) {
            showError(getString(R.string.err_generic))
        }
    }

    private fun startResendTimer() {
        timer?.cancel()
        binding.btnResend.isEnabled = false
        timer = object : CountDownTimer(60_000, 1_000) {
            override fun onTick(ms: Long) {
                // Integer division truncates, so 59_400 ms shows 59.
                binding.btnResend.text = getString(R.string.login_resend_in, ms / 1000)
            }
            override fun onFinish() {
                binding.btnResend.isEnabled = true
                binding.btnResend.text = getString(R.string.login_resend)
            }
        }.start()
    }

    // -- verify ---------------------------------------------------------------

    private fun verify() {
        val code = binding.inputCode.text?.toString()?.trim().orEmpty()
        // Only the length is enforced; the characters are not checked to be digits.
        if (code.length != 6) { showError(getString(R.string.err_code_6)); return }

        setBusy(true); binding.error.visibility = View.GONE
        api({
            val t = verifyOtp(mapOf("phone" to phone, "code" to code, "role" to "SENDER"))
            // Saved before the restart so LauncherActivity sees a logged-in session and calls
            // me().
            app.session.save(t.accessToken, t.refreshToken, t.user.id)
            LauncherActivity.restart(this@LoginActivity)
        }, { e ->
            setBusy(false); showError(Errors.message(this, e))
        })
    }

    override fun onDestroy() {
        // Cancelling stops ticks from updating the binding after the screen is gone.
        timer?.cancel()
        super.onDestroy()
    }
}
