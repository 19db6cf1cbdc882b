/*
 * Formats money, durations, distances and timestamps for display with Locale.US, so separators
 * stay the same in any device language. Timestamps are parsed as UTC and shown in Addis Ababa
 * time.
 */
package com.weldanix.sender.core

import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale
import java.util.TimeZone
import kotlin.math.max

object Format {
    private val ADDIS = TimeZone.getTimeZone("Africa/Addis_Ababa")

    /** Centavos → "1,234 ETB" (drops .00). */
    fun etb(cents: Long?): String {
        if (cents == null) return "—"
        // Example: 123400 gives "1,234 ETB" and 123450 gives "1,234.50 ETB".
        return if (cents % 100 == 0L) "%,d ETB".format(Locale.US, cents / 100)
        else String.format(Locale.US, "%,.2f ETB", cents / 100.0)
    }

    fun etbShort(cents: Long): String =
        if (cents % 100 == 0L) String.format(Locale.US, "ETB %,d", cents / 100)
        else String.format(Locale.US, "ETB %,.2f", cents / 100.0)

    /**
     * Rounds to whole minutes but never shows less than 1, e.g. 20 s gives 1 min and 150 s gives 3
     * min.
     */
    fun min(sec: Long): String = "${max(1L, Math.round(sec / 60.0))} min"

    fun km(meters: Long): String = String.format(Locale.US, "%.1f km", meters / 1000.0)

    /** ISO-8601 UTC string → Date. */
    fun parseIso(iso: String?): Date? {
        if (iso.isNullOrBlank()) return null
        // Tries the pattern with milliseconds first, then without; a string that matches neither
        // yields null.
        for (p in listOf("yyyy-MM-dd'T'HH:mm:ss.SSS'Z'", "yyyy-MM-dd'T'HH:mm:ss'Z'")) {
            try {
                val f = SimpleDateFormat(p, Locale.US).apply { timeZone = TimeZone.getTimeZone("UTC") }
                return f.parse(iso)
            } catch (_: Throwable) { }
        }
        return null
    }

    fun dateTime(iso: String?): String {
        val d = parseIso(iso) ?: return "—"
        return SimpleDateFormat("d MMM, h:mm a", Locale.US).apply { timeZone = ADDIS }.format(d)
    }
}
