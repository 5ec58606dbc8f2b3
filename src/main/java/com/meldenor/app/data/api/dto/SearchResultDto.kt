package com.meldenor.app.data.api.dto

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

/** One search hit; [seriesId] opens the detail screen. */
@Serializable
data class SearchResultDto(
    @SerialName("series_id") val seriesId: Int,
    val title: String = "",
    @SerialName("title_en") val titleEn: String = "",
    @SerialName("poster_url") val posterUrl: String? = null,
    val year: Int? = null,
    @SerialName("is_movie") val isMovie: Boolean = false,
)
