/*
 * Immutable value holding an Order together with an integer offeredTo field.
 */
package com.weldanix.sender.core.model

data class Placed(val order: Order, val offeredTo: Int)
