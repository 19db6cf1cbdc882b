package com.weldanix.sender.core.model

/** A resolved place name. */
data class PlaceName(val name: String, val detail: String)
