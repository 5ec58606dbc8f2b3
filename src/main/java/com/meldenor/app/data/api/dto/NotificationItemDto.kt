/*
 * Carries one notification decoded from JSON, mapping snake_case keys onto camelCase properties.
 */
package com.meldenor.app.data.api.dto

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

/**
 * Missing body, series_id or poster_url keys decode as null; every other key must be present.
 */
@Serializable
data class NotificationItemDto(
    val id: Int,
    val title: String,
    val body: String? = null,
    val kind: String,
    @SerialName("is_read") val isRead: Boolean,
    @SerialName("series_id") val seriesId: Int? = null,
    @SerialName("poster_url") val posterUrl: String? = null,
    @SerialName("created_at") val createdAt: String,
)
