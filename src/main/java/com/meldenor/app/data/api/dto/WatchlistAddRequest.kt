/*
 * Serializable request body holding only the series id, written to JSON under the key series_id.
 */
package com.meldenor.app.data.api.dto

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

@Serializable
data class WatchlistAddRequest(
    @SerialName("series_id") val seriesId: Int,
)
