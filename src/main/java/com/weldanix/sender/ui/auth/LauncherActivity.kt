package com.weldanix.sender.ui.auth

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.View
import com.weldanix.sender.core.Errors
import com.weldanix.sender.databinding.ActivityLauncherBinding
import com.weldanix.sender.app
import com.weldanix.sender.ui.BaseActivity
import com.weldanix.sender.ui.main.MainActivity

/**
 * Entry point. Decides login vs main and sends the sender to the right place.
 *
 * When logged in we call sender/me first; any failure shows an error with a
 * Retry button instead of opening the app.
 */
class LauncherActivity : BaseActivity() {

    private lateinit var binding: ActivityLauncherBinding

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        binding = ActivityLauncherBinding.inflate(layoutInflater)
        setContentView(binding.root)
        // Retry reruns load() in full, so the session is re-checked and a logout since the failure
        // goes to login instead.
        binding.btnRetry.setOnClickListener { load() }
        load()
    }

    private fun load() {
        if (!app.session.isLoggedIn) {
            startActivity(Intent(this, LoginActivity::class.java))
            finish()
            return
        }

        // The retry button stays hidden while the request runs, so it cannot start a second call
        // at the same time.
        binding.progress.visibility = View.VISIBLE
        binding.error.visibility = View.GONE
        binding.btnRetry.visibility = View.GONE

        api({
            me()
            // Only reached if me() returns without throwing. finish() keeps the launcher off the
            // back stack.
            startActivity(Intent(this@LauncherActivity, MainActivity::class.java))
            finish()
        }, { e ->
            // Keep the session and offer a retry.
            binding.progress.visibility = View.GONE
            binding.error.visibility = View.VISIBLE
            binding.btnRetry.visibility = View.VISIBLE
            binding.error.text = Errors.message(this, e)
        })
    }

    companion object {
        /** Restart the launch flow from anywhere, clearing the task. */
        fun restart(context: Context) {
            // NEW_TASK lets a non-Activity context start this. CLEAR_TASK drops every screen in
            // the task, so the flow starts fresh.
            context.startActivity(
                Intent(context, LauncherActivity::class.java)
                    .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TASK),
            )
        }
    }
}
