/*
 * Holds one work linked to a person, decoded from JSON with snake_case keys mapped onto Kotlin
 * properties.
 */
package com.meldenor.app.data.api.dto

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

/**
 * Only id and title_ar must be present; any other missing key takes the default shown below.
 */
@Serializable
data class PersonWorkDto(
    val id: Int,
    @SerialName("title_ar") val titleAr: String,
    @SerialName("title_en") val titleEn: String = "",
    @SerialName("poster_url") val posterUrl: String? = null,
    val year: Int? = null,
    val rating: Double? = null,
    val type: String = "movie",
    val role: String = "",
    val genres: List<String> = emptyList(),
)
