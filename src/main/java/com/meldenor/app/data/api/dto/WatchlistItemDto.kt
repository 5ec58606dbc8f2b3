/*
 * Decoded with kotlinx.serialization: series_id, title and sub must be present in the JSON, while
 * title_en, poster_url and year fall back to null when missing.
 */
package com.meldenor.app.data.api.dto

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

@Serializable
data class WatchlistItemDto(
    @SerialName("series_id") val seriesId: Int,
    val title: String,
    @SerialName("title_en") val titleEn: String? = null,
    @SerialName("poster_url") val posterUrl: String? = null,
    val year: Int? = null,
    val sub: String,
)
