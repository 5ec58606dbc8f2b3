/*
 * Holds the watchlist screen state, which starts as loading with no items and no error.
 */
package com.meldenor.app.ui.viewmodel

import com.meldenor.app.data.api.dto.WatchlistItemDto

data class WatchlistUi(
    val loading: Boolean = true,
    val items: List<WatchlistItemDto> = emptyList(),
    val error: String? = null,
)
