/*
 * Serializable category result holding a key, a count and row items.
 */
package com.meldenor.app.data.api.dto

import kotlinx.serialization.Serializable

@Serializable
data class CategoryResponse(
    val key: String = "all",
    val count: Int = 0,
    val items: List<RowItemDto> = emptyList(),
)
