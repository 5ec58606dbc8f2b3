/*
 * Wraps a list of row items; a missing results field decodes as empty.
 */
package com.meldenor.app.data.api.dto

import kotlinx.serialization.Serializable

@Serializable
data class SimilarResponse(
    val results: List<RowItemDto> = emptyList(),
)
