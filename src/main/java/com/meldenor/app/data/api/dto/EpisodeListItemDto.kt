package com.meldenor.app.data.api.dto

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

/**
 * One episode of a season with this account's progress. The derived values are not sent: they
 * follow from the seconds and [watched].
 */
@Serializable
data class EpisodeListItemDto(
    val id: Int,
    @SerialName("episode_number") val episodeNumber: Int,
    @SerialName("title_ar") val titleAr: String = "",
    val title: String = "",
    val overview: String? = null,
    @SerialName("thumbnail_url") val thumbnailUrl: String? = null,
    @SerialName("progress_seconds") val progressSeconds: Int = 0,
    @SerialName("duration_seconds") val durationSeconds: Int = 0,
    val watched: Boolean = false,
) {
    /** Part of the episode seen, 0 without a known duration; e.g. 300 of 1200 s gives 0.25. */
    val progressFraction: Float
        get() = if (durationSeconds > 0) (progressSeconds.toFloat() / durationSeconds).coerceIn(0f, 1f) else 0f

    /** Started but not finished, so playing it offers to resume. */
    val resumable: Boolean get() = !watched && progressSeconds > 0

    /** Whole minutes, at least 1; null when the duration is unknown. */
    val durationMinutes: Int? get() = durationSeconds.takeIf { it > 0 }?.let { maxOf(it / 60, 1) }

    /** e.g. "45 د"; empty when the duration is unknown. */
    val durationText: String get() = durationMinutes?.let { "$it د" } ?: ""
}
