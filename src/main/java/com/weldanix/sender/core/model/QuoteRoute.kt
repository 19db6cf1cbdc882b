/*
 * Route held by a Quote, with Long distance and duration and points as nested Double lists.
 */
package com.weldanix.sender.core.model

data class QuoteRoute(
    val distanceMeters: Long,
    val durationSec: Long,
    val points: List<List<Double>>,
    val approx: Boolean,
)
