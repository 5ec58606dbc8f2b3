/*
 * Immutable state for a series detail screen: loaded series, selected season's episodes, reviews,
 * similar items, like and watchlist flags, subscription info, and one-shot toast or error text.
 */
package com.meldenor.app.ui.viewmodel

import com.meldenor.app.data.api.dto.EpisodeListItemDto
import com.meldenor.app.data.api.dto.ReviewsResponse
import com.meldenor.app.data.api.dto.RowItemDto
import com.meldenor.app.data.api.dto.SeriesDetailResponse

/**
 * Defaults are the state before any data arrives: loading is true, nothing is selected, lists are
 * empty, and the tier is "free".
 */
data class DetailUi(
    val loading: Boolean = true,
    val series: SeriesDetailResponse? = null,
    val selectedSeasonId: Int? = null,
    val episodes: List<EpisodeListItemDto> = emptyList(),
    val reviews: ReviewsResponse = ReviewsResponse(),
    val similar: List<RowItemDto> = emptyList(),
    val isLiked: Boolean = false, val isInWatchlist: Boolean = false,
    val subscriptionTier: String = "free", val subscriptionExpiresAt: String? = null,
    val toast: String? = null, val error: String? = null,
)
