/*
 * Holds ad settings; two fields read snake_case keys, and any field absent from the input takes
 * its default.
 */
package com.meldenor.app.data.api.dto

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

@Serializable
data class SocialAdDto(
    val enabled: Boolean = false,
    val url: String = "",
    val height: Int = 210,
    val chance: Int = 30,
    @SerialName("cooldown_seconds") val cooldownSeconds: Int = 240,
    @SerialName("auto_dismiss_seconds") val autoDismissSeconds: Int = 25,
)
