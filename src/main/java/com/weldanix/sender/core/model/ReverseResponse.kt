package com.weldanix.sender.core.model

/** Result of a reverse place lookup. */
data class ReverseResponse(val place: PlaceName?)
