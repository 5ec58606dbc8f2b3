/*
 * Holds a pairing-start reply decoded by kotlinx.serialization, with snake_case JSON keys mapped
 * to properties.
 */
package com.meldenor.app.data.api.dto

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

/**
 * A missing expires_in decodes as 300, while a missing code or qr_payload makes decoding fail.
 */
@Serializable
data class PairStartResponse(
    val code: String,
    @SerialName("qr_payload") val qrPayload: String,
    @SerialName("expires_in") val expiresIn: Int = 300,
)
