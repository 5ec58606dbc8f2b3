package com.meldenor.app.data.api.dto

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

/**
 * What the player needs for one episode: its streams, the service's own subtitle file, the
 * scenes SceneGuard acts on, and [nextEpisode] (null after the last one) for "next episode".
 * Stream links expire, so the player fetches this again to refresh them.
 */
@Serializable
data class EpisodeDetailResponse(
    val id: Int,
    @SerialName("series_id") val seriesId: Int,
    @SerialName("season_id") val seasonId: Int,
    @SerialName("episode_number") val episodeNumber: Int = 0,
    @SerialName("title_ar") val titleAr: String = "",
    @SerialName("series_title") val seriesTitle: String = "",
    @SerialName("duration_seconds") val durationSeconds: Int = 0,
    val qualities: List<StreamQualityDto> = emptyList(),
    @SerialName("subtitle_url") val subtitleUrl: String? = null,
    val scenes: List<SceneDto> = emptyList(),
    @SerialName("next_episode") val nextEpisode: EpisodeListItemDto? = null,
)
