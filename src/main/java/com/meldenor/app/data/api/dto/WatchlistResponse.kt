/*
 * Holds decoded watchlist entries; a missing items field decodes as an empty list.
 */
package com.meldenor.app.data.api.dto

import kotlinx.serialization.Serializable

@Serializable
data class WatchlistResponse(
    val items: List<WatchlistItemDto> = emptyList(),
)
