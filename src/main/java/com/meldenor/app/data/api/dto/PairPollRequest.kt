/*
 * Carries the pairing code and device ID for a poll request; force_devices stays false unless the
 * caller sets it.
 */
package com.meldenor.app.data.api.dto

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

@Serializable
data class PairPollRequest(
    val code: String,
    @SerialName("device_id") val deviceId: String,
    @SerialName("force_devices") val forceDevices: Boolean = false,
)
