package com.meldenor.app.data.api.dto

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

/**
 * Тело запроса рассылки от поддержки.
 *
 * Все поля необязательны; `scope` по умолчанию — `all`.
 */
@Serializable
data class SupportBroadcastRequest(
    val body: String? = null,
    @SerialName("image_url") val imageUrl: String? = null,
    val scope: String = "all",
)
