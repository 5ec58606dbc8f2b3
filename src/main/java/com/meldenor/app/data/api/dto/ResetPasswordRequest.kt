/*
 * Serializable payload holding an email, a code and a new password.
 */
package com.meldenor.app.data.api.dto

import kotlinx.serialization.Serializable

@Serializable
data class ResetPasswordRequest(val email: String, val code: String, val password: String)
