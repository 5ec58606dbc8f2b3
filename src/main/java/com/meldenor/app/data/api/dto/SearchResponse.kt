/*
 * Models a decoded search reply, and because every field has a default, any missing JSON key
 * decodes to that default.
 */
package com.meldenor.app.data.api.dto

import kotlinx.serialization.Serializable

@Serializable
data class SearchResponse(
    val results: List<SearchResultDto> = emptyList(),
    val count: Int = 0,
    val browse: Boolean = false,
    val understood: SearchUnderstoodDto? = null,
    val suggestion: String? = null,
    val relaxed: Boolean = false,
)
