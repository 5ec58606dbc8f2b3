/*
 * Reply body holding the liked flag, which is false when the JSON omits it.
 */
package com.meldenor.app.data.api.dto

import kotlinx.serialization.Serializable

@Serializable
data class LikeResponse(
    val liked: Boolean = false
)
