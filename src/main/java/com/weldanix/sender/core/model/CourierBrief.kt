/*
 * Describes a courier briefly; phone, rating, plate and position may be null.
 */
package com.weldanix.sender.core.model

data class CourierBrief(
    val id: String,
    val firstName: String,
    val phone: String?,
    val rating: Double?,
    val vehicle: String,
    val plateNumber: String?,
    val lat: Double?,
    val lng: Double?
)
