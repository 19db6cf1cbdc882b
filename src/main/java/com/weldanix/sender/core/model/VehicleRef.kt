/*
 * Three-string value type; data class equality compares id, code and name together.
 */
package com.weldanix.sender.core.model

data class VehicleRef(val id: String, val code: String, val name: String)
