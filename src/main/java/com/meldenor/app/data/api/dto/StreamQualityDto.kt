/*
 * Decodes one stream variant where label and url are required keys and height defaults to 0.
 */
package com.meldenor.app.data.api.dto

import kotlinx.serialization.Serializable

@Serializable
data class StreamQualityDto(
    val label: String,
    val height: Int = 0,
    val url: String,
)
