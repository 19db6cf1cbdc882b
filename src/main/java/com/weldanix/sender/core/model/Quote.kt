package com.weldanix.sender.core.model

/** Fare quote with the route and the fares per delivery class. */
data class Quote(
    val size: String,
    val ordersEnabled: Boolean,
    val priceBand: String?,
    val route: QuoteRoute,
    val classes: List<QuoteClass>,
)
