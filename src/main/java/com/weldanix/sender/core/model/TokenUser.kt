/*
 * Holds a user id together with a role string; neither may be null.
 */
package com.weldanix.sender.core.model

data class TokenUser(val id: String, val role: String)
