package com.meldenor.app.data.api.dto

import kotlinx.serialization.Serializable

/** The thread's customer; empty until the server names one. */
@Serializable
data class SupportUserDto(
    val name: String = "",
    val email: String = "",
)
