/*
 * Serializable body asking for an OTP resend by email, with purpose defaulting to "signup" and an
 * optional challenge_id that is null by default.
 */
package com.meldenor.app.data.api.dto

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

@Serializable
data class ResendOtpRequest(
    val email: String,
    val purpose: String = "signup",
    @SerialName("challenge_id") val challengeId: String? = null,
)
