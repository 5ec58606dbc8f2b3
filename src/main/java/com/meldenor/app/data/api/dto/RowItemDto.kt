/*
 * Describes one row item decoded from JSON by kotlinx.serialization, with snake_case keys mapped
 * to properties through SerialName.
 */
package com.meldenor.app.data.api.dto

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

/**
 * Only seriesId and title must be present; a missing optional key decodes to null, and a missing
 * progress decodes to 0f.
 */
@Serializable
data class RowItemDto(
    @SerialName("series_id") val seriesId: Int,
    val title: String,
    @SerialName("title_en") val titleEn: String? = null,
    @SerialName("poster_url") val posterUrl: String? = null,
    val rank: Int? = null,
    val badge: String? = null,
    @SerialName("episode_id") val episodeId: Int? = null,
    @SerialName("progress_seconds") val progressSeconds: Int? = null,
    @SerialName("duration_seconds") val durationSeconds: Int? = null,
    val progress: Float = 0f,
)
