package com.meldenor.app.data.api.dto

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

/** Text or an uploaded image; an agent names the customer's [userId]. */
@Serializable
data class SupportSendRequest(
    val body: String? = null,
    @SerialName("image_url") val imageUrl: String? = null,
    @SerialName("user_id") val userId: Int? = null,
)
