package com.meldenor.app.data.api.dto

import kotlinx.serialization.Serializable

/** The signed-in account as the auth calls return it; SessionStore keeps it and keys on [id]. */
@Serializable
data class UserDto(
    val id: Int,
    val name: String = "",
    val email: String = "",
)
