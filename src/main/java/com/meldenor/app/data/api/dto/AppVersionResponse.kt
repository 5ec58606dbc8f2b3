package com.meldenor.app.data.api.dto

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

/** Absent keys read as no update required. */
@Serializable
data class AppVersionResponse(
    @SerialName("force_update") val forceUpdate: Boolean = false,
    @SerialName("download_url") val downloadUrl: String? = null,
)
