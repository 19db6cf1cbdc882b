/*
 * Holds one named place with detail text, a source label and Double coordinates.
 */
package com.weldanix.sender.core.model

data class PlaceHit(
    val name: String,
    val detail: String,
    val lat: Double,
    val lng: Double,
    val source: String,
)
