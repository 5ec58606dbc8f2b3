/*
 * Holds one continue-watching entry decoded with kotlinx.serialization, mapping snake_case JSON
 * keys onto properties; missing poster or thumbnail URLs become null, and missing second counts
 * become 0.
 */
package com.meldenor.app.data.api.dto

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

/**
 * The identifiers, titles and progress have no defaults, so decoding fails if the JSON lacks any
 * of them; progress is read from the plain key "progress".
 */
@Serializable
data class ContinueWatchItemDto(
    @SerialName("episode_id") val episodeId: Int,
    @SerialName("series_id") val seriesId: Int,
    @SerialName("series_title") val seriesTitle: String,
    @SerialName("episode_label") val episodeLabel: String,
    @SerialName("poster_url") val posterUrl: String? = null,
    @SerialName("thumbnail_url") val thumbnailUrl: String? = null,
    val progress: Float,
    @SerialName("progress_seconds") val progressSeconds: Int = 0,
    @SerialName("duration_seconds") val durationSeconds: Int = 0,
)
