package com.meldenor.app.data.api.dto

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

/**
 * A home hero. Optional texts and numbers may be absent; [seasons] is the season count.
 */
@Serializable
data class HeroDto(
    val id: Int,
    @SerialName("title_ar") val titleAr: String,
    @SerialName("title_en") val titleEn: String = "",
    @SerialName("title_ko") val titleKo: String? = null,
    val tagline: String? = null,
    val year: Int? = null,
    val seasons: Int = 0,
    val rating: Double? = null,
    @SerialName("match_percentage") val matchPercentage: Int? = null,
    val genres: List<String> = emptyList(),
    @SerialName("genres_en") val genresEn: List<String> = emptyList(),
    val description: String? = null,
    val cast: List<CastDto> = emptyList(),
    @SerialName("episodes_count") val episodesCount: Int = 0,
    @SerialName("poster_url") val posterUrl: String? = null,
    @SerialName("backdrop_url") val backdropUrl: String? = null,
)
