/*
 * Immutable snapshot of one row's paged screen state, starting as loading and empty; only rowType
 * "top10" makes it ranked.
 */
package com.meldenor.app.ui.viewmodel

import com.meldenor.app.data.api.dto.RowPageItemDto

data class RowUi(
    val loading: Boolean = true,
    val loadingMore: Boolean = false,
    val title: String = "",
    val rowType: String = "",
    val total: Int = 0,
    val items: List<RowPageItemDto> = emptyList(),
    val error: String? = null,
) {
    val ranked: Boolean get() = rowType == "top10"
}
