/*
 * Carries monthly and yearly USD prices plus WhatsApp and Telegram contact details, decoded from
 * snake_case JSON keys via @SerialName.
 */
package com.meldenor.app.data.api.dto

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

/**
 * Defaults let decoding succeed when the payload omits any key.
 */
@Serializable
data class PaymentInfoDto(
    @SerialName("monthly_usd") val monthlyUsd: Double = 1.99,
    @SerialName("yearly_usd") val yearlyUsd: Double = 18.0,
    @SerialName("whatsapp_number") val whatsappNumber: String = "+15550100123",
    @SerialName("whatsapp_link") val whatsappLink: String = "https://wa.me/15550100123",
    @SerialName("telegram_handle") val telegramHandle: String = "@examplepay",
    @SerialName("telegram_link") val telegramLink: String = "https://t.me/examplepay"
)
