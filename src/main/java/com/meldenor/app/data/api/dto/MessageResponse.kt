/*
 * Decodes a JSON body with one optional message, which is null when absent.
 */
package com.meldenor.app.data.api.dto

import kotlinx.serialization.Serializable

@Serializable
data class MessageResponse(val message: String? = null)
