package com.meldenor.app.data.api.dto

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

/**
 * The profile: subscription (tier "free" unless paid), stats and the signed-in device sessions.
 */
@Serializable
data class MeResponse(
    val id: Int,
    val name: String = "",
    val email: String = "",
    @SerialName("subscription_tier") val subscriptionTier: String = "free",
    @SerialName("subscription_expires_at") val subscriptionExpiresAt: String? = null,
    val stats: StatsDto = StatsDto(),
    val devices: List<DeviceSessionDto> = emptyList(),
)

/** One signed-in device; [id] is the session id that revokeDevice takes. */
@Serializable
data class DeviceSessionDto(
    val id: Int,
    @SerialName("device_name") val deviceName: String = "",
    val current: Boolean = false,
    @SerialName("last_seen") val lastSeen: String = "",
)
