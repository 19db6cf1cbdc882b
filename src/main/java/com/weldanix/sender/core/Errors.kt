/*
 * Picks a user-facing message: a fixed network string for NETWORK errors, otherwise the
 * ApiException's message if it isn't blank, otherwise a generic string.
 */
package com.weldanix.sender.core

import android.content.Context
import com.weldanix.sender.R

object Errors {
    fun message(context: Context, e: Throwable): String {
        val api = e as? ApiException
        return when {
            api?.code == "NETWORK" -> context.getString(R.string.err_network)
            !api?.message.isNullOrBlank() -> api!!.message!!
            else -> context.getString(R.string.err_generic)
        }
    }
}
