package com.meldenor.app.data.api.dto

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

/**
 * Every field has a default, so absent keys decode to zero, false or empty instead of failing.
 */
@Serializable
data class SupportThreadResponse(
    @SerialName("thread_id") val threadId: Int = 0,
    @SerialName("user_id") val userId: Int = 0,
    @SerialName("is_agent") val isAgent: Boolean = false,
    val user: SupportUserDto = SupportUserDto(),
    val messages: List<SupportMessageDto> = emptyList(),
)
