/*
 * Holds one watch-history entry as decoded from JSON by kotlinx.serialization.
 */
package com.meldenor.app.data.api.dto

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

/**
 * Keys without SerialName match the property name; fields with defaults may be absent from the
 * JSON, but a missing field without a default makes decoding fail.
 */
@Serializable
data class HistoryItemDto(
    @SerialName("episode_id") val episodeId: Int,
    @SerialName("series_id") val seriesId: Int,
    @SerialName("series_title") val seriesTitle: String,
    @SerialName("episode_label") val episodeLabel: String,
    val time: String,
    @SerialName("poster_url") val posterUrl: String? = null,
    @SerialName("thumbnail_url") val thumbnailUrl: String? = null,
    val progress: Float,
    @SerialName("progress_seconds") val progressSeconds: Int = 0,
    @SerialName("duration_seconds") val durationSeconds: Int = 0,
    val completed: Boolean
)
