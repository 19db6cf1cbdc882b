package com.weldanix.sender.core

/** A structured API error: HTTP status + machine code + readable message. */
class ApiException(
    val status: Int,
    val code: String,
    message: String,
) : Exception(message)
