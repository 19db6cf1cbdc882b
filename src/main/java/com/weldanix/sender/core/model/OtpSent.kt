/*
 * Only phone is required; expiresInSec defaults to zero and the other fields to null.
 */
package com.weldanix.sender.core.model

data class OtpSent(
    val phone: String, val expiresInSec: Int = 0,
    val channel: String? = null,
    val telegramUrl: String? = null,
)
