/*
 * Holds an error response's fields, all optional; message is untyped.
 */
package com.weldanix.sender.core.model

data class ApiErrorBody(
    val statusCode: Int? = null,
    val code: String? = null,
    val message: Any? = null
)
