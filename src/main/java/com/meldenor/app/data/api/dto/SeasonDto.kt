/*
 * Holds one season decoded from JSON, mapping snake_case keys; a missing title becomes null and a
 * missing episode count becomes 0.
 */
package com.meldenor.app.data.api.dto

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

@Serializable
data class SeasonDto(
    val id: Int,
    @SerialName("season_number") val seasonNumber: Int,
    val title: String? = null,
    @SerialName("episodes_count") val episodesCount: Int = 0
)
