/*
 * Checks the user-visible formatting helpers. It covers money, minutes, kilometres, ISO timestamps
 * and the Addis Ababa date format. It also checks that every order status maps to its label, with
 * unknown ones falling back to Expired.
 */
package com.weldanix.sender

import com.weldanix.sender.core.Format
import com.weldanix.sender.ui.main.statusLabel
import java.util.Date
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

class FormatTest {
    @Test fun amountsTimesDistancesAndDates() {
        // Amounts are in cents: 123400 drops the decimals, 123450 keeps .50, 5 becomes 0.05, and
        // null shows a dash.
        assertEquals(listOf("1,234 ETB", "1,234.50 ETB", "0.05 ETB", "—"), listOf(123400L, 123450L, 5L, null).map { Format.etb(it) })
        // Durations are in seconds and never show below 1 min; 90 s shows 2 min and 150 s shows 3
        // min.
        assertEquals(listOf("1 min", "1 min", "2 min", "3 min"), listOf(0L, 20L, 90L, 150L).map { Format.min(it) })
        // 12,345 metres shows one decimal place.
        assertEquals("12.3 km", Format.km(12_345))
        assertEquals(Date(1_709_674_200_000), Format.parseIso("2024-03-05T21:30:00Z"))
        assertEquals(Date(1_709_674_200_250), Format.parseIso("2024-03-05T21:30:00.250Z"))
        // Text that is not an ISO timestamp, including the empty string, parses to null rather
        // than throwing.
        assertEquals(listOf(null, null), listOf("yesterday", "").map { Format.parseIso(it) })
        // 21:30 UTC is 00:30 the next day in Addis Ababa (UTC+3).
        assertEquals(listOf("6 Mar, 12:30 AM", "—"), listOf("2024-03-05T21:30:00.250Z", "soon").map { Format.dateTime(it) })
    }
}

@RunWith(RobolectricTestRunner::class)
class StatusLabelTest {
    /**
     * Needs the Robolectric runner because statusLabel reads string resources through Env.app.
     * LOST is not a known status and shows Expired.
     */
    @Test fun everyStatusHasItsLabelAndUnknownOnesShowExpired() {
        val s = listOf("REQUESTED", "ACCEPTED", "ARRIVED", "PICKED_UP", "DELIVERED", "CANCELLED", "EXPIRED", "LOST")
        assertEquals(listOf("Finding a courier", "Courier on the way", "Courier at pickup", "Picked up", "Delivered", "Cancelled", "Expired", "Expired"),
            s.map { statusLabel(Env.app, it) })
    }
}
