package com.meldenor.app.data.api.dto

import kotlinx.serialization.Serializable

/** Absent keys read as no blocking. */
@Serializable
data class VpnPolicyDto(
    val block: Boolean = false,
    val message: String? = null,
)
