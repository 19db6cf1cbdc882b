/*
 * Wraps a list of Order values in one immutable holder.
 */
package com.weldanix.sender.core.model

data class OrderList(val items: List<Order>)
