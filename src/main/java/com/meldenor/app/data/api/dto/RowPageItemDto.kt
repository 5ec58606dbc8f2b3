/*
 * Holds one JSON-decoded row item, mapping snake_case keys to properties through SerialName.
 */
package com.meldenor.app.data.api.dto

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

/**
 * Only series_id must be present; absent keys default to empty, null or false.
 */
@Serializable
data class RowPageItemDto(
    @SerialName("series_id") val seriesId: Int,
    val title: String = "",
    @SerialName("title_en") val titleEn: String = "",
    @SerialName("poster_url") val posterUrl: String? = null,
    val rating: Double? = null,
    val year: Int? = null,
    @SerialName("is_movie") val isMovie: Boolean = false
)
