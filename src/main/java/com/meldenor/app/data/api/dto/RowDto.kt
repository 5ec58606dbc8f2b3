/*
 * Decodes one row with its titles, type and items, mapping snake_case keys to fields.
 */
package com.meldenor.app.data.api.dto

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

@Serializable
data class RowDto(
    val id: Int,
    val title: String,
    @SerialName("title_en")
    val titleEn: String,
    @SerialName("row_type")
    val rowType: String,
    val items: List<RowItemDto> = emptyList()
)
