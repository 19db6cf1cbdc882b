/*
 * Describes the current user, including whether orders are enabled, supportPhone and maxCodCents.
 */
package com.weldanix.sender.core.model

data class Me(
    val id: String,
    val phone: String?,
    val firstName: String,
    val lastName: String,
    val ordersEnabled: Boolean,
    val supportPhone: String,
    val maxCodCents: Long
)
