package com.meldenor.app.data.api.dto

import kotlinx.serialization.Serializable

/** One day of watch history, e.g. "اليوم", with its items newest first. */
@Serializable
data class HistoryGroupDto(
    val date: String = "",
    val items: List<HistoryItemDto> = emptyList(),
)
