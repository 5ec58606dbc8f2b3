/*
 * Serializable key and display label pair for one category filter.
 */
package com.meldenor.app.data.api.dto

import kotlinx.serialization.Serializable

@Serializable
data class CategoryFilterDto(val key: String, val label: String)
