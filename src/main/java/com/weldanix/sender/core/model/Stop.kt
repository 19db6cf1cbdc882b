/*
 * Stop record with name, address and lat/lng Doubles; phone and note may be null.
 */
package com.weldanix.sender.core.model

data class Stop(
    val name: String,
    val phone: String?,
    val address: String,
    val lat: Double,
    val lng: Double,
    val note: String?,
)
