/*
 * Serializable wrapper for a season list that falls back to an empty list when the field is
 * missing.
 */
package com.meldenor.app.data.api

import com.meldenor.app.data.api.dto.SeasonDto
import kotlinx.serialization.Serializable

@Serializable
data class SeasonsResponse(val seasons: List<SeasonDto> = emptyList())
