/*
 * Describes the JSON body of a payment-request reply for kotlinx.serialization, mapping snake_case
 * keys such as request_id onto Kotlin properties.
 */
package com.meldenor.app.data.api.dto

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

/**
 * Decoding requires request_id and status; any other key may be absent and falls back to null or a
 * default-constructed PaymentInfoDto.
 */
@Serializable
data class PaymentRequestResponse(
    @SerialName("request_id") val requestId: Int,
    val status: String,
    val billing: String? = null,
    @SerialName("amount_usd") val amountUsd: Double? = null,
    val message: String? = null,
    @SerialName("payment_info") val paymentInfo: PaymentInfoDto = PaymentInfoDto(),
)
