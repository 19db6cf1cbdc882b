/*
 * Groups four Long price components: base, distance, time and size surcharge.
 */
package com.weldanix.sender.core.model

data class Breakdown(
    val base: Long,
    val distance: Long,
    val time: Long,
    val sizeSurcharge: Long
)
