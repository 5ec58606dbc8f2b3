package com.meldenor.app.data.api.dto

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

/** Names the refresh token to revoke, so only this device's session ends. */
@Serializable
data class LogoutRequest(
    @SerialName("refresh_token") val refreshToken: String? = null,
)
