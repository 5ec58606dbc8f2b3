/*
 * Request body carrying a billing choice; method defaults to "whatsapp" when the caller omits it.
 */
package com.meldenor.app.data.api.dto

import kotlinx.serialization.Serializable

@Serializable
data class PaymentRequestRequest(
    val billing: String,
    val method: String = "whatsapp"
)
