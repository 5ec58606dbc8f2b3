package com.meldenor.app.data.api.dto

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

/**
 * One series or film: the hero fields plus its seasons ([seasons] counts them, [seasonsList]
 * lists them) and this account's like and watchlist flags.
 */
@Serializable
data class SeriesDetailResponse(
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
    val quality: String? = null,
    @SerialName("is_movie") val isMovie: Boolean = false,
    @SerialName("seasons_list") val seasonsList: List<SeasonDto> = emptyList(),
    @SerialName("is_liked") val isLiked: Boolean = false,
    @SerialName("is_in_watchlist") val isInWatchlist: Boolean = false,
)
