/*
 * Decodes one support chat message from JSON, mapping snake_case keys and deriving whether support
 * sent it.
 */
package com.meldenor.app.data.api.dto

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

@Serializable
data class SupportMessageDto(
    val id: Int,
    val sender: String,
    val body: String? = null,
    @SerialName("image_url") val imageUrl: String? = null,
    val broadcast: Boolean = false,
    @SerialName("created_at") val createdAt: String = "",
) {
    /**
     * Exact, case-sensitive match, so any other sender value counts as not from support.
     */
    val fromSupport: Boolean get() = sender == "support"
}
