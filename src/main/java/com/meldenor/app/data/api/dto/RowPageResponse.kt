package com.meldenor.app.data.api.dto

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

/** One page of a row; [total] is the row's full size, so paging knows when to stop. */
@Serializable
data class RowPageResponse(
    val title: String = "",
    @SerialName("row_type") val rowType: String = "",
    val total: Int = 0,
    val items: List<RowPageItemDto> = emptyList(),
)
