/*
 * Decodes the signup reply; snake_case JSON keys map through SerialName, and a missing next or
 * challenge_id falls back to its default.
 */
package com.meldenor.app.data.api.dto

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

@Serializable
data class SignupResponse(
    val email: String,
    @SerialName("expires_in") val expiresIn: Int,
    val next: String = "",
    @SerialName("challenge_id") val challengeId: String? = null,
)
