/*
 * Serializable summary whose defaults let absent keys decode to zeros and a default
 * ReviewDistribution.
 */
package com.meldenor.app.data.api.dto

import kotlinx.serialization.Serializable

@Serializable
data class ReviewAggregate(
    val avg: Double = 0.0,
    val total: Int = 0,
    val distribution: ReviewDistribution = ReviewDistribution(),
)
