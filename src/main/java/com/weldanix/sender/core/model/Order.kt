/*
 * Holds one order as an immutable data class whose parties are two Stop values and whose courier
 * may be absent.
 */
package com.weldanix.sender.core.model

/**
 * Constructor has no defaults, so every field must be passed; amounts are whole Long values, and
 * each timestamp is a nullable String.
 */
data class Order(
    val id: String,
    val code: String,
    val status: String,
    val vehicleClass: VehicleRef,
    val size: String,
    val fragile: Boolean,
    val itemDescription: String,
    val sender: Stop,
    val recipient: Stop,
    val fareCents: Long,
    val farePayer: String,
    val codAmountCents: Long,
    val codStatus: String,
    val priceBand: String?,
    val distanceMeters: Long,
    val durationSec: Long,
    val trackingToken: String,
    val handoverCode: String?,
    val proofMethod: String?,
    val courierRating: Int?,
    val cancelReason: String?,
    val expiresAt: String?,
    val courier: CourierBrief?,
    val requestedAt: String?,
    val acceptedAt: String?,
    val pickedUpAt: String?,
    val deliveredAt: String?,
)
