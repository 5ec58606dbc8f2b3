/*
 * Request body carrying one series id, written under the JSON key series_id.
 */
package com.meldenor.app.data.api.dto

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

@Serializable
data class LikeRequest(
    @SerialName("series_id") val seriesId: Int
)
