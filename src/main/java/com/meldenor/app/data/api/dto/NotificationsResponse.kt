/*
 * Holds a decoded notifications list together with its total and unread counts.
 */
package com.meldenor.app.data.api.dto

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

/**
 * Every field has a default, so missing keys decode to an empty list and zero counts.
 */
@Serializable
data class NotificationsResponse(
    val items: List<NotificationItemDto> = emptyList(),
    val count: Int = 0,
    @SerialName("unread_count") val unreadCount: Int = 0,
)
