/*
 * Serializable cast entry; name, role and en are required, image may be omitted.
 */
package com.meldenor.app.data.api.dto

import kotlinx.serialization.Serializable

@Serializable
data class CastDto(
    val name: String,
    val role: String,
    val en: String,
    val image: String? = null,
)
