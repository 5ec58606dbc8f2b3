/*
 * Holds one support-thread list entry decoded by kotlinx.serialization from snake_case JSON keys;
 * only threadId and userId must be present.
 */
package com.meldenor.app.data.api.dto

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

/**
 * Any other key absent from the JSON takes the default shown, such as unread = 0.
 */
@Serializable
data class SupportThreadItemDto(
    @SerialName("thread_id") val threadId: Int,
    @SerialName("user_id") val userId: Int,
    val name: String = "",
    val email: String = "",
    @SerialName("avatar_letter") val avatarLetter: String = "",
    @SerialName("avatar_url") val avatarUrl: String? = null,
    val subscriber: Boolean = false,
    @SerialName("last_message") val lastMessage: String? = null,
    @SerialName("last_at") val lastAt: String? = null,
    val unread: Int = 0,
)
