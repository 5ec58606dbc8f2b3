/*
 * Answer to a support send; a missing message key decodes as null.
 */
package com.meldenor.app.data.api.dto

import kotlinx.serialization.Serializable

@Serializable
data class SupportSendResponse(val message: SupportMessageDto? = null)
