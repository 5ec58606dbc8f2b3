/*
 * Holds decoded history groups; a missing groups field decodes as an empty list.
 */
package com.meldenor.app.data.api.dto

import kotlinx.serialization.Serializable

@Serializable
data class HistoryResponse(
    val groups: List<HistoryGroupDto> = emptyList()
)
