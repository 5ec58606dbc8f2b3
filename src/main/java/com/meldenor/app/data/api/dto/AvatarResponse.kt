package com.meldenor.app.data.api.dto

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

/** [avatarUrl] may be null or omitted. */
@Serializable
data class AvatarResponse(
    @SerialName("avatar_url")
    val avatarUrl: String? = null
)
