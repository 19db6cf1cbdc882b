package com.weldanix.sender.core.model

/** Result of a place search. */
data class PlaceSearchResponse(val items: List<PlaceHit>)
