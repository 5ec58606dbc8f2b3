/*
 * Decodes a pairing approval reply; absent fields leave it unapproved with no device name.
 */
package com.meldenor.app.data.api.dto

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

@Serializable
data class PairApproveResponse(
    val approved: Boolean = false,
    @SerialName("device_name") val deviceName: String? = null,
)
