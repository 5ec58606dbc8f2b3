package com.meldenor.app.data.api.dto

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

/**
 * Every property has a default, so JSON lacking any key still decodes; the "name_en" key fills
 * nameEn, and an absent image stays null.
 */
@Serializable
data class PersonResponse(
    val name: String = "",
    @SerialName("name_en") val nameEn: String = "",
    val image: String? = null,
    val works: List<PersonWorkDto> = emptyList(),
    val count: Int = 0,
    val movies: Int = 0,
    val series: Int = 0
)
