/*
 * Holds a payment-status JSON payload decoded with kotlinx.serialization, mapping snake_case keys
 * onto Kotlin properties.
 */
package com.meldenor.app.data.api.dto

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

/**
 * Every property has a default, so missing keys decode to false, null or a default-constructed
 * PaymentInfoDto; billing and method use their property names as keys.
 */
@Serializable
data class PaymentStatusResponse(
    @SerialName("has_pending") val hasPending: Boolean = false,
    @SerialName("latest_status") val latestStatus: String? = null,
    val billing: String? = null,
    val method: String? = null,
    @SerialName("amount_usd") val amountUsd: Double? = null,
    @SerialName("request_id") val requestId: Int? = null,
    @SerialName("created_at") val createdAt: String? = null,
    @SerialName("payment_info") val paymentInfo: PaymentInfoDto = PaymentInfoDto()
)
