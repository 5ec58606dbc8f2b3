package com.meldenor.app.data.api.dto

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

/**
 * Missing keys decode to an empty thread list and zero unread rather than failing.
 */
@Serializable
data class SupportThreadsResponse(
    val threads: List<SupportThreadItemDto> = emptyList(),
    @SerialName("unread_total") val unreadTotal: Int = 0,
)
