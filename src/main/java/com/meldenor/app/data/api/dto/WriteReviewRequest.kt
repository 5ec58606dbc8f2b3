/*
 * Review request body; seriesId is serialized as series_id, while rating and text keep their
 * names.
 */
package com.meldenor.app.data.api.dto

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

@Serializable
data class WriteReviewRequest(
    @SerialName("series_id") val seriesId: Int,
    val rating: Int,
    val text: String,
)
