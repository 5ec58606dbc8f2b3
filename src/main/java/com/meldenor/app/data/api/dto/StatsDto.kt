/*
 * Carries five integer counters decoded with kotlinx.serialization, mapping snake_case JSON keys
 * to camelCase properties.
 */
package com.meldenor.app.data.api.dto

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

/**
 * Every field defaults to 0, so keys missing from the payload still decode.
 */
@Serializable
data class StatsDto(
    @SerialName("hours_watched") val hoursWatched: Int = 0,
    @SerialName("series_count") val seriesCount: Int = 0,
    @SerialName("watchlist_count") val watchlistCount: Int = 0,
    @SerialName("history_week") val historyWeek: Int = 0,
    @SerialName("unread_notifications") val unreadNotifications: Int = 0,
)
