/*
 * Serializable interstitial settings; any JSON field left out falls back to its default, so
 * seconds becomes 5.
 */
package com.meldenor.app.data.api.dto

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

@Serializable
data class InterstitialDto(
    val enabled: Boolean = false,
    val url: String = "",
    val seconds: Int = 5,
    @SerialName("cooldown_seconds") val cooldownSeconds: Int = 0
)
