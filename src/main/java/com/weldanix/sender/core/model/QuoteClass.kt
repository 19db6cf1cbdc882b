/*
 * One entry of Quote.classes, with the fare as Long cents; etaMin and priceBand may be null.
 */
package com.weldanix.sender.core.model

data class QuoteClass(
    val id: String,
    val code: String,
    val name: String,
    val description: String,
    val maxSize: String,
    val fareCents: Long,
    val breakdown: Breakdown,
    val couriersNearby: Int,
    val etaMin: Int?,
    val priceBand: String?,
)
