/*
 * Pairs an event name with its JSON payload.
 */
package com.weldanix.sender.core

import org.json.JSONObject

data class LiveEvent(val name: String, val data: JSONObject)
