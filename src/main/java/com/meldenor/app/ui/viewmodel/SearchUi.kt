/*
 * Immutable search screen state: query, loading, results and error, plus the understood query, a
 * suggestion, the relaxed flag and recent queries; browse starts true.
 */
package com.meldenor.app.ui.viewmodel

import com.meldenor.app.data.api.dto.SearchResultDto
import com.meldenor.app.data.api.dto.SearchUnderstoodDto

data class SearchUi(
    val query: String = "",
    val loading: Boolean = false,
    val results: List<SearchResultDto> = emptyList(),
    val error: String? = null,
    val browse: Boolean = true,
    val understood: SearchUnderstoodDto? = null,
    val suggestion: String? = null,   // "هل تقصد: …"
    val relaxed: Boolean = false,
    val recent: List<String> = emptyList(),
)
