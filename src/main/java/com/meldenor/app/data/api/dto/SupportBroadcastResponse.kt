/*
 * Holds the decoded reply to a support broadcast; missing fields take their defaults.
 */
package com.meldenor.app.data.api.dto

import kotlinx.serialization.Serializable

@Serializable
data class SupportBroadcastResponse(
    val sent: Int = 0,
    val scope: String = "all",
)
