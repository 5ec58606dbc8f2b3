/*
 * Serializable request body carrying one required code string for pair approval.
 */
package com.meldenor.app.data.api.dto

import kotlinx.serialization.Serializable

@Serializable
data class PairApproveRequest(val code: String)
