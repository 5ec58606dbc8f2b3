package com.meldenor.app.data.api.dto

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

/**
 * One scene: `start_ms`/`end_ms` bounds, a `category` (defaults to 0)
 * and the graphic `action` (defaults to "cover").
 */
@Serializable
data class SceneDto(
    @SerialName("start_ms") val startMs: Long,
    @SerialName("end_ms") val endMs: Long,
    val category: Int = 0,
    val action: String = "cover",
)
