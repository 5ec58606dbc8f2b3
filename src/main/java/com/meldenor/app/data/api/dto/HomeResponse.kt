/*
 * Models a serialized response of heroes, categories, filters and rows, where defaults let absent
 * keys decode as null or empty.
 */
package com.meldenor.app.data.api.dto

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

/**
 * Only categoryFilters maps to a differently spelled key, category_filters; every other key
 * matches its property name.
 */
@Serializable
data class HomeResponse(
    val hero: HeroDto? = null,
    val heroes: List<HeroDto> = emptyList(),
    val categories: List<String> = emptyList(),
    @SerialName("category_filters") val categoryFilters: List<CategoryFilterDto> = emptyList(),
    val rows: List<RowDto> = emptyList(),
)
