/*
 * Unread support message count; a missing key decodes as 0.
 */
package com.meldenor.app.data.api.dto

import kotlinx.serialization.Serializable

@Serializable
data class SupportUnreadResponse(val unread: Int = 0)
