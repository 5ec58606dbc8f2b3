package com.meldenor.app.data.api.dto

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

/**
 * Body of a broadcast sent by support.
 *
 * Every field is optional; `scope` defaults to `all`.
 */
@Serializable
data class SupportBroadcastRequest(
    val body: String? = null,
    @SerialName("image_url") val imageUrl: String? = null,
    val scope: String = "all",
)
