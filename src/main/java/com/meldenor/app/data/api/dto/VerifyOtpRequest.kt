package com.meldenor.app.data.api.dto

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

/** A correct code signs the account in, so it carries the device like [LoginRequest]. */
@Serializable
data class VerifyOtpRequest(
    val email: String,
    val code: String,
    @SerialName("device_id") val deviceId: String,
    @SerialName("device_name") val deviceName: String,
)
