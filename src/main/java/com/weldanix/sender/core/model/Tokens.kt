/*
 * Holds access and refresh tokens, their lifetime in seconds, and a TokenUser.
 */
package com.weldanix.sender.core.model

data class Tokens(
  val accessToken: String,
  val refreshToken: String,
  val expiresInSec: Int = 0,
  val user: TokenUser,
  val isNewUser: Boolean = false,
)
