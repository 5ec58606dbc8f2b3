/*
 * Decodes native ad settings from JSON, reading the key max_height into maxHeight; any missing
 * field takes its default.
 */
package com.meldenor.app.data.api.dto

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

@Serializable
data class NativeAdDto(
    val enabled: Boolean = false,
    val url: String = "",
    @SerialName("max_height") val maxHeight: Int = 320
)
