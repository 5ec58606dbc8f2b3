/*
 * Signup request body serialized with kotlinx.serialization; phone can be left out and defaults to
 * null.
 */
package com.meldenor.app.data.api.dto

import kotlinx.serialization.Serializable

@Serializable
data class SignupRequest(
    val email: String,
    val password: String,
    val name: String,
    val phone: String? = null,
)
