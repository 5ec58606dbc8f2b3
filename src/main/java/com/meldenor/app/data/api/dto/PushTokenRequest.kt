/*
 * Serializable push-token body whose platform defaults to "android" when not given.
 */
package com.meldenor.app.data.api.dto

import kotlinx.serialization.Serializable

@Serializable
data class PushTokenRequest(
    val token: String,
    val platform: String = "android",
)
