/*
 * State for the history screen, with the loaded groups or an error.
 */
package com.meldenor.app.ui.viewmodel

import com.meldenor.app.data.api.dto.HistoryGroupDto

data class HistoryUi(
    val loading: Boolean = true,
    val groups: List<HistoryGroupDto> = emptyList(),
    val error: String? = null,
) {
    /**
     * Recomputed on each read: groups of 2 and 3 items give 5.
     */
    val count: Int get() = groups.sumOf { it.items.size }
}
